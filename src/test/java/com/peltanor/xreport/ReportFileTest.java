/*
 * Reads a report file in the designer's line format into engine objects and checks the restored
 * settings, then checks that a new flavour is a separate copy of its main object. load() passes
 * header lines to the report up to a "---" line. It then splits each later "key=value" line and
 * hands it to the open object, otherwise the open area, otherwise the report. AREA and ROBJECT
 * lines open an area or object, flavour lines change which flavour takes the values, and end
 * markers close them.
 */
package com.peltanor.xreport;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** A report file in the designer's line format reads back through the engine's importLine methods. */
public class ReportFileTest {

    private final RReport report = new RReportImp(null);
    /**
     * These lists are filled in file order, so the tests pick items by position.
     */
    private final List<RArea> areas = new ArrayList<RArea>();
    private final List<RObject> objects = new ArrayList<RObject>();

    /** Hands the lines on as the designer's loaders do (RVReport, ReportLayout, RVAreaPanel, DesignObjectPanel). */
    private void load(String resource) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(resource),
                RReport.getRReportFileEncoding()));
        String line;
        while ((line = in.readLine()) != null) {
            // A header line keeps its key in the first 8 characters and its value from column 9; a
            // line of 8 characters or fewer is passed whole as the key with an empty value.
            report.importLine(line.length() > 8 ? line.substring(0, 8).trim() : line,
                    line.length() > 8 ? line.substring(9).trim() : "");
            // The "---" line is also passed to report.importLine before the loop stops.
            if (line.startsWith("---")) break;
        }
        RArea area = null;
        RObject object = null, flavour = null;
        while ((line = in.readLine()) != null) {
            // When "=" is missing or is the first character, eq is not above 0, so the whole line
            // becomes the key with an empty value.
            int eq = line.indexOf('=');
            String key = eq > 0 ? line.substring(0, eq).trim() : line;
            String value = eq > 0 ? line.substring(eq + 1) : "";
            if (key.equals("AREA")) areas.add(area = new RArea());
            // The value names a class, which is built through its no-argument constructor; flavour
            // starts as the object itself.
            if (key.equals("ROBJECT")) objects.add(object = flavour = (RObject) Class.forName(value).getDeclaredConstructor().newInstance());
            if (line.equals("--- NEW FLAVOUR ---")) {
                // After addFlavour, the last element of flavours receives the following lines.
                object.addFlavour();
                flavour = (RObject) object.flavours.lastElement();
            }
            // The end line is still delivered: once object is null, "--- END OBJECT ---" goes to
            // the area or the report.
            if (line.equals("--- END OBJECT ---")) object = null;
            if (line.equals("--- END AREA ---")) area = null;
            // A BASE64 value continues over the following lines up to "-- ENDBASE64", each
            // appended with CRLF; without that end line readLine returns null and equals throws
            // NullPointerException.
            if (key.equals("BASE64")) while (!(line = in.readLine()).equals("-- ENDBASE64")) value += line + "\r\n";
            // The AREA or ROBJECT line itself also goes to the area or object just created.
            if (object != null) object.importLine(key, value, flavour);
            else if (area != null) area.importLine(key, value);
            else report.importLine(key, value);
        }
    }

    @Test
    public void reportReadsBackWithAreasObjectsAndFlavours() throws Exception {
        load("/engine/invoice.xrp");

        assertEquals("com.example.Functions", report.userFunctionsClass);
        assertEquals(1, report.getOrientation());
        assertEquals(1.5, report.marginLeft, 0);
        assertEquals(RLineStyle.DASHED, report.getPageFrameStyle().getType());
        assertEquals(Color.blue, report.getPageFrameStyle().getColor());

        // The second area is the detail area, whose type is 128.
        assertEquals(2, areas.size());
        RArea detail = areas.get(1);
        assertEquals(128, detail.getAreaType());
        assertTrue(detail.newPage);
        assertArrayEquals(new double[] {2.5, 7.0}, detail.getColumns(), 0);
        assertArrayEquals(new double[] {1.0}, detail.getRows(), 0);
        assertEquals(RArea.XMLNODE_RELATIVE, detail.xmlNodeType);
        assertEquals(1, detail.xmlSortDirection);
        assertEquals(Color.red, detail.getFrameStyle().getColor());
        assertEquals(RLineStyle.DOTS, detail.getColumnStyle().getType());
        assertTrue(detail.getHorizontalGrid());
        assertEquals(new Color(0xeeeeee), detail.getBackground());
        assertTrue(detail.backImage.getLoaded());
        assertEquals(2, detail.backImageAlignX);

        // Six objects in file order: field, combo, picture, graph, separator and line.
        assertEquals(6, objects.size());
        RField field = (RField) objects.get(0);
        assertEquals("@amount", field.xPath);
        assertEquals(2.5, field.x, 0);
        assertFalse(field.isConstant());
        assertTrue(field.isPaintBorder());
        assertEquals(RLineStyle.LAYOUT_TOP_OPEN, field.getBorder().getBorderLayout());
        assertEquals("Times", field.fontType.getFoFontName());
        assertTrue(field.fontType.isBold());
        assertEquals(12, field.fontType.getSize());
        assertEquals(90, field.rotation);
        assertEquals(RObject.ALIGN_RIGHT, field.align);
        assertEquals("#,##0.00", field.dateFormat);
        assertEquals(RField.SUBTOTAL_TYPE_CONSTANT, field.subTotalType);
        assertEquals("0.00", field.getdefaultValue());

        assertEquals(2, field.flavours.size());
        // Flavour 1 is the one opened by the NEW FLAVOUR line; it links back to the field as its
        // main object and has its own condition, default value, font and border.
        RField negative = (RField) field.getCurrentFlavour(1);
        assertFalse(negative.mainFlavour);
        assertSame(field, negative.mainFlavourObject);
        assertEquals("@amount<0", negative.flavourCondition);
        assertEquals("-0.00", negative.getdefaultValue());
        assertEquals(Color.red, negative.fontColor);
        assertEquals(Font.ITALIC, negative.fontType.getStyle());
        assertEquals(0, negative.rotation);
        assertEquals(Color.red, negative.getBorder().getColor());
        // The main field keeps black border and font colours, so the flavour's red values stayed
        // in the flavour.
        assertEquals(Color.black, field.getBorder().getColor());
        assertEquals(Color.black, field.fontColor);

        RCombo combo = (RCombo) objects.get(1);
        assertEquals(2, combo.list.size());
        // The "|" stays part of the second value's text.
        assertEquals("Banana|Split", combo.list.valueAt(1));
        assertTrue(combo.isMandatory);

        RPicture picture = (RPicture) objects.get(2);
        assertEquals("png", picture.currentImage.getImageType());
        assertEquals(2, picture.currentImage.getImage().getWidth(null));
        assertEquals(RPicture.SCALING_NON_UNIFORM, picture.scaling);

        RGraph graph = (RGraph) objects.get(3);
        assertEquals(300, graph.chartWidth);
        assertEquals("\"Sales\"", graph.paramsXPaths[0][1]);
        assertEquals("LINE", graph.getStaticParameters().get("CHART"));
        // The first entry of the second parameter row is read back as an empty string.
        assertEquals("", graph.paramsXPaths[1][0]);

        assertTrue(((RSeparator) objects.get(4)).vertical);

        RLine line = (RLine) objects.get(5);
        assertEquals(Color.yellow, line.getBackColor());
        assertEquals(Color.blue, line.style.getColor());
        assertEquals(RLineStyle.DASHED, line.style.getType());
    }

    @Test
    public void newFlavourIsOwnCopyOfTheMainObject() {
        RCombo combo = new RCombo();
        combo.list.addPair("k", "v");
        combo.addFlavour();
        RCombo flavour = (RCombo) combo.getCurrentFlavour(1);
        flavour.list.addPair("k2", "v2");
        flavour.getBorder().setColor(Color.red);
        // Adding to the flavour's list and recolouring its border leave the main combo unchanged,
        // while both share one flavours vector.
        assertEquals(1, combo.list.size());
        assertEquals(Color.black, combo.getBorder().getColor());
        assertSame(combo.flavours, flavour.mainFlavourObject.flavours);
        // After deleteFlavour(1), flavours holds a single entry.
        combo.deleteFlavour(1);
        assertEquals(1, combo.flavours.size());
    }
}
