package com.peltanor.xreportdes.schema;

import com.peltanor.xreportdes.RVReport;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/*
 * Schema tree selection listener
 */
public final class SchemaSelectionListener implements TreeSelectionListener {

	private RVReport report = null;

	/**
	 * Selection listener constructor
	 * 
	 * @param parent
	 *            RVReport
	 */
	public SchemaSelectionListener(final RVReport parent) {

		super();

		this.report = parent;

	}/* Selection listener constructor */

	/**
	 * Selection event
	 * 
	 * @param e
	 *            TreeSelectionEvent
	 */
	public final void valueChanged(final TreeSelectionEvent e) {
		final JTree tree = (JTree) e.getSource();

		final DefaultMutableTreeNode selectedNode;
		// The selection is null when it is cleared, and the previously stored schemaSelectedNode
		// is then kept.
		if (tree.getLastSelectedPathComponent() != null) {
			selectedNode = (DefaultMutableTreeNode) tree
					.getLastSelectedPathComponent();

			// The cast needs SchemaNodeData as the user object. Both tree builders store it on
			// every node they create.
			this.report.schemaSelectedNode = (SchemaNodeData) selectedNode
					.getUserObject();

		} // if-end

	}/* Selection event */

}/* class definition */
