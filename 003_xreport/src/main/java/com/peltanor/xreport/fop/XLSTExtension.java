/*
 * Static helpers meant to be called as extension functions from XSLT stylesheets, covering a
 * conditional pick, literal string replacement, date formatting and joining node values. Failures
 * in date formatting are printed and turned into a fallback string instead of being thrown into
 * the transform.
 */
package com.peltanor.xreport.fop;

import com.peltanor.xreport.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XSLT custom functions
 * 
 *
 */
public class XLSTExtension {

	/**
	 * Based on a condition, returns the first value or the second in the case of doesn't meet the condition
	 * 
	 * @param condition
	 * @param val
	 * @param valElse
	 * @return
	 */
	public static String iif(String condition, String val, String valElse) {

		// Only "true" or "1", in any letter case, picks val; null or any other text, such as
		// "yes", picks valElse.
		if (condition == null)
			return valElse;

		if (condition.equalsIgnoreCase("true") || condition.equalsIgnoreCase("1"))
			return val;
		else
			return valElse;
	}

	public static String replaceStr(String inStr, String searchStr, String replaceStr) {
		return inStr.replace(searchStr, replaceStr);
	}

	public static String currentDate(String format) {
		Calendar c = Calendar.getInstance();

		SimpleDateFormat dfOut = new SimpleDateFormat(format);

		try {
			return dfOut.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String formatDate(String inputDate, String outputFormat) {
		return formatDate(inputDate, "yyyy-MM-dd'T'HH:mm:ssZ", outputFormat);
	}

	public static String formatDate(String inputDate, String inputFormat, String outputFormat) {
		String result = "";

		inputFormat = Util.replaceAll(inputFormat, "\"", "'");

		SimpleDateFormat dfIn = new SimpleDateFormat(inputFormat);

		SimpleDateFormat dfOut = new SimpleDateFormat(outputFormat);

		try {
			// On a parse or format failure the input text is returned unchanged.
			return dfOut.format(dfIn.parse(inputDate));
		} catch (Exception e) {
			e.printStackTrace();
			return inputDate;
		}
	}

	/**
	 * Joins the values with a pipe between them, e.g. nodes holding a, b and c give a|b|c and an
	 * empty list gives an empty string; attributes give their value, elements the value of their
	 * first child, and other node types an empty entry.
	 */
	public static String listOfValues(NodeList nlist) {
		String list = "";
		String value = "";

		for (int i = 0; i < nlist.getLength(); i++) {
			Node n = nlist.item(i);
			value = "";

			if (n.getNodeType() == Node.ATTRIBUTE_NODE)
				value = n.getNodeValue();
			else {
				if (n.getNodeType() == Node.ELEMENT_NODE && n.getChildNodes().getLength() > 0) {
					value = n.getFirstChild().getNodeValue();

				}
			}

			if (i > 0)
				list += "|";

			list += value;
		}

		return list;
	}
}
