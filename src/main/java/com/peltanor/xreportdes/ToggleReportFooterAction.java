/*
 * Turns any action event into a call to toggleReportFooterArea on the RVReport given at
 * construction, ignoring the event's contents.
 */
package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleReportFooterAction implements ActionListener{

    private RVReport report;
        
    ToggleReportFooterAction(RVReport v){report=v;};
    
    
    @Override
    public void actionPerformed(ActionEvent e) {

        report.toggleReportFooterArea();
    }
};
