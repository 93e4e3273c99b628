package com.peltanor.xreportdes.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Close button of user administration. Simply close dialog
 */
final class CloseUserListener implements ActionListener {

	private UserAdminDialog dialog;

	CloseUserListener(UserAdminDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
	}

}
