package com.peltanor.xreportdes.dialogs;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 *  Static class for choosing a file
 */
public final class FileChooserHelper {

	/**
	 * Choose a file
	 * @param path String start path
	 * @return String[] file name and directory, or null if no file was chosen
	 */
	  public static String[] chooseFile(String path, boolean save,JFrame frame,ExtensionFileFilter extensionfilter)
	  {
		    JFileChooser chooser;
		    if (path==null || path.length()==0)
		    	chooser = new JFileChooser();
		    else
		    	chooser = new JFileChooser(path);
			if (extensionfilter!=null)
				chooser.setFileFilter(extensionfilter);
		    String[] files = null;
		    int returnVal;
		    if (save){
			      returnVal = chooser.showSaveDialog(frame);
			}
			else
			      returnVal = chooser.showOpenDialog(frame);
	        if(returnVal == JFileChooser.APPROVE_OPTION) 
			  {
		    	files = new String[2];
		    	files[0]=chooser.getSelectedFile().getName();
		    	files[1]=chooser.getSelectedFile().getParent()+File.separatorChar;
		    	return files;
			 }		    
		    
		    return null;
	  }}
