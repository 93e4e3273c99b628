/*
 * Paints a ruler strip, horizontal when orientation is 0 and vertical otherwise. Only the area
 * inside the clip bounds is repainted: a grey fill first, then a labelled tick every m pixels. The
 * step m is lengthCm while pixelUnits is true, and cmPixels when it is false. Changing pixelUnits
 * affects only the paints that follow it.
 */
package com.peltanor.xreportdes;

import com.peltanor.xreport.RReport;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public final class RulerComponent extends JComponent
{
	/**
	 * Chooses which step paintComponent uses, tickSpacing when true and cmPixels when false. The
	 * choice is read again on every paint.
	 */
	public  boolean pixelUnits=true;
	
    /**
     * Ticks are drawn inward from pixel thickness-1, the ruler's inner edge.
     */
    int thickness = 30;

    private int orientation = 0;
    private int tickSpacing=0;

    private int cmPixels=0;
    
    private int lengthCm=0; 

    public RulerComponent(int orientation, int lengthCm)
    {
    	this.lengthCm=lengthCm;
    	
        // In pixel mode the tick step equals lengthCm. The step must be positive, because
        // paintComponent divides by it.
        tickSpacing=(int)(double)this.lengthCm;
        
        // The step used when pixelUnits is false: lengthCm scaled by RReport.CM_PER_INCH and truncated
        // to an int.
        cmPixels=(int)(this.lengthCm*RReport.CM_PER_INCH);

        this.orientation = orientation;
        
        setBorder(BorderFactory.createEtchedBorder());
    }

    public final void paintComponent(Graphics g)
    {
        Rectangle drawHere = g.getClipBounds();

        int m=this.tickSpacing;
        if (!pixelUnits){ //cm units
        	m=this.cmPixels;
        }
        
        g.setColor(Color.lightGray);
        g.fillRect(drawHere.x, drawHere.y, drawHere.width, drawHere.height);

        // Do the ruler labels in a small font that's black.
        g.setFont(new Font("Arial", Font.PLAIN, 10));
        g.setColor(Color.black);

        // Some vars we need.
        int end = 0;
        int start = 0;
        int tickLength = 0;
        String text = null;

        // Use clipping bounds to calculate first and last tick locations.
        if (orientation == 0) { //horizontal
            // Rounds the clip down to a multiple of m, and the end up past the clip. With m=10 and
            // a clip from x=25 of width 50, start=20 and end=80.
            start = (drawHere.x / m) * m;
            end = ((drawHere.x + drawHere.width) / m + 1) * m;
        } else {
            start = (drawHere.y / m) * m;
            end = ((drawHere.y + drawHere.height) / m + 1) * m;
        }

        // Draw a longer tick at 0 and start the labelled ticks at the first unit.
        if (start == 0) {
            tickLength = 10;
            if (orientation == 0) {
                g.drawLine(0, thickness - 1, 0, thickness - tickLength - 1);

            } else {
                g.drawLine(thickness - 1, 0, thickness - tickLength - 1, 0);
               
            }
            start=m;
         }
        
       
        FontMetrics metrics = g.getFontMetrics();
        int fontHeight = metrics.getHeight();
        // The width of "XX" stands in for the label width when a label is centred under its tick.
        int stringWidth = metrics.stringWidth("XX");
        
        int widthReference=28;
        
        // ticks and labels
        for (int i = start; i < end; i += m) {
            // start is a multiple of m and i grows by m, so every tick takes this branch. Each is
            // 8 px long and labelled i/m, so ticks at 20 through 70 read 2 through 7.
            if (i % m == 0) {
                tickLength = 8;
                text = Integer.toString(i / m);
            } else {
                tickLength = 6;
                text = null;
            }

            if (tickLength != 0) {
                if (orientation == 0) {
                    // Horizontal ticks and labels are shifted 8 px to the right, and vertical ones
                    // 28 px (widthReference) down.
                    g.drawLine(i+8, thickness - 1, i+8, thickness - tickLength - 1);
                    if (text != null) {
                        g.drawString(text, i - stringWidth / 2+8, fontHeight + 2);
                    }
                } else {
                    g.drawLine(thickness - 1, i+widthReference, thickness - tickLength - 1, i+widthReference);
                    if (text != null) {
                        g.drawString(text, 8, i + 3+widthReference);
                    }
                }
            }
        }
    }

   
}
