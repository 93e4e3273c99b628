package com.peltanor.xreportdes;

import static com.peltanor.xreportdes.Designer.*;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.peltanor.xreportdes.plugin.FileStorageHost;

/** start(IStorage): a host hands in its storage, and Open and Export go through it. */
public class EmbeddedStorageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void openAndExportGoThroughTheHostsStorage() throws Exception {
		System.setProperty("derby.system.home", tmp.getRoot().getPath()); // the designer's default database db/j4lfopdb is found there
		newDatabase(new File("db"));
		File reports = tmp.newFolder("reports");
		File in = new File(reports, "invoice.xrp");
		Files.copy(getClass().getResourceAsStream("/engine/invoice.xrp"), in.toPath());
		Thread host = new Thread(() -> FileStorageHost.main(new String[] { reports.getPath() }));
		host.setDaemon(true);
		host.start();
		login("admin", "admin");
		answer("Evaluation version warning", "Accept license");
		waitFor(() -> !host.isAlive());
		RVReport frame = RVReport.mainWindow;

		menu(frame, "File", "Open"); // the host's file dialog, not the report list of the database
		chooseFile(in);
		waitFor(() -> "Invoice".equals(frame.getPropName()));

		File out = new File(reports, "copy.xrp");
		menu(frame, "File", "Export");
		chooseFile(out);
		waitFor(() -> out.exists());
		onEdt(() -> {});
		String saved = new String(Files.readAllBytes(out.toPath()));
		assertTrue(saved, saved.contains("NAME    =Invoice") && saved.contains("RVCombo4"));
	}
}
