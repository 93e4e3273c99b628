/*
 * Holds a report's page geometry and header settings, which importLine fills in one KEY=value line
 * at a time and the designer reads back through getters. Page size and margins are in centimetres.
 * getPageWidthPixels and getPageHeightPixels multiply these by the resolution in pixels per cm and
 * truncate the result. The frame colour, style and width take effect only after a FRAME=true line
 * has created the frame style.
 */
package com.peltanor.xreport;

import java.awt.Color;
import java.awt.Component;

/**
 * A report: page size and margins in cm, the designer's resolution in pixels per cm, and the
 * page settings of the report file's header.
 */
public class RReport extends Component {

    /** Centimetres per inch. */
    public static final double CM_PER_INCH = 2.54;

    /**
     * The default page is A4 portrait, 21 x 29.7 cm, and can be replaced by setDefaultPageSize or
     * the WIDTH and HEIGHT keys.
     */
    public double mPageWidthCM = 21.0;
    public double mPageHeightCM = 29.7;
    /**
     * Each margin defaults to 1 cm and is set by the LEFT, RIGHT, TOP and BOTTOM keys.
     */
    public double marginTop = 1, marginBottom = 1, marginLeft = 1, marginRight = 1;
    public String pdfFontsDirectory = "";
    public String exportImagesFormat = "";
    public String exportDirectory = "";
    /** XSLT extension class bound to the prefix j4luserext. */
    public String userFunctionsClass = "";

    /**
     * Pixels per cm, 40 by default, the same as RObject's default resolution; it scales every
     * pixel size computed here.
     */
    private int resolution = 40;
    private int orientation;
    private boolean textMode;
    private int textModeRows, textModeColumns;
    /**
     * Text-mode printer settings are kept as the raw strings from the TMODEP, TMODEPT, TMODECS and
     * TMODESP lines, without trimming or parsing.
     */
    private String textModePrinter = "", textModePrinterType = "", textModePrinterCharSet = "", textModePrinterSpacing = "";
    private double pageFrameVerticalMargin, pageFrameHorizontalMargin;
    private Color pageBackground = Color.white;
    /**
     * Null means no frame. FRAME=true creates a new black, normal, zero-width style and
     * FRAME=false drops it, so colour, style or width lines read before FRAME are lost.
     */
    private RLineStyle pageFrameStyle;
    private boolean printingDisabled;
    private RObjectListener objectListener;

    /** Charset of report files. */
    public static String getRReportFileEncoding() {
        return "UTF-8";
    }

    /** Pixels per cm. */
    public int getResolution() { return resolution; }

    public void setResolution(int r) { resolution = r; }

    /** 0 portrait, 1 landscape. */
    public int getOrientation() { return orientation; }

    public void setOrientation(int o) { orientation = o; }

    public void setDefaultPageSize(double widthCm, double heightCm) {
        mPageWidthCM = widthCm;
        mPageHeightCM = heightCm;
    }

    /**
     * Truncates toward zero: a 21 cm width at 40 pixels per cm gives 840 pixels.
     */
    public int getPageWidthPixels() { return (int) (mPageWidthCM * resolution); }

    public int getPageHeightPixels() { return (int) (mPageHeightCM * resolution); }

    public double getPageFrameVerticalMargin() { return pageFrameVerticalMargin; }

    public double getPageFrameHorizontalMargin() { return pageFrameHorizontalMargin; }

    public Color getPageBackground() { return pageBackground; }

    /** The page frame, or null for none. */
    public RLineStyle getPageFrameStyle() { return pageFrameStyle; }

    public boolean getTextMode() { return textMode; }

    public int getTextModeRows() { return textModeRows; }

    public int getTextModeColumns() { return textModeColumns; }

    public String getTextModePrinter() { return textModePrinter; }

    public String getTextModePrinterType() { return textModePrinterType; }

    public String getTextModePrinterCharSet() { return textModePrinterCharSet; }

    public String getTextModePrinterSpacing() { return textModePrinterSpacing; }

    public boolean isPrintingDisabled() { return printingDisabled; }

    /**
     * Only one listener is kept; each call replaces the previous one, and null clears it.
     */
    public void setObjectListener(RObjectListener l) { objectListener = l; }

    /** Reads one KEY=value line of the report or master page header. Unknown keys are ignored. */
    public void importLine(String key, String value) {
        if (key.equals("USERCLAS")) userFunctionsClass = value.trim();
        else if (key.equals("RESOLUTI")) resolution = RObject.toInt(value);
        else if (key.equals("ORIENTAT")) orientation = value.trim().equals("HORIZONTAL") ? 1 : 0;
        else if (key.equals("WIDTH")) mPageWidthCM = RObject.toDouble(value);
        else if (key.equals("HEIGHT")) mPageHeightCM = RObject.toDouble(value);
        else if (key.equals("LEFT")) marginLeft = RObject.toDouble(value);
        else if (key.equals("RIGHT")) marginRight = RObject.toDouble(value);
        else if (key.equals("TOP")) marginTop = RObject.toDouble(value);
        else if (key.equals("BOTTOM")) marginBottom = RObject.toDouble(value);
        else if (key.equals("TMODE")) textMode = RObject.toBoolean(value);
        else if (key.equals("TMODER")) textModeRows = RObject.toInt(value);
        else if (key.equals("TMODEC")) textModeColumns = RObject.toInt(value);
        else if (key.equals("TMODEP")) textModePrinter = value;
        else if (key.equals("TMODEPT")) textModePrinterType = value;
        else if (key.equals("TMODECS")) textModePrinterCharSet = value;
        else if (key.equals("TMODESP")) textModePrinterSpacing = value;
        else if (key.equals("TTFFONTS")) pdfFontsDirectory = value;
        else if (key.equals("FRAMEMAR")) pageFrameVerticalMargin = RObject.toDouble(value);
        else if (key.equals("FRAMEHMA")) pageFrameHorizontalMargin = RObject.toDouble(value);
        else if (key.equals("BCOLOR")) pageBackground = RObject.toColor(value);
        else if (key.equals("IMFORMAT")) exportImagesFormat = value;
        else if (key.equals("EXPORTDI")) exportDirectory = value;
        else if (key.equals("DISABLE")) printingDisabled = RObject.toBoolean(value);
        else if (key.equals("FRAME")) pageFrameStyle = RObject.toBoolean(value) ? new RLineStyle(0, Color.black, RLineStyle.NORMAL) : null;
        else if (key.equals("FRCOLOR") && pageFrameStyle != null) pageFrameStyle.setColor(RObject.toColor(value));
        else if (key.equals("FRSTYLE") && pageFrameStyle != null) pageFrameStyle.setType(RObject.toInt(value));
        else if (key.equals("FRWIDTH") && pageFrameStyle != null) pageFrameStyle.setWidth((float) RObject.toDouble(value));
    }
}
