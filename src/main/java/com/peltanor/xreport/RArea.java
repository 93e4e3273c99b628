/*
 * Holds the size, data binding and look of one report band, filled by importLine from the
 * KEY=value lines of the report file. Public fields carry the size, margins, page flags, XML node,
 * sort and grouping settings and the background image, while private fields with accessors hold
 * the type, name, grid split positions, frame and grid line styles and background colour. Values
 * are converted by RObject helpers, and a BACKIMG line loads its image as soon as it is read.
 */
package com.peltanor.xreport;

import java.awt.Color;

/**
 * One band of a report page (header, detail, footer, ...): its size in cm, the XML node it
 * iterates, its grid of columns and rows, frame, background and background image.
 */
public class RArea {

    /**
     * Possible values of xmlNodeType; importLine stores the XMLNODET value trimmed and does not
     * check it against these.
     */
    public static final String XMLNODE_ABSOLUTE = "ABSOLUTE";
    public static final String XMLNODE_RELATIVE = "RELATIVE";

    /**
     * Codes for frameType, set from an FRTYPE line; an area that has no such line keeps
     * FRAME_NONE.
     */
    public static final int FRAME_NONE = 0;
    public static final int FRAME_AREA = 1;
    public static final int FRAME_ROWS = 2;
    public static final int FRAME_COLUMNS = 3;
    public static final int FRAME_GRID = 4;

    /**
     * A HEIGHT line sets height and layoutHeight to the same value; no other line of the report
     * file sets layoutHeight.
     */
    public double width, height, layoutHeight;
    public double marginTop, marginBottom, marginLeft, marginRight;
    public boolean keepTogether, newPage;
    public String xmlNode = "";
    public String xmlNodeType = XMLNODE_ABSOLUTE;
    public String xmlSort = "";
    public String xmlGroupBy = "";
    /** 0 ascending, 1 descending. */
    public int xmlSortDirection;
    /** 0 numeric, 1 text. */
    public int xmlSortType;
    /**
     * Starts with an empty location, which loadImage skips, so backImage is never null even when
     * the area has no BACKIMG line.
     */
    public RImageFile backImage = new RImageFile("");
    /** 0 left, 1 center, 2 right. */
    public int backImageAlignX;
    /** 0 top, 1 center, 2 bottom. */
    public int backImageAlignY;

    private int areaType;
    private String name = "";
    private double[] columns;
    private double[] rows;
    private int frameType = FRAME_NONE;
    /**
     * Frame and grid styles are separate objects that the FR* and GR* lines change in place; the
     * getters return these same objects, so a caller's change to one alters the area.
     */
    private RLineStyle frameStyle = new RLineStyle(0, Color.black, RLineStyle.NORMAL);
    private RLineStyle columnStyle = new RLineStyle(0, Color.black, RLineStyle.NORMAL);
    private boolean horizontalGrid;
    private Color background = Color.white;
    private boolean backColorOpaque;

    public RArea() {
    }

    /** 1 page footer, 2 page header, 4/8 group header/footer, 16 report footer, 32 report header, 64 group, 128 detail, 256 background, 512 detail columns header. */
    public int getAreaType() { return areaType; }

    public void setAreaType(int t) { areaType = t; }

    public String getName() { return name; }

    public void setName(String n) { name = n; }

    /** Column split positions in cm, or null. */
    public double[] getColumns() { return columns; }

    /**
     * Stores the caller's array itself, so a later change to that array changes the area's
     * columns.
     */
    public void setColumns(double[] c) { columns = c; }

    /** Row split positions in cm, or null. */
    public double[] getRows() { return rows; }

    public void setRows(double[] r) { rows = r; }

    public int getFrameType() { return frameType; }

    public void setFrameType(int t) { frameType = t; }

    public RLineStyle getFrameStyle() { return frameStyle; }

    public RLineStyle getColumnStyle() { return columnStyle; }

    public boolean getHorizontalGrid() { return horizontalGrid; }

    public Color getBackground() { return background; }

    public void setBackground(Color c) { background = c; }

    public boolean isBackColorOpaque() { return backColorOpaque; }

    public void setBackColorOpaque(boolean b) { backColorOpaque = b; }

    /** Reads one KEY=value line of an area in the report file. Unknown keys are ignored. */
    public void importLine(String key, String value) {
        // Keys are matched exactly and case-sensitively, and the else-if chain sets at most one
        // setting per line; a blank COLS or ROWS value sets the splits to null, never to an empty
        // array.
        if (key.equals("NAME")) name = value;
        else if (key.equals("HEIGHT")) height = layoutHeight = RObject.toDouble(value);
        else if (key.equals("WIDTH")) width = RObject.toDouble(value);
        else if (key.equals("NEWPAGE")) newPage = RObject.toBoolean(value);
        else if (key.equals("KEEPTOG")) keepTogether = RObject.toBoolean(value);
        else if (key.equals("BACKIMGX")) backImageAlignX = RObject.toInt(value);
        else if (key.equals("BACKIMGY")) backImageAlignY = RObject.toInt(value);
        else if (key.equals("BACKIMG")) {
            // A second BACKIMG line replaces the earlier image object instead of adding to it.
            backImage = new RImageFile(value);
            // loadImage catches its own failures, so a missing image leaves getLoaded() false and
            // the import goes on with the next line.
            backImage.loadImage();
        } else if (key.equals("BOPAQUE")) backColorOpaque = RObject.toBoolean(value);
        else if (key.equals("ATYPE")) areaType = RObject.toInt(value);
        else if (key.equals("XMLNODE")) xmlNode = value;
        else if (key.equals("XMLNODET")) xmlNodeType = value.trim();
        else if (key.equals("XMLGROUP")) xmlGroupBy = value;
        else if (key.equals("XMLSORT")) xmlSort = value;
        else if (key.equals("XMLSORTT")) xmlSortType = RObject.toInt(value);
        else if (key.equals("XMLSORTD")) xmlSortDirection = RObject.toInt(value);
        else if (key.equals("FRTYPE")) frameType = RObject.toInt(value);
        else if (key.equals("FRCOLOR")) frameStyle.setColor(RObject.toColor(value));
        else if (key.equals("FRSTYLE")) frameStyle.setType(RObject.toInt(value));
        else if (key.equals("FRWIDTH")) frameStyle.setWidth((float) RObject.toDouble(value));
        else if (key.equals("COLS")) columns = value.trim().length() == 0 ? null : RObject.convertDoubleList(value);
        else if (key.equals("ROWS")) rows = value.trim().length() == 0 ? null : RObject.convertDoubleList(value);
        else if (key.equals("GRCOLOR")) columnStyle.setColor(RObject.toColor(value));
        else if (key.equals("GRSTYLE")) columnStyle.setType(RObject.toInt(value));
        else if (key.equals("GRWIDTH")) columnStyle.setWidth((float) RObject.toDouble(value));
        else if (key.equals("HGRID")) horizontalGrid = RObject.toBoolean(value);
        else if (key.equals("BCOLOR")) background = RObject.toColor(value);
    }
}
