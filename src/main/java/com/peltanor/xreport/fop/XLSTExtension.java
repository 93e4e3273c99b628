/*
 * String helpers for conditional choice, literal replacement, padding text to a minimum number of
 * line breaks, reversal and Arabic shaping, date formatting and joining node values. The methods
 * are independent, except that toArabic reverses its input with reverseStr first and the
 * two-argument formatDate delegates with a fixed input pattern.
 */
package com.peltanor.xreport.fop;

import com.peltanor.xreport.Util;

import java.text.AttributedString;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.batik.gvt.text.ArabicTextHandler;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Static helper functions callable as extension functions from XSLT stylesheets.
 */
public class XLSTExtension 
{

	public static void main(String[] args) 
	{
		// Prints the upper-case hex code points of the shaped result, separated by spaces.
		String r = toArabic("");

		for(int i = 0; i < r.length(); i++) {
			String hexCode = Integer.toHexString(r.codePointAt(i)).toUpperCase();
			
			System.out.print( "  "  + hexCode  );
		}
	}
	
	public static String iif(String condition, String val, String valElse) {
		if(condition == null) return valElse;
		
		// Only "true" in any case or "1" selects val; null, "yes" or "0" select valElse.
		if(!condition.equalsIgnoreCase("true") && !condition.equalsIgnoreCase("1")) return valElse;
		
		return val;
	}
	
	public static String replaceStr(String inStr, String searchStr, String replaceStr) {
		return inStr.replace(searchStr, replaceStr);
	}
	
	public static String minLines(String ps, int lines) {
		
		String s = ps;
		
		s = s.replaceAll("\r\n", "\r");
		s = s.replaceAll("\r", "\n");
		
		int p = s.indexOf("\n");
		
		int count = 0;
		
		while(p >= 0) {
			count++;
			p = s.indexOf("\n", p+1);
		}		

		for(int i = count; i < lines; i++) ps += "\r\n";
		
		return ps;
	} 

	/**
	 * Reverses the characters of the string
	 * @param inStr
	 * @return
	 */
	public static String reverseStr(String inStr) {
		String s = "";
		for(int i = 0; i < inStr.length(); i++) s = s.valueOf(inStr.charAt(i)) + s;
		
		return s;
	}
	
	public static String toArabic(String inStr) {
		
		// The text is reversed first. Shaping is then tried through a default-package class
		// ArabicTextHandler2 found by reflection; any exception, including its absence, falls back
		// to Batik's Arabic form assignment and substitution.
		String s = XLSTExtension.reverseStr(inStr);
		
		try 
		{
			// Use the optional ArabicTextHandler2 class if present, otherwise fall back to Batik
			Class arabicClass = Class.forName("ArabicTextHandler2");
		
			Class[] params = new Class[1];
	
			params[0] = Class.forName("java.lang.String");
					
			Object[] paramObj = new Object[1];
	
			paramObj[0] = s;
				
			Object out = arabicClass.getMethod("toArabic", params).invoke(arabicClass, paramObj) ;
	
			return (String) out;
			
		} catch (Exception e) {
			
			AttributedString at0 = new AttributedString ( s );

			AttributedString at1 = ArabicTextHandler.assignArabicForms ( at0 );
			
			String r = ArabicTextHandler.createSubstituteString( at1.getIterator() );

			return r;			
		}
		
	}
	
	public static String currentDate(String format) {
		
		Calendar c = Calendar.getInstance();
		
		SimpleDateFormat dfOut = new SimpleDateFormat(format);
		
		try
		{
			return dfOut.format(c.getTime());
		} catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}

	public static String formatDate(String inputDate, String outputFormat) {
		// The default pattern expects an RFC 822 offset such as +0100 after the seconds.
		return formatDate(inputDate, "yyyy-MM-dd'T'HH:mm:ssZ", outputFormat);
	}
	
	public static String formatDate(String inputDate, String inputFormat, String outputFormat)
	{
		String s = "";
		
		if(inputDate.trim().equalsIgnoreCase("")) return "";
		
		// Double quotes in the pattern become single quotes, so literal text such as T may be
		// quoted with either.
		inputFormat = Util.replaceAll(inputFormat, "\"", "'");
		
		SimpleDateFormat dfIn = new SimpleDateFormat(inputFormat);

		SimpleDateFormat dfOut = new SimpleDateFormat(outputFormat);
		
		try
		{
			return dfOut.format(dfIn.parse(inputDate));
		} catch (Exception e)
		{
			e.printStackTrace();
			// Input that does not parse is returned unchanged.
			return inputDate;
		}
	}

	public static String listOfValues(NodeList nlist)
	{
		String list = "";
		String value = "";
		for(int i = 0; i < nlist.getLength(); i++)
		{
			Node n = nlist.item(i);
			value = "";
			if(n.getNodeType() == Node.ATTRIBUTE_NODE) 
			{
				value = n.getNodeValue();
			}
			else if(n.getNodeType() == Node.ELEMENT_NODE && n.getChildNodes().getLength() > 0)
			{
				value = n.getFirstChild().getNodeValue();
			}

			// The separator is added before every node after the first, so nodes yielding nothing
			// keep their slot: an attribute "a", an empty element and an element with text "c"
			// join to "a||c".
			if(i > 0) list += "|";
			list += value;
		}
		return list;
	}	
}
