/*
 * Hides the report selection without touching its cancelled flag; the caller then reads the
 * selected report, which is null if no row was chosen.
 */
package com.peltanor.xreportdes.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Ok button press of report selection
 */
final class ReportSelectOkListener implements ActionListener {

	private ReportSelectDialog dialog;

	ReportSelectOkListener(ReportSelectDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
	}

}
