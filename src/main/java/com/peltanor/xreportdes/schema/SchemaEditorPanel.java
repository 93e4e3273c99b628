/*
 * Edits the element and attribute tree that describes a report's XML data and keeps it in the
 * report's ReportSchema. Three toolbar actions drive it: import an XSD through loadSchemaFile,
 * build a tree from a sample XML file through loadSchemaFromStream, and write the stored XSD text
 * back to disk. Each load clears the tree and rebuilds it, then serializeTreeToSchema turns the
 * tree into a sample XML document via toXmlDocument, stores it as the schema's tree XML and hands
 * the schema to the report's DAO. setSchema reverses this by parsing that stored tree XML again,
 * so the tree can be rebuilt from a saved schema.
 */
package com.peltanor.xreportdes.schema;

import com.peltanor.xreportdes.RVReport;
import com.peltanor.xreportdes.properties.editors.XPathSelectorDialog;
import com.peltanor.xreportdes.dialogs.FileChooserHelper;
import com.peltanor.xreportdes.dialogs.xmltree.SchemaHost;
import com.peltanor.xreportdes.ReportLayout;
import com.peltanor.xreportdes.sql.ReportSchema;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import java.io.UnsupportedEncodingException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Editor of the XML schema of a report.
 * It is a panel that contains the toolbar and the schema tree.
 *
 */
@SuppressWarnings("serial")
public final class SchemaEditorPanel extends JPanel implements SchemaHost, ActionListener {

	private JButton importButton = new JButton();

	private JButton exportButton = new JButton();

	private JButton createButton = new JButton();

	private SchemaTree tree;

	private JToolBar toolBar = new JToolBar();

	private JPanel pathPanel = new JPanel();

	private JTextField pathField = new JTextField();

	private JScrollPane scrollPane = new JScrollPane();

	/*
	 * The report to which this panel belongs
	 */
	private RVReport report;

	/**
	 * Constructed with the report and registered on the tree in the constructor.
	 */
	private SchemaSelectionListener selectionListener;

	/**
	 * Directory of the last chosen or loaded file; it is null until then, is passed as the
	 * chooser's start directory, and getFilePath turns null into ".".
	 */
	private String directory = null;

	/**
	 * Name of the current XSD file; while it is empty getFilePath returns "", and resetSchema
	 * empties it.
	 */
	private String fileName = "";

	/**
	 * Name of the sample XML last used to build the schema; only the create action writes it.
	 */
	private String xmlFileName = "";

	// Contains all data about the schema
	private ReportSchema schema;

	/**
	 * Initializes interface for a report.
	 *
	 * @param report The report to which this object belongs.
	 */
	public SchemaEditorPanel(RVReport report) {
		this.report = report;
		selectionListener = new SchemaSelectionListener(this.report);

		importButton.addActionListener(this);
		createButton.addActionListener(this);
		exportButton.addActionListener(this);

		URL url = getClass().getClassLoader().getResource("com/peltanor/images/import.gif");

		importButton.setIcon(new ImageIcon(url));
		createButton.setIcon(new ImageIcon(getClass().getClassLoader().getResource("com/peltanor/images/xml.gif")));
		exportButton.setIcon(new ImageIcon(getClass().getClassLoader().getResource("com/peltanor/images/export.gif")));

		// Screen components style and parameters setup
		importButton.setPreferredSize(new Dimension(30, 30));
		importButton.setMinimumSize(new Dimension(30, 30));
		importButton.setMaximumSize(new Dimension(30, 30));
		importButton.setBorder(BorderFactory.createEtchedBorder());
		importButton.setToolTipText("Load XML schema");
		importButton.setActionCommand("OPENSCHEMA");

		createButton.setPreferredSize(new Dimension(30, 30));
		createButton.setMinimumSize(new Dimension(30, 30));
		createButton.setMaximumSize(new Dimension(30, 30));
		createButton.setBorder(BorderFactory.createEtchedBorder());
		createButton.setToolTipText("Create XML schema from test instance");
		createButton.setActionCommand("CREATESCHEMA");

		exportButton.setPreferredSize(new Dimension(30, 30));
		exportButton.setMinimumSize(new Dimension(30, 30));
		exportButton.setMaximumSize(new Dimension(30, 30));
		exportButton.setBorder(BorderFactory.createEtchedBorder());
		exportButton.setToolTipText("Export XML schema");
		exportButton.setActionCommand("EXPORTSCHEMA");

		toolBar.setLayout(new FlowLayout(FlowLayout.LEFT));
		toolBar.setFloatable(false);
		toolBar.add(importButton);
		toolBar.add(createButton);
		toolBar.add(exportButton);

		pathField.setEditable(false);
		pathField.setMinimumSize(new Dimension(100, 25));
		pathPanel.setLayout(new BorderLayout());
		pathPanel.add(pathField, BorderLayout.CENTER);

		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
		add(toolBar, BorderLayout.NORTH);
		add(pathPanel, BorderLayout.SOUTH);

		// Tree and panel style and parameters setup
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("XML Schema");
		// These go into the global UI defaults before the tree is created so the tree's look and
		// feel picks them up; trees created later anywhere in the application get them too.
		UIManager.put("Tree.expandedIcon",
				new ImageIcon(getClass().getClassLoader().getResource("com/peltanor/images/DirDown2.gif")));
		UIManager.put("Tree.collapsedIcon",
				new ImageIcon(getClass().getClassLoader().getResource("com/peltanor/images/DirRight2.gif")));

		// The root starts with a plain String user object, not a SchemaNode, until resetSchema or
		// a load replaces it.
		tree = new SchemaTree(root);

		tree.setScrollsOnExpand(true);
		tree.setDragEnabled(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(selectionListener);

		((DefaultTreeCellRenderer) tree.getCellRenderer()).setLeafIcon(
				new ImageIcon(getClass().getClassLoader().getResource("com/peltanor/images/bulletYellow.gif")));
		((DefaultTreeCellRenderer) tree.getCellRenderer()).setOpenIcon(
				new ImageIcon(getClass().getClassLoader().getResource("com/peltanor/images/bulletBlue.gif")));
		((DefaultTreeCellRenderer) tree.getCellRenderer()).setClosedIcon(
				new ImageIcon(getClass().getClassLoader().getResource("com/peltanor/images/bulletBlue.gif")));

		scrollPane.getViewport().add(tree, null);
		// Links this tree to the report's selector dialog; the same call is repeated after every
		// rebuild in this class.
		XPathSelectorDialog.getInstance(this.report).syncTree(tree);
	}

	/**
	 * Clears tree selection.
	 */
	public final void clearSelection() {
		// A null path clears the selection.
		tree.setSelectionPath(null);
		tree.repaint();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public final void actionPerformed(ActionEvent ev) {
		String s = ev.getActionCommand();
		// Each command string belongs to one toolbar button set up in the constructor, so at most
		// one of the three checks matches.
		if (s.compareTo("EXPORTSCHEMA") == 0) {
			FileChooserHelper fc = new FileChooserHelper();
			// file[0] is the chosen file name and file[1] its directory; null means no file was
			// chosen.
			String file[] = fc.chooseFile(directory, true, report,
					new com.peltanor.xreportdes.dialogs.ExtensionFileFilter(new String[] { "xsd" }, "XSD files"));

			if (file != null) {
				report.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				try {
					// Requires a schema already set by resetSchema or setSchema; a null or empty
					// XSD, as left after building from a sample XML, is reported instead of
					// writing an empty file.
					if (schema.getXsd() == null) {
						throw new Exception("No XSD available in  the database");
					}

					if (schema.getXsd().length() == 0) {
						throw new Exception("No XSD available in  the database");
					}

					OutputStream output = null;

					// Directory and name are joined as they are, with no separator added.
					String name = file[1] + file[0];

					output = new FileOutputStream(name);
					// The XSD text is written as UTF-8 bytes, the same charset loadSchemaFile
					// reads it with.
					output.write(schema.getXsd().getBytes("UTF-8"));
					output.close();

				} catch (Exception ex) {
					ReportLayout.showError(report, "Cannot save schema: " + ex.getMessage());
				}
				// Reached after success and after a caught error, so the wait cursor is cleared
				// either way, and the chosen path is remembered even when writing failed.
				report.setCursor(Cursor.getDefaultCursor());
				fileName = file[0];
				directory = file[1];
				pathField.setText(directory + fileName);
			}

		}

		if (s.compareTo("CREATESCHEMA") == 0) {
			FileChooserHelper fc = new FileChooserHelper();
			String file[] = fc.chooseFile(directory, false, report,
					new com.peltanor.xreportdes.dialogs.ExtensionFileFilter(new String[] { "xml" }, "XML files"));

			if (file != null) {
				report.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				try {

					// Replaces the schema and clears the tree before parsing, so the XSD text and
					// file name of any previous schema are dropped.
					resetSchema();

					loadSchemaFromStream(new FileInputStream(file[1] + file[0]));

					schema.setModified(true);
					report.setCursor(Cursor.getDefaultCursor());
					// Only xmlFileName is updated; fileName stays empty from resetSchema, so
					// getFilePath returns "" after this action.
					xmlFileName = file[0];

					// Set after loading because loadSchemaFromStream blanks the path field when
					// parsing succeeds.
					pathField.setText(file[1] + file[0]);
				} catch (Exception ex) {
					ReportLayout.showError(report, "Cannot create schema: " + ex.getMessage());
				}
				report.setCursor(Cursor.getDefaultCursor());
			}
		}

		if (s.compareTo("OPENSCHEMA") == 0) {
			FileChooserHelper fc = new FileChooserHelper();
			String[] file = fc.chooseFile(directory, false, report,
					new com.peltanor.xreportdes.dialogs.ExtensionFileFilter(new String[] { "xsd" }, "XSD files"));

			try {
				if (file != null) {
					report.setCursor(new Cursor(Cursor.WAIT_CURSOR));

					loadSchemaFile(file[1] + file[0], "");

					schema.setModified(true);
					report.setCursor(Cursor.getDefaultCursor());

					// Both are reassigned from the chooser result because the resetSchema call
					// inside loadSchemaFile empties fileName after that method has recorded it.
					fileName = file[0];
					directory = file[1];

					pathField.setText(directory + fileName);
				}
			} catch (Exception ex

			) {
				ex.printStackTrace();
				ReportLayout.showError(this, "Error importing file: " + ex.getMessage());
			} finally {
				// Clears the wait cursor after both the success and the error path.
				report.setCursor(Cursor.getDefaultCursor());
			}
		}

	}

	/**
	 * Parses a sample XML instance and rebuilds the tree from its element and attribute structure.
	 * A parse error is reported and leaves the root without children, but the steps after the
	 * inner block still run, so the emptied tree is serialized into the schema. Needs a non-null
	 * schema field, since serialization writes into it.
	 */
	private void loadSchemaFromStream(InputStream xmlStream) {

		try {
			// Clear the tree
			DefaultMutableTreeNode root = ((DefaultMutableTreeNode) tree.getModel().getRoot());

			root.removeAllChildren();

			SchemaTreeBuilder builder = new SchemaTreeBuilder();

			try {

				DOMParser parser = new DOMParser();
				// Do not resolve external entities or DTDs
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				parser.parse(new InputSource(xmlStream));

				// buildTree sets the root's user object to the document's first element and adds
				// one tree node per distinct element or attribute path, so repeated sibling
				// elements merge into one branch.
				builder.buildTree(parser.getDocument(), root);

				pathField.setText("");

			} catch (Exception ex) {
				ReportLayout.showError(report, "Cannot create schema: " + ex.getMessage());
			}
			XPathSelectorDialog.getInstance(report).syncTree(tree);
			((DefaultTreeModel) tree.getModel()).nodeStructureChanged(root);
			// Runs after nodeStructureChanged so the stored tree XML matches the rebuilt tree, and
			// only then is the schema handed to the DAO.
			serializeTreeToSchema();
			report.getReportDAO().setSchema(schema);
		} catch (Exception ex) {
			ReportLayout.showError(report, "Cannot load schema: " + ex.getMessage());
		}

	}

	/**
	 * Builds a sample XML document from the schema tree.
	 *
	 * @return the XML document
	 */
	@Override
	public final Document toXmlDocument() {
		// The result is a sample instance, not a schema: attributes get the value name + "Value"
		// and elements without child elements get the text name + "Value". Checked parser
		// exceptions leave unchanged through rethrowUnchecked.
		try {
			DocumentBuilder builder;

			Document doc;

			DocumentBuilderFactory factory;

			factory = DocumentBuilderFactory.newInstance();
			builder = factory.newDocumentBuilder();
			doc = builder.newDocument();

			if (tree.getModel().getRoot() == null) {
				throw new Exception("XML Schema not loaded");
			}

			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();

			// A null parent makes the root tree node the document element.
			appendNodeToDocument(doc, root, null);

			return doc;
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * Adds a node and its descendants to the tree document.
	 *
	 * @param doc           DOM document to which this node belongs
	 * @param treeNode      The tree node
	 * @param xmlDocElement The DOM element to which this node belongs
	 */
	private void appendNodeToDocument(Document doc, DefaultMutableTreeNode treeNode, Node xmlDocElement) {
		// Recurses depth-first in child order. E.g. a root "order" with a child element "item"
		// that has an attribute "id" gives <order><item id="idValue">itemValue</item></order>, and
		// "order" gets no text because it has an element child.
		DefaultMutableTreeNode childTreeNode;

		Node node;

		boolean element = false;

		// Every node reached must carry a SchemaNode, so calling this while the root still holds
		// its initial String ends in a ClassCastException.
		SchemaNode xmlElem = (SchemaNode) treeNode.getUserObject();

		if (xmlElem.isAttribute()) {
// this is an attribute
			Attr attr = doc.createAttribute(xmlElem.getName());

			// The parent passed in must be an Element, because the attribute is set on it.
			attr.setNodeValue(xmlElem.getName() + "Value");

			((Element) xmlDocElement).setAttributeNode(attr);

		} else {
// this is a node
			node = doc.createElement(xmlElem.getName());

			// Add this node to the document either as a child or as root
			if (xmlDocElement != null) {
				xmlDocElement.appendChild(node);
			} else {
				doc.appendChild(node);
			}

			// Explore for children

			for (int i = 0; i < treeNode.getChildCount(); i++) {
				childTreeNode = (DefaultMutableTreeNode) treeNode.getChildAt(i);
				// Children are appended before the text check below, so any text comes after the
				// attributes and child elements.
				appendNodeToDocument(doc, childTreeNode, node);

				SchemaNode childElem = (SchemaNode) childTreeNode.getUserObject();

				// attributes do not count as child elements
				if (!childElem.isAttribute()) {
					element = true;
				}

			}

			// Elements with no children or only attributes are leaves of the sample and get
			// placeholder text.
			if (!element) {
// Set the text of the element
				node.appendChild(doc.createTextNode(xmlElem.getName() + "Value"));
			}
		}

	}

	/**
	 * Reads the file twice: first as UTF-8 text to keep as the XSD, then as a stream for the
	 * loader. Each line is followed by "\n", so line breaks are kept. A missing file throws
	 * before any state changes.
	 */
	public final void loadSchemaFile(String fileName, String name) throws IOException {
		FileInputStream input = new FileInputStream(fileName);

		BufferedReader br = new BufferedReader(new InputStreamReader(input, "UTF-8"));

		StringBuilder sb = new StringBuilder();
		String line = br.readLine();

		while (line != null) {
			sb.append(line).append('\n');

			line = br.readLine();
		}

		input.close();

		String text = sb.toString();

		// Records the parent directory and file name; the resetSchema call below empties fileName
		// again.
		this.directory = new File(fileName).getParent();
		this.fileName = (new File(fileName)).getName();

		input = new FileInputStream(fileName);

		try {
			// Reset before loading so loading starts from a new schema and a root without
			// children.
			resetSchema();

			// Clear the tree
			DefaultMutableTreeNode root = ((DefaultMutableTreeNode) tree.getModel().getRoot());

			root.removeAllChildren();

			SchemaTreeLoader loader = new SchemaTreeLoader();

			loader.loadSchema(input, root, report, name);

			((DefaultTreeModel) tree.getModel()).nodeStructureChanged(root);
			serializeTreeToSchema();

			report.getReportDAO().setSchema(schema);
		} catch (Exception ex) {
			// A load failure is reported, not thrown; the lines after this block still run and
			// store the XSD text.
			ReportLayout.showError(report, "Cannot load schema: " + ex.getMessage());
		}
		XPathSelectorDialog.getInstance(report).syncTree(tree);

		pathField.setText(fileName);

		// Set only after resetSchema has run, since that call replaces the schema with one whose
		// XSD is "".
		schema.setXsd(text);

		schema.setModified(true);
	}

	/**
	 * Returns the root name
	 *
	 * @return the name of the root node
	 */
	public final String getRootName() {
		// Works only once the root holds a SchemaNode, after resetSchema, a load, or setSchema
		// with tree XML; before that the cast fails.
		DefaultMutableTreeNode root = ((DefaultMutableTreeNode) tree.getModel().getRoot());

		SchemaNode xmlElem = (SchemaNode) root.getUserObject();

		return xmlElem.getName();
	}

	public final String getFilePath() {
		// Normalizes the directory field in place: null becomes "." and a trailing separator is
		// added, e.g. "/tmp" and "a.xsd" give "/tmp/a.xsd"; later chooser calls start from this
		// normalized value.
		if (fileName.length() == 0) {
			return "";
		} else {
			if (directory == null) {
				directory = ".";
			}

			if (!directory.endsWith(File.separator)) {
				directory = directory + File.separator;
			}

			return directory + fileName;
		}
	}

	/**
	 * Resets the schema: deletes all instance schema information.
	 */
	public final void resetSchema() {
		// The new root SchemaNode serializes to a single element "Root" with the text "RootValue",
		// which becomes the new schema's tree XML.
		schema = new ReportSchema();

		fileName = "";

		DefaultMutableTreeNode root = ((DefaultMutableTreeNode) tree.getModel().getRoot());

		// Clear nodes

		root.removeAllChildren();

		// Create root node

		root.setUserObject(new SchemaNode("Root", "/", "Root"));

		XPathSelectorDialog.getInstance(report).syncTree(tree);

		schema.setXsd("");
		schema.setTreeXml("");

		((DefaultTreeModel) tree.getModel()).nodeStructureChanged(root);
		// Needs the new schema assigned above, because serialization writes the report id and tree
		// XML into it.
		serializeTreeToSchema();

		report.getReportDAO().setSchema(schema);
	}

	/**
	 * Serializes the tree into the tree XML of the schema.
	 */
	private void serializeTreeToSchema() {
		try {
			// The report id is copied on each serialization, so the stored schema carries the
			// current report's id.
			schema.setReportid(report.getReportDAO().getId());

			// Create XML document and store it as the tree XML of the schema

			ByteArrayOutputStream outStream = new ByteArrayOutputStream();

			Document doc = toXmlDocument();
			OutputFormat format = new OutputFormat(doc);

			format.setEncoding("utf-8");
			format.setIndenting(true);
			format.setIndent(2);
			// Output is UTF-8 with two-space indentation, and the bytes are decoded with the same
			// charset, matching setSchema's getBytes("UTF-8") when the text is parsed again.
			XMLSerializer serializer = new XMLSerializer(new OutputStreamWriter(outStream, "utf-8"), format);

			serializer.serialize(doc);
			schema.setTreeXml(new String(outStream.toByteArray(), "utf-8"));
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * A null schema or an empty tree XML only replaces the field and leaves the tree as it is;
	 * otherwise the stored sample XML is parsed and the tree rebuilt.
	 */
	public final void setSchema(ReportSchema schema) throws UnsupportedEncodingException {
		this.schema = schema;

		if (this.schema != null && this.schema.getTreeXml() != null && this.schema.getTreeXml().length() > 0) {
			// loadSchemaFromStream serializes the rebuilt tree again, so the stored tree XML is
			// replaced with the regenerated one.
			loadSchemaFromStream(new ByteArrayInputStream(this.schema.getTreeXml().getBytes("UTF-8")));
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call, so the compiler accepts throwing checked
		// exceptions undeclared; erasure makes the cast a no-op and the original throwable is
		// thrown. The RuntimeException return type lets callers write "throw" so the compiler sees
		// the branch end.
		throw (T) thrown;
	}

}
