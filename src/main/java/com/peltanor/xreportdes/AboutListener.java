package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutListener implements ActionListener {
    private final RVReport report;

    AboutListener(RVReport report) {
        this.report = report;
    }

    public final void actionPerformed(ActionEvent ae) {
        // showAboutDialog is static, so the stored report is not used.
        RVReport.showAboutDialog();
    }
}
