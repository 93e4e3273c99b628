/*
 * Finds the schema tree row under each mouse press. On the second press of a double click, it
 * passes that row's SchemaNode path to the owner's insertExpression.
 */
package com.peltanor.xreportdes.properties.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.peltanor.xreportdes.schema.SchemaNode;

/**
 * A double press on a tree row inserts that row's schema path into the owner's expression.
 */
final class TreeMouseHandler extends MouseAdapter
{
	private final XPathSelectorDialog owner;

	TreeMouseHandler( XPathSelectorDialog owner )
	{
		this.owner = owner;
	}
	public final void mousePressed( MouseEvent e )
	{
		int selRow = owner.schemaTree.getRowForLocation( e.getX(), e.getY() );
		TreePath selPath = owner.schemaTree.getPathForLocation( e.getX(), e.getY() );
		// Row -1 means no row is under the pointer, and the path is then null, so this check must
		// come before getLastPathComponent.
		if ( selRow != -1 )
			if ( e.getClickCount() == 2 )
			{
				DefaultMutableTreeNode selNode = ( DefaultMutableTreeNode) selPath.getLastPathComponent();
				// The node's user object must be a SchemaNode, or the cast throws.
				owner.insertExpression( ((SchemaNode) selNode.getUserObject()).getPath() );
			}
	}
};
