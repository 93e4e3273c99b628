package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each action event runs the report's copyArea; the event's contents are not read.
 */
final class ReportExportListener implements ActionListener {
   private RVReport report;

   ReportExportListener(RVReport report) {
      this.report = report;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.report.copyArea();
   }
                                   
}
