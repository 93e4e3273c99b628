package com.peltanor.xreportdes;

import java.awt.AWTException;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.derby.tools.ij;

/**
 * Drives the designer program under Xvfb as a user would: it starts RVReport.main, finds the
 * windows and components on the screen, types and clicks. System.exit is trapped and recorded,
 * so a test can see that the program ended. Each test class runs in a JVM of its own (pom.xml).
 */
public class Designer {

	/** The status the program passed to System.exit, or null while it runs. */
	public static volatile Integer exitStatus;

	private static final long TIMEOUT = 60000; // generous: CI may have two slow cores

	static class ExitTrapped extends Error { // not an Exception: the program's catch blocks let it pass, as they would an exit
		ExitTrapped(int status) {
			super("System.exit(" + status + ")");
		}
	}

	static {
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkPermission(Permission perm, Object context) {
			}

			public void checkExit(int status) {
				for (StackTraceElement e : new Throwable().getStackTrace())
					if (e.getClassName().startsWith("com.peltanor.") && !e.getClassName().startsWith(Designer.class.getName())) {
						exitStatus = status;
						throw new ExitTrapped(status);
					}
			}
		});
	}

	/** Makes a designer database in a folder with the shipped schema script (user admin/admin). */
	public static String newDatabase(File folder) throws Exception {
		String dbDir = new File(folder, "j4lfopdb").getPath();
		try (Connection c = DriverManager.getConnection("jdbc:derby:" + dbDir + ";create=true");
				InputStream script = Designer.class.getClassLoader().getResourceAsStream("com/peltanor/xreportdes/sql/schema.sql")) {
			if (ij.runScript(c, script, "UTF-8", new ByteArrayOutputStream(), "UTF-8") != 0)
				throw new IllegalStateException("schema.sql failed");
		}
		return dbDir;
	}

	/** Runs RVReport.main with the arguments on a thread of its own, as the java command would. */
	public static Thread startMain(final String... args) {
		Thread t = new Thread(() -> {
			try {
				RVReport.main(args);
			} catch (ExitTrapped e) {
				// the program ended; exitStatus holds its status
			}
		}, "main");
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** Starts the designer on a new database, logs in as admin and accepts the evaluation prompt. */
	public static RVReport startLoggedIn(File folder, String... moreArgs) throws Exception {
		String[] args = new String[moreArgs.length + 1];
		args[0] = "dbdir=" + newDatabase(folder);
		System.arraycopy(moreArgs, 0, args, 1, moreArgs.length);
		return startLoggedIn(args);
	}

	/** Starts the designer with these arguments only (its database made beforehand), logs in as admin and accepts the evaluation prompt. */
	public static RVReport startLoggedIn(String... args) {
		Thread main = startMain(args);
		login("admin", "admin");
		answer("Evaluation version warning", "Accept license");
		waitFor(() -> !main.isAlive() && RVReport.mainWindow.isShowing()); // start has ended, the licence checked
		return RVReport.mainWindow;
	}

	/** Types a user and a password into the login dialog and presses Login. */
	public static void login(String user, String password) {
		Window w = window("FO Designer Login");
		List<JTextField> fields = findAll(w, JTextField.class);
		type(fields.get(1), user); // the password field is added first
		type(fields.get(0), password);
		clickAndWaitHidden(w, "Login");
	}

	/** Presses a button of the dialog with this title (a message or option dialog), waits until it has gone and returns its message. */
	public static String answer(String title, String button) {
		Window w = window(title);
		List<JOptionPane> panes = findAll(w, JOptionPane.class);
		clickAndWaitHidden(w, button);
		return panes.isEmpty() ? null : String.valueOf(panes.get(0).getMessage());
	}

	private static final Map<Window, int[]> hidden = new WeakHashMap<Window, int[]>();

	/** Presses a button and waits until the window has been hidden (it may show again at once) or disposed. */
	public static void clickAndWaitHidden(Window w, String button) {
		final int[] count;
		synchronized (hidden) {
			count = hidden.computeIfAbsent(w, k -> {
				int[] n = { 0 };
				k.addComponentListener(new ComponentAdapter() {
					public void componentHidden(ComponentEvent e) {
						n[0]++;
					}
				});
				return n;
			});
		}
		int before = count[0];
		click(w, button);
		waitFor(() -> count[0] > before || !w.isDisplayable()); // dispose drops a hide event not yet dispatched
	}

	/** Runs a menu item: the menu names from the menu bar down to the item. */
	public static void menu(JFrame frame, String... path) {
		Container c = frame.getJMenuBar();
		JMenuItem item = null;
		for (String name : path) {
			item = null;
			Component[] items = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents() : c.getComponents();
			for (Component m : items)
				if (m instanceof JMenuItem && name.equals(((JMenuItem) m).getText()))
					item = (JMenuItem) m;
			if (item == null)
				throw new AssertionError("no menu item " + name);
			c = item;
		}
		final JMenuItem last = item;
		SwingUtilities.invokeLater(last::doClick);
	}

	/** Presses the button with this text (or tool tip, or name; or label of an AWT button) in a window. */
	public static void click(Container c, String text) {
		for (AbstractButton b : findAll(c, AbstractButton.class))
			if (text.equals(b.getText()) || text.equals(b.getToolTipText()) || text.equals(b.getName())) {
				SwingUtilities.invokeLater(b::doClick);
				return;
			}
		for (Button b : findAll(c, Button.class)) // AWT dialogs
			if (text.equals(b.getLabel())) {
				SwingUtilities.invokeLater(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand())));
				return;
			}
		throw new AssertionError("no button " + text);
	}

	/** Sends a mouse event (MouseEvent.MOUSE_PRESSED...) to a component, later on the event thread, as the pointer would. */
	public static void mouse(Component c, int id, int x, int y, int modifiers) {
		SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, 1, false,
				id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1)));
	}

	/** Presses, releases and clicks the left button at a point of a component (modifiers: InputEvent.SHIFT_DOWN_MASK...). */
	public static void click(Component c, int x, int y, int modifiers) {
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
			mouse(c, id, x, y, modifiers | (id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0));
	}

	/** Presses and releases a key on the component that has the keyboard focus (modifiers: InputEvent.CTRL_DOWN_MASK...). */
	public static void key(int keyCode, int modifiers) {
		key(KeyEvent.KEY_PRESSED, keyCode, modifiers);
		key(KeyEvent.KEY_RELEASED, keyCode, modifiers);
	}

	/** Sends one key event (KeyEvent.KEY_PRESSED or KEY_RELEASED) to the component that has the keyboard focus once the events before it are done. */
	public static void key(int id, int keyCode, int modifiers) {
		idle(); // focus changes still queued land first, as they would before a key typed by hand
		onEdt(() -> {
			Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			if (c == null)
				throw new AssertionError("no component has the keyboard focus");
			c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
		});
	}

	/** Picks a file in the file chooser dialog that shows, and waits until it has gone. */
	public static void chooseFile(File f) {
		waitFor(() -> chooser() != null);
		JFileChooser c = chooser();
		onEdt(() -> {
			c.setSelectedFile(f);
			c.approveSelection();
		});
		waitFor(() -> chooser() == null);
	}

	private static JFileChooser chooser() {
		for (Window w : Window.getWindows())
			if (w.isShowing() && !findAll(w, JFileChooser.class).isEmpty())
				return findAll(w, JFileChooser.class).get(0);
		return null;
	}

	public static void type(final JTextComponent field, final String text) {
		onEdt(() -> field.setText(text));
	}

	/** Waits for the visible window whose title holds this text. */
	public static Window window(String title) {
		waitFor(() -> findWindow(title) != null);
		idle(); // the window's own "shown" handling runs first (JOptionPane resets its value then)
		return findWindow(title);
	}

	/** Waits until the events queued so far have been handled. */
	public static void idle() {
		try {
			new Robot().waitForIdle();
		} catch (AWTException e) {
			throw new AssertionError(e);
		}
	}

	public static Window findWindow(String title) {
		for (Window w : Window.getWindows()) {
			String t = (w instanceof Dialog) ? ((Dialog) w).getTitle() : (w instanceof Frame) ? ((Frame) w).getTitle() : null;
			if (w.isShowing() && t != null && t.contains(title))
				return w;
		}
		return null;
	}

	/** Every component of a type below a container, in the order they were added. */
	public static <T> List<T> findAll(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c))
			found.add(type.cast(c));
		Component[] children = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents() : (c instanceof Container) ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children)
			found.addAll(findAll(child, type));
		return found;
	}

	private static List<String> showing() {
		List<String> titles = new ArrayList<String>();
		for (Window w : Window.getWindows())
			if (w.isShowing())
				titles.add(w.getClass().getSimpleName() + ":" + (w instanceof JDialog ? ((JDialog) w).getTitle() : w instanceof JFrame ? ((JFrame) w).getTitle() : "")
						+ findAll(w, JOptionPane.class).stream().map(o -> " " + o.getMessage()).reduce("", String::concat));
		return titles;
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	public static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + TIMEOUT;
		try {
			while (!condition.holds()) {
				if (System.currentTimeMillis() > end)
					throw new AssertionError("timed out; showing: " + showing() + ", exit " + exitStatus);
				Thread.sleep(50);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static void onEdt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
