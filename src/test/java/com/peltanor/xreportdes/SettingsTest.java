/*
 * Checks that choices made in the Settings dialog reach the PREFERENCES row of user admin and come
 * back at the next start on the same database. The first run sets three options, saves a report so
 * it becomes a recent one, and quits; the second run finds them shown again, then changes one
 * option, closes the dialog without OK, and checks that the change is written only when the window
 * is closed and the exit question answered Yes.
 */
package com.peltanor.xreportdes;

import static com.peltanor.xreportdes.Designer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Settings kept in the user's preferences for the next start; Quit and closing the window save them after the question. */
public class SettingsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String db;

	@Test
	public void settingsAreThereAtTheNextStart() throws Exception {
		RVReport frame = startLoggedIn(tmp.getRoot());
		db = tmp.getRoot() + "/j4lfopdb";

		menu(frame, "Administration", "Settings");
		Window settings = window("Settings");
		onEdt(() -> {
			box(settings, "Align to grid").setSelected(true);
			box(settings, "Remove namespaces").setSelected(false);
			findAll(settings, JComboBox.class).get(0).setSelectedIndex(2); // 1 CM
		});
		click(settings, "OK");
		// OK writes at once: grid option 1, the third grid size stored as 1.0, namespaces off as
		// 0.
		waitFor(() -> "1/1.0/0".equals(query("SELECT ALIGNTOGRID || '/' || TRIM(CHAR(GRIDSIZE)) || '/' || REMOVENS FROM PREFERENCES WHERE USERID = 'admin'")));

		onEdt(() -> frame.setPropName("Orders"));
		menu(frame, "File", "Save"); // a recent report, kept at Quit
		waitFor(() -> query("SELECT ID FROM REPORT") != null);
		menu(frame, "File", "Quit");
		answer("Exit...", "Yes");
		waitFor(() -> exitStatus != null);
		assertEquals(0, (int) exitStatus);
		// Quit stored the saved report's id as the first recent report.
		assertEquals(query("SELECT ID FROM REPORT"), query("SELECT LASTREPORT1 FROM PREFERENCES"));

		onEdt(frame::dispose);
		// Cleared so the second exit can be awaited the same way.
		exitStatus = null;
		RVReport again = startLoggedIn("dbdir=" + db); // the next start on the same database
		assertTrue(findAll(again.getJMenuBar(), javax.swing.JMenuItem.class).stream().anyMatch(m -> "Orders".equals(m.getText())));
		menu(again, "Administration", "Settings");
		Window shown = window("Settings");
		assertTrue(box(shown, "Align to grid").isSelected());
		assertFalse(box(shown, "Remove namespaces").isSelected());
		assertEquals(2, findAll(shown, JComboBox.class).get(0).getSelectedIndex());

		onEdt(() -> box(shown, "Activate signature in designer").setSelected(true));
		onEdt(() -> shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING))); // closed without OK
		waitFor(() -> !shown.isShowing());
		assertEquals("0", query("SELECT SIGN FROM PREFERENCES"));
		// Posted with invokeLater so this thread is not held while the modal exit question is
		// open.
		javax.swing.SwingUtilities.invokeLater(() -> again.dispatchEvent(new WindowEvent(again, WindowEvent.WINDOW_CLOSING)));
		answer("Exit...", "Yes");
		waitFor(() -> exitStatus != null);
		assertEquals("1", query("SELECT SIGN FROM PREFERENCES"));
	}

	private static JCheckBox box(Window w, String text) {
		List<JCheckBox> boxes = findAll(w, JCheckBox.class);
		// Throws NoSuchElementException when no box has that text.
		return boxes.stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	private String query(String sql) throws Exception {
		return ReportsInDatabaseTest.query(db, sql);
	}
}
