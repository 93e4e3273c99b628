package com.peltanor.xreport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * A check box of a PDF form; its state is the default value, CHECKED or UNCHECKED.
 */
public class RCheck extends RObject {

    public static final String CHECKED = "Checked";
    public static final String UNCHECKED = "Unchecked";

    public RCheck() {
        setdefaultValue(UNCHECKED);
    }

    public void importLine(String key, String value, RObject flavour) {
        super.importLine(key, value, flavour);
        if (key.equals("VALUE")) flavour.setdefaultValue(value);
    }

    /** True for CHECKED and for the true-like values XML data may hold ("true", "1"). */
    public static boolean isChecked(Object value) {
        if (value == null) return false;
        String v = value.toString().trim();
        return v.equalsIgnoreCase(CHECKED) || v.equalsIgnoreCase("true") || v.equals("1");
    }

    /** Draws the box, with a tick when checked. */
    public void print(Graphics g, double x, double y) {
        int s = Math.max(4, Math.min(pixelWidth, pixelHeight) - 1);
        int x0 = (int) x + (pixelWidth - 1 - s) / 2, y0 = (int) y + (pixelHeight - 1 - s) / 2;
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(Color.black);
        g2.drawRect(x0, y0, s, s);
        if (isChecked(getdefaultValue())) {
            g2.setStroke(new BasicStroke(Math.max(1f, s / 8f)));
            g2.drawLine(x0 + s / 5, y0 + s / 2, x0 + s * 2 / 5, y0 + s * 4 / 5);
            g2.drawLine(x0 + s * 2 / 5, y0 + s * 4 / 5, x0 + s * 4 / 5, y0 + s / 5);
        }
        g2.dispose();
        super.print(g, x, y, null);
    }
}
