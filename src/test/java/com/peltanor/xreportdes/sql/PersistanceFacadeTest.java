/*
 * Builds a fresh Derby database for each test from the schema script on the classpath, runs it
 * with ij, and then opens a PersistanceFacade on it. The tests go through the facade only: users
 * and preferences are saved twice to show that a second save updates the same row, and reports are
 * saved, versioned, listed and deleted together with their schema and XML tests. After each test
 * the facade is closed before the database is shut down.
 */
package com.peltanor.xreportdes.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;

import org.apache.derby.tools.ij;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The shipped schema script run by ij, then the mapper statements through PersistanceFacade. */
public class PersistanceFacadeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String dbDir;
	private PersistanceFacade facade = new PersistanceFacade();

	@Before
	public void createDatabase() throws Exception {
		dbDir = new File(tmp.getRoot(), "j4lfopdb").getPath();
		try (Connection c = DriverManager.getConnection("jdbc:derby:" + dbDir + ";create=true");
				InputStream script = getClass().getClassLoader().getResourceAsStream("com/peltanor/xreportdes/sql/schema.sql")) {
			// runScript returns the number of statements that failed, so 0 means the whole schema
			// was made.
			assertEquals(0, ij.runScript(c, script, "UTF-8", new ByteArrayOutputStream(), "UTF-8"));
		}
		// Opened only after the script, so the tables exist.
		facade.init(true, dbDir, null, 0);
	}

	@After
	public void shutdown() {
		facade.close();
		try {
			// A successful Derby shutdown is reported as an SQLException, so it is swallowed.
			DriverManager.getConnection("jdbc:derby:" + dbDir + ";shutdown=true");
		} catch (SQLException expected) {
		}
	}

	@Test
	public void usersAndPreferences() {
		// The script seeds user admin with password admin and admin flag 1.
		User admin = facade.getUser("admin");
		assertEquals("admin", admin.getPsw());
		assertEquals("1", admin.getIsAdmin());
		assertNull(facade.getUser("nobody"));

		User u = new User();
		u.setUserid("joe");
		u.setName("Joe");
		u.setPsw("a");
		facade.saveUser(u);
		u.setPsw("b");
		facade.saveUser(u);
		assertEquals("b", facade.getUser("joe").getPsw());
		// admin plus joe: the second save of joe updated its row.
		assertEquals(2, facade.getUsers().size());
		facade.deleteUser(u);
		assertNull(facade.getUser("joe"));

		Preferences p = facade.getPref("admin");
		p.setWorkingdir("/reports");
		facade.savePref(p);
		p.setGridSize(1);
		p.setLastReport1("r1");
		facade.savePref(p);
		Preferences read = facade.getPref("admin");
		assertEquals("/reports", read.getWorkingdir());
		assertEquals(1.0, read.getGridSize(), 0);
		assertEquals("r1", read.getLastReport1());
	}

	@Test
	public void reportsWithSchemaAndTests() {
		Report r = new Report();
		r.setId("rep-1");
		r.setUserid("admin");
		r.setName("First");
		StringBuilder data = new StringBuilder();
		while (data.length() < 100000) data.append("RVOBJECT=com.peltanor.xreportdes.RVField\r\n");
		r.setData(data.toString());
		facade.saveReport(r);
		r.setName("Renamed");
		facade.saveReport(r);
		// Copies the report as version 1 and sets r's version to it; version 0 keeps the name
		// Renamed.
		facade.saveReportNewVersion(r);
		assertEquals(1, r.getVersion());
		assertEquals(1, facade.getReportLastVersionNumber("rep-1"));
		assertEquals(-1, facade.getReportLastVersionNumber("none"));

		Report other = new Report();
		other.setId("rep-0");
		other.setName("Other");
		facade.saveReport(other);
		List list = facade.getReportList();
		// rep-0 and both versions of rep-1; rep-0 comes first and rep-1 version 1 second.
		assertEquals(3, list.size());
		assertEquals("rep-0", ((Report) list.get(0)).getId());
		assertEquals(1, ((Report) list.get(1)).getVersion());
		assertEquals(2, facade.getAllVersions("rep-1").size());
		assertEquals("Renamed", facade.getReportName("rep-1", 0));
		Report read = facade.getReport("rep-1", 0);
		assertEquals(data.toString(), read.getData());
		assertEquals(r.getLastChange(), read.getLastChange());

		ReportSchema s = new ReportSchema();
		s.setReportid("rep-1");
		s.setXsd("<xs:schema/>");
		facade.saveSchema(s);
		s.setTreeXml("<tree/>");
		facade.saveSchema(s);
		assertEquals("<tree/>", facade.getSchema("rep-1").getTreeXml());

		ReportXMLTest t = new ReportXMLTest();
		t.setReportid("rep-1");
		t.setName("t1");
		t.setTestData("<a/>");
		facade.saveTest(t);
		t.setTestData("<b/>");
		facade.saveTest(t);
		ReportXMLTest t2 = new ReportXMLTest();
		t2.setReportid("rep-1");
		// No id is set on either test; saveTest gives each one, used by getTest and deleteTest.
		facade.saveTest(t2);
		assertEquals("<b/>", facade.getTest(t.getId()).getTestData());
		assertEquals(2, facade.selectAllTests("rep-1").size());
		facade.deleteTest(t2.getId());
		assertEquals(1, facade.selectAllTests("rep-1").size());

		// Removes every version of rep-1 and its schema and tests; only rep-0 remains.
		facade.deleteReport("rep-1");
		assertNull(facade.getReport("rep-1", 1));
		assertNull(facade.getSchema("rep-1"));
		assertTrue(facade.selectAllTests("rep-1").isEmpty());
		assertEquals(1, facade.getReportList().size());
	}
}
