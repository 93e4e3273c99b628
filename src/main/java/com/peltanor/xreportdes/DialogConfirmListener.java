/*
 * Confirm action for the barcode dialog: it clears the accepted flag, stores the combo box's
 * selected item as the selection, then hides the dialog.
 */
package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogConfirmListener implements ActionListener {
    private final NewBarcodeDialog dialog;

    DialogConfirmListener(NewBarcodeDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent ae) {
        this.dialog.accepted = false;
        this.dialog.selection = (String) this.dialog.typeCombo.getSelectedItem();
        this.dialog.setVisible(false);
    }
}
