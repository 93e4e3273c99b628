/*
 * Shows one report element as a movable, resizable panel on a design area and keeps its report
 * model object in step with the on-screen geometry. Position and size are held in pixel fields and
 * converted to and from model units through the report resolution. updateCM copies the pixel
 * values back into the model before properties are shown or saved. Mouse handlers select, move and
 * resize through calls on the owning ReportDesignArea, and a popup menu sends copy, paste,
 * ordering, alignment and resize commands to the same area. The remaining methods read and write
 * the model for the properties panel, copy it for clones and import or export it as labelled text
 * lines. setArea must come first: without an area the geometry setters do nothing, and the mouse
 * handlers dereference it.
 */
package com.peltanor.xreportdes;

import com.peltanor.xreport.RArea;
import com.peltanor.xreport.RObject;
import com.peltanor.xreport.fonts.J4LFont;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.OutputStreamWriter;

import javax.swing.JPanel;

public class ReportElementPanel extends JPanel implements ActionListener, MouseListener, MouseMotionListener{

  
  /**
   * Static, so every element panel shares it; true from a press inside the body until the next
   * release, marking a move in progress.
   */
  public static boolean dragging = false;  
  /**
   * Set only once a drag event arrives during a move, so a press and release without motion
   * neither snaps nor refreshes.
   */
  public static boolean dragged = false;
  /**
   * Last panel where a move began; a release does not clear it.
   */
  public static ReportElementPanel draggedObject = null;
  
  /**
   * Painted as corner handles and toggled by a single press.
   */
  boolean selected = false;
  
  
  /**
   * True while a resize cursor shows near the right or bottom edge. While it is true, a press
   * selects the panel and dragging resizes instead of moving; the next plain move or release
   * restores the default cursor.
   */
  private boolean cursorReset = true;
  
  /**
   * Geometry in pixels; paint truncates these to int for the panel bounds, and the model units are
   * these divided by the report resolution.
   */
  double pixelWidth = 50;
  double pixelHeight = 18;
  double pixelX = 0;
  double pixelY = 0;  
  
  /**
   * Side in pixels of each corner handle, and width of the right and bottom strips that arm
   * resizing; with a width of 50, x above 44 counts as the right edge.
   */
  private int handleSize = 6;  
  

  
  /**
   * Model edited by this panel; selectFlavour replaces it with one of the main flavour's flavours,
   * so the accessors then act on the chosen flavour.
   */
  public RObject robject = new RObject();
  
  /**
   * Shared by all subclasses: the suffix for the next generated name, raised by setPropName so
   * imported names are not reused.
   */
  private static int nameCounter=1;
  
  /**
   * Returned by getDBAware and getXMLAware; both false here.
   */
  protected boolean DBAware=false;
  protected boolean xmlAware=false;
  
  public Color selectedColor = Color.black;

  private static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
  
  /**
   * Owning design area, set through setArea and used by every mouse handler and menu command.
   */
  protected ReportDesignArea area;


  // Dragging stuff
  private int dragStartX=0;
  /**
   * Press point in panel coordinates; each drag event passes the pointer's offset from it to
   * area.moveSelectedBy.
   */
  private int dragStartY=0;

  // Resizing stuff
  private int lastX=0;
  /**
   * Pointer position at the last resize step; only tracked axes advance after each drag, so each
   * step passes just the motion since the previous event.
   */
  private int lastY=0;
  /**
   * Axes a resize changes: both for the bottom-right corner, only x for the right strip, only y
   * for the bottom strip.
   */
  private boolean trackX;
  private boolean trackY;

  /**
   * Whether paint draws the dashed outline and the element name.
   */
  protected boolean drawBorder=true;
  protected boolean drawName=true;
  
  /**
   * Shown on a right-button press; actionPerformed handles the commands of its items.
   */
  private PopupMenu contextMenu = new PopupMenu();
  private MenuItem propertiesItem = new MenuItem("properties");
  private MenuItem copyItem = new MenuItem("copy (CRLT-C)");
  private MenuItem cutItem = new MenuItem("cut (CRLT-X)");
  private MenuItem pasteItem = new MenuItem("paste (CRLT-V)");
  private MenuItem sendBackItem = new MenuItem("send to Back");
  private MenuItem bringFrontItem = new MenuItem("bring to Front");  
  private Menu alignMenu = new Menu("align");
  private Menu resizeMenu = new Menu("resize");
  
  
  private MenuItem alignLeftItem = new MenuItem("left");
  private MenuItem alignRightItem = new MenuItem("right");
  private MenuItem alignTopItem = new MenuItem("top");
  private MenuItem alignBottomItem = new MenuItem("bottom");

  private MenuItem tallestItem = new MenuItem("tallest");
  private MenuItem narrowestItem = new MenuItem("narrowest");
  private MenuItem widestItem = new MenuItem("widest");
  private MenuItem shortestItem = new MenuItem("shortest");
  

  public ReportElementPanel () {
    super();
    setBackground (Color.white);

    addMouseListener (this);
    addMouseMotionListener (this);
    
    // Placeholder bounds; paint resets them from the pixel fields on every call.
    setBounds (0, 0, 10, 10);
    

    

    contextMenu.add(propertiesItem);
    contextMenu.add(copyItem);
    contextMenu.add(cutItem);
    contextMenu.add(pasteItem);
    contextMenu.add(bringFrontItem);
    contextMenu.add(sendBackItem);
    contextMenu.add(alignMenu);
    contextMenu.add(resizeMenu);
    // The menu is attached to this panel so that contextMenu.show(this, x, y) can open it here.
    add(contextMenu);
    
    alignMenu.add(alignLeftItem);
    alignMenu.add(alignRightItem);
    alignMenu.add(alignTopItem);
    alignMenu.add(alignBottomItem);

    resizeMenu.add(tallestItem);
    resizeMenu.add(narrowestItem);
    resizeMenu.add(widestItem);
    resizeMenu.add(shortestItem);
    
    alignLeftItem.addActionListener(this);
    alignRightItem.addActionListener(this);
    alignTopItem.addActionListener(this);
    alignBottomItem.addActionListener(this);

    tallestItem.addActionListener(this);
    narrowestItem.addActionListener(this);
    widestItem.addActionListener(this);
    shortestItem.addActionListener(this);
    
    // The align and resize commands go unchanged to area.moveSelected and area.resizeSelected;
    // tallest maps to HIGHER, narrowest to NARROWER, widest to WIDER and shortest to SHORTER.
    alignLeftItem.setActionCommand ("LEFT");
    alignRightItem.setActionCommand ("RIGHT");
    alignTopItem.setActionCommand ("TOP");
    alignBottomItem.setActionCommand ("BOTTOM");

    tallestItem.setActionCommand ("HIGHER");
    narrowestItem.setActionCommand ("NARROWER");
    widestItem.setActionCommand ("WIDER");
    shortestItem.setActionCommand ("SHORTER");
    

    
    propertiesItem.setActionCommand ("PROPERTIES");
    propertiesItem.addActionListener(this);
    
    
    cutItem.setActionCommand ("CUT");
    cutItem.addActionListener(this);

    copyItem.setActionCommand ("COPY");
    copyItem.addActionListener(this);
    
    pasteItem.setActionCommand ("PASTE");
    pasteItem.addActionListener(this);

    sendBackItem.setActionCommand ("SENDBACK");
    sendBackItem.addActionListener(this);
    
    bringFrontItem.setActionCommand ("SENDFRONT");
    bringFrontItem.addActionListener(this);
    
    // The default name is the class name without the package prefix plus the shared counter; the
    // first ReportElementPanel built gets ReportElementPanel1, and the counter becomes 2.
    String name = this.getClass().getName();
    
    String packageName="com.peltanor.xreportdes.";
    
    if (name.indexOf(packageName)==0)
      name = name.substring(packageName.length(), name.length());
    
    
    robject.mainFlavourObject.name = name+nameCounter;
    
    nameCounter++;
    
  }

  public void setArea(ReportDesignArea ar) {
    area=ar;
  }


  public ReportDesignArea getArea() {
    return area;
  }

  
  public boolean getDBAware() {
    return DBAware;
  }
  
  public boolean getXMLAware() {
    return xmlAware;
  }
  
  public String getPropName() {
    return robject.mainFlavourObject.name;
  }

  public double getPropX() {
    return robject.mainFlavourObject.x;
  }

  public double getPropY() {
    return robject.mainFlavourObject.y;
  }

  public double getPropWidth() {
    return robject.mainFlavourObject.width;
  }

  
  public double getPropHeight() {
    return robject.mainFlavourObject.height;
  }

  
  
  /**
   * Stores the name. When the name is this class's short name followed by a number, the shared
   * counter is raised past that number so later defaults stay unique; ReportElementPanel7 with the
   * counter at 3 sets it to 8.
   */
  public void setPropName(String name) {

    robject.mainFlavourObject.name=name;

    
    String className = getClass().getName();
    if (className.indexOf("com.peltanor.xreportdes.") == 0)
      className = className.substring("com.peltanor.xreportdes.".length());
    if (name.indexOf (className) == 0) {
      
      int num = 0;
      
      try {
        // A non-numeric or empty suffix throws and counts as 0, which never raises the counter.
        num = new Integer(name.substring(className.length(), name.length())).intValue();
      }
      catch (Exception e) {
        num = 0;
      }

      if (num >= nameCounter) {
        nameCounter = num + 1;
      }
      
    }
      
  }

  /**
   * Stores x in model units and sets pixelX to resolution times x; resolution 10 and x 2.5 give
   * pixelX 25. Without an area neither the model nor the pixels change; the other three setters
   * work the same way.
   */
  public void setPropX(double x) {

    if (area==null) return;
    if (robject!=null) robject.mainFlavourObject.x=x;
    pixelX = area.report.getResolution() * x;
  }
  
  public void setPropY(double y) {

    if (area==null) return;
    if (robject!=null) robject.mainFlavourObject.y=y;
    pixelY = area.report.getResolution() * y;
  }
  
  public void setPropWidth(double width) {

    if (area==null) return;
    if (robject!=null) robject.mainFlavourObject.width=width;
    pixelWidth = area.report.getResolution() * width;
  }
  
  public void setPropHeight(double height) {

    if (area==null) return;
    if (robject!=null) robject.mainFlavourObject.height=height;
    pixelHeight = area.report.getResolution() * height;
  }
  
  /**
   * Inverse of the setters: divides each pixel value by the resolution and writes it into the main
   * flavour, so the model reflects any move or resize made since.
   */
  public void updateCM() {
    if (area==null) return;
    double x = pixelX / area.report.getResolution(); robject.mainFlavourObject.x = x;
    double y = pixelY / area.report.getResolution(); robject.mainFlavourObject.y = y;
    double width = pixelWidth / area.report.getResolution(); robject.mainFlavourObject.width = width;
    double height = pixelHeight / area.report.getResolution(); robject.mainFlavourObject.height = height;
  }

  /**
   * Recomputes the bounds from the pixel fields on every paint, so moves and resizes that change
   * those fields appear on the next repaint.
   */
  public void paint (Graphics g) {

    robject.textModeRowHeight=0;
    
    int x = (int) pixelX;
    int y = (int) pixelY;
    int width = (int) pixelWidth;
    int height = (int) pixelHeight;

    
    setBounds (x, y, width, height);
    
    
      //
      // Transparency
      //

      if (robject.isBackColorOpaque()) {
        // Filled only when the model's back colour is opaque.
        g.setColor(robject.getBackColor());
        g.fillRect (0, 0, width - 1, height - 1);
      }
      
        //
        // Draw the border
        //
        
        if (drawBorder) {
          
          // Later checks win: input fields are green even when not constant, other non-constant
          // elements blue, the rest dark grey.
          g.setColor(Color.darkGray);
          
          if (!robject.isConstant()) g.setColor(Color.blue.brighter());
          if (robject.isInputField) g.setColor(Color.green.darker());
          
          
          // A zero-width stroke is the thinnest line the device draws, dashed two on and two off.
          BasicStroke s = new BasicStroke (0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 2f, new float[] {2.0f, 2.0f}, 0);
          ((Graphics2D) g).setStroke(s);        
          g.drawRect (0, 0, width - 1, height - 1);
            
        }
      

        
        
        if (drawName) {
          //
          // Draw the name of the object
          //
          g.setFont (new Font ("Arial", 0, 11));
          // The name's baseline sits handleSize pixels in from the left edge and up from the
          // bottom edge.
          g.drawString (robject.mainFlavourObject.name, handleSize, height - handleSize);          
        }
        
        
      if (selected){
        
        //
        // Draw the selection handles
        //
        
                
        int size2 = handleSize;

        g.setColor (selectedColor);
          
        // One square of side handleSize inside each corner of the bounds.
        g.fillRect (0, 0, size2, size2);
        g.fillRect (width - size2, 0, size2, size2);
        g.fillRect (0, height - size2, size2, size2);
        g.fillRect (width - size2, height - size2, size2, size2);
      }

  }

  
  /**
   * Arms resizing when the pointer of a selected panel enters the bottom-right corner, the right
   * strip or the bottom strip. These are checked in that order, so the corner wins; the pointer
   * position is recorded first as the resize start.
   */
  public void mouseMoved (MouseEvent me) {
      
      int mouseX = me.getX();
      int mouseY = me.getY();

      if (!cursorReset && selected) {
        
        // remember the position as the starting point of a resize
        lastX =mouseX;
        lastY =mouseY;
        
        trackX = true;
        trackY = true;

        if (mouseX > pixelWidth - handleSize && mouseY > pixelHeight - handleSize) {
          Cursor cur = new Cursor (Cursor.SE_RESIZE_CURSOR);
          setCursor (cur);
          cursorReset = true;
          return;
        }
          
        if ((mouseX > pixelWidth - handleSize)) {
          Cursor cur = new Cursor (Cursor.E_RESIZE_CURSOR);
          setCursor (cur);
          cursorReset = true;
          trackY = false;
          return;
        }

        if ((mouseY > pixelHeight - handleSize)) {
          Cursor cur = new Cursor (Cursor.S_RESIZE_CURSOR);
          setCursor (cur);
          cursorReset = true;
          trackX = false;
          return;
        }
      }
        
      // Reached when no edge matched or a resize cursor was already showing; the cursor returns to
      // default and resizing is disarmed.
      if (cursorReset) {
        setCursor (defaultCursor);
        cursorReset = false;
      }

  }
  
  
  /**
   * Makes the owning area the report's selected area on every click; a click count above one opens
   * the properties.
   */
  public void mouseClicked (MouseEvent me) {

    //
    // New selected report element object.
    //    
  
    area.report.setSelectedArea(area.areaPanel);
    if (me.getClickCount() > 1) { //Some doubleclick action happened (modify props)
      
      viewProps();

    }

    
    
  }
  
  
  
  /**
   * Syncs model geometry from the pixels, hands this panel to the shared properties panel, and
   * opens the properties view if it is hidden. Clearing shiftPressed makes the next press clear
   * the other selections.
   */
  public void viewProps(){

    area.report.shiftPressed=false;
  
    updateCM();
    
    
    RVReport.propertiesPanel.showElement (this);
    
    if (!RVReport.mainWindow.isShowingProperties()) {
      RVReport.mainWindow.showProperties();
    }
  }
  
  /**
   * Ends a move or resize. A real move snaps the selection to the grid; the report then redraws,
   * and the properties panel, if shown, reloads this element. The static drag flags are cleared on
   * every release.
   */
  public void mouseReleased (MouseEvent me) {
    

    if ((dragging && dragged) || cursorReset) {


      
      
      if (dragging) area.snapSelectedToGrid(); //Snap to grid if we were moving

      area.refreshReport();
      
      if (RVReport.mainWindow.isShowingProperties()) {
        updateCM();
        RVReport.propertiesPanel.showElement (this);
      }
      
      area.areaPanel.requestFocus();
    }
    dragging = false;
    
    dragged=false;   
    
    // Leaving resize mode restores the default cursor, so the next press moves rather than
    // resizes.
    if (cursorReset) {
      setCursor (defaultCursor);
      cursorReset = false;
      area.areaPanel.requestFocus();
    }



  }
  
  public void mouseEntered (MouseEvent me) {
  }

  public void mouseExited (MouseEvent me) {
  }

  /**
   * Moves the selection while a move is in progress and no resize is armed; when a resize is
   * armed, resizes it by the pointer motion since lastX and lastY.
   */
  public void mouseDragged (MouseEvent me) {
    

    if (dragging && !cursorReset) {

      dragged=true;
      
      selected = true;

      
      // Offset from the press point in panel coordinates; a press at (10, 5) with the pointer now
      // at (14, 9) gives a move of (4, 4).
      int x =me.getX()-dragStartX;
      int y =me.getY()-dragStartY;

      area.moveSelectedBy(x,y);
      
    }

    if (cursorReset) {
      area.resizeSelectedBy (trackX, trackY, me.getX() - lastX, me.getY() - lastY);
      if (trackX)
        lastX = me.getX();
      if (trackY)
        lastY = me.getY();      
    }


  }

  public void mousePressed (MouseEvent me) {
    
    int x = me.getX();
    int y = me.getY();
    
    
        // Both the platform popup trigger and any right-button press open the menu and set
        // area.modified. The next press then skips the selection and properties update below, and
        // only afterwards clears the flag.
        if (me.isPopupTrigger()){
          area.modified = true;
          contextMenu.show(this,x,y);
          return;
        }

        if ((me.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
          area.modified = true;
          contextMenu.show(this,x,y);
          return;
        }
    
    

    if (!area.modified) { // not showing a popup menu
    
      // A press while a resize cursor shows always selects the panel.
      if (cursorReset) selected = true;      
      
      // Reloads the properties panel only when it is visible and showing another element.
      if (RVReport.mainWindow.isShowingProperties() && RVReport.propertiesPanel.currentElement != this) {
        
        updateCM();
        RVReport.propertiesPanel.showElement (this);
      }
    }
        
        // A single press toggles this panel's selection using its state from before
        // clearSelection; without shift, the other selections are cleared first.
        if (me.getClickCount() <= 1) { // Single Click
            
            boolean wasselected = selected;

            
            if (!area.report.shiftPressed) {
              area.clearSelection();
            }
                        
            selected = !wasselected;
            
            if (cursorReset) selected = true;      
            
            
            // A move starts only from a press outside the right and bottom handle strips; with
            // width 50 and height 18, a press at (43, 5) starts one and (44, 5) does not.
            if ((x < pixelWidth - handleSize) && (y < pixelHeight - handleSize)) {
             
              dragging = true;
              
              dragged=false;
              
              dragStartX = me.getX();
              dragStartY = me.getY();      
  
              draggedObject = this;  
              
          }
          
        }
        

        // Cleared here, so a popup suppresses only the one press that follows it.
        area.modified = false;

        ReportElementPanel panel = this;
        
        area.refreshReport();

  }
  
  
  /**
   * Each menu command clears the report's shift flag and calls the matching area operation. Copy,
   * cut and the ordering commands first mark this panel selected; paste and the align and resize
   * commands leave the selection as it is.
   */
  public void actionPerformed (ActionEvent e) {

    String command = e.getActionCommand();

    //
    // Menu option selected
    //
    
    if (command.compareTo ("CUT") == 0) {
      
      area.report.shiftPressed = false;
      selected = true;
      // Cut is copy followed by delete, with the copy running first.
      area.copySelected();
      area.deleteSelected();
    }

    if (command.compareTo ("COPY") == 0) {
      area.report.shiftPressed = false;
      selected = true;
      area.copySelected();
    }

    if (command.compareTo ("SENDBACK") == 0) {
      area.report.shiftPressed = false;
      selected = true;
      area.sendToBack();
    }

    if (command.compareTo ("SENDFRONT") == 0) {
      area.report.shiftPressed = false;
      selected = true;
      area.bringToFront();
    }

    if (command.compareTo ("PASTE") == 0) {
      area.report.shiftPressed = false;
      area.paste();
    }
    
    if (command.compareTo ("LEFT") == 0) {
      area.report.shiftPressed = false;
      area.moveSelected (command);
    }

    if (command.compareTo ("RIGHT") == 0) {
      area.report.shiftPressed = false;
      area.moveSelected (command);
    }

    if (command.compareTo ("TOP") == 0) {
      area.report.shiftPressed = false;
      area.moveSelected (command);
    }

    if (command.compareTo ("BOTTOM") == 0) {
      area.report.shiftPressed = false;
      area.moveSelected (command);
    }

    if (command.compareTo ("WIDER") == 0) {
      area.report.shiftPressed = false;
      area.resizeSelected (command);
    }

    if (command.compareTo ("SHORTER") == 0) {
      area.report.shiftPressed = false;
      area.resizeSelected (command);
    }

    if (command.compareTo ("HIGHER") == 0) {
      area.report.shiftPressed = false;
      area.resizeSelected (command);
    }

    if (command.compareTo ("NARROWER") == 0) {
      area.report.shiftPressed = false;
      area.resizeSelected (command);
    }

    if (command.compareTo ("PROPERTIES") == 0) {
      
      viewProps();
    }
    

  }
  
  /**
   * Hook that cloneFields calls for each flavour, with the new flavour as the first argument; it
   * does nothing here.
   */
  protected void cloneFlavour (RObject fl,RObject to) {
    
    
  }
  
  /**
   * Copies each flavour of this panel into the new panel by index. The fresh panel's flavour 0 is
   * reused and one flavour is added for each later index, so both lists line up.
   */
  protected void cloneFields (ReportElementPanel newa) {
    
    RObject fl;
    RObject to;
    
    for (int i=0; i<robject.mainFlavourObject.flavours.size();i++){
      
       fl = (RObject) robject.mainFlavourObject.flavours.elementAt(i);


       if (i>0) newa.robject.mainFlavourObject.addFlavour();
       
       to = (RObject) newa.robject.mainFlavourObject.flavours.elementAt(i);
      
       
      to.x=fl.x; 
      to.y=fl.y;
      to.width=fl.width;
      to.height=fl.height;
      to.setConstant(fl.isConstant());
      
      if (to.mainFlavour) { 
        // The main flavour's copy is named after the source plus the counter value the new panel
        // took when built; source ReportElementPanel2 with the counter now at 6 gives
        // ReportElementPanel2_5.
        to.name=fl.name+"_"+(nameCounter-1);
      }
      
      to.fieldName=fl.fieldName;
      to.xPath=fl.xPath;
      
      to.flavourName=fl.flavourName;
      to.flavourCondition=fl.flavourCondition;
      
      to.setBackColor(fl.getBackColor());
      to.setBackColorOpaque(fl.isBackColorOpaque());
      to.setPaintBorder(fl.isPaintBorder());
      to.setVisible(fl.isVisible());
      to.setBorder(fl.getBorder());
      to.setdefaultValue(fl.getdefaultValue());
      
      cloneFlavour (to,fl);
     
    }
    
    
  }
  
  /**
   * Builds a panel of the same runtime class through its no-argument constructor, which also
   * advances the name counter, then copies the model fields. The area and pixel fields keep their
   * defaults. Any failure is printed and null is returned.
   */
  public Object clone () {

    
    try {
      
      Object obj = getClass().newInstance();
    
    
      cloneFields ((ReportElementPanel) obj);
      
      return obj;
      
    }
    catch (Exception e) {
      System.out.println("Error cloning: "+e.getMessage());
    }
      
    return null;
    
  }


  /**
   * Passes the label and value to the model first. For the main flavour it then applies name and
   * geometry through the setters, so the counter and pixel fields follow. Geometry is ignored
   * until an area is set, and a non-numeric value throws NumberFormatException.
   */
  public void importLine(String label, String value, RObject fl) {
    
    if (robject!=null) robject.importLine(label,value,fl);
    
    if (fl.mainFlavour) {
      
      if (label.compareTo("NAME")==0) this.setPropName(value);
      if (label.compareTo("HEIGHT")==0) this.setPropHeight(new Double(value).doubleValue());
      if (label.compareTo("WIDTH")==0) this.setPropWidth(new Double(value).doubleValue());
      if (label.compareTo("X")==0) this.setPropX(new Double(value).doubleValue());
      if (label.compareTo("Y")==0) this.setPropY(new Double(value).doubleValue());
      
    }
    
  }

  
  /**
   * Writes the flavour as label=value lines ending in CR LF, with labels padded to eight
   * characters; updateCM runs first so the geometry reflects the current pixel layout.
   */
  public void export(OutputStreamWriter writer, RObject fl) {

    try {
      
      String show;
      
      updateCM();

      
      // Name and geometry are written for the main flavour only.
      if (fl.mainFlavour)  writer.write("NAME    ="+fl.name+'\r'+'\n');
      writer.write("FNAME   ="+fl.fieldName+'\r'+'\n');
      
      writer.write("XNAME   =" + fl.xPath + '\r' + '\n');
      writer.write("XNAMET  =" + fl.xPathType + '\r' + '\n');

      
      if (fl.mainFlavour) {
        
        writer.write("HEIGHT  ="+fl.height+'\r'+'\n');
        writer.write("WIDTH   ="+fl.width+'\r'+'\n');
        writer.write("X       ="+fl.x+'\r'+'\n');
        writer.write("Y       ="+fl.y+'\r'+'\n');
      }
      
      
      // Flags are written as 1 or 0.
      show = "0";
      if (fl.isConstant()) show ="1";
      writer.write("CONSTANT="+show+'\r'+'\n');
      
      show = "0";
      if (fl.isVisible()) show ="1";
      writer.write("VISIBLE ="+show+'\r'+'\n');
      
      show = "0";
      if (fl.isBackColorOpaque()) show ="1";
      writer.write("BOPAQUE ="+show+'\r'+'\n');

      show = "0";
      if (fl.isPaintBorder()) show ="1";
      writer.write("BORDER  ="+show+'\r'+'\n');

      show = "0";
      if (fl.selectable) show ="1";
      writer.write("SELECTAB="+show+'\r'+'\n');

      show = "0";
      if (fl.getActivateAction()) show ="1";
      writer.write("ACTION  ="+show+'\r'+'\n');

      writer.write("TOOLTIP ="+fl.tooltip+'\r'+'\n');
      writer.write("HTMLLINK="+fl.DHTMLLink+'\r'+'\n');
      
      
      
      writer.write("COLOR   ="+colorToString(fl.getBackColor())+'\r'+'\n');
      
      // Border lines are written only when a border object exists.
      if (fl.getBorder()!=null) {

        writer.write("FRCOLOR ="+colorToString(fl.getBorder().getColor())+'\r'+'\n');
        writer.write("FRSTYLE ="+fl.getBorder().getType()+'\r'+'\n');
        writer.write("FRWIDTH ="+fl.getBorder().getWidth()+'\r'+'\n');
        writer.write("FLAYOUT ="+fl.getBorder().getBorderLayout()+'\r'+'\n');

      }
      

      writer.write("FLNAME  =" + fl.flavourName + '\r' + '\n');
      writer.write("FLCOND  =" + fl.flavourCondition + '\r' + '\n');
      

    }
    catch (Exception e) {
      // A write error is printed and ends the export, leaving the lines already written.
      e.printStackTrace();
    }
  }


  /**
   * Joins the name, style, size and getFoFontName value with vertical bars; italic overrides bold,
   * so a bold italic font is written as ITALIC.
   */
  public static String fontToString (J4LFont font) {
    
    String sname,sstyle,ssize;
    
    sname = font.getName();
    ssize = ""+font.getSize();
    
    sstyle = "PLAIN";
    if (font.isBold()) sstyle = "BOLD";
    if (font.isItalic()) sstyle = "ITALIC";
    
    return sname+"|"+sstyle+"|"+ssize+"|"+font.getFoFontName();
    
  }
  
  public static String colorToString (Color color) {
    
   // Packs red, green and blue into one int as 0xRRGGBB and writes it in lowercase hex with no
   // leading zeros, so pure blue gives 0xff and white 0xffffff.
   int pcolor = (((color.getRed() << 8) << 8) + (color.getGreen() << 8) + color.getBlue());
  return "0x"+Integer.toHexString(pcolor);
    
  }

  
  //
  // Properties accessors
  //
  
  public String getPropXPath() {
    return robject.xPath;
  }

  public void setPropXPath(String newValue) {
    robject.xPath = newValue;
  }

  public String getPropXPath_type() {
    return robject.xPathType;
  }

  public void setPropXPath_type(String newValue) {
    robject.xPathType = newValue;
  }

  public String[] getListXPath_type(){
    // The choices offered for the xPath type.
    String[] list= {RArea.XMLNODE_ABSOLUTE,RArea.XMLNODE_RELATIVE};
    return list;
  }

  public boolean getPropBorder() {
    return robject.isPaintBorder();
  }

  public void setPropBorder(boolean newValue) {
    robject.setPaintBorder(newValue);
  }

  public Color getPropBorder_Color() {
    return robject.getBorder().getColor();
  }

  public void setPropBorder_Color(Color newValue) {
    robject.getBorder().setColor(newValue);
  }
  
  public int getPropBorder_Style() {
    return robject.getBorder().getType();
  }

  public void setPropBorder_Style(int newValue) {
    robject.getBorder().setType(newValue);    
  }

  
  public String[] getListBorder_Style(){
    
    // Input fields get a shorter style list than other elements.
    if (robject.isInputField) {
      String[] list= {"NONE", "SOLID", "UNDERLINE"};
      
            
      return list;
    }
    
    String[] list= {"NONE", "SOLID", "DASHED", "DOTS", "DOUBLE", "GROOVE", "RIDGE", "INSET", "OUTSET"};
    
          
    return list;
  }
  
  
  public int getPropBorder_Type() {
    return robject.getBorder().getBorderLayout();
  }

  public void setPropBorder_Type(int newValue) {
    robject.getBorder().setBorderLayout(newValue);    
  }

  
  public String[] getListBorder_Type(){
    String[] list= {"BOX", "TOP_OPEN"};
    return list;
  }
  
  public String[] getListBorder_Width(){
    String[] list= {"THIN", "MEDIUM", "THICK"};
    return list;
  }
  
  public double getPropBorder_Width() {
    return robject.getBorder().getWidth();
  }

  public void setPropBorder_Width(double newValue) {
    // Stored as float, so the double loses precision here.
    robject.getBorder().setWidth((float) newValue);    
  }
  
  public void setPropBackground(Color w) {
    robject.setBackColor(w);
  }

  public Color getPropBackground() {
    return robject.getBackColor();
  }
  
  public void setPropBackground_opaque(boolean w) {
    robject.setBackColorOpaque(w);
  }

  public boolean getPropBackground_opaque() {
    return robject.isBackColorOpaque();
  }
  
  /**
   * Every property is allowed in every area here.
   */
  public boolean getAllowedPropertyInArea(String property) {
    return true;
  }  
  
  public String getPropBFlavourName() {
    return robject.flavourName;
  }

  public void setPropBFlavourName(String newValue) {
     robject.flavourName=newValue;
  }
  
  public String getPropASelectedFlavourName() {
    // Name of the flavour at the main object's selected index.
    return robject.mainFlavourObject.getCurrentFlavour(robject.mainFlavourObject.selectedFlavour).flavourName;
  }

  public void setPropASelectedFlavourName(String newValue) {

  }
  
  /**
   * Lists flavour names in flavour order, so position i is the index that selectFlavour(i) takes.
   */
  public String[] getListASelectedFlavourName() {  
    String[] flavours= new String[robject.mainFlavourObject.flavours.size()];
    
    for (int i=0; i<flavours.length;i++) {
       flavours[i] = ((RObject) robject.mainFlavourObject.flavours.elementAt(i)).flavourName;
    }

    return flavours;
    
  }
  

  
  public String getPropFlavourCondition() {
    return robject.flavourCondition;
  }

  public void setPropFlavourCondition(String newValue) {
     robject.flavourCondition=newValue;
  }

 
  /**
   * Ignores indexes at or beyond the flavour count. Otherwise it records the index on the main
   * object and points robject at that flavour, so later accessors and painting work on it.
   */
  public void selectFlavour(int fl) {
    if (robject.mainFlavourObject.flavours.size() > fl) {
       robject.mainFlavourObject.selectedFlavour = fl;
       robject = (RObject) robject.mainFlavourObject.flavours.elementAt(fl);
    }

  }
      
}
