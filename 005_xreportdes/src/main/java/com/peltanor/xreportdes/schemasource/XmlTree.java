package com.peltanor.xreportdes.schemasource;

import com.peltanor.xreportdes.MasterPage;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class is the JTree used to display the list of nodes on the XML
 * document. It includes a popup menu with :
 * <ul>
 * <li> Insert
 * <ul>
 * <li> Element : insert a sibling element before the selected node
 * <li> Attribute: insert a sibling attribute before the selected node
 * <li> Element : insert a child element at the end the selected node
 * <li> Attribute: insert a child attribute at the end the selected node
 * </ul>
 * <li> Duplicate: Clone the selected node
 * <li> Delete: delete node.
 * </ul>
 * 
 */

public final class XmlTree extends JTree implements ActionListener {

    JPopupMenu popupMenu;

    private JMenu insertMenu;

    /**
     * The root's XmlNodeData must carry the Document, because every inserted or copied node is
     * created from it.
     */
    public XmlTree(DefaultMutableTreeNode root) {
        super(root);

        // The tree can be edited
        this.setBackground(Color.white);
        this.setEditable(true);

        popupMenu = new JPopupMenu();

        // Define custom editors
        this.setCellRenderer(new TestNodeRenderer());

        // The cast requires the renderer set above to be a DefaultTreeCellRenderer; otherwise
        // construction throws ClassCastException.
        super.setCellEditor(new DefaultTreeCellEditor(this,
                (DefaultTreeCellRenderer) this.getCellRenderer(),
                new TestNodeEditor()));

        // Define popup menu entry
        insertMenu = new JMenu("Insert");
        popupMenu.add(insertMenu);
        JMenuItem insertItem;
        insertItem = new JMenuItem("Insert element");
        insertItem.addActionListener(this);
        insertItem.setActionCommand("INSERTELEMENT");
        insertMenu.add(insertItem);
        insertItem = new JMenuItem("Insert attribute");
        insertItem.addActionListener(this);
        insertItem.setActionCommand("INSERTATTRIBUTE");
        insertMenu.add(insertItem);
        insertItem = new JMenuItem("Insert element as child");
        insertItem.addActionListener(this);
        insertItem.setActionCommand("INSERTELEMENTCHILD");
        insertMenu.add(insertItem);
        insertItem = new JMenuItem("Insert attribute as child");
        insertItem.addActionListener(this);
        insertItem.setActionCommand("INSERTATTRIBUTECHILD");
        insertMenu.add(insertItem);
        JMenuItem duplicateItem;
        duplicateItem = new JMenuItem("Duplicate");
        duplicateItem.addActionListener(this);
        duplicateItem.setActionCommand("DUPLICATE");
        popupMenu.add(duplicateItem);
        insertItem = new JMenuItem("Delete");
        insertItem.addActionListener(this);
        insertItem.setActionCommand("DELETE");
        popupMenu.add(insertItem);
        popupMenu.setOpaque(true);
        popupMenu.setLightWeightPopupEnabled(true);
        // Menu items reach actionPerformed through their action commands.
        this.addMouseListener(new PopupListener(this));
    }

    /**
     * Handle actions from the popup menu
     * 
     * * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     *
     */
    public final void actionPerformed(ActionEvent e) {
        // Every change is applied to both the DOM and the tree model, then nodeStructureChanged
        // refreshes the affected subtree. With nothing selected the path is null, and the
        // resulting exception ends in the generic error dialog.
        Node xmlNode, xmlParentNode;
        XmlNodeData nodeData;
        DefaultMutableTreeNode newNode, node, parentNode;
        Document doc;
        Element at;
        TreePath tpath;

        try {
            // Find the target tree node and node data
            String operation = e.getActionCommand();
            tpath = this.getSelectionPath();
            node = (DefaultMutableTreeNode) tpath.getLastPathComponent();
            nodeData = (XmlNodeData) node.getUserObject();
            xmlNode = nodeData.getNode();

            // Check validity of operation
            if (xmlNode.getNodeType() == Node.ATTRIBUTE_NODE && (
                e.getActionCommand().equals("INSERTELEMENTCHILD") ||
                e.getActionCommand().equals("INSERTATTRIBUTECHILD"))) {
                // Attributes cannot hold children, so only the child inserts are refused here.
                MasterPage.showError(this, "Operation not allowed on attributes");
                return;
            }

            // The root allows only the two child inserts, because sibling inserts, duplicate and
            // delete all need a parent.
            if (node.equals(this.getModel().getRoot())
                    && (operation.equals("DELETE") || operation.equals("INSERTELEMENT")
                            || operation.equals("INSERTATTRIBUTE") ||
                            operation.equals("DUPLICATE") || operation.equals("DELETE")))
            {

                MasterPage.showError(this,
                        "Operation not allowed on the root node <" + xmlNode.getNodeName() + ">");
                return;
            }

            // ======= Insert ============

            // Insert element child or sibling depending on selected command
            if (operation.equals("INSERTELEMENT")
                    || operation.equals("INSERTELEMENTCHILD")) {
                doc = getDocument();
                // The millisecond clock keeps names distinct, though two inserts within one
                // millisecond get the same name.
                at = doc.createElement("NewNode" + System.currentTimeMillis());
                // The empty text child matches the empty value stored in the node data.
                at.appendChild(doc.createTextNode(""));
                nodeData = new XmlNodeData(at.getNodeName(), "", at);
                newNode = new DefaultMutableTreeNode();
                newNode.setUserObject(nodeData);

                if (operation.equals("INSERTELEMENT")) {// just insert before current node
                    xmlParentNode = xmlNode.getNodeType() == Node.ATTRIBUTE_NODE
                            ? ((Attr) xmlNode).getOwnerElement() : xmlNode.getParentNode();
                    // The DOM and the tree both insert at the selected node's position, so the new
                    // element appears just before it in each; beside an attribute, which has no
                    // DOM position, the element is appended to the owner element.
                    xmlParentNode.insertBefore(at, xmlNode.getNodeType() == Node.ATTRIBUTE_NODE ? null : xmlNode);

                    parentNode = (DefaultMutableTreeNode) node.getParent();
                    int childnumber = parentNode.getIndex(node);
                    parentNode.insert(newNode, childnumber);
                    ((DefaultTreeModel) this.getModel())
                            .nodeStructureChanged(node.getParent());
                }
                else { // insert as child
                    xmlNode.appendChild(at);

                    node.add(newNode);
                    ((DefaultTreeModel) this.getModel())
                            .nodeStructureChanged(node);

                }

            }

            // Insert attribute child or sibling depending on selected command
            if (operation.equals("INSERTATTRIBUTE") || operation.equals("INSERTATTRIBUTECHILD")) {
                // Create new attribute node
                doc = getDocument();
                // The name is made distinct by the millisecond clock, as for elements.
                Attr attr = doc.createAttribute("NewAttribute" + System.currentTimeMillis());
                nodeData = new XmlNodeData(attr.getNodeName(), "", attr);
                newNode = new DefaultMutableTreeNode();
                newNode.setUserObject(nodeData);

                if (operation.equals("INSERTATTRIBUTE")) {// just insert before current node
                    // DOM attributes have no order, so "before" affects only the tree position.
                    // setAttributeNode replaces an existing attribute of the same name on that
                    // element.
                    xmlParentNode = xmlNode.getNodeType() == Node.ATTRIBUTE_NODE
                            ? ((Attr) xmlNode).getOwnerElement() : (Element) xmlNode.getParentNode();
                    ((Element) xmlParentNode).setAttributeNode(attr);

                    parentNode = (DefaultMutableTreeNode) node.getParent();
                    int childnumber = parentNode.getIndex(node);
                    parentNode.insert(newNode, childnumber);
                    ((DefaultTreeModel) this.getModel())
                            .nodeStructureChanged(node.getParent());
                }
                else { // insert as child
                    ((Element) xmlNode).setAttributeNode(attr);

                    node.add(newNode);
                    ((DefaultTreeModel) this.getModel())
                            .nodeStructureChanged(node);

                }

            }

            // =======delete node ===================
            // delete  node on user operation
            if (operation.equals("DELETE")) {
                // The parent must be read before removeFromParent, which clears it.
                parentNode = (DefaultMutableTreeNode) node.getParent();
                node.removeFromParent();
                xmlNode = ((XmlNodeData) node.getUserObject()).getNode();
                xmlParentNode = ((XmlNodeData) parentNode.getUserObject()).getNode();

                // Attributes are not DOM children of their element, so they are removed with
                // removeAttributeNode, not removeChild.
                if (xmlNode.getNodeType() == Node.ATTRIBUTE_NODE)
                    ((Element) xmlParentNode).removeAttributeNode((Attr) xmlNode);
                else
                    xmlParentNode.removeChild(xmlNode);

                ((DefaultTreeModel) this.getModel())
                        .nodeStructureChanged(parentNode);

            }

            //  ==== Duplicate node ================

            // Duplicate node with all of its children
            if (operation.equals("DUPLICATE")) {
                // The root is already refused above, and this check also keeps the copy from
                // having no parent.
                if (node.isRoot())
                    return;
                parentNode = (DefaultMutableTreeNode) node.getParent();
                // The copy, with all its descendants, is placed right after the original.
                copyNode(node, parentNode, true);
                ((DefaultTreeModel) this.getModel())
                        .nodeStructureChanged(node.getParent());

            }
        } catch (Exception exc) {
            exc.printStackTrace();
            MasterPage.showError(this, "Error in operation: " + exc.getMessage());
        }
    }

    /**
     * Returns the XML document associated to the current tree
     * 
     * @return
     */
    private Document getDocument() {
        // Only the root's node data is consulted. A null document there makes every insert and
        // duplicate end in the error dialog.
        XmlNodeData nodeData;
        DefaultMutableTreeNode root;
        root = (DefaultMutableTreeNode) this.getModel().getRoot();
        nodeData = (XmlNodeData) root.getUserObject();

        return nodeData.getDocument();
    }

    /**
     * Copy a node from under a parent node as a sibling or child
     * 
     * @param node
     * @param parentNode
     * @param sibling
     */
    private void copyNode(DefaultMutableTreeNode node, DefaultMutableTreeNode parentNode, boolean sibling) {
        // Recursively copies a tree node and its DOM node. With sibling true the copy goes right
        // after the original under the same parent; with false it is appended as the last child.
        // Only element and attribute nodes are copied.
        XmlNodeData nodeData;
        DefaultMutableTreeNode newNode;

        newNode = new DefaultMutableTreeNode();

        // Get xml elements from nodes
        Node xmlOriginalNode = ((XmlNodeData) node.getUserObject()).getNode();
        Node xmlParentNode = ((XmlNodeData) parentNode.getUserObject()).getNode();
        Document doc = getDocument();

        // Insert elements
        if (xmlOriginalNode.getNodeType() == Node.ELEMENT_NODE) {
            Node xmlNewNode = doc.createElement(xmlOriginalNode.getNodeName());
            // The text comes from the node data's value, not from the original DOM text. A null
            // value adds no text child.
            String value = ((XmlNodeData) node.getUserObject()).getValue();
            nodeData = new XmlNodeData(xmlNewNode.getNodeName(), value, xmlNewNode);
            newNode.setUserObject(nodeData);
            // Add text element
            if (value != null)
                xmlNewNode.appendChild(doc.createTextNode(value));

            // Add as a child or sibling
            if (sibling) {
                // insertBefore with a null next sibling appends at the end, so copying the last
                // child still works.
                xmlParentNode.insertBefore(xmlNewNode, xmlOriginalNode.getNextSibling());
                parentNode.insert(newNode, parentNode.getIndex(node) + 1); // place the node after
            }
            else {
                xmlParentNode.appendChild(xmlNewNode);
                parentNode.add(newNode);
            }

            // Children, attributes included, are copied in order as last children of the new node.
            // The copy is not placed under the original, so this enumeration is not disturbed.
            Enumeration enumm = node.children();

            // Copy all children of the original node as children of the new node
            while (enumm.hasMoreElements()) {
                DefaultMutableTreeNode ch = (DefaultMutableTreeNode) enumm.nextElement();
                copyNode(ch, newNode, false);
                node.getChildAfter(ch);
            }

        }

        // insert attributes
        if (xmlOriginalNode.getNodeType() == Node.ATTRIBUTE_NODE) {
            Node xmlNewNode;
            // A sibling copy gets a distinct name so that it does not replace the original.
            xmlNewNode = doc.createAttribute(sibling
                    ? xmlOriginalNode.getNodeName() + System.currentTimeMillis()
                    : xmlOriginalNode.getNodeName());
            // The value is taken from the original DOM attribute, not from its node data.
            xmlNewNode.setNodeValue(((Node) xmlOriginalNode).getNodeValue());
            nodeData = new XmlNodeData(xmlNewNode.getNodeName(), ((Node) xmlNewNode).getNodeValue(), xmlNewNode);
            newNode.setUserObject(nodeData);

            // Add as sibling or child
            if (sibling) {

                ((Element) xmlParentNode).setAttributeNode((Attr) xmlNewNode);
                parentNode.insert(newNode, parentNode.getIndex(node) + 1);
            }
            else {
                ((Element) xmlParentNode).setAttributeNode((Attr) xmlNewNode);
                parentNode.add(newNode);
            }
        }
    }
}
