package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the report's togglePageHeaderArea and ignores the event itself.
 */
final class ToggleHeaderPageListener implements ActionListener
  {
    private final RVReport report;

    ToggleHeaderPageListener(RVReport report)
      {
        this.report=report;
      }

    public final void actionPerformed(ActionEvent event)
      {
        report.togglePageHeaderArea();
      }
  }
