/*
 * Design-view element for a picture. It swaps the inherited model object for an RPicture, then
 * paints it, copies it into clones and writes its image settings to the report file. Paint and
 * export both call updateCM first, and paint also converts the picture to pixels at the view's
 * resolution before drawing.
 */
package com.peltanor.xreportdes;

import com.peltanor.xreport.RImageFile;
import com.peltanor.xreport.RObject;
import com.peltanor.xreport.RPicture;

import java.awt.Graphics;
import java.io.OutputStreamWriter;

public class RVPicture extends RVElement {
    private RPicture picture = new RPicture();

    public RVPicture() {
        // The name is copied before robject is replaced, so the picture keeps the name the
        // inherited object already had.
        picture.name = robject.name;
        robject = picture;
        drawBorder = true;
        drawName = false;

    }

    public void export(OutputStreamWriter fw, RObject ro) {
        // The ro argument is ignored, and the base fields are written from this element's own
        // RPicture.
        super.export(fw, picture);
        try {
            updateCM();

            // VALUE is written only for a loaded image, while HTMLI and SCALE are always written.
            // A write error is printed and not passed on.
            if (picture.currentImage.getLoaded())
                fw.write("VALUE   ="
                        + (picture.currentImage.getUrlLocation()) + '\r'
                        + '\n');

            fw.write("HTMLI   =" + picture.ImageHTMLAddress + '\r'
                    + '\n');

            if (picture.scale)
                fw.write("SCALE   =1" + '\r' + '\n');
            else
                fw.write("SCALE   =0" + '\r' + '\n');
        } catch (Exception e) {
            e.printStackTrace();
        }
        ;
    }


    protected void cloneFields(RVElement v) {
        super.cloneFields(v);
        RVPicture rp = (RVPicture) v;
        rp.picture.setdefaultValue(picture.getdefaultValue());
        // The clone gets its own RImageFile with the same name and image, so the two elements
        // never share one RImageFile object.
        rp.picture.currentImage = new RImageFile("");
        rp.picture.currentImage.setImage(picture.currentImage.getName(), picture.currentImage.getImage());
        rp.picture.ImageHTMLAddress = picture.ImageHTMLAddress;
        rp.picture.scale = picture.scale;
    }

    public void paint(Graphics g) {

        drawName = false;
        // The name is drawn only while the picture has no default value.
        if (picture.getdefaultValue() == null) drawName = true;
        updateCM();
        picture.convertToPixels(area.view.getResolution());
        super.paint(g);
        picture.print(g, 0, 0, null);
    }

    //---------------------------------------------------------------------------------------------------------
    // PROPIEDADES ACCESIBLES
    //---------------------------------------------------------------------------------------------------------
    public RImageFile getPropImage() {
        return picture.currentImage;
    }

    public void setPropImage(RImageFile ri) {
        // The file is loaded if needed. The model's default value changes only if loading
        // succeeded; otherwise it keeps its old value.
        if (!ri.getLoaded()) ri.loadImage();

        picture.currentImage = ri;
        if (picture.currentImage.getLoaded())
            robject.setdefaultValue(picture.currentImage.getImage());
    }

    public boolean getPropScale_to_fit() {
        return picture.scale;
    }

    public void setPropScale_to_fit(boolean p) {
        picture.scale = p;
    }

    public boolean getPropConstant() {
        if (robject == null) return false;
        return (robject.isConstant());
    }

    public void setPropConstant(boolean p) {
        if (robject == null) return;
        robject.setConstant(p);
    }
}
