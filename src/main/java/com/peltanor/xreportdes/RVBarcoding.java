package com.peltanor.xreportdes;

import com.peltanor.xreport.RBarcoding;
import com.peltanor.xreport.RObject;

import java.io.OutputStreamWriter;
import java.util.Enumeration;

/**
 * Base panel for barcode elements. Its RBarcoding replaces the inherited robject, and subclasses
 * configure it through bcProperties.
 */
public class RVBarcoding extends DesignObjectPanel {
	RBarcoding barcode;
	public boolean binaryBase64 = false;

	public RVBarcoding() {
		barcode = new RBarcoding();
		// The name is taken from the inherited robject before that object is replaced by barcode
		// below.
		barcode.name = robject.name;
		barcode.width = 2;
		barcode.height = 2;
		barcode.scale = true;
		selectedColor = java.awt.Color.blue;
		robject = barcode;
		drawBorder = false;
		drawName = false;
		DBAware = true;

	}

	public boolean getPropProcess_Tilde() {
		return barcode.bcProperties.getProperty("processTilde".toUpperCase(), "false").equalsIgnoreCase("true");
	}

	public void setPropProcess_Tilde(boolean b) {
		String value = "false";
		if (b)
			value = "true";

		barcode.bcProperties.setProperty("processTilde".toUpperCase(), value);
	}

	public void setBarcodeType(String bc) {
		barcode.setBarcodeType(bc);
	}

	public void setBCProperty(String name, String value) {
		// Upper-casing the key makes "barHeight" and "BARHEIGHT" address the same entry.
		barcode.bcProperties.put(name.toUpperCase(), value);
	}

	public String getBCProperty(String prop) {
		// keys are stored in upper case by setBCProperty
		return (String) barcode.bcProperties.get(prop.toUpperCase());
	}

	public java.util.Properties getBCProperties() {
		return barcode.bcProperties;
	}

	/**
	 * paint
	 */
	public void paint(java.awt.Graphics g) {
		// Positions are refreshed and converted to pixels at the designer resolution before
		// drawing. The barcode is drawn at the panel origin, and super.paint draws over it.
		updateCM();
		barcode.convertToPixels(area.report.getResolution());
		barcode.print(g, (double) 0, (double) 0, null);
		super.paint(g);
	}

	/**
	 * Dumps the barcode general properties and the barcode properties in the form of BC_property_name=value
	 */

	public void export(OutputStreamWriter writer, RObject obj) {
		super.export(writer, barcode);
		try {
			updateCM();
			// Each property is written as "BC_<KEY>=<value>" followed by CRLF. The order follows
			// the Properties enumeration. importLine strips the "BC_" prefix on reading.
			for (Enumeration e = barcode.bcProperties.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				writer.write("BC_" + key + "=" + barcode.bcProperties.getProperty(key) + '\r' + '\n');
			}
			// SCALE and BASE64 are written as 1 or 0, and importLine reads them back by comparing
			// with "1".
			if (getPropScale_to_fit()) {
				writer.write("SCALE=1" + '\r' + '\n');
			}

			else
				writer.write("SCALE=0" + '\r' + '\n');

			if (binaryBase64) {
				writer.write("BASE64=1" + '\r' + '\n');
			}

			else
				writer.write("BASE64=0" + '\r' + '\n');
		} catch (Exception e) {
			// After a write error, the remaining lines are skipped and the error is passed on.
			System.out.println("Error: " + e.getMessage());
			throw new RuntimeException(e.getMessage(), e);
		}

	}

	/**
	 * Clones all the fields of the barcodes, barcode properties and the barcode generic properties
	 *
	 * @param target
	 */
	protected void cloneFields(DesignObjectPanel target) {
		super.cloneFields(target);
		RVBarcoding rvc = (RVBarcoding) target;
		rvc.barcode.scale = barcode.scale;
		rvc.binaryBase64 = binaryBase64;
		// Entries are added into the target's existing table. Keys that exist only in the target
		// stay there.
		for (Enumeration e = barcode.bcProperties.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			rvc.barcode.bcProperties.put(key, barcode.bcProperties.getProperty(key));
		}
	}

	/**
	 * Scale to fit property.
	 */
	public boolean getPropScale_to_fit() {
		return barcode.scale;
	}

	public void setPropScale_to_fit(boolean scale) {
		barcode.scale = scale;
	}

	/**
	 * Adds the BC_property name=value read from the imported file
	 *
	 * @param name
	 * @param value
	 */
	public void importLine(String name, String value, RObject object) {
		super.importLine(name, value, object);
		if (name.equalsIgnoreCase("BASE64"))
			binaryBase64 = value.equalsIgnoreCase("1");

		if (name.equalsIgnoreCase("SCALE"))
			((RBarcoding) object).scale = value.equalsIgnoreCase("1");

		// The prefix check is case-sensitive. The key is stored exactly as it appears after "BC_".
		if (name.startsWith("BC_"))
			((RBarcoding) object).bcProperties.put(name.substring(3), value);
	}

}
