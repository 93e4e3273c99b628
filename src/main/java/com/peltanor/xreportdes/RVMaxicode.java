/*
 * Design-time Maxicode barcode: the constructor seeds a sample code and mode 3, and the Mode
 * property reads and writes the MODE barcode property.
 */
package com.peltanor.xreportdes;

public class RVMaxicode extends RVBarcoding {
	public RVMaxicode( ) {
		super.setBarcodeType( "Maxicode" );

		super.setBCProperty( "code", "[)>" + '\u001e' + "01" + '\u001d'
				+ "01336260000" + '\u001d' + "840" + '\u001d' + "002"
				+ '\u001d' + "1Z14547400" + '\u001d' + "UPSN"
				+ '\u001d' + "230E1W" + '\u001d' + "199" + '\u001d'
				+ '\u001d' + "1/1" + '\u001d'
				+ '\u001d' + "F" + '\u001d' + "Road123" + '\u001d'
				+ "TAMPA" + '\u001d' + "FL" + '\u001e' );
		// Keys are stored upper-cased, so this sets MODE.
		barcode.bcProperties.setProperty( "mode".toUpperCase( ), "3" );
	}

	public boolean getPropBinary_base64( ) {
		return binaryBase64;
	}

	public void setPropBinary_base64( boolean b ) {
		binaryBase64 = b;
	}

	public int getPropMode( ) {
		try {
			// Falls back to 2 when MODE is unset or is not a number.
			return Integer.parseInt( barcode.bcProperties.getProperty( "mode"
					.toUpperCase( ), "2" ) );
		} catch ( Exception e ) {
			return 2;
		}
	}

	public void setPropMode( int m ) {
		barcode.bcProperties.setProperty( "mode".toUpperCase( ), "" + m );
	}
}
