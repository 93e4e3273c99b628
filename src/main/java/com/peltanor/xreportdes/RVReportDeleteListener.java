/*
 * Action listener that, when fired, asks the given RVReport to delete its selected area; it keeps
 * no other state.
 */
package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RVReportDeleteListener implements ActionListener
{
	private final RVReport report;

	RVReportDeleteListener(RVReport report)
	{
		this.report = report;
	}

	
	public final void actionPerformed(ActionEvent actionEvent)
	{
		report.deleteSelectedArea();
	}
}
