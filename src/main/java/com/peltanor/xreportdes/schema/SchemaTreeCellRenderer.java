/*
 * Draws each schema tree row as a small white panel holding an icon label and a text label,
 * instead of the inherited label. Leaves get the bulletYellow image for elements and bulletYellowA
 * for attributes or values without a SchemaNode; inner nodes use the inherited open and closed
 * icons. Selected or focused rows are shaded grey with a border. One panel serves every row, so
 * each call overwrites all of its state.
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

/**
 * Cell render for XML elements displayed as nodes in a JTree
 */
@SuppressWarnings("serial")
public final class SchemaTreeCellRenderer extends DefaultTreeCellRenderer {
	// Holds arranged components
	private JPanel panel = new JPanel();

	// Icon and text label
	private JLabel iconLabel = new JLabel();

	private JLabel textLabel = new JLabel();

	// Current node information
	private SchemaNode node = null;

	private DefaultMutableTreeNode treeNode = null;

	/**
	 * Both icons are loaded once per renderer from the class path.
	 */
	private ImageIcon yellowAIcon = new ImageIcon(
			getClass().getClassLoader().getResource("com/peltanor/images/bulletYellowA.gif"));

	private ImageIcon yellowIcon = new ImageIcon(
			getClass().getClassLoader().getResource("com/peltanor/images/bulletYellow.gif"));

	/**
	 * Initializes parameters
	 */
	public SchemaTreeCellRenderer() {
		panel.setBorder(BorderFactory.createEmptyBorder());
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		panel.setBackground(Color.white);
		iconLabel.setBackground(Color.white);
		// Row size is fixed at 250x22, so names wider than the 200-pixel text label do not widen
		// the row.
		panel.setPreferredSize(new Dimension(250, 22));
		iconLabel.setPreferredSize(new Dimension(16, 16));
		textLabel.setPreferredSize(new Dimension(200, 16));
		panel.add(iconLabel);
		panel.add(textLabel);
	}

	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
	 */
	@Override
	public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {

		// Reset so that a value without a SchemaNode does not reuse the previous row's node.
		node = null;
		treeNode = (DefaultMutableTreeNode) value;

		if (treeNode.getUserObject() instanceof SchemaNode) {
			node = (SchemaNode) treeNode.getUserObject();
		}

		// A null node takes the attribute icon branch, so a leaf holding a plain String, such as a
		// root still holding its initial String, shows that icon too.
		if (leaf) {
			if (node != null && !node.isAttribute()) {
				setLeafIcon(yellowIcon);
			} else {
				setLeafIcon(yellowAIcon);
			}
		}

		if (leaf) {
			// setLeafIcon above changed the inherited leaf icon, which getLeafIcon now returns.
			iconLabel.setIcon(super.getLeafIcon());
		} else {
			if (expanded) {
				iconLabel.setIcon(super.getOpenIcon());
			} else {
				iconLabel.setIcon(super.getClosedIcon());
			}
		}

		if (!hasFocus && !selected) {
			panel.setBackground(Color.white);
			panel.setBorder(null);
		} else {
			// Light grey (RGB 221, 221, 221) marks selected or focused rows.
			panel.setBackground(new Color(221, 221, 221));
			panel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		}

		treeNode = (DefaultMutableTreeNode) value;

		if (treeNode.getUserObject() instanceof SchemaNode) {
			node = (SchemaNode) treeNode.getUserObject();
			textLabel.setText(node.getName());
		} else {
			// Values without a SchemaNode fall back to their toString text.
			textLabel.setText(treeNode.toString());
		}

		// The tree paints this panel, not the renderer's own label, so the inherited text and
		// selection colours have no effect.
		return panel;
	}
}
