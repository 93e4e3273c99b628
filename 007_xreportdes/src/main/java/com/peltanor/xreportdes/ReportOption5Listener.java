package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each action event calls showOption with the fixed value 5, ignoring the event.
 */
final class ReportOption5Listener implements ActionListener {
   private RVReport report;

   ReportOption5Listener(RVReport report) {
      this.report = report;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.report.showOption(5);
   }
}
