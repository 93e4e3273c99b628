package com.peltanor.xreportdes.schema;

/**
 * Represents an XML element or attribute as a node in a JTree.
 */
public final class SchemaNode {
	private String name;

	private String path;

	/**
	 * The constructor always overwrites this default, possibly with null.
	 */
	private String type = "";

	/**
	 * False until setAttribute is called, because the constructor never sets it.
	 */
	private boolean attribute = false;

	/**
	 * Sets the information for the XML element to store
	 *
	 * @param name Element name
	 * @param path Path in the document
	 * @param type Element type, if any
	 */
	public SchemaNode(String name, String path, String type) {
		this.name = name;
		this.path = path;
		this.type = type;
	}

	// Accesors

	public final String getName() {
		return name;
	}

	public final String getPath() {
		return path;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// Returning the name lets default tree rendering show it.
		return name;
	}

	public final boolean isAttribute() {
		return attribute;
	}

	public final void setAttribute(boolean att) {
		this.attribute = att;
	}

	public final String getType() {
		return type;
	}
}
