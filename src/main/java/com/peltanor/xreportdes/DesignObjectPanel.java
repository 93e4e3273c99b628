/*
 * Represents one report element on the design surface as a Swing panel. It paints the element's
 * box, its name and its selection handles, and it turns mouse presses, drags and releases into
 * select, move and resize requests that it passes to its DesignArea. Commands from its popup menu
 * (copy, cut, paste, z-order, align, resize, properties) are forwarded to that same area. Position
 * and size are kept twice: in pixels in posX/posY/width/height, and in report units in
 * robject.mainFlavourObject; setProp* converts units to pixels through
 * area.report.getResolution(), and updateCM converts back, so setArea must come first. The static
 * drag flags are shared by all panels, while importLine/export read and write the element as
 * KEY=value lines and clone copies every flavour into a new instance.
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

/**
 * The panel listens to its own mouse events and to its own popup items, so one instance handles
 * both the pointer and the menu.
 */
public class DesignObjectPanel extends JPanel implements    ActionListener, MouseListener,MouseMotionListener {


//**************************************************************

public static boolean dragging = false,dragged=false;
/**
 * Shared by every panel; mousePressed sets it to the panel where a drag began.
 */
public static DesignObjectPanel draggedObject = null;
/**
 * Read by paint to draw the corner handles. mousePressed toggles it, and drags and menu commands
 * force it on.
 */
boolean selected = false;
/**
 * Starts true, so the first mouseMoved outside a handle zone, or on an unselected panel, resets
 * the cursor and clears it.
 */
private boolean resizing = true;

/**
 * Size in pixels, 50 by 18 until setPropWidth/setPropHeight run with an area set.
 */
double width = 50,height=18;
/**
 * Pixel position inside the area; paint applies it through setBounds.
 */
double posX = 0,posY=0;
/**
 * Side of each corner handle, width of the resize strips along the right and bottom edges, and
 * inset of the drawn name.
 */
private int handleSize = 6;

/**
 * The flavour being edited. selectFlavour may replace it with another flavour, while name,
 * position and size are always read through mainFlavourObject.
 */
public RObject robject                = new RObject();
private static int nameCounter                      = 1;               // Numeric suffix for generated names of the form "<class-name><counter>".
                                                                       // It is incremented for every new instance.


// Whether the object supports DB aware mode
//
protected boolean DBAware                           = false;           // Compatible with DB or not

// Whether the object supports XML aware mode
//
protected boolean xmlAware                          = false;           // Compatible with XML or not

// The color that is used to highlight the boundary (handles) of selected objects.
public Color selectedColor = Color.black; 

// Shared default cursor
//
private static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

// Area that this object belongs to
//
protected DesignArea area;

// Offsets used during dragging
//
private int dragOffsetX = 0,dragOffsetY=0;

// Last mouse position, used to compute size changes while resizing.
//
private int lastX = 0,lastY=0;

/**
 * Which axes a resize drag changes, chosen by mouseMoved from the zone under the pointer; on the
 * right strip only resizeX stays true.
 */
private boolean resizeX,resizeY;

//**************************************************************
protected boolean drawBorder = true;
protected boolean drawName = true;
/**
 * Built in the constructor and shown by mousePressed on a right-button press.
 */
private PopupMenu popupMenu = new PopupMenu();   
private MenuItem propertiesItem = new MenuItem("properties"),copyItem = new MenuItem("copy (CRLT-C)"),cutItem = new MenuItem("cut (CRLT-X)") ;
private MenuItem pasteItem = new MenuItem("paste (CRLT-V)"),sendBackItem = new MenuItem("send to Back") ,bringFrontItem = new MenuItem("bring to Front");


/**
 * The action commands of their items are passed unchanged to area.align and area.resize.
 */
private Menu alignMenu = new Menu("align"), resizeMenu = new Menu("resize");
private MenuItem alignLeftItem   = new MenuItem("left"), alignRightItem  = new MenuItem("right"),
                 alignTopItem    = new MenuItem("top"), alignBottomItem = new MenuItem("bottom");

/**
 * Labels map to the commands set below: tallest to HIGHER, narrowest to NARROWER, widest to WIDER,
 * shortest to SHORTER.
 */
private MenuItem tallestItem    = new MenuItem("tallest"),narrowestItem = new MenuItem("narrowest"),
                 widestItem     = new MenuItem("widest"), shortestItem  = new MenuItem("shortest");

//**************************************************************
public DesignObjectPanel() {

    setBackground(Color.white);

    // These handlers share state only through the fields above and the static drag flags.
    this.addMouseListener(this);
    this.addMouseMotionListener(this);

	// Placeholder bounds; every paint replaces them with the pixel position and size.
	setBounds(0,0,10,10);

    
	popupMenu.add(propertiesItem);
    popupMenu.add(copyItem);
	popupMenu.add(cutItem);	
	popupMenu.add(pasteItem);			
	popupMenu.add(bringFrontItem);			
	popupMenu.add(sendBackItem);			
	popupMenu.add(alignMenu);
	popupMenu.add(resizeMenu);
    // AWT shows a PopupMenu only over its parent or a child of it, so it must be added to this
    // panel before mousePressed calls show(this, x, y).
    add(popupMenu);

	alignMenu.add(alignLeftItem);			
	alignMenu.add(alignRightItem);			
	alignMenu.add(alignTopItem);			
	alignMenu.add(alignBottomItem);			
	resizeMenu.add(tallestItem);			
	resizeMenu.add(narrowestItem);			
	resizeMenu.add(widestItem);			
	resizeMenu.add(shortestItem);			
	
	// Every item shares actionPerformed, which chooses the operation by comparing action command
	// strings.
	alignLeftItem  .addActionListener(this); 			
	alignRightItem .addActionListener(this); 			
	alignTopItem   .addActionListener(this); 			
	alignBottomItem.addActionListener(this); 			
	tallestItem	   .addActionListener(this); 			
	narrowestItem  .addActionListener(this); 			
	widestItem     .addActionListener(this); 			
	shortestItem   .addActionListener(this); 			

		// These strings must match the comparisons in actionPerformed. The align and resize ones
		// are also passed on to the area as they are.
		alignLeftItem  .setActionCommand("LEFT");
		alignRightItem .setActionCommand("RIGHT");
		alignTopItem   .setActionCommand("TOP");
		alignBottomItem.setActionCommand("BOTTOM");
		tallestItem    .setActionCommand("HIGHER");
		narrowestItem  .setActionCommand("NARROWER");
		widestItem     .setActionCommand("WIDER");
		shortestItem   .setActionCommand("SHORTER");

		propertiesItem.setActionCommand("PROPERTIES");
		propertiesItem  .addActionListener(this);
	
		cutItem.setActionCommand("CUT");
		cutItem     .addActionListener(this);

		copyItem.setActionCommand("COPY");
		copyItem.addActionListener(this);

		pasteItem.setActionCommand("PASTE");
		pasteItem.addActionListener(this);
	
		sendBackItem.setActionCommand("SENDBACK");
		sendBackItem.addActionListener(this);
	
		bringFrontItem.setActionCommand("SENDFRONT");
		bringFrontItem.addActionListener(this);
        
        
        // A class in this package gets a name like "<simple name>3"; a class elsewhere keeps its
        // full name.
        String name;
    	
    	// Remove the com.peltanor.xreportdes.packagename and leave just 
    	// the base class name for generating the name.
    	//
    	if((name = this.getClass().getName()).indexOf("com.peltanor.xreportdes.")==0)
    		name = name.substring("com.peltanor.xreportdes.".length(),name.length());
        
        // nameCounter is static, so all subclasses share one sequence. If the counter is 3, this
        // panel is named "DesignObjectPanel3" and the next panel of any class gets 4.
        robject.mainFlavourObject.name =name+nameCounter++;
	}

    //**************************************************************
	public void setArea(DesignArea pool) {area = pool;}

    //**************************************************************
	public DesignArea getArea() {return area;}

    //**************************************************************
	public boolean getDBAware(){return DBAware;}

    //**************************************************************
	public boolean getXMLAware(){return xmlAware;}

	//**************************************************************
	public String getPropName() {return(robject.mainFlavourObject.name);}

    //**************************************************************
	public double getPropX() {return robject.mainFlavourObject.x;}

	//**************************************************************
	public double getPropY() {return robject.mainFlavourObject.y;}

	//**************************************************************
	public double getPropWidth() {return robject.mainFlavourObject.width;}

	//**************************************************************
	public double getPropHeight() {return robject.mainFlavourObject.height;}

    //**************************************************************
	public void setPropName(String name) {
		
         // The name is stored without any check against the names of other elements.
         robject.mainFlavourObject.name = name;

        // Update the name counter to avoid collisions with names that were set explicitly.
        //
        String prefix = this.getClass().getName();
        // The package is stripped as in the constructor, so that the prefix matches generated
        // names.
        if(prefix.indexOf("com.peltanor.xreportdes.")==0) prefix = prefix.substring("com.peltanor.xreportdes.".length());
        // Only a name that starts with this class's prefix can advance the counter.
        if(name.indexOf(prefix)==0) {
        	
            int n;
            
        	try{
        		// For "DesignObjectPanel12" this gives n=12. An empty or non-numeric suffix
        		// throws, and n becomes 0.
        		n=new Integer(name.substring(prefix.length(),name.length())).intValue();
        	}
        	catch (Exception e) {
        		n=0;
        	}
        	// The counter only grows: setting "DesignObjectPanel12" while it is 5 makes it 13, so
        	// later generated names skip past 12.
        	if (n>=nameCounter) nameCounter=n+1;
        	
        }
	}

    //**************************************************************
	public void setPropX(double x) {
    	
    	// Without an area there is no resolution, so not even the report-unit value is stored.
    	if(area==null) return;
    	
        if (robject!=null) robject.mainFlavourObject.x = x;
        
        // Pixels are units times resolution; 2.5 units at a resolution of 40 gives posX 100.
        posX = x*area.report.getResolution();
	}

    //**************************************************************
	public void setPropY(double y) {
    
    	if(area==null) return;
    	
	    if (robject!=null) robject.mainFlavourObject.y = y;
	    // Same conversion as setPropX, for the vertical position.
	    posY = y*area.report.getResolution();
	}

    //**************************************************************
	public void setPropWidth(double width) {

    	if(area==null) return;
    	
        if (robject!=null) robject.mainFlavourObject.width = width;
	    // Changes the pixel width used by paint and by the handle zones in mouseMoved.
	    this.width = width*area.report.getResolution();
	}

	//**************************************************************
	public void setPropHeight(double height) {
    
    	if(area==null) return;
    	
    	if (robject!=null) robject.mainFlavourObject.height = height;
	    // Changes the pixel height used by paint and by the handle zones in mouseMoved.
	    this.height = height*area.report.getResolution();
	}

	//**************************************************************
	public void updateCM() {
    	
    	// The inverse of setProp*. It is needed because drags and resizes change only the pixel
    	// fields, so it runs before the properties panel reads values and before export.
    	if(area==null) return;
    	
		// Example: posX 100 at a resolution of 40 stores x = 2.5.
		double cmx = posX/area.report.getResolution();
		robject.mainFlavourObject.x=cmx;
		
		double cmy = posY/area.report.getResolution();
		robject.mainFlavourObject.y=cmy;
		
		double cmwidth = width/area.report.getResolution();
		robject.mainFlavourObject.width=cmwidth;
		
		double cmheight = height/area.report.getResolution();
		robject.mainFlavourObject.height=cmheight;
	}

	//**************************************************************
	public void paint(Graphics g) {

		
		// Restore default
		//
		robject.textModeRowHeight = 0;
		
		// Fractional pixels are truncated toward zero.
		int px = (int)posX;
		int py = (int)posY;
		int pw = (int)width;
		int ph = (int)height;

		// Moving the panel to the pixel fields on every paint is how moves and resizes take effect
		// on screen.
		setBounds(px,py,pw,ph);

		// Without an opaque background, only the panel's own white background shows.
		if(robject.isBackColorOpaque()) {
            g.setColor(robject.getBackColor());
			g.fillRect(0,0,pw-1,ph-1);
		}		
	
		if(drawBorder) {
			g.setColor(Color.darkGray);
	
	        // Later checks override earlier ones: an input field is green, another non-constant
	        // element is blue, and a constant element is dark gray.
	        if(!robject.isConstant()) g.setColor(Color.blue.brighter());  
	
	        if(robject.isInputField) g.setColor(Color.green.darker());  
		
			// A hairline stroke (width 0) dashed 2 on and 2 off.
			BasicStroke theStroke = new BasicStroke(0f,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_MITER,2f,new float[]{2f,2f},0f);
			((Graphics2D)g).setStroke(theStroke);
			// Width and height minus one keep the right and bottom edges inside the panel.
			g.drawRect(0,0,pw-1,ph-1);
		}

		if(drawName) {
			g.setFont(new Font("Arial",Font.PLAIN,11));
			// The name sits handleSize pixels in from the left and up from the bottom.
			g.drawString(robject.mainFlavourObject.name,handleSize,ph-handleSize);
		}
			
		if(selected) {

			// The four filled squares mark the corners; the bottom-right one overlaps the resize
			// zones.
			int pxi = handleSize;
			
            g.setColor(selectedColor);
			g.fillRect(0,0,pxi,pxi);
			g.fillRect(pw-pxi,0,pxi,pxi);
			g.fillRect(0,ph-pxi,pxi,pxi);
			g.fillRect(pw-pxi,ph-pxi,pxi,pxi);
			
		}

	} 
		
    //**************************************************************
	public void mouseMoved(MouseEvent eMouse) {
	
        // Coordinates are relative to this panel, as are the zone tests against width and height.
        int x = eMouse.getX();
        int y = eMouse.getY();
        
		// Zones are checked only on a selected panel; a move inside a zone keeps the resize on.
		if(selected) {

            lastX = x;
            lastY = y;
            
            // Both axes stay on for the corner zone; the edge branches below turn one of them off.
            resizeX = true;
            resizeY = true;
            
			// With width 50 and handleSize 6, the corner zone is x > 44 together with y > 12 for
			// height 18.
			if(x> width-handleSize  && y > height-handleSize) {

	            // A new Cursor is created for each move inside a zone.
	            setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
	            resizing = true;
	            return;
			}
			else if(x > width-handleSize) {

	            // Right strip only: width changes, height does not.
	            setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
	            resizing = true;
	            resizeY = false;
	            return;
			}
			else if(y > height-handleSize) {

	            // Bottom strip only: height changes, width does not.
	            setCursor(new Cursor(Cursor.S_RESIZE_CURSOR));
	            resizing = true;
	            resizeX = false;
	            return;
			}
		}
        
		// A move outside the zones clears the resize and restores the cursor.
		if(resizing) {		
            // Runs only while resizing is set, so plain moves do not reset the cursor each time.
            setCursor(defaultCursor);
			resizing = false;
		}

	}

    //**************************************************************
	public void mouseClicked(MouseEvent eMouse)  {

        // Needs area to be set; it makes this panel's area the selected one in the report.
        area.report.setSelectedArea(area.areaPanel);

		// The second click of a double click opens the properties, and mousePressed skips
		// selection for it.
		if(eMouse.getClickCount()>1) {
			viewProps();
		}
	}

	//**************************************************************
	public void viewProps() {

		// Clearing the flag makes the next mousePressed clear the selection instead of adding to
		// it.
		area.report.shiftPressed=false;
        
         // The properties panel reads report units, so they are refreshed from the pixels first.
         updateCM();
         
		// Set object and show properties
		//  
         RVReport.propertiesPanel.setTarget(this);
			
		// The panel is only opened if not already showing; its target was set just above.
		if(!RVReport.mainWindow.isShowingProperties()) RVReport.mainWindow.showProperties();
		
	}
		
	//**************************************************************
	public void  mouseReleased(MouseEvent e)  {

		
		// Reads as (dragging && dragged) || resizing, so a press without any movement does not
		// refresh.
		if(dragging && dragged || resizing){

			if(dragging)  {
				// Snapping applies only after a move; a resize keeps its exact size.
				area.snapSelectedToGrid();
			}

			area.refreshReport();
			
			// Keeps an open properties panel in step with the new position or size.
			if(RVReport.mainWindow.isShowingProperties()) { 
                updateCM();
                RVReport.propertiesPanel.setTarget(this);
            }
			
			area.areaPanel.requestFocus();
		}  
		
		// Cleared on every release, including after a popup press.
		dragging = false;
		dragged = false;

		// The next mouseMoved decides again whether the pointer is in a resize zone.
		if(resizing) {
			setCursor(defaultCursor);
			resizing = false;
			area.areaPanel.requestFocus();
		}
		
	} 

    //**************************************************************
	public void mouseEntered(MouseEvent e) {}

	//**************************************************************
	public void mouseExited(MouseEvent e) {}

	//**************************************************************
	public void mouseDragged(MouseEvent e) {

		// A press in a resize zone leaves dragging false and resizing true, so only the resize
		// branch runs.
		if(dragging && !resizing)  {

			dragged = true;
			selected = true;
			
			// The offset is the point where the press grabbed the panel; the result is handed to
			// the area, which moves every selected panel.
			int x = e.getX()-dragOffsetX,y=e.getY()-dragOffsetY;
			area.moveSelectedBy(x,y);

		}

		if(resizing) {

			// The delta is taken from the last recorded pointer position. Moving from x=48 to x=52
			// passes +4 horizontally.
			area.resizeSelectedBy(resizeX,resizeY,e.getX()-lastX,e.getY()-lastY);
            
			// Only active axes update their base; the other keeps the value from mouseMoved.
			if(resizeX) lastX = e.getX();
			if(resizeY) lastY = e.getY();
		}

	}

	//**************************************************************
	public void mousePressed(MouseEvent eMouse) {

		DesignObjectPanel thisObject = this;
		
		int x = eMouse.getX();
		int y = eMouse.getY();
	
		// The right-button mask covers platforms where isPopupTrigger is true only on release.
		if (eMouse.isPopupTrigger()) {

			area.popupShown = true;
			popupMenu.show(this,x,y);
			
    		return;
		} else if ((eMouse.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {

			area.popupShown = true;

			popupMenu.show(this,x,y);
			
			return;
		}

		
		// Skipped on the first press after a popup was shown.
		if(!area.popupShown) {
			if(resizing) selected = true;	
			
			// The properties panel is retargeted only when it is showing and points at another
			// panel.
			if(RVReport.mainWindow.isShowingProperties())    { 
				if(RVReport.propertiesPanel.target != this) {
					updateCM();
	                RVReport.propertiesPanel.setTarget(this);
	            }
			}
		}
		
		// The second press of a double click changes neither the selection nor the drag state.
		if (eMouse.getClickCount()<=1) {
	
			// This is a toggle: an already selected panel becomes unselected, unless resizing
			// forces it on below. With shift held, other selections are kept.
			boolean prevSel = selected;
			
			if(!area.report.shiftPressed) area.clearSelection();
				
			selected = !prevSel;
			
			// A press in a resize zone always leaves this panel selected.
			if(resizing) selected = true;
	
			// Drags start only outside the right and bottom strips; with width 50 and handleSize
			// 6, x must be below 44.
			if(x < width-handleSize && y <height-handleSize ) {
				
				dragging = true;
				dragged = false;
	
	            // The grab point is kept so that mouseDragged can subtract it.
	            dragOffsetX = eMouse.getX();
	            dragOffsetY = eMouse.getY();
	
				draggedObject = thisObject;
				
			}
	
		}
		
		// The popup flag is consumed by this press.
		area.popupShown = false;
        thisObject.area.refreshReport();
}

	
	//**************************************************************
	public void actionPerformed(ActionEvent ev) {

		// The checks are independent ifs; each command string matches at most one of them.
		String command = ev.getActionCommand();
		
		if (command.compareTo("CUT") == 0)  { 

			// Clears additive selection, as in viewProps.
			area.report.shiftPressed=false;
			// Makes sure the clicked panel is part of the selection the area acts on.
			selected = true;
			 
			// Copy runs before delete, so the cut panels stay available for paste.
			area.copySelected();
			area.deleteSelected();
		}

		if (command.compareTo("COPY") == 0)  { 

			area.report.shiftPressed=false;
			selected = true;
			 
			area.copySelected();
		}
		if (command.compareTo("SENDBACK") == 0)  { 
			
			area.report.shiftPressed=false;
			selected = true;
			area.sendToBack();
		}
		
		if (command.compareTo("SENDFRONT") == 0)  { 
			
			area.report.shiftPressed=false;
			selected = true;
			area.bringToFront();
		}
		
		// Unlike the commands above, paste does not mark this panel as selected.
		if (command.compareTo("PASTE") == 0)  { 
		
		      area.report.shiftPressed=false;
		 
		      area.paste();			
		
		}

		// The four align commands pass their own string to area.align.
		if (command.compareTo("LEFT") == 0)  { 

		      area.report.shiftPressed=false;
			  area.align(command);
		}	
		
		if (command.compareTo("RIGHT") == 0)  { 
		       
			area.report.shiftPressed=false;
			area.align(command);
		}		
		
		if (command.compareTo("TOP") == 0)  { 
		     
		      area.report.shiftPressed=false;
			area.align(command);

		}

		if (command.compareTo("BOTTOM") == 0)  { 
		    
		      area.report.shiftPressed=false;
			area.align(command);

		}
		
		// The four size commands pass their own string to area.resize.
		if (command.compareTo("WIDER") == 0)  { 
			   
			area.report.shiftPressed=false;
			area.resize(command);

		}

		if (command.compareTo("SHORTER") == 0)  { 
            
			area.report.shiftPressed=false;
			area.resize(command);

		}	

		if (command.compareTo("HIGHER") == 0)  { 

			area.report.shiftPressed=false;
			area.resize(command);

		}

		if (command.compareTo("NARROWER") == 0)  { 

			area.report.shiftPressed=false;
			area.resize(command);

		}	

		if (command.compareTo("PROPERTIES") == 0)  { 
			
			this.viewProps();
		}

	}

	/**
	 * A hook run for each flavour after the base fields are copied; it does nothing here.
	 */
	protected void cloneFlavour(RObject to,RObject from) {};
	
	//**************************************************************
	protected void cloneFields(DesignObjectPanel clone) {

		// Base fields
		//
		
		for(int ii=0; ii<robject.mainFlavourObject.flavours.size(); ii++) {
			
			RObject flavourFrom,flavourTo;
					
			// Flavours are copied by index, so the clone ends up with the same count and order.
			flavourFrom = (RObject)robject.mainFlavourObject.flavours.elementAt(ii);

			// The code relies on the new clone already holding flavour 0 from its constructor; one
			// flavour is added for each further index.
			if(ii>0) clone.robject.mainFlavourObject.addFlavour();
			
			flavourTo = (RObject)clone.robject.mainFlavourObject.flavours.elementAt(ii);

			flavourTo.x = flavourFrom.x; flavourTo.y = flavourFrom.y;
			flavourTo.width = flavourFrom.width; flavourTo.height = flavourFrom.height;

			flavourTo.setConstant(flavourFrom.isConstant());

			// The suffix is nameCounter-1, the number the clone's constructor just took. Cloning
			// "DesignObjectPanel3" when that number was 7 gives "DesignObjectPanel3_7".
			if(flavourTo.mainFlavour) flavourTo.name = flavourFrom.name+"_"+(nameCounter-1);
			
			flavourTo.fieldName = flavourFrom.fieldName;

			flavourTo.xPath = flavourFrom.xPath;
			
			flavourTo.flavourName = flavourFrom.flavourName;
			flavourTo.flavourCondition = flavourFrom.flavourCondition;
			
			flavourTo.setBackColor(flavourFrom.getBackColor());
			
			flavourTo.setBackColorOpaque(flavourFrom.isBackColorOpaque());
			
			flavourTo.setPaintBorder(flavourFrom.isPaintBorder());
	
			flavourTo.setVisible(flavourFrom.isVisible());
			
			flavourTo.setBorder(flavourFrom.getBorder());
			
			flavourTo.setdefaultValue(flavourFrom.getdefaultValue());
			
			// Subclasses copy their own fields here, after the base fields.
			cloneFlavour(flavourTo,flavourFrom);
		}	
		
	}
	
	//**************************************************************
	public Object clone() {
		
		Object clone;
		
		try {
			// Requires a public no-argument constructor; the new instance takes a name number like
			// any other.
			clone = this.getClass().newInstance();
        
         	// Copy Field values
         	//
         	this.cloneFields((DesignObjectPanel)clone);
         
 		} catch(Exception e) {
 			// Any failure in creating or copying is printed, and null is returned.
 			System.out.println("Error cloning: "+e.getMessage());
 			return null;
 		}

		return (clone);

	} // end clone


    //**************************************************************
	public void importLine(String property,String value,RObject flavour) {

		// Base

		if(robject!=null) robject.importLine(property,value,flavour);

        // Name, size and position are only taken from the main flavour
        //
        if(flavour.mainFlavour) {
        
			// Values go through the setters, so NAME also advances the counter, and a bad number
			// throws NumberFormatException.
			if(property.compareTo("NAME")==0) {
			    
	        	setPropName(value); 
				
			}
	
			
			if(property.compareTo("HEIGHT")==0) {
			        
					// Like the other size and position setters, it has no effect until setArea has
					// been called.
					setPropHeight(new Double(value).doubleValue());
				
			}

			if(property.compareTo("WIDTH")==0) {
	        
				setPropWidth(new Double(value).doubleValue());
			
			} 

			if(property.compareTo("X")==0) {
	        
				setPropX(new Double(value).doubleValue());

			} 

			if(property.compareTo("Y")==0) {
	        
				setPropY(new Double(value).doubleValue());
			
			}     
			
        }
	}
	//**************************************************************
	public void export(OutputStreamWriter writer,RObject flavour) {

		// Every line ends with CR LF, and importLine reads the keys back.
		try { 

			// Update the CM properties from the pixel position and size

			updateCM();
			
			// NAME, size and position are written only for the main flavour, matching importLine.
			if(flavour.mainFlavour)
				writer.write("NAME    ="+flavour.name+'\r'+'\n'); 

			// These values are written as they are; text is not passed through encodeToLine here.
			writer.write("FNAME   ="+flavour.fieldName+'\r'+'\n');
			writer.write("XNAME   ="+flavour.xPath+'\r'+'\n');
			writer.write("XNAMET  ="+flavour.xPathType+'\r'+'\n');
			
			if(flavour.mainFlavour){
				// Report units from updateCM, not pixels.
				writer.write("HEIGHT  ="+flavour.height+'\r'+'\n');
				writer.write("WIDTH   ="+flavour.width+'\r'+'\n');
				writer.write("X       ="+flavour.x+'\r'+'\n');
				writer.write("Y       ="+flavour.y+'\r'+'\n');
			}
			
			// Booleans are written as 1 or 0.
			String constant = "0";
			if(flavour.isConstant()) constant="1";
			writer.write("CONSTANT="+constant+'\r'+'\n');

			String visible = "0";
			if(flavour.isVisible()) visible="1";
			writer.write("VISIBLE ="+visible+'\r'+'\n');

			String opaque = "0";
			if(flavour.isBackColorOpaque()) opaque="1";
			writer.write("BOPAQUE ="+opaque+'\r'+'\n');

			String border = "0";
			if(flavour.isPaintBorder()) border="1";
			writer.write("BORDER  ="+border+'\r'+'\n');

			String selectable = "0";
			if(flavour.selectable) selectable="1";
			writer.write("SELECTAB="+selectable+'\r'+'\n');
			
			String action = "0";
			if(flavour.getActivateAction()) action="1";
			writer.write("ACTION  ="+action+'\r'+'\n');

			writer.write("TOOLTIP ="+flavour.tooltip+'\r'+'\n');
			writer.write("HTMLLINK="+flavour.DHTMLLink+'\r'+'\n');

			// Written in the format produced by colorToString.
			writer.write("COLOR   ="+DesignObjectPanel.colorToString(flavour.getBackColor())+'\r'+'\n');
			
			// The frame lines appear only when the flavour has a border object.
			if(flavour.getBorder()!=null) {

				writer.write("FRCOLOR ="+DesignObjectPanel.colorToString(flavour.getBorder().getColor())+'\r'+'\n');
				writer.write("FRSTYLE ="+flavour.getBorder().getType()+'\r'+'\n');
				writer.write("FRWIDTH ="+flavour.getBorder().getWidth()+'\r'+'\n');			
				writer.write("FLAYOUT ="+flavour.getBorder().getBorderLayout()+'\r'+'\n');			
			}
			
			writer.write("FLNAME  ="+flavour.flavourName+'\r'+'\n');
			writer.write("FLCOND  ="+flavour.flavourCondition+'\r'+'\n');
			
		} catch(Exception e) { e.printStackTrace();
			// Any I/O error is printed, then rethrown unchecked with the original as its cause.
			throw new RuntimeException(e.getMessage(), e);
		} 


	}
	
	//**************************************************************
	public static String fontToString(J4LFont font) {

		// The result is "name|style|size|fo-name". Italic overrides bold, so a bold italic font is
		// written as ITALIC.
		String name="",size,style;

		name = font.getName();
		size = ""+font.getSize();
		style = "PLAIN";
		if(font.isBold()) style = "BOLD";
		if(font.isItalic()) style = "ITALIC";

		return(name+"|"+style+"|"+size+"|"+font.getFoFontName());

	}


	//**************************************************************
	// Puts text on one line of the report file: a backslash becomes \\, a line feed \n and a
	// carriage return \r, which RFree.decodeLine reads back.
	public static String encodeToLine(String text) {
		// Backslashes are doubled first; doing it later would double the backslashes that the
		// other two replacements add.
		return text.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Packs the color as 0xRRGGBB and drops alpha.
	 */
	public static String colorToString(Color c) {
	
		// Example: (255,0,0) gives 0xff0000, while (0,0,255) gives 0xff because there is no zero
		// padding.
		int value = (((((c.getRed()<<8)<<8)+(c.getGreen()<<8))+c.getBlue()));
		
		String hex = "0x"+Integer.toHexString(value);
		
		return(hex);
	}

    //**************************************************************
    public String getPropXPath() {
    	
    	// Reads the current flavour, unlike getPropName, which reads the main one.
    	return(robject.xPath);
    
    }

    //**************************************************************
    public void setPropXPath(String arg) {
    	
    	robject.xPath = arg;
    
    }

    //**************************************************************
    public String getPropXPath_type() {
    	
    	return(robject.xPathType);
    
    }

    //**************************************************************
    public void setPropXPath_type(String arg) {
    	
    	robject.xPathType = arg;
    
    }

    //**************************************************************
    public String[] getListXPath_type() {
    	
    	// The two values allowed for the XPath type.
    	String[] list = {RArea.XMLNODE_ABSOLUTE,RArea.XMLNODE_RELATIVE};
    	
    	return(list);
    		
    }
	
	//**************************************************************
	public boolean getPropBorder() {return(robject.isPaintBorder());}

    //**************************************************************
	public void setPropBorder(boolean arg) {robject.setPaintBorder(arg);}

	//**************************************************************
	public Color getPropBorder_Color() {return(robject.getBorder().getColor());}

    //**************************************************************
	public void setPropBorder_Color(Color arg) {robject.getBorder().setColor(arg);}

	//**************************************************************
	public int getPropBorder_Style() {return(robject.getBorder().getType());}

	//**************************************************************
	public void setPropBorder_Style(int arg) {robject.getBorder().setType(arg);}

	//**************************************************************
	public String[] getListBorder_Style() {

		String[] list;

		// Input fields get a shorter list of border styles.
		if(robject.isInputField) {
			
			list =  new String[] {"NONE","SOLID","UNDERLINE"};
	
			return(list);
		}
		
		list = new String[] {"NONE","SOLID","DASHED","DOTS",
				"DOUBLE","GROOVE","RIDGE","INSET","OUTSET"};
				
		return(list);
	}

	//**************************************************************
	public int getPropBorder_Type() {return(robject.getBorder().getBorderLayout());}

	//**************************************************************
	public void setPropBorder_Type(int arg) {robject.getBorder().setBorderLayout(arg);}

	//**************************************************************
	public String[] getListBorder_Type() {

		// Choices offered for the border layout value.
		String[] list = {"BOX","TOP_OPEN"};

		return(list);
	}

	//**************************************************************
	public String[] getListBorder_Width() {

		String[] list = {"THIN","MEDIUM","THICK"};

		return(list);
	}

	//**************************************************************
	public double getPropBorder_Width() {return(robject.getBorder().getWidth());}

	//**************************************************************
	public void setPropBorder_Width(double arg) {robject.getBorder().setWidth((float)arg);}

    //**************************************************************
	public void setPropBackground(Color arg) {robject.setBackColor(arg);}

	//**************************************************************
	public Color getPropBackground() {return(robject.getBackColor());}

    //**************************************************************
	public void setPropBackground_opaque(boolean arg) {robject.setBackColorOpaque(arg);}

	//**************************************************************
	public boolean getPropBackground_opaque() {return(robject.isBackColorOpaque());}

	//**************************************************************
	public boolean getAllowedPropertyInArea(String property) {

		// Every property is allowed in every area here.
		return(true);
	}

	
	//**************************************************************
	public String getPropBFlavourName() {return(robject.flavourName);}

    //**************************************************************
	public void setPropBFlavourName(String arg) {robject.flavourName = arg;}

    //**************************************************************
	public String getPropASelectedFlavourName() {
		
		// Looks up the selected flavour by index through the main flavour, whichever flavour
		// robject currently points at.
		return(robject.mainFlavourObject.getCurrentFlavour(robject.mainFlavourObject.selectedFlavour).flavourName);
	}

    //**************************************************************
	public void setPropASelectedFlavourName(String arg) {}
	
    //**************************************************************
	public void selectFlavour(int index) {
		
		// An index at or past the flavour count is ignored. A negative index passes this check and
		// makes elementAt throw.
		if(robject.mainFlavourObject.flavours.size()> index) {
			
			robject.mainFlavourObject.selectedFlavour = index;
			
			// From here on, the border, background and flavour setters act on this flavour, while
			// name, position and size still go through mainFlavourObject.
			this.robject  = (RObject)robject.mainFlavourObject.flavours.elementAt(index);
			
		}
	}

	//**************************************************************
	public String[] getListASelectedFlavourName() {

		// One name per flavour, in flavour order, so an entry's position is the index that
		// selectFlavour expects.
		String[] a = new String[robject.mainFlavourObject.flavours.size()];
		
		for(int ii=0;ii<a.length;ii++) {
			
			a[ii] = ((RObject)robject.mainFlavourObject.flavours.elementAt(ii)).flavourName;
		}
		return(a);
	}

    //**************************************************************
	public String getPropFlavourCondition() {return(robject.flavourCondition);}

    //**************************************************************
	public void setPropFlavourCondition(String arg) {robject.flavourCondition = arg;}

}
