/*
 * A modal, single-instance dialog for composing an XPath expression in a text area. loadTree
 * copies a caller's schema tree into the dialog's own tree. The function combo is filled from a
 * table whose rows are {label, template, description}, and addUserFunctions can extend that table
 * with static methods found by reflection. Insert, like insertNode, fills the first "<param>"
 * placeholder in the text, or replaces the whole text after a confirmation. A caller gets the
 * instance, loads the tree, calls setExpression, shows the dialog, and then reads cancelled and
 * getExpression once the dialog is hidden.
 */
package com.peltanor.xreportdes.property.editor;

import com.peltanor.xreportdes.MasterPage;
import com.peltanor.xreportdes.schema.SchemaNodeData;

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
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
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

/**
 * Select xpath expression for a output field
 */
public final class XPathDialog extends JDialog implements ActionListener {

    private JPanel buttonPanel = new JPanel();
    private JPanel centerPanel = new JPanel();
    private JPanel treePanel = new JPanel();
    private JPanel insertPanel = new JPanel();
    private JPanel functionPanel = new JPanel();
    private JLabel descriptionLabel = new JLabel("");
    private JLabel outputLabel = new JLabel(" Output:");
    private JLabel treeHintLabel = new JLabel(" Double click to select element");
    private JScrollPane expressionScroll = new JScrollPane();
    private JScrollPane treeScroll = new JScrollPane();
    /**
     * Package-visible and reassigned in the constructor, which builds it with an empty root node.
     */
    JTree tree;
    private JButton cancelButton = new JButton();
    private JButton okButton = new JButton();
    private JButton insertButton = new JButton();
    private BorderLayout borderLayout = new BorderLayout();
    private FlowLayout flowLayout = new FlowLayout();
    private FlowLayout buttonLayout = new FlowLayout();
    private FlowLayout insertLayout = new FlowLayout();
    private JTextArea expressionArea = new JTextArea();
    private JComboBox functionCombo = new JComboBox();
    /**
     * Each row is {text shown in the combo, template inserted by Insert, description shown on
     * selection}. Header and blank rows have an empty template, so Insert ignores them.
     */
    private String functionTable[][] = {
        {"--- Aggregate functions ---", "", ""},
        {"count(<item>,<item>,...)", "count(<param>)", "Returns the count of nodes"},
        {"sum(<item>,<item>,...)", "sum(<param>)", "Returns the sum of the numeric value of each node in the specified node-set"},
        {"", "", ""},
        {"--- Boolean functions ---", "", ""},
        {"boolean(<arg>)", "boolean(<param>)", "Returns a boolean value for a number, string, or node-set"},
        {"not(<arg>)", "not(<param>)", "Returns true if the boolean value is false, and false if the boolean value is true"},
        {"true()", "true()", "Returns the boolean value true"},
        {"false()", "false()", "Returns the boolean value false"},
        {"iif(<cond>,<value>,<else>)", "j4lext:iif(<param>,<param>,<param>)", "The first parameter is a condition, if true, it return the second parameter, otherwise the thrid"},
        {"", "", ""},
        {"--- Context functions ---", "", ""},
        {"current()", "current()", "Returns the current node"},
        {"last()", "last()", "Returns the number of items in the processed node list"},
        {"position()", "position()", "Returns the index position of the node. Example: book[position()<=3], select the first 3 books."},
        {"", "", ""},
        {"--- Datetime functions ---", "", ""},
        {"currentDate()", "j4lext:currentDate('dd-MM-yyyy')", "Returns the current date and time. Example j4lext:formatDate('dd-MM-yyyy hh:nn:ss')"},
        {"", "", ""},
        {"--- Numeric functions ---", "", ""},
        {"number(<arg>)", "number(<param>)", "Returns the numeric value of the argument"},
        {"format-number(<number>, <format>)", "format-number(<param>, <format>)", "Convert a single number into a string. Example format-number('9','###.00')"},
        {"floor(<num>)", "floor(<param>)", "Returns the largest integer that is not greater than the number argument"},
        {"round(<num>)", "round(<param>)", "Rounds the number argument to the nearest integer"},
        {"ceiling(<num>)", "ceiling(<param>)", "Returns the smallest integer that is greater than the number argument"},
        {"", "", ""},
        {"--- String Functions ---", "", ""},
        {"concat(<param>,<param>)", "concat(<param>,<param>)", "Returns the concatenation of the strings"},
        {"contains(<string1>,<string2>)", "contains(<param>,<param>)", "Returns true if string1 contains string2"},
        {"lower-case(<string>)", "translate(<param>, 'ABCDEFGHIJKLMNOPQRSTUVWXYZ', 'abcdefghijklmnopqrstuvwxyz')", "Converts the string argument to lower-case"},
        {"replace(<string>,<searchString>,<replace>) ", "j4lext:replaceStr(<param>,<param>,<param>) ", "Returns a string that is created by replacing the given search string with the replace argument"},
        {"toArabic(<string>) ", "j4lext:toArabic(<param>)", "Process Arabic string adding ligatures and changing the order"},
        {"starts-with(<string1>,<string2>)", "starts-with(<param>,<param>)", "Returns true if string1 starts with string2"},
        
        {"string(<arg>)", "string(<param>)", "Returns the string value of the argument.The argument could be a number, boolean, or node-set."},
        {"substring-after(<string1>,<string2>)", "substring-after(<param>,<param>)", "Returns the remainder of string1 after string2 occurs in it"},
        {"substring-before(<string1>,<string2>)", "substring-before(<param>,<param>)", "Returns the start of string1 before string2 occurs in it"},
        {"string-length(<str>)", "string-length(<param>)", "Returns the length of the specified string"},
        {"substring(<string>,<start>,<len>)", "substring(<param>,<param>,<param>)", "Returns the substring from the start position to the specified length"},
        {"translate(<str1>,<str2>,<str3>)", "translate(<param>,<param>,<param>)", "Converts string1 by replacing the characters in string2 with the characters in string3"},
        {"upper-case(<string>)", "translate(<param>, 'abcdefghijklmnopqrstuvwxyz', 'ABCDEFGHIJKLMNOPQRSTUVWXYZ')", "Converts the string argument to upper-case"}
    };

    /**
     * Starts as the same array as functionTable; addUserFunctions replaces it. Combo index i
     * always corresponds to row i of this table.
     */
    private String activeFunctionTable[][] = functionTable;
    /**
     * Set only by OK (false) and Cancel (true). JDialog's default close action just hides the
     * window, so closing it from the title bar leaves the value from the previous OK or Cancel.
     */
    public boolean cancelled = false;

    private static XPathDialog instance = null;

    /**
     * The frame is used only on the first call; later calls return the existing dialog whatever
     * frame they pass.
     */
    public static XPathDialog getInstance(Frame frame) {
        if (instance == null) {
            instance = new XPathDialog(frame);
        }
        return instance;
    }

    private XPathDialog(Frame frame) {
        super(frame);

        this.setTitle("XPath selector");
        this.setSize(450, 430);

        // Centres the dialog: on a 1920x1080 screen, x = (1920-450)/2 = 735 and y = (1080-430)/2 =
        // 325.
        int l = (Toolkit.getDefaultToolkit().getScreenSize().width - this.getSize().width) / 2;
        int r = (Toolkit.getDefaultToolkit().getScreenSize().height - this.getSize().height) / 2;

        this.setLocation(l, r);

        try {

            // Because the dialog is modal, setVisible(true) blocks the caller until OK or Cancel
            // hides it, so cancelled and getExpression are read afterwards.
            this.setModal(true); // don't let them interact with the rest of the code while this is up.
            buttonPanel.setMinimumSize(new Dimension(40, 40));
            buttonPanel.setPreferredSize(new Dimension(40, 40));

            buttonPanel.setLayout(buttonLayout);
            centerPanel.setLayout(borderLayout);

            treePanel.setLayout(new BorderLayout());
            functionPanel.setLayout(new BorderLayout());

            cancelButton.setText("Cancel");
            cancelButton.setActionCommand("CANCEL");
            okButton.setText("OK");
            okButton.setActionCommand("OK");

            insertButton.setPreferredSize(new Dimension(120, 28));
            insertButton.setText("Insert");
            insertButton.setActionCommand("FUNCTION");

            flowLayout.setAlignment(FlowLayout.RIGHT);
            buttonLayout.setAlignment(FlowLayout.RIGHT);
            insertLayout.setAlignment(FlowLayout.LEFT);

            this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

            buttonPanel.add(okButton, null);
            buttonPanel.add(cancelButton, null);

            this.getContentPane().add(centerPanel, BorderLayout.CENTER);

            // Load the functions
            populateFunctions();
            // This action command lets actionPerformed tell combo selection events apart from
            // button clicks.
            functionCombo.setActionCommand("FUNCTIONSELECTED");
            functionCombo.setMinimumSize(new Dimension(307, 28));
            functionCombo.setPreferredSize(new Dimension(307, 28));
            functionCombo.setMaximumSize(new Dimension(307, 28));
            insertPanel.setMinimumSize(new Dimension(40, 35));
            insertPanel.setPreferredSize(new Dimension(40, 35));
            insertPanel.setLayout(insertLayout);
            insertPanel.add(functionCombo, null);
            insertPanel.add(insertButton, null);

            descriptionLabel.setFont(new java.awt.Font("Arial", Font.ITALIC, 10));
            descriptionLabel.setMinimumSize(new Dimension(40, 15));
            descriptionLabel.setPreferredSize(new Dimension(40, 15));

            outputLabel.setForeground(new Color(91, 101, 164));
            outputLabel.setFont(new java.awt.Font("Arial", Font.BOLD, 12));
            outputLabel.setMinimumSize(new Dimension(40, 15));
            outputLabel.setPreferredSize(new Dimension(40, 15));

            treeHintLabel.setForeground(new Color(91, 101, 164));
            treeHintLabel.setFont(new java.awt.Font("Arial", Font.BOLD, 12));
            treeHintLabel.setMinimumSize(new Dimension(40, 15));
            treeHintLabel.setPreferredSize(new Dimension(40, 15));

            functionPanel.setMinimumSize(new Dimension(40, 70));
            functionPanel.setPreferredSize(new Dimension(40, 70));
            functionPanel.add(insertPanel, BorderLayout.NORTH);
            functionPanel.add(descriptionLabel, BorderLayout.CENTER);
            functionPanel.add(outputLabel, BorderLayout.SOUTH);

            centerPanel.add(functionPanel, BorderLayout.NORTH);
            centerPanel.add(expressionScroll, BorderLayout.CENTER);
            expressionScroll.getViewport().add(expressionArea, null);

            centerPanel.setPreferredSize(new Dimension(100, 100));
            centerPanel.setMaximumSize(new Dimension(100, 100));

            // *****************    TREE         **********************
            UIManager.put("Tree.expandedIcon",
                    new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/DirRight2.gif")));
            UIManager.put("Tree.collapsedIcon",
                    new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/DirDown2.gif")));

            tree = new TreeView(new DefaultMutableTreeNode());

            treeScroll = new JScrollPane();

            treeScroll.setPreferredSize(new Dimension(100, 185));
            treePanel.setPreferredSize(new Dimension(100, 200));

            treePanel.add(treeHintLabel, BorderLayout.NORTH);
            treePanel.add(treeScroll, BorderLayout.CENTER);
            this.getContentPane().add(treePanel, BorderLayout.NORTH);

            tree.setScrollsOnExpand(true);
            tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            tree.addTreeSelectionListener(new TreeSelectionHandler(this));
            // Renderer
            ((DefaultTreeCellRenderer) tree.getCellRenderer())
                    .setLeafIcon(new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/bulletYellow.gif")));
            ((DefaultTreeCellRenderer) tree.getCellRenderer())
                    .setOpenIcon(new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/bulletBlue.gif")));
            ((DefaultTreeCellRenderer) tree.getCellRenderer())
                    .setClosedIcon(new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/bulletBlue.gif")));

            // DOUBLE CLICK
            MouseListener ml = new TreeDoubleClickListener(this);

            tree.addMouseListener(ml);
            treeScroll.getViewport().add(tree, null);

            // ************** END OF TREE **********

            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            insertButton.addActionListener(this);

        } catch (Exception e) {
            // An exception during setup is only printed; the constructor still returns a dialog
            // holding whatever was added before the failure.
            e.printStackTrace();
        }

    } // end of constructor

    /**
     * Load schema tree
     */
    public final void loadTree(JTree tree) {
        // The actual tree nodes are discarded by copyNode, which calls removeAllChildren on the
        // target root.
        this.tree.removeAll();
        DefaultMutableTreeNode source, target;
        // The root of the source model must be a DefaultMutableTreeNode, or this cast throws.
        source = (DefaultMutableTreeNode) tree.getModel().getRoot();
        target = (DefaultMutableTreeNode) this.tree.getModel().getRoot();
        // Copies the structure only; the copies share the source's user objects rather than
        // cloning them.
        copyNode(target, source);
        ((DefaultTreeModel) this.tree.getModel()).nodeStructureChanged(target);
    }

    /**
     * Recursive, depth-first copy that keeps the order of children. For example, a source root
     * with children A (which has child A1) and B yields a target root with A (holding A1) and then
     * B. Recursion depth equals the depth of the tree.
     */
    private void copyNode(DefaultMutableTreeNode target, DefaultMutableTreeNode source) {
        target.removeAllChildren();
        target.setUserObject(source.getUserObject());

        DefaultMutableTreeNode child, targetNode;

        for (int i = 0; i < source.getChildCount(); i++) {
            child = (DefaultMutableTreeNode) source.getChildAt(i);
            targetNode = new DefaultMutableTreeNode();
            target.add(targetNode);
            copyNode(targetNode, child);
        }

    }

    private void populateFunctions() {

        // The listener is detached while the items are rebuilt. Otherwise the selection events
        // fired by removeAllItems and addItem would reach actionPerformed, which could index the
        // table with -1 or with a stale index.
        functionCombo.removeActionListener(this);
        functionCombo.removeAllItems();
        for (int i = 0; i < activeFunctionTable.length; i++) {
            functionCombo.addItem(activeFunctionTable[i][0]);
        }
        functionCombo.addActionListener(this);
    }

    public final void actionPerformed(ActionEvent ae) {
        // The four checks are independent ifs; compareTo(...) == 0 is a plain string equality
        // test.
        String action = ae.getActionCommand();
        String selected;

        if (action.compareTo("OK") == 0) {
            cancelled = false;
            setVisible(false);
        }

        if (action.compareTo("CANCEL") == 0) {
            cancelled = true;
            setVisible(false);
        }

        if (action.compareTo("FUNCTION") == 0) {
            // The template column is used; this relies on the combo having been filled from
            // activeFunctionTable in the same order.
            selected = activeFunctionTable[functionCombo.getSelectedIndex()][1];
            if (selected.length() > 0) {
                insertFunction(selected);
            }
        }
        if (action.compareTo("FUNCTIONSELECTED") == 0) {
            // Two leading spaces indent the description inside the label.
            selected = new StringBuffer().append("  ").append(activeFunctionTable[functionCombo.getSelectedIndex()][2]).toString();
            descriptionLabel.setText(selected);
        }

    } // end actionPerformed

    /**
     * Fills the first "<param>" placeholder if there is one. For example, with text
     * "concat(<param>,<param>)", inserting "name" gives "concat(name,<param>)", and the next
     * insert fills the second placeholder. With no placeholder, empty text is simply replaced.
     * Non-empty text is replaced only if the user confirms.
     */
    private void insertFunction(String functionExpression) {
        try {
            String paramTag = "<param>";
            Document doc = expressionArea.getDocument();
            int len = doc.getLength();
            String selected = doc.getText(0, len);
            int index = selected.indexOf(paramTag);
            if (index >= 0) {
                doc.remove(index, paramTag.length());
                doc.insertString(index, functionExpression, null);
            } else {
                boolean replace = false;
                if (len == 0) {
                    replace = true;
                } else {
                    replace = MasterPage.showConfirmation(this,
                            "Do you want to replace the ouput expression?");

                }
                if (replace) {
                    doc.remove(0, len);
                    doc.insertString(0, functionExpression, null);
                }
            }

        } catch (Exception ee) {
            // Document failures are printed, and the text is left as it was at the point of
            // failure.
            ee.printStackTrace();
        }
    } // end function

    /**
     * Load custom functions. This functions is used to add to the dialog the functions defined in the user .class
     * file
     */
    public final void addUserFunctions(String classX) {
        // Builds one entry per public static method of the named class, including inherited ones.
        // A method foo(String, int) becomes "foo(<param>,<param>)". Overloads with the same number
        // of parameters give identical entries.
        Vector functions = new Vector();

        if (classX.length() > 0) {
            try {
                // Only ClassNotFoundException is caught here; other failures, such as errors while
                // initialising the class, reach the caller.
                Class classPointer = Class.forName(classX);

                Method m[] = classPointer.getMethods();

                for (int i = 0; i < m.length; i++) {
                    if (Modifier.isStatic(m[i].getModifiers())) {
                        Class parameters[] = m[i].getParameterTypes();
                        String s = m[i].getName();
                        s += "(";
                        for (int j = 0; j < parameters.length; j++) {
                            if (j > 0) {
                                s += ",";
                            }
                            s += "<param>";
                        }
                        s += ")";

                        functions.add(s);
                    }
                }
            } catch (ClassNotFoundException ex) {
                ex.printStackTrace();
            }
        }

        int extra = 0;
        if (functions.size() > 0) {
            // Two more rows than methods: one blank separator and one "-- User functions --"
            // heading.
            extra = functions.size() + 2;
        }

        // Always rebuilt from the base functionTable, so each call replaces the user functions
        // added by the previous call instead of adding to them. An empty class name resets the
        // combo to the base rows.
        activeFunctionTable = new String[functionTable.length + extra][3];
        int i = 0;

        for (int j = 0; j < functionTable.length; j++) {
            // Copies row references, so the base rows are shared with functionTable rather than
            // duplicated.
            activeFunctionTable[i++] = functionTable[j];
        }

        if (extra > 0) {
            activeFunctionTable[i++] = new String[]{"", "", ""};
            activeFunctionTable[i++] = new String[]{"-- User functions --", "", ""};

            for (int j = 0; j < functions.size(); j++) {
                // The inserted template gets the "j4luserext:" prefix, while the combo shows the
                // bare signature.
                activeFunctionTable[i++] =
                        new String[]{((String) functions.elementAt(j)), "j4luserext:" + ((String) functions.elementAt(j)),
                    "User defined function"};
            }
        }

        populateFunctions();
    }

    // ******************** END User function ************************ 
    /**
     * Set the xpath expression
     */
    public final void setExpression(String exp) {
        // Clears any tree selection left from the previous use before the new expression is shown.
        tree.setSelectionPath(null);
        expressionArea.setText(exp);

    }

    /**
     * Return the xpath expression
     */
    public final String getExpression() {
        return expressionArea.getText();
    }

    /**
     * The node's user object must be a SchemaNodeData, or the cast throws. Its XPath is inserted
     * with the same placeholder-or-replace rules as the Insert button.
     */
    static void insertNode(XPathDialog instance, DefaultMutableTreeNode node) {
        instance.insertFunction(((SchemaNodeData) node.getUserObject()).getXPath());
    }
}
