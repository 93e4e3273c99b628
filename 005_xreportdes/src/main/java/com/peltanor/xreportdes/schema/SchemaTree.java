package com.peltanor.xreportdes.schema;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

/*
 * Schema tree
 */
public final class SchemaTree extends JTree {

	/**
	 * Schema tree constructor
	 * 
	 * @param rootNode
	 *            TreeNode
	 */
	public SchemaTree(final TreeNode rootNode) {

		super(rootNode);

		final SchemaNodeRenderer render = new SchemaNodeRenderer();
		// The custom renderer gives attributes and elements different leaf icons and takes names
		// from SchemaNodeData.
		setCellRenderer(render);

	}/* Schema tree constructor */

}/* class definition */
