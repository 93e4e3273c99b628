/*
 * Turns a parsed XML document into a Swing tree that shows each distinct element and attribute
 * path once, like a schema outline built from a sample. buildTree picks the document's first
 * element as root, labels the given top tree node with it, then hands off to addNodeRecursive,
 * which walks elements depth first. Both methods share nodeIndex, a per-build map from path
 * strings such as /orders/order/@id to tree nodes, so repeated elements merge into one node.
 */
package com.peltanor.xreportdes.schema;

import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Builds JTree from Xerces XML document
 */
public final class DomTreeBuilder {

    /**
     * Maps each element or attribute path created during the current build to its tree node; the
     * root path is never stored, since the root uses the caller's node.
     */
    private Hashtable nodeIndex;

    /**
     * Builds the tree from xml document
     * 
     * @param source
     *            Document
     * @param treeNodeParent
     *            DefaultMutableTreeNode
     */
    public final void buildTree(final Document source,
            final DefaultMutableTreeNode treeNodeParent) {
        
        // A fresh map on each call, so paths from an earlier document cannot merge into this tree.
        nodeIndex = new Hashtable();

        Node rootNode = source.getChildNodes().item(0);

        // Try to find real root node
        final NodeList list = source.getChildNodes();
        // Document children can include a doctype, comments or processing instructions, so the
        // first element child is taken as the real root; with no element child, item(0) from above
        // is kept.
        for (int i = 0; i < list.getLength(); i++) {
            final Node node = list.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                rootNode = node;
                break;
            } // if-end

        } // for-end

        final String path = "/" + rootNode.getNodeName();

        // Set userdata to explorer tree root node
        treeNodeParent.setUserObject(new SchemaNodeData(rootNode.getNodeName(),
                path, "dummy"));

        // The empty parent path rebuilds the same /root path, and root=true makes the walk reuse
        // treeNodeParent; the child step reads its path back from the SchemaNodeData set just
        // above, so that must come first.
        addNodeRecursive(rootNode, treeNodeParent, "", true);

    }/* buildTree */

    /**
     * Adds node recursively
     * 
     * @param currentDOMNode Node
     * @param parentTreeNode
     *            DefaultMutableTreeNode
     *@param parentXpath
     *            String
     * @param root
     *            boolean
     */
    private void addNodeRecursive(final Node currentDOMNode,
            final DefaultMutableTreeNode parentTreeNode, final String parentXpath,
            final boolean root) {

        DefaultMutableTreeNode treeNode = parentTreeNode;

        // Build xPath for this node
        final String xPath = parentXpath + "/" + currentDOMNode.getNodeName();

        // Add new submenu node to tree, except for root node

        if (!root) {

            // A path seen before, as in <a><b x="1"/><b y="2"/></a>: the second b reuses the /a/b
            // node, so @y is added beside @x under it.
            if (nodeIndex.containsKey(xPath)) {
                final DefaultMutableTreeNode nodeAlreadyExists = (DefaultMutableTreeNode) nodeIndex
                        .get(xPath);
                treeNode = nodeAlreadyExists;
            } // if-end
            else {
                treeNode = new DefaultMutableTreeNode();
                final SchemaNodeData nodeData = new SchemaNodeData(currentDOMNode
                        .getNodeName(), xPath, "dummy");

                treeNode.setUserObject(nodeData);
                parentTreeNode.add(treeNode);
                nodeIndex.put(xPath, treeNode);
            }

        } // if-end

        Node currentChildDomNode;

        NamedNodeMap currentAttributeMap;

        // Handle attributes
        currentAttributeMap = currentDOMNode.getAttributes();

        // getAttributes returns null for nodes that are not elements.
        if (currentAttributeMap != null) {
            for (int a = 0; a < currentAttributeMap.getLength(); a++) {

                currentChildDomNode = currentAttributeMap.item(a);
                final short nodeType = currentChildDomNode.getNodeType();

                if (nodeType == Node.ATTRIBUTE_NODE) {

                    final String att = xPath;

                    final Node attNode = currentChildDomNode;
                    final String attPath = att;
                    final DefaultMutableTreeNode attParentNode = treeNode;

                    String newXPath = attPath + "/@"
                            + attNode.getNodeName();
                    
                    // An attribute path already added from an earlier instance gets no second
                    // node.
                    if (!nodeIndex.containsKey(newXPath)) {

                        DefaultMutableTreeNode treeNode2;
                          
                        treeNode2 = new DefaultMutableTreeNode(attNode.getNodeName());
                        attParentNode.add(treeNode2);
                        nodeIndex.put(newXPath, treeNode2);
                        
                        final SchemaNodeData nodeData2 = new SchemaNodeData(attNode
                                .getNodeName(), newXPath, "dummy");
                        
                        nodeData2.setAttribute(true);
                        treeNode2.setUserObject(nodeData2);
                        
                    } // if-end
                    
                } // if-end

            } // for-end

        } /* if-end */

        // Handle children nodes

        final NodeList children = currentDOMNode.getChildNodes();
        if (children != null) {
            for (int k = 0; k < children.getLength(); k++) {
                currentChildDomNode = children.item(k);
                final short nodeType = currentChildDomNode.getNodeType();

                // Text, comment and other non-element children are skipped. The child path comes
                // from the tree node's SchemaNodeData, which for a merged node equals the xPath
                // built above.
                if (nodeType == Node.ELEMENT_NODE) {
                    addNodeRecursive(currentChildDomNode, treeNode,
                            ((SchemaNodeData) treeNode.getUserObject())
                                    .getXPath(), false);
                }

            }
        } // if-end

    }/* addNodeRecursive */

}/* class definition */
