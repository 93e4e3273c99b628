/*
 * Ruler strip that labels whole centimetres or inches along one edge of the design area.
 * paintComponent repaints only the clip region. It rounds the clip start down and the clip end up
 * to whole units, then draws a tick and a number at each unit inside that range. The public inCm
 * flag picks the unit and is read on every paint.
 */
package com.peltanor.xreportdes;

import com.peltanor.xreport.RReport;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

public final class Ruler extends JComponent {
    public boolean inCm=true;
    int thickness = 30;

    private int cmStep=0;
    private int inchStep=0;

    private int orientation;

    private int pixelsPerCm;

    public Ruler(int orientation,int pixelsPerCm) {
       this.pixelsPerCm=pixelsPerCm;
       // cmStep is one centimetre in pixels (the resolution), and inchStep is that times
       // RReport.CM_PER_INCH truncated to an int. Both must be positive, or the divisions in
       // paintComponent throw.
       this.cmStep=pixelsPerCm;
       this.inchStep=(int)(pixelsPerCm*RReport.CM_PER_INCH);

       // The value is compared with SwingConstants.HORIZONTAL; any other value paints as a
       // vertical ruler.
       this.orientation = orientation;
        setBorder(BorderFactory.createEtchedBorder());
    }

    public final void paintComponent(Graphics g)
    {
        Rectangle clip = g.getClipBounds();
        int length = getPreferredSize().width;
        int thickness = getPreferredSize().height;
        int unit = cmStep;
        if(!inCm)
           unit = inchStep;
        g.setColor(Color.lightGray);
        g.fillRect(clip.x, clip.y, clip.width, clip.height);
        g.setFont(new Font("Arial", Font.PLAIN, 10));
        g.setColor(Color.black);
        int start;
        int end;
        if (orientation == SwingConstants.HORIZONTAL) {
            // Example with a unit of 40 px and a clip from x=90 with width 100: start = 2*40 = 80
            // and end = (190/40+1)*40 = 200, so ticks at 80, 120 and 160 are labelled 2, 3 and 4.
            start = ((int)(clip.x / unit)) * unit;
            end = ((int)((clip.x + clip.width) / unit + 1)) * unit;
        }
        else {
            start = ((int)(clip.y / unit)) * unit;
            end = ((int)((clip.y + clip.height) / unit + 1)) * unit;
        }
        // At the origin, one tick is drawn at the very edge and start moves on by one unit, so no
        // 0 label is printed.
        if (start == 0) {
            // if we are at 0
            if (orientation == SwingConstants.HORIZONTAL)
                g.drawLine(0, this.thickness - 1, 0, this.thickness - 10 - 1);
            else
                g.drawLine(this.thickness - 1, 0, this.thickness - 10 - 1, 0);
            start += unit;
        }
        int h = g.getFontMetrics().getHeight();
        int w = g.getFontMetrics().stringWidth("XX");
        for (int j = start; j < end; j += unit) {
            int tickheight = 0;
            String s = null;
            if ((j % unit) == 0) {
                tickheight = 8;
                s = Integer.toString((int)j/unit);
            }
            else
                tickheight = 6;
            if (tickheight != 0) {
                if (orientation == SwingConstants.HORIZONTAL) {
                    // Ticks are offset by 8 px horizontally (28 px vertically) and measured from
                    // the thickness field (30), not from the local preferred height.
                    g.drawLine(j + 8, this.thickness - 1, j + 8, this.thickness - tickheight - 1);
                    if (s != null)
                        g.drawString(s, j - w / 2 + 8, h + 2);
                }
                else {
                    g.drawLine(this.thickness - 1, j + 28, this.thickness - tickheight - 1, j + 28);
                    if (s != null)
                        g.drawString(s, 8, j + 3 + 28);
                }
            }
        }
    }
}
