/*
 * Shows a fixed-size modal About window: a transparent panel holding a version label and a rights
 * label, plus an OK button that hides the dialog. The constructor builds the components in jbInit,
 * then sizes and centers the window on the screen. It registers itself as the button's listener
 * only after that, and actionPerformed then handles the OK click.
 */
package com.peltanor.xreportdes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

final class AboutDialog extends JDialog implements ActionListener {

  private JPanel contentPanel = new ContentPanel();
  private JLabel rightsLabel = new JLabel();
  private JLabel versionLabel = new JLabel();
  private JButton okButton = new JButton();

  public AboutDialog() {
    // A failure inside jbInit is printed and ignored, so the dialog is still sized, centered and
    // made modal with whatever components were set up.
    try  {
      jbInit();
    }  catch(Exception e)    {
      e.printStackTrace();
    }
    setSize(273,238);


    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Rectangle abounds = getBounds();
    // Centers using the size just set: on a 1920x1080 screen the 273x238 dialog goes to
    // ((1920-273)/2, (1080-238)/2) = (823, 421), with integer division dropping the half pixel.
    setLocation((screenSize.width - abounds.width) / 2, (screenSize.height - abounds.height) / 2);
    // Being modal, a later setVisible(true) blocks the caller until OK hides the dialog.
    setModal(true);
    setResizable(false);
    okButton.addActionListener(this);
  }

  //Component initialization
  private void jbInit() throws Exception  {
    new TitledBorder("");
    new TitledBorder("");
    this.setBackground(new Color(41, 162, 241));
    // With null layouts, each child is placed only by its setBounds rectangle, in pixels relative
    // to its parent.
    this.getContentPane().setLayout(null);
    this.getContentPane().setBackground(new Color(41, 162, 241));
    contentPanel.setBorder(BorderFactory.createEmptyBorder());
    contentPanel.setBounds(new Rectangle(7, 10, 250, 154));
    contentPanel.setLayout(null);
    // Transparent so the blue content pane shows behind the labels.
    contentPanel.setOpaque(false);
    rightsLabel.setFont(new java.awt.Font("SansSerif", 0, 12));
    rightsLabel.setToolTipText("");
    rightsLabel.setText("All rights reserved. ");
    rightsLabel.setOpaque(false);
    rightsLabel.setBounds(new Rectangle(11, 127, 294, 15));
    rightsLabel.setForeground(Color.darkGray);
    versionLabel.setForeground(Color.darkGray);
    versionLabel.setBounds(new Rectangle(10, 108, 294, 15));
    versionLabel.setText("Ver 1.5.4.2 Copyright (c) 2011. Example Software");
    versionLabel.setOpaque(false);
    versionLabel.setFont(new java.awt.Font("SansSerif", 0, 12));
    versionLabel.setToolTipText("");
    this.setTitle("About ...");
    okButton.setBorder(BorderFactory.createEtchedBorder());
    okButton.setText("OK");
    okButton.setBounds(new Rectangle(102, 170, 70, 27));
    okButton.setOpaque(false);
    okButton.setBackground(new Color(41, 162, 241));
    this.getContentPane().add(contentPanel, null);
    this.getContentPane().add(okButton, null);
    contentPanel.add(rightsLabel, null);
    contentPanel.add(versionLabel, null);

  }

  public final void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();

    // A button's action command defaults to its text, so this matches the OK button; the dialog is
    // hidden rather than disposed, so it can be shown again.
    if (cmd.compareTo("OK") == 0)
      this.setVisible(false);

  }
}
