/*
 * Wraps an RLink in a designer panel: the constructor swaps the superclass's report object for an
 * RLink, and paint, export and cloneFlavour then read its link fields. Painting prints the label,
 * or the URL value when the label is empty. The getProp and setProp pairs each read or write one
 * field of that object.
 */
package com.peltanor.xreportdes;

import com.peltanor.xreport.RLink;
import com.peltanor.xreport.RObject;
import com.peltanor.xreport.fonts.J4LFont;

import java.awt.Color;
import java.awt.Graphics;
import java.io.OutputStreamWriter;

/**
 * Designer panel for a hyperlink: the value (or the data its XPath selects) is the URL, the label
 * is the text shown. Every property accessor casts robject to RLink.
 */
public class RVLink extends DesignObjectPanel {

	public RVLink() {
		super();
		// Keep the name the superclass gave to its robject.
		String name = robject.name;
		// robject is replaced after super() has built it, so only its name carries over to the new
		// RLink.
		robject = new RLink();
		robject.name = name;
		robject.setdefaultValue("http://");
		drawBorder = true;
		drawName = false;
	}

	/**
	 * Writes the superclass's lines first, then one KEY=value line per link field, each ending in
	 * CR LF; any failure is printed, then rethrown unchecked with its message.
	 */
	public void export(OutputStreamWriter out, RObject object) {
		try {
			RLink l = (RLink) object;
			super.export(out, l);
			updateCM();
			out.write(("FCOLOR  =" + colorToString(l.fontColor)) + '\r' + '\n');
			out.write(("FONT    =" + fontToString(l.fontType)) + '\r' + '\n');
			out.write(("VALUE   =" + l.getdefaultValue()) + '\r' + '\n');
			out.write(("ALIGN   =" + l.align) + '\r' + '\n');
			out.write(("LABEL   =" + l.label) + '\r' + '\n');
			out.write(("USERATTR=" + l.userFOAttributes) + '\r' + '\n');
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Both arguments must be RLink instances, or the casts throw ClassCastException.
	 */
	protected void cloneFlavour(RObject newOne, RObject original) {
		((RLink) newOne).fontColor = ((RLink) original).fontColor;
		((RLink) newOne).fontType = ((RLink) original).fontType;
		((RLink) newOne).align = ((RLink) original).align;
		((RLink) newOne).label = ((RLink) original).label;
		((RLink) newOne).userFOAttributes = ((RLink) original).userFOAttributes;
		newOne.setdefaultValue(original.getdefaultValue());
	}

	public void paint(Graphics g) {
		String text = getPropLink_Label();
		// The label must not be null; an empty one falls back to the URL value.
		if (text.length() == 0) {
			text = getPropValue();
		}
		updateCM();
		robject.convertToPixels(area.report.getResolution());
		super.paint(g);
		robject.print(g, 0, 0, text);
	}

	/**
	 * The cast assumes the default value is a String, as the constructor and setPropValue set it.
	 */
	public String getPropValue() {
		return (String) robject.getdefaultValue();
	}

	public void setPropValue(String x) {
		robject.setdefaultValue(x);
	}

	public String getPropLink_Label() {
		return ((RLink) robject).label;
	}

	public void setPropLink_Label(String x) {
		((RLink) robject).label = x;
	}

	public int getPropAlign() {
		return ((RLink) robject).align;
	}

	public void setPropAlign(int x) {
		((RLink) robject).align = x;
	}

	public String[] getListAlign() {
		String[] values = { "RIGHT", "LEFT", "CENTER" };
		return values;
	}

	public J4LFont getPropFont() {
		return ((RLink) robject).fontType;
	}

	public void setPropFont(J4LFont font) {
		((RLink) robject).fontType = font;
	}

	public Color getPropFont_Color() {
		return ((RLink) robject).fontColor;
	}

	public void setPropFont_Color(Color clr) {
		((RLink) robject).fontColor = clr;
	}

	public boolean getPropConstant() {
		return robject.isConstant();
	}

	public void setPropConstant(boolean x) {
		robject.setConstant(x);
	}

	public String getPropUserFOAttributes() {
		return ((RLink) robject).userFOAttributes;
	}

	public void setPropUserFOAttributes(String x) {
		((RLink) robject).userFOAttributes = x;
	}
}
