package com.peltanor.xreportdes.dialogs.xmltree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
     * Shows the tree's popup menu in response to popup trigger clicks on the tree
     */
final class PopupMouseListener extends MouseAdapter {
    private XmlEditTree tree;

    PopupMouseListener(XmlEditTree tree) {
        this.tree = tree;
    }
    @Override
    public final void mousePressed(MouseEvent e) {
        mouseReleased(e);
    }
    @Override
    public final void mouseReleased(MouseEvent e) {
        // Press and release are both checked, since platforms differ in which one is the popup
        // gesture that isPopupTrigger reports.
        if (e.isPopupTrigger()) {
            // The event source is the tree this listener is attached to.
            tree.popupMenu.show((JComponent)e.getSource(), e.getX(), e.getY());
        }
    }
}
