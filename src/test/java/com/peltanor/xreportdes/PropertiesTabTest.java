/*
 * Edits properties through the Properties tab's table as a user would, and checks each change on
 * the report model and on the drawn design area. The single test moves from the report to the
 * Detail area and then to placed field, picture and combo objects. Each time it makes the object
 * the table's target and drives one kind of editor: text fields, combo boxes, the list and
 * key/value dialogs, the colour, font and XPath choosers, and a file chooser. The private helpers
 * share the table field, which must be set before they are called. They open a cell's editor the
 * way a click would, before typing or selecting.
 */
package com.peltanor.xreportdes;

import static com.peltanor.xreportdes.Designer.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.peltanor.xreport.RField;
import com.peltanor.xreportdes.properties.PropertyItem;
import com.peltanor.xreportdes.properties.editors.ColorPalette;

/** The Properties tab for the report, an area and the objects: each kind of editor, shown on the design area. */
public class PropertiesTabTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The properties table, set at the start of the test and read by edit, text and combo.
	 */
	private JTable table;

	@Test
	public void editorsChangeTheReportAnAreaAndObjects() throws Exception {
		RVReport frame = startLoggedIn(tmp.getRoot());
		table = findAll(RVReport.propertiesPanel, JTable.class).get(0);
		// The resolution is used throughout to turn property units into pixels.
		int res = frame.getResolution();

		// the report: a number changes the width of the areas
		RVAreaPanel detail = frame.findArea("Detail");
		int width = detail.getWidth();
		waitFor(() -> RVReport.propertiesPanel.target == frame);
		text("Width", "15");
		// Setting the width to 15 must shrink the area by exactly 6 times the resolution, so the
		// report is expected to start six units wider than 15.
		waitFor(() -> frame.getPropWidth() == 15 && detail.getWidth() == width - 6 * res);

		// an area, through its header: height, and columns in the list editor
		for (JToggleButton b : findAll(detail, JToggleButton.class))
			if (b.getText().startsWith("Detail"))
				onEdt(b::doClick);
		waitFor(() -> RVReport.propertiesPanel.target == detail);
		text("Height", "3");
		// For example, a height of 3 becomes 3 × res pixels of area height.
		waitFor(() -> detail.area.getHeight() == 3 * res);
		click(edit("Columns"), "...");
		Window list = window("List editor");
		JTable rows = findAll(list, JTable.class).get(0);
		down(rows); // on the empty list: a first row
		cell(rows, 0, 0, "5");
		clickAndWaitHidden(list, "OK");
		// The list editor's single row must become one column of value 5.
		waitFor(() -> detail.area.area.getColumns().length == 1 && detail.area.area.getColumns()[0] == 5);

		// a field: text, number, list, yes/no, colour, font, XPath
		RVField field = (RVField) placeAndSelect(frame, detail.area, "RVField", 10);
		text("Value", "Hello");
		text("X", "2");
		// X is in the same units as the height, so 2 places the field at pixel 2 × res.
		waitFor(() -> "Hello".equals(field.getPropValue()) && field.getX() == 2 * res);
		combo("Align", "RIGHT");
		combo("Border", "Yes");
		waitFor(() -> field.getPropAlign() == RField.ALIGN_RIGHT && field.robject.isPaintBorder());
		click(edit("Background"), "Color ...");
		Window colours = window("Select a color ...");
		Component palette = findAll(colours, ColorPalette.class).get(0);
		mouse(palette, MouseEvent.MOUSE_PRESSED, 3 * 16 + 8, 6, 0); // red
		clickAndWaitHidden(colours, "OK");
		combo("Background_opaque", "Yes");
		waitFor(() -> Color.red.equals(field.robject.getBackColor()) && field.robject.isBackColorOpaque());
		// The area is painted into an image, and more than half of the pixels inside the field's
		// bounds must be red, which shows the opaque background on the design area.
		BufferedImage shown = new BufferedImage(detail.area.getWidth(), detail.area.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(() -> detail.area.paint(shown.getGraphics()));
		int red = 0;
		for (int x = field.getX(); x < field.getX() + field.getWidth(); x++)
			for (int y = field.getY(); y < field.getY() + field.getHeight(); y++)
				if (shown.getRGB(x, y) == Color.red.getRGB())
					red++;
		assertTrue(red > field.getWidth() * field.getHeight() / 2);
		click(edit("Font"), "Font ...");
		Window fonts = window("Select a font ...");
		onEdt(() -> findAll(fonts, java.awt.List.class).get(1).select(findAll(fonts, java.awt.List.class).get(1).getItemCount() - 1)); // size 44
		clickAndWaitHidden(fonts, "OK");
		waitFor(() -> field.getPropFont().getSize() == 44);
		click(edit("XPath"), "...");
		Window xpath = window("XPath selector");
		// Inserting the template from the combo must put its filled-in form into one of the
		// dialog's text components before OK.
		onEdt(() -> findAll(xpath, JComboBox.class).get(0).setSelectedItem("count(<item>,<item>,...)"));
		click(xpath, "Insert");
		waitFor(() -> findAll(xpath, JTextComponent.class).stream().anyMatch(t -> t.getText().equals("count(<param>)")));
		clickAndWaitHidden(xpath, "OK");
		waitFor(() -> "count(<param>)".equals(field.getPropXPath()));

		// a picture: the image file
		File png = tmp.newFile("logo.png");
		// An 8 by 8 PNG is enough for the picture to report it as loaded.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		RVPicture picture = (RVPicture) placeAndSelect(frame, detail.area, "RVPicture", 200);
		click(edit("Image"), "...");
		chooseFile(png);
		waitFor(() -> picture.getPropImage().getLoaded() && picture.getPropImage().getUrlLocation().endsWith("logo.png"));

		// a combo box: its keys and values
		RVCombo combo = (RVCombo) placeAndSelect(frame, detail.area, "RVCombo", 300);
		click(edit("Keys_List"), "...");
		Window keys = window("Key/Values editor");
		JTable pairs = findAll(keys, JTable.class).get(0);
		int n = combo.getPropKeys_List().size();
		// The dialog opens with one row for each existing key.
		assertEquals(n, pairs.getRowCount());
		// The last row is selected so that the down key below adds a new row, at index n.
		onEdt(() -> pairs.setRowSelectionInterval(n - 1, n - 1));
		down(pairs); // on the last row: a new row
		cell(pairs, n, 0, "k9");
		cell(pairs, n, 1, "v9");
		clickAndWaitHidden(keys, "OK");
		// The new pair must come after the n existing entries, at index n.
		waitFor(() -> combo.getPropKeys_List().size() == n + 1 && combo.getPropKeys_List().keyAt(n).equals("k9") && combo.getPropKeys_List().valueAt(n).equals("v9"));
	}

	/** Places an object with its toolbar button and clicks it, which shows its properties. */
	private static DesignObjectPanel placeAndSelect(RVReport frame, DesignArea area, String tool, int x) {
		// The count before the click identifies the new object as the one added last.
		int count = area.getObjects().size();
		click(frame, tool);
		click(area, x, 10, 0);
		waitFor(() -> area.getObjects().size() == count + 1);
		DesignObjectPanel o = (DesignObjectPanel) area.getObjects().lastElement();
		// Clicking the object makes it the table's target, and the method returns only after the
		// panel shows it.
		click(o, 5, 5, 0);
		waitFor(() -> RVReport.propertiesPanel.target == o);
		return o;
	}

	/** Starts editing the value of a property as a click on its cell does, and gives its editor. */
	private Container edit(String property) {
		// A one-element array carries the editor out of the lambda that runs on the event thread.
		Container[] editor = { null };
		onEdt(() -> {
			// The loop does not stop at a match, so the last matching row is the one edited. The
			// assertion below fails when no row matches.
			for (int r = 0; r < table.getRowCount(); r++)
				if (table.getValueAt(r, 1) instanceof PropertyItem && ((PropertyItem) table.getValueAt(r, 1)).getPropName().equals(property)) {
					table.editCellAt(r, 1);
					editor[0] = (Container) ((PropertyItem) table.getValueAt(r, 1)).getEditor();
				}
		});
		assertNotNull(property, editor[0]);
		return editor[0];
	}

	/** Types a value into a text property and presses Enter. */
	private void text(String property, String value) {
		// The cast holds only for properties whose editor is a plain text field.
		javax.swing.JTextField field = (javax.swing.JTextField) edit(property);
		type(field, value);
		// postActionEvent commits the value as pressing Enter in the field would.
		onEdt(field::postActionEvent);
	}

	private void combo(String property, String item) {
		JComboBox box = (JComboBox) edit(property);
		// Selecting the item is enough for the editor to pass it on; nothing else is sent.
		onEdt(() -> box.setSelectedItem(item));
	}

	private static void down(JTable table) {
		// The down-arrow key is sent straight to the table; the tests rely on it to add a row on
		// an empty list or below the last row.
		onEdt(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED)));
	}

	private static void cell(JTable table, int row, int column, String value) {
		onEdt(() -> {
			table.editCellAt(row, column);
			((JTextComponent) table.getEditorComponent()).setText(value);
			// stopCellEditing writes the typed text back to the table model.
			table.getCellEditor().stopCellEditing();
		});
	}
}
