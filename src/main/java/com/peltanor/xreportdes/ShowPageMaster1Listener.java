/*
 * Turns an action event into a static showPageMaster call with the report held since construction
 * and the fixed number 1; the event is ignored.
 */
package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action as showPageMaster(report, 1).
 */
final class ShowPageMaster1Listener  implements ActionListener {
	
	private final RVReport rvreport1;

    ShowPageMaster1Listener(RVReport report)
    {
        this.rvreport1 = report;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        RVReport.showPageMaster(this.rvreport1, 1);
    }
}
