package com.peltanor.xreportdes.dialogs;

import com.peltanor.xreportdes.sql.User;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  New button of user administration. Clears the form for a new user
 */
final class NewUserListener implements ActionListener {

	private UserAdminDialog dialog;

	NewUserListener(UserAdminDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.userIdField.setEnabled(true);
		dialog.selectedUser = new User();
		dialog.showUser();
	}

}
