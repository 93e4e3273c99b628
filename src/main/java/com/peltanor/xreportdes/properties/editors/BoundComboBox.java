package com.peltanor.xreportdes.properties.editors;

import java.lang.reflect.Method;

import javax.swing.JComboBox;

import com.peltanor.xreportdes.properties.PropertyItem;

/**
 * Combo box editor for a property, read and written by reflection. The hint picks the mapping:
 * "BOOLEAN" uses index 0 for true and 1 for false, "INT" and "DOUBLE" use the selected index, and
 * "JAVA.LANG.STRING" uses the item itself. Hints are compared case-sensitively, and any other hint
 * is ignored.
 */
final public class BoundComboBox extends JComboBox implements PropertyBinding {
  /**
   * While set, writeValue returns at once, so selection changes made inside readValue are not
   * written back.
   */
  private boolean updating = false;
  /**
   * Only stored and returned by the accessors below.
   */
  private boolean bound = false;

  /*
  * Reads the property value from the object and selects the matching entry.
  */
  public final void readValue(Object target, PropertyItem property) {
    // The value comes from the method returned by property.getReadMethod(), invoked with no arguments.
    // The finally block clears updating even when a read fails.
    try {
      // toma el valor del objeto enlaza el control dinamicamente
      updating = true;
      if (property.getHint().equals("BOOLEAN")) {
        try {
          Object value = property.getReadMethod().invoke(target, null);
          if (((Boolean) value).booleanValue() == true) {
            super.setSelectedIndex(0);
          } else {
            super.setSelectedIndex(1);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          System.out.println("Error reading " + property.getReadMethod().getName() + ": " + ex.getMessage());
        }
      }
      if (property.getHint().equals("INT")) {
        try {
          Object value = property.getReadMethod().invoke(target, null);
          int intValue = ((Integer) value).intValue();
          // A stored index outside 0..itemCount-1 leaves the current selection unchanged.
          if (!(intValue < 0) && !(intValue >= super.getItemCount())) {
            super.setSelectedIndex(intValue);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          System.out.println("Error reading " + property.getReadMethod().getName() + ": " + ex.getMessage());
        }
      }
      if (property.getHint().equals("DOUBLE")) {
        try {
          Object value = property.getReadMethod().invoke(target, null);
          // The cast truncates toward zero: 2.7 selects index 2 and -0.5 selects index 0.
          int intValue = (int) ((Double) value).doubleValue();
          if (!(intValue < 0) && !(intValue >= super.getItemCount())) {
            super.setSelectedIndex(intValue);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          System.out.println("Error reading " + property.getReadMethod().getName() + ": " + ex.getMessage());
        }
      }

      if (property.getHint().equals("JAVA.LANG.STRING")) {
        try {
          super.setSelectedItem((String) property.getReadMethod().invoke(target, null));
          super.repaint();
        } catch (Exception ex) {
          ex.printStackTrace();
          System.out.println("Error reading string " + property.getReadMethod().getName() + ": " + ex.getMessage());
        }
      }
    } finally {
      updating = false;
    }
  }

  /*
  * Update the value of the POJO bound to this control.
  */
  public final void writeValue(Object target, PropertyItem property) {
    // necesito identificar que tipo de valor debo guardar
    // primero trato de saber si es boolean

    if (updating) {
      return; // se esta actualizando el campo
    }
    String tipo = property.getHint();
    Object parameters[];
    // Values are written through the one-argument method returned by property.getWriteMethod().
    Method setMethod = property.getWriteMethod();

    if (tipo.equals("BOOLEAN")) {
      parameters = new Object[1];
      if (super.getSelectedIndex() == 0) {
        parameters[0] = new Boolean(true);
      } else {
        parameters[0] = new Boolean(false);
      }
      try {
        setMethod.invoke(target, parameters);
      } catch (Exception ex) {
        ex.printStackTrace();
        System.out.println("Error writing " + setMethod.getName() + ": " + ex.getMessage());
      }
    }
    if (tipo.equals("INT")) {
      parameters = new Object[1];
      parameters[0] = new Integer(super.getSelectedIndex());
      try {
        setMethod.invoke(target, parameters);
      } catch (Exception ex) {
        ex.printStackTrace();
        System.out.println("Error writing " + setMethod.getName() + ": " + ex.getMessage());
      }
    }
    if (tipo.equals("DOUBLE")) {
      parameters = new Object[1];
      // The index is stored as a double, so index 3 becomes 3.0.
      parameters[0] = new Double(super.getSelectedIndex());
      try {
        setMethod.invoke(target, parameters);
      } catch (Exception ex) {
        ex.printStackTrace();
        System.out.println("Error writing " + setMethod.getName() + ": " + ex.getMessage());
      }
    }
    if (tipo.equals("JAVA.LANG.STRING")) {
      parameters = new Object[1];
      // This is null when nothing is selected.
      parameters[0] = super.getSelectedItem();
      try {
        setMethod.invoke(target, parameters);
      } catch (Exception ex) {
        ex.printStackTrace();
        System.out.println("Error writing " + setMethod.getName() + ": " + ex.getMessage());
      }
    }
  }

  /**
   * Gets the bound property value.
   *
   * @return the bound property value.
   */
  final public boolean isBound() {
    return bound;
  }

  /**
   * Sets the bound property value.
   *
   * @param bound the new bound property value.
   */
  final public void setBound(boolean bound) {
    this.bound = bound;
  }
}
