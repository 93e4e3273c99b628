/*
 * Edits a text property through a read-only text field and a "..." button that opens the dialog
 * obtained from XPathDialog.getInstance for the owner frame. Pressing the button loads the field's
 * text into the dialog. If the dialog's cancelled flag is false once setVisible returns, the
 * editor copies the dialog's expression back and passes itself to the callback. readProperty and
 * writeProperty move the text between the field and a bean through the item's reflective getter
 * and setter.
 */
package com.peltanor.xreportdes.property.editor;

import com.peltanor.xreportdes.properties.PropertyItem;
import com.peltanor.xreportdes.properties.ValueCallback;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class is a property editor for text strings. It displays
 * a browse ("...") button, that when pressed, opens the XPathDialog.
 */
public final class TextFieldEditor extends JPanel implements PropertyBinding, ActionListener {
	private JButton browseButton = new JButton("...");
	private JTextField textField = new JTextField();
	public ValueCallback listener = null;
	private Frame owner;
	private XPathDialog dialog;

	public TextFieldEditor(JFrame owner) {
		this.owner = owner;
		dialog = XPathDialog.getInstance(this.owner);

		browseButton.setBorder(BorderFactory.createRaisedBevelBorder());
		this.setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		// Read-only, so the text changes only through the dialog or through readProperty.
		textField.setEditable(false);
		textField.setBorder(BorderFactory.createEmptyBorder());
		browseButton.setPreferredSize(new Dimension(30, 20));
		browseButton.setMinimumSize(new Dimension(30, 20));
		browseButton.setMaximumSize(new Dimension(30, 20));
		browseButton.addActionListener(this);
		browseButton.setActionCommand("MORE");
		this.add(textField);
		this.add(browseButton);
	}
	
	public void actionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();

		if (cmd.compareTo("MORE") == 0) {
			dialog.setExpression(this.textField.getText());
			dialog.setVisible(true);

			// The callback runs only after the field already holds the new expression.
			if (!dialog.cancelled) //pressed OK
				{
				textField.setText(this.dialog.getExpression());

				if (listener != null)
					listener.accept(this);
			}
		}
	}

	/**
	 * Implementation for the PropertyBinding interface.
	 */
	public void readProperty(Object obj, PropertyItem item) {
		try {
			// A null argument array calls the getter with no arguments, and a null result is shown
			// as empty text.
			Object value = item.getReadMethod().invoke(obj, null);

			if (value == null)
				value = "";

			String string_value = value.toString();
			textField.setText(string_value);
		}
		catch (Exception ie) {
			ie.printStackTrace();
			System.out.println("Error reading " + item.getReadMethod().getName() + ": " + ie.getMessage());
		}
	}

	/**
	 * Implementation for PropertyBinding interface
	 */
	public void writeProperty(Object obj, PropertyItem item) {
		String tag = item.getLabel();
		Object[] params = new Object[1];

		// The label is compared case-insensitively. For any other label params[0] stays null, and
		// the setter is invoked with null.
		if (tag.toUpperCase().compareTo("JAVA.LANG.STRING") == 0)
			params[0] = textField.getText();

		try {
			item.getWriteMethod().invoke(obj, params);
		}
		catch (Exception ie) {
			ie.printStackTrace();
			System.out.println("Error writing " + item.getWriteMethod().getName() + ": " + ie.getMessage());
		}
	}
}
