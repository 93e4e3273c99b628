/*
 * Builds and caches, for each report element class, the list of properties shown in the property
 * table. register reflects over the class's public getProp* methods and keeps them sorted by name.
 * It applies label, visibility, editability, category and editor overrides from a Properties
 * table, pairs each getter with its setProp* setter, and creates a Swing editor chosen by the
 * getter's return type. Editors are wired to the passed action and focus listeners or to the
 * ValueCallback, and find returns the cached registry by simple class name.
 */
package com.peltanor.xreportdes.properties;

import com.peltanor.xreportdes.RVReport;
import com.peltanor.xreportdes.property.editor.BoundTextField;
import com.peltanor.xreportdes.property.editor.ChoiceEditor;
import com.peltanor.xreportdes.property.editor.ColorField;
import com.peltanor.xreportdes.property.editor.FileChooserPanel;
import com.peltanor.xreportdes.property.editor.FontEditor;
import com.peltanor.xreportdes.property.editor.KeyValueListEditor;
import com.peltanor.xreportdes.property.editor.ListEditor;
import com.peltanor.xreportdes.property.editor.TextFieldEditor;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.plaf.basic.BasicComboBoxUI;

public final class PropertyRegistry {
	/**
	 * Shared cache keyed by simple class name, filled by register and read by find.
	 */
	private static Hashtable registry = new Hashtable();

	/**
	 * PropertyItems in ascending order of property name, as built by the constructor.
	 */
	private Vector items = new Vector();

	/**
	 * Strips the package, so "com.a.Label" is stored as "Label"; a name without a dot is kept
	 * whole because lastIndexOf gives -1. Registering another class with the same simple name
	 * replaces the earlier entry.
	 */
	public static void register(Class cls, Properties languageProperties,
			ActionListener listener, FocusListener fListener,
			ValueCallback binding) {
		String className = cls.getName();
		className = className.substring(className.lastIndexOf(".") + 1,
				className.length());
		registry.put(className, new PropertyRegistry(cls, languageProperties,
				listener, fListener, binding));
	}

	public static PropertyRegistry find(String cls) {

		if (registry.containsKey(cls)) {
			return (PropertyRegistry) registry.get(cls);
		} else {
			return null;
		}
	}

	private PropertyRegistry(Class cls, Properties languageProperties,
			ActionListener listener, FocusListener fListener,
			ValueCallback binding) {

		BoundTextField textField;
		PropertyItem item;
		int index;
		Method getMethod;
		Method setMethod;
		String methodName;
		String propName;
		String displayName;
		int spaceIndex;
		Method[] methodList = cls.getMethods();
		for (int i = 0; i < methodList.length; i++) {
			methodName = methodList[i].getName();
			if (methodName.indexOf("getProp") == 0
					&& !methodName.equalsIgnoreCase("getPropertyChangeListeners")) {
				// Drops the seven-character prefix, e.g. "getPropWidth" gives "Width".
				propName = methodName.substring(7, methodName.length());
				item = new PropertyItem(propName);
				item.setReadMethod(methodList[i]);
				// A "<name>.visible" value of "false" leaves the property out entirely.
				if (languageProperties.getProperty(propName + ".visible", "true")
						.equals("false"))
					continue;
				// keep the items sorted by property name
				for (index = 0; index < items.size(); index++) {
					// Insertion sort with case-sensitive String.compareTo, so upper-case names
					// sort before lower-case ones and an equal name goes after the existing one.
					// Setting index to -1 tells the check below that the item was already
					// inserted, while a loop that runs to the end leaves index equal to the size
					// and appends.
					if (propName
							.compareTo(((PropertyItem) items.elementAt(index))
									.getPropertyName()) < 0) {
						items.insertElementAt(item, index);
						index = -1;
						break;
					}
				}
				if (index != -1) {
					items.addElement(item);
				}
			}
		}
		for (int i = 0; i < items.size(); i++) {
			item = (PropertyItem) items.elementAt(i);
			propName = item.getPropertyName();
			getMethod = item.getReadMethod();
			displayName = item.getPropertyName();
			// Each of these two blocks turns one underscore into a space, so only the first two
			// change: "Group_header" becomes "Group header", and "A_B_C_D" becomes "A B C_D".
			spaceIndex = displayName.indexOf("_");
			if (spaceIndex >= 0) {
				displayName = displayName.substring(0, spaceIndex)
						+ " "
						+ displayName.substring(spaceIndex + 1, displayName
								.length());
			}
			spaceIndex = displayName.indexOf("_");
			if (spaceIndex >= 0) {
				displayName = displayName.substring(0, spaceIndex)
						+ " "
						+ displayName.substring(spaceIndex + 1, displayName
								.length());
			}
			
			displayName = languageProperties.getProperty(propName + ".label", displayName);
			
			if (languageProperties.getProperty(propName + ".editable", "true")
					.equals("false"))
				item.setEditable(false);

			item.setDisplayName(displayName);

			String prefix = "";
			// The default is the current category as a decimal string, so an absent
			// "<name>.category" keeps it; a non-numeric value throws NumberFormatException out of
			// the constructor.
			item.setCategory(Integer.parseInt(languageProperties.getProperty(
					propName + ".category", prefix + item.getCategory())));
			Class[] argsClass = new Class[1];

			argsClass[0] = getMethod.getReturnType();

			try {
				// The setter must be public, be named "setProp" plus the same suffix, and take
				// exactly the getter's return type as its single parameter.
				setMethod = (cls.getMethod("setProp"
						+ getMethod.getName().substring(7, getMethod.getName()
								.length()), argsClass));
			} catch (Exception e) {
				System.out.println("Error setting property: " + e.getMessage());
				// A missing setter skips this item, so it gets no editor; later items are still
				// handled.
				continue;
			}

			item.setWriteMethod(setMethod);

			// Primitive types give "int", "double" or "boolean"; other types give the fully
			// qualified class name.
			methodName = getMethod.getReturnType().getName();

			// Under locales such as Turkish, upper-casing turns the letter i into a dotted capital
			// I, so these two names are mapped back to their plain forms before comparison.
			if (methodName.toUpperCase().equals("JAVA.LANG.STR\u0130NG"))
				methodName = "JAVA.LANG.STRING";
			if (methodName.toUpperCase().equals("\u0130NT"))
				methodName = "INT";

			// The label holds the upper-cased type name, e.g. "INT" or "JAVA.LANG.STRING".
			item.setLabel(methodName.toUpperCase());

			if (methodName.toUpperCase().compareTo("INT") == 0
					|| methodName.toUpperCase().compareTo("DOUBLE") == 0
					|| methodName.toUpperCase().compareTo("JAVA.LANG.STRING") == 0) {
				try {
					// Only a public no-argument "getList<name>" method marks the property as
					// having options; any exception just leaves hasOptions false.
					cls.getMethod("getList" + propName, new Class[0]);
					item.setHasOptions(true);
				} catch (Exception e) {
				}
			}

			// Editor precedence: an options list wins over a ".editor" override, which wins over
			// the type-based editors. A type matching none of the branches leaves the item without
			// an editor.
			if (item.hasOptions()) {

				// The combo is created empty here; this class adds no entries to it.
				ChoiceEditor combo = new ChoiceEditor();

				combo.setBorder(BorderFactory.createEmptyBorder());

				combo.setBackground(Color.white);

				combo.setUI(new BasicComboBoxUI());

				combo.setName(propName);

				combo.setActionCommand("COMBOCHANGED");

				combo.addActionListener(listener);

				item.setEditor(combo);
			} else if (languageProperties.getProperty(propName + ".editor", "")
					.equals("XPathField")) {

				TextFieldEditor editor = new TextFieldEditor(
						RVReport.mainWindow);

				editor.setName(propName);

				editor.listener = binding;

				item.setEditor(editor);

			} else if (languageProperties.getProperty(propName + ".editor", "")
					.equals("ListField")) {

				ListEditor editor = new ListEditor(RVReport.mainWindow);

				editor.setName(propName);

				editor.listener = binding;

				item.setEditor(editor);

			} else if (languageProperties.getProperty(propName + ".editor", "")
					.equals("KeyValuesField")) {

				KeyValueListEditor editor = new KeyValueListEditor(
						RVReport.mainWindow);

				editor.setName(propName);

				editor.listener = binding;

				item.setEditor(editor);

			} else if (methodName.toUpperCase().compareTo("JAVA.LANG.STRING") == 0
					|| methodName.toUpperCase().compareTo("INT") == 0
					|| methodName.toUpperCase().compareTo("DOUBLE") == 0) {
				textField = new BoundTextField();
				textField.addFocusListener(fListener);
				textField.addActionListener(listener);
				textField.binding = binding;
				textField.setName(propName);
				// These two properties get a text field that cannot be edited.
				if (propName.compareTo("Group_header") == 0) {
					textField.setEnabled(false);
				}
				if (propName.compareTo("Group_footer") == 0) {
					textField.setEnabled(false);
				}
				textField.setBorder(BorderFactory.createEmptyBorder());
				item.setEditor(textField);
			} else if (methodName.toUpperCase().compareTo("BOOLEAN") == 0) {

				// Boolean properties are edited as a two-entry Yes/No combo.
				ChoiceEditor combo = new ChoiceEditor();
				combo.setName(propName);
				combo.setActionCommand("COMBOCHANGED");
				combo.addActionListener(listener);
				item.setEditor(combo);
				combo.addItem("Yes");
				combo.addItem("No");
				combo.setUI(new BasicComboBoxUI());
				combo.setBorder(BorderFactory.createEmptyBorder());
				combo.setBackground(Color.white);
				item.setEditor(combo);
			} else if (methodName.toUpperCase().compareTo("JAVA.AWT.FONT") == 0
					|| methodName.toUpperCase().endsWith(".J4LFONT")) {

				FontEditor editor = new FontEditor(RVReport.mainWindow);

				editor.setName(propName);

				editor.listener = binding;

				item.setEditor(editor);

			} else if (methodName.toUpperCase().compareTo(
					"COM.PELTANOR.XREPORT.RIMAGEFILE") == 0
					|| methodName.toUpperCase().compareTo("JAVA.IO.FILE") == 0) {

				// Image files get a chooser built with false as its second argument, and plain
				// java.io.File properties get one built with true.
				boolean onlyImage = false;
				if (methodName.toUpperCase().compareTo(
						"COM.PELTANOR.XREPORT.RIMAGEFILE") == 0)
					onlyImage = true;

				FileChooserPanel editor = new FileChooserPanel(
						RVReport.mainWindow, !onlyImage);

				editor.setName(propName);

				editor.listener = binding;

				item.setEditor(editor);

			} else if (methodName.toUpperCase().compareTo("JAVA.AWT.COLOR") == 0) {

				ColorField colorField = new ColorField(RVReport.mainWindow);
				colorField.setName(propName);
				colorField.binding = binding;
				item.setEditor(colorField);
			}
		}
	}

	/**
	 * Keeps the name order of items; returns an empty array when no item has the category.
	 */
	public final PropertyItem[] getItemsByCategory(int category) {
		Vector ret = new Vector();
		PropertyItem item;
		for (int i = 0; i < items.size(); i++) {
			item = (PropertyItem) items.elementAt(i);
			if (item.getCategory() == category) {
				ret.add(item);
			}
		}
		PropertyItem[] retArray = new PropertyItem[ret.size()];
		for (int i = 0; i < retArray.length; i++) {
			retArray[i] = (PropertyItem) ret.elementAt(i);
		}
		return retArray;
	}

	/**
	 * Builds a new array on each call, so reordering it does not affect the registry's list.
	 */
	public final PropertyItem[] getItems() {
		PropertyItem[] retArray = new PropertyItem[items.size()];
		for (int i = 0; i < retArray.length; i++) {
			retArray[i] = (PropertyItem) items.elementAt(i);
		}
		return retArray;
	}

}
