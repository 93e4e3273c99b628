package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 *  Action listener for delete. Just calls corresponding method of RVReport
 */
final class DeleteActionListener implements ActionListener {


	private RVReport report;
	DeleteActionListener(RVReport report){
		this.report = report;
	}
	
	
	public final void actionPerformed(ActionEvent e) {
		report.deleteReport();
	}


}
