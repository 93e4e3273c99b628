/*
 * Turns any action event into a call to toggleReportHeaderArea on the RVReport given at
 * construction, ignoring the event's contents.
 */
package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleReportHeaderAction implements ActionListener{

    private RVReport report;
        
    ToggleReportHeaderAction(RVReport v){report=v;};
    
    
    @Override
    public void actionPerformed(ActionEvent e) {

        report.toggleReportHeaderArea();
    }
};
