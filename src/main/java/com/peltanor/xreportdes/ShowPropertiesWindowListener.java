package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the report's showPropertiesDialog and ignores the event object
 * itself.
 */
final class ShowPropertiesWindowListener implements ActionListener
  {
    private final RVReport report;

    ShowPropertiesWindowListener(RVReport report)
      {
        this.report=report;
      }

    public final void actionPerformed(ActionEvent event)
      {
        report.showPropertiesDialog();
      }
  }
