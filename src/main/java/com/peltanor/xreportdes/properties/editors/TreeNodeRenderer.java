/*
 * Tree cell renderer for trees whose nodes are DefaultMutableTreeNode instances, possibly holding
 * SchemaNode user objects. On each call it picks the leaf icon from the SchemaNode attribute flag.
 * It then sets icon and text on its own labels and panel colors by selection. Finally it hands off
 * to DefaultTreeCellRenderer, which configures and returns this renderer.
 */
package com.peltanor.xreportdes.properties.editors;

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

import com.peltanor.xreportdes.schema.SchemaNode;

/*
 * Renders the nodes of the schema tree, using one leaf icon for attribute
 * nodes and another one for the rest.
 */
final public class TreeNodeRenderer extends DefaultTreeCellRenderer {
  private JPanel panel = new JPanel();
  private JLabel iconLabel = new JLabel();
  private JLabel textLabel = new JLabel();

  private com.peltanor.xreportdes.schema.SchemaNode node = null;
  private DefaultMutableTreeNode treeNode = null;

  private ImageIcon activeIcon = new ImageIcon(
    this.getClass().getClassLoader().getResource("com/peltanor/images/bulletYellowA.gif"));
  private ImageIcon inactiveIcon
    = new ImageIcon(this.getClass().getClassLoader().getResource("com/peltanor/images/bulletYellow.gif"));

  public TreeNodeRenderer() {
    super();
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

  public final Component getTreeCellRendererComponent(
    JTree tree,
    Object obj,
    boolean selected,
    boolean expanded,
    boolean leaf,
    int row,
    boolean focus) {

    // One renderer serves every cell, so node is cleared first; otherwise a previous cell's
    // SchemaNode would choose this cell's icon.
    node = null;
    // obj must be a DefaultMutableTreeNode, or this cast throws ClassCastException.
    treeNode = (DefaultMutableTreeNode) obj;
    if (treeNode.getUserObject() instanceof com.peltanor.xreportdes.schema.SchemaNode) {
      node = (com.peltanor.xreportdes.schema.SchemaNode) treeNode.getUserObject();
    }

    if (leaf) {
      // Non-attribute SchemaNode leaves get bulletYellow; attribute leaves and leaves without a
      // SchemaNode get bulletYellowA. setLeafIcon changes shared renderer state, which the super
      // call later uses for this leaf.
      if (node != null && !node.isAttribute()) {
        setLeafIcon(inactiveIcon);
      } else {
        setLeafIcon(activeIcon);
      }
    }

    if (leaf) {
      iconLabel.setIcon(super.getLeafIcon());
    } else if (expanded) {
      iconLabel.setIcon(super.getOpenIcon());
    } else {
      iconLabel.setIcon(super.getClosedIcon());
    }

    // Selected or focused cells get a grey 221,221,221 panel with a light grey line border; others
    // get a white panel with no border.
    if (!focus && !selected) {
      panel.setBackground(Color.white);
      panel.setBorder(null);
    } else {
      panel.setBackground(new Color(221, 221, 221));
      panel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
    }

    treeNode = (DefaultMutableTreeNode) obj;
    if (treeNode.getUserObject() instanceof com.peltanor.xreportdes.schema.SchemaNode) {
      node = (com.peltanor.xreportdes.schema.SchemaNode) treeNode.getUserObject();
      // SchemaNode cells show getName, any other user object the node's toString.
      textLabel.setText(node.getName());
    } else {
      textLabel.setText(treeNode.toString());
    }

    return super.getTreeCellRendererComponent(tree, obj, selected, expanded, leaf, row, focus);
  }
}
