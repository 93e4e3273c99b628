package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards any event to report.alignBottomArea(); the event itself is not read.
 */
final class ReportActionOne implements ActionListener
{
  private RVReport report;
    
  ReportActionOne(RVReport report)
  {
    this.report = report;
  }
  public final void actionPerformed(ActionEvent ViewActionOne)
  {
     report.alignBottomArea();
  }
}
