package com.peltanor.xreportdes;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The <code>ReportWindowCloseAdapter</code> class isn't very tricky; its
 * purpose is to enable the ability to close the main window.
 */

final class ReportWindowCloseAdapter extends WindowAdapter {

    /**
     * Here's the <code>RVReport</code> instance variable that we need in order
     * to close the report.
     * 
     * @see RVReport
     */
    private final RVReport status;

    /**
     * Here's the constructor for this class. We'll need the instance of the
     * <code>RVReport</code>.
     * 
     * @param status
     *            The <code>RVReport</code> so we can close it.
     */
    ReportWindowCloseAdapter(RVReport status) {
	super();

	this.status = status;
    }

    /**
     * This method is called when the user hits the close button in the main
     * window. All we do is call the <code>confirmExit</code> method.
     * 
     * @see RVReport#confirmExit()
     */
    public final void windowClosing(WindowEvent e) {
	// Whether the window really closes is up to confirmExit; this adapter itself neither disposes
	// the window nor exits.
	status.confirmExit();
    }
}
