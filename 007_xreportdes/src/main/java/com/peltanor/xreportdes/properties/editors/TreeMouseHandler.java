package com.peltanor.xreportdes.property.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A double press on a tree row passes that row's node to the owner's insertNode.
 */
final class TreeDoubleClickListener extends MouseAdapter
{
	private final XPathDialog owner;

	TreeDoubleClickListener( XPathDialog owner )
	{
		this.owner = owner;
	}
	public final void mousePressed( MouseEvent e )
	{
		int selRow = owner.tree.getRowForLocation( e.getX(), e.getY() );
		TreePath selPath = owner.tree.getPathForLocation( e.getX(), e.getY() );
		// A press on empty space gives row -1 and is ignored. Otherwise selPath comes from the
		// same point and is not null.
		if ( selRow != -1 )
			if ( e.getClickCount() == 2 )
			{
				DefaultMutableTreeNode selNode = ( DefaultMutableTreeNode) selPath.getLastPathComponent();
				owner.insertNode( selNode );
			}
	}
};
