package com.peltanor.xreportdes;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/* This WindowClosing event method has been made into an adapter class  */
final class ReportWindowCloseAdapter extends WindowAdapter {

	private RVReport report;

	ReportWindowCloseAdapter(RVReport r) {
		report = r;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
				report.exitApplication();
	}
}
