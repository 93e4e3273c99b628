package com.peltanor.xreportdes.property.editor;

import javax.swing.table.AbstractTableModel;

/**
 * Table model backed by the dialog's keys and values vectors; column 1 shows values, every other
 * column shows keys.
 */
final class DataTableModel extends AbstractTableModel {

    private final ListEditorDialog model;

    DataTableModel(ListEditorDialog ledial) {
        model = ledial;
    }

    public final int getColumnCount() {
        // The dialog's mode decides the column count, so the values column appears only when mode
        // is at least 2.
        return model.mode;
    }

    public final int getRowCount() {
        return model.keys.size();
    }

    public final Object getValueAt(int iRow,
            int iCol) {
        if (iCol == 1) {
            return model.values.elementAt(iRow);
        }
        return model.keys.elementAt(iRow);
    }

    public final boolean isCellEditable(int iRow,
            int iCol) {
        return true; // to start with, everything is editable
    }

    public final Class getColumnClass(int iCol) {
        // Every column is reported as String; the class is looked up once and cached in the shared
        // static field.
        return ListEditorDialog.classRef == null ? ListEditorDialog.classRef = ListEditorDialog.loadClass("java.lang.String")
                : ListEditorDialog.classRef;
    }

    public final void setValueAt(Object o, int iRow, int iCol) {
        if (iCol == 1) {
            // Rows past the end of a vector are ignored rather than added.
            if (iRow < model.values.size()) {
                model.values.setElementAt(o, iRow);
            }
        } else if (iRow < model.keys.size()) {
            model.keys.setElementAt(o, iRow);
        }
    }
} // end DataTableModel
