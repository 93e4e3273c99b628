package com.peltanor.xreportdes.schemasource;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

final class PopupListener extends MouseAdapter {
    private final XmlTree tree;
    PopupListener(XmlTree tree) {
        this.tree = tree;
    }
    
    /**
     * Both press and release are checked, since platforms differ in which one signals the popup trigger.
     */
    public final void mousePressed(MouseEvent e) {
        mouseReleased(e);
    }

    public final void mouseReleased(MouseEvent e) {
        
        if (e.isPopupTrigger()) {
            tree.popupMenu.show((JComponent)e.getSource(), e.getX(), e.getY());
        }
    }
}
