package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReportActionListener implements ActionListener {

	private RVReport rvReport;

	ReportActionListener(RVReport rvReport) {
		this.rvReport = rvReport;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		RVReport.showAboutDialog();
	}
}
