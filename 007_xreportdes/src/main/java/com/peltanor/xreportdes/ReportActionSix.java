package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards any event to report.widenArea(); the event itself is not read.
 */
final class ReportActionSix implements ActionListener 
{
  private RVReport report;
     
  ReportActionSix(RVReport report)
  {
    this.report = report;
  }
  public final void actionPerformed(ActionEvent ViewActionSix)
  {
     report.widenArea();
  }
}
