/*
 * Action listener that passes every event on to the report's widenArea and ignores the event
 * object itself.
 */
package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WidenAreaListener implements ActionListener
  {
    private final RVReport report;

    WidenAreaListener(RVReport report)
      {
        this.report=report;
      }

    public final void actionPerformed(ActionEvent event)
      {
        report.widenArea();
      }
  }
