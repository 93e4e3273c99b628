package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each action event calls showPageMaster with the fixed master 3, ignoring the event.
 */
final class ReportOption3Listener implements ActionListener {
   private RVReport report;

   ReportOption3Listener(RVReport report) {
      this.report = report;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      RVReport.showPageMaster(this.report, 3);
   }
}
