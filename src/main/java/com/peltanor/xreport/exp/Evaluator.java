package com.peltanor.xreport.exp;

/**
 * Evaluator of field expressions. The designer only loads the class; the expressions are
 * evaluated by the XSLT the designer generates, so it holds nothing.
 */
public class Evaluator {

    public Evaluator() {
    }
}
