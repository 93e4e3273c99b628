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
     * Only release is checked, so platforms that signal the popup trigger on press show no menu.
     */
    public final void mouseReleased(MouseEvent e) {
        
        if (e.isPopupTrigger()) {
            tree.popupMenu.show((JComponent)e.getSource(), e.getX(), e.getY());
        }
    }
}
