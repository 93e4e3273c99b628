/*
 * Deletes the user chosen in the user administration dialog through its facade, after refusing the
 * id "admin" and the id of the logged-in user, and then refills the combo box.
 */
package com.peltanor.xreportdes.dialogs;

import com.peltanor.xreportdes.ReportLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Delete button of user administration. The admin user and the active user cannot be deleted
 */
final class DeleteUserListener implements ActionListener {

	private UserAdminDialog dialog;

	DeleteUserListener(UserAdminDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		if (dialog.selectedUser.getUserid().equals("admin")){
			ReportLayout.showError(dialog,"Deletion of admin user not allowed");
			return;
		}
		if (dialog.selectedUser.getUserid().equals(dialog.activeUser.getUserid())){
			ReportLayout.showError(dialog,"Deletion of active user not allowed");
			return;
		}
		// The reload selects the first user again, which refreshes the form.
		dialog.facade.deleteUser(dialog.selectedUser);
		dialog.loadUsers();
		
	}

}
