package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each action event calls showOption with the fixed value 3, ignoring the event.
 */
final class ReportOption3Listener implements ActionListener {
   private RVReport report;

   ReportOption3Listener(RVReport report) {
      this.report = report;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.report.showOption(3);
   }
}
