/*
 * A combo box element whose robject is replaced by an RCombo that holds a key/value list, starting
 * with value key1 and two sample pairs. Every property accessor casts robject to RCombo, so
 * robject must stay an RCombo. export writes from the object passed in rather than from robject.
 * cloneFlavour copies the combo-specific fields from one RCombo to another, and paint shows the
 * current value, falling back to the element name.
 */
package com.peltanor.xreportdes;

import com.peltanor.xreport.KeyValueList;
import com.peltanor.xreport.RCombo;
import com.peltanor.xreport.RObject;
import com.peltanor.xreport.fonts.J4LFont;

import java.awt.Color;
import java.awt.Graphics;
import java.io.OutputStreamWriter;

public class RVCombo extends DesignObjectPanel {
	public RVCombo() {
		String rvName = robject.name;
		// The old name is saved first because robject is replaced on this line.
		robject = new RCombo();
		robject.name = rvName;
		robject.setdefaultValue("key1");
		((RCombo) robject).list.addPair("key1", "value1");
		((RCombo) robject).list.addPair("key2", "value2");
		drawBorder = true;
		drawName = false;
		DBAware = true;
	}

	public void export(OutputStreamWriter writer, RObject object) {
		try {
			// A non-RCombo argument makes this cast throw; like a write failure, it is caught
			// below and rethrown as a RuntimeException, so no further lines are written.
			RCombo rvtext = (RCombo) object;
			super.export(writer, rvtext);

			updateCM();

			writer.write("FCOLOR  =" + colorToString(rvtext.fontColor) + '\r' + '\n');
			writer.write("FONT    =" + fontToString(rvtext.fontType) + '\r' + '\n');
			writer.write("ALIGN   =" + rvtext.align + '\r' + '\n');

			// The whole key/value list is written on a single line using its toString form.
			writer.write("LIST    =" + rvtext.list.toString() + '\r' + '\n');

			writer.write("VALUE   =" + (String) rvtext.getdefaultValue() + '\r' + '\n');
			// Booleans are written as "1" or "0", e.g. an input field that is not mandatory gives
			// ISINPUT =1 and ISMANDAT=0.
			String inputField = "0";
			if (rvtext.isInputField)
				inputField = "1";

			writer.write("ISINPUT =" + inputField + '\r' + '\n');

			String isMandatory = "0";
			if (rvtext.isMandatory)
				isMandatory = "1";

			writer.write("ISMANDAT=" + isMandatory + '\r' + '\n');

			writer.write("USERATTR=" + rvtext.userFOAttributes + '\r' + '\n');
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Copies all the element specific fields, not all the general fields,
	 *
	 *
	 * @param target
	 *            RObject
	 * @param source
	 *            RObject
	 */
	protected void cloneFlavour(RObject target, RObject source) {

		((RCombo) target).fontColor = ((RCombo) source).fontColor;

		((RCombo) target).fontType = ((RCombo) source).fontType;

		((RCombo) target).align = ((RCombo) source).align;

		((RCombo) target).setdefaultValue(((RCombo) source).getdefaultValue());

		((RCombo) target).list = ((RCombo) source).list.cloneList();

		((RCombo) target).isInputField = ((RCombo) source).isInputField;

		((RCombo) target).isMandatory = ((RCombo) source).isMandatory;

		((RCombo) target).userFOAttributes = ((RCombo) source).userFOAttributes;
	}

	/**
	 *paint element
	 */
	public void paint(Graphics g) {
		// An empty value would draw nothing, so the element name is shown instead.
		String text = getPropValue();

		if (text.length() == 0)
			text = getPropName();

		updateCM();
		((RCombo) robject).convertToPixels(area.report.getResolution());
		super.paint(g);
		((RCombo) robject).print(g, 0, -2, text);
	}

	public String getPropValue() {
		return (String) robject.getdefaultValue();
	}

	public void setPropValue(String s) {
		robject.setdefaultValue(s);
	}

	public void setPropAlign(int align) {
		((RCombo) robject).align = align;
	}

	public int getPropAlign() {
		return ((RCombo) robject).align;
	}

	/**
	 * The align value is stored exactly as the int given; these labels are only the choices
	 * offered.
	 */
	public String[] getListAlign() {
		return new String[] { "RIGHT", "LEFT", "CENTER" };
	}

	// J4LFont properties

	public J4LFont getPropFont() {
		return ((RCombo) robject).fontType;
	}

	public Color getPropFont_Color() {
		return ((RCombo) robject).fontColor;
	}

	public void setPropFont(J4LFont p) {
		((RCombo) robject).fontType = p;
	}

	public void setPropFont_Color(Color p) {
		((RCombo) robject).fontColor = p;
	}

	public KeyValueList getPropKeys_List() {
		return ((RCombo) robject).list;
	}

	/**
	 * The list passed in is stored as is, so later changes to it also change this combo.
	 */
	public void setPropKeys_List(KeyValueList p) {
		((RCombo) robject).list = p;
	}

	/**
	 * Indicates whether this is a input field or a generic piece of text
	 */
	public boolean getPropIsInputField() {
		return ((RCombo) robject).isInputField;
	}

	public void setPropIsInputField(boolean p) {
		((RCombo) robject).isInputField = p;
	}

	/**
	 * Indicates whether the input field is mandatory
	 */
	public boolean getPropIsMandatory() {
		return ((RCombo) robject).isMandatory;
	}

	public void setPropIsMandatory(boolean p) {
		((RCombo) robject).isMandatory = p;
	}

	/**
	 * User specific FO attributes for the  specific type of element.
	 */
	public String getPropUserFOAttributes() {
		return ((RCombo) robject).userFOAttributes;
	}

	public void setPropUserFOAttributes(String p) {
		((RCombo) robject).userFOAttributes = p;
	}
}
