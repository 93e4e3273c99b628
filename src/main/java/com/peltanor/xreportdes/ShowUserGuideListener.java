package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes every action to the editor's user guide, ignoring the event's contents entirely.
 */
final class ShowUserGuideListener implements ActionListener {
	
	private RVReport report;

	ShowUserGuideListener(RVReport report) {
	    
		super();
		
		this.report = report;
		
	}

	public final void actionPerformed(ActionEvent e) {
	    
	    report.showUserGuide();		
		
	}
}
