/*
 * Draws report elements into an in-memory RGB image and counts non-white pixels in regions to
 * check field alignment and rotation, line direction, check box state and picture scaling.
 * canvas() must run before ink(), because ink reads the image created by the last canvas call.
 */
package com.peltanor.xreport;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** Elements draw their content into the designer's graphics. */
public class DrawTest {

    /**
     * Replaced on each canvas call.
     */
    private BufferedImage image;

    private Graphics2D canvas(int w, int h) {
        image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, w, h);
        return g;
    }

    /** Pixels in the rectangle that are not white. */
    private int ink(int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int x = x0; x < x1; x++)
            for (int y = y0; y < y1; y++)
                if ((image.getRGB(x, y) & 0xffffff) != 0xffffff) n++;
        return n;
    }

    /**
     * The canvases in these tests measure 40 times the sizes given here, for example 5 by 0.75
     * with a 200 by 30 canvas.
     */
    private static <T extends RObject> T sized(T o, double w, double h) {
        o.width = w;
        o.height = h;
        o.convertToPixels(40);
        return o;
    }

    @Test
    public void fieldTextIsAlignedAndRotated() {
        RField f = sized(new RField(), 5, 0.75);
        f.align = RObject.ALIGN_LEFT;
        f.print(canvas(200, 30), 0, -2, "WW");
        assertTrue(ink(0, 0, 60, 30) > 0);
        // Two left-aligned letters must leave the right 60 pixels blank; the right-aligned case
        // below mirrors this.
        assertEquals(0, ink(140, 0, 200, 30));

        f.align = RObject.ALIGN_RIGHT;
        f.print(canvas(200, 30), 0, -2, "WW");
        assertEquals(0, ink(0, 0, 60, 30));
        assertTrue(ink(140, 0, 200, 30) > 0);

        RField r = sized(new RField(), 0.75, 5);
        r.rotation = 90;
        // Rotated by 90, the six letters must reach the bottom 50 pixels and leave the top 40
        // blank.
        r.print(canvas(30, 200), 0, 0, "WWWWWW");
        assertTrue(ink(0, 150, 30, 200) > 0);
        assertEquals(0, ink(0, 0, 30, 40));
    }

    @Test
    public void lineIsDrawnAcrossTheBox() {
        RLine l = sized(new RLine(), 5, 0.5);
        l.print(canvas(200, 20), 0, 0, null);
        // Rows 9 and 10 hold 400 pixels in total; at least 190 must be inked for a line across the
        // box.
        assertTrue(ink(0, 9, 200, 11) >= 190);
        assertEquals(0, ink(0, 0, 200, 5));

        l.lineDirection = 1;
        // sized is called again to swap the box to 0.5 by 5 after the direction changes.
        l = sized(l, 0.5, 5);
        l.print(canvas(20, 200), 0, 0, null);
        assertTrue(ink(9, 0, 11, 200) >= 190);
        assertEquals(0, ink(0, 0, 5, 200));
    }

    @Test
    public void checkBoxShowsItsState() {
        RCheck c = sized(new RCheck(), 0.5, 0.5);
        c.print(canvas(20, 20), 0, 0);
        // The unchecked count is the baseline, and checking must add ink inside the same 12 by 12
        // centre square.
        int unchecked = ink(4, 4, 16, 16);
        c.setdefaultValue(RCheck.CHECKED);
        c.print(canvas(20, 20), 0, 0);
        assertTrue(ink(4, 4, 16, 16) > unchecked);
    }

    @Test
    public void pictureIsScaledIntoTheBox() {
        RPicture p = sized(new RPicture(), 1, 1);
        p.currentImage = new RImageFile("engine/red.png");
        p.currentImage.loadImage();
        p.scaling = RPicture.SCALING_NON_UNIFORM;
        p.print(canvas(40, 40), 0, 0, null);
        // A pure red pixel near the far corner of the 40 by 40 box shows that the image was
        // stretched to fill the box.
        assertEquals(0xff0000, image.getRGB(35, 35) & 0xffffff);
    }
}
