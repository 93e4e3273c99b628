package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 *  Action listener for exit. Just calls corresponding method of RVReport
 */
final class ExitActionListener implements ActionListener {


	private RVReport report;
	ExitActionListener(RVReport report){
		this.report = report;
	}
	
	public final void actionPerformed(ActionEvent e) {
		report.exitApplication();
	}


}
