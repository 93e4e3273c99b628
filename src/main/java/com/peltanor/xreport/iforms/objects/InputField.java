package com.peltanor.xreport.iforms.objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Text input field. It adds alignment, read-only, hidden, multiline and a maximum length to the
 * common properties.
 */
public	 class InputField extends FormObject {
	int align;
	boolean readOnly;
	boolean hidden;
	boolean multiline;
	int maxlen;
		
	
	/**
	 * These defaults (align 0, maxlen 1000, all flags false) stay in place when the XML omits the
	 * tags.
	 */
	public InputField(String id) {
		super();
		this.align = 0;

		this.readOnly = false;
		this.hidden = false;
		this.multiline = false;
		this.maxlen = 1000;
		this.id=id;
	}
	public String createXML(String valueXML) {
		// The input elements follow the common elements and valueXML, inside j4lif:input.
		String s="<align>"+align+"</align><readonly>"+readOnly+"</readonly>";
		s+="<multiline>"+multiline+"</multiline>";
		s+="<hidden>"+hidden+"</hidden>";
		s+="<maxlen>"+maxlen+"</maxlen>";		
		return "<j4lif:input>"+super.createXML(valueXML)+
		s+
		"</j4lif:input>";
	}
	protected void loadFromXML(Node n){
		super.loadFromXML(n);
		NodeList nodes=n.getChildNodes();
		for (int i=0 ;i<nodes.getLength(); i++) {
			Node child=nodes.item(i);
			
			// Empty elements are skipped, so <maxlen/> keeps the current value. A non-numeric
			// align or maxlen throws NumberFormatException. The flags become true only for "true",
			// in any case.
			if(child.getChildNodes().getLength()!=0){
				String value=child.getChildNodes().item(0).getNodeValue();
				if(child.getNodeName().equalsIgnoreCase("align")) {align=Integer.parseInt(value);}
				if(child.getNodeName().equalsIgnoreCase("maxlen")) {maxlen=Integer.parseInt(value);}
				if(child.getNodeName().equalsIgnoreCase("readonly")) {readOnly=Boolean.parseBoolean(value);}
				if(child.getNodeName().equalsIgnoreCase("multiline")) {multiline = Boolean.parseBoolean(value);}					
				if(child.getNodeName().equalsIgnoreCase("hidden")) {hidden = Boolean.parseBoolean(value);}								
			}
		}
		
	}		
	/**
	 * @return Returns the align.
	 */
	public int getAlign() {
		return align;
	}
	/**
	 * @param align The align to set.
	 */
	public void setAlign(int align) {
		this.align = align;
	}
	/**
	 * @return Returns the readOnly.
	 */
	public boolean isReadOnly() {
		return readOnly;
	}
	/**
	 * @param readOnly The readOnly to set.
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	/**
	 * @return Returns the hidden.
	 */
	public boolean isHidden() {
		return hidden;
	}
	/**
	 * @param hidden The hidden to set.
	 */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	/**
	 * @return Returns the multiline.
	 */
	public boolean isMultiline() {
		return multiline;
	}
	/**
	 * @param multiline The multiline to set.
	 */
	public void setMultiline(boolean multiline) {
		this.multiline = multiline;
	}
	/**
	 * @return Returns the maxlen.
	 */
	public int getMaxlen() {
		return maxlen;
	}
	/**
	 * @param maxlen The maxlen to set.
	 */
	public void setMaxlen(int maxlen) {
		this.maxlen = maxlen;
	}
}
