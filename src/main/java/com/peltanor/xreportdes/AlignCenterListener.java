/*
 * Forwards an AWT action event to the report so it center-aligns its area.
 */
package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlignCenterListener implements ActionListener {
   private RVReport report;

   AlignCenterListener(RVReport report) {
      this.report = report;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      // The event is not read, so each firing makes the same call.
      this.report.alignCenterArea();
   }
}
