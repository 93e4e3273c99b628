/*
 * Panel that paints SplashScreen's shared splashImage at its top-left corner after the normal
 * background.
 */
package com.peltanor.xreportdes;

import java.awt.Graphics;

import javax.swing.JPanel;

final class SplashPanel extends JPanel 
{
    public SplashPanel()
    {
    }
    protected final void paintComponent(Graphics g)
    {
     super.paintComponent(g);
      g.drawImage(SplashScreen.splashImage, 0, 0, this);
	
    }
}
