/*
 * Action listener that keeps a report reference but takes no action when an event fires.
 */
package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReportNoOpListener implements ActionListener {
   private RVReport report;

   ReportNoOpListener(RVReport report) {
      this.report = report;
   }

   /**
    * No report method is called here.
    */
   @Override
   public final void actionPerformed(ActionEvent e) {
      
   }
}
