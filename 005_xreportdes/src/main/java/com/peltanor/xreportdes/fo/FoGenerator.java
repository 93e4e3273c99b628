/*
 * Turns a report design, made of page models that hold area panels with positioned elements, into
 * an XSLT 1.0 stylesheet whose single template writes XSL-FO. writeStylesheet first writes one
 * page master per active page and then one page sequence per active page. Each sequence descends
 * through buildArea, then buildTable or buildSimpleTable, then buildGridRows or
 * buildRowsFromElements, then buildCell and the per-element block builders. buildSuperAreas calls
 * buildArea again for nested areas. Several fields are shared across these calls: the current
 * page's area list and size, the xsl:key declarations collected while building, a counter for form
 * placeholders, and the license flag. Each one-shot result is returned as a string and only
 * written out at the end.
 */
package com.peltanor.xreportdes.fo;

import com.peltanor.xreport.RArea;
import com.peltanor.xreport.RCombo;
import com.peltanor.xreport.RField;
import com.peltanor.xreport.RGraph;
import com.peltanor.xreport.RObject;
import com.peltanor.xreport.Util;
import com.peltanor.xreport.fonts.J4LFont;
import com.peltanor.xreport.fop.FOPUtil;
import com.peltanor.xreport.iforms.objects.ButtonObject;
import com.peltanor.xreport.iforms.objects.CheckBox;
import com.peltanor.xreport.iforms.objects.ComboBox;
import com.peltanor.xreport.iforms.objects.InputField;
import com.peltanor.xreportdes.MasterPage;
import com.peltanor.xreportdes.RVAreaPanel;
import com.peltanor.xreportdes.RVBarcode1D;
import com.peltanor.xreportdes.RVBarcoding;
import com.peltanor.xreportdes.RVButton;
import com.peltanor.xreportdes.RVCheck;
import com.peltanor.xreportdes.RVCombo;
import com.peltanor.xreportdes.RVField;
import com.peltanor.xreportdes.RVGraph;
import com.peltanor.xreportdes.RVLine;
import com.peltanor.xreportdes.RVPicture;
import com.peltanor.xreportdes.RVReport;
import com.peltanor.xreportdes.RVSeparator;
import com.peltanor.xreportdes.ReportElementPanel;

import lombok.SneakyThrows;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * This class takes the masterpage model and writes an XSL stylesheet that produces FO.
 */
public final class FoGenerator {

	/**
	 * Area panels of the page model being written. buildTable looks up header areas by name here
	 * and buildSuperAreas scans it for child areas, so it must be set for a page before any of
	 * that page's tables are built.
	 */
	private RVAreaPanel areas[];
	private RVReport report;

	/**
	 * Report-wide date pattern. When it is non-empty it is XML-escaped and passed as an extra
	 * argument to j4lext:formatDate for each field whose format contains a letter.
	 */
	private String dateFormat = "";

	/**
	 * xsl:key elements gathered by buildTable for grouped areas. XSLT allows keys only at the top
	 * level, so they are collected here and placed before the template once every sequence is
	 * built. The current length is also folded into each key name to keep names distinct.
	 */
	private String keyDeclarations = "";

	private int keyCounter = 0;

	/**
	 * Size in cm of the page currently being written. Form widgets divide their own size by these
	 * values to get a fraction of the page.
	 */
	private double pageWidth = 0;

	private double pageHeight = 0;

	/**
	 * Starts false and is set true by writeStylesheet. Nothing in this class sets it back to
	 * false, so once set it stays set for later calls on the same instance.
	 */
	private boolean licensed = false;

	@SneakyThrows
	private void checkLicense() {
		if (!licensed) {
			throw new GridException();
		}
	}

	/**
	 * Entry point. It decides the license flag, resets per-run state, writes the page masters and
	 * the page sequences, and then puts the header and the collected key declarations in front of
	 * the body. The complete stylesheet is written to the stream in one write. The stream is not
	 * closed here.
	 */
	public final void writeStylesheet(RVReport report, MasterPage[] pageModels, OutputStream outputStream,
			boolean checkLicense) throws IOException {

		// Check license for including forms
		if (!report.isEvaluationVersion() && checkLicense) {
			// The license file is read relative to the working directory and hashed. Only a
			// matching hash sets the flag; a missing file or any digest exception leaves it false,
			// and then only form widgets fail later.
			File licenseFile = new File("FormsLicense.txt");
			if (licenseFile.exists()) {
				FileInputStream fis = new FileInputStream(licenseFile);
				byte[] bytes = new byte[fis.available()];
				fis.read(bytes);
				fis.close();
				try {
					MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
					sha1.update(bytes, 0, bytes.length);
					byte[] key = sha1.digest();
					// The digest bytes are read as a signed BigInteger and printed in base 16. The
					// resulting text is then compared, ignoring case, with a fixed value.
					BigInteger hashKey = new BigInteger(key);
					if (hashKey.toString(16)
							.equalsIgnoreCase("f3f82352f756c1372b677273d2a38244b3e2e58")) {
						licensed = true;
					}
				} catch (Exception e) {

				}
			}
		} else {
			// Evaluation versions, and calls that ask for no check, always count as licensed.
			licensed = true;
		}

		// State left over from a previous call is cleared here. Key names and placeholders
		// therefore restart for each stylesheet.
		keyCounter = 0;
		this.report = report;
		dateFormat = this.report.getPropDate_Format();

		keyDeclarations = "";

		// j4luserext is always bound, either to the report's user-functions class or to a dummy
		// class. It is listed in extension-element-prefixes, and XSLT requires every prefix listed
		// there to be a declared namespace.
		String header = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<xsl:transform version=\"1.0\" xmlns:j4lif=\"http://peltanor.com/fop/iform\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" "
				+ "xmlns:j4lext=\"xalan://com.peltanor.xreport.fop.XLSTExtension\" extension-element-prefixes=\"j4lext j4luserext\" "
				+ (this.report.getPropUserFunctionsClass().length() > 0
						? "xmlns:j4luserext=\"xalan://" + this.report.getPropUserFunctionsClass() + "\" "
						: "xmlns:j4luserext=\"xalan://com.peltanor.xreport.fop.XLSTDummyExtension\" ")
				+ " >\n";

		String stylesheet = ""; // Contains all page masters
		stylesheet += "<xsl:template match=\"/\">";
		stylesheet += "<fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\">\n";
		stylesheet += "<fo:layout-master-set>\n";
		String sequence = ""; // Contains page sequence classes, and their contents

		// An empty block with id last-page is written at the end of the last active page sequence,
		// so that page number citations pointing to it get the last page number
		int lastactive = 0;
		// Scans from the end for the highest-indexed active page. If no page is active the value
		// stays 0 and no sequence is written, so the last-page block never appears.
		for (int i = pageModels.length - 1; i >= 0; i--) {
			if (pageModels[i].isActive()) {
				lastactive = i;
				break;
			}
		}

		// Create all page masters
		// There is one master per page type: it contains the header and the footer regions, so that any page can have
		// its own header and footer
		for (int i = 0; i < pageModels.length; i++) {
			// Masters, regions and sequences are all named with the page index i. The sequence
			// loop below can then reference "master" + i, "header" + i, "footer" + i and "body" +
			// i without a lookup table.
			if (pageModels[i].isActive()) {
				areas = pageModels[i].getAreaPanels();

				// Landscape
				String landscape = "";
				// Orientation 1 rotates the page's reference orientation by 90 degrees, while the
				// page width and height are written as stored.
				if (pageModels[i].getOrientation() == 1) {
					landscape = "reference-orientation=\"90\"";
				}

				this.pageWidth = pageModels[i].getPageWidthCM();
				this.pageHeight = pageModels[i].getPageHeightCM();

				stylesheet += "<fo:simple-page-master master-name=\"master" + i + "\" ";

				// Page width and height
				stylesheet += "page-width=\"" + pageModels[i].getPageWidthCM() + "cm\" "
						+ "page-height=\"" + pageModels[i].getPageHeightCM() + "cm\" ";

				stylesheet += "margin-top=\"" + pageModels[i].getMarginTop() + "cm\" "
						+ "  margin-bottom=\"" + pageModels[i].getMarginBottom() + "cm\" ";

				stylesheet += "margin-left=\"" + pageModels[i].getMarginLeft() + "cm\" "
						+ " margin-right=\"" + pageModels[i].getMarginRight() + "cm\" ";

				stylesheet += landscape + " > \n";

				// The body margins equal the header and footer extents, so body content starts
				// below the header region and stops above the footer. For example, a 2.5 cm header
				// gives region-before extent 2.5cm and region-body margin-top 2.5cm.
				stylesheet += "  <fo:region-body " + " region-name=\"body" + i +
						"\" "
						+ "margin-top=\"" + roundTo2Decimals(pageModels[i].getPageHeader().getPropHeight()) + "cm\" "
						+ "margin-bottom=\"" + roundTo2Decimals(pageModels[i].getPageFooter().getPropHeight()) + "cm\" "
						+ " /> \n";

				stylesheet += "  <fo:region-before region-name=\"header" + i + "\" extent=\""
						+ roundTo2Decimals(pageModels[i].getPageHeader().getPropHeight()) + "cm\"/> \n";

				stylesheet += "  <fo:region-after region-name=\"footer" + i + "\" extent=\""
						+ roundTo2Decimals(pageModels[i].getPageFooter().getPropHeight())
						+ "cm\"/> \n";

				stylesheet += "  </fo:simple-page-master>\n";
			}
		}
		stylesheet += "</fo:layout-master-set>\n";

		// Create all body sequences
		// There is one sequence for each page model. Every page created using this sequence has the header and footer of the
		// page model
		for (int i = 0; i < pageModels.length; i++) {
			if (pageModels[i].isActive()) {
				// The size is set again per page because the form widgets built inside this
				// sequence divide by it.
				pageWidth = pageModels[i].getPageWidthCM();
				pageHeight = pageModels[i].getPageHeightCM();
				areas = pageModels[i].getAreaPanels();
				sequence += "<fo:page-sequence master-reference=\"master" + i
						+
						"\">\n";
				// Write header, at the start of the page sequence
				sequence += "<fo:static-content flow-name=\"header" + i +
						"\">\n";
				// Passing false for table means no xsl:for-each is written, even when the header
				// area has an XML node. The static header is therefore rendered once per page.
				sequence += buildTable(pageModels[i].getPageHeader(), pageModels[i], "", false, null, "", "");
				sequence += "</fo:static-content>\n";

				// Write footer, at the start of the page sequence
				sequence += "<fo:static-content flow-name=\"footer" + i +
						"\">\n";
				sequence += buildTable(pageModels[i].getPageFooter(), pageModels[i], "", false, null, "", "");
				sequence += "</fo:static-content>\n";

				// Create page body
				sequence += "<fo:flow flow-name=\"body" + i +
						"\"> \n";
				// The body starts from the page's header area. buildSuperAreas then attaches that
				// area's child areas and, after them, the page's footer area.
				sequence += buildArea(pageModels[i], pageModels[i].getHeader(), null, "", "");
				// The empty block with id last-page goes only into the last active sequence, so
				// page-number citations to it resolve to the final page.
				if (i == lastactive)
					sequence += "<fo:block id=\"last-page\"/>";
				sequence += "</fo:flow>\n";

				sequence += "</fo:page-sequence>\n";
			}
		}

		String foContent = stylesheet + sequence;

		foContent += "</fo:root>\n";
		foContent += "</xsl:template>\n";
		foContent += "</xsl:transform>";

		// The key declarations are collected while building the sequences and go before the template
		foContent = header + keyDeclarations + foContent;

		outputStream.write(foContent.getBytes("UTF-8"));
	}

	/**
	 * Writes one fo:table for an area. Its width is the page width minus the left and right
	 * margins, with columns taken from the model's column boundaries. It can add a table-header
	 * from the area named in header_area. Body rows come from the grid or from element positions,
	 * and child areas follow as full-width rows. When table is true the rows sit inside an
	 * xsl:for-each over the area's XML node, or inside a grouping loop. A non-empty groupXML is a
	 * group loop supplied by a parent area.
	 */
	private String buildTable(RVAreaPanel area, MasterPage page, String xmlObject, boolean table, RVAreaPanel superAreaPanel,
			String superAreaSelect, String groupXML) {

		String beginTable = "";
		double rows[] = area.area.model.getRows();
		double w = page.getPageWidthCM() - page.getMarginLeft() - page.getMarginRight();
		double cols[] = area.area.model.getColumns();
		if (cols == null)
			cols = new double[0];

		// There is one more column than there are boundaries, because the last column runs to the
		// table width. For example, w = 19 with boundaries {5, 12} gives widths 5, 7 and 7.
		double rowWidths[] = new double[cols.length + 1];

		// Table properties
		String opts = "";
		// Border
		if (area.area.model.getFrameType() == 1)
			opts += FOPUtil.borderToFOP("border", area.area.model.getFrameStyle());

		String background = "";

		// The Y and X image-position properties index three-entry arrays, so they must be 0, 1 or
		// 2.
		if (area.getPropBackgroundImage() != null && area.getPropBackgroundImage().getLoaded()) {
			background += " background-image=\"" + area.getPropBackgroundImage().getUrlLocation()
					+ "\" background-repeat=\"no-repeat\" background-position-vertical=\""
					+ (new String[] { "top", "center", "bottom" }[area.getPropBackgroundImageY()])
					+ "\" background-position-horizontal=\""
					+ (new String[] { "left", "center", "right" }[area.getPropBackgroundImageX()]) + "\" ";
		}

		beginTable += "<fo:table  width=\"" + roundTo2Decimals(w) + "cm\" " + background + " "
				+ opts + " >\n";

		double prevStart = 0;
		// Column widths
		for (int i = 0; i <= cols.length; i++) {
			double len = 0;
			if (i == cols.length)
				len = w - prevStart;
			else
				len = cols[i] - prevStart;

			rowWidths[i] = len;

			beginTable += "  <fo:table-column column-width=\"" + roundTo2Decimals(len) + "cm\"/>\n";
			if (i < cols.length)
				prevStart = cols[i];
		}

		// The header area is found by exact name among this page's areas, and the first match
		// wins. It is skipped when it is not found or not visible. With a single column its rows
		// are derived from element positions; otherwise they are built on the grid.
		if (area.getPropHeader_area().length() > 0) { // Build headers
			RVAreaPanel header = null;
			for (int i = 0; i < areas.length; i++) {
				if (areas[i].getPropName().equals(area.getPropHeader_area())) {
					header = areas[i];
					break;
				}
			}
			if (header != null && header.isVisibleArea()) {
				beginTable += "  <fo:table-header>\n";
				if (rowWidths.length == 1)
					beginTable += buildRowsFromElements(header, page, xmlObject);
				else
					beginTable += buildGridRows(header, page, xmlObject, rowWidths);
				beginTable += "  </fo:table-header>\n";
			}
		}

		beginTable += "  <fo:table-body>\n";

		// A blank XML node turns off iteration even when the caller asked for it.
		if (area.getPropXML_node().trim().length() == 0)
			table = false;

		String zoomInExp = "", zoomInEnd = "", groupForEach = "";

		// Groups are built with keys: the outer loop keeps only nodes that are first in their key
		// group, giving one pass per distinct group-by value. groupForEach walks every node of the
		// current group and is handed to the child areas. This branch is skipped when a parent
		// already supplied a group loop.
		if ((area.getPropXML_Group_by().length() > 0) && groupXML.length() == 0) {
			String xmlPath = joinPath(area.getPropXML_node(), superAreaSelect);
			String nodeType = area.getPropXML_node_type();

			// The name combines the current time with the current length of the key declarations.
			// The length grows with each declaration, so names stay distinct within one run.
			String zoomInKey = "bykey" + System.currentTimeMillis() + "_" + keyDeclarations.length();

			String match = relativeXPath(area.getPropXML_node(), area.getPropXML_node_type(), superAreaSelect);
			// The group-by path is made relative to the node's full path, because key use
			// expressions are evaluated on the matched node.
			String use = relativeXPath(area.getPropXML_Group_by(), RArea.XMLNODE_RELATIVE, xmlPath);

			String declaration = " <xsl:key name=\"" + zoomInKey + "\" match=\"" + match + "\" use=\"" + use + "\" />\n";

			keyDeclarations += declaration;

			// Iterate over the first node of each group
			zoomInExp = "\n<!-- group start " + zoomInKey + "-->\n";
			zoomInExp += "<xsl:for-each select=\"" + match + "[count(. | key('" + zoomInKey + "', " + use
					+ ")[1]) = 1]\">\n";

			// Iterates over the nodes of the current group, used by the super areas
			groupForEach = "<xsl:for-each select=\"key('" + zoomInKey + "', " + use + ")\">\n";

			zoomInEnd = "</xsl:for-each>\n<!-- group end " + zoomInKey + "-->";
		}

		// An inherited group loop replaces this area's own loop, and it is closed with a plain
		// for-each end tag.
		if (groupXML.length() > 0) {
			zoomInExp = groupXML;
			zoomInEnd = "</xsl:for-each>\n";
		}

		// Apply all conditions, sort and make repetitive
		if (table) {

			if (zoomInExp.length() == 0) { // NO GROUPING
				beginTable += "  <xsl:for-each select=\""
						+ relativeXPath(area.getPropXML_node(), area.getPropXML_node_type(), superAreaSelect) + "\">\n";
			} else {
				beginTable += zoomInExp;
			}

			// Sorting
			if (area.getPropXML_Sort().length() > 0) {
				String xpath = area.getPropXML_node();
				String nodeType = area.getPropXML_node_type();
				xpath = joinPath(xpath, superAreaSelect);
				String dataType = "";
				if (area.getPropXML_Sort_type() == 0)
					dataType = " data-type=\"number\" ";
				else
					dataType = " data-type=\"text\" ";

				String order = "";
				if (area.getPropXML_Sort_dir() == 0)
					order = dataType + " order=\"ascending\" ";
				else
					order = dataType + " order=\"descending\" ";

				beginTable += "  <xsl:sort select=\"" + relativeXPath(area.getPropXML_Sort(), RArea.XMLNODE_RELATIVE, xpath)
						+ "\" " + order + " />\n";
			}
		}

		// Build rows
		if (cols.length == 0)
			beginTable += buildRowsFromElements(area, page, xmlObject);
		else
			beginTable += buildGridRows(area, page, xmlObject, rowWidths);

		// Super areas
		beginTable += buildSuperAreas(page, area, superAreaSelect, rowWidths.length, groupForEach);

		if (table) {
			if (zoomInExp.length() == 0)
				beginTable += "  </xsl:for-each>\n";
			else
				beginTable += zoomInEnd;
		}

		beginTable += "  </fo:table-body>\n";

		beginTable += "</fo:table>\n";

		return beginTable;

	}

	/**
	 * Table builder used for the page header area. Unlike buildTable it has no header row and no
	 * grouping. It draws the outer border for any non-zero frame type and can put a page break
	 * before the table. When iterating, the for-each wraps the whole table, giving one table per
	 * matched node.
	 */
	private String buildSimpleTable(RVAreaPanel area, MasterPage page, String xmlObject, boolean table,
			RVAreaPanel superAreaPanel, String superAreaSelect) {

		String beginTable = "";
		double rows[] = area.area.model.getRows();
		double w = page.getPageWidthCM() - page.getMarginLeft() - page.getMarginRight();
		double cols[] = area.area.model.getColumns();
		if (cols == null)
			cols = new double[0];

		double rowWidths[] = new double[cols.length + 1];

		// Table properties
		String opts = "";
		// Border
		if (area.area.model.getFrameType() != 0)
			opts += FOPUtil.borderToFOP("border", area.area.model.getFrameStyle());

		if (area.getPropXML_node().trim().length() == 0)
			table = false;

		// Apply all conditions, sort and make repetitive
		if (table) {
			beginTable += "  <xsl:for-each select=\""
					+ relativeXPath(area.getPropXML_node(), area.getPropXML_node_type(), superAreaSelect) + "\">\n";

			// Sorting
			if (area.getPropXML_Sort().length() > 0) {
				String xpath = area.getPropXML_node();
				String nodeType = area.getPropXML_node_type();
				xpath = joinPath(xpath, superAreaSelect);
				String dataType = "";
				if (area.getPropXML_Sort_type() == 0)
					dataType = " data-type=\"number\" ";
				else
					dataType = " data-type=\"text\" ";

				String order = "";
				if (area.getPropXML_Sort_dir() == 0)
					order = dataType + " order=\"ascending\" ";
				else
					order = dataType + " order=\"descending\" ";

				beginTable += "  <xsl:sort select=\"" + relativeXPath(area.getPropXML_Sort(), RArea.XMLNODE_RELATIVE, xpath)
						+ "\" " + order + " />\n";
			}
		}

		if (area.getPropNew_Page()) {
			beginTable += "<fo:block break-before=\"page\"></fo:block>\n";
		}

		beginTable += "<fo:table width=\"" + roundTo2Decimals(w) + "cm\" " + opts + " >\n";

		double prevStart = 0;
		// Column widths
		for (int i = 0; i <= cols.length; i++) {
			double len = 0;
			if (i == cols.length)
				len = w - prevStart;
			else
				len = cols[i] - prevStart;

			rowWidths[i] = len;

			beginTable += "  <fo:table-column column-width=\"" + roundTo2Decimals(len) + "cm\"/>\n";
			if (i < cols.length)
				prevStart = cols[i];
		}

		beginTable += "  <fo:table-body>\n";

		if (cols.length == 0) {
			beginTable += buildRowsFromElements(area, page, xmlObject);
		} else {
			beginTable += buildGridRows(area, page, xmlObject, rowWidths);
		}

		// Super areas
		beginTable += buildSuperAreas(page, area, superAreaSelect, rowWidths.length, "");

		beginTable += "  </fo:table-body>\n";

		beginTable += "</fo:table>\n";

		if (table)
			beginTable += "  </xsl:for-each>\n";

		return beginTable;

	}

	/**
	 * Returns the sorted distinct X positions of the elements, using an insertion into a growing
	 * list. Values within 0.2 cm count as equal, and the first one seen is kept. A leading value
	 * near zero is dropped because the first column already starts there. For example, X values
	 * {0.1, 5, 5.1, 3} give 0.1, 3, 5, and the result is {3, 5}.
	 */
	private double[] distinctColumnStarts(Vector elements) {
		// Sorted list of distinct X positions
		Vector prevx = new Vector();
		for (int i = 0; i < elements.size(); i++) {
			ReportElementPanel elPrev = (ReportElementPanel) elements.elementAt(i);
			double xval = elPrev.getPropX();
			int j = 0;
			for (j = 0; j < prevx.size(); j++) {
				double cur = ((Double) prevx.elementAt(j)).doubleValue();

				if (snapDifference(xval, cur) == 0) {
					break;
				}
				if (snapDifference(xval, cur) < 0) {
					prevx.insertElementAt(new Double(xval), j);
					break;
				}
			}
			if (j >= prevx.size()) {
				prevx.add(new Double(xval));
			}
		}

		if (prevx.size() > 0) {
			boolean firstValueIsZero = snapDifference(((Double) prevx.elementAt(0)).doubleValue(), 0) == 0;

			if (firstValueIsZero) {
				prevx.removeElementAt(0);
			}
		}

		double out[] = new double[prevx.size()];

		for (int i = 0; i < prevx.size(); i++) {
			out[i] = ((Double) prevx.elementAt(i)).doubleValue();
		}
		return out;

	}

	/**
	 * Lays elements on the area's fixed row and column grid. It computes row bands, collects the
	 * elements in each band, merges the columns an element crosses into one cell, and works out
	 * how many rows each cell spans. It then writes one fo:table-row per band and calls buildCell
	 * for each cell that starts a span.
	 */
	private String buildGridRows(RVAreaPanel area, MasterPage page, String xmlObject, double rowWidths[]) {
		double w = page.getPageWidthCM() - page.getMarginLeft() - page.getMarginRight();

		double yrow[] = area.area.model.getRows();
		if (yrow == null)
			yrow = new double[0];

		double xcol[] = area.area.model.getColumns();

		if (xcol == null)
			xcol = new double[0];

		double ysections[] = new double[yrow.length + 1];
		double heights[] = new double[yrow.length + 1];
		GridState sections[][] = new GridState[yrow.length + 1][xcol.length + 1];
		String rows = "";

		// Compute row heights as the difference between rows
		for (int i = 0; i <= yrow.length; i++) {
			// Row boundaries become heights. For example, boundaries {2, 5} in an 8 cm area give
			// heights 2, 3 and 3, with row starts 0, 2 and 5. With no boundaries there is a single
			// row the height of the area.
			heights[i] = 0.0;

			if (yrow.length == 0) {
				heights[i] = area.getPropHeight();
			} else if (i == 0) {
				heights[i] = yrow[0];
			} else if (i < yrow.length) {
				heights[i] = yrow[i] - yrow[i - 1];
			} else {
				heights[i] = area.getPropHeight() - yrow[i - 1];
			}
			// Compute row starts
			ysections[i] = 0;
			if (i > 0)
				ysections[i] = yrow[i - 1];
		}

		// Place elements in sections or rows
		for (int i = 0; i <= yrow.length; i++) {
			double yStart = ysections[i];
			double yEnd = ysections[i] + heights[i];

			// Place elements in rows
			Vector elements = area.area.getElements();
			Vector sectionEls = new Vector();

			for (int j = 0; j < elements.size(); j++) {
				// Select elements in row
				ReportElementPanel elPrev = (ReportElementPanel) elements.elementAt(j);
				// An element belongs to the band that contains its top edge, using the 0.2 cm
				// tolerance. Tall elements are therefore listed only in their first row and
				// extended later by the row-span pass.
				if (snapDifference(elPrev.getPropY(), yStart) >= 0 && snapDifference(elPrev.getPropY(), yEnd) < 0) {
					sectionEls.add(elPrev);
				}
			}

			if (xcol.length == 0) {
				sections[0][0] = new GridState(sectionEls, 0, w, 1, 1);
				continue;
			}

			// Prepare grid
			int cols[] = new int[xcol.length + 1];
			Vector colList[] = new Vector[cols.length];
			for (int j = 0; j < cols.length; j++)
				cols[j] = 1;

			for (int j = 0; j < colList.length; j++)
				colList[j] = new Vector();

			// For each element
			for (int j = 0; j < sectionEls.size(); j++) {
				ReportElementPanel el = (ReportElementPanel) sectionEls.elementAt(j);
				// The start column is the first boundary lying clearly right of the element's X;
				// if there is none, it is the last column. The end column is found the same way
				// from X plus width, using <= so that ending on a boundary stays inside. For
				// example, boundaries {5, 12}, X 6 and width 8 give start 1 and end 2, which is a
				// span of 2.
				int colStart = xcol.length;
				for (int k = 0; k < xcol.length; k++) {
					if (snapDifference(el.getPropX(), xcol[k]) < 0) {
						colStart = k;
						break;
					}
				}
				colList[colStart].add(el);
				// Col end
				double xEnd = el.getPropX() + el.getPropWidth();
				int cend = xcol.length;
				for (int k = 0; k < xcol.length; k++) {
					if (snapDifference(xEnd, xcol[k]) <= 0) {
						cend = k;
						break;
					}
				}
				int columns = cend - colStart + 1;

				if (cols[colStart] < columns)
					cols[colStart] = columns;
			}

			// Merge the columns spanned by the elements into one cell and continue after it
			int cend;
			// Each pass starts a cell at k and widens it while any column inside it reaches
			// further. It sums the column widths, pools the elements, and jumps k to the cell's
			// end. Columns swallowed by a wider cell keep a null section and are skipped when
			// writing.
			for (int k = 0; k < cols.length; k = cend) {
				cend = k + cols[k];
				for (int m = k; m < cend; m++) {
					if (cols[m] + m > cend)
						cend = cols[m] + m;
				}
				double w2 = 0;
				Vector vv = new Vector();
				for (int m = k; m < cend; m++) { // for each column
					w2 += rowWidths[m];
					for (int n = 0; n < colList[m].size(); n++) { // for each element
						vv.add(colList[m].elementAt(n));
					}
				}
				double x = 0;
				if (k == 0)
					x = 0;
				else
					x = xcol[k - 1];
				sections[i][k] = new GridState(vv, x, w2, cend - k, 1);
			}
		} // For each row

		// Compute row zoom
		for (int i = 0; i <= yrow.length; i++) {
			// For each cell
			for (int j = 0; j < xcol.length + 1; j++) {
				if (sections[i][j] == null) {
					continue;
				}

				Vector preg = sections[i][j].getItems();

				// For each element
				for (int k = 0; k < preg.size(); k++) {
					ReportElementPanel el = (ReportElementPanel) preg.elementAt(k);
					double yEnd = el.getPropY() + el.getPropHeight();
					int currentZoom = 1;
					for (int m = i; m <= yrow.length; m++) {
						if (snapDifference(yEnd, ysections[m] + heights[m]) <= 0) {
							break;
						} else {
							currentZoom++;
						}
					}
					if (currentZoom > sections[i][j].getZoom())
						sections[i][j].setZoom(currentZoom);
				}
			} // for each cell
		} // for each row
		// Initialize cells below
		for (int i = 0; i <= yrow.length; i++) {
			// For each cell
			for (int j = 0; j < xcol.length + 1; j++) {
				if (sections[i][j] == null)
					continue;
				if (sections[i][j].getZoom() > 1) {
					int zoom = sections[i][j].getZoom();
					// A span is first clipped to the rows that remain. It is then cut short at the
					// first lower cell that already holds elements. Each lower cell it does cover
					// receives a GridState.createDefault placeholder.
					if (zoom + i > sections.length) {
						zoom = sections.length - i;
						sections[i][j].setZoom(zoom);
					}
					// If for the specified zoom exist cells, change zoom
					for (int k = 2; k <= zoom; k++) {
						if (sections[i + k - 1][j] != null && sections[i + k - 1][j].getItems().size() > 0) {
							sections[i][j].setZoom(k - 1);
							break;
						}
						sections[i + k - 1][j] = GridState.createDefault();
					}
				}
			}
		}

		// --Write XML section (table row)
		// For each row
		for (int i = 0; i <= yrow.length; i++) {
			// Row borders
			String rowBorder = "";
			// Frame type 2 draws the frame style around every row. Otherwise only a row whose
			// separator has a border gets a bottom border.
			if (area.area.model.getFrameType() == 2) { // All rows have the same separator
				rowBorder = FOPUtil.borderToFOP("border", area.area.model.getFrameStyle());
			} else { // Different separators for each row
				RVSeparator separator = area.getRowSeparator(i);
				if (separator != null && separator.getPropBorder())
					rowBorder = FOPUtil.borderToFOP("border-bottom", separator.robject.getBorder());
			}

			String rowProps = "";
			String keepTogether = "";
			// With keep-together on, every row but the last is kept with the next. When there is
			// exactly one boundary, keep-together on each of the two rows replaces that.
			if (i < yrow.length && area.getPropKeep_together())
				keepTogether = "keep-with-next=\"always\" ";
			if (yrow.length == 1 && area.getPropKeep_together())
				keepTogether = "keep-together=\"always\" ";

			String background = "";
			if (area.getPropBack_opaque()) {
				background = " background-color=\"" + FOPUtil.colorToFOP(area.getPropBack()) + "\" ";
			}
			rows += "    <fo:table-row " + rowProps + " " + keepTogether + rowBorder + background +
					" height=\"" + roundTo2Decimals(heights[i]) + "cm\"   >\n";

			// For each section
			if (xcol.length == 0) {
				rows += buildCell(area, sections[0][0].getItems(), xmlObject, 0.0, w, 1, 1, 1, ysections[i],
						1);
			} else {
				for (int j = 0; j < xcol.length + 1; j++) {
					// Cell
					if (sections[i][j] == null)
						continue;
					GridState section = sections[i][j];
					if (section.getSequence() != 0) {
						continue;
					}
					rows += buildCell(area, section.getItems(), xmlObject, section.getOriginX(), section.getOriginY(),
							section.getColumns(), j, xcol.length + 1, ysections[i], section.getZoom());

				}
			}
			rows += "    </fo:table-row>\n";
		}

		return rows;

	}

	/**
	 * Used when an area has no column grid. Each row band becomes one outer row holding a single
	 * cell, and that cell contains a nested table. The nested table's columns come from the
	 * distinct X positions of that band's elements, with one cell per column and no spanning.
	 */
	private String buildRowsFromElements(RVAreaPanel area, MasterPage page, String xmlObject) {
		double w = page.getPageWidthCM() - page.getMarginLeft() - page.getMarginRight();

		double yrow[] = area.area.model.getRows();
		if (yrow == null)
			yrow = new double[0];

		// With no row boundaries, they are derived from the distinct Y positions of the elements,
		// using the same tolerant ordered insertion as distinctColumnStarts. A first value near
		// zero is dropped.
		if (yrow.length == 0) {
			// Create fake rows
			// By element: sort according to Y
			Vector preg = area.area.getElements();

			Vector prevy = new Vector();
			for (int i = 0; i < preg.size(); i++) {
				ReportElementPanel elPrev = (ReportElementPanel) preg.elementAt(i);
				double y = elPrev.getPropY();

				int j = 0;
				for (j = 0; j < prevy.size(); j++) {
					double cur = ((Double) prevy.elementAt(j)).doubleValue();
					if (snapDifference(y, cur) == 0) {
						break;
					}
					if (snapDifference(y, cur) < 0) {
						prevy.insertElementAt(new Double(y), j);
						break;
					}
				}
				if (j >= prevy.size()) {
					prevy.add(new Double(y));
				}
			}
			if (prevy.size() > 0 && snapDifference(((Double) prevy.elementAt(0)).doubleValue(), 0) == 0)
				prevy.removeElementAt(0);

			double out[] = new double[prevy.size()];
			for (int i = 0; i < prevy.size(); i++) {
				out[i] = ((Double) prevy.elementAt(i)).doubleValue();
			}

			yrow = out;

		}

		double ysections[] = new double[yrow.length + 1];
		double heights[] = new double[yrow.length + 1];
		String rows = "";

		// Compute row heights as the difference between rows
		for (int i = 0; i <= yrow.length; i++) {
			heights[i] = 0.0;

			if (yrow.length == 0) {
				heights[i] = area.getPropHeight();
			} else if (i == 0) {
				heights[i] = yrow[0];
			} else if (i < yrow.length) {
				heights[i] = yrow[i] - yrow[i - 1];
			} else {
				heights[i] = area.getPropHeight() - yrow[i - 1];
			}
			// Compute row starts
			ysections[i] = 0;
			if (i > 0)
				ysections[i] = yrow[i - 1];
		}

		// Each row gets its own nested table with columns taken from its elements
		for (int i = 0; i <= yrow.length; i++) {
			double yStart = ysections[i];
			double yEnd = ysections[i] + heights[i];

			// Place elements in rows
			Vector elements = area.area.getElements();
			Vector sectionEls = new Vector();
			for (int j = 0; j < elements.size(); j++) {
				// Select elements in row
				ReportElementPanel elPrev = (ReportElementPanel) elements.elementAt(j);
				if (snapDifference(elPrev.getPropY(), yStart) >= 0 && snapDifference(elPrev.getPropY(), yEnd) < 0) {
					sectionEls.add(elPrev);
				}
			}

			// Extract distinct column positions
			String columns = "";
			double xcol[] = distinctColumnStarts(sectionEls);
			double cols[] = new double[xcol.length + 1];
			double prevStart = 0;

			// Columns definitions
			for (int j = 0; j <= xcol.length; j++) {
				double len = 0;
				if (j == xcol.length)
					len = w - prevStart;
				else
					len = xcol[j] - prevStart;

				cols[j] = len;
				String elWidth = "      <fo:table-column column-width=\"" + roundTo2Decimals(len) + "cm\"/>\n";
				columns += elWidth;
				if (j < xcol.length) {
					prevStart = xcol[j];
				}
			}

			GridState columnMatrix[][] = new GridState[yrow.length + 1][xcol.length + 1];
			// Prepare columns
			Vector colList[] = new Vector[columnMatrix[0].length];
			for (int j = 0; j < colList.length; j++)
				colList[j] = new Vector();

			// Place elements in corresponding columns
			for (int j = 0; j < sectionEls.size(); j++) {
				ReportElementPanel el = (ReportElementPanel) sectionEls.elementAt(j);
				// Each element goes to the column whose start is the last one at or before its X.
				// The columns came from these same X values, so each element lands in the column
				// that begins at its own X.
				int colStart = xcol.length;
				for (int k = 0; k < xcol.length; k++) {
					if (snapDifference(el.getPropX(), xcol[k]) < 0) {
						colStart = k;
						break;
					}
				}
				colList[colStart].add(el);
			}

			// One cell per column
			for (int j = 0; j <= xcol.length; j++) {
				double section = 0;
				if (j > 0)
					section = xcol[j - 1];

				columnMatrix[i][j] = new GridState(colList[j], section, cols[j],
						1, 1);
			}

			String rowBorder = "";
			if (area.area.model.getFrameType() == 2) { // All rows have the same separator
				rowBorder = FOPUtil.borderToFOP("border", area.area.model.getFrameStyle());
			} else { // Different separators for each row
				RVSeparator separator = area.getRowSeparator(i);
				if (separator != null && separator.getPropBorder())
					rowBorder = FOPUtil.borderToFOP("border-bottom", separator.robject.getBorder());
			}

			String rowProps = "";
			String keepTogether = "";
			if (i < yrow.length && area.getPropKeep_together())
				keepTogether = "keep-with-next=\"always\" ";
			if (yrow.length == 1 && area.getPropKeep_together())
				keepTogether = "keep-together=\"always\" ";

			String background = "";
			if (area.getPropBack_opaque()) {
				background = " background-color=\"" + FOPUtil.colorToFOP(area.getPropBack()) + "\" ";
			}

			String newRow = "";
			newRow += "    <fo:table-row " + rowProps + " " + keepTogether + rowBorder + background +
					" height=\"" + roundTo2Decimals(heights[i]) + "cm\">\n";

			// The outer row's only cell holds a full nested table, which lets each band have its
			// own column widths.
			newRow += "      <fo:table-cell><fo:table>\n" +
					columns;

			newRow += "      <fo:table-body>\n";

			newRow += "      <fo:table-row " + rowBorder + background +
					" height=\"" + roundTo2Decimals(heights[i]) + "cm\">\n";

			// Make cells
			for (int j = 0; j < xcol.length + 1; j++) {
				if (columnMatrix[i][j] == null)
					continue;
				GridState section = columnMatrix[i][j];
				if (section.getSequence() != 0)
					continue;
				newRow += buildCell(area, section.getItems(), xmlObject, section.getOriginX(), section.getOriginY(),
						section.getColumns(), j, xcol.length + 1, ysections[i], section.getZoom());
			}

			newRow += "    </fo:table-row>\n";

			newRow += "    </fo:table-body>\n";

			newRow += "    </fo:table></fo:table-cell>\n";

			newRow += "    </fo:table-row>\n";
			rows += newRow;

		} // End one section
		return rows;

	}

	/**
	 * Writes one fo:table-cell with the area's border and padding rules, a row span of rows and a
	 * column span of cols. The cell's elements are sorted and stacked inside it. xStart and xEnd
	 * are handed to the element builders to compute horizontal margins, and yrow is the top of the
	 * row for vertical margins.
	 */
	private String buildCell(RVAreaPanel rootArea, Vector el,
			String xmlObject, double xStart, double xEnd, int cols, int ncol, int colCount, double yrow, int rows) {

		String cell = "";

		String border = "";

		// Frame type 3 draws a right border on every cell except one that reaches the last column
		// (ncol + cols == colCount). Type 4 borders each cell. Other types use the column's own
		// separator, if it has a border.
		if (rootArea.area.model.getFrameType() == 3) { // Separators between columns
			if (ncol + cols < colCount) // Not the last
				border = FOPUtil.borderToFOP("border-right", rootArea.area.model.getFrameStyle());
		} else if (rootArea.area.model.getFrameType() == 4) { // Border around each cell
			border = FOPUtil.borderToFOP("border", rootArea.area.model.getFrameStyle());
		} else { // Different separators for each column
			RVSeparator separator = rootArea.getColSeparator(ncol);
			if (separator != null && separator.getPropBorder())
				border = FOPUtil.borderToFOP("border-right", separator.robject.getBorder());
		}

		// Sort elements top to bottom, then left to right
		ReportElementPanel[] els = new ReportElementPanel[el.size()];
		for (int k = 0; k < el.size(); k++) {
			els[k] = (ReportElementPanel) el.elementAt(k);
		}
		// Sorts by Y and then by X, treating positions within 0.2 cm as equal. The smallest
		// remaining element is swapped into place k on each pass.
		for (int k = 0; k < els.length; k++) {
			int kPrev = k;
			double valmin = els[k].getPropY();
			double valxmin = els[k].getPropX();
			for (int k2 = k + 1; k2 < els.length; k2++) {
				ReportElementPanel candidate = els[k2];
				boolean less = false;
				if (snapDifference(valmin, candidate.getPropY()) > 0) {
					less = true;
				} else if (snapDifference(valmin, candidate.getPropY()) == 0
						&& snapDifference(valxmin, candidate.getPropX()) > 0) {
					less = true;
				}
				if (less) {
					els[k2] = els[kPrev];
					els[kPrev] = candidate;
					valmin = candidate.getPropY();
					valxmin = candidate.getPropX();
				}
			}
		}

		Vector sorted = new Vector();
		for (int k = 0; k < els.length; k++)
			sorted.add(els[k]);

		String rowSpan = "";
		if (rows > 1)
			rowSpan = " number-rows-spanned=\"" + (rows) + "\" ";

		String padding = "";
		if (rootArea.area.model.getFrameType() == 4) {
			padding = " padding=\"1mm\" ";
		}

		if (rootArea.area.model.getFrameType() == 2) {
			padding = " padding=\"1mm\" ";
		}

		String el2 = "        <fo:table-cell " + padding + border + " " + rowSpan + " number-columns-spanned=\"" + (cols)
				+ "\">\n";

		String content = "";

		// Write elements in cell
		double maxElHeight = 0;
		ReportElementPanel previousCell = null;
		double yRowLoop = yrow;

		for (int k = 0; k < sorted.size(); k++) {
			ReportElementPanel el2i = (ReportElementPanel) sorted.elementAt(k);

			// FO blocks stack vertically, so when the Y changes beyond the tolerance, the next
			// line is measured from the bottom of the tallest element on the previous line. For
			// example, elements at Y 1 with height 0.5 and then at Y 3 give the second a
			// margin-top of 3 − 1.5 = 1.5.
			if (previousCell != null && snapDifference(previousCell.getPropY(), el2i.getPropY()) != 0) { // Change row
				yRowLoop = previousCell.getPropY() + maxElHeight;
				maxElHeight = el2i.getPropHeight();
			} else if (el2i.getPropHeight() > maxElHeight) {
				maxElHeight = el2i.getPropHeight();
			}

			if (el2i instanceof RVField)
				content += flavouredElement(((RVField) el2i), xmlObject, xStart, xEnd, yRowLoop, rootArea);
			if (el2i instanceof RVGraph)
				content += chartBlock(((RVGraph) el2i), xStart, yRowLoop);
			if (el2i instanceof RVBarcoding)
				content += barcodeBlock(((RVBarcoding) el2i), xmlObject, xStart, yRowLoop);
			if (el2i instanceof RVLine)
				content += lineBlock(((RVLine) el2i), xStart, xEnd, yRowLoop);
			if (el2i instanceof RVCombo)
				content += flavouredElement(((RVCombo) el2i), xmlObject, xStart, xEnd, yRowLoop, rootArea);
			if (el2i instanceof RVCheck)
				content += checkBlock(((RVCheck) el2i), xmlObject, rootArea, xStart, xEnd, yRowLoop);
			if (el2i instanceof RVButton)
				content += buttonBlock(((RVButton) el2i), xmlObject, rootArea, xStart, xEnd, yRowLoop);
			if (el2i instanceof RVPicture)
				content += pictureBlock(((RVPicture) el2i), xmlObject, xStart, xEnd, yRowLoop);

			previousCell = el2i;
		}

		// A table cell must hold at least one block, so an empty cell gets an empty one.
		if (content.length() == 0)
			content = "        <fo:block></fo:block>";
		el2 += content;

		el2 += "        </fo:table-cell>\n";

		cell += el2;

		return cell;
	}

	/**
	 * Wraps an area in XML comments and writes its table. When the area has an XML node, the table
	 * sits inside an xsl:if that tests the node relative to the parent path. The page header area
	 * uses buildSimpleTable and never gets the page break. xmlPath is the area's full path and
	 * becomes the base that element paths are made relative to.
	 */
	private String buildArea(MasterPage page, RVAreaPanel area, RVAreaPanel superArea,
			String xmlObject, String zoom) {

		String comment = "";

		comment += "\n<!-- START Area " + area.getPropName() + " -->\n";

		String xmlPath = joinPath(area.getPropXML_node(), xmlObject);
		String nodeType = area.getPropXML_node_type();

		// Page break
		String pageBreak = "";
		if (area.getPropNew_Page() && !area.equals(page.getHeader()))
			pageBreak += "<fo:block break-before=\"page\"></fo:block>\n";

		if (area.getPropXML_node().length() > 0) {
			String condition = relativeXPath(area.getPropXML_node(), area.getPropXML_node_type(), xmlObject);
			comment += "<xsl:if test=\"" + condition + "\" >\n";
			comment += pageBreak;
			if (area.equals(page.getHeader())) // No repetitive component
				comment += buildSimpleTable(area, page, xmlPath, true, superArea, xmlObject);
			else
				comment += buildTable(area, page, xmlPath, true, superArea, xmlObject, zoom);
			comment += "</xsl:if>\n";
		} else {

			comment += pageBreak;
			comment += buildTable(area, page, xmlPath, true, superArea, xmlObject, zoom);
		}

		comment += "\n<!-- END Area " + area.getPropName() + " -->\n";

		return comment;

	}

	/**
	 * Adds a full-width row for each area of type 128 whose super_area names this area, and
	 * recurses through buildArea. Only the page header area also gets the page footer appended
	 * here. size must equal the parent table's column count for the span to cover it.
	 */
	private String buildSuperAreas(MasterPage page, RVAreaPanel area, String xmlObject, int size, String zoom) {
		String rows = "";

		String xmlPath = joinPath(area.getPropXML_node(), xmlObject);
		String nodeType = area.getPropXML_node_type();

		for (int k = 0; k < areas.length; k++) {
			if (areas[k].area.model.getAreaType() == 128 && areas[k].getPropSuper_area().equals(area.getPropName())) {
				// Inside a group, each child area's XML node and node type are overwritten on the
				// panel itself with the parent's. The child's loop then uses the inherited group
				// loop, and later reads of those panels see the new values.
				if (zoom.length() > 0) {
					areas[k].setPropXML_node(area.getPropXML_node());
					areas[k].setPropXML_node_type(area.getPropXML_node_type());
				}

				rows += "<fo:table-row>\n";
				rows += "<fo:table-cell number-columns-spanned=\"" + (size) + "\">\n";
				rows += "<fo:block>\n";
				rows += buildArea(page, areas[k], area, xmlPath, zoom);

				rows += "</fo:block>\n";
				rows += "</fo:table-cell>\n";
				rows += "</fo:table-row>\n";
			}
		}

		// Footer
		if (area.equals(page.getHeader())) {
			rows += "<fo:table-row>\n";
			rows += "<fo:table-cell number-columns-spanned=\"" + (size) + "\">\n";
			rows += "<fo:block>\n";
			rows += buildArea(page, page.getFooter(), area, xmlPath, zoom);

			rows += "</fo:block>\n";
			rows += "</fo:table-cell>\n";
			rows += "</fo:table-row>\n";
		}

		return rows;
	}

	// ----Blocks of each element----

	private String valueElement(ReportElementPanel el, String xmlObject) {
		String content;
		if (!el.robject.isConstant() && el.getPropXPath().length() != 0) {
			// Specify XML Value
			content = relativeXPath(el.getPropXPath(), el.getPropXPath_type(), xmlObject);
			if (content.equals(""))
				throw new RuntimeException("XPath for " + el.getPropName()
						+ " is empty or is the same as the XPath of the area");
			content = "<xsl:value-of select=\"" + content + "\"></xsl:value-of>";
		} else { // Constant
			content = (String) el.robject.getdefaultValue();
		}

		content = "<value>" + content + "</value>";
		return content;
	}

	/**
	 * Renders an element that may have alternative flavours chosen by XPath conditions. The
	 * default is the first flavour without a condition, or index 0 when all have one. Without
	 * conditional flavours flavour 0 is rendered directly. Otherwise an xsl:choose holds one
	 * branch per conditional non-default flavour and an otherwise branch for the default.
	 */
	private String flavouredElement(ReportElementPanel el, String xmlObject, double xStart, double xEnd,
			double yStart, RVAreaPanel area) {

		int defaultFlavour = -1;

		int flavours = 0;
		Vector flavoursVector = el.robject.mainFlavourObject.flavours;
		for (int i = 0; i < flavoursVector.size(); i++) {
			RObject robject = (RObject) flavoursVector.elementAt(i);
			if (defaultFlavour == -1 && robject.flavourCondition.trim().length() == 0)
				defaultFlavour = i;
			if (robject.flavourCondition.trim().length() > 0)
				flavours++;
		}

		if (flavours == 0) {
			el.selectFlavour(0);
			return elementBlock(el, xmlObject, xStart, xEnd, yStart, area);
		}
		if (defaultFlavour == -1)
			defaultFlavour = 0;

		String flavoured = "<xsl:choose>\n";

		for (int i = 0; i < flavoursVector.size(); i++) {
			RObject robject = (RObject) flavoursVector.elementAt(i);
			if (robject.flavourCondition.trim().length() > 0 && defaultFlavour != i) {
				// selectFlavour changes which properties the element reports, so it must precede
				// each elementBlock call. The element is left on the default flavour afterwards.
				el.selectFlavour(i);
				String condition = relativeXPath(robject.flavourCondition, el.getPropXPath_type(), xmlObject);

				// The condition sits inside an attribute, so quotes and angle brackets are
				// escaped.
				flavoured += "<xsl:when test=\"" + (escapeXml(condition)) + "\">\n";
				flavoured += elementBlock(el, xmlObject, xStart, xEnd, yStart, area);
				flavoured += "</xsl:when>\n";
			}
		}

		el.selectFlavour(defaultFlavour);
		flavoured += "<xsl:otherwise>\n";
		flavoured += elementBlock(el, xmlObject, xStart, xEnd, yStart, area);
		flavoured += "</xsl:otherwise>\n";

		flavoured += "</xsl:choose>\n";

		return flavoured;
	}

	/**
	 * Writes a field or combo as an FO block positioned by margins. For example, with xStart 5 and
	 * xEnd 7, an element at X 6 with width 3 gets margin-left 1 and margin-right 7 − 1 − 3 = 3,
	 * and negative values become 0. Input fields become form widgets; plain fields output a value,
	 * a formatted value or a subtotal marker.
	 */
	private String elementBlock(ReportElementPanel el, String xmlObject, double xStart, double xEnd,
			double yStart, RVAreaPanel area) {
		if (el instanceof RVField) {
			RVField f = (RVField) el;
			if (f.getPropIsInputField()) {
				checkLicense();
				J4LFont font = new J4LFont("SansSerif", 0, 10, "SansSerif");
				String fieldRoot = "      <fo:block "
						+ " "
						+ " margin-left=\"" + roundTo2Decimals(nonNegative(f.getPropX() - xStart)) + "cm\""
						+ " margin-right=\""
						+ roundTo2Decimals(nonNegative(xEnd - (f.getPropX() - xStart) - f.getPropWidth())) + "cm\" "
						+ " margin-top=\"" + roundTo2Decimals(nonNegative((f.getPropY() - yStart)))
						+ "cm\" "
						+ FOPUtil.fontToFOP(font)
						+ " color=\"" + FOPUtil.colorToFOP(area.getPropBack()) + "\" ";

				fieldRoot += ">";

				// position() inside the placeholder makes its text differ on each iteration of the
				// surrounding loop. The same string is handed to the widget object.
				String attributeValue = "@" + keyCounter++ + "_" + "<xsl:value-of select=\"position()\"/>" + "@";
				fieldRoot += attributeValue;

				fieldRoot += "</fo:block>\n";

				InputField iField = new InputField(attributeValue);
				iField.setName(f.getPropName());
				// Sizes are given to the widget as fractions of the page. For example, a 4 cm wide
				// field on a 21 cm page gives about 0.19.
				iField.setHeight((f.getPropHeight()) / pageHeight);
				iField.setWidth(f.getPropWidth() / pageWidth);
				iField.setColor(f.getPropFont_Color());
				iField.setFont(f.getPropFont());
				if (f.getPropBackground_opaque()) {
					iField.setBackColor(f.getPropBackground());
				} else {
					iField.setBackColor(null);
				}
				if (f.getPropBorder()) {
					iField.setBorder(f.robject.getBorder());
				} else {
					iField.setBorder(null);
				}

				iField.setReadOnly(f.getPropIsReadOnly());
				iField.setMandatory(f.getPropIsMandatory());

				// Map the field alignment to the input field alignment
				iField.setAlign(2);
				// Alignment 1 maps to 0 and 2 maps to 1; any other value maps to 2.
				if (f.getPropAlign() == 1)
					iField.setAlign(0);
				if (f.getPropAlign() == 2)
					iField.setAlign(1);

				iField.setHidden(f.getPropIsInputHidden());
				iField.setMultiline(f.getPropMultiline());
				iField.setMaxlen(f.getPropMaxLen());

				String value = valueElement(f, xmlObject);

				fieldRoot += "\n" + iField.createXML(value);

				return fieldRoot;

			} else { // Not Input Fields

				String fieldRoot = "      <fo:block ";

				String border2 = "";
				if (f.getPropBorder()) {
					border2 = " " + FOPUtil.borderToFOP("border", f.robject.getBorder()) + " ";
				}
				String background = "";
				if (f.getPropBackground_opaque()) {
					background += "background-color=\"" + FOPUtil.colorToFOP(f.getPropBackground()) + "\"";
				}

				String linefeed = "";
				if (f.getPropPreserveLineFeed()) {
					linefeed = " linefeed-treatment=\"preserve\" ";
				}

				fieldRoot += border2 + " " + f.getPropUserFOAttributes() + " " + linefeed + background +
						" margin-left=\"" + roundTo2Decimals(nonNegative(f.getPropX() - xStart)) + "cm\""
						+ " margin-right=\""
						+ roundTo2Decimals(nonNegative(xEnd - (f.getPropX() - xStart) - f.getPropWidth()))
						+ "cm\" "
						+ " margin-top=\"" + roundTo2Decimals(nonNegative((f.getPropY() - yStart)))
						+ "cm\" "
						+ FOPUtil.fontToFOP(((RField) f.robject).fontType)
						+ " color=\"" + FOPUtil.colorToFOP(f.getPropFont_Color()) + "\" "

						+ "  text-align=\"" + FOPUtil.alignToFOP(((RField) f.robject).align) + "\"";

				fieldRoot += ">";

				String xpath = "";
				String content = "";
				// && binds tighter than ||, so a subtotal reference alone is enough to enter this
				// branch, even for a constant field or one without a path.
				if (!f.getPropConstant() && f.getPropXPath().length() != 0 || f.getPropSubtotal_ref().length() != 0) {

					String value = relativeXPath(f.getPropXPath(), f.getPropXPath_type(), xmlObject);
					if (value.equals("") && f.getPropSubtotal_ref().length() == 0)
						throw new RuntimeException("XPath for " + f.getPropName()
								+ " is empty or is the same as the XPath of the area");

					xpath = value;

					if (f.getPropFormat().length() > 0) {

						String format = f.getPropFormat().toLowerCase();
						// A format with any letter is treated as a date pattern and goes to
						// j4lext:formatDate. A format of digits and symbols only goes to
						// format-number. The report date pattern is escaped because it sits inside
						// an apostrophe-quoted string within an attribute.
						if (format.matches(".*[a-zA-Z].*")) {
							if (dateFormat.length() > 0) {
								String temp = dateFormat;
								temp = Util.replaceAll(temp, "&", "&amp;");
								temp = Util.replaceAll(temp, "<", "&lt;");
								temp = Util.replaceAll(temp, ">", "&gt;");
								temp = Util.replaceAll(temp, "'", "&apos;");
								temp = Util.replaceAll(temp, "\"", "&quot;");
								value = "j4lext:formatDate(" + value + ",'" + temp + "','" + f.getPropFormat() + "')";
							} else
								value = "j4lext:formatDate(" + value + ",'" + f.getPropFormat() + "')";
						} else
							value = "format-number(" + value + ",'" + f.getPropFormat() + "')";
					}

					if (f.getPropSubtotal_ref().length() > 0) {
						// The field shows the value of the marker set by the field named in the
						// reference. It uses the last marker starting on the current page.
						content = "<fo:retrieve-marker "
								+ "retrieve-class-name=\"marker" + f.getPropSubtotal_ref() + "\"";

						content += " retrieve-boundary=\"page\"";

						content += " retrieve-position=\"last-starting-within-page\"/>";
					} else
						content = "<xsl:value-of select=\"" + value + "\"></xsl:value-of>";
				} else {
					content = escapeXml(f.getPropValue());
				}

				String marker = "";
				// The marker is emitted before the content, and its class name is "marker" plus
				// this field's name, which is what referencing fields retrieve. With a sum
				// subtotal and path amount, the value is "amount + sum(preceding::amount)", a
				// running total up to this node.
				if (f.getPropUse_for_subtotal()) {
					marker += "<fo:marker marker-class-name=\"marker" + f.getPropName() + "\">";

					// Sum value
					if (xpath.length() > 0) {
						if (f.getPropSubtotal_type() == RField.SUBTOTAL_TYPE_SUM)
							marker += "<xsl:value-of select=\"" + xpath + " + sum(preceding::" + xpath + ")\"/>";
						if (f.getPropSubtotal_type() == RField.SUBTOTAL_TYPE_CURRENT)
							marker += "<xsl:value-of select=\"" + xpath + "\"/>";
					}

					// A constant subtotal shows the second constant on the last node of the loop
					// and the first constant on all others.
					if (f.getPropSubtotal_type() == RField.SUBTOTAL_TYPE_CONSTANT) {
						marker += "<xsl:choose>";
						marker += "<xsl:when test=\"position()=last()\">";
						marker += "<xsl:text>" + f.getPropSubtotal_Cst2() + "</xsl:text>";
						marker += "</xsl:when>";
						marker += "<xsl:otherwise>";
						marker += "<xsl:text>" + f.getPropSubtotal_Cst1() + "</xsl:text>";
						marker += "</xsl:otherwise>";
						marker += "</xsl:choose>";
					}

					marker += "</fo:marker>";

				}

				// Add marker

				fieldRoot += marker + content;

				fieldRoot += "</fo:block>\n";

				return fieldRoot;
			}
		} else if (el instanceof RVCombo) {
			return comboBlock((RVCombo) el, xmlObject, xStart, xEnd, yStart, area);
		}
		return "";
	}

	/**
	 * Embeds a barcode as a foreign object. The element tag is the class name after ".RV"; for
	 * example, a class named x.RVFoo gives Foo. The value goes in VALUE for 1D codes, CODEBINARY
	 * when binaryBase64 is set, and CODE otherwise. All other barcode properties follow as child
	 * elements, in whatever order the Properties enumeration yields, with their values inserted
	 * unescaped.
	 */
	private String barcodeBlock(RVBarcoding el, String xmlObject, double xStart, double yStart) {

		String barcodeType = el.getClass().getName();
		barcodeType = barcodeType.substring(barcodeType.indexOf(".RV") + 3);
		String barcodeRoot = "      <fo:block ";

		String border = "";
		if (el.getPropBackground_opaque()) {
			border = "background-color=\"" + FOPUtil.colorToFOP(el.getPropBackground()) + "\"";
		}

		String border2 = "";
		if (el.getPropBorder()) {
			border2 = " " + FOPUtil.borderToFOP("border", el.robject.getBorder()) + " ";
		}

		barcodeRoot += border2 + " " + border +
				" margin-left=\"" + roundTo2Decimals(nonNegative(el.getPropX() - xStart)) + "cm\""
				+ "  margin-top=\"" + roundTo2Decimals(nonNegative((el.getPropY() - yStart))) + "cm\" ";

		barcodeRoot += ">";

		String scaleToFit = "";
		if (el.getPropScale_to_fit())
			scaleToFit = " content-width=\"" + roundTo2Decimals(nonNegative(el.getPropWidth())) + "cm\" " +
					"content-height=\"" + roundTo2Decimals(nonNegative(el.getPropHeight())) + "cm\" ";

		barcodeRoot += "<fo:instream-foreign-object " + scaleToFit + " >";
		barcodeRoot += "<j4lbarcode xmlns=\"http://peltanor.com/j4lbarcode/fop\" mode=\"inline\">";
		barcodeRoot += "<" + barcodeType + ">";

		String valLabel = "CODE";
		if (el instanceof RVBarcode1D)
			valLabel = "VALUE";
		if (el.binaryBase64)
			valLabel = "CODEBINARY";

		barcodeRoot += "<" + valLabel + ">";
		// Value
		{
			String value = relativeXPath(el.getPropXPath(), el.getPropXPath_type(), xmlObject);
			if (value.equals(""))
				throw new RuntimeException("XPath for " + el.getPropName()
						+ " is empty or is the same as the XPath of the area");
			barcodeRoot += "<xsl:value-of select=\"" + value + "\"></xsl:value-of>";
		}
		barcodeRoot += "</" + valLabel + ">";

		// Barcode properties
		Properties props = el.getBCProperties();
		for (Enumeration enum1 = props.keys(); enum1.hasMoreElements();) {
			String property = (String) enum1.nextElement();
			if (property.equalsIgnoreCase("VALUE") || property.equalsIgnoreCase("CODE"))
				continue;

			barcodeRoot += "<" + property + ">";
			{
				barcodeRoot += props.getProperty(property);

			}
			barcodeRoot += "</" + property + ">";
		}

		barcodeRoot += "</" + barcodeType + ">";
		barcodeRoot += "</j4lbarcode>";
		barcodeRoot += "</fo:instream-foreign-object>";

		barcodeRoot += "</fo:block>\n";

		return barcodeRoot;

	}

	/**
	 * Embeds a chart as a foreign object. Its parameters come from the chart's data file, read
	 * line by line as name=value, after CHART_WIDTH and CHART_HEIGHT taken from the element. Lines
	 * without "=", or starting with "=", are skipped. Any read error is printed, and the chart
	 * keeps the parameters written so far.
	 */
	private String chartBlock(RVGraph el, double xStart, double yStart) {

		String graphClass = el.getClass().getName();
		graphClass = graphClass.substring(graphClass.indexOf(".RV") + 3);

		String graphRoot = "      <fo:block ";

		String border = "";
		if (el.getPropBackground_opaque()) {
			border = "background-color=\"" + FOPUtil.colorToFOP(el.getPropBackground()) + "\"";
		}

		String border2 = "";
		if (el.getPropBorder()) {
			border2 = " " + FOPUtil.borderToFOP("border", el.robject.getBorder()) + " ";
		}

		graphRoot += border2 + " " + border +
				" margin-left=\"" + roundTo2Decimals(nonNegative(el.getPropX() - xStart)) + "cm\""
				+ "  margin-top=\"" + roundTo2Decimals(nonNegative((el.getPropY() - yStart))) + "cm\" ";

		graphRoot += ">";

		String scaleToFit = "";
		if (el.getPropScale_to_fit())
			scaleToFit = " content-width=\"" + roundTo2Decimals(nonNegative(el.getPropWidth())) + "cm\" " +
					"content-height=\"" + roundTo2Decimals(nonNegative(el.getPropHeight())) + "cm\" ";

		graphRoot += "<fo:instream-foreign-object " + scaleToFit + " >";
		graphRoot += "<rchart xmlns=\"http://peltanor.com/rchart/fop\" mode=\"inline\">";

		// The chart parameters are read from the data file; parameters with an XPath get their value from the XML
		String path = el.getPropData_File().getAbsolutePath();

		try {
			graphRoot += "\n<param name=\"CHART_WIDTH\">" + el.getPropChart_Width() + "</param>";

			graphRoot += "\n<param name=\"CHART_HEIGHT\">" + el.getPropChart_Height() + "</param>";

			BufferedReader p = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
			String line = "";
			while ((line = p.readLine()) != null) {
				int pos = line.indexOf("=");
				String value = "";
				if (pos > 0) {
					if (!line.substring(0, pos).equalsIgnoreCase("CHART_HEIGHT")
							&& !line.substring(0, pos).equalsIgnoreCase("CHART_WIDTH")) {
						String label = line.substring(0, pos);
						value = line.substring(pos + 1, line.length());

						// Check if value is a XPath
						for (int i = 0; i < ((RGraph) el.robject).paramsXPaths.length; i++) {
							// A parameter mapped to an XPath overrides the file's value. A quoted
							// mapping is a literal with its quotes removed. Series and axis-label
							// parameters go through j4lext:listOfValues so that a whole node set
							// becomes one value. These paths are used as given, without being made
							// relative to the area.
							if (((RGraph) el.robject).paramsXPaths[i][0].equalsIgnoreCase(label)) {
								String xpath = ((RGraph) el.robject).paramsXPaths[i][1];
								if (xpath.startsWith("\"")) {
									// Quoted constant
									value = xpath.trim().substring(1);
									if (value.endsWith("\""))
										value = value.substring(0, value.length() - 1);
								} else {
									if (label.toUpperCase().startsWith("SERIE_MAX_DATA_")
											|| label.toUpperCase().startsWith("SERIE_MIN_DATA_")
											|| label.toUpperCase().startsWith("SERIE_CLOSE_DATA_")
											|| label.toUpperCase().startsWith("SERIE_DATA_")
											|| label.toUpperCase().startsWith("SERIE_LABELS_")
											|| label.toUpperCase().startsWith("SERIE_DATAX_")
											|| label.toUpperCase().equalsIgnoreCase("YAXIS_LABELS")
											|| label.toUpperCase().equalsIgnoreCase("XAXIS_LABELS")
											) {
										// List parameters take all the values of the node set
										xpath = "j4lext:listOfValues(" + xpath + ")";
									}
									value = "<xsl:value-of select=\"" + xpath + "\"></xsl:value-of>";
								}
							}
						}
						graphRoot += "\n<param name=\"" + label + "\">";
						graphRoot += value;
						graphRoot += "</param>";

					}
				}
			}

			p.close();
		} catch (Exception e) {
			e.printStackTrace();

		}

		graphRoot += "</rchart>";

		graphRoot += "</fo:instream-foreign-object>";

		graphRoot += "</fo:block>\n";

		return graphRoot;
	}

	/**
	 * Input combos become ComboBox widgets, in the same way as input fields. Plain combos store
	 * the node value in an xsl:variable named after the element, so that name must be a valid XSLT
	 * variable name. An xsl:choose then maps each key to its display text and falls back to the
	 * raw value. An empty path falls back to the element's value in apostrophes.
	 */
	private String comboBlock(RVCombo f, String xmlObject, double xStart, double xEnd,
			double yStart, RVAreaPanel area) {

		if (f.getPropIsInputField()) {
			checkLicense();
			J4LFont font = new J4LFont("SansSerif", 0, 10, "SansSerif");
			String fieldRoot = "      <fo:block "
					+ " "
					+ "  margin-left=\"" + roundTo2Decimals(nonNegative(f.getPropX() - xStart)) + "cm\""
					+ " margin-right=\""
					+ roundTo2Decimals(nonNegative(xEnd - (f.getPropX() - xStart) - f.getPropWidth())) + "cm\" "
					+ " margin-top=\"" + roundTo2Decimals(nonNegative((f.getPropY() - yStart)))
					+ "cm\" "
					+ FOPUtil.fontToFOP(font)
					+ " color=\"" + FOPUtil.colorToFOP(area.getPropBack()) + "\" ";

			fieldRoot += ">";

			String attributeValue = "@" + keyCounter++ + "_" + "<xsl:value-of select=\"position()\"/>" + "@";
			fieldRoot += attributeValue;

			fieldRoot += "</fo:block>\n";

			ComboBox cField = new ComboBox(attributeValue);
			cField.setName(f.getPropName());
			cField.setHeight((f.getPropHeight()) / pageHeight);
			cField.setWidth(f.getPropWidth() / pageWidth);
			cField.setColor(f.getPropFont_Color());
			cField.setFont(f.getPropFont());
			if (f.getPropBackground_opaque()) {
				cField.setBackColor(f.getPropBackground());
			} else {
				cField.setBackColor(null);
			}
			if (f.getPropBorder()) {
				cField.setBorder(f.robject.getBorder());
			} else {
				cField.setBorder(null);
			}

			cField.setMandatory(f.getPropIsMandatory());

			// Map the combo alignment to the input field alignment
			cField.setAlign(2);
			if (f.getPropAlign() == 1)
				cField.setAlign(0);
			if (f.getPropAlign() == 2)
				cField.setAlign(1);

			for (int i = 0; i < f.getPropKeys_List().size(); i++) {
				cField.setValues(f.getPropKeys_List());
			}

			String value = valueElement(f, xmlObject);

			fieldRoot += "\n" + cField.createXML(value);

			return fieldRoot;
		} else {

			String fieldRoot = "      <fo:block ";

			String border2 = "";
			if (f.getPropBorder()) {
				border2 = " " + FOPUtil.borderToFOP("border", f.robject.getBorder()) + " ";
			}

			String background = "";
			if (f.getPropBackground_opaque()) {
				background = "background-color=\"" + FOPUtil.colorToFOP(f.getPropBackground()) + "\"";
			}

			fieldRoot += border2 + " " + background + " " + f.getPropUserFOAttributes() + " " +

					"  margin-left=\"" + roundTo2Decimals(nonNegative(f.getPropX() - xStart)) + "cm\""
					+ " margin-right=\""
					+ roundTo2Decimals(nonNegative(xEnd - (f.getPropX() - xStart) - f.getPropWidth())) + "cm\" "
					+ " margin-top=\"" + roundTo2Decimals(nonNegative((f.getPropY() - yStart)))
					+ "cm\" "
					+ FOPUtil.fontToFOP(f.getPropFont())
					+ " color=\"" + FOPUtil.colorToFOP(f.getPropFont_Color()) + "\" ";

			fieldRoot += " text-align=\"" + FOPUtil.alignToFOP(((RCombo) f.robject).align) + "\">";

			String fieldName = relativeXPath(f.getPropXPath(), f.getPropXPath_type(), xmlObject);
			String variableName = f.getPropName();

			if (fieldName.equalsIgnoreCase(""))
				fieldName = "'" + f.getPropValue() + "'";

			fieldRoot += "        <xsl:variable name=\"" + variableName + "\" select=\"" + fieldName + "\"/>";

			fieldRoot += "        <xsl:choose>\n";

			for (int i = 0; i < f.getPropKeys_List().size(); i++) {
				fieldRoot += "            <xsl:when test=\"$" + variableName + " = '" + f.getPropKeys_List().keyAt(i)
						+ "'\">";

				fieldRoot += f.getPropKeys_List().valueAt(i);

				fieldRoot += "</xsl:when>\n";
			}

			fieldRoot += "           <xsl:otherwise>";
			// Value element
			fieldRoot += "<xsl:value-of select=\"" + fieldName
					+ "\"></xsl:value-of>";
			fieldRoot += "           </xsl:otherwise>\n";

			fieldRoot += "        </xsl:choose>\n";

			fieldRoot += "</fo:block>\n";

			return fieldRoot;
		}
	}

	/**
	 * Writes a placeholder block and a ButtonObject carrying the action, submit target and
	 * caption. Like the other widgets it calls checkLicense first.
	 */
	private String buttonBlock(RVButton f, String xmlObject, RVAreaPanel area, double xStart, double xEnd,
			double yStart) {

		checkLicense();
		J4LFont font = new J4LFont("SansSerif", 0, 10, "SansSerif");
		String fieldRoot = "      <fo:block "
				+ " "
				+ "  margin-left=\"" + roundTo2Decimals(nonNegative(f.getPropX() - xStart)) + "cm\""
				+ " margin-right=\""
				+ roundTo2Decimals(nonNegative(xEnd - (f.getPropX() - xStart) - f.getPropWidth())) + "cm\" "
				+ " margin-top=\"" + roundTo2Decimals(nonNegative((f.getPropY() - yStart)))
				+ "cm\" "
				+ FOPUtil.fontToFOP(font)
				+ " color=\"" + FOPUtil.colorToFOP(area.getPropBack()) + "\" ";

		fieldRoot += ">";

		String attributeValue = "@" + keyCounter++ + "_" + "<xsl:value-of select=\"position()\"/>" + "@";
		fieldRoot += attributeValue;

		fieldRoot += "</fo:block>\n";

		ButtonObject iField = new ButtonObject(attributeValue);
		iField.setName(f.getPropName());
		iField.setHeight((f.getPropHeight()) / pageHeight);
		iField.setWidth(f.getPropWidth() / pageWidth);
		iField.setBackColor(f.getPropBackground());
		if (f.getPropBorder()) {
			iField.setBorder(f.robject.getBorder());
		} else {
			iField.setBorder(null);
		}

		iField.setAction(f.getPropAction());
		iField.setSubmitURL(f.getPropSubmitURL());
		iField.setSubmitFormat(f.getPropSubmitFormat());
		iField.setFont(f.getPropFont());
		iField.setColor(f.getPropFont_Color());
		iField.setCaption(f.getPropCaption());

		String value = valueElement(f, xmlObject);

		fieldRoot += "\n" + iField.createXML(value);

		return fieldRoot;
	}

	/**
	 * src is set through xsl:attribute so that it can be a literal image URL or an xsl:value-of
	 * evaluated per node. With scale-to-fit the image is sized to the element's width and height.
	 */
	private String pictureBlock(RVPicture el, String xmlObject, double xStart, double xEnd, double yStart) {

		String pictureRoot = "      <fo:block ";

		String border2 = "";
		if (el.getPropBorder()) {
			border2 = " " + FOPUtil.borderToFOP("border", el.robject.getBorder()) + " ";
		}

		String border = "";
		if (el.getPropBackground_opaque()) {
			border = "background-color=\"" + FOPUtil.colorToFOP(el.getPropBackground()) + "\"";
		}

		pictureRoot += border2 + " " + border + " " +
				" margin-left=\"" + roundTo2Decimals(nonNegative(el.getPropX() - xStart)) + "cm\""
				+ " margin-right=\""
				+ roundTo2Decimals(nonNegative(xEnd - (el.getPropX() - xStart) - el.getPropWidth())) + "cm\" "
				+ " margin-top=\"" + roundTo2Decimals(nonNegative((el.getPropY() - yStart)))
				+ "cm\" ";

		pictureRoot += ">";

		String scaleToFit = "";
		if (el.getPropScale_to_fit())
			scaleToFit = "content-width=\"scale-to-fit\" content-height=\"scale-to-fit\" " +
					"width=\"" + roundTo2Decimals(el.getPropWidth()) + "cm\" "
					+ " height=\"" + roundTo2Decimals(el.getPropHeight()) + "cm\" ";

		String imageLocation = "";
		String xpath = "";

		if (el.getPropConstant() || el.getPropXPath().length() == 0) {
			imageLocation = el.getPropImage().getUrlLocation();
		} else {
			// XPath
			xpath = relativeXPath(el.getPropXPath(), el.getPropXPath_type(), xmlObject);
			imageLocation = "<xsl:value-of select=\"" + xpath + "\"></xsl:value-of>";
		}

		pictureRoot += "<fo:external-graphic " + scaleToFit + " >";
		pictureRoot += "<xsl:attribute name=\"src\">";
		pictureRoot += imageLocation;
		pictureRoot += "</xsl:attribute>";

		pictureRoot += "</fo:external-graphic>\n";
		pictureRoot += "</fo:block>\n";

		return pictureRoot;

	}

	/**
	 * Draws a horizontal rule as an fo:leader filling the block's width after margins. Its
	 * thickness is the style width in points.
	 */
	private String lineBlock(RVLine lineObject, double xStart, double xEnd, double yStart) {

		String background = "";
		if (lineObject.getPropBackground_opaque()) {
			background = "background-color=\"" + FOPUtil.colorToFOP(lineObject.getPropBackground()) + "\"";
		}

		String lineRoot = "      <fo:block" +
				" margin-left=\"" + roundTo2Decimals(nonNegative(lineObject.getPropX() - xStart))
				+ "cm\"" +
				" margin-right=\""
				+ roundTo2Decimals(nonNegative((xEnd - (lineObject.getPropX() - xStart) - lineObject.getPropWidth())))
				+ "cm\" " +
				" margin-top=\"" + roundTo2Decimals(nonNegative((lineObject.getPropY() - yStart))) + "cm\" " +
				">";

		lineRoot += "<fo:leader leader-pattern=\"rule\" " +
				background +
				" color=\"" + FOPUtil.colorToFOP(lineObject.getPropColor()) + "\" " +
				" rule-thickness=\"" + lineObject.line.style.getWidth() + "pt\" " +
				" rule-style=\"" + FOPUtil.styleToFOP(lineObject.line.style.getType()) + "\" " +
				" leader-length=\"100%\"" +
				"/>";

		lineRoot += "</fo:block>\n";

		return lineRoot;
	}

	/**
	 * Writes a placeholder block and a CheckBox widget sized as a fraction of the page. The widget
	 * is checked against the license first.
	 */
	private String checkBlock(RVCheck f, String xmlObject, RVAreaPanel area, double xStart, double xEnd,
			double yStart) {

		checkLicense();
		J4LFont font = new J4LFont("SansSerif", 0, 10, "SansSerif");
		String fieldRoot = "      <fo:block "
				+ " "
				+ "  margin-left=\"" + roundTo2Decimals(nonNegative(f.getPropX() - xStart)) + "cm\""
				+ " margin-right=\""
				+ roundTo2Decimals(nonNegative(xEnd - (f.getPropX() - xStart) - f.getPropWidth())) + "cm\" "
				+ " margin-top=\"" + roundTo2Decimals(nonNegative((f.getPropY() - yStart)))
				+ "cm\" "
				+ FOPUtil.fontToFOP(font)
				+ " color=\"" + FOPUtil.colorToFOP(area.getPropBack()) + "\" ";

		fieldRoot += ">";

		String attributeValue = "@" + keyCounter++ + "_" + "<xsl:value-of select=\"position()\"/>" + "@";
		fieldRoot += attributeValue;

		fieldRoot += "</fo:block>\n";

		CheckBox iField = new CheckBox(attributeValue);
		iField.setName(f.getPropName());
		iField.setHeight((f.getPropHeight()) / pageHeight);
		iField.setWidth(f.getPropWidth() / pageWidth);

		if (f.getPropBackground_opaque()) {
			iField.setBackColor(f.getPropBackground());
		} else {
			iField.setBackColor(null);
		}

		if (f.getPropBorder()) {
			iField.setBorder(f.robject.getBorder());
		} else {
			iField.setBorder(null);
		}

		String value = valueElement(f, xmlObject);

		fieldRoot += "\n" + iField.createXML(value);

		return fieldRoot;
	}

	/**
	 * Makes xmlObject relative to the base path xmlPath after removing bracketed predicates from
	 * the base; other node types are returned unchanged. For example, base "/orders/order[1]"
	 * becomes "/orders/order", so "/orders/order/item" gives "item", "/orders/order" gives "." and
	 * an empty target gives "". Callers treat "" as an error.
	 */
	private String relativeXPath(String xmlObject, String xmlType, String xmlPath) {
		String xmlPathWithoutBrackets = xmlPath;
		int pos = xmlPathWithoutBrackets.indexOf("[");

		while (pos > -1) { // Remove brackets
			int end = xmlPathWithoutBrackets.indexOf("]", pos);
			if (end <= -1)
				break;
			xmlPathWithoutBrackets = xmlPathWithoutBrackets.substring(0, pos) + xmlPathWithoutBrackets.substring(end + 1);
			pos = xmlPathWithoutBrackets.indexOf("[");
		}

		String testPath = xmlPathWithoutBrackets;

		if (xmlType.equals(RArea.XMLNODE_RELATIVE)) {

			if (xmlObject.startsWith(testPath)) {
				String relative = xmlObject.substring(testPath.length());
				if (relative.startsWith("/")) // Eliminate leading /
					relative = relative.substring(1);
				if (relative.equals("") && xmlObject.length() > 0) // The same as this
					return ".";
				return relative;
			} else {
				// When the target does not start with the base, each occurrence of the base plus
				// "/" found after index 0 is cut out of it.
				if (!testPath.endsWith("/"))
					testPath += "/";

				int pos2 = xmlObject.indexOf(testPath, 0);
				while (pos2 > 0) {
					int next = pos2 + testPath.length();
					xmlObject = xmlObject.substring(0, pos2) + xmlObject.substring(next);

					pos2 = xmlObject.indexOf(testPath, next);
				}
			}
		}

		return xmlObject;
	}

	/**
	 * An absolute path is kept; otherwise it is appended to the base with one slash. For example,
	 * ("item", "/orders/order") gives "/orders/order/item", and an empty base gives "/item".
	 */
	private static String joinPath(String xmlPath, String base) {
		if (xmlPath.startsWith("/"))
			return xmlPath;
		if (!base.endsWith("/"))
			base += "/";
		return base + xmlPath;
	}

	/**
	 * Positions closer than 0.2 cm count as equal and return 0; otherwise the signed difference is
	 * returned. For example, 5.1 against 5 gives 0, and 5.3 against 5 gives about 0.3.
	 */
	private static double snapDifference(double a, double b) {
		if (Math.abs(a - b) < .2)
			return 0;

		return a - b;
	}

	private static double nonNegative(double value) {
		if (value < 0)
			return 0;
		return value;
	}

	private static double roundTo2Decimals(double val) {
		// Rounds half up at the hundredths. For example, 1.237 gives 1.24.
		return Math.round(val * 100) / 100.0d;
	}

	// Escapes XML special characters; text containing page number elements is left as it is
	private static String escapeXml(String text) {
		// Text containing an fo:page-number element is returned unchanged so that the markup still
		// works. Otherwise all five special characters are escaped; for example, a<b becomes
		// a&lt;b.
		if (text.indexOf("<fo:page-number") >= 0)
			return text;
		String escaped = "";
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String s = "" + c;
			if (c == '&')
				s = "&amp;";
			if (c == '<')
				s = "&lt;";
			if (c == '>')
				s = "&gt;";
			if (c == '"')
				s = "&quot;";
			if (c == '\'')
				s = "&apos;";
			escaped += s;
		}
		return escaped;
	}

}
