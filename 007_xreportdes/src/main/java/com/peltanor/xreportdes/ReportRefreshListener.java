package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each action event runs the report's pasteArea; the event's contents are ignored.
 */
final class ReportRefreshListener implements ActionListener {
   private RVReport report;

   ReportRefreshListener (RVReport report) {
      this.report = report;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.report.pasteArea();
   }
}
