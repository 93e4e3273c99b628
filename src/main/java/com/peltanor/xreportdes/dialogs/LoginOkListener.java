/*
 * Marks the login as confirmed and hides the modal dialog, which returns control to the code that
 * opened it.
 */
package com.peltanor.xreportdes.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Login button press of login dialog
 */
final class LoginOkListener implements ActionListener {

	private LoginDialog dialog;

	LoginOkListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.cancelled=false;
		dialog.setVisible(false);
	}

}
