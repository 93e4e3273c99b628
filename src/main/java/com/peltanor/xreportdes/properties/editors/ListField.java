package com.peltanor.xreportdes.properties.editors;

import com.peltanor.xreportdes.properties.PropertyItem;
import com.peltanor.xreportdes.properties.ValueListener;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class is a property editor for lists of Strings, kept as a "|"
 * separated text. It displays a browse ("...") button, that when pressed,
 * opens the ListEditorDialog.
 */
public final class ListField extends JPanel implements PropertyBinding, ActionListener {
	private JButton browseButton = new JButton("...");
	private JTextField textField = new JTextField();
	private ListEditorDialog dialog;
	public ValueListener listener = null;

	public ListField(JFrame owner) {
		// Mode 1 keeps only the keys; the join below checks the mode.
		dialog = new ListEditorDialog(owner, 1);

		browseButton.setBorder(BorderFactory.createRaisedBevelBorder());
		this.setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		textField.setBorder(BorderFactory.createEmptyBorder());
		browseButton.setPreferredSize(new Dimension(30, 20));
		browseButton.setMinimumSize(new Dimension(30, 20));
		browseButton.setMaximumSize(new Dimension(30, 20));
		textField.setEditable(false);
		browseButton.addActionListener(this);
		browseButton.setActionCommand("MORE");
		this.add(textField);
		this.add(browseButton);
	}

	public void actionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();

		if (cmd.compareTo("MORE") == 0) {
			// The dialog rebuilds its items from the current "|" separated text.
			dialog.loadText(this.textField.getText());
			dialog.setVisible(true);

			if (!dialog.cancelled) //pressed OK
				{
				// Items are joined with "|", e.g. a, b, c give "a|b|c"; in mode 2 pairs give
				// "x-1|y-2"; an empty list gives "".
				String val = "";

				for (int i = 0; i < dialog.firstColumn.size(); i++) {
					if (i > 0)
						val += "|";

					// mode 2 holds key/value pairs
					if (dialog.mode == 2)
						val += ((String) dialog.firstColumn.elementAt(i)) + "-" + ((String) dialog.secondColumn.elementAt(i));
					else
						val += (String) dialog.firstColumn.elementAt(i);
				}

				this.textField.setText(val);

				if (listener != null)
					listener.notifyChange(this);
			}
		}
	}

	/**
	 * Implementation for the PropertyBinding interface.
	 */
	public void readValue(Object obj, PropertyItem item) {
		try {
			// A null property is shown as empty text.
			Object value = item.getReadMethod().invoke(obj, null);
			String string_value = (value == null) ? "" : value.toString();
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
	public void writeValue(Object obj, PropertyItem item) {
		String tag = item.getHint();
		Object[] params = new Object[1];

		// Only string hints, in any case, get the text; otherwise null is passed.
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
