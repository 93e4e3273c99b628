package com.peltanor.xreportdes.properties;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * <p> Table model for the table that displays the property and values. </p>
 * <p> This table model is associated to a vector of rows. Some rows will
 * contain category headers so the table can display header titles and
 * groups of properties under them. </p>
 */

public final class PropertyTableModel extends AbstractTableModel {
  int rowCount=0;
  /**
   * rows and rowCount must always change together, since getRowCount reads only rowCount;
   * setTarget clears both directly.
   */
  Vector rows=new Vector();
	
  @Override
  public final boolean isCellEditable(int nRow,int nCol) {
    /// Only the second column is editable. Returns false for rows that belong
    /// to a category, they are not editable.
    if (nCol == 0) return false;	
    // Category header rows never edit, and column 0 only shows the label.
    if (rows.elementAt(nRow) instanceof CategoryHeader) return false;
    return true;
  }
	
  @Override
  public final int getColumnCount() {
    /// There are always 2 columns, property and value
    return 2;
  }
	
  @Override
  public final int getRowCount() {
    return rowCount;
  }
	
  @Override
  public final Object getValueAt(int nRow,int nCol) {
    /// This is called by the table to retrieve data
    if (nRow >= rows.size()) return "";
    // The same PropertyItem is returned for both columns; the renderer and editor choose label or
    // editor by column index.
    return (PropertyItem)rows.elementAt(nRow);
  }
	
  public final void addRow(PropertyItem item) {
    /// Adds a property to the model, the row must be a PropertyItem or a
    /// CategoryHeader. A row with a category header must be inserted
    /// in an appropriate place at the very first property that belongs
    /// to that category
    rowCount++;rows.add(item);
  }
	
}
