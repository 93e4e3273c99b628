package com.peltanor.xreportdes.properties;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * <p> Cell editor to use when the user enters or confirms the value of a property</p>
 * <p> The editing component returned is the editor of the property
 * in the edited cell</p>
 */
public final class PropertyCellEditor extends AbstractCellEditor implements TableCellEditor {
  private PropertyItem item;
  /// Cell of the property being edited

  public PropertyCellEditor() {
  }
  /**
   * Returns the value of the editor.
   * This value must be an instance of a <it>PropertyItem</it> since
   * it will represent the property being modified.
   */
  @Override
  public final Object getCellEditorValue() {
    // Returns the PropertyItem, not the new value; values reach the target through the editor
    // bindings and listeners.
    return item;
  }
	
  /**
   * Returns the editing component of the property (TextField, FontPanel, etc)
   * @param table Table being edited
   * @param value Value of the cell, an instance of a PropertyItem
   * @param isSelected Is the cell being selected?
   * @param row Row of the cell
   * @param col Column of the cell
   * @return The editor of the property
   */
  @Override
  public final Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected,int row,int col) {
    /// Now returns the property to edit
    item=(PropertyItem)value;
    // The same component the renderer paints is returned for editing.
    return item.getEditor();
  }
}
