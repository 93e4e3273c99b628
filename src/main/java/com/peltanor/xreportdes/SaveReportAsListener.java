package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that forwards to RVReport.exportReport. The event is ignored.
 */
final class SaveReportAsListener implements ActionListener {
    private final RVReport report;

    SaveReportAsListener(RVReport report) {
        this.report = report;
    }

    public final void actionPerformed(ActionEvent ae) {
        this.report.exportReport();
    }
}
