package com.peltanor.xreportdes.property.editor;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

/**
 * Tree component using the custom node renderer
 */
public final class TreeView extends JTree
{

	/** Constructor with tree node
	 * 	@param node the tree node
	 */
	public TreeView( TreeNode node )
	{
		super( node );
		// Every node is drawn by TreeNodeRenderer instead of the default renderer.
		setCellRenderer( new TreeNodeRenderer() );
	}

} // public class TreeView extends JTree
