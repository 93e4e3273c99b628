/*
 * Describes one editable property of a report element for the property table: its name, label,
 * category, reflective getter and setter, and the Swing component used to edit it. Static tables
 * map category numbers to display names and a display order, and pick a starting category from the
 * property name. PropertyRegistry fills in the methods, the editor and any overrides after
 * construction.
 */
package com.peltanor.xreportdes.properties;

import com.peltanor.xreportdes.property.editor.PropertyBinding;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class PropertyItem {
	static private int DATA_CATEGORY = 0;

	static private int DIMENSIONS_CATEGORY = 1;

	static private int FORMAT_CATEGORY = 2;

	static private int OTHER_CATEGORY = 3;

	static private int DESIGN_CATEGORY = 4;

	static private int CONTROL_CATEGORY = 5;

	static private int NAME_CATEGORY = 6;

	static private int SUBTOTAL_CATEGORY = 7;

	static private int FORMS_CATEGORY = 8;

	static public int FLAVOURS_CATEGORY = 9;

	/**
	 * Display order of categories; categoryName finds a category's position here and uses the name
	 * at that same position in CATEGORY_NAMES, so the two arrays must stay aligned and of equal
	 * length.
	 */
	static private int[] CATEGORY_ORDER = new int[] { NAME_CATEGORY,
			FLAVOURS_CATEGORY, DATA_CATEGORY, DIMENSIONS_CATEGORY,
			FORMAT_CATEGORY, OTHER_CATEGORY, DESIGN_CATEGORY,
			CONTROL_CATEGORY, SUBTOTAL_CATEGORY, FORMS_CATEGORY };

	static private String[] CATEGORY_NAMES = new String[] { "Name",
			"Flavours", "Data", "Dimensions", "Format", "Other", "Design",
			"Control", "Subtotal", "Forms" };

	/**
	 * Starting categories keyed by upper-cased property name; names not listed here start in
	 * OTHER_CATEGORY.
	 */
	static private Hashtable DEFAULT_CATEGORIES = new Hashtable();
	static {
		DEFAULT_CATEGORIES.put("XML_NODE", new Integer(DATA_CATEGORY));
		DEFAULT_CATEGORIES.put("XPATH", new Integer(DATA_CATEGORY));
		DEFAULT_CATEGORIES.put("NAME", new Integer(NAME_CATEGORY));
		DEFAULT_CATEGORIES.put("X", new Integer(DIMENSIONS_CATEGORY));
		DEFAULT_CATEGORIES.put("Y", new Integer(DIMENSIONS_CATEGORY));
		DEFAULT_CATEGORIES.put("WIDTH", new Integer(DIMENSIONS_CATEGORY));
		DEFAULT_CATEGORIES.put("HEIGHT", new Integer(DIMENSIONS_CATEGORY));
	}

	/**
	 * Linear search by position: categoryName(0) finds DATA_CATEGORY at index 2 of CATEGORY_ORDER
	 * and returns CATEGORY_NAMES[2], "Data"; a number absent from the order, such as 10, gives
	 * "Unknown category".
	 */
	public static String categoryName(int category) {
		for (int i = 0; i < CATEGORY_ORDER.length; i++) {
			if (CATEGORY_ORDER[i] == category) {
				return CATEGORY_NAMES[i];
			}
		}
		return "Unknown category";
	}

	/**
	 * Returns the internal array itself, not a copy.
	 */
	public static int[] getCategoryOrder() {
		return CATEGORY_ORDER;
	}

	private String label = "";

	private String propertyName = null;

	private int category = OTHER_CATEGORY;

	private boolean hasOptions = false;

	private Method writeMethod;

	private Method readMethod;

	private java.awt.Component editor;

	private String displayName = "";

	private boolean editable = true;

	/**
	 * The name is upper-cased before lookup, so "Width" and "width" both start in
	 * DIMENSIONS_CATEGORY; a null name throws NullPointerException.
	 */
	public PropertyItem(String propName) {
		propertyName = propName;
		displayName = propName;
		if (DEFAULT_CATEGORIES.containsKey(propertyName.toUpperCase())) {
			category = ((Integer) DEFAULT_CATEGORIES.get(propertyName
					.toUpperCase())).intValue();
		}
	}

	public final String getPropertyName() {
		return propertyName;
	}

	public final Method getWriteMethod() {
		return writeMethod;
	}

	public final void setWriteMethod(Method method) {
		writeMethod = method;
	}

	public final Method getReadMethod() {
		return readMethod;
	}

	public final void setReadMethod(Method method) {
		readMethod = method;
	}

	public final java.awt.Component getEditor() {
		return editor;
	}

	/**
	 * Casts the same component that getEditor returns; null stays null, and a component that is
	 * not a PropertyBinding throws ClassCastException.
	 */
	public final PropertyBinding getTypedEditor() {
		return (PropertyBinding) editor;
	}

	public final void setEditor(java.awt.Component comp) {

		editor = comp;
	}

	public final int getCategory() {
		return category;
	}

	public final void setCategory(int cat) {

		category = cat;
	}

	public final boolean hasOptions() {
		return hasOptions;
	}

	public final void setHasOptions(boolean option) {
		hasOptions = option;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String newLabel) {
		label = newLabel;
	}

	public final String getDisplayName() {
		return displayName;
	}

	public final void setDisplayName(String disp) {
		displayName = disp;
	}

	public final boolean isEditable() {
		return editable;
	}

	public final void setEditable(boolean b) {
		editable = b;
	}

}
