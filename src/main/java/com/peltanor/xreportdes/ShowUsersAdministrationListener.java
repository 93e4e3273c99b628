/*
 * Forwards an AWT action event to the report so it shows the users administration.
 */
package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowUsersAdministrationListener implements ActionListener {
   private RVReport report;

   ShowUsersAdministrationListener (RVReport report) {
      this.report = report;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      // Event details are ignored, so every firing triggers this same call.
      this.report.showUsersAdministration();
   }
}
