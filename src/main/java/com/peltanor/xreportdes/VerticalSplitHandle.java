/*
 * Button used as a vertical split handle, paired with a vertical separator.
 */
package com.peltanor.xreportdes;

import javax.swing.JButton;

public final class VerticalSplitHandle extends JButton {
    double value = 0;

    RVSeparator separator = new RVSeparator();

    public VerticalSplitHandle() {
        separator.setVertical(true);
    }

    public final void updateValueFromLocation(double scale) {
        // centre of the handle, scaled and rounded to two decimals
        value = ((double) this.getLocation().x - 8 + this.getWidth() / 2) / scale;
        // For example, with x=58, width=16 and scale 2: 58-8+8 = 58, and 58/2 gives 29.0.
        value *= 100;
        value = Math.round(value);
        value /= 100;
    }
}
