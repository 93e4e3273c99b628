/*
 * Shows a DOM document as an editable Swing tree and applies popup-menu edits to both the DOM and
 * the tree nodes. Each tree node carries an XmlNodeInfo whose node is the DOM node it mirrors, and
 * the root's XmlNodeInfo also holds the Document used to create new nodes. The constructor builds
 * the menu and registers a PopupMouseListener that shows it. Menu choices reach actionPerformed
 * through their action commands, and each edit works on the selected node. After each edit,
 * nodeStructureChanged is called so the JTree redraws the changed branch.
 */
package com.peltanor.xreportdes.dialogs.xmltree;

import com.peltanor.xreportdes.ReportLayout;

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
 * A <CODE>JTree</CODE> for viewing and editing XML documents,
 * with a popup menu for inserting, duplicating and deleting nodes.
 */
public final class XmlEditTree extends JTree implements ActionListener {    

     
    /** 
     * Construct a JTree with the specified root 
     * node. 
     */    
    public XmlEditTree(DefaultMutableTreeNode node) {
        super(node);               
        setBackground(Color.white);
        setEditable(true);
        // popupMenu is created here, ahead of the PopupMouseListener registered at the end, which
        // reads this field on every popup trigger.
        popupMenu = new JPopupMenu();
        setCellRenderer(new XmlTreeCellRenderer());
        // DefaultTreeCellEditor draws its icons with the renderer, so the cast relies on
        // XmlTreeCellRenderer extending DefaultTreeCellRenderer; the value editing itself is done
        // by XmlNodeEditor.
        super.setCellEditor(new DefaultTreeCellEditor(this, 
                (DefaultTreeCellRenderer)getCellRenderer(), 
                new XmlNodeEditor()));

        insertMenu = new JMenu("Insert");
        popupMenu.add(insertMenu);

        JMenuItem menuItem = new JMenuItem("Insert element");
        menuItem.addActionListener(this);
        // Each action command must match a string tested in actionPerformed, which dispatches on
        // nothing else; the four insert items sit in the Insert submenu, while Duplicate and
        // Delete sit on the top level.
        menuItem.setActionCommand("INSERTELEMENT");
        insertMenu.add(menuItem);

        menuItem = new JMenuItem("Insert attribute");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("INSERTATTRIBUTE");
        insertMenu.add(menuItem);

        menuItem = new JMenuItem("Insert element as child");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("INSERTELEMENTCHILD");
        insertMenu.add(menuItem);

        menuItem = new JMenuItem("Insert attribute as child");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("INSERTATTRIBUTECHILD");
        insertMenu.add(menuItem);              

        menuItem = new JMenuItem("Duplicate");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("DUPLICATE");
        popupMenu.add(menuItem);

        menuItem = new JMenuItem("Delete");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("DELETE");
        popupMenu.add(menuItem);

        popupMenu.setOpaque(true);
        popupMenu.setLightWeightPopupEnabled(true);

        addMouseListener(new PopupMouseListener(this));
    }

    /**
     * Package-private so PopupMouseListener can show it at the click point.
     */
    JPopupMenu popupMenu;
    private JMenu insertMenu;  

    /**
     * Handles user selection in popup menu
     * Operations are:
     *                  Insert element                                             
     *                  Insert attribute
     *                  Insert element as last child                                              
     *                  Insert attribute as child             
     *                  Duplicate node
     *                  Delete node
     */
    @Override
    public final void actionPerformed(ActionEvent e) {        
        try {
               
            String action = e.getActionCommand();

            // Do common tasks for every operation
            TreePath path = getSelectionPath();          
            // With no selection the path is null and this call throws, so the catch block reports
            // the exception in an error dialog.
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)path.getLastPathComponent();
            // Every tree node must carry an XmlNodeInfo, as XmlTreeBuilder and the insert and copy
            // code set, or this cast fails into the catch block.
            XmlNodeInfo nodeInfo = (XmlNodeInfo)treeNode.getUserObject();
            Node node = nodeInfo.getNode();

            // Operation not allowed on attributes
            if (node.getNodeType()==Node.ATTRIBUTE_NODE && 
                (e.getActionCommand().equals("INSERTELEMENTCHILD") ||
                (e.getActionCommand().equals("INSERTATTRIBUTECHILD")))) {
                    // Attributes cannot own DOM children, so child inserts on them are refused
                    // before anything is changed.
                    ReportLayout.showError(this, "Operation not allowed on attributes");
                    return;
            }

            // The root has no parent tree node, and each listed action works through the parent,
            // so only the two child inserts are allowed on the root.
            if (treeNode.equals(super.getModel().getRoot()) && 
                (action.equals("DELETE") ||
                action.equals("INSERTELEMENT") ||
                action.equals("INSERTATTRIBUTE") ||
                action.equals("DUPLICATE") ||
                action.equals("DELETE"))) {
                ReportLayout.showError(this, "Operation not allowed on the root node <"+node.getNodeName()+">");
                return;
            }

            // Insert Element before the current element
            // or as last child
            if (action.equals("INSERTELEMENT") || action.equals("INSERTELEMENTCHILD")) {
                Document doc = getDocument();
                // The tag is NewNode followed by the current time in milliseconds, so inserts made
                // at different moments get different names.
                Node newNode = doc.createElement("NewNode"+System.currentTimeMillis());
                // The empty text child matches the empty value stored in the new node's
                // XmlNodeInfo.
                newNode.appendChild(doc.createTextNode(""));
                XmlNodeInfo newNodeInfo = new XmlNodeInfo(newNode.getNodeName(),"", newNode);
                DefaultMutableTreeNode newTreeElement = new DefaultMutableTreeNode();
                newTreeElement.setUserObject(newNodeInfo);

                if (action.equals("INSERTELEMENT")) {
                    // The tree insert places the new node before the current one; the DOM insert
                    // does the same, or, for an attribute, places it before the parent's first child.
                    Node parentDomNode = ((XmlNodeInfo)((DefaultMutableTreeNode)treeNode.getParent()).getUserObject()).getNode();
                    // When the parent has no children, getFirstChild returns null and insertBefore
                    // then appends the element.
                    parentDomNode.insertBefore(newNode, node.getNodeType()==Node.ATTRIBUTE_NODE ? parentDomNode.getFirstChild() : node);
                    DefaultMutableTreeNode parentNode = ((DefaultMutableTreeNode)treeNode.getParent());
                    // Inserting at the current node's index pushes it one place down: with the
                    // current node at index 2, the new node takes 2 and the current one moves to
                    // 3.
                    parentNode.insert(newTreeElement, treeNode.getParent().getIndex(treeNode));
                    ((DefaultTreeModel)getModel()).nodeStructureChanged(treeNode.getParent());
                }
                else {
                    // Both the DOM and the tree put the new element last; changes made directly on
                    // DefaultMutableTreeNode do not notify the model, which is why each edit ends
                    // with nodeStructureChanged.
                    node.appendChild(newNode);
                    treeNode.add(newTreeElement);
                    ((DefaultTreeModel)getModel()).nodeStructureChanged(treeNode);
                }
            }

            // Insert attribute on the parent of the current element or
            // on the current element
            if (action.equals("INSERTATTRIBUTE") || action.equals("INSERTATTRIBUTECHILD")) {
                Document doc = getDocument();
                // setAttributeNode replaces an attribute of the same name, so the time suffix
                // keeps the new attribute from replacing one added at another moment.
                Attr newNode = doc.createAttribute("NewAttribute"+System.currentTimeMillis());
                XmlNodeInfo newNodeInfo = new XmlNodeInfo(newNode.getNodeName(),"", newNode);
                DefaultMutableTreeNode newTreeElement = new DefaultMutableTreeNode();
                newTreeElement.setUserObject(newNodeInfo);

                if (action.equals("INSERTATTRIBUTE")) {
                    ((Element)((XmlNodeInfo)((DefaultMutableTreeNode)treeNode.getParent()).getUserObject()).getNode()).setAttributeNode(newNode);
                    // Tree parents mirror elements, since attribute nodes never get tree children
                    // here, so the Element cast above holds; DOM attributes have no position, so
                    // only the tree shows the new one before the selected node.
                    DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)treeNode.getParent();
                    parentNode.insert(newTreeElement, treeNode.getParent().getIndex(treeNode));
                    ((DefaultTreeModel)getModel()).nodeStructureChanged(treeNode.getParent());
                }
                else {
                    ((Element)node).setAttributeNode(newNode);
                    // The tree appends the attribute after any child elements, while
                    // XmlTreeBuilder lists attributes first, so the order shown changes if the
                    // tree is rebuilt.
                    treeNode.add(newTreeElement);
                    ((DefaultTreeModel)getModel()).nodeStructureChanged(treeNode);
                }
            }

            // Delete current node
            if (action.equals("DELETE")) {
                // The parent must be read before removeFromParent, which clears the node's parent
                // link.
                DefaultMutableTreeNode parentTreeNode = (DefaultMutableTreeNode) treeNode.getParent();
                treeNode.removeFromParent();
                Node childNode = ((XmlNodeInfo)treeNode.getUserObject()).getNode();
                Node parentNode = ((XmlNodeInfo)parentTreeNode.getUserObject()).getNode();
                // Attributes are not DOM children of their element, so they need
                // removeAttributeNode; removeChild would throw for them.
                if (childNode.getNodeType() == Node.ATTRIBUTE_NODE) {
                    ((Element)parentNode).removeAttributeNode((Attr)childNode);
                }
                else {
                    parentNode.removeChild(childNode);
                }
                ((DefaultTreeModel)getModel()).nodeStructureChanged(parentTreeNode);
            }

            // Duplicate current node (not for root)
            if (action.equals("DUPLICATE") && 
                (!treeNode.isRoot())) {
                // copyNode with sibling true places the copy right after the selected node in both
                // the DOM and the tree.
                DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)treeNode.getParent();
                copyNode(treeNode, parentNode, true);
                ((DefaultTreeModel)getModel()).nodeStructureChanged(treeNode.getParent());
            }
        } catch (Exception ex) {
            // Any failure, including the casts and DOM exceptions above, ends here; changes made
            // before the failure stay in place.
            ex.printStackTrace();
            ReportLayout.showError(this, "Error in operation: "+ex.getMessage()); 
        }

    }

    /**
     * Returns the Document associated to the currently displayed
     * XML document. It is obtained from the nodeInfo associated to
     * the tree root node, in this node was stored when creating the tree
     */
    private Document getDocument() {
        // Only the root's XmlNodeInfo has its Document set, by XmlTreeBuilder.buildTree;
        // getDocument on other nodes returns null, so the root is used.
        DefaultMutableTreeNode treeRoot = (DefaultMutableTreeNode) super.getModel().getRoot();
        XmlNodeInfo rootInfo = (XmlNodeInfo)treeRoot.getUserObject();
        return rootInfo.getDocument();
    }

    /**
     * Copies current node (and its children). Performs a depth-wise copy
     */
    private void copyNode(DefaultMutableTreeNode sourceTreeNode, DefaultMutableTreeNode targetTreeNode, boolean sibling) {
        // The user object of this new tree node is filled by whichever branch below matches; for a
        // node that is neither element nor attribute, nothing is created or inserted.
        DefaultMutableTreeNode newTreeNode = new DefaultMutableTreeNode();
        Node sourceNode = ((XmlNodeInfo)sourceTreeNode.getUserObject()).getNode();
        Node targetNode = ((XmlNodeInfo)targetTreeNode.getUserObject()).getNode();
        Document doc = getDocument();
        if (sourceNode.getNodeType() == Node.ELEMENT_NODE) {
            Node newNode = doc.createElement(sourceNode.getNodeName());
            // The copy's text comes from the XmlNodeInfo value, which XmlTreeBuilder set to the
            // last non-blank text child, so only that one text value is copied, not every DOM text
            // node.
            String value = ((XmlNodeInfo)sourceTreeNode.getUserObject()).getValue();
            newTreeNode.setUserObject(new XmlNodeInfo(newNode.getNodeName(), value, newNode));
            if (value != null) {
                newNode.appendChild(doc.createTextNode(value));
            }

            if (sibling) {
                // getNextSibling returns null when the source is its parent's last child, and
                // insertBefore then appends, so the copy lands right after the source either way.
                targetNode.insertBefore(newNode, sourceNode.getNextSibling());
                // Index plus one puts the tree copy just below the source: a source at index 1
                // gives a copy at index 2.
                targetTreeNode.insert(newTreeNode, targetTreeNode.getIndex(sourceTreeNode)+1);
            }
            else {
                targetNode.appendChild(newNode);
                targetTreeNode.add(newTreeNode);
            }

            // Copy childs
            Enumeration children = sourceTreeNode.children();
            // The loop reads the source's children while adding only to newTreeNode, so copying
            // leaves the enumeration unchanged; each child is copied under the new element with
            // sibling false, keeping its name and order.
            while (children.hasMoreElements()) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
                copyNode(child, newTreeNode,false);
            }
        }

        if (sourceNode.getNodeType() == Node.ATTRIBUTE_NODE) {
            // A sibling copy sits on the same element, so it needs its own name.
            Node newNode = doc.createAttribute(sibling ? sourceNode.getNodeName()+System.currentTimeMillis() : sourceNode.getNodeName());
            // An attribute's value is read from the DOM node itself, unlike an element, whose text
            // comes from XmlNodeInfo.
            newNode.setNodeValue(sourceNode.getNodeValue());
            newTreeNode.setUserObject(new XmlNodeInfo(newNode.getNodeName(), newNode.getNodeValue(), newNode));

            // A sibling attribute is set on the same parent element and shown right after the
            // source in the tree; a child copy is set on the new element and appended last.
            if (sibling) {
                ((Element)targetNode).setAttributeNode((Attr)newNode);
                targetTreeNode.insert(newTreeNode, targetTreeNode.getIndex(sourceTreeNode)+1);
            }
            else {
                ((Element)targetNode).setAttributeNode((Attr)newNode);
                targetTreeNode.add(newTreeNode);
            }
        }
    }
}
