package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the report's copyArea and ignores the event itself.
 */
final class CutAreaListener implements ActionListener
  {
    private final RVReport report;

    CutAreaListener(RVReport report)
      {
        this.report=report;
      }

    public final void actionPerformed(ActionEvent event)
      {
        report.copyArea();
      }
  }
