package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards any event to report.sendAreaToBack(); the event itself is not read.
 */
final class ReportActionTen implements ActionListener
{
  private RVReport report;
    
  ReportActionTen(RVReport report)
  {
    this.report = report;
  }
  public final void actionPerformed(ActionEvent ViewActionTen)
  {
     report.sendAreaToBack();
  }
}
