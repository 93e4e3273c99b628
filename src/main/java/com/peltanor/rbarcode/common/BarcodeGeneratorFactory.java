package com.peltanor.rbarcode.common;

/**
 * Instantiates symbology engines by class name. Types other than the known
 * two-dimensional ones fall back to the linear barcode engine; if the engine
 * class cannot be loaded or instantiated, null is returned.
 */
public class BarcodeGeneratorFactory {

    public static IBarcodeGenerator getGenerator(String type) {
        String classname = "com.peltanor.rbarcode.BarCodeFacade";

        // A null type throws NullPointerException here, before the try, rather than returning
        // null.
        if (type.equalsIgnoreCase("pdf417")) {
            classname = "com.peltanor.rbarcode.BarCode2DFacade";
        }
        if (type.equalsIgnoreCase("datamatrix")) {
            classname = "com.peltanor.rdatamatrix.RDataMatrixFacade";
        }
        if (type.equalsIgnoreCase("qrcode")) {
            classname = "com.peltanor.qrcode.QRCodeFacade";
        }
        if (type.equalsIgnoreCase("maxicode")) {
            classname = "com.peltanor.rmaxicode.RMaxiCodeFacade";
        }
        if (type.equalsIgnoreCase("aztec")) {
            classname = "com.peltanor.raztec.AztecCodeFacade";
        }

        try {
            // Loaded via the context class loader; load failures and a class not implementing
            // IBarcodeGenerator are caught below and yield null.
            Class cl = Thread.currentThread().getContextClassLoader().loadClass(classname);
            return (IBarcodeGenerator) cl.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
