/*
 * Action listener that calls openReport on the RVReport it was given, once for each event it
 * receives.
 */
package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenReportListener  implements ActionListener {
	
	 private  final RVReport rvreport1;
	
	 OpenReportListener(RVReport report)
	    {
	        rvreport1 = report;
	    }

	 public final void actionPerformed(ActionEvent actionevent)
	    {
	        rvreport1.openReport();
	    }
}
