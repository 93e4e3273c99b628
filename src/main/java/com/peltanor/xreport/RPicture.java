/*
 * Reads picture settings from report-file lines and draws the picture in the designer. importLine
 * loads the image named by VALUE, or replaces it with decoded BASE64 bytes, and stores the loaded
 * Image as the default value. print takes currentImage's image, or else that default value, sizes
 * it by scale and scaling, aligns it, and clips it to the element box before the base class draws
 * the border. convertToPixels must run before print, because pixelWidth and pixelHeight define the
 * box.
 */
package com.peltanor.xreport;

import java.awt.Graphics;
import java.awt.Image;
import java.util.Base64;

/**
 * An image, from a file, a URL or the classpath, or embedded in the report as base64.
 */
public class RPicture extends RObject {

    public static final int SCALING_UNIFORM = 0;
    public static final int SCALING_NON_UNIFORM = 1;

    public RImageFile currentImage = new RImageFile("");
    public String ImageHTMLAddress = "";
    public boolean scale = true;
    /** RIGHT, LEFT, CENTER or 3 for none. */
    public int align = ALIGN_LEFT;
    public int scaling = SCALING_UNIFORM;
    public String userFOAttributes = "";

    public RPicture() {
        // Null rather than the base class's "", so print's instanceof Image check fails until an
        // image has loaded.
        setdefaultValue(null);
    }

    public void importLine(String key, String value, RObject flavour) {
        super.importLine(key, value, flavour);
        RPicture p = (RPicture) flavour;
        if (key.equals("VALUE")) {
            p.currentImage = new RImageFile(value);
            p.currentImage.loadImage();
            if (p.currentImage.getLoaded()) p.setdefaultValue(p.currentImage.getImage());
        } else if (key.equals("BASE64")) {
            // Keeps the current image's URL location; the current image and default value are
            // replaced only when setImageBytes reports success.
            RImageFile f = new RImageFile(p.currentImage.getUrlLocation());
            if (f.setImageBytes(Base64.getMimeDecoder().decode(value.trim()))) {
                p.currentImage = f;
                p.setdefaultValue(f.getImage());
            }
        } else if (key.equals("HTMLI")) p.ImageHTMLAddress = value;
        else if (key.equals("SCALE")) p.scale = toBoolean(value);
        else if (key.equals("ALIGN")) p.align = toInt(value);
        else if (key.equals("SCALING")) p.scaling = toInt(value);
        else if (key.equals("USERATTR")) p.userFOAttributes = value;
    }

    /** Draws the image in the box: at its size or scaled to fit, aligned horizontally. */
    public void print(Graphics g, double x, double y, String value) {
        Image img = currentImage.getImage();
        if (img == null && getdefaultValue() instanceof Image) img = (Image) getdefaultValue();
        if (img != null) {
            int iw = img.getWidth(null), ih = img.getHeight(null);
            if (iw > 0 && ih > 0) {
                int w = iw, h = ih;
                if (scale && scaling == SCALING_NON_UNIFORM) {
                    w = pixelWidth;
                    h = pixelHeight;
                } else if (scale) {
                    // Uniform scaling takes the smaller ratio so that the whole image fits: a
                    // 200x100 image in a 100x100 box gives f = 0.5 and is drawn at 100x50.
                    double f = Math.min((double) pixelWidth / iw, (double) pixelHeight / ih);
                    w = (int) (iw * f);
                    h = (int) (ih * f);
                }
                // Any align other than RIGHT or CENTER, including 3, puts the image at the left
                // edge; with scale off, a wider image gives a negative offset for RIGHT.
                int dx = align == ALIGN_RIGHT ? pixelWidth - w : align == ALIGN_CENTER ? (pixelWidth - w) / 2 : 0;
                // The graphics is clipped to the box, so an unscaled image larger than the box is
                // cut off at its edges.
                Graphics c = g.create((int) x, (int) y, pixelWidth, pixelHeight);
                c.drawImage(img, dx, 0, w, h, null);
                c.dispose();
            }
        }
        super.print(g, x, y, value);
    }
}
