package com.peltanor.xreport.iforms.objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Form button. It adds an action, a submit URL, a submit format and a caption to the common
 * FormObject properties.
 */
public class ButtonObject extends FormObject {
	String action="";
	String submitURL="";
	String caption="";
	String submitFormat="";
		
	public ButtonObject(String id) {
		super();
		this.id=id;
	}
	/**
	 * The button elements come after the common elements and valueXML, inside j4lif:button. Their
	 * values are escaped as XML text.
	 */
	public String createXML(String valueXML) {
		String s="";
		s += "<action>"+escapeXML(action)+"</action>";
		s+="<submiturl>"+escapeXML(submitURL)+"</submiturl>"; 
		s+="<submitformat>"+escapeXML(submitFormat)+"</submitformat>"; 
		s+="<caption>"+escapeXML(caption)+"</caption>";
		return "<j4lif:button>"+super.createXML(valueXML)+
		s+
		"</j4lif:button>";
	}
	/**
	 * The common fields are loaded first. This pass then scans the same children again for the
	 * button tags.
	 */
	protected void loadFromXML(Node n){
		super.loadFromXML(n);

		NodeList nodes=n.getChildNodes();
		for (int i=0 ;i<nodes.getLength(); i++) {
			Node child=nodes.item(i);
			
			// An empty element such as <caption/> is skipped and leaves the field unchanged.
			// Otherwise only the first child's value is used.
			if(child.getChildNodes().getLength()!=0){
				String value=child.getChildNodes().item(0).getNodeValue();
				if(child.getNodeName().equalsIgnoreCase("action")) {action=value;}
				if(child.getNodeName().equalsIgnoreCase("submiturl")) {submitURL=value;}
				if(child.getNodeName().equalsIgnoreCase("submitformat")) {submitFormat=value;}
				if(child.getNodeName().equalsIgnoreCase("caption")) {caption=value;}								
			}
		}
		
	}
	private static String escapeXML(String v) {
		if (v==null) return null;
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	/**
	 * @return Returns the action.
	 */
	public String getAction() {
		return action;
	}
	/**
	 * @param action The action to set.
	 */
	public void setAction(String action) {
		this.action = action;
	}
	/**
	 * @return Returns the submitURL.
	 */
	public String getSubmitURL() {
		return submitURL;
	}
	/**
	 * @param submitURL The submitURL to set.
	 */
	public void setSubmitURL(String submitURL) {
		this.submitURL = submitURL;
	}
	/**
	 * @return Returns the caption.
	 */
	public String getCaption() {
		return caption;
	}
	/**
	 * @param caption The caption to set.
	 */
	public void setCaption(String caption) {
		this.caption = caption;
	}
	/**
	 * @return Returns the submitFormat.
	 */
	public String getSubmitFormat() {
		return submitFormat;
	}
	/**
	 * @param submitFormat The submitFormat to set.
	 */
	public void setSubmitFormat(String submitFormat) {
		this.submitFormat = submitFormat;
	}
}
