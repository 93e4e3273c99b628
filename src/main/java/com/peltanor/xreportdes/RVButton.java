/*
 * Wraps an RButton as the design-time model of a form button. The constructor swaps the inherited
 * robject for the new RButton, keeping the name the base class had set. The getProp/setProp pairs
 * read and write the button's fields directly, and the getList methods supply the allowed choices
 * for action and submit format. export writes the base entries first and then the button lines;
 * cloneFields copies the same fields into another RVButton; paint draws the base panel first and
 * then the button on top.
 */
package com.peltanor.xreportdes;

import com.peltanor.xreport.RButton;
import com.peltanor.xreport.RObject;
import com.peltanor.xreport.fonts.J4LFont;

import java.awt.Color;
import java.awt.Graphics;
import java.io.OutputStreamWriter;

public class RVButton extends DesignObjectPanel {
	private RButton button;

	public RVButton() {
		button = new RButton();
		button.name = robject.name;
		this.robject = button;
		super.setPropBackground(new Color(220, 220, 220));
		super.setPropBackground_opaque(true);
		robject.setdefaultValue("");
		width = 46;
		height = 26;
		drawBorder = false;
		drawName = false;
	}

	public void export(OutputStreamWriter writer, RObject object) {
		super.export(writer, button);
		try {
			updateCM();
			// Keys are padded to eight characters before the '=' and every line ends with CRLF. A
			// write failure stops the remaining lines and is rethrown as a RuntimeException.
			writer.write("BTNACT  =" + button.action + '\r' + '\n');
			writer.write("BTNURL  =" + button.submitUrl + '\r' + '\n');
			writer.write("BTNCAP  =" + button.caption + '\r' + '\n');
			writer.write("BTNFOR  =" + button.submitFormat + '\r' + '\n');
			writer.write("FCOLOR  =" + colorToString(getPropFont_Color()) + '\r' + '\n');
			writer.write("FONT    =" + fontToString(getPropFont()) + '\r' + '\n');
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e);
		}

	}

	/**
	 * Copies the action, submit URL, caption, submit format and fonts of the button
	 *
	 * @param target
	 */
	protected void cloneFields(DesignObjectPanel target) {
		super.cloneFields(target);

		// The target must be an RVButton, or this cast throws ClassCastException.
		RVButton b = (RVButton) target;
		// This method copies action, submitUrl, caption, submit format and fonts.
		b.button.action = button.action;
		b.button.submitUrl = button.submitUrl;
		b.button.caption = button.caption;
		b.button.submitFormat = button.submitFormat;
		// These are reference assignments, so both buttons share the same J4LFont and Color
		// objects.
		b.button.fontType = button.fontType;
		b.button.fontColor = button.fontColor;
	}

	/**
	 * paint
	 */
	public void paint(Graphics g) {
		drawName = false;
		updateCM();
		button.convertToPixels(area.report.getResolution());
		// The stored background is saved, replaced with white only while the base panel paints,
		// and then restored, so the property itself is unchanged after painting.
		Color b = super.getPropBackground();
		super.setPropBackground(Color.white);
		super.paint(g);
		super.setPropBackground(b);
		// The button is printed after super.paint, so it appears over whatever the base class
		// drew.
		button.print(g, (double) 0, (double) 0);
	}

	/**
	 * Action used by the button
	 */
	public String getPropAction() {
		return button.action;
	}

	public void setPropAction(String action) {
		button.action = action;
	}

	public String[] getListAction() {
		return new String[] { RButton.ACTION_SUBMIT, RButton.ACTION_RESET };
	}

	/**
	 * Submit URL of the button
	 */

	public String getPropSubmitURL() {
		return button.submitUrl;
	}

	public void setPropSubmitURL(String submitUrl) {
		button.submitUrl = submitUrl;
	}

	/**
	 * Caption of the button
	 */
	public String getPropCaption() {
		return button.caption;
	}

	public void setPropCaption(String caption) {
		button.caption = caption;
	}

	/**
	 * Format to produce when the button is pressed.
	 */
	public String getPropSubmitFormat() {
		return button.submitFormat;
	}

	public void setPropSubmitFormat(String submitFormat) {
		button.submitFormat = submitFormat;
	}

	public String[] getListSubmitFormat() {
		return new String[] { RButton.FORMAT_HTML, RButton.FORMAT_XML, RButton.FORMAT_PDF };
	}

	public J4LFont getPropFont() {
		return button.fontType;
	}

	public Color getPropFont_Color() {
		return button.fontColor;
	}

	public void setPropFont(J4LFont font) {
		button.fontType = font;
	}

	public void setPropFont_Color(Color c) {
		button.fontColor = c;
	}
}
