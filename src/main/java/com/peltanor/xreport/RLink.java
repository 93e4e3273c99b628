package com.peltanor.xreport;

import com.peltanor.xreport.fonts.J4LFont;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A hyperlink: a label pointing at the URL in the default value.
 */
public class RLink extends RObject {

    public int align = ALIGN_LEFT;
    public Color fontColor = Color.blue;
    public J4LFont fontType = defaultFont();
    /** The text shown for the link; the URL itself when empty. */
    public String label = "";
    public String userFOAttributes = "";

    public RLink() {
    }

    public void importLine(String key, String value, RObject flavour) {
        super.importLine(key, value, flavour);
        if (key.equals("ALIGN")) ((RLink) flavour).align = toInt(value);
        else if (key.equals("VALUE")) flavour.setdefaultValue(value);
        else if (key.equals("FCOLOR")) ((RLink) flavour).fontColor = toColor(value);
        else if (key.equals("FONT")) ((RLink) flavour).fontType = toFont(value);
        else if (key.equals("LABEL")) ((RLink) flavour).label = value;
        else if (key.equals("USERATTR")) ((RLink) flavour).userFOAttributes = value;
    }

    /** Draws the label in its font and colour. */
    public void print(Graphics g, double x, double y, String value) {
        drawText(g, x, y, pixelWidth, pixelHeight, (label != null && label.length() > 0) ? label : value, fontType, fontColor, align, 0, false, false);
        super.print(g, x, y, value);
    }
}
