/*
 * Runs the designer against a Derby network server and the server started by
 * FieldExtractorServerTest, both on loopback ports found at run time. Setup makes the database in
 * a temporary folder, starts Derby there, polls it with ping until it answers, then logs the
 * designer in with options naming both ports. Both tests share the one static frame: one saves a
 * report, finds its row over a client connection and reopens it from the report list; the other
 * exports a PDF, then stops the PDF server and expects an error dialog.
 */
package com.peltanor.xreportdes;

import static com.peltanor.xreportdes.Designer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JTable;

import org.apache.derby.drda.NetworkServerControl;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.peltanor.xreport.fop.FieldExtractorServerTest;

/** The designer in remote mode: its database on a Derby network server, its PDF made by the FOPServerDesigner post. */
public class RemoteModeTest {

	/**
	 * A class rule, so the folder exists before start runs and lasts until after stop.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static NetworkServerControl derby;

	private static int derbyPort;

	private static RVReport frame;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("derby.system.home", tmp.getRoot().getPath()); // the server finds j4lfopdb there
		newDatabase(tmp.getRoot());
		// Port 0 lets the system pick a free port; the socket closes at the end of the block so
		// Derby can bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			derbyPort = s.getLocalPort();
		}
		derby = new NetworkServerControl(InetAddress.getByName("127.0.0.1"), derbyPort);
		// start returns before the server accepts connections, hence the ping loop below.
		derby.start(null);
		waitFor(() -> {
			try {
				derby.ping();
				return true;
			} catch (Exception e) {
				return false;
			}
		});
		FieldExtractorServerTest.start();
		String jettyPort = FieldExtractorServerTest.url.replaceAll(".*:(\\d+)/.*", "$1");
		frame = startLoggedIn("remotedb", "derbyport=" + derbyPort, "jettyserver=127.0.0.1", "jettyport=" + jettyPort, "debugserveron");
	}

	@AfterClass
	public static void stop() throws Exception {
		new File("report.pdf").delete();
		FieldExtractorServerTest.stop();
		derby.shutdown();
	}

	@Test
	public void saveAndOpenThroughTheNetworkServer() throws Exception {
		String id = frame.getReportDAO().getId();
		menu(frame, "File", "Save");
		// A client URL, so the row is read through the same network server the designer writes to.
		try (Connection c = DriverManager.getConnection("jdbc:derby://127.0.0.1:" + derbyPort + "/j4lfopdb");
				PreparedStatement st = c.prepareStatement("SELECT COUNT(*) FROM REPORT WHERE ID = ?")) {
			st.setString(1, id);
			waitFor(() -> {
				try (ResultSet rs = st.executeQuery()) {
					return rs.next() && rs.getInt(1) == 1;
				}
			});
		}

		menu(frame, "File", "New");
		answer("new...", "Yes");
		waitFor(() -> !id.equals(frame.getReportDAO().getId()));

		menu(frame, "File", "Open");
		JTable reports = findAll(window("Select report"), JTable.class).get(0);
		assertEquals(1, reports.getRowCount());
		onEdt(() -> reports.setRowSelectionInterval(0, 0));
		answer("Select report", "OK");
		waitFor(() -> id.equals(frame.getReportDAO().getId()));
	}

	@Test
	public void pdfIsMadeByTheServer() throws Exception {
		File pdf = new File("report.pdf");
		pdf.delete();
		click(frame, "Export to PDF");
		answer("Confirmation", "Yes"); // the test data is empty
		window("Confirmation"); // "PDF file ... has been created successfully. Do you want to view it now?"
		answer("Confirmation", "No");
		PDDocument doc = PDDocument.load(pdf);
		assertEquals(1, doc.getNumberOfPages());
		doc.close();

		FieldExtractorServerTest.stop(); // no server: no PDF
		click(frame, "Export to PDF");
		answer("Confirmation", "Yes");
		// answer returns the dialog's message, which also serves as the assertion's failure text.
		String error = answer("Error", "OK");
		assertTrue(error, error.startsWith("Could not create PDF output due to: "));
	}
}
