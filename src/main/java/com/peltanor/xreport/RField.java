/*
 * Holds a text field's font, colour, format, rotation, layout flags, form-input flags and subtotal
 * settings, read by importLine from report file lines, and print draws the value with these
 * settings. A FORMAT line fills both the number and the date format, and a ROTATE value goes
 * through degrees so that the designer's index and a degree value both end up in degrees.
 */
package com.peltanor.xreport;

import com.peltanor.xreport.fonts.J4LFont;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A text field: a constant text or a value taken from the XML data, possibly an input field of a
 * PDF form.
 */
public class RField extends RObject {

    /**
     * Values of subTotalType; a SUBTTYPE line stores its integer without checking it against
     * these, and a field without that line sums.
     */
    public static final int SUBTOTAL_TYPE_SUM = 0;
    public static final int SUBTOTAL_TYPE_CURRENT = 1;
    public static final int SUBTOTAL_TYPE_CONSTANT = 2;

    public Color fontColor = Color.black;
    public J4LFont fontType = defaultFont();
    public int align = ALIGN_LEFT;
    public String format = "";
    public String dateFormat = "";
    public boolean expand, compress, multiLine, multielement, preserveLineFeed;
    /** Degrees, counter-clockwise: 0, 90, 180 or 270. */
    public int rotation;
    public int totalFunctionsScope;
    public boolean useForSubtotal;
    public int subTotalType = SUBTOTAL_TYPE_SUM;
    public String subtotalCst1 = "";
    public String subtotalCst2 = "";
    public String subtotalRef = "";
    public boolean isReadOnly, isHidden, isMandatory;
    public int maxLen;
    public String userFOAttributes = "";

    public RField() {
    }

    /**
     * The superclass reads the common keys first; the field's own settings are written to flavour.
     */
    public void importLine(String key, String value, RObject flavour) {
        super.importLine(key, value, flavour);
        RField f = (RField) flavour;
        // A FORMAT line sets format and dateFormat to the same text, so the field holds one
        // pattern used for both.
        if (key.equals("FCOLOR")) f.fontColor = toColor(value);
        else if (key.equals("FONT")) f.fontType = toFont(value);
        else if (key.equals("FORMAT")) f.format = f.dateFormat = value;
        else if (key.equals("VALUE")) f.setdefaultValue(value);
        else if (key.equals("ROTATE")) f.rotation = degrees(toInt(value));
        else if (key.equals("ALIGN")) f.align = toInt(value);
        else if (key.equals("MULTILIN")) f.multiLine = toBoolean(value);
        else if (key.equals("MULTIELE")) f.multielement = toBoolean(value);
        else if (key.equals("KEEPLF")) f.preserveLineFeed = toBoolean(value);
        else if (key.equals("HIDDEN")) f.isHidden = toBoolean(value);
        else if (key.equals("MAXLEN")) f.maxLen = toInt(value);
        else if (key.equals("EXPAND")) f.expand = toBoolean(value);
        else if (key.equals("COMPRESS")) f.compress = toBoolean(value);
        else if (key.equals("USERATTR")) f.userFOAttributes = value;
        else if (key.equals("ISINPUT")) f.isInputField = toBoolean(value);
        else if (key.equals("ISREAD")) f.isReadOnly = toBoolean(value);
        else if (key.equals("ISMANDAT")) f.isMandatory = toBoolean(value);
        else if (key.equals("USESUBT")) f.useForSubtotal = toBoolean(value);
        else if (key.equals("SUBTTYPE")) f.subTotalType = toInt(value);
        else if (key.equals("SUBTREF")) f.subtotalRef = value;
        else if (key.equals("SUBTCST1")) f.subtotalCst1 = value;
        else if (key.equals("SUBTCST2")) f.subtotalCst2 = value;
    }

    /** The designer saves the rotation as its list index 0-3; degrees are accepted too. */
    static int degrees(int r) {
        // Only 1, 2 and 3 are taken as indexes: 2 becomes 180 and 3 becomes 270, while 0, 90 or
        // 270 stay as they are, and any other number passes unchanged.
        return r >= 1 && r <= 3 ? r * 90 : r;
    }

    public void print(Graphics g, double x, double y, String value) {
        // The box size, rotation, multi-line and line-feed settings all go to drawText, which lays
        // out the value.
        drawText(g, x, y, pixelWidth, pixelHeight, value, fontType, fontColor, align, rotation, multiLine, preserveLineFeed);
        super.print(g, 0, 0, value);
    }
}
