/*
 * Editors implement this to load a property from a target and store it back.
 */
package com.peltanor.xreportdes.properties.editors;

import com.peltanor.xreportdes.properties.PropertyItem;

public interface PropertyBinding {
  public void readValue(Object target, PropertyItem property);

  public void writeValue(Object target, PropertyItem property);
}
