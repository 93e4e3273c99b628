package com.peltanor.xreportdes.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Cancel button of report selection. Marks the selection as cancelled and closes dialog
 */
final class ReportSelectCancelListener implements ActionListener {

	private ReportSelectDialog dialog;

	ReportSelectCancelListener(ReportSelectDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.cancelled = true;
		dialog.setVisible(false);
	}

}
