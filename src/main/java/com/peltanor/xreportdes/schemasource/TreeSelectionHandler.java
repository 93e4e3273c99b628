package com.peltanor.xreportdes.schemasource;

import com.peltanor.xreportdes.RVReport;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Listens to selection of nodes in the XML tree. It currently takes no action.
 * 
 */

public final class TreeSelectionHandler implements TreeSelectionListener {

    /**
     * The view argument is not kept.
     */
    public TreeSelectionHandler(RVReport view) {
    }

    /* 
     * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
     */
    public final void valueChanged(TreeSelectionEvent e) {
        // The source is read and discarded, so selection changes have no effect.
        e.getSource();
    }
}
