package com.peltanor.xreportdes.schemasource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This class holds the user data on the treenode on a tree.
 * The data includes th name of the node and the current value.
 * It also has the original XMLNode and Document for convenience
 * 
 *
 */
public final class XmlNodeData {

    private String name;

    private String value;

    private Node node;

    /**
     * The constructor does not set this, so it stays null until setDocument. XmlTree reads it only
     * from the root node's data.
     */
    private Document document;

    public XmlNodeData(String name, String value, Node node) {
        this.name = name;
        this.value = value;
        this.node = node;
    }

    /**
     * @param name
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * @return Returns the name.
     */
    public final String getName() {
        return name;
    }

    /*
     * @see java.lang.Object#toString()
     */
    public final String toString() {
    	// This text is the tree label: "title" when there is no value, otherwise "title=Report".
    	if (value == null) return name;
    	
        return name + "=" + value;
    }

    /**
     * @return Returns the value.
     */
    public final String getValue() {
        return value;
    }

    /**
     * @param value
     */
    public final void setValue(String value) {
        this.value = value;
    }

    /**
     * @return
     */
    public final Node getNode() {
        return node;
    }

    /**
     * @param node
     */
    public final void setNode(Node node) {
        this.node = node;
    }

    /**
     * @return
     */
    public final Document getDocument() {
        return document;
    }

    /**
     * @param document
     */
    public final void setDocument(Document document) {
        this.document = document;
    }
}
