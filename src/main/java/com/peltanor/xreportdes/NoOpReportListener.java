/*
 * Action listener that stores the given RVReport and takes no action when an event reaches it.
 */
package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoOpReportListener  implements ActionListener {
	 private final RVReport rvreport;
	    NoOpReportListener(RVReport rvreport){
	        this.rvreport = rvreport;
	    }
	    public final void actionPerformed(ActionEvent e) {
	    }
	}
