/*
 * Builds a modal dialog that offers six barcode types in a combo box, plus OK and Cancel buttons
 * wired to DialogConfirmListener and DialogCancelListener. Each of those listeners gets this
 * dialog as its argument. The dialog itself never changes the package-visible accepted and
 * selection fields, which start as true and empty. The combo box starts on its first item.
 */
package com.peltanor.xreportdes;

import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public final class NewBarcodeDialog extends JDialog{

	 
	  private JLabel promptLabel = new JLabel();
	  /**
	   * Items are added in a fixed order, so index 0 is Barcode1D and index 5 is Maxicode.
	   */
	  JComboBox typeCombo = new JComboBox();
	  private JButton okButton = new JButton();
	  private JButton cancelButton = new JButton();
	  boolean accepted=true;
	  String selection="";

	public NewBarcodeDialog( final JFrame parent ) {
	    super(parent);
	    // The dialog is modal, so setVisible(true) blocks the caller until the dialog is hidden.
	    setModal(true);
	    this.setBounds(100,100,330,135);
	    
	    try {
	      this.promptLabel.setText("Select barcode: ");
	      promptLabel.setBounds(new Rectangle(5, 14, 312, 17));
	      this.setTitle("New barcode object");
	      // JDialog passes setLayout on to its content pane, so each child below needs explicit
	      // bounds.
	      this.setLayout(null);
	      this.typeCombo.addItem( "Barcode1D" );
	      this.typeCombo.addItem( "Datamatrix" );
	      this.typeCombo.addItem( "PDF417" );
	      this.typeCombo.addItem( "Aztec" );
	      this.typeCombo.addItem( "QRCode" );
	      this.typeCombo.addItem( "Maxicode" );
	      typeCombo.setBounds(new Rectangle(5, 33, 311, 21));
	      this.okButton.setLabel("OK");
	      this.okButton.setBounds(new Rectangle(70, 60, 75, 27));
	      okButton.addActionListener(new DialogConfirmListener(this));
	      cancelButton.setLabel("Cancel");
	      cancelButton.setBounds(new Rectangle(161, 60, 75, 27));
	      cancelButton.addActionListener(new DialogCancelListener(this));
	      this.add(promptLabel, null);
	      this.add(typeCombo, null);
	      this.add(cancelButton, null);
	      this.add(okButton, null);
	      promptLabel.setText("Select barcode: ");
	    }
	    catch(Exception e) {
	      e.printStackTrace();
	    }
	  }

	}
