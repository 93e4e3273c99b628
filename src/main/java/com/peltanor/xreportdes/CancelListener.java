/*
 * Cancel button handler: marks the BarcodeTypeDialog as cancelled and hides it, which ends a
 * blocking modal setVisible(true) call.
 */
package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener 
{
  private BarcodeTypeDialog dialog;

  CancelListener(BarcodeTypeDialog  dialog)
  {
    this.dialog = dialog;
  }
  public final void actionPerformed(ActionEvent e) {
    dialog.cancelled = true;
    dialog.setVisible(false);
  }
}
