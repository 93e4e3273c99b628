/*
 * Modal dialog that lets the user pick one root element name from a supplied list. The constructor
 * builds the label, combo box and OK/Cancel buttons, then shows the dialog and blocks until a
 * button hides it, so getSelectedRoot is meant to be read only after the constructor returns.
 * actionPerformed records whether Cancel was pressed, and that flag chooses between the combo's
 * selection and null.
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

@SuppressWarnings("serial")
public final class RootSelectDialog extends JDialog implements ActionListener {
	private JButton okButton = new JButton("OK");
	private JButton cancelButton = new JButton("Cancel");

	private JLabel label = new JLabel("Select root node ");

	private JComboBox<String> rootCombo = new JComboBox<String>();

	private JPanel buttonPanel = new JPanel();
	private JPanel selectPanel = new JPanel();

	/**
	 * Only the two buttons change this flag; closing the window by other means leaves it false.
	 */
	private boolean cancelled = false;

	public RootSelectDialog(String[] roots, Frame f) {

		super(f);

		// The size is set before positioning because the centring below reads getSize(); e.g. an
		// owner at x=100 with width 800 gives 100 + 400 - 240 = 260.
		setSize(new Dimension(480, 120));

		setLocation(f.getLocation().x + f.getSize().width / 2 - this.getSize().width / 2,
				f.getLocation().y + f.getSize().height / 2 - this.getSize().height / 2);

		setTitle("Schema root element");
		setResizable(false);

		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));

		selectPanel.setLayout(new BoxLayout(selectPanel, BoxLayout.LINE_AXIS));

		for (int i = 0; i < roots.length; i++) {
			rootCombo.addItem(roots[i]);
		}

		selectPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		selectPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		selectPanel.add(label);
		selectPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		selectPanel.add(rootCombo);

		buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		buttonPanel.add(cancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(selectPanel, BorderLayout.NORTH);

		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		okButton.setActionCommand("OK");
		cancelButton.setActionCommand("Cancel");

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		// Modality must be set before setVisible so that the call below blocks this constructor
		// until OK or Cancel hides the dialog.
		super.setModal(true);

		setVisible(true);

	}

	public final String getSelectedRoot() {
		if (cancelled) {
			return null;
		} else {
			// With an empty roots array the combo has no items and getSelectedItem returns null
			// here too.
			return (String) rootCombo.getSelectedItem();
		}
	}

	@Override
	public final void actionPerformed(java.awt.event.ActionEvent ev) {
		if (ev.getActionCommand().equals("OK")) {
			cancelled = false;
			// Hiding the dialog ends the blocking setVisible call in the constructor.
			setVisible(false);
		}

		if (ev.getActionCommand().equals("Cancel")) {
			cancelled = true;

			setVisible(false);
		}
	}
}
