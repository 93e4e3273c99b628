package com.peltanor.xreportdes.properties;

/**
 * <p> Properties category header. Used to display the name of a set
 * of different properties. </p>
 * <p> Currently there is no need to store more information apart
 * from its name. </p>
 */

public final class CategoryHeader extends PropertyItem {

  /**
   * The name also becomes the label shown in the header row.
   */
  public CategoryHeader(String name) {
    super(name);
  }
}
