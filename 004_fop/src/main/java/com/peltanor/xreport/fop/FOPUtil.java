package com.peltanor.xreport.fop;

import com.peltanor.xreport.RLineStyle;
import com.peltanor.xreport.fonts.J4LFont;

import java.awt.Color;

public class FOPUtil
{
	public static String fontToFOP(J4LFont f)
	{
		if (f == null) return "";
		String family = f.getFoFontNameNoPrefix();
		
		if (family.equals("Courier New")) family = "Courier";
		if (family.equals("Times New Roman")) family = "Times";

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
		if (0 == align) return "right";
		if (1 == align) return "left";
		return "center";
	}

	public static String styleToFOP(int style)
	{
		String styleStr = "solid";
		if (style == 2) styleStr = "dashed";
		if (style == 3) styleStr = "dotted";
		if (style == 4) styleStr = "double";
		if (style == 5) styleStr = "groove";
		if (style == 6) styleStr = "ridge";
		if (style == 7) styleStr = "inset";
		if (style == 8) styleStr = "outset";

		return styleStr;
	}
	
	public static String borderToFOP(String attbrName, RLineStyle style)
	{
		String s = "";
		s += " " + attbrName + "-color=\"" + colorToFOP(style.getColor()) + "\"";

		String styleStr = styleToFOP(style.getType());

		if (attbrName.equals("border") && style.getBorderLayout() == 1)
		{
			s += " border-left-style=\"" + styleStr + "\" border-right-style=\"" + styleStr + "\" border-bottom-style=\"" + styleStr + "\" border-top-style=\"none\" ";
		} else
		{
			s += " " + attbrName + "-style=\"" + styleStr + "\"";
		}
		
		String widthStr = "medium";
		if ((int) style.getWidth() == 0) widthStr = "thin";
		if ((int) style.getWidth() == 1) widthStr = "medium";
		if ((int) style.getWidth() == 2) widthStr = "thick";
		
		s += " " + attbrName + "-width=\"" + widthStr + "\"";

		return s;
	}

}
