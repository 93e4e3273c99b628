/*
 * Edits one node of an XML tree in place, showing an icon and the node's name and value in two
 * text fields. getTreeCellEditorComponent stores the tree, the tree node and its XmlNodeInfo in
 * fields that getCellEditorValue reads when editing stops, so the two calls must come in that
 * order. Stopping writes the value into the DOM, and a changed name swaps the DOM node for a new
 * one of that name that takes over its content.
 */
package com.peltanor.xreportdes.dialogs.xmltree;

import com.peltanor.xreportdes.ReportLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlNodeEditor
    extends AbstractCellEditor
    implements TreeCellEditor  {
  private JPanel panel = new JPanel();
  private JLabel iconLabel = new JLabel();
  private JTextField nameField = new JTextField();
  private JTextField valueField = new JTextField();
  private JTree tree;


  private XmlNodeInfo nodeData = null;
  private DefaultMutableTreeNode treeNode = null;

  private ImageIcon attributeIcon = new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/docA1.gif"));
  private ImageIcon elementIcon = new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/doc1.gif"));

  public XmlNodeEditor() {
    // Configure panel
    panel.setBorder(BorderFactory.createEmptyBorder());
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    panel.setBackground(Color.white);
    // Configure icon
    iconLabel.setBackground(Color.white);
    // Configure value
    valueField.setForeground(Color.red);
    // Configure icon
    iconLabel.setPreferredSize(new Dimension(16,16));
    // Configure name
    nameField.setPreferredSize(new Dimension(100,16));
    valueField.setPreferredSize(new Dimension(100,16));
    panel.add(iconLabel);
    panel.add(nameField);
    panel.add(valueField);
  }

  public final Component getTreeCellEditorComponent(JTree tree, Object value,
      boolean selected, boolean expanded,
      boolean leaf, int row) {

    this.tree = tree;
    treeNode = (DefaultMutableTreeNode) value;
    // Every edited node must carry an XmlNodeInfo, or this cast fails.
    nodeData = (XmlNodeInfo) treeNode.getUserObject();
    // Leaves get this editor's own element or attribute icon; inner nodes reuse the tree
    // renderer's open or closed icon, which requires that renderer to be a
    // DefaultTreeCellRenderer.
    if (leaf){
      if (nodeData.getNode().getNodeType() != Node.ATTRIBUTE_NODE){
        iconLabel.setIcon(elementIcon);
      }
      else{
        iconLabel.setIcon(attributeIcon);
      }
    }
    else{
      if (expanded){
        iconLabel.setIcon(((DefaultTreeCellRenderer) tree.getCellRenderer()).getOpenIcon());
      }
      else{
        iconLabel.setIcon(((DefaultTreeCellRenderer) tree.getCellRenderer()).getClosedIcon());
      }
    }

    valueField.setText(nodeData.getValue());
    nameField.setText(nodeData.getName());
    return panel;
  }

  /**
   * The value is applied first, then the name. The node's info is always returned (the tree model
   * stores it back as the node's user object), even when the DOM update fails.
   */
  public final Object getCellEditorValue() {
    nodeData.setValue(valueField.getText());
    try {
      // Update value
      Node node = nodeData.getNode();
      // Only the first text child of an element takes the value; an element with no text child
      // gets none in the DOM, although nodeData holds it.
      if (node.getNodeType() == Node.ELEMENT_NODE){
        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++ ){
          Node nd = nodes.item(i);
          if (nd.getNodeType() == Node.TEXT_NODE){
            nd.setNodeValue(nodeData.getValue());
            break;
          }
        }
      }
      if (node.getNodeType() == Node.ATTRIBUTE_NODE){
        node.setNodeValue(nodeData.getValue());
      }
      // Update name
      if (!node.getNodeName().equals(nameField.getText())){
        nodeData.setName(nameField.getText());
        // Obtain owner document
        Document doc = ((XmlNodeInfo)((DefaultMutableTreeNode) tree.getModel().getRoot()).getUserObject()).getDocument();
        Node newNode = null;
        if ((node.getNodeType() == Node.ATTRIBUTE_NODE)){
          // Attribute names cannot be changed, so the attribute is replaced
          newNode = doc.createAttribute(nameField.getText());
          newNode.setNodeValue(nodeData.getValue());
          // The replacement goes onto the same owner element; removing the old attribute first
          // keeps the element from holding both.
          Element ownerElement = ((Attr) node).getOwnerElement();
          ownerElement.removeAttributeNode((Attr) node);
          ownerElement.setAttributeNode((Attr) newNode);
        }
        if ((node.getNodeType() == Node.ELEMENT_NODE)){
          newNode = doc.createElement(nameField.getText());
          NodeList nodes = node.getChildNodes();
          Vector v = new Vector();
          // Children are taken from the end, so removals do not shift indexes still to visit, and
          // inserted at position 0 so v keeps document order: for children a, b, c, v grows [c],
          // [b, c], [a, b, c].
          for (int i = nodes.getLength()-1; i >= 0; i--){
            v.add(0, nodes.item(i));
            node.removeChild(nodes.item(i));
          }
          NamedNodeMap attrs = node.getAttributes();
          // Attributes follow the children in v; each is detached from the old element before
          // being set on the new one.
          for (int i = attrs.getLength()-1; i >= 0; i--){
            v.add(attrs.item(i));
            ((Element) node).removeAttributeNode((Attr)attrs.item(i));
          }
          // Attributes are reattached as attributes, and every other node is appended as a child
          // in its original order.
          for (int i = 0; i < v.size(); i++){
            Node nd = (Node) v.elementAt(i);
            if (nd.getNodeType() == Node.ATTRIBUTE_NODE){
              ((Element) newNode).setAttributeNode((Attr) nd);
            }
            else{
              newNode.appendChild(nd);
            }
          }
          // The new element takes the old one's place among its siblings.
          node.getParentNode().replaceChild(newNode, node);
        }
        // The tree node's data now points at the replacement, so later edits act on the node that
        // is in the document.
        nodeData.setNode(newNode);
      }
    } catch (Exception ex1) {
      ex1.printStackTrace();
      // The error is reported and the data is still returned; DOM changes made before the failure
      // remain.
      ReportLayout.showError(tree,"Error in operation: " + ex1.getMessage());
    }
    return nodeData;
  }
}
