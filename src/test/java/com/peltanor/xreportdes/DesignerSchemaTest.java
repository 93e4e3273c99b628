/*
 * Walks through the XML Schema and Test Data tabs of a logged-in designer in one test. It loads
 * and exports a schema, places a field bound to a schema node and builds a schema from an
 * instance. It then loads, edits, saves and regenerates the test data. Tree nodes are found by a
 * text prefix through depth-first scans of the tree model. Popup commands are fired by a synthetic
 * right click, followed by a click on the menu item once the popup is showing. Each step waits on
 * the tree or file it changes, because the GUI does the work on the event thread.
 */
package com.peltanor.xreportdes;

import static com.peltanor.xreportdes.Designer.*;
import static com.peltanor.xreportdes.DesignerAreasTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.peltanor.xreportdes.dialogs.xmltree.TestDataPanel;
import com.peltanor.xreportdes.dialogs.xmltree.XmlEditTree;
import com.peltanor.xreportdes.schema.SchemaEditorPanel;

/** The XML Schema tab (load, create, export, place a bound field) and the Test Data tab. */
public class DesignerSchemaTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void schemaAndTestData() throws Exception {
		RVReport frame = startLoggedIn(tmp.getRoot());
		// Both files come from the /designer folder on the test classpath.
		File xsd = resource("orders.xsd"), xml = resource("orders.xml");
		SchemaEditorPanel schema = findAll(frame, SchemaEditorPanel.class).get(0);
		JTree schemaTree = findAll(schema, JTree.class).get(0);
		// Brings the schema tab to the front before its buttons are clicked.
		onEdt(() -> findAll(frame, JTabbedPane.class).get(0).setSelectedComponent(schema)); // the "XML Schema" tab

		// load an XSD with two top-level elements: the root is chosen
		click(schema, "Load XML schema");
		chooseFile(xsd);
		// The schema has two top-level elements, so the program asks which one is the root.
		Window roots = window("Schema root element");
		onEdt(() -> findAll(roots, JComboBox.class).get(0).setSelectedItem("orders"));
		click(roots, "OK");
		waitFor(() -> find(schemaTree, "total") != null);

		// a schema node selected, a click on an area places a field bound to its path
		DesignArea area = area(frame, "Detail").area;
		onEdt(() -> schemaTree.setSelectionPath(find(schemaTree, "total")));
		// Selecting the node in the tree sets the frame's selected schema node, whose path the
		// placed field must take.
		String path = frame.schemaSelectedNode.getPath();
		assertTrue(path, path.endsWith("total"));
		// A click on the area while the node is selected creates an RVField bound to that path.
		mouse(area, MouseEvent.MOUSE_CLICKED, 40, 40);
		waitFor(() -> area.getObjects().size() == 1);
		assertEquals(path, ((RVField) area.getObjects().get(0)).getPropXPath());

		File exported = new File(tmp.getRoot(), "exported.xsd");
		click(schema, "Export XML schema");
		chooseFile(exported);
		// The export is only finished once the file exists and declares the customer element.
		waitFor(() -> exported.exists() && new String(Files.readAllBytes(exported.toPath()), "UTF-8").contains("name=\"customer\""));

		click(schema, "Create XML schema from test instance");
		chooseFile(xml);
		// Building a schema from the sample instance must yield both elements again.
		waitFor(() -> find(schemaTree, "customer") != null && find(schemaTree, "total") != null);

		// test data: load, edit, insert, duplicate, delete, create from the schema, save
		TestDataPanel data = findAll(frame, TestDataPanel.class).get(0);
		XmlEditTree tree = findAll(data, XmlEditTree.class).get(0);
		onEdt(() -> findAll(frame, JTabbedPane.class).get(0).setSelectedComponent(data)); // the "Test Data" tab
		click(data, "Load test XML file");
		chooseFile(xml);
		waitFor(() -> find(tree, "customer") != null);
		// Opens the tree's editor on the customer node. The editor's second text field gets the
		// new text, and stopEditing commits it.
		onEdt(() -> tree.startEditingAtPath(find(tree, "customer")));
		onEdt(() -> {
			List<JTextField> fields = findAll(tree, JTextField.class);
			fields.get(1).setText("Bob");
			tree.stopEditing();
		});
		popup(tree, "customer", "Duplicate", MouseEvent.MOUSE_PRESSED); // the popup gesture under X11
		waitFor(() -> count(tree, "customer") == 2);
		popup(tree, "total", "Delete", MouseEvent.MOUSE_RELEASED); // and under Windows
		waitFor(() -> find(tree, "total") == null);
		popup(tree, "customer", "Insert element", MouseEvent.MOUSE_RELEASED);
		waitFor(() -> find(tree, "NewNode") != null);
		File saved = new File(tmp.getRoot(), "saved.xml");
		click(data, "Save test instance");
		chooseFile(saved);
		waitFor(() -> saved.exists() && saved.length() > 0);
		String text = new String(Files.readAllBytes(saved.toPath()), "UTF-8");
		// The saved instance must hold the edited value, a second customer from the duplicate, no
		// total after the delete, and the inserted element.
		assertTrue(text, text.contains("<customer>Bob</customer>") && text.indexOf("<customer>") != text.lastIndexOf("<customer>")
				&& !text.contains("<total>") && text.contains("<NewNode"));

		click(data, "Create instance from XML schema");
		click(window("Confirmation"), "Yes");
		// Regenerating from the schema, after confirming, replaces the edited tree: total comes
		// back and the inserted node is gone.
		waitFor(() -> find(tree, "total") != null && find(tree, "NewNode") == null);
	}

	static File resource(String name) throws Exception {
		// Turns the resource URL into a file, which works only when the resource is a plain file
		// on disk, as File(URI) needs a file: URI.
		return new File(DesignerSchemaTest.class.getResource("/designer/" + name).toURI());
	}

	/** The path of the first tree node whose text starts with the name. */
	static TreePath find(JTree tree, String name) {
		// A depth-first enumeration visits children before their parent. A matching descendant is
		// therefore found before a matching ancestor, and a prefix also matches longer names, such
		// as "total" matching "totals".
		Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			if (String.valueOf(n.getUserObject()).startsWith(name))
				return new TreePath(n.getPath());
		}
		return null;
	}

	static int count(JTree tree, String name) {
		int n = 0;
		// Uses the same prefix rule and visiting order as find, counting every match instead of
		// stopping at the first.
		Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
		while (e.hasMoreElements())
			if (String.valueOf(((DefaultMutableTreeNode) e.nextElement()).getUserObject()).startsWith(name))
				n++;
		return n;
	}

	/** Selects a node, right-clicks it (the popup trigger on the given event) and runs the item of the tree's popup menu. */
	static void popup(JTree tree, String node, String item, int trigger) {
		onEdt(() -> {
			// The node is selected and scrolled into view so that its bounds are on screen, and
			// the click lands 5 pixels inside them with the popup-trigger flag set.
			TreePath p = find(tree, node);
			tree.setSelectionPath(p);
			tree.scrollPathToVisible(p);
			java.awt.Rectangle r = tree.getPathBounds(p);
			tree.dispatchEvent(new MouseEvent(tree, trigger, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
		});
		// The Duplicate item showing is taken as the sign that the popup is open, whichever item
		// is wanted.
		waitFor(() -> menuItem("Duplicate") != null && menuItem("Duplicate").isShowing());
		// The item is clicked on the event thread, as a real choice would be.
		JMenuItem m = menuItem(item);
		onEdt(m::doClick);
	}

	static JMenuItem menuItem(String text) {
		// Searches every window of the application, including the one the popup is shown in, and
		// returns the first item whose text matches.
		for (Window w : Window.getWindows())
			for (JMenuItem m : findAll(w, JMenuItem.class))
				if (text.equals(m.getText()))
					return m;
		return null;
	}
}
