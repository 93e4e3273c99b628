package com.peltanor.xreportdes.properties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p> Renders a cell in the column to show categories and properties. </p>
 * <p> If a cell represents a property then the value returned by the
 * renderer is the actual editing component displayed in behalf of the property
 * value. If the value is a category header then it returns a header label</p>
 */
public final class PropertyCellRenderer extends DefaultTableCellRenderer {
  /**
   * These labels are shared by every cell; the text is reset on each call.
   */
  private JLabel headerLabel=new JLabel("");
  private JLabel plainLabel=new JLabel("");
	
  /// Renderers to display headers and normal cells
  public PropertyCellRenderer() {
    headerLabel.setBackground(Color.lightGray);
    headerLabel.setOpaque(true);
    headerLabel.setFont(new Font("Arial",Font.BOLD|Font.ITALIC,12));
    plainLabel.setFont(new Font("Arial",Font.PLAIN,12));
  }
	
	
  /**
   * Returns a polimorphic object depending on the cell to draw.
   * @param table The table this cell is drawn for
   * @param value The value to put in the component
   * @param isSelected True if the cell is selected
   * @param hasFocus True if the cell has the focus
   * @param row The cell row
   * @param column The cell column
   */
  @Override
  public final Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column) {
    // Every value reaching the renderer is expected to be a PropertyItem or CategoryHeader.
    PropertyItem item=(PropertyItem)value;

    ///If the associated component is a category header ...
    if (item instanceof CategoryHeader) {
      /// If it is the first column it carries the category
      /// name, otherwise (if it is the second column) it is blank
      if (column==0) headerLabel.setText(item.getLabel());
      else headerLabel.setText("");
      return headerLabel;
    }
		
    ///If the underlying object is a property ...
    /// Use the property name as label if it is the first column, otherwise
    /// return the component associated with the property
    /// the <selected> argument will be ignored
    if (column==0) {
      return super.getTableCellRendererComponent(table,item.getLabel(),isSelected,hasFocus,row,column);
    }
    else {
      // The live editor component itself is painted in the value column, so it shows the editor's
      // current contents.
      return item.getEditor();
    }
  }
}
