/*
 * Action listener that calls removeFlavour on the RVReport it was given, once for each event it
 * received from the source.
 */
package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveFlavourListener  implements ActionListener {
	
	private final RVReport rvreport1;
	
	 RemoveFlavourListener(RVReport report)
	    {
	        rvreport1 = report;
	    }

	    public final void actionPerformed(ActionEvent actionevent)
	    {
	        rvreport1.removeFlavour();
	    }
}
