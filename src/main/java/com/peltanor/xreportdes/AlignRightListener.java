package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that forwards to RVReport.alignRightArea. The event is ignored.
 */
final class AlignRightListener implements ActionListener {
    private final RVReport report;

    AlignRightListener(RVReport report) {
        this.report = report;
    }

    public final void actionPerformed(ActionEvent ae) {
        this.report.alignRightArea();
    }
}
