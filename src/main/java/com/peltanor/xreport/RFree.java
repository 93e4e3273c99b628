package com.peltanor.xreport;

import com.peltanor.xreport.fonts.J4LFont;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Free XSL-FO code inserted into the generated stylesheet at location.
 */
public class RFree extends RObject {

    public Color fontColor = Color.black;
    public J4LFont fontType = defaultFont();
    /** Index into CELL, CELL ATTRIBUTES, ROW ATTRIBUTES, TABLE ATTRIB, TABLE BEFORE, TABLE AFTER. */
    public int location;

    public RFree() {
    }

    public void importLine(String key, String value, RObject flavour) {
        super.importLine(key, value, flavour);
        RFree f = (RFree) flavour;
        if (key.equals("FCOLOR")) f.fontColor = toColor(value);
        else if (key.equals("FONT")) f.fontType = toFont(value);
        else if (key.equals("VALUE")) f.setdefaultValue(decodeLine(value));
        else if (key.equals("LOCATION")) f.location = toInt(value);
    }

    /**
     * Reverses the designer's one-line form of the code: "\n" is a line feed, "\r" a carriage
     * return and "\\" a backslash.
     */
    public static String decodeLine(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public void print(Graphics g, double x, double y, String value) {
        drawText(g, x + 2, y + 1, pixelWidth - 4, pixelHeight, value, fontType, fontColor, ALIGN_LEFT, 0, true, true);
        super.print(g, 0, 0, value);
    }
}
