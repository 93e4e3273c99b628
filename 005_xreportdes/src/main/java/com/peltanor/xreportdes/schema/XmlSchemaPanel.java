/*
 * Side panel that loads an XML schema (.xsd) or derives a tree from an XML test instance, and
 * shows the result in a SchemaTree whose selections go to a SchemaSelectionListener. Both loads
 * clear the root's children, rebuild them with a builder and fire nodeStructureChanged so the
 * JTree shows the change. They also reload the shared XPathDialog from the same tree, though
 * loadDocument does so only when parsing succeeds. The remembered directory and file name back
 * getSchemaPath, and getDocument turns the current tree into a sample DOM document with
 * placeholder values.
 */
package com.peltanor.xreportdes.schema;

import com.peltanor.xreportdes.MasterPage;
import com.peltanor.xreportdes.RVReport;
import com.peltanor.xreportdes.dialogs.ExtensionFileFilter;
import com.peltanor.xreportdes.dialogs.FileDialogs;
import com.peltanor.xreportdes.property.editor.XPathDialog;
import com.peltanor.xreportdes.schemasource.DocumentSource;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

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
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class XmlSchemaPanel extends JPanel implements DocumentSource,
		ActionListener {
	private JButton openButton = new JButton();

	private JButton createButton = new JButton();

	private SchemaTree schemaTree;

	private JToolBar toolBar = new JToolBar();

	private JPanel bottomPanel = new JPanel();

	private JTextField pathField = new JTextField();

	private JScrollPane scrollPane = new JScrollPane();

	private RVReport report;

	private SchemaSelectionListener selectionListener;

	/**
	 * Last schema directory; it is null until a schema is opened, and it is passed to the file
	 * dialog as the starting directory.
	 */
	private String directory = null;

	private String fileName = "";

	private String createdName = "";

	public XmlSchemaPanel(RVReport rep) {
		report = rep;
		selectionListener = new SchemaSelectionListener(report);
		openButton.addActionListener(this);
		createButton.addActionListener(this);
		openButton.setIcon(new ImageIcon(ClassLoader
				.getSystemResource("com/peltanor/images/open.gif")));
		createButton.setIcon(new ImageIcon(ClassLoader
				.getSystemResource("com/peltanor/images/xml.gif")));

		openButton.setPreferredSize(new Dimension(30, 30));
		openButton.setMinimumSize(new Dimension(30, 30));
		openButton.setMaximumSize(new Dimension(30, 30));
		openButton.setBorder(BorderFactory.createEtchedBorder());
		openButton.setToolTipText("Load XML schema");
		openButton.setActionCommand("OPENSCHEMA");

		createButton.setPreferredSize(new Dimension(30, 30));
		createButton.setMinimumSize(new Dimension(30, 30));
		createButton.setMaximumSize(new Dimension(30, 30));
		createButton.setBorder(BorderFactory.createEtchedBorder());
		createButton
				.setToolTipText("Create XML schema from test instance");
		createButton.setActionCommand("CREATESCHEMA");

		toolBar.setLayout(new FlowLayout(FlowLayout.LEFT));
		toolBar.setFloatable(false);
		toolBar.add(openButton);
		toolBar.add(createButton);

		pathField.setEditable(false);
		pathField.setMinimumSize(new Dimension(100, 25));

		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.add(pathField, BorderLayout.CENTER);

		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
		add(toolBar, BorderLayout.NORTH);
		add(bottomPanel, BorderLayout.SOUTH);

		DefaultMutableTreeNode node = new DefaultMutableTreeNode("XML Schema");

		// These UIManager entries are global and are set before the SchemaTree is created, so its
		// UI picks up the arrow icons when it is installed.
		UIManager.put("Tree.expandedIcon", new ImageIcon(ClassLoader
				.getSystemResource("com/peltanor/images/DirDown2.gif")));
		UIManager.put("Tree.collapsedIcon", new ImageIcon(ClassLoader
				.getSystemResource("com/peltanor/images/DirRight2.gif")));

		schemaTree = new SchemaTree(node);
		schemaTree.setScrollsOnExpand(true);
		schemaTree.setDragEnabled(true);
		schemaTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		schemaTree.addTreeSelectionListener(selectionListener);
		((DefaultTreeCellRenderer) schemaTree.getCellRenderer())
				.setLeafIcon(new ImageIcon(ClassLoader
						.getSystemResource("com/peltanor/images/bulletYellow.gif")));
		((DefaultTreeCellRenderer) schemaTree.getCellRenderer())
				.setOpenIcon(new ImageIcon(ClassLoader
						.getSystemResource("com/peltanor/images/bulletBlue.gif")));
		((DefaultTreeCellRenderer) schemaTree.getCellRenderer())
				.setClosedIcon(new ImageIcon(ClassLoader
						.getSystemResource("com/peltanor/images/bulletBlue.gif")));

		scrollPane.getViewport().add(schemaTree, null);

		// The dialog gets the tree from the start, before any schema is loaded.
		XPathDialog.getInstance(report).loadTree(schemaTree);
	}

	public final void clearSelection() {
		// A null path clears the selection.
		schemaTree.setSelectionPath(null);
		schemaTree.repaint();
	}

	public final void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.compareTo("CREATESCHEMA") == 0) {
			FileDialogs fileDialogs = new FileDialogs();
			// The chosen file's path is parts[1] followed by parts[0]; a null result skips the
			// load.
			String[] parts = FileDialogs.chooseFile(directory, false, report,
					new ExtensionFileFilter(new String[] { "xml" }, "XML files"));
			if (parts != null) {
				report.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				loadDocument(parts[1] + parts[0]);
				report.setCursor(Cursor.getDefaultCursor());
				// Unlike OPENSCHEMA, this keeps directory and fileName, so getSchemaPath still
				// reports the last opened schema. The path field is set after loadDocument, which
				// blanks it on success, so the field shows the instance path either way.
				createdName = parts[0];
				pathField.setText(parts[1] + parts[0]);
			}
		}
		if (command.compareTo("OPENSCHEMA") == 0) {
			FileDialogs fileDialogs = new FileDialogs();
			String[] parts = FileDialogs.chooseFile(directory, false, report,
					new ExtensionFileFilter(new String[] { "xsd" }, "XSD files"));
			if (parts != null) {
				report.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				loadSchema(parts[1] + parts[0], "");
				report.setCursor(Cursor.getDefaultCursor());
				fileName = parts[0];
				// getSchemaPath later reads both of these values.
				directory = parts[1];
				pathField.setText(directory + fileName);
			}
		}

	}

	/**
	 * selection is passed to the builder unchanged; openSchema supplies it, while the toolbar
	 * passes an empty string.
	 */
	private void loadSchema(String file, String selection) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) schemaTree.getModel().getRoot();
		// The old children are dropped before building, so the previous tree is gone even if the
		// build fails.
		node.removeAllChildren();

		SchemaTreeBuilder builder = new SchemaTreeBuilder();

		try {
			builder.buildSchemaTree(file, node, report, selection);

		} catch (Exception e) {
			// The XPath dialog and the model are updated after the try block, so both follow the
			// tree after success and failure.
			MasterPage.showError(report, "Cannot load schema: " + e.getMessage());
		}
		// Children were changed on the node directly, which fires no model events, so
		// nodeStructureChanged is needed for the JTree to show the new structure.
		XPathDialog.getInstance(report).loadTree(schemaTree);
		((DefaultTreeModel) schemaTree.getModel()).nodeStructureChanged(node);
	}

	private void loadDocument(String file) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) schemaTree.getModel().getRoot();
		node.removeAllChildren();

		DomTreeBuilder builder = new DomTreeBuilder();

		try {
			DOMParser parser = new DOMParser();
			// do not resolve external entities of the test instance
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.parse(file);
			builder.buildTree(parser.getDocument(), node);
			XPathDialog.getInstance(report).loadTree(schemaTree);
			// On success the field is blanked; actionPerformed then fills in the instance path.
			pathField.setText("");
		} catch (Exception e) {
			// On failure the root is left without children and the XPath dialog is not reloaded.
			MasterPage.showError(report, "Cannot create schema: " + e.getMessage());
		}
		((DefaultTreeModel) schemaTree.getModel()).nodeStructureChanged(node);
	}

	/**
	 * Builds a sample DOM from the schema tree, rooted at the tree's root node. The root must
	 * carry SchemaNodeData, so the initial "XML Schema" label makes this throw. Any failure,
	 * checked or not, is rethrown unchanged through rethro.
	 */
	public final Document getDocument() {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db;
		Document doc = null;
		try {
			db = dbf.newDocumentBuilder();
			doc = db.newDocument();

			if (!(((DefaultMutableTreeNode) schemaTree.getModel().getRoot())
					.getUserObject() instanceof SchemaNodeData)) {
				throw new Exception("XML Schema not loaded");
			}

			appendNode(doc, (DefaultMutableTreeNode) schemaTree.getModel()
					.getRoot(), null);

			return doc;
		} catch (Throwable ex) {
			// rethro never returns; writing throw lets the compiler see that the method ends here.
			throw rethro(ex);
		}
		
	}

	/**
	 * Recursively mirrors the tree: attribute nodes become attributes on the parent, element nodes
	 * become child elements, and an element with no element children gets a text value of its name
	 * plus "Value". A node order with attribute id and child item gives <order
	 * id="idValue"><item>itemValue</item></order>. Every node's user object must be
	 * SchemaNodeData, and an attribute node needs an Element parent.
	 */
	private void appendNode(Document document, DefaultMutableTreeNode treeNode,
			Node parent) {
		Element elementNode;
		Attr attrNode;
		SchemaNodeData nd = (SchemaNodeData) treeNode.getUserObject();
		boolean leaf = true;
		if (nd.isAttribute()) {
			attrNode = document.createAttribute(nd.getName());
			attrNode.setNodeValue(nd.getName() + "Value");
			((Element) parent).setAttributeNode(attrNode);
			return;
		}
		elementNode = document.createElement(nd.getName());
		if (parent != null) {
			parent.appendChild(elementNode);
		} else {
			document.appendChild(elementNode);
		}
		for (int i = 0; i < treeNode.getChildCount(); i++) {
			DefaultMutableTreeNode childTreeNode = (DefaultMutableTreeNode) treeNode
					.getChildAt(i);
			appendNode(document, childTreeNode, elementNode);
			SchemaNodeData d = (SchemaNodeData) childTreeNode.getUserObject();
			if (!d.isAttribute()) {
				leaf = false;
			}
		}
		if (leaf) {
			elementNode.appendChild(document.createTextNode(nd.getName()
					+ "Value"));
		}
	}

	public final void openSchema(String file, String selection) {
		// getParent gives null for a bare file name; getSchemaPath then falls back to ".".
		directory = new File(file).getParent();
		fileName = new File(file).getName();
		loadSchema(file, selection);
		pathField.setText(file);
	}

	/**
	 * The root's user object must be SchemaNodeData; the initial string label is not, so this
	 * throws ClassCastException until something replaces it.
	 */
	public final String getSchemaName() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) schemaTree
				.getModel().getRoot();
		SchemaNodeData nd = (SchemaNodeData) node.getUserObject();
		return nd.getName();
	}

	/**
	 * Returns "" until a file is known; otherwise it joins directory and name with one separator,
	 * e.g. "/data" and "a.xsd" give "/data/a.xsd" on Unix. The normalized directory is stored back
	 * into the field.
	 */
	public final String getSchemaPath() {
		if (fileName.length() == 0) {
			return "";
		}
		if (directory == null) {
			directory = ".";
		}
		if (!directory.endsWith(File.separator)) {
			directory = directory + File.separator;
		}
		return directory + fileName;
	}

	public final void clear() {
		// Clearing fileName makes getSchemaPath return "", while directory is kept for the next
		// file dialog.
		fileName = "";
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) schemaTree
				.getModel().getRoot();
		node.removeAllChildren();
		// The root now holds a SchemaNodeData, so getSchemaName and getDocument no longer fail on
		// the cast.
		node.setUserObject(new SchemaNodeData("Root", "/", "Root"));
		((DefaultTreeModel) schemaTree.getModel()).nodeStructureChanged(node);
		XPathDialog.getInstance(report).loadTree(schemaTree);
	}

	/**
	 * Generic sneaky throw: T is inferred as RuntimeException at the call, so any Throwable,
	 * checked ones included, escapes without being wrapped or declared.
	 */
	private static <T extends Throwable> RuntimeException rethro(Throwable x) throws T {
		throw (T) x;
	}
}
