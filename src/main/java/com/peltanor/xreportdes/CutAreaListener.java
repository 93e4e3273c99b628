package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that forwards to RVReport.cutArea. The event is ignored.
 */
final class CutAreaListener implements ActionListener {
    private final RVReport report;

    CutAreaListener(RVReport report) {
        this.report = report;
    }

    public final void actionPerformed(ActionEvent ae) {
        this.report.cutArea();
    }
}
