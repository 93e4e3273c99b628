/*
 * Modal settings dialog with Browser, Grid, Process and Signature tabs that mirrors a Preferences
 * object. loadSettings copies the stored values into the controls, the path fields and the
 * recent-report vectors, and setVisible(true) pushes browserPath and signFile into the file
 * editors. Pressing OK reads the editors back into those fields and calls saveSettings, which
 * writes every control into preferences and persists it with persistence.savePref; the dialog is
 * then hidden. The package fields preferences and persistence are not set here and must be
 * assigned before loadSettings or saveSettings; otherwise the resulting exception is caught and
 * shown in an error message box.
 */
package com.peltanor.xreportdes;

import com.peltanor.xreportdes.dialogs.ExtensionFileFilter;
import com.peltanor.xreportdes.properties.editors.FilePropertyEditor;
import com.peltanor.xreportdes.sql.PersistanceFacade;
import com.peltanor.xreportdes.sql.Preferences;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public final class SettingsDialog extends JDialog implements ActionListener {

   private JLabel browserLabel = new JLabel();
   private FilePropertyEditor browserField;
   private FilePropertyEditor signKeyField;
   /**
    * These three strings carry values between the editors and preferences; the editors receive
    * them only when the dialog is shown and give them back only on OK.
    */
   public String browserPath = "";
   public String workingDir = "";
   public String signFile = "";
   /**
    * reportNames and reportIds are parallel: the same index refers to the same report.
    * saveSettings tests the size of reportNames but reads reportIds, so the two must stay the
    * same length.
    */
   public Vector reportNames = new Vector(5,5);    // Last report names
   public Vector reportIds = new Vector(5,5);
   private JFrame owner;
   private JTabbedPane tabs = new JTabbedPane();
   private JPanel browserPanel = new JPanel();
   private JPanel gridPanel = new JPanel();
   private JPanel processPanel = new JPanel();
   private JPanel signaturePanel = new JPanel();
   JCheckBox alignToGridBox = new JCheckBox();
   JCheckBox signatureBox = new JCheckBox();
   private JLabel gridLabel = new JLabel();
   private JLabel signKeyLabel = new JLabel();
   private JComboBox gridSizeCombo = new JComboBox();
   private JButton okButton = new JButton();

   JCheckBox removeNamespacesBox = new JCheckBox();
   private JCheckBox apexEncodingBox = new JCheckBox();
    /**
     * Saves preferences and looks up report names and latest version numbers for the recent-report
     * list.
     */
    PersistanceFacade persistence;
    Preferences preferences;

    // Construct the dialog
    public SettingsDialog(JFrame owner) {
        super(owner);
        // An exception in initComponents is only printed, and construction goes on with whatever
        // layout was built.
        try {
            initComponents();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        this.setTitle("Settings");
        this.setModal(true);
        // The item order defines the index mapping shared by getGridSize, saveSettings and
        // loadSettings: 0 is 0.25 cm, 1 is 0.5 cm and 2 is 1 cm.
        this.gridSizeCombo.addItem("0.25 CM");
        this.gridSizeCombo.addItem("0.5 CM");
        this.gridSizeCombo.addItem("1 CM");

        this.owner = owner;
        // ************************************************************
        // *                      BROWSER PANEL                       *
        // ************************************************************
        browserField = new FilePropertyEditor(owner,true);
        // Limits the browser path editor's file chooser to .exe files.
        browserField.fileFilter = new ExtensionFileFilter(new String[]{"exe"},"EXE files");

        browserLabel.setBackground(Color.lightGray);
        browserLabel.setBounds(5, 15, 150, 25);
        browserLabel.setText("Browser executable:");
        browserField.setBounds(140, 15, 280, 25);
        browserField.setPath("");
        browserPanel.add(browserLabel);
        browserPanel.add(browserField);

        // ************************************************************
        // *                      PROCESSING PANEL                    *
        // ************************************************************

        apexEncodingBox.setText("Oracle APEX encoding");
        // Positioned here, but added to processPanel in initComponents, next to the remove
        // namespaces box.
        apexEncodingBox.setBounds(new Rectangle(16, 36, 152, 21));


        // ************************************************************
        // *                      SIGNATURE PANEL                        *
        // ************************************************************

        signatureBox.setText("Activate signature in designer");
        signatureBox.setBounds(new Rectangle(5, 15, 200, 21));

        // A second path editor, limited to .pfx and .p12 key files; its value travels through
        // signFile.
        signKeyField = new FilePropertyEditor(owner,true);
        signKeyField.fileFilter = new ExtensionFileFilter(new String[]{"pfx","p12"},"P12 files");

        signKeyLabel.setBackground(Color.lightGray);
        signKeyLabel.setBounds(5, 40, 200, 25);
        signKeyLabel.setText("Private key (p12/pfx file):");
        signKeyField.setBounds(6, 65, 400, 25);
        signKeyField.setPath("");
        
        
        signaturePanel.add(signatureBox, null);
        signaturePanel.add(signKeyLabel);
        signaturePanel.add(signKeyField);


        // Only the OK button is registered; its action command defaults to its text "OK", which
        // actionPerformed matches.
        okButton.addActionListener(this);

        // Centres a 450x200 window: on a 1920x1080 screen, x = (1920-450)/2 = 735 and y =
        // (1080-200)/2 = 440; setSize on the next line replaces the height passed here.
        this.setBounds((Toolkit.getDefaultToolkit().getScreenSize().width - 450) / 2, (Toolkit.getDefaultToolkit().getScreenSize().height - 200) / 2,  450, 2);
        this.setSize(450,200);
        this.setVisible(false);
    }
    /**
     * Showing the dialog reloads both path editors from the fields, so values set by loadSettings
     * or by a caller appear; hiding reads nothing back.
     */
    public final void setVisible(boolean b)
    {
        if(b)
        {
            browserField.setPath(browserPath);
            signKeyField.setPath(signFile);
        }

        super.setVisible(b);
    }

    private void setRemoveNamespacesBox(boolean b)
    {
       removeNamespacesBox.setSelected(b);
    }
    public final boolean isEncodingEnabled() {
        return this.apexEncodingBox.isSelected();
    }
    private void setApexEncodingBox(boolean b) {
        this.apexEncodingBox.setSelected(b);
    }
    private void setSignatureBox(boolean b) {
       signatureBox.setSelected(b);
    }

    /**
     * With no selection (index -1) or any other index, the grid size falls back to 0.5.
     */
    public final double getGridSize() {
     if(gridSizeCombo.getSelectedIndex()==0)
      return .25;
     if(gridSizeCombo.getSelectedIndex()==1)
      return .5;
     if(gridSizeCombo.getSelectedIndex()==2)
      return 1;
     return .5;
   }
  public final void saveSettings() {


   // Flags are stored as the strings "1" and "0". Any exception, including one from a null
   // preferences, skips the remaining setters and savePref and is reported in a message box.
   try{
     if (alignToGridBox.isSelected())
         preferences.setAlignToGrid("1");
     else
         preferences.setAlignToGrid("0");
     // If the combo index is not 0, 1 or 2, setGridSize is not called and the stored size stays
     // unchanged.
     if (gridSizeCombo.getSelectedIndex()==0)
         preferences.setGridSize(.25);
     if (gridSizeCombo.getSelectedIndex()==1)
         preferences.setGridSize(.5);
     if (gridSizeCombo.getSelectedIndex()==2)
         preferences.setGridSize(1);

     // No control in this dialog edits workingDir; it is written back as loadSettings or a caller
     // left it.
     preferences.setWorkingdir(workingDir);
     // All five slots are cleared first so that a shorter list leaves no stale IDs: with two
     // reports, slots 3 to 5 become empty strings.
     preferences.setLastReport1("");
     preferences.setLastReport2("");
     preferences.setLastReport3("");
     preferences.setLastReport4("");
     preferences.setLastReport5("");

     if (reportNames.size()>0)
       preferences.setLastReport1((String) reportIds.elementAt(0));

     if (reportNames.size()>1)
       preferences.setLastReport2((String) reportIds.elementAt(1));

     if (reportNames.size()>2)
       preferences.setLastReport3((String) reportIds.elementAt(2));

     if (reportNames.size()>3)
       preferences.setLastReport4((String) reportIds.elementAt(3));

    if (reportNames.size()>4)
       preferences.setLastReport5((String) reportIds.elementAt(4));

     if (this.removeNamespacesBox.isSelected())
         preferences.setRemovens("1");
     else
         preferences.setRemovens("0");
        
     if (this.signatureBox.isSelected())
         preferences.setSign("1");
     else
         preferences.setSign("0");

     // signFile and browserPath are written as they stand in the fields; actionPerformed copies
     // them from the editors before calling here.
     preferences.setSignFile(signFile);

     if (this.apexEncodingBox.isSelected())
         preferences.setApex("1");
     else
         preferences.setApex("0");

     preferences.setBrowser(browserPath);

     persistence.savePref(preferences);
   }
   catch (Exception ex)
   {
     JOptionPane.showMessageDialog(owner, ""+ex.getMessage(),"Error saving settings ",JOptionPane.ERROR_MESSAGE);
   }

  }
  /**
   * Fills the fields and controls from preferences. Recent reports are appended to reportNames and
   * reportIds without clearing them first.
   */
  public final void loadSettings() {
    // The first exception stops loading, so every control after that point keeps its previous
    // state; for example, a null from getAlignToGrid leaves the grid, the reports and the flags
    // untouched.
    try {
           // The paths are cleared before reading, so a failing getBrowser or getSignFile leaves
           // empty paths rather than old ones.
           browserPath = "";
           signFile = "";

           browserPath = preferences.getBrowser();
           browserField.setPath(browserPath);
           signFile = preferences.getSignFile();
           signKeyField.setPath(signFile);
           
           if (preferences.getAlignToGrid().equals("1"))
             alignToGridBox.setSelected(true);
           else
             alignToGridBox.setSelected(false);
            
           // Index 1 (0.5 cm) is the default when the stored size is not exactly 0.25, 0.5 or 1; a
           // stored 0.3 stays at index 1.
           gridSizeCombo.setSelectedIndex(1);
           if (preferences.getGridSize()==.25)
             gridSizeCombo.setSelectedIndex(0);
           if (preferences.getGridSize()==.5)
             gridSizeCombo.setSelectedIndex(1);
           if (preferences.getGridSize()==1)
             gridSizeCombo.setSelectedIndex(2);

           workingDir = preferences.getWorkingdir();

           // Each of the five slots is skipped when null or empty. Otherwise its ID is resolved to
           // the name of the report's latest version, and the ID and name are appended together
           // only when that name is non-empty, which keeps both vectors the same length.
           if (preferences.getLastReport1()!=null && preferences.getLastReport1().length()!=0)
           {
              int version = persistence.getReportLastVersionNumber(preferences.getLastReport1());
                String lastReportName = persistence.getReportName(preferences.getLastReport1(), version);
                if (lastReportName.length() > 0) {
                    reportIds.addElement(preferences.getLastReport1());
                    reportNames.addElement(lastReportName);
                }
           }
           if (preferences.getLastReport2()!=null && preferences.getLastReport2().length()!=0)
           {
              int version = persistence.getReportLastVersionNumber(preferences.getLastReport2());
                String lastReportName = persistence.getReportName(preferences.getLastReport2(), version);
                if (lastReportName.length() > 0) {
                    reportIds.addElement(preferences.getLastReport2());
                    reportNames.addElement(lastReportName);
                }
           }
           if (preferences.getLastReport3()!=null && preferences.getLastReport3().length()!=0)
           {
              int version = persistence.getReportLastVersionNumber(preferences.getLastReport3());
                String lastReportName = persistence.getReportName(preferences.getLastReport3(), version);
                if (lastReportName.length() > 0) {
                    reportIds.addElement(preferences.getLastReport3());
                    reportNames.addElement(lastReportName);
                }
           }
           if (preferences.getLastReport4()!=null && preferences.getLastReport4().length()!=0)
           {
              int version = persistence.getReportLastVersionNumber(preferences.getLastReport4());
                String lastReportName = persistence.getReportName(preferences.getLastReport4(), version);
                if (lastReportName.length() > 0) {
                    reportIds.addElement(preferences.getLastReport4());
                    reportNames.addElement(lastReportName);
                }
           }
           if (preferences.getLastReport5()!=null && preferences.getLastReport5().length()!=0)
           {
              int version = persistence.getReportLastVersionNumber(preferences.getLastReport5());
                String lastReportName = persistence.getReportName(preferences.getLastReport5(), version);
                if (lastReportName.length() > 0) {
                    reportIds.addElement(preferences.getLastReport5());
                    reportNames.addElement(lastReportName);
                }
           }

             // Remove namespaces and APEX encoding default to on unless stored as "0", while
             // signature defaults to off unless stored as "1"; an empty stored value therefore
             // gives on, off and on.
             this.setRemoveNamespacesBox(true);
             if (preferences.getRemovens().equals("0"))
                   this.setRemoveNamespacesBox(false);

             this.setSignatureBox(false);
             if (preferences.getSign().equals("1"))
                   this.setSignatureBox(true);
             
             this.setApexEncodingBox(true);
             if (preferences.getApex().equals("0"))
                   this.setApexEncodingBox(false);


        } catch (Exception e) {
           JOptionPane.showMessageDialog(owner, ""+e.getMessage(),"Error loading settings ",JOptionPane.ERROR_MESSAGE);
       }
  }


   public final void actionPerformed (ActionEvent e)
  {
      String cmd = e.getActionCommand();
      // Any command other than "OK" is ignored. The editor paths are copied into the fields first
      // because saveSettings reads the fields, not the editors.
      if (cmd.compareTo("OK")==0)
     {
       browserPath = browserField.getPath();
       signFile = signKeyField.getPath();
       saveSettings();
       setVisible(false);
     }
  }
	// Component initialization
	public SettingsDialog() {
         // This constructor only lays out the controls; the grid items, the browser and key path
         // editors, the OK listener and the owner are not set up.
         try {
           initComponents();
	 }
         catch (Exception e) {
           e.printStackTrace();
	 }

	}


	/**
	 * With null layouts on the content pane and all four panels, each control is placed only by
	 * setBounds; the OK button sits below the tab pane, outside every tab.
	 */
	private void initComponents() {

		getContentPane().setLayout(null);
		 tabs.setBounds(new Rectangle(3, 0, 432, 126));


		 alignToGridBox.setText("Align to grid");
		alignToGridBox.setBounds(new Rectangle(16, 40, 152, 30));
		removeNamespacesBox.setText("Remove namespaces");
		removeNamespacesBox.setBounds(new Rectangle(16, 15, 152, 21));
	        browserPanel.setLayout(null);
	        signaturePanel.setLayout(null);
	        gridPanel.setLayout(null);
	        processPanel.setLayout(null);
		gridLabel.setText("Grid");
		gridLabel.setBounds(new Rectangle(16, 15, 41, 17));
		gridSizeCombo.setBounds(new Rectangle(57, 15, 125, 21));



		okButton.setText("OK");
		okButton.setBounds(new Rectangle(182, 133, 79, 27));
        getContentPane().add(tabs, null);
         tabs.add(browserPanel, "Browser");
        tabs.add(gridPanel, "Grid");
        tabs.add(processPanel, "Process");
        tabs.add(signaturePanel, "Signature");
        gridPanel.add(gridLabel, null);
        gridPanel.add(gridSizeCombo, null);
        gridPanel.add(alignToGridBox, null);
		processPanel.add(removeNamespacesBox, null);
                processPanel.add(apexEncodingBox, null);
        getContentPane().add(okButton, null);

	}

}
