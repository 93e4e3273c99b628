/*
 * Binds a combo box selection to a bean property of one of four kinds, chosen by an exact match on
 * the item's label: BOOLEAN, INT, DOUBLE or JAVA.LANG.STRING. readProperty calls the getter by
 * reflection and turns its value into a selection. writeProperty turns the selection back into a
 * value and calls the setter. The updating flag is raised for the whole of readProperty, and
 * writeProperty does nothing while it is set.
 */
package com.peltanor.xreportdes.property.editor;

import com.peltanor.xreportdes.properties.PropertyItem;

import java.lang.reflect.Method;

import javax.swing.JComboBox;

public final class ChoiceEditor extends JComboBox implements PropertyBinding {
	// /////////////////////////////////////////////////////////////////
	//
	// Instance Variables
	//
	// /////////////////////////////////////////////////////////////////

	/* Set to true while updating */

	private boolean updating = false;
	/**
	 * Read and written only through getDirty and setDirty; neither readProperty nor writeProperty
	 * changes it.
	 */
	private boolean dirty = false;

	// /////////////////////////////////////////////////////////////////
	//
	// Methods
	//
	// /////////////////////////////////////////////////////////////////

	// /////////////////////////////////////////////////////////////////
	// public void readProperty( Object obj, PropertyItem item )
	// /////////////////////////////////////////////////////////////////

	public void readProperty(Object obj, PropertyItem item) {
		try {
			// Raised before any selection change. Setting the selection can fire the combo box's
			// events, and a writeProperty reached from them while reading returns without writing.
			// The finally block lowers the flag even if a branch throws.
			updating = true;

			if (item.getLabel().equals("BOOLEAN")) {
				try {
					boolean value = ((Boolean) item.getReadMethod().invoke(obj, null)).booleanValue(); // Execute

					// true selects index 0 and false selects index 1. writeProperty maps index 0
					// back to true and any other index, including -1, to false.
					if (value)
						super.setSelectedIndex(0);
					else
						super.setSelectedIndex(1);

				} catch (Exception ie) {
					ie.printStackTrace();
					System.out.println("Error reading " + item.getReadMethod().getName() + ": " + ie.getMessage());
				}

			}

			if (item.getLabel().equals("INT")) {
				try {
					int value = ((Integer) item.getReadMethod().invoke(obj, null)).intValue(); // Execute

					// Out-of-range values, such as 5 with three items, or -1, leave the selection
					// unchanged.
					if (value >= 0 && value < super.getItemCount())
						super.setSelectedIndex(value);

				} catch (Exception ie) {
					ie.printStackTrace();
					System.out.println("Error reading " + item.getReadMethod().getName() + ": " + ie.getMessage());
				}

			}

			if (item.getLabel().equals("DOUBLE")) {
				try {
					// intValue truncates, so 2.7 selects index 2, and writeProperty then writes
					// 2.0.
					int value = ((Double) item.getReadMethod().invoke(obj, null)).intValue(); // Execute

					if (value >= 0 && value < super.getItemCount())
						super.setSelectedIndex(value);
				} catch (Exception ie) {
					ie.printStackTrace();
					System.out.println("Error reading " + item.getReadMethod().getName() + ": " + ie.getMessage());
				}

			}

			if (item.getLabel().equals("JAVA.LANG.STRING")) {
				try {
					super.setSelectedItem((String) item.getReadMethod().invoke(obj, null));
					super.repaint();
				} catch (Exception ie) {
					ie.printStackTrace();
					System.out.println("Error reading string " + item.getReadMethod().getName() + ": "
							+ ie.getMessage());
				}
			}

		} finally {
			updating = false;
		}
	}

	// /////////////////////////////////////////////////////////////////
	// public void writeProperty( Object obj, PropertyItem item )
	// /////////////////////////////////////////////////////////////////

	public void writeProperty(Object obj, PropertyItem item) {
		if (updating) // Ignore reentrancy
			return;

		String tag = item.getLabel();
		Method writeMethod = item.getWriteMethod();

		if (tag.equals("BOOLEAN")) {
			Object params[] = { new Object() };

			if (super.getSelectedIndex() == 0)
				params[0] = new Boolean(true);
			else
				params[0] = new Boolean(false);

			try {
				writeMethod.invoke(obj, params);
			} catch (Exception ie) {
				ie.printStackTrace();
				System.out.println("Error writing " + writeMethod.getName() + ": " + ie.getMessage());
			}
		}

		if (tag.equals("INT")) {
			Object params[] = { new Object() };

			// The index is written as it stands, so -1 is written when nothing is selected.
			params[0] = new Integer(super.getSelectedIndex());

			try {
				writeMethod.invoke(obj, params);
			} catch (Exception ie) {
				ie.printStackTrace();
				System.out.println("Error writing " + writeMethod.getName() + ": " + ie.getMessage());
			}

		}

		if (tag.equals("DOUBLE")) {
			Object params[] = { new Object() };

			params[0] = new Double(super.getSelectedIndex());

			try {
				writeMethod.invoke(obj, params);
			} catch (Exception ie) {
				ie.printStackTrace();
				System.out.println("Error writing " + writeMethod.getName() + ": " + ie.getMessage());
			}

		}

		if (tag.equals("JAVA.LANG.STRING")) {
			Object params[] = { new Object() };

			// Passes the selected item unchanged, or null when nothing is selected.
			params[0] = super.getSelectedItem();

			try {
				writeMethod.invoke(obj, params);
			} catch (Exception ie) {
				ie.printStackTrace();
				System.out.println("Error writing " + writeMethod.getName() + ": " + ie.getMessage());
			}
		}

	}

	public final boolean getDirty() {
		return dirty;
	}

	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
}
