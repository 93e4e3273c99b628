package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the report's saveReport; the event is not passed on.
 */
final class SaveReportListener implements ActionListener
  {
    private final RVReport report;

    SaveReportListener(RVReport report)
      {
        this.report=report;
      }

    public final void actionPerformed(ActionEvent event)
      {
        report.saveReport();
      }
  }
