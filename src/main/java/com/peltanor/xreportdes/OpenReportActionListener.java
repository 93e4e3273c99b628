package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 *  Action listener for opening a report. Just calls corresponding method of RVReport
 */
final class OpenReportActionListener implements ActionListener {


	private RVReport report;
	OpenReportActionListener(RVReport report){
		this.report = report;
	}
	
	
	public final void actionPerformed(ActionEvent e) {
		report.openReport();
	}


}
