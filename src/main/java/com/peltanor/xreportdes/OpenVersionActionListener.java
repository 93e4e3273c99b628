package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 *  Action listener for loading a report version. Just calls corresponding method of RVReport
 */
final class OpenVersionActionListener implements ActionListener {


	private RVReport report;
	OpenVersionActionListener(RVReport report){
		this.report = report;
	}
	
	
	public final void actionPerformed(ActionEvent e) {
		report.openReportVersion();
	}


}
