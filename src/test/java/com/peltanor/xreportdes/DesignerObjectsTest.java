/*
 * Drives the Objects menu and each object's popup menu on a logged-in designer window, and checks
 * the results on the placed panels' own fields. One test places objects on the Detail area with
 * the toolbar. It then aligns, resizes, reorders, copies, cuts and pastes them, and adds and
 * deletes a flavour, waiting for each result before the next step. The static helpers turn these
 * steps into synthetic mouse, key and action events sent on the event thread. Later assertions
 * rely on the positions, sizes, selection and object list left by earlier steps, so the order of
 * the steps matters.
 */
package com.peltanor.xreportdes;

import static com.peltanor.xreportdes.Designer.*;
import static com.peltanor.xreportdes.DesignerAreasTest.*;
import static org.junit.Assert.assertTrue;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Objects menu and the object's popup on objects placed from the toolbar. */
public class DesignerObjectsTest {

	/**
	 * Gives the test a fresh folder, removed by JUnit afterwards, which startLoggedIn uses as its
	 * root.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void objectsMenuAndPopup() throws Exception {
		RVReport frame = startLoggedIn(tmp.getRoot());
		DesignArea area = area(frame, "Detail").area;
		DesignObjectPanel a = place(frame, area, "RVField", 40, 40);
		DesignObjectPanel b = place(frame, area, "RVButton", 200, 80);
		// The alignment checks below only prove something if the two objects start with different
		// sizes; the message shows both widths when they do not.
		assertTrue(a.width + " " + b.width, a.width != b.width && a.height != b.height);
		// The outer edges of the pair before any alignment. For example, a at x 40 with width 100
		// and b at x 200 with width 60 give right = 260, the edge both must share after Align
		// right.
		double right = Math.max(a.posX + a.width, b.posX + b.width), bottom = Math.max(a.posY + a.height, b.posY + b.height);

		// Each menu command acts on the current selection, so the area is selected again before
		// every command.
		selectAll(area);
		menu(frame, "Objects", "Align", "right");
		// The command runs on the event thread, so the test waits until both right edges reach the
		// earlier maximum.
		waitFor(() -> a.posX + a.width == right && b.posX + b.width == right);
		selectAll(area);
		menu(frame, "Objects", "Align", "bottom");
		waitFor(() -> a.posY + a.height == bottom && b.posY + b.height == bottom);
		selectAll(area);
		menu(frame, "Objects", "Align", "left");
		waitFor(() -> a.posX == b.posX); // they differed, the widths differ
		selectAll(area);
		menu(frame, "Objects", "Align", "top");
		waitFor(() -> a.posY == b.posY);

		// Targets for the shrink commands: narrower and shorter are expected to bring every
		// selected object to the smallest width and height among them.
		double narrow = Math.min(a.width, b.width), low = Math.min(a.height, b.height);
		selectAll(area);
		menu(frame, "Objects", "resize", "narrower");
		waitFor(() -> a.width == narrow && b.width == narrow);
		selectAll(area);
		menu(frame, "Objects", "resize", "shorter");
		waitFor(() -> a.height == low && b.height == low);
		// A graph is placed as a third object so that wider and higher have a larger size to grow
		// a to. a must end up past the earlier minimum.
		DesignObjectPanel big = place(frame, area, "RVGraph", 300, 100);
		selectAll(area);
		menu(frame, "Objects", "resize", "wider");
		waitFor(() -> a.width == big.width && a.width > narrow);
		selectAll(area);
		menu(frame, "Objects", "resize", "higher");
		waitFor(() -> a.height == big.height && a.height > low);
		// send to back with two neighbours selected (shift held): both go under a
		press(b, 0);
		// Holding shift between the two presses adds big to b's selection instead of replacing it.
		// The key events go straight to the frame's key listener methods.
		onEdt(() -> frame.keyPressed(new KeyEvent(frame, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED)));
		press(big, 0);
		onEdt(() -> frame.keyReleased(new KeyEvent(frame, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED)));
		menu(frame, "Objects", "send to back");
		// In the area's object list, moving b and big to the back leaves a last, at index 2 of
		// three.
		waitFor(() -> area.getObjects().indexOf(a) == 2);
		press(big, 0);
		menu(frame, "Objects", "cut   CRTL + X");
		// Cutting big leaves only a and b for the z-order checks.
		waitFor(() -> area.getObjects().size() == 2);

		// z-order: bring to front paints above, send to back below
		press(a, 0);
		menu(frame, "Objects", "bring to Front");
		// In Swing, z-order 0 is the child painted on top. With two children, bring to front gives
		// 0 and send to back gives 1.
		waitFor(() -> area.getComponentZOrder(a) == 0);
		press(a, 0);
		menu(frame, "Objects", "send to back");
		waitFor(() -> area.getComponentZOrder(a) == 1);
		// The same two commands taken from b's own popup must move b in the same way.
		popup(b, "send to Back");
		waitFor(() -> area.getComponentZOrder(b) == 1);
		popup(b, "bring to Front");
		waitFor(() -> area.getComponentZOrder(b) == 0);

		// clipboard
		press(a, 0);
		menu(frame, "Objects", "copy CRTL + C");
		menu(frame, "Objects", "paste CRTL + V");
		// Copy then paste adds a third object, and the pasted copy stays selected.
		waitFor(() -> area.getObjects().size() == 3);
		press(a, 0);
		menu(frame, "Objects", "cut   CRTL + X");
		// The cut removes a itself, not the pasted copy.
		waitFor(() -> area.getObjects().size() == 2 && !area.getObjects().contains(a));
		press(b, 0); // b alone: the pasted copy is still selected
		// The popup's clipboard items carry their own labels, which differ from the menu's.
		popup(b, "copy (CRLT-C)");
		popup(b, "paste (CRLT-V)");
		waitFor(() -> area.getObjects().size() == 3);
		press(b, 0);
		popup(b, "cut (CRLT-X)");
		waitFor(() -> area.getObjects().size() == 2 && !area.getObjects().contains(b));

		// flavours of the one selected object
		DesignObjectPanel c = (DesignObjectPanel) area.getObjects().get(0);
		// The first object left in the list is used alone, because the flavour commands work on
		// the one selected object.
		press(c, 0);
		menu(frame, "Objects", "Flavour", "new");
		click(window("Information"), "OK"); // "New flavour added"
		// The main flavour plus the new one gives two. The Information window must also have
		// closed before the next menu command.
		waitFor(() -> c.robject.mainFlavourObject.flavours.size() == 2 && findWindow("Information") == null);
		onEdt(() -> c.selectFlavour(1)); // as the Properties tab's flavour list does
		menu(frame, "Objects", "Flavour", "delete");
		// Deleting asks for confirmation first, then reports the result in a second dialog.
		click(window("Confirmation"), "Yes");
		click(window("Information"), "OK"); // "Flavour deleted"
		waitFor(() -> c.robject.mainFlavourObject.flavours.size() == 1);
	}

	/**
	 * Clicks the toolbar button named by type, waits until the frame reports it as the selected
	 * toggle, then clicks the area at (x, y). Once the object count has grown by one, it returns
	 * the last object in the area's list. Waiting on the toggle keeps the area click from arriving
	 * before the tool is chosen.
	 */
	static DesignObjectPanel place(RVReport frame, DesignArea area, String type, int x, int y) {
		int n = area.getObjects().size();
		click(frame, type);
		waitFor(() -> frame.selectedToggle != null && type.equals(frame.selectedToggle.getName()));
		mouse(area, MouseEvent.MOUSE_CLICKED, x, y);
		waitFor(() -> area.getObjects().size() == n + 1);
		return (DesignObjectPanel) area.getObjects().lastElement();
	}

	/**
	 * Drags a band from (1, 1) to the area's far corner and releases it there, then waits until
	 * every object in the area is marked selected.
	 */
	static void selectAll(DesignArea area) {
		mouse(area, MouseEvent.MOUSE_DRAGGED, 1, 1);
		mouse(area, MouseEvent.MOUSE_DRAGGED, area.getWidth() - 1, area.getHeight() - 1);
		mouse(area, MouseEvent.MOUSE_RELEASED, area.getWidth() - 1, area.getHeight() - 1);
		waitFor(() -> area.getObjects().stream().allMatch(o -> ((DesignObjectPanel) o).selected));
	}

	/**
	 * Sends a press and a release at (5, 5) inside the object. With no modifiers this is a left
	 * click; any other modifiers make it a right-button event.
	 */
	static void press(DesignObjectPanel o, int modifiers) {
		onEdt(() -> {
			o.dispatchEvent(new MouseEvent(o, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), modifiers, 5, 5, 1, false, modifiers == 0 ? MouseEvent.BUTTON1 : MouseEvent.BUTTON3));
			o.dispatchEvent(new MouseEvent(o, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), modifiers, 5, 5, 1, false, modifiers == 0 ? MouseEvent.BUTTON1 : MouseEvent.BUTTON3));
		});
	}

	/** Right-clicks the object and runs the item of its popup with this label. */
	static void popup(DesignObjectPanel o, String label) throws Exception {
		// The right-button press and release go to the panel first, as a real right click would.
		press(o, InputEvent.BUTTON3_MASK);
		// The popup menu is a private AWT field, read by reflection so its item can be fired
		// without showing the menu on screen.
		Field f = DesignObjectPanel.class.getDeclaredField("popupMenu");
		f.setAccessible(true);
		MenuItem item = find((PopupMenu) f.get(o), label);
		// An ActionEvent dispatched to the item runs its listeners as a real choice would. An
		// unknown label leaves item null, and the dispatch then throws a NullPointerException.
		onEdt(() -> item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand())));
	}

	/**
	 * Depth-first search of an AWT menu for the first item whose label equals the given one, going
	 * into submenus; it returns null when nothing matches. A submenu's own label is compared
	 * before its contents.
	 */
	static MenuItem find(Menu m, String label) {
		for (int i = 0; i < m.getItemCount(); i++) {
			MenuItem item = m.getItem(i);
			if (label.equals(item.getLabel()))
				return item;
			if (item instanceof Menu && find((Menu) item, label) != null)
				return find((Menu) item, label);
		}
		return null;
	}
}
