package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 *  Action listener for a new details area. Just calls corresponding method of RVReport
 */
final class AddDetailAreaActionListener implements ActionListener {


	private RVReport report;
	AddDetailAreaActionListener(RVReport report){
		this.report = report;
	}
	
	public final void actionPerformed(ActionEvent e) {
		report.addDetailArea();
	}


}
