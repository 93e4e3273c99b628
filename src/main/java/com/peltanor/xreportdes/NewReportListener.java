/*
 * Forwards each action event it receives to a newReport call on the RVReport given at
 * construction.
 */
package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewReportListener implements ActionListener {
	private final RVReport report;

	NewReportListener(RVReport report) {
		this.report = report;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		report.newReport();
	}
}
