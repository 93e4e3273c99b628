package com.peltanor.xreportdes.schema;

import com.peltanor.xreportdes.RVReport;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Keeps report.schemaSelectedNode in step with the tree selection.
 */
public final class SchemaSelectionListener implements TreeSelectionListener {


	private RVReport report;

	public SchemaSelectionListener(RVReport report) {
		this.report = report;
	}
	
	@Override
	public final void valueChanged(TreeSelectionEvent e) {
	    JTree tree = (JTree) e.getSource();
	    // A cleared selection leaves the previous schemaSelectedNode in place; every node's user
	    // object must be a SchemaNode or the cast fails.
	    if (tree.getLastSelectedPathComponent() != null) {
		    //Returns the last path component (the last node encountered by this path). If this is a null path returns null
		    DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		    report.schemaSelectedNode = (SchemaNode) node.getUserObject();
	    }
	    
	 }

	
}
