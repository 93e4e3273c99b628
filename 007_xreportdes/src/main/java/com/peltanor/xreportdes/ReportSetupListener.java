package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each action event runs the report's showSettings; the event's contents are ignored.
 */
final class ReportSetupListener implements ActionListener {
   private RVReport report;

   ReportSetupListener(RVReport report) {
      this.report = report;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.report.showSettings();
   }
}
