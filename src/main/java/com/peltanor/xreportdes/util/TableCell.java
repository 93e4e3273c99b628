/*
 * Holds the layout of one table cell: the items it contains, its start offset and width, and how
 * many columns and rows it spans. Cells come from the constructor or from create(), and after that
 * only the row span can change.
 */
package com.peltanor.xreportdes.util;

import java.util.Vector;

public final class TableCell {

    private Vector items;
    private double start = 0;
    private double width = 0;
    private int columnSpan = 1;
    private int rowSpan = 1;
    private int index = 0;
    public static int counter = 0;
    private static int defaultIndex = 1;

	
    /**
     * Empty one-column cell whose index comes from defaultIndex, 1.
     */
    public static TableCell create() {
        // The empty cell starts at 0, has width 0 and spans one column.
        TableCell cell = new TableCell(new Vector(), 0, 0, 1, 1);
        cell.index = defaultIndex;
        return cell;
    }

    /**
     * rowSpan always starts at 1 and only setRowSpan changes it; index stays 0 unless set by
     * create().
     */
    public TableCell(Vector items, double start, double width, int columnSpan, int index) {
        this.items = items;
        this.columnSpan = columnSpan;
        this.width = width;
        this.start = start;
        rowSpan = 1;
        this.columnSpan = columnSpan;
    }

    public final Vector getItems() {
        return items;
    }

    public final double getStart() {
        return start;
    }

    public final double getWidth() {
        return width;
    }

    public final int getColumnSpan() {
        return columnSpan;
    }

    public final int getRowSpan() {
        return rowSpan;
    }
    
    /**
     * There is no range check, so zero or a negative span is stored as given.
     */
    public final void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public final int getIndex() {
        return index;
    }
}
