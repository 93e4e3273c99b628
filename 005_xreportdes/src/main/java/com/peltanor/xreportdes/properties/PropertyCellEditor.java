/*
 * Table cell editor that shows the editor component stored in the PropertyItem cell value, and
 * returns that same item as the edited value.
 */
package com.peltanor.xreportdes.properties;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public final class PropertyCellEditor extends AbstractCellEditor implements TableCellEditor {
	private PropertyItem item;
	public final Object getCellEditorValue() {	
		return item;
	}

	public final Component getTableCellEditorComponent(JTable table,
			Object value, boolean isSelected, int row, int column) {
		
		item=(PropertyItem)value;
		return item.getEditor();
	}
}
