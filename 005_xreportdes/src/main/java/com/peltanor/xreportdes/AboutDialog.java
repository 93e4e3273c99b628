/*
 * Builds a modal, non-resizable About box of 273 by 238 pixels, centred on the screen, with two
 * grey text lines and an OK button laid out at fixed pixel positions. The two labels sit inside an
 * ImagePanel, and the panel and the button sit on the blue content pane. The dialog registers
 * itself as the OK button's listener, so pressing OK only hides it. Showing it again needs no
 * rebuild.
 */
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
import javax.swing.border.TitledBorder;

final class AboutDialog extends JDialog implements ActionListener {
    private JPanel aboutPanel;
    private JLabel rightsLabel;
    private JLabel versionLabel;
    private JButton okButton;

    public AboutDialog()
    {
        aboutPanel = new ImagePanel();
        rightsLabel = new JLabel();
        versionLabel = new JLabel();
        okButton = new JButton();
        try
        {
            TitledBorder titledborder = new TitledBorder("");
            TitledBorder titledborder1 = new TitledBorder("");
            setBackground(new Color(41, 162, 241));
            // With a null layout nothing is sized automatically, so every child added below gets
            // explicit bounds through setBounds.
            getContentPane().setLayout(null);
            getContentPane().setBackground(new Color(41, 162, 241));
            aboutPanel.setBorder(BorderFactory.createEmptyBorder());
            aboutPanel.setBounds(new Rectangle(7, 10, 250, 154));
            aboutPanel.setLayout(null);
            // The panel is made non-opaque so the content pane's blue shows wherever the panel
            // paints nothing.
            aboutPanel.setOpaque(false);
            
            rightsLabel.setFont(new Font("SansSerif", 0, 12));
            rightsLabel.setToolTipText("");
            rightsLabel.setText("All rights reserved. ");
            rightsLabel.setOpaque(false);
            rightsLabel.setBounds(new Rectangle(11, 127, 294, 15));
            rightsLabel.setForeground(Color.darkGray);
            versionLabel.setForeground(Color.darkGray);
            versionLabel.setBounds(new Rectangle(10, 108, 294, 15));
            versionLabel.setText("Ver 1.5.4.1 Copyright (c) 2011. Example Software");
            versionLabel.setOpaque(false);
            
            versionLabel.setFont(new Font("SansSerif", 0, 12));
            versionLabel.setToolTipText("");
            setTitle("About ...");
            okButton.setBorder(BorderFactory.createEtchedBorder());
            okButton.setText("OK");
            okButton.setBounds(new Rectangle(102, 170, 70, 27));
            okButton.setOpaque(false);
            okButton.setBackground(new Color(41, 162, 241));
           
            getContentPane().add(aboutPanel, null);
            getContentPane().add(okButton, null);

            aboutPanel.add(rightsLabel, null);
            aboutPanel.add(versionLabel, null);

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // The size has to be set before getBounds is read, because the centring step uses the
        // current bounds. On a 1920 by 1080 screen the dialog lands at ((1920-273)/2,
        // (1080-238)/2) = (823, 421).
        this.setSize(273,238);
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle rectangle = getBounds();
        setLocation((dimension.width - rectangle.width) / 2, (dimension.height - rectangle.height) / 2);
        // Being modal, the dialog blocks the caller of setVisible(true) until actionPerformed
        // hides it again.
        setModal(true);
        setResizable(false);
        okButton.addActionListener(this);
    }

   

    /**
     * The button's action command defaults to its text, so a click on OK arrives here as "OK". The
     * dialog is hidden, not disposed.
     */
    public final void actionPerformed(ActionEvent actionevent)
    {
        String s = actionevent.getActionCommand();

        if(s.compareTo("OK") == 0)
        	 setVisible(false);
        
    }

}
