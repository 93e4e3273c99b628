package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards any event to report.bringAreaToFront(); the event itself is not read.
 */
final class ReportActionNine implements ActionListener 
{
  private RVReport report;
  ReportActionNine(RVReport report)
  {
    this.report = report;
  }

  public final void actionPerformed(ActionEvent ViewActionNine)
  {
     report.bringAreaToFront();
  }
}
