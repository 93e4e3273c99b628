package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to sendAreaToBack on the report it was built with.
 */
final class SendToBackListener  implements ActionListener {
	
	 private final RVReport rvreport1;
	
	 SendToBackListener(RVReport report)
	    {
	        rvreport1 = report;
	    }

	    public final void actionPerformed(ActionEvent actionevent)
	    {
	        rvreport1.sendAreaToBack();
	    }
}
