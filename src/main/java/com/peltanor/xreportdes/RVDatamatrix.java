/*
 * Panel for datamatrix barcodes. Its settings are kept as strings in the inherited barcode
 * property table under upper-case keys. Encoding and format are shown as indexes into fixed
 * arrays, while the stored value is the array entry itself. The base64 flag is the inherited
 * binaryBase64 field.
 */
package com.peltanor.xreportdes;

/**
 * Panel to manage the user interface of the datamatrix barcodes
 */
public class RVDatamatrix extends RVBarcoding {

	private String[] encodings = { "ASCII", "C40", "TEXT", "BASE256", "AUTO" };

	/**
	 * Entries are stored by name, so the index a list shows depends only on this array's order.
	 */
	private String[] formats = { "C10X10", "C12X12", "C14X14", "C16X16", "C18X18", "C20X20", "C22X22", "C24X24",

			"C26X26", "C32X32", "C36X36", "C40X40", "C44X44", "C48X48", "C52X52", "C64X64", "C72X72", "C80X80", "C96X96", "C104X104", "C88X88", "C120X120", "C132X132", "C144X144", "C8X18", "C8X32", "C12X26",
			"C12X36", "C16X36", "C16X48" };

	public RVDatamatrix() {
		super();
		super.setBarcodeType("Datamatrix");
		// Defaults are the first format, AUTO encoding, margin 0 and module size 3.
		barcode.bcProperties.setProperty("format".toUpperCase(), formats[0]);

		barcode.bcProperties.setProperty("encoding".toUpperCase(), "AUTO");
		barcode.bcProperties.setProperty("margin".toUpperCase(), "0");
		barcode.bcProperties.setProperty("moduleSize".toUpperCase(), "3");
	}

	/**
	 * Datamatrix specific properties
	 */
	public boolean getPropBinary_base64() {
		return binaryBase64;
	}

	public void setPropBinary_base64(boolean b) {
		binaryBase64 = b;
	}

	public int getPropModule_size() {
		// A stored value that is not a number, such as "abc", makes this return 3.
		try {
			return Integer.parseInt(barcode.bcProperties.getProperty("moduleSize".toUpperCase(), "3"));
		} catch (Exception e) {
			return 3;
		}
	}

	public void setPropModule_size(int m) {
		barcode.bcProperties.setProperty("moduleSize".toUpperCase(), m + "");
	}

	public void setPropMargin(int m) {
		barcode.bcProperties.setProperty("margin".toUpperCase(), m + "");
	}

	public int getPropMargin() {
		try {
			return Integer.parseInt(barcode.bcProperties.getProperty("margin".toUpperCase(), "0"));
		} catch (Exception e) {
			return 0;
		}
	}

	public String[] getListEncoding() {
		return encodings;
	}

	/**
	 * An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
	 */
	public void setPropEncoding(int m) {
		barcode.bcProperties.setProperty("encoding".toUpperCase(), encodings[m]);
	}

	public int getPropEncoding() {
		// The comparison ignores case, so "auto" gives 4; an unlisted encoding gives -1.
		String type = barcode.bcProperties.getProperty("encoding".toUpperCase(), encodings[4]);

		for (int i = 0; i < encodings.length; i++)
			if (encodings[i].equalsIgnoreCase(type))
				return i;

		return -1;
	}

	public String[] getListFormat() {
		return formats;
	}

	public void setPropFormat(int m) {
		barcode.bcProperties.setProperty("format".toUpperCase(), formats[m]);
	}

	public int getPropFormat() {
		// Matching ignores case, e.g. a stored "c8x18" returns 24.
		String type = barcode.bcProperties.getProperty("format".toUpperCase(), formats[0]);

		for (int i = 0; i < formats.length; i++)
			if (formats[i].equalsIgnoreCase(type))
				return i;

		return -1;
	}
}
