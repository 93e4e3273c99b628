/*
 * Checks that BarcodeGeneratorFactory.getGenerator returns the expected facade class for each of
 * six barcode type names, comparing fully qualified class names.
 */
package com.peltanor.rbarcode.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BarcodeGeneratorFactoryTest
{
	@Test
	public void givesTheEngineOfEachType()
	{
		// The type names are passed exactly as listed, with "PDF417" in capitals and the others in
		// lowercase.
		String[][] engines = { { "code128", "com.peltanor.rbarcode.BarCodeFacade" }, { "PDF417", "com.peltanor.rbarcode.BarCode2DFacade" },
				{ "datamatrix", "com.peltanor.rdatamatrix.RDataMatrixFacade" }, { "qrcode", "com.peltanor.qrcode.QRCodeFacade" },
				{ "maxicode", "com.peltanor.rmaxicode.RMaxiCodeFacade" }, { "aztec", "com.peltanor.raztec.AztecCodeFacade" } };
		for (int i = 0; i < engines.length; i++)
			assertEquals(engines[i][1], BarcodeGeneratorFactory.getGenerator(engines[i][0]).getClass().getName());
	}
}
