/*
 * Design-time panel for a report field. It wraps an RField as its robject, exposes that object's
 * attributes as getProp/setProp pairs with getList option lists, paints the field in the designer,
 * and writes it out as CRLF-terminated KEY=value lines. The constructor swaps the panel's object
 * for a new RField before any other method runs, and nearly every accessor casts robject to
 * RField, so that swap must come first. Rotation is kept in degrees on the RField but shown and
 * exported as an index into the rotation list. Subtotal properties are shown or hidden by area
 * type, and the subtotal reference list is built by scanning every field in the report.
 */
package com.peltanor.xreportdes;

import com.peltanor.xreport.RField;
import com.peltanor.xreport.RObject;
import com.peltanor.xreport.exp.Evaluator;
import com.peltanor.xreport.fonts.J4LFont;

import java.awt.Color;
import java.awt.Graphics;
import java.io.OutputStreamWriter;
import java.util.Vector;

public class RVField extends DesignObjectPanel {
	static {
		// loads the Evaluator class together with this one
		new Evaluator();
	}

	public RVField() {
		super();
		// The name set by the superclass is saved before robject is replaced, then copied onto the
		// new RField so the field keeps it.
		String name = robject.name;
		robject = new RField();
		robject.name = name;
		// The default value starts as the field's name, so a new field shows its name in the
		// designer until a value is set.
		robject.setdefaultValue(getPropName());
		drawBorder = true;
		drawName = false;
		DBAware = true;
	}

	public void export(OutputStreamWriter out, RObject object) {

		try {

			RField f = (RField) object;
			// The superclass writes the common lines first; updateCM then runs before the
			// field-specific lines are written.
			super.export(out, f);
			updateCM();
			out.write(("FCOLOR  =" + colorToString(f.fontColor)) + '\r' + '\n');
			out.write(("FONT    =" + fontToString(f.fontType)) + '\r' + '\n');
			out.write(("FORMAT  =" + f.format) + '\r' + '\n');
			out.write(("VALUE   =" + f.getdefaultValue()) + '\r' + '\n');
			// Rotation is written as the list index from getPropRotation, not in degrees: a field
			// rotated 270 is exported as ROTATE =3.
			out.write(("ROTATE =" + getPropRotation()) + '\r' + '\n');
			out.write(("ALIGN   =" + f.align) + '\r' + '\n');
			// Each boolean flag is written as 1 or 0 through s, and s is reused across flags, so
			// each branch sets it just before its write.
			String s;
			if (f.multiLine) {
				s = "1";
			} else {
				s = "0";
			}
			out.write(("MULTILIN=" + s) + '\r' + '\n');
			if (f.multielement) {
				s = "1";
			} else {
				s = "0";
			}
			out.write(("MULTIELE=" + s) + '\r' + '\n');
			if (f.preserveLineFeed) {
				s = "1";
			} else {
				s = "0";
			}
			out.write(("KEEPLF  =" + s) + '\r' + '\n');
			if (f.isHidden) {
				s = "1";
			} else {
				s = "0";
			}
			out.write(("HIDDEN  =" + s) + '\r' + '\n');
			out.write(("MAXLEN  =" + f.maxLen) + '\r' + '\n');
			out.write(("EXPAND  =" + (f.expand ? "1" : "0")) + '\r' + '\n');
			out.write(("COMPRESS=" + (f.compress ? "1" : "0")) + '\r' + '\n');
			out.write(("EVAL    =" + s) + '\r' + '\n');
			out.write(("USERATTR=" + f.userFOAttributes) + '\r' + '\n');
			if (f.isInputField) {
				s = "1";
			} else {
				s = "0";
			}
			out.write(("ISINPUT =" + s) + '\r' + '\n');
			if (f.isReadOnly) {
				s = "1";
			} else {
				s = "0";
			}
			out.write(("ISREAD  =" + s) + '\r' + '\n');
			if (f.isMandatory) {
				s = "1";
			} else {
				s = "0";
			}
			out.write(("ISMANDAT=" + s) + '\r' + '\n');
			if (f.useForSubtotal) {
				s = "1";
			} else {
				s = "0";
			}
			out.write(("USESUBT =" + s) + '\r' + '\n');
			out.write(("SUBTTYPE=" + f.subTotalType) + '\r' + '\n');
			out.write(("SUBTREF =" + f.subtotalRef) + '\r' + '\n');
			out.write(("SUBTCST1=" + f.subtotalCst1) + '\r' + '\n');
			out.write(("SUBTCST2=" + f.subtotalCst2) + '\r' + '\n');

		} catch (Exception e) {
			// Any failure, including a failed cast when object is not an RField, is printed and
			// rethrown unchecked; lines already written stay in the stream.
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Copies the field-specific attributes from original onto newOne; both must be RField
	 * instances or the casts throw ClassCastException.
	 */
	protected void cloneFlavour(RObject newOne, RObject original) {
		((RField) newOne).fontColor = ((RField) original).fontColor;
		((RField) newOne).fontType = ((RField) original).fontType;
		((RField) newOne).align = ((RField) original).align;
		((RField) newOne).format = ((RField) original).format;
		((RField) newOne).setdefaultValue(((RField) original).getdefaultValue());
		((RField) newOne).expand = ((RField) original).expand;
		((RField) newOne).multielement = ((RField) original).multielement;
		((RField) newOne).compress = ((RField) original).compress;
		((RField) newOne).multiLine = ((RField) original).multiLine;
		((RField) newOne).preserveLineFeed = ((RField) original).preserveLineFeed;
		((RField) newOne).rotation = ((RField) original).rotation;
		((RField) newOne).totalFunctionsScope = ((RField) original).totalFunctionsScope;
		((RField) newOne).useForSubtotal = ((RField) original).useForSubtotal;
		((RField) newOne).subTotalType = ((RField) original).subTotalType;
		((RField) newOne).subtotalCst1 = ((RField) original).subtotalCst1;
		((RField) newOne).subtotalCst2 = ((RField) original).subtotalCst2;
		((RField) newOne).subtotalRef = ((RField) original).subtotalRef;
		((RField) newOne).isInputField = ((RField) original).isInputField;
		((RField) newOne).isReadOnly = ((RField) original).isReadOnly;
		((RField) newOne).isMandatory = ((RField) original).isMandatory;
		((RField) newOne).isHidden = ((RField) original).isHidden;
		((RField) newOne).maxLen = ((RField) original).maxLen;
		((RField) newOne).userFOAttributes = ((RField) original).userFOAttributes;
	}

	public void paint(Graphics g) {

		// An empty value falls back to the field's name so the box is not drawn blank; the value
		// must be a String, or the cast in getPropValue throws.
		String text = getPropValue();
		if (text.length() == 0) {
			text = getPropName();
		}
		updateCM();
		((RField) robject).convertToPixels(area.report.getResolution());
		super.paint(g);
		((RField) robject).print(g, 0, -2, text);

	}

	public String getPropFormat() {
		return ((RField) robject).format;
	}

	/**
	 * The same pattern is stored as both the general format and the date format.
	 */
	public void setPropFormat(String x) {
		((RField) robject).format = x;
		((RField) robject).dateFormat = x;
	}

	public String getPropValue() {
		// The stored default value is cast, so a value that is not a String throws
		// ClassCastException here.
		return (String) robject.getdefaultValue();
	}

	public void setPropValue(String x) {
		robject.setdefaultValue(x);
	}

	public void setPropAlign(int x) {
		((RField) robject).align = x;
	}

	public int getPropAlign() {
		return (((RField) robject).align);
	}

	public String[] getListAlign() {
		String[] values = { "RIGHT", "LEFT", "CENTER" };
		return values;
	}

	public J4LFont getPropFont() {
		return ((RField) robject).fontType;
	}

	public Color getPropFont_Color() {
		return ((RField) robject).fontColor;
	}

	public void setPropFont(J4LFont font) {
		((RField) robject).fontType = font;
	}

	public void setPropFont_Color(Color clr) {
		((RField) robject).fontColor = clr;
	}

	public boolean getPropConstant() {
		// A null robject reads as not constant instead of failing.
		if (robject == null)
			return false;
		return (robject.isConstant());
	}

	public void setPropConstant(boolean x) {
		// With no robject the call does nothing.
		if (robject == null)
			return;
		robject.setConstant(x);
	}

	public boolean getPropIsInputField() {
		return (((RField) robject).isInputField);
	}

	public void setPropIsInputField(boolean x) {
		((RField) robject).isInputField = x;
	}

	public boolean getPropIsMandatory() {
		return (((RField) robject).isMandatory);
	}

	public void setPropIsMandatory(boolean x) {
		((RField) robject).isMandatory = x;
	}

	public boolean getPropIsReadOnly() {
		return (((RField) robject).isReadOnly);
	}

	public void setPropIsReadOnly(boolean x) {
		((RField) robject).isReadOnly = x;
	}

	public boolean getPropIsInputHidden() {
		return (((RField) robject).isHidden);
	}

	public void setPropIsInputHidden(boolean x) {
		((RField) robject).isHidden = x;
	}

	public int getPropMaxLen() {
		return (((RField) robject).maxLen);
	}

	public void setPropMaxLen(int x) {
		((RField) robject).maxLen = x;
	}

	public boolean getPropMultiline() {
		return ((RField) robject).multiLine;
	}

	public void setPropMultiline(boolean x) {
		((RField) robject).multiLine = x;
	}

	public boolean getPropMultiElement() {
		return ((RField) robject).multielement;
	}

	public void setPropMultiElement(boolean x) {
		((RField) robject).multielement = x;
	}

	public boolean getPropPreserveLineFeed() {
		return ((RField) robject).preserveLineFeed;
	}

	public void setPropPreserveLineFeed(boolean x) {
		((RField) robject).preserveLineFeed = x;
	}

	public boolean getPropUse_for_subtotal() {
		return ((RField) robject).useForSubtotal;
	}

	public void setPropUse_for_subtotal(boolean x) {
		((RField) robject).useForSubtotal = x;
	}

	public int getPropSubtotal_type() {
		return ((RField) robject).subTotalType;
	}

	public void setPropSubtotal_type(int x) {
		((RField) robject).subTotalType = x;
	}

	public String[] getListSubtotal_type() {
		String[] values = { "CURRENT VALUE", "SUM", "CONSTANT" };
		return values;
	}

	public String getPropSubtotal_Cst1() {
		return ((RField) robject).subtotalCst1;
	}

	public void setPropSubtotal_Cst1(String x) {
		((RField) robject).subtotalCst1 = x;
	}

	public String getPropSubtotal_Cst2() {
		return ((RField) robject).subtotalCst2;
	}

	public void setPropSubtotal_Cst2(String x) {
		((RField) robject).subtotalCst2 = x;
	}

	public String[] getListSubtotal_when() {
		String[] values = { "ALWAYS", "NOT IN LAST PAGE" };
		return values;
	}

	public String getPropSubtotal_ref() {
		return ((RField) robject).subtotalRef;
	}

	public void setPropSubtotal_ref(String x) {
		((RField) robject).subtotalRef = x;

	}

	/**
	 * Collects the names of every RVField in every area of the report whose use-for-subtotal flag
	 * is set, this field included if flagged. An empty entry goes first so that no reference can
	 * be chosen: two flagged fields give a three-entry array that starts with the empty string.
	 */
	public String[] getListSubtotal_ref() {
		Vector list = new Vector();
		RVAreaPanel as[] = area.report.getAreas();
		for (int i = 0; i < as.length; i++) {
			Vector m = as[i].area.getObjects();
			for (int j = 0; j < m.size(); j++) {
				Object o = m.elementAt(j);
				if (o instanceof RVField) {
					if (((RVField) o).getPropUse_for_subtotal()) {
						list.add(((RVField) o).getPropName());
					}
				}
			}
		}
		String fields[] = new String[list.size() + 1];
		fields[0] = ""; // Allow empty value
		for (int i = 0; i < list.size(); i++) {
			fields[i + 1] = (String) list.elementAt(i);
		}
		return fields;
	}

	/**
	 * Only area types 1 and 2 offer Subtotal_ref, and those same types hide Subtotal_Cst1,
	 * Subtotal_Cst2, Use_for_subtotal and Subtotal_type. Every other area type gets the reverse,
	 * and any other property name is always allowed. Names are matched ignoring case.
	 */
	public boolean getAllowedPropertyInArea(String propName) {
		if (propName.equalsIgnoreCase("Subtotal_ref")) {
			if (area.area.getAreaType() == 1
					|| area.area.getAreaType() == 2) {
				return true;
			}
			return false;
		} else if (propName.equalsIgnoreCase("Subtotal_Cst1")) {
			if (area.area.getAreaType() == 1
					|| area.area.getAreaType() == 2) {
				return false;
			}
			return true;
		} else if (propName.equalsIgnoreCase("Subtotal_Cst2")) {
			if (area.area.getAreaType() == 1
					|| area.area.getAreaType() == 2) {
				return false;
			}
			return true;
		} else if (propName.equalsIgnoreCase("Use_for_subtotal")) {
			if (area.area.getAreaType() == 1
					|| area.area.getAreaType() == 2) {
				return false;
			}
			return true;
		} else if (propName.equalsIgnoreCase("Subtotal_type")) {
			if (area.area.getAreaType() == 1
					|| area.area.getAreaType() == 2) {
				return false;
			}
			return true;
		} else
			return true;
	}

	public String getPropUserFOAttributes() {
		return ((RField) robject).userFOAttributes;
	}

	public void setPropUserFOAttributes(String x) {
		((RField) robject).userFOAttributes = x;
	}

	public String[] getListRotation() {
		String[] values = { "0", "90", "180", "270" };
		return values;
	}

	/**
	 * Turns the stored degrees into an index of getListRotation: 90 gives 1, 180 gives 2, 270
	 * gives 3, and 0 stays 0. Any other stored value is returned unchanged.
	 */
	public int getPropRotation() {
		if (((RField) robject).rotation == 90) {
			return 1;
		} else if (((RField) robject).rotation == 180) {
			return 2;
		} else if (((RField) robject).rotation == 270) {
			return 3;
		}
		return ((RField) robject).rotation;
	}

	/**
	 * Reverse of getPropRotation: indexes 1 to 3 become 90, 180 and 270, and 0 stays 0. A value
	 * already equal to 90, 180 or 270 passes through unchanged.
	 */
	public void setPropRotation(int x) {
		if (x == 1) {
			x = 90;
		}
		if (x == 2) {
			x = 180;
		}
		if (x == 3) {
			x = 270;
		}
		((RField) robject).rotation = x;
	}

}
