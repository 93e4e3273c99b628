/*
 * Holds the fields of one report area as child panels and edits them. The fields vector sets the
 * stacking order, and the static clipboard is shared by every area. Each editing method acts on
 * the fields whose selected flag is set, changes pixel positions or sizes, calls updateCM and then
 * asks the report to refresh. Keyboard accelerators are bound on the enclosing area panel and
 * dispatched through actionPerformed to whichever area the report has selected, while mouse clicks
 * place new objects. The report field is not set by the constructor, so it must be assigned before
 * the panel is painted or clicked.
 */
package com.peltanor.xreportdes;

import com.peltanor.xreport.RArea;
import com.peltanor.xreport.RObject;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.OutputStreamWriter;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public final class DesignArea extends JPanel implements ActionListener, MouseListener {
	/**
	 * Double buffer for paint; it is rebuilt whenever the panel's size no longer matches it.
	 */
	private Image offscreenImage = null;

	/**
	 * Stacking order of the fields: a higher index is painted above a lower one, because every
	 * index in this vector maps to the mirrored position in the child component list.
	 */
	private Vector fields = new Vector();

	/**
	 * Static, so a copy in one area can be pasted into another. It holds the copied panels
	 * themselves, not copies, so a cut field stays pasteable after it leaves the area, and paste
	 * clones each entry so the same clipboard can be pasted repeatedly.
	 */
	private static Vector clipboard = new Vector();

	public boolean popupShown = false;

	public RVReport report;

	public RVAreaPanel areaPanel;

	public RArea area = new RArea();

	/**
	 * Rubber-band state in pixels. The start and end corners may lie in any order; paint and
	 * selectFieldsInRectangle normalise them before use.
	 */
	protected boolean selecting = false;

	protected int selectStartX = 0;

	protected int selectStartY = 0;

	protected int selectEndX = 0;

	protected int selectEndY = 0;

	/**
	 * Grid spacing in the report's units, refreshed from the report on each paint that draws a
	 * grid, so snapToGrid uses the value from the last such paint.
	 */
	private double gridCm = 1;

	/**
	 * The accelerators are registered on the area panel rather than on this panel, with
	 * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so they fire whenever focus is in the area panel or any
	 * of its children.
	 */
	public DesignArea(RVAreaPanel pr) {
		this.areaPanel = pr;
		setLayout(null);
		setBackground(Color.white);

		JComponent comp = areaPanel;
		// Without this, Tab would move focus instead of reaching the binding below, which treats
		// Tab like the right arrow.
		comp.setFocusTraversalKeysEnabled(false);
		comp.registerKeyboardAction(this, "RIGHT",
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0, true),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		comp.registerKeyboardAction(this, "CUT", KeyStroke.getKeyStroke(
				KeyEvent.VK_DELETE, 0, true),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		comp.registerKeyboardAction(this, "CUT", KeyStroke.getKeyStroke(
				KeyEvent.VK_X, KeyEvent.CTRL_MASK, true),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		comp.registerKeyboardAction(this, "COPY", KeyStroke.getKeyStroke(
				KeyEvent.VK_C, KeyEvent.CTRL_MASK, true),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		comp.registerKeyboardAction(this, "PASTE", KeyStroke.getKeyStroke(
				KeyEvent.VK_V, KeyEvent.CTRL_MASK, true),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Shift is tracked as a pair: pressing it sends SHIFTON (the key carries its own SHIFT
		// mask), and releasing it with no modifiers sends SHIFTOFF. All other bindings fire on key
		// release.
		comp.registerKeyboardAction(this, "SHIFTON", KeyStroke.getKeyStroke(
				KeyEvent.VK_SHIFT, KeyEvent.SHIFT_MASK, false),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		comp.registerKeyboardAction(this, "SHIFTOFF", KeyStroke.getKeyStroke(
				KeyEvent.VK_SHIFT, 0, true),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		comp.registerKeyboardAction(this, "RIGHT", KeyStroke.getKeyStroke(
				KeyEvent.VK_RIGHT, 0, true),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		comp.registerKeyboardAction(this, "LEFT", KeyStroke.getKeyStroke(
				KeyEvent.VK_LEFT, 0, true),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// The panel listens to its own clicks to place new objects.
		this.addMouseListener(this);
	}

	/**
	 * Only adds to the selection and never clears it. A field is chosen when its top-left corner
	 * lies inside the box, even if the rest sticks out. Example: a drag from (100,80) to (20,10)
	 * becomes x 20..100 and y 10..80, so a field at (50,40) is selected.
	 */
	public final void selectFieldsInRectangle() {

		int startX = this.selectStartX;
		int endX = this.selectEndX;
		int startY = this.selectStartY;
		int endY = this.selectEndY;

		if (startX > endX) {
			startX = this.selectEndX;
			endX = this.selectStartX;
		}

		if (startY > endY) {
			startY = this.selectEndY;
			endY = this.selectStartY;
		}

		DesignObjectPanel f;
		for (int i = fields.size() - 1; i >= 0; i--) {
			f = (DesignObjectPanel) fields.elementAt(i);
			if (f.posX >= startX && f.posX <= endX && f.posY >= startY
					&& f.posY <= endY) {
				f.selected = true;
			}
		}
	}

	/**
	 * reports need a paint method because we draw rectangles to indicate
	 * selected region, etc.
	 * 
	 * @param g
	 *            the <code>Graphics</code> object to draw into.
	 */

	public final void paint(Graphics g) {

		// A resize makes the old buffer the wrong size, so it is dropped and recreated below.
		if (offscreenImage != null
				&& (getSize().height != offscreenImage.getHeight(null) || getSize().width != offscreenImage
						.getWidth(null))) {
			offscreenImage = null;
		}
		if (offscreenImage == null) {
			offscreenImage = createImage(getSize().width, getSize().height);
		}

		Graphics offScreen = offscreenImage.getGraphics();

		// Limiting the buffer to the clip keeps a partial repaint from redrawing the whole area.
		Rectangle clip = g.getClipBounds();
		if (clip != null)
			offScreen.setClip(clip.x, clip.y, clip.width, clip.height);

		offScreen.setColor(area.getBackground());
		offScreen.fillRect(0, 0, getSize().width, getSize().height);

		setOpaque(false);

		int x, y, i;

		// The grid is drawn only when the settings give a positive grid size. Each line is
		// computed from its index rather than by adding steps, so rounding does not accumulate.
		// Example: gridCm 0.5, resolution 40 and zoom 1.5 give a step of 30, so lines fall at 30,
		// 60, 90 and so on.
		if (this.report.settingsForm.getGridSize() > 0) {

			gridCm = report.getGridCM();

			x = (int) (1 * gridCm * report.getResolution() * report
					.getCurrentZoom());
			y = (int) (1 * gridCm * report.getResolution() * report
					.getCurrentZoom());
			offScreen.setColor(Color.lightGray);
			i = 1;
			while (x < getSize().width) {
				offScreen.drawLine(x, 0, x, getSize().height);

				i = i + 1;
				x = (int) (i * gridCm * report.getResolution() * report
						.getCurrentZoom());
			}
			i = 1;
			while (y < getSize().height) {
				offScreen.drawLine(0, y, getSize().width, y);

				i = i + 1;
				y = (int) (i * gridCm * report.getResolution() * report
						.getCurrentZoom());
			}
		}

		// Column and row guides use the same scaling as the grid but no grid spacing; each value
		// is multiplied by resolution and zoom and drawn in red across the full panel.
		if (area != null && area.getColumns() != null
				&& area.getColumns().length > 0) {
			double[] columns = area.getColumns();
			offScreen.setColor(Color.red);
			for (i = 0; i < columns.length; i++) {
				x = (int) (columns[i] * report.getResolution() * report
						.getCurrentZoom());
				offScreen.drawLine(x, 0, x, getSize().height);
			}
		}

		if (area != null && area.getRows() != null
				&& area.getRows().length > 0) {
			double[] rows = area.getRows();
			offScreen.setColor(Color.red);
			for (i = 0; i < rows.length; i++) {
				y = (int) (rows[i] * report.getResolution() * report
						.getCurrentZoom());
				offScreen.drawLine(0, y, getSize().width, y);
			}
		}

		setBackground(area.getBackground());

		// Draws the child field panels into the buffer over the background and guides; the
		// selection rectangle after it lands on top of them.
		super.paint(offScreen);

		if (selecting) {
			offScreen.setColor(Color.red);
			int x2, y2, startX = this.selectStartX;
			int endX = this.selectEndX;
			int startY = this.selectStartY;
			int endY = this.selectEndY;

			if (startX > endX) {
				startX = this.selectEndX;
				endX = this.selectStartX;
			}
			if (startY > endY) {
				startY = this.selectEndY;
				endY = this.selectStartY;
			}

			// drawRect takes a width and height, so the normalised corners are turned into
			// extents.
			x2 = (int) (endX - startX);
			y2 = (int) (endY - startY);

			offScreen.drawRect(startX, startY, x2, y2);

		}

		// Only this step touches the screen; everything above went into the buffer.
		g.drawImage(offscreenImage, 0, 0, null);
	}

	/**
	 * Gives the panel its back-reference to this area and copies a positive stored height or width
	 * from its report object into the panel's properties, then appends it to the top of the stack.
	 */
	public final void addField(DesignObjectPanel f) {
		f.setArea(this);
		if (f.robject.height > 0)
			f.setPropHeight(f.robject.height);
		if (f.robject.width > 0)
			f.setPropWidth(f.robject.width);
		fields.addElement(f);
		add(f, 0); // the last field is written last, over the others; Swing paints the first child on top
	}

	/**
	 * Walks downward so each field moved to the end lands in a slot the loop has already passed.
	 * Each moved field is also deselected.
	 */
	public final void bringToFront() {
		DesignObjectPanel f;

		for (int i = fields.size() - 1; i >= 0; i--) {
			f = (DesignObjectPanel) fields.elementAt(i);
			if (f.selected) {
				fields.removeElementAt(i);
				remove(f);
				fields.addElement(f);
				add(f, 0); // Swing paints the first child on top
				f.selected = false;
			}
		}

		refreshReport();
	}

	public final void sendToBack() {
		DesignObjectPanel f;

		// Moving a selected field to the start only shifts entries at or below i, which the upward
		// loop has already passed.
		for (int i = 0; i < fields.size(); i++) {
			f = (DesignObjectPanel) fields.elementAt(i);
			if (f.selected) {
				fields.removeElementAt(i);
				remove(f);
				fields.insertElementAt(f, 0);
				// add without an index appends the component, which Swing paints beneath the
				// others, matching the field's new place at index 0.
				add(f);
				f.selected = false;
			}
		}

		refreshReport();
	}

	/**
	 * Removing while walking downward keeps the indices still to be visited valid.
	 */
	public final void deleteSelected() {
		DesignObjectPanel f;

		for (int i = fields.size() - 1; i >= 0; i--) {
			f = (DesignObjectPanel) fields.elementAt(i);
			if (f.selected) {
				fields.removeElementAt(i);
				remove(f);
			}
		}

		refreshReport();
	}

	/**
	 * Counts the fields whose selected flag is set.
	 */
	private int countSelected(DesignObjectPanel selectedField) {
		int quantity = 0;
		DesignObjectPanel f;
		for (int i = fields.size() - 1; i >= 0; i--) {
			f = (DesignObjectPanel) fields.elementAt(i);
			if (f.selected) {
				if (f != null) {
					quantity++;
				}
			}
		}

		return quantity;
	}

	/**
	 * Despite the name, it returns the selected field with the highest index, the topmost one.
	 */
	private DesignObjectPanel getFirstSelectedField() {
		DesignObjectPanel f;
		for (int i = fields.size() - 1; i >= 0; i--) {
			f = (DesignObjectPanel) fields.elementAt(i);
			if (f.selected) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Flavour commands need exactly one selected field that allows flavours. The properties panel
	 * is retargeted afterwards so it shows the changed flavour list.
	 */
	public final void addFlavour() {
		int quantity = countSelected(null);
		if (quantity == 0) {
			ReportLayout.showError(this, "Please select a field");
			return;
		}
		if (quantity > 1) {
			ReportLayout.showError(this, "Please select only one field");
			return;
		}

		DesignObjectPanel f = getFirstSelectedField();

		if (!f.robject.allowsFlavours) {
			ReportLayout.showError(this, "The selected field "
					+ f.getPropName() + " does not support flavours");
			return;
		}

		f.robject.mainFlavourObject.addFlavour();

		ReportLayout.showInformation(this, "New flavour added");

		RVReport.propertiesPanel.setTarget(f);
	}

	public final void deleteFlavour() {
		int quantity = countSelected(null);
		if (quantity == 0) {
			ReportLayout.showError(this, "Please select a field");
			return;
		}
		if (quantity > 1) {
			ReportLayout.showError(this, "Please select only one field");
			return;
		}

		DesignObjectPanel f = getFirstSelectedField();

		if (!f.robject.allowsFlavours) {
			ReportLayout.showError(this, "The selected field "
					+ f.getPropName() + " does not support flavours");
			return;
		}

		// Index 0 is the default flavour and is protected.
		if (f.robject.mainFlavourObject.selectedFlavour == 0) {
			ReportLayout.showError(this, "Default flavour cannot be deleted");
			return;
		}

		if (ReportLayout.confirm(this,
				"Do you want to delete flavour "
						+ f.robject.getCurrentFlavour().flavourName + "?")) {
			f.robject.mainFlavourObject
					.deleteFlavour(f.robject.mainFlavourObject.selectedFlavour);
			// After the delete, both the selected index and the field's robject are moved to
			// flavour 0, so neither keeps pointing at the removed flavour.
			f.robject.mainFlavourObject.selectedFlavour = 0;
			f.robject = f.robject.mainFlavourObject.getCurrentFlavour(0);

			ReportLayout.showInformation(this, "Flavour deleted");
		}

		RVReport.propertiesPanel.setTarget(f);
	}

	/**
	 * Gives all selected fields the largest (WIDER, HIGHER) or smallest
	 * (NARROWER, SHORTER) width or height found among them.
	 */

	public final void resize(String direction) {
		// -999 marks "no value yet", so the first selected field seeds the target. Example for
		// WIDER with widths 40, 60 and 50: the target becomes 60, and all three are set to 60. An
		// unknown direction changes no size but still calls updateCM on each selected field.
		DesignObjectPanel f;
		double target = -999;

		for (int i = fields.size() - 1; i >= 0; i--) {
			f = (DesignObjectPanel) fields.elementAt(i);
			if (f.selected) {
				if (direction.compareTo("NARROWER") == 0) {
					if (target == -999) {
						target = f.width;
					}
					if (target > f.width) {
						target = f.width;
					}
				}
				if (direction.compareTo("WIDER") == 0) {
					if (target == -999) {
						target = f.width;
					}
					if (target < f.width) {
						target = f.width;
					}
				}
				if (direction.compareTo("HIGHER") == 0) {
					if (target == -999) {
						target = f.height;
					}
					if (target < f.height) {
						target = f.height;
					}
				}
				if (direction.compareTo("SHORTER") == 0) {
					if (target == -999) {
						target = f.height;
					}
					if (target > f.height) {
						target = f.height;
					}
				}
			}
		}

		for (int i = fields.size() - 1; i >= 0; i--) {
			f = (DesignObjectPanel) fields.elementAt(i);
			if (f.selected) {

				if (direction.compareTo("WIDER") == 0) {
					f.width = target;
				}
				if (direction.compareTo("NARROWER") == 0) {
					f.width = target;
				}

				if (direction.compareTo("HIGHER") == 0) {
					f.height = target;
				}
				if (direction.compareTo("SHORTER") == 0) {
					f.height = target;
				}

				f.updateCM();
			}
		}

		refreshReport();
	}

	// aligns the selected fields on the outermost left, right, top or bottom position among them
	public final void align(String direction) {
		// RIGHT and BOTTOM compare the right and bottom edges (position plus size).
		DesignObjectPanel f;
		// Example for RIGHT: fields at x 10 with width 30 (edge 40) and at x 20 with width 50
		// (edge 70) give a target of 70, so their new x values are 40 and 20.
		double target = -999;

		for (int i = fields.size() - 1; i >= 0; i--) {
			f = (DesignObjectPanel) fields.elementAt(i);
			if (f.selected) {
				if (direction.compareTo("LEFT") == 0) {
					if (target == -999) {
						target = f.posX;
					}
					if (target > f.posX) {
						target = f.posX;
					}
				}
				if (direction.compareTo("RIGHT") == 0) {
					if (target == -999) {
						target = f.posX + f.width;
					}
					if (target < f.posX + f.width) {
						target = f.posX + f.width;
					}
				}
				if (direction.compareTo("TOP") == 0) {
					if (target == -999) {
						target = f.posY;
					}
					if (target > f.posY) {
						target = f.posY;
					}
				}
				if (direction.compareTo("BOTTOM") == 0) {
					if (target == -999) {
						target = f.posY + f.height;
					}
					if (target < f.posY + f.height) {
						target = f.posY + f.height;
					}
				}
			}
		}

		for (int i = fields.size() - 1; i >= 0; i--) {
			f = (DesignObjectPanel) fields.elementAt(i);
			if (f.selected) {
				if (direction.compareTo("LEFT") == 0) {
					f.posX = target;
				}
				if (direction.compareTo("RIGHT") == 0) {
					f.posX = target - f.width;
				}

				if (direction.compareTo("TOP") == 0) {
					f.posY = target;
				}
				if (direction.compareTo("BOTTOM") == 0) {
					f.posY = target - f.height;
				}

				f.updateCM();
			}
		}

		refreshReport();
	}

	// centres the selected fields horizontally on the middle of the band they span together
	public final void alignCenter() {
		DesignObjectPanel f;
		// Example: selected fields spanning left 10 to right 110 have their centre at 60, so a
		// field of width 30 gets posX (10 + 110 − 30) / 2 = 45.
		double left = -999, right = -999;

		for (int i = fields.size() - 1; i >= 0; i--) {
			f = (DesignObjectPanel) fields.elementAt(i);
			if (f.selected) {
				if (left == -999 || left > f.posX) {
					left = f.posX;
				}
				if (right == -999 || right < f.posX + f.width) {
					right = f.posX + f.width;
				}
			}
		}

		for (int i = fields.size() - 1; i >= 0; i--) {
			f = (DesignObjectPanel) fields.elementAt(i);
			if (f.selected) {
				f.posX = (left + right - f.width) / 2;
				f.updateCM();
			}
		}

		refreshReport();
	}

	// spaces the selected fields evenly from left to right; the leftmost and rightmost stay put
	public final void distribute() {
		Vector selection = new Vector();
		DesignObjectPanel f;
		double widths = 0;

		// An insertion sort by posX. The <= places equal positions after those already inserted,
		// so ties keep list order. The widths of all selected fields are summed for the gap below.
		for (int i = 0; i < fields.size(); i++) {
			f = (DesignObjectPanel) fields.elementAt(i);
			if (f.selected) {
				int j = 0;
				while (j < selection.size() && ((DesignObjectPanel) selection.elementAt(j)).posX <= f.posX) {
					j++;
				}
				selection.insertElementAt(f, j);
				widths = widths + f.width;
			}
		}

		// With two or fewer fields the outer ones are all there is, so nothing moves.
		if (selection.size() < 3) {
			return;
		}

		DesignObjectPanel first = (DesignObjectPanel) selection.firstElement();
		DesignObjectPanel last = (DesignObjectPanel) selection.lastElement();
		// The free space is the span from the first field's left edge to the last field's right
		// edge, minus all widths, split over n−1 gaps. Example: x 0 w 10, x 15 w 20 and x 90 w 10
		// give (100 − 40) / 2 = 30, so the positions become 0, 40 and 90. Overlapping fields give
		// a negative gap.
		double gap = (last.posX + last.width - first.posX - widths) / (selection.size() - 1);
		double x = first.posX;

		for (int i = 0; i < selection.size(); i++) {
			f = (DesignObjectPanel) selection.elementAt(i);
			f.posX = x;
			f.updateCM();
			x = x + f.width + gap;
		}

		refreshReport();
	}

	/**
	 * Selects the next (direction 1) or the previous field, wrapping around at
	 * the ends of the list.
	 */
	private void selectAdjacent(int direction) {
		DesignObjectPanel f;

		if (fields.size() == 0) {
			return;
		}

		// sel ends as the highest selected index, or −1 if none; every selection is cleared on the
		// way. With none selected, forward picks index 0 and backward picks the last field.
		int sel = -1;
		for (int i = fields.size() - 1; i >= 0; i--) {
			f = (DesignObjectPanel) fields.elementAt(i);
			if (f.selected) {
				if (sel == -1)
					sel = i;
				f.selected = false;
			}
		}

		if (direction == 1) {
			// Example: with 4 fields and index 3 selected, forward wraps to 0; with index 0
			// selected, backward wraps to 3.
			if (sel == fields.size() - 1) {
				sel = 0;
			} else {
				sel = sel + 1;
			}
		} else {
			if (sel <= 0) {
				sel = fields.size() - 1;
			} else {
				sel = sel - 1;
			}
		}

		f = (DesignObjectPanel) fields.elementAt(sel);
		f.selected = true;
		f.viewProps();
		refreshReport();
		// Focus returns to the area panel because the accelerators only fire while focus is inside
		// it.
		areaPanel.requestFocus();
	}

	public final void paste() {
		this.clearSelection();
		DesignObjectPanel f;
		// The clipboard was filled from the top field down, so walking it backward adds the clones
		// in their original stacking order.
		for (int i = clipboard.size() - 1; i >= 0; i--) {
			f = (DesignObjectPanel) clipboard.elementAt(i);
			f = (DesignObjectPanel) f.clone();
			f.selected = true;
			addField(f);

			// Each clone is offset by 0.1 in property units so it does not hide the original. A
			// clone pushed past the area's width or height goes to 0,0 instead.
			f.setPropX(f.getPropX() + .1);
			f.setPropY(f.getPropY() + .1);

			if (f.getPropX() > area.width || f.getPropY() > area.height) {
				f.setPropX(0);
				f.setPropY(0);
			}
		}

		refreshReport();
		areaPanel.requestFocus();
	}

	public final void copySelected() {
		// The clipboard is replaced, not added to.
		clipboard.removeAllElements();
		DesignObjectPanel f;
		for (int i = fields.size() - 1; i >= 0; i--) {
			f = (DesignObjectPanel) fields.elementAt(i);
			if (f.selected) {
				// updateCM is the same call every pixel edit in this class is followed by; it runs
				// here before the panel is stored for later cloning.
				f.updateCM();
				clipboard.addElement(f);
			}
		}
	}

	public final void refreshReport() {
		report.refresh();
	}

	public final void clearSelection() {
		boolean changed = false;
		DesignObjectPanel f;
		for (int i = fields.size() - 1; i >= 0; i--) {
			f = (DesignObjectPanel) fields.elementAt(i);
			if (f.selected) {
				f.selected = false;
				changed = true;
			}
		}
		// Refreshes only when a selection was actually cleared.
		if (changed) {
			refreshReport();
		}
	}

	/**
	 * Unlike the other edits this does not refresh the report, so the caller has to.
	 */
	public final void snapSelectedToGrid() {
		DesignObjectPanel f;
		for (int i = fields.size() - 1; i >= 0; i--) {
			f = (DesignObjectPanel) fields.elementAt(i);
			if (f.selected) {
				f.posX = snapToGrid(f.posX);
				f.posY = snapToGrid(f.posY);
				f.updateCM();
			}
		}

	}

	public final void moveSelectedBy(int deltaX, int deltaY) {
		boolean changed = false;
		DesignObjectPanel f;
		for (int i = fields.size() - 1; i >= 0; i--) {
			f = (DesignObjectPanel) fields.elementAt(i);
			if (f.selected) {

				f.posX = f.posX + deltaX;
				f.posY = f.posY + deltaY;

				// The zero clamps run before the far-edge clamps, so a field larger than the panel
				// or page ends with a negative position. The bottom edge uses the panel height,
				// and the right edge uses the report width in pixels.
				if (f.posX < 0) {
					f.posX = 0;
				}
				if (f.posY < 0) {
					f.posY = 0;
				}

				if (f.posY > getSize().height - f.height) {
					f.posY = getSize().height - f.height;
				}

				if (f.posX > report.getReportWidthPixels() - f.width) {
					f.posX = report.getReportWidthPixels() - f.width;
				}

				changed = true;

				f.updateCM();
			}
		}
		if (changed) {
			refreshReport();
		}
		areaPanel.requestFocus();
	}

	public final void resizeSelectedBy(boolean width, boolean height,
			int deltaX, int deltaY) {
		boolean changed = false;
		DesignObjectPanel f;
		for (int i = fields.size() - 1; i >= 0; i--) {
			f = (DesignObjectPanel) fields.elementAt(i);
			if (f.selected) {
				if (width) {
					f.width = f.width + deltaX;
					// Width and height never go below 5 pixels. Example: width 8 with deltaX −6
					// gives 2, which is raised to 5.
					if (f.width < 5) {
						f.width = 5;
					}
				}
				if (height) {
					f.height = f.height + deltaY;
					if (f.height < 5) {
						f.height = 5;
					}
				}
				f.updateCM();
				changed = true;
			}
		}
		if (changed) {
			refreshReport();
		}
	}

	public final double snapToGrid(double f) {
		// With the align-to-grid box unchecked, positions pass through unchanged.
		if (!this.report.settingsForm.alignToGridBox.isSelected()) {
			return f;
		}

		// Snapping uses gridCm times resolution without zoom. Example: size 30 and f 50 give
		// candidates 30 and 60; the distances are 20 and 10, so 60 is returned. A tie goes to the
		// upper line.
		double size = gridCm * report.getResolution();
		double lower = Math.floor(f / size);
		double upper = Math.ceil(f / size);
		int lowerPixel = (int) (lower * size);
		int upperPixel = (int) (upper * size);

		double diff = f - lowerPixel;
		if (diff < 0) {
			diff = diff * -1;
		}

		double diff1 = upperPixel - f;
		if (diff1 < 0) {
			diff1 = diff1 * -1;
		}

		if (diff < diff1) {
			return lowerPixel;
		}

		return upperPixel;
	}

	/**
	 * This is the implementation of the <code>ActionListener</code> interface
	 * to act on the keyboard accelerators. These accelerators track the shift
	 * key, cut, copy and paste the selected fields of the selected area, or
	 * select the next or previous field.
	 * 
	 * @param e
	 *            the <code>ActionEvent</code> which contains the string that
	 *            details which action to perform.
	 */
	public final void actionPerformed(ActionEvent e) {
		// The command strings must match those registered in the constructor. Each command acts on
		// the report's selected area, which need not be this one.
		String command = e.getActionCommand();

		if (command.compareTo("SHIFTON") == 0) {
			report.shiftPressed = true;
		}
		if (command.compareTo("SHIFTOFF") == 0) {
			report.shiftPressed = false;
		}

		// A cut is a copy followed by a delete, so the removed panels survive in the clipboard.
		if (command.compareTo("CUT") == 0) {
			if (report.selectedArea != null)
				report.selectedArea.area.copySelected();
			if (report.selectedArea != null)
				report.selectedArea.area.deleteSelected();
		}

		if (command.compareTo("RIGHT") == 0 && report.selectedArea != null) {
			report.selectedArea.area.selectAdjacent(1);
		}

		if (command.compareTo("LEFT") == 0 && report.selectedArea != null) {
			report.selectedArea.area.selectAdjacent(-1);
		}

		if (command.compareTo("COPY") == 0 && report.selectedArea != null) {
			report.selectedArea.area.copySelected();
		}

		if (command.compareTo("PASTE") == 0 && report.selectedArea != null) {
			report.selectedArea.area.paste();
		}

	}

	public final void mousePressed(MouseEvent e) {

	}

	/**
	 * Adds the selected schema node or the currently selected object type - if
	 * it is not the normal mode - at the clicked location, then returns to
	 * the normal mode.
	 */
	public final void mouseClicked(MouseEvent e) {
		// The clicked area becomes the report's selected area before anything is placed.
		report.setSelectedArea(areaPanel);

		try {
			// A schema node waiting to be placed becomes an RVField bound to the node's path,
			// labelled with its name and placed at the snapped click point. Because the branch
			// leaves the normal-mode toggle selected, the check below then returns.
			if (report.schemaSelectedNode != null) {
				RVField f = new RVField();
				String xpath = report.schemaSelectedNode.getPath();

				f.setPropXPath(xpath);
				f.posX = snapToGrid(e.getX());
				f.posY = snapToGrid(e.getY());

				String name = report.schemaSelectedNode.getName();
				f.setPropValue(name);

				addField(f);

				report.selectedToggle.setSelected(false);
				report.normalModeButton.setSelected(true);
				report.selectedToggle = report.normalModeButton;
				setCursor(Cursor.getDefaultCursor());

				report.schemaSelectedNode = null;
				report.schemaPanel.clearSelection();
				refreshReport();
			}

			if (report.selectedToggle == null || report.selectedToggle == report.normalModeButton) {
				return;
			}

			DesignObjectPanel f;
			// The toggle's component name is used as a class name in this package and instantiated
			// reflectively, so it must name a DesignObjectPanel subclass with a no-argument
			// constructor.
			String theClass = report.selectedToggle.getName();

			if (theClass.equalsIgnoreCase("RVBarcoding")) {
				// Barcodes need a type first; the chosen type is prefixed with RV to form the
				// class name, and a cancelled dialog places nothing.
				BarcodeTypeDialog dialog = new BarcodeTypeDialog(report);

				dialog.setLocation(
						report.getLocation().x + report.getSize().width / 2,
						report.getLocation().y + report.getSize().height / 2);
				dialog.show();

				if (!dialog.cancelled) {
					String subClass = dialog.selectedType;
					Class clazz = Class.forName("com.peltanor.xreportdes."
							+ "RV" + subClass);
					f = (DesignObjectPanel) clazz.newInstance();
				} else {
					return;
				}

			}

			else {
				Class clazz = Class.forName("com.peltanor.xreportdes."
						+ theClass);
				f = (DesignObjectPanel) clazz.newInstance();
			}

			f.posX = snapToGrid(e.getX());
			f.posY = snapToGrid(e.getY());

			boolean allowed = true;

			// Page breaks are refused in the background, header, footer, page header and page
			// footer areas.
			if (f instanceof PageBreakItem) {
				if (report.getBackgroundArea().area == this) {
					allowed = false;
				}
			}

			if (f instanceof PageBreakItem) {
				if (report.getHeaderArea().area == this) {
					allowed = false;
				}
			}

			if (f instanceof PageBreakItem) {
				if (report.getFooterArea().area == this) {
					allowed = false;
				}
			}

			if (f instanceof PageBreakItem) {
				if (report.getPageFooterArea().area == this) {
					allowed = false;
				}
			}

			if (f instanceof PageBreakItem) {
				if (report.getPageHeaderArea().area == this) {
					allowed = false;
				}
			}

			if (allowed) {

				// After a placement the palette returns to normal mode and the cursor returns to
				// the pointer.
				addField(f);
				report.selectedToggle.setSelected(false);
				report.normalModeButton.setSelected(true);
				report.selectedToggle = report.normalModeButton;
				setCursor(Cursor.getDefaultCursor());

				refreshReport();
			} else {
				Object o[] = { "OK" };
				JOptionPane
						.showOptionDialog(report,
								"The object is not allowed in this area",
								"Warnning", JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE, null, o, o[0]);
			}
		} catch (Exception ex) {
			// Class lookup, instantiation and cast failures all end here, with the message shown
			// to the user.
			ex.printStackTrace();
			ReportLayout.showError(report, "Cannot add object: " + ex.getMessage());

		}
	}

	public final void mouseReleased(MouseEvent e) {
	}

	/**
	 * When we enter the area we show a crosshair cursor if an object type or a
	 * schema node is waiting to be placed.
	 */
	public final void mouseEntered(MouseEvent e) {
		// Either a pending object type or a pending schema node gets the crosshair.
		if (report.selectedToggle != null && report.selectedToggle != report.normalModeButton) {
			Cursor crossHair;

			crossHair = new Cursor(Cursor.CROSSHAIR_CURSOR);

			setCursor(crossHair);
		}
		if (report.schemaSelectedNode != null) {
			Cursor crossHair;

			crossHair = new Cursor(Cursor.CROSSHAIR_CURSOR);

			setCursor(crossHair);
		}
	}

	/**
	 * When we leave the area we reset the cursor icon back to the default
	 * pointer icon.
	 */
	public final void mouseExited(MouseEvent e) {
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Writes this area's fields, then the separators. Each object gives RVOBJECT and ROBJECT lines, its
	 * flavours separated by a NEW FLAVOUR line, then END OBJECT, all with CRLF endings. An error
	 * stops the export and is printed and passed on.
	 */
	public final void exportArea(OutputStreamWriter out, Vector separators) {
		try {
			int j;
			Vector objects;
			DesignObjectPanel p;
			// Pass 0 writes this area's fields and pass 1 writes the separators passed in, with
			// the same format for both.
			for (int k = 0; k < 2; k++) {
				objects = fields;

				if (k == 1) {
					objects = separators;
				}

				for (j = 0; j < objects.size(); j++) {
					p = (DesignObjectPanel) objects.elementAt(j);
					out.write("RVOBJECT=" + p.getClass().getName() + '\r'
							+ '\n');
					out.write("ROBJECT =" + p.robject.getClass().getName() + '\r'
							+ '\n');

					for (int i = 0; i < p.robject.mainFlavourObject.flavours
							.size(); i++) {
						// The marker goes between flavours, not before the first, so an object
						// with one flavour has none.
						if (i > 0) {
							out.write("--- NEW FLAVOUR ---" + '\r' + '\n');
						}
						p.export(out, (RObject) p.robject.mainFlavourObject.flavours
								.elementAt(i));
					}
					out.write("--- END OBJECT ---" + '\r' + '\n');
				}
			}
		} catch (Exception e) {
			// The message is printed and rethrown unchecked, so the lines written before the error
			// stay in the stream.
			System.out.println("Error exporting area " + this.getName() + ": "
					+ e.getMessage());
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public final Vector getObjects() {
		// Returns the live vector, so a caller's changes alter this area's field list without
		// adding or removing the child panels.
		return fields;
	}

}
