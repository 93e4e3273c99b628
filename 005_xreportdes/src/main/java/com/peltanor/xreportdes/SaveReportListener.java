package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the report's saveReport, passing the event along unchanged.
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
        report.saveReport(event);
      }
  }
