/*
 * Splash window that loads splash.jpg from the class path into the static splashImage, centres a
 * 250x154 window and shows it. It then blocks the constructing thread until the image is fully
 * loaded, and for a further 1.5 seconds.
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

public final class SplashScreen extends JWindow {
  public static Image splashImage;  

  public SplashScreen()
  {

       URL url;

       url = null;
       // getClassLoader returns null for classes on the bootstrap loader, so the system loader is
       // used as a fallback.
       if (this.getClass().getClassLoader() != null) 
               url = this.getClass().getClassLoader().getResource("com/peltanor/images/splash.jpg");
       if (url == null) 
               url = ClassLoader.getSystemResource("com/peltanor/images/splash.jpg");

       splashImage = Toolkit.getDefaultToolkit().getImage(url);
       if (splashImage!=null)
            splashImage.getWidth(null);  // start loading image if not already started
        this.setSize(250,154);
        Dimension screenSize =   Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle labelSize = getBounds();
        // On a 1920x1080 screen, the window lands at ((1920-250)/2, (1080-154)/2) = (835, 463).
        setLocation((screenSize.width - labelSize.width) / 2, (screenSize.height - labelSize.height) / 2);

        this.show();  // let's show what we have
        MediaTracker mediaTracker = new MediaTracker(this);
        mediaTracker.addImage(splashImage, 0);
        try
        { mediaTracker.waitForID(0);
        }
        catch (InterruptedException ie)
        {
          ie.printStackTrace();
        }
        try
        {
          // An interrupt ends this pause early without any message.
          Thread.sleep(1500);
        }
        catch (InterruptedException ie)
        {
        }

  }
  public final void paint(Graphics g)
  {
        if (splashImage != null)
              g.drawImage(splashImage, 0, 0, this);
             
        else
           System.out.println("eer");

  }

}
