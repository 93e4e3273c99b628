/*
 * Starts the designer through its main entry with a fresh database for each test and checks the
 * start-up sequence as a user sees it. One test shows that cancelling the login, or failing it
 * three times, ends the program with status 0 and no main window. The other fails once, then logs
 * in as admin, accepts the evaluation prompt and checks the main window's toolbar, menus, rulers
 * and tabs. exitStatus is cleared before each start, so a value found later can only come from the
 * run being observed.
 */
package com.peltanor.xreportdes;

import static com.peltanor.xreportdes.Designer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The designer's start: splash, database, login, evaluation prompt, main window. */
public class DesignerStartTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String db;

	@Before
	public void database() throws Exception {
		db = newDatabase(tmp.getRoot());
		exitStatus = null;
	}

	@Test
	public void cancelAndThreeFailedLoginsEndTheProgram() {
		startMain("dbdir=" + db);
		click(window("FO Designer Login"), "Cancel");
		waitFor(() -> exitStatus != null);
		assertEquals(0, (int) exitStatus);

		exitStatus = null;
		startMain("dbdir=" + db);
		login("nobody", "admin");
		// The unknown user gets an error dialog that must be closed before the next attempt.
		answer("Error", "OK"); // "User nobody does not exist."
		login("admin", "wrong");
		login("admin", "");
		waitFor(() -> exitStatus != null);
		assertEquals(0, (int) exitStatus);
		// After the failed logins no main window was ever created.
		assertEquals(null, RVReport.mainWindow);
	}

	@Test
	public void adminOpensTheMainWindow() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured to see the license line, and it is restored in finally even
		// when a step fails.
		System.setOut(new PrintStream(printed, true));
		try {
			startMain("dbdir=" + db);
			waitFor(() -> findSplash() != null);
			login("admin", "wrong");
			login("admin", "admin");
			answer("Evaluation version warning", "Accept license");
			waitFor(() -> printed.toString().contains("Single user license"));
		} finally {
			System.setOut(out);
		}
		RVReport frame = RVReport.mainWindow;
		assertTrue(frame.isShowing());
		assertEquals(null, exitStatus);

		List<String> objects = new ArrayList<String>();
		for (JToggleButton b : findAll(frame, JToggleButton.class))
			objects.add(b.getName());
		// Toolbar buttons are identified by their component names, not by their text.
		assertTrue(objects.toString(), objects.containsAll(List.of("RVField", "RVLine", "RVPicture", "RVBarcoding", "RVCombo", "RVButton")));

		List<String> menus = new ArrayList<String>();
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
			menus.add(frame.getJMenuBar().getMenu(i).getText());
		assertTrue(menus.toString(), menus.containsAll(List.of("File", "Areas", "Objects", "Masters", "Administration", "Help")));

		// One horizontal and one vertical ruler are expected.
		assertEquals(2, findAll(frame, Ruler.class).size());
		JTabbedPane tabs = findAll(frame, JTabbedPane.class).get(0);
		assertEquals("Properties", tabs.getTitleAt(0));
		assertEquals("XML Schema", tabs.getTitleAt(1));
		assertEquals("Test Data", tabs.getTitleAt(2));
	}

	/**
	 * Returns the first splash window that is showing, or null when there is none yet.
	 */
	private static java.awt.Window findSplash() {
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w instanceof SplashScreen && w.isShowing())
				return w;
		return null;
	}
}
