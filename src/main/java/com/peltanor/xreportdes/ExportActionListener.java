package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 *  Action listener for export. Just calls corresponding method of RVReport
 */
final class ExportActionListener implements ActionListener {


	private RVReport report;
	ExportActionListener(RVReport report){
		this.report = report;
	}
	
	
	public final void actionPerformed(ActionEvent e) {
		report.exportReport();
	}


}
