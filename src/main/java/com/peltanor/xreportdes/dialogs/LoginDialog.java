/*
 * Modal login form that collects a user id and a password. The Login button clears the cancelled
 * flag before it hides the dialog, while Cancel only hides it, so the caller checks isCancelled
 * after the modal show returns and only then reads both fields.
 */
package com.peltanor.xreportdes.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 *  Login dialog. User is asked for user id and password
 */
public final class LoginDialog extends JDialog {
	private final JPanel contentPanel = new JPanel();
	private javax.swing.JPasswordField passwordField;
	private javax.swing.JTextField userIdField;
	/**
	 * Starts true and is set to false only by the Login button, so Cancel or closing the window
	 * both read as cancelled.
	 */
	boolean cancelled=true;

	/**
	 * Setup dialog.
	 */
	public LoginDialog() {
		setModal(true);
		setResizable(false);
		setTitle("FO Designer Login");
		setBounds(100, 100, 258, 190);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);

		// With no layout manager, each component is placed by the pixel bounds set on it below.
		contentPanel.setLayout(null);
		JPanel panel = new JPanel();
		panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel.setBounds(7, 25, 239, 87);
		contentPanel.add(panel);
		panel.setLayout(null);
		
		JLabel userIdLabel = new JLabel("User Id.");
		userIdLabel.setBounds(20, 22, 60, 14);
		panel.add(userIdLabel);
		
		JLabel passwordLabel = new JLabel("Password:");
		passwordLabel.setBounds(20, 50, 72, 14);
		panel.add(passwordLabel);

		passwordField = new javax.swing.JPasswordField();
		passwordField.setBounds(95, 47, 113, 20);
		panel.add(passwordField);

		userIdField = new javax.swing.JTextField();
		userIdField.setBounds(95, 19, 113, 20);
		panel.add(userIdField);
		userIdField.setColumns(10);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("Login");
				okButton.addActionListener(new LoginOkListener(this));
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				// As the default button, Login is triggered by pressing Enter in the dialog.
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(new LoginCancelListener(this));
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}

		// Centres the dialog using the size from setBounds; for example, a 1920 by 1080 screen
		// gives x = (1920 - 258) / 2 = 831 and y = (1080 - 190) / 2 = 445.
		int x = (Toolkit.getDefaultToolkit().getScreenSize().width-this.getSize().width)/2;
		int y = (Toolkit.getDefaultToolkit().getScreenSize().height-this.getSize().height)/2;
	    this.setLocation(x, y);

		
		
	}

	public final boolean isCancelled() {
		return cancelled;
	}


	public final void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public final String getUserId(){
		return userIdField.getText();
	}

	public final String getPassword(){
		// Copies the password characters into a new String on each call.
		return new String(passwordField.getPassword());
	}

}
