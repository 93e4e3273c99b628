/*
 * Turns any action event into a call to deleteSelectedArea on the RVReport given at construction,
 * ignoring the event's contents.
 */
package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteSelectedAreaAction implements ActionListener{

    private RVReport report;
        
    DeleteSelectedAreaAction(RVReport v){report=v;};
    
    
    @Override
    public void actionPerformed(ActionEvent e) {

        report.deleteSelectedArea();
    }
};
