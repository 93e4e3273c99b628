package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to the editor's new report; the event itself is never inspected.
 */
final class ReportDefaultCommandListener implements ActionListener {

    private RVReport m_appletReportEditor;

    ReportDefaultCommandListener(RVReport appletReportEditor) {
        
        super();
        
        this.m_appletReportEditor = appletReportEditor;
        
    }

    public final void actionPerformed(ActionEvent e) {
    	
    	m_appletReportEditor.newReport();
    
    }
}
