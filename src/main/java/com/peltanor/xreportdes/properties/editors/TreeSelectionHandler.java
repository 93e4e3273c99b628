/*
 * On each selection change, fetches the last selected node of the owner's schemaTree and returns
 * early when it is null, as when the selection is cleared; the method takes no other action.
 */
package com.peltanor.xreportdes.properties.editors;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

final class TreeSelectionHandler implements TreeSelectionListener
{
	private final XPathSelectorDialog owner;

	TreeSelectionHandler( XPathSelectorDialog owner )
	{
		this.owner = owner;
	}
	public final void valueChanged( TreeSelectionEvent evt )
	{
		DefaultMutableTreeNode node = ( DefaultMutableTreeNode ) owner.schemaTree.getLastSelectedPathComponent();
		if ( node == null )
			return;
	} // public void valueChanged( TreeSelectionEvent evt )
};
