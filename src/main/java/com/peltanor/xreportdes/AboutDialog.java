package com.peltanor.xreportdes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Ventana que muestra información de la versión
 */
final class AboutDialog  extends JDialog implements ActionListener {

    private JPanel contentPanel = new SplashPanel();
    private JLabel copyrightLabel = new JLabel();
    private JLabel versionLabel = new JLabel();
    private JButton okButton = new JButton();

    public AboutDialog() {
        try  {
            this.setBackground(new Color(41, 162, 241));
            // With a null layout nothing is positioned automatically, so a child added without
            // setBounds would stay zero-sized and not appear.
            this.getContentPane().setLayout(null);
            this.getContentPane().setBackground(new Color(41, 162, 241));
            this.contentPanel.setBorder(BorderFactory.createEmptyBorder());
            this.contentPanel.setBounds(new Rectangle(7, 10, 250, 154));
            this.contentPanel.setLayout(null);
            // Non-opaque, so the blue content-pane background set above shows wherever the panel
            // does not paint.
            this.contentPanel.setOpaque(false);
            this.copyrightLabel.setFont(new java.awt.Font("SansSerif", 0, 12));
            this.copyrightLabel.setToolTipText("");
            this.copyrightLabel.setText("All rights reserved. ");
            this.copyrightLabel.setOpaque(false);
            this.copyrightLabel.setBounds(new Rectangle(11, 127, 294, 15));
            this.copyrightLabel.setForeground(Color.darkGray);
            this.versionLabel.setForeground(Color.darkGray);
            this.versionLabel.setBounds(new Rectangle(10, 108, 294, 15));
            this.versionLabel.setText("Ver 1.6.1 Copyright (c) 2013. Example Corp");
            this.versionLabel.setOpaque(false);
            this.versionLabel.setFont(new java.awt.Font("SansSerif", 0, 12));
            this.versionLabel.setToolTipText("");
            this.setTitle("About ...");
            this.okButton.setBorder(BorderFactory.createEtchedBorder());
            this.okButton.setText("OK");
            // Centres the button: 102 + 70/2 = 137, about half the 273-pixel dialog width; y 170
            // sits just below the panel's bottom edge at 10 + 154 = 164.
            this.okButton.setBounds(new Rectangle(102, 170, 70, 27));
            this.okButton.setOpaque(false);
            this.okButton.setBackground(new Color(41, 162, 241));
            this.getContentPane().add(contentPanel, null);
            this.getContentPane().add(okButton, null);
            this.contentPanel.add(copyrightLabel, null);
            this.contentPanel.add(versionLabel, null);
        } catch (Exception ex) {
            // Setup failures are only printed, so the dialog is still sized, centred and wired to
            // its button.
            ex.printStackTrace();
        }

        this.setSize(273,238);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle frameSize = this.getBounds();
        // Centres on screen; a 1920x1080 screen gives ((1920-273)/2, (1080-238)/2) = (823, 421).
        this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

        // Modal, so a setVisible(true) call blocks its caller until the OK button hides the
        // dialog.
        this.setModal(true);
        this.setResizable(false);
        //Register the action
        okButton.addActionListener(this);
    }

    /**
     * Determinación del botón pulsado
     * @param ev Evento de la ventana
     */
    @Override
    public final void actionPerformed(ActionEvent ev)  {
        // A JButton's action command defaults to its text, so this matches only while the button
        // reads "OK".
        String cmd = ev.getActionCommand();
        //User hit OK
        if (cmd.compareTo("OK") == 0)
            this.setVisible(false);

    }
}
