package com.peltanor.xreport;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Properties;

/**
 * A barcode. The symbols are drawn by the maker's barcode products, which are not part of this
 * engine; the designer preview is a frame naming the symbology.
 */
public class RBarcoding extends RObject {

    /** Barcode settings under upper-case keys (X, N, TYPE, BARHEIGHT, ...). */
    public Properties bcProperties = new Properties();
    public boolean scale;
    private String barcodeType = "Barcode1d";

    public RBarcoding() {
    }

    /** "Barcode1d", "PDF417", "QRCode", "Datamatrix", "Maxicode" or "Aztec". */
    public void setBarcodeType(String type) {
        barcodeType = type;
    }

    protected void copyMembers() {
        Properties p = new Properties();
        for (Enumeration e = bcProperties.keys(); e.hasMoreElements();) {
            Object k = e.nextElement();
            p.put(k, bcProperties.get(k));
        }
        bcProperties = p;
    }

    public void importLine(String key, String value, RObject flavour) {
        super.importLine(key, value, flavour);
        RBarcoding b = (RBarcoding) flavour;
        if (key.equals("SCALE")) b.scale = toBoolean(value);
        else if (key.startsWith("BC_")) b.bcProperties.put(key.substring(3), value);
    }

    public void print(Graphics g, double x, double y, String value) {
        g.setColor(Color.darkGray);
        g.drawRect((int) x, (int) y, pixelWidth - 1, pixelHeight - 1);
        String type = bcProperties.getProperty("TYPE");
        String label = barcodeType + (type != null && barcodeType.equalsIgnoreCase("Barcode1d") ? " " + type : "");
        drawText(g, x, y + 2, pixelWidth, pixelHeight, label, new Font("SansSerif", Font.PLAIN, 10), Color.darkGray,
                ALIGN_CENTER, 0, true, false);
        super.print(g, x, y, value);
    }
}
