/*
 * Main Swing window of a report designer. The constructor connects to persistence, runs a login
 * loop, loads user settings and builds the toolbar, menus and a split pane with property, schema
 * and test-data tabs; start then installs a blank report and shows the frame. Five ReportLayout
 * page masters live in areaManagers, and currentAreaManager points at the one being edited. Most
 * area operations act through it and end in updateAreas, which syncs its area list with the
 * header, footer and background check items and then calls resizeReport. Reports travel as one
 * text format, written by exportToStream and parsed by importFromStream, whether stored in the
 * database, an .xrp file or an IStorage plug-in.
 */
package com.peltanor.xreportdes;

import com.peltanor.xreport.RObjectInstance;
import com.peltanor.xreport.RObjectListener;
import com.peltanor.xreport.RPage;
import com.peltanor.xreport.RReport;
import com.peltanor.xreport.fop.FOPServerPost;
import com.peltanor.xreport.fop.FOProcessor;
import com.peltanor.xreport.pdf.signature.Signer;
import com.peltanor.xreportdes.dialogs.ExtensionFileFilter;
import com.peltanor.xreportdes.dialogs.FileChooserHelper;
import com.peltanor.xreportdes.dialogs.LoginDialog;
import com.peltanor.xreportdes.dialogs.ReportSelectDialog;
import com.peltanor.xreportdes.dialogs.UserAdminDialog;
import com.peltanor.xreportdes.properties.PropertiesPanel;
import com.peltanor.xreportdes.properties.PropertyRegistry;
import com.peltanor.xreportdes.properties.editors.SignatureDialog;
import com.peltanor.xreportdes.properties.editors.XPathSelectorDialog;
import com.peltanor.xreportdes.dialogs.xmltree.TestDataPanel;
import com.peltanor.xreportdes.schema.SchemaEditorPanel;
import com.peltanor.xreportdes.schema.SchemaNode;
import com.peltanor.xreportdes.util.AppException;
import com.peltanor.xreportdes.util.XslFoWriter;
import com.peltanor.xreportdes.plugin.IStorage;
import com.peltanor.xreportdes.plugin.StorageFile;
import com.peltanor.xreportdes.sql.PersistanceFacade;
import com.peltanor.xreportdes.sql.Preferences;
import com.peltanor.xreportdes.sql.Report;
import com.peltanor.xreportdes.sql.ReportXMLTest;
import com.peltanor.xreportdes.sql.User;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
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
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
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
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RVReport extends JFrame implements RObjectListener, ActionListener, KeyListener, ChangeListener {
	/**
	 * Back buffer used by paint. It starts at 5x5 and is recreated whenever the frame size differs
	 * from offscreenWidth and offscreenHeight; both start at 0, so the first paint of a sized
	 * frame reallocates it.
	 */
	private BufferedImage offscreenImage = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB); // buffer

	/**
	 * Drawing surface of offscreenImage, created in paint together with the image.
	 */
	private Graphics2D offscreenGraphics;

	private int offscreenWidth = 0;

	private int offscreenHeight = 0;

	/**
	 * Set only by start. When non-null, openReport, exportReport and createFO go through this
	 * plug-in instead of the database list or the file choosers.
	 */
	private IStorage storage; // storage for plug ins

	/**
	 * Created in start; showUsersAdministration reads its licensed flag, so start has to run
	 * before the Users menu is used.
	 */
	private LicenseChecker licenseChecker = null;

	/**
	 * Besides the argument flags, a true value makes createPDF append DEBUG=ON to the server URL.
	 */
	private static boolean debugServerOn = true; // Jetty Server output for debugging

	/**
	 * True selects local persistence, local FO processing in createPDF and the local user guide;
	 * false selects the remote database, server-side PDF creation and the guide on the server.
	 * main sets it from localdb or remotedb before the constructor reads it.
	 */
	private static boolean localDatabase = true;
	/**
	 * Passed to persistence.init; replaced by a dbdir= argument.
	 */
	private static String databaseDir = "db/j4lfopdb";

	// SERVER ATTRIBUTES
	private static String serverHost = "localhost";
	/**
	 * Passed to persistence.init together with serverHost; replaced by a derbyport= argument.
	 */
	private static int derbyPort = 1527;
	/**
	 * Port of the HTTP server used by remote PDF creation and the remote user guide; replaced by a
	 * jettyport= argument.
	 */
	private static int serverPort = 8087;

	/**
	 * Set to the frame during construction, after settings are loaded and before the UI is built.
	 */
	public static RVReport mainWindow = null;

	/**
	 * Shared by every instance. loadObjectButtons registers it as the editor for each object
	 * class, and showPropertiesDialog points it at this frame.
	 */
	static public PropertiesPanel propertiesPanel = new PropertiesPanel();

	private JScrollPane scrollPane = new JScrollPane();

	/**
	 * Uses a null layout: resizeReport places each visible area panel by absolute bounds, stacked
	 * from top to bottom.
	 */
	private JPanel reportPanel = new JPanel();

	/**
	 * Page master being edited. The constructor creates a standalone layout only so the rulers can
	 * read a resolution; from resetReport, importFromStream or showPageMaster on it is always one
	 * of areaManagers. Most property getters and setters below delegate to its report.
	 */
	ReportLayout currentAreaManager;

	/**
	 * Position of currentAreaManager in areaManagers. Index 0 is page 1, which
	 * setPropTemplate_Active refuses to deactivate.
	 */
	int currentAreaIndex = 0;

	/**
	 * Five page masters, rebuilt by resetPageAreas. exportToStream saves all five and the FO
	 * writer receives the whole array, while the Masters menu switches between them.
	 */
	ReportLayout areaManagers[] = new ReportLayout[5];

	/**
	 * Shown in the title and written as the NAME header line; setPropName keeps currentReport's
	 * name equal to it.
	 */
	private String reportName = "Untitled";

	/**
	 * Last directory used for report files. It starts at the process working directory, is
	 * replaced by a saved working directory when one exists, and is copied back into
	 * settingsForm.workingDir after imports and exports.
	 */
	private String reportDirectory = (new File("")).getAbsolutePath();

	private String reportFileName = "";

	/**
	 * Starting directory of the FO chooser in createFO, updated to the directory of each written
	 * FO file.
	 */
	private String foDirectory = (new File("")).getAbsolutePath();

	private String foFileName = "";

	/**
	 * Written as the DATEF header line and restored from it by importFromStream.
	 */
	private String dateFormat = "yyyy-MM-dd\"T\"HH:mm:ssZ";

	/**
	 * Follows the Shift key through keyPressed and keyReleased; the align and resize actions clear
	 * it before acting.
	 */
	public boolean shiftPressed = false;

	/**
	 * Area panel last passed to setSelectedArea. It is cleared when that area is deleted or hidden
	 * and when the page master changes. Clipboard, align, resize, flavour and z-order actions act
	 * on it and do nothing while it is null.
	 */
	RVAreaPanel selectedArea = null;

	/**
	 * Toolbar toggle of the current mode. actionPerformed keeps only this one selected and falls
	 * back to normalModeButton when a toggle is clicked off.
	 */
	JToggleButton selectedToggle = null;

	/**
	 * Unit of both rulers: true for centimetres, false for inches; flipped by the RULE command.
	 */
	private boolean rulerInCm = true;

	/**
	 * Sits in the scroll pane's upper-left corner; its RULE command flips both rulers and its
	 * label names the current unit.
	 */
	private JButton rulerCornerButton = new JButton("CM");

	private JToolBar toolBar = new JToolBar();

	/**
	 * Default mode toggle; selected at startup and whenever another toggle is clicked off.
	 */
	JToggleButton normalModeButton = new JToggleButton();

	private JButton saveButton = new JButton();

	private JButton saveNewButton = new JButton();

	private JButton openButton = new JButton();

	private JButton importButton = new JButton();

	private JButton exportButton = new JButton();

	private JButton newButton = new JButton();

	private JButton pdfButton = new JButton();

	private JButton foButton = new JButton();

	private JMenuBar menuBar = new JMenuBar();

	private JMenu fileMenu = new JMenu();

	private JMenu helpMenu = new JMenu();

	private JMenuItem aboutItem = new JMenuItem();

	private JMenuItem helpItem = new JMenuItem();

	private JMenuItem newItem = new JMenuItem();

	private JMenuItem openItem = new JMenuItem();

	private JMenuItem openVersionItem = new JMenuItem();

	private JMenuItem deleteItem = new JMenuItem();

	private JMenuItem importItem = new JMenuItem();

	private JMenuItem exportItem = new JMenuItem();

	private JMenuItem saveItem = new JMenuItem();

	private JMenuItem saveNewItem = new JMenuItem();

	/**
	 * Up to five recent-report items appended at the end of the File menu; refreshRecentFilesMenu
	 * removes and rebuilds them.
	 */
	private JMenuItem[] recentFileItems = new JMenuItem[5];

	private JMenuItem quitItem = new JMenuItem();

	private JMenu areasMenu = new JMenu();

	private JMenu mastersMenu = new JMenu();

	private JMenuItem insertAreaItem = new JMenuItem();

	private JMenuItem deleteAreaItem = new JMenuItem();

	private JMenu headerMenu = new JMenu();

	private JMenu footerMenu = new JMenu();

	private JMenuItem showMaster1Item = new JMenuItem();

	private JMenuItem showMaster2Item = new JMenuItem();

	private JMenuItem showMaster3Item = new JMenuItem();

	private JMenuItem showMaster4Item = new JMenuItem();

	private JMenuItem showMaster5Item = new JMenuItem();

	private JCheckBoxMenuItem reportHeaderCheck = new JCheckBoxMenuItem();

	private JCheckBoxMenuItem pageHeaderCheck = new JCheckBoxMenuItem();

	private JCheckBoxMenuItem reportFooterCheck = new JCheckBoxMenuItem();

	private JCheckBoxMenuItem pageFooterCheck = new JCheckBoxMenuItem();

	private JCheckBoxMenuItem backgroundCheck = new JCheckBoxMenuItem();

	private JMenuItem propertiesItem = new JMenuItem();

	private JSplitPane splitPane;

	/**
	 * Declared before testDataPanel because field initializers run in order and the test-data
	 * panel is constructed with this schema panel.
	 */
	SchemaEditorPanel schemaPanel = new SchemaEditorPanel(this);

	private TestDataPanel testDataPanel = new TestDataPanel(this, schemaPanel);

	private JTabbedPane tabbedPane = new JTabbedPane();

	private Ruler horizontalRuler;

	private Ruler verticalRuler;

	private JMenu objectsMenu = new JMenu();

	private JMenuItem copyItem = new JMenuItem();

	private JMenuItem cutItem = new JMenuItem();

	private JMenuItem pasteItem = new JMenuItem();

	private JMenu administrationMenu = new JMenu();

	private JRadioButtonMenuItem awtItem = new JRadioButtonMenuItem();

	private JRadioButtonMenuItem swingItem = new JRadioButtonMenuItem();

	/**
	 * Holds the user's preferences, working directory, grid size, signing and browser options, and
	 * the parallel reportNames and reportIds vectors that back the recent-report list.
	 */
	public SettingsDialog settingsForm;

	/**
	 * Cleared, together with the schema tree selection, whenever a toolbar toggle is clicked.
	 */
	public SchemaNode schemaSelectedNode;

	private JMenuItem settingsItem = new JMenuItem();

	private JMenuItem usersItem = new JMenuItem();

	/**
	 * Absolute working directory ending in a separator, computed in the constructor.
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
	 * Maps labels such as 125% to factor strings such as 1.25; filled in the constructor.
	 */
	private Hashtable zoomLevels = new Hashtable();

	/**
	 * Factor applied to the usable page width in resizeReport; exposed by getCurrentZoom.
	 */
	private double currentZoom = 1.0;

	/**
	 * True while importFromStream is reading, so updateAreas does nothing until the check items
	 * reflect the loaded masters; reset in a finally block.
	 */
	private boolean loadingReport = false;

	/**
	 * Database access for users, preferences, reports, schemas and test data; closed on exit and
	 * when the license prompt is declined.
	 */
	private PersistanceFacade persistence;

	/**
	 * Database record of the open report. createNewReportRecord gives it a random id, version 0
	 * and NEW status; saving fills its data with the exported text.
	 */
	private Report currentReport;

	/**
	 * Null until the login loop finds the user; afterwards it owns new records and its admin flag
	 * gates user administration.
	 */
	private User currentUser = null;

	private Preferences currentPreferences = null;

	public RVReport() {
		super();

		// Splash window kept up while the database connects and the UI is built; hidden as the
		// last constructor step.
		SplashScreen ss = new SplashScreen();

		try {

			ss.setCursor(new Cursor(Cursor.WAIT_CURSOR));

			persistence = new PersistanceFacade();

			// The connection has to succeed before login; any failure shows the message and ends
			// the process with status 1.
			persistence.init(localDatabase, databaseDir, serverHost, derbyPort);

			this.setCursor(Cursor.getDefaultCursor());

		} catch (Exception e) {
			ReportLayout.showError(this, "Cannot connect to database " + e.getMessage());
			System.exit(1);
		}

		LoginDialog loginForm = new LoginDialog();

		boolean logIn = false;

		try {

			// Up to three login attempts. Cancelling exits with status 0 at once; if all three
			// fail, logIn stays false and the process exits with status 0 after the loop.
			for (int i = 0; i < 3; i++) {
				loginForm.setVisible(true);
				if (loginForm.isCancelled()) {
					System.exit(0);
				}

				// Marks the dialog as cancelled again before the next showing; isCancelled is read
				// right after each showing.
				loginForm.setCancelled(true);

				String userId = loginForm.getUserId();
				String psw = loginForm.getPassword();

				// The wait cursor goes on the splash only for the first lookup.
				if (i == 0) {
					ss.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				}

				// A null user reports the unknown id and counts as a failed attempt; a wrong
				// password fails without a message and the dialog simply returns.
				currentUser = persistence.getUser(userId);

				this.setCursor(Cursor.getDefaultCursor());

				if (currentUser == null) {
					ReportLayout.showError(this, "User " + userId + " does not exist.");
				} else {
					if (psw.equals(currentUser.getPsw())) {
						logIn = true;
						break;
					}
				}
			}

		} catch (Exception e) {
			ReportLayout.showError(this, "Login error: " + e.getMessage());
			System.exit(1);
		}

		if (logIn == false) {
			System.exit(0);
		}

		// Preferences are read only after login because they are stored per user id.
		currentPreferences = persistence.getPref(currentUser.getUserid());

		String sl[] = { "50%", "75%", "100%", "125%", "150%", "175%", "200%" };

		zoomLevels.put(sl[0], "0.5");
		zoomLevels.put(sl[1], "0.75");
		zoomLevels.put(sl[2], "1");
		zoomLevels.put(sl[3], "1.25");
		zoomLevels.put(sl[4], "1.5");
		zoomLevels.put(sl[5], "1.75");
		zoomLevels.put(sl[6], "2");

		// Temporary layout whose report gives the rulers their resolution; start replaces it with
		// areaManagers[0] through resetReport.
		currentAreaManager = new ReportLayout(this);

		URL url2 = this.getClass().getClassLoader().getResource("com/peltanor/images/DirRight2.gif");

		// UIManager settings are process-wide, so these icons apply to every tree created after
		// this point, including the schema and test-data trees.
		UIManager.put("Tree.expandedIcon", new ImageIcon(url2));

		url2 = this.getClass().getClassLoader().getResource("com/peltanor/images/DirDown2.gif");

		UIManager.put("Tree.collapsedIcon", new ImageIcon(url2));

		// preferences and persistence are wired into the dialog before loadSettings runs on it.
		settingsForm = new SettingsDialog(this);

		settingsForm.preferences = currentPreferences;

		settingsForm.persistence = persistence;

		// Load settings from DB
		settingsForm.loadSettings();

		// An empty saved directory keeps the process directory; either way settingsForm ends up
		// holding the directory in use.
		if (settingsForm.workingDir.length() > 0) {
			reportDirectory = settingsForm.workingDir;
		}

		settingsForm.workingDir = reportDirectory;

		// Resolves a five-character dummy name against the current directory and cuts it off,
		// leaving the directory with its trailing separator; for example /home/u/app/dummy becomes
		// /home/u/app/.
		wDir = (new File("dummy")).getAbsolutePath();

		wDir = wDir.substring(0, wDir.length() - 5);

		RVReport.mainWindow = this;

		// Frame-level key listener that tracks Shift for shiftPressed.
		this.addKeyListener(this);

		getContentPane().setLayout(new BorderLayout());

		// Closing does nothing by itself; the window listener added at the end of the constructor
		// receives the close request.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// Any exception while building rulers, toolbar and menus is only printed, and startup
		// continues.
		try {

			horizontalRuler = new Ruler(SwingConstants.HORIZONTAL, currentAreaManager.getReport().getResolution());

			verticalRuler = new Ruler(SwingConstants.VERTICAL, currentAreaManager.getReport().getResolution());

			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

			scrollPane.setBorder(null);

			reportPanel.setLayout(null);

			normalModeButton.setPreferredSize(new Dimension(30, 30));

			normalModeButton.setBorder(BorderFactory.createEtchedBorder());

			normalModeButton.setMinimumSize(new Dimension(30, 30));

			normalModeButton.setText("");

			normalModeButton.setToolTipText("normal Mode");

			// Mnemonic 0 belongs to normal mode; object buttons get mnemonics from 1 upward in
			// loadObjectButtons.
			normalModeButton.setMnemonic('0');

			// Toolbar action commands are dispatched by actionPerformed, which compares each
			// command string.
			normalModeButton.setActionCommand("NORMAL");

			normalModeButton.setMaximumSize(new Dimension(30, 30));

			saveButton.setPreferredSize(new Dimension(30, 30));

			saveButton.setMinimumSize(new Dimension(30, 30));

			saveButton.setMaximumSize(new Dimension(30, 30));

			saveButton.setToolTipText("Save report");

			saveButton.setActionCommand("SAVE");

			saveButton.setBorder(BorderFactory.createEtchedBorder());

			saveNewButton.setPreferredSize(new Dimension(30, 30));

			saveNewButton.setMinimumSize(new Dimension(30, 30));

			saveNewButton.setMaximumSize(new Dimension(30, 30));

			saveNewButton.setToolTipText("Save new version");

			saveNewButton.setActionCommand("SAVENEW");

			saveNewButton.setBorder(BorderFactory.createEtchedBorder());

			openButton.setPreferredSize(new Dimension(30, 30));

			openButton.setMinimumSize(new Dimension(30, 30));

			openButton.setMaximumSize(new Dimension(30, 30));

			openButton.setBorder(BorderFactory.createEtchedBorder());

			openButton.setToolTipText("Open report");

			openButton.setActionCommand("OPEN");

			importButton.setPreferredSize(new Dimension(30, 30));

			importButton.setMinimumSize(new Dimension(30, 30));

			importButton.setMaximumSize(new Dimension(30, 30));

			importButton.setBorder(BorderFactory.createEtchedBorder());

			importButton.setToolTipText("Import report");

			importButton.setActionCommand("IMPORT");

			exportButton.setPreferredSize(new Dimension(30, 30));

			exportButton.setMinimumSize(new Dimension(30, 30));

			exportButton.setMaximumSize(new Dimension(30, 30));

			exportButton.setBorder(BorderFactory.createEtchedBorder());

			exportButton.setToolTipText("Export report");

			exportButton.setActionCommand("EXPORT");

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

			aboutItem.addActionListener(new AboutListener(this));

			helpItem.setActionCommand("HELP");

			helpItem.setText("help");

			helpItem.addActionListener(new ShowUserGuideListener(this));

			newItem.setActionCommand("NEW");

			newItem.setText("New");

			// Each menu item gets its own listener object bound to this frame, whereas toolbar
			// buttons with the same commands go through actionPerformed.
			newItem.addActionListener(new NewReportListener(this));

			openItem.setActionCommand("OPEN");

			openItem.setText("Open");

			openItem.addActionListener(new OpenReportActionListener(this));

			openVersionItem.setActionCommand("OPENVERSION");

			openVersionItem.setText("Open previous version");

			openVersionItem.addActionListener(new OpenVersionActionListener(this));

			deleteItem.setActionCommand("DELETE");

			deleteItem.setText("Delete");

			deleteItem.addActionListener(new DeleteActionListener(this));

			importItem.setActionCommand("IMPORT");

			importItem.setText("Import");

			importItem.addActionListener(new ImportActionListener(this));

			exportItem.setActionCommand("EXPORT");

			exportItem.setText("Export");

			exportItem.addActionListener(new ExportActionListener(this));

			saveItem.setActionCommand("SAVE");

			saveItem.setText("Save");

			saveItem.addActionListener(new SaveReportAction(this));

			saveNewItem.setActionCommand("SAVENEW");

			saveNewItem.setText("Save new version");

			saveNewItem.addActionListener(new NewVersionActionListener(this));

			quitItem.setActionCommand("QUIT");

			quitItem.setText("Quit");

			quitItem.addActionListener(new ExitActionListener(this));

			this.setJMenuBar(menuBar);

			this.setTitle("FO Designer");

			areasMenu.setText("Areas");

			insertAreaItem.setText("Insert");

			insertAreaItem.addActionListener(new AddDetailAreaActionListener(this));

			deleteAreaItem.setText("Delete");

			deleteAreaItem.addActionListener(new DeleteSelectedAreaAction(this));

			backgroundCheck.setText("Background");

			backgroundCheck.addActionListener(new ToggleBackgroundAction(this));

			headerMenu.setText("Header");

			footerMenu.setText("Footer");

			reportHeaderCheck.setText("Report");

			reportHeaderCheck.addActionListener(new ToggleReportHeaderAction(this));

			pageHeaderCheck.setText("Page");

			pageHeaderCheck.addActionListener(new TogglePageHeaderAction(this));

			reportFooterCheck.setText("Report");

			reportFooterCheck.addActionListener(new ToggleReportFooterAction(this));

			pageFooterCheck.setText("Page");

			pageFooterCheck.addActionListener(new TogglePageFooterAction(this));

			propertiesItem.setText("Properties");

			propertiesItem.addActionListener(new ShowPropertiesWindowListener(this));

			objectsMenu.setText("Objects");

			copyItem.setText("copy CRTL + C");

			copyItem.addActionListener(new CopyAreaListener(this));

			cutItem.setToolTipText("");

			cutItem.setText("cut   CRTL + X");

			cutItem.addActionListener(new CutAreaListener(this));

			pasteItem.setText("paste CRTL + V");

			pasteItem.addActionListener(new PasteAreaListener(this));

			administrationMenu.setText("Administration");

			awtItem.setText("Awt");

			awtItem.addActionListener(new NoOpReportListener(this));

			swingItem.setText("Swing");

			swingItem.setSelected(true);

			swingItem.addActionListener(new ReportNoOpListener(this));

			settingsItem.setActionCommand("SETTINGS");

			settingsItem.setText("Settings");

			settingsItem.addActionListener(new ShowSettingsListener(this));

			usersItem.setActionCommand("USERS");

			usersItem.setText("Users");

			usersItem.addActionListener(new ShowUsersAdministrationListener(this));

			bringToFrontItem.setActionCommand("FRONT");

			bringToFrontItem.setText("bring to Front");

			bringToFrontItem.addActionListener(new BringToFrontListener(this));

			sendToBackItem.setActionCommand("BACK");

			sendToBackItem.setText("send to back");

			sendToBackItem.addActionListener(new SendToBackListener(this));

			alignMenu.setText("Align");

			alignTopItem.setActionCommand("TOP");

			alignTopItem.setText("top");

			alignTopItem.addActionListener(new AlignTopListener(this));

			alignBottomItem.setActionCommand("BOTTOM");

			alignBottomItem.setText("bottom");

			alignBottomItem.addActionListener(new AlignBottomListener(this));

			alignLeftItem.setActionCommand("LEFT");

			alignLeftItem.setText("left");

			alignLeftItem.addActionListener(new AlignLeftListener(this));

			alignRightItem.setActionCommand("RIGHT");

			alignRightItem.setText("right");

			alignRightItem.addActionListener(new AlignRightListener(this));

			resizeMenu.setText("resize");

			widerItem.setActionCommand("WIDER");

			widerItem.setText("wider");

			widerItem.addActionListener(new WidenAreaListener(this));

			narrowerItem.setActionCommand("NARROWER");

			narrowerItem.setText("narrower");

			narrowerItem.addActionListener(new NarrowAreaListener(this));

			shorterItem.setActionCommand("SHORTER");

			shorterItem.setText("shorter");

			shorterItem.addActionListener(new ShortenAreaListener(this));

			higherItem.setActionCommand("HIGHER");

			higherItem.setText("higher");

			higherItem.addActionListener(new HeightenAreaListener(this));

			flavourMenu.setText("Flavour");

			newFlavourItem.setActionCommand("NEWFLAVOUR");

			newFlavourItem.setText("new");

			newFlavourItem.addActionListener(new AddFlavourListener(this));

			deleteFlavourItem.setActionCommand("DELFLAVOUR");

			deleteFlavourItem.setText("delete");

			deleteFlavourItem.addActionListener(new RemoveFlavourListener(this));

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

			// Tab order matters: showProperties and isShowingProperties treat index 0 as the
			// Properties tab.
			tabbedPane.addTab("Properties", propertiesPanel);

			tabbedPane.addTab("XML Schema", schemaPanel);

			tabbedPane.addTab("Test Data", testDataPanel);

			// Tabs on the left, the scrolled report view on the right.
			splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabbedPane, scrollPane);

			tabbedPane.setMinimumSize(new Dimension(200, 100));

			this.getContentPane().add(splitPane, BorderLayout.CENTER);

			this.getContentPane().add(toolBar, BorderLayout.NORTH);

			toolBar.add(newButton, null);

			toolBar.add(openButton, null);

			toolBar.add(importButton, null);

			toolBar.add(exportButton, null);

			toolBar.addSeparator(new Dimension(20, 30));

			toolBar.add(saveButton, null);

			toolBar.add(saveNewButton, null);

			toolBar.addSeparator(new Dimension(20, 30));

			toolBar.add(pdfButton, null);

			toolBar.add(foButton, null);

			toolBar.addSeparator(new Dimension(20, 30));

			toolBar.addSeparator(new Dimension(40, 30));

			toolBar.add(normalModeButton, null);

			// The report panel is the scroll pane's view, so its preferred size from resizeReport
			// sets the scroll range.
			scrollPane.getViewport().add(reportPanel, null);

			menuBar.add(fileMenu);

			menuBar.add(objectsMenu);

			menuBar.add(areasMenu);

			menuBar.add(mastersMenu);

			menuBar.add(administrationMenu);

			menuBar.add(helpMenu);

			helpMenu.add(aboutItem);

			helpMenu.add(helpItem);

			fileMenu.add(newItem);

			fileMenu.add(openItem);

			fileMenu.add(openVersionItem);

			fileMenu.add(importItem);

			fileMenu.add(deleteItem);

			fileMenu.addSeparator();

			fileMenu.add(saveItem);

			fileMenu.add(saveNewItem);

			fileMenu.add(exportItem);

			fileMenu.addSeparator();

			fileMenu.add(propertiesItem);

			fileMenu.addSeparator();

			fileMenu.add(quitItem);

			// This trailing separator divides Quit from the recent-report items that
			// refreshRecentFilesMenu appends after it.
			fileMenu.addSeparator();

			areasMenu.add(insertAreaItem);

			areasMenu.add(deleteAreaItem);

			areasMenu.add(headerMenu);

			areasMenu.add(footerMenu);

			areasMenu.add(backgroundCheck);

			headerMenu.add(reportHeaderCheck);

			headerMenu.add(pageHeaderCheck);

			footerMenu.add(reportFooterCheck);

			footerMenu.add(pageFooterCheck);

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

			administrationMenu.add(usersItem);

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

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Object buttons come from resource property files; any failure here is fatal and ends the
		// process with status 1.
		try {
			loadObjectButtons();
		} catch (Exception e) {
			e.printStackTrace();
			ReportLayout.showError(this, "Error loading objects " + e.getMessage());
			System.exit(1);
		}

		URL url = this.getClass().getClassLoader().getResource("com/peltanor/images/cursor.png");

		normalModeButton.setIcon(new ImageIcon(url));

		openButton.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("com/peltanor/images/open.gif")));

		importButton.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("com/peltanor/images/import.gif")));

		exportButton.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("com/peltanor/images/export.gif")));

		newButton.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("com/peltanor/images/new.png")));

		pdfButton.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("com/peltanor/images/pdf.gif")));

		foButton.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("com/peltanor/images/fop.gif")));

		saveButton.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("com/peltanor/images/Save.png")));

		saveNewButton.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("com/peltanor/images/savenew.PNG")));

		toolBar.setName("Tools");

		toolBar.setFloatable(false);

		newButton.addActionListener(this);

		openButton.addActionListener(this);

		importButton.addActionListener(this);

		exportButton.addActionListener(this);

		pdfButton.addActionListener(this);

		foButton.addActionListener(this);

		saveButton.addActionListener(this);

		saveNewButton.addActionListener(this);

		// Toolbar buttons share this frame as listener; object toggles are added to it in
		// loadObjectButtons.
		normalModeButton.addActionListener(this);

		rulerCornerButton.setActionCommand("RULE");

		rulerCornerButton.addActionListener(this);

		rulerCornerButton.setHorizontalAlignment(SwingConstants.CENTER);

		rulerCornerButton.setBorder(BorderFactory.createEtchedBorder());

		// The corner button fills the gap where the two rulers meet.
		scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, rulerCornerButton);

		// Both rulers start in the unit held by rulerInCm, which is centimetres.
		horizontalRuler.inCm = rulerInCm;

		verticalRuler.inCm = rulerInCm;

		scrollPane.setColumnHeaderView(horizontalRuler);

		scrollPane.setRowHeaderView(verticalRuler);

		Image img = Toolkit.getDefaultToolkit().getImage(this.getClass().getClassLoader().getResource("com/peltanor/images/icon32.gif"));

		setIconImage(img);

		this.setLocation(100, 100);

		// Startup mode is normal mode with its toggle pressed.
		selectedToggle = normalModeButton;

		normalModeButton.setSelected(true);

		this.addWindowListener(new ReportWindowCloseAdapter(this));

		// Builds the recent items from the lists that loadSettings read above.
		refreshRecentFilesMenu();

		ss.setCursor(Cursor.getDefaultCursor());

		ss.setVisible(false);

	}

	/**
	 * Replaces all five page masters with fresh layouts named Page master 1 to 5, each with
	 * default areas and all four header and footer areas visible; only the first is active.
	 * Existing areas are dropped, so callers point currentAreaManager at areaManagers[0]
	 * afterwards.
	 */
	private void resetPageAreas() {
		for (int i = 0; i < areaManagers.length; i++) {

			areaManagers[i] = new ReportLayout(this);

			areaManagers[i].setName("Page master " + (i + 1));

			areaManagers[i].createDefaultAreas();

			areaManagers[i].setHeaderVisible(true);

			areaManagers[i].setPageHeaderVisible(true);

			areaManagers[i].setFooterVisible(true);

			areaManagers[i].setPageFooterVisible(true);

			areaManagers[i].setActive(i == 0 ? true : false);
		}

	}

	/**
	 * Moves a report to the front of the recent lists in settingsForm, keyed by id
	 * case-insensitively. Indices 4 down to 0 are walked so removeElementAt does not shift entries
	 * still to be checked. Example: ids a, b, c and report b removes index 1, then inserts b at 0,
	 * giving b, a, c.
	 */
	private void addRecentFile(Report rep) {

		for (int i = 4; i >= 0; i--) {
			if (settingsForm.reportNames.size() > i && ((String) settingsForm.reportIds.get(i)).equalsIgnoreCase(rep.getId())) {
				settingsForm.reportNames.removeElementAt(i);
				settingsForm.reportIds.removeElementAt(i);
			}
		}

		// Trims an entry at index 5 before the new one is inserted.
		if (settingsForm.reportNames.size() > 5) {
			settingsForm.reportNames.removeElementAt(5);
			settingsForm.reportIds.removeElementAt(5);
		}

		// Names and ids are parallel vectors and are always inserted at the same index.
		settingsForm.reportNames.insertElementAt(rep.getName(), 0);
		settingsForm.reportIds.insertElementAt(rep.getId(), 0);

		this.refreshRecentFilesMenu();

	}

	public void showProperties() {
		tabbedPane.setSelectedIndex(0);
	}

	public boolean isShowingProperties() {
		if (tabbedPane.getSelectedIndex() == 0) {
			return true;
		}

		return false;
	}

	/**
	 * Removes the previous recent items from the File menu, then appends one item per stored
	 * report up to five. Each item's command is FILE followed by the report id, which
	 * actionPerformed strips off to load the latest version.
	 */
	private void refreshRecentFilesMenu() {

		for (int i = 0; i < recentFileItems.length; i++) {
			if (recentFileItems[i] != null) {
				fileMenu.remove(recentFileItems[i]);
				recentFileItems[i] = null;
			}
		}

		for (int i = 0; i < 5; i++) {
			if (settingsForm.reportNames.size() > i) {

				String id = (String) settingsForm.reportIds.elementAt(i);

				String s = (String) settingsForm.reportNames.elementAt(i);

				JMenuItem recentItem = new JMenuItem();

				recentItem.setActionCommand("FILE" + id);

				// Names of 20 characters or more show as three dots plus the last 20; a
				// 25-character name keeps characters 5 through 24.
				if (s.length() < 20) {
					recentItem.setText(s);
				} else {
					recentItem.setText("... " + s.substring(s.length() - 20, s.length()));
				}

				recentItem.addActionListener(this);

				fileMenu.add(recentItem);

				recentFileItems[i] = recentItem;
			}
		}

	}

	/**
	 * Reads Objects.properties for keys object1, object2 and so on, then for each listed name
	 * loads name.properties and registers class com.peltanor.xreportdes plus that name with the
	 * shared properties panel. Unless isButton is other than true, a 30x30 toggle is added whose
	 * action command and name are the object name. A missing resource or class propagates to the
	 * constructor, which exits.
	 */
	private void loadObjectButtons() throws IOException, ClassNotFoundException {
		InputStream is = this.getClass().getClassLoader().getResourceAsStream("com/peltanor/xreportdes/objects/Objects.properties");

		Properties p = new Properties();

		p.load(is);

		Vector v = new Vector();

		int i = 0;

		// Numbering starts at 1 and stops at the first gap, so object1, object2, object4 yields
		// only the first two.
		while (true) {
			i++;
			if (!p.containsKey("object" + i)) {
				break;
			}

			v.add(p.getProperty("object" + i));
		}

		int buttonCount = 1;

		for (i = 0; i < v.size(); i++) {
			String s = (String) v.elementAt(i);

			p = new Properties();

			p.load(this.getClass().getClassLoader().getResourceAsStream("com/peltanor/xreportdes/objects/" + s + ".properties"));

			PropertyRegistry.register(Class.forName("com.peltanor.xreportdes." + s), p, propertiesPanel, propertiesPanel, propertiesPanel);

			// isButton defaults to true; any other value registers the class without adding a
			// button.
			String isButton = p.getProperty("isButton", "true");

			if (!isButton.equalsIgnoreCase("true")) {
				continue;
			}

			String description = p.getProperty("description");

			JToggleButton objectButton = new JToggleButton();

			// A missing icon is only reported on standard output; the button is still added
			// without an icon.
			try {
				objectButton.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("com/peltanor/images/" + s + ".png")));
			} catch (Exception e) {
				System.out.println("Error loading " + s + ".png :" + e.getMessage());
			}

			objectButton.setPreferredSize(new Dimension(30, 30));

			objectButton.setBorder(BorderFactory.createEtchedBorder());

			objectButton.setMinimumSize(new Dimension(30, 30));

			objectButton.setMaximumSize(new Dimension(30, 30));

			objectButton.setText("");

			objectButton.setToolTipText(description);

			// The mnemonic is the first digit of the running button count: buttons 1 to 9 get keys
			// 1 to 9, and from the tenth on only the leading digit is used, so button 10 also gets
			// 1.
			objectButton.setMnemonic((new String("" + buttonCount)).charAt(0));

			// actionPerformed reads this command to know which object mode was chosen.
			objectButton.setActionCommand(s);

			objectButton.setName(s);

			objectButton.addActionListener(this);

			toolBar.add(objectButton);

			buttonCount++;

		}

	}

	/**
	 * Same as the two-argument form with the page header left out.
	 */
	public String[] getAreaNames(boolean includeHeader) {
		return getAreaNames(includeHeader, false);
	}

	/**
	 * Snapshot array of the current master's area panels in list order.
	 */
	public RVAreaPanel[] getAreas() {
		RVAreaPanel areas[] = new RVAreaPanel[currentAreaManager.getAreas().size()];

		for (int i = 0; i < currentAreaManager.getAreas().size(); i++) {
			areas[i] = (RVAreaPanel) currentAreaManager.getAreas().elementAt(i);
		}

		return areas;
	}

	/**
	 * Lists area names of the current master for selection lists, with an empty string first as
	 * the no-choice entry. Page footer, report footer and background are always left out; page
	 * header and report header only when asked. Example: Header, Page header, Detail 1, Footer
	 * with includeHeader false gives an empty string and Detail 1.
	 */
	public String[] getAreaNames(boolean includeHeader, boolean includePageHeader) {
		// Scratch array sized for 100 areas; names2 is then cut to the real count plus the leading
		// empty entry.
		String names[] = new String[100];

		int count = 0;

		for (int i = 0; i < currentAreaManager.getAreas().size(); i++) {
			RVAreaPanel a = (RVAreaPanel) currentAreaManager.getAreas().elementAt(i);

			if ((a == currentAreaManager.getPageHeaderPanel() && !includePageHeader) || a == currentAreaManager.getPageFooterPanel() || a == currentAreaManager.getFooterPanel() || a == currentAreaManager.getBackgroundPanel() || (!includeHeader && a == currentAreaManager.getHeaderPanel())) {
				continue;
			}

			names[count] = a.getPropName();

			count++;
		}

		String names2[] = new String[count + 1];

		names2[0] = "";

		for (int i = 0; i < count; i++) {
			names2[i + 1] = names[i];
		}

		return names2;
	}

	public RVAreaPanel getHeaderArea() {
		return currentAreaManager.getHeaderPanel();
	}

	public RVAreaPanel getFooterArea() {
		return currentAreaManager.getFooterPanel();
	}

	public RVAreaPanel getPageHeaderArea() {
		return currentAreaManager.getPageHeaderPanel();
	}

	public RVAreaPanel getPageFooterArea() {
		return currentAreaManager.getPageFooterPanel();
	}

	public RVAreaPanel getBackgroundArea() {
		return currentAreaManager.getBackgroundPanel();
	}

	/**
	 * Paints synchronously through getGraphics; paint ignores the null that an undisplayable frame
	 * yields.
	 */
	public void refresh() {
		this.paint(this.getGraphics());
	}

	/**
	 * Stacks the visible area panels at x 0, each keeping its current height and spanning the
	 * zoomed usable width plus 8 pixels, then sizes the rulers and the report panel to the totals.
	 * Example: width 700 at zoom 1.0 with visible heights 50 and 120 gives bounds (0,0,708,50) and
	 * (0,50,708,120) and a 700x170 panel.
	 */
	public void resizeReport() {

		int top = 0;

		int w = (int) (currentAreaManager.getUsableWidth() * currentZoom);

		// orientation 1 is horizontal
		if (currentAreaManager.getOrientation() == 1) {
			// In that case the usable height becomes the on-screen width.
			w = (int) (currentAreaManager.getUsableHeight() * currentZoom);
		}

		for (int i = 0; i < currentAreaManager.getAreas().size(); i++) {
			RVAreaPanel a = (RVAreaPanel) currentAreaManager.getAreas().elementAt(i);

			if (!a.isVisibleArea()) {
				continue;
			}

			int h = a.getSize().height;

			a.setBounds(0, top, w + 8, h);

			top += h;
		}

		// The vertical ruler and the panel share the summed height so they scroll together.
		verticalRuler.setPreferredSize(new Dimension(verticalRuler.thickness, top));

		horizontalRuler.setPreferredSize(new Dimension(w, horizontalRuler.thickness));

		reportPanel.setPreferredSize(new Dimension(w, top));

		// revalidate makes the scroll pane pick up the new preferred size.
		reportPanel.revalidate();

		paint(this.getGraphics());

	}

	/**
	 * Second stage of startup after the constructor: stores the optional storage plug-in, sizes
	 * and centres the frame, installs a blank report without asking, shows the frame and property
	 * panel, then runs the license prompt and license check. main passes null, so the database
	 * path is used.
	 */
	public void start(IStorage storage) {
		this.storage = storage;
		this.setSize(new Dimension(1000, 600));

		this.setLocationRelativeTo(null);

		this.resetReport(false);
		this.resizeReport();
		this.setVisible(true);
		this.showPropertiesDialog();

		if (isEvaluationVersion()) {
			Object[] options = { "Accept license", "Do not accept" };

			int n = JOptionPane.showOptionDialog(this, "You are running an evaluation version. Please read license in enclosed readme.txt file.", "Evaluation version warning", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

			// Index 0 is Accept license; any other answer, including closing the dialog, closes
			// the database and exits with status 0.
			if (n == 0)
				;
			else {
				persistence.close();
				System.exit(0);
			}
		}

		// Without the multi-user license serverHost is forced to localhost, which affects remote
		// PDF creation and the remote user guide.
		licenseChecker = new LicenseChecker();
		licenseChecker.checkLicense();
		if (!licenseChecker.licensed) {
			RVReport.serverHost = "localhost";
			System.out.println("Single user license");
		} else
			System.out.println("Multiple user license");

	}

	/**
	 * Main method
	 * 
	 * @param args
	 *            command line options
	 */

	public static void main(String[] args) {

		// Arguments are matched in any order and later ones win: localdb, remotedb, debugserveron
		// and debugserveroff case-insensitively, and dbdir=, jettyserver=, jettyport= and
		// derbyport= by exact prefix, taking the text after the equals sign. Example:
		// jettyport=9000 sets serverPort to 9000.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("localdb")) {
				localDatabase = true;
			}
			if (args[i].equalsIgnoreCase("remotedb")) {
				localDatabase = false;
			}
			if (args[i].startsWith("dbdir=")) {
				databaseDir = args[i].substring(6);
			}
			if (args[i].startsWith("jettyserver=")) {
				serverHost = args[i].substring(12);
			}
			if (args[i].startsWith("jettyport=")) {
				serverPort = Integer.parseInt(args[i].substring(10));
			}
			if (args[i].startsWith("derbyport=")) {
				derbyPort = Integer.parseInt(args[i].substring(10));
			}
			if (args[i].equalsIgnoreCase("debugserveron")) {
				debugServerOn = true;
			}
			if (args[i].equalsIgnoreCase("debugserveroff")) {
				debugServerOn = false;
			}
		}

		// The constructor connects and logs in and can end the process before start runs.
		RVReport frame = new RVReport();

		try {
			// Errors thrown from start are shown and end the process with status 1.
			frame.start(null);
		} catch (Exception e) {
			e.printStackTrace();
			ReportLayout.showError((Component) null, "Cannot sart application " + e.getMessage());
			System.exit(1);
		}
	}

	/**
	 * Only Shift is tracked, and only while the frame has keyboard focus.
	 */
	@Override
	public void keyPressed(KeyEvent e) {

		if (e.getKeyCode() == KeyEvent.VK_SHIFT)
			shiftPressed = true;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_SHIFT)
			shiftPressed = false;
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Shows an open or save chooser filtered to .xrp files and returns the file name and its
	 * parent directory with a trailing separator, or null unless the user approves. Example:
	 * /r/a.xrp gives a.xrp and /r/. An empty dirName opens the chooser's default directory.
	 */
	private String[] chooseFile(String dirName, boolean saveOp) {
		JFileChooser fileDialog;
		if (dirName.length() > 0) {
			fileDialog = new JFileChooser(dirName);
		} else {
			fileDialog = new JFileChooser();
		}

		fileDialog.setFileFilter(new ExtensionFileFilter(new String[] { "xrp" }, "XRP report files"));

		String res[] = new String[2];

		int result;

		if (saveOp) {
			result = fileDialog.showSaveDialog(this);
		} else {
			result = fileDialog.showOpenDialog(this);
		}

		if (result != JFileChooser.APPROVE_OPTION) {
			return null;
		} else {
			res[0] = fileDialog.getSelectedFile().getName();
			res[1] = fileDialog.getSelectedFile().getParent() + File.separatorChar;
			return res;
		}
	}

	/**
	 * Asks for confirmation; on Yes, settings including the recent list are saved before the
	 * database closes and the process ends. Closing the dialog returns -1 and counts as No.
	 */
	final void exitApplication() {
		Object[] options = { "Yes", "No" };

		int n = JOptionPane.showOptionDialog(this, "Do you want to exit?", "Exit...", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

		if (n == 0) {

			this.settingsForm.saveSettings();

			if (persistence != null) {
				persistence.close();
			}

			System.exit(0);
		} else
			return;
	}

	/**
	 * Stores the designer state into currentReport and saves it through persistence. A report
	 * opened from the database has OPEN status and asks before overwriting its version; a new one
	 * is saved without asking. Schema and test data follow the report, then the report moves to
	 * the top of the recent list.
	 */
	final void saveReport() {
		if (currentReport.getSavedStatus() == Report.SAVE_STATUS_OPEN) {
			Object[] options = { "Yes", "No" };

			int n = JOptionPane.showOptionDialog(this, "Do you want overwrite current version?", "Overwrite...", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

			if (n != 0) {
				return;
			}
		}

		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		ByteArrayOutputStream os = new ByteArrayOutputStream();

		this.exportToStream(os, null); // one stream for the all areas

		// Decoded with the same encoding exportToStream wrote, so the stored text matches the file
		// format.
		currentReport.setData(os.toString(Charset.forName(RReport.getRReportFileEncoding())));

		// saving the report, then the schema and the test data
		persistence.saveReport(currentReport);

		// The schema is stored only when flagged modified, and the test data only while it still
		// has NEW status.
		if (currentReport.getSchema() != null && currentReport.getSchema().isModified()) {
			persistence.saveSchema(currentReport.getSchema());
		}

		if (currentReport.getTest() != null && currentReport.getTest().getStatus() == ReportXMLTest.STATUS_NEW) {
			persistence.saveTest(currentReport.getTest());
		}

		addRecentFile(currentReport);

		this.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Starts an unsaved record owned by the logged-in user with version 0, NEW status, a random
	 * UUID as id and the name Untitled, and resets reportName to match. A NEW record makes
	 * saveNewVersion fall through to saveReport.
	 */
	private void createNewReportRecord() {
		currentReport = new Report();

		currentReport.setUserid(currentUser.getUserid());

		currentReport.setVersion(0);

		currentReport.setSavedStatus(Report.SAVE_STATUS_NEW);

		String id = UUID.randomUUID().toString();

		currentReport.setId(id);

		reportName = "Untitled";

		currentReport.setName(reportName);

	}

	/**
	 * Loads an .xrp file as a new, unsaved record: the file text becomes the record data and is
	 * parsed without a database schema lookup, so schema and test XML paths named in the file are
	 * read from disk.
	 */
	final void importReport() {

		String res[] = chooseFile(reportDirectory, false);

		// A cancelled chooser or a name that does not exist returns with nothing changed.
		if (res == null || !new File(res[1] + res[0]).exists()) {
			return;
		}

		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		reportFileName = res[0];

		reportDirectory = res[1];

		createNewReportRecord();

		String data = readFileContent(res[1] + res[0]);

		currentReport.setData(data);

		// in this case the schema and the test data are loaded as well

		importFromDAO(currentReport, res[1] + res[0], false);

		// The NAME line of the file wins; if the name is still Untitled the file name is used, cut
		// to 50 characters, so a 60-character name keeps its first 50.
		currentReport.setName(getPropName());

		if (currentReport.getName().equals("Untitled")) {
			if (res[0].length() > 50) {
				currentReport.setName(res[0].substring(0, 50));
				setPropName(res[0].substring(0, 50));
			} else {
				currentReport.setName(res[0]);
				setPropName(res[0]);
			}
		}

		settingsForm.workingDir = reportDirectory;

		this.setCursor(Cursor.getDefaultCursor());
		// Reapplying the master's own size and resizing brings the view in line with the loaded
		// page.
		this.setPropWidth(currentAreaManager.getReport().mPageWidthCM);
		this.setPropHeight(currentAreaManager.getReport().mPageHeightCM);
		this.resizeReport();
		this.showPropertiesDialog();
		this.showProperties();
	}

	/**
	 * With a storage plug-in the serialized report goes to storage.saveReport, and its name is
	 * kept only when the plug-in reports success. Otherwise a save chooser picks the file, and
	 * exportFile writes it after taking a backup.
	 */
	final void exportReport() {

		if(storage!=null)
		{
			StorageFile sf = new StorageFile();
			
			this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			ByteArrayOutputStream os=new ByteArrayOutputStream();
			
			// A null base directory keeps schema and XML paths absolute.
			exportToStream(os, null);
			
			sf.setData(os.toByteArray());
			
			if(storage.saveReport(sf))
			{
				reportFileName = sf.getName();
			}
			
			
			this.setCursor(Cursor.getDefaultCursor());
					
			return;
		}				
		
		String res[] = chooseFile(reportDirectory, true);

		if (res == null) {
			return;
		}

		// add the report extension if missing
		if (res[0].toLowerCase().indexOf(".xrp") < 0) {
			res[0] += ".xrp";
		}

		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// Passing the file path lets schema and XML paths be stored relative to the report.
		this.exportFile(res[1] + res[0]);

		this.setCursor(Cursor.getDefaultCursor());

		reportFileName = res[0];

		reportDirectory = res[1];

		settingsForm.workingDir = reportDirectory;

	}

	/**
	 * New reports are simply saved. Loaded ones, after confirmation, are stored as a new version
	 * with the same schema and test-data rules as saveReport.
	 */
	final void saveNewVersion() {

		if (currentReport.getSavedStatus() == Report.SAVE_STATUS_NEW) {
			saveReport();
			return;
		}

		Object[] options = { "Yes", "No" };

		int n = JOptionPane.showOptionDialog(this, "Do you want to save and create a new version?", "Overwrite...", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

		if (n != 0) {
			return;
		}

		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		ByteArrayOutputStream os = new ByteArrayOutputStream();

		this.exportToStream(os, null);

		currentReport.setData(os.toString(Charset.forName(RReport.getRReportFileEncoding())));

		// saving the report as new version, then the schema and the test data

		persistence.saveReportNewVersion(currentReport);

		if (currentReport.getSchema() != null && currentReport.getSchema().isModified()) {
			persistence.saveSchema(currentReport.getSchema());
		}

		if (currentReport.getTest() != null && currentReport.getTest().getStatus() == ReportXMLTest.STATUS_NEW) {
			persistence.saveTest(currentReport.getTest());
		}

		addRecentFile(currentReport);

		this.setCursor(Cursor.getDefaultCursor());

	}

	/**
	 * Deletes every version of the current report from the database after confirmation, then
	 * installs a blank report without asking again.
	 */
	final void deleteReport() {

		if (currentReport == null) {
			return;
		}

		if (currentReport.getId().length() == 0) {

			Object[] options = { "Accept" };

			JOptionPane.showOptionDialog(this, "Report not saved yet, nothing to delete.", "Delete...", JOptionPane.OK_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);

			return;
		}

		Object[] options = { "Yes", "No" };

		int n = JOptionPane.showOptionDialog(this, "Do you want to delete all versions of this report from the database?", "Delete...", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,
				options[0]);

		if (n != 0) {
			return;
		}

		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		persistence.deleteReport(currentReport.getId());

		this.resetReport(false);

		this.setCursor(Cursor.getDefaultCursor());

	}

	/**
	 * With a storage plug-in the chosen file is parsed directly and no database record is touched.
	 * Otherwise the database report list is shown, and the selected entry is loaded at the version
	 * the dialog returns.
	 */
	final void openReport() {
		
		if(storage!=null)
		{
			StorageFile sf;
			
			if((sf=storage.loadReport())==null)return;
			

			this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

			reportFileName = sf.getName();
			// Parsed as a file-based load, so test XML and schema named in the header are read
			// from disk.
			this.importFromStream(new ByteArrayInputStream(sf.getData()), null, false);

			this.setCursor(Cursor.getDefaultCursor());
			
			this.setPropWidth(currentAreaManager.getReport().mPageWidthCM);
			this.setPropHeight(currentAreaManager.getReport().mPageHeightCM);
			this.resizeReport();
			this.showPropertiesDialog();
			
			return;
		}

		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		List dbReports = persistence.getReportList();
		ReportSelectDialog dlg = new ReportSelectDialog(this);

		dlg.setReports(dbReports, true);

		dlg.setupTable();

		this.setCursor(Cursor.getDefaultCursor());

		dlg.setVisible(true);
		if (dlg.isCancelled())
			return;
		Report r = dlg.getSelectedReport();

		if (r != null) {
			loadReportVersion(r.getId(), r.getVersion());
		}
	}

	/**
	 * Lists all stored versions under the current report's id and loads the chosen one;
	 * currentReport is set from start on by resetReport.
	 */
	final void openReportVersion() {
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		List dbVersions = persistence.getAllVersions(currentReport.getId());
		ReportSelectDialog dlg = new ReportSelectDialog(this);

		dlg.setReports(dbVersions, false);

		dlg.setupTable();

		this.setCursor(Cursor.getDefaultCursor());

		dlg.setVisible(true);
		if (dlg.isCancelled())
			return;
		Report r = dlg.getSelectedReport();

		if (r != null) {
			loadReportVersion(r.getId(), r.getVersion());
		}

	}

	/**
	 * Fetches one version, parses it, pulls its schema and test data from the database and puts it
	 * at the top of the recent list. Errors are shown, but the size refresh and property display
	 * below still run on whatever state the import left.
	 */
	private void loadReportVersion(String repOid, int ver) {
		try {
			this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

			currentReport = persistence.getReport(repOid, ver);

			this.importFromDAO(currentReport, null, true);

			this.addRecentFile(currentReport);

			settingsForm.workingDir = reportDirectory;

		} catch (Exception e) {
			ReportLayout.showError(this, "Error loading report: " + e.getMessage());
		}

		this.setCursor(Cursor.getDefaultCursor());

		this.setPropWidth(currentAreaManager.getReport().mPageWidthCM);
		this.setPropHeight(currentAreaManager.getReport().mPageHeightCM);
		resizeReport();
		showPropertiesDialog();
		showProperties();

	}

	/**
	 * Brings the current master's area list in line with the five check items and rebuilds the
	 * report panel from the visible areas. Placement: report header at index 0, page header after
	 * it or at 0 without one, report footer just before a present page footer, and page footer and
	 * background appended at the end.
	 */
	public void updateAreas() {

		// Skipped while loading so check items not yet synced cannot strip freshly loaded areas.
		if (loadingReport) {
			return;
		}

		if (reportHeaderCheck.isSelected() && !currentAreaManager.getAreas().contains(currentAreaManager.getHeaderPanel())) {
			currentAreaManager.getAreas().insertElementAt(currentAreaManager.getHeaderPanel(), 0);

		}

		if (!reportHeaderCheck.isSelected() && currentAreaManager.getAreas().contains(currentAreaManager.getHeaderPanel())) {
			currentAreaManager.getAreas().removeElement(currentAreaManager.getHeaderPanel());
		}

		if (pageHeaderCheck.isSelected() && !currentAreaManager.getAreas().contains(currentAreaManager.getPageHeaderPanel())) {
			int i = 1;
			if (!reportHeaderCheck.isSelected()) {
				i = 0;
			}

			currentAreaManager.getAreas().insertElementAt(currentAreaManager.getPageHeaderPanel(), i);
		}

		if (!pageHeaderCheck.isSelected() && currentAreaManager.getAreas().contains(currentAreaManager.getPageHeaderPanel())) {
			currentAreaManager.getAreas().removeElement(currentAreaManager.getPageHeaderPanel());
		}

		if (reportFooterCheck.isSelected() && !currentAreaManager.getAreas().contains(currentAreaManager.getFooterPanel())) {

			if (currentAreaManager.getAreas().contains(currentAreaManager.getPageFooterPanel())) {
				// Example: Header, Page header, Detail 1, Page footer has size 4, so the report
				// footer goes to index 3, just before the page footer.
				currentAreaManager.getAreas().insertElementAt(currentAreaManager.getFooterPanel(), currentAreaManager.getAreas().size() - 1);
			} else {
				currentAreaManager.getAreas().addElement(currentAreaManager.getFooterPanel());
			}
		}

		if (!reportFooterCheck.isSelected() && currentAreaManager.getAreas().contains(currentAreaManager.getFooterPanel())) {
			currentAreaManager.getAreas().removeElement(currentAreaManager.getFooterPanel());
		}

		if (pageFooterCheck.isSelected() && !currentAreaManager.getAreas().contains(currentAreaManager.getPageFooterPanel())) {

			currentAreaManager.getAreas().addElement(currentAreaManager.getPageFooterPanel());
		}

		if (!pageFooterCheck.isSelected() && currentAreaManager.getAreas().contains(currentAreaManager.getPageFooterPanel())) {
			currentAreaManager.getAreas().removeElement(currentAreaManager.getPageFooterPanel());
		}

		if (!backgroundCheck.isSelected() && currentAreaManager.getAreas().contains(currentAreaManager.getBackgroundPanel())) {
			currentAreaManager.getAreas().removeElement(currentAreaManager.getBackgroundPanel());
		}

		if (backgroundCheck.isSelected() && !currentAreaManager.getAreas().contains(currentAreaManager.getBackgroundPanel())) {
			currentAreaManager.getAreas().addElement(currentAreaManager.getBackgroundPanel());
		}

		// Only areas whose isVisibleArea is true become children of the panel.
		reportPanel.removeAll();

		for (int i = 0; i < currentAreaManager.getAreas().size(); i++) {
			RVAreaPanel a = (RVAreaPanel) currentAreaManager.getAreas().elementAt(i);

			if (a.isVisibleArea()) {
				reportPanel.add(a);
			}
		}

		resizeReport();
	}

	/**
	 * Clears the file name and asks before resetting; declining keeps the current design.
	 */
	final void newReport() {
		reportFileName = "";
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		resetReport(true);

		this.setCursor(Cursor.getDefaultCursor());
	}

	public final boolean isEvaluationVersion() {

		Calendar c = Calendar.getInstance();

		c.get(Calendar.MONTH);
		c.get(Calendar.DAY_OF_MONTH);

		return true;
	}

	/**
	 * Replaces the design with a blank one: five fresh masters, master 1 current at 21 x 29.7 cm,
	 * all headers and footers on, background off, a new record and cleared schema and test data.
	 * With askBefore, any answer but Yes returns with only reportFileName cleared.
	 */
	private void resetReport(boolean askBefore) {
		reportFileName = "";

		if (askBefore) {
			Object[] options = { "Yes", "No" };

			int n = JOptionPane.showOptionDialog(this, "Do you want to create a new report?", "new...", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

			if (n == 0)
				;
			else
				return;
		}

		resetPageAreas();

		currentAreaManager = areaManagers[0];
		currentAreaIndex = 0;

		// Height goes first so that when the width change triggers resizeReport both dimensions
		// are final.
		setPropHeight(29.7);
		setPropWidth(21.0);

		pageFooterCheck.setSelected(true);

		reportFooterCheck.setSelected(true);

		reportHeaderCheck.setSelected(true);

		pageHeaderCheck.setSelected(true);

		backgroundCheck.setSelected(false);

		// updateAreas reads the check items set just above to build master 1's area list.
		updateAreas();

		createNewReportRecord();

		testDataPanel.reset();

		try {
			schemaPanel.resetSchema();
		} catch (Exception e) {
			e.printStackTrace();
			ReportLayout.showError(this, "Error resetting schema");
		}

		showPropertiesDialog();

		updateTitle();
	}

	/**
	 * Opens the guide in the desktop browser: help/UserGuide.html under the working directory in
	 * local mode, otherwise the page on the configured server. Browse failures end silently.
	 */
	final void showUserGuide() {

		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			ReportLayout.showError(this, "Cannot open help file from Designer, it is not supported in this platform");
			return;
		}

		try {
			if (localDatabase) {
				Desktop.getDesktop().browse(new File("help/UserGuide.html").toURI());
			} else {
				Desktop.getDesktop().browse(new URI("http://" + serverHost + ":" + serverPort + "/J4LFOPServer/UserGuide.html"));
			}
			return;
		} catch (Exception e) {
		}

		return;
	}

	static void showAboutDialog() {
		AboutDialog ad = new AboutDialog();
		ad.show();
	}

	/**
	 * Makes a the selected area: clears object selection in a previously selected area, gives a
	 * focus and unselects every other panel of the current master. Null is ignored and keeps the
	 * old selection.
	 */
	public void setSelectedArea(RVAreaPanel a) {

		if (a == null) {
			return;
		}

		if (selectedArea != null && selectedArea != a) {
			selectedArea.area.clearSelection();
		}

		selectedArea = a;

		selectedArea.requestFocus();

		for (int i = 0; i < currentAreaManager.getAreas().size(); i++) {
			RVAreaPanel a2 = (RVAreaPanel) currentAreaManager.getAreas().elementAt(i);

			if (a2 == a) {
				continue;
			}

			a2.setSelected(false);
		}

	}

	/**
	 * Propagates a rename of area a: any other area of the current master whose super area, group
	 * header or group footer equals a's current name gets newName. It reads the old name from a,
	 * so it runs before a is renamed; null and empty names are ignored. Example: renaming Group 1
	 * to Orders updates every Group 1 reference.
	 */
	protected void changeReferences(RVAreaPanel a, String newName) {
		if (newName == null) {
			return;
		}

		if (newName.length() == 0) {
			return;
		}

		String aName = a.getPropName();

		for (int i = 0; i < currentAreaManager.getAreas().size(); i++) {
			RVAreaPanel a2 = (RVAreaPanel) currentAreaManager.getAreas().elementAt(i);

			if (a2 == a) {
				continue;
			}

			if (a2.getPropSuper_area().compareTo(aName) == 0) {
				a2.setPropSuper_area(newName);
			}

			if (a2.getPropGroup_header().compareTo(aName) == 0) {
				a2.setPropGroup_header(newName);
			}

			if (a2.getPropGroup_footer().compareTo(aName) == 0) {
				a2.setPropGroup_footer(newName);
			}
		}

	}

	/**
	 * Returns the first area of the current master that names the given area as its group footer
	 * or group header, or null; null and empty names match nothing.
	 */
	public RVAreaPanel findGroupDetailArea(String name) {
		if (name == null) {
			return null;
		}

		if (name.length() == 0) {
			return null;
		}

		for (int i = 0; i < currentAreaManager.getAreas().size(); i++) {
			RVAreaPanel a2 = (RVAreaPanel) currentAreaManager.getAreas().elementAt(i);

			if (a2.getPropGroup_footer().compareTo(name) == 0) {
				return a2;
			}

			if (a2.getPropGroup_header().compareTo(name) == 0) {
				return a2;
			}
		}

		return null;
	}

	/**
	 * Returns the first area of the current master whose name equals the given one exactly, or
	 * null; null and empty names match nothing.
	 */
	public RVAreaPanel findArea(String name) {
		if (name == null) {
			return null;
		}

		if (name.length() == 0) {
			return null;
		}

		for (int i = 0; i < currentAreaManager.getAreas().size(); i++) {
			RVAreaPanel a2 = (RVAreaPanel) currentAreaManager.getAreas().elementAt(i);

			if (a2.getPropName().compareTo(name) == 0) {
				return a2;
			}
		}

		return null;
	}

	/**
	 * Points the shared panel at this frame and shows it, or only focuses it when it is already
	 * showing.
	 */
	final void showPropertiesDialog() {
		propertiesPanel.setTarget(this);

		if (!propertiesPanel.isShowing()) {
			propertiesPanel.show();
		} else {
			propertiesPanel.requestFocus();
		}

	}

	/**
	 * Inserts a 2 cm column-header area and a 5 cm detail area relative to an anchor. The anchor
	 * is the selected area; a report or page header, or no selection, moves it to the first
	 * non-header area, and footers or background map to the report footer. Both names use the same
	 * counter value: counter 3 gives Detail 3 columns header and Detail 3, then the counter
	 * becomes 4.
	 */
	final void addDetailArea() {
		RVAreaPanel a = selectedArea;

		if (a == currentAreaManager.getHeaderPanel() || a == currentAreaManager.getPageHeaderPanel() || a == null) {
			// Find first non header
			for (int i = 0; i < currentAreaManager.getAreas().size(); i++) {
				RVAreaPanel a1 = (RVAreaPanel) currentAreaManager.getAreas().elementAt(i);
				if (a1 != currentAreaManager.getHeaderPanel() && a1 != currentAreaManager.getPageHeaderPanel()) {
					a = a1;
					break;
				}
			}

		}

		if (a == currentAreaManager.getFooterPanel() || a == currentAreaManager.getPageFooterPanel() || a == currentAreaManager.getBackgroundPanel()) {
			a = currentAreaManager.getFooterPanel();
		}

		// Insert the pair after the selected area or the
		// footer if no header is selected
		RVAreaPanel ah = new RVAreaPanel();

		ah.setPropName("Detail " + currentAreaManager.getCounter() + " columns header");

		ah.area.report = this;

		ah.area.area.setAreaType(512); // column header area

		ah.setPropHeight(2.);

		ah.setPropSuper_area("");

		// Pixel height uses the same factor 2 as the property height, multiplied by the report
		// resolution.
		ah.setSize(currentAreaManager.getUsableWidth(), 2 * currentAreaManager.getReport().getResolution());

		currentAreaManager.addArea(ah, a, ah.getPropHeight());

		RVAreaPanel a2 = new RVAreaPanel();

		a2.setPropName("Detail " + currentAreaManager.getCounter());

		a2.area.report = this;

		a2.area.area.setAreaType(128); // detail area

		a2.setPropHeight(5.);

		a2.setSize(currentAreaManager.getUsableWidth(), 5 * currentAreaManager.getReport().getResolution());

		// The detail names its column header, which deleteSelectedArea follows to remove both
		// together.
		a2.setPropHeader_area(ah.getPropName());

		a2.setPropSuper_area("Header");

		// The counter moves only after both names are set, so the pair shares one number.
		currentAreaManager.setCounter(currentAreaManager.getCounter() + 1);

		currentAreaManager.addArea(a2, a, a2.getPropHeight());

		updateAreas();
	}

	/**
	 * Deletes the selected area after confirmation. Group header, group footer and column-header
	 * areas are refused with a hint to select their detail area instead. The five fixed areas are
	 * hidden through their check item and visibility flag rather than removed; errors are only
	 * printed.
	 */
	final void deleteSelectedArea() {
		try {
			if (selectedArea == null) {
				return;
			}

			// group header and group footer areas
			if (selectedArea.area.area.getAreaType() == 8 || selectedArea.area.area.getAreaType() == 4) {

				Object[] options = { "Accept" };

				JOptionPane.showOptionDialog(this, "Please select the detail area for deleting the group", "Delete...", JOptionPane.OK_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);

				return;
			}

			// column header area
			if (selectedArea.area.area.getAreaType() == 512) {

				Object[] options = { "Accept" };

				JOptionPane.showOptionDialog(this, "Please select the detail area for deleting the column header", "Delete...", JOptionPane.OK_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);

				return;
			}

			Object[] options = { "Yes", "No" };

			int n = JOptionPane.showOptionDialog(this, "Do you want to delete " + selectedArea.getPropName() + " ?", "Delete...", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

			if (n == 0)
				;
			else
				return;

			boolean found = false;

			if (selectedArea == currentAreaManager.getHeaderPanel()) {
				reportHeaderCheck.setSelected(false);
				currentAreaManager.setHeaderVisible(false);

				found = true;
			}

			if (selectedArea == currentAreaManager.getPageHeaderPanel()) {
				pageHeaderCheck.setSelected(false);
				currentAreaManager.setPageHeaderVisible(false);

				found = true;
			}

			if (selectedArea == currentAreaManager.getFooterPanel()) {
				reportFooterCheck.setSelected(false);
				currentAreaManager.setFooterVisible(false);
				found = true;
			}

			if (selectedArea == currentAreaManager.getPageFooterPanel()) {
				pageFooterCheck.setSelected(false);
				currentAreaManager.setPageFooterVisible(false);

				found = true;
			}

			if (selectedArea == currentAreaManager.getBackgroundPanel()) {
				backgroundCheck.setSelected(false);
				currentAreaManager.setBackgroundVisible(false);
				found = true;
			}

			if (!found) {

				// group area: remove its group header and footer as well
				if (selectedArea.area.area.getAreaType() == 64) {
					RVAreaPanel gf = findArea(selectedArea.getPropGroup_footer());
					RVAreaPanel gh = findArea(selectedArea.getPropGroup_header());

					if (gf != null) {
						currentAreaManager.getAreas().removeElement(gf);
					}

					if (gh != null) {
						currentAreaManager.getAreas().removeElement(gh);
					}
				}

				// A detail that names a column header removes that header too.
				if (selectedArea.getPropHeader_area().length() > 0) {

					RVAreaPanel ch = findArea(selectedArea.getPropHeader_area());

					if (ch != null) {
						currentAreaManager.getAreas().removeElement(ch);
					}
				}

				currentAreaManager.getAreas().removeElement(selectedArea);
			}

			// Cleared before updateAreas so no action targets a removed or hidden panel.
			selectedArea = null;

			updateAreas();

		} catch (Exception e) {
			System.out.println("Error deleting area: " + e.getMessage());
		}

	}

	/**
	 * Applies the check item to the master's visibility flag, drops the selection if the hidden
	 * area held it, and rebuilds the area list.
	 */
	final void toggleBackgroundArea() {

		currentAreaManager.setBackgroundVisible(backgroundCheck.isSelected());

		if (!backgroundCheck.isSelected() && selectedArea == currentAreaManager.getBackgroundPanel()) {
			selectedArea = null;
		}

		updateAreas();
	}

	/**
	 * Same pattern as toggleBackgroundArea, for the report header.
	 */
	final void toggleReportHeaderArea() {
		currentAreaManager.setHeaderVisible(reportHeaderCheck.isSelected());

		if (!reportHeaderCheck.isSelected() && selectedArea == currentAreaManager.getHeaderPanel()) {
			selectedArea = null;
		}

		updateAreas();
	}

	/**
	 * Same pattern, for the page footer.
	 */
	final void togglePageFooterArea() {

		currentAreaManager.setPageFooterVisible(pageFooterCheck.isSelected());

		if (!pageFooterCheck.isSelected() && selectedArea == currentAreaManager.getPageFooterPanel()) {
			selectedArea = null;
		}

		updateAreas();
	}

	/**
	 * Same pattern, for the page header.
	 */
	final void togglePageHeaderArea() {

		currentAreaManager.setPageHeaderVisible(pageHeaderCheck.isSelected());

		if (!pageHeaderCheck.isSelected() && selectedArea == currentAreaManager.getPageHeaderPanel()) {
			selectedArea = null;
		}

		updateAreas();
	}

	/**
	 * Same pattern, for the report footer.
	 */
	final void toggleReportFooterArea() {

		currentAreaManager.setFooterVisible(reportFooterCheck.isSelected());

		if (!reportFooterCheck.isSelected() && selectedArea == currentAreaManager.getFooterPanel()) {
			selectedArea = null;
		}

		updateAreas();
	}

	/**
	 * Handles toolbar buttons, the ruler corner button and recent-report items by action command;
	 * each known command matches one branch, and object-mode commands match none of them.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();

		// Check if this is a object button
		if (e.getSource() instanceof JToggleButton) {
			JToggleButton button = (JToggleButton) e.getSource();

			if (schemaSelectedNode != null) {
				schemaSelectedNode = null;

				this.schemaPanel.clearSelection();
			}

			if (!button.isSelected()) {
				button = normalModeButton;
				normalModeButton.setSelected(true);
			}

			selectedToggle = button;

			Component cs[] = toolBar.getComponents();

			for (int i = 0; i < cs.length; i++) {
				if (!(cs[i] instanceof JToggleButton)) {
					continue;
				}

				JToggleButton b2 = (JToggleButton) cs[i];

				if (button != b2) {
					b2.setSelected(false);
				}
			}

		}

		if (action.compareTo("RULE") == 0) {
			rulerInCm = !rulerInCm;

			if (rulerInCm) {
				rulerCornerButton.setText("CM");
			} else {
				rulerCornerButton.setText("Inch");
			}

			horizontalRuler.inCm = rulerInCm;

			verticalRuler.inCm = rulerInCm;

			// Repaints both rulers at once through getGraphics so the new unit shows without
			// waiting for a repaint.
			horizontalRuler.paint(horizontalRuler.getGraphics());

			verticalRuler.paint(verticalRuler.getGraphics());

		}

		if (action.compareTo("NEW") == 0) {
			newReport();
		}

		if (action.compareTo("OPEN") == 0) {
			openReport();
		}

		if (action.compareTo("IMPORT") == 0) {
			importReport();
		}

		if (action.compareTo("EXPORT") == 0) {
			exportReport();
		}

		if (action.compareTo("SAVE") == 0) {
			saveReport();
		}

		if (action.compareTo("SAVENEW") == 0) {
			saveNewVersion();
		}

		if (action.compareTo("PDF") == 0) {
			createPDF();
		}

		if (action.compareTo("FOP") == 0) {
			createFO();
		}

		// Recent items carry FILE plus the report id, so FILEabc loads report abc at its latest
		// version; -1 from persistence means the report is no longer stored.
		if (action.indexOf("FILE") == 0) {
			String id = action.substring(4, action.length());

			int version;
			if((version=persistence.getReportLastVersionNumber(id))==-1)
			{
				ReportLayout.showError(this, "Report not found in database");
				return;
			}
			
			loadReportVersion(id,version);
		}

	}

	public String getPropDate_Format() {
		return dateFormat;
	}

	public void setPropDate_Format(String s) {
		dateFormat = s;
	}

	public String getPropUserFunctionsClass() {
		return currentAreaManager.getReport().userFunctionsClass;
	}

	/**
	 * Besides storing the class name, passes it to the shared XPath selector dialog's
	 * loadUserFunctions.
	 */
	public void setPropUserFunctionsClass(String s) {
		currentAreaManager.getReport().userFunctionsClass = s;
		XPathSelectorDialog.getInstance(this).loadUserFunctions(s);
	}

	protected RReport getReport() {
		return currentAreaManager.getReport();
	}

	public double getPropWidth() {
		return currentAreaManager.getReport().mPageWidthCM;
	}

	public double getPropHeight() {
		return currentAreaManager.getReport().mPageHeightCM;
	}

	public double getPropMargin_Top() {
		return currentAreaManager.getReport().marginTop;
	}

	public void setResolution(int r) {
		currentAreaManager.getReport().setResolution(r);
	}

	public int getResolution() {
		return currentAreaManager.getReport().getResolution();
	}

	/**
	 * Grid size comes from the user's settings, not from the report.
	 */
	public double getGridCM() {
		return settingsForm.getGridSize();
	}

	public double getPropMargin_Bottom() {
		return currentAreaManager.getReport().marginBottom;
	}

	public double getPropMargin_Left() {
		return currentAreaManager.getReport().marginLeft;
	}

	public double getPropMargin_Right() {
		return currentAreaManager.getReport().marginRight;
	}

	public void setPropMargin_Top(double t) {
		currentAreaManager.getReport().marginTop = t;
	}

	public void setPropMargin_Bottom(double t) {
		currentAreaManager.getReport().marginBottom = t;
	}

	public void setPropMargin_Left(double t) {
		currentAreaManager.getReport().marginLeft = t;
	}

	public void setPropMargin_Right(double t) {
		currentAreaManager.getReport().marginRight = t;
	}

	/**
	 * Changes the current master's page width and keeps its height; resizeReport runs only when
	 * the value really differs.
	 */
	public void setPropWidth(double w) {

		boolean rs = w != currentAreaManager.getReport().mPageWidthCM;

		currentAreaManager.getReport().setDefaultPageSize(w, currentAreaManager.getReport().mPageHeightCM);

		if (rs) {
			resizeReport();
		}
	}

	/**
	 * Never resizes on its own; callers that need the view updated follow with setPropWidth or
	 * resizeReport.
	 */
	public void setPropHeight(double h) {
		currentAreaManager.getReport().setDefaultPageSize(currentAreaManager.getReport().mPageWidthCM, h);
	}

	/**
	 * Master 1 at index 0 always stays active: deactivating it shows an error and activating it
	 * does nothing.
	 */
	public void setPropTemplate_Active(boolean b) {
		if (currentAreaIndex > 0) {
			currentAreaManager.setActive(b);
		} else {
			if (!b) {
				ReportLayout.showError(this, "Page 1 cannot be deactivated");
			}
		}
	}

	public boolean getPropTemplate_Active() {
		return currentAreaManager.isActive();
	}

	public String getPropName() {
		return reportName;
	}

	/**
	 * Keeps the record name equal when a record exists, so saving stores the shown name.
	 */
	public void setPropName(String s) {
		reportName = s;

		if (currentReport != null) {
			currentReport.setName(s);
		}
	}

	public String getPropTemplate_Name() {
		return currentAreaManager.getName();
	}

	public void setPropTemplate_Name(String s) {
		currentAreaManager.setName(s);
	}

	public int getPropOrientation() {
		return currentAreaManager.getReport().getOrientation();
	}

	/**
	 * Resizes only when the orientation really changes.
	 */
	public void setPropOrientation(int w) {

		boolean rs = w != currentAreaManager.getReport().getOrientation();

		currentAreaManager.getReport().setOrientation(w);

		if (rs) {
			resizeReport();
		}

	}

	/**
	 * Index order gives the values: 0 is Vertical and 1 is Horizontal, the value resizeReport
	 * checks.
	 */
	public String[] getListOrientation() {
		return new String[] { "Vertical", "Horizontal" };
	}

	/**
	 * Writes the strings back to back in the report file encoding; the caller supplies any line
	 * endings.
	 */
	public void saveFileMasters(String fName, Vector all) {

		try {
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(fName), RReport.getRReportFileEncoding());

			for (int i = 0; i < all.size(); i++) {
				out.write((String) all.elementAt(i));
			}

			out.close();
		} catch (Throwable t) {
			// I/O errors are passed on unchecked
			throw rethrow(t);
		}

	}

	/**
	 * Imports a report file from disk.
	 */
	public void importFile(String filePath) {

		try {
			this.importFromStream(new FileInputStream(filePath), filePath, false);
		} catch (Exception e) {
			e.printStackTrace();
			ReportLayout.showError(this, "Error importing file: " + e.getMessage());
		}

	}

	/**
	 * Reads the whole file in the report encoding and ends every line with CRLF, so lines a and b
	 * give a CRLF b CRLF. On error the message is shown and the text read so far is returned;
	 * loadingReport is cleared either way.
	 */
	public String readFileContent(String fName) {
		String data = "";
		try {

			String line = "";

			FileInputStream fis = new FileInputStream(fName);

			BufferedReader in = new BufferedReader(new InputStreamReader(fis, RReport.getRReportFileEncoding()));

			while (true) {
				if (line == null) {
					break;
				}

				line = in.readLine();

				if (line == null) {
					break;
				}

				data = data + line + "\r\n";
			}

		} catch (Exception e) {
			e.printStackTrace();
			ReportLayout.showError(this, "Error importing file: " + e.getMessage());
		} finally {
			loadingReport = false;
		}

		return data;
	}

	/**
	 * Encodes the record's data as UTF-8 bytes and parses it. With loadSchemaTest, the schema is
	 * then fetched by report id and shown, and the test data loaded at index 0 becomes the
	 * record's test.
	 */
	public void importFromDAO(Report rvrep, String filePath, boolean loadSchemaTest) {

		try {
			this.importFromStream(new ByteArrayInputStream(rvrep.getData().getBytes("UTF-8")), filePath, loadSchemaTest);

			// loading the schema and the test data
			if (loadSchemaTest) {
				rvrep.setSchema(persistence.getSchema(rvrep.getId()));

				this.schemaPanel.setSchema(rvrep.getSchema());

				this.testDataPanel.loadTestData(0);

				rvrep.setTest(testDataPanel.getTest());

			}

		} catch (Exception e) {
			ReportLayout.showError(this, "Error loading report: " + e.getMessage());
		}

	}

	/**
	 * Parses the format written by exportToStream. Header lines split at fixed columns: the first
	 * 8 characters, trimmed, form the key and everything from column 9 on the value, so NAME
	 * =Sales gives NAME and Sales. Each header line also goes to master 1's importLine, and the
	 * first line starting with --- ends the header.
	 */
	public void importFromStream(InputStream is, String filePath, boolean loadFromDatabase) {

		loadingReport = true;

		String line = "";

		String value = "";

		String xml = null;

		String root = null;

		String schema = null;

		String dir = "";

		// Directory of the report file, used to resolve relative schema and XML paths; stays empty
		// for streams.
		if (filePath != null) {
			dir = (new File(filePath)).getParent();
		}

		// All masters are rebuilt before reading, so anything the stream does not set keeps its
		// defaults.
		resetPageAreas();

		currentAreaManager = areaManagers[0];
		currentAreaIndex = 0;

		try {

			BufferedReader in = new BufferedReader(new InputStreamReader(is, RReport.getRReportFileEncoding()));

			while (true) {
				if (line == null) {
					break;
				}

				line = in.readLine();

				if (line == null) {
					break;
				}

				String property = line;

				// A line of 8 characters or fewer, such as REPORT, is used whole as the key and
				// keeps the previous line's value.
				if (line.length() > 8) {
					property = property.substring(0, 8).trim();
				}

				if (line.length() > 8) {
					// Column 8 holds the equals sign, so the value starts at column 9.
					value = line.substring(9, line.length());

					value = value.trim();
				}

				if (property.compareTo("SCHEMA") == 0) {
					schema = value;
				}

				if (property.compareTo("XMLFILE") == 0) {
					xml = value;
				}

				if (property.compareTo("XMLROOT") == 0) {
					root = value;
				}

				if (property.compareTo("NAME") == 0) {
					reportName = value;
				}

				if (property.compareTo("DATEF") == 0) {
					dateFormat = value;
				}

				if (property.compareTo("ACOUNTER") == 0) {
					currentAreaManager.setCounter(Integer.parseInt(value));
				}

				if (property.compareTo("HEIGHT") == 0) {
					currentAreaManager.getReport().setDefaultPageSize(currentAreaManager.getReport().mPageWidthCM, new Double(value).doubleValue());
				}

				if (property.compareTo("LEFT") == 0) {
					currentAreaManager.setMarginLeft(new Double(value).doubleValue());
				}

				if (property.compareTo("RIGHT") == 0) {
					currentAreaManager.setMarginRight(new Double(value).doubleValue());
				}

				if (property.compareTo("BOTTOM") == 0) {
					currentAreaManager.setMarginBottom(new Double(value).doubleValue());
				}

				if (property.compareTo("TOP") == 0) {
					currentAreaManager.setMarginTop(new Double(value).doubleValue());
				}

				if (property.compareTo("WIDTH") == 0) {
					currentAreaManager.getReport().setDefaultPageSize(new Double(value).doubleValue(), currentAreaManager.getReport().mPageHeightCM);
				}

				if (property.compareTo("RESOLUTI") == 0) {
					currentAreaManager.getReport().setResolution(new Integer(value).intValue());
				}

				// Only HORIZONTAL changes orientation; any other value leaves the fresh master's
				// default.
				if (property.compareTo("ORIENTAT") == 0) {
					if (value.compareTo("HORIZONTAL") == 0) {
						currentAreaManager.setOrientation(1);
					}
				}

				currentAreaManager.importLine(property, value);

				// The terminator line is passed to importLine before the loop stops.
				if (line.indexOf("---") == 0) {
					break;
				}

			}

			// Masters load their sections in order; a false return stops, leaving the remaining
			// masters at defaults.
			for (int i = 0; i < areaManagers.length; i++) {
				this.currentAreaManager = areaManagers[i];

				currentAreaIndex = i;

				if (!areaManagers[i].load(in)) {
					break;
				}
			}

			in.close();

		} catch (Exception e) {
			e.printStackTrace();
			ReportLayout.showError(this, "Error importing file: " + e.getMessage());
		} finally {
			loadingReport = false;
		}

		// Back to master 1; the check items take its flags before updateAreas, which now runs
		// because loadingReport is false.
		currentAreaManager = areaManagers[0];
		currentAreaIndex = 0;

		reportHeaderCheck.setSelected(currentAreaManager.isHeaderVisible());

		pageHeaderCheck.setSelected(currentAreaManager.isPageHeaderVisible());

		reportFooterCheck.setSelected(currentAreaManager.isFooterVisible());

		pageFooterCheck.setSelected(currentAreaManager.isPageFooterVisible());

		backgroundCheck.setSelected(currentAreaManager.isBackgroundVisible());

		updateAreas();

		updateTitle();

		testDataPanel.reset();

		try {
			schemaPanel.resetSchema();
		} catch (Exception e) {
			e.printStackTrace();
			ReportLayout.showError(this, "Error resetting schema");
		}

		XPathSelectorDialog.getInstance(this).loadUserFunctions(this.getPropUserFunctionsClass());

		try {

			// Only file-based loads read test XML and schema from disk. A path that does not exist
			// as given is retried under the report's directory: data.xml with the report at
			// /r/a.xrp becomes /r/data.xml if that exists.
			if (loadFromDatabase == false) {

				if (xml != null && xml.length() > 0) {

					if (!(new File(xml)).exists()) {

						if ((new File(dir + File.separator + xml)).exists()) {

							xml = dir + File.separator + xml;
						}
					}

					this.testDataPanel.loadXml(xml, true);
				}

				if (schema != null && schema.length() > 0) {

					if (!(new File(schema).exists())) {

						if ((new File(dir + File.separator + schema)).exists()) {

							schema = dir + File.separator + schema;
						}
					}

					schemaPanel.loadSchemaFile(schema, root);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			ReportLayout.showError(this, "Error importing file: " + e.getMessage());
		}

	}

	public int getReportHeightPixels() {
		return currentAreaManager.getUsableHeight();
	}

	public int getReportWidthPixels() {
		return currentAreaManager.getUsableWidth();
	}

	/**
	 * Shortens filePath relative to the directory holding baseDir, which is the report file path
	 * itself. Example: /r/x/s.xsd with baseDir /r/a.xrp gives x/s.xsd, and /r/s.xsd gives s.xsd. A
	 * null baseDir or a path outside that directory is returned unchanged.
	 */
	public String convertToRelative(String filePath, String baseDir) {

		if (baseDir == null) {
			return filePath;
		}

		// Return the file without baseDir if they are in the
		// same directory or subdirectory

		String d1 = (new File(filePath)).getParent();

		String d2 = (new File(baseDir)).getParent();

		// A bare file name has no parent and is treated as the empty directory.
		if (d1 == null) {
			d1 = "";
		}

		if (d1.startsWith(d2)) {
			String dr = "";

			if (d1.equals(d2)) {
				dr = "";
			} else {
				dr = d1.substring(d2.length() + 1);

				if (dr.startsWith(File.separator)) {
					dr = dr.substring(1);
				}

				if (!dr.endsWith(File.separator)) {
					dr += File.separator;
				}
			}

			return dr + (new File(filePath)).getName();
		}

		return filePath;
	}

	/**
	 * Writes the report text: a REPORT line, header lines with an 8-character padded key and an
	 * equals sign, the END REPORT HEADER line, then each of the five masters' save output, all in
	 * the report encoding with CRLF line ends. Errors are printed and shown but not rethrown.
	 */
	public void exportToStream(OutputStream os, String baseDir) {

		try {

			OutputStreamWriter out = new OutputStreamWriter(os, RReport.getRReportFileEncoding());

			out.write("REPORT" + (char) 13 + (char) 10);

			out.write("NAME    =" + reportName + (char) 13 + (char) 10);

			// Schema and XML lines are written only when a path is set, and relative to baseDir
			// when possible.
			if (schemaPanel.getFilePath() != null) {
				out.write("SCHEMA  =" + this.convertToRelative(schemaPanel.getFilePath(), baseDir) + (char) 13 + (char) 10);
			}

			if (testDataPanel.getXmlFile() != null) {
				out.write("XMLFILE =" + this.convertToRelative(testDataPanel.getXmlFile(), baseDir) + (char) 13 + (char) 10);
			}

			if (schemaPanel.getRootName() != null) {
				out.write("XMLROOT =" + schemaPanel.getRootName() + (char) 13 + (char) 10);
			}

			out.write("RESOLUTI=" + getResolution() + (char) 13 + (char) 10);

			String classFunctionStr = getPropUserFunctionsClass();

			out.write("USERCLAS=" + classFunctionStr + (char) 13 + (char) 10);

			out.write("DATEF   =" + getPropDate_Format() + (char) 13 + (char) 10);

			out.write("--- END REPORT HEADER ---" + (char) 13 + (char) 10);

			for (int i = 0; i < areaManagers.length; i++) {
				areaManagers[i].save(out);
			}

			// Closing the writer also closes os; a ByteArrayOutputStream stays readable
			// afterwards, which saveReport relies on.
			out.close();

			updateTitle();

		} catch (Exception e) {
			System.out.println("Error: " + e.getMessage());
			e.printStackTrace();
			ReportLayout.showError(this, "Error saving file " + e.getMessage());
		}
	}

	/**
	 * Copies an existing file larger than 10 bytes to the same path plus .backup, replacing any
	 * older backup, then writes the report with the file path as base for relative schema and XML
	 * paths.
	 */
	public void exportFile(String filePath) {
		// Before overwriting the file make a backup

		try {

			File f = new File(filePath);

			if (f.exists() && f.length() > 10) {
				File f2 = new File(filePath + ".backup");

				FileInputStream in = new FileInputStream(f);

				FileOutputStream out = new FileOutputStream(f2);

				while (in.available() > 0) {
					byte buffer[] = new byte[in.available()];
					in.read(buffer);
					out.write(buffer);
				}

				in.close();
				out.close();
			}

			this.exportToStream(new FileOutputStream(filePath), filePath);

		} catch (Exception e) {
			System.out.println("Error: " + e.getMessage());
			e.printStackTrace();

			ReportLayout.showError(this, "Error saving file " + e.getMessage());
		}
	}

	final void updateTitle() {
		// Example: FO Designer - Sales - Page master 1.
		setTitle("FO Designer - " + this.getPropName() + " - " + currentAreaManager.getName());
	}

	final void pasteArea() {
		if (selectedArea != null) {
			selectedArea.area.paste();
		}

	}

	final void copyArea() {
		if (selectedArea != null) {
			selectedArea.area.copySelected();
		}

	}

	/**
	 * Copies first, so the removed objects stay on the area's clipboard for a later paste.
	 */
	final void cutArea() {
		if (selectedArea != null) {
			selectedArea.area.copySelected();
			selectedArea.area.deleteSelected();
		}

	}

	/**
	 * The report is laid out again after the settings dialog is shown.
	 */
	final void showSettings() {
		this.settingsForm.setVisible(true);
		resizeReport();
	}

	/**
	 * Requires the admin flag 1 and the multi-user license; either failure shows an error and
	 * returns.
	 */
	final void showUsersAdministration() {

		if (!currentUser.getIsAdmin().equals("1")) {
			JOptionPane.showMessageDialog(this, "Permission's check failed", "This user has no administration permissions", JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (!licenseChecker.licensed) {
			JOptionPane.showMessageDialog(this, "License for multiple users not available", "License Error", JOptionPane.ERROR_MESSAGE);
			return;

		}

		UserAdminDialog usAdmin = new UserAdminDialog(this);
		usAdmin.setFacade(persistence);
		usAdmin.setActiveUser(currentUser);
		usAdmin.loadUsers();
		usAdmin.setVisible(true);

	}

	final void addFlavour() {
		if (selectedArea != null) {
			selectedArea.area.addFlavour();
		}
	}

	final void removeFlavour() {
		if (selectedArea != null) {
			selectedArea.area.deleteFlavour();
		}
	}

	/**
	 * Like every align and resize action below, clears shiftPressed before delegating to the
	 * selected area, and does nothing without a selection.
	 */
	final void alignCenterArea() {
		if (selectedArea != null) {
			shiftPressed = false;

			selectedArea.area.alignCenter();
		}
	}

	final void distributeArea() {
		if (selectedArea != null) {
			shiftPressed = false;

			selectedArea.area.distribute();
		}
	}

	final void alignTopArea() {
		if (selectedArea != null) {
			shiftPressed = false;

			selectedArea.area.align("TOP");
		}
	}

	final void alignBottomArea() {
		if (selectedArea != null) {
			shiftPressed = false;

			selectedArea.area.align("BOTTOM");
		}
	}

	final void alignLeftArea() {
		if (selectedArea != null) {
			shiftPressed = false;

			selectedArea.area.align("LEFT");
		}
	}

	final void alignRightArea() {
		if (selectedArea != null) {
			shiftPressed = false;

			selectedArea.area.align("RIGHT");
		}
	}

	final void widenArea() {
		if (selectedArea != null) {
			shiftPressed = false;

			selectedArea.area.resize("WIDER");
		}
	}

	final void narrowArea() {
		if (selectedArea != null) {
			shiftPressed = false;

			selectedArea.area.resize("NARROWER");
		}
	}

	final void shortenArea() {
		if (selectedArea != null) {
			shiftPressed = false;

			selectedArea.area.resize("SHORTER");
		}
	}

	final void heightenArea() {
		if (selectedArea != null) {
			shiftPressed = false;

			selectedArea.area.resize("HIGHER");
		}
	}

	final void sendAreaToBack() {
		if (selectedArea != null) {
			selectedArea.area.sendToBack();
		}
	}

	final void bringAreaToFront() {
		if (selectedArea != null) {
			selectedArea.area.bringToFront();
		}
	}

	/**
	 * Required by RObjectListener; clicks need no handling here.
	 */
	public void objectClicked(RPage page, RObjectInstance oi) {

	}

	/**
	 * Renders the design with the current test data into report.pdf in the working directory and
	 * offers to open it. The FO text is built in memory, then turned into PDF by posting FO and
	 * XML to the server in remote mode, or by the local FO processor with optional local signing.
	 * A report.pdf that cannot be deleted stops before any work.
	 */
	public void createPDF() {
		OutputStream fos = null;

		try {

			if (!testDataPanel.hasData()) {
				if (!ReportLayout.confirm(this, "The test data tree seems to be empty,\nas a result the report may contain no data.\nDo you want to continue?")) {
					return;
				}
			}

			byte xmlData[] = this.testDataPanel.getTestDataBytes();

			File f = new File("report.pdf");

			if (f.exists()) {
				if (!f.delete()) {
					ReportLayout.showError(this, "File " + f.getAbsolutePath() + " cannot be deleted. Please check if the file is open.");
					return;
				}
			}

			this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

			XslFoWriter foWriter = new XslFoWriter();

			ByteArrayOutputStream foStream = new ByteArrayOutputStream();

			foWriter.writeDocument(this, areaManagers, foStream, false, true);

			byte foBytes[] = foStream.toByteArray();

			boolean addKey = false;
			String keyPass = "";

			// Signing needs the option on and a key file set; cancelling the password dialog
			// continues without a signature.
			if (settingsForm.signatureBox.isSelected() && settingsForm.signFile.length() > 0) {
				SignatureDialog signatureDialog = new SignatureDialog(this);
				signatureDialog.show();

				if (!signatureDialog.cancelled) {
					keyPass = signatureDialog.getPassword();
					addKey = true;
				}
			}

			if (!localDatabase) {

				URL url = null;

				if (debugServerOn)
					url = new URL("http://" + serverHost + ":" + serverPort + "/J4LFOPServer/FOPServerDesigner?DEBUG=ON");

				else
					url = new URL("http://" + serverHost + ":" + serverPort + "/J4LFOPServer/FOPServerDesigner");

				FOPServerPost post = new FOPServerPost();

				// The server returns the finished PDF bytes, signed there when addKey is set.
				ByteArrayOutputStream os = post.postData(foBytes, xmlData, url, addKey, settingsForm.signFile, keyPass);

				fos = new FileOutputStream(f);

				fos.write(os.toByteArray()); // save the file to disk

				fos.close();
				// Nulled after closing so the catch block does not close it a second time.
				fos = null;

			} else {

				ByteArrayOutputStream os = new ByteArrayOutputStream();

				FOProcessor proc = new FOProcessor();

				// An optional fopUserConfig.xml in the working directory configures the local
				// processor.
				if ((new File("fopUserConfig.xml")).exists()) {
					proc.setConfigFile("fopUserConfig.xml");
				}

				proc.process(new ByteArrayInputStream(xmlData), new ByteArrayInputStream(foBytes), os, settingsForm.removeNamespacesBox.isSelected());

				os.close();

				if (addKey) { // Sign the PDF document
					Signer signer = new Signer();

					ByteArrayOutputStream signedPdf = new ByteArrayOutputStream();

					ByteArrayInputStream unsignedPdf = new ByteArrayInputStream(os.toByteArray());

					signer.loadKey(settingsForm.signFile, keyPass);

					signer.sign(unsignedPdf, signedPdf);

					os = signedPdf;
				}

				fos = new FileOutputStream(f);

				fos.write(os.toByteArray()); // save the file to disk

				fos.close();
				fos = null;

			}

			this.setCursor(Cursor.getDefaultCursor());

			if (ReportLayout.confirm(this, "PDF file " + f.getAbsolutePath() + " has been created successfully. Do you want to view it now?")) {
				// With no browser path and desktop support the system handler opens the file; with
				// a browser path that program is started with the PDF path, and otherwise a
				// message asks for one to be configured.
				if (Desktop.isDesktopSupported() && settingsForm.browserPath.length() == 0) {
					Desktop.getDesktop().browse(f.toURI());

				} else {

					boolean result = true;

					// check the java vendor

					String javaVendor = System.getProperty("java.vendor");

					if (javaVendor.indexOf("Microsoft") >= 0)
					{
						result = true;
					}

					else {
						if (settingsForm.browserPath != null && settingsForm.browserPath.length() > 0) {
							result = true;
						} else {
							result = false;
							JOptionPane.showMessageDialog(this, "Please define browser to be used: administration->settings", "Warnning", JOptionPane.INFORMATION_MESSAGE);
						}
					}

					if (result) {
						Runtime.getRuntime().exec(new String[] { settingsForm.browserPath, f.getAbsolutePath() });
					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();

			this.setCursor(Cursor.getDefaultCursor());

			ReportLayout.showError(this, "Could not create PDF output due to: " + e.getMessage());
			if (fos != null) {

				try {
					fos.close();
				} catch (IOException e3) {
					e3.printStackTrace();
				}
			}

		} finally {
			this.setCursor(Cursor.getDefaultCursor());
		}

	}

	public void createFO() {

		if (this.isEvaluationVersion()) {
			ReportLayout.showInformation(this, "Feature disabled in the evaluation version");
			return;
		}

		// Writes the FO document for all five masters either to the storage plug-in or to a .fo
		// file picked by the user. AppException from the writer is reported as a missing forms
		// license; other errors get a generic message.
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		try

		{

			if(storage!=null)
			{
				
				currentAreaManager.getReport().setCursor(new Cursor(Cursor.WAIT_CURSOR));
				
				ByteArrayOutputStream os=new ByteArrayOutputStream();
				
				XslFoWriter foWriter = new XslFoWriter();
								
				foWriter.writeDocument(this, areaManagers, os, true,false);

				os.close();
				
				StorageFile sf=new StorageFile();
				
				sf.setData(os.toByteArray());
				
				storage.saveFO(sf);
							
				currentAreaManager.getReport().setCursor(Cursor.getDefaultCursor());
				
				this.setCursor(Cursor.getDefaultCursor());
				
				ReportLayout.showInformation(this, "FO file " + sf.getName() + " has been created successfully");
							
				return;				
			}
			
									
			FileChooserHelper chooser = new FileChooserHelper();

			String[] res = chooser.chooseFile(foDirectory, false, this, new ExtensionFileFilter(new String[] { "fo" }, "FO files"));

			if (res != null) { // a file was selected
				currentAreaManager.getReport().setCursor(new Cursor(Cursor.WAIT_CURSOR));

				String path = res[1] + File.separatorChar + res[0];

				OutputStream os = new FileOutputStream(path);

				XslFoWriter foWriter = new XslFoWriter();

				foWriter.writeDocument(this, areaManagers, os, true,false);

				os.close();

				currentAreaManager.getReport().setCursor(Cursor.getDefaultCursor());

				// The name and directory are kept so the next chooser opens in the same place.
				foFileName = res[0];

				foDirectory = res[1];

				this.setCursor(Cursor.getDefaultCursor());

				ReportLayout.showInformation(this, "FO file " + path + " has been created successfully");

			}

		} catch (AppException ex) {
			this.setCursor(Cursor.getDefaultCursor());

			ReportLayout.showError(this, "Cannot create FO file with interactive forms, the license is missing");

			return;
		} catch (Exception e) {
			e.printStackTrace();

			this.setCursor(Cursor.getDefaultCursor());

			ReportLayout.showError(this, "Could not create FOP output");

			return;

		} finally {
			this.setCursor(Cursor.getDefaultCursor());
		}

	}

	/**
	 * Paints the frame through an off-screen buffer.
	 */
	@Override
	public void paint(Graphics g) {
		// A null Graphics, as getGraphics gives before the frame is displayable, is ignored. The
		// buffer is rebuilt only on size changes, cleared with clearRect, painted by the normal
		// Swing hierarchy, and copied to the screen in one drawImage.
		if (g == null)
			return;

		Dimension size = this.getSize();

		int w = size.width;

		int h = size.height;

		if (w != offscreenWidth || h != offscreenHeight) {
			offscreenWidth = w;
			offscreenHeight = h;
			offscreenImage = new BufferedImage(offscreenWidth, offscreenHeight, BufferedImage.TYPE_INT_RGB);
			offscreenGraphics = offscreenImage.createGraphics();
		}

		offscreenGraphics.setColor(Color.white);

		offscreenGraphics.clearRect(0, 0, w, h);

		super.paint(offscreenGraphics);

		g.drawImage(offscreenImage, 0, 0, this);
	}

	/**
	 * Enables or disables both flavour menu items together.
	 */
	public void setEnableFlavours(boolean enabled) {
		newFlavourItem.setEnabled(enabled);
		deleteFlavourItem.setEnabled(enabled);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
	}

	public double getCurrentZoom() {
		return currentZoom;
	}

	public Report getReportDAO() {
		return currentReport;
	}

	public void setReportDAO(Report rvreport) {
		this.currentReport = rvreport;
	}

	public PersistanceFacade getPerFacade() {
		return persistence;
	}

	/**
	 * Returns the logged-in user's id; null before login would fail here.
	 */
	public String getCurrentUser() {
		return currentUser.getUserid();
	}

	// Switches the designer to the given page master (1-based)
	static void showPageMaster(RVReport report, int master) {
		// Check items are synced from the chosen master before updateAreas so its area list stays
		// as stored. Its own page size is then reapplied, and the selection is dropped because it
		// belongs to the old master. Example: master 3 selects areaManagers[2].
		report.currentAreaIndex = master - 1;
		report.currentAreaManager = report.areaManagers[report.currentAreaIndex];
		report.reportHeaderCheck.setSelected(report.currentAreaManager.isHeaderVisible());
		report.pageHeaderCheck.setSelected(report.currentAreaManager.isPageHeaderVisible());
		report.reportFooterCheck.setSelected(report.currentAreaManager.isFooterVisible());
		report.pageFooterCheck.setSelected(report.currentAreaManager.isPageFooterVisible());
		report.backgroundCheck.setSelected(report.currentAreaManager.isBackgroundVisible());
		report.updateAreas();
		report.setCursor(Cursor.getDefaultCursor());
		report.setPropWidth(report.currentAreaManager.getReport().mPageWidthCM);
		report.setPropHeight(report.currentAreaManager.getReport().mPageHeightCM);
		report.resizeReport();
		report.showPropertiesDialog();
		report.updateTitle();
		report.selectedArea = null;
	}

	/**
	 * Casting to the type variable T lets any Throwable, checked or not, be thrown from a method
	 * that declares no checked exceptions. It never returns normally; the RuntimeException return
	 * type only lets callers write throw rethrow(t).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
