/*
 * Renders each schema tree row. It picks a leaf icon from the selection flag in the node's
 * SchemaNodeData and installs it as the renderer's own leaf icon, then lets
 * DefaultTreeCellRenderer build the component that is returned. On each call it also fills a
 * private panel holding an icon label and a text label, and shades that panel for selected or
 * focused rows. The item and node fields are scratch state that every invocation overwrites.
 */
package com.peltanor.xreportdes.property.editor;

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

import com.peltanor.xreportdes.schema.SchemaNodeData;

/**
 * XML schema tree renderer
 */
public final class TreeNodeRenderer extends DefaultTreeCellRenderer {

    private JPanel panel = new JPanel();
    private JLabel iconLabel = new JLabel();
    private JLabel textLabel = new JLabel();
    private SchemaNodeData item = null;
    private DefaultMutableTreeNode node = null;

    /**
     * Both bullet icons are loaded once per renderer instance, through the system class loader.
     */
    private ImageIcon selectedLeafIcon =
            new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/bulletYellowA.gif"));
    private ImageIcon leafIcon =
            new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/bulletYellow.gif"));

    public TreeNodeRenderer() {

        panel.setBorder(BorderFactory.createEmptyBorder());

        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel.setBackground(Color.white);
        iconLabel.setBackground(Color.white);

        panel.setPreferredSize(new Dimension(290, 50));
        iconLabel.setPreferredSize(new Dimension(16, 16));
        textLabel.setPreferredSize(new Dimension(200, 16));

        panel.add(iconLabel);
        panel.add(textLabel);

    }

    public final Component getTreeCellRendererComponent(JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus) {
        // Cleared first, so a node without SchemaNodeData never reuses the item left over from the
        // row rendered before it.
        item = null;
        // Every tree value must be a DefaultMutableTreeNode; any other node type makes this cast
        // throw.
        node = (DefaultMutableTreeNode) value;

        if (node.getUserObject() instanceof SchemaNodeData) {
            item = (SchemaNodeData) node.getUserObject();
        }

        // Change the leaf icon
        if (leaf) {
            // setLeafIcon changes the leaf icon for the whole renderer, so it is set again for
            // every leaf; otherwise a leaf would keep the icon chosen for the previous leaf.
            // Leaves without SchemaNodeData get the selected icon.
            if (item != null) {
                if (!item.isSelected()) {
                    super.setLeafIcon(leafIcon);
                } else {
                    super.setLeafIcon(selectedLeafIcon);
                }
            } else {
                super.setLeafIcon(selectedLeafIcon);
            }
        }

        if (leaf) {
            // Reads back the icon just installed, so the icon label matches the icon the returned
            // component shows.
            iconLabel.setIcon(super.getLeafIcon());
        } else {
            if (expanded) {
                iconLabel.setIcon(super.getOpenIcon());
            } else {
                iconLabel.setIcon(super.getClosedIcon());
            }
        }

        // Sets the background color of the selected node
        if (hasFocus || sel) {
            panel.setBackground(new Color(0xdd, 0xdd, 0xdd));
            panel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        } else {
            panel.setBackground(Color.white);
            panel.setBorder(null);
        }

        // Repeats the lookup above; node and item end up with the same values as after the first
        // block.
        node = (DefaultMutableTreeNode) value;
        // check if the node in the tree is a schema item 
        if (node.getUserObject() instanceof SchemaNodeData) {
            item = (SchemaNodeData) node.getUserObject();

            textLabel.setText(item.getLabel());

        } else {
            // Nodes that are not schema items fall back to toString, which for
            // DefaultMutableTreeNode is the text of its user object.
            textLabel.setText(node.toString());
        }

        // The superclass configures and returns itself as a label showing the leaf, open or closed
        // icon, so for leaves the icon chosen above is the one that appears.
        return super.getTreeCellRendererComponent(tree,
                value,
                sel,
                expanded,
                leaf,
                row,
                hasFocus);
    }

}
