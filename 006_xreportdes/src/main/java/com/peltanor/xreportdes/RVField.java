/*
 * Wraps a report field (RField) as a design-time object: the constructor swaps the superclass's
 * object for an RField, the Prop getters and setters read and write that RField directly, and
 * paint and export both work from it. paint draws the field in the designer at the designer's
 * resolution, and export writes the field's attributes as KEY=value lines after the common ones
 * the superclass writes. cloneFlavour copies the same attributes between two RFields.
 * getListSubtotal_ref scans every area for subtotal fields, and getAllowedPropertyInArea uses the
 * field's own area type to decide which subtotal properties apply.
 */
package com.peltanor.xreportdes;

import com.peltanor.xreport.RField;
import com.peltanor.xreport.RObject;
import com.peltanor.xreport.exp.Evaluator;
import com.peltanor.xreport.fonts.J4LFont;

import java.awt.Color;
import java.awt.Graphics;
import java.io.OutputStreamWriter;
import java.util.Vector;

/**
 * This class defines attributes for a field
 *
 *
 */
public class RVField extends RVDesignObject
{


  static {
    // Creates one Evaluator when the class is first loaded, before any field is built; the
    // instance itself is not kept.
    new Evaluator();
  }

public RVField()
{
  // Reads the name from the object the superclass set up, so the name survives the swap to an
  // RField on the next line.
  String name = robject.name;
  robject = new RField();
  robject.name = name;
  // A new field's value starts as its name, which paint also falls back to when the value is
  // empty.
  robject.setdefaultValue(getPropName());
  drawBorder = true;
  drawName = false;
  DBAware = true;
}

public void export(OutputStreamWriter d, RObject o)
  {
  // Any error, including a ClassCastException when o is not an RField, is printed and swallowed,
  // so the output may stop partway with nothing reaching the caller.
  try {
  RField f = (RField)o;
  super.export(d, f);
  updateCM();
  // Each key is padded to eight characters before '=', each line ends with CR LF, and booleans are
  // written as 1 or 0.
  d.write("FCOLOR  ="+colorToString(f.fontColor)+'\r'+'\n');
  d.write("FONT    ="+fontToString(f.fontType)+'\r'+'\n');
  d.write("FORMAT  ="+f.format+'\r'+'\n');
  d.write("VALUE   ="+f.getdefaultValue()+'\r'+'\n');
  d.write("ALIGN   ="+f.align+'\r'+'\n');
  String line= f.multiLine?"1":"0";
  d.write("MULTILIN="+line+'\r'+'\n');
  line= f.multielement?"1":"0";
  d.write("MULTIELE="+line+'\r'+'\n');
  line= f.preserveLineFeed?"1":"0";
  d.write("KEEPLF  ="+line+'\r'+'\n');
  line= f.isHidden?"1":"0";
  d.write("HIDDEN  ="+line+'\r'+'\n');
  d.write("MAXLEN  ="+f.maxLen+'\r'+'\n');
  d.write("EXPAND  ="+(f.expand?"1":"0")+'\r'+'\n');
  d.write("COMPRESS="+(f.compress?"1":"0")+'\r'+'\n');
  d.write("EVAL    ="+line+'\r'+'\n');
  d.write("USERATTR="+f.userFOAttributes+'\r'+'\n');
  line= f.isInputField?"1":"0";
  d.write("ISINPUT ="+line+'\r'+'\n');
  line= f.isReadOnly?"1":"0";
  d.write("ISREAD  ="+line+'\r'+'\n');
  line= f.isMandatory?"1":"0";
  d.write("ISMANDAT="+line+'\r'+'\n');
  line= f.useForSubtotal?"1":"0";
  d.write("USESUBT ="+line+'\r'+'\n');
  d.write("SUBTTYPE="+f.subTotalType+'\r'+'\n');
  d.write("SUBTREF ="+f.subtotalRef+'\r'+'\n');
  d.write("SUBTCST1="+f.subtotalCst1+'\r'+'\n');
  d.write("SUBTCST2="+f.subtotalCst2+'\r'+'\n');
  }
  catch(Exception e){e.printStackTrace();}
  }


/**
 * Copies each field attribute from origin to destination; both must be RField instances.
 * Object-valued attributes such as fontType and fontColor are assigned, not rebuilt, so both
 * fields then refer to the same objects.
 */
protected void cloneFlavour(RObject destination, RObject origin)
  {
  ((RField)destination).fontColor= ((RField)origin).fontColor;
  ((RField)destination).fontType= ((RField)origin).fontType;
  ((RField)destination).align= ((RField)origin).align;
  ((RField)destination).format= ((RField)origin).format;
  ((RField)destination).dateFormat= ((RField)origin).dateFormat;
  ((RField)destination).setdefaultValue(((RField)origin).getdefaultValue());
  ((RField)destination).expand = ((RField)origin).expand;
  ((RField)destination).multielement = ((RField)origin).multielement;
  ((RField)destination).compress = ((RField)origin).compress;
  ((RField)destination).multiLine = ((RField)origin).multiLine;
  ((RField)destination).preserveLineFeed = ((RField)origin).preserveLineFeed;
  ((RField)destination).rotation = ((RField)origin).rotation;
  ((RField)destination).totalFunctionsScope =((RField)origin).totalFunctionsScope;
  ((RField)destination).useForSubtotal = ((RField)origin).useForSubtotal;
  ((RField)destination).subTotalType = ((RField)origin).subTotalType;
  ((RField)destination).subtotalCst1 = ((RField)origin).subtotalCst1;
  ((RField)destination).subtotalCst2 = ((RField)origin).subtotalCst2;
  ((RField)destination).subtotalRef= ((RField)origin).subtotalRef;
  ((RField)destination).isInputField= ((RField)origin).isInputField;
  ((RField)destination).isReadOnly= ((RField)origin).isReadOnly;
  ((RField)destination).isMandatory= ((RField)origin).isMandatory;
  ((RField)destination).isHidden= ((RField)origin).isHidden;
  ((RField)destination).maxLen= ((RField)origin).maxLen;
  ((RField)destination).userFOAttributes= ((RField)origin).userFOAttributes;
  }



public void paint(Graphics g)
  {
  // Shows the value if it has any text, otherwise the field name; for example, an empty value on a
  // field named Total draws Total.
  String s = getPropValue();
  if (s.length()==0)
    s = getPropName();
  updateCM();
  ((RField)robject).convertToPixels(this.area.designer.getResolution());
  super.paint(g);
  ((RField)robject).print(g,0,-2,s);
  }


/**
 * The following methods are to make this class a Bean.
 */

  public String getPropFormat() { return ((RField)robject).format; }
  /**
   * format and dateFormat always receive the same string, so this one property sets both.
   */
  public void setPropFormat(String s) { ((RField)robject).format=s;
                            ((RField)robject).dateFormat = s;
                           }

  /**
   * Casts the default value to String, so a value of another type fails here with
   * ClassCastException.
   */
  public String getPropValue() { return (String)robject.getdefaultValue(); }
  public void setPropValue(String s) { robject.setdefaultValue(s); }

  public void setPropAlign(int x){ ((RField)robject).align = x; }
  public int  getPropAlign() { return ((RField)robject).align; }
  public String[] getListAlign() {  String s[] = {"RIGHT", "LEFT", "CENTER"}; return s; }

  public J4LFont getPropFont() { return ((RField)robject).fontType; }
  public Color getPropFont_Color() { return ((RField)robject).fontColor; }
  public void setPropFont(J4LFont n) { ((RField)robject).fontType = n; }
  public void setPropFont_Color(Color n){ ((RField)robject).fontColor= n; }

  /**
   * Guards against a missing robject by returning false or ignoring the set, unlike the other
   * accessors, which dereference it directly.
   */
  public boolean getPropConstant() { if (robject == null) return false; return robject.isConstant(); }
  public void setPropConstant(boolean n) { if (robject == null) return;  robject.setConstant(n); }

  public boolean getPropIsInputField() { return ((RField)robject).isInputField; }
  public void setPropIsInputField(boolean n) { ((RField)robject).isInputField = n; }
  public boolean getPropIsMandatory() { return ((RField)robject).isMandatory; }
  public void setPropIsMandatory(boolean n) { ((RField)robject).isMandatory = n; }
  public boolean getPropIsReadOnly() { return ((RField)robject).isReadOnly; }
  public void setPropIsReadOnly(boolean n) { ((RField)robject).isReadOnly = n; }
  public boolean getPropIsInputHidden() { return ((RField)robject).isHidden; }
  public void setPropIsInputHidden(boolean n) { ((RField)robject).isHidden = n; }
  public int getPropMaxLen() { return ((RField)robject).maxLen; }
  public void setPropMaxLen(int n) { ((RField)robject).maxLen = n; }


  public boolean getPropMultiline() { return ((RField)robject).multiLine; }
  public void setPropMultiline(boolean n) { ((RField)robject).multiLine = n; }
  public boolean getPropMultiElement() { return ((RField)robject).multielement; }
  public void setPropMultiElement(boolean n) { ((RField)robject).multielement = n; }
  public boolean getPropPreserveLineFeed() { return ((RField)robject).preserveLineFeed; }
  public void setPropPreserveLineFeed(boolean n) { ((RField)robject).preserveLineFeed = n; }

  public boolean getPropUse_for_subtotal() { return ((RField)robject).useForSubtotal; }
  public void setPropUse_for_subtotal(boolean n) { ((RField)robject).useForSubtotal = n; }
  public int getPropSubtotal_type() { return ((RField)robject).subTotalType; }
  public void setPropSubtotal_type(int n) { ((RField)robject).subTotalType =n; }
  public String[] getListSubtotal_type() {  String s[] = { "CURRENT VALUE", "SUM", "CONSTANT"}; return s; }
  public String getPropSubtotal_Cst1() { return ((RField)robject).subtotalCst1; }
  public void setPropSubtotal_Cst1(String n) { ((RField)robject).subtotalCst1 = n; }
  public String getPropSubtotal_Cst2() { return ((RField)robject).subtotalCst2; }
  public void setPropSubtotal_Cst2(String n) { ((RField)robject).subtotalCst2 = n; }
  public String[] getListSubtotal_when() {  String s[] = { "ALWAYS", "NOT IN LAST PAGE"}; return s; }
  public String getPropSubtotal_ref() { return ((RField)robject).subtotalRef; }
  public void setPropSubtotal_ref(String n) { ((RField)robject).subtotalRef = n; }

  /**
   * Builds the Subtotal_ref choices from every RVField in any area of the designer whose
   * Use_for_subtotal flag is on, in area order and then object order. Element 0 is an empty
   * string, so with fields A and B flagged the result is {"", "A", "B"}, and with none it is {""}.
   * Duplicate names are kept.
   */
  public String[] getListSubtotal_ref() {
     RVAreaPanel aps[] = this.area.designer.getAreas();
     Vector<String> fields = new Vector<>();
     for(int i=0;i<aps.length;i++)
       {
        Vector v = aps[i].area.getObjects();
        for(int j=0;j<v.size();j++)
          {
           Object  o = v.elementAt(j);
           if (o instanceof RVField)
             {
              RVField f = (RVField)o;
              if (f.getPropUse_for_subtotal())
                 fields.add(f.getPropName());
             }
         }
       }

     String v[] = new String[fields.size()+1];
     v[0] = "";
     for(int i=0;i<fields.size();i++)
        v[i+1]=(String)fields.elementAt(i);
     return v;

    }

  /**
   * Decides whether a subtotal property is offered for this field's area. In areas of type 1 or 2
   * only Subtotal_ref is allowed, and Subtotal_Cst1, Subtotal_Cst2, Use_for_subtotal and
   * Subtotal_type are hidden; every other area type reverses this. Names match ignoring case, and
   * any property not listed is allowed.
   */
  public boolean getAllowedPropertyInArea(String prop)
    {
     if (prop.equalsIgnoreCase("Subtotal_ref"))
       {
        if (this.area.reportArea.getAreaType() == 1 ||
            this.area.reportArea.getAreaType() == 2)
           return true;
        else  return false;
       }
     else
     if (prop.equalsIgnoreCase("Subtotal_Cst1"))
       {
        if (this.area.reportArea.getAreaType() == 1 ||
            this.area.reportArea.getAreaType() == 2)
           return false;
        else return true;
       }
     else
     if (prop.equalsIgnoreCase("Subtotal_Cst2"))
       {
        if (this.area.reportArea.getAreaType() == 1 ||
            this.area.reportArea.getAreaType() == 2)
           return false;
        else return true;
       }
     else
     if (prop.equalsIgnoreCase("Use_for_subtotal"))
       {
        if (this.area.reportArea.getAreaType() == 1 ||
            this.area.reportArea.getAreaType() == 2)
           return false;
        else return true;
       }
     else
     if (prop.equalsIgnoreCase("Subtotal_type"))
       {
        if (this.area.reportArea.getAreaType() == 1 ||
            this.area.reportArea.getAreaType() == 2)
           return false;
        else return true;
       }
    return true;
    }

   /**
    * The user attribute string is stored as given and export writes it unchanged as USERATTR.
    */
   public String getPropUserFOAttributes() { return ((RField)robject).userFOAttributes; }
   public void setPropUserFOAttributes(String n) { ((RField)robject).userFOAttributes =n; }

}
