package com.peltanor.xreport;

/**
 * A page of a shown report (the page an object click happened on).
 */
public class RPage {
}
