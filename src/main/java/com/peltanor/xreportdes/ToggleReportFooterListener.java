package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to toggleReportFooterArea on the report it was built with.
 */
final class ToggleReportFooterListener  implements ActionListener {
	
	 private  final RVReport rvreport1;
	
	 ToggleReportFooterListener(RVReport report)
	    {
	        rvreport1 = report;
	    }
	    public final void actionPerformed(ActionEvent actionevent)
	    {
	        rvreport1.toggleReportFooterArea();
	    }
}
