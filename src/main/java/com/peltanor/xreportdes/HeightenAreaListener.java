/*
 * Forwards each action event it receives to a heightenArea call on the RVReport given at
 * construction.
 */
package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HeightenAreaListener implements ActionListener {
	private final RVReport report;

	HeightenAreaListener(RVReport report) {
		this.report = report;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		report.heightenArea();
	}
}
