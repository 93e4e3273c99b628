/*
 * A modal dialog, shared through a single instance, builds an XPath expression in a text area. The
 * upper tree shows a copy of a schema tree passed to syncTree, and the tree's selection and mouse
 * events go to handler objects that receive this dialog. Choosing a function in the combo shows
 * its description; Insert puts its template into the expression, filling the first "<param>"
 * placeholder. loadUserFunctions adds the static methods of a named class to the list. Callers set
 * the expression, show the dialog (which blocks while modal), then read cancelled and
 * getExpression after OK or Cancel hides it.
 */
package com.peltanor.xreportdes.properties.editors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import com.peltanor.xreportdes.ReportLayout;

/** Diálogo para seleccionar una String contenido una expresión XPATH válida.
 *  El diálogo permite seleccionar una función, de entre las explícitas en el diálogo, y contruir la especificación
 *  del parámetro.
 */
public final class XPathSelectorDialog extends JDialog implements ActionListener
{
	private JPanel buttonPanel  = new JPanel();
	private JPanel centerPanel  = new JPanel();
	private JPanel treePanel = new JPanel();
	private JPanel comboPanel  = new JPanel();
	private JPanel topPanel  = new JPanel();
	private JLabel descriptionLabel = new JLabel("");
	private JLabel outputTitleLabel = new JLabel(" Output:");
	private JLabel hintLabel = new JLabel(" Double click to select element");
	private JScrollPane  expressionScroll = new JScrollPane();
	private JScrollPane  treeScroll = new JScrollPane();
	/**
	 * Starts with an empty root and is filled by syncTree.
	 */
	JTree schemaTree;
	private JButton cancelButton = new JButton();
	private JButton okButton = new JButton();
	private JButton insertButton = new JButton();
	private BorderLayout borderLayout = new BorderLayout();
	private FlowLayout flowLayout = new FlowLayout();
	private FlowLayout buttonFlowLayout = new FlowLayout();
	private FlowLayout comboFlowLayout = new FlowLayout();
	private JTextArea expressionArea = new JTextArea();
	private JComboBox functionCombo = new JComboBox();
	/**
	 * Each row is {combo label, text inserted, description}; rows with an empty second entry are
	 * headings or blank separators, and Insert ignores them. "<param>" in a template marks a slot
	 * that a later insert fills.
	 */
	private String[][] builtinFunctions = {
		{"--- Aggregate functions ---","",""},
		{"count(<item>,<item>,...)","count(<param>)","Returns the count of nodes"},
		{"sum(<item>,<item>,...)","sum(<param>)","Returns the sum of the numeric value of each node in the specified node-set"},
		{"","",""},
		{"--- Boolean functions ---","",""},
		{"boolean(<arg>)","boolean(<param>)","Returns a boolean value for a number, string, or node-set"},
		{"not(<arg>)","not(<param>)","Returns true if the boolean value is false, and false if the boolean value is true"},
		{"true()","true()","Returns the boolean value true"},
		{"false()","false()","Returns the boolean value false"},
		{"iif(<cond>,<value>,<else>)","j4lext:iif(<param>,<param>,<param>)","The first parameter is a condition, if true, it return the second parameter, otherwise the thrid"},
		{"","",""},
		{"--- Context functions ---","",""},
		{"current()","current()","Returns the current node"},
		{"last()","last()","Returns the number of items in the processed node list"},
		{"position()","position()","Returns the index position of the node. Example: book[position()<=3], select the first 3 books."},
		{"","",""},
		{"--- Datetime functions ---","",""},
		{"currentDate()","j4lext:currentDate('dd-MM-yyyy')","Returns the current date and time. Example j4lext:formatDate('dd-MM-yyyy hh:nn:ss')"},
		{"","",""},
		{"--- Numeric functions ---","",""},
		{"number(<arg>)","number(<param>)","Returns the numeric value of the argument"},
		{"format-number(<number>, <format>)","format-number(<param>, <format>)","Convert a single number into a string. Example format-number('9','###.00')"},
		{"floor(<num>)","floor(<param>)","Returns the largest integer that is not greater than the number argument"},
		{"round(<num>)","round(<param>)","Rounds the number argument to the nearest integer"},
		{"ceiling(<num>)","ceiling(<param>)","Returns the smallest integer that is greater than the number argument"},
		{"","",""},
		{"--- String Functions ---","",""},
		{"concat(<param>,<param>)","concat(<param>,<param>)","Returns the concatenation of the strings"},
		{"contains(<string1>,<string2>)","contains(<param>,<param>)","Returns true if string1 contains string2"},
		{"lower-case(<string>)","translate(<param>, 'ABCDEFGHIJKLMNOPQRSTUVWXYZ', 'abcdefghijklmnopqrstuvwxyz')","Converts the string argument to lower-case"},
		{"replace(<string>,<searchString>,<replace>) ","j4lext:replaceStr(<param>,<param>,<param>) ","Returns a string that is created by replacing the given search string with the replace argument"},
		{"toArabic(<string>) ","j4lext:toArabic(<param>)","Process Arabic string adding ligatures and changing the order"},
		{"starts-with(<string1>,<string2>)","starts-with(<param>,<param>)","Returns true if string1 starts with string2"},
		{"string(<arg>)","string(<param>)","Returns the string value of the argument.The argument could be a number, boolean, or node-set."},
		{"substring-after(<string1>,<string2>)","substring-after(<param>,<param>)","Returns the remainder of string1 after string2 occurs in it"},
		{"substring-before(<string1>,<string2>)","substring-before(<param>,<param>)","Returns the start of string1 before string2 occurs in it"},
		{"string-length(<str>)","string-length(<param>)","Returns the length of the specified string"},
		{"substring(<string>,<start>,<len>)","substring(<param>,<param>,<param>)","Returns the substring from the start position to the specified length"},
		{"translate(<str1>,<str2>,<str3>)","translate(<param>,<param>,<param>)","Converts string1 by replacing the characters in string2 with the characters in string3"},
		{"upper-case(<string>)","translate(<param>, 'abcdefghijklmnopqrstuvwxyz', 'ABCDEFGHIJKLMNOPQRSTUVWXYZ')","Converts the string argument to upper-case"}
	};
	/**
	 * The combo index is used directly as a row index here, so the combo must be rebuilt with
	 * refreshFunctionList whenever this array is replaced.
	 */
	private String[][] functionItems = builtinFunctions;
	/**
	 * Set by OK (false) or Cancel (true) just before the dialog hides; callers check it after
	 * setVisible returns.
	 */
	public boolean cancelled = false;
	/**
	 * Created by the first getInstance call; the frame passed to later calls is ignored.
	 */
	static private XPathSelectorDialog instance=null;
	
	/**
	 *  Returns the shared dialog, creating it on first use
	 */
	static public XPathSelectorDialog getInstance(Frame frame) {
		if (instance==null)
			instance=new XPathSelectorDialog(frame);
		
		return instance;
	}
		
	/**
	 *  Constructor
	 */
	private XPathSelectorDialog(Frame frame) {
		super(frame);
		this.setTitle("XPath selector");
		this.setSize(450,430);
		
		// Centres the dialog on screen, e.g. on 1920x1080 it is placed at ((1920-450)/2,
		// (1080-430)/2) = (735, 325).
		this.setLocation( ( Toolkit.getDefaultToolkit().getScreenSize().width - this.getSize().width ) / 2,
						  		( Toolkit.getDefaultToolkit().getScreenSize().height - this.getSize().height ) / 2 );
						  		
		try  {
			// Being modal, setVisible(true) blocks the caller until OK or Cancel hides the dialog.
			this.setModal(true);
			
			buttonPanel.setMinimumSize(new Dimension(40,40));
			buttonPanel.setPreferredSize(new Dimension(40,40));
			buttonPanel.setLayout(buttonFlowLayout);

			centerPanel.setLayout(borderLayout);
			treePanel.setLayout(new BorderLayout());
			topPanel.setLayout(new BorderLayout());

			
			cancelButton.setText("Cancel");
			cancelButton.setActionCommand("CANCEL");
			okButton.setText("OK");
			okButton.setActionCommand("OK");
			
			insertButton.setPreferredSize(new Dimension(120, 28));
			insertButton.setText("Insert");
			insertButton.setActionCommand("FUNCTION");
			
			flowLayout.setAlignment(FlowLayout.RIGHT);
			buttonFlowLayout.setAlignment(FlowLayout.RIGHT);
			comboFlowLayout.setAlignment(FlowLayout.LEFT);
			this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
			buttonPanel.add(okButton, null);
			buttonPanel.add(cancelButton, null);
			this.getContentPane().add(centerPanel, BorderLayout.CENTER);
			
			// Fills the combo with the built-in rows and attaches the listener that shows
			// descriptions.
			refreshFunctionList();	
			functionCombo.setActionCommand("FUNCTIONSELECTED");
			functionCombo.setMinimumSize(new Dimension(307, 28));
			functionCombo.setPreferredSize(new Dimension(307, 28));
			functionCombo.setMaximumSize(new Dimension(307, 28));
			
			comboPanel.setMinimumSize(new Dimension(40,35));
			comboPanel.setPreferredSize(new Dimension(40,35));
			comboPanel.setLayout(comboFlowLayout);
			comboPanel.add(functionCombo,null);
			comboPanel.add(insertButton,null);
			
			descriptionLabel.setFont(new Font("Arial", Font.ITALIC, 10));
			descriptionLabel.setMinimumSize(new Dimension(40,15));
			descriptionLabel.setPreferredSize(new Dimension(40,15));
			
			outputTitleLabel.setForeground(new Color(91, 101, 164));
			outputTitleLabel.setFont(new Font("Arial", Font.BOLD, 12));
			outputTitleLabel.setMinimumSize(new Dimension(40,15));
			outputTitleLabel.setPreferredSize(new Dimension(40,15));
			
			hintLabel.setForeground(new Color(91, 101, 164));
			hintLabel.setFont(new Font("Arial", Font.BOLD, 12));
			hintLabel.setMinimumSize(new Dimension(40,15));
			hintLabel.setPreferredSize(new Dimension(40,15));
						
			topPanel.setMinimumSize(new Dimension(40,70));
			topPanel.setPreferredSize(new Dimension(40,70));
							
			topPanel.add(comboPanel,BorderLayout.NORTH);
			topPanel.add(descriptionLabel,BorderLayout.CENTER);
			topPanel.add(outputTitleLabel,BorderLayout.SOUTH);

			centerPanel.add(topPanel,BorderLayout.NORTH);
			centerPanel.add(expressionScroll, BorderLayout.CENTER);
			
			expressionScroll.getViewport().add(expressionArea, null);
			centerPanel.setPreferredSize(new Dimension(100,100));
			centerPanel.setMaximumSize(new Dimension(100,100));
			
			// UIManager.put changes the look-and-feel defaults for the whole application, and it
			// runs before the tree below is created so that the tree picks up these icons.
			UIManager.put("Tree.expandedIcon",new ImageIcon(
			this.getClass().getClassLoader().getResource("com/peltanor/images/DirRight2.gif")));
			UIManager.put("Tree.collapsedIcon",new ImageIcon(
			this.getClass().getClassLoader().getResource("com/peltanor/images/DirDown2.gif")));

			// The root is an empty DefaultMutableTreeNode, which syncTree later overwrites in
			// place.
			schemaTree=new NodeTree(new DefaultMutableTreeNode());
			treeScroll = new JScrollPane();
			treeScroll.setPreferredSize(new Dimension(100,185));


			treePanel.setPreferredSize(new Dimension(100,200));

			treePanel.add(hintLabel,BorderLayout.NORTH);
			treePanel.add(treeScroll,BorderLayout.CENTER);
			this.getContentPane().add(treePanel,BorderLayout.NORTH);
			schemaTree.setScrollsOnExpand(true);
			schemaTree.getSelectionModel().setSelectionMode(
			TreeSelectionModel.SINGLE_TREE_SELECTION); 
			// Single selection mode above means the handler only ever sees one selected path.
			schemaTree.addTreeSelectionListener(new TreeSelectionHandler(this));
			((DefaultTreeCellRenderer)schemaTree.getCellRenderer()).setLeafIcon(new ImageIcon(this.getClass().getClassLoader().getResource ("com/peltanor/images/bulletYellow.gif")));
			((DefaultTreeCellRenderer)schemaTree.getCellRenderer()).setOpenIcon(new ImageIcon(this.getClass().getClassLoader().getResource ("com/peltanor/images/bulletBlue.gif")));
			((DefaultTreeCellRenderer)schemaTree.getCellRenderer()).setClosedIcon(new ImageIcon(this.getClass().getClassLoader().getResource ("com/peltanor/images/bulletBlue.gif")));
			
			MouseListener ml = new TreeMouseHandler(this);
			schemaTree.addMouseListener(ml);
			
			treeScroll.getViewport().add(schemaTree, null);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			insertButton.addActionListener(this);
		}
		catch(Exception e)  {
			e.printStackTrace();
		}
	}
	
	/**
	 *  Limpia el arbol del esquema y le copia el que se le pasa como parámetro.
	 */
	final public void syncTree(JTree tree) {
		// This removes child components of the JTree, not tree nodes; the nodes are reset by
		// copyNode's removeAllChildren.
		schemaTree.removeAll();
		// Both roots must be DefaultMutableTreeNode, otherwise the cast throws ClassCastException.
		DefaultMutableTreeNode o=(DefaultMutableTreeNode) tree.getModel().getRoot();
		DefaultMutableTreeNode f=(DefaultMutableTreeNode) schemaTree.getModel().getRoot();
		copyNode(f,o);
		((DefaultTreeModel)schemaTree.getModel()).nodeStructureChanged(f);
	}
	
	/**
	 *  Copia todo el arbol
	 */
	private void copyNode(DefaultMutableTreeNode target, DefaultMutableTreeNode source) {
		// Recursively rebuilds the target as a structural copy of the source: new nodes in the
		// same order, but the user objects are the same references as in the source.
		target.removeAllChildren();
		target.setUserObject(source.getUserObject());
		for (int i=0;i<source.getChildCount();i++) {
			DefaultMutableTreeNode sourceChild=(DefaultMutableTreeNode)source.getChildAt(i);
			DefaultMutableTreeNode copy=new DefaultMutableTreeNode();
			target.add(copy);
			copyNode(copy,sourceChild);
		}
	}
	
	private void refreshFunctionList()  {
		// The listener is detached while items are removed and added, so the selection changes
		// these calls cause do not trigger FUNCTIONSELECTED handling during the rebuild.
		functionCombo.removeActionListener(this);
		functionCombo.removeAllItems();
		for (int i=0;i<functionItems.length;i++)  {
			functionCombo.addItem(functionItems[i][0]);		}
		functionCombo.addActionListener(this);
	}

	final public void actionPerformed(ActionEvent e)  {
		String command=e.getActionCommand();
		// Each branch matches one command string; OK and CANCEL differ only in the cancelled flag
		// they leave.
		if (command.compareTo("OK")==0)  {
			this.cancelled=false;
			this.setVisible(false);
		}
		if (command.compareTo("CANCEL")==0)   {
			this.cancelled=true;
			this.setVisible(false);
		}
		if (command.compareTo("FUNCTION")==0)  {
			// Heading and blank rows have empty syntax, so selecting one and pressing Insert
			// changes nothing.
			String syntax = functionItems[functionCombo.getSelectedIndex()][1];
			if (syntax.length()>0)
				insertExpression(syntax);
		}
		if (command.compareTo("FUNCTIONSELECTED")==0)  {
			String descr=functionItems[functionCombo.getSelectedIndex()][2];
			// The two leading spaces indent the text under the combo.
			descr="  "+descr;
			descriptionLabel.setText(descr);
		}
	}
	
	/**
	 * If the expression contains "<param>", only its first occurrence is replaced, which lets
	 * templates nest: with "concat(<param>,<param>)" in the area, inserting
	 * "string-length(<param>)" gives "concat(string-length(<param>),<param>)". Without a
	 * placeholder, the whole expression is replaced, asking first unless the area is empty.
	 */
	final void insertExpression(String value) {
		try {
			String param="<param>";
			Document doc=expressionArea.getDocument();
			int l=doc.getLength();
			String s=doc.getText(0,l);
			int index=s.indexOf(param);
			if (index>=0)  {
				doc.remove(index,param.length());
				doc.insertString(index,value,null);
			}
			else  {
				// An empty area is replaced without asking because of the short-circuit on l==0.
				if (l==0 || ReportLayout.confirm(this,"Do you want to replace the ouput expression?"))  {
					doc.remove(0,l);
					doc.insertString(0,value,null);
				}
			}
		}
		catch(Exception e)  {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each public static method of the class, including inherited ones, becomes
	 * "name(<param>,...)" with one placeholder per parameter. Overloads with the same parameter
	 * count give identical rows. An empty class name or an unknown class leaves only the built-in
	 * rows.
	 */
	final public void loadUserFunctions(String className)  {
		Vector methods=new Vector();
		// Collect the static methods of the user class
		if (className.length()>0)
		try  {
			Class c=Class.forName(className);
			java.lang.reflect.Method[] me=c.getMethods();
			for (int i=0;i<me.length;i++)  {
				if (java.lang.reflect.Modifier.isStatic(me[i].getModifiers()))  {
					Class[] params=me[i].getParameterTypes();
					String s=me[i].getName();
					s+="(";
					for (int j=0;j<params.length;j++)  {
						if (j>0)
							s+=",";
						s+="<param>";
					}
					s+=")";
					methods.add(s);
				}
			}
		}
		catch(ClassNotFoundException ex)  {
			ex.printStackTrace();
		}
		// l counts the user rows plus 2 for the blank separator and heading when any exist; e.g. 3
		// static methods give builtinFunctions.length + 5 rows.
		int offset=0;
		int l=methods.size();
		if (l>0)
			l+=2;
		functionItems = new String[builtinFunctions.length+l][3];
		for (int i=0;i<builtinFunctions.length;i++)  {
			// The built-in rows are reused by reference, not copied.
			functionItems[offset++]=builtinFunctions[i];
		}
		if (l>0)  {
			functionItems[offset++]=new String[] {"","",""};
			functionItems[offset++]=new String[] {"-- User functions --","",""};

			for (int i=0;i<methods.size();i++)  {
				// A static method fmt(String,int) yields label "fmt(<param>,<param>)" and inserts
				// "j4luserext:fmt(<param>,<param>)".
				functionItems[offset++]=new String[] {(String)methods.elementAt(i),"j4luserext:"+(String)methods.elementAt(i),"User defined function"};
			}
		}
		// Rebuilding the combo keeps its indices aligned with the new functionItems array.
		refreshFunctionList();
	}
	
	
	final public void setExpression(String value)
	{
		// Clears any tree selection left from an earlier use of the shared dialog before the new
		// expression is shown.
		schemaTree.setSelectionPath(null);
		expressionArea.setText(value);
	}

	final public String getExpression()
	{
		return expressionArea.getText();
	}
}
