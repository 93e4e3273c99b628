/*
 * PDF417 barcode element. It keeps every setting as a string in barcode.bcProperties under the
 * upper-cased key. The constructor stores the defaults and turns scaling off. Each int getter
 * parses its stored string and falls back to a hard-coded default when the key is missing or does
 * not parse. Each setter stores the value's decimal text.
 */
package com.peltanor.xreportdes;

public class RVPDF417 extends RVBarcoding {
    /**
     * The position in this array is the encoding number the property getters and setters use, so
     * BINARY is 0.
     */
    private String encodings[] = { "BINARY", "NUMERIC", "TEXT" };

    public RVPDF417() {
        super();
        super.setBarcodeType("PDF417");
        barcode.scale = false;
        barcode.width = 4;
        barcode.height = 2;
        // Keys are upper-cased, so "compaction" is stored as "COMPACTION", and all getters and
        // setters use that same form.
        barcode.bcProperties.setProperty("compaction".toUpperCase(),
                encodings[0]);
        barcode.bcProperties.setProperty("X".toUpperCase(), "1");
        barcode.bcProperties.setProperty("H".toUpperCase(), "4");
        barcode.bcProperties.setProperty("ecLevel".toUpperCase(), "3");
        barcode.bcProperties.setProperty("rows".toUpperCase(), "3");
        barcode.bcProperties.setProperty("maxRows".toUpperCase(), "30");
        barcode.bcProperties.setProperty("cols".toUpperCase(), "10");
    }

    public boolean getPropBinary_base64() {
        return binaryBase64;
    }

    public void setPropBinary_base64(boolean b) {
        binaryBase64 = b;
    }

    public String[] getListEncoding() {
        return encodings;
    }

    public void setPropEncoding(int e) {
        // e must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException and nothing is
        // stored.
        barcode.bcProperties.setProperty("compaction".toUpperCase(),
                encodings[e]);
    }

    public int getPropEncoding() {
        String rst;
        // A missing value counts as BINARY. The match ignores case, so a stored "text" gives 2,
        // and an unknown value gives -1.
        rst = barcode.bcProperties.getProperty("compaction".toUpperCase(),
                encodings[0]);

        for (int i = 0; i < encodings.length; i++) {
            if (encodings[i].equalsIgnoreCase(rst))
                return i;
        }
        return -1;
    }

    public int getPropBarcode_X() {
        int r = 1;

        try {
            // A value that does not parse, such as "abc", leaves r at 1; the other getters work
            // the same way with their own defaults.
            r = Integer.parseInt(barcode.bcProperties.getProperty("X"
                    .toUpperCase(), "1"));
        } catch (Exception e) {
        }
        ;
        return r;
    }

    public int getPropBarcode_H() {
        int r = 4;

        try {
            r = Integer.parseInt(barcode.bcProperties.getProperty("H"
                    .toUpperCase(), "4"));
        } catch (Exception e) {
        }
        ;
        return r;
    }

    public void setPropBarcode_X(int x) {
        barcode.bcProperties.setProperty("X".toUpperCase(), x + "");
    }

    public void setPropBarcode_H(int h) {
        barcode.bcProperties.setProperty("H".toUpperCase(), h + "");
    }

    public int getPropEC_level() {
        int r = 0;

        try {
            // The fallback here is 0, used only when ECLEVEL is missing, since the constructor
            // stores 3.
            r = Integer.parseInt(barcode.bcProperties.getProperty("ecLevel"
                    .toUpperCase(), "0"));
        } catch (Exception e) {
        }
        ;
        return r;
    }

    public void setPropEC_level(int e) {
        barcode.bcProperties.setProperty("ecLevel".toUpperCase(), e + "");
    }

    public int getPropRows() {
        int r = 3;

        try {
            r = Integer.parseInt(barcode.bcProperties.getProperty("rows"
                    .toUpperCase(), "3"));
        } catch (Exception e) {
        }
        ;
        return r;
    }

    public void setPropRows(int rows) {
        barcode.bcProperties.setProperty("rows".toUpperCase(), rows + "");
    }

    public int getPropMax_rows() {
        int r = 30;

        try {
            r = Integer.parseInt(barcode.bcProperties.getProperty("maxRows"
                    .toUpperCase(), "30"));
        } catch (Exception e) {
        }
        ;
        return r;
    }

    public void setPropMax_rows(int max_rows) {
        barcode.bcProperties
                .setProperty("maxRows".toUpperCase(), max_rows + "");
    }

    public int getPropCols() {
        int r = 10;

        try {
            r = Integer.parseInt(barcode.bcProperties.getProperty("cols"
                    .toUpperCase(), "10"));
        } catch (Exception e) {
        }
        ;
        return r;
    }

    public void setPropCols(int cols) {
        barcode.bcProperties.setProperty("cols".toUpperCase(), cols + "");
    }

};
