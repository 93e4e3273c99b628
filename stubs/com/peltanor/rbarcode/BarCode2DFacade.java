/*
 * STAND-IN: the maker's separate PDF417 barcode engine, a product of its own that can't be had.
 * This plain class only lets BarcodeGeneratorFactory load an engine of this type by name; it
 * draws no barcode (IBarcodeGenerator declares no members).
 */
package com.peltanor.rbarcode;

import com.peltanor.rbarcode.common.IBarcodeGenerator;

public class BarCode2DFacade implements IBarcodeGenerator {
}
