/*
 * Modal dialog that edits a list of strings, or key/value pairs when mode is 2, in a JTable over
 * two parallel Vectors. loadText splits "|"-separated text into the first vector and fills the
 * second with empty strings. Add, insert and delete change both vectors at one index so their
 * lengths stay equal, and each then calls refreshTable. The row that valueChanged records is what
 * insert and delete act on. OK and Cancel both commit an open cell edit, set cancelled and hide,
 * so callers read cancelled once the dialog closes.
 */
package com.peltanor.xreportdes.properties.editors;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public final class ListEditorDialog extends JDialog implements ActionListener, KeyListener, ListSelectionListener {

	/**
	 * Row i of the table is element i of this vector and of secondColumn; every change here
	 * touches both at the same index.
	 */
	Vector firstColumn = new Vector(10, 10);

	Vector secondColumn = new Vector(10, 10);

	private JPopupMenu popupMenu = new JPopupMenu();

	private JMenuItem addItem = new JMenuItem();

	private JMenuItem insertItem = new JMenuItem();

	private JMenuItem deleteItem = new JMenuItem();

	private JButton cancelButton = new JButton();

	private JButton okButton = new JButton();

	private TableModel tableModel = null;

	/**
	 * Last selection reported by valueChanged; -1 means none, and then insertRow and deleteRow
	 * leave the data unchanged.
	 */
	private int selectedRow = -1;

	private JScrollPane scrollPane;

	private JTable table;

	private JLabel hintLabel = new JLabel();

	private JPanel buttonPanel = new JPanel();

	// 1 = plain list, 2 = key/value pairs
	int mode = 1;

	public boolean cancelled = false;

	public ListEditorDialog(JFrame jFrame, int mode) {
		super(jFrame);

		this.mode = mode;

		setTitle("List editor");

		if (this.mode == 2) {
			setTitle("Key/Values editor");
		}

		tableModel = new ValuesTableModel(this);

		table = new JTable(tableModel);
		scrollPane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		table.addKeyListener(this);

		table.setRowHeight(21);

		try {
			initComponents();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initComponents() throws Exception {
		Border etchedBorder = new TitledBorder("");
		Border titledBorder1 = new TitledBorder("");

		// Create main content panel and set layout

		getContentPane().setLayout(new BorderLayout());
		buttonPanel.setLayout(new FlowLayout());

		setModal(true);
		// Centres a 200 by 270 window; on a 1920 by 1080 screen the origin is (860, 405).
		this.setBounds((Toolkit.getDefaultToolkit().getScreenSize().width - 200) / 2, (Toolkit.getDefaultToolkit().getScreenSize().height - 270) / 2, 200, 270);

		table.setBorder(BorderFactory.createEtchedBorder());
		table.setMinimumSize(new Dimension(178, 187));
		table.getColumnModel().getColumn(0).setPreferredWidth(178);
		table.getColumnModel().getColumn(0).setHeaderValue("Value");

		if (mode == 2) {
			table.getColumnModel().getColumn(0).setPreferredWidth(90);
			table.getColumnModel().getColumn(0).setHeaderValue("Key");
			table.getColumnModel().getColumn(1).setPreferredWidth(90);
			table.getColumnModel().getColumn(1).setHeaderValue("Value");
		}

		table.addKeyListener(this);
		table.getSelectionModel().addListSelectionListener(this);
		table.addMouseListener(new TableMouseListener(this));

		addItem.setText("add");
		addItem.addActionListener(new AddActionListener(this));

		insertItem.setText("insert");
		insertItem.addActionListener(new InsertActionListener(this));

		deleteItem.setText("delete");
		deleteItem.addActionListener(new DeleteActionListener(this));

		okButton.setBorder(BorderFactory.createEtchedBorder());
		okButton.setText("OK");
		okButton.setActionCommand("OK");
		okButton.setPreferredSize(new Dimension(79, 27));
		okButton.addActionListener(this);

		cancelButton.setBorder(BorderFactory.createEtchedBorder());
		cancelButton.setText("Cancel");
		cancelButton.setActionCommand("CANCEL");
		cancelButton.setPreferredSize(new Dimension(79, 27));
		cancelButton.addActionListener(this);

		scrollPane.addMouseListener(new ScrollPaneMouseListener(this));

		hintLabel.setText("Mouse' right button for menu");
		hintLabel.setPreferredSize(new Dimension(178, 17));

		buttonPanel.setPreferredSize(new Dimension(178, 44));

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		// Add content panels

		getContentPane().add(scrollPane, BorderLayout.CENTER);

		getContentPane().add(hintLabel, BorderLayout.NORTH);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		popupMenu.add(addItem);
		popupMenu.add(insertItem);
		popupMenu.add(deleteItem);

	}

	/* Inserts an empty row before the selected row */

	final void insertRow() {

		// Inserting at selectedRow pushes the selected row down, so rows a,b with b selected
		// become a,"",b.
		if (selectedRow >= 0 && selectedRow < firstColumn.size()) {
			firstColumn.insertElementAt("", selectedRow);
			secondColumn.insertElementAt("", selectedRow);
		}
		refreshTable();
	}

	final void maybeShowPopup(MouseEvent e) {
		// The right-button check opens the menu even on an event that the platform does not report
		// as the popup trigger.
		if (e.isPopupTrigger() || (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	public final void keyTyped(KeyEvent e) {
	}

	public final void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_DELETE) deleteRow();
		// Down on the last row appends an empty row; with no rows and no selection both sides are
		// -1, so Down also adds the first row.
		if (e.getKeyCode() == KeyEvent.VK_DOWN && selectedRow == firstColumn.size() - 1) addRow();

	}

	public final void keyReleased(KeyEvent e) {
	}

	public final void deleteRow() {
		if (selectedRow >= 0 && selectedRow < firstColumn.size()) {
			firstColumn.removeElementAt(selectedRow);
			secondColumn.removeElementAt(selectedRow);
		}
		refreshTable();
	}

	public final void addRow() {

		firstColumn.addElement("");
		secondColumn.addElement("");
		refreshTable();
	}

	public final void actionPerformed(ActionEvent e) {

		String command;
		command = e.getActionCommand(); // Get the action command from the event

		if (command.compareTo("OK") == 0) {
			// stopCellEditing stores text still open in a cell editor into the model; without it
			// the last typed cell would not reach the vectors.
			if (table.isEditing()) {
				table.getCellEditor().stopCellEditing();
			}
			cancelled = false;
			this.setVisible(false);

		}

		// Cancel commits an open edit as well, so only the cancelled flag tells the caller to
		// discard the changes.
		if (command.compareTo("CANCEL") == 0) {
			if (table.isEditing()) {
				table.getCellEditor().stopCellEditing();
			}
			cancelled = true;
			this.setVisible(false);
		}

	}

	public final void valueChanged(ListSelectionEvent e) {
		selectedRow = table.getSelectedRow();
	}

	/**
	 * The model must be an AbstractTableModel or the cast throws; the event makes the table reread
	 * every row.
	 */
	private void refreshTable() {
		((AbstractTableModel) (table.getModel())).fireTableDataChanged();
	}

	final public void loadText(String value) {
		firstColumn.removeAllElements();
		secondColumn.removeAllElements();

		// Null text leaves both vectors empty and returns before refreshTable.
		if (value == null) return;

		String stringArray[] = fastSplit(value, "|");

		if (stringArray != null) {
			for (int i = 0; i < stringArray.length; i++) {
				String first;
				String second;

				first = stringArray[i];
				// The text carries single values only, so each row's second column starts empty
				// even in key/value mode.
				second = "";

				firstColumn.addElement(first);
				secondColumn.addElement(second);
			}
		}

		refreshTable();

	}

	// Splits text at each separator; a trailing empty part is dropped, null when there are no parts
	private static String[] fastSplit(String text, String separator) {
		if (text == null) return null;

		// The buffer holds at most 5000 parts; more than that throws
		// ArrayIndexOutOfBoundsException.
		String[] parts = new String[5000];
		int count = 0;
		String rest = text;

		// Each pass keeps the text before the next separator, empty parts included: "a||b" yields
		// "a", "", "b".
		for (int index = rest.indexOf(separator); index >= 0; index = rest.indexOf(separator)) {
			parts[count++] = rest.substring(0, index);
			rest = rest.substring(index + separator.length(), rest.length());
		}

		// A remainder is kept only when non-empty, so "a|b|" gives ["a","b"] while "|" gives [""]
		// from the loop alone.
		if (rest.compareTo("") != 0) {
			parts[count++] = rest;
		}

		// Empty text has no parts and gets null, which loadText treats as an empty list.
		if (count == 0) return null;

		String[] result = new String[count];
		for (int i = 0; i < count; i++) {
			result[i] = parts[i];
		}
		return result;
	}

}
