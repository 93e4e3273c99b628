/*
 * Loads the user picked in the combo box from the facade into the form and locks the id field,
 * unless the dialog is refilling the combo box.
 */
package com.peltanor.xreportdes.dialogs;

import com.peltanor.xreportdes.sql.User;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UserSelectListener implements ActionListener {
    private UserAdminDialog dialog;

    UserSelectListener(UserAdminDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        if(!dialog.loadingUsers)
        {
            dialog.userIdField.setEnabled(false);
            User u = (User)dialog.users.get(dialog.userComboBox.getSelectedIndex());
            // The user is fetched again by its id rather than taken from the list entry.
            dialog.selectedUser = dialog.facade.getUser(u.getUserid());
            dialog.showUser();
        }
    }
}
