/*
 * Holds a mutable description of a line or border: a width, a colour, one of the integer type
 * codes from NONE to OUTSET, and a border layout that starts as LAYOUT_BOX. RObject.print and the
 * form border code in FormGenerator read the type code to pick a stroke or a PDF border style, and
 * LAYOUT_TOP_OPEN tells RObject.print to leave out the top edge.
 */
package com.peltanor.xreport;

import java.awt.Color;

/**
 * Style of a line or border: width, colour, type and, for borders, the layout.
 */
public class RLineStyle {

    /**
     * Type codes stored in type; NONE makes RObject.print and FormGenerator draw no border at all.
     */
    public static final int NONE = 0;
    public static final int NORMAL = 1;
    public static final int DASHED = 2;
    public static final int DOTS = 3;
    public static final int DOUBLE = 4;
    public static final int GROOVE = 5;
    public static final int RIDGE = 6;
    public static final int INSET = 7;
    public static final int OUTSET = 8;

    /**
     * Values for borderLayout; any value other than LAYOUT_TOP_OPEN draws all four edges.
     */
    public static final int LAYOUT_BOX = 0;
    public static final int LAYOUT_TOP_OPEN = 1;

    /**
     * RObject.print strokes with width + 1 pixels, so a width of 0 still draws a 1-pixel line.
     */
    private float width;
    private Color color;
    private int type;
    private int borderLayout = LAYOUT_BOX;

    public RLineStyle(float width, Color color, int type) {
        this.width = width;
        this.color = color;
        this.type = type;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBorderLayout() {
        return borderLayout;
    }

    public void setBorderLayout(int borderLayout) {
        this.borderLayout = borderLayout;
    }
}
