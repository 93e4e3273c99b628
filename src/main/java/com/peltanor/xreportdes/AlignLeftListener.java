package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that forwards to RVReport.alignLeftArea. The event is ignored.
 */
final class AlignLeftListener implements ActionListener {
    private final RVReport report;

    AlignLeftListener(RVReport report) {
        this.report = report;
    }

    public final void actionPerformed(ActionEvent ae) {
        this.report.alignLeftArea();
    }
}
