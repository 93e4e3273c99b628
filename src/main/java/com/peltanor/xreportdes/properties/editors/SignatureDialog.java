package com.peltanor.xreportdes.properties.editors;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Simple dialog used to capture a password for p12 file.
 */
public final class SignatureDialog extends JDialog implements
		ActionListener {
	// Panels for buttons and text field
	private JPanel buttonPanel = new JPanel();
	private JPanel fieldPanel = new JPanel();

	// Buttons
	private JButton cancelButton = new JButton();
	private JButton okButton = new JButton();

	/**
	 * The label explains that Cancel means signing is skipped.
	 */
	private JLabel promptLabel = new JLabel( "Enter password for p12 file or cancel to skip PDF signature:" );

	// Layouts
	private FlowLayout flowLayout = new FlowLayout();
	private GridBagLayout gridBagLayout = new GridBagLayout();

	// Text field where password will be entered
	private JTextField passwordField = new JPasswordField();

	/**
	 * Read after the modal dialog returns; it is true only after the CANCEL button.
	 */
	public boolean cancelled = false;

	/**
	 * Size is set before location because the centring math reads getSize(): with a 450x120 dialog
	 * it starts at (screenWidth-450)/2, (screenHeight-120)/2.
	 */
	public SignatureDialog( Frame frame ) {
		super(frame);
		setTitle("Password dialog ...");
		int width = 450;
		int height = 120;
		setSize(width,height);
		setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - getSize().width)/2,
				(Toolkit.getDefaultToolkit().getScreenSize().height - getSize().height)/2);
		try {
			initComponents();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initComponents() throws Exception {

		// Modal, so setVisible(true) blocks the caller until OK or Cancel hides the dialog.
		this.setModal( true );

		passwordField.setPreferredSize( new Dimension( 60, 25 ) );
		passwordField.setMinimumSize( new Dimension( 60, 25 ) );
		passwordField.setMaximumSize( new Dimension( 60, 25 ) );

		buttonPanel.setMinimumSize( new Dimension( 40, 40 ) );
		buttonPanel.setPreferredSize( new Dimension( 40, 40 ) );
		fieldPanel.setMinimumSize( new Dimension( 330, 40 ) );
		fieldPanel.setPreferredSize( new Dimension( 330, 40 ) );
		buttonPanel.setLayout( flowLayout );
		fieldPanel.setLayout( gridBagLayout );
		// A JButton's action command defaults to its text, so these texts must stay "OK" and
		// "CANCEL" to match actionPerformed.
		cancelButton.setText( "CANCEL" );
		okButton.setText( "OK" );
		flowLayout.setAlignment( FlowLayout.RIGHT );

		// Constraints for the field panel components
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets( 0, 2, 0, 2 );

		// Apply constraints to prompt label and password field
		gridBagLayout.setConstraints( promptLabel, gridBagConstraints );
		gridBagLayout.setConstraints( passwordField, gridBagConstraints );

		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(okButton, null);
		buttonPanel.add(cancelButton, null);
		this.getContentPane().add(fieldPanel, BorderLayout.CENTER);

		// Add to field panel prompt label and password field
		fieldPanel.add( promptLabel, null );
		fieldPanel.add( passwordField, null );

		// Add listeners to buttons to handle action
		okButton.addActionListener( this );
		cancelButton.addActionListener( this );
	}

	/**
	 * Closing with the window's close box does not pass through here, so cancelled keeps its
	 * previous value.
	 */
	public final void actionPerformed( ActionEvent ae ) {
		String cmd;

		if ( (cmd = ae.getActionCommand()).compareTo( "OK" ) == 0 )
		{
			cancelled = false;
			this.setVisible( false );
		}
		if ( cmd.compareTo( "CANCEL" ) == 0 )
		{
			cancelled = true;
			this.setVisible( false );
		}

	} // public void actionPerformed( ActionEvent ae )

	/**
	 * The field is typed as JTextField, so the password comes back as a String.
	 */
	public final String getPassword() {
		return passwordField.getText();
	} // public String getPassword()



} // public class SignatureDialog extends JDialog implements ActionListener
