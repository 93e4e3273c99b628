package com.peltanor.xreportdes.property.editor;

import com.peltanor.xreportdes.properties.PropertyItem;

/**
 * Interface to bind a callback with the get and set methods of a property. 
 *
 *
 */

public interface PropertyBinding {


	/**
	 * From object to component
	 * @param o
	 * @param propertyItem
	 */
	public void readProperty(Object o, PropertyItem propertyItem);
	
	/**
	 * From component to object
	 * @param o
	 * @param propertyItem
	 */
	public void writeProperty(Object o, PropertyItem propertyItem);
}
