package com.peltanor.xreport;

/**
 * An element as placed on a shown report page (the object of a click).
 */
public class RObjectInstance {
}
