package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the report's toggleBackgroundArea and ignores the event itself.
 */
final class ToggleBackgroundListener implements ActionListener
  {
    private final RVReport report;

    ToggleBackgroundListener(RVReport report)
      {
        this.report=report;
      }

    public final void actionPerformed(ActionEvent event)
      {
        report.toggleBackgroundArea();
      }
  }
