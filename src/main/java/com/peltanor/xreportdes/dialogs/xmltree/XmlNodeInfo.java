package com.peltanor.xreportdes.dialogs.xmltree;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Stores information about an XML node
 *
 */
public final class XmlNodeInfo  {

    private String name;                // Name of node (tag for elements, attribute name for attributes)
    private String value;               // Value of node (attribute value or element text)
    private Node node;                  // XML node as parsed with the DOM parser
    private Document document;          // XML document containing node

    /**
     * The document is not set here; only the root info gets it, through setDocument.
     */
    public XmlNodeInfo(String name, String value, Node node){
        this.name=name;
        this.value=value;
        this.node=node;
    }

    public final void setName(String name){
        this.name=name;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public final String toString() {
        // A null value shows the name alone, e.g. "book". Otherwise the text is "name=value", e.g.
        // "id=5".
        if (value == null) {
            return name;
        } else {
            return name + "=" + value;
        }
    }

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value=value;
    }

    public final Node getNode() {
        return node;
    }

    public final void setNode(Node node){
        this.node=node;
    }

    public final Document getDocument(){
        return this.document;
    }

    public final void setDocument(Document document) {
        this.document=document;
    }
}
