/*
 * Implements a modal settings dialog for the designer's preferences and saves them to Settings.txt
 * in the working directory, one value per CRLF-terminated line. The preferences are the browser
 * executable, grid size and alignment, namespace removal, signature activation and the private key
 * file. The frame constructor builds the controls, then loadSettings fills the public fields and
 * controls from the file. setVisible(true) copies the stored paths into the two file chooser
 * panels, and pressing OK copies them back, writes the file through saveSettings and hides the
 * dialog. The line order written by saveSettings must match the indexes loadSettings reads:
 * browser, grid size, align flag, output path, five recent files, namespace flag, signature flag,
 * private key path.
 */
package com.peltanor.xreportdes;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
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

import com.peltanor.xreportdes.dialogs.ExtensionFileFilter;
import com.peltanor.xreportdes.property.editor.FileChooserPanel;

final class SettingsDialog extends JDialog implements ActionListener
  {

       private JLabel browserLabel;
       private FileChooserPanel browserField;
       private FileChooserPanel privateKeyField;
    /**
     * Kept in step with browserField only when the dialog is shown and when OK is pressed, so
     * between those points it holds the last loaded or saved value.
     */
    public String browserPath;
    public String outputPath;
    public String privateKeyPath;
    public Vector recentFiles;
       private JFrame owner;
       private JTabbedPane tabs;
       private JPanel browserPanel;
       private JPanel gridPanel;
       private JPanel processPanel;
       private JPanel signaturePanel;
    JCheckBox alignToGrid;
    JCheckBox activateSignature;
       private JLabel gridLabel;
       private JLabel privateKeyLabel;
       private JComboBox gridCombo;
       private JButton okButton;
    JCheckBox removeNamespaces;

    public SettingsDialog(JFrame frame)
      {
        super(frame);
        browserLabel=new JLabel();
        browserPath="";
        outputPath="";
        privateKeyPath="";
        // Starts with room for five entries and grows by five.
        recentFiles=new Vector(5,5);
        tabs=new JTabbedPane();
        browserPanel=new JPanel();
        gridPanel=new JPanel();
        processPanel=new JPanel();
        signaturePanel=new JPanel();
        alignToGrid=new JCheckBox();
        activateSignature=new JCheckBox();
        gridLabel=new JLabel();
        privateKeyLabel=new JLabel();
        gridCombo=new JComboBox();
        okButton=new JButton();
        removeNamespaces=new JCheckBox();
        try
          {
            jbInit();
          }
        catch(Exception exception)
          {
            Exception e=exception;
            e.printStackTrace();
          }
        setTitle("Settings");
        setModal(true);
        // The item order is a contract: getGridSize and loadSettings map indexes 0, 1 and 2 to
        // 0.25, 0.5 and 1.0.
        gridCombo.addItem("0.25 CM");
        gridCombo.addItem("0.5 CM");
        gridCombo.addItem("1 CM");
        owner=frame;
        browserField=new FileChooserPanel(frame,true);
        browserField.fileFilter=new ExtensionFileFilter(new String[] {
                "exe"
            },"EXE files");
        browserLabel.setBackground(Color.lightGray);
        browserLabel.setBounds(5,15,150,25);
        browserLabel.setText("Browser executable:");
        browserField.setBounds(140,15,280,25);
        browserField.setPath("");
        browserPanel.add(browserLabel);
        browserPanel.add(browserField);
        activateSignature.setText("Activate signature in designer");
        activateSignature.setBounds(new Rectangle(5,15,200,21));
        privateKeyField=new FileChooserPanel(frame,true);
        privateKeyField.fileFilter=new ExtensionFileFilter(new String[] {
                "pfx","p12"
            },"P12 files");
        privateKeyLabel.setBackground(Color.lightGray);
        privateKeyLabel.setBounds(5,40,200,25);
        privateKeyLabel.setText("Private key (p12/pfx file):");
        privateKeyField.setBounds(6,65,400,25);
        privateKeyField.setPath("");
        signaturePanel.add(activateSignature,null);
        signaturePanel.add(privateKeyLabel);
        signaturePanel.add(privateKeyField);
        okButton.addActionListener(this);
        // Centres the window on screen for a 450 by 200 size; the height of 2 given here is
        // replaced by setSize on the next line, which keeps this position.
        setBounds((java.awt.Toolkit.getDefaultToolkit().getScreenSize().width-450)/2,(java.awt.Toolkit.getDefaultToolkit().getScreenSize().height-200)/2,450,2);
        setSize(450,200);
        // Goes through the override below, which copies paths only when showing, so nothing is
        // pushed into the panels here.
        setVisible(false);
        // Runs last, after the grid items and check boxes exist, because loading selects a combo
        // index and sets the check boxes.
        loadSettings();
      }

    /**
     * Refreshing the panels on every show discards any path typed in a previous session that was
     * closed without pressing OK.
     */
    public final void setVisible(boolean visible)
      {
        if(visible)
          {
            browserField.setPath(browserPath);
            privateKeyField.setPath(privateKeyPath);
          }
        super.setVisible(visible);
      }

    private void setRemoveNamespaces(boolean selected)
      {
        removeNamespaces.setSelected(selected);
      }

    private void setActivateSignature(boolean selected)
      {
        activateSignature.setSelected(selected);
      }

    /**
     * Any index other than 0, 1 or 2, such as -1 when nothing is selected, falls back to 0.5.
     */
    public final double getGridSize()
      {
        if(gridCombo.getSelectedIndex()==0)
            return 0.25D;
        if(gridCombo.getSelectedIndex()==1)
            return 0.5D;
        if(gridCombo.getSelectedIndex()==2)
            return 1.0D;
        else
            return 0.5D;
      }

    /**
     * Overwrites Settings.txt on each call; any exception is reported in an error message dialog
     * on owner.
     */
    public final void saveSettings()
      {
        try
          {
            File settingsFile=new File("Settings.txt");
            FileWriter fw=new FileWriter(settingsFile);
            fw.write((new StringBuffer()).append(browserPath).append('\r').append('\n').toString());
            // The grid size is written as Java double text, for example 0.5 for the middle item.
            fw.write((new StringBuffer()).append("").append(getGridSize()).append('\r').append('\n').toString());
            if(alignToGrid.isSelected())
                fw.write((new StringBuffer()).append("1").append('\r').append('\n').toString());
            else
                fw.write((new StringBuffer()).append("0").append('\r').append('\n').toString());
            fw.write((new StringBuffer()).append(outputPath).append('\r').append('\n').toString());
            // Always writes exactly five recent-file lines, padding with empty lines, so the later
            // values keep fixed line positions.
            for(int i=0;i<5;i++)
                if(i<recentFiles.size())
                    fw.write((new StringBuffer()).append((String)recentFiles.elementAt(i)).append('\r').append('\n').toString());
                else
                    fw.write((new StringBuffer()).append("").append('\r').append('\n').toString());

            if(removeNamespaces.isSelected())
                fw.write((new StringBuffer()).append("1").append('\r').append('\n').toString());
            else
                fw.write((new StringBuffer()).append("0").append('\r').append('\n').toString());
            if(activateSignature.isSelected())
                fw.write((new StringBuffer()).append("1").append('\r').append('\n').toString());
            else
                fw.write((new StringBuffer()).append("0").append('\r').append('\n').toString());
            fw.write((new StringBuffer()).append(privateKeyPath).append('\r').append('\n').toString());
            fw.close();
          }
        catch(Exception ee)
          {
            JOptionPane.showMessageDialog(owner,(new StringBuffer()).append("").append(ee.getMessage()).toString(),"Error loading settings ",0);
          }
      }

    /**
     * Reads the whole file character by character into slots indexed by line, then applies each
     * slot in turn. With no file, every slot is empty and the defaults apply: browser and output
     * path empty, grid 0.5 (because parsing an empty string throws and is caught), align on,
     * namespaces removed, signature off, key path empty.
     */
    private void loadSettings()
      {
        browserPath="";
        privateKeyPath="";
        // one setting per line of Settings.txt
        String s[]=new String[100];
        int index=0;
        s[0]="";
        // Every slot starts as an empty string, so the null checks below always pass and a missing
        // line reads as empty.
        for(int i=0;i<s.length;i++)
            s[i]="";

        try
          {
            File settingsFile=new File("Settings.txt");
            if(settingsFile.exists())
              {
                FileReader fr=new FileReader(settingsFile);
                for(long fileLength=settingsFile.length(),offset=0L;offset<fileLength;offset++)
                  {
                    char c=(char)fr.read();
                    // Only a carriage return moves to the next slot, and both CR and LF are
                    // dropped. For example "a.exe\r\n0.25\r\n1" gives slot 0 "a.exe", slot 1
                    // "0.25" and slot 2 "1".
                    if(c=='\r')
                        index++;
                    if(c!='\r'&&c!='\n')
                        s[index]=(new StringBuffer()).append(s[index]).append(c).toString();
                  }

                fr.close();
              }
            browserPath=s[0];
            // Defaults are set first so that a missing or unrecognised value leaves them in place.
            alignToGrid.setSelected(true);
            gridCombo.setSelectedIndex(1);
            if(s[1]!=null)
                try
                  {
                    // Only an exact match of 0.25, 0.5 or 1.0 changes the selection; any other
                    // number keeps index 1.
                    if((new Double(s[1])).doubleValue()==0.25D)
                        gridCombo.setSelectedIndex(0);
                    if((new Double(s[1])).doubleValue()==0.5D)
                        gridCombo.setSelectedIndex(1);
                    if((new Double(s[1])).doubleValue()==1.0D)
                        gridCombo.setSelectedIndex(2);
                  }
                catch(Exception e)
                  {
                  }
            if(s[2]!=null)
              {
                if(s[2].compareTo("1")==0)
                    alignToGrid.setSelected(true);
                if(s[2].compareTo("0")==0)
                    alignToGrid.setSelected(false);
              }
            if(s[3]!=null)
                outputPath=s[3];
            // Entries are appended without clearing, which matches loadSettings being called once
            // from the constructor.
            if(s[4]!=null&&s[4].length()>0)
                recentFiles.addElement(s[4]);
            if(s[5]!=null&&s[5].length()>0)
                recentFiles.addElement(s[5]);
            if(s[6]!=null&&s[6].length()>0)
                recentFiles.addElement(s[6]);
            if(s[7]!=null&&s[7].length()>0)
                recentFiles.addElement(s[7]);
            if(s[8]!=null&&s[8].length()>0)
                recentFiles.addElement(s[8]);
            // Namespace removal defaults to on; only an exact "0" in slot 9 turns it off.
            setRemoveNamespaces(true);
            if(s.length>9&&s[9]!=null)
              {
                if(s[9].compareTo("1")==0)
                    setRemoveNamespaces(true);
                if(s[9].compareTo("0")==0)
                    setRemoveNamespaces(false);
              }
            // Signature defaults to off; only an exact "1" in slot 10 turns it on.
            setActivateSignature(false);
            if(s.length>10&&s[10]!=null)
              {
                if(s[10].compareTo("1")==0)
                    setActivateSignature(true);
                if(s[10].compareTo("0")==0)
                    setActivateSignature(false);
              }
            // An empty key line keeps the empty path set at the top of this method.
            if(s[11]!=null&&s[11].length()>0)
                privateKeyPath=s[11];
          }
        catch(Exception ef)
          {
            JOptionPane.showMessageDialog(owner,(new StringBuffer()).append("").append(ef.getMessage()).toString(),"Error loading settings ",0);
          }
      }

    /**
     * Only the "OK" command acts; the button's command is its text "OK" because none is set
     * explicitly.
     */
    public final void actionPerformed(ActionEvent event)
      {
        String command;
        if((command=event.getActionCommand()).compareTo("OK")==0)
          {
            // The paths are read from the panels before saveSettings so the file gets the edited
            // values.
            browserPath=browserField.getPath();
            privateKeyPath=privateKeyField.getPath();
            saveSettings();
            setVisible(false);
          }
      }

    /**
     * Builds the controls through jbInit, but creates no file chooser panels, adds no grid choices
     * and loads no settings.
     */
    public SettingsDialog()
      {
        browserLabel=new JLabel();
        browserPath="";
        outputPath="";
        privateKeyPath="";
        recentFiles=new Vector(5,5);
        tabs=new JTabbedPane();
        browserPanel=new JPanel();
        gridPanel=new JPanel();
        processPanel=new JPanel();
        signaturePanel=new JPanel();
        alignToGrid=new JCheckBox();
        activateSignature=new JCheckBox();
        gridLabel=new JLabel();
        privateKeyLabel=new JLabel();
        gridCombo=new JComboBox();
        okButton=new JButton();
        removeNamespaces=new JCheckBox();
        try
          {
            jbInit();
          }
        catch(Exception exception)
          {
            Exception e=exception;
            e.printStackTrace();
          }
      }

    private void jbInit()
      {
        // With a null layout, every component is placed only by the setBounds calls here and in
        // the frame constructor.
        getContentPane().setLayout(null);
        tabs.setBounds(new Rectangle(3,0,432,126));
        alignToGrid.setText("Align to grid");
        alignToGrid.setBounds(new Rectangle(16,40,152,30));
        removeNamespaces.setText("Remove namespaces");
        removeNamespaces.setBounds(new Rectangle(16,15,152,21));
        browserPanel.setLayout(null);
        signaturePanel.setLayout(null);
        gridPanel.setLayout(null);
        processPanel.setLayout(null);
        gridLabel.setText("Grid");
        gridLabel.setBounds(new Rectangle(16,15,41,17));
        gridCombo.setBounds(new Rectangle(57,15,125,21));
        okButton.setText("OK");
        // Sits below the tabs, which end at y 126, inside the 200-pixel-high window.
        okButton.setBounds(new Rectangle(182,133,79,27));
        getContentPane().add(tabs,null);
        tabs.add(browserPanel,"Browser");
        tabs.add(gridPanel,"Grid");
        tabs.add(processPanel,"Process");
        tabs.add(signaturePanel,"Signature");
        gridPanel.add(gridLabel,null);
        gridPanel.add(gridCombo,null);
        gridPanel.add(alignToGrid,null);
        processPanel.add(removeNamespaces,null);
        getContentPane().add(okButton,null);
      }


  }
