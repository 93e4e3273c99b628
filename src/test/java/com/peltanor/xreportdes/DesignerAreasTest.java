/*
 * Works the designer's area layout through its menus and mouse events. It adds and removes areas,
 * inserts and deletes a detail area, drags an area taller, and adds and removes column and row
 * separators. It also switches master pages and toggles the ruler unit. areaNames() and area()
 * look only at showing RVAreaPanel instances, so areas of a master that is not displayed are
 * ignored.
 */
package com.peltanor.xreportdes;

import static com.peltanor.xreportdes.Designer.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Areas menu, area height and separators, the Masters menu and the ruler's unit button. */
public class DesignerAreasTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void areasMastersAndRuler() throws Exception {
		RVReport frame = startLoggedIn(tmp.getRoot());
		List<String> before = areaNames(frame);

		menu(frame, "Areas", "Background");
		waitFor(() -> areaNames(frame).size() == before.size() + 1);
		// The Background item toggles: running it a second time removes the area again and
		// restores the original list.
		menu(frame, "Areas", "Background");
		waitFor(() -> areaNames(frame).equals(before));
		for (String[] item : new String[][] { { "Header", "Report" }, { "Header", "Page" }, { "Footer", "Report" }, { "Footer", "Page" } }) {
			int n = areaNames(frame).size();
			menu(frame, "Areas", item[0], item[1]);
			waitFor(() -> areaNames(frame).size() != n);
		}

		RVAreaPanel detail = area(frame, "Detail");
		click(detail, detail.getPropName()); // the area's header toggle selects it
		waitFor(() -> frame.selectedArea == detail);
		int n = areaNames(frame).size();
		menu(frame, "Areas", "Insert");
		// Insert adds two areas, "Detail 1" and its columns header.
		waitFor(() -> areaNames(frame).size() == n + 2);
		RVAreaPanel inserted = area(frame, "Detail 1");
		assertTrue(areaNames(frame).toString(), areaNames(frame).contains("Detail 1 columns header"));
		click(inserted, inserted.getPropName());
		waitFor(() -> frame.selectedArea == inserted);
		menu(frame, "Areas", "Delete");
		answer("Delete...", "Yes");
		waitFor(() -> areaNames(frame).size() == n);

		// height by dragging the bottom strip, then a column and a row separator
		double height = detail.area.area.height;
		Component strip = part(detail, BorderLayout.SOUTH);
		// Dragging the bottom strip 40 pixels down must grow the area's height by more than half a
		// unit.
		mouse(strip, MouseEvent.MOUSE_PRESSED, 5, 2);
		mouse(strip, MouseEvent.MOUSE_DRAGGED, 5, 42);
		mouse(strip, MouseEvent.MOUSE_RELEASED, 5, 42);
		waitFor(() -> detail.area.area.height > height + 0.5);
		mouse(part((Container) part(detail, BorderLayout.NORTH), BorderLayout.SOUTH), MouseEvent.MOUSE_CLICKED, 100, 4);
		waitFor(() -> detail.area.area.getColumns() != null && detail.area.area.getColumns().length == 1);
		VerticalSplitHandle marker = findAll(detail, VerticalSplitHandle.class).get(0);
		// A click count of 2 on the separator marker brings up the delete confirmation.
		SwingUtilities.invokeLater(() -> marker.dispatchEvent(new MouseEvent(marker, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 2, false, MouseEvent.BUTTON1)));
		answer("Confirmation", "Yes"); // "Do you want to delete column separator?"
		waitFor(() -> detail.area.area.getColumns().length == 0);
		mouse(part(detail, BorderLayout.WEST), MouseEvent.MOUSE_CLICKED, 4, 40);
		waitFor(() -> detail.area.area.getRows() != null && detail.area.area.getRows().length == 1);

		// masters, each with its own header and footers; a deleted header stays deleted
		menu(frame, "Masters", "Show master 3");
		// Masters are counted from 1 in the menu, but areaManagers is indexed from 0, so master 3
		// is areaManagers[2].
		waitFor(() -> frame.currentAreaManager == frame.areaManagers[2] && !areaNames(frame).contains("Detail 1 columns header"));
		assertTrue(areaNames(frame).toString(), areaNames(frame).contains("Header") && areaNames(frame).contains("Page Footer"));
		RVAreaPanel header = area(frame, "Header");
		click(header, header.getPropName());
		waitFor(() -> frame.selectedArea == header);
		menu(frame, "Areas", "Delete");
		answer("Delete...", "Yes");
		waitFor(() -> !areaNames(frame).contains("Header"));
		menu(frame, "Masters", "Show master 1");
		// Going back to master 1 must show the very same Detail panel object.
		waitFor(() -> frame.currentAreaManager == frame.areaManagers[0] && area(frame, "Detail") == detail);
		assertFalse(areaNames(frame).toString(), areaNames(frame).contains("Page Footer"));
		menu(frame, "Masters", "Show master 3");
		waitFor(() -> frame.currentAreaManager == frame.areaManagers[2] && areaNames(frame).contains("Page Footer"));
		assertFalse(areaNames(frame).toString(), areaNames(frame).contains("Header"));
		menu(frame, "Masters", "Show master 1");
		waitFor(() -> frame.currentAreaManager == frame.areaManagers[0] && area(frame, "Detail") == detail);

		// ruler units
		click(frame, "CM");
		waitFor(() -> !findAll(frame, Ruler.class).get(0).inCm);
		click(frame, "Inch");
		waitFor(() -> findAll(frame, Ruler.class).get(0).inCm);
	}

	static List<String> areaNames(RVReport frame) {
		List<String> names = new ArrayList<String>();
		// Collects the names on the event thread, so the component tree is read while Swing is not
		// changing it.
		onEdt(() -> {
			for (RVAreaPanel a : findAll(frame, RVAreaPanel.class))
				if (a.isShowing())
					names.add(a.getPropName());
		});
		return names;
	}

	static RVAreaPanel area(RVReport frame, String name) {
		for (RVAreaPanel a : findAll(frame, RVAreaPanel.class))
			if (a.isShowing() && a.getPropName().equals(name))
				return a;
		// Returns null when no showing area has that name, so a waitFor comparing against detail
		// keeps polling rather than throwing.
		return null;
	}

	static Component part(Container c, String where) {
		// Throws ClassCastException unless the container uses a BorderLayout.
		return ((BorderLayout) c.getLayout()).getLayoutComponent(where);
	}

	static void mouse(Component c, int id, int x, int y) {
		// Unlike Designer.mouse, this dispatches synchronously through onEdt and sets the
		// button-down mask only for drags.
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}
}
