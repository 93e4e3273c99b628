package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the report's addDetailArea and ignores the event itself.
 */
final class InsertDetailAreaListener implements ActionListener
  {
    private final RVReport report;

    InsertDetailAreaListener(RVReport report)
      {
        this.report=report;
      }

    public final void actionPerformed(ActionEvent event)
      {
        report.addDetailArea();
      }
  }
