/*
 * Implements TreeSelectionListener for a report's tree, but the constructor keeps nothing from the
 * report it receives and valueChanged takes no action when the selection changes.
 */
package com.peltanor.xreportdes.dialogs.xmltree;

import com.peltanor.xreportdes.RVReport;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public final class ReportTreeSelectionListener implements TreeSelectionListener {

    

    @Override
    public final void valueChanged(TreeSelectionEvent event) {        
    }

    public ReportTreeSelectionListener(RVReport report) {                
    }
}
