/*
 * A table model that reads and writes the firstColumn and secondColumn vectors of a
 * ListEditorDialog directly. The column count comes from dialog.mode, and the row count from
 * firstColumn. Column 1 maps to secondColumn and every other column maps to firstColumn.
 */
package com.peltanor.xreportdes.properties.editors;

import javax.swing.table.AbstractTableModel;

final class ValuesTableModel extends AbstractTableModel {

    private final ListEditorDialog dialog;

    ValuesTableModel(ListEditorDialog dialog) {
        this.dialog = dialog;
    }

    public final int getColumnCount() {
        // With mode 1 only firstColumn is shown; with mode 2 both are shown.
        return dialog.mode;
    }

    public final int getRowCount() {
        return dialog.firstColumn.size();
    }

    public final Object getValueAt(int iRow,
            int iCol) {
        if (iCol == 1) {
            // When two columns are shown, secondColumn must be at least as long as firstColumn, or
            // elementAt throws for the missing rows.
            return dialog.secondColumn.elementAt(iRow);
        }
        return dialog.firstColumn.elementAt(iRow);
    }

    public final boolean isCellEditable(int iRow,
            int iCol) {
        return true; // to start with, everything is editable
    }

    public final Class getColumnClass(int iCol) {
        // Every column is reported as String.
        return String.class;
    }

    public final void setValueAt(Object o, int iRow, int iCol) {
        if (iCol == 1) {
            // Writes to a row beyond the end of the vector are silently ignored; no table change
            // event is fired in either case.
            if (iRow < dialog.secondColumn.size()) {
                dialog.secondColumn.setElementAt(o, iRow);
            }
        } else if (iRow < dialog.firstColumn.size()) {
            dialog.firstColumn.setElementAt(o, iRow);
        }
    }
} // end ValuesTableModel
