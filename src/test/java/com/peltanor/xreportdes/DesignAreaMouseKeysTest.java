package com.peltanor.xreportdes;

import static com.peltanor.xreportdes.Designer.*;
import static java.awt.event.InputEvent.*;
import static java.awt.event.KeyEvent.*;
import static java.awt.event.MouseEvent.*;
import static org.junit.Assert.*;

import java.awt.KeyboardFocusManager;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Selecting, moving and resizing objects on an area with the mouse, and the area's keys. */
public class DesignAreaMouseKeysTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void selectMoveResizeWithTheMouseThenTabArrowsDeleteCutCopyPaste() throws Exception {
		RVReport frame = startLoggedIn(tmp.getRoot());
		RVAreaPanel panel = frame.findArea("Detail");
		Vector objects = panel.area.getObjects();
		for (int i = 0; i < 3; i++) {
			click(frame, "RVField");
			click(panel.area, 20 + 100 * i, 20, 0);
			int n = i + 1;
			waitFor(() -> objects.size() == n);
		}
		DesignObjectPanel a = (DesignObjectPanel) objects.get(0), b = (DesignObjectPanel) objects.get(1), c = (DesignObjectPanel) objects.get(2);

		// click selects and shows the properties; Shift+click adds to the selection
		click(a, 10, 5, 0);
		waitFor(() -> a.selected && !b.selected && RVReport.propertiesPanel.target == a && focused(panel));
		key(KEY_PRESSED, VK_SHIFT, SHIFT_DOWN_MASK);
		click(b, 10, 5, SHIFT_DOWN_MASK);
		key(KEY_RELEASED, VK_SHIFT, 0);
		waitFor(() -> a.selected && b.selected && !c.selected && RVReport.propertiesPanel.target == b && focused(panel));

		// drag c by (40, 20)
		mouse(c, MOUSE_MOVED, 10, 5, 0);
		mouse(c, MOUSE_PRESSED, 10, 5, BUTTON1_DOWN_MASK);
		mouse(c, MOUSE_DRAGGED, 50, 25, BUTTON1_DOWN_MASK);
		mouse(c, MOUSE_RELEASED, 50, 25, 0);
		waitFor(() -> c.posX == 260 && c.posY == 40 && c.getX() == 260 && c.selected && !a.selected);

		// resize c from its bottom right corner by (30, 10)
		mouse(c, MOUSE_MOVED, 30, 10, 0);
		mouse(c, MOUSE_MOVED, 47, 15, 0);
		mouse(c, MOUSE_MOVED, 48, 16, 0);
		mouse(c, MOUSE_PRESSED, 48, 16, BUTTON1_DOWN_MASK);
		mouse(c, MOUSE_DRAGGED, 78, 26, BUTTON1_DOWN_MASK);
		mouse(c, MOUSE_RELEASED, 78, 26, 0);
		waitFor(() -> c.width == 80 && c.height == 28 && c.getWidth() == 80 && c.posX == 260);

		// Tab and the right arrow select the next object, wrapping round; the left arrow the one before
		waitFor(() -> focused(panel));
		key(VK_TAB, 0);
		waitFor(() -> a.selected && !c.selected);
		key(VK_RIGHT, 0);
		waitFor(() -> b.selected && !a.selected);
		key(VK_LEFT, 0);
		waitFor(() -> a.selected && !b.selected && RVReport.propertiesPanel.target == a);

		// Ctrl+C, Ctrl+V paste a copy beside a; Del removes it; Ctrl+X then Ctrl+V moves b out and back
		key(VK_C, CTRL_DOWN_MASK);
		key(VK_V, CTRL_DOWN_MASK);
		waitFor(() -> objects.size() == 4);
		DesignObjectPanel copy = (DesignObjectPanel) objects.get(3);
		assertTrue(copy instanceof RVField && copy.selected && !a.selected);
		assertEquals(a.getPropX() + .1, copy.getPropX(), 1e-9);
		key(VK_DELETE, 0);
		waitFor(() -> objects.size() == 3 && !objects.contains(copy) && copy.getParent() == null);
		key(VK_RIGHT, 0); // nothing is selected: the first object
		key(VK_RIGHT, 0);
		waitFor(() -> b.selected && !a.selected);
		key(VK_X, CTRL_DOWN_MASK);
		waitFor(() -> objects.size() == 2 && !objects.contains(b) && b.getParent() == null);
		key(VK_V, CTRL_DOWN_MASK);
		waitFor(() -> objects.size() == 3 && objects.get(2) instanceof RVField && ((DesignObjectPanel) objects.get(2)).getParent() == panel.area);
	}

	private static boolean focused(RVAreaPanel panel) {
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == panel;
	}
}
