package com.peltanor.xreportdes.schemasource;

import org.w3c.dom.Document;

/**
 * Supplies the DOM document from which a new test instance is built.
 */
public interface DocumentSource {
  public Document getDocument();
}
