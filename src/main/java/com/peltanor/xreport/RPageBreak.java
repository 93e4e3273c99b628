package com.peltanor.xreport;

/**
 * Marks a page break in an area.
 */
public class RPageBreak extends RObject {

    public RPageBreak() {
        allowsFlavours = false;
    }
}
