package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to togglePageFooterArea on the report it was built with.
 */
final class ToggleFooterPageListener  implements ActionListener {
   
	private  final RVReport rvreport1;
	
	ToggleFooterPageListener(RVReport report)
        {
            this.rvreport1 = report;
        }

        public final void actionPerformed(ActionEvent actionevent)
        {
            this.rvreport1.togglePageFooterArea();
        }
    
}
