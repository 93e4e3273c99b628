/*
 * Modal dialog that asks for one of six barcode symbologies from a combo box. The OK and Cancel
 * listeners write the result into the package fields cancelled and selectedType, then hide the
 * dialog. Because the dialog is modal, setVisible(true) blocks until one of them hides it, and the
 * two fields can be read after that.
 */
package com.peltanor.xreportdes;

import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public final class BarcodeTypeDialog  extends JDialog {
     private JLabel label = new JLabel();
     JComboBox typeCombo = new JComboBox();
     private JButton okButton = new JButton();
     private JButton cancelButton = new JButton();
     /**
      * Starts true, so closing the window without pressing a button still counts as cancelled.
      */
     boolean cancelled = true;
     String selectedType = "";

    public BarcodeTypeDialog(JFrame owner) {
      super(owner);
      setModal(true);
      setBounds(100,100,330, 135);

      try {
             this.label.setText("Select barcode: ");
             this.label.setBounds(new Rectangle(5, 14, 312, 17));
             this.setTitle("New barcode object");
             // With a null layout, each component below is placed only by its setBounds rectangle.
             this.setLayout(null);

              typeCombo.addItem("Barcode1D");
              typeCombo.addItem("Datamatrix");
              typeCombo.addItem("PDF417");
              typeCombo.addItem("Aztec");
              typeCombo.addItem("QRCode");
              typeCombo.addItem("Maxicode");


              typeCombo.setBounds(new Rectangle(5, 33, 311, 21));

              okButton.setLabel("OK");
              okButton.setBounds(new Rectangle(70, 60, 75, 27));
              okButton.addActionListener(new OkListener(this));
              cancelButton.setLabel("Cancel");
              cancelButton.setBounds(new Rectangle(161, 60, 75, 27));
              cancelButton.addActionListener(new CancelListener(this));

              this.add(label, null);
              this.add(typeCombo, null);
              this.add(cancelButton, null);
              this.add(okButton, null);

              this.label.setText("Select barcode: ");
         }
         catch (Exception ex) {
           ex.printStackTrace();
         }

    }
}
