package com.peltanor.xreportdes.dialogs;

import java.io.File;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/**
 *  File filter which accepts files with certain extensions only
 */
public final class ExtensionFileFilter extends FileFilter {

	//Accepted extensions
	private Hashtable extensions = new Hashtable();
	//Description of filter
	private String description = "";

	/**
	 * Setup filter
	 * @param extensions String[] Array of accepted extensions without dot, like gif, jpg
	 * @param description Description to be displayed
	 */
	public ExtensionFileFilter(String[] extensions, String description) {
		this.description = description;
		for (int i = 0; i < extensions.length; i++){
			// Hash table entry for each extension
			this.extensions.put(extensions[i].toLowerCase(), extensions[i]);
		}
	}

	/**
	 * Check whether the file (File) has to be displayed or not
	 */
	public final boolean accept(File f) {
		//Directories are always displayed
		if (f != null) {
			if (f.isDirectory())
				return true;
		}

		//Determine extension
		String name = f.getName();
		String extension = "";
		int i = name.lastIndexOf('.');
		if (i > 0 && i < name.length() - 1)
			extension = name.substring(i + 1);

		//Check whether the extension exists in the hash table
		if (extension.length() > 0
				&& extensions. containsKey(extension.toLowerCase()))
			return true;

		return false;
	}

	/**
	 * Get description of filter
	 */
	public final String getDescription() {
		return description;
	}
}
