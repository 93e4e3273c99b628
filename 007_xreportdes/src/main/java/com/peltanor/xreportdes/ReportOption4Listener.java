package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each action event calls showPageMaster with the fixed master 4, ignoring the event.
 */
final class ReportOption4Listener implements ActionListener {
   private RVReport report;

   ReportOption4Listener(RVReport report) {
      this.report = report;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      RVReport.showPageMaster(this.report, 4);
   }
}
