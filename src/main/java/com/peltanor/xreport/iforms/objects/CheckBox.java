/*
 * Checkbox form object with no fields of its own; it wraps the shared FormObject XML in
 * j4lif:checkbox.
 */
package com.peltanor.xreport.iforms.objects;

import org.w3c.dom.Node;

public	 class CheckBox extends FormObject {
		public CheckBox(String id) {
			super();
			this.id=id;
	}
		public String createXML(String valueXML) {
			return "<j4lif:checkbox>"+super.createXML(valueXML)+
			"</j4lif:checkbox>";
		}
		protected void loadFromXML(Node n){
			super.loadFromXML(n);
		}
	}
