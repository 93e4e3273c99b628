package com.peltanor.xreportdes.util;

import java.util.Vector;

public final class PageLayout {

    private Vector items;
    private double weight = 0;
    private double spacing = 0;
    private int count = 1;
    private int columns = 1;
    private int index = 0;
    public static int counter = 0;
    private static int defaultIndex = 1;

	
    /**
     * Empty one-column layout whose index comes from defaultIndex, 1.
     */
    public static PageLayout create() {
        PageLayout pageLayout = new PageLayout(new Vector(), 0, 0, 1, 1);
        pageLayout.index = defaultIndex;
        return pageLayout;
    }

    /**
     * columns always starts at 1 and only setColumns changes it; index stays 0 unless set by
     * create().
     */
    public PageLayout(Vector items, double weight, double spacing, int count, int index) {
        this.items = items;
        this.count = count;
        this.spacing = spacing;
        this.weight = weight;
        columns = 1;
        this.count = count;
    }

    public final Vector getItems() {
        return items;
    }

    public final double getWeight() {
        return weight;
    }

    public final double getSpacing() {
        return spacing;
    }

    public final int getCount() {
        return count;
    }

    public final int getColumns() {
        return columns;
    }
    
    public final void setColumns(int columns) {
        this.columns = columns;
    }

    public final int getIndex() {
        return index;
    }
}
