package com.peltanor.xreportdes;

import static com.peltanor.xreportdes.Designer.*;
import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** File menu jobs on the reports in the database: New, Save, Save new version, Open, versions, recent, Delete. */
public class ReportsInDatabaseTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String db;

	@Test
	public void saveOpenVersionsRecentAndDelete() throws Exception {
		RVReport frame = startLoggedIn(tmp.getRoot());
		db = tmp.getRoot() + "/j4lfopdb";
		onEdt(() -> frame.setPropName("Orders"));

		menu(frame, "File", "Save"); // a new report: inserted without asking
		waitFor(() -> "Orders/0".equals(query("SELECT NAME || '/' || CHAR(VERSION) FROM REPORT")));
		String id = query("SELECT ID FROM REPORT");

		menu(frame, "File", "New");
		answer("new...", "Yes");
		waitFor(() -> "Untitled".equals(frame.getPropName()));

		menu(frame, "File", "Open"); // the report list
		choose(0);
		waitFor(() -> "Orders".equals(frame.getPropName()));

		onEdt(() -> frame.setPropName("Orders2"));
		menu(frame, "File", "Save"); // an opened report is overwritten after the question
		answer("Overwrite...", "Yes");
		waitFor(() -> "Orders2/0".equals(query("SELECT NAME || '/' || CHAR(VERSION) FROM REPORT")));

		onEdt(() -> frame.setPropName("Orders3\u00e9"));
		menu(frame, "File", "Save new version");
		answer("Overwrite...", "Yes");
		waitFor(() -> "2".equals(query("SELECT CHAR(COUNT(*)) FROM REPORT")));
		assertEquals("Orders3\u00e9", query("SELECT NAME FROM REPORT WHERE VERSION = 1"));

		menu(frame, "File", "Open previous version"); // both versions, the newest first
		assertEquals(2, choose(1));
		waitFor(() -> "Orders2".equals(frame.getPropName()));

		menu(frame, "File", "New");
		answer("new...", "Yes");
		waitFor(() -> "Untitled".equals(frame.getPropName()));
		menu(frame, "File", "Orders2"); // the recent report, under the name it was last opened with, opens at its last version
		waitFor(() -> "Orders3\u00e9".equals(frame.getPropName()));
		assertEquals(1, findAll(frame.getJMenuBar(), JMenuItem.class).stream().filter(m -> m.getText().startsWith("Orders")).count());

		assertEquals("1", query("SELECT CHAR(COUNT(*)) FROM REPORTSCHEMA WHERE REPORTID = '" + id + "'")); // saved with the report
		exec("INSERT INTO REPORTXMLTEST (ID, REPORTID, NAME) VALUES ('t1', '" + id + "', 't')");
		menu(frame, "File", "Delete");
		answer("Delete...", "Yes");
		waitFor(() -> "0".equals(query("SELECT CHAR(COUNT(*)) FROM REPORT")));
		assertEquals("0", query("SELECT CHAR(COUNT(*)) FROM REPORTSCHEMA"));
		assertEquals("0", query("SELECT CHAR(COUNT(*)) FROM REPORTXMLTEST"));
		waitFor(() -> "Untitled".equals(frame.getPropName()));
	}

	/** Selects a row of the report list dialog and presses OK; returns the number of rows. */
	private static int choose(int row) {
		Window w = window("Select report");
		JTable table = findAll(w, JTable.class).get(0);
		int[] rows = new int[1];
		onEdt(() -> {
			rows[0] = table.getRowCount();
			table.setRowSelectionInterval(row, row);
		});
		clickAndWaitHidden(w, "OK");
		return rows[0];
	}

	private String query(String sql) throws Exception {
		return query(db, sql);
	}

	/** The first column of the first row of a query on a designer database, or null. */
	static String query(String db, String sql) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:derby:" + db); Statement s = c.createStatement(); ResultSet r = s.executeQuery(sql)) {
			return r.next() ? r.getString(1).trim() : null;
		}
	}

	private void exec(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:derby:" + db); Statement s = c.createStatement()) {
			s.executeUpdate(sql);
		}
	}
}
