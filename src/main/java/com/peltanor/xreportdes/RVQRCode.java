/*
 * QR code element. It stores its settings as strings in barcode.bcProperties under upper-cased
 * keys and sets defaults for error level, configuration, encoding and margin. Module size is not
 * set here, so its getter returns 3 until a value is stored. Int getters fall back to their
 * default when a value is missing or does not parse.
 */
package com.peltanor.xreportdes;

public class RVQRCode extends RVBarcoding {
    /**
     * The position in this array is the encoding number; the constructor's AUTO is 1.
     */
    private String encodings[] = {"ALPHA", "AUTO", "KANJI", "BYTE", "NUMERIC"};

    public RVQRCode() {
        super();
        String levels[] = {"H", "M", "L", "Q"};
        super.setBarcodeType("QRCode");
        barcode.bcProperties.setProperty("ecLevel".toUpperCase(), "L");
        barcode.bcProperties.setProperty("configuration".toUpperCase(), "0");
        barcode.bcProperties.setProperty("encoding".toUpperCase(), "AUTO");
        barcode.bcProperties.setProperty("margin".toUpperCase(), "0");

    }


    public boolean getPropBinary_base64() {
        return binaryBase64;
    }

    public void setPropBinary_base64(boolean b) {
        binaryBase64 = b;
    }

    public int getPropModule_size() {
        int r = 3;

        try {
            r = Integer.parseInt(barcode.bcProperties.getProperty("moduleSize".toUpperCase(), "3"));
        } catch (Exception e) {
        }
        ;
        return r;
    }

    public void setPropModule_size(int mz) {
        barcode.bcProperties.setProperty("moduleSize".toUpperCase(), mz + "");
    }

    public void setPropMargin(int mz) {
        barcode.bcProperties.setProperty("margin".toUpperCase(), mz + "");
    }

    public int getPropMargin() {
        int r = 0;
        try {
            r = Integer.parseInt(barcode.bcProperties.getProperty("margin".toUpperCase(), "0"));
        } catch (Exception e) {
        }
        ;
        return r;
    }

    public String[] getListEncoding() {
        return encodings;
    }

    public void setPropEncoding(int e) {
        // e must be 0 to 4; other values throw ArrayIndexOutOfBoundsException.
        barcode.bcProperties.setProperty("encoding".toUpperCase(), encodings[e]);
    }

    public int getPropEncoding() {
        String rst;
        // A missing value counts as ALPHA, an unknown one gives -1, and the match ignores case.
        rst = barcode.bcProperties.getProperty("encoding".toUpperCase(), encodings[0]);

        for (int i = 0; i < encodings.length; i++) {
            if (encodings[i].equalsIgnoreCase(rst)) return i;
        }
        ;
        return -1;
    }

    public String getPropEC_level() {
        String r = "L";

        try {
            r = barcode.bcProperties.getProperty("ecLevel".toUpperCase(), "L");
        } catch (Exception e) {
        }
        ;
        return r;
    }

    public void setPropEC_level(String mz) {
        // Concatenating with "" stores a null argument as the text "null".
        barcode.bcProperties.setProperty("ecLevel".toUpperCase(), mz + "");
    }

    public int getPropConfiguration() {
        int r = 0;

        try {
            r = Integer.parseInt(barcode.bcProperties.getProperty("configuration".toUpperCase(), "0"));
        } catch (Exception e) {
        }
        ;
        return r;
    }

    public void setPropConfiguration(int conf) {
        barcode.bcProperties.setProperty("configuration".toUpperCase(), conf + "");
    }

};
