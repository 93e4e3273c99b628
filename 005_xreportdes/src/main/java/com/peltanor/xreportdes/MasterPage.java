/*
 * Holds one master page of a report in the designer (page size, margins, orientation and the area
 * panels that make up the page) and reads and writes it as a line-based key=value text format. The
 * page settings live in an RReport built in the constructor. The header, page header, footer, page
 * footer and back area sit in their own fields, while the body areas are kept in order in the
 * areas vector. load parses the text that export writes, in which the fixed areas surround the
 * body areas, and both rethrow any failure unchecked through sneakyThrow.
 */
package com.peltanor.xreportdes;

import com.peltanor.xreport.RObject;
import com.peltanor.xreport.RReport;
import com.peltanor.xreport.RReportImp;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.OutputStreamWriter;
import java.util.Vector;

import javax.swing.JOptionPane;

public class MasterPage
{
  /**
   * Owns the page size, margins, resolution and orientation; the margin getters and setters here
   * read and write its fields directly.
   */
  private RReport report;
  /**
   * Starts at 1; export writes it as ACOUNTER and load replaces it from that line, with no other
   * use in this class.
   */
  private int counter;
  /**
   * The fixed areas; createDefaultAreas sets all but backArea, and load sets whichever ones its
   * AREA lines name, so backArea may stay null.
   */
  private RVAreaPanel header,footer,pageHeader,pageFooter,backArea;
  /**
   * Visibility flags for the fixed areas, exported as VISIBLE or HIDDEN after each area's name and
   * restored from that word on load.
   */
  private boolean backVisible,headerVisible,footerVisible,pageHeaderVisible,pageFooterVisible;
  private boolean active;
  private String name;
  private RVReport owner;
  /**
   * Body areas in page order, each an RVAreaPanel; createDefaultAreas and load never store the
   * fixed areas here, and export skips them if they are present.
   */
  private Vector areas;
  
  /**
   * Passes the owner to the new RReportImp and registers it as the report's object listener;
   * counter starts at 1 and the page starts active with an empty name.
   */
  public MasterPage(RVReport owner)
  {
    counter=1;
    active=true;
    name="";
    areas = new Vector();
    this.owner=owner;
    report=new RReportImp(this.owner);
    report.setObjectListener(this.owner);
  }

  /**
   * Builds a fresh layout: four fixed areas 1.5 high, stored only in their fields, then a detail
   * columns header (2) and a detail area (4) appended to areas. The detail names the column header
   * as its header area by reading that name back, so the header's name must be set first. The
   * numbers passed to setAreaType are type codes used as they stand.
   */
  public final void createDefaultAreas()
  {

    header=createPanel(1.5);
    header.setPropName("Header");
    header.area.definition.setAreaType(32);

    pageHeader=createPanel(1.5);
    pageHeader.setPropName("Page Header");
    pageHeader.area.definition.setAreaType(2);


    footer=createPanel(1.5);
    footer.setPropName("Footer");
    footer.area.definition.setAreaType(16);

    pageFooter=createPanel(1.5);
    pageFooter.setPropName("Page Footer");
    pageFooter.area.definition.setAreaType(1);
    
    RVAreaPanel detailHeader = createPanel(2);
    detailHeader.setPropName("Detail columns header");
    detailHeader.setPropSuper_area("");
    detailHeader.area.definition.setAreaType(512);
    
    RVAreaPanel detail = createPanel(4);
    detail.setPropName("Detail");
    detail.setPropSuper_area("Header");
    detail.setPropHeader_area(detailHeader.getPropName());
    detail.area.definition.setAreaType(128);
    
    // Appending in this order puts the column header before the detail; addArea also resizes each
    // panel, adding 36 pixels to the height that createPanel gave it.
    this.addArea(detailHeader,null,detailHeader.getPropHeight());
    this.addArea(detail,null,detail.getPropHeight());
  }

  public final int getCounter()
  {
    return this.counter;
  }

  public final void setCounter(int Counter)
  {
    this.counter=Counter;
  }

  public final Vector getAreas()
  {
    return areas;
  }
  
  /**
   * Copies the vector into a new array in list order; every element must be an RVAreaPanel or the
   * cast fails, and an empty list gives an empty array.
   */
  public final RVAreaPanel[] getAreaPanels()
  {
	  RVAreaPanel [] op = new RVAreaPanel[areas.size()];
	  for(int i=0;i<areas.size();i++){
		  op[i]=(RVAreaPanel) areas.elementAt(i);
	  }
	  return op;
  }
 

  public final RVAreaPanel getHeader()
  {
    return this.header;
  }

  public final RVAreaPanel getFooter()
  {
    return this.footer;
  }

  public final RVAreaPanel getPageHeader()
  {
    return this.pageHeader;
  }

  public final RVAreaPanel getPageFooter()
  {
    return this.pageFooter;
  }

  public final RVAreaPanel getBackArea()
  {
    return this.backArea;
  }

  /**
   * Makes a panel bound to the owner, as wide as the content area and height*resolution pixels
   * tall, truncated; for example, height 1.5 at resolution 40 gives 60 pixels.
   */
  private RVAreaPanel createPanel(double height)
  {
     
     RVAreaPanel panelArea=new RVAreaPanel();

     panelArea.area.report=owner;

     panelArea.setSize(getContentWidth(),(int) (height*this.report.getResolution()));
     panelArea.setPropHeight(height);
     // integer division of pixels by resolution
     panelArea.setPropWidth(getContentWidth()/this.report.getResolution());

    return panelArea;
  }

  public final int getContentWidth()
{
  // Page width in pixels less both side margins converted by resolution, truncated to int; with
  // 2100 pixels, resolution 100 and margins 1 and 1, the result is 2100 - 200 = 1900.
  return (int) ((this.report.getPageWidthPixels())-(this.report.getResolution()*(this.report.marginLeft+this.report.marginRight)));
}


  public final int getContentHeight()
{
  // Works like getContentWidth but uses the page height and the top and bottom margins.
  return (int) ((this.report.getPageHeightPixels())-(this.report.getResolution()*(this.report.marginTop+this.report.marginBottom)));
}


  /**
   * Binds the panel to the owner, sets its height and sizes it to the content width and
   * height*resolution+36 pixels. A null position appends it. Otherwise it is inserted before
   * position, which is found by identity; if position is not in the list, the area is not added at
   * all.
   */
  public final void addArea(com.peltanor.xreportdes.RVAreaPanel area,com.peltanor.xreportdes.RVAreaPanel position,double height)
  {

     area.area.report=owner;

     area.setPropHeight(height);
     area.setSize(getContentWidth(),(int) (height*this.report.getResolution()+36));
     
     if (position==null) 
       areas.addElement(area);
      else
      for (int p=0;p<areas.size();p++)
         if (areas.elementAt(p)==position)
         {
           areas.insertElementAt(area, p);
           return;
         }

  }
  
  protected final RReport getReport ()
  {
    return report;
  }
  
  public final double getPageWidthCM()
  {
  return this.report.mPageWidthCM;
  }

  public final double getPageHeightCM()
  {
    return this.report.mPageHeightCM;
  }

  public final double getMarginTop()
  {
    return this.report.marginTop;
  }

  public final double getMarginBottom()
  {
    return this.report.marginBottom;
  }

  public final double getMarginLeft()
  {
    return this.report.marginLeft;
  }

  public final double getMarginRight()
  {
    return this.report.marginRight;
  }

  public final void setMarginTop(double margin)
  {
    this.report.marginTop = margin;
  }

  public final void setMarginBottom(double margin)
  {
    this.report.marginBottom = margin;
  }

  public final void setMarginLeft(double margin)
  {
    this.report.marginLeft = margin;
  }

  public final void setMarginRight(double margin)
  {
    this.report.marginRight = margin;
  }
  public final int getOrientation()
  {
    return this.report.getOrientation();
  }
  public final void setOrientation(int orientation)
  {
    this.report.setOrientation(orientation);
  }
  
  /**
   * Reads lines until --- END MASTER --- (returns true) or the end of the stream (returns false),
   * clearing the body areas first. Lines before the first AREA set the page size and margins. AREA
   * starts a panel and RVOBJECT creates a component in it; the importing flags then route the
   * following key=value lines to the current area or object until the matching END marker.
   */
  public final boolean load(BufferedReader reader)
  {
    String text;
    RVAreaPanel areaPanel=null;
    // value holds the key of a line, line the text after '='
    String value;
    String line;
    boolean importingArea=false,importingObject=false,foundPages=false;
    RVisualComponent reportElementPanel=null;
    String reportClass="";
    RObject robject=null;
    RObject original=null;
    // Count the vertical and horizontal separators of the current area, giving each the next
    // column or row index; both reset at each END AREA.
    int numColumns=0,numRows=0;

    try
    {
       areas.removeAllElements();
       text=reader.readLine();
       while (text!=null)
       {
       value = text;
       // A line with no '=', or one starting with '=', keeps its whole text as the key and gets an
       // empty value. Keys are trimmed so that padded keys such as "WIDTH   " match, but the value
       // keeps any spaces after '='.
       if (text.indexOf("=")>0)
         {
         value = value.substring(0,value.indexOf("=")).trim();
         line = text.substring(text.indexOf("=")+1,text.length());
         }
      else
         {
         line="";
         }

       if (value.compareTo("ACOUNTER")==0)
         counter = Integer.parseInt(line);

       if (value.compareTo("TNAME")==0)        this.name= line;
       // ACTIVE is true only for 1, compared ignoring case.
       if (value.compareTo("ACTIVE")==0) this.active = line.equalsIgnoreCase("1");          
         // Page size and margins count only until the first AREA sets foundPages. HEIGHT keeps the
         // current width and WIDTH keeps the current height, so the two may come in either order.
         if ((value.compareTo("HEIGHT")==0)&&(!foundPages)) 
           {
            this.report.setDefaultPageSize(this.report.mPageWidthCM,new Double(line).doubleValue());
           }
         if ((value.compareTo("LEFT")==0)&&(!foundPages))
           {
             this.setMarginLeft(new Double(line).doubleValue());
           }
         if ((value.compareTo("RIGHT")==0)&&(!foundPages))
           {
            this.setMarginRight(new Double(line).doubleValue());
           }
         if ((value.compareTo("BOTTOM")==0)&&(!foundPages))
           {
            this.setMarginBottom(new Double(line).doubleValue());
           }
         if ((value.compareTo("TOP")==0)&&(!foundPages))
           {
            this.setMarginTop(new Double(line).doubleValue());
           }
         if ((value.compareTo("WIDTH")==0)&&(!foundPages))
           {
              this.report.setDefaultPageSize(new Double(line).doubleValue(),this.report.mPageHeightCM);
         }
         if (value.compareTo("RESOLUTI")==0)
           this.report.setResolution(new Integer(line).intValue());
         // Only HORIZONTAL changes the orientation, to 1; any other value leaves the current one.
         if (value.compareTo("ORIENTAT")==0)
           {
            if (line.compareTo("HORIZONTAL")==0)       
            this.setOrientation(1);
           }
           
          // Each new area starts 1.5 high at content width, and foundPages makes every later page
          // size or margin line be ignored.
          if (value.compareTo("AREA")==0)
           {
            areaPanel=new RVAreaPanel();
	     
            areaPanel.area.report=owner;
      	    areaPanel.setSize(getContentWidth(),(int) (1.5*this.report.getResolution()));
      	    areaPanel.setPropHeight(1.5);
      	    
            foundPages=true;
            boolean used=false;

            // The value is matched by substring. For example, "HPAGE VISIBLE" makes the panel the
            // page header with visibility true, and "HPAGE HIDDEN" does the same with false. The
            // bare AREA line that export writes for body areas has an empty value, matches nothing
            // and is appended to areas.
            if (line.indexOf("HEADER")>=0) { header=areaPanel;headerVisible=line.indexOf("VISIBLE")>=0;      	        used=true;}
            if (line.indexOf("HPAGE")>=0) {pageHeader=areaPanel;pageHeaderVisible=line.indexOf("VISIBLE")>=0;        	        used=true;}
            if (line.indexOf("FOOTER")>=0) {footer=areaPanel;footerVisible=line.indexOf("VISIBLE")>=0;        	        used=true;}
            if (line.indexOf("FPAGE")>=0) {pageFooter=areaPanel;pageFooterVisible=line.indexOf("VISIBLE")>=0;        	        used=true;}
            if (line.indexOf("BACK")>=0) {backArea=areaPanel;backVisible=line.indexOf("VISIBLE")>=0;        	        used=true;}
            
            if (used==false)        	    {
            	
              addArea(areaPanel,null, areaPanel.getPropHeight());
            }
            // This is set after the checks above, so the AREA line itself is also passed to
            // areaPanel.importLine below.
            importingArea=true;
           }

           if (value.compareTo("RVOBJECT")==0)
           {
             // Loads the named class without initializing it, requires it to extend
             // RVisualComponent and calls its no-arg constructor; any failure here reaches the
             // catch below.
             reportElementPanel=Class.forName(line, false, MasterPage.class.getClassLoader()).asSubclass(RVisualComponent.class).newInstance();
             reportClass= (reportElementPanel.robject.getClass().getName());
             original=reportElementPanel.robject;
             robject=original;
             // Separators are not added as components; at END OBJECT they are assigned to a column
             // or row instead.
             if (reportClass.indexOf("RSeparator")==-1)
               areaPanel.area.addComponent(reportElementPanel);

             importingObject=true;
             // importingArea is not turned back on at END OBJECT, so only the lines between AREA
             // and its first RVOBJECT go to the area.
             importingArea=false;
           }
           if (text.compareTo("--- NEW FLAVOUR ---")==0)
           {
           // Adds a flavour to the original object and points robject at it, so the following
           // lines fill that flavour instead of the original; the marker line itself is also
           // passed to the component's importLine.
           original.addFlavour();
           robject=(RObject) original.flavours.elementAt(original.flavours.size()-1);
           }
          if (text.compareTo("--- END AREA ---")==0)
          {
                
               importingArea=false;numColumns=0;numRows=0;
          }
           // Cleared before the forwarding step below, so the END OBJECT line itself reaches
           // neither importer; the same holds for END AREA.
           if (text.compareTo("--- END OBJECT ---")==0)
           {
              importingObject=false;

              if (reportClass.indexOf("RSeparator")>=0)
                {
                  // A vertical separator takes the next column index and a horizontal one the next
                  // row index, so the first of each in an area gets 0.
                  if(((RVSeparator) reportElementPanel).getVertical()){
                	  areaPanel.assignSeparatorToColumn(numColumns,(RVSeparator) reportElementPanel);

                	  numColumns++;
                  }
                   if(!((RVSeparator) reportElementPanel).getVertical()){
                	   areaPanel.assignSeparatorToRow(numRows,(RVSeparator) reportElementPanel);
                	   
                	   numRows++;
                   }
                 }
           }
           if (importingArea)
             areaPanel.importLine(value,line);
           if (importingObject)
             reportElementPanel.importLine(value,line,robject);

           if (text.compareTo("--- END MASTER ---")==0) return true;
           text=reader.readLine();
       }

     }
    catch(Throwable eAll)
    {
      // Any error, including I/O and number-format errors, propagates as it is; the areas already
      // cleared or partly filled stay that way.
      throw sneakyThrow(eAll);
    }

    return false;
  }
  
  /**
   * Passes a key and value straight to the report's own line import.
   */
  public final void importLine(String value,String line)
  {
    report.importLine(value, line);
  }
  
  /**
   * Writes the page settings as key=value lines, with keys padded to eight characters and CRLF
   * endings, followed by --- END MASTER HEADER---. The areas then follow in a fixed order: header,
   * page header, back, the body areas, page footer and footer, ending with --- END MASTER ---.
   * Each area is written as an AREA line, then its own export, then --- END AREA ---.
   */
  public final void export(OutputStreamWriter writer)
  {
    
		try
		{
			// Header
			if (this.report.getTextMode())
				writer.write("TMODE   =1" + '\r' + '\n');
			else
				writer.write("TMODE   =0" + '\r' + '\n');
			writer.write("TMODER  ="+this.report.getTextModeRows() + '\r' + '\n');
			writer.write("TMODEC  ="+this.report.getTextModeColumns() + '\r' + '\n');
			writer.write("TMODEP  ="+this.report.getTextModePrinter() + '\r' + '\n');
			writer.write("TMODEPT ="+this.report.getTextModePrinterType() + '\r' + '\n');
			writer.write("TMODECS ="+this.report.getTextModePrinterCharSet() + '\r' + '\n');
			writer.write("TMODESP ="+this.report.getTextModePrinterSpacing() + '\r' + '\n');
			writer.write("ACOUNTER="+ this.counter + '\r' + '\n');
			// ORIENTAT is written only for orientation 1; when the line is missing, load leaves
			// the orientation as it was.
			if (this.report.getOrientation() == 1)
			{
				writer.write("ORIENTAT" + "=HORIZONTAL" + '\r' + '\n');
			}
			writer.write("WIDTH   ="+ this.report.mPageWidthCM + '\r' + '\n');
			writer.write("HEIGHT  ="+ this.report.mPageHeightCM + '\r' + '\n');
			writer.write("LEFT    ="+ this.report.marginLeft + '\r' + '\n');
			writer.write("TOP     ="+ this.report.marginTop + '\r' + '\n');
			// Path to true type fonts
			writer.write("TTFFONTS="+ this.report.pdfFontsDirectory + '\r' + '\n');
			writer.write("BOTTOM  ="+ this.report.marginBottom + '\r' + '\n');
			writer.write("RIGHT   ="+ this.report.marginRight + '\r' + '\n');
			writer.write("FRAMEMAR=" + this.report.getPageFrameVerticalMargin() + '\r'	+ '\n');
			writer.write("FRAMEHMA=" + this.report.getPageFrameHorizontalMargin() + '\r'	+ '\n');
			writer.write("BCOLOR  ="	+ RVisualComponent.colorToString(this.report.getPageBackground()) + '\r' + '\n');
			writer.write("IMFORMAT="	+ this.report.exportImagesFormat+ '\r' + '\n');
			writer.write("EXPORTDI="	+ this.report.exportDirectory + '\r' + '\n');
			writer.write("TNAME   ="+ name + '\r' + '\n');

			if(this.active)
			{
				writer.write("ACTIVE  =1" + '\r' + '\n');
			}
			else
			{
				writer.write("ACTIVE  =0" + '\r' + '\n');
			}


           if (report.isPrintingDisabled())
           {
           writer.write("DISABLE =1" + '\r' + '\n');
           }
           else
           {
           writer.write("DISABLE =0" + '\r' + '\n');
           }

			// A null frame style is written as FRAME 0 with no frame details; otherwise the
			// colour, type and width follow.
			if (this.report.getPageFrameStyle()==null)
			{
				writer.write("FRAME   =0" + '\r' + '\n');
			}
			else
			{
				writer.write("FRAME   =1" + '\r' + '\n');

				writer.write("FRCOLOR =" + RVisualComponent.colorToString(this.report.getPageFrameStyle().getColor()) + '\r'		+ '\n');
				writer.write("FRSTYLE =" + this.report.getPageFrameStyle().getType() + '\r'	+ '\n');
				writer.write("FRWIDTH =" + this.report.getPageFrameStyle().getWidth() + '\r'	+ '\n');
			}

			writer.write("--- END MASTER HEADER---" + '\r' + '\n');

            if (headerVisible)
              writer.write("AREA    =HEADER VISIBLE" + '\r' + '\n');
            else
              writer.write("AREA    =HEADER HIDDEN" + '\r' + '\n');
            header.export(writer);
            writer.write("--- END AREA ---" + '\r' + '\n');

            if (this.pageHeaderVisible)
              writer.write("AREA    =HPAGE VISIBLE" + '\r' + '\n');
            else
              writer.write("AREA    =HPAGE HIDDEN" + '\r' + '\n');
            pageHeader.export(writer);
            writer.write("--- END AREA ---" + '\r' + '\n');

            if (backVisible)
              writer.write("AREA    =BACK VISIBLE" + '\r' + '\n');
            else
              writer.write("AREA    =BACK HIDDEN" + '\r' + '\n');
            // The back area may be null, in which case only its AREA and END AREA lines are
            // written.
            if (backArea!=null) backArea.export(writer);
            writer.write("--- END AREA ---" + '\r' + '\n');

    		for (int l = 0; l < areas.size(); l++)
     	       {
     	         RVAreaPanel area= (RVAreaPanel) areas.elementAt(l);
     	         // Skips the fixed areas by identity in case one of them is also in the list;
     	         // every other area gets a bare AREA line, which load appends to areas.
     	         if ((area!=header)&&(area!=pageHeader)&&(area!=pageFooter)&&(area!=footer)&&(area!=backArea))
     	         {
     	           writer.write("AREA" + '\r' + '\n');
     	           area.export(writer);
     	           writer.write("--- END AREA ---" + '\r' + '\n');
     	         }
     	       }

                if (this.pageFooterVisible)
                  writer.write("AREA    =FPAGE VISIBLE" + '\r' + '\n');
                else
                  writer.write("AREA    =FPAGE HIDDEN" + '\r' + '\n');
                pageFooter.export(writer);
                writer.write("--- END AREA ---" + '\r' + '\n');
                
                if (footerVisible)
                  writer.write("AREA    =FOOTER VISIBLE" + '\r' + '\n');
                else
                  writer.write("AREA    =FOOTER HIDDEN" + '\r' + '\n');
                footer.export(writer);
                writer.write("--- END AREA ---" + '\r' + '\n');

                writer.write("--- END MASTER ---" + '\r' + '\n');
		}
		catch (Throwable eAll)
		{
			throw sneakyThrow(eAll);
		}

  }

  public final boolean isBackVisible()
  {
    return backVisible;
  }
  public final boolean isHeaderVisible()
  {
    return headerVisible;
  }
  public final boolean isFooterVisible()
  {
    return footerVisible;
  }
  public final boolean isPageHeaderVisible()
  {
    return pageHeaderVisible;
  }
  public final boolean isPageFooterVisible()
  {
    return pageFooterVisible;
  }

  public final void setBackVisible(boolean visible)
  {
    this.backVisible = visible;
  }

  public final void setHeaderVisible(boolean visible)
  {
    this.headerVisible = visible;
  }

  public final void setFooterVisible(boolean visible)
  {
    this.footerVisible = visible;
  }

  public final void setPageHeaderVisible(boolean visible)
  {
    this.pageHeaderVisible = visible;
  }

  public final void setPageFooterVisible(boolean visible)
  {
    this.pageFooterVisible = visible;
  }

  public final boolean isActive()
  {
    return active;
  }

  public final void setActive(boolean active)
  {
    this.active = active;
  }

  public final String getName()
  {
    return name;
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  /**
   * Leaves every field at its default, so report and areas are null.
   */
  public MasterPage()
  {
  }
  
  /**
   * Shows a modal error dialog with a single OK button; the chosen option is ignored.
   */
  public static void showError(Component parent, String message)
  {
        String[] buttonLabels = new String[1];
        buttonLabels[0] = "OK";
        JOptionPane.showOptionDialog(parent, message, "Error",
             JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
             null, buttonLabels, buttonLabels[0]);
  }

  public static void showInformation(Component parent, String message)
  {
        String[] buttonLabels = new String[1];
        buttonLabels[0] = "OK";
        JOptionPane.showOptionDialog(parent, message, "Information",
             JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
             null, buttonLabels, buttonLabels[0]);
  }

  /**
   * Returns true only when the first button, Yes, is chosen, since its index 0 equals YES_OPTION;
   * choosing No or closing the dialog gives false.
   */
  public static boolean showConfirmation(Component parent, String message)
  {
        Object[] buttonLabels = new Object[2];
        buttonLabels[0] = "Yes";
        buttonLabels[1] = "No";
        int optionSelected=JOptionPane.showOptionDialog(parent, message, "Confirmation",
             JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
             null, buttonLabels, buttonLabels[0]);

       if (optionSelected==JOptionPane.YES_OPTION) return true;
       return false;
  }

  // rethrows any exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast to the type parameter is erased, so it neither checks nor wraps the throwable. With
    // T inferred as RuntimeException at the call sites, the compiler needs no throws clause, and
    // callers write throw sneakyThrow(e) so that control visibly ends there.
    throw (T) thrown;
  }

}
