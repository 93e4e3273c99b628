package com.peltanor.xreportdes.property.editor;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

/** Color pallet with web safer colors and some common colors.
 * Each color component takes one of the values 0, 51, 102, 153, 204, 255
 * 
 */

public final class ColorPaletteCanvas extends Canvas {
    /**
     * Fills the 18 by 12 grid as six 6 by 6 tiles, two rows of three. Each tile has one blue
     * level, its rows step green and its columns step red.
     */
    public ColorPaletteCanvas(ColorChooserDialog dialog) {
        int index = 0;
        // Create the colors
        for (int tiley = 0; tiley < 2; tiley++)
            for (int tilex = 0; tilex < 3; tilex++) {
                for (int y = tiley * 6; y < tiley * 6 + 6; y++)
                    for (int x = tilex * 6; x < tilex * 6 + 6; x++) {
                        // Each component is a level from 0 to 5 times 51. Index 7 gives red 51,
                        // green 51, blue 0, which is 0x333300.
                        int color = index % 6 * 51 << 16 | index / 6 % 6 * 51 << 8 | index / 36 % 6 * 51;
                        colors[y * 18 + x] = color;
                        index++;
                    }
            }
        // Add the first colors
        colors[0] = Color.black.getRGB();
        // The first thirteen cells of the top row are replaced by named colors. getRGB values
        // include the alpha bits 0xff000000.
        colors[1] = Color.darkGray.getRGB();
        colors[2] = Color.gray.getRGB();
        colors[3] = Color.red.getRGB();
        colors[4] = Color.orange.getRGB();
        colors[5] = Color.pink.getRGB();
        colors[6] = Color.blue.getRGB();
        colors[7] = Color.cyan.getRGB();
        colors[8] = Color.green.getRGB();
        colors[9] = Color.magenta.getRGB();
        colors[10] = Color.yellow.getRGB();
        colors[11] = Color.lightGray.getRGB();
        colors[12] = Color.white.getRGB();
    }

    /** Draw the canvas, excluding the uncollored area.
     * @param g the graphics object normally used to paint
     * with
     */
    public final void paint(Graphics g) {
        // Uses integer division. A 190 pixel width gives 10 pixel cells and leaves 10 pixels
        // unpainted at the right.
        int w = getSize().width / 18;
        int h = getSize().height / 12;
        for (int y = 0; y < 12; y++)
            for (int x = 0; x < 18; x++) {
                int color = colors[y * 18 + x];
                g.setColor(new Color(color));
                g.fillRect(x * w, y * h, w, h);
                // The comparison ignores alpha, so the named white in cell 12 (which has alpha
                // bits) does not match. Only the generated white in the last cell, index 215,
                // stops the loop, and it is drawn first.
                if (color == 0xffffff) return;
            }
    }

    /** the palette colors, 18 by 12 tiles */
    public int[] colors = new int[288];
}
