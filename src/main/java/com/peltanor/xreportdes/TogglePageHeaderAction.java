/*
 * Turns any action event into a call to togglePageHeaderArea on the RVReport given at
 * construction, ignoring the event's contents.
 */
package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TogglePageHeaderAction implements ActionListener{

    private RVReport report;
        
    TogglePageHeaderAction(RVReport v){report=v;};
    
    
    @Override
    public void actionPerformed(ActionEvent e) {

        report.togglePageHeaderArea();
    }
};
