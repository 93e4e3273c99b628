/*
 * Holds a combo box's font, alignment, key/value list, input and mandatory flags and extra FO
 * attributes, read from report file lines by importLine. print draws a preview: a drop-down button
 * at the right and the value text in the space left of it.
 */
package com.peltanor.xreport;

import com.peltanor.xreport.fonts.J4LFont;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A combo box of a PDF form. The list holds the keys and the values shown; the default value is
 * a key.
 */
public class RCombo extends RObject {

    public Color fontColor = Color.black;
    public J4LFont fontType = defaultFont();
    public int align = ALIGN_LEFT;
    public KeyValueList list = new KeyValueList();
    public boolean isMandatory;
    public String userFOAttributes = "";

    public RCombo() {
    }

    /**
     * Gives this object its own list of pairs, so adding pairs to its list leaves the object it
     * was copied from unchanged.
     */
    protected void copyMembers() {
        list = list.cloneList();
    }

    public void importLine(String key, String value, RObject flavour) {
        super.importLine(key, value, flavour);
        RCombo c = (RCombo) flavour;
        // A LIST line replaces the whole list by parsing the escaped text form, for example
        // "a=A|b=B" gives two pairs.
        if (key.equals("FCOLOR")) c.fontColor = toColor(value);
        else if (key.equals("FONT")) c.fontType = toFont(value);
        else if (key.equals("ALIGN")) c.align = toInt(value);
        else if (key.equals("LIST")) c.list = KeyValueList.fromString(value);
        else if (key.equals("VALUE")) c.setdefaultValue(value);
        else if (key.equals("ISINPUT")) c.isInputField = toBoolean(value);
        else if (key.equals("ISMANDAT")) c.isMandatory = toBoolean(value);
        else if (key.equals("USERATTR")) c.userFOAttributes = value;
    }

    /** Draws the text with a drop-down button at the right. */
    public void print(Graphics g, double x, double y, String value) {
        // The button is square up to 16 pixels wide; in a box 12 pixels high it is 12 wide.
        int bw = Math.min(16, pixelHeight);
        int bx = (int) x + pixelWidth - bw - 1;
        int by = (int) y + 2;
        g.setColor(Color.lightGray);
        g.fill3DRect(bx, by, bw, pixelHeight - 3, true);
        g.setColor(Color.black);
        int cx = bx + bw / 2, cy = by + (pixelHeight - 3) / 2;
        // A downward triangle 8 pixels wide and 5 high, centred on the button.
        g.fillPolygon(new int[] {cx - 4, cx + 4, cx}, new int[] {cy - 2, cy - 2, cy + 3}, 3);
        // The text starts 2 pixels in and stops 4 pixels short of the button, so it never runs
        // under it.
        drawText(g, x + 2, y, pixelWidth - bw - 4, pixelHeight, value, fontType, fontColor, align, 0, false, false);
        super.print(g, x, y, value);
    }
}
