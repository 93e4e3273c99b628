/*
 * Drives the running designer to check that Users administration is refused twice: first for lack
 * of a multi-user licence, then, after a restart as a non-admin user, for lack of admin rights. It
 * also opens About and, where the desktop cannot browse, checks the help error message.
 */
package com.peltanor.xreportdes;

import static com.peltanor.xreportdes.Designer.*;
import static org.junit.Assert.assertEquals;

import java.awt.Desktop;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;


import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Users administration refused by the admin and licence checks; About; Help. */
public class AdministrationHelpTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void usersAdministrationNeedsAnAdminAndTheMultiUserLicence() throws Exception {
		RVReport frame = startLoggedIn(tmp.getRoot());
		String db = tmp.getRoot() + "/j4lfopdb";
		menu(frame, "Administration", "Users");
		assertEquals("License for multiple users not available", answer("License Error", "OK"));

		try (Connection c = DriverManager.getConnection("jdbc:derby:" + db); Statement s = c.createStatement()) {
			// The row goes straight into the designer's Derby database through JDBC, giving a
			// second user whose ISADMIN is '0'.
			s.executeUpdate("INSERT INTO USERS (USERID, NAME, PSW, ISADMIN) VALUES ('bob', 'Bob', 'pw', '0')");
		}
		menu(frame, "File", "Quit");
		answer("Exit...", "Yes");
		// Quitting sets exitStatus through the trapped System.exit. The old frame is disposed
		// before main starts again on the same database.
		waitFor(() -> exitStatus != null);
		onEdt(frame::dispose);
		Thread main = startMain("dbdir=" + db);
		login("bob", "pw");
		answer("Evaluation version warning", "Accept license");
		waitFor(() -> !main.isAlive());
		menu(RVReport.mainWindow, "Administration", "Users");
		assertEquals("Permission's check failed", answer("This user has no administration permissions", "OK"));
	}

	@Test
	public void aboutAndHelp() throws Exception {
		RVReport frame = startLoggedIn(tmp.getRoot());
		menu(frame, "Help", "about...");
		answer("About ...", "OK");

		// Under Xvfb the desktop cannot browse: the program says so
		Assume.assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		menu(frame, "Help", "help");
		assertEquals("Cannot open help file from Designer, it is not supported in this platform", answer("Error", "OK"));
	}
}
