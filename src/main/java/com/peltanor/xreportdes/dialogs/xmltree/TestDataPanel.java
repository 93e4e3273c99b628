/*
 * Holds a report's test XML instance: a toolbar opens, creates or saves it, the tree shows it, and
 * a read-only field shows its path. Button commands go through actionPerformed to loadDocument,
 * newDocument or saveDocument, which rebuild or serialize the tree's root node, the state every
 * other method reads back. A loaded or created instance becomes the report's ReportXMLTest through
 * newTest, which serializes the tree's document into the report's DAO, while loadTestData reads a
 * stored test back from the report's persistence facade. The directory and fileName fields track
 * the last file and are joined by getXmlFile.
 */
package com.peltanor.xreportdes.dialogs.xmltree;

import com.peltanor.xreport.xml.XmlUtil;
import com.peltanor.xreportdes.RVReport;
import com.peltanor.xreportdes.ReportLayout;
import com.peltanor.xreportdes.dialogs.ExtensionFileFilter;
import com.peltanor.xreportdes.dialogs.FileChooserHelper;
import com.peltanor.xreportdes.sql.ReportXMLTest;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Shows a test XML instance as a tree. Once an instance is loaded or created, the root tree node's
 * user object is an XmlNodeInfo that holds the DOM Document.
 */
public final class TestDataPanel extends JPanel implements ActionListener {
  private JButton openButton = new JButton();
  private JButton newButton=new JButton();
  private JButton saveButton=new JButton();
  private JTree tree;
  private JToolBar toolBar = new JToolBar();
  private JPanel statusPanel = new JPanel();
  private JTextField pathField = new JTextField();
  private JScrollPane scrollPane = new JScrollPane();
  private ReportTreeSelectionListener selectionListener;
  private RVReport report;
  /**
   * Directory of the last opened or saved file; null until one is chosen, and getXmlFile may
   * replace it with "." or append a separator.
   */
  private String directory = null;
  /**
   * Name of the last file; the empty string means none, which makes getXmlFile return the empty
   * string.
   */
  private String fileName = "";

  /**
   * Produces the document that newDocument turns into a fresh test instance.
   */
  private SchemaHost documentSource;
  /**
   * The test currently attached to the report; null after reset and before any instance is
   * recorded.
   */
  private ReportXMLTest test = null;
    
  public TestDataPanel(RVReport report, SchemaHost documentSource) {
    this.documentSource = documentSource;
    this.report = report;
    selectionListener = new ReportTreeSelectionListener(this.report);
    openButton.addActionListener(this);
    newButton.addActionListener(this);
    saveButton.addActionListener(this);
    // Icons come from the system class loader's resources, and each button is pinned to 30 by 30
    // pixels by giving it equal preferred, minimum and maximum sizes.
    openButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/open.gif")));
    newButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/new.png")));
    saveButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/Save.png")));
    openButton.setPreferredSize(new Dimension(30,30));
    openButton.setMinimumSize(new Dimension(30,30));
    openButton.setMaximumSize(new Dimension(30,30));
    openButton.setBorder(BorderFactory.createEtchedBorder());
    openButton.setToolTipText("Load test XML file");
    openButton.setActionCommand("OPENTEST");
    newButton.setPreferredSize(new Dimension(30,30));
    newButton.setMinimumSize(new Dimension(30,30));
    newButton.setMaximumSize(new Dimension(30,30));
    newButton.setBorder(BorderFactory.createEtchedBorder());
    newButton.setToolTipText("Create instance from XML schema");
    newButton.setActionCommand("NEWTEST");
    saveButton.setPreferredSize(new Dimension(30,30));
    saveButton.setMinimumSize(new Dimension(30,30));
    saveButton.setMaximumSize(new Dimension(30,30));
    saveButton.setBorder(BorderFactory.createEtchedBorder());
    saveButton.setToolTipText("Save test instance");
    saveButton.setActionCommand("SAVETEST");
    
    // The root keeps this label as its user object until reset or a load replaces it with an
    // XmlNodeInfo.
    DefaultMutableTreeNode node = new DefaultMutableTreeNode("Test instance");

    // Load tree icons
    UIManager.put("Tree.expandedIcon", new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/DirRight2.gif")));
    UIManager.put("Tree.collapsedIcon", new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/DirDown2.gif")));    
    // The UIManager icons are global defaults that the tree's UI reads when it is installed, so
    // they must be put before the tree is created. The casts below require XmlEditTree's renderer to
    // be a DefaultTreeCellRenderer.
    tree = new XmlEditTree(node);
    ((DefaultTreeCellRenderer) tree.getCellRenderer()).setLeafIcon(new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/doc1.gif")));
    ((DefaultTreeCellRenderer) tree.getCellRenderer()).setOpenIcon(new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/bulletBlue.gif")));
    ((DefaultTreeCellRenderer) tree.getCellRenderer()).setClosedIcon(new ImageIcon(ClassLoader.getSystemResource("com/peltanor/images/bulletBlue.gif")));        
    
    tree.setScrollsOnExpand(true);
    // Single selection, so the report's selection listener sees at most one selected node at a
    // time.
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.addTreeSelectionListener(selectionListener);

    scrollPane.getViewport().add(tree, null);

    toolBar.setFloatable(false);
    toolBar.setLayout(new FlowLayout(FlowLayout.LEFT));
    toolBar.add(openButton);
    toolBar.add(newButton);
    toolBar.add(saveButton);
    // The field only reports the path; the file changes through the open and save buttons.
    pathField.setEditable(false);

    pathField.setMinimumSize(new Dimension(100, 25));
    statusPanel.setLayout(new BorderLayout());
    statusPanel.add(pathField, BorderLayout.CENTER);

    setLayout(new BorderLayout());
    add(toolBar, BorderLayout.NORTH);
    add(scrollPane, BorderLayout.CENTER);
    add(statusPanel, BorderLayout.SOUTH);
  }


  /**
   * The three commands are tested independently against the strings set on the buttons. For open
   * and save, the chooser gives the file name in values[0] and its directory in values[1], so
   * values[1] + values[0] is the full path; null means the dialog was cancelled and nothing
   * changes.
   */
  public final void actionPerformed(ActionEvent evt) {
    String[] values;
    String comm = evt.getActionCommand();
    if (comm.compareTo("OPENTEST") == 0) {
      values = FileChooserHelper.chooseFile(directory, false, report, new ExtensionFileFilter(new String[] {"xml"}, "XML files")); 
      if (values != null) {
        // loadDocument catches and reports its own exceptions, so the default cursor is restored
        // after a failed load too.
        report.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        loadDocument(values[1] + values[0], null);
        report.setCursor(Cursor.getDefaultCursor());
        fileName = values[0];
        directory = values[1];
        pathField.setText(directory + fileName);
        // Records the opened file as the report's test, but newTest does so only if the load
        // produced child nodes.
        newTest(fileName);
      }
    }
    if (comm.compareTo("NEWTEST") == 0) {
      // Creating discards the current instance, hence the confirmation.
      if (ReportLayout.confirm(report, "Do you want to create a new test instance?")){
        newDocument();
      }
    }
    if (comm.compareTo("SAVETEST") == 0) {
      values = FileChooserHelper.chooseFile(directory, true, report, new ExtensionFileFilter(new String[] {"xml"}, "XML files")); 
      if (values != null) {
        report.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        saveDocument(values[1] + values[0]);
        report.setCursor(Cursor.getDefaultCursor());
        fileName = values[0];
        directory = values[1];
        pathField.setText(directory + fileName);
      }
    }
  }

  // Returns false if no instance is being edited
  public final boolean hasData(){
    // Only child tree nodes count. After reset the root has none, so this returns
    // false.
    DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
    if (rootNode.getChildCount()>0){
      return true;
    }
    else {
      return false;
    }
  }
  
  // Create a new test instance from the document source
  private void newDocument(){
      // Old children are removed first, so nothing from the previous instance survives the
      // rebuild.
      DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
      rootNode.removeAllChildren();
      XmlTreeBuilder builder = new XmlTreeBuilder();
      try {
        // An exception from the source or the builder skips the path reset and newTest and is
        // shown as an error instead.
        builder.buildTree(documentSource.toXmlDocument(), rootNode);
        pathField.setText("");
        newTest("Test instance");        
        
      } catch (Exception ex) {
        ReportLayout.showError(report,"Cannot create test instance: " + ex.getMessage());
      }
      ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(rootNode);    
  }
  
  // Load XML instance to JTree, from the file or, when data is given, from data
  private void loadDocument(String fileName, byte[] data){
    // Cleared as in newDocument; the structure change is signalled after the try, so the view
    // refreshes whether or not parsing succeeded.
    DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
    rootNode.removeAllChildren();
    XmlTreeBuilder builder = new XmlTreeBuilder();
    try {
      // Read the start of the file to detect its encoding
      InputStream in = data == null ? new FileInputStream(fileName) : new ByteArrayInputStream(data);
      // The header is capped at 100 bytes: 40 available bytes give a 40-byte header, 5000 give a
      // 100-byte one.
      int length = in.available();
      if (length > 100) {
        length = 100;
      }
      byte[] header = new byte[length];
      in.read(header);
      // This stream is closed after sniffing, so a second stream over the same file or bytes is
      // opened for the parse.
      in.close();
      // XmlUtil derives the encoding from the header bytes; it is set on the InputSource so the
      // parser decodes the input with it.
      String encoding = XmlUtil.getEncodingForXML(header);
      DOMParser parser = new DOMParser();
      // External general and parameter entities are turned off, so the parser does not pull in
      // entity content from outside the document.
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      InputSource source = new InputSource(data == null ? new FileInputStream(fileName) : new ByteArrayInputStream(data));
      source.setEncoding(encoding);
      parser.parse(source);
      builder.buildTree(parser.getDocument(), rootNode);
        } 
    catch (Exception ex) {
      ReportLayout.showError(report,"Cannot load XML test instance: " + ex.getMessage());
    }
    ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(rootNode);
  }

  // Load arbitrary XML instance
  public final void loadXml(String filePath, boolean asTest){
    // getParent() is null for a bare file name; getXmlFile then falls back to ".".
    directory = (new File(filePath)).getParent();
    fileName = (new File(filePath)).getName();
    // The path field is updated after loading; asTest decides whether the file also becomes the
    // report's test, which newTest does only if data loaded.
    loadDocument(filePath, null);
    pathField.setText(filePath);
    if (asTest) newTest(fileName);
  }
  
  // Save XML instance
  private void saveDocument(String fileName){
    try {
      XMLSerializer serializer;
      OutputFormat format;
      // Requires the root's user object to be an XmlNodeInfo, as after reset or a successful load;
      // the initial label String would fail this cast with a ClassCastException, which the
      // IOException handler does not catch.
      Document doc = ((XmlNodeInfo)((DefaultMutableTreeNode) tree.getModel().getRoot()).getUserObject()).getDocument(); 
      format = new OutputFormat(doc);
      // Output is UTF-8 indented by two spaces, and the writer's charset matches the encoding the
      // serializer declares.
      format.setEncoding("utf-8"); 
      format.setIndenting(true);
      format.setIndent(2);
      // try-with-resources closes the writer and file stream even if serialization throws.
      try (FileOutputStream out = new FileOutputStream(fileName);
           OutputStreamWriter writer = new OutputStreamWriter(out,"utf-8")) {
        serializer = new XMLSerializer(writer, format);
        serializer.serialize(doc);
      }
    } catch (IOException ex) {
      ReportLayout.showError(report,"Cannot save test instance: " + ex.getMessage());
    }
  }
   
  // Get file path
  public final String getXmlFile(){
    // Example: directory "/tmp" and fileName "a.xml" give "/tmp/a.xml" where the separator is '/'.
    // The directory field is normalized in place, so later calls see the default and the trailing
    // separator.
    if (fileName.length() == 0){
      return ""; 
    }
    if (directory == null) {  
      directory = "."; 
    }
    if (!directory.endsWith(File.separator)){ 
      directory = directory + File.separator; 
    }
    return directory + fileName;
  }

  
  // Create a new document with a single Root element
  public final void reset() {
    // Both fields are cleared before the builder is made, so they stay cleared even if it cannot
    // be configured.
    test = null;
    fileName = "";
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    try {
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document doc = builder.newDocument();
      // The root tree node gets the new document's Root element as its XmlNodeInfo, which
      // saveDocument and getTestDataBytes read back.
      DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
      rootNode.removeAllChildren();
      Element rootElement = doc.createElement("Root");
      doc.appendChild(rootElement);
      XmlNodeInfo nodeData = new XmlNodeInfo("Root", "", rootElement);
      nodeData.setDocument(doc); 
      rootNode.setUserObject(nodeData);
      fileName = "";
      pathField.setText(fileName);
      
    } catch (ParserConfigurationException ex) {
      // A configuration failure is thrown before the children are removed, so the tree stays as it
      // was apart from the cleared fields.
      ex.printStackTrace();
    }
  }

  // Create binary representation
  public final byte[] getTestDataBytes() {
    // Serializes the root's document as saveDocument does but into memory; newTest turns these
    // bytes into the stored test string.
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      XMLSerializer serializer;
      OutputFormat format;
      Document doc = ((XmlNodeInfo)((DefaultMutableTreeNode) tree.getModel().getRoot()).getUserObject()).getDocument(); 
      format = new OutputFormat(doc);
      format.setEncoding("utf-8"); 
      format.setIndenting(true);
      format.setIndent(2);
      serializer = new XMLSerializer(new OutputStreamWriter(baos,"utf-8"), format);
      serializer.serialize(doc);
      return baos.toByteArray();
    } catch (IOException ex) {
      // The checked IOException propagates unchanged without a throws clause; the throw in front
      // tells the compiler this path ends, since sneakyThrow itself never returns.
      throw sneakyThrow(ex);
    }
    
  }

  // The test data of the report, as it is stored with the report; null while there is none
  public final ReportXMLTest getTest() {
    return test;
  }

  // Loads test number index of the current report from the database; without it the panel stays empty
  public final void loadTestData(int index) {
    // reset runs first, so an out-of-range index or a missing test leaves the empty Root document
    // and a null test.
    reset();
    List tests = report.getPerFacade().selectAllTests(report.getReportDAO().getId());
    // index is zero-based: with two stored tests, index 1 is the last valid one and index 2
    // returns here.
    if (tests == null || tests.size() <= index) {
      return;
    }
    // The test is fetched again by the listed entry's id; its stored text is parsed rather than
    // the file its name points to, since loadDocument reads the byte array whenever one is given.
    test = report.getPerFacade().getTest(((ReportXMLTest) tests.get(index)).getId());
    if (test != null) {
      loadDocument(test.getName(), test.getTestData().getBytes(StandardCharsets.UTF_8));
    }
  }

  // Makes the instance shown the report's new test, which is stored when the report is saved
  private void newTest(String name) {
    if (!hasData()) {
      return;
    }
    // A fresh ReportXMLTest tied to the report's id is built each time, so any earlier object held
    // in test is replaced, not updated.
    test = new ReportXMLTest();
    test.setReportid(report.getReportDAO().getId());
    test.setName(name);
    // The document is stored as text decoded from the UTF-8 bytes that getTestDataBytes produces.
    test.setTestData(new String(getTestDataBytes(), StandardCharsets.UTF_8));
    report.getReportDAO().setTest(test);
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Generic casts are unchecked at run time, so the original Throwable is thrown as is; the
    // RuntimeException return type only satisfies the compiler.
    throw (T) thrown;
  }

}
