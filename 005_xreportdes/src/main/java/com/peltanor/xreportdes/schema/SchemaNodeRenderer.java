/*
 * Draws each schema tree row as one shared panel holding an icon label and a text label, in place
 * of the default label rendering. Each call overwrites icon, colours, border and text on the same
 * panel, so every value is set on every path. Leaf icons tell attribute nodes apart from element
 * leaves.
 */
package com.peltanor.xreportdes.schema;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/*
 * Tree node renderer for the schema tree view
 */
public final class SchemaNodeRenderer extends DefaultTreeCellRenderer {

	private JPanel panel = new JPanel();

	private JLabel iconLabel = new JLabel();

	private JLabel textLabel = new JLabel();

	private SchemaNodeData nodeData = null;

	private DefaultMutableTreeNode treeNode = null;

	/**
	 * Loaded from the classpath; the A variant marks attribute leaves and leaves without schema
	 * data.
	 */
	private ImageIcon selectedLeafIcon = new ImageIcon(ClassLoader
			.getSystemResource("com/peltanor/images/bulletYellowA.gif"));

	private ImageIcon leafIcon = new ImageIcon(ClassLoader
			.getSystemResource("com/peltanor/images/bulletYellow.gif"));

	/**
	 * SchemaNodeRenderer constructor
	 */
	public SchemaNodeRenderer() {
		super();

		panel.setBorder(BorderFactory.createEmptyBorder());
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		panel.setBackground(Color.white);
		iconLabel.setBackground(Color.white);
		panel.setPreferredSize(new Dimension(250, 22));
		iconLabel.setPreferredSize(new Dimension(16, 16));
		textLabel.setPreferredSize(new Dimension(200, 16));

		panel.add(iconLabel);
		panel.add(textLabel);

	}/* SchemaNodeRenderer constructor */

	/**
	 * Renders a schema tree node
	 * 
	 * @param tree JTree
	 * @param value Object
	 * @param sel boolean
	 * @param expanded boolean
	 * @param leaf boolean
	 * @param row int
	 * @param hasFocus boolean
	 * @return Component
	 */
	public final Component getTreeCellRendererComponent(JTree tree,
			Object value, boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		// Reset on each call so a row without SchemaNodeData does not keep the previous row's
		// data.
		nodeData = null;
		treeNode = (DefaultMutableTreeNode) value;
		if (treeNode.getUserObject() instanceof SchemaNodeData) {
			nodeData = (SchemaNodeData) treeNode.getUserObject();
		}

		// setLeafIcon changes the renderer's stored leaf icon, which getLeafIcon reads back below,
		// so this choice must come before it.
		if (leaf) {

			if (nodeData == null || nodeData.isAttribute()) {
				setLeafIcon(selectedLeafIcon);
			} else {
				setLeafIcon(leafIcon);
			}

		}

		if (leaf) {
			iconLabel.setIcon(super.getLeafIcon());
		} else {
			if (expanded) {
				iconLabel.setIcon(super.getOpenIcon());
			} else {
				iconLabel.setIcon(super.getClosedIcon());
			}

		}

		// Focus or selection gives a light grey fill with a grey line border; otherwise the panel
		// goes back to white with no border, undoing the previous row's look.
		if (hasFocus || sel) {

			panel.setBackground(new Color(221, 221, 221));
			panel.setBorder(BorderFactory.createLineBorder(Color.lightGray));

		} else {

			panel.setBackground(Color.white);
			panel.setBorder(null);

		}

		treeNode = (DefaultMutableTreeNode) value;

		// Rows without SchemaNodeData fall back to the node's own text.
		if (treeNode.getUserObject() instanceof SchemaNodeData) {
			nodeData = (SchemaNodeData) treeNode.getUserObject();
			textLabel.setText(nodeData.getName());
		} else {
			textLabel.setText(treeNode.toString());
		}

		return panel;

	}/* Renders a schema tree node */

}/* class definition */
