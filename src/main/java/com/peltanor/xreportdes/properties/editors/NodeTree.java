/*
 * Tree over the given root whose cells are drawn by TreeNodeRenderer.
 */
package com.peltanor.xreportdes.properties.editors;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

final public class NodeTree extends JTree {
  public NodeTree(TreeNode root) {
    super(root);
    this.setCellRenderer(new TreeNodeRenderer());
  }
}
