/*
 * Draws each tree row as a panel holding an icon, a name label and a value label. Rows whose user
 * object is XmlNodeData show its name and value, while others, such as a root holding a plain
 * label, show the node's text and an empty value. The same components serve every row, so each
 * call resets nodeData and sets icon, colours and text afresh.
 */
package com.peltanor.xreportdes.schemasource;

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

import org.w3c.dom.Node;

public final class TestNodeRenderer
    extends DefaultTreeCellRenderer  {
  private JPanel panel = new JPanel();
  private JLabel iconLabel = new JLabel();
  private JLabel nameLabel = new JLabel();
  private JLabel valueLabel = new JLabel();

  private XmlNodeData nodeData = null;
  private DefaultMutableTreeNode treeNode = null;

  private ImageIcon docIcon = new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/docA1.gif"));
  private ImageIcon leafIcon = new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/doc1.gif"));
  private ImageIcon bulletIcon = new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/bulletBlue.gif"));

  public TestNodeRenderer() {
    // Configure panel
    panel.setBorder(BorderFactory.createEmptyBorder());
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    panel.setBackground(Color.white);
    // Configure icon
    iconLabel.setBackground(Color.white);
    iconLabel.setPreferredSize(new Dimension(16,16));
    iconLabel.setMaximumSize(new Dimension(16,16));
    // Configure name
    nameLabel.setPreferredSize(new Dimension(100,16));
    nameLabel.setMaximumSize(new Dimension(100,16));
    // Configure value
    valueLabel.setPreferredSize(new Dimension(150,16));
    panel.add(iconLabel);
    panel.add(nameLabel);
    panel.add(valueLabel);
  }

  public final Component getTreeCellRendererComponent(JTree tree, Object value,
      boolean selected, boolean expanded,
      boolean leaf, int row, boolean hasFocus) {

    // Cleared first so the previous row's data never carries over.
    nodeData = null;
    treeNode = (DefaultMutableTreeNode) value;
    if (treeNode.getUserObject() instanceof XmlNodeData){
      nodeData=(XmlNodeData) treeNode.getUserObject();
    }
    // Element leaves get the document icon; attribute leaves and leaves without XmlNodeData get
    // the attribute icon. The choice is stored through setLeafIcon and read back for the label
    // below.
    if (leaf){
      if (nodeData != null && nodeData.getNode().getNodeType() != Node.ATTRIBUTE_NODE){
        setLeafIcon(leafIcon);
      }
      else{
        setLeafIcon(docIcon);
      }
    }

    ImageIcon openIcon = bulletIcon;
    ImageIcon closedIcon = bulletIcon;

    // Inner nodes whose attribute count is at least their DOM child count use the leaf icon
    // instead of the bullet: two attributes and one text child give 2 >= 1, while one attribute
    // and three children keep the bullet.
    if (nodeData != null && nodeData.getNode().hasChildNodes()){
      if(nodeData.getNode().getAttributes()!=null && nodeData.getNode().getAttributes().getLength() >= nodeData.getNode().getChildNodes().getLength()){
        openIcon = leafIcon;
        closedIcon = leafIcon;
      }
    }


    if (leaf){
      iconLabel.setIcon(super.getLeafIcon());
    }
    else{
      if (expanded){
        iconLabel.setIcon(openIcon);
      }
      else{
        iconLabel.setIcon(closedIcon);
      }
    }

    // Selected or focused rows get a grey background and light grey border; other rows go back to
    // white without a border, or the shared panel would keep the last row's look.
    if (hasFocus || selected) {
      panel.setBackground(new Color(221,221,221));
      panel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
    }
    else {
      panel.setBackground(Color.white);
      panel.setBorder(null);
    }
    if (treeNode.getUserObject() instanceof XmlNodeData){
      valueLabel.setText(nodeData.getValue());
      nameLabel.setText(nodeData.getName());
    }
    else{
      nameLabel.setText(treeNode.toString());
      valueLabel.setText("");
    }
    return panel;
  }

}
