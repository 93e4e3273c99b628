/*
 * Converts report model values (fonts, colours, alignment and line styles) into XSL-FO attribute
 * fragments and keywords. borderToFOP builds on the colour and style converters. All methods are
 * static and share no state.
 */
package com.peltanor.xreport.fop;

import com.peltanor.xreport.RLineStyle;
import com.peltanor.xreport.RObject;
import com.peltanor.xreport.fonts.J4LFont;

import java.awt.Color;

public class FOPUtil
{
	public static String fontToFOP(J4LFont f)
	{
		if (f == null) return "";
		String family = f.getFoFontNameNoPrefix();
		
		// Only these two exact family names are replaced, with Courier and Times; every other name
		// passes through unchanged, and a null font yields an empty fragment.
		if (family.equals("Courier New")) family = "Courier";
		if (family.equals("Times New Roman")) family = "Times";

		// Each attribute is padded with spaces on both sides so the fragment can be spliced into
		// an element tag.
		String s = " font-size=\"" + f.getSize() + "pt\" ";
		s += " font-family=\"" + family + "\" ";
		if (f.isBold())
		{
			s += " font-weight=\"bold\" ";
		}
		if (f.isItalic())
		{
			s += " font-style=\"italic\" ";
		}
		return s;
	}

	public static String colorToFOP(Color c)
	{
		// Channels are written in red, green, blue order, each zero padded to two lowercase hex
		// digits, so Color(255, 8, 0) gives "#ff0800".
		String g = Integer.toString(c.getGreen(), 16);
		if (g.length() == 1) g = "0" + g;
		String r = Integer.toString(c.getRed(), 16);
		if (r.length() == 1) r = "0" + r;
		String b = Integer.toString(c.getBlue(), 16);
		if (b.length() == 1) b = "0" + b;
		return "#" + r + g + b;

	}

	public static String alignToFOP(int align)
	{
		if (RObject.ALIGN_RIGHT == align) return "right";
		if (RObject.ALIGN_LEFT == align) return "left";
		// Any value other than the right and left constants maps to center.
		return "center";
	}

	public static String styleToFOP(int style)
	{
		// Unrecognised style types fall back to "solid".
		String styleStr = "solid";
		if (style == RLineStyle.DASHED) styleStr = "dashed";
		if (style == RLineStyle.DOTS) styleStr = "dotted";
		if (style == RLineStyle.DOUBLE) styleStr = "double";
		if (style == RLineStyle.GROOVE) styleStr = "groove";
		if (style == RLineStyle.RIDGE) styleStr = "ridge";
		if (style == RLineStyle.INSET) styleStr = "inset";
		if (style == RLineStyle.OUTSET) styleStr = "outset";

		return styleStr;
	}
	
	public static String borderToFOP(String attbrName, RLineStyle style)
	{
		String s = "";
		s += " " + attbrName + "-color=\"" + colorToFOP(style.getColor()) + "\"";

		String styleStr = styleToFOP(style.getType());

		// Only the plain "border" prefix honours the top-open layout: it gets left, right and
		// bottom styles and a top of none. Other prefixes get a single style attribute.
		if (attbrName.equals("border") && style.getBorderLayout() == RLineStyle.LAYOUT_TOP_OPEN)
		{
			s += " border-left-style=\"" + styleStr + "\" border-right-style=\"" + styleStr + "\" border-bottom-style=\"" + styleStr + "\" border-top-style=\"none\" ";
		} else
		{
			s += " " + attbrName + "-style=\"" + styleStr + "\"";
		}
		
		// The width is truncated to int before matching, so 0.7 gives thin, 1.9 medium and 2.5
		// thick; any other truncated value keeps medium.
		String widthStr = "medium";
		if ((int) style.getWidth() == 0) widthStr = "thin";
		if ((int) style.getWidth() == 1) widthStr = "medium";
		if ((int) style.getWidth() == 2) widthStr = "thick";
		
		s += " " + attbrName + "-width=\"" + widthStr + "\"";

		return s;
	}

}
