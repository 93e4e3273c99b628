package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each action event runs the report's showUsersAdministration; the event's contents are ignored.
 */
final class ReportCloseListener implements ActionListener {
   private RVReport report;

   ReportCloseListener (RVReport report) {
      this.report = report;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.report.showUsersAdministration();
   }
}
