/*
 * Mirrors a DOM document as Swing tree nodes carrying XmlNodeData. buildTree puts the document
 * element's data on the given node and calls addNode, which with realNode true fills that node
 * instead of adding a new child; it then adds attributes before child elements, recursing for
 * each.
 */
package com.peltanor.xreportdes.schemasource;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class DomTreeBuilder {

  public final void buildTree(Document doc, DefaultMutableTreeNode node){
    Node tmpNode;
    NodeList nodes = doc.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++ ){
      tmpNode = nodes.item(i);
      if (tmpNode.getNodeType() == Node.ELEMENT_NODE){
        XmlNodeData nodeData = new XmlNodeData(tmpNode.getNodeName(), "", tmpNode);
        nodeData.setDocument(doc); 
        node.setUserObject(nodeData); 
        addNode(tmpNode, node, true);
        // Only the first element among the document's children is used; comments or processing
        // instructions before it are skipped.
        break;
      }
    }
  }

  private void addNode(Node node, DefaultMutableTreeNode root,boolean realNode){
    NamedNodeMap attributes;
    Node tmpNode;
    NodeList nodes;
    DefaultMutableTreeNode mutableNode=root;
    if (!realNode){
      mutableNode = new DefaultMutableTreeNode();
      // An element's getNodeValue is null, so its value can come only from its text children
      // below.
      mutableNode.setUserObject(new XmlNodeData(node.getNodeName(), node.getNodeValue(), node));
      root.add(mutableNode);
    }

    attributes = node.getAttributes();
    if (attributes != null){
      for (int i = 0; i < attributes.getLength(); i++ ){
        tmpNode = attributes.item(i);
        if (tmpNode.getNodeType()==Node.ATTRIBUTE_NODE){
          addNode(tmpNode, mutableNode, false);
        }
      }
    }
    nodes = node.getChildNodes();
    if (nodes != null){
      for (int i = 0; i < nodes.getLength(); i++ ){
        tmpNode = nodes.item(i);
        if (tmpNode.getNodeType()==Node.ELEMENT_NODE || tmpNode.getNodeType() == Node.ATTRIBUTE_NODE){
          addNode(tmpNode, mutableNode, false);
        }
        // Each text child overwrites the value, so the last one wins: for <a>x<b/>y</a> the value
        // of a is "y"; whitespace-only text counts too.
        if (tmpNode.getNodeType()==Node.TEXT_NODE){
          ((XmlNodeData) mutableNode.getUserObject()).setValue(tmpNode.getNodeValue());
        }
      }
    }
  }

}
