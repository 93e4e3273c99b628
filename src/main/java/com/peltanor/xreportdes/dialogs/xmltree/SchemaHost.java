/*
 * Supplies a DOM Document from which a test instance is built.
 */
package com.peltanor.xreportdes.dialogs.xmltree;

import org.w3c.dom.Document;

public interface SchemaHost {
  public Document toXmlDocument();
}
