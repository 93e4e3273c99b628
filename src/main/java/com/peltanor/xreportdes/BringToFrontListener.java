package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the report's bringAreaToFront and ignores the event itself.
 */
final class BringToFrontListener implements ActionListener
  {
    private final RVReport report;

    BringToFrontListener(RVReport report)
      {
        this.report=report;
      }

    public final void actionPerformed(ActionEvent event)
      {
        report.bringAreaToFront();
      }
  }
