/*
 * Keeps one RGraph both in its own graph field and as the panel's robject, and maps designer
 * properties onto it: a data file, scale-to-fit, chart size and nine parameter/XPath pairs stored
 * in the rows of paramsXPaths. Changing the data file, or setting the rebuild flag, clears the
 * graph's cached chart; a new data file is then imported at once. Export writes the common lines
 * through the superclass, then the graph's settings as CRLF-terminated KEY=value lines.
 */
package com.peltanor.xreportdes;

import com.peltanor.xreport.RGraph;
import com.peltanor.xreport.RObject;

import java.awt.Graphics;
import java.io.File;
import java.io.OutputStreamWriter;

/**
 * This class is responsible for drawing a graph for representation in the design
 * of a report and determining the position and size of the graph. In addition
 * is responsible for providing all operational properties of a graph.
 */
public class RVGraph extends DesignObjectPanel {

	private RGraph graph;

	private File dataFileHandle = null;

	/**
	 * True at start and whenever setPropRebuild(true) is called; paint consumes it, so only the
	 * first paint after it is set clears the chart.
	 */
	private boolean rebuild=true; // Force to rebuild the graph from the parameters

	public RVGraph() {

		super();
		// The same RGraph becomes robject below, so edits through graph and through robject act on
		// one object; the name from the superclass's object is carried over first.
		graph = new RGraph();
		graph.name = robject.name;
		// Starting width and height are 5; paint converts them to pixels at the report's
		// resolution.
		graph.width = 5;
		graph.height = 5;
		robject = graph;
		drawBorder = false;
		drawName = false;
	}

	public void paint(Graphics g) {
		if(rebuild){
			graph.chart=null;
		}
		rebuild=false;
		updateCM();
		// designTime is true only while the graph prints here and is set back to false afterwards.
		graph.designTime = true;
		graph.convertToPixels(area.report.getResolution());
		graph.print(g, 0, 0, null);
		// The superclass paints after the graph, so what it draws lies on top of the chart.
		super.paint(g);
		graph.designTime = false;
	}

	public void export(OutputStreamWriter out, RObject object) {

		// The common lines come from this panel's own graph; this call is outside the try, so its
		// failures are not wrapped.
		super.export(out, graph);

		try {
			updateCM();
			out.write(("DATAFILE=" + graph.dataFile) + '\r' + '\n');
			out.write(("CHART_W =" + getPropChart_Width()) + '\r' + '\n');
			out.write(("CHART_H =" + getPropChart_Height()) + '\r' + '\n');

			if (graph.scale) {
				out.write(("SCALE   =" + 1) + '\r' + '\n');
			} else {
				out.write(("SCALE   =" + 0) + '\r' + '\n');
			}

			for (int i = 0; i < graph.paramsXPaths.length; i++) {
				if (graph.paramsXPaths[i][0] != null) {
					// Key names are padded with spaces and cut to eight characters: row 0 gives
					// PARAM0 plus two spaces, and row 12 gives PARAM12 plus one. A null entry
					// writes no line, so a row can have a VALUE line without a PARAM line.
					String name = ("PARAM" + i + "    ").substring(0, 8);
					out.write((name) + "=" + graph.paramsXPaths[i][0] + '\r'
							+ '\n');
				}
				if (graph.paramsXPaths[i][1] != null) {
					String name = ("VALUE" + i + "    ").substring(0, 8);
					out.write((name) + "=" + graph.paramsXPaths[i][1] + '\r'
							+ '\n');
				}
			}
			// Static parameters are written as SPARAn=key=value, numbered in the map's key
			// iteration order; keys and values must be Strings or the casts throw.
			Object[] keys = graph.getStaticParameters().keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				String key = (String) keys[i];
				String value = (String) graph.getStaticParameters().get(keys[i]);
				String name = ("SPARA" + i + "    ").substring(0, 8);
				out.write((name) + "=" + key + "=" + value + '\r' + '\n');
			}
		} catch (Exception e) {
			// The exception is printed, ends the export and is passed on; lines already written stay.
			System.out.println("Error: "+e.getMessage());
			throw new RuntimeException(e.getMessage(), e);
		}

	}

	/**
	 * Besides the superclass fields, only the data file path and the scale flag are copied onto
	 * the copy's graph.
	 */
	protected void cloneFields(DesignObjectPanel copy) {
		super.cloneFields(copy);
		RVGraph g = (RVGraph) copy;

		g.graph.dataFile = graph.dataFile;
		g.graph.scale = graph.scale;
	}

	public File getPropData_File() {
		// The File is built from the stored path on the first read and then cached;
		// setPropData_File keeps the cache in step.
		if (dataFileHandle == null) {
			dataFileHandle = new File(graph.dataFile);
		}
		return dataFileHandle;
	}

	public void setPropData_File(File file) {
		String name = file.getPath();
		// A different path clears the current chart, and a missing chart is then imported from the
		// file. Setting the same path again re-imports only if no chart exists.
		if(graph.dataFile.compareTo(name)!=0){
			graph.chart=null;
		}
		graph.dataFile = name;
		dataFileHandle = file;
		if(graph.chart==null){
			graph.importDataFromFile();
		}

	}

	public boolean getPropRebuild() {
		return rebuild;
	}

	public void setPropRebuild(boolean x) {
		rebuild=x;
	}

	// --------------------------------------------------------------------------------
	// ---------------- Parameters
	// --------------------------------------------------------------------------------

	public String getProp1_Parameter() {
		// Property n maps to row n-1 of paramsXPaths. Column 0 holds the parameter, exported as
		// PARAM with index n-1, and column 1 holds the XPath, exported as VALUE with the same
		// index.
		return graph.paramsXPaths[0][0];
	}

	public String getProp2_Parameter() {
		return graph.paramsXPaths[1][0];
	}

	public String getProp3_Parameter() {
		return graph.paramsXPaths[2][0];
	}

	public String getProp4_Parameter() {
		return graph.paramsXPaths[3][0];
	}

	public String getProp5_Parameter() {
		return graph.paramsXPaths[4][0];
	}

	public String getProp6_Parameter() {
		return graph.paramsXPaths[5][0];
	}

	public String getProp7_Parameter() {
		return graph.paramsXPaths[6][0];
	}

	public String getProp8_Parameter() {
		return graph.paramsXPaths[7][0];
	}

	public String getProp9_Parameter() {
		return graph.paramsXPaths[8][0];
	}

	public void setProp1_Parameter(String value) {
		graph.paramsXPaths[0][0] = value;
	}

	public void setProp2_Parameter(String value) {
		graph.paramsXPaths[1][0] = value;
	}

	public void setProp3_Parameter(String value) {
		graph.paramsXPaths[2][0] = value;
	}

	public void setProp4_Parameter(String value) {
		graph.paramsXPaths[3][0] = value;
	}

	public void setProp5_Parameter(String value) {
		graph.paramsXPaths[4][0] = value;
	}

	public void setProp6_Parameter(String value) {
		graph.paramsXPaths[5][0] = value;
	}

	public void setProp7_Parameter(String value) {
		graph.paramsXPaths[6][0] = value;
	}

	public void setProp8_Parameter(String value) {
		graph.paramsXPaths[7][0] = value;
	}

	public void setProp9_Parameter(String value) {
		graph.paramsXPaths[8][0] = value;
	}

	// Values

	public String getProp1_XPath() {
		// These read column 1 of the same rows; setting an XPath leaves the parameter in column 0
		// untouched.
		return graph.paramsXPaths[0][1];
	}

	public String getProp2_XPath() {
		return graph.paramsXPaths[1][1];
	}

	public String getProp3_XPath() {
		return graph.paramsXPaths[2][1];
	}

	public String getProp4_XPath() {
		return graph.paramsXPaths[3][1];
	}

	public String getProp5_XPath() {
		return graph.paramsXPaths[4][1];
	}

	public String getProp6_XPath() {
		return graph.paramsXPaths[5][1];
	}

	public String getProp7_XPath() {
		return graph.paramsXPaths[6][1];
	}

	public String getProp8_XPath() {
		return graph.paramsXPaths[7][1];
	}

	public String getProp9_XPath() {
		return graph.paramsXPaths[8][1];
	}

	public void setProp1_XPath(String value) {
		graph.paramsXPaths[0][1] = value;
	}

	public void setProp2_XPath(String value) {
		graph.paramsXPaths[1][1] = value;
	}

	public void setProp3_XPath(String value) {
		graph.paramsXPaths[2][1] = value;
	}

	public void setProp4_XPath(String value) {
		graph.paramsXPaths[3][1] = value;
	}

	public void setProp5_XPath(String value) {
		graph.paramsXPaths[4][1] = value;
	}

	public void setProp6_XPath(String value) {
		graph.paramsXPaths[5][1] = value;
	}

	public void setProp7_XPath(String value) {
		graph.paramsXPaths[6][1] = value;
	}

	public void setProp8_XPath(String value) {
		graph.paramsXPaths[7][1] = value;
	}

	public void setProp9_XPath(String value) {
		graph.paramsXPaths[8][1] = value;
	}

	public boolean getPropScale_to_fit() {
		// Exported as SCALE with 1 or 0.
		return graph.scale;
	}

	public void setPropScale_to_fit(boolean value) {
		graph.scale = value;
	}

	public int getPropChart_Width() {
		// Exported as CHART_W; the height is exported as CHART_H in the same way.
		return graph.chartWidth;
	}

	public void setPropChart_Width(int value) {
		graph.chartWidth = value;
	}

	public int getPropChart_Height() {
		return graph.chartHeight;
	}

	public void setPropChart_Height(int value) {
		graph.chartHeight = value;
	}
}
