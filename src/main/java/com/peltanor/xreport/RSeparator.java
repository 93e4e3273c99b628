package com.peltanor.xreport;

/**
 * A column (vertical) or row (horizontal) split of an area.
 */
public class RSeparator extends RObject {

    public boolean vertical;

    public RSeparator() {
        allowsFlavours = false;
    }

    public void importLine(String key, String value, RObject flavour) {
        super.importLine(key, value, flavour);
        if (key.equals("VERTICAL")) ((RSeparator) flavour).vertical = toBoolean(value);
    }
}
