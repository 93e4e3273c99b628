/*
 * Modal dialog for editing a list of strings, or key/value pairs when built with mode 2, shown in
 * a JTable. Rows live in the parallel vectors keys and values, which DataTableModel receives
 * through this dialog; each shown row change edits both vectors at the same index and then calls
 * refreshTable. parseItems fills the rows from a "|"-separated string, and the popup menu and the
 * Delete and Down keys add or remove rows. After the modal setVisible(true) returns, the caller
 * reads cancelled and the vectors.
 */
package com.peltanor.xreportdes.property.editor;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public final class ListEditorDialog extends JDialog implements ActionListener, KeyListener, ListSelectionListener {

	/**
	 * Index i of keys and index i of values together form row i, and every shown edit keeps both
	 * the same size; each starts with room for 10 and grows by 10.
	 */
	Vector keys = new Vector(10, 10);

	Vector values = new Vector(10, 10);

	private JPopupMenu popupMenu = new JPopupMenu();

	private JMenuItem addMenuItem = new JMenuItem();

	private JMenuItem insertMenuItem = new JMenuItem();

	private JMenuItem deleteMenuItem = new JMenuItem();

	private JButton cancelButton = new JButton();

	private JButton okButton = new JButton();

	private TableModel tableModel = null;

	/**
	 * -1 means no row is selected; valueChanged keeps it in step with the table, and it is the
	 * target for delete, insert and the Down-key append.
	 */
	private int selectedRow = -1;

	private JScrollPane scrollPane;

	private JTable table;

	private JLabel hintLabel = new JLabel();

	private JPanel buttonPanel = new JPanel();

	/**
	 * 1 gives a single "Value" column and 2 gives Key and Value columns; any other value keeps the
	 * list title and layout.
	 */
	int mode = 1;

	/**
	 * Read by the caller after the modal dialog hides: true after Cancel, false after OK.
	 */
	public boolean cancelled = false;

	public ListEditorDialog(JFrame frame, int aMode) {
		super(frame);
		mode = aMode;
		setTitle("List editor");
		if (mode == 2)
			setTitle("Key/Values editor");
		tableModel = new DataTableModel(this);
		table = new JTable(tableModel);
		scrollPane = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		table.addKeyListener(this);
		table.setRowHeight(21);
		try {
			initComponents();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initComponents() throws Exception {
		Border border1 = new TitledBorder("");
		Border border2 = new TitledBorder("");

		this.getContentPane().setLayout(borderLayout1);
		this.buttonPanel.setLayout(flowLayout1);
		this.setModal(true);
		// Centres a 200 by 270 window; on a 1920 by 1080 screen it is placed at 860, 405.
		this.setBounds((Toolkit.getDefaultToolkit().getScreenSize().width - 200) / 2,
				(Toolkit.getDefaultToolkit().getScreenSize().height - 270) / 2, 200, 270);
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
		table.addMouseListener(new PopupMouseAdapter(this));

		addMenuItem.setText("add");
		addMenuItem.addActionListener(new AddActionListener(this));
		insertMenuItem.setText("insert");
		insertMenuItem.addActionListener(new DialogButtonListener(this));
		deleteMenuItem.setText("delete");
		deleteMenuItem.addActionListener(new DeleteActionListener(this));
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

		scrollPane.addMouseListener(new DialogMouseListener(this));
		hintLabel.setText("Mouse' right button for menu");
		hintLabel.setPreferredSize(new Dimension(178, 17));
		buttonPanel.setPreferredSize(new Dimension(178, 44));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		this.getContentPane().add(hintLabel, BorderLayout.NORTH);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		popupMenu.add(addMenuItem);
		popupMenu.add(insertMenuItem);
		popupMenu.add(deleteMenuItem);
	}

	private BorderLayout borderLayout1 = new BorderLayout();

	private FlowLayout flowLayout1 = new FlowLayout();

	final void showPopup(MouseEvent e) {

		// Shows the menu at the pointer either for the platform's popup trigger or for any event
		// with the right button down.
		if (e.isPopupTrigger() || (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	public final void keyTyped(KeyEvent e) {
	}

	public final void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_DELETE)
			deleteRow();
		// Down on the last row appends a blank row: with 3 rows and row 2 selected, a fourth row
		// is added. With an empty list and no selection, -1 equals size minus 1, so a row is added
		// as well.
		if (e.getKeyCode() == KeyEvent.VK_DOWN && selectedRow == keys.size() - 1)
			addRow();
	}

	public final void keyReleased(KeyEvent e) {
	}

	public final void deleteRow() {
		// An out-of-range selection or -1 leaves the data alone, but the table is still refreshed.
		if (selectedRow >= 0 && selectedRow < keys.size()) {
			keys.removeElementAt(selectedRow);
			values.removeElementAt(selectedRow);
		}
		refreshTable();
	}

	public final void insertRow() {
		// Inserts a blank row before the selected one and pushes it down; without a selection
		// nothing is inserted.
		if (selectedRow >= 0 && selectedRow < keys.size()) {
			keys.insertElementAt("", selectedRow);
			values.insertElementAt("", selectedRow);
		}
		refreshTable();
	}

	public final void addRow() {
		keys.addElement("");
		values.addElement("");
		refreshTable();
	}

	public final void actionPerformed(ActionEvent ae) {

		String cmd;
		if ((cmd = ae.getActionCommand()).compareTo("OK") == 0) {
			// Ends any cell edit in progress before the dialog hides, on OK and on Cancel alike.
			if (table.isEditing())
				table.getCellEditor().stopCellEditing();
			cancelled = false;
			setVisible(false);
		}
		if (cmd.compareTo("CANCEL") == 0) {
			if (table.isEditing())
				table.getCellEditor().stopCellEditing();
			cancelled = true;
			setVisible(false);
		}
	}

	public final void valueChanged(ListSelectionEvent e) {

		selectedRow = table.getSelectedRow();
	}

	/**
	 * The table model must be an AbstractTableModel; the event makes the table re-read every row
	 * after keys or values change.
	 */
	private void refreshTable() {

		((AbstractTableModel) table.getModel()).fireTableDataChanged();
	}

	/**
	 * Splits on the literal delimiter text, not a regex. Empty pieces between delimiters are kept
	 * and a trailing empty piece is dropped; "a||b|" gives a, an empty piece and b, while "|"
	 * gives one empty piece. Null or empty input returns null.
	 */
	private static String[] split(String delimiter, String theString) {

		if (theString == null) {
			return null;
		}
		// Fixed buffer, so at most 5000 pieces fit.
		String[] arrayOfStrings = new String[5000];
		int i = 0;
		int separatorPos = theString.indexOf(delimiter);
		while (separatorPos >= 0) {
			arrayOfStrings[i++] = theString.substring(0, separatorPos);
			theString = theString.substring(separatorPos + delimiter.length(), theString.length());
			separatorPos = theString.indexOf(delimiter);
		}
		// add the remaining piece unless it is empty
		if (theString.compareTo("") != 0) {
			arrayOfStrings[i++] = theString;
		}
		// detect empty string, return null
		if (i == 0) {
			return null;
		}
		// return array copy of proper size with split string pieces
		String[] arrayToReturn = new String[i];
		for (int j = 0; j < i; j++) {
			arrayToReturn[j] = arrayOfStrings[j];
		}

		return arrayToReturn;

	}

	/**
	 * Each piece becomes a key with an empty value, in either mode; a null list only clears the
	 * rows and returns before the table is refreshed.
	 */
	public final void parseItems(String aList) {
		keys.removeAllElements();
		values.removeAllElements();
		if (aList == null)
			return;
		String items[] = split("|", aList);
		String key;
		String value;
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				key = items[i];
				value = "";
				keys.addElement(key);
				values.addElement(value);
			}
		}
		refreshTable();

	}

}
