/*
 * A design-surface item for a page break. It swaps in a new RPageBreak as its report object and
 * paints a 20 by 20 icon without border or name.
 */
package com.peltanor.xreportdes;

import com.peltanor.xreport.RImageFile;
import com.peltanor.xreport.RPageBreak;

import java.awt.Graphics;
import java.awt.Image;

public final class PageBreakItem extends DesignObjectPanel
  {
       private  RPageBreak pageBreak;
       private static RImageFile pageBreakImage;

    static
      {
        pageBreakImage=new RImageFile("RVPageBreak.gif");
      }

    public PageBreakItem()
      {
        pageBreak=new RPageBreak();
        // Copies the name from the current robject before replacing it, so the item keeps that
        // name.
        pageBreak.name=robject.name;
        robject=pageBreak;
        width=20D;
        height=20D;
        drawBorder=false;
        drawName=false;
      }

    public final void paint(Graphics graphics)
      {
        // The icon is shared by every item through the static field and is loaded on the first
        // paint that finds it unloaded.
        if(!pageBreakImage.getLoaded())
            pageBreakImage.loadImage();
        Image pageImage=pageBreakImage.getImage();
        if(pageImage!=null)
            graphics.drawImage(pageImage,0,0,null);
        super.paint(graphics);
      }
  }
