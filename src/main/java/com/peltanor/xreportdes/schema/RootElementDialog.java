/*
 * Asks the user to pick one element name from a list in a modal dialog. The constructor builds and
 * shows the dialog and does not return until OK or Cancel hides it, so the caller reads
 * getSelectedRoot right after construction; actionPerformed records which button was pressed in
 * cancelled.
 */
package com.peltanor.xreportdes.schema;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/*
 * Root element selection for new reports
 */
public final class RootElementDialog extends JDialog implements ActionListener {

	private JButton okButton = new JButton("OK");

	private JButton cancelButton = new JButton("Cancel");

	private JLabel label = new JLabel("Select root node ");

	private JComboBox rootCombo = new JComboBox();

	private JPanel buttonPanel = new JPanel();

	private JPanel inputPanel = new JPanel();

	/**
	 * Stays false unless Cancel was pressed; closing the window with its title-bar button leaves
	 * it false.
	 */
	private boolean cancelled = false;

	/**
	 * RootElementDialog Constructor
	 * 
	 * @param rootElements
	 *            String[]
	 * @param parent
	 *            Frame
	 */
	public RootElementDialog(final String[] rootElements, final Frame parent) 
	{

		super(parent);
		// Size is set first because the centring below reads it: a parent at (100, 50) sized
		// 800x600 puts the dialog at (260, 290). parent must not be null.
		setSize(new Dimension(480, 120));
		setLocation(parent.getLocation().x + parent.getSize().width / 2
				- (getSize()).width / 2, parent.getLocation().y
				+ parent.getSize().height / 2 - (getSize()).height / 2);
		setTitle("Schema root element");
		setResizable(false);
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		inputPanel.setLayout(new BoxLayout(inputPanel, BoxLayout.LINE_AXIS));

		// The combo selects the first added name by default; an empty array leaves it empty.
		for (int i = 0; i < rootElements.length; i++) {
			rootCombo.addItem(rootElements[i]);
		}

		inputPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		inputPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		inputPanel.add(label);
		inputPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		inputPanel.add(rootCombo);
		buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		buttonPanel.add(cancelButton);
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(inputPanel, BorderLayout.NORTH);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		okButton.setActionCommand("OK");
		cancelButton.setActionCommand("Cancel");
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// Modal must be set before setVisible so that the call blocks here until a button hides
		// the dialog.
		super.setModal(true);
		setVisible(true);

	}/* RootElementDialog Constructor */

	/**
	 * Gets selected root element
	 * 
	 * @return String
	 */
	public final String getSelectedRoot() {
		if (cancelled) {
			return null;
		}
		// Returns null on cancel, and also when the combo is empty.
		return (String) rootCombo.getSelectedItem();
	}/* Gets selected root element */

	/**
	 * Action events from buttons
	 * 
	 * @param e
	 *            ActionEvent
	 */
	public final void actionPerformed(ActionEvent e) {

		// These commands match the strings set on each button in the constructor.
		if (e.getActionCommand().equals("OK")) {
			cancelled = false;
			this.setVisible(false);
		}

		if (e.getActionCommand().equals("Cancel")) {
			cancelled = true;
			this.setVisible(false);
		}
	}/* Action events from buttons */

}/* class definition */
