package com.peltanor.xreport;

/**
 * Receives the clicks on the objects of a shown report page.
 */
public interface RObjectListener {

    void objectClicked(RPage page, RObjectInstance instance);
}
