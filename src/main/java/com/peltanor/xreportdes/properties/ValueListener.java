package com.peltanor.xreportdes.properties;

/**
 * <p> Interface to specify methods to receive notification when new values are
 * entered in the editors </p>
 */

public interface ValueListener {

  /**
   * Text editors only mark the change pending; other editors have the value applied at once.
   */
  public void notifyChange(Object comp);
}
