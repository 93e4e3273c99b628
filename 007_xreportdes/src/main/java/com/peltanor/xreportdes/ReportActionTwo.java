package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards any event to report.alignTopArea(); the event itself is not read.
 */
final class ReportActionTwo implements ActionListener
{
  private RVReport report;
    
  ReportActionTwo(RVReport report)
  {
    this.report = report;
  }
  public final void actionPerformed(ActionEvent ViewActionTwo)
  { 
     report.alignTopArea();
  }
}
