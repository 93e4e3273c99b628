package com.peltanor.xreport;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A hyperlink: a label pointing at the URL in the default value.
 */
public class RLink extends RObject {

    public int align = ALIGN_LEFT;

    public RLink() {
    }

    public void importLine(String key, String value, RObject flavour) {
        super.importLine(key, value, flavour);
        if (key.equals("ALIGN")) ((RLink) flavour).align = toInt(value);
        else if (key.equals("VALUE")) flavour.setdefaultValue(value);
    }

    /** Draws the label in blue. */
    public void print(Graphics g, double x, double y, String value) {
        drawText(g, x, y, pixelWidth, pixelHeight, value, defaultFont(), Color.blue, align, 0, false, false);
        super.print(g, x, y, value);
    }
}
