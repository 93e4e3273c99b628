package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each action event runs the report's cutArea; the event's contents are ignored.
 */
final class ReportPrintListener implements ActionListener {
   private RVReport report;

   ReportPrintListener (RVReport report) {
      this.report = report;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.report.cutArea();
   }
}
