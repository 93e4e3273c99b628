package com.peltanor.rbarcode.common;

/**
 * A symbology engine, as created by BarcodeGeneratorFactory.
 */
public interface IBarcodeGenerator {
}
