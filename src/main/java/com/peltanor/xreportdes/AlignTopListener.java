package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the report's alignTopArea and ignores the event itself.
 */
final class AlignTopListener implements ActionListener
  {
    private final RVReport report;

    AlignTopListener(RVReport report)
      {
        this.report=report;
      }

    public final void actionPerformed(ActionEvent event)
      {
        report.alignTopArea();
      }
  }
