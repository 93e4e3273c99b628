/*
 * Lets a report designer place a free-code element: the panel wraps an RFree report object, edits
 * its value and location, paints it and writes its properties out. The constructor swaps the
 * inherited object for the RFree, so the accessors, paint and export all act on it.
 */
package com.peltanor.xreportdes;

import com.peltanor.xreport.RFree;
import com.peltanor.xreport.RObject;

import java.awt.Color;
import java.awt.Graphics;
import java.io.OutputStreamWriter;

public class RVFree extends DesignObjectPanel {

	private RFree rFree;

	public RVFree() {
		super();

		// The new RFree takes the name and id of the object the superclass created, then replaces
		// it as robject.
		rFree = new RFree();
		rFree.name = robject.name;
		rFree.id = robject.id;
		robject = rFree;

		super.setPropBackground(new java.awt.Color(220, 220, 220));
		super.setPropBackground_opaque(true);

		rFree.setdefaultValue("");
		width = 46;
		height = 26;
		drawBorder = true;
		drawName = false;
	}

	/**
	 * Writes the properties of the free code element as text lines
	 * 
	 */

	@Override
	public void export(OutputStreamWriter f, RObject robject) {

		RFree free = (RFree) robject;
		super.export(f, rFree);
		try {
			updateCM();
			f.write("FCOLOR  =" + colorToString(rFree.fontColor) + '\r' + '\n');
			f.write("FONT    =" + fontToString(rFree.fontType) + '\r' + '\n');
			f.write("VALUE   =" + encodeToLine((String) free.getdefaultValue()) + '\r' + '\n');
			f.write("LOCATION=" + free.location + '\r' + '\n');
		} catch (Exception e) {
			e.printStackTrace();
			// Write failures are printed, then rethrown unchecked with the original cause.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	protected void cloneFields(DesignObjectPanel object) {

		super.cloneFields(object);
		RVFree copy = (RVFree) object;

		// Only location is copied here; the superclass copies the rest.
		copy.rFree.location = rFree.location;

	}

	public void paint(java.awt.Graphics g) {

		drawName = false;

		updateCM();

		rFree.convertToPixels(area.report.getResolution());

		java.awt.Color c = super.getPropBackground();
		// The background is white only during super.paint, then the stored grey is restored.
		super.setPropBackground(java.awt.Color.WHITE);

		super.paint(g);

		super.setPropBackground(c);

		String value = getPropValue();

		// An empty value draws placeholder text but leaves the stored value unchanged.
		if (value.length() == 0)
			value = "Free code";

		rFree.print(g, 0.0, 0.0, value);

	}

	public String getPropValue() {
		return (String) robject.getdefaultValue();
	}

	public void setPropValue(String p) {
		robject.setdefaultValue(p);
	}

	public int getPropLocation() {
		return rFree.location;
	}

	public void setPropLocation(int p) {
		rFree.location = p;
	}

	public String[] getListLocation() {
		String[] v = { "CELL", "CELL ATTRIBUTES", "ROW ATTRIBUTES", "TABLE ATTRIB", "TABLE BEFORE", "TABLE AFTER" };
		return v;
	}

}
