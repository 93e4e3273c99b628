package com.peltanor.xreport;

import java.awt.Frame;

/**
 * The report the designer edits, an A4 portrait page; owner is the designer's window.
 */
public class RReportImp extends RReport {

    public RReportImp(Frame owner) {
    }
}
