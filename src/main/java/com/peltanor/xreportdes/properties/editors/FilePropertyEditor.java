/*
 * A panel pairs an editable path field with a small "..." button for editing a file-valued
 * property. The button opens a file chooser, copies the chosen path into the field and notifies
 * the ValueListener; losing focus in the field also notifies it. readValue fetches the property
 * through the PropertyItem read method and shows it as text. writeValue turns the text back into
 * an RImageFile or a File, chosen by the property hint, and passes it to the write method.
 */
package com.peltanor.xreportdes.properties.editors;

import com.peltanor.xreport.RImageFile;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.peltanor.xreportdes.dialogs.ExtensionFileFilter;
import com.peltanor.xreportdes.properties.PropertyItem;
import com.peltanor.xreportdes.properties.ValueListener;

/**
 *  Read-Write Property Editor component
 */
public final class FilePropertyEditor extends JPanel implements PropertyBinding, ActionListener,FocusListener
{
	private JButton browseButton = new JButton("...");
	private JTextField pathField = new JTextField();
	public ValueListener listener=null;
	public ExtensionFileFilter fileFilter=null;
	/**
	 * When false, a chosen file under the working directory is stored relative to it; files
	 * elsewhere keep their absolute path.
	 */
	private boolean absolutePaths=false;
	public FilePropertyEditor(Frame parent, boolean absolutePaths)
	{
		this.absolutePaths=absolutePaths;
		browseButton.setBorder(BorderFactory.createRaisedBevelBorder());
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		pathField.setBorder(BorderFactory.createEmptyBorder());
		// Fixing the button at 30x20 on all three sizes makes the X-axis BoxLayout give the
		// remaining width to the path field.
		browseButton.setPreferredSize(new Dimension(30, 20));
		browseButton.setMinimumSize(new Dimension(30, 20));
		browseButton.setMaximumSize(new Dimension(30, 20));
		pathField.addFocusListener(this);               
        
        browseButton.addActionListener(this);
		// actionPerformed reacts only to this command string.
		browseButton.setActionCommand("MORE");
		this.add(pathField);
		this.add(browseButton);

	}

	public final void setPath(String path) {
		pathField.setText(path);
	}
	
	public final String getPath() {
		return pathField.getText();
	}

	final public void actionPerformed(ActionEvent e) {
		String command=e.getActionCommand();
		if (command.compareTo("MORE")==0)  {
			// new File("") resolves against the working directory, so the chooser opens there.
			JFileChooser fc=new JFileChooser((new File("")).getAbsolutePath());
			if (fileFilter!=null)
				fc.setFileFilter(fileFilter);
			int returnVal = fc.showOpenDialog(this);
			if (returnVal==fc.APPROVE_OPTION)  {
				if (absolutePaths)
					pathField.setText(fc.getSelectedFile().getAbsolutePath());
				else
				{
					// Make the path relative to the working directory
					String probePath=(new File("dummy.txt")).getAbsolutePath();
					// Cutting the 9 characters of "dummy.txt" leaves the working directory with
					// its trailing separator, e.g. "/work/dummy.txt" gives "/work/", so
					// "/work/img/a.gif" is stored as "img/a.gif".
					String workingDirPrefix=probePath.substring(0,probePath.length()-9);
					String fileName=fc.getSelectedFile().getAbsolutePath();
					if (fileName.startsWith(workingDirPrefix))  {
						fileName=fileName.substring(workingDirPrefix.length());
					}
					pathField.setText(fileName);
				}
				// Only an approved choice reaches here, so cancelling the chooser leaves the field
				// unchanged and fires no notification.
				if (listener!=null)
					listener.notifyChange(this);
			}
		}
	}

	public void focusGained(FocusEvent e){
		
	}

	public void focusLost(FocusEvent e){
		// This fires on every focus loss, whether or not the text changed.
		if (listener!=null)
		 	listener.notifyChange(this);
	}

	/**
	 *  Reads the property value into the path field
	 */
	@Override
	final public void readValue(Object o,PropertyItem pi)  {
		try   {
			Object retval=pi.getReadMethod().invoke(o, null);
			// A null value, or one that is neither RImageFile nor File, leaves the field with its
			// previous text.
			if (retval!=null) {
				if (retval instanceof RImageFile)
				setPath(((RImageFile)retval).getUrlLocation());
				if (retval instanceof File)
					setPath(((File)retval).getAbsolutePath());
			}
		}
		catch(Exception e)  {
			// On failure the error is only printed and the field keeps its old text.
			e.printStackTrace();
			System.out.println("Error reading "+pi.getReadMethod().getName()+": "+e.getMessage());
		}
	}
	
	/**
	 *  Writes the path field to the property
	 */
	@Override
	final public void writeValue(Object o,PropertyItem pi)  {
		String hint=pi.getHint();
		Object[] args={null};
		// An empty field leaves args[0] null, so the setter is invoked with null.
		if (this.getPath().length()>0)  {
			// The hint is compared case-insensitively to the RImageFile class name; every other
			// hint produces a File.
			if (hint.toUpperCase().compareTo("COM.PELTANOR.XREPORT.RIMAGEFILE")==0)
				args[0]=new RImageFile(this.getPath());
			else
				args[0]=new File(this.getPath());
		}
		try  {
			pi.getWriteMethod().invoke(o, args);
		}
		catch(Exception e)  {
			e.printStackTrace();
			System.out.println("Error writing "+pi.getWriteMethod().getName()+": "+e.getMessage());
		}
	}

}
