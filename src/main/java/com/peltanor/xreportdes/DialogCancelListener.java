/*
 * Cancel action for the barcode dialog: it sets the dialog's accepted flag to true and hides the
 * dialog, leaving selection unchanged.
 */
package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCancelListener implements ActionListener {
    private final NewBarcodeDialog dialog;

    DialogCancelListener(NewBarcodeDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent ae) {
        this.dialog.accepted = true;
        this.dialog.setVisible(false);
    }
}
