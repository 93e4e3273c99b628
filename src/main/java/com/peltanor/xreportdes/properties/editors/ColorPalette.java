package com.peltanor.xreportdes.properties.editors;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

/*
   Canvas showing the palette of the color chooser dialog: the 216 web colors,
   with the basic AWT colors in the first cells.
*/
final public class ColorPalette extends java.awt.Canvas {
  /**
   * Only the first 216 cells (12 x 18) are filled and painted; the rest stay 0.
   */
  public int colors[] = new int[288]; // 18 columns; 12 rows are painted

  public ColorPalette(ColorChooserDialog dialog) {
    // first calculate the 216 colors of the web palette
    int i = 0; // the color counter, 216 colors

    // the palette is filled in blocks of 6 x 6 colors
    for (int pi = 0; pi < 2; pi++) // 2 bands of rows
    {
      // Cell i holds blue level (i / 36) % 6, which is also the block number pi * 3 + pj. Green is
      // the row inside the block and red is the column inside the block.
      for (int pj = 0; pj < 3; pj++) // 3 bands of columns
      {
        for (int l = pi * 6; l < pi * 6 + 6; l++) // cada seccion tiene 6 x 6
        {
          for (int m = pj * 6; m < pj * 6 + 6; m++) {
            // each channel takes one of the six levels 0, 51, 102, 153, 204, 255;
            // red goes in bits 16-23, green in bits 8-15 and blue in bits 0-7
            int c = (i % 6) * 51;
            // For example, i = 1 gives 51 << 16 = 0x330000, and i = 215 gives 0xFFFFFF.
            c = c << 8;
            c = c | ((((i / 6) % 6) * 51));
            c = c << 8;
            c = c | ((((i / 36) % 6) * 51));
            // now the position in the canvas is right here
            colors[l * 18 + m] = c;
            i++;
          }
        }
      }
    }

    // These overwrite web colors in cells 0 to 12. getRGB includes the alpha byte, so white here
    // is -1, not 16777215.
    colors[0] = Color.black.getRGB();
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

  public final void paint(Graphics g) {
    int width = this.getSize().width / 18;
    int height = this.getSize().height / 12;

    for (int i = 0; i < 12; i++) {
      for (int j = 0; j < 18; j++) {
        int clr = colors[i * 18 + j];
        Color c = new Color(clr);
        g.setColor(c);
        g.fillRect(j * width, i * height, width, height);
        // Only web white, the computed 0xFFFFFF in cell 215, matches here. Because of the alpha
        // byte, the basic white in cell 12 does not stop painting.
        if (clr == 16777215) {
          // the last web color (white)
          return;
        }
      }
    }
  }
}
