/*
 * Combo-box form object holding a key/value list and an integer align. createXML wraps the shared
 * FormObject XML, the list's XML and align in j4lif:combo, and loadFromXML reads them back.
 */
package com.peltanor.xreport.iforms.objects;

import com.peltanor.xreport.KeyValueList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

	public	 class ComboBox	 extends FormObject {
	KeyValueList list;
	int align = 0;	
	public ComboBox(String id) {
		super();
		this.id=id;
	}
	public String createXML(String valueXML) {
		String listxml="";
		// With no list set, the list part is left out and only align follows the common elements.
		if(list!=null)listxml = list.createXML();
		return "<j4lif:combo>"+super.createXML(valueXML)+
		listxml
		+"<align>"+align+"</align>"
		+"</j4lif:combo>";
	}
							
		// Accessors
		
		/**
		 * Sets the list of values of the field
		 * 
		 * @param l The list of values
					   */
		public void setValues(KeyValueList l) {
			list = l;
		}

	/**
	 * Return the values as an array
	 */
	public String[][] getKeyValuesMatrix() {
		// Needs a list from setValues or loadFromXML. Row i holds key then value, so entry (a,b)
		// gives {"a","b"}.
		String m[][] = new String[list.size()][2];
		for (int i=0; i<list.size(); i++) {
			m[i][0] = list.keyAt(i);
			m[i][1] = list.valueAt(i);
		}
		return m;
	}

	protected void loadFromXML(Node n){
		super.loadFromXML(n);
		// Each load starts a new list, so entries from an earlier list are not kept.
		list = new KeyValueList();
		NodeList nodes=n.getChildNodes();
		for (int i=0 ;i<nodes.getLength(); i++) {
			Node child=nodes.item(i);

			if(child.getNodeName().equalsIgnoreCase("align")) {
				String value=child.getChildNodes().item(0).getNodeValue();		
				align= Integer.parseInt(value);
			}
					
			if(child.getNodeName().equalsIgnoreCase("list")) {
				NodeList nodes2=child.getChildNodes();
				for (int j=0 ;j<nodes2.getLength(); j++) {
					Node child2=nodes2.item(j);
					if(child2.getNodeName().equalsIgnoreCase("entry")) {
						// Only children named entry are read, and each must have key and value
						// attributes.
						list.addPair (child2.getAttributes().getNamedItem("key").getNodeValue(), child2.getAttributes().getNamedItem("value").getNodeValue());	
					}
				}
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
}
