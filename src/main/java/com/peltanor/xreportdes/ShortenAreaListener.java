/*
 * Menu action that calls the report's shortenArea each time it fires; the event itself is ignored.
 */
package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShortenAreaListener implements ActionListener {
    private final RVReport report;

    ShortenAreaListener(RVReport report) {
        this.report = report;
    }

    public final void actionPerformed(ActionEvent ae) {
        this.report.shortenArea();
    }
}
