package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to alignBottomArea on the report it was built with.
 */
final class AlignBottomListener  implements ActionListener {
	
	  private  final RVReport rvreport1;
	
	  AlignBottomListener(RVReport report)
	    {
	        rvreport1 = report;
	    }

	    public final void actionPerformed(ActionEvent actionevent)
	    {
	        rvreport1.alignBottomArea();
	    }

    
}
