package com.peltanor.xreportdes.properties.editors;

import com.peltanor.xreport.KeyValueList;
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
 * This class is a property editor for lists of Name + Value pairs. It displays
 * a browse ("...") button, that when pressed, opens the ListEditorDialog.
 */
public final class KeyValuesField extends JPanel implements PropertyBinding, ActionListener {
	private JButton moreButton = new JButton("...");
	private JTextField valueField = new JTextField();
	private ListEditorDialog dialog;
	public ValueListener listener = null;
	private KeyValueList value;

	public KeyValuesField(JFrame owner) {
		// Mode 2 makes the dialog keep a value for each key, so keys and values are filled and
		// read in step below.
		dialog = new ListEditorDialog(owner, 2);

		moreButton.setBorder(BorderFactory.createRaisedBevelBorder());
		this.setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		valueField.setBorder(BorderFactory.createEmptyBorder());
		valueField.setEditable(false);
		moreButton.setPreferredSize(new Dimension(30, 20));
		moreButton.setMinimumSize(new Dimension(30, 20));
		moreButton.setMaximumSize(new Dimension(30, 20));
		moreButton.addActionListener(this);
		moreButton.setActionCommand("MORE");
		this.add(valueField);
		this.add(moreButton);
	}

	/**
	 * value may be null here, in which case the field is shown empty.
	 */
	private void setValue(KeyValueList value) {
		this.value = value;
		valueField.setText(value == null ? "" : value.toString());
	}

	public void actionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();

		if (cmd.compareTo("MORE") == 0) {
			// load the current pairs into the dialog
			dialog.firstColumn.removeAllElements();
			dialog.secondColumn.removeAllElements();

			// value may be null (before a read, or when the property is null), in which case the
			// dialog starts empty.
			for (int i = 0; value != null && i < value.size(); i++) {
				dialog.firstColumn.add(value.keyAt(i));
				dialog.secondColumn.add(value.valueAt(i));
			}

			// The result is read right after this call, so the dialog must block until it is
			// closed.
			dialog.setVisible(true);

			if (!dialog.cancelled) { // pressed OK
				// A new list is built on OK rather than editing value in place, so the old list
				// object stays unchanged.
				KeyValueList newVal = new KeyValueList();

				for (int i = 0; i < dialog.firstColumn.size(); i++) {
					newVal.addPair(((String) dialog.firstColumn.elementAt(i)), ((String) dialog.secondColumn.elementAt(i)));
				}

				setValue(newVal);

				// The listener is called only after the new value is stored, so it can pass it on
				// through writeValue.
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
			setValue((KeyValueList) item.getReadMethod().invoke(obj, null));
		} catch (Exception ie) {
			ie.printStackTrace();
			System.out.println("Error reading " + item.getReadMethod().getName() + ": " + ie.getMessage());
		}
	}

	/**
	 * Implementation for PropertyBinding interface
	 */
	public void writeValue(Object obj, PropertyItem item) {
		Object[] params = { value };

		try {
			item.getWriteMethod().invoke(obj, params);
		} catch (Exception ie) {
			ie.printStackTrace();
			System.out.println("Error writing " + item.getWriteMethod().getName() + ": " + ie.getMessage());
		}
	}
}
