/*
 * Renders the two-column property table. Category header rows appear as a shaded, bold-italic
 * label that shows the name only in the first column. Ordinary rows show the display name in the
 * first column and the property's own editor component in the second.
 */
package com.peltanor.xreportdes.properties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class PropertyCellRenderer extends DefaultTableCellRenderer {

    /**
     * One label instance is reused for every header cell, so its text is reset on each call before
     * it is returned.
     */
    private JLabel label = new JLabel("");
    private JLabel label1 = new JLabel("");

    public PropertyCellRenderer() {
        label.setBackground(Color.lightGray);
        label.setOpaque(true);
    label.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 12));
	label1.setFont(new Font("Arial", Font.PLAIN, 12));
    }

    public final Component getTableCellRendererComponent(JTable table,
                                                         Object value,
                                                         boolean isSelected,
                                                         boolean hasFocus,
                                                         int row,
                                                         int column) {

        // Every cell value in the model must be a PropertyItem, or this cast throws.
        PropertyItem p = (PropertyItem) value;

        if (p instanceof GroupHeaderRow) {
            if (column == 0)
                label.setText(p.getDisplayName());
            else
                label.setText("");
            return label;
        }

        if (column == 0)
            return super.getTableCellRendererComponent(table,
                    p.getDisplayName(),
                    isSelected,
                    hasFocus,
                    row,
                    column);

        // The value column paints the live editor component itself, so the cell shows the editor's
        // current content.
        return p.getEditor();
    }
}
