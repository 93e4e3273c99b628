package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that forwards to RVReport.exitApplication. The event is ignored.
 */
final class ConfirmExitListener implements ActionListener {
    private final RVReport report;

    ConfirmExitListener(RVReport report) {
        this.report = report;
    }

    public final void actionPerformed(ActionEvent ae) {
        this.report.exitApplication();
    }
}
