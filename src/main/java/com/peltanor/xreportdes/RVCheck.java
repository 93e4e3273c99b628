/*
 * Wraps an RCheck as a check box element whose state is held as the robject's default value, which
 * is set to CHECKED or UNCHECKED through getListValue. export writes the base entries and then one
 * VALUE line, cloneFields copies the value into another RVCheck, and paint draws the base panel
 * before the check itself.
 */
package com.peltanor.xreportdes;

import com.peltanor.xreport.RCheck;
import com.peltanor.xreport.RObject;

import java.awt.Color;
import java.awt.Graphics;
import java.io.OutputStreamWriter;

public class RVCheck extends DesignObjectPanel {

	private RCheck check;

	public RVCheck() {
		check = new RCheck();
		check.name = robject.name;
		// The name is read from the inherited robject before robject is replaced, so the check
		// keeps it.
		this.robject = check;
		setPropBorder(true);
		setPropBackground_opaque(true);
		setPropBackground(Color.white);
		setPropBorder_Color(Color.black);
		robject.setdefaultValue(RCheck.UNCHECKED);
		width = 20;
		height = 20;
		drawBorder = true;
		drawName = false;
	}

	public void export(OutputStreamWriter writer, RObject object) {
		super.export(writer, check);
		try {
			updateCM();
			writer.write("VALUE   =" + getPropValue() + '\r' + '\n');
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e);
		}

	}

	/**
	 * Copies the value of the check box
	 *
	 * @param target
	 */
	protected void cloneFields(DesignObjectPanel target) {
		super.cloneFields(target);

		RVCheck b = (RVCheck) target;
		// Only the value is copied here; all other settings come from super.cloneFields.
		b.check.setdefaultValue(check.getdefaultValue());
	}

	/**
	 * paint
	 */
	public void paint(Graphics g) {
		drawName = false;
		updateCM();
		check.convertToPixels(area.report.getResolution());
		super.paint(g);
		check.print(g, (double) 0, (double) 0);
	}

	/**
	 * Value of the RCheck component
	 */
	public String getPropValue() {
		// The cast assumes the default value is a String, which the setters here always store.
		return (String) robject.getdefaultValue();
	}

	public void setPropValue(String value) {
		robject.setdefaultValue(value);
	}

	public String[] getListValue() {
		return new String[] { RCheck.CHECKED, RCheck.UNCHECKED };
	}
}
