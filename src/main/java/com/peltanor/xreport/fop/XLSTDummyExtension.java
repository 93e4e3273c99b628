package com.peltanor.xreport.fop;

/**
 * XSLT custom functions
 * 
 *
 */
public class XLSTDummyExtension {

	/**
	 * Make a string upper case
	 * 
	 * @param input
	 * @return
	 */
	public static String toUpperCase(String input) {
		return input.toUpperCase();
	}
}
