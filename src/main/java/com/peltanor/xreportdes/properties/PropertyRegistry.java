package com.peltanor.xreportdes.properties;

import com.peltanor.xreportdes.RVReport;
import com.peltanor.xreportdes.properties.editors.BoundComboBox;
import com.peltanor.xreportdes.properties.editors.FilePropertyEditor;
import com.peltanor.xreportdes.properties.editors.FontPanel;
import com.peltanor.xreportdes.properties.editors.KeyValuesField;
import com.peltanor.xreportdes.properties.editors.ColorField;
import com.peltanor.xreportdes.properties.editors.ListField;
import com.peltanor.xreportdes.properties.editors.MoreTextField;
import com.peltanor.xreportdes.properties.editors.TextPropertyEditor;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;

/**
 * <p> Registry of properties for different components </p>
 * <p> The registry is in charge of creating the metadata about the properties
 * of the objects involved in the editing. For every object there is only
 * one registry object that contains the list and behaviour of all the
 * object properties</p>
 */

public final class PropertyRegistry {
  /// Global registry of objects for the editor
  static private Hashtable registry=new Hashtable();
  /// Properties for a given registry object
  private Vector items=new Vector();

  /**
   * <p> Builds basic property metadata. The metadata is extracted
   * from the class itself. Then the information will
   * be used as base for creating the actual editors, inputs and outputs of
   * values.</p>
   * @param objectClass Class to handle its properties
   * @param settings Custom properties
   * @param listener Listener to ENTER command or button press events
   * @param focusListener Listener of focus lost events
   * @param valueListener Listener to be notified of the user input
   */

  public static void register(Class objectClass,Properties settings,ActionListener listener,FocusListener focusListener,ValueListener valueListener) {
    /// Get the name of the class, this will be used as key
    String className=objectClass.getName();
    className=className.substring(className.lastIndexOf(".")+1,className.length());
    // Keyed by simple class name, so registering another class with the same simple name replaces
    // the earlier entry.
    registry.put(className,new PropertyRegistry(objectClass,settings,listener,focusListener,valueListener));
  }

  /**
   * <p> Returns the registry object for a given class. </p>
   * @param className Name of the class this property metadata registry is for
   */

  public static PropertyRegistry find(String className){
    // Unregistered classes give null; setTarget then shows no property rows.
    if (registry.containsKey(className)) {
      return (PropertyRegistry)registry.get(className);
    }
    return null;
  }
  /**
   * <p> Initializes the association property/details/editor. It makes the registration. </p>
   */
  
  private PropertyRegistry(Class objectClass,Properties settings,ActionListener listener,FocusListener focusListener,ValueListener valueListener) {
    /// Gets the methods of the object being edited
    Method methods[]=objectClass.getMethods();

    for (int i=0;i<methods.length;i++) {
      Method m=methods[i];
      /// Get the name of the property (the name of the method)
      String strValue=m.getName();
      /// Only getPropXxx methods are properties
      if (strValue.indexOf("getProp")!=0 || strValue.equalsIgnoreCase("getPropertyChangeListeners")) continue;
      // Drops the 7 characters of "getProp", e.g. "getPropWidth" gives "Width".
      strValue=strValue.substring(7,strValue.length());

      /// Creates a property item where we will keep some information for the property
      PropertyItem item=new PropertyItem(strValue);
      item.setReadMethod(m);
      ///Is the property visible? By default all are visible
      if (settings.getProperty(strValue+".visible","true").equals("false")) continue;

      /// Sort alpahebetically. Managing properties and seeing them in an
      /// order will improve the user experience
      int j=0;
      for (;j<items.size();j++) {
        PropertyItem existing=(PropertyItem)items.elementAt(j);
        // Insertion sort with case-sensitive compareTo: upper case sorts before lower case, and
        // equal names go after existing ones.
        if (strValue.compareTo(existing.getPropName())<0) {items.insertElementAt(item,j);break;}
      }
      if (j==items.size()) items.addElement(item);
    }

    /// Make the properties accessible and extract some metadata that could be useful for
    /// the final user
    for (int i=0;i<items.size();i++) {
      PropertyItem item=(PropertyItem)items.elementAt(i);
      String strValue=item.getPropName();
      Method m=item.getReadMethod();

      /// Makes the name human readible
      String label=item.getPropName(); 
      // Only the first two underscores become spaces, e.g. "XML_Sort_type" gives "XML Sort type";
      // a third one stays.
      int index=label.indexOf("_");
      if (index>=0) label=label.substring(0,index)+" "+label.substring(index+1,label.length());
      index=label.indexOf("_");
      if (index>=0) label=label.substring(0,index)+" "+label.substring(index+1,label.length());
      // A ".label" entry replaces the derived label entirely.
      label=settings.getProperty(strValue+".label",label);
      item.setLabel(label);

      /// Checks the property to see if it shall be editable
      if (settings.getProperty(strValue+".editable","true").equals("false")) {
        item.setEditable(false);
      }

      ///Gets the category the property belongs to
      item.setCategory(Integer.parseInt(settings.getProperty(strValue+".category",""+item.getCategory())));


      /// Get the setPropXxx method corresponding to the getPropXxx method.
      /// If it is missing the property API contract is broken, so print a
      /// notification and skip this property.
      Class parametersClass[]=new Class[1];parametersClass[0]=m.getReturnType();
      Method propSetter;
      try {
        // The setter's parameter must be exactly the getter's return type. On failure this
        // item is dropped from the list and the later items are still processed.
        propSetter=objectClass.getMethod("setProp"+m.getName().substring(7,m.getName().length()),parametersClass);
      }
      catch (Exception e) {System.out.println("Error setting property: "+e.getMessage());items.removeElementAt(i);i--;continue;}
      /// The property is ok, so register.
      item.setWriteMethod(propSetter);

      /// Get the name of the property type. Use it also to see if the property require a list
      /// of values to be read to show combo boxes.
      String strHint="";
      strHint=m.getReturnType().getName();
      if (strHint.toUpperCase().startsWith("JAVA.LANG.STR")) strHint="JAVA.LANG.STRING";
      if (strHint.toUpperCase().endsWith("NT") && strHint.length()==3) strHint="INT";
      // Upper case makes the comparisons below match, e.g. "int" gives "INT" and
      // "java.lang.String" gives "JAVA.LANG.STRING".
      strHint=strHint.toUpperCase();
      item.setHint(strHint);

      /// If possible check whether the property is in <list> form (there is a method like
      /// getListXxx that returns the list of possible values)
      if (strHint.compareTo("INT")==0 || strHint.compareTo("DOUBLE")==0 || strHint.compareTo("JAVA.LANG.STRING")==0) {
        try {
          Class parametersClass2[]=new Class[0];
          // Only the presence of getListXxx is checked here; the list itself is read in
          // PropertiesPanel.setTarget.
          objectClass.getMethod("getList"+strValue,parametersClass2);
          item.setCombo(true);
        }
        catch(Exception e) {}
      }

      /// Assemble an edition panel for the property based on a series of property attributes
      if (item.isCombo()) {
        /// if the property comes from a list of values then use a combo box
        BoundComboBox combo=new BoundComboBox();
        // A combo is chosen before any ".editor" setting, so a list-backed property always gets a
        // combo box.
        combo.setBorder(BorderFactory.createEmptyBorder());
        combo.setBackground(Color.white);
        combo.setUI(new javax.swing.plaf.basic.BasicComboBoxUI());
        combo.setName(strValue);

        combo.setActionCommand("COMBOCHANGED");
        // The listener receives "COMBOCHANGED" and writes the selection straight to the target.
        combo.addActionListener(listener);
        item.setEditor(combo);
      } else if (settings.getProperty(strValue+".editor","").equals("XPathField")) {
        MoreTextField moreTextField=new MoreTextField(RVReport.mainWindow);
        moreTextField.setName(strValue);
        moreTextField.listener=valueListener;
        item.setEditor(moreTextField);
      }
      else if (settings.getProperty(strValue+".editor","").equals("ListField")) {
        ListField listField=new ListField(RVReport.mainWindow);
        listField.setName(strValue);
        listField.listener=valueListener;
        item.setEditor(listField);
      }      
      else if (settings.getProperty(strValue+".editor","").equals("KeyValuesField")) {
        KeyValuesField keyValuesField=new KeyValuesField(RVReport.mainWindow);
        keyValuesField.setName(strValue);
        keyValuesField.listener=valueListener;
        item.setEditor(keyValuesField);
      }
      else if (strHint.compareTo("JAVA.LANG.STRING")==0 || strHint.compareTo("INT")==0 || strHint.compareTo("DOUBLE")==0) {
        /// if the property comes from a simple edition techniques, then use non bound text fields
		TextPropertyEditor text2=new TextPropertyEditor();
		// Text is written to the target on focus loss or on ENTER through the action listener.
		text2.addFocusListener(focusListener);
		text2.addActionListener(listener);
		text2.listener=valueListener;
		text2.setName(strValue);
		// These two text fields are always shown disabled.
		if (strValue.compareTo("Group_header")==0) text2.setEnabled(false);
		if (strValue.compareTo("Group_footer")==0) text2.setEnabled(false);
		text2.setBorder(BorderFactory.createEmptyBorder());
		item.setEditor(text2);
      } else if (strHint.toUpperCase().compareTo("BOOLEAN")==0) {
        /// Support for boolean values is done via combo boxes. Create it and continue
        /// the processing
        BoundComboBox combo2=new BoundComboBox();

        combo2.setName(strValue);
        combo2.setActionCommand("COMBOCHANGED");
        combo2.addActionListener(listener);
        item.setEditor(combo2);

        // Boolean properties offer "Yes" then "No".
        combo2.addItem("Yes");
        combo2.addItem("No");
        combo2.setUI(new javax.swing.plaf.basic.BasicComboBoxUI());
        combo2.setBorder(BorderFactory.createEmptyBorder());
        combo2.setBackground(Color.white);
        item.setEditor(combo2);
      } else if (strHint.toUpperCase().compareTo("JAVA.AWT.FONT")==0 || strHint.toUpperCase().endsWith(".J4LFONT")) {
        /// Support for fonts. Tell the thing about the listener and continue processing
        FontPanel font=new FontPanel(RVReport.mainWindow);
        font.setName(strValue);
        font.listener=valueListener;
        item.setEditor(font);
      } else if (strHint.toUpperCase().compareTo("COM.PELTANOR.XREPORT.RIMAGEFILE")==0 || strHint.toUpperCase().compareTo("JAVA.IO.FILE")==0) {
        /// Support for files and images. Tell the thing about the listener and continue processing
        FilePropertyEditor fileEditor=new FilePropertyEditor(RVReport.mainWindow, !(strHint.toUpperCase().compareTo("COM.PELTANOR.XREPORT.RIMAGEFILE")==0));
        // The second constructor argument is true for java.io.File and false for RImageFile.
        fileEditor.setName(strValue);
        fileEditor.listener=valueListener;
        item.setEditor(fileEditor);
      } else if (strHint.toUpperCase().compareTo("JAVA.AWT.COLOR")==0) {
        ColorField colorField=new ColorField(RVReport.mainWindow);
        colorField.setName(strValue);
        colorField.listener=valueListener;
        item.setEditor(colorField);
      }
    }
  }

  /**
   * Returns the set of properties associated to a given category
   * @param categoryToLook Category for which properties are retrieved
   */
  public final PropertyItem[] getItemsByCategory(int categoryToLook) {
    // Items keep the alphabetical order of the registry.
    Vector categoryItems=new Vector();

    for (int i=0;i<items.size();i++) {
      PropertyItem item=(PropertyItem)items.elementAt(i);
      if (item.getCategory()==categoryToLook) {
        categoryItems.add(item);
      }
    }

    PropertyItem itemArray[]=new PropertyItem[categoryItems.size()];
    for (int i=0;i<itemArray.length;i++) {
      itemArray[i]=(PropertyItem)categoryItems.elementAt(i);
    }
    return itemArray;
  }

  /**
   * Retrieves all properties known by this object registry
   */
  public final PropertyItem[] getItems() {
    // A new array each call; the PropertyItem objects inside are shared, not copied.
    PropertyItem itemArray[]=new PropertyItem[items.size()];
    for (int i=0;i<itemArray.length;i++) itemArray[i]=(PropertyItem)items.elementAt(i);
    return itemArray;
  }

}
