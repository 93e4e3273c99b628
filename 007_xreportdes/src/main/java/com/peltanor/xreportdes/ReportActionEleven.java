/*
 * Forwards every action event to the report's handleAction; the event object itself is never read.
 */
package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReportActionEleven implements ActionListener 
{
  private RVReport report;
  ReportActionEleven(RVReport report)
  {
    this.report = report;
  }
  public final void actionPerformed(ActionEvent ExceptionHandling)
  {
     report.handleAction();
  }
}
