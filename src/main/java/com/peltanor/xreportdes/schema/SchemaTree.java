package com.peltanor.xreportdes.schema;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

/**
 * Simple JTree using {@link SchemaTreeCellRenderer}
 */

public final class SchemaTree extends JTree {

	/**
	 * @param newModel     root node of the schema tree
	 */
	public SchemaTree(TreeNode newModel) {
		super(newModel);

		// Nodes are drawn by SchemaTreeCellRenderer instead of the default renderer.
		this.setCellRenderer(new SchemaTreeCellRenderer());
	}

}
