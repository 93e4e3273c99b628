package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the report's copyArea and ignores the event itself.
 */
final class CopyAreaListener implements ActionListener
  {
    private final RVReport report;

    CopyAreaListener(RVReport report)
      {
        this.report=report;
      }

    public final void actionPerformed(ActionEvent event)
      {
        report.copyArea();
      }
  }
