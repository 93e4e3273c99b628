package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards any event to report.alignLeftArea(); the event itself is not read.
 */
final class ReportActionFour implements ActionListener
{
  private RVReport report;
        
  ReportActionFour(RVReport report)
  {
    this.report = report;
  }
  public final void actionPerformed(ActionEvent ViewActionFour)
  {
     report.alignLeftArea();
  }
}
