package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards any event to report.alignRightArea(); the event itself is not read.
 */
final class ReportActionThree implements ActionListener 
{
  private RVReport report;
      
  ReportActionThree(RVReport report)
  {
    this.report = report;
  }
  public final void actionPerformed(ActionEvent ViewActionThree)
  {
     report.alignRightArea();
  }
}
