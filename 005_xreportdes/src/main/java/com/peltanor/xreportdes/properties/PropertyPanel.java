/*
 * Shows and edits the properties of the report, area panel or element panel passed to
 * setEditedObject, as table rows grouped by category. setEditedObject first writes any deferred
 * edit into the previous target. It then looks up the registry entry by the object's simple class
 * name and adds each allowed property, filling choice lists by reflection and loading current
 * values. Edits come back through accept, actionPerformed and focusLost into updateRows, which
 * writes the matching editor's value into target and repaints the element's area. Text-field edits
 * wait in pendingChange and pendingEditor until focus is lost, an action fires or another object
 * is selected.
 */
package com.peltanor.xreportdes.properties;

import com.peltanor.xreportdes.RVAreaPanel;
import com.peltanor.xreportdes.RVReport;
import com.peltanor.xreportdes.ReportElementPanel;
import com.peltanor.xreportdes.property.editor.BoundTextField;
import com.peltanor.xreportdes.property.editor.ChoiceEditor;
import com.peltanor.xreportdes.property.editor.PropertyBinding;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public final class PropertyPanel extends JPanel implements ValueCallback, ActionListener, FocusListener {

	private BorderLayout layout = new BorderLayout();

	private JScrollPane scrollPane = new JScrollPane();

	private JPanel buttonPanel = new JPanel();
	private JPanel topPanel = new JPanel();

	private JTable table;

	private JLabel nameLabel = new JLabel("Object name");

	private PropertyTableModel tableModel;

	private PropertyRegistry descriptorSet;

	/**
	 * Class of target, used both for the registry lookup and for the reflective getList lookups.
	 */
	private Class objectClass;

	/**
	 * The object whose properties are shown; each setEditedObject call with a non-null argument
	 * replaces it.
	 */
	public Object target;

	private Vector propiedades = new Vector();
	private Vector nombres = new Vector();
	private Vector valores = new Vector();

	private JButton refreshButton = new JButton();

	/**
	 * Set by accept when a text field reports a change, and cleared once the value is written or
	 * the object is switched.
	 */
	private boolean pendingChange = false;

	/**
	 * The text field whose change is still to be stored; it is read only while pendingChange is
	 * true.
	 */
	private BoundTextField pendingEditor = null;

	//
	// Propiedades que no se muestran segun el tipo de area
	//
	private String[][] defaultValues = {
			{ "Group_by", "-65" },
			{ "Group_footer", "-65" },
			{ "Group_header", "-65" },
			{ "Group_page_header", "-65" },
			{ "Header_area", "-193" },
			{ "Super_area", "-193" }, { "Show_columns_header", "-129" },
			{ "Keep_together", "-129" }, { "New_Page", "771" },
			{ "Columns", "512" }, { "Test_Repetitions", "271" },
			{ "XML_node", "-177" },
			{ "XML_Sort", "-177" },
			{ "XML_Sort_type", "-177" },
			{ "XML_Sort_dir", "-177" },
			{ "XML_node_type", "-177" },
			{ "XML_Group_by", "-161" },

	};;

	/**
	 * Both columns share one renderer and one editor instance, and the index given to each
	 * TableColumn maps it to model column 0 or 1. Any exception during setup is printed, which
	 * leaves the panel partly built.
	 */
	public PropertyPanel() {

		try {

			setLayout(layout);
			table = new JTable();

			PropertyCellEditor editor = new PropertyCellEditor();

			// Rendererer
			PropertyCellRenderer renderer = new PropertyCellRenderer();

			tableModel = new PropertyTableModel();

			DefaultTableColumnModel cModel = new DefaultTableColumnModel();

			TableColumn column0 = new TableColumn(0, 100);

			column0.setCellRenderer(renderer);
			column0.setCellEditor(editor);

			column0.setHeaderValue("Property");

			cModel.addColumn(column0);

			TableColumn column1 = new TableColumn(1, 100);

			column1.setCellRenderer(renderer);
			column1.setCellEditor(editor);

			column1.setHeaderValue("Value");
			cModel.addColumn(column1);

			// The custom column model is installed after setModel because setModel, with automatic
			// column creation on, builds default columns that would replace the custom renderer
			// and editor.
			table.setModel(tableModel);
			table.setColumnModel(cModel);

			buttonPanel.setMinimumSize(new Dimension(10, 40));
			buttonPanel.setPreferredSize(new Dimension(10, 40));
			scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

			// The Refresh button sends the "APPLY" command, which actionPerformed handles.
			refreshButton.setActionCommand("APPLY");
			refreshButton.setText("Refresh");
			refreshButton.addActionListener(this);
			nameLabel.setPreferredSize(new Dimension(250, 25));

			nameLabel.setFocusable(true);
			topPanel.setPreferredSize(new Dimension(250, 30));
			topPanel.add(nameLabel);
			topPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

			this.add(topPanel, BorderLayout.NORTH);
			this.add(scrollPane, BorderLayout.CENTER);
			scrollPane.getViewport().add(table, null);
			this.add(buttonPanel, BorderLayout.SOUTH);
			buttonPanel.add(refreshButton, null);
			this.setBounds(100, 100, 300, 400);
			this.setBackground(Color.lightGray);
			scrollPane.getViewport().setBackground(Color.lightGray);
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Matches editors by identity, so m must be the exact editor instance. Each registry item
	 * using it stores that editor's value into target, and the method returns at once when no
	 * descriptor set has been loaded yet.
	 */
	void updateRows(Object m) {

		if (descriptorSet == null)
			return;

		PropertyItem[] pi = descriptorSet.getItems();

		for (int n = 0; n < pi.length; n++) {
			if (pi[n].getEditor() == m)
				pi[n].getTypedEditor().storeValue(target, pi[n]);
		}

	}

	public final void setEditedObject(Object o) {

		if (o == null)
			return;

		int areaType = 0;

		// An active cell edit is stopped before the model is cleared, so the table is not left
		// editing a row that is about to be removed.
		if (table.getCellEditor() != null) {
			table.getCellEditor().stopCellEditing();
		}

		// A text-field change that was never committed is written into the old target here, before
		// target is replaced.
		if (target != null) {
			if (pendingChange) {
				updateRows(pendingEditor);
				if (target instanceof ReportElementPanel)
					refreshArea((ReportElementPanel) target);
			}
		}

		refreshButton.requestFocus();

		pendingChange = false;

		tableModel.clear();

		objectClass = o.getClass();
		target = o;

		if (o instanceof RVAreaPanel) {
			// Only area panels set areaType; for every other object it stays 0, so the mask test
			// below admits every property.
			areaType = ((RVAreaPanel) o).area.reportArea.getAreaType();
			nameLabel.setText("Properties of area " + ((RVAreaPanel) o).getPropName());
		}

		if (o instanceof RVReport)
			nameLabel.setText("Properties of the report");

		if (o instanceof ReportElementPanel)
			nameLabel.setText("Properties of " + ((ReportElementPanel) o).getPropName());

		boolean flavours = false;

		if (o instanceof ReportElementPanel)
			flavours = ((ReportElementPanel) o).robject.allowsFlavours;

		// The main window's flavour controls follow the element's allowsFlavours and are disabled
		// for non-element objects.
		RVReport.mainWindow.setEnableFlavours(flavours);

		//
		// Extract object name from class name
		//
		String name = objectClass.getName();

		// Keeps the simple class name, e.g. "a.b.RVReport" becomes "RVReport"; for a class with no
		// package lastIndexOf returns -1 and the whole name is kept.
		name = name.substring(name.lastIndexOf(".") + 1, name.length());

		// --------------------------------------------------------
		// --- find descriptor set
		// --------------------------------------------------------

		descriptorSet = PropertyRegistry.find(name);

		// --------------------------------------------------------
		// --- For each category add the rows of the properties
		// --- that are allowed for this object and area
		// --------------------------------------------------------

		int[] categoryOrder = PropertyItem.getCategoryOrder();

		// When no registry entry matches the name, the table stays empty.
		if (descriptorSet != null) {

			// Load table model with new properties
			PropertyItem[] pi;
			int cont = 0;
			for (int n = 0; n < categoryOrder.length; n++) {
				// cont counts the rows added for the current category, so a header goes in only
				// before that category's first shown row.
				cont = 0;

				pi = descriptorSet.getItemsByCategory(categoryOrder[n]);

				for (int i = 0; i < pi.length; i++) {

					boolean insertarHeader = true;

					PropertyItem p = pi[i];

					String propiedad = p.getPropertyName();

					// Properties absent from defaultValues keep mask 0 and are never hidden by
					// area type.
					int areaAllowed = 0;

					//
					// Comprueba las multiples propiedades por tipo de area
					//
					for (int k = 0; k < defaultValues.length; k++) {
						// The first matching entry wins, and names are compared case-sensitively.
						if (defaultValues[k][0].compareTo(propiedad) == 0) {
							areaAllowed = Integer.parseInt(defaultValues[k][1]);
							break;
						}
					}

					boolean allowed = true;

					// An element panel can veto a property for its area. For the flavours category
					// that veto is overridden: the row's visibility follows allowsFlavours alone.
					if (o instanceof ReportElementPanel) {
						if (!((ReportElementPanel) o).getAllowedPropertyInArea(propiedad))
							allowed = false;

						if (PropertyItem.FLAVOURS_CATEGORY == categoryOrder[n])
							allowed = ((ReportElementPanel) o).robject.allowsFlavours;
					}

					// A row is shown only when its mask and areaType share no set bit. For
					// example, mask 4 with areaType 4 gives 4 and hides the row, while areaType 2
					// gives 0 and shows it.
					if ((areaAllowed & areaType) == 0 && allowed) {

						cont++;

						// The first category (n == 0) gets no header row, so its properties sit at
						// the top without a title.
						if (cont == 1 && n > 0) {

							GroupHeaderRow ghr = new GroupHeaderRow(PropertyItem.categoryName(categoryOrder[n]));

							tableModel.addItem(ghr);
						}

						tableModel.addItem(p);

						// En caso de tener opciones cargar las opciones
						// disponibles

						if (p.hasOptions()) {

							Class[] types = new Class[0];

							Object[] parameters = new Object[0];

							String[] opciones = null;

							try {

								// Options come from a public no-argument getList method on the
								// edited object. Any reflective failure, including a missing
								// method or a result that is not a String[], leaves opciones null
								// and the editor's items unchanged.
								Method m = objectClass.getMethod("getList" + propiedad, types);

								opciones = (String[]) m.invoke(o, parameters);

							} catch (Exception e) {

								opciones = null;
							}

							if (opciones != null) {

								ChoiceEditor choice = (ChoiceEditor) p.getEditor();
								// The dirty flag stays set while the combo is rebuilt, so
								// actionPerformed ignores the events fired by removeAllItems and
								// addItem.
								choice.setDirty(true);
								choice.removeAllItems();

								for (int k = 0; k < opciones.length; k++) {
									choice.addItem(opciones[k]);
								}
								choice.setDirty(false);

								if (propiedad.equalsIgnoreCase("ASelectedFlavourName")) {
									insertarHeader = false; // Avoid setting the
															// data in the
															// readers with
															// previous options
															// names

									//
									// Asigna lo flavour activo
									//
									choice.setSelectedIndex(((ReportElementPanel) target).robject.mainFlavourObject.selectedFlavour);
									// The command and listener are set after the selection is
									// made. Removing the listener before adding it keeps repeated
									// loads from registering this panel twice.
									choice.setActionCommand("FLAVOURCHANGED");
									choice.removeActionListener(this);
									choice.addActionListener(this);
								}

							}

						}

						// Every other shown property is filled from the object through its
						// editor's binding.
						if (insertarHeader)
							((PropertyBinding) p.getEditor()).loadValue(o, p);
					}

				}// End loop items

			}// End loop categories

		}

		// --------------------------------------------------------
		// --- final part of the initialitation set the table
		// --------------------------------------------------------

		table.tableChanged(new TableModelEvent(tableModel));

		// The first cell is selected only when at least one row exists.
		if (tableModel.getRowCount() > 0) {
			table.setColumnSelectionInterval(0, 0);
			table.setRowSelectionInterval(0, 0);
		}

		// getGraphics returns null while the panel is not displayable, and the immediate repaint
		// is skipped in that case.
		if (this.getGraphics() != null) {

			paint(this.getGraphics());

		}

	}

	/**
	 * Clears pendingChange and repaints the element's area panel; an element with no area only has
	 * the flag cleared.
	 */
	private void refreshArea(ReportElementPanel r) {

		pendingChange = false;
		if (r.getArea() == null)
			return;

		r.getArea().areaPanel.paint(r.getArea().areaPanel.getGraphics());

	}

	/**
	 * Each command string is checked in turn; the BoundTextField branch at the end is chosen by
	 * the event's source, whatever its command.
	 */
	public final void actionPerformed(ActionEvent ae) {

		String command = ae.getActionCommand();

		if (ae.getSource() instanceof ChoiceEditor) {
			if (((ChoiceEditor) ae.getSource()).getDirty())
				return; // Ignore event fired by cleaning combo box
		}

		if (command.compareTo("CLOSE") == 0)
			this.setVisible(false);

		// Refresh resizes a report, repaints an area panel or repaints an element's area,
		// depending on the target's type.
		if (command.compareTo("APPLY") == 0) {

			if (target instanceof RVReport)
				((RVReport) target).resizeReport();

			if (target instanceof RVAreaPanel)
				((RVAreaPanel) target).paint(((RVAreaPanel) target).getGraphics());

			if (target instanceof ReportElementPanel)
				refreshArea((ReportElementPanel) target);

			// reload every editor from the edited object
			if (descriptorSet != null) {
				PropertyItem[] pi = descriptorSet.getItems();

				for (int n = 0; n < pi.length; n++) {

					pi[n].getTypedEditor().loadValue(target, pi[n]);

				}
			}
		}

		// A plain combo change is stored into target at once.
		if (command.compareTo("COMBOCHANGED") == 0)
			updateRows(ae.getSource());

		if (command.compareTo("FLAVOURCHANGED") == 0) {

			ChoiceEditor choice = (ChoiceEditor) ae.getSource();

			//
			// Cambia el flavour
			//
			if (target instanceof ReportElementPanel) {

				int newSelected = choice.getSelectedIndex();

				// Only a real change of index switches robject to that flavour and rebuilds the
				// whole table for it.
				if (((ReportElementPanel) target).robject.mainFlavourObject.selectedFlavour != newSelected) {
					((ReportElementPanel) target).robject.mainFlavourObject.selectedFlavour = newSelected;

					((ReportElementPanel) target).robject = ((ReportElementPanel) target).robject.mainFlavourObject.getCurrentFlavour(newSelected);

					setEditedObject(target);
				}
			}
		}

		// A text field's action commits its value immediately rather than waiting for focus loss.
		if (ae.getSource() instanceof BoundTextField) {
			updateRows(ae.getSource());
			if (target instanceof ReportElementPanel)
				refreshArea((ReportElementPanel) target);

			pendingChange = false;
		}

	}

	public final void focusGained(FocusEvent ae) {

	}

	/**
	 * Stores the value of the component that lost focus if it is a registered editor, then
	 * repaints and clears the pending flag.
	 */
	public final void focusLost(FocusEvent ae) {

		updateRows(ae.getSource());
		if (target instanceof ReportElementPanel)
			refreshArea((ReportElementPanel) target);

		pendingChange = false;

	}

	/**
	 * Callback from editors. Text fields only mark their change as pending, while any other
	 * editor's value is stored and its area repainted immediately.
	 */
	public final void accept(Object m) {

		if (m instanceof BoundTextField) {
			pendingChange = true;
			pendingEditor = (BoundTextField) m;
			return;
		}
		updateRows(m);

		if (target instanceof ReportElementPanel)
			refreshArea((ReportElementPanel) target);

	}

}
