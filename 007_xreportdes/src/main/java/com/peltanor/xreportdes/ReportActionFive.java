package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards any event to report.narrowArea(); the event itself is not read.
 */
final class ReportActionFive implements ActionListener 
{
  private RVReport report;
      
  ReportActionFive(RVReport report)
  {
    this.report = report;
  }
  public final void actionPerformed(ActionEvent ViewActionFive)
  {
     report.narrowArea();
  }
}
