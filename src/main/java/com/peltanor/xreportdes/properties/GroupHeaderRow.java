/*
 * Property row that carries only a display name, rendered as a category title.
 */
package com.peltanor.xreportdes.properties;

public final class GroupHeaderRow extends PropertyItem{ 

	public GroupHeaderRow(String s) {
		super(s);
	}
       
}
