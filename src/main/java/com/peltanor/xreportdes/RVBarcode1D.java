package com.peltanor.xreportdes;

/**
 * Designer panel for one-dimensional barcodes. Every setting is kept as a string in
 * barcode.bcProperties under an upper-case key, and each getter parses it back.
 */
public class RVBarcode1D extends RVBarcoding {
	/**
	 * String array of barcode types. The index in this array corresponds to
	 * the value returned by getPropType()
	 */
	private String[] barcodeTypes = { "BAR39", "BAR39EXT", "INTERLEAVED25", "CODE11", "CODABAR", "MSI", "UPCA", "IND25", "MAT25", "CODE93", "EAN13", "EAN8", "UPCE", "CODE128", "CODE93EXT", "POSTNET", "EAN128" };

	/**
	 * The index order here matches getPropCode128_Set: 0 is A, 1 is B and 2 is C.
	 */
	private String[] code128Sets = { "A", "B", "C" };

	public RVBarcode1D() {
		super();
		super.setBarcodeType("Barcode1d");
		// This runs after super(), so it replaces the scale=true that the RVBarcoding constructor
		// sets.
		barcode.scale = false;
		// Keys are upper-cased so they match entries written through setBCProperty and entries
		// read back by importLine.
		barcode.bcProperties.setProperty("X".toUpperCase(), "1");
		barcode.bcProperties.setProperty("checksum".toUpperCase(), "true");
		barcode.bcProperties.setProperty("N".toUpperCase(), "2");
		barcode.bcProperties.setProperty("type".toUpperCase(), "CODE128");
		barcode.bcProperties.setProperty("set".toUpperCase(), "A");
		barcode.bcProperties.setProperty("barHeight".toUpperCase(), "20");
		barcode.bcProperties.setProperty("topMargin".toUpperCase(), "25");
		barcode.bcProperties.setProperty("leftMargin".toUpperCase(), "10");
	}

	public int getPropBarcode_X() {
		try {
			// A missing or non-numeric value falls back to the default instead of throwing.
			return Integer.parseInt(barcode.bcProperties.getProperty("X".toUpperCase(), "1"));
		} catch (Exception e) {
			return 1;
		}
	}

	public int getPropBarcode_N() {
		try {
			return Integer.parseInt(barcode.bcProperties.getProperty("N".toUpperCase(), "2"));
		} catch (Exception e) {
			return 2;
		}
	}

	public void setPropBarcode_X(int x) {
		barcode.bcProperties.setProperty("X".toUpperCase(), x + "");
	}

	public void setPropBarcode_N(int x) {
		barcode.bcProperties.setProperty("N".toUpperCase(), x + "");
	}

	public int getPropRotate() {
		try {
			return Integer.parseInt(barcode.bcProperties.getProperty("rotate".toUpperCase(), "0"));
		} catch (Exception e) {
			return 0;
		}
	}

	public void setPropRotate(int rotate) {
		barcode.bcProperties.setProperty("rotate".toUpperCase(), rotate + "");
	}

	/**
	 * use checksum barcode property.
	 */
	public boolean getPropChecksum() {
		try {
			return barcode.bcProperties.getProperty("checksum".toUpperCase(), "TRUE").equalsIgnoreCase("TRUE");
		} catch (Exception e) {
			return true;
		}
	}

	public void setPropChecksum(boolean checksum) {
		String checksumValue = "true";
		if (!checksum)
			checksumValue = "false";

		barcode.bcProperties.setProperty("checksum".toUpperCase(), checksumValue);
	}

	/**
	 * Combo box items of the barcode types supported.
	 */
	public String[] getListType() {
		return barcodeTypes;
	}

	/**
	 * Sets the type of the barcode
	 *
	 * @param x
	 *            int corresponding to the index in the combo box.
	 */
	public void setPropType(int x) {
		// x must be an index from 0 to 16. Any other value throws ArrayIndexOutOfBoundsException
		// and leaves the stored type unchanged.
		barcode.bcProperties.setProperty("type".toUpperCase(), barcodeTypes[x]);
	}

	/**
	 * Gets the type of the barcode
	 *
	 * @return int corresponding to the index in the combo box, or -1 if unknown.
	 */
	public int getPropType() {
		String type = barcode.bcProperties.getProperty("type".toUpperCase(), "CODE128");

		// The match ignores case, so a type read from a file as "code128" still maps to index 13.
		for (int i = 0; i < barcodeTypes.length; i++)
			if (barcodeTypes[i].equalsIgnoreCase(type))
				return i;

		// -1 means the stored type is not in barcodeTypes.
		return -1;
	}

	/**
	 * Sets the left margin
	 */
	public void setPropLeft_Margin(int leftMargin) {
		barcode.bcProperties.setProperty("leftMargin".toUpperCase(), leftMargin + "");
	}

	public int getPropLeft_Margin() {
		try {
			// The fallback 0 applies only when the key is absent. The constructor stores 10.
			return Integer.parseInt(barcode.bcProperties.getProperty("leftMargin".toUpperCase(), "0"));
		} catch (Exception e) {
			return 0;
		}

	}

	/**
	 * Sets the top margin
	 */
	public void setPropTop_Margin(int top_Margin) {
		barcode.bcProperties.setProperty("topMargin".toUpperCase(), top_Margin + "");
	}

	public int getPropTop_Margin() {
		try {
			return Integer.parseInt(barcode.bcProperties.getProperty("topMargin".toUpperCase(), "0"));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Bar height
	 */
	public int getPropBar_Height() {
		try {
			return Integer.parseInt(barcode.bcProperties.getProperty("barHeight".toUpperCase(), "20"));
		} catch (Exception e) {
			return 20;
		}
	}

	/**
	 * Sets the bar height
	 *
	 * @param barHeight
	 *            int
	 */
	public void setPropBar_Height(int barHeight) {
		barcode.bcProperties.setProperty("barHeight".toUpperCase(), barHeight + "");
	}

	/**
	 * List of potential sets for Code128
	 *
	 * @return String[]
	 */

	public String[] getListCode128_Set() {
		return code128Sets;
	}

	public int getPropCode128_Set() {
		String set = barcode.bcProperties.getProperty("set".toUpperCase(), "A");
		// The comparison is case-sensitive. Any value other than "B" or "C", including "b", reads
		// as set A (0).
		if (set.equals("B"))
			return 1;
		if (set.equals("C"))
			return 2;

		return 0;
	}

	public void setPropCode128_Set(int set) {
		// set must be 0, 1 or 2.
		barcode.bcProperties.setProperty("set".toUpperCase(), code128Sets[set]);
	}
}
