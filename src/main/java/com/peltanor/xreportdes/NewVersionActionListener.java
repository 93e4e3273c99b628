package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 *  Action listener for saving a new version. Just calls corresponding method of RVReport
 */
final class NewVersionActionListener implements ActionListener {


	private RVReport report;
	NewVersionActionListener(RVReport report){
		this.report = report;
	}
	
	
	public final void actionPerformed(ActionEvent e) {
		report.saveNewVersion();
	}


}
