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
    public final void mouseReleased(MouseEvent e) {
        // Only the release event is checked. isPopupTrigger reports whether this is the platform's
        // popup gesture.
        if (e.isPopupTrigger()) {
            // The event source is the tree this listener is attached to.
            tree.popupMenu.show((JComponent)e.getSource(), e.getX(), e.getY());
        }
    }
}
