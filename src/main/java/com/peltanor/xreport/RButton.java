/*
 * Holds a form button's action, submit URL, caption, submit format and font as read by importLine,
 * and print draws a raised preview of the button with its caption centred.
 */
package com.peltanor.xreport;

import com.peltanor.xreport.fonts.J4LFont;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A push button of a PDF form: it submits the form to a URL in a format, or resets it.
 */
public class RButton extends RObject {

    /**
     * importLine stores the BTNACT and BTNFOR values as they come, without checking them against
     * these constants.
     */
    public static final String ACTION_SUBMIT = "SUBMIT";
    public static final String ACTION_RESET = "RESET";
    public static final String FORMAT_HTML = "HTML";
    public static final String FORMAT_XML = "XML";
    public static final String FORMAT_PDF = "PDF";

    public String action = ACTION_SUBMIT;
    public String submitUrl = "";
    public String caption = "Submit";
    public String submitFormat = FORMAT_HTML;
    public Color fontColor = Color.black;
    public J4LFont fontType = defaultFont();

    public RButton() {
    }

    /**
     * Common keys are handled by the superclass first; the button's own settings go to flavour,
     * not to this object.
     */
    public void importLine(String key, String value, RObject flavour) {
        super.importLine(key, value, flavour);
        RButton b = (RButton) flavour;
        if (key.equals("BTNACT")) b.action = value;
        else if (key.equals("BTNURL")) b.submitUrl = value;
        else if (key.equals("BTNCAP")) b.caption = value;
        else if (key.equals("BTNFOR")) b.submitFormat = value;
        else if (key.equals("FCOLOR")) b.fontColor = toColor(value);
        else if (key.equals("FONT")) b.fontType = toFont(value);
    }

    /** Draws a raised button with the caption centred. */
    public void print(Graphics g, double x, double y) {
        g.setColor(getBackColor());
        // One pixel less in each direction keeps the right and bottom edges inside the pixelWidth
        // by pixelHeight box.
        g.fill3DRect((int) x, (int) y, pixelWidth - 1, pixelHeight - 1, true);
        int textHeight = g.getFontMetrics(fontType).getHeight();
        // Centres the caption vertically with integer division: a box 30 pixels high and text 14
        // high start the text at y + 8.
        drawText(g, x, y + (pixelHeight - textHeight) / 2, pixelWidth, pixelHeight, caption, fontType, fontColor,
                ALIGN_CENTER, 0, false, false);
        super.print(g, x, y, null);
    }
}
