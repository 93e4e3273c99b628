package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards any event to report.heightenArea(); the event itself is not read.
 */
final class ReportActionSeven implements ActionListener 
{
  private RVReport report;
   
  ReportActionSeven(RVReport report)
  {
    this.report = report;
  }
  public final void actionPerformed(ActionEvent ViewActionSeven)
  {
     report.heightenArea();
  }
}
