/*
 * Action listener that calls addFlavour on the RVReport it was built with, once for each event it
 * receives.
 */
package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddFlavourListener implements ActionListener {
    private final RVReport rvreport1;
    AddFlavourListener(RVReport rvreport) {
        this.rvreport1 = rvreport;
    }
    public final void actionPerformed(ActionEvent e) {
        this.rvreport1.addFlavour();
    }
}
