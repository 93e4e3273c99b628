package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes every action to the editor's user guide, ignoring the event's contents entirely.
 */
final class ReportAlternateCommandListener implements ActionListener {
	
	private RVReport m_appletReportEditor;

	ReportAlternateCommandListener(RVReport appletReportEditor) {
	    
		super();
		
		this.m_appletReportEditor = appletReportEditor;
		
	}

	public final void actionPerformed(ActionEvent e) {
	    
	    m_appletReportEditor.showUserGuide();		
		
	}
}
