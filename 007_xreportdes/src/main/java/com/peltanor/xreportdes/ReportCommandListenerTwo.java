package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action, whatever its source or command, to the editor as page master 2.
 */
final class ReportCommandListenerTwo implements ActionListener {
	
	private RVReport m_appletReportEditor;

	ReportCommandListenerTwo(RVReport appletReportEditor) {
		
		super();
		
		this.m_appletReportEditor = appletReportEditor;
	}

	public final void actionPerformed(ActionEvent e) {

	    RVReport.showPageMaster(m_appletReportEditor, 2);
		
	}
}
