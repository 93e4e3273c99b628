/*
 * Panel that paints the shared splash image at its top-left corner over the normal background.
 */
package com.peltanor.xreportdes;

import java.awt.Graphics;

import javax.swing.JPanel;

final class ImagePanel extends JPanel {
    public ImagePanel() {
    }

    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.drawImage(SplashWindow.splashImage, 0, 0, this);
    }
}
