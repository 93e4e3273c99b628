/*
 * Shows a 250 by 154 undecorated window, centred on the screen, that paints splash.jpg. The image
 * is looked up through this class's loader first and the system loader second. The constructor
 * blocks its caller until a MediaTracker has loaded the image, then for another 1.5 seconds. The
 * window is still visible when the constructor returns. paint draws the image kept in the static
 * field.
 */
package com.peltanor.xreportdes;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.JWindow;

public final class SplashWindow extends JWindow
{
	
	/**
	 * The field is static, so the image is shared by all instances and every new SplashWindow
	 * replaces it.
	 */
	public static Image splashImage;
	 public SplashWindow()
	    {
	    			URL url = null;
				if (getClass().getClassLoader() != null) {
					url = getClass().getClassLoader().getResource("com/peltanor/images/splash.jpg");
				}
				if (url == null) {
					url = ClassLoader.getSystemResource("com/peltanor/images/splash.jpg");
				}
				
	        SplashWindow.splashImage = Toolkit.getDefaultToolkit().getImage(url);
	        // Toolkit images load lazily, and asking for the width starts the load before the
	        // tracker waits on it.
	        if (SplashWindow.splashImage != null)
	            SplashWindow.splashImage.getWidth(null);
	        this.setSize(250, 154);
	        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
	        Rectangle rectangle = this.getBounds();
	        this.setLocation((dimension.width - rectangle.width) / 2, (dimension.height - rectangle.height) / 2);
	        this.setVisible(true);
	        MediaTracker mediatracker;
	        mediatracker = new MediaTracker(this);
	        mediatracker.addImage(SplashWindow.splashImage, 0);
	        try
	        {
	            // Waits for the image to load, so the first paints show the image rather than a
	            // partial one.
	            mediatracker.waitForID(0);
	        }
	        catch(InterruptedException interruptedexception)
	        {
	            interruptedexception.printStackTrace();
	        }
	        try
	        {
	            // The pause runs on whichever thread called the constructor, and that thread stays
	            // blocked for it.
	            Thread.sleep(1500L);
	        }
	        catch(InterruptedException interruptedexception1) { }
	    }

	    public final void paint(Graphics g)
	    {
	        if (SplashWindow.splashImage != null){
	            g.drawImage(SplashWindow.splashImage, 0, 0, this);
	        }
	        else{
	        	System.out.println("eer");
	        }
	    }
}
