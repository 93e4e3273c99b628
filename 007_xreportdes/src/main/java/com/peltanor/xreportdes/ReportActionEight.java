package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards any event to report.shortenArea(); the event itself is not read.
 */
final class ReportActionEight implements ActionListener
{
  private RVReport report;
   
  ReportActionEight(RVReport report)
  {
    this.report = report;
  }
  public final void actionPerformed(ActionEvent ViewActionEight)
  {
     report.shortenArea();
  }
}
