/*
 * Implements the main designer window: it builds the toolbar, menus, the Properties, XML Schema
 * and Test Data tabs, and a scroll pane in which the area panels of one master page are stacked
 * top to bottom. Five master pages are kept in pageMasters, and most getters, setters and area
 * commands act on whichever one currentPage and currentPageIndex point at. Any change to the area
 * list or to the header, footer and background check boxes must be followed by updateAreas, which
 * rebuilds the container and calls resizeReport. A saved report is a text header of fixed-width
 * key lines ending in a "---" line, followed by each master's own export; importFile reads it back
 * in the same order. createPDF and createFO both turn pageMasters into a stylesheet with
 * FoGenerator; createPDF then runs it over the test XML with FOProcessor and can sign the result.
 */
package com.peltanor.xreportdes;

import com.peltanor.xreport.RObjectInstance;
import com.peltanor.xreport.RObjectListener;
import com.peltanor.xreport.RPage;
import com.peltanor.xreport.RReport;
import com.peltanor.xreport.fop.FOProcessor;
import com.peltanor.xreport.pdf.signature.Signer;
import com.peltanor.xreportdes.dialogs.ExtensionFileFilter;
import com.peltanor.xreportdes.dialogs.FileDialogs;
import com.peltanor.xreportdes.properties.PropertyPanel;
import com.peltanor.xreportdes.properties.PropertyRegistry;
import com.peltanor.xreportdes.property.editor.PasswordDialog;
import com.peltanor.xreportdes.property.editor.XPathDialog;
import com.peltanor.xreportdes.schema.SchemaNodeData;
import com.peltanor.xreportdes.schema.XmlSchemaPanel;
import com.peltanor.xreportdes.schemasource.TestInstancePanel;
import com.peltanor.xreportdes.fo.FoGenerator;
import com.peltanor.xreportdes.fo.GridException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RVReport extends JFrame implements RObjectListener, ActionListener, KeyListener, ChangeListener
{

	/**
	 * Off-screen image that paint draws the whole frame into before copying it to the screen;
	 * paint replaces it with a frame-sized image whenever the frame size differs from bufferWidth
	 * and bufferHeight.
	 */
	private BufferedImage backBuffer = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB);

	/**
	 * Graphics of backBuffer, created in paint together with each new buffer; it stays null until
	 * the first such allocation.
	 */
	private Graphics2D backGraphics;

	/**
	 * Size the current backBuffer was made for. Starting at 0 makes the first paint of a frame
	 * with a nonzero size allocate a buffer.
	 */
	private int bufferWidth = 0;

	private int bufferHeight = 0;

	// -----------------------------------------------
	// Working components
	// -----------------------------------------------
	// The main report
	public static RVReport mainWindow;

	/**
	 * One panel shared by the whole class; loadObjectButtons passes it to PropertyRegistry for
	 * every object class, and showPropertiesWindow points it at this frame.
	 */
	public static PropertyPanel propertiesPanel = new PropertyPanel();

	/**
	 * Its view is areaContainer, its column and row headers are the two rulers, and its upper-left
	 * corner holds ruleButton.
	 */
	private JScrollPane scrollPane = new JScrollPane();

	/**
	 * Uses a null layout, so resizeReport sets every child's bounds by hand and updateAreas
	 * decides which area panels are children.
	 */
	private JPanel areaContainer = new JPanel();

	// Allow having several pages and headers and footers per report.
	private MasterPage currentPage;

	/**
	 * Zero-based index of currentPage in pageMasters; setPropTemplate_Active uses it to keep the
	 * first master active, and selectPage converts its one-based argument into it.
	 */
	private int currentPageIndex = 0;

	/**
	 * Exactly five masters; createPageMasters fills all five, exportFile writes all five in order,
	 * and importFile loads them in the same order.
	 */
	private MasterPage[] pageMasters = new MasterPage[5];

	/**
	 * Written as the NAME line of the report header and restored from it by importFile.
	 */
	private String reportName = "Untitled";

	/**
	 * Folder for the report chooser. After chooseFile or a recent-file command it ends with a
	 * separator, so appending currentFileName gives the full path.
	 */
	private String currentDirectory = new File("").getAbsolutePath();

	/**
	 * Empty until the report is saved or opened; saveReport treats empty as "ask for a name".
	 */
	private String currentFileName = "";

	/**
	 * Folder last used for FO output; createFO opens its chooser there and stores the chosen
	 * folder back.
	 */
	private String fopDirectory = new File("").getAbsolutePath();

	private String fopFileName = "";

	/**
	 * Written as the DATEF header line and read back by importFile; the properties panel edits it
	 * through getPropDate_Format and setPropDate_Format.
	 */
	private String dateFormat = "yyyy-MM-dd\"T\"HH:mm:ssZ";

	/**
	 * Tracks whether Shift is held, from keyPressed and keyReleased; the align, resize and
	 * front/back commands reset it to false before they act.
	 */
	public boolean shiftPressed = false;

	//-----------------------------------------------
	// Working variables
	//-----------------------------------------------

	/**
	 * Selected REDARea object. Used in the insert/delete options
	 */
	RVAreaPanel selectedArea = null;

	/** 
	 * Selected object in the toolbar
	 */
	JToggleButton selectedToggle = null;

	/**
	 * ruler measure 
	 */

	private boolean rulerInCm = true;

	// ---------------------------------------------
	// GUI components
	// ---------------------------------------------
	private JButton ruleButton = new JButton("CM");

	private JToolBar toolBar = new JToolBar();

	/**
	 * Toggle for plain selection mode; actionPerformed falls back to it whenever an object toggle
	 * is released.
	 */
	JToggleButton normalModeButton = new JToggleButton();

	private JButton saveButton = new JButton();

	private JButton openButton = new JButton();

	private JButton newButton = new JButton();

	private JButton pdfButton = new JButton();

	private JButton foButton = new JButton();

	private JMenuBar menuBar = new JMenuBar();

	private JMenu fileMenu = new JMenu();

	private JMenu helpMenu = new JMenu();

	private JMenuItem aboutItem = new JMenuItem();

	private JMenuItem newItem = new JMenuItem();

	private JMenuItem openItem = new JMenuItem();

	private JMenuItem saveItem = new JMenuItem();

	private JMenuItem saveAsItem = new JMenuItem();

	/**
	 * Menu items for recent files that are currently in the File menu, one slot per shown entry;
	 * rebuildRecentMenu removes and refills them.
	 */
	private JMenuItem[] recentFileItems = new JMenuItem[5];

	private JMenuItem quitItem = new JMenuItem();

	private JMenu areasMenu = new JMenu();

	private JMenu mastersMenu = new JMenu();

	private JMenuItem insertItem = new JMenuItem();

	private JMenuItem deleteItem = new JMenuItem();

	private JMenu headerMenu = new JMenu();

	private JMenu footerMenu = new JMenu();

	private JMenuItem showMaster1Item = new JMenuItem();

	private JMenuItem showMaster2Item = new JMenuItem();

	private JMenuItem showMaster3Item = new JMenuItem();

	private JMenuItem showMaster4Item = new JMenuItem();

	private JMenuItem showMaster5Item = new JMenuItem();

	private JCheckBoxMenuItem reportHeaderItem = new JCheckBoxMenuItem();

	private JCheckBoxMenuItem pageHeaderItem = new JCheckBoxMenuItem();

	private JCheckBoxMenuItem reportFooterItem = new JCheckBoxMenuItem();

	private JCheckBoxMenuItem pageFooterItem = new JCheckBoxMenuItem();

	private JCheckBoxMenuItem backgroundItem = new JCheckBoxMenuItem();

	private JMenuItem propertiesItem = new JMenuItem();

	private JSplitPane splitPane;

	/**
	 * Declared before testDataPanel because that panel's constructor receives it, and field
	 * initializers run in textual order.
	 */
	XmlSchemaPanel schemaPanel = new XmlSchemaPanel(this);

	private TestInstancePanel testDataPanel = new TestInstancePanel(this, schemaPanel);

	private JTabbedPane tabbedPane = new JTabbedPane();

	/**
	 * Horizontal ruler; created in jbInit with the report resolution, so it is null until jbInit
	 * has run.
	 */
	private RulerComponent columnRuler;

	private RulerComponent rowRuler;

	private JMenu objectsMenu = new JMenu();

	private JMenuItem copyItem = new JMenuItem();

	private JMenuItem cutItem = new JMenuItem();

	private JMenuItem pasteItem = new JMenuItem();

	private JMenu administrationMenu = new JMenu();

	private JRadioButtonMenuItem awtItem = new JRadioButtonMenuItem();

	private JRadioButtonMenuItem swingItem = new JRadioButtonMenuItem();

	public SettingsDialog settingsForm;

	/**
	 * Schema node currently picked in the schema tab; pressing any toolbar toggle clears it and
	 * the tree selection.
	 */
	public SchemaNodeData schemaSelectedNode;

	private JMenuItem settingsItem = new JMenuItem();

	/**
	 * Working directory with a trailing separator; the constructor takes the absolute path of
	 * "dummy" and cuts off those five characters.
	 */
	public static String wDir = "";

	private JMenuItem bringToFrontItem = new JMenuItem();

	private JMenuItem sendToBackItem = new JMenuItem();

	private JMenu alignMenu = new JMenu();

	private JMenuItem alignTopItem = new JMenuItem();

	private JMenuItem alignBottomItem = new JMenuItem();

	private JMenuItem alignLeftItem = new JMenuItem();

	private JMenuItem alignRightItem = new JMenuItem();

	private JMenu resizeMenu = new JMenu();

	private JMenuItem widerItem = new JMenuItem();

	private JMenuItem narrowerItem = new JMenuItem();

	private JMenuItem shorterItem = new JMenuItem();

	private JMenuItem higherItem = new JMenuItem();

	private JMenu flavourMenu = new JMenu();

	private JMenuItem newFlavourItem = new JMenuItem();

	private JMenuItem deleteFlavourItem = new JMenuItem();

	/**
	 * Maps each zoom label such as "125%" to its factor as a string, here "1.25"; the labels and
	 * factors are filled in the constructor.
	 */
	private Hashtable zoomLevels = new Hashtable();
	/**
	 * Factor applied to the page content size in resizeReport; 1 draws the page at its pixel size.
	 */
	private double currentZoom = 1;

	/**
	 * Create default master pages and its areas
	 */
	private void createPageMasters()
	{

		// Replaces all five masters with fresh ones, which discards any previous layout; each gets
		// its default areas, all four header and footer flags on, and only the first is marked
		// active.
		for (int i = 0; i < pageMasters.length; i++)
		{
			pageMasters[i] = new MasterPage(this);
			pageMasters[i].setName("Page master " + (i + 1));
			pageMasters[i].createDefaultAreas();
			pageMasters[i].setHeaderVisible(true);
			pageMasters[i].setPageHeaderVisible(true);
			pageMasters[i].setFooterVisible(true);
			pageMasters[i].setPageFooterVisible(true);
			pageMasters[i].setActive(i == 0);
		}

	}


	/**
	 * Add a new file name to the recent menu object
	 * @param recentFile
	 */
	private void addRecentFile(String recentFile)
	{

		// Removing the path first means reopening a file moves it to the top instead of adding a
		// duplicate.
		settingsForm.recentFiles.removeElement(recentFile);

		// Trimming happens before insertion, so a list holding five or six entries ends with six;
		// rebuildRecentMenu shows only the first five.
		if (settingsForm.recentFiles.size() > 5)
			settingsForm.recentFiles.removeElementAt(5);

		settingsForm.recentFiles.insertElementAt(recentFile, 0);

		rebuildRecentMenu();

	}

	/**
	 * Select properties tab to show properties pages.
	 *
	 */
	public void showProperties()
	{
		this.tabbedPane.setSelectedIndex(0);
	}

	public boolean isShowingProperties()
	{
		// Index 0 is the Properties tab because jbInit adds it first.
		if (this.tabbedPane.getSelectedIndex() == 0)
			return true;
		return false;
	}

	/**
	 * Build the menu object with the recent file options
	 */
	private void rebuildRecentMenu()
	{
		// Old recent items are removed from the File menu first, otherwise every rebuild would
		// append another copy of them.
		for (int i = 0; i < recentFileItems.length; i++)
		{
			if (recentFileItems[i] != null)
			{
				fileMenu.remove(recentFileItems[i]);

				recentFileItems[i] = null;
			}
		}

		for (int i = 0; i < 5; i++)
		{
			if (settingsForm.recentFiles.size() > i)
			{
				String recentFile = (String) settingsForm.recentFiles.elementAt(i);

				JMenuItem newItem = new JMenuItem();
				// The "FILE" prefix is what actionPerformed looks for; it cuts the first four
				// characters off to get the path back.
				newItem.setActionCommand("FILE" + recentFile);

				// Paths shorter than 20 characters are shown whole; longer ones show "... " and
				// the last 20 characters. A 30-character path shows characters 10 to 29, and a
				// path of exactly 20 shows the prefix plus the whole path.
				if (recentFile.length() < 20)
					newItem.setText(recentFile);
				else
					newItem.setText("... " + recentFile.substring(recentFile.length() - 20, recentFile.length()));

				newItem.addActionListener(this);

				fileMenu.add(newItem);

				recentFileItems[i] = newItem;
			}
		}
	}

	/**
	 * Default constructor
	 */
	public RVReport()
	{
		// Zoom labels and their factors; only the map is filled here, and currentZoom keeps its
		// starting value of 1.
		final String[] zooms =
			{
				"50%", "75%", "100%", "125%", "150%", "175%", "200%" };
		zoomLevels.put( zooms[0], "0.5" );
		zoomLevels.put( zooms[1], "0.75" );
		zoomLevels.put( zooms[2], "1" );
		zoomLevels.put( zooms[3], "1.25" );
		zoomLevels.put( zooms[4], "1.5" );
		zoomLevels.put( zooms[5], "1.75" );
		zoomLevels.put( zooms[6], "2" );
		// jbInit reads currentPage.getReport().getResolution() to build the rulers, so a page must
		// exist before it runs.
		currentPage = new MasterPage(this);
		
		UIManager.put("Tree.expandedIcon", new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/DirRight2.gif")));
		UIManager.put("Tree.collapsedIcon", new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/DirDown2.gif")));


		// Settings are loaded first because the stored output path, recent files and grid size are
		// read from settingsForm below and in later calls.
		settingsForm = new SettingsDialog(this);


		// A stored output path replaces the working directory as the starting folder, and the
		// resulting folder is written back so both agree.
		if (settingsForm.outputPath.length() > 0)
			currentDirectory = settingsForm.outputPath;

		settingsForm.outputPath = currentDirectory;



		wDir = new File("dummy").getAbsolutePath();

		wDir = wDir.substring(0, wDir.length() - 5);

		mainWindow = this;

		addKeyListener(this);

		try
		{
			// A failure here is only printed, but columnRuler and rowRuler are created inside
			// jbInit, so the ruler lines below depend on it having got that far.
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			// Without the object definitions the designer cannot place anything, so any failure
			// shows an error and ends the program with status 1.
			loadObjectButtons();

		}
		catch (Exception e)
		{
			e.printStackTrace();

			MasterPage.showError(this, "Error loading objects " + e.getMessage());

			System.exit(1);
		}


		normalModeButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/cursor.png")));
		openButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/open.gif")));
		newButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/new.png")));
		pdfButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/pdf.gif")));
		foButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/fop.gif")));
		saveButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/Save.png")));
		toolBar.setName("Tools");
		toolBar.setFloatable(false);


		newButton.addActionListener(this);
		openButton.addActionListener(this);
		pdfButton.addActionListener(this);
		foButton.addActionListener(this);
		saveButton.addActionListener(this);
		normalModeButton.addActionListener(this);
		ruleButton.setActionCommand("RULE");
		ruleButton.addActionListener(this);
		ruleButton.setHorizontalAlignment(SwingConstants.CENTER);
		
		ruleButton.setBorder(BorderFactory.createEtchedBorder());
		scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER,ruleButton);
		
		// The rulers start in the unit chosen by rulerInCm, matching the "CM" label of ruleButton.
		columnRuler.pixelUnits = rulerInCm;
		rowRuler.pixelUnits = rulerInCm;
		scrollPane.setColumnHeaderView(columnRuler);
		scrollPane.setRowHeaderView(rowRuler);
		setIconImage(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("com/peltanor/images/icon32.gif")));
		setLocation(100, 100);

		selectedToggle = normalModeButton;
		normalModeButton.setSelected(true);
		// Closing the window is handled by this adapter, since jbInit sets DO_NOTHING_ON_CLOSE.
		addWindowListener(new ReportWindowCloseAdapter(this));
		// Runs last because it reads settingsForm.recentFiles and appends to the File menu that
		// jbInit built.
		rebuildRecentMenu();
	}

	/**
	 * Builds the rulers, lays out the frame, configures the fixed toolbar buttons and builds every
	 * menu. Toolbar buttons report through this frame's actionPerformed using their action
	 * commands, while each menu item gets its own listener object.
	 */
	private void jbInit()
		throws Exception
	{


		// horizontal ruler (0) and vertical ruler (1)
		columnRuler = new RulerComponent(0, currentPage.getReport().getResolution());
		rowRuler = new RulerComponent(1, currentPage.getReport().getResolution());
		new TitledBorder("");

		getContentPane().setLayout(new BorderLayout());
		// Lets the close adapter added in the constructor decide whether the window closes.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setBorder(null);

		areaContainer.setLayout(null);

		normalModeButton.setPreferredSize(new Dimension(30, 30));
		normalModeButton.setBorder(BorderFactory.createEtchedBorder());
		normalModeButton.setMinimumSize(new Dimension(30, 30));
		normalModeButton.setText("");
		normalModeButton.setToolTipText("normal Mode");
		normalModeButton.setMnemonic('0');
		normalModeButton.setActionCommand("NORMAL");
		normalModeButton.setMaximumSize(new Dimension(30, 30));
		saveButton.setPreferredSize(new Dimension(30, 30));
		saveButton.setMinimumSize(new Dimension(30, 30));
		saveButton.setMaximumSize(new Dimension(30, 30));
		saveButton.setToolTipText("Save report");
		saveButton.setActionCommand("SAVE");
		saveButton.setBorder(BorderFactory.createEtchedBorder());
		openButton.setPreferredSize(new Dimension(30, 30));
		openButton.setMinimumSize(new Dimension(30, 30));
		openButton.setMaximumSize(new Dimension(30, 30));
		openButton.setBorder(BorderFactory.createEtchedBorder());
		openButton.setToolTipText("Open report");
		openButton.setActionCommand("OPEN");
		newButton.setPreferredSize(new Dimension(30, 30));
		newButton.setMinimumSize(new Dimension(30, 30));
		newButton.setMaximumSize(new Dimension(30, 30));
		newButton.setBorder(BorderFactory.createEtchedBorder());
		newButton.setToolTipText("New report");
		newButton.setActionCommand("NEW");
		pdfButton.setPreferredSize(new Dimension(30, 30));
		pdfButton.setMinimumSize(new Dimension(30, 30));
		pdfButton.setMaximumSize(new Dimension(30, 30));
		pdfButton.setBorder(BorderFactory.createEtchedBorder());
		pdfButton.setToolTipText("Export to PDF");
		pdfButton.setActionCommand("PDF");
		foButton.setPreferredSize(new Dimension(30, 30));
		foButton.setMinimumSize(new Dimension(30, 30));
		foButton.setMaximumSize(new Dimension(30, 30));
		foButton.setBorder(BorderFactory.createEtchedBorder());
		foButton.setToolTipText("Create FO output");
		foButton.setActionCommand("FOP");
		fileMenu.setText("File");
		helpMenu.setText("Help");
		aboutItem.setActionCommand("ABOUT");
		aboutItem.setText("about...");
		aboutItem.addActionListener(new ReportAboutListener(this));
		newItem.setActionCommand("NEW");
		newItem.setText("New");
		newItem.addActionListener(new NewReportListener(this));
		openItem.setActionCommand("OPEN");
		openItem.setText("Open");
		openItem.addActionListener(new ReportOpenListener(this));
		saveItem.setActionCommand("SAVE");
		saveItem.setText("Save");
		saveItem.addActionListener(new ReportSaveListener(this));
		saveAsItem.setActionCommand("SAVEAS");
		saveAsItem.setText("Save as ...");
		saveAsItem.addActionListener(new ReportSaveAsListener(this));
		quitItem.setActionCommand("QUIT");
		quitItem.setText("Quit");
		quitItem.addActionListener(new ReportQuitListener(this));
		setJMenuBar(menuBar);
		setTitle("J4L FO Designer");
		areasMenu.setText("Areas");
		insertItem.setText("Insert");
		insertItem.addActionListener(new ReportInsertListener(this));
		deleteItem.setText("Delete");
		deleteItem.addActionListener(new ReportDeleteListener(this));
		backgroundItem.setText("Background");
		backgroundItem.addActionListener(new ReportBackgroundListener(this));
		headerMenu.setText("Header");
		footerMenu.setText("Footer");
		reportHeaderItem.setText("Report");
		reportHeaderItem.addActionListener(new ReportHeaderListener(this));
		pageHeaderItem.setText("Page");
		pageHeaderItem.addActionListener(new ReportPageHeaderListener(this));
		reportFooterItem.setText("Report");
		reportFooterItem.addActionListener(new ReportFooterListener(this));
		pageFooterItem.setText("Page");
		pageFooterItem.addActionListener(new ReportPageFooterListener(this));
		propertiesItem.setText("Properties");
		propertiesItem.addActionListener(new ReportPropertiesListener(this));
		objectsMenu.setText("Objects");
		copyItem.setText("copy CRTL + C");
		copyItem.addActionListener(new ReportCopyListener(this));
		cutItem.setToolTipText("");
		cutItem.setText("cut   CRTL + X");
		cutItem.addActionListener(new ReportCutListener(this));
		pasteItem.setText("paste CRTL + V");
		pasteItem.addActionListener(new PasteAreaListener(this));
		administrationMenu.setText("Administration");
		awtItem.setText("Awt");
		awtItem.addActionListener(new NoOpReportListener(this));
		swingItem.setText("Swing");
		swingItem.setSelected(true);
		swingItem.addActionListener(new NoOpBlankListener(this));
		settingsItem.setActionCommand("SETTINGS");
		settingsItem.setText("Settings");
		settingsItem.addActionListener(new ReportSettingsListener(this));
		bringToFrontItem.setActionCommand("FRONT");
		bringToFrontItem.setText("bring to Front");
		bringToFrontItem.addActionListener(new ReportBringToFrontListener(this));
		sendToBackItem.setActionCommand("BACK");
		sendToBackItem.setText("send to back");
		sendToBackItem.addActionListener(new ReportSendToBackListener(this));
		alignMenu.setText("Align");
		alignTopItem.setActionCommand("TOP");
		alignTopItem.setText("top");
		alignTopItem.addActionListener(new ReportAlignTopListener(this));
		alignBottomItem.setActionCommand("BOTTOM");
		alignBottomItem.setText("bottom");
		alignBottomItem.addActionListener(new ReportAlignBottomListener(this));
		alignLeftItem.setActionCommand("LEFT");
		alignLeftItem.setText("left");
		alignLeftItem.addActionListener(new ReportAlignLeftListener(this));
		alignRightItem.setActionCommand("RIGHT");
		alignRightItem.setText("right");
		alignRightItem.addActionListener(new ReportAlignRightListener(this));
		resizeMenu.setText("resize");
		widerItem.setActionCommand("WIDER");
		widerItem.setText("wider");
		widerItem.addActionListener(new ReportWiderListener(this));
		narrowerItem.setActionCommand("NARROWER");
		narrowerItem.setText("narrower");
		narrowerItem.addActionListener(new ReportNarrowerListener(this));
		shorterItem.setActionCommand("SHORTER");
		shorterItem.setText("shorter");
		shorterItem.addActionListener(new ReportShorterListener(this));
		higherItem.setActionCommand("HIGHER");
		higherItem.setText("higher");
		higherItem.addActionListener(new HeightenAreaListener(this));
		flavourMenu.setText("Flavour");
		newFlavourItem.setActionCommand("NEWFLAVOUR");
		newFlavourItem.setText("new");
		newFlavourItem.addActionListener(new ReportNewFlavourListener(this));
		deleteFlavourItem.setActionCommand("DELFLAVOUR");
		deleteFlavourItem.setText("delete");
		deleteFlavourItem.addActionListener(new ReportDeleteFlavourListener(this));
		mastersMenu.setText("Masters");
		showMaster1Item.setText("Show master 1");
		showMaster1Item.addActionListener(new ShowPageMaster1Listener(this));
		showMaster2Item.setText("Show master 2");
		showMaster2Item.addActionListener(new ShowPageMaster2Listener(this));
		showMaster3Item.setText("Show master 3");
		showMaster3Item.addActionListener(new ShowPageMaster3Listener(this));
		showMaster4Item.setText("Show master 4");
		showMaster4Item.addActionListener(new ShowPageMaster4Listener(this));
		showMaster5Item.setText("Show master 5");
		showMaster5Item.addActionListener(new ShowPageMaster5Listener(this));

		tabbedPane.addTab("Properties", propertiesPanel);
		tabbedPane.addTab("XML Schema", schemaPanel);
		tabbedPane.addTab("Test Data", testDataPanel);
		// Tabs on the left, the page area on the right; the 200-pixel minimum keeps the tabs from
		// being collapsed to nothing.
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabbedPane, scrollPane);

		tabbedPane.setMinimumSize(new Dimension(200, 100));
		getContentPane().add(splitPane,BorderLayout.CENTER);
		getContentPane().add(toolBar, BorderLayout.NORTH);
		toolBar.add(newButton, null);
		toolBar.add(openButton, null);
		toolBar.add(saveButton, null);
		toolBar.addSeparator(new Dimension(20, 30));
		toolBar.add(pdfButton, null);
		toolBar.add(foButton, null);

		toolBar.addSeparator(new Dimension(20, 30));
		toolBar.addSeparator(new Dimension(40, 30));
		toolBar.add(normalModeButton, null);
		scrollPane.getViewport().add(areaContainer, null);
		menuBar.add(fileMenu);
		menuBar.add(objectsMenu);
		menuBar.add(areasMenu);
		menuBar.add(mastersMenu);
		menuBar.add(administrationMenu);
		menuBar.add(helpMenu);
		helpMenu.add(aboutItem);
		fileMenu.add(newItem);
		fileMenu.add(openItem);
		fileMenu.addSeparator();
		fileMenu.add(saveItem);
		fileMenu.add(saveAsItem);
		fileMenu.add(propertiesItem);
		fileMenu.addSeparator();
		// The separator after Quit is where rebuildRecentMenu appends the recent-file items.
		fileMenu.add(quitItem);
		fileMenu.addSeparator();
		areasMenu.add(insertItem);
		areasMenu.add(deleteItem);
		areasMenu.add(headerMenu);
		areasMenu.add(footerMenu);
		headerMenu.add(reportHeaderItem);
		headerMenu.add(pageHeaderItem);
		footerMenu.add(reportFooterItem);
		footerMenu.add(pageFooterItem);
		mastersMenu.add(showMaster1Item);
		mastersMenu.add(showMaster2Item);
		mastersMenu.add(showMaster3Item);
		mastersMenu.add(showMaster4Item);
		mastersMenu.add(showMaster5Item);

		objectsMenu.add(copyItem);
		objectsMenu.add(cutItem);
		objectsMenu.add(pasteItem);
		objectsMenu.addSeparator();
		objectsMenu.add(bringToFrontItem);
		objectsMenu.add(sendToBackItem);
		objectsMenu.addSeparator();
		objectsMenu.add(alignMenu);
		objectsMenu.add(resizeMenu);
		objectsMenu.addSeparator();
		objectsMenu.add(flavourMenu);
		administrationMenu.add(settingsItem);
		alignMenu.add(alignTopItem);
		alignMenu.add(alignBottomItem);
		alignMenu.add(alignLeftItem);
		alignMenu.add(alignRightItem);
		resizeMenu.add(widerItem);
		resizeMenu.add(narrowerItem);
		resizeMenu.add(shorterItem);
		resizeMenu.add(higherItem);
		flavourMenu.add(newFlavourItem);
		flavourMenu.add(deleteFlavourItem);
	}

	/**
	 * Reads Objects.properties, collects the names under object1, object2 and so on up to the
	 * first missing number, loads each name's own properties file and registers the class
	 * com.peltanor.xreportdes.<name> with those properties. Objects whose isButton is missing or
	 * "true" also get a toolbar toggle whose action command is the object name.
	 */
	private void loadObjectButtons()
		throws IOException, ClassNotFoundException
	{

		//     Retrieve the object properties
		InputStream in = getClass().getClassLoader().getResourceAsStream("com/peltanor/xreportdes/objects/Objects.properties");

		Properties objectProperties = new Properties();
		objectProperties.load(in);

		Vector objectNames = new Vector();

		// Numbering must be continuous: with object1, object2 and object4 present, the loop stops
		// at object3 and object4 is never loaded.
		for (int i = 1; objectProperties.containsKey("object" + i); i++)
		{
			objectNames.add(objectProperties.getProperty("object" + i));
		}

		int index = 1;
		for (int i = 0; i < objectNames.size(); i++)
		{

			String objectName = (String) objectNames.elementAt(i);

			Properties properties = new Properties();
			// A missing object properties file or class makes this throw, which the constructor
			// turns into an error message and exit.
			properties.load(getClass().getClassLoader().getResourceAsStream("com/peltanor/xreportdes/objects/" + objectName + ".properties"));
			PropertyRegistry.register(Class.forName("com.peltanor.xreportdes." + objectName), properties, propertiesPanel,propertiesPanel,propertiesPanel);

			if (properties.getProperty("isButton", "true").equalsIgnoreCase("true"))
			{
				String description = properties.getProperty("description");

				JToggleButton button = new JToggleButton();

				try
				{
					// An icon that fails to load is only reported on the console; the button is
					// still added without it.
					button.setIcon(new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/" + objectName + ".png")));
				}
				catch (Exception error)
				{
					System.out.println("Error loading " + objectName + ".gif :" + error.getMessage());
				}

				button.setPreferredSize(new Dimension(30, 30));
				button.setBorder(BorderFactory.createEtchedBorder());
				button.setMinimumSize(new Dimension(30, 30));
				button.setMaximumSize(new Dimension(30, 30));
				button.setText("");
				button.setToolTipText(description);
				// The mnemonic is the first character of the running button number, so buttons 1
				// to 9 get '1' to '9' and button 10 gets '1' again.
				button.setMnemonic((new String("" + index)).charAt(0));
				button.setActionCommand(objectName);
				button.setName(objectName);

				button.addActionListener(this);

				toolBar.add(button);
				index++;
			}
		}

	}

	/**
	 * Same as the two-argument form with the page header left out.
	 */
	public String[] getAreaNames(boolean showGroups)
	{
		return getAreaNames(showGroups, false);
	}

	/**
	 * Copies the current master's area list into an array in list order, that is, top to bottom as
	 * resizeReport stacks them.
	 */
	public RVAreaPanel[] getAreas()
	{

		RVAreaPanel[] out = new RVAreaPanel[currentPage.getAreas().size()];
		for (int i = 0; i < currentPage.getAreas().size(); i++)
		{
			out[i] = (RVAreaPanel) currentPage.getAreas().elementAt(i);
		}
		return out;
	}

	/**
	 * Returns the names of the current master's areas for use in a selector. Element 0 is the
	 * empty string; the page footer, report footer and background are left out every time, the
	 * page header only when showPage is false and the report header only when showGroups is false.
	 * With areas Header, Page header, Detail 1, Footer and Page footer and showGroups true,
	 * showPage false, the result is "", Header, Detail 1.
	 */
	public String[] getAreaNames(boolean showGroups, boolean showPage)
	{
		String[] out = new String[100];
		int counter = 0;
		for (int i = 0; i < currentPage.getAreas().size(); i++)
		{
			RVAreaPanel REDArea = (RVAreaPanel) currentPage.getAreas().elementAt(i);

			if (REDArea == currentPage.getPageHeader() && !showPage)
				continue;

			if (REDArea == currentPage.getPageFooter())
				continue;
			if (REDArea == currentPage.getFooter())
				continue;
			if (REDArea == currentPage.getBackArea())
				continue;

			if (REDArea == currentPage.getHeader() && !showGroups)
				continue;
			out[counter] = REDArea.getPropName();
			counter++;
		}
		// One extra slot so the empty entry can come first and the collected names shift up by
		// one.
		String[] areas = new String[counter + 1];
		areas[0] = "";
		for (int i = 0; i < counter; i++)
			areas[i + 1] = out[i];
		return areas;
	}

	public RVAreaPanel getHeaderArea()
	{
		return currentPage.getHeader();
	}

	public RVAreaPanel getFooterArea()
	{
		return currentPage.getFooter();
	}

	public RVAreaPanel getPageHeaderArea()
	{
		return currentPage.getPageHeader();
	}

	public RVAreaPanel getPageFooterArea()
	{
		return currentPage.getPageFooter();
	}

	public RVAreaPanel getBackgroundArea()
	{
		return currentPage.getBackArea();
	}

	/**
	 * getGraphics returns null while the frame is not displayable; paint returns at once in that
	 * case.
	 */
	public void refresh()
	{
		this.paint(this.getGraphics());
	}

	/**
	 * Lays out the visible area panels of the current master one under another, each keeping its
	 * own height, and sizes the rulers and container to match. Two visible areas of 100 and 60
	 * pixels get bounds at y 0 and y 100, and the total height is 160.
	 */
	public void resizeReport()
	{

		Dimension d;
		int totalHeight = 0;
		// Width is the master's content width scaled by currentZoom; in landscape, orientation 1,
		// the content height is used instead.
		int totalWidth = (int) ((double) currentPage.getContentWidth() * currentZoom);
		// landscape orientation
		if (currentPage.getOrientation() == 1)
			totalWidth = (int) ((double) currentPage.getContentHeight() * currentZoom);

		for (int i = 0; i < currentPage.getAreas().size(); i++)
		{
			JPanel REDPanel = (JPanel) currentPage.getAreas().elementAt(i);

			RVAreaPanel REDArea = (RVAreaPanel) currentPage.getAreas().elementAt(i);

			if (!REDArea.isVisibleArea())
				continue;

			d = REDPanel.getSize();

			int b = REDPanel.getSize().height;

			// Each panel gets the full page width plus 8 pixels, whatever width it had before.
			REDPanel.setBounds(0, totalHeight, totalWidth + 8, b);

			totalHeight += b;
		}
		rowRuler.setPreferredSize(new Dimension(rowRuler.thickness, totalHeight));
		columnRuler.setPreferredSize(new Dimension(totalWidth, columnRuler.thickness));
		areaContainer.setPreferredSize(new Dimension(totalWidth, totalHeight));
		// revalidate makes the scroll pane pick up the new preferred size, so the scroll bars
		// follow the page size.
		areaContainer.revalidate();
	    paint(this.getGraphics());
	}

	//Main method
	public static void main(String[] args)
	{
		// The splash stays up while the constructor loads settings, objects and icons, and is
		// hidden just before the main window appears.
		SplashWindow splashWindow = new SplashWindow();
		RVReport report = new RVReport();

		report.setSize(new Dimension(1000, 600));
		// No prompt here, since there is nothing to lose at startup.
		report.createNewReport(false);
		report.resizeReport();

		splashWindow.setVisible(false);
		report.setVisible(true);
		report.showPropertiesWindow();
		// isEvaluationVersion returns true, so this dialog appears on every start.
		if (report.isEvaluationVersion())
		{
			Object[] options = { "Accept license", "Do not accept" };
			int n = JOptionPane.showOptionDialog(
					report,
					"You are running an evaluation version. Please read license in enclosed readme.txt file.",
					"Evaluation version warning",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					options,
					options[0]);
			// YES_OPTION is index 0, the "Accept license" button; any other choice, including
			// closing the dialog, ends the program.
			if (n == JOptionPane.YES_OPTION)
			{

			}
			else
			{
				System.exit(0);
			}

		}

	}

	public void keyPressed(KeyEvent key)
	{
		// 16 is the key code of Shift (KeyEvent.VK_SHIFT).
		if (key.getKeyCode() == 16)
			shiftPressed = true;
	}

	public void keyReleased(KeyEvent key)
	{
	    if (key.getKeyCode() == 16)
			shiftPressed = false;
	}

	public void keyTyped(KeyEvent key)
	{
	}

	/**
	 * Standard chooser dialog, with filter options
	 */
	private String[] chooseFile(String currentDirectory, boolean save)
	{
		JFileChooser ch;
		if (currentDirectory.length() > 0)
			ch = new JFileChooser(currentDirectory);
		else
			ch = new JFileChooser();

		ExtensionFileFilter xml = new ExtensionFileFilter(new String[] { "xrp" }, "XRP report files");

		ch.setFileFilter(xml);
		String out[] = new String[2];

		int r = 0;
		if (save)
			r = ch.showSaveDialog(this);
		else
			r = ch.showOpenDialog(this);

		if (r == JFileChooser.APPROVE_OPTION)
		{
			out[0] = ch.getSelectedFile().getName();

			out[1] = ch.getSelectedFile().getParent() + File.separatorChar;
		}
		else
			return null;

		return out;

	}

	/**
	 * Settings are saved only when the user confirms; answering No or closing the dialog returns
	 * and leaves the program running.
	 */
	final void confirmExit()
	{
		Object[] options = { "Yes", "No" };
		int n = JOptionPane.showOptionDialog(this, "Do you want to exit?", "Exit...", 0, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		if (n == JOptionPane.YES_OPTION)
		{
			//
		}
		else
		{
			return;
		}

		settingsForm.saveSettings();

		System.exit(0);

	}

	/**
	 * The event is not read. A report with no name yet goes through saveReportAs; otherwise
	 * currentDirectory already ends with a separator, so the concatenation is a full path.
	 */
	final void saveReport(ActionEvent event)
	{
		if (currentFileName.length() == 0)
		{
			saveReportAs();
			return;
		}

		exportFile(currentDirectory + currentFileName);

	}

	final void saveReportAs()
	{
		String[] filePath = this.chooseFile(currentDirectory, true);
		if (filePath == null)
			return;

		// Append extension if needed
		if (filePath[0].toLowerCase().indexOf(".xrp") < 0)
			filePath[0] += ".xrp";

		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		exportFile(filePath[1] + filePath[0]);
		setCursor(Cursor.getDefaultCursor());
		// Name, folder and recent list are updated after exportFile returns; exportFile reports
		// its own errors and does not throw.
		currentFileName = filePath[0];
		currentDirectory = filePath[1];
		addRecentFile(filePath[1] + filePath[0]);
		settingsForm.outputPath = currentDirectory;
	}

	final void openReport()
	{

		String[] filePath = this.chooseFile(currentDirectory, false);

		if (filePath == null)
			return;

		// A chosen file that does not exist is ignored without a message.
		if (!new File(filePath[1] + filePath[0]).exists())
			return;

		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// Set before importFile so the title that importFile builds shows the new file name.
		currentFileName = filePath[0];
		currentDirectory = filePath[1];
		importFile(filePath[1] + filePath[0]);
		addRecentFile(filePath[1] + filePath[0]);

		settingsForm.outputPath = currentDirectory;

		setCursor(Cursor.getDefaultCursor());

		// Assign width an height read from file
		setPropWidth(currentPage.getReport().mPageWidthCM);
		setPropHeight(currentPage.getReport().mPageHeightCM);

		resizeReport();

		// Show properties panel as default
		showPropertiesWindow();

	}

	/**
	 * Brings the current master's area list in line with the header, footer and background check
	 * boxes, keeping a fixed order: report header first, page header after it, detail areas,
	 * report footer, page footer, then background at the end. It then refills the container with
	 * the visible areas and calls resizeReport.
	 */
	public void updateAreas()
	{
		// While importFile runs, the check boxes do not yet reflect the file; importFile calls
		// this itself once they are set.
		if (importing)
			return;

		if (reportHeaderItem.isSelected() && !currentPage.getAreas().contains(currentPage.getHeader()))
			currentPage.getAreas().insertElementAt(currentPage.getHeader(), 0);
		if (!reportHeaderItem.isSelected() && currentPage.getAreas().contains(currentPage.getHeader()))
			currentPage.getAreas().removeElement(currentPage.getHeader());

		if (pageHeaderItem.isSelected() && !currentPage.getAreas().contains(currentPage.getPageHeader()))
		{
			// The page header goes to index 1 when the report header occupies index 0, otherwise
			// to index 0.
			int startPage = 1;
			if (!reportHeaderItem.isSelected())
				startPage = 0;
			currentPage.getAreas().insertElementAt(currentPage.getPageHeader(), startPage);
		}

		if (!pageHeaderItem.isSelected() && currentPage.getAreas().contains(currentPage.getPageHeader()))
			currentPage.getAreas().removeElement(currentPage.getPageHeader());
		if (reportFooterItem.isSelected() && !currentPage.getAreas().contains(currentPage.getFooter()))
		{
			// With a page footer present, the report footer is inserted just before the last
			// element. This assumes the page footer is last; if the background is appended after
			// it, the footer lands before the background instead.
			if (currentPage.getAreas().contains(currentPage.getPageFooter()))
			{
				currentPage.getAreas().insertElementAt(currentPage.getFooter(), currentPage.getAreas().size() - 1);
			}
			else
			{
				currentPage.getAreas().addElement(currentPage.getFooter());

			}
		}

		if (!reportFooterItem.isSelected() && currentPage.getAreas().contains(currentPage.getFooter()))
			currentPage.getAreas().removeElement(currentPage.getFooter());

		if (pageFooterItem.isSelected() && !currentPage.getAreas().contains(currentPage.getPageFooter()))
		{
			currentPage.getAreas().addElement(currentPage.getPageFooter());
		}

		if (!pageFooterItem.isSelected() && currentPage.getAreas().contains(currentPage.getPageFooter()))
			currentPage.getAreas().removeElement(currentPage.getPageFooter());

		if (!backgroundItem.isSelected() && currentPage.getAreas().contains(currentPage.getBackArea()))
			currentPage.getAreas().removeElement(currentPage.getBackArea());

		if (backgroundItem.isSelected() && !currentPage.getAreas().contains(currentPage.getBackArea()))
		{
			currentPage.getAreas().addElement(currentPage.getBackArea());

		}

		// The container is emptied and refilled so hidden areas drop out and the child order
		// follows the area list.
		areaContainer.removeAll();

		for (int i = 0; i < currentPage.getAreas().size(); i++)
		{
			RVAreaPanel REDArea = (RVAreaPanel) currentPage.getAreas().elementAt(i);
			if (!REDArea.isVisibleArea())
				continue;

			areaContainer.add(REDArea);

		}
		resizeReport();

	}

	/**
	 * Create an empty report, no widgets, to start again.
	 *
	 */
	final void newReport()
	{
		currentFileName = "";
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		createNewReport(true);
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Returns true, so main shows the evaluation dialog on every start.
	 */
	public final boolean isEvaluationVersion()
	{
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		return true;
	}

	/**
	 * Resets everything to a blank report: five fresh masters, the first made current, page size
	 * 21.0 by 29.7 cm (A4 portrait), all headers and footers on, background off, test data and
	 * schema cleared. With prompt true, the user must confirm first.
	 */
	private void createNewReport(boolean prompt)
	{
		currentFileName = "";

		// Prompt for clearing the previous report
		if (prompt)
		{
			Object[] options = { "Yes", "No" };
			int n = JOptionPane.showOptionDialog(this, "Do you want to create a new report?", "new...", 0, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
			if (n == JOptionPane.YES_OPTION)
			{
				//
			}
			else
			{
				return;
			}
		}

		// Create the default page masters with its objects
		createPageMasters();
		currentPage = pageMasters[0];
		currentPageIndex = 0;

		// Set up default report sizes and orientation
		setPropHeight(29.7);
		setPropWidth(21.0);
		// The check boxes are set before updateAreas because updateAreas reads them to decide
		// which fixed areas belong in the list.
		pageFooterItem.setSelected(true);
		reportFooterItem.setSelected(true);
		reportHeaderItem.setSelected(true);
		pageHeaderItem.setSelected(true);
		backgroundItem.setSelected(false);
		updateAreas();
		testDataPanel.newDocument2();
		schemaPanel.clear();
		showPropertiesWindow();
		updateTitle();
	}

	//Help > About action performed
	static void showAbout()
	{
		AboutDialog dlg = new AboutDialog();
		dlg.show();
	}

	/**
	 * Mark an area as selected in the design area
	 * @param currentArea
	 */
	public void setSelectedArea(RVAreaPanel currentArea)
	{

		if (currentArea == null)
			return;

		if (selectedArea != null && selectedArea != currentArea)
			selectedArea.area.clearSelection();

		this.selectedArea = currentArea;
		this.selectedArea.requestFocus();

		for (int i = 0; i < currentPage.getAreas().size(); i++)
		{
			RVAreaPanel REDPanel = (RVAreaPanel) currentPage.getAreas().elementAt(i);

			if (REDPanel == currentArea)
				continue;

			REDPanel.setSelected(false);
		}

	}

	/**
	 * Go through all areas and replace super area and group references
	 * to the given area's current name with the new name.
	 * @param area
	 * @param newName
	 */
	protected void changeReferences(RVAreaPanel area, String newName)
	{

		if (newName == null)
			return;

		if (newName.length() == 0)
			return;

		String oldName = area.getPropName();

		for (int i = 0; i < currentPage.getAreas().size(); i++)
		{
			RVAreaPanel REDPanel = (RVAreaPanel) currentPage.getAreas().elementAt(i);

			if (REDPanel == area)
				continue;

			if (REDPanel.getPropSuper_area().compareTo(oldName) == 0)
				REDPanel.setPropSuper_area(newName);
			if (REDPanel.getPropGroup_header().compareTo(oldName) == 0)
				REDPanel.setPropGroup_header(newName);
			if (REDPanel.getPropGroup_footer().compareTo(oldName) == 0)
				REDPanel.setPropGroup_footer(newName);
		}

	}

	/**
	 * Find implicit group in an area. Return null if no area is found
	 * @param name
	 * @return
	 */
	public RVAreaPanel findGroupDetailArea(String name)
	{
		if (name == null)
			return null;

		if (name.length() == 0)
			return null;

		for (int i = 0; i < currentPage.getAreas().size(); i++)
		{
			RVAreaPanel REDPanel = (RVAreaPanel) currentPage.getAreas().elementAt(i);

			if (REDPanel.getPropGroup_footer().compareTo(name) == 0)
				return REDPanel;
			if (REDPanel.getPropGroup_header().compareTo(name) == 0)
				return REDPanel;
		}
		return null;

	}

	/**
	 * Find an area by its name. Return null if not found
	 * @param name
	 * @return
	 */
	public RVAreaPanel findArea(String name)
	{
		if (name == null)
			return null;

		if (name.length() == 0)
			return null;

		for (int i = 0; i < currentPage.getAreas().size(); i++)
		{
			RVAreaPanel REDPanel = (RVAreaPanel) currentPage.getAreas().elementAt(i);

			if (REDPanel.getPropName().compareTo(name) == 0)
				return REDPanel;
		}

		return null;

	}

	/*! Show owner as selection object
	*/
	final void showPropertiesWindow()
	{

		// This frame becomes the object the shared properties panel edits, so report-level
		// settings are shown.
		propertiesPanel.setEditedObject(this);

		if (!propertiesPanel.isShowing())
			propertiesPanel.show();
		else
			propertiesPanel.requestFocus();
	}

	/**
	 * create and add a DetailArea and group area object to the active tree
	 * the new detail element is inserted as sibling after the selected area
	 *
	 */
	final void insertDetailArea()
	{

		RVAreaPanel currentArea;

		// Always select an area type non header

		currentArea = this.selectedArea;
		// When nothing or a header is selected, the anchor is the first area in list order that is
		// neither the report header nor the page header.
		if (currentArea == currentPage.getHeader() || currentArea == currentPage.getPageHeader() || currentArea == null)
			for (int i = 0; i < currentPage.getAreas().size(); i++)
			{
				RVAreaPanel REDPanel = (RVAreaPanel) currentPage.getAreas().elementAt(i);

				if (REDPanel != currentPage.getHeader() && REDPanel != currentPage.getPageHeader())
				{
					currentArea = REDPanel;
					break;
				}
			}

		// Footers and the background cannot anchor a detail, so new details go beside the report
		// footer instead.
		if (currentArea == currentPage.getFooter() || currentArea == currentPage.getPageFooter()
				|| currentArea == currentPage.getBackArea())
			currentArea = currentPage.getFooter();

		// First create a header detail
		RVAreaPanel headerPanel = new RVAreaPanel();
		headerPanel.setPropName("Detail " + currentPage.getCounter() + " columns header");

		headerPanel.area.report = this;
		// detail columns header area
		headerPanel.area.area.setAreaType(512);
		headerPanel.setPropHeight(2.0);
		headerPanel.setPropSuper_area("");
		// Pixel height is the height in centimetres times the report resolution, matching the 2.0
		// cm just set; the detail below gets 5.0 cm the same way.
		headerPanel.setSize(currentPage.getContentWidth(), 2 * currentPage.getReport().getResolution());

		// add the columns header detail first
		currentPage.addArea(headerPanel, currentArea, headerPanel.getPropHeight());

		// now add the detail row area
		RVAreaPanel detailPanel = new RVAreaPanel();

		detailPanel.setPropName("Detail " + currentPage.getCounter());
		detailPanel.area.report = this;
		// detail area
		detailPanel.area.area.setAreaType(128);
		detailPanel.setPropHeight(5.0);
		detailPanel.setSize(currentPage.getContentWidth(), 5 * currentPage.getReport().getResolution());
		// The detail names its column header here; deleteSelectedArea follows this link to remove
		// both together.
		detailPanel.setPropHeader_area(headerPanel.getPropName());
		detailPanel.setPropSuper_area("Header");
		currentPage.setCounter(currentPage.getCounter() + 1);
		currentPage.addArea(detailPanel, currentArea, detailPanel.getPropHeight());

		updateAreas();

	}

	/**
	 * Delete an area from the areas list
	 *
	 */
	final void deleteSelectedArea()
	{

		try
		{
			if (selectedArea == null)
				return;

			// group header or footer area
			if (selectedArea.area.area.getAreaType() == 8
					|| selectedArea.area.area.getAreaType() == 4 )
			{
				Object[] options = { "Accept" };
				int n = JOptionPane.showOptionDialog(
						this,
						"Please select the detail area for deleting the group",
						"Delete...",
						0,
						JOptionPane.INFORMATION_MESSAGE,
						null,
						options,
						options[0]);
				return;
			}
			else
			// detail columns header area
			if (selectedArea.area.area.getAreaType() == 512)
			{
				Object[] options = { "Accept" };
				int n = JOptionPane.showOptionDialog(
						this,
						"Please select the detail area for deleting the column header",
						"Delete...",
						0,
						JOptionPane.INFORMATION_MESSAGE,
						null,
						options,
						options[0]);
				return;
			}

			Object[] options = { "Yes", "No" };
			int n =
				JOptionPane.showOptionDialog(
						this,
						"Do you want to delete " + selectedArea.getPropName() + " ?",
						"Delete...",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
						options[0]);
			if (n == JOptionPane.YES_OPTION)
			{
				//
			}
			else
			{
				return;
			}

			boolean fixedArea = false;

			if (selectedArea == currentPage.getHeader())
			{
				reportHeaderItem.setSelected(false);
				currentPage.setHeaderVisible(false);
				fixedArea = true;
			}
			if (selectedArea == currentPage.getPageHeader())
			{
				pageHeaderItem.setSelected(false);
				currentPage.setPageHeaderVisible(false);
				fixedArea = true;
			}
			if (selectedArea == currentPage.getFooter())
			{
				reportFooterItem.setSelected(false);
				currentPage.setFooterVisible(false);
				fixedArea = true;
			}
			if (selectedArea == currentPage.getPageFooter())
			{
				pageFooterItem.setSelected(false);
				currentPage.setPageFooterVisible(false);
				fixedArea = true;
			}

			if (selectedArea == currentPage.getBackArea())
			{
				backgroundItem.setSelected(false);
				currentPage.setBackVisible(false);
				fixedArea = true;
			}

			if (fixedArea)
			{

			}
			else
			{

				// group detail area
				if (selectedArea.area.area.getAreaType() == 64)
				{
					// Remove group's footer and header first
					RVAreaPanel r = findArea(selectedArea.getPropGroup_footer());
					RVAreaPanel h = findArea(selectedArea.getPropGroup_header());

					if (r != null)
						currentPage.getAreas().removeElement(r);
					if (h != null)
						currentPage.getAreas().removeElement(h);
				}

				// Any area that names a column header also removes that header, which is how a
				// detail from insertDetailArea is deleted together with its pair.
				if (selectedArea.getPropHeader_area().length() > 0)
				{
					RVAreaPanel deletedArea = findArea(selectedArea.getPropHeader_area());
					if (deletedArea != null)
						currentPage.getAreas().removeElement(deletedArea);
				}

				currentPage.getAreas().removeElement(selectedArea);

			}

			// Cleared before updateAreas so no command acts on an area that is no longer shown.
			selectedArea = null;
			updateAreas();

		}
		catch (Exception error)
		{
			// Errors are only printed to the console; the user gets no dialog.
			System.out.println("Error deleting area: " + error.getMessage());
		}

	}

	/**
	 * Called after the menu check box has already toggled, so its new state is copied to the
	 * master. If the background was selected and is now hidden, the selection is dropped. The four
	 * header and footer toggles below follow the same pattern.
	 */
	final void toggleBackground()
	{
		currentPage.setBackVisible(backgroundItem.isSelected());

		if (!backgroundItem.isSelected() && selectedArea == currentPage.getBackArea())
			selectedArea = null;

		updateAreas();

	}

	final void toggleReportHeader()
	{

		currentPage.setHeaderVisible(reportHeaderItem.isSelected());

		if (!reportHeaderItem.isSelected() && selectedArea == currentPage.getHeader())
			selectedArea = null;

		updateAreas();
	}

	final void toggleFooterPage()
	{

		currentPage.setPageFooterVisible(pageFooterItem.isSelected());

		if (!pageFooterItem.isSelected() && selectedArea == currentPage.getPageFooter())
			selectedArea = null;

		updateAreas();

	}

	final void toggleHeaderPage()
	{

		currentPage.setPageHeaderVisible(pageHeaderItem.isSelected());

		if (!pageHeaderItem.isSelected() && selectedArea == currentPage.getPageHeader())
			selectedArea = null;

		updateAreas();

	}

	final void toggleReportFooter()
	{

		currentPage.setFooterVisible(reportFooterItem.isSelected());

		if (!reportFooterItem.isSelected() && selectedArea == currentPage.getFooter())
			selectedArea = null;

		updateAreas();

	}

	// ---------------------------------------------------------------------
	// Event handlers
	// ---------------------------------------------------------------------
	public void actionPerformed(ActionEvent actionEvent)
	{

		String cmd = actionEvent.getActionCommand();

		if (actionEvent.getSource() instanceof JToggleButton)
		{
			JToggleButton button = (JToggleButton) actionEvent.getSource();

			if (schemaSelectedNode != null)
			{
				schemaSelectedNode = null;
				// Choosing a tool ends any pending schema-node selection so the two modes do not
				// overlap.
				schemaPanel.clearSelection();
			}

			if (button.isSelected() == false)
			{
				button = normalModeButton;
				selectedToggle = normalModeButton;
				normalModeButton.setSelected(true);
			}
			else
			{

				selectedToggle = button;

			}

			Component c[] = toolBar.getComponents();
			for (int i = 0; i < c.length; i++)
				if (c[i] instanceof JToggleButton)
				{
					JToggleButton b = (JToggleButton) c[i];
					if (button != b )
						b.setSelected(false);

				}

		}

		if (cmd.compareTo("RULE") == 0)
		{
			
			rulerInCm = !rulerInCm;
			if( rulerInCm) ruleButton.setText("CM");
			else ruleButton.setText("Inch");
			columnRuler.pixelUnits = rulerInCm;
			rowRuler.pixelUnits = rulerInCm;
			// The rulers are repainted right away so the new unit shows without waiting for the
			// next repaint.
			columnRuler.paint(columnRuler.getGraphics());
			rowRuler.paint(rowRuler.getGraphics());
			
		}

		if (cmd.compareTo("NEW") == 0)
		{
			newReport();
		}

		if (cmd.compareTo("OPEN") == 0)
		{
			openReport();
		}
		//save item handler
		if (cmd.compareTo("SAVE") == 0)
		{
			saveReport(null);
		}
		if (cmd.compareTo("PDF") == 0)
		{
			createPDF();
		}

		if (cmd.compareTo("FOP") == 0)
		{
			createFO();
		}

		// Recent-file item: the path follows the "FILE" prefix. From "/data/a.xrp" the name
		// becomes "a.xrp" and the folder "/data/", with its trailing separator kept for
		// saveReport.
		if (cmd.indexOf("FILE") == 0)
		{
			String fileName = cmd.substring(4, cmd.length());
			File file = new File(fileName);
			this.currentFileName = file.getName();
			this.currentDirectory = file.getPath().substring(0, file.getPath().length() - currentFileName.length());
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			importFile(fileName);
			addRecentFile(fileName);
			showPropertiesWindow();
			setCursor(Cursor.getDefaultCursor());
			// Returning here skips the remaining checks after the file is loaded.
			return;
		}

	}

	public String getPropDate_Format()
	{
		return dateFormat;
	}

	public void setPropDate_Format(String format)
	{
		dateFormat = format;
	}

	public String getPropUserFunctionsClass()
	{

		return currentPage.getReport().userFunctionsClass;
	}

	/**
	 * Also hands the class to the XPath dialog so its user functions become available there.
	 */
	public void setPropUserFunctionsClass(String className)
	{

		currentPage.getReport().userFunctionsClass = className;
		XPathDialog.getInstance(this).addUserFunctions(className);
	}

	protected RReport getReport()
	{
		return currentPage.getReport();
	}

	public double getPropWidth()
	{
		return currentPage.getReport().mPageWidthCM;
	}

	public double getPropHeight()
	{
		return currentPage.getReport().mPageHeightCM;
	}

	public double getPropMargin_Top()
	{
		return currentPage.getReport().marginTop;
	}

	public void setResolution(int resolution)
	{
		currentPage.getReport().setResolution(resolution);
	}
	
	public int getResolution()
	{
		return currentPage.getReport().getResolution();
	}
	
	
	/**
	 * The grid size comes from the settings dialog, not from the report.
	 */
	public double getGridCM()
	{
		return settingsForm.getGridSize();
	}
	
	public double getPropMargin_Bottom()
	{
		return currentPage.getReport().marginBottom;
	}

	public double getPropMargin_Left()
	{
		return currentPage.getReport().marginLeft;
	}

	public double getPropMargin_Right()
	{
		return currentPage.getReport().marginRight;
	}

	public void setPropMargin_Top(double v)
	{
		currentPage.getReport().marginTop = v;
	}

	public void setPropMargin_Bottom(double v)
	{
		currentPage.getReport().marginBottom = v;
	}

	public void setPropMargin_Left(double v)
	{
		currentPage.getReport().marginLeft = v;
	}

	public void setPropMargin_Right(double v)
	{
		currentPage.getReport().marginRight = v;
	}

	/**
	 * resizeReport runs only when the width actually changes, so setting the current width again
	 * does no layout work.
	 */
	public void setPropWidth(double width)
	{
		boolean resize = true;

		if (width == currentPage.getReport().mPageWidthCM)
			resize = false;

		currentPage.getReport().setDefaultPageSize(width, currentPage.getReport().mPageHeightCM);
		if (resize)
			resizeReport();
	}

	/**
	 * Changing the height does not call resizeReport; callers that change only the height need a
	 * later resize for the view to follow.
	 */
	public void setPropHeight(double height)
	{
		currentPage.getReport().setDefaultPageSize(currentPage.getReport().mPageWidthCM, height);
	}

	/**
	 * The first master must stay active: for it, false only shows an error and true changes
	 * nothing. Any other master takes the flag.
	 */
	public void setPropTemplate_Active(boolean active)
	{
		if (currentPageIndex > 0)
			currentPage.setActive(active);
		else if (!active)
			MasterPage.showError(this, "Page 1 cannot be deactivated");
	}

	public boolean getPropTemplate_Active()
	{
		return currentPage.isActive();
	}

	public String getPropName()
	{
		return reportName;
	}

	public void setPropName(String newName)
	{
		reportName = newName;
	}

	public String getPropTemplate_Name()
	{
		return currentPage.getName();
	}

	public void setPropTemplate_Name(String newName)
	{
		currentPage.setName(newName);
	}

	public int getPropOrientation()
	{
		return currentPage.getReport().getOrientation();
	}

	/**
	 * Lays out again only when the orientation changes; 1 is landscape, matching index 1,
	 * "Horizontal", in getListOrientation.
	 */
	public void setPropOrientation(int newOrientation)
	{

		boolean resize = true;

		if (newOrientation == currentPage.getReport().getOrientation())
			resize = false;

		currentPage.getReport().setOrientation(newOrientation);
		if (resize)
			resizeReport();
	}

	public String[] getListOrientation()
	{
		return new String[] { "Vertical", "Horizontal" };
	}

	/**
	 * Writes each string of text one after another, with no separator added, in the report file
	 * encoding. Any error reaches the caller unchanged through sneakyThrow, although none is
	 * declared.
	 */
	public void saveFileMasters(String fileName, Vector text)
	{
		try
		{
			int i;
			OutputStreamWriter out =
				new OutputStreamWriter(new FileOutputStream(fileName), RReport.getRReportFileEncoding());
			for (i = 0; i < text.size(); i++)
			{
				out.write((String) text.elementAt(i));
			}
			out.close();
		}
		catch (Throwable e)
		{
			// pass any error on to the caller unchanged
			throw sneakyThrow(e);
		}
	}

	/**
	 * Raised for the duration of importFile so updateAreas does nothing while the masters are
	 * being filled.
	 */
	private boolean importing = false;

	/**
	 * Import data from an XRP specification. 
	 *
	 */
	public void importFile(String fileName)
	{
		importing = true;

		String line = "";
		String key = "";
		String value = "";
		String xmlFile = null;
		String xmlRoot = null;
		String xmlSchema = null;

		java.io.File f = new File(fileName);

		String baseDirectory = f.getParent();

		// Masters are reset first so nothing from the previous report survives into the loaded
		// one.
		createPageMasters();

		currentPage = pageMasters[0];
		currentPageIndex = 0;

		try
		{

			BufferedReader in =
				new BufferedReader(new InputStreamReader(new FileInputStream(fileName), RReport.getRReportFileEncoding()));

			while (line != null && (line = in.readLine()) != null)
			{
				// Keys take the first 8 columns and values start at column 9, after the '='. "NAME
				// =Sales" gives key "NAME" and value "Sales". A line of 8 characters or fewer is
				// its own key and keeps the previous value.
				key = line;
				if (line.length() > 8)
					key = key.substring(0, 8).trim();

				if (line.length() > 8)
					value = line.substring(9, line.length()).trim();

				if (key.compareTo("SCHEMA") == 0)
					xmlSchema = value;

				if (key.compareTo("XMLFILE") == 0)
					xmlFile = value;

				if (key.compareTo("XMLROOT") == 0)
					xmlRoot = value;

				if (key.compareTo("NAME") == 0)
					reportName = value;

				if (key.compareTo("DATEF") == 0)
					dateFormat = value;

				if (key.compareTo("ACOUNTER") == 0)
					currentPage.setCounter(Integer.parseInt(value));

				// Import the report page properties
				if (key.compareTo("HEIGHT") == 0)
					currentPage.getReport().setDefaultPageSize(currentPage.getReport().mPageWidthCM, new Double(value).doubleValue());

				if (key.compareTo("LEFT") == 0)
					currentPage.setMarginLeft(new Double(value).doubleValue());

				if (key.compareTo("RIGHT") == 0)
					currentPage.setMarginRight(new Double(value).doubleValue());

				if (key.compareTo("BOTTOM") == 0)
					currentPage.setMarginBottom(new Double(value).doubleValue());

				if (key.compareTo("TOP") == 0)
					currentPage.setMarginTop(new Double(value).doubleValue());

				if (key.compareTo("WIDTH") == 0)
					currentPage.getReport().setDefaultPageSize(new Double(value).doubleValue(), currentPage.getReport().mPageHeightCM);

				if (key.compareTo("RESOLUTI") == 0)
					currentPage.getReport().setResolution(new Integer(value).intValue());

				// landscape orientation
				if (key.compareTo("ORIENTAT") == 0)
					if (value.compareTo("HORIZONTAL") == 0)
						currentPage.setOrientation(1);

				currentPage.importLine(key, value);

				// The "--- END REPORT HEADER ---" line written by exportFile ends the header
				// section.
				if (line.indexOf("---") == 0)
					break;

			}

			for (int i = 0; i < pageMasters.length; i++)
			{
				currentPage = pageMasters[i];
				currentPageIndex = i;
				// Masters load in pageMasters order, matching exportFile; the first one that
				// returns false stops the loop and the rest keep their defaults.
				if (!pageMasters[i].load(in))
					break;
			}

			in.close();
		}
		catch (Exception error)
		{
			error.printStackTrace();
			MasterPage.showError(this, "Error importing file: " + error.getMessage());
		}
		finally
		{
			// Reset in finally so updateAreas works again even after a failed import.
			importing = false;
		}
		// Make page 1 active
		currentPage = pageMasters[0];
		currentPageIndex = 0;

		// Check boxes are synced from the first master before updateAreas, which reads them to
		// build the area list.
		reportHeaderItem.setSelected(currentPage.isHeaderVisible());
		pageHeaderItem.setSelected(currentPage.isPageHeaderVisible());
		reportFooterItem.setSelected(currentPage.isFooterVisible());
		pageFooterItem.setSelected(currentPage.isPageFooterVisible());
		backgroundItem.setSelected(currentPage.isBackVisible());
		updateAreas();

		updateTitle();
		testDataPanel.newDocument2();
		schemaPanel.clear();

		XPathDialog.getInstance(this).addUserFunctions(this.getPropUserFunctionsClass());

		// Now load text and schema.
		if (xmlFile != null && xmlFile.length() > 0)
		{
			// A relative path from the file is tried against the report's own folder, but only
			// when it does not exist as given and does exist there.
			if (!new java.io.File(xmlFile).exists() && new java.io.File(baseDirectory + File.separator + xmlFile).exists())
				xmlFile = baseDirectory + File.separator + xmlFile;

			testDataPanel.openFile(xmlFile);
		}

		if (xmlSchema != null && xmlSchema.length() > 0)
		{
			if (!new java.io.File(xmlSchema).exists() && new java.io.File(baseDirectory + File.separator + xmlSchema).exists())
				xmlSchema = baseDirectory + File.separator + xmlSchema;

			schemaPanel.openSchema(xmlSchema, xmlRoot);

		}

	}

	/**
	 * The value comes from the current master's content width.
	 */
	public int getReportWidthPixels()
	{
		return currentPage.getContentWidth();
	}

	/**
	 * Convert a file name to a path relative to the directory of the output file,
	 * if the file lies in that directory or below it. Otherwise the file name
	 * is returned unchanged.
	 * @param fileName
	 * @param outputFileName
	 * @return
	 */
	public String convertToRelative(String fileName, String outputFileName)
	{
		String pathName = new File(fileName).getParent();
		String outPath = new File(outputFileName).getParent();

		// A bare file name has no parent; treating it as empty keeps it unchanged unless the
		// output folder is empty too.
		if (pathName == null)
			pathName = "";

		if (pathName.startsWith(outPath))
		{
			String extraDirectory = "";
			if (pathName.equals(outPath))
				extraDirectory = "";
			else
			{
				extraDirectory = pathName.substring(outPath.length() + 1);

				if (extraDirectory.startsWith(File.separator))
					extraDirectory = extraDirectory.substring(1);

				if (!extraDirectory.endsWith(File.separator))
					extraDirectory += File.separator;
			}

			fileName = extraDirectory + new File(fileName).getName();
		}

		return fileName;

	}

	/**
	 * Export the current report to the file
	 * @param fileName specifies the path for the desired file name
	 */
	public void exportFile(String fileName)
	{
		try
		{
			File f = new File(fileName);

			// An existing file longer than 10 bytes is first copied to fileName plus ".backup", so
			// the previous save can be recovered if this one goes wrong.
			if (f.exists() && f.length() > 10)
			{
				File g = new File(fileName + ".backup");

				FileInputStream in = new FileInputStream(f);

				FileOutputStream out = new FileOutputStream(g);

				// The copy reads whatever available() reports and repeats until it reports 0.
				while (in.available() > 0)
				{
					byte content[] = new byte[in.available()];
					in.read(content);
					out.write(content);
				}
				in.close();
				out.close();
			}

			// Write the report header
			OutputStreamWriter out =
				new OutputStreamWriter(
					new FileOutputStream(fileName),
					RReport.getRReportFileEncoding());

			out.write("REPORT" + (char) 13 + (char) 10);

			out.write("NAME    =" + reportName + (char) 13 + (char) 10);

			if (schemaPanel.getSchemaPath() != null)
			{
				// Paths are stored relative to the report file when they lie in or below its
				// folder, so a folder moved together with its data still opens.
				out.write(
					"SCHEMA  ="
							+ convertToRelative(schemaPanel.getSchemaPath(), fileName)
							+ (char) 13
							+ (char) 10);
			}

			if (testDataPanel.getFilePath() != null)
			{
				out.write(
					"XMLFILE ="
							+ convertToRelative(testDataPanel.getFilePath(), fileName)
							+ (char) 13
							+ (char) 10);
			}

			if (schemaPanel.getSchemaName() != null)
				out.write("XMLROOT =" + schemaPanel.getSchemaName() + (char) 13 + (char) 10);

			out.write("RESOLUTI=" + getResolution() + (char) 13 + (char) 10);
			out.write("USERCLAS=" + this.getPropUserFunctionsClass() + (char) 13 + (char) 10);
			out.write("DATEF   =" + this.getPropDate_Format() + (char) 13 + (char) 10);

			// Starts with "---", which is what stops importFile's header loop.
			out.write("--- END REPORT HEADER ---" + (char) 13 + (char) 10);

			for (int i = 0; i < pageMasters.length; i++)
			{
				// Same order as importFile's loop, so each master reads back its own section.
				pageMasters[i].export(out);
			}

			out.close();

			updateTitle();

		}
		catch (Exception error)
		{
			// Errors are shown to the user and not thrown, so callers go on as if the save had
			// worked.
			System.out.println("Error: " + error.getMessage());
			error.printStackTrace();
			MasterPage.showError(this, "Error saving file " + error.getMessage());
		}

	}

	private void updateTitle()
	{
		// The title shows the file name, empty for an unsaved report, and the name of the master
		// being edited.
		this.setTitle("FO Designer - " + currentFileName + " - " + currentPage.getName());
	}

	/**
	 * Clipboard commands act on the objects inside the selected area and do nothing when no area
	 * is selected; cut is a copy followed by deleting the selection.
	 */
	final void pasteArea()
	{
		if (selectedArea != null)
			selectedArea.area.paste();
	}

	final void copyArea()
	{
		if (selectedArea != null)
			selectedArea.area.copySelected();
	}

	final void cutArea()
	{
		if (selectedArea != null)
		{
			selectedArea.area.copySelected();
			selectedArea.area.deleteSelected();
		}
	}

	/**
	 * Show application settings
	 *
	 */
	final void showSettings()
	{

		// resizeReport runs once setVisible returns, so the page is laid out again after the
		// settings dialog.
		settingsForm.setVisible(true);
		resizeReport();
	}

	/**
	 * The front/back, align and resize commands below pass the selected area a command word equal
	 * to the matching menu item's action command. Each does nothing without a selected area and
	 * clears shiftPressed first.
	 */
	final void bringToFront()
	{

		if (selectedArea != null)
		{
			shiftPressed = false;
			selectedArea.area.bringToFront();
		}

	}

	final void sendToBack()
	{

		if (selectedArea != null)
		{
			shiftPressed = false;
			selectedArea.area.sendToBack();
		}
	}

	final void alignTop()
	{
		if (selectedArea != null)
		{
			shiftPressed = false;
			selectedArea.area.moveSelected("TOP");
		}

	}

	final void alignBottom()
	{
		if (selectedArea != null)
		{
			shiftPressed = false;
			selectedArea.area.moveSelected("BOTTOM");
		}

	}

	final void alignLeft()
	{
		if (selectedArea != null)
		{
			shiftPressed = false;
			selectedArea.area.moveSelected("LEFT");
		}

	}

	final void alignRight()
	{
		if (selectedArea != null)
		{
			shiftPressed = false;
			selectedArea.area.moveSelected("RIGHT");
		}

	}

	final void widenArea()
	{
		if (selectedArea != null)
		{
			shiftPressed = false;

			selectedArea.area.resizeSelected("WIDER");
		}

	}

	final void narrowArea()
	{
		if (selectedArea != null)
		{
			shiftPressed = false;

			selectedArea.area.resizeSelected("NARROWER");
		}
	}

	final void shortenArea()
	{
		if (selectedArea != null)
		{
			shiftPressed = false;

			selectedArea.area.resizeSelected("SHORTER");
		}
	}

	final void heightenArea()
	{
		if (selectedArea != null)
		{
			shiftPressed = false;

			selectedArea.area.resizeSelected("HIGHER");
		}
	}

	/**
	 * Expects an area to be selected; setEnableFlavours turns this menu item and the delete item
	 * on or off.
	 */
	final void addFlavour()
	{
		selectedArea.area.addFlavour();
	}

	final void removeFlavour()
	{
		selectedArea.area.deleteFlavour();
	}

	/**
	 * Get notification if an object has been clicked
	 */
	public void objectClicked(RPage page, RObjectInstance object)
	{
	}

	/**
	 * Create a file in PDF 
	 *
	 */
	public void createPDF()
	{

		java.io.ByteArrayOutputStream xslt = null;

		java.io.FileOutputStream pdfStream = null;

		try
		{
			if (!testDataPanel.hasContent())
			{
				String message =
					"The test data tree seems to be empty,\nas a result the report may contain no data.\nDo you want to continue?";

				// An empty test data tree only triggers a warning; the user can go on anyway.
				if (!MasterPage.showConfirmation(this, message))
					return;
			}

			// Input document to obtain data
			byte[] xmlDocument = testDataPanel.toBytes();

			File pdfFile = new File("report.pdf");

			// Remove file if already exists
			if (pdfFile.exists())
			{
				// A report.pdf that cannot be deleted stops the run, since the new file could not
				// replace it.
				if (!pdfFile.delete())
				{
					MasterPage.showError(
						this,
						"File "
								+ pdfFile.getAbsolutePath()
								+ " cannot be deleted. Please check if the file is open.");
					return;
				}
			}

			setCursor(new Cursor(Cursor.WAIT_CURSOR));

			// Create the XSLT style sheet in memory.
			FoGenerator generator = new FoGenerator();

			xslt = new ByteArrayOutputStream();

			// The false flag makes this the in-memory PDF stylesheet; createFO passes true for its
			// FO file.
			generator.writeStylesheet(this,pageMasters, xslt,false);

			boolean signEnabled = false;
			String signPassword = null;
			// Signing needs the option checked and a key path set; a cancelled password dialog
			// produces an unsigned PDF rather than stopping.
			if (settingsForm.activateSignature.isSelected() && settingsForm.privateKeyPath.length() > 0)
			{
				PasswordDialog password = new PasswordDialog(this);

				password.show();

				// Sign only if the password dialog was not cancelled
				if (!password.cancelled)
				{
					signPassword = password.getPassword();
					signEnabled = true;
				}
			}

			// Transform in memory to PDF output
			ByteArrayOutputStream pdfOutput = new ByteArrayOutputStream();

			FOProcessor foProcessor = new FOProcessor();
			// A fopUserConfig.xml in the working directory is used as the FOP configuration when
			// present.
			if (new java.io.File("fopUserConfig.xml").exists())
				foProcessor.setConfigFile("fopUserConfig.xml");
			
			foProcessor.process(
				new ByteArrayInputStream(xmlDocument),
				new ByteArrayInputStream(xslt.toByteArray()),
				pdfOutput,
				settingsForm.removeNamespaces.isSelected());

			pdfOutput.close();
			ByteArrayOutputStream pdfFile2 = pdfOutput;

			// Sign file only if user have accepted the signing
			if (signEnabled)
			{
				Signer signer = new Signer();

				ByteArrayOutputStream pdfOut = new ByteArrayOutputStream();

				// Signing reads the finished PDF bytes and writes a signed copy, which replaces
				// them as the bytes to save.
				ByteArrayInputStream pdfInput = new ByteArrayInputStream(pdfFile2.toByteArray());

				// Load private key from file
				signer.loadKey(this.settingsForm.privateKeyPath, signPassword);

				// Sign the PDF with the private key
				signer.sign(
						pdfInput,
						pdfOut);

				pdfFile2 = pdfOut;
			}

			// Now save final file from the memory byte array
			pdfStream = new FileOutputStream(pdfFile);

			pdfStream.write(pdfFile2.toByteArray());
			pdfStream.close();
			// Set to null once closed so the error handler does not close it a second time.
			pdfStream = null;

			setCursor(Cursor.getDefaultCursor());

			if (MasterPage.showConfirmation(
					this,
					"PDF file "
							+ pdfFile.getAbsolutePath()
							+ " has been created successfully. Do you want to view it now?"))
			{

				String jre = System.getProperty("java.vendor");

				boolean open = false;

				// On a JVM whose vendor contains "Microsoft" the open step runs without the
				// browser check; otherwise a missing browser path only shows a hint.
				if (jre.indexOf("Microsoft") >= 0)
					open = true;

				else
					if (settingsForm.browserPath == null || settingsForm.browserPath.length() == 0)
				{
					JOptionPane.showMessageDialog(
						this,
						"Please define browser to be used: administration->settings",
						"Warnning",
						JOptionPane.INFORMATION_MESSAGE);
				}
				else
					open = true;

				if (open)
					java.lang.Runtime.getRuntime().exec(
						new String[] { settingsForm.browserPath, pdfFile.getAbsolutePath() });
			}

		}
		catch (Exception error)
		{
			error.printStackTrace();
			setCursor(Cursor.getDefaultCursor());
			MasterPage.showError(this, "Could not create PDF output due to: " + error.getMessage());

			if (pdfStream != null)
			{
				try
				{
					pdfStream.close();
				}
				catch (IOException ioError)
				{
					ioError.printStackTrace();
				}
			}
		}
		finally
		{
			// Runs on every exit path, including the early returns, so the wait cursor never
			// stays.
			setCursor(Cursor.getDefaultCursor());
		}

	}

	/**
	 * Asks for a target .fo file and writes the stylesheet for all masters into it with the FO
	 * flag set. The chosen folder is remembered for the next run.
	 */
	public void createFO()
	{

		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		try
		{
			// Enter target file
			FileDialogs fopChooser = new FileDialogs();
			String fopFilePath[] =
				fopChooser.chooseFile(
					fopDirectory,
					false,
					this,
					new ExtensionFileFilter(new String[] { "fo" }, "FO files"));

			if (fopFilePath != null)
			{
				currentPage.getReport().setCursor(new Cursor(Cursor.WAIT_CURSOR));

				// Open the output file on the name entered
				String fullFile = fopFilePath[1] + File.separatorChar + fopFilePath[0];
				OutputStream out = new FileOutputStream(fullFile);

				FoGenerator generator = new FoGenerator();
				generator.writeStylesheet(this,pageMasters, out,true);

				out.close();

				currentPage.getReport().setCursor(Cursor.getDefaultCursor());

				fopFileName = fopFilePath[0];
				fopDirectory = fopFilePath[1];

				this.setCursor(Cursor.getDefaultCursor());
				MasterPage.showInformation(this, "FO file " + fullFile + " has been created successfully");
			}

		}
		catch (GridException error2)
		{
			setCursor(Cursor.getDefaultCursor());
			MasterPage.showError(this, "Cannot create FO file with interactive forms, the license is missing");

		}
		catch (Exception error)
		{
			error.printStackTrace();
			setCursor(Cursor.getDefaultCursor());
			MasterPage.showError(this, "Could not create FOP output");

		}
		finally
		{
			setCursor(Cursor.getDefaultCursor());
		}

	}

	/**
	 * Override paint to enable double buffering
	 */
	public void paint(Graphics g)
	{
		if ( g == null )
			return;

		Dimension browserSize = getSize();
		int newbWidth = browserSize.width;
		int newbHeight = browserSize.height;

		// A new buffer is made only when the frame size changes; otherwise the same image and
		// Graphics are reused.
		if (newbWidth != bufferWidth || newbHeight != bufferHeight)
		{
			bufferWidth = newbWidth;
			bufferHeight = newbHeight;
			backBuffer = new BufferedImage(bufferWidth, bufferHeight, BufferedImage.TYPE_INT_RGB);
			backGraphics = backBuffer.createGraphics();
		}

		// Paint components into back buffer
		backGraphics.setColor(Color.white);

		// Clearing first removes what the previous frame left in the buffer.
		backGraphics.clearRect(0, 0, newbWidth, newbHeight);

		super.paint(backGraphics);

		// Draw the back buffer to the screen in one call
		g.drawImage(backBuffer, 0, 0, this);
	}

	/**
	 * Lets other parts of the designer enable both flavour items together, depending on whether
	 * flavours apply.
	 */
	public void setEnableFlavours(boolean enabled)
	{
		newFlavourItem.setEnabled(enabled);
		deleteFlavourItem.setEnabled(enabled);
	}

	/**
	 * Required by ChangeListener; no change events need handling here.
	 */
	public void stateChanged(ChangeEvent changeEvent)
	{
	}

	public double getCurrentZoom()
	{
		return currentZoom;
	}

	/**
	 * Switches to a master by a one-based number, so 3 selects index 2. The check boxes are synced
	 * from that master before updateAreas rebuilds its area list, and the page is laid out, shown
	 * in the properties panel and named in the title.
	 */
	static void selectPage(RVReport report, int i)
	{
		report.currentPageIndex = i-1;
		report.currentPage = report.pageMasters[report.currentPageIndex];
		report.reportHeaderItem.setSelected(report.currentPage.isHeaderVisible());
		report.pageHeaderItem.setSelected(report.currentPage.isPageHeaderVisible());
		report.reportFooterItem.setSelected(report.currentPage.isFooterVisible());
		report.pageFooterItem.setSelected(report.currentPage.isPageFooterVisible());
		report.backgroundItem.setSelected(report.currentPage.isBackVisible());
		report.updateAreas();
		report.setCursor(Cursor.getDefaultCursor());

		// Assign width an height read from file
		report.setPropWidth(report.currentPage.getReport().mPageWidthCM);
		report.setPropHeight(report.currentPage.getReport().mPageHeightCM);

		report.resizeReport();

		// Show properties panel as default
		report.showPropertiesWindow();

		report.updateTitle();
		
		// The selected area belonged to the previous master, so it is dropped.
		report.selectedArea=null;
	}

	/**
	 * The unchecked cast to a type variable makes the compiler treat the throw as unchecked, so
	 * checked exceptions pass through without a throws clause; the declared return type lets
	 * callers write "throw sneakyThrow(e)".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
