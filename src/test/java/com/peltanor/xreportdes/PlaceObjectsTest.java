package com.peltanor.xreportdes;

import static com.peltanor.xreportdes.Designer.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JToggleButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Placing each object of the toolbar on the detail area, as a user would. */
public class PlaceObjectsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void eachObjectIsPlacedWhereClickedOnTheGridAndDrawnByTheEngine() throws Exception {
		RVReport frame = startLoggedIn(tmp.getRoot());
		// the user asks for snapping to the grid in the settings
		menu(frame, "Administration", "Settings");
		Window settings = window("Settings");
		click(settings, "Align to grid");
		waitFor(() -> frame.settingsForm.alignToGridBox.isSelected());
		clickAndWaitHidden(settings, "OK");

		DesignArea detail = frame.findArea("Detail").area;
		double step = frame.getGridCM() * frame.getResolution();
		List<String> tools = new ArrayList<String>();
		for (JToggleButton b : findAll(frame, JToggleButton.class))
			if (b.getName() != null)
				tools.add(b.getName());
		int i = 0;
		for (String tool : tools)
			for (String type : tool.equals("RVBarcoding") ? new String[] { "Barcode1D", "Datamatrix", "PDF417", "Aztec", "QRCode", "Maxicode" } : new String[] { null }) {
				int count = detail.getObjects().size();
				click(frame, tool);
				// a point off the grid lines
				int x = (int) ((i % 6) * 6 * step + step / 3), y = (int) ((i / 6) * 2 * step + step * 2 / 3);
				click(detail, x, y, 0);
				if (type != null) {
					Window dialog = window("New barcode object");
					onEdt(() -> findAll(dialog, JComboBox.class).get(0).setSelectedItem(type));
					clickAndWaitHidden(dialog, "OK");
				}
				waitFor(() -> detail.getObjects().size() == count + 1);
				DesignObjectPanel o = (DesignObjectPanel) detail.getObjects().lastElement();
				assertEquals(type == null ? tool : "RV" + type, o.getClass().getSimpleName());
				assertTrue(o.getPropName(), o.getPropName().matches(o.getClass().getSimpleName() + "[0-9]+"));
				assertEquals(Math.round(x / step) * step, o.posX, 0);
				assertEquals(Math.round(y / step) * step, o.posY, 0);
				waitFor(() -> o.getX() == (int) o.posX && o.getY() == (int) o.posY && o.getParent() == detail);
				// drawn by the engine: without the designer's frame and name, the object still paints
				int[] drawn = { 0 };
				onEdt(() -> {
					BufferedImage img = new BufferedImage((int) o.width, (int) o.height, BufferedImage.TYPE_INT_ARGB);
					boolean border = o.drawBorder, name = o.drawName;
					o.drawBorder = o.drawName = false;
					o.paint(img.getGraphics());
					o.drawBorder = border;
					o.drawName = name;
					for (int px = 0; px < img.getWidth(); px++)
						for (int py = 0; py < img.getHeight(); py++)
							if (img.getRGB(px, py) != 0)
								drawn[0]++;
				});
				assertTrue(o.getPropName(), drawn[0] > 0);
				i++;
			}
		assertEquals(16, i);

		// a page break is refused in the header
		DesignArea header = frame.getHeaderArea().area;
		click(frame, "PageBreakItem");
		click(header, 10, 10, 0);
		answer("Warnning", "OK"); // "The object is not allowed in this area"
		assertEquals(0, header.getObjects().size());
	}

}
