package com.peltanor.xreportdes.property.editor;

import com.peltanor.xreport.RImageFile;
import com.peltanor.xreportdes.dialogs.ExtensionFileFilter;
import com.peltanor.xreportdes.properties.PropertyItem;
import com.peltanor.xreportdes.properties.ValueCallback;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * File chooser to select file. It is used to select files and images etc
 * 
 */
public final class FileChooserPanel extends JPanel implements PropertyBinding,
		ActionListener, FocusListener {
	private javax.swing.JButton browseButton;

	private javax.swing.JTextField textField;

	/**
	 * Callback to invoke when a value is set.
	 */
	public ValueCallback callback = null;

	/**
	 * Extensions to filter in the file selector.
	 */
	public ExtensionFileFilter filter = null;

	/**
	 * When false, a chosen file under the working directory is stored relative to that directory.
	 */
	private boolean absolute = false;

	public FileChooserPanel(Frame owner, boolean absolute) {
		super();
		this.absolute = absolute;
		browseButton = new javax.swing.JButton();
		textField = new javax.swing.JTextField();

		browseButton.setText("...");
		browseButton.setBorder(javax.swing.BorderFactory
				.createRaisedBevelBorder());
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		textField.setBorder(BorderFactory.createEmptyBorder());

		// The fixed 30 by 20 size keeps BoxLayout from stretching the button, so the text field
		// takes the remaining width.
		browseButton.setPreferredSize(new Dimension(30, 20));
		browseButton.setMinimumSize(new Dimension(30, 20));
		browseButton.setMaximumSize(new Dimension(30, 20));

		textField.addFocusListener(this);
		browseButton.addActionListener(this);
		browseButton.setActionCommand("MORE");

		add(textField);
		add(browseButton);

	}

	/*
	 * set text of the field.
	 */
	public void setPath(String value) {
		textField.setText(value);
	}

	/** get the path of the selected file. 
	 * 
	 * @return
	 */
	public String getPath() {
		return textField.getText();
	}

	/**
	 * Opens a file chooser at the working directory. On approval it fills the text field and
	 * notifies the callback.
	 */
	public void actionPerformed(java.awt.event.ActionEvent e) {
		JFileChooser fc;

		String command = e.getActionCommand();

		if (command.compareTo("MORE") == 0) {
			// Start in the current directory.
			File file = new File("");
			String directory = file.getAbsolutePath();
			fc = new JFileChooser(directory);

			if (filter != null)
				fc.setFileFilter(filter);
			int returnVal = fc.showOpenDialog(this);

			if (returnVal == JFileChooser.APPROVE_OPTION) {
				if (absolute)
					textField.setText(fc.getSelectedFile().getAbsolutePath());
				else {
					// "dummy.txt" is 9 characters long, so cutting them leaves the working
					// directory with its trailing separator, for example /home/u/ from
					// /home/u/dummy.txt.
					String current = new File("dummy.txt").getAbsolutePath();
					current = current.substring(0, current.length() - 9);
					String selected = fc.getSelectedFile().getAbsolutePath();

					// if the selection is below the current directory, make it a relative path
					if (selected.startsWith(current)) {
						selected = selected.substring(current.length());
					}
					textField.setText(selected);
				}
				if (callback != null) {
					getName();
					callback.accept(this);
				}
			}
		}
	}

	public void focusGained(FocusEvent e) {
	}

	/**
	 * Typed text reaches the callback only when focus is lost.
	 */
	public void focusLost(FocusEvent e) {

		if (callback != null) {
			getName();
			callback.accept(this);
		}
	}

	/*
	 * @see
	 * com.peltanor.xreportdes.property.editor.PropertyBinding
	 * #readProperty(java.lang.Object,
	 * com.peltanor.xreportdes.properties.PropertyItem)
	 */
	public void readProperty(Object o, PropertyItem item) {
		// Reads the value by invoking getReadMethod with no arguments. A null value leaves the text
		// field unchanged. Exceptions are printed and not rethrown.
		try {
			Object value;
			if ((value = item.getReadMethod().invoke(o, null)) == null)
				return;
			
			if (value instanceof RImageFile)
				setPath(((RImageFile) value).getUrlLocation());
			if (value instanceof File)
				setPath(((File) value).getAbsolutePath());

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error reading " + item.getReadMethod().getName()
					+ ": " + e.getMessage());
		}
	}

	/*
	 * @see
	 * com.peltanor.xreportdes.property.editor.PropertyBinding
	 * #writeProperty(java.lang.Object,
	 * com.peltanor.xreportdes.properties.PropertyItem)
	 */
	public void writeProperty(Object o, PropertyItem item) {
		// The item label is used as the type name and compared case-insensitively with the
		// RImageFile class name. Any other label produces a File.
		String type = item.getLabel();
		Object value[] = new Object[1];
		value[0] = null;

		// If field has a text, convert to the desired type
		if (textField.getText().length() > 0) {
			if (type.toUpperCase().compareTo("COM.PELTANOR.XREPORT.RIMAGEFILE") == 0)
				value[0] = new RImageFile(textField.getText());
			else
				value[0] = new File(textField.getText());
		}

		try {
			// Writes by invoking getWriteMethod with the one-element array as its arguments.
			item.getWriteMethod().invoke(o, value);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error writing " + item.getWriteMethod().getName()
					+ ": " + e.getMessage());
		}
	}

}
