package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 *  Action listener for import. Just calls corresponding method of RVReport
 */
final class ImportActionListener implements ActionListener {


	private RVReport report;
	ImportActionListener(RVReport report){
		this.report = report;
	}
	
	public final void actionPerformed(ActionEvent e) {
		report.importReport();
	}


}
