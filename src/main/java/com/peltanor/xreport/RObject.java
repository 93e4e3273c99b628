package com.peltanor.xreport;

import com.peltanor.xreport.fonts.J4LFont;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Base of all report elements. Geometry is in cm. An element may have flavours, variants chosen
 * by an XPath condition; flavour 0 is the element itself and the others are of the same class.
 */
public class RObject implements Cloneable {

    public static final int ALIGN_RIGHT = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_CENTER = 2;

    public String name = "";
    public String id = "";
    public double x, y, width, height;
    public String fieldName = "";
    public String xPath = "";
    public String xPathType = RArea.XMLNODE_ABSOLUTE;
    public boolean selectable = true;
    public boolean isInputField;
    public String tooltip = "";
    public String DHTMLLink = "";
    public int textModeRowHeight;
    public boolean mainFlavour = true;
    public boolean allowsFlavours = true;
    public RObject mainFlavourObject = this;
    public Vector flavours = new Vector();
    public int selectedFlavour;
    public String flavourName = "Default";
    public String flavourCondition = "";

    private Color backColor = Color.white;
    private boolean backColorOpaque;
    private boolean constant = true;
    private boolean paintBorder;
    private boolean visible = true;
    private boolean activateAction;
    private RLineStyle border = new RLineStyle(0, Color.black, RLineStyle.NORMAL);
    private Object defaultValue = "";

    /** Pixel size of the box, set by convertToPixels for the next print. */
    protected int pixelWidth, pixelHeight;
    protected int resolution = 40;

    public RObject() {
        flavours.addElement(this);
    }

    // ---------------------------------------------------------------- flavours

    /** Appends a new flavour to the main object, a copy of the main object's properties. */
    public void addFlavour() {
        RObject main = mainFlavourObject;
        try {
            RObject f = (RObject) main.clone();
            f.border = copy(main.border);
            f.copyMembers();
            f.mainFlavour = false;
            f.mainFlavourObject = main;
            f.flavours = main.flavours;
            f.selectedFlavour = 0;
            f.flavourName = "Flavour " + main.flavours.size();
            f.flavourCondition = "";
            main.flavours.addElement(f);
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Gives a new flavour its own copy of the mutable members it got from the main object. */
    protected void copyMembers() {
    }

    static RLineStyle copy(RLineStyle s) {
        if (s == null) return null;
        RLineStyle c = new RLineStyle(s.getWidth(), s.getColor(), s.getType());
        c.setBorderLayout(s.getBorderLayout());
        return c;
    }

    public void deleteFlavour(int index) {
        RObject main = mainFlavourObject;
        if (index <= 0 || index >= main.flavours.size()) return;
        main.flavours.removeElementAt(index);
        if (index < main.selectedFlavour) main.selectedFlavour--;
        if (main.selectedFlavour >= main.flavours.size()) main.selectedFlavour = 0;
    }

    public RObject getCurrentFlavour() {
        return getCurrentFlavour(mainFlavourObject.selectedFlavour);
    }

    public RObject getCurrentFlavour(int index) {
        return (RObject) mainFlavourObject.flavours.elementAt(index);
    }

    // ---------------------------------------------------------------- properties

    public boolean getActivateAction() { return activateAction; }

    public Color getBackColor() { return backColor; }

    public void setBackColor(Color c) { backColor = c; }

    public boolean isBackColorOpaque() { return backColorOpaque; }

    public void setBackColorOpaque(boolean b) { backColorOpaque = b; }

    public boolean isConstant() { return constant; }

    public void setConstant(boolean b) { constant = b; }

    public boolean isPaintBorder() { return paintBorder; }

    public void setPaintBorder(boolean b) { paintBorder = b; }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean b) { visible = b; }

    public RLineStyle getBorder() { return border; }

    public void setBorder(RLineStyle s) { border = s; }

    public Object getdefaultValue() { return defaultValue; }

    public void setdefaultValue(Object v) { defaultValue = v; }

    // ---------------------------------------------------------------- report file

    /**
     * Reads one KEY=value line of the report file into flavour (this object or one of its
     * flavours). Unknown keys and the marker lines are ignored. Subclasses read their own keys.
     */
    public void importLine(String key, String value, RObject flavour) {
        if (key.equals("NAME")) flavour.name = value;
        else if (key.equals("FNAME")) flavour.fieldName = value;
        else if (key.equals("XNAME")) flavour.xPath = value;
        else if (key.equals("XNAMET")) flavour.xPathType = value.trim();
        else if (key.equals("HEIGHT")) flavour.height = toDouble(value);
        else if (key.equals("WIDTH")) flavour.width = toDouble(value);
        else if (key.equals("X")) flavour.x = toDouble(value);
        else if (key.equals("Y")) flavour.y = toDouble(value);
        else if (key.equals("CONSTANT")) flavour.constant = toBoolean(value);
        else if (key.equals("VISIBLE")) flavour.visible = toBoolean(value);
        else if (key.equals("BOPAQUE")) flavour.backColorOpaque = toBoolean(value);
        else if (key.equals("BORDER")) flavour.paintBorder = toBoolean(value);
        else if (key.equals("SELECTAB")) flavour.selectable = toBoolean(value);
        else if (key.equals("ACTION")) flavour.activateAction = toBoolean(value);
        else if (key.equals("TOOLTIP")) flavour.tooltip = value;
        else if (key.equals("HTMLLINK")) flavour.DHTMLLink = value;
        else if (key.equals("COLOR")) flavour.backColor = toColor(value);
        else if (key.equals("FRCOLOR")) flavour.borderStyle().setColor(toColor(value));
        else if (key.equals("FRSTYLE")) flavour.borderStyle().setType(toInt(value));
        else if (key.equals("FRWIDTH")) flavour.borderStyle().setWidth((float) toDouble(value));
        else if (key.equals("FLAYOUT")) flavour.borderStyle().setBorderLayout(toInt(value));
        else if (key.equals("FLNAME")) flavour.flavourName = value;
        else if (key.equals("FLCOND")) flavour.flavourCondition = value;
    }

    private RLineStyle borderStyle() {
        if (border == null) border = new RLineStyle(0, Color.black, RLineStyle.NORMAL);
        return border;
    }

    /** "1.5|3|4.25" gives {1.5, 3.0, 4.25}. */
    public static double[] convertDoubleList(String s) {
        StringTokenizer st = new StringTokenizer(s, "|");
        double[] d = new double[st.countTokens()];
        for (int i = 0; i < d.length; i++) d[i] = toDouble(st.nextToken());
        return d;
    }

    static boolean toBoolean(String v) {
        v = v.trim();
        return v.equals("1") || v.equalsIgnoreCase("true");
    }

    static int toInt(String v) {
        return Integer.parseInt(v.trim());
    }

    static double toDouble(String v) {
        return Double.parseDouble(v.trim());
    }

    /** Reads the "0x..." colour text the designer writes. */
    static Color toColor(String v) {
        return Color.decode(v.trim());
    }

    /** Reads the designer's font text "name|PLAIN|BOLD|ITALIC|size|fo font name". */
    static J4LFont toFont(String v) {
        String[] p = v.split("\\|", -1);
        int style = Font.PLAIN;
        if (p.length > 1 && p[1].equals("BOLD")) style = Font.BOLD;
        if (p.length > 1 && p[1].equals("ITALIC")) style = Font.ITALIC;
        int size = p.length > 2 ? (int) toDouble(p[2]) : 10;
        return new J4LFont(p[0], style, size, p.length > 3 ? p[3] : p[0]);
    }

    static J4LFont defaultFont() {
        return new J4LFont("SansSerif", Font.PLAIN, 10, "Helvetica");
    }

    // ---------------------------------------------------------------- drawing

    /**
     * Converts the main flavour's size to pixels at the given resolution (pixels per cm) for the
     * next print, which draws in the element's own coordinates.
     */
    public void convertToPixels(int resolution) {
        RObject m = mainFlavourObject;
        this.resolution = resolution;
        pixelWidth = (int) (m.width * resolution);
        pixelHeight = (int) (m.height * resolution);
    }

    /**
     * Draws the element into the designer's graphics, the box starting at (x, y) pixels. value is
     * the text to show, or null. The background is drawn by the caller; the base draws the
     * border, if painted.
     */
    public void print(Graphics g, double x, double y, String value) {
        if (!paintBorder || border == null || border.getType() == RLineStyle.NONE) return;
        Graphics2D g2 = (Graphics2D) g.create();
        float w = border.getWidth() + 1;
        g2.setColor(border.getColor() == null ? Color.black : border.getColor());
        g2.setStroke(stroke(border.getType(), w));
        int x0 = (int) x, y0 = (int) y, x1 = x0 + pixelWidth - 1, y1 = y0 + pixelHeight - 1;
        if (border.getBorderLayout() != RLineStyle.LAYOUT_TOP_OPEN) g2.drawLine(x0, y0, x1, y0);
        g2.drawLine(x0, y0, x0, y1);
        g2.drawLine(x1, y0, x1, y1);
        g2.drawLine(x0, y1, x1, y1);
        g2.dispose();
    }

    /** A stroke of the given line type (RLineStyle codes) and width in pixels. */
    static Stroke stroke(int type, float w) {
        if (type == RLineStyle.DASHED)
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {4 * w, 2 * w}, 0f);
        if (type == RLineStyle.DOTS)
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {w, w}, 0f);
        return new BasicStroke(w);
    }

    /**
     * Draws text inside the pixel box at (x, y): aligned (ALIGN_*), rotated counter-clockwise by
     * rotation degrees (0, 90, 180, 270), wrapped at the box width when wrap is set, broken at
     * line feeds when keepLineFeeds is set.
     */
    protected void drawText(Graphics g, double x, double y, int boxWidth, int boxHeight, String text, Font font,
                            Color color, int align, int rotation, boolean wrap, boolean keepLineFeeds) {
        if (text == null) return;
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(x, y);
        int w = boxWidth;
        if (rotation == 90) {
            g2.translate(0, boxHeight);
            g2.rotate(-Math.PI / 2);
            w = boxHeight;
        } else if (rotation == 180) {
            g2.translate(boxWidth, boxHeight);
            g2.rotate(Math.PI);
        } else if (rotation == 270) {
            g2.translate(boxWidth, 0);
            g2.rotate(Math.PI / 2);
            w = boxHeight;
        }
        if (font != null) g2.setFont(font);
        if (color != null) g2.setColor(color);
        FontMetrics fm = g2.getFontMetrics();
        int base = fm.getAscent();
        for (String line : lines(text, fm, w, wrap, keepLineFeeds)) {
            int lw = fm.stringWidth(line);
            int lx = align == ALIGN_RIGHT ? w - lw : align == ALIGN_CENTER ? (w - lw) / 2 : 0;
            g2.drawString(line, lx, base);
            base += fm.getHeight();
        }
        g2.dispose();
    }

    static Vector<String> lines(String text, FontMetrics fm, int width, boolean wrap, boolean keepLineFeeds) {
        Vector<String> out = new Vector<String>();
        text = text.replace("\r\n", "\n").replace('\r', '\n');
        String[] paragraphs = keepLineFeeds ? text.split("\n", -1) : new String[] {text.replace('\n', ' ')};
        for (String p : paragraphs) {
            if (!wrap || fm.stringWidth(p) <= width) {
                out.addElement(p);
                continue;
            }
            String line = "";
            for (String word : p.split(" ", -1)) {
                String next = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && fm.stringWidth(next) > width) {
                    out.addElement(line);
                    line = word;
                } else {
                    line = next;
                }
            }
            out.addElement(line);
        }
        return out;
    }
}
