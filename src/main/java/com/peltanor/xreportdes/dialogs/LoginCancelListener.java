package com.peltanor.xreportdes.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Cancel button of login dialog. Simply close dialog
 */
final class LoginCancelListener implements ActionListener {

	private LoginDialog dialog;

	LoginCancelListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
	}

}
