package com.peltanor.xreportdes.properties;

import com.peltanor.xreportdes.properties.editors.PropertyBinding;

import java.awt.Component;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * <p> Represents a property for an object </p>
 * <p> This class is inherited by the category
 * header object. it represent the metadata
 * for a property</p>
 */

public class PropertyItem {
  /// Some general categories
  private static int CATEGORY_DATA=0;
  private static int CATEGORY_DIMENSIONS=1;
  private static int CATEGORY_FORMAT=2;
  private static int CATEGORY_OTHER=3;
  private static int CATEGORY_DESIGN=4;
  private static int CATEGORY_CONTROL=5;
  private static int CATEGORY_NAME=6;
  private static int CATEGORY_SUBTOTAL=7;
  private static int CATEGORY_FORMS=8;
  /**
   * Public because PropertiesPanel compares against it to show flavour properties.
   */
  public static int CATEGORY_FLAVOURS=9;
  /// Order in which categories will be used


  private static int CATEGORY_CODES[]={CATEGORY_NAME, CATEGORY_FLAVOURS, CATEGORY_DATA,
                                       CATEGORY_DIMENSIONS,CATEGORY_FORMAT,CATEGORY_OTHER,CATEGORY_DESIGN,
                                       CATEGORY_CONTROL,CATEGORY_SUBTOTAL, CATEGORY_FORMS};
  /// Friendly names for categories
  private static String CATEGORY_LABELS[]={"Name", "Flavours","Data","Dimensions","Format","Other","Design",
                                           "Control","Subtotal","Forms"};
  /// Fixed categories of some well-known properties, keyed by the
  /// upper case property name
  private static Hashtable FIXED_CATEGORIES;
  static {
    FIXED_CATEGORIES=new Hashtable();
    // Keys are upper case; the constructor upper-cases the name, so "Width" and "WIDTH" both
    // match.
    FIXED_CATEGORIES.put("XML_NODE",new Integer(CATEGORY_DATA));
    FIXED_CATEGORIES.put("XPATH",new Integer(CATEGORY_DATA));
    FIXED_CATEGORIES.put("NAME",new Integer(CATEGORY_NAME));

    FIXED_CATEGORIES.put("X",new Integer(CATEGORY_DIMENSIONS));
    FIXED_CATEGORIES.put("Y",new Integer(CATEGORY_DIMENSIONS));
    FIXED_CATEGORIES.put("WIDTH",new Integer(CATEGORY_DIMENSIONS));
    FIXED_CATEGORIES.put("HEIGHT",new Integer(CATEGORY_DIMENSIONS));
  }

  /**
   * Returns the human-friendly name of a category given its id.
   * @param category Category to query for its name
   * @return The name of the category, or a default name if
   * the category was not found. There is never an undefined name.
   */

  public static String getCategoryName(int category) {
    for (int i=0;i<CATEGORY_CODES.length;i++) {
      if (CATEGORY_CODES[i]==category) return CATEGORY_LABELS[i];
    }
    // Codes not in CATEGORY_CODES fall back to this label.
    return "Unknown category";
  }

  /**
   * Gets the array of category codes, the different categories
   * known by the editor. It can be used to make automatic list
   * of properties for the different categories stored in the
   * properties object.
   */

  public static int[] getCategoryCodes() {
    // Returns the internal array itself, so changing it changes the display order for all callers.
    return CATEGORY_CODES;
  }

  /**
   * <p> Creates a new property item. </p>
   * @param propName Name of the property
   */

  public PropertyItem(String propName) {
    this.propName=propName;
    label=propName;
    /// Properties with a fixed category get it assigned here
    if (FIXED_CATEGORIES.containsKey(this.propName.toUpperCase())){
      // A registry ".category" setting can still override this value later.
      category=((Integer)FIXED_CATEGORIES.get(this.propName.toUpperCase())).intValue();
    }
  }

  /// Upper case type name of the property value, used to choose the editor
  private String hint="";

  /// Name of the property, without the getProp prefix
  private String propName=null;


  // Getters and setters

  /**
   * Returns the value of the <i>name<i> property.
   */

  public final String getPropName() {
    return propName;
  }

  /**
   * Returns the method <i>setPropXxx</i>. The method is
   * used to store the value in the linked object.
   */

  public final Method getWriteMethod() {
    return writeMethod;
  }

  /**
   * Sets the method <i>setPropXxx</i>.
   */

  public final void setWriteMethod(Method method) {
    writeMethod=method;
  }

  /**
   * Returns the method <i>getPropXxx</i>. The method is
   * used to read the value of the linked object.
   */

  public final Method getReadMethod() {
    return readMethod;
  }

  /**
   * Sets the method <i>getPropXxx</i>.
   */

  public final void setReadMethod(Method method) {
    readMethod=method;
  }

  /**
   * Returns the editor associated to this property.
   */

  public final Component getEditor() {
    return editor;
  }

  /**
   * Utility method.
   * Returns the editor associated to this property cast to the type of property binding, so it
   * could be easily used.
   */

  public final PropertyBinding getEditorHandler() {
    // Throws ClassCastException if the editor is not a PropertyBinding.
    return (PropertyBinding)editor;
  }

  /**
   * Sets the value of the editor.
   * @param editor Editor to set.
   */

  public final void setEditor(Component editor) {
    this.editor=editor;
  }

  /**
   * Gets the property category.
   */

  public final int getCategory() {
	    return category;
  }

  /**
   * Sets the value of the <it>category</it> property.
   */

  public final void setCategory(int category) {
    this.category=category;
  }

  /**
   * Checks whether the property is based on a list.
   */

  public final boolean isCombo() {
    return combo;
  }

  /**
   * Sets the list-based property. This method shall only be set to true if
   * the method getListXxx for a property is valid;
   */

  public final void setCombo(boolean combo) {
    this.combo=combo;
  }

  
  /**
	* Returns the hint for the property.
	*/

  public final String getHint() {
    return hint;
  }

  /**
   * Sets the value of the <i>hint</i> property.
   */

  public final void setHint(String hint) {
    this.hint=hint;
  }

  /**
   *  Gets the human readible label associated
   * to the property. */

  public final String getLabel() {
    return label;
  }

  /**
   * Sets the value of the <i>label</i> property.
   */

  public final void setLabel(String label) {
    this.label=label;
  }

  /**
   * Checks whether the property is set in a writable mode.
   */

  public final boolean isEditable() {
    return editable;
  }

  /**
   * Sets the editability of the property.
   */

  public final void setEditable(boolean editable) {
    this.editable=editable;
  }

  /// Category the property belongs to, its the way in which properties
  /// are grouped to facilitate the user experience.
  private int category=CATEGORY_OTHER;
  /// True if the property has to be shown/edited as a list of values
  private boolean combo=false;
  /// setPropXxx and getPropXxx methods of the property in the target object
  private Method writeMethod,readMethod;
  /// Editor that displays and edits the property value
  private Component editor;
  /// Friendlier name to display to the user
  private String label="";
  /// Is the property editable by the user?
  private boolean editable=true;
}
