package com.peltanor.xreportdes;

import static com.peltanor.xreportdes.Designer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.swing.SwingUtilities;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Export to an .xrp file (the old file kept as .backup) and Import it back. */
public class ReportFilesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void exportAndImportKeepTheReport() throws Exception {
		File in = new File(tmp.getRoot(), "invoice.xrp");
		String report = new String(getClass().getResourceAsStream("/engine/invoice.xrp").readAllBytes());
		// without its embedded picture, which the designer writes back as a file location only
		Files.write(in.toPath(), report.replaceAll("(?s)RVOBJECT=com.peltanor.xreportdes.RVPicture.*?--- END OBJECT ---\\r?\\n", "").getBytes());
		Files.copy(getClass().getResourceAsStream("/engine/red.png"), tmp.newFolder("engine").toPath().resolve("red.png"));
		File out = new File(tmp.getRoot(), "out.xrp");
		Files.write(out.toPath(), "an older report file".getBytes());
		RVReport frame = startLoggedIn(tmp.newFolder());

		menu(frame, "File", "Import");
		chooseFile(in);
		waitFor(() -> "Invoice".equals(frame.getPropName()) && findAll(frame, RVField.class).size() > 0);
		int fields = findAll(frame, RVField.class).size();

		menu(frame, "File", "Export");
		chooseFile(new File(tmp.getRoot(), "out")); // .xrp is added
		waitFor(() -> out.length() > 100);
		onEdt(() -> {}); // the export, one event of the event thread, has ended
		assertEquals("an older report file", new String(Files.readAllBytes(new File(out + ".backup").toPath())));
		String exported = new String(Files.readAllBytes(out.toPath()));
		assertTrue(exported, exported.contains("FLNAME  =Negative") && exported.contains("XMLNODE =/invoice/line") && exported.contains("RVCombo4"));
		// the page settings of the master header, such as its frame
		assertTrue(exported, exported.contains("FRAME   =1") && exported.contains("FRSTYLE =2"));

		menu(frame, "File", "New");
		answer("new...", "Yes");
		waitFor(() -> findAll(frame, RVField.class).isEmpty());
		menu(frame, "File", "Import");
		chooseFile(out);
		waitFor(() -> "Invoice".equals(frame.getPropName()) && findAll(frame, RVField.class).size() == fields);
		for (DesignArea area : findAll(frame, DesignArea.class)) // the object written last paints on top
			if (area.getObjects().size() > 1)
				assertEquals(0, area.getComponentZOrder((Component) area.getObjects().lastElement()));

		File again = new File(tmp.getRoot(), "again.xrp");
		menu(frame, "File", "Export");
		chooseFile(again);
		waitFor(() -> again.exists());
		onEdt(() -> {});
		assertEquals(exported, new String(Files.readAllBytes(again.toPath()))); // the same areas, objects, properties and flavours

		// a write error within an object is reported, not only one at the close
		RVField field = findAll(frame, RVField.class).get(0);
		onEdt(() -> field.robject.tooltip = "x".repeat(9000)); // more than the writer's buffer
		OutputStream failsOnce = new OutputStream() {
			boolean failed;

			public void write(int b) {
			}

			public void write(byte[] b, int off, int len) throws IOException {
				if (!failed) {
					failed = true;
					throw new IOException("disk full");
				}
			}
		};
		SwingUtilities.invokeLater(() -> frame.exportToStream(failsOnce, null));
		assertEquals("Error saving file disk full", answer("Error", "OK"));
	}

}
