package com.peltanor.xreportdes.dialogs;

import java.io.File;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/*
 * File filter for file chooser
 */
public final class ExtensionFileFilter extends FileFilter
{

	/**
	 * Keys are lower-cased extensions, so lookups ignore case, and types that differ only in case
	 * share one entry.
	 */
	private Hashtable extensions = new Hashtable();

	private String description = "";

	/** file filter constructor
	 * 
	 * @param types String[]
	 * @param description String
	 */
	public ExtensionFileFilter(String[] types, String description)
	{
		super();

		this.description = description;

		for (int i = 0; i < types.length; i++)
		{
			extensions.put(types[i].toLowerCase(), types[i]);
		}

	}/* file filter constructor */

	/**
	   * accepts files of certain extension
	   * @param f File
	   * @return boolean
	   */
	  public final boolean accept(File f)
	  {

		  // Directories are always accepted so the user can still move through folders.
		  if (f!=null && f.isDirectory())
			  return true;

		 final File t=f;
		  
		String filename = t.getName();

		int i = filename.lastIndexOf(46);
		int n = filename.length() - 1;

		// A separator at index 0 or as the last character gives no extension, so such names are
		// rejected.
		String ext = (i > 0 && i < n) ? filename.substring(i + 1) : "";

		if ((ext.length()>0) && extensions.containsKey(ext.toLowerCase()))
		{
			return true;
		}
		else
		{
			return false;
		}

	}/* accepts files of certain extension */

	  /**
	   * gets description
	   * @return String
	   */
	public final String getDescription()
	{
		return description;
	}/* gets description */

}/* class definition */
