package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action, regardless of its command string, to the editor as page master 1.
 */
final class ReportCommandListenerOne implements ActionListener {
    
    private RVReport m_appletReportEditor;

    ReportCommandListenerOne(RVReport appletReportEditor) {
        
        super();
        
        this.m_appletReportEditor = appletReportEditor;
    }

    public final void actionPerformed(ActionEvent e) {

        RVReport.showPageMaster(m_appletReportEditor, 1);
        
    }
}
