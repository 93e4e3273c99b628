package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to toggleReportHeaderArea on the report it was built with.
 */
final class ToggleReportHeaderListener  implements ActionListener {
	
	 private  final RVReport rvreport1;
	
	 ToggleReportHeaderListener(RVReport report)
	    {
	        rvreport1 = report;
	    }

	    public final void actionPerformed(ActionEvent actionevent)
	    {
	        rvreport1.toggleReportHeaderArea();
	    }
}
