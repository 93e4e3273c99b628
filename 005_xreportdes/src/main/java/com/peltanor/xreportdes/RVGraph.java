/*
 * Design-time wrapper for a chart: it installs an RGraph as the model, paints it through the
 * model's print at the designer's resolution, and exports the data file, chart size, scale flag
 * and the parameter/XPath pairs as KEY=value lines ending in CR LF. The model caches its chart in
 * graph.chart. The rebuild flag and a change of data file clear that cache, so the chart is built
 * again on the next paint.
 */
package com.peltanor.xreportdes;

import com.peltanor.xreport.RGraph;
import com.peltanor.xreport.RObject;

import java.awt.Graphics;
import java.io.File;
import java.io.OutputStreamWriter;

public class RVGraph extends RVObject {
	// File handle for dataFile attribute
	private File dataFileHandle = null;
	// Force chart to be rebuilt
	private boolean rebuild = true;

	private RGraph graph;

	/**
	 * The name comes from the model the superclass created and is copied to the new RGraph before
	 * it replaces robject.
	 */
	public RVGraph( ) {
		graph = new RGraph( );
		this.graph.name = this.robject.name;
		this.graph.width = 5;
		this.graph.height = 5;
		this.robject = graph;
		drawBorder = false;
		drawName = false;
	}

	public void paint( Graphics g ) {
		// Clearing graph.chart before print, and then resetting the flag, makes a requested
		// rebuild happen on exactly one paint.
		if ( this.rebuild ) {
			graph.chart = null;
		}
		this.rebuild = false;
		this.updateCM( );
		// designTime is true only while print runs here and is set back to false afterwards.
		graph.designTime = true;
		graph.convertToPixels( this.area.designer.getResolution( ) );
		graph.print( g, 0, 0, null );
		super.paint( g );
		graph.designTime = false;
	}

	public void export( OutputStreamWriter writer, RObject rObject ) {
		// The rObject argument is ignored and this object's own graph is exported. super.export
		// runs outside the try, so its exceptions reach the caller; later exceptions are printed
		// and end the export, leaving the lines already written.
		super.export( writer, graph );
		try {
			this.updateCM( );
			writer.write( "DATAFILE=" + graph.dataFile
					+ ( char ) ( 13 ) + ( char ) ( 10 ) );
			writer.write( "CHART_W ="
									+ this.getPropChart_Width( ) + ( char ) ( 13 ) + ( char ) ( 10 ) );
			writer.write( "CHART_H ="
									+ this.getPropChart_Height( ) + ( char ) ( 13 )
									+ ( char ) ( 10 ) );
			if ( graph.scale ) {
				writer.write( "SCALE   =1" + ( char ) ( 13 ) + ( char ) ( 10 ) );
			} else {
				writer.write( "SCALE   =0" + ( char ) ( 13 ) + ( char ) ( 10 ) );
			}
			for ( int i = 0; i < graph.paramsXPaths.length; i++ ) {
				if ( graph.paramsXPaths[i][0] != null ) {
					// Keys are cut to eight characters: for i = 3, "PARAM3    " becomes "PARAM3
					// ". Null entries are skipped, so an unset slot writes no line.
					writer.write( ( "PARAM" + i + "    " ).substring( 0, 8 ) + "="
							+ graph.paramsXPaths[i][0] + ( char ) ( 13 ) + ( char ) ( 10 ) );
				}
				if ( graph.paramsXPaths[i][1] != null ) {
					writer.write( ( "VALUE" + i + "    " ).substring( 0, 8 ) + "="
							+ graph.paramsXPaths[i][1] + ( char ) ( 13 ) + ( char ) ( 10 ) );
				}
			}
		} catch ( Exception e ) {
			System.out.println( "Error: " + e.getMessage( ) );
			return;
		}
	}

	/**
	 * Copies dataFile and scale onto the clone's graph, on top of the fields copied by
	 * super.cloneFields.
	 */
	protected void cloneFields( RVObject cloned ) {
		super.cloneFields( cloned );
		RVGraph cloneField = ( RVGraph ) cloned;
		cloneField.graph.dataFile = this.graph.dataFile;
		cloneField.graph.scale = this.graph.scale;
	}

	public File getPropData_File( ) {

		if ( this.dataFileHandle == null ) {
			dataFileHandle = new File( graph.dataFile );
		}
		return this.dataFileHandle;
	}

	public void setPropData_File( File f ) {
		String path = f.getPath( );
		// A different path drops the cached chart so it is built from the new file; setting the
		// same path keeps the cached chart.
		if ( graph.dataFile.compareTo( path ) != 0 ) {
			graph.chart = null;
		}
		graph.dataFile = path;
		this.dataFileHandle = f;
	}

	public boolean getPropRebuild( ) {
		return this.rebuild;
	}

	public void setPropRebuild( boolean r ) {
		this.rebuild = r;
	}

	/**
	 * Property n maps to row n - 1 of paramsXPaths, with column 0 for the parameter and column 1
	 * for the XPath. export names them with the zero-based row, so 1_Parameter is written as
	 * PARAM0 and 1_XPath as VALUE0.
	 */
	public String getProp1_Parameter( ) {
		return graph.paramsXPaths[0][0];
	}
	
	public String getProp2_Parameter( ) {
		return graph.paramsXPaths[1][0];
	}

	public String getProp3_Parameter( ) {
		return graph.paramsXPaths[2][0];
	}

	public String getProp4_Parameter( ) {
		return graph.paramsXPaths[3][0];
	}

	public String getProp5_Parameter( ) {
		return graph.paramsXPaths[4][0];
	}

	public String getProp6_Parameter( ) {
		return graph.paramsXPaths[5][0];
	}

	public String getProp7_Parameter( ) {
		return graph.paramsXPaths[6][0];
	}

	public String getProp8_Parameter( ) {
		return graph.paramsXPaths[7][0];
	}

	public String getProp9_Parameter( ) {
		return graph.paramsXPaths[8][0];
	}

	public void setProp1_Parameter( String s ) {
		graph.paramsXPaths[0][0] = s;
	}

	public void setProp2_Parameter( String s ) {
		graph.paramsXPaths[1][0] = s;
	}

	public void setProp3_Parameter( String s ) {
		graph.paramsXPaths[2][0] = s;
	}

	public void setProp4_Parameter( String s ) {
		graph.paramsXPaths[3][0] = s;
	}

	public void setProp5_Parameter( String s ) {
		graph.paramsXPaths[4][0] = s;
	}

	public void setProp6_Parameter( String s ) {
		graph.paramsXPaths[5][0] = s;
	}

	public void setProp7_Parameter( String s ) {
		graph.paramsXPaths[6][0] = s;
	}

	public void setProp8_Parameter( String s ) {
		graph.paramsXPaths[7][0] = s;
	}

	public void setProp9_Parameter( String s ) {
		graph.paramsXPaths[8][0] = s;
	}

	public String getProp1_XPath( ) {
		return graph.paramsXPaths[0][1];
	}
	
	public String getProp2_XPath( ) {
		return graph.paramsXPaths[1][1];
	}
	
	public String getProp3_XPath( ) {
		return graph.paramsXPaths[2][1];
	}
	
	public String getProp4_XPath( ) {
		return graph.paramsXPaths[3][1];
	}
	
	public String getProp5_XPath( ) {
		return graph.paramsXPaths[4][1];
	}
	
	public String getProp6_XPath( ) {
		return graph.paramsXPaths[5][1];
	}
	
	public String getProp7_XPath( ) {
		return graph.paramsXPaths[6][1];
	}
	
	public String getProp8_XPath( ) {
		return graph.paramsXPaths[7][1];
	}
	
	public String getProp9_XPath( ) {
		return graph.paramsXPaths[8][1];
	}

	
	public void setProp1_XPath( String s ) {
		graph.paramsXPaths[0][1] = s;
	}

	public void setProp2_XPath( String s ) {
		graph.paramsXPaths[1][1] = s;
	}

	public void setProp3_XPath( String s ) {
		graph.paramsXPaths[2][1] = s;
	}

	public void setProp4_XPath( String s ) {
		graph.paramsXPaths[3][1] = s;
	}

	public void setProp5_XPath( String s ) {
		graph.paramsXPaths[4][1] = s;
	}

	public void setProp6_XPath( String s ) {
		graph.paramsXPaths[5][1] = s;
	}

	public void setProp7_XPath( String s ) {
		graph.paramsXPaths[6][1] = s;
	}

	public void setProp8_XPath( String s ) {
		graph.paramsXPaths[7][1] = s;
	}

	public void setProp9_XPath( String s ) {
		graph.paramsXPaths[8][1] = s;
	}

	/**
	 * Written by export as SCALE 1 or 0.
	 */
	public boolean getPropScale_to_fit( ) {
		return graph.scale;
	}

	public void setPropScale_to_fit( boolean s ) {
		graph.scale = s;
	}
	
	/**
	 * Written by export as CHART_W, and Chart_Height as CHART_H.
	 */
	public int getPropChart_Width( ) {
		return graph.chartWidth;
	}

	public void setPropChart_Width( int r ) {
		graph.chartWidth = r;
	}
	
	public int getPropChart_Height( ) {
		return graph.chartHeight;
	}

	public void setPropChart_Height( int r ) {
		graph.chartHeight = r;
	}
}
