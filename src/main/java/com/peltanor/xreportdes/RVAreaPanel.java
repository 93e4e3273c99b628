/*
 * Swing editor for one report area in the designer: a toggle header button, a strip of column
 * markers, a strip of row markers, a bottom resize handle and a central DesignArea that holds the
 * report elements. Mouse events from all these parts come back to this one object, which branches
 * on the event source. Dragging a marker rewrites the area's sorted column or row positions,
 * dragging the handle rewrites the height, and dragging inside the DesignArea builds a rectangle
 * selection. The getProp, setProp and getList methods give the properties panel the area settings,
 * most of them kept on the model at area.area, and importLine and export read and write the same
 * settings as KEY=value lines. Marker positions are converted between report units and pixels by
 * multiplying by the report resolution and the main window's current zoom.
 */
package com.peltanor.xreportdes;

import com.peltanor.xreport.RArea;
import com.peltanor.xreport.RImageFile;
import com.peltanor.xreport.RObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.OutputStreamWriter;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/*
 * This class represents an Area in the Design Form. The widget has a header
 * button that allows to select the area and a panel where the report
 * elements appear. The class also manages the resize of the area (by moving
 * the bottom border) and the markers that divide the area in columns and rows.
 * To allow to export the object, the area exports its properties and its
 * contained elements.
 */

public class RVAreaPanel extends JPanel implements ActionListener, MouseListener, MouseMotionListener
{
    private BorderLayout mainLayout = new BorderLayout();

    private JPanel centerPanel = new JPanel();// The box that will contain the
                                              // area

    private JToggleButton headerButton = new JToggleButton();

    private BorderLayout centerLayout = new BorderLayout();

    private JPanel resizePanel = new JPanel(); // Resize handle

    private JPanel columnsPanel = new JPanel(); // Panel under the header button
                                                // that holds the column markers.

    private JPanel rowsPanel = new JPanel(); // Panel on the left that holds
                                             // the row markers.

    private JPanel headerPanel = new JPanel(); // Parent panel for the header
                                               // button and the
                                               // columnsPanel(for layout
                                               // management).

    private boolean resizing = false;

    /**
     * Y of the mouse press on the resize handle, in the handle's own coordinates; mouseDragged
     * subtracts it from each drag Y to get the height change.
     */
    private int resizeStartY = 0;

    /**
     * Name of another area, kept on this panel rather than on the model; findSuperArea resolves it
     * through the report, and refreshTitle and setPropXML_Group_by depend on it.
     */
    private String superArea = "";

    /**
     * Name of the area that mirrors this area's columns; getHeaderArea resolves it, and every
     * column change here is copied to it. An empty string means there is none.
     */
    private String headerArea = "";

    /**
     * This and the next two strings are only stored and read back by export; setting them triggers
     * nothing else.
     */
    private String groupBy = "";

    private String groupHeader = "";

    private String groupFooter = "";

    /**
     * Column marker handles, in ascending order of value once updateColumnsFromMarkers has run;
     * index i matches column i of the model, which getColSeparator, assignSeparatorToColumn and
     * setZoom rely on.
     */
    private Vector columnMarkers = new Vector();

    /**
     * Row marker handles, kept in the same index order as the model's row array.
     */
    private Vector rowMarkers = new Vector();

    /**
     * Shared pointer restored when the mouse leaves the resize handle.
     */
    private static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

    /**
     * Width of the row strip in pixels; column markers are shifted right by the same amount so
     * they line up with the design area, which starts right of the row strip.
     */
    private static int markerSize = 8;

    /**
     * The drawing surface with the report elements; its area field is the model that most property
     * methods read and write, and its report field reaches the whole report.
     */
    public DesignArea area;

    /**
     * Flag read by isVisibleArea and set by another area's setPropShow_columns_header when this
     * area is its header; this class only stores it.
     */
    private boolean visible = true;

    /**
     * Stored flag returned by getPropShow_columns_header and written by export as SHOWHEAD.
     */
    private boolean showColumnsHeader = true;

    /**
     * Builds the widget tree: the header panel (button on top, column strip below) goes north, the
     * design area centre, the resize handle south and the row strip west, and this object is
     * registered as listener on each part.
     */
    public RVAreaPanel()
    {
        // The DesignArea is created first, with a back reference, because the listener setup and
        // margin resets below use it.
        area = new DesignArea(this);

        try
        {
            new TitledBorder("");
            setForeground(Color.lightGray);
            this.setLayout(mainLayout);

            // Minimum, preferred and maximum sizes are all 115x20, so the layout keeps the button
            // at a fixed height.
            headerButton.setPreferredSize(new Dimension(115, 20));
            headerButton.setMinimumSize(new Dimension(115, 20));
            headerButton.setText("");
            headerButton.setMnemonic('0');
            headerButton.setHorizontalTextPosition(SwingConstants.LEFT);
            headerButton.setHorizontalAlignment(SwingConstants.LEFT);
            headerButton.setMaximumSize(new Dimension(115, 20));
            headerButton.setBorder(BorderFactory.createRaisedBevelBorder());
            centerPanel.setLayout(centerLayout);
            resizePanel.setBorder(BorderFactory.createEtchedBorder());
            resizePanel.setMinimumSize(new Dimension(14, 8));
            resizePanel.setPreferredSize(new Dimension(14, 8));
            columnsPanel.setMinimumSize(new Dimension(14, 8));
            columnsPanel.setPreferredSize(new Dimension(14, 8));
            // Null layout: markers are placed by absolute setLocation calls computed from column
            // values.
            columnsPanel.setLayout(null);
            columnsPanel.addMouseListener(this);
            // The row strip is markerSize (8) pixels wide, the same offset added to column marker
            // x.
            rowsPanel.setMinimumSize(new Dimension(markerSize, 14));
            rowsPanel.setPreferredSize(new Dimension(markerSize, 14));
            rowsPanel.setLayout(null);
            rowsPanel.addMouseListener(this);

            headerPanel.setLayout(new BorderLayout());
            headerPanel.setBorder(BorderFactory.createEmptyBorder());
            // 28 is the 20-pixel button plus the 8-pixel column strip; with the 8-pixel resize
            // handle this makes the 36 pixels of chrome that the height code subtracts or adds.
            headerPanel.setMinimumSize(new Dimension(115, 28));
            headerPanel.setPreferredSize(new Dimension(115, 28));
            headerPanel.add(headerButton, BorderLayout.NORTH);
            headerPanel.add(columnsPanel, BorderLayout.SOUTH);

            // Add the panels to the area
            add(centerPanel, BorderLayout.CENTER);
            add(headerPanel, BorderLayout.NORTH);
            add(resizePanel, BorderLayout.SOUTH);
            add(rowsPanel, BorderLayout.WEST);

            // Add the listeners to the different panel of the RVArea component
            resizePanel.addMouseMotionListener(this);
            // Press, drag, enter and exit events on the handle drive resizing and the cursor
            // change.
            resizePanel.addMouseListener(this);

            // Listeners to the area that contains the elements to do the
            // selection.
            area.addMouseListener(this);
            // Clicks and drags inside the design area drive clearing the selection and selecting
            // by rectangle.
            area.addMouseMotionListener(this);

            // Listeners to select or deselect the area
            headerButton.addActionListener(this);
            // actionPerformed checks this command string.
            headerButton.setActionCommand("AREASELECTED");
            // The area model starts with zero margins on all four sides.
            area.area.marginBottom = 0;
            area.area.marginLeft = 0;
            area.area.marginRight = 0;
            area.area.marginTop = 0;
        }
        catch (Exception ex)
        {
            // Setup errors are only printed; the design area is still added to the centre panel
            // below.
            ex.printStackTrace();
        }

        // Place the design area in the center panel
        centerPanel.add(area, BorderLayout.CENTER);
    }

    /**
     * Makes an 8x8 handle with this object listening for its clicks and drags; it is not placed,
     * given a value or added to the strip here, which the callers do.
     */
    private VerticalSplitHandle createColumnMarker()
    {
        VerticalSplitHandle columnMarker = new VerticalSplitHandle();

        columnMarker.setSize(8, 8);
        columnMarker.setActionCommand("DELETECOLMARKER");
        columnMarker.addMouseListener(this);
        columnMarker.addMouseMotionListener(this);
        columnMarker.setBorder(BorderFactory.createLineBorder(Color.darkGray));

        return columnMarker;

    }

    /**
     * Returns the separator bound to the column marker at that index, or null when the index is
     * past the last marker; a negative index makes elementAt throw.
     */
    public RVSeparator getColSeparator(int colIndex)
    {
        if (colIndex >= columnMarkers.size())
            return null;

        VerticalSplitHandle marker = (VerticalSplitHandle) columnMarkers.elementAt(colIndex);

        return marker.separator;

    }

    /**
     * Same lookup as getColSeparator, on the row markers.
     */
    public RVSeparator getRowSeparator(int rowIndex)
    {
        if (rowIndex >= rowMarkers.size())
            return null;

        HorizontalSplitHandle marker = (HorizontalSplitHandle) rowMarkers.elementAt(rowIndex);

        return marker.separator;

    }

    /**
     * Collects the marker values, sorts them while moving the marker objects in step so markers
     * keep matching column indexes, writes the sorted array to the model, and copies the new
     * column list to the header area when one is named.
     */
    private void updateColumnsFromMarkers()
    {
        double[] columns = new double[columnMarkers.size()];

        for (int i = 0; i < columnMarkers.size(); i++)
        {
            VerticalSplitHandle c = (VerticalSplitHandle) columnMarkers.elementAt(i);
            columns[i] = c.value;

        }

        // sort the columns
        boolean swapped = true;
        // Bubble sort: each pass swaps adjacent out-of-order pairs and the loop ends after a pass
        // with no swap. Example: 3,1,2 becomes 1,3,2 then 1,2,3 in the first pass, and a second
        // pass finds nothing to swap.
        while (swapped)
        {
            swapped = false;
            for (int i = 0; i < columns.length - 1; i++)
            {
                if (columns[i] > columns[i + 1])
                {
                    // swapp columns and markers
                    double temp = columns[i];
                    columns[i] = columns[i + 1];
                    columns[i + 1] = temp;

                    // Removing entry i and reinserting it at i+1 swaps the two markers, matching
                    // the array swap above.
                    VerticalSplitHandle m = (VerticalSplitHandle) columnMarkers.elementAt(i);
                    columnMarkers.remove(i);
                    columnMarkers.insertElementAt(m, i + 1);
                    swapped = true;
                }
            }

        }

        // Equal values are not merged, so duplicate columns survive as separate entries.
        area.area.setColumns(columns);

        RVAreaPanel headerArea = null;

        // getPropColumns serialises the array just stored, so the header area gets the same
        // pipe-separated text that import would give it.
        if ((headerArea = getHeaderArea()) != null)
        {
            headerArea.setPropColumns(getPropColumns());
        }

    }

    /**
     * Rebuilds every column marker from the model's column array. The old markers are saved first
     * only so their separators can be handed over by position: new marker i takes the separator of
     * old marker i.
     */
    private void refreshColumnMarkers()
    {
        Vector separators = new Vector();

        // Save the current elements
        for (int i = 0; i < columnMarkers.size(); i++)
        {
            separators.addElement(columnMarkers.elementAt(i));
        }

        // The strip and the list are both emptied before rebuilding; a null or empty column array
        // leaves no markers.
        columnsPanel.removeAll();
        columnMarkers.removeAllElements();

        double[] columns = area.area.getColumns();
        if (columns != null && columns.length > 0)
        {
            for (int i = 0; i < columns.length; i++)
            {
                VerticalSplitHandle p = createColumnMarker();
                int rowsPanelPadding = markerSize;
                // Pixel x = value × resolution × zoom, minus half the marker width to centre it,
                // plus the row strip width. Example: 2.0 units at resolution 72 and zoom 1 gives
                // 144 − 4 + 8 = 148.
                p.setLocation((int) (columns[i] * area.report.getResolution() * RVReport.mainWindow.getCurrentZoom()
                        - p.getWidth() / 2 + rowsPanelPadding), 0);
                // The exact model value is stored, not one recomputed from the rounded pixel
                // position.
                p.value = columns[i];
                columnsPanel.add(p);
                columnMarkers.addElement(p);
                if (i < separators.size())
                {
                    VerticalSplitHandle old = (VerticalSplitHandle) separators.elementAt(i);
                    p.separator = old.separator;
                }

            }
        }
    }

    /**
     * Binds a separator to an existing column marker by index; an index past the end is ignored.
     */
    public void assignSeparatorToColumn(int columnIndex, RVSeparator separator)
    {
        if (columnIndex < columnMarkers.size())
        {
            VerticalSplitHandle marker = (VerticalSplitHandle) columnMarkers.elementAt(columnIndex);
            marker.separator = separator;
        }
    }

    public void assignSeparatorToRow(int rowIndex, RVSeparator separator)
    {
        if (rowIndex < rowMarkers.size())
        {
            HorizontalSplitHandle marker = (HorizontalSplitHandle) rowMarkers.elementAt(rowIndex);
            marker.separator = separator;
        }
    }

    /**
     * Row counterpart of createColumnMarker: an 8x8 handle, not yet placed or valued.
     */
    private HorizontalSplitHandle createRowMarker()
    {
        HorizontalSplitHandle rowMarker = new HorizontalSplitHandle();

        rowMarker.setSize(8, 8);
        rowMarker.setActionCommand("DELETEROWMARKER");
        rowMarker.addMouseListener(this);
        rowMarker.addMouseMotionListener(this);
        rowMarker.setBorder(BorderFactory.createLineBorder(Color.darkGray));

        return rowMarker;
    }

    /**
     * Same sort-and-store as updateColumnsFromMarkers, but rows are not copied to any header area.
     */
    private void updateRowsFromMarkers()
    {
        double[] rows = new double[rowMarkers.size()];

        for (int i = 0; i < rowMarkers.size(); i++)
        {
            HorizontalSplitHandle c = (HorizontalSplitHandle) rowMarkers.elementAt(i);
            rows[i] = c.value;

        }

        // sort the rows
        boolean swapped = true;
        while (swapped)
        {
            swapped = false;
            for (int i = 0; i < rows.length - 1; i++)
            {
                if (rows[i] > rows[i + 1])
                {
                    // swap rows and markers
                    double temp = rows[i];
                    rows[i] = rows[i + 1];
                    rows[i + 1] = temp;

                    Object m = rowMarkers.elementAt(i);
                    rowMarkers.remove(i);
                    rowMarkers.insertElementAt(m, i + 1);
                    swapped = true;
                }
            }

        }

        area.area.setRows(rows);

    }

    /**
     * Rebuilds the row markers from the model's row array, carrying separators over by position as
     * refreshColumnMarkers does.
     */
    private void refreshRowMarkers()
    {
        Vector separators = new Vector();

        // Save the current elements
        for (int i = 0; i < rowMarkers.size(); i++)
        {
            separators.addElement(rowMarkers.elementAt(i));
        }

        rowsPanel.removeAll();
        rowMarkers.removeAllElements();

        double[] rows = area.area.getRows();
        if (rows != null && rows.length > 0)
        {
            for (int i = 0; i < rows.length; i++)
            {
                HorizontalSplitHandle p = createRowMarker();
                // y = value × resolution × zoom minus half the marker size (its width, equal to
                // its height); no offset is added because both the row strip and the design area
                // start below the header panel.
                p.setLocation(0, (int) (rows[i] * area.report.getResolution() * RVReport.mainWindow
                        .getCurrentZoom()
                        - p.getWidth() / 2));
                p.value = rows[i];
                rowsPanel.add(p);
                rowMarkers.addElement(p);
                if (i < separators.size())
                {
                    HorizontalSplitHandle old = (HorizontalSplitHandle) separators.elementAt(i);
                    p.separator = old.separator;
                }

            }
        }
    }

    public void mouseExited(MouseEvent e)
    {
        // Leaving the handle restores the normal pointer.
        if (e.getSource() == resizePanel)
            resizePanel.setCursor(defaultCursor);
    }

    /**
     * Required by MouseMotionListener; hovering needs no action.
     */
    public void mouseMoved(MouseEvent e)
    {
    }

    /**
     * Dispatches on the event source: a column marker, a row marker, the resize handle or the
     * design area. Each branch updates model state directly and redraws at once through
     * paint(getGraphics()).
     */
    public void mouseDragged(MouseEvent e)
    {
        if (e.getSource() instanceof VerticalSplitHandle)
        {
            VerticalSplitHandle splitHandle = (VerticalSplitHandle) e.getSource();
            // e.getX() is relative to the marker, so adding its x gives the strip position; the
            // row strip width is taken off before snapping and added back, so the grid is measured
            // from the design area's left edge, then half the marker width centres it on the
            // snapped line.
            splitHandle.setLocation(
                    (int) area.snapToGrid(e.getX() + splitHandle.getLocation().x - rowsPanel.getWidth()) +
                            rowsPanel.getWidth() - splitHandle.getWidth() / 2, 0);
            // Converts the new pixel position back to a report value using resolution × zoom, cast
            // to int in this call.
            splitHandle.updateValueFromLocation((int) (area.report.getResolution() * RVReport.mainWindow
                    .getCurrentZoom()));

            // Re-sorting on each drag step lets a marker be dragged past its neighbours while the
            // list order follows.
            updateColumnsFromMarkers();

            paint(getGraphics());
        }

        if (e.getSource() instanceof HorizontalSplitHandle)
        {
            HorizontalSplitHandle splitHandle = (HorizontalSplitHandle) e.getSource();
            // Rows need no strip offset, since their y is measured from the top of both the strip
            // and the design area.
            splitHandle.setLocation(0, (int) area.snapToGrid(e.getY() + splitHandle.getLocation().y)
                    - splitHandle.getHeight() / 2);
            splitHandle.updateValueFromLocation((int) (area.report.getResolution() * RVReport.mainWindow
                    .getCurrentZoom()));

            updateRowsFromMarkers();

            paint(getGraphics());
        }

        if (e.getSource() == resizePanel)
        {

            // Drags that did not start with a press on the handle are ignored.
            if (!resizing)
                return;

            // Example: press at y 3, drag event at y 10, panel height 136, so the new height is
            // 143.
            int deltaY = e.getY() - resizeStartY;

            int newHeight = this.getSize().height + deltaY;
            // The panel never shrinks below the header panel height plus the handle height.
            if (newHeight < headerPanel.getSize().height + resizePanel.getSize().height)
                newHeight = headerPanel.getSize().height + resizePanel.getSize().height;

            // 36 pixels are taken by the header and the resize handle
            area.area.height = (double) (newHeight - 36) / area.report.getResolution();
            // The layout height follows the edited height. The height is pixels minus 36 divided
            // by resolution only, without zoom: 143 − 36 = 107 px, at resolution 72 about 1.486
            // units.
            area.area.layoutHeight = area.area.height;

            this.setSize(getSize().width, newHeight);

            // Lets the report lay out its areas again for the new size.
            area.report.resizeReport();

        }
        if (e.getSource() == area)
        {

            // The first drag event inside the design area records the start corner; later ones
            // only move the end corner.
            if (!area.selecting)
            {
                area.selecting = true;
                area.selectStartX = e.getX();
                area.selectStartY = e.getY();
            }

            area.selectEndX = e.getX();
            area.selectEndY = e.getY();

            // Paint the report if selecting change in a drag operation
            paint(getGraphics());
        }

    }

    /**
     * Only the resize handle reacts to a press; the press Y becomes the reference for the drag
     * deltas.
     */
    public void mousePressed(MouseEvent e)
    {
        if (e.getSource() == resizePanel)
        {
            resizing = true;
            resizeStartY = e.getY();

        }

    }

    /**
     * Handles every click: a click in the design area clears the element selection, a single click
     * on a marker shows its separator, a double click deletes a marker after confirmation, and a
     * click on the column or row strip adds a marker at the snapped position.
     */
    public void mouseClicked(MouseEvent e)
    {
        if (e.getSource() == area)
        {
            // When the user click inside the area deselect the
            // elements
            area.clearSelection();
        }

        if (e.getSource() instanceof VerticalSplitHandle)
        {
            // For area type 512 column markers cannot be used: the click shows an error and
            // returns before any selection or deletion.
            if (area.area.getAreaType() == 512)
            {
                ReportLayout.showError(this, "Please define the columns in the detail area");
                return;
            }
        }

        // Swing reports the first click of a double click with count 1, so a marker is shown in
        // the properties panel before the count-2 event reaches the delete branch.
        if (e.getSource() instanceof VerticalSplitHandle && e.getClickCount() == 1)
        {
            VerticalSplitHandle handle = (VerticalSplitHandle) e.getSource();

            // The properties panel edits the separator bound to this marker rather than the marker
            // itself.
            RVReport.propertiesPanel.setTarget(handle.separator);
        }

        if (e.getSource() instanceof HorizontalSplitHandle && e.getClickCount() == 1)
        {
            HorizontalSplitHandle handle = (HorizontalSplitHandle) e.getSource();

            RVReport.propertiesPanel.setTarget(handle.separator);
        }

        if (e.getSource() instanceof VerticalSplitHandle && e.getClickCount() > 1)
        {
            if (ReportLayout.confirm(this, "Do you want to delete column separator?"))
            {
                VerticalSplitHandle handle = (VerticalSplitHandle) e.getSource();
                // The marker leaves the list first, so the sort and the model exclude it; its
                // component stays on the strip until refreshColumnMarkers clears and rebuilds it,
                // passing the remaining separators by position.
                columnMarkers.remove(handle);
                updateColumnsFromMarkers();
                refreshColumnMarkers();
                paint(getGraphics());
                // Selecting the area and showing its properties makes the changed column list
                // visible.
                selectThisArea();
                refreshProperties();
            }
        }

        if (e.getSource() instanceof HorizontalSplitHandle && e.getClickCount() > 1)
        {
            if (ReportLayout.confirm(this, "Do you want to delete row separator?"))
            {
                HorizontalSplitHandle handle = (HorizontalSplitHandle) e.getSource();
                rowMarkers.remove(handle);
                updateRowsFromMarkers();
                refreshRowMarkers();
                paint(getGraphics());
                selectThisArea();
                refreshProperties();
            }
        }

        if (e.getSource() == columnsPanel)
        {

            if (area.area.getAreaType() == 512)
            {
                ReportLayout.showError(this, "Please define the columns in the detail area");
                return;
            }

            VerticalSplitHandle p = createColumnMarker();
            // Same snapping as in dragging, but e.getX() is already in strip coordinates, so no
            // marker offset is added.
            p.setLocation(
                    (int) area.snapToGrid(e.getX() - rowsPanel.getWidth()) + rowsPanel.getWidth() - p.getWidth() / 2, 0);
            p.updateValueFromLocation(area.report.getResolution() * RVReport.mainWindow.getCurrentZoom());

            // The new marker is appended unsorted and the update moves it into place. Example:
            // columns 1 and 3, click at 2: the list [1,3,2] sorts to [1,2,3], and the refresh then
            // hands each saved marker's separator to the rebuilt marker at the same index, which
            // is the same column.
            columnMarkers.addElement(p);

            updateColumnsFromMarkers();
            refreshColumnMarkers();
            paint(getGraphics());

            selectThisArea();
            refreshProperties();
        }
        // Row markers have no area type check; any click on the row strip adds one.
        if (e.getSource() == rowsPanel)
        {

            HorizontalSplitHandle p = createRowMarker();
            // No strip offset, since row y starts at the top of both the strip and the design
            // area.
            p.setLocation(0, (int) area.snapToGrid(e.getY()) - p.getHeight() / 2);
            p.updateValueFromLocation(area.report.getResolution() * RVReport.mainWindow.getCurrentZoom());

            rowMarkers.addElement(p);

            updateRowsFromMarkers();

            refreshRowMarkers();

            paint(getGraphics());

            selectThisArea();
            refreshProperties();
        }

    }

    /**
     * Ends a resize, a marker drag or a rectangle selection. The resizing flag is checked whatever
     * the event source, so any release after a press on the handle ends the resize.
     */
    public void mouseReleased(MouseEvent e)
    {

        if (resizing)
        {
            resizing = false;
            // Showing the properties again after a resize updates the panel with the new height.
            refreshProperties();
        }

        if (e.getSource() instanceof VerticalSplitHandle)
        {
            selectThisArea();
            refreshProperties();
        }
        if (e.getSource() instanceof HorizontalSplitHandle)
        {
            selectThisArea();
            refreshProperties();
        }

        if (e.getSource() == area)
        {
            // A release inside the design area also ends any element drag tracked by
            // DesignObjectPanel's static fields.
            DesignObjectPanel.dragging = false;
            DesignObjectPanel.draggedObject = null;

            // A click with no drag never set selecting, so no rectangle selection runs for it.
            if (area.selecting)
            {
                area.selectEndX = e.getX();
                area.selectEndY = e.getY();

                area.selecting = false;

                // The final corner is stored before the elements inside the rectangle are
                // selected.
                area.selectFieldsInRectangle();

                // Paint the report marking all the selected elements
                paint(getGraphics());
            }
        }

    }

    /**
     * Only the resize handle changes pointer, to the south-resize cursor, which mouseExited
     * restores.
     */
    public void mouseEntered(MouseEvent e)
    {
        if (e.getSource() == resizePanel)
        {
            resizePanel.setCursor(new Cursor(Cursor.S_RESIZE_CURSOR));
        }

    }

    /*
     * Properties
     */

    public String getPropName()
    {
        return area.area.getName();
    }

    /**
     * When the area already has a non-empty name that differs from the new one, the report updates
     * references to this area before the rename; giving a first name, such as during import, skips
     * this.
     */
    public void setPropName(String value)
    {
        if (area.area.getName() != null && area.area.getName().length() > 0
                && area.area.getName().compareTo(value) != 0)
        {
            area.report.changeReferences(this, value);
        }

        area.area.setName(value);
        headerButton.setText(value);

        // refreshTitle may replace the plain text just set with a longer title when group or XML
        // node settings apply.
        refreshTitle();
    }
    
    
    public boolean getPropKeep_together()
    {
        return area.area.keepTogether;
    }

    public void setPropKeep_together(boolean value)
    {
        area.area.keepTogether = value;
    }

    public String getPropXML_node()
    {
        return area.area.xmlNode;
    }

    /**
     * The title shows the XML node, so it is rebuilt.
     */
    public void setPropXML_node(String value)
    {
        area.area.xmlNode = value;
        refreshTitle();
    }
    
    /**
     * Resolves the stored super area name through the report: null for an empty name, otherwise
     * whatever findArea returns.
     */
    private RVAreaPanel findSuperArea()
    {
        RVAreaPanel superA = null;
        if (getPropSuper_area() != null && getPropSuper_area().length() > 0)
        {
            superA = area.report.findArea(getPropSuper_area());
        }
        return superA;        
    }
    
    /**
     * Picks one header text by priority: a super area with a group-by makes this a group detail
     * titled with that area's XML node; else its own group-by makes it a group header; else a
     * non-empty XML node is appended; else the plain name. Example: name Lines under a grouping
     * area with node Order gives "Lines --- Group detail. Groups of Order".
     */
    private void refreshTitle()
    {
        RVAreaPanel superA = null;
        headerButton.setText(getPropName());
        if ((superA = findSuperArea()) != null)
        {
            if (superA.getPropXML_Group_by().length() > 0)
            {
                headerButton.setText(getPropName() + " --- Group detail. Groups of " + superA.getPropXML_node());
                return;
            }
        }
        
        if (getPropXML_Group_by().length() > 0)
        {
            headerButton.setText(getPropName() + " --- Group header. List of " + getPropXML_Group_by());
            return;
        }
        if (getPropXML_node().length() > 0)
        {
            headerButton.setText(getPropName() + " - " + getPropXML_node());
        }
    }

    public String getPropXML_node_type()
    {
        return area.area.xmlNodeType;
    }

    public void setPropXML_node_type(String value)
    {
        area.area.xmlNodeType = value;
    }

    /**
     * getList methods give the choices for the matching getProp and setProp property; here two
     * constants from RArea.
     */
    public String[] getListXML_node_type()
    {
        return new String[] { RArea.XMLNODE_ABSOLUTE, RArea.XMLNODE_RELATIVE };
    }

    public String getPropXML_Sort()
    {
        return area.area.xmlSort;
    }

    public void setPropXML_Sort(String value)
    {
        area.area.xmlSort = value;
    }

    public String getPropXML_Group_by()
    {
        return area.area.xmlGroupBy;
    }

    /**
     * Refuses a non-empty group-by when the super area already groups, showing an error and
     * keeping the old value; clearing it to empty is always accepted.
     */
    public void setPropXML_Group_by(String value)
    {
        RVAreaPanel superA = findSuperArea();
        if (superA != null && superA.getPropXML_Group_by().length() > 0 && value.length() > 0)
        {
            ReportLayout.showError(this, "This property cannot be change for 'Group Detail' areas");
            return;
        }
        
        area.area.xmlGroupBy = value;
        refreshTitle();
    }

    public int getPropXML_Sort_dir()
    {
        return area.area.xmlSortDirection;
    }

    public void setPropXML_Sort_dir(int value)
    {
        area.area.xmlSortDirection = value;
    }

    public String[] getListXML_Sort_dir()
    {
        return new String[] { "ASCENDING", "DESCENDING" };
    }

    public int getPropXML_Sort_type()
    {
        return area.area.xmlSortType;
    }

    public void setPropXML_Sort_type(int value)
    {
        area.area.xmlSortType = value;
    }

    public String[] getListXML_Sort_type()
    {
        return new String[] { "NUMERIC", "TEXT" };
    }

    public String getPropSuper_area()
    {
        return superArea;
    }

    public String getPropGroup_header()
    {
        return groupHeader;
    }

    public String getPropGroup_footer()
    {
        return groupFooter;
    }

    /**
     * Lists every area name except this one, as choices for the super area. The result is one
     * shorter than the full list; if this name is absent the full list is returned instead, and
     * the index guard keeps the copy in bounds in that case. Example: A,B,C for area B gives A,C.
     */
    public String[] getListSuper_area()
    {
        String[] areas = area.report.getAreaNames(true, true);
        String[] result;
        boolean thisAreaFound = false;

        result = new String[areas.length - 1];
        int index = 0;
        for (int i = 0; i < areas.length; i++)
        {
            if (getPropName().equals(areas[i]))
            {
                thisAreaFound = true;
                continue;
            }
            if (index < result.length)
                result[index++] = areas[i];
        }

        if (thisAreaFound)
            return result;
        else
            return areas;
    }
    
    public String getPropHeader_area()
    {
        return headerArea;
    }

    public void setPropHeader_area(String value)
    {
        headerArea = value;
    }

    /**
     * The group detail title depends on the super area, so the title is rebuilt.
     */
    public void setPropSuper_area(String value)
    {
        superArea = value;
        refreshTitle(); 
    }

    public void setPropGroup_footer(String value)
    {
        groupFooter = value;
    }

    public void setPropGroup_header(String value)
    {
        groupHeader = value;
    }

    public void setPropGroup_by(String value)
    {
        groupBy = value;
    }

    public String getPropGroup_by()
    {
        return groupBy;
    }

    public double getPropHeight()
    {
        return area.area.height;
    }

    public double getPropWidth()
    {
        return area.area.width;
    }

    /**
     * Inverse of the resize drag: pixels = 36 of chrome + height × resolution, zoom not applied.
     * Example: 1.5 units at resolution 72 gives 36 + 108 = 144 px.
     */
    public void setPropHeight(double height)
    {
        // 36 pixels are taken by the header and the resize handle
        setSize(getSize().width, 36 + (int) (height * area.report.getResolution()));
        area.area.height = height;
        area.area.layoutHeight = height;
        // The report lays out its areas again for the new height.
        area.report.resizeReport();
    }

    public void setPropWidth(double value)
    {
        area.area.width = value;
    }

    /**
     * Hands each KEY=value pair to the model first, then applies the keys this panel handles
     * through its setters so the title, markers and header links update too. Other keys reach only
     * the model; a non-numeric HEIGHT or WIDTH makes the Double constructor throw
     * NumberFormatException.
     */
    public void importLine(String identifier, String value)
    {
        area.area.importLine(identifier, value);

        if (identifier.compareTo("NAME") == 0)
            setPropName(value);

        if (identifier.compareTo("HEIGHT") == 0)
        {
            setPropHeight(new Double(value).doubleValue());
        }

        if (identifier.compareTo("WIDTH") == 0)
        {
            setPropWidth(new Double(value).doubleValue());
        }

        if (identifier.compareTo("SUPAREA") == 0)
            setPropSuper_area(value);
        
        // For COLS to be copied to the header area, HDRAREA must already be set; export writes
        // HDRAREA before COLS.
        if (identifier.compareTo("HDRAREA") == 0)
            setPropHeader_area(value);
        
        if (identifier.compareTo("XMLNODE") == 0)
            setPropXML_node(value);

        if (identifier.compareTo("KEEPTOG") == 0)
        {
            setPropKeep_together(value.equals("1"));
        }
        if (identifier.compareTo("GROUPBY") == 0)
            setPropGroup_by(value);

        if (identifier.compareTo("GROUPHDR") == 0)
            setPropGroup_header(value);

        if (identifier.compareTo("GROUPFOO") == 0)
            setPropGroup_footer(value);
        
        
        if (identifier.compareTo("COLS") == 0)
        {
            setPropColumns(value);
        }
        if (identifier.compareTo("ROWS") == 0)
        {
            setPropRows(value);
        }
        if (identifier.compareTo("SHOWHEAD") == 0)
        {
            setPropShow_columns_header(value.equalsIgnoreCase("1"));
        }

    }

    /**
     * Points the properties panel at this area and has the main window show it.
     */
    private void refreshProperties()
    {
        RVReport.propertiesPanel.setTarget(this);
        RVReport.mainWindow.showProperties();

    }

    private void selectThisArea()
    {
        area.report.setSelectedArea(this);
    }

    /**
     * Toggling the header button on makes this the report's selected area, toggling it off clears
     * the selection; either way the properties panel is pointed at this area.
     */
    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();

        if (command.compareTo("AREASELECTED") == 0)
        {
            if (headerButton.isSelected())
            {
                selectThisArea();
            }
            else
            {
                area.report.setSelectedArea(null);
            }

            refreshProperties();
        }

    }

    /**
     * Only changes the button state; setSelected on a JToggleButton fires no action event, so this
     * does not reach actionPerformed.
     */
    public void setSelected(boolean esSelected)
    {
        headerButton.setSelected(esSelected);

    }

    /**
     * Writes one KEY=value line per setting with CRLF endings, keys padded to eight characters
     * before '='. Booleans are written as 1 or 0, COLS and ROWS only when their arrays are
     * non-null, and BACKIMG only when an image is loaded. Then all column marker separators and
     * then all row marker separators go with the elements to exportArea.
     */
    public void export(OutputStreamWriter out)
    {
        try
        {

            // area info
            out.write("NAME    =" + getPropName() + '\r' + '\n');
            out.write("HEIGHT  =" + getPropHeight() + '\r' + '\n');
            out.write("WIDTH   =" + getPropWidth() + '\r' + '\n');
            if (getPropNew_Page())
                out.write("NEWPAGE =" + "1" + '\r' + '\n');
            else
                out.write("NEWPAGE =" + "0" + '\r' + '\n');

            if (getPropKeep_together())
                out.write("KEEPTOG =" + "1" + '\r' + '\n');
            else
                out.write("KEEPTOG =" + "0" + '\r' + '\n');

            out.write("BACKIMGX=" + getPropBackgroundImageX() + '\r' + '\n');
            out.write("BACKIMGY=" + getPropBackgroundImageY() + '\r' + '\n');
            if (getPropBackgroundImage().getLoaded())
                out.write("BACKIMG =" + getPropBackgroundImage().getUrlLocation() + '\r' + '\n');

            String value = "0";
            if (getPropBack_opaque())
                value = "1";
            out.write("BOPAQUE =" + (value) + '\r' + '\n');

            out.write("GROUPBY =" + getPropGroup_by() + '\r' + '\n');
            out.write("ATYPE   =" + area.area.getAreaType() + '\r' + '\n');
            out.write("XMLNODE =" + getPropXML_node() + '\r' + '\n');
            out.write("XMLNODET=" + getPropXML_node_type() + '\r' + '\n');
            out.write("XMLGROUP=" + getPropXML_Group_by() + '\r' + '\n');
            out.write("XMLSORT =" + getPropXML_Sort() + '\r' + '\n');
            out.write("XMLSORTT=" + getPropXML_Sort_type() + '\r' + '\n');
            out.write("XMLSORTD=" + getPropXML_Sort_dir() + '\r' + '\n');
            out.write("SUPAREA =" + getPropSuper_area() + '\r' + '\n');
            out.write("HDRAREA =" + getPropHeader_area() + '\r' + '\n');

            if (getPropShow_columns_header())
                out.write("SHOWHEAD=" + "1" + '\r' + '\n');
            else
                out.write("SHOWHEAD=" + "0" + '\r' + '\n');

            out.write("GROUPHDR=" + getPropGroup_header() + '\r' + '\n');
            out.write("GROUPFOO=" + getPropGroup_footer() + '\r' + '\n');
            out.write("GROUPBY =" + getPropGroup_by() + '\r' + '\n');
            out.write("FRTYPE  =" + area.area.getFrameType() + '\r' + '\n');
            out.write("FRCOLOR =" + DesignObjectPanel.colorToString(area.area.getFrameStyle().getColor()) + '\r'
                    + '\n');
            out.write("FRSTYLE =" + area.area.getFrameStyle().getType() + '\r' + '\n');
            out.write("FRWIDTH =" + area.area.getFrameStyle().getWidth() + '\r' + '\n');

            double[] columns;
            if ((columns = area.area.getColumns()) != null)
            {
                String values = "";
                for (int i = 0; i < columns.length; i++)
                {
                    // Example: columns 1.0 and 2.5 are written as "COLS    =1.0|2.5".
                    if (i > 0)
                        values += "|";
                    values += columns[i];
                }
                out.write("COLS    =" + values + '\r' + '\n');
                out.write("GRCOLOR =" + DesignObjectPanel.colorToString(area.area.getColumnStyle().getColor()) + '\r'
                        + '\n');
                out.write("GRSTYLE =" + area.area.getColumnStyle().getType() + '\r' + '\n');
                out.write("GRWIDTH =" + area.area.getColumnStyle().getWidth() + '\r' + '\n');

            }
            double[] rows;
            if ((rows = area.area.getRows()) != null)
            {
                String values = "";
                for (int i = 0; i < rows.length; i++)
                {
                    if (i > 0)
                        values += "|";
                    values += rows[i];
                }
                out.write("ROWS    =" + values + '\r' + '\n');
            }

            String hGrid = "0";
            if (area.area.getHorizontalGrid())
                hGrid = "1";

            out.write("HGRID   =" + hGrid + '\r' + '\n');
            out.write("BCOLOR  =" + DesignObjectPanel.colorToString(area.area.getBackground()) + '\r' + '\n');

            // Create a vector with the separator returned in
            // getRowSeparator
            // and getColSeparator
            Vector separators = new Vector();

            // Column separators come first in marker order, followed by the row separators, in one
            // list.
            for (int i = 0; i < columnMarkers.size(); i++)
            {
                VerticalSplitHandle marker = (VerticalSplitHandle) columnMarkers.elementAt(i);
                separators.addElement(marker.separator);
            }

            for (int i = 0; i < rowMarkers.size(); i++)
            {
                HorizontalSplitHandle marker = (HorizontalSplitHandle) rowMarkers.elementAt(i);
                separators.addElement(marker.separator);

            }

            area.exportArea(out, separators);

        }
        catch (Exception ex)
        {
            // The error is printed and then thrown again unchecked, so the caller of export sees
            // the failure.
            ex.printStackTrace();

            System.out.println("Error: " + ex.getMessage());
            throw new RuntimeException(ex.getMessage(), ex);
        }

    }

    /**
     * Only delegates to JPanel painting; the handlers call it directly with getGraphics() for an
     * immediate redraw.
     */
    public void paint(Graphics graphics)
    {
        super.paint(graphics);
    }

    public int getPropFrame()
    {
        return area.area.getFrameType();
    }

    public String[] getListFrame()
    {
        String[] options = { "NONE", "AREA BORDER", "ONLY ROWS", "ONLY COLUMNS", "GRID" };

        return options;
    }

    public void setPropFrame(int frame)
    {
        area.area.setFrameType(frame);

    }

    // PROPERTIES
    public Color getPropFrame_Color()
    {
        return area.area.getFrameStyle().getColor();
    }

    public void setPropNew_Page(boolean newPage)
    {
        area.area.newPage = newPage;
    }

    public boolean getPropNew_Page()
    {
        return area.area.newPage;
    }

    /**
     * Stores the flag and, when a header area is named and found, sets that area's visible flag to
     * match; the report's updateAreas runs whenever a header name is set, found or not. With no
     * header name nothing else happens.
     */
    public void setPropShow_columns_header(boolean value)
    {
        showColumnsHeader = value;
        RVAreaPanel header;
        if (getPropHeader_area().length() > 0)
        {
            if ((header = area.report.findArea(getPropHeader_area())) != null)
            {
                header.setVisibleArea(value);
            }
            
            area.report.updateAreas();
        }
    }

    public boolean getPropShow_columns_header()
    {
        return showColumnsHeader;
    }
    
    
    public void setPropFrame_Color(Color aColor)
    {
        area.area.getFrameStyle().setColor(aColor);
    }

    public int getPropFrame_Style()
    {
        return area.area.getFrameStyle().getType();
    }

    public void setPropFrame_Style(int style)
    {
        area.area.getFrameStyle().setType(style);
    }

    public String[] getListFrame_Style()
    {
        String[] options = { "NONE", "SOLID", "DASHED", "DOTS", "DOUBLE", "GROOVE", "RIDGE", "INSET", "OUTSET" };

        return options;
    }

    public double getPropFrame_Width()
    {
        return area.area.getFrameStyle().getWidth();
    }

    public String[] getListFrame_Width()
    {
        String[] options = { "THIN", "MEDIUM", "THICK" };

        return options;
    }

    public void setPropFrame_Width(double width)
    {
        // The frame style keeps its width as a float, so the double is narrowed.
        area.area.getFrameStyle().setWidth((float) width);
    }

    /**
     * Serialises the columns as pipe-separated Double.toString values; a null array gives an empty
     * string, and so does an empty one.
     */
    public String getPropColumns()
    {
        double[] columns = area.area.getColumns();
        if (columns == null)
            return "";

        String value = "";

        for (int i = 0; i < columns.length; i++)
        {
            if (i > 0)
                value += "|";
            value += columns[i];
        }

        return value;
    }

    /**
     * Blank text clears the columns to null, other text is parsed by RObject.convertDoubleList.
     * The markers are rebuilt, the same text is passed to the header area, and the panel repaints
     * only when getGraphics returns non-null, which it does not before the panel is displayable.
     */
    public void setPropColumns(String value)
    {
        if (value.trim().length() == 0)
        {
            area.area.setColumns(null);
        }
        else
            area.area.setColumns(RObject.convertDoubleList(value));

        refreshColumnMarkers();

        RVAreaPanel headerArea = null;

        if ((headerArea = getHeaderArea()) != null)
        {
            // The header area gets the raw text, not the parsed array, and rebuilds its own
            // markers from it.
            headerArea.setPropColumns(value);
        }

        if (getGraphics() != null)
            paint(getGraphics());

    }

    /**
     * Returns null for an empty header name or when findArea returns null.
     */
    public RVAreaPanel getHeaderArea()
    {
        if (getPropHeader_area().length() > 0)
        {
            RVAreaPanel header;
            if ((header = area.report.findArea(getPropHeader_area())) != null)
            {
                return header;
            }

        }
        return null;
    }

    public String getPropRows()
    {
        double[] rows = area.area.getRows();
        if (rows == null)
            return "";

        String value = "";

        for (int i = 0; i < rows.length; i++)
        {
            if (i > 0)
                value += "|";
            value += rows[i];
        }

        return value;
    }

    /**
     * Like setPropColumns, but rows are not passed to any header area.
     */
    public void setPropRows(String value)
    {
        if (value.trim().length() == 0)
        {
            area.area.setRows(null);
        }
        else
            area.area.setRows(RObject.convertDoubleList(value));

        refreshRowMarkers();

        if (getGraphics() != null)
            paint(getGraphics());

    }

    public String[] getListColumn_Style()
    {
        String[] options = { "NONE", "NORMAL", "DASHED", "DOTS", "DOUBLE", "GROOVE", "RIDGE", "INSET", "OUTSET" };

        return options;
    }

   
    /*
     * Background image
     */

    public RImageFile getPropBackgroundImage()
    {
        return area.area.backImage;
    }

    /**
     * The image is loaded on demand before it is stored, so export can check getLoaded.
     */
    public void setPropBackgroundImage(RImageFile image)
    {
        if (!image.getLoaded())
            image.loadImage();

        area.area.backImage = image;
    }
    
    public int getPropBackgroundImageX()
    {
        return area.area.backImageAlignX;
    }

    public void setPropBackgroundImageX(int value)
    {
        area.area.backImageAlignX = value;
    }

    public String[] getListBackgroundImageX()
    {
        String[] options = { "LEFT", "CENTER", "RIGHT" };

        return options;
    }
    
    public int getPropBackgroundImageY()
    {
        return area.area.backImageAlignY;
    }

    public void setPropBackgroundImageY(int value)
    {
        area.area.backImageAlignY = value;
    }

    public String[] getListBackgroundImageY()
    {
        String[] options = { "TOP", "CENTER", "BOTTOM" };

        return options;
    }
    
    /*
     * Background color
     */

    public Color getPropBack()
    {
        return area.area.getBackground();
    }

    public void setPropBack(Color aColor)
    {
        area.area.setBackground(aColor);
    }

    public void setPropBack_opaque(boolean opaque)
    {
        area.area.setBackColorOpaque(opaque);
    }

    public boolean getPropBack_opaque()
    {
        return area.area.isBackColorOpaque();

    }

    public boolean isVisibleArea()
    {
        return visible;
    }

    public void setVisibleArea(boolean value)
    {
        visible = value;
    }

    /**
     * Moves the existing markers for the current zoom with the same formulas as
     * refreshColumnMarkers and refreshRowMarkers. Marker i is placed from model value i, which
     * relies on the marker lists and model arrays having the same length and order.
     */
    public void setZoom(double resBeforeZoom)
    {

        // Update the location of the vertical marker in the label of the area
        double[] columns = area.area.getColumns();
        int rowsPanelPadding = markerSize;
        for (int i = 0; i < columnMarkers.size(); i++)
        {
            VerticalSplitHandle p = (VerticalSplitHandle) columnMarkers.elementAt(i);

            p.setLocation((int) (columns[i] * area.report.getResolution() * RVReport.mainWindow.getCurrentZoom()
                    - p.getWidth() / 2 + rowsPanelPadding), 0);
        }

        double[] rows = area.area.getRows();
        int h;
        for (int i = 0; i < rowMarkers.size(); i++)
        {
            HorizontalSplitHandle p = (HorizontalSplitHandle) rowMarkers.elementAt(i);
            h = p.getWidth() / 2;
            p.setLocation(0,
                    (int) (rows[i] * area.report.getResolution() * RVReport.mainWindow.getCurrentZoom() - h));
        }

        // repaint queues a redraw of both strips to show the moved markers.
        columnsPanel.repaint();
        rowsPanel.repaint();

    }

}
