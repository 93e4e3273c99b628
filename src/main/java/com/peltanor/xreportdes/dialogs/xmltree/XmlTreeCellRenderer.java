package com.peltanor.xreportdes.dialogs.xmltree;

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

/**
 * This class customizes the renderer used to draw <CODE>JTree</CODE> nodes
 * and labels.
 *
 * For every node it shows an icon, its name and its value.
 * Also used by the Default editor for editing tree nodes of an XML document
 */
public final class XmlTreeCellRenderer extends DefaultTreeCellRenderer {

    

    /**
     * Field initializers run before this body, so the panel, labels and icons already exist. The
     * single panel is reused for every cell.
     */
    public XmlTreeCellRenderer() {                
        panel.setBorder(BorderFactory.createEmptyBorder());
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));        
        panel.setBackground(Color.white);        
        iconLabel.setBackground(Color.white);
        // Fixed widths (16 for the icon, 100 for the name, 150 for the value) keep the columns
        // aligned from row to row.
        iconLabel.setPreferredSize(new Dimension(16,16));
        iconLabel.setMaximumSize(new Dimension(16,16));
        nameLabel.setPreferredSize(new Dimension(100,16));
        nameLabel.setMaximumSize(new Dimension(100,16));
        valueLabel.setPreferredSize(new Dimension(150,16));
        panel.add(iconLabel);
        panel.add(nameLabel);
        panel.add(valueLabel);
    }
    private JPanel panel = new JPanel();
    private JLabel iconLabel = new JLabel();
    private JLabel nameLabel = new JLabel();
    private JLabel valueLabel = new JLabel();

    private XmlNodeInfo nodeInfo= null;
    private DefaultMutableTreeNode treeNode = null;


    private ImageIcon attributeIcon, elementIcon, bulletIcon;

    {
        attributeIcon = new ImageIcon(this.getClass().getClassLoader().getResource("com/peltanor/images/docA1.gif"));
        elementIcon = new ImageIcon(this.getClass().getClassLoader().getResource("com/peltanor/images/doc1.gif"));
        bulletIcon = new ImageIcon(this.getClass().getClassLoader().getResource("com/peltanor/images/bulletBlue.gif"));
    }

    /**
     * Configures the renderer for the given tree node: the icon,
     * the name and value labels and the selection background and border.
    */
    @Override
    public final Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {


        // Set labels attributes
        nodeInfo=null;

        // The tree model holds DefaultMutableTreeNode instances, so value can be cast to one.
        treeNode = (DefaultMutableTreeNode) value;
        if (treeNode.getUserObject() instanceof XmlNodeInfo)
           nodeInfo = (XmlNodeInfo)treeNode.getUserObject();

        // For leaf nodes
        if (leaf) {                                             // Attributes and nodes without info get the attribute icon
                // setLeafIcon stores the icon on the renderer, and it is read back through
                // getLeafIcon further down.
                if (nodeInfo!=null && (nodeInfo.getNode().getNodeType() !=  Node.ATTRIBUTE_NODE)) {
                   setLeafIcon(elementIcon);
                } else {
                     setLeafIcon(attributeIcon);
                }

        }

        //for expanded/collapsed nodes
        ImageIcon expandedIcon = bulletIcon;
        ImageIcon collapsedIcon = bulletIcon;

        // A node gets the element icon when its attributes are at least as many as its DOM
        // children. For example, 2 attributes and 1 text child give the element icon, while 1
        // attribute and 3 children keep the bullet.
        if (nodeInfo!=null && nodeInfo.getNode().hasChildNodes()) {                                            

            // if there are at least as many attributes as child nodes, use the element icon
            if (nodeInfo.getNode().getAttributes() != null &&
                (nodeInfo.getNode().getAttributes().getLength() >=
                (nodeInfo.getNode().getChildNodes().getLength()))) {
                 expandedIcon = elementIcon;
                 collapsedIcon = elementIcon;
            }
        }

        if (leaf) {
            iconLabel.setIcon(super.getLeafIcon());
        }
        else if (expanded) {
            iconLabel.setIcon(expandedIcon);
        } else {
            iconLabel.setIcon(collapsedIcon);
        }

        // Set focus border
        if ((hasFocus || sel)) {                        
           // Selected or focused rows get a light grey background with a border.
           panel.setBackground(new Color(221,221,221));
           panel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        } else {
            panel.setBackground(Color.white);
            panel.setBorder(null);
        }

        // Set name and value on labels
        if (treeNode.getUserObject() instanceof XmlNodeInfo) {                        
                valueLabel.setText(nodeInfo.getValue());                        
                nameLabel.setText(nodeInfo.getName());
        } else {                                                
                nameLabel.setText(treeNode.toString());
                valueLabel.setText("");
        }

        // The shared panel is returned instead of this label, so every property set above must be
        // reset on each call.
        return panel;
    }

}
