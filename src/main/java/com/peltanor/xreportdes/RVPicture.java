/*
 * Wraps an RPicture as a design-time object: the constructor makes the picture the panel's
 * robject, so accessors that cast robject and those that use the picture field reach the same
 * object. paint draws it in the designer, and export writes its attributes plus the reference
 * mode. importLine reads that mode back, and cloneFields copies everything to another RVPicture.
 */
package com.peltanor.xreportdes;

import com.peltanor.xreport.RImageFile;
import com.peltanor.xreport.RObject;
import com.peltanor.xreport.RPicture;

import java.awt.Graphics;
import java.io.OutputStreamWriter;

/**
 * Picture within a report
 *
 *
 */
public class RVPicture extends DesignObjectPanel
{

  private RPicture picture = new RPicture();

  /**
   * Where the PDF takes the image from: 0 the location the XPath selects, 1 the image chosen here,
   * 2 the base64 data the XPath selects.
   */
  private int reference = 1;


public RVPicture()
{
  // Takes over the name of the object the superclass created, before replacing that object with
  // the picture.
  picture.name = robject.name;
  robject= picture;
  drawBorder = true;
  drawName = false;
}

public void export(OutputStreamWriter d, RObject o)
  {
  super.export(d, picture);
  // Write errors are printed and then rethrown as a RuntimeException carrying the cause, so the
  // caller sees the failure.
  try {
  updateCM();
  // VALUE is written only when the image has loaded; otherwise the line is left out.
  if (picture.currentImage.getLoaded())
     {
      d.write("VALUE   ="+picture.currentImage.getUrlLocation() +'\r'+'\n');
     }
  d.write("HTMLI   ="+picture.ImageHTMLAddress +'\r'+'\n');
  if (picture.scale) d.write("SCALE   =1"+'\r'+'\n');
  else        d.write("SCALE   =0"+'\r'+'\n');
  d.write("ALIGN   ="+picture.align +'\r'+'\n');
  d.write("SCALING ="+picture.scaling +'\r'+'\n');
  d.write("USERATTR="+picture.userFOAttributes +'\r'+'\n');
  d.write("REFERENC="+reference +'\r'+'\n');
  }
  catch(Exception e) {e.printStackTrace(); throw new RuntimeException(e.getMessage(), e);}
  }


protected void cloneFields(DesignObjectPanel copy)
   {
   super.cloneFields(copy);
   ((RVPicture)copy).picture.setdefaultValue(picture.getdefaultValue());
   ((RVPicture)copy).picture.currentImage = new RImageFile("");
   ((RVPicture)copy).picture.currentImage.setImage(picture.currentImage.getName(),picture.currentImage.getImage());
   ((RVPicture)copy).picture.ImageHTMLAddress = picture.ImageHTMLAddress;
   ((RVPicture)copy).picture.scale  = picture.scale;
   ((RVPicture)copy).picture.scaling = picture.scaling;
   ((RVPicture)copy).picture.align = picture.align;
   ((RVPicture)copy).picture.userFOAttributes = picture.userFOAttributes;
   ((RVPicture)copy).reference = reference;
   }


public void paint(Graphics g)
  {
  drawName = false;
  // With no default value, the name is drawn in place of a picture.
  if (picture.getdefaultValue() == null) drawName = true;

  updateCM();
  // Uses the report's resolution, where RVField uses the designer's.
  picture.convertToPixels(this.area.report.getResolution());
  super.paint(g);
  picture.print(g,0,0,null);
  }


  public RImageFile getPropImage() { return  picture.currentImage; }
  public void setPropImage(RImageFile n) {
       // Loads the image if needed. The default value is updated only when loading succeeded;
       // otherwise it keeps the previous image while currentImage still points at n.
       if (! n.getLoaded())
       {
        n.loadImage();
       }
       picture.currentImage=n;
       if (picture.currentImage.getLoaded())
       {
        robject.setdefaultValue(picture.currentImage.getImage());
       }
      }

  public boolean  getPropScale_to_fit() { return  picture.scale; }
  public void setPropScale_to_fit( boolean n) { picture.scale=n; }

  public boolean getPropConstant() { if (robject == null) return false; return robject.isConstant(); }
  public void setPropConstant(boolean n) { if (robject == null) return;  robject.setConstant(n); }

  public void setPropAlign(int x){ ((RPicture)robject).align = x; }
  public int  getPropAlign() { return ((RPicture)robject).align; }
  public String[] getListAlign() {  String s[] = {"RIGHT", "LEFT", "CENTER", "NONE"}; return s; }

  public void setPropScaling(int x){ ((RPicture)robject).scaling = x; }
  public int  getPropScaling() { return ((RPicture)robject).scaling; }
  public String[] getListScaling() {  String s[] = {"UNIFORM", "NON-UNIFORM"}; return s; }
  public String getPropUserFOAttributes() { return ((RPicture)robject).userFOAttributes; }
  public void setPropUserFOAttributes(String n) { ((RPicture)robject).userFOAttributes =n; }
  public int getPropReference() { return reference; }
  public void setPropReference(int n) { reference = n; }
  /**
   * The order matches the reference codes 0, 1 and 2.
   */
  public String[] getListReference() {  String s[] = {"XPATH LOCATION", "IMAGE", "XPATH BASE64"}; return s; }

  public void importLine(String property, String value, RObject flavour) {
    super.importLine(property, value, flavour);
    // The superclass sees every line first; a non-numeric REFERENC value throws
    // NumberFormatException to the caller.
    if (property.compareTo("REFERENC") == 0) reference = Integer.parseInt(value);
  }



}
