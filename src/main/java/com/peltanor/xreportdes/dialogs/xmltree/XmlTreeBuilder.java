package com.peltanor.xreportdes.dialogs.xmltree;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Creates a <CODE>JTree</CODE> from an XML <CODE>Document</CODE>.
 *
 */
public final class XmlTreeBuilder {


    /**
     * Builds a tree representing the specified XML document
     */
    public final void buildTree(Document doc, DefaultMutableTreeNode rootNode) {
        // The document's children can include a doctype, comments or processing instructions; only
        // the first element found is the root.
        NodeList nodes = doc.getChildNodes();
        XmlNodeInfo nodeInfo;

        // Locate root element
        int nodeCount = nodes.getLength();        
        for (int i = 0; i < nodeCount; i++) {
            Node childNode = nodes.item(i);

            // Process only the first element, which is the root element
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                nodeInfo = new XmlNodeInfo(childNode.getNodeName(), childNode.getNodeValue(), childNode);
                nodeInfo.setDocument(doc);
                rootNode.setUserObject(nodeInfo);
                // Passing true reuses rootNode for the root element instead of adding a child node
                // for it.
                buildNode(childNode, rootNode, true);
                break;
            }
        }
    }

    /**
     * Builds a tree branch for the specified XML node and all its subnodes
     */
    private void buildNode(Node startNode, DefaultMutableTreeNode rootTreeNode, boolean isRoot) {

        XmlNodeInfo nodeInfo;
        DefaultMutableTreeNode newTreeNode, currentTreeNode;
        currentTreeNode=rootTreeNode;

        if (!isRoot){
           newTreeNode = new DefaultMutableTreeNode();
           // Elements have a null node value, and attributes carry their value here.
           nodeInfo = new XmlNodeInfo(startNode.getNodeName(), startNode.getNodeValue(), startNode);
           newTreeNode.setUserObject(nodeInfo);
           rootTreeNode.add(newTreeNode);
           currentTreeNode=newTreeNode;
        }

        // First process attributes
       NamedNodeMap attributes = startNode.getAttributes();
       if (attributes != null) {
           int attLen = attributes.getLength();
           for (int i = 0; i < attLen; i++) {
               Node attNode = attributes.item(i);
               short nodeType = attNode.getNodeType();
               if (nodeType ==  Node.ATTRIBUTE_NODE){
                   buildNode(attNode,currentTreeNode,false);
               }
           }
       }

        // Now process sub-elements
        NodeList nodes = startNode.getChildNodes();
        if (nodes != null) {
            int nodeCount = nodes.getLength();
            for (int i = 0; i < nodeCount; i++) {
                Node childNode = nodes.item(i);
                short nodeType = childNode.getNodeType();
                if (nodeType==Node.ELEMENT_NODE || nodeType== Node.ATTRIBUTE_NODE ) {
                    buildNode(childNode,currentTreeNode,false);
                }
                // Each non-whitespace text child overwrites the value, so the last one wins; whitespace
                // between child elements is skipped.
                if (nodeType == Node.TEXT_NODE && childNode.getNodeValue().trim().length() > 0){
                    ((XmlNodeInfo)currentTreeNode.getUserObject()).setValue(childNode.getNodeValue());
                }
            }
        }

    }
}
