/*
 * Button used as a horizontal split handle, paired with a non-vertical separator.
 */
package com.peltanor.xreportdes;

import javax.swing.JButton;

public final class HorizontalSplitHandle extends JButton {
    double value = 0;


    RVSeparator separator = new RVSeparator();

    public HorizontalSplitHandle() {
        separator.setVertical(false);
    }

    public final void updateValueFromLocation(double scale) {
        // centre of the handle, scaled and rounded to two decimals
        value = ((double) this.getLocation().y + this.getHeight() / 2) / scale;
        // For example, with y=100, height=9 and scale 3: 9/2 is integer 4, and 104/3 ≈ 34.667 is
        // rounded to 34.67.
        value *= 100;
        value = Math.round(value);
        value /= 100;

    }
}
