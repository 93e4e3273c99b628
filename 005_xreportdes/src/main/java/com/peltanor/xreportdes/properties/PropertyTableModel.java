/*
 * Two-column table model in which each row is a PropertyItem; column 0 is never editable, and
 * neither are GroupHeaderRow rows.
 */
package com.peltanor.xreportdes.properties;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public final class PropertyTableModel extends AbstractTableModel {
	int rowCount = 0;

	Vector items = new Vector();

	public final boolean isCellEditable(int row, int column) {
		if (column == 0)
			return false;

		if (items.elementAt(row) instanceof GroupHeaderRow)
			return false;

		return true;
	}

	public final int getColumnCount() {
		return 2;
	}

	public final int getRowCount() {
		return rowCount;
	}

	/**
	 * Returns the whole item for either column, leaving the renderer and editor to pick what to
	 * show; rows past the end give an empty string.
	 */
	public final Object getValueAt(int row, int column) {


		if (row >= items.size())
			return "";

		PropertyItem item;
		item = (PropertyItem) items.elementAt(row);

		return item;
	}

	public final void addItem(PropertyItem item) {

		this.rowCount++;
		items.add(item);

	}

}
