/*
 * Checks the user administration form, copies it into the selected user and saves that user
 * through the facade. A failed check or a failed save shows one error message and leaves the form
 * as it is.
 */
package com.peltanor.xreportdes.dialogs;

import com.peltanor.xreportdes.ReportLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Save button press of user administration
 */
final class SaveUserListener implements ActionListener {

	private UserAdminDialog dialog;

	SaveUserListener(UserAdminDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		try{
			if (dialog.userIdField.getText().length()==0)
				throw new Exception("User id missing");
			if (dialog.nameField.getText().length()==0 )
				throw new Exception("User name missing");
			if (dialog.nameField.getText().length()>50)
				throw new Exception("User name is too long");
			if (dialog.userIdField.getText().length()>50)
				throw new Exception("User id is too long");
			if (dialog.passwordField.getPassword().length>50)
				throw new Exception("Password is too long");
			// Only a user with an empty id takes its id from the field, so an existing user keeps
			// its id whatever the field holds.
			if (dialog.selectedUser.getUserid().length()==0)
				dialog.selectedUser.setUserid(dialog.userIdField.getText());
			dialog.selectedUser.setName(dialog.nameField.getText());
			dialog.selectedUser.setPsw(new String(dialog.passwordField.getPassword()));
			if (dialog.adminCheckBox.isSelected())
				dialog.selectedUser.setIsAdmin("1");
			else
				dialog.selectedUser.setIsAdmin("0");
			// The "admin" user is always stored as an administrator, even when the box is
			// unchecked.
			if (dialog.selectedUser.getUserid().equals("admin"))
				dialog.selectedUser.setIsAdmin("1");
			dialog.facade.saveUser(dialog.selectedUser);

		}catch (Exception ex){
			ReportLayout.showError(dialog,"Cannot save user: "+ex.getMessage());
			return;
		}
		// The reload selects the first user again, and the id field is locked again.
		dialog.loadUsers();
		dialog.userIdField.setEnabled(false);
		
	}

}
