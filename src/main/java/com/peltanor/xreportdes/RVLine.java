/*
 * Design-time wrapper for a line: it installs an RLine as the model, paints it at the report's
 * resolution, and shifts the line style's stored type and width to the zero-based values shown in
 * the property editor. export writes colour, style, width and the table-contents flag, and
 * importLine reads that flag back.
 */
package com.peltanor.xreportdes;

import com.peltanor.xreport.RLine;
import com.peltanor.xreport.RLineStyle;
import com.peltanor.xreport.RObject;

import java.awt.Color;
import java.awt.Graphics;
import java.io.OutputStreamWriter;

/**
 * Represents a visual line with attributes.<br>
 * 
 */
public class RVLine extends DesignObjectPanel {
	public RLine line;

	/**
	 * True when the line belongs to the contents of the area's table (XslFoWriter lays the area
	 * out as a table then); kept for the whole object, not per flavour.
	 */
	private boolean tableContents = false;

	public RVLine( ) {
		line = new RLine( );
		this.line.name = this.robject.name;
		this.robject = line;
		drawBorder = false;
		drawName = false;
	}

	public void export( OutputStreamWriter writer, RObject rObject ) {
		super.export( writer, line );
		try {

			this.updateCM( );

			writer.write( "COLOR   ="
									+ colorToString( this.getPropColor( ) )
									+ ( char ) ( 13 ) + ( char ) ( 10 ) );
			writer.write( "STYLE   ="
					+ line.style.getType( ) + ( char ) ( 13 ) + ( char ) ( 10 ) );
			writer.write( "SWIDTH  ="
					+ line.style.getWidth( ) + ( char ) ( 13 ) + ( char ) ( 10 ) );
			writer.write( "TABLECNT=" + ( tableContents ? "1" : "0" ) + ( char ) ( 13 ) + ( char ) ( 10 ) );

		} catch ( Exception e ) {
			System.out.println( "Error: " + e.getMessage( ) );
			// After logging, the failure is rethrown wrapped in a RuntimeException, so the
			// exception reaches the caller.
			throw new RuntimeException( e.getMessage( ), e );
		}
	}

	protected void cloneFields( DesignObjectPanel cloned ) {
		super.cloneFields( cloned );
		RVLine copy = ( RVLine ) cloned;
		// A new RLineStyle is built so the copy does not share the style object with the original,
		// and later style edits on one leave the other unchanged.
		copy.line.style = new RLineStyle( line.style
				.getWidth( ), line.style.getColor( ), line.style
				.getType( ) );
		copy.line.color = line.color;
		copy.line.lineDirection = line.lineDirection;
		copy.tableContents = tableContents;
	}

	public void paint( Graphics g ) {
		this.updateCM( );

		line.convertToPixels( this.area.report.getResolution( ) );
		super.paint( g );
		line.print( g, 0, 0, null );

	}

	public Color getPropColor( ) {

		return line.style.getColor( );
	}

	public void setPropColor( Color c ) {
		line.style.setColor( c );
		line.color = c;

	}

	public int getPropStyle( ) {
		// Stored types start at 1 and the property starts at 0, so a stored 2 reads as 1, the
		// "DASHED" entry in getListStyle.
		return line.style.getType( ) - 1;
	}

	public void setPropStyle( int s ) {
		line.style.setType( s + 1 );

	}

	public String[] getListStyle( ) {
		String temp[] = { "SOLID", "DASHED", "DOTS", "DOUBLE", "GROOVE",
				"RIDGE", "INSET", "OUTSET" };
		return temp;
	}

	public String[] getListLine_Width( ) {
		String temp[] = { "1pt", "2pt", "3pt" };
		return temp;
	}

	public double getPropLine_Width( ) {

		// The property is the width minus one: a width of 2.0 reads as 1.0, the "2pt" entry, and
		// setPropLine_Width(2) stores 3.0.
		return line.style.getWidth( ) - 1.0;
	}

	public void setPropLine_Width( double s ) {

		line.style.setWidth( ( float ) s + 1 );
	}

	public boolean getPropTable_Contents( ) {
		return tableContents;
	}

	public void setPropTable_Contents( boolean b ) {
		tableContents = b;
	}

	public void importLine( String property, String value, RObject flavour ) {
		super.importLine( property, value, flavour );
		// Any value other than "1" clears the flag, which matches the 1 or 0 that export writes.
		if ( property.compareTo( "TABLECNT" ) == 0 )
			tableContents = value.equals( "1" );
	}
}
