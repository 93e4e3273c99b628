package com.peltanor.xreport;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * A horizontal or vertical line. The style type is 1-8 (RLineStyle codes) and its width is in
 * points.
 */
public class RLine extends RObject {

    public RLineStyle style = new RLineStyle(1, Color.black, RLineStyle.NORMAL);
    public Color color = Color.black;
    /** 0 horizontal, 1 vertical. */
    public int lineDirection;
    /** The XSL-FO leader length. */
    public String lineLength = "100%";

    public RLine() {
    }

    /** Whether the object's COLOR line (its background) has been read; the line's own COLOR comes second. */
    private boolean backColorRead;

    protected void copyMembers() {
        style = copy(style);
        backColorRead = false;
    }

    public void importLine(String key, String value, RObject flavour) {
        RLine l = (RLine) flavour;
        if (key.equals("COLOR") && l.backColorRead) {
            l.style.setColor(l.color = toColor(value));
            return;
        }
        if (key.equals("COLOR")) l.backColorRead = true;
        super.importLine(key, value, flavour);
        if (key.equals("STYLE")) l.style.setType(toInt(value));
        else if (key.equals("SWIDTH")) l.style.setWidth((float) toDouble(value));
    }

    /** Draws the line across the middle of the box. */
    public void print(Graphics g, double x, double y, String value) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(x, y);
        if (lineDirection == 1) {
            g2.rotate(Math.PI / 2);
            g2.translate(0, -pixelWidth);
        }
        int len = lineDirection == 1 ? pixelHeight : pixelWidth;
        int mid = (lineDirection == 1 ? pixelWidth : pixelHeight) / 2;
        float w = Math.max(1f, style.getWidth() * resolution * (float) RReport.CM_PER_INCH / 72f);
        g2.setColor(style.getColor() == null ? color : style.getColor());
        if (style.getType() == RLineStyle.DOUBLE) {
            g2.setStroke(stroke(RLineStyle.NORMAL, Math.max(1f, w / 3)));
            g2.drawLine(0, (int) (mid - w / 2), len, (int) (mid - w / 2));
            g2.drawLine(0, (int) (mid + w / 2), len, (int) (mid + w / 2));
        } else {
            g2.setStroke(stroke(style.getType(), w));
            g2.drawLine(0, mid, len, mid);
        }
        g2.dispose();
        super.print(g, x, y, value);
    }
}
