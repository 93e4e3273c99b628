/*
 * Modal user administration screen with a combo box of users at the top, a form for id, name,
 * password and admin flag, and New, Save and Delete buttons below. The package-private fields are
 * shared with the listener classes, which read the form, replace selectedUser and call loadUsers.
 * setFacade must supply the persistence facade before loadUsers is called, and Delete also needs
 * setActiveUser. Picking a user in the combo box reloads that user from the facade into the form;
 * New puts in an empty user and unlocks the id field.
 */
package com.peltanor.xreportdes.dialogs;

import com.peltanor.xreportdes.sql.PersistanceFacade;
import com.peltanor.xreportdes.sql.User;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

/**
 *  User admin dialog
 */
public final class UserAdminDialog extends JDialog {
	private final JPanel contentPanel = new JPanel();
	javax.swing.JTextField userIdField;
	javax.swing.JPasswordField passwordField;
	javax.swing.JTextField nameField;
	javax.swing.JComboBox userComboBox;
	/**
	 * The user whose data the form shows and Save writes; it is replaced on each combo selection
	 * and by New.
	 */
	User selectedUser;
	User activeUser;
	/**
	 * Holds the users in combo box order, so a combo index is also an index into this list.
	 */
	List users;
	PersistanceFacade facade;
	javax.swing.JCheckBox adminCheckBox;
	/**
	 * True while the combo box is being refilled, which tells the selection listener to ignore the
	 * events that refilling fires.
	 */
	boolean loadingUsers=false;
	
	/**
	 * Setup dialog
	 * @param frame JFrame
	 */
	public UserAdminDialog(JFrame frame) {
		setResizable(false);
		setModal(true);
		setTitle("User administration");
		setBounds(100, 100, 450, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		contentPanel.add(toolBar, BorderLayout.SOUTH);
		
		JButton btnNew = new JButton();
		btnNew.addActionListener(new NewUserListener(this));
		btnNew.setIcon(new ImageIcon(getClass().getClassLoader().getResource("com/peltanor/images/new.png")));
		// Preferred, minimum and maximum sizes are all 30 by 30, so the toolbar layout cannot
		// stretch or shrink the button.
		btnNew.setPreferredSize(new Dimension(30, 30));
		btnNew.setMinimumSize(new Dimension(30, 30));
		btnNew.setMaximumSize(new Dimension(30, 30));
		btnNew.setBorder(BorderFactory.createEtchedBorder());
		btnNew.setToolTipText("New");
		btnNew.setActionCommand("NEW");
		toolBar.add(btnNew);
		
		JButton btnSave = new JButton();
		btnSave.addActionListener(new SaveUserListener(this));
		btnSave.setToolTipText("Save");
		btnSave.setIcon(new ImageIcon(getClass().getClassLoader().getResource("com/peltanor/images/Save.png")));
		btnSave.setPreferredSize(new Dimension(30, 30));
		btnSave.setMinimumSize(new Dimension(30, 30));
		btnSave.setMaximumSize(new Dimension(30, 30));
		btnSave.setBorder(BorderFactory.createEtchedBorder());
		btnSave.setActionCommand("SAVE");
		toolBar.add(btnSave);
			
		JButton btnDelete = new JButton();
		btnDelete.addActionListener(new DeleteUserListener(this));
		btnDelete.setIcon(new javax.swing.ImageIcon(getClass().getClassLoader().getResource("com/peltanor/images/Delete.gif")));
		btnDelete.setToolTipText("Delete");
		btnDelete.setPreferredSize(new java.awt.Dimension(30, 30));
		btnDelete.setMinimumSize(new java.awt.Dimension(30, 30));
		btnDelete.setMaximumSize(new java.awt.Dimension(30, 30));
		btnDelete.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		btnDelete.setActionCommand("DELETE");
		toolBar.add(btnDelete);
		
		JPanel panel = new JPanel();
		contentPanel.add(panel, BorderLayout.NORTH);
		
		JLabel selectUserLabel = new JLabel("Select user:");
		panel.add(selectUserLabel);
		
		userComboBox = new javax.swing.JComboBox();
		userComboBox.addActionListener(new UserSelectListener(this));
		panel.add(userComboBox);
		
		JPanel formPanel = new JPanel();
		formPanel.setBorder(new javax.swing.border.EtchedBorder(javax.swing.border.EtchedBorder.LOWERED, null, null));
		contentPanel.add(formPanel, BorderLayout.CENTER);
		// Zero rows with two columns puts each label beside its field and adds rows as needed,
		// with a 10 pixel horizontal and a 15 pixel vertical gap.
		formPanel.setLayout(new GridLayout(0, 2, 10, 15));
		
		JLabel userIdLabel = new JLabel("  User Id:");
		formPanel.add(userIdLabel);
		
		userIdField = new javax.swing.JTextField();
		formPanel.add(userIdField);
		userIdField.setColumns(10);
		//Userid is unique id. Cannot be changed later
		userIdField.setEnabled(false);
		
		JLabel nameLabel = new JLabel("  Name:");
		formPanel.add(nameLabel);
		
		nameField = new javax.swing.JTextField();
		formPanel.add(nameField);
		nameField.setColumns(10);
		
		JLabel passwordLabel = new JLabel("  Password:");
		formPanel.add(passwordLabel);
		
		passwordField = new javax.swing.JPasswordField();
		passwordField.setText("");
		formPanel.add(passwordField);
		
		JLabel adminLabel = new JLabel("  Administrator:");
		formPanel.add(adminLabel);
		
		adminCheckBox = new javax.swing.JCheckBox();
		formPanel.add(adminCheckBox);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("Close");
				okButton.addActionListener(new CloseUserListener(this));
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
		}

		// Centres the dialog from its 450 by 300 bounds; for example, a 1920 by 1080 screen gives
		// x = 735 and y = 390.
		int x = (Toolkit.getDefaultToolkit().getScreenSize().width-this.getSize().width)/2;
		int y = (Toolkit.getDefaultToolkit().getScreenSize().height-this.getSize().height)/2;
	    this.setLocation(x, y);
	    
	}

	/**
	 * Show user information
	 */
	final void showUser(){
		nameField.setText(selectedUser.getName());
		// The stored password is put back into the field, so saving without editing it keeps the
		// password.
		passwordField.setText(selectedUser.getPsw());
		userIdField.setText(selectedUser.getUserid());
		// Only "0" clears the check box; any other value shows the user as an administrator.
		if (selectedUser.getIsAdmin().equals("0"))
			adminCheckBox.setSelected(false);
		else
			adminCheckBox.setSelected(true);
	}
	
	/**
	 * Load all users in combo box
	 */
	public final void  loadUsers(){
		loadingUsers=true;
		// Both removeAllItems and addItem can fire combo box action events, and the flag set above
		// makes the selection listener skip them.
		userComboBox.removeAllItems();
		users = facade.getUsers();
		for (int i=0;i<users.size();i++){
			User user = (User) users.get(i);
			userComboBox.addItem(user );
		}
		loadingUsers=false;
		// Selecting index 0 after the flag is cleared fires the listener once, so the first user
		// is fetched and shown; this needs at least one user in the list.
		userComboBox.setSelectedIndex(0);
	}

	/**
	 * Setter for persistance facade
	 * @param facade PersistanceFacade
	 */
	public final void setFacade(PersistanceFacade facade) {
		this.facade = facade;
	}

	/**
	 * Set the active (current user)
	 * @param activeUser User
	 */
	public final void setActiveUser(User activeUser) {
		this.activeUser = activeUser;
	}
	

}
