/*
 * Turns any action event into a call to saveReport on the RVReport given at construction, ignoring
 * the event's contents.
 */
package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveReportAction implements ActionListener{

    private RVReport report;
        
    SaveReportAction(RVReport v){report=v;};
    
    
    @Override
    public void actionPerformed(ActionEvent e) {

        report.saveReport();
    }
};
