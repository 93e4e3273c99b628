/*
 * Shows a sample label in the current J4LFont beside a button that opens a font chooser, and moves
 * that font between the label and a bean property. readValue loads the font from the property's
 * read method, the button lets the user pick another and then notifies the ValueListener, and
 * writeValue sends the label's font back through the write method. After construction, applyFont
 * is the one place that changes the font field and the label together.
 */
package com.peltanor.xreportdes.properties.editors;

import com.peltanor.xreport.fonts.J4LFont;
import com.peltanor.xreportdes.properties.PropertyItem;
import com.peltanor.xreportdes.properties.ValueListener;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class FontPanel extends JPanel implements PropertyBinding, ActionListener {

	private JLabel exampleLabel = new JLabel("Example");

	private JButton fontButton = new JButton("Font ...");

	private FontChooserDialog fontDialog;

	/**
	 * Font shown until a property is read; it is passed to setFont, so J4LFont is used as an AWT
	 * Font.
	 */
	private J4LFont font = new J4LFont("Arial", Font.PLAIN, 10, "Arial");
	
	/**
	 * Set by the owner and may stay null; it is notified only after a chooser selection that was
	 * not cancelled.
	 */
	public ValueListener listener = null;

	public FontPanel(Frame frame) {
		fontDialog = new UserFontChooserDialog(frame);
		fontDialog.setVisible(false);
		fontButton.setBorder(BorderFactory.createRaisedBevelBorder());
		fontButton.setFont(new Font("Arial", Font.PLAIN, 10));

		this.setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

		exampleLabel.setPreferredSize(new Dimension(100, 20));
		exampleLabel.setBorder(BorderFactory.createEmptyBorder());
		exampleLabel.setFont(font);
		fontButton.setPreferredSize(new Dimension(50, 20));
		fontButton.setMinimumSize(new Dimension(50, 20));
		fontButton.setMaximumSize(new Dimension(50, 20));

		fontButton.addActionListener(this);
		fontButton.setActionCommand("MORE");

		this.add(exampleLabel);
		this.add(fontButton);

	}

	/**
	 * A null font is ignored, so a property that returns null leaves the previous font showing.
	 */
	private void applyFont(J4LFont font) {

		if (font != null) {
			this.font = font;
			exampleLabel.setFont(this.font);
		}

	}

	public final void actionPerformed(ActionEvent e) {

		String command;
		command = e.getActionCommand(); // Get the action command from the event

		if (command.compareTo("MORE") == 0) {
			// Launch the Font Choose Dialog for the user to choose more values

			fontDialog.selectFont(font);
			// Cleared before showing so that a cancel from an earlier opening is not read as a
			// cancel now; the flag is checked straight after setVisible returns.
			fontDialog.cancelled = false;
			fontDialog.setVisible(true);

			if (!fontDialog.cancelled) {
				applyFont(fontDialog.getSelectedFont());
				// Execute the listener
				if (listener != null) listener.notifyChange(this);
			}
		}

	}

	public final void readValue(Object target, PropertyItem property) {
		try {
			Method getMethod = property.getReadMethod();
			// The method is invoked on target with no arguments, and its result must be a J4LFont
			// or null.
			applyFont((J4LFont) getMethod.invoke(target, null));

		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error reading " + property.getReadMethod().getName() + ": " + e.getMessage());
		}
	}

	public final void writeValue(Object target, PropertyItem property) {
		// A font that is not a J4LFont is rebuilt from its family, style and size, with the family
		// also used as the fourth argument, so the setter always gets a J4LFont.
		Object[] parameters = { exampleLabel.getFont() instanceof J4LFont ? (J4LFont) exampleLabel.getFont() : new J4LFont(exampleLabel
				.getFont().getFamily(), exampleLabel.getFont().getStyle(), exampleLabel.getFont().getSize(),
				exampleLabel.getFont().getFamily()) };
		try {
			property.getWriteMethod().invoke(target, parameters);
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error writing " + property.getWriteMethod().getName() + ": " + e.getMessage());
		}
	}
}
