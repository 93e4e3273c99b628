package com.peltanor.xreport.iforms.objects;

import com.peltanor.xreport.RLineStyle;

import java.awt.Color;
import java.awt.Font;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base of all form fields. It holds the shared layout and style properties and converts them to
 * and from XML text.
 */
public abstract class FormObject {
	protected String name="";
	protected double width=0;
	protected double height=0;
	protected String id="";
	protected Font font=null;
	protected Color color=null;
	protected Color backColor=null;	
	protected RLineStyle border=null;		
	protected String value="";
	protected boolean isMandatory=false;
		
	/**
	 * Writes the shared elements and appends valueXML last. Subclasses wrap the result in their
	 * own element.
	 */
	public String createXML(String valueXML) {
		String s="";
		s+="<id>"+id+"</id>";
		// The name gets an XSLT position() suffix, so a field repeated by the stylesheet gets a
		// distinct name, e.g. "amount_3".
		s+="<name>"+name+"_<xsl:value-of select=\"position()\"/></name>";
		s+="<width>"+width+"</width>";
		s+="<height>"+height+"</height>";
		s+="<border>"+lineStyleToString(border)+"</border>";
		s+="<color>"+convertColorToString(color)+"</color>";
		s+="<backcolor>"+convertColorToString(backColor)+"</backcolor>";				
		s+="<font>"+convertFontToString(font)+"</font>";
		s+="<mandatory>"+isMandatory+"</mandatory>";
		s+=valueXML;
		return s;
		
	}
	/**
	 * An empty string means no color. Reads the "0x..." text written by convertColorToString.
	 */
	protected Color colorFromString(String s) {
		if(s.length()==0) return null;
		return Color.decode(s.toLowerCase());
	}
	/**
	 * Reads "width|color|type", e.g. "0.5|0xff0000|DASHED". Fewer than three parts gives null. An
	 * unreadable width falls back to 0.2.
	 */
	protected RLineStyle styleFromString(String s) {
		if(s.length()==0) return null;
		String l[]=convertList(s,"|");
		if(l == null) return null;
		if(l.length <3) return null;
	
		double fw=0;
		try {
			fw=new Float(l[0]).floatValue();
			} catch(Exception e) {fw=0.2;}

		// Line type codes: NORMAL is the default line
		int type=RLineStyle.NORMAL;

		// These codes must match lineStyleToString so a style survives a round trip. Unknown
		// names, including NORMAL, keep type NORMAL.
		if(l[2].compareTo("DASHED")==0) type=RLineStyle.DASHED;
		if(l[2].compareTo("DOTS")==0) type=RLineStyle.DOTS;
		if(l[2].compareTo("INSET")==0) type=RLineStyle.INSET;
		if(l[2].compareTo("OUTSET")==0) type=RLineStyle.OUTSET;
		if(l[2].compareTo("GROOVE")==0) type=RLineStyle.GROOVE;
		if(l[2].compareTo("DOUBLE")==0) type=RLineStyle.DOUBLE;
		if(l[2].compareTo("NONE")==0) type=RLineStyle.NONE;
		if(l[2].compareTo("RIDGE")==0) type=RLineStyle.RIDGE;

		// An empty color part, as in "0.5||DASHED", gives a null color.
		Color c= colorFromString(l[1]);

		try {
			return (new RLineStyle((float)fw, c, type));		
		}
		catch(Exception ex) {
			return null;
		}
		
	}
	/**
	 * Transforms a RLineStyle into a string
	 * 
	 * @param s The line style
	 */
	protected String lineStyleToString(RLineStyle s) {
		if(s==null) return "";
		String w=""+s.getWidth();
		String typeName="";
		String c="";
		
		// Translate style
		typeName="NORMAL";
		// Any type not listed below, including NORMAL, is written as NORMAL.
		if(s.getType()==RLineStyle.DASHED) typeName="DASHED";
		if(s.getType()==RLineStyle.INSET) typeName="INSET";
		if(s.getType()==RLineStyle.NONE) typeName="NONE";
		if(s.getType()==RLineStyle.GROOVE) typeName="GROOVE";
		if(s.getType()==RLineStyle.OUTSET) typeName="OUTSET";
		if(s.getType()==RLineStyle.RIDGE) typeName="RIDGE";
		if(s.getType()==RLineStyle.DOTS) typeName="DOTS";
		if(s.getType()==RLineStyle.DOUBLE) typeName="DOUBLE";

		c=convertColorToString(s.getColor());
							
		return w+"|"+c+"|"+typeName;
	}
	/**
	 * Converts the font into a string
	 * 
	 * @param font The font
	 * @return <TT>String</TT> The font in string format
	 */
	public String convertFontToString(Font font) {
		if(font==null) return "";
		String n=font.getName();
		String s=""+font.getSize();
		String sp="PLAIN";
		if(font.isBold())sp="BOLD";
		if(font.isItalic())sp="ITALIC";
		if(font.isBold() && font.isItalic())sp="BOLDITALIC";
		return n+"|"+sp+"|"+s;
	}
	/**
	 * Converts a Color into a hexadecimal string.
	 * 
	 * @param c The color to convert
	 * @return	<TT>String</TT> The color as "0x" followed by its hex RGB value
	 */
	protected String convertColorToString(Color c) {
		if(c==null) return "";
		
		// rgb is r*65536+g*256+b, so (255,128,0) gives "0xff8000". Leading zeros are not padded:
		// (0,0,255) gives "0xff". Alpha is dropped.
		int r=c.getRed(),
			g=c.getGreen(),
			b=c.getBlue(),
			rgb=r*256*256+g*256+b;
			String s="0x"+Integer.toHexString(rgb);
		return s;
	}

	/**
	 * Generates a font from a string 
	 * 
	 * @param f The string that represents the font
	 * @return <TT>Font</TT> The font represented, or null if there is an error
	 */
	protected Font fontFromString(String f) {
		String l[]=convertList(f,"|");
		if(l == null) return null;
		if(l.length <3) return null;

		int style=Font.PLAIN;

		if(l[1].compareTo("BOLD")==0) style=Font.BOLD;
		if(l[1].compareTo("ITALIC")==0) style=Font.ITALIC;
		if(l[1].compareTo("BOLDITALIC")==0) style=Font.BOLD|Font.ITALIC;

		try	 {
		return	new Font(l[0],style,new Integer(l[2]).intValue());
		}
		catch (Exception e)	{
			System.out.println("Error converting font "+f+" "+e.getMessage());
		}
		return	null;
	}
	/**
	 * Converts a | separated string into an String array
	 */
	protected static String[] convertList(String items) { return convertList(items,"|");}
	/**
	 * Converts a <TT>separator</TT> separated string into an String array
	 */
	protected static String[] convertList(String items, String separator) {
		// Count items
		int p,  // Position of the separator
			elements=1; // Number of items

		// The first pass counts separators to size the array. The result is copied to the exact
		// count at the end.
		p=items.indexOf(separator);
		while(p>=0) {
			elements++;
			p=items.indexOf(separator,p+1);
		}

		String itema[]=new String[elements];
		int itemCount=0;

			p=items.indexOf(separator);
			while(p>=0) {
				itema[itemCount++]=items.substring(0,p);
				items=items.substring(p+separator.length(),items.length());
				p=items.indexOf(separator);
			}

			if(items.compareTo("")!=0) itema[itemCount++]=items;

			if(itemCount==0) return null;

			String result[]=new String[itemCount];
			for(int i=0; i<itemCount; i++) result[i]=itema[i];			
			return result;
	}
	/**
	 * Reads only child elements that have content, using their first child's value. Unknown tags
	 * are ignored. A non-numeric width or height throws NumberFormatException.
	 */
	protected void  loadFromXML(Node n){
	NodeList nodes=n.getChildNodes();
		
		for (int i=0 ;i<nodes.getLength(); i++) {
			Node child=nodes.item(i);

			if(child.getChildNodes().getLength()!=0){
				String value=child.getChildNodes().item(0).getNodeValue();
								
				if(child.getNodeName().equalsIgnoreCase("name")) {name=value;}
				if(child.getNodeName().equalsIgnoreCase("mandatory")) {isMandatory = Boolean.parseBoolean(value);}
				if(child.getNodeName().equalsIgnoreCase("value")) {this.value=value;}
				if(child.getNodeName().equalsIgnoreCase("id")) {id=value;}
				if(child.getNodeName().equalsIgnoreCase("width")) {width=Double.parseDouble(value);}				
				if(child.getNodeName().equalsIgnoreCase("height")) {height=Double.parseDouble(value);}				
				if(child.getNodeName().equalsIgnoreCase("color")) {color=colorFromString(value);}				
				if(child.getNodeName().equalsIgnoreCase("backcolor")) {backColor=colorFromString(value);}				
				if(child.getNodeName().equalsIgnoreCase("font")) {font=fontFromString(value);}
				if(child.getNodeName().equalsIgnoreCase("border")) {border=styleFromString(value);}				
			}
		}
	}
	/**
	 * Picks the subclass by local name, ignoring case. getLocalName is null on a DOM built without
	 * namespace support. Unknown names return null. The empty id is replaced by the id element if
	 * present.
	 */
	public static FormObject createFromXML(Node n) {
		if(n.getLocalName().equalsIgnoreCase("input")) {
			InputField o= new InputField("");
			o.loadFromXML(n);
			return o;
		}
		if(n.getLocalName().equalsIgnoreCase("combo")) {
			ComboBox o= new ComboBox("");
			o.loadFromXML(n);
			return o;			
		}		
		if(n.getLocalName().equalsIgnoreCase("checkbox")) {
			CheckBox o= new CheckBox("");
			o.loadFromXML(n);
			return o;			
		}
		if(n.getLocalName().equalsIgnoreCase("button")) {
			ButtonObject o= new ButtonObject("");
			o.loadFromXML(n);
			return o;						
		}
		return null;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return Returns the width.
	 */
	public double getWidth() {
		return width;
	}
	/**
	 * @param width The width to set.
	 */
	public void setWidth(double width) {
		this.width = width;
	}
	/**
	 * @return Returns the height.
	 */
	public double getHeight() {
		return height;
	}
	/**
	 * @param height The height to set.
	 */
	public void setHeight(double height) {
		this.height = height;
	}
	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id The id to set.
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return Returns the font.
	 */
	public Font getFont() {
		return font;
	}
	/**
	 * @param font The font to set.
	 */
	public void setFont(Font font) {
		this.font = font;
	}
	/**
	 * @return Returns the color.
	 */
	public Color getColor() {
		return color;
	}
	/**
	 * @param color The color to set.
	 */
	public void setColor(Color color) {
		this.color = color;
	}
	/**
	 * @return Returns the backColor.
	 */
	public Color getBackColor() {
		return backColor;
	}
	/**
	 * @param backColor The backColor to set.
	 */
	public void setBackColor(Color backColor) {
		this.backColor = backColor;
	}
	/**
	 * @return Returns the border.
	 */
	public RLineStyle getBorder() {
		return border;
	}
	/**
	 * @param border The border to set.
	 */
	public void setBorder(RLineStyle border) {
		this.border = border;
	}
	/**
	 * @return Returns the value.
	 */
	public String getValue() {
		return value;
	}
	/**
	 * @param value The value to set.
	 */
	public void setValue(String value) {
		this.value = value;
	}
	/**
	 * @return Returns the isMandatory.
	 */
	public boolean isMandatory() {
		return isMandatory;
	}
	/**
	 * @param isMandatory The isMandatory to set.
	 */
	public void setMandatory(boolean isMandatory) {
		this.isMandatory = isMandatory;
	}
}
