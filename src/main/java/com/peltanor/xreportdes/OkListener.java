/*
 * OK button handler: clears the dialog's cancelled flag, copies the combo box's current item into
 * selectedType, then hides the dialog.
 */
package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkListener implements ActionListener 
{
  private BarcodeTypeDialog dialog; 

  OkListener(BarcodeTypeDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e) {
    dialog.cancelled = false;
    dialog.selectedType = (String) dialog.typeCombo.getSelectedItem();
    dialog.setVisible(false);
  }
}
