/*
 * Modal settings dialog that keeps designer preferences in a plain-text file named Settings.txt in
 * the working directory. The constructor builds four tabs, then loadSettings reads the file line
 * by line into the public path fields, the recent-file list and the states of the controls. Each
 * time the dialog is shown, setVisible copies the stored paths into the path fields. Pressing OK
 * copies them back, writes every value with saveSettings and hides the dialog. The line order that
 * saveSettings writes must match the slot indexes that loadSettings reads.
 */
package com.peltanor.xreportdes;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Toolkit;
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

import com.peltanor.xreportdes.util.FileExtensionFilter;
import com.peltanor.xreportdes.util.ui.fields.FilePathField;

public final class SettingsDialog extends JDialog implements ActionListener{
	private JLabel browserLabel = new JLabel();	
private     FilePathField browserField;
private     FilePathField privateKeyField;
/**
 * browserPath and privateKeyPath hold the stored values. The path fields show them only while the
 * dialog is open, and the stored values change only when OK is pressed.
 */
public String browserPath = "";
public String  defaultPath = "";
	public String privateKeyPath = "";
/**
 * Holds recent file names as Strings. Only the first five are saved, and loading appends the
 * non-blank saved entries to whatever the vector already holds.
 */
public     Vector recentFiles = new Vector(5,5);

private JFrame        owner;
private JTabbedPane tabbedPane = new JTabbedPane();
private JPanel browserPanel = new JPanel();
private JPanel gridPanel = new JPanel();
private JPanel processPanel = new JPanel();
private JPanel signaturePanel = new JPanel();
JCheckBox alignToGridCheckBox = new JCheckBox();
	JCheckBox   signatureCheckBox = new JCheckBox();
private JLabel gridLabel = new JLabel();
	 private JLabel keyLabel = new JLabel();
	
private JComboBox gridSizeComboBox = new JComboBox();
private JButton okButton = new JButton();
JCheckBox removeNamespacesCheckBox = new JCheckBox();
	
	private JCheckBox oracleApexCheckBox = new JCheckBox();
public SettingsDialog(JFrame owner) {
    super(owner);

		try {
			initComponents();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
    setTitle("Settings");
    setModal(true);
		// The item order fixes the index mapping that getGridSize and loadSettings rely on: 0 is
		// 0.25, 1 is 0.5 and 2 is 1. The items must exist before loadSettings runs, because
		// setSelectedIndex throws on an index beyond the list.
		gridSizeComboBox.addItem("0.25 CM");
		gridSizeComboBox.addItem("0.5 CM");
		gridSizeComboBox.addItem("1 CM");
		
    this.owner =  owner;
	 	browserField = new FilePathField(owner,true);
	  browserField.fileFilter = new FileExtensionFilter(new String[]{"exe"}, "EXE files");
	
  browserLabel.setBackground(Color.lightGray);	
	browserLabel.setBounds(5,15,150,25);
	browserLabel.setText("Browser executable:");
	browserField.setBounds(140,15,280,25);
browserField.setPath("");	
	
	
	
	
	browserPanel.add(browserLabel);
	browserPanel.add(browserField);

	oracleApexCheckBox.setText("Oracle APEX encoding");
	
	oracleApexCheckBox.setBounds(new Rectangle(16, 36, 152, 21));	
	
signatureCheckBox.setText("Activate signature in designer");
	
	signatureCheckBox.setBounds(new Rectangle(5, 15, 200, 21));
	privateKeyField = new FilePathField(owner,true);
	privateKeyField.fileFilter = new FileExtensionFilter(new String[]{"pfx", "p12"}, "P12 files");
	keyLabel.setBackground(Color.lightGray);	
	keyLabel.setBounds(5,40,200,25);
	keyLabel.setText("Private key (p12/pfx file):");
	privateKeyField.setBounds(6,65,400,25);
privateKeyField.setPath("");	
	
	signaturePanel.add(signatureCheckBox,null);
	signaturePanel.add(keyLabel);
	signaturePanel.add(privateKeyField);
	
	
	
okButton.addActionListener(this);
  // Centres the dialog for a 450 by 200 size. The height passed here is replaced by the setSize
  // call that follows.
  this.setBounds((Toolkit.getDefaultToolkit().getScreenSize().width-450)/2,(Toolkit.getDefaultToolkit().getScreenSize().height-200)/2, 450,2);	
  this.setSize(450,200);
  this.setVisible(false);	
	
	// Loading runs last so that every control it sets already exists. A missing Settings.txt
	// leaves the defaults that loadSettings applies itself.
	loadSettings();
  }

/**
 * Resetting the fields from the stored paths on each show discards edits from any earlier opening
 * that was closed without OK.
 */
public void setVisible(boolean b)	{
	if (b)	{
	 this.browserField.setPath(this.browserPath);
		this.privateKeyField.setPath(privateKeyPath);
		}		
 super.setVisible(b);
	
}

private void setRemoveNamespaces(boolean b)
{
		removeNamespacesCheckBox.setSelected(b);
}  

public boolean isOracleApexEncoding()
{
		return oracleApexCheckBox.isSelected();
}  


private void setOracleApexEncoding(boolean b)
{
		oracleApexCheckBox.setSelected(b);
}  

	private void setSignatureActive(boolean b)
	{
		signatureCheckBox.setSelected(b);
	}
	
/**
 * Maps the combo index to centimetres. With nothing selected (index -1) it falls back to 0.5, the
 * same value loadSettings selects by default.
 */
public double  getGridSize()
{
	if (this.gridSizeComboBox.getSelectedIndex() == 0)
	  return  .25;
	if (this.gridSizeComboBox.getSelectedIndex() == 1)
	  	return  .5; 
	 if (this.gridSizeComboBox.getSelectedIndex() == 2)
  	 	return  1;
		
	return .5;
}


/**
 * Writes one value per CRLF-terminated line in a fixed order: browser path, grid size, align flag,
 * default path, five recent-file slots, remove-namespaces flag, signature flag, key path and APEX
 * flag. Flags are written as "1" or "0". Any exception, including one from opening the file, shows
 * its message in an error dialog.
 */
public void saveSettings()
{
	try
	   {
	 	   File fichero;
	     FileWriter leer;
	     fichero = new File("Settings.txt");
	     leer = new FileWriter(fichero);
				leer.write(this.browserPath  + '\r' + '\n');
				leer.write("" + this.getGridSize() + '\r' +  '\n');			
				if (this.alignToGridCheckBox.isSelected())
				leer.write("1"  + '\r' + '\n');
				else
				leer.write("0"  + '\r' + '\n');	
				leer.write(this.defaultPath  + '\r' + '\n');	
					// Always writes exactly five slots, padding with empty lines, so the values
					// after them keep slots 9 to 12 whatever the list size.
					for(int i = 0; i < 5; i++)
					if (i < this.recentFiles.size())
						leer.write(((String)this.recentFiles.elementAt(i))  + '\r' + '\n');
					else
						leer.write(""  + '\r' + '\n');
					
					if (this.removeNamespacesCheckBox.isSelected())
					leer.write("1"  + '\r' + '\n');
					else
					leer.write("0"  + '\r' + '\n');
				
				if (this.signatureCheckBox.isSelected())
					leer.write("1"  + '\r' + '\n');
				else
					leer.write("0"  + '\r' + '\n');
				
				leer.write(this.privateKeyPath  + '\r' + '\n');
				
				if (this.oracleApexCheckBox.isSelected())
					leer.write("1"  + '\r' + '\n');
				else
					leer.write("0"  + '\r' + '\n');
					
					
					
	   // Cerramos el archivo
	     leer.close();		}		catch(Exception e)  { JOptionPane.showMessageDialog(this.owner,""+e.getMessage(),"Error loading settings ", JOptionPane.ERROR_MESSAGE);}
}			
private void loadSettings()
{
	this.browserPath = "";
	
	this.privateKeyPath = "";
	// All 100 slots start as empty strings, so a short or absent file reads as blanks that the
	// parsing below treats as "keep the default".
	String []parms = new String[100];
	parms[0] = "";
	for(int i = 0; i < 100; i++)
		parms[i] = "";
	
    		try
       {
     	   File fichero;
         char character;
         long nextcon;
         nextcon = 0;
         int index = 0;
       FileReader leer;
       fichero = new File("Settings.txt");
				
				if (fichero.exists())	{
         leer = new FileReader(fichero);
         // Counts one read per iteration and stops once the count reaches the file length. Each
         // '\r' advances to the next slot, and both '\r' and '\n' are dropped, so the line
         // "0.5\r\n" lands in its slot as "0.5".
         for (long   i = leer.read();nextcon < fichero.length() ;i = leer.read())
					 {
            nextcon ++;
            character = (char)i;
						if (character == '\r') ++index;
						
						
            if (character != '\r' && character != '\n') parms[index] += character;
						}
              // Cerramos el archivo
         leer.close();
				};

				// Align-to-grid on and grid index 1 are the defaults, applied before the saved
				// values are parsed.
				this.browserPath = parms[0];
				this.alignToGridCheckBox.setSelected(true);
				this.gridSizeComboBox.setSelectedIndex(1);
				
				if (parms[1] != null)	{
					try	{
						// A saved "0.25" parses to .25 and selects index 0. A blank or non-numeric
						// value throws inside this try and leaves index 1 selected.
						if (new Double(parms[1]).doubleValue() == .25)
						this.gridSizeComboBox.setSelectedIndex(0);
						if (new Double(parms[1]).doubleValue() == .5)
						this.gridSizeComboBox.setSelectedIndex(1);
						if (new Double(parms[1]).doubleValue() == 1)
						this.gridSizeComboBox.setSelectedIndex(2);						
							
					} catch (Exception e)	{	}
				}
				// Only an exact "1" or "0" changes the flag; a blank slot keeps the default set
				// above.
				if (parms[2] != null)	{
					if (parms[2].compareTo("1") == 0)
					this.alignToGridCheckBox.setSelected(true);
				
					if (parms[2].compareTo("0") == 0)
					this.alignToGridCheckBox.setSelected(false);								
				}
				
				if (parms[3] != null)	{
					this.defaultPath = parms[3];
				}
					
			// Blank slots are skipped, so the padding written by saveSettings does not come back
			// as entries. Entries are appended in their saved order.
			if (parms[4] != null && parms[4].length() > 0)	
				this.recentFiles.addElement(parms[4]);
				
				if (parms[5] != null && parms[5].length() > 0)	
					this.recentFiles.addElement(parms[5]);
					
					if (parms[6] != null && parms[6].length() > 0)	
						this.recentFiles.addElement(parms[6]);
						
						if (parms[7] != null && parms[7].length() > 0)	
							this.recentFiles.addElement(parms[7]);
							
							if (parms[8] != null && parms[8].length() > 0)	
								this.recentFiles.addElement(parms[8]);
								
							// When their slots are blank, remove-namespaces defaults to on, while
							// signature and APEX encoding default to off.
							this.setRemoveNamespaces(true);
						  if ((parms.length > 9) && parms[9] != null)	{
							if (parms[9].compareTo("1") == 0)
							this.setRemoveNamespaces(true);
							
							 if (parms[9].compareTo("0") == 0)
							 this.setRemoveNamespaces(false);							 
						}
						
					setSignatureActive(false);
					if ((parms.length > 10) && parms[10] != null)	{
						if (parms[10].compareTo("1") == 0)
							setSignatureActive(true);
							
						if (parms[10].compareTo("0") == 0)
							setSignatureActive(false);
					}
						
						
				
					// An empty slot keeps the key path that was reset to "" at the start of the
					// method.
					if (parms[11] != null && parms[11].length() > 0)	
					this.privateKeyPath = parms[11];		
			
			setOracleApexEncoding(false);
				if ((parms.length > 11) && parms[12] != null)	{
					if (parms[12].compareTo("1") == 0)
						setOracleApexEncoding(true);
						
					if (parms[12].compareTo("0") == 0)
						setOracleApexEncoding(false);
				}	
	}		catch (Exception   e)	 {
		JOptionPane.showMessageDialog(this.owner,""+e.getMessage(),"Error loading settings ", JOptionPane.ERROR_MESSAGE);						 
	}				
}

/**
 * No action command is set on the button, so its command is its text "OK". When the command
 * matches, the edited paths are kept and saved before the dialog hides.
 */
public void actionPerformed(ActionEvent ae)	{
  String command;
	
	command = ae.getActionCommand();
	if (command.compareTo("OK") == 0)	{
		this.browserPath = this.browserField.getPath();
		this.privateKeyPath = this.privateKeyField.getPath();
		this.saveSettings();
		this.setVisible(false);
	}
}

/**
 * Builds the components only. It adds no combo items and creates no path fields, sets no owner and
 * loads no settings.
 */
public SettingsDialog() {
		try {
			initComponents();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
}

  //Component initialization
  private void initComponents() 	{
  	// Null layout, so every child is placed by the absolute bounds set here and in the
  	// constructor.
  	getContentPane().setLayout(null);
		tabbedPane.setBounds(new Rectangle(3, 0, 432, 126));
		alignToGridCheckBox.setText("Align to grid");
		alignToGridCheckBox.setBounds(new Rectangle(16, 40, 152, 30));
		removeNamespacesCheckBox.setText("Remove namespaces");
		removeNamespacesCheckBox.setBounds(new Rectangle(16, 15, 152, 21));
		browserPanel.setLayout(null);
		signaturePanel.setLayout(null);
		gridPanel.setLayout(null);
		processPanel.setLayout(null);
		gridLabel.setText("Grid");
		gridLabel.setBounds(new Rectangle(16, 15, 41, 17));
		gridSizeComboBox.setBounds(new Rectangle(57, 15, 125, 21));
		okButton.setText("OK");
		okButton.setBounds(new Rectangle(182, 133, 79, 27));
		getContentPane().add(tabbedPane, null);
		tabbedPane.add(browserPanel,  "Browser");
		tabbedPane.add(gridPanel,  "Grid");
		tabbedPane.add(processPanel, "Process");
		tabbedPane.add(signaturePanel, "Signature");
		gridPanel.add(gridLabel, null);
		gridPanel.add(gridSizeComboBox, null);
		gridPanel.add(alignToGridCheckBox, null);
		processPanel.add(removeNamespacesCheckBox, null);
		processPanel.add(oracleApexCheckBox, null);

		getContentPane().add(okButton, null);
}
}
