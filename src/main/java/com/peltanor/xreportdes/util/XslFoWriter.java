/*
 * Generates an XSLT 1.0 stylesheet which, applied to XML data, produces an XSL-FO document laid
 * out like the designed report. writeDocument declares one simple-page-master per active layout,
 * then emits one page-sequence per active layout. The header and footer static content of each
 * sequence come from buildTable, and the body flow starts at buildAreaBlock on the layout's header
 * panel. buildAreaBlock, buildTable, buildNewPageTable and buildSubAreaRows recurse through nested
 * areas, wrapping them in xsl:if and xsl:for-each over relativized XPaths; rows come from
 * buildGridRows or buildFlowRows, cells from buildCell, and each design object from one of the
 * block methods. The fields areaPanels, pageWidth and pageHeight must be set for a layout before
 * its tables are built, and keyDeclarations is filled while tables are built and written ahead of
 * the body.
 */
package com.peltanor.xreportdes.util;

import com.peltanor.xreport.RArea;
import com.peltanor.xreport.RCombo;
import com.peltanor.xreport.RField;
import com.peltanor.xreport.RGraph;
import com.peltanor.xreport.RLink;
import com.peltanor.xreport.RObject;
import com.peltanor.xreport.RPicture;
import com.peltanor.xreport.Util;
import com.peltanor.xreport.fonts.J4LFont;
import com.peltanor.xreport.fop.FOPUtil;
import com.peltanor.xreport.iforms.objects.ButtonObject;
import com.peltanor.xreport.iforms.objects.CheckBox;
import com.peltanor.xreport.iforms.objects.ComboBox;
import com.peltanor.xreport.iforms.objects.InputField;
import com.peltanor.xreportdes.DesignObjectPanel;
import com.peltanor.xreportdes.RVAreaPanel;
import com.peltanor.xreportdes.RVBarcode1D;
import com.peltanor.xreportdes.RVBarcoding;
import com.peltanor.xreportdes.RVButton;
import com.peltanor.xreportdes.RVCheck;
import com.peltanor.xreportdes.RVCombo;
import com.peltanor.xreportdes.RVField;
import com.peltanor.xreportdes.RVGraph;
import com.peltanor.xreportdes.RVLine;
import com.peltanor.xreportdes.RVLink;
import com.peltanor.xreportdes.RVPicture;
import com.peltanor.xreportdes.RVReport;
import com.peltanor.xreportdes.RVSeparator;
import com.peltanor.xreportdes.ReportLayout;

import lombok.SneakyThrows;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public final class XslFoWriter {

	/**
	 * Areas of the layout currently being written; buildTable looks up named header areas in it
	 * and buildSubAreaRows looks up child areas, so it is reassigned before each layout is built.
	 */
	private RVAreaPanel[] areaPanels;
	/**
	 * Report date format, passed to j4lext:formatDate as the input format for fields whose format
	 * contains a letter; escaped by writeDocument when encoding is enabled and raw values are off.
	 */
	private String dateFormat = "";
	private RVReport report;
	/**
	 * xsl:key elements collected while grouped tables are built; writeDocument places them between
	 * the stylesheet header and the template, because xsl:key must be a top-level element.
	 */
	private String keyDeclarations = "";
	/**
	 * Never reset, so together with the clock it keeps generated key names distinct within one
	 * writer.
	 */
	private int keyCounter = 0;
	/**
	 * Reset by each writeDocument call; every form object takes the next number for its
	 * placeholder text.
	 */
	private int placeholderCounter = 0;
	/**
	 * Page size in cm of the layout being written; form objects divide their size by these values
	 * to get fractions of the page.
	 */
	private double pageWidth = 0;
	private double pageHeight = 0;
	/**
	 * When true, constant texts, the date format and line lengths skip escapeFoText even if the
	 * report has encoding enabled.
	 */
	private boolean raw_values = false;

	/**
	 * Set by writeDocument and read by checkLicense before any interactive form object is emitted.
	 */
	private boolean licensed = false;

	// Interactive form objects require a valid forms license
	@SneakyThrows
	private void checkLicense() {
		// Throws AppException (undeclared, through SneakyThrows) when licensed is false; because
		// writeDocument sets the flag first, this only gives a meaningful answer during a
		// writeDocument call.
		if (!licensed)
			throw new AppException();
	}

	/**
	 * Builds the whole stylesheet as strings and writes it to fwOut in one call; validate_license
	 * chooses whether the forms license is checked, and raw_values_param disables escapeFoText for
	 * this run.
	 */
	public final void writeDocument(RVReport _report, ReportLayout[] p_areas, OutputStream fwOut, boolean validate_license, boolean raw_values_param) throws IOException, AppException {

		raw_values = raw_values_param;

		// A non-evaluation report with validation requested is licensed only when the hex SHA-1
		// digest of the FormsLicense.txt resource matches the stored value; a missing resource or
		// a failed match leaves the flag unchanged. Every other case sets licensed to true.
		if (!_report.isEvaluationVersion() && validate_license) {
			URL urlFile = getClass().getClassLoader().getResource("FormsLicense.txt");
			if (urlFile != null) {
				InputStream in = urlFile.openStream();
				byte buffer[] = new byte[in.available()];
				in.read(buffer);
				in.close();
				String hash = "";
				try {
					MessageDigest algorithm = MessageDigest.getInstance("SHA-1");
					algorithm.update(buffer, 0, buffer.length);
					byte digest[] = algorithm.digest();
					// The digest is compared as the base-16 text of a signed BigInteger built from
					// its bytes, so the stored value must be in that same form; any exception
					// during hashing is ignored.
					BigInteger bigInt = new BigInteger(digest);
					hash = bigInt.toString(16);
					if (hash.equalsIgnoreCase("f3f82352f756c1372b677273d2a38244b3e2e58"))
						licensed = true;
				} catch (Exception e) {
					;
				}
			}
		} else {
			licensed = true;
		}

		// Placeholder numbers restart for every document so the form objects of one output are
		// numbered from 0.
		placeholderCounter = 0;
		report = _report;
		dateFormat = report.getPropDate_Format();

		// Escaping happens once here, so flavouredBlock only has to XML-escape the already escaped
		// format when building formatDate calls.
		if (report.settingsForm.isEncodingEnabled() && !raw_values) {
			dateFormat = escapeFoText(dateFormat);
		}

		keyDeclarations = "";

		String xmldecl = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		// Binds the extension prefix used for formatDate and listOfValues calls; both extension
		// prefixes are listed in extension-element-prefixes, so both must always be declared.
		String j4lext = "xmlns:j4lext=\"xalan://com.peltanor.xreport.fop.XLSTExtension\" extension-element-prefixes=\"j4lext j4luserext\" ";
		String j4luserext = "";
		// The user prefix always gets a namespace: the configured user functions class if one is
		// set, otherwise the dummy extension, so the prefix list stays valid when no user class
		// exists.
		if (report.getPropUserFunctionsClass().length() > 0) {
			j4luserext = "xmlns:j4luserext=\"xalan://" + report.getPropUserFunctionsClass() + "\" ";
		} else
			j4luserext = "xmlns:j4luserext=\"xalan://com.peltanor.xreport.fop.XLSTDummyExtension\" ";
		String header = xmldecl
				+ "<xsl:stylesheet version=\"1.0\" xmlns:j4lif=\"http://peltanor.com/fop/iform\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" " + j4lext
				+ j4luserext + " >\n";
		String body = "";
		body += "<xsl:template match=\"/\">";
		body += "<fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\">\n";
		// The layout-master-set is built in its own string because fo:root requires it before any
		// page-sequence.
		String bodyFoot = "<fo:layout-master-set>\n";

		String areas = "";
		// Index of the last active layout, scanned from the end; it stays 0 when no layout is
		// active. Only that layout's flow receives the last-page block id.
		int last_active_area = 0;
		for (int i = p_areas.length - 1; i >= 0; i--) {
			if (p_areas[i].isActive()) {
				last_active_area = i;
				break;
			}
		}

		// Each active layout gets a master whose master, body, header and footer names carry the
		// layout index i; the page sequences below refer to the same index, and skipped inactive
		// layouts leave gaps in the numbering.
		for (int i = 0; i < p_areas.length; i++) {
			if (!p_areas[i].isActive())
				continue;

			areaPanels = p_areas[i].getAreaArray();
			String rot = "";

			// Orientation 1 rotates the page content by 90 degrees; the table width code uses page
			// height as the usable width in that case.
			if (p_areas[i].getOrientation() == 1) {
				rot = "reference-orientation=\"90\"";
			}

			pageWidth = p_areas[i].getPageWidthCM();
			pageHeight = p_areas[i].getPageHeightCM();

			bodyFoot += "<fo:simple-page-master master-name=\"master" + i + "\" ";
			bodyFoot += "page-width=\"" + p_areas[i].getPageWidthCM() + "cm\" page-height=\"" + p_areas[i].getPageHeightCM() + "cm\" ";
			bodyFoot += "margin-top=\"" + p_areas[i].getMarginTop() + "cm\"   margin-bottom=\"" + p_areas[i].getMarginBottom() + "cm\" ";
			bodyFoot += "margin-left=\"" + p_areas[i].getMarginLeft() + "cm\"  margin-right=\"" + p_areas[i].getMarginRight() + "cm\" " + rot + " > \n";

			// The body region's top and bottom margins equal the page header and footer heights,
			// which are also the extents of region-before and region-after, so the body never
			// overlaps them. Example: a header of 2.5 cm gives margin-top 2.5cm and extent 2.5cm.
			bodyFoot += "  <fo:region-body  region-name=\"body" + i + "\" margin-top=\""
					+ roundTo2Decimals(p_areas[i].getPageHeaderPanel().getPropHeight()) + "cm\" margin-bottom=\""
					+ roundTo2Decimals(p_areas[i].getPageFooterPanel().getPropHeight()) + "cm\"  /> \n";

			bodyFoot += "  <fo:region-before region-name=\"header" + i + "\" extent=\""
					+ roundTo2Decimals(p_areas[i].getPageHeaderPanel().getPropHeight()) + "cm\"/> \n";

			bodyFoot += "  <fo:region-after region-name=\"footer" + i + "\" extent=\""
					+ roundTo2Decimals(p_areas[i].getPageFooterPanel().getPropHeight()) + "cm\"/> \n";

			bodyFoot += "  </fo:simple-page-master>\n";
		}
		bodyFoot += "</fo:layout-master-set>\n";

		// The second pass must reassign areaPanels and the page size, because the builders called
		// below read those fields for the current layout.
		for (int i = 0; i < p_areas.length; i++) {

			if (!p_areas[i].isActive())
				continue;

			pageWidth = p_areas[i].getPageWidthCM();
			pageHeight = p_areas[i].getPageHeightCM();

			areaPanels = p_areas[i].getAreaArray();
			areas += "<fo:page-sequence master-reference=\"master" + i + "\">\n";
			areas += "<fo:static-content flow-name=\"header" + i + "\">\n";
			// Page header tables have no XML context and are not iterated, so only their constant
			// content and absolute paths apply.
			areas += buildTable(p_areas[i].getPageHeaderPanel(), p_areas[i], "", false, null, "", "");

			// Background objects go into the header, as they belong to none of the page body pieces
			if (p_areas[i].getBackgroundPanel().area.getObjects().size() > 0) {
				// Background objects are emitted as fixed-position containers inside the header
				// static content, so they repeat on every page of the sequence.
				areas += buildFloatingObjects(p_areas[i].getBackgroundPanel(), p_areas[i], "");
			}

			areas += "</fo:static-content>\n";
			areas += "<fo:static-content flow-name=\"footer" + i + "\">\n";
			areas += buildTable(p_areas[i].getPageFooterPanel(), p_areas[i], "", false, null, "", "");
			areas += "</fo:static-content>\n";
			areas += "<fo:flow flow-name=\"body" + i + "\"> \n";
			// The body flow starts from the layout's header panel; the recursion through
			// buildSubAreaRows adds its child areas and finally the layout's footer panel.
			areas += buildAreaBlock(p_areas[i], p_areas[i].getHeaderPanel(), null, "", "");

			// Gives the end of the last active flow the id last-page, so page-number-citation
			// references to it resolve to the final page number.
			if (i == last_active_area) {
				areas += "<fo:block id=\"last-page\"/>";
			}

			areas += "</fo:flow>\n";
			areas += "</fo:page-sequence>\n";

		}
		body += bodyFoot;
		body += areas;
		body += "</fo:root>\n";
		body += "</xsl:template>\n";
		String footer = "</xsl:stylesheet>";
		// keyDeclarations is only complete after every table has been built, which is why the
		// pieces are joined at the end rather than written as they are produced.
		String s = header + keyDeclarations + body + footer;
		// Encoded as UTF-8 to match the encoding named in the XML declaration.
		fwOut.write(s.getBytes("UTF-8"));
	}

	/**
	 * Renders one area as an fo:table: column widths from the area grid, an optional repeated
	 * header area, optional grouping through xsl:key, iteration and sort over the area's XML node,
	 * the rows, then the child areas. p_node is this area's joined XPath used for its objects,
	 * full_pathToArea is the parent's path, and a non-empty group_by_select is an inner group loop
	 * to open instead of a plain for-each.
	 */
	private String buildTable(RVAreaPanel a, ReportLayout p_area, String p_node, boolean iterate, RVAreaPanel parentPanel, String full_pathToArea,
			String group_by_select) {
		String table = "";
		// Usable width is the page width minus left and right margins, or the page height for
		// orientation 1. Example: a 21 x 29.7 page with 2 cm side margins gives 17 cm portrait and
		// 25.7 cm rotated.
		double width = p_area.getPageWidthCM() - p_area.getMarginLeft() - p_area.getMarginRight();

		if (p_area.getOrientation() == 1) {
			width = p_area.getPageHeightCM() - p_area.getMarginLeft() - p_area.getMarginRight();
		}
		// The grid holds column boundary positions rather than widths, so n boundaries produce n +
		// 1 columns.
		double[] columns = a.area.area.getColumns();

		if (columns == null)
			columns = new double[0];


		String border = "";

		// Only FRAME_AREA puts a border around the whole table; row, column and grid frames are
		// drawn by the row and cell builders.
		if (a.area.area.getFrameType() == RArea.FRAME_AREA) {
			border = FOPUtil.borderToFOP("border", a.area.area.getFrameStyle());
		}

		String back_image = "";
		if (a.getPropBackgroundImage() != null && a.getPropBackgroundImage().getLoaded()) {
			// The background image's Y and X settings index the position name arrays, so only the
			// values 0, 1 and 2 are accepted.
			back_image = " background-image=\"" + a.getPropBackgroundImage().getUrlLocation()
					+ "\" background-repeat=\"no-repeat\" background-position-vertical=\""
					+ new String[] { "top", "center", "bottom" }[a.getPropBackgroundImageY()] + "\" background-position-horizontal=\""
					+ new String[] { "left", "center", "right" }[a.getPropBackgroundImageX()] + "\" ";
		}

		table += "<fo:table  width=\"" + roundTo2Decimals(width) + "cm\" " + back_image + " " + border + " >\n";
		double start_col = 0;

		// Each width is a boundary minus the previous one, and the last column takes the remaining
		// width. Example: width 17 with boundaries {4, 10} gives columns of 4, 6 and 7 cm.
		for (int i = 0; i <= columns.length; i++) {

			double w;
			if (i == columns.length)
				w = width - start_col;
			else
				w = columns[i] - start_col;

			table += "  <fo:table-column column-width=\"" + roundTo2Decimals(w) + "cm\"/>\n";

			if (i < columns.length) {
				start_col = columns[i];
			}
		}

		// The header area is found by name among the layout's areas (first match) and placed in
		// fo:table-header, so it repeats at the top of each page the table continues on.
		if (a.getPropHeader_area().length() > 0) {

			RVAreaPanel header = null;
			for (int i = 0; i < this.areaPanels.length; i++) {
				if (areaPanels[i].getPropName().equals(a.getPropHeader_area())) {
					header = areaPanels[i];
					break;
				}
			}

			if (header != null && header.isVisibleArea()) {
				table += "  <fo:table-header>\n";
				// The choice between flow and grid rows uses the column count of this area, not of
				// the header area.
				if (columns.length == 0)
					table += this.buildFlowRows(header, p_area, p_node);
				else
					table += this.buildGridRows(header, p_area, p_node);

				table += "  </fo:table-header>\n";
			}
		}

		table += "  <fo:table-body>\n";

		// An area without an XML node is rendered once, whatever the caller asked for.
		if (a.getPropXML_node().trim().length() == 0)
			iterate = false;

		String foreach = "";
		String foreach_by_key = "";
		String foreach_by_key_end = "";

		// Grouping: the key name comes from the clock and a counter, and the outer for-each picks only the first
		// node of each group, since count(. | key(k, g)[1]) = 1 holds just for that node. The
		// group is skipped when a parent already passed an inner group loop in group_by_select, so
		// groups never nest.
		if (a.getPropXML_Group_by().length() > 0 && group_by_select.length() == 0) {
			// Absolute path of this area's node; the group-by expression is relativized against it
			// because it is evaluated with a node of the area as context.
			String full_path = joinPath(a.getPropXML_node(), a.getPropXML_node_type(), full_pathToArea);
			String key = "bykey" + System.currentTimeMillis() + "_" + keyCounter++;
			String node = this.relativizeXPath(a.getPropXML_node(), a.getPropXML_node_type(), full_pathToArea);
			String group_by = this.relativizeXPath(a.getPropXML_Group_by(), RArea.XMLNODE_RELATIVE, full_path);

			// Declares a key indexing this area's nodes by the group-by value; writeDocument emits
			// it at stylesheet level.
			keyDeclarations += " <xsl:key name=\"" + key + "\" match=\"" + node + "\" use=\"" + group_by + "\" />\n";
			String forK = "\n<!-- group start " + key + "-->\n";
			forK += "<xsl:for-each select=\"" + node + "[count(. | key('" + key + "', " + group_by + ")[1]) = 1]\">\n";
			foreach_by_key = forK;
			// Inner loop over every member of the current group; it is handed through
			// buildSubAreaRows to the child areas, whose buildTable opens it in place of their own
			// for-each.
			foreach_by_key_end = "<xsl:for-each select=\"key('" + key + "', " + group_by + ")\">\n";
			// Closes only the outer group loop; the child that opened the inner loop also closes
			// it.
			foreach = "</xsl:for-each>\n<!-- group end " + key + "-->";
		}

		// A child of a grouped area iterates over the group members passed down by its parent and
		// closes that loop with a single end tag.
		if (group_by_select.length() > 0) {
			foreach_by_key = group_by_select;
			foreach = "</xsl:for-each>\n";
		}

		// xsl:sort has to be the first child of the for-each, so it is emitted directly after the
		// loop is opened.
		if (iterate) {

			if (foreach_by_key.length() == 0)
				table += "  <xsl:for-each select=\"" + relativizeXPath(a.getPropXML_node(), a.getPropXML_node_type(), full_pathToArea) + "\">\n";
			else
				table += foreach_by_key;

			if (a.getPropXML_Sort().length() > 0) {

				// The sort expression is relativized against the area's own node path, because
				// inside the loop the context node is one of the area's nodes.
				String sort_node_path = joinPath(a.getPropXML_node(), a.getPropXML_node_type(), full_pathToArea);
				// Sort type 0 compares numbers and any other value compares text; direction 0 is
				// ascending and any other value descending.
				String data_type = " data-type=\"number\" ";
				if (a.getPropXML_Sort_type() != 0) {
					data_type = " data-type=\"text\" ";
				}

				String order = data_type + " order=\"ascending\" ";
				if (a.getPropXML_Sort_dir() != 0)
					order = data_type + " order=\"descending\" ";

				table += "  <xsl:sort select=\"" + relativizeXPath(a.getPropXML_Sort(), RArea.XMLNODE_RELATIVE, sort_node_path) + "\" " + order + " />\n";
			}
		}
		String pathToArea = full_pathToArea;

		// Without a column grid each row builds its own nested table whose columns come from the
		// object positions in that row.
		if (columns.length == 0) {
			table += this.buildFlowRows(a, p_area, p_node);
		} else {
			table += this.buildGridRows(a, p_area, p_node);
		}

		// Now take care of any areas that are placed "below"
		table += buildSubAreaRows(p_area, a, pathToArea, columns.length + 1, foreach_by_key_end);

		// The closing tag mirrors whichever loop was opened above: a plain for-each, the group's
		// outer loop, or the inner loop passed in.
		if (iterate) {
			if (foreach_by_key.length() == 0)
				table += "  </xsl:for-each>\n";
			else
				table += foreach;
		}
		table += "  </fo:table-body>\n";

		table += "</fo:table>\n";
		return table;
	}

	/**
	 * Table builder used for a layout's header panel: the for-each wraps the whole table, so each
	 * matching node gets its own table and, when New_Page is set, its own page. It emits no
	 * table-header and no grouping, and any frame type other than FRAME_NONE draws a border around
	 * the table.
	 */
	private String buildNewPageTable(RVAreaPanel a, ReportLayout p_area, String p_node, boolean iterate, RVAreaPanel parentPanel, String full_pathToArea) {
		String table = "";
		double width = p_area.getPageWidthCM() - p_area.getMarginLeft() - p_area.getMarginRight();

		if (p_area.getOrientation() == 1) {
			width = p_area.getPageHeightCM() - p_area.getMarginLeft() - p_area.getMarginRight();
		}
		double[] columns = a.area.area.getColumns();

		if (columns == null)
			columns = new double[0];


		String border = "";

		if (a.area.area.getFrameType() != RArea.FRAME_NONE) {
			border = FOPUtil.borderToFOP("border", a.area.area.getFrameStyle());
		}

		if (a.getPropXML_node().trim().length() == 0)
			iterate = false;

		if (iterate) {
			table += "  <xsl:for-each select=\"" + relativizeXPath(a.getPropXML_node(), a.getPropXML_node_type(), full_pathToArea) + "\">\n";

			if (a.getPropXML_Sort().length() > 0) {

				String sort_node_path = joinPath(a.getPropXML_node(), a.getPropXML_node_type(), full_pathToArea);
				String data_type = " data-type=\"number\" ";
				if (a.getPropXML_Sort_type() != 0) {
					data_type = " data-type=\"text\" ";
				}

				String order = data_type + " order=\"ascending\" ";
				if (a.getPropXML_Sort_dir() != 0)
					order = data_type + " order=\"descending\" ";

				table += "  <xsl:sort select=\"" + relativizeXPath(a.getPropXML_Sort(), RArea.XMLNODE_RELATIVE, sort_node_path) + "\" " + order + " />\n";
			}

		}
		String pathToArea = full_pathToArea;

		// The page break sits inside the loop, so every iterated record starts on a new page.
		if (a.getPropNew_Page())
			table += "<fo:block break-before=\"page\"></fo:block>\n";

		table += "<fo:table width=\"" + roundTo2Decimals(width) + "cm\" " + border + " >\n";
		double start_col = 0;

		for (int i = 0; i <= columns.length; i++) {

			double w;
			if (i == columns.length)
				w = width - start_col;
			else
				w = columns[i] - start_col;

			table += "  <fo:table-column column-width=\"" + roundTo2Decimals(w) + "cm\"/>\n";

			if (i < columns.length) {
				start_col = columns[i];
			}
		}

		table += "  <fo:table-body>\n";
		if (columns.length == 0) {
			table += this.buildFlowRows(a, p_area, p_node);
		} else {
			table += this.buildGridRows(a, p_area, p_node);
		}

		// Now take care of any areas that are placed "below"
		table += buildSubAreaRows(p_area, a, pathToArea, columns.length + 1, "");

		table += "  </fo:table-body>\n";

		table += "</fo:table>\n";

		if (iterate) {
			table += "  </xsl:for-each>\n";
		}

		return table;
	}

	/**
	 * Returns the distinct x positions of the objects in ascending order, treating positions
	 * within 0.2 as equal (the first one seen is kept), and drops a first position near 0 because
	 * that is the table's left edge. Example: x values {0.1, 5, 5.1, 3} give {0.1, 5}, then 5.1 is
	 * merged into 5 and 3 is inserted before 5, giving {0.1, 3, 5} and finally {3, 5}.
	 */
	private double[] uniqueColumnPositions(Vector v) {

		Vector vc = new Vector();

		for (int i = 0; i < v.size(); i++) {
			DesignObjectPanel f = (DesignObjectPanel) v.elementAt(i);
			double start = f.getPropX();

			int j = 0;

			for (; j < vc.size(); j++) {
				double jstart = ((Double) vc.elementAt(j)).doubleValue();
				if (diffWithTolerance(start, jstart) == 0) {
					break;
				} else if (diffWithTolerance(start, jstart) < 0) {
					vc.insertElementAt(new Double(start), j);
					break;
				}
			}
			// j only reaches the end when no equal or larger position was found, so the new
			// position is appended as the largest.
			if (j >= vc.size())
				vc.add(new Double(start));
		}
		if (vc.size() > 0 && diffWithTolerance(((Double) vc.elementAt(0)).doubleValue(), 0) == 0)
			vc.removeElementAt(0);

		double[] positions = new double[vc.size()];
		for (int j = 0; j < vc.size(); j++) {
			double val = ((Double) vc.elementAt(j)).doubleValue();
			positions[j] = val;
		}

		return positions;
	}

	/**
	 * Renders the rows of an area that has a designed grid: objects are assigned to rows by y and
	 * to columns by x, cells are widened for objects that cross column boundaries, cells are
	 * merged downward for tall objects, and then the fo:table-row elements are emitted.
	 */
	private String buildGridRows(RVAreaPanel a, ReportLayout p_area, String p_node) {

		double width = p_area.getPageWidthCM() - p_area.getMarginLeft() - p_area.getMarginRight();
		if (p_area.getOrientation() == 1) {
			width = p_area.getPageHeightCM() - p_area.getMarginLeft() - p_area.getMarginRight();
		}

		double[] row_positions = a.area.area.getRows();
		if (row_positions == null)
			row_positions = new double[0];

		double[] col_positions = a.area.area.getColumns();
		if (col_positions == null)
			col_positions = new double[0];

		// rowsheight_fixed holds each row's top and rowsheight_actual its height. Example: area
		// height 8 with one row boundary at 3 gives tops {0, 3} and heights {3, 5}.
		double[] rowsheight_fixed = new double[row_positions.length + 1];
		double[] rowsheight_actual = new double[row_positions.length + 1];
		TableCell[][] table_elements = new TableCell[row_positions.length + 1][col_positions.length + 1];
		String table = "";

		for (int i = 0; i <= row_positions.length; i++) {
			rowsheight_actual[i] = 0;
			if (row_positions.length == 0)
				rowsheight_actual[i] = a.getPropHeight();
			else if (i == 0)
				rowsheight_actual[i] = row_positions[0];
			else if (i < row_positions.length)
				rowsheight_actual[i] = row_positions[i] - row_positions[i - 1];
			else
				rowsheight_actual[i] = a.getPropHeight() - row_positions[i - 1];

			rowsheight_fixed[i] = 0;
			if (i > 0)
				rowsheight_fixed[i] = row_positions[i - 1];
		}

		for (int i = 0; i <= row_positions.length; i++) {
			double hstart = rowsheight_fixed[i];
			double hend = rowsheight_fixed[i] + rowsheight_actual[i];

			// Find the elements that belong to this row
			Vector v = a.area.getObjects();
			Vector row_elements = new Vector();

			// An object belongs to the row whose top it is at or below (within 0.2) and whose
			// bottom it is above; an object whose y is outside every row is not placed in any
			// cell.
			for (int r = 0; r < v.size(); r++) {
				DesignObjectPanel record = (DesignObjectPanel) v.elementAt(r);
				if (diffWithTolerance(record.getPropY(), hstart) >= 0 && diffWithTolerance(record.getPropY(), hend) < 0) {
					row_elements.add(record);
				}
			}

			if (col_positions.length == 0) {
				// Without column boundaries the whole row is a single cell spanning the full
				// width.
				table_elements[i][0] = new TableCell(row_elements, 0, width, 1, 1);
			} else {

				int[] colspans = new int[col_positions.length + 1];
				Vector[] columns = new Vector[colspans.length];

				for (int c = 0; c < colspans.length; c++)
					colspans[c] = 1;
				for (int g = 0; g < columns.length; g++)
					columns[g] = new Vector();

				for (int col = 0; col < row_elements.size(); col++) {
					DesignObjectPanel record = (DesignObjectPanel) row_elements.elementAt(col);

					// The object's start column is the first boundary its x lies clearly left of,
					// or the last column if there is none. Example: boundaries {4, 10} and x 5
					// give column 1.
					int starti = col_positions.length;
					int endi = col_positions.length;

					for (int j = 0; j < col_positions.length; j++) {
						if (diffWithTolerance(record.getPropX(), col_positions[j]) < 0) {
							starti = j;
							break;
						}
					}
					columns[starti].add(record);
					double end = record.getPropX() + record.getPropWidth();

					// The end column is the first boundary at or right of the object's right edge;
					// the start column keeps the largest span of its objects. Example: x 5 and
					// width 6 end at 11, which is past 10, so the end column is 2 and the span is
					// 2.
					for (int j = 0; j < col_positions.length; j++) {
						if (diffWithTolerance(end, col_positions[j]) <= 0) {
							endi = j;
							break;
						}
					}
					int colwidth = endi - starti + 1;
					if (colspans[starti] < colwidth) {
						colspans[starti] = colwidth;
					}
				}

				// Each cell starts where the previous spanned interval ended
				int interval_end;
				// An interval grows while any column inside it spans further, and all objects of
				// the covered columns go into one cell whose width is the sum of the column
				// widths. Example: boundaries {4, 10}, width 17 and spans {1, 2, 1} give a 4 cm
				// cell, then one cell from 4 cm spanning two columns with width 6 + 7 = 13.
				for (int c = 0; c < colspans.length; c = interval_end) {
					interval_end = c + colspans[c];

					for (int j = c; j < interval_end; j++) {
						int colspan = j + colspans[j];
						if (colspan > interval_end)
							interval_end = colspan;
					}

					double weight = 0;
					Vector interval_vector = new Vector();
					for (int j = c; j < interval_end; j++) {
						// A column's width is its right boundary (the table width for the last
						// one) minus its left boundary (0 for the first one).
						weight += (j == col_positions.length ? width : col_positions[j]) - (j == 0 ? 0 : col_positions[j - 1]);
						for (int k = 0; k < columns[j].size(); k++) {
							interval_vector.add(columns[j].elementAt(k));
						}
					}

					double start_pos = 0;
					if (c == 0)
						start_pos = 0;
					else
						start_pos = col_positions[c - 1];
					table_elements[i][c] = new TableCell(interval_vector, start_pos, weight, interval_end - c, 1);
				}
			}
		}

		// Row span of a cell: count the rows its tallest object reaches down into. Example: row
		// tops {0,2,5} with heights {2,3,3}, and an object at y 1 with height 3, ends at 4. That
		// passes row 0's bottom at 2 but not row 1's bottom at 5, so the span is 2.
		// getRowSpan/setRowSpan carry this row span, which is passed to buildCell as row_span.
		for (int i = 0; i <= row_positions.length; i++) {
			for (int j = 0; j < col_positions.length + 1; j++) {
				if (table_elements[i][j] == null)
					continue;
				Vector vec_cell = table_elements[i][j].getItems();
				for (int k = 0; k < vec_cell.size(); k++) {
					DesignObjectPanel config = (DesignObjectPanel) vec_cell.elementAt(k);

					double end = config.getPropY() + config.getPropHeight();
					int elements_to_merge = 1;

					for (int l = i; l <= row_positions.length; l++) {
						if (diffWithTolerance(end, rowsheight_fixed[l] + rowsheight_actual[l]) <= 0)
							break;
						elements_to_merge++;
					}
					// A cell keeps the largest span needed by any of its objects.
					if (elements_to_merge > table_elements[i][j].getRowSpan()) {
						table_elements[i][j].setRowSpan(elements_to_merge);
					}
				}
			}
		}

		// A span is cut to the rows left in the table. Empty cells below it are replaced through
		// TableCell.create(), and a cell below that already holds objects ends the span one row
		// above it.
		for (int i = 0; i <= row_positions.length; i++) {
			for (int j = 0; j < col_positions.length + 1; j++) {
				if (table_elements[i][j] != null && table_elements[i][j].getRowSpan() > 1) {

					int merge = table_elements[i][j].getRowSpan();
					// A span that would run past the last row is shortened to end at the last row.
					if (merge + i > table_elements.length) {
						merge = table_elements.length - i;
						table_elements[i][j].setRowSpan(merge);
					}

					for (int k = 2; k <= merge; k++) {
						if (table_elements[i + k - 1][j] == null || table_elements[i + k - 1][j].getItems().size() == 0)
							table_elements[i + k - 1][j] = TableCell.create();
						else {
							table_elements[i][j].setRowSpan(k - 1);
							break;
						}
					}
				}
			}
		}

		// With FRAME_ROWS every row is bordered; otherwise a row only gets a bottom border when
		// its row separator exists and has its border enabled.
		for (int i = 0; i <= row_positions.length; i++) {

			String border = "";
			if (a.area.area.getFrameType() == RArea.FRAME_ROWS) {
				border = FOPUtil.borderToFOP("border", a.area.area.getFrameStyle());
			} else {
				RVSeparator sep = a.getRowSeparator(i);
				if (sep != null && sep.getPropBorder()) {
					border = FOPUtil.borderToFOP("border-bottom", sep.robject.getBorder());
				}
			}

			String row = "";
			String keep = "";

			// With keep-together set, every row except the last is also kept with the next one, so
			// the area's rows move to a new page as a unit.
			if (row_positions.length > 0 && i < row_positions.length && a.getPropKeep_together())
				keep = "keep-with-next=\"always\" ";

			if (a.getPropKeep_together())
				keep += " keep-together=\"always\" ";

			String background = "";
			if (a.getPropBack_opaque()) {
				background = " background-color=\"" + FOPUtil.colorToFOP(a.getPropBack()) + "\" ";
			}

			// Row height is the designed height in cm, rounded to two decimals.
			table += "    <fo:table-row " + row + " " + keep + border + background + " height=\"" + roundTo2Decimals(rowsheight_actual[i]) + "cm\"   >\n";

			if (col_positions.length == 0) {
				table += this.buildCell(a, table_elements[i][0].getItems(), p_node, 0, width, 1, 1, 1, rowsheight_fixed[i], 1);
			} else {
				// Columns covered by a wider cell have no cell of their own and are skipped.
				for (int col = 0; col < col_positions.length + 1; col++) {
					if (table_elements[i][col] == null)
						continue;
					TableCell cell = table_elements[i][col];
					// Only cells whose index is 0 are written; the cells placed in covered rows
					// during the span step are left out here.
					if (cell.getIndex() == 0)
						table += this.buildCell(a, cell.getItems(), p_node, cell.getStart(), cell.getWidth(), cell.getColumnSpan(), col, col_positions.length + 1,
								rowsheight_fixed[i], cell.getRowSpan());
				}
			}

			table += "    </fo:table-row>\n";
		}

		return table;

	}

	/**
	 * Renders the rows of an area without a column grid. Rows come from the designed row
	 * boundaries or, when there are none, from the distinct y positions of the objects; each row
	 * is one cell holding a nested table whose columns come from the x positions of that row's
	 * objects, so rows can have different column layouts. No row or column spans are used.
	 */
	private String buildFlowRows(RVAreaPanel a, ReportLayout p_area, String p_node) {

		double width = p_area.getPageWidthCM() - p_area.getMarginLeft() - p_area.getMarginRight();
		if (p_area.getOrientation() == 1) {
			width = p_area.getPageHeightCM() - p_area.getMarginLeft() - p_area.getMarginRight();
		}

		double[] rows = a.area.area.getRows();
		if (rows == null)
			rows = new double[0];

		// Derives row boundaries the same way uniqueColumnPositions derives columns, but from y.
		// Example: y values {0, 1.5, 1.6, 3} give boundaries {1.5, 3} and thus three rows.
		if (rows.length == 0) {
			Vector v = a.area.getObjects();
			// Obtain rows
			Vector vc = new Vector();

			for (int i = 0; i < v.size(); i++) {
				DesignObjectPanel f = (DesignObjectPanel) v.elementAt(i);
				double start = f.getPropY();

				int j = 0;

				for (; j < vc.size(); j++) {
					double jstart = ((Double) vc.elementAt(j)).doubleValue();
					if (diffWithTolerance(start, jstart) == 0) {
						break;
					} else if (diffWithTolerance(start, jstart) < 0) {
						vc.insertElementAt(new Double(start), j);
						break;
					}
				}
				if (j >= vc.size())
					vc.add(new Double(start));
			}

			if (vc.size() > 0 && diffWithTolerance(((Double) vc.elementAt(0)).doubleValue(), 0) == 0)
				vc.removeElementAt(0);

			double[] vc_array = new double[vc.size()];
			for (int j = 0; j < vc.size(); j++) {
				double val = ((Double) vc.elementAt(j)).doubleValue();
				vc_array[j] = val;
			}
			rows = vc_array;
		}

		double[] rowsheight_fixed = new double[rows.length + 1];
		double[] rowsheight_actual = new double[rows.length + 1];
		String table = "";

		for (int i = 0; i <= rows.length; i++) {
			rowsheight_actual[i] = 0;
			if (rows.length == 0)
				rowsheight_actual[i] = a.getPropHeight();
			else if (i == 0)
				rowsheight_actual[i] = rows[0];
			else if (i < rows.length)
				rowsheight_actual[i] = rows[i] - rows[i - 1];
			else
				rowsheight_actual[i] = a.getPropHeight() - rows[i - 1];

			rowsheight_fixed[i] = 0;
			if (i > 0)
				rowsheight_fixed[i] = rows[i - 1];
		}

		for (int i = 0; i <= rows.length; i++) {
			double hstart = rowsheight_fixed[i];
			double hend = rowsheight_fixed[i] + rowsheight_actual[i];

			Vector v = a.area.getObjects();
			// Get the design objects that belong to this row
			Vector vc = new Vector();

			for (int r = 0; r < v.size(); r++) {
				DesignObjectPanel record = (DesignObjectPanel) v.elementAt(r);
				if (diffWithTolerance(record.getPropY(), hstart) >= 0 && diffWithTolerance(record.getPropY(), hend) < 0) {
					vc.add(record);
				}
			}
			String this_row = "";

			// Column boundaries are computed separately for each row from that row's objects only.
			double[] cols = this.uniqueColumnPositions(vc);
			double[] col_widths = new double[cols.length + 1];

			double start_col = 0;
			for (int j = 0; j <= cols.length; j++) {
				double w;
				if (j == cols.length)
					w = width - start_col;
				else
					w = cols[j] - start_col;
				col_widths[j] = w;

				this_row += "      <fo:table-column column-width=\"" + roundTo2Decimals(w) + "cm\"/>\n";

				if (j < cols.length) {
					start_col = cols[j];
				}
			}

			// Sized for every row, but each pass of the row loop fills only row i.
			TableCell[][] table_elements = new TableCell[rows.length + 1][cols.length + 1];

			// break into columns
			Vector[] cs = new Vector[cols.length + 1];
			for (int j = 0; j < cs.length; j++)
				cs[j] = new Vector();

			// Objects are placed in the column where they start and never span columns, so a wide
			// object still sits in a single cell.
			for (int col = 0; col < vc.size(); col++) {
				DesignObjectPanel rec = (DesignObjectPanel) vc.elementAt(col);

				int starti = cols.length;

				for (int j = 0; j < cols.length; j++) {
					if (diffWithTolerance(rec.getPropX(), cols[j]) < 0) {
						starti = j;
						break;
					}
				}

				cs[starti].add(rec);

			}

			// The start position of a cell is its left boundary, which buildCell subtracts from
			// object x values to get left margins.
			for (int j = 0; j <= cols.length; j++) {
				double start_pos = 0;
				if (j > 0)
					start_pos = cols[j - 1];
				table_elements[i][j] = new TableCell(cs[j], start_pos, col_widths[j], 1, 1);
			}

			String border_style = "";
			if (a.area.area.getFrameType() == RArea.FRAME_ROWS) {
				border_style = FOPUtil.borderToFOP("border", a.area.area.getFrameStyle());
			} else {
				RVSeparator sep = a.getRowSeparator(i);
				if (sep != null && sep.getPropBorder()) {
					border_style = FOPUtil.borderToFOP("border-bottom", sep.robject.getBorder());
				}
			}

			String row = "";
			String keep = "";

			if (rows.length > 0 && i < rows.length && a.getPropKeep_together())
				keep = "keep-with-next=\"always\" ";

			if (a.getPropKeep_together())
				keep += " keep-together=\"always\" ";

			String background = "";
			if (a.getPropBack_opaque()) {
				background = " background-color=\"" + FOPUtil.colorToFOP(a.getPropBack()) + "\" ";
			}

			// The outer row holds one cell containing the nested table; the inner row repeats the
			// border, the background and the row height.
			table += "    <fo:table-row " + row + " " + keep + border_style + background + " height=\"" + roundTo2Decimals(rowsheight_actual[i]) + "cm\">\n";

			table += "      <fo:table-cell>" + "<fo:table>\n";
			table += this_row;
			table += "      <fo:table-body>\n";

			table += "      <fo:table-row " + border_style + background + " height=\"" + roundTo2Decimals(rowsheight_actual[i]) + "cm\">\n";

			for (int j = 0; j < cols.length + 1; j++) {
				if (table_elements[i][j] == null)
					continue;
				TableCell cell = table_elements[i][j];
				if (cell.getIndex() == 0)
					table += this.buildCell(a, cell.getItems(), p_node, cell.getStart(), cell.getWidth(), cell.getColumnSpan(), j, cols.length + 1, rowsheight_fixed[i],
							cell.getRowSpan());
			}

			table += "    </fo:table-row>\n";
			table += "    </fo:table-body>\n";
			table += "    </fo:table>" + "</fo:table-cell>\n";

			table += "    </fo:table-row>\n";

		}

		return table;

	}

	/**
	 * Emits background objects as fixed, absolutely positioned containers placed from the page
	 * edge: top is y plus the top margin, left is x plus the left margin, and bottom is the page
	 * height minus the object's bottom. Example: page height 29.7, top margin 2, y 3 and height 1
	 * give top 5cm and bottom 23.7cm.
	 */
	private String buildFloatingObjects(RVAreaPanel a, ReportLayout p_area, String p_node) {
		Vector elements = a.area.getObjects();

		String s = "";

		double width = p_area.getPageWidthCM();

		for (int c = 0; c < elements.size(); c++) {
			DesignObjectPanel f = (DesignObjectPanel) elements.elementAt(c);

			// Only fields, charts, barcodes, pictures, lines, combos and links are placed; objects
			// of any other type are skipped.
			if (!(f instanceof RVField) && !(f instanceof RVGraph) && !(f instanceof RVBarcoding) && !(f instanceof RVPicture) && !(f instanceof RVLine)
					&& !(f instanceof RVCombo) && !(f instanceof RVLink))
				continue;

			// The right edge is left to the container; content gets col_start 0 and the full page
			// width, and floating mode removes margins because the container already does the
			// positioning.
			s += "<fo:block-container absolute-position=\"fixed\" " + "top=\"" + roundTo2Decimals(f.getPropY() + p_area.getMarginTop()) + "cm\" " + "left=\""
					+ roundTo2Decimals(f.getPropX() + p_area.getMarginLeft()) + "cm\" " + "bottom=\""
					+ roundTo2Decimals(p_area.getPageHeightCM() - f.getPropY() - p_area.getMarginTop() - f.getPropHeight()) + "cm\" >";

			if (f instanceof RVField) {
				s += flavouredBlock((RVField) f, p_node, 0, width, 0, a, true, false);
			}
			if (f instanceof RVGraph) {
				s += chartBlock((RVGraph) f, 0, 0);
			}

			if (f instanceof RVBarcoding) {
				s += barcodeBlock((RVBarcoding) f, p_node, 0, 0);
			}

			if (f instanceof RVLine) {
				s += lineBlock((RVLine) f, 0, width, 0, true, false);
			}

			if (f instanceof RVCombo) {
				s += flavouredBlock((RVCombo) f, p_node, 0, width, 0, a, true, false);
			}

			if (f instanceof RVLink) {
				s += linkBlock((RVLink) f, p_node, 0, width, 0, true);
			}
			
			if (f instanceof RVPicture) {
				s += pictureBlock((RVPicture) f, p_node, 0, width, 0, true);
			}

			s += "</fo:block-container>";

		}

		return s;
	}

	/**
	 * Builds one fo:table-cell holding the given objects. The border comes from the frame type or
	 * the column separator, the objects are sorted top to bottom then left to right, and each is
	 * rendered as a block whose margins place it relative to the cell's left edge col_start and to
	 * the top of the current visual line.
	 */
	private String buildCell(RVAreaPanel a, Vector elements, String p_node, double col_start, double cell_width, int col_span, int col_pos, int total_cols, double pos_row,
			int row_span) {

		String border = "";
		// With FRAME_COLUMNS a cell draws a right border unless its span reaches the last column.
		// Example: 3 columns, col_pos 1 and span 2 give 1 + 2 = 3, which is not below 3, so there
		// is no border.
		if (a.area.area.getFrameType() == RArea.FRAME_COLUMNS) {
			// No right border on the last column
			if (col_pos + col_span < total_cols)
				border = FOPUtil.borderToFOP("border-right", a.area.area.getFrameStyle());
		} else if (a.area.area.getFrameType() == RArea.FRAME_GRID) {
			border = FOPUtil.borderToFOP("border", a.area.area.getFrameStyle());
		} else {
			RVSeparator sep = a.getColSeparator(col_pos);
			if (sep != null && sep.getPropBorder()) {
				border = FOPUtil.borderToFOP("border-right", sep.robject.getBorder());
			}
		}

		DesignObjectPanel[] list = new DesignObjectPanel[elements.size()];

		for (int i = 0; i < elements.size(); i++)
			list[i] = (DesignObjectPanel) elements.elementAt(i);
		// Exchange sort: position i ends with the smallest of the remaining objects, where y
		// values within 0.2 count as the same line and x then decides.
		for (int i = 0; i < list.length; i++) {

			int minIndex = i;
			double myY = list[i].getPropY();
			double myX = list[i].getPropX();

			for (int j = i + 1; j < list.length; j++) {
				DesignObjectPanel o = list[j];
				boolean swap = false;

				if (diffWithTolerance(myY, o.getPropY()) > 0)
					swap = true;
				else if (diffWithTolerance(myY, o.getPropY()) == 0 && diffWithTolerance(myX, o.getPropX()) > 0)
					swap = true;

				if (swap) {
					list[j] = list[minIndex];
					list[minIndex] = o;
					myY = o.getPropY();
					myX = o.getPropX();
				}
			}
		}

		Vector orderedElements = new Vector();
		for (int i = 0; i < list.length; i++)
			orderedElements.add(list[i]);

		// This is the root node for the table cell
		String row_span_text = "";
		// number-rows-spanned is only written for spans above 1.
		if (row_span > 1)
			row_span_text = " " + "number-rows-spanned=\"" + row_span + "\" ";

		// Grid and row frames add 1 mm padding so content does not touch the border lines.
		String padding = "";
		if (a.area.area.getFrameType() == RArea.FRAME_GRID)
			padding = " padding=\"1mm\" ";
		if (a.area.area.getFrameType() == RArea.FRAME_ROWS)
			padding = " padding=\"1mm\" ";

		String table = "";
		table += "        <fo:table-cell " + padding + border + " " + row_span_text + " " + "number-columns-spanned=\"" + col_span + "\">\n";

		boolean line_tables = false;
		String table_content = "";

		// If any line in the cell is a table-contents line, all content goes into one justified
		// block and fields, combos and lines are rendered inline, so the leaders stretch to fill
		// the line between texts.
		for (int i = 0; i < orderedElements.size(); i++) {
			DesignObjectPanel f = (DesignObjectPanel) orderedElements.elementAt(i);

			if (f instanceof RVLine) {
				RVLine l = (RVLine) f;
				if (l.getPropTable_Contents())
					line_tables = true;
			}
		}

		if (line_tables) {
			table_content = "        <fo:block text-align-last=\"justify\">";
		}

		// pending_row is the top of the current visual line: margins are measured from the bottom
		// of the previous line's tallest object rather than from the cell top. Example: objects at
		// y 0 with heights 0.5 and 0.8, then one at y 1.2; the third gets pending_row 0.8 and
		// margin-top 0.4.
		double last_height = 0;
		DesignObjectPanel last_config = null;
		double pending_row = pos_row;
		for (int i = 0; i < orderedElements.size(); i++) {
			DesignObjectPanel f = (DesignObjectPanel) orderedElements.elementAt(i);
			if (last_config != null && diffWithTolerance(last_config.getPropY(), f.getPropY()) != 0) {
				pending_row = last_config.getPropY() + last_height;
				last_height = f.getPropHeight();
			} else
				if (f.getPropHeight() > last_height)
					last_height = f.getPropHeight();

			if (f instanceof RVField) {
				table_content += flavouredBlock((RVField) f, p_node, col_start, cell_width, pending_row, a, false, line_tables);
			}
			if (f instanceof RVGraph) {
				table_content += chartBlock((RVGraph) f, col_start, pending_row);
			}

			if (f instanceof RVCombo) {
				table_content += flavouredBlock((RVCombo) f, p_node, col_start, cell_width, pending_row, a, false, line_tables);
			}

			// A button becomes a visible block holding placeholder text drawn in the area's
			// background colour, followed by the button's XML keyed by the same placeholder;
			// checkLicense throws first when unlicensed.
			if (f instanceof RVButton) {
				RVButton myConfig = (RVButton) f;
				checkLicense();
				J4LFont font = new J4LFont("SansSerif", 0, 10, "SansSerif");
				String x = "      <fo:block    margin-left=\"" + roundTo2Decimals(positive(myConfig.getPropX() - col_start)) + "cm\" margin-right=\""
						+ roundTo2Decimals(positive(cell_width - (myConfig.getPropX() - col_start) - myConfig.getPropWidth())) + "cm\"  margin-top=\""
						+ roundTo2Decimals(positive(myConfig.getPropY() - pending_row)) + "cm\" " + FOPUtil.fontToFOP(font) + " color=\""
						+ FOPUtil.colorToFOP(a.getPropBack()) + "\" ";
				x += ">";
				// The placeholder adds the XSLT position() so copies produced inside a for-each
				// loop have different texts.
				String placeholder = "@" + placeholderCounter++ + "_<xsl:value-of select=\"position()\"/>@";
				x += placeholder;
				x += "</fo:block>\n";

				ButtonObject button = new ButtonObject(placeholder);
				button.setName(myConfig.getPropName());
				// Size is stored as a fraction of the page size, for example 2 cm on a 29.7 cm
				// high page gives about 0.067.
				button.setHeight(myConfig.getPropHeight() / this.pageHeight);
				button.setWidth(myConfig.getPropWidth() / this.pageWidth);
				button.setBackColor(myConfig.getPropBackground());
				if (myConfig.getPropBorder()) {
					button.setBorder(myConfig.robject.getBorder());
				} else {
					button.setBorder(null);
				}
				button.setAction(myConfig.getPropAction());
				button.setSubmitURL(myConfig.getPropSubmitURL());
				button.setSubmitFormat(myConfig.getPropSubmitFormat());
				button.setFont(myConfig.getPropFont());
				button.setColor(myConfig.getPropFont_Color());
				button.setCaption(myConfig.getPropCaption());

				String valueText = this.valueElement(myConfig, p_node);
				table_content += x + "\n" + button.createXML(valueText);
			}

			// Checkboxes follow the same placeholder pattern as buttons; a non-opaque background
			// is passed as null.
			if (f instanceof RVCheck) {
				RVCheck myConfig = (RVCheck) f;
				checkLicense();
				J4LFont font = new J4LFont("SansSerif", 0, 10, "SansSerif");
				String x = "      <fo:block    margin-left=\"" + roundTo2Decimals(positive(myConfig.getPropX() - col_start)) + "cm\" margin-right=\""
						+ roundTo2Decimals(positive(cell_width - (myConfig.getPropX() - col_start) - myConfig.getPropWidth())) + "cm\"  margin-top=\""
						+ roundTo2Decimals(positive(myConfig.getPropY() - pending_row)) + "cm\" " + FOPUtil.fontToFOP(font) + " color=\""
						+ FOPUtil.colorToFOP(a.getPropBack()) + "\" ";
				x += ">";
				String placeholder = "@" + placeholderCounter++ + "_<xsl:value-of select=\"position()\"/>@";
				x += placeholder;
				x += "</fo:block>\n";

				CheckBox cb = new CheckBox(placeholder);
				cb.setName(myConfig.getPropName());
				cb.setHeight(myConfig.getPropHeight() / this.pageHeight);
				cb.setWidth(myConfig.getPropWidth() / this.pageWidth);
				if (myConfig.getPropBackground_opaque())
					cb.setBackColor(myConfig.getPropBackground());
				else
					cb.setBackColor(null);

				if (myConfig.getPropBorder()) {
					cb.setBorder(myConfig.robject.getBorder());
				} else {
					cb.setBorder(null);
				}

				String value = this.valueElement(myConfig, p_node);

				table_content += x + "\n" + cb.createXML(value);

			}

			if (f instanceof RVBarcoding) {
				table_content += barcodeBlock((RVBarcoding) f, p_node, col_start, pending_row);
			}
			if (f instanceof RVLine) {
				table_content += lineBlock((RVLine) f, col_start, cell_width, pending_row, false, line_tables);
			}

			if (f instanceof RVLink) {
				table_content += linkBlock((RVLink) f, p_node, col_start, cell_width, pending_row, false);
			}
			
			
			if (f instanceof RVPicture) {
				table_content += pictureBlock((RVPicture) f, p_node, col_start, cell_width, pending_row, false);
			}

			last_config = f;
		}
		if (line_tables) {
			table_content += "        </fo:block>";
		}

		// A table-cell needs at least one block, so an empty cell gets an empty one.
		if (table_content.length() == 0)
			table_content = "        <fo:block></fo:block>";

		table += table_content;
		table += "        </fo:table-cell>\n";
		return table;
	}

	/**
	 * Wraps one area: start and end comments, an optional page break (not for the layout's header
	 * panel, which breaks per record in buildNewPageTable), and an xsl:if so the table is left out
	 * when the area's node matches nothing. The header panel goes to buildNewPageTable and every
	 * other area to buildTable; full_pathToArea here carries the parent's group loop.
	 */
	private String buildAreaBlock(ReportLayout p_area, RVAreaPanel a, RVAreaPanel parentPanel, String p_node, String full_pathToArea) {
		String table = "";
		table += "\n<!-- START Area " + a.getPropName() + " -->\n";

		// The joined path of this area becomes the context path for its objects and its child
		// areas.
		String pathXPath = joinPath(a.getPropXML_node(), a.getPropXML_node_type(), p_node);

		String page_break = "";
		if (a.getPropNew_Page() && !a.equals(p_area.getHeaderPanel())) {
			page_break = "<fo:block break-before=\"page\"></fo:block>\n";
		}
		// An area without an XML node gets no guard, and buildTable then renders it once.
		if (a.getPropXML_node().length() > 0) {
			String n = relativizeXPath(a.getPropXML_node(), a.getPropXML_node_type(), p_node);
			table += "<xsl:if test=\"" + n + "\" >\n";
			table += page_break;
			if (a.equals(p_area.getHeaderPanel()))
				table += this.buildNewPageTable(a, p_area, pathXPath, true, parentPanel, p_node);
			else
				table += this.buildTable(a, p_area, pathXPath, true, parentPanel, p_node, full_pathToArea);
			table += "</xsl:if>\n";
		} else {
			table += page_break;
			table += this.buildTable(a, p_area, pathXPath, true, parentPanel, p_node, full_pathToArea);
		}

		table += "\n<!-- END Area " + a.getPropName() + " -->\n";

		return table;
	}

	/**
	 * Appends one full-width row per child area (area type 128 whose super area names this area),
	 * each built through buildAreaBlock; for the layout's header panel the layout's footer panel
	 * follows as the last row. Child order follows the layout's area list, and full_pathToArea
	 * carries the group loop opened by the parent.
	 */
	private String buildSubAreaRows(ReportLayout p_area, RVAreaPanel a, String p_node, int cols, String full_pathToArea) {
		String table = "";
		String pathXPath = joinPath(a.getPropXML_node(), a.getPropXML_node_type(), p_node);

		for (int i = 0; i < this.areaPanels.length; i++) {
			if (this.areaPanels[i].area.area.getAreaType() != 128)
				continue;
			if (!areaPanels[i].getPropSuper_area().equals(a.getPropName()))
				continue;

			if (full_pathToArea.length() > 0) {
				// When a group loop is passed down, the child is given the parent's XML node and
				// type on the panel itself, so it iterates over the same nodes the group key was
				// built on.
				areaPanels[i].setPropXML_node(a.getPropXML_node());
				areaPanels[i].setPropXML_node_type(a.getPropXML_node_type());
			}

			table += "<fo:table-row>\n";
			table += "<fo:table-cell number-columns-spanned=\"" + cols + "\">\n";
			table += "<fo:block>\n";

			table += this.buildAreaBlock(p_area, areaPanels[i], a, pathXPath, full_pathToArea);

			table += "</fo:block>\n";
			table += "</fo:table-cell>\n";
			table += "</fo:table-row>\n";
		}

		// This places the layout's footer panel after the body and its child areas, inside the
		// header panel's table.
		if (a.equals(p_area.getHeaderPanel())) {
			table += "<fo:table-row>\n";
			table += "<fo:table-cell number-columns-spanned=\"" + cols + "\">\n";
			table += "<fo:block>\n";

			table += this.buildAreaBlock(p_area, p_area.getFooterPanel(), a, pathXPath, full_pathToArea);

			table += "</fo:block>\n";
			table += "</fo:table-cell>\n";
			table += "</fo:table-row>\n";
		}

		return table;
	}

	/**
	 * Makes an XPath relative to the area's context; paths of any type other than XMLNODE_RELATIVE
	 * are returned unchanged, and predicates are removed from the area path before comparing, so
	 * /a/b[1]/c is compared as /a/b/c.
	 */
	private String relativizeXPath(String full_node_path, String full_node_path_type, String full_pathToArea) {

		// Predicates in the area path are ignored
		String pathToArea = full_pathToArea;
		int pos = pathToArea.indexOf("[");
		while (pos > -1) {
			int end = pathToArea.indexOf("]", pos);
			if (end > -1)
				pathToArea = pathToArea.substring(0, pos) + pathToArea.substring(end + 1);
			else
				break;
			pos = pathToArea.indexOf("[");
		}

		String returnPath = full_node_path;
		if (full_node_path_type.equals(RArea.XMLNODE_RELATIVE)) {
			// A prefix only counts when it ends at a step boundary. Example: /a/b/c/d under /a/b/c
			// gives d, an equal path gives a dot, and /a/bc under /a/b takes the other branch.
			if (full_node_path.startsWith(pathToArea) && (pathToArea.length() == 0 || pathToArea.endsWith("/")
					|| full_node_path.length() == pathToArea.length() || full_node_path.charAt(pathToArea.length()) == '/')) {
				returnPath = full_node_path.substring(pathToArea.length());
				if (returnPath.startsWith("/"))
					returnPath = returnPath.substring(1);
				if (returnPath.equals("") && full_node_path.length() > 0)
					returnPath = ".";
			} else {
				// Otherwise every occurrence of the area path plus a slash found after the first
				// character is cut out. Example: x/a/b/y under a/b gives x/y; a match at position
				// 0 is kept.
				String toFind = pathToArea;
				if (!toFind.endsWith("/"))
					toFind += "/";
				int dif = full_node_path.indexOf(toFind, 0);
				while (dif > 0) {
					String s = full_node_path.substring(0, dif) + full_node_path.substring(dif + toFind.length());
					full_node_path = s;
					dif = full_node_path.indexOf(toFind, dif + toFind.length());
				}
				returnPath = full_node_path;
			}
		}
		return returnPath;
	}

	/**
	 * Absolute paths (leading slash) are returned unchanged; otherwise the node is appended to the
	 * area path with one slash. Example: b under /a gives /a/b, and b under an empty path gives
	 * /b.
	 */
	private static String joinPath(String full_node_path, String full_node_path_type, String full_pathToArea) {
		String returnPath = full_node_path;
		if (returnPath.startsWith("/"))
			return returnPath;
		String pathn = full_pathToArea;
		if (!pathn.endsWith("/"))
			pathn += "/";
		returnPath = pathn + returnPath;
		return returnPath;
	}

	/**
	 * Renders a combo: as an interactive ComboBox placeholder when it is an input field, otherwise
	 * as static text where an xsl:choose maps each key to its label. The value is the relativized
	 * XPath or, when that is empty, the constant value as a quoted string literal.
	 */
	private String comboBlock(RVCombo config, String p_node, double col_start, double cell_width, double pos_row, RVAreaPanel a, boolean floating, boolean inline_table) {

		String block = "";

		if (config.getPropIsInputField()) {

			// Like the other form objects this needs the forms license and stores its size as a
			// fraction of the page.
			checkLicense();
			J4LFont font = new J4LFont("SansSerif", 0, 10, "SansSerif");
			String x = "      <fo:block    margin-left=\"" + roundTo2Decimals(positive(config.getPropX() - col_start)) + "cm\" margin-right=\""
					+ roundTo2Decimals(positive(cell_width - (config.getPropX() - col_start) - config.getPropWidth())) + "cm\"  margin-top=\""
					+ roundTo2Decimals(positive(config.getPropY() - pos_row)) + "cm\" " + FOPUtil.fontToFOP(font) + " color=\""
					+ FOPUtil.colorToFOP(a.getPropBack()) + "\" ";
			x += ">";
			String placeholder = "@" + placeholderCounter++ + "_<xsl:value-of select=\"position()\"/>@";
			x += placeholder;
			x += "</fo:block>\n";

			ComboBox combo_box = new ComboBox(placeholder);
			combo_box.setName(config.getPropName());
			combo_box.setHeight(config.getPropHeight() / this.pageHeight);
			combo_box.setWidth(config.getPropWidth() / this.pageWidth);
			combo_box.setColor(config.getPropFont_Color());
			combo_box.setFont(config.getPropFont());
			if (config.getPropBackground_opaque())
				combo_box.setBackColor(config.getPropBackground());
			else
				combo_box.setBackColor(null);
			if (config.getPropBorder()) {
				combo_box.setBorder(config.robject.getBorder());
			} else {
				combo_box.setBorder(null);
			}
			combo_box.setMandatory(config.getPropIsMandatory());
			// ALIGN_LEFT maps to 0, ALIGN_CENTER to 1, and anything else to 2.
			combo_box.setAlign(2);
			if (config.getPropAlign() == RObject.ALIGN_LEFT)
				combo_box.setAlign(0);
			if (config.getPropAlign() == RObject.ALIGN_CENTER)
				combo_box.setAlign(1);
			for (int i = 0; i < config.getPropKeys_List().size(); i++) {
				combo_box.setValues(config.getPropKeys_List());
			}

			String valueText = this.valueElement(config, p_node);
			block += x + "\n" + combo_box.createXML(valueText);
		} else {

			String border = "";
			if (config.getPropBorder()) {
				border = " " + FOPUtil.borderToFOP("border", config.robject.getBorder()) + " ";
			}
			String background = "";
			if (config.getPropBackground_opaque()) {
				background = "background-color=\"" + FOPUtil.colorToFOP(config.getPropBackground()) + "\"";
			}

			String s = "block";
			if (inline_table)
				s = "inline";

			String x = "      <fo:" + s + " " + border + " " + background + " " + config.getPropUserFOAttributes() + " ";
			if (floating)
				x += "";
			else {
				x += "  margin-left=\"" + roundTo2Decimals(positive(config.getPropX() - col_start)) + "cm\" margin-right=\"" + roundTo2Decimals(positive(cell_width - (config.getPropX() - col_start) - config.getPropWidth())) + "cm\"  margin-top=\""
						+ roundTo2Decimals(positive(config.getPropY() - pos_row)) + "cm\" ";
			}
			x += FOPUtil.fontToFOP(config.getPropFont()) + " color=\"" + FOPUtil.colorToFOP(config.getPropFont_Color()) + "\" ";
			x += " " + "text-align=\"" + FOPUtil.alignToFOP(((RCombo) config.robject).align) + "\"";
			x += ">";

			// An empty relativized path falls back to the constant value in single quotes, which
			// XSLT evaluates as a string literal.
			String value = relativizeXPath(config.getPropXPath(), config.getPropXPath_type(), p_node);
			String variableName = config.getPropName();

			if (value.equalsIgnoreCase(""))
				value = "'" + config.getPropValue() + "'";

			// The variable takes the object's name, which therefore has to be a valid XSLT
			// variable name.
			x += "        <xsl:variable name=\"" + variableName + "\" " + "select=\"" + value + "\"/>";

			x += "        <xsl:choose>\n";

			// Example: a key A with label Alpha shows Alpha when the value is A; any value without
			// a matching key is shown as it is through the otherwise branch.
			for (int i = 0; i < config.getPropKeys_List().size(); i++) {
				String tn = "$" + variableName + " = '" + config.getPropKeys_List().keyAt(i) + "'";
				x += "            <xsl:when test=\"" + tn + "\">";
				x += config.getPropKeys_List().valueAt(i);
				x += "</xsl:when>\n";
			}
			x += "           <xsl:otherwise>";
			x += "<xsl:value-of select=\"" + value + "\"></xsl:value-of>";
			x += "           </xsl:otherwise>\n";
			x += "        </xsl:choose>\n";
			x += "</fo:" + s + ">\n";

			block += x;
		}
		return block;
	}

	/**
	 * Renders a link block whose destination is the constant value (escaped with escapeFoText when
	 * encoding is on, then XML-escaped) or the value of the object's XPath; the label defaults to
	 * the same text unless Link_Label is set. An XPath that relativizes to empty throws.
	 */
	private String linkBlock(RVLink config, String p_node, double col_start, double cell_width, double pos_row, boolean floating) {

		String border = "";
		if (config.getPropBorder()) {
			border = " " + FOPUtil.borderToFOP("border", config.robject.getBorder()) + " ";
		}
		String background = "";
		if (config.getPropBackground_opaque()) {
			background = "background-color=\"" + FOPUtil.colorToFOP(config.getPropBackground()) + "\"";
		}

		String x = "      <fo:block " + border + " " + background + " " + config.getPropUserFOAttributes() + " ";
		if (floating)
			x += "";
		else {
			x += "  margin-left=\"" + roundTo2Decimals(positive(config.getPropX() - col_start)) + "cm\" margin-right=\"" + roundTo2Decimals(positive(cell_width - (config.getPropX() - col_start) - config.getPropWidth())) + "cm\"  margin-top=\""
					+ roundTo2Decimals(positive(config.getPropY() - pos_row)) + "cm\" ";
		}
		x += FOPUtil.fontToFOP(config.getPropFont()) + " color=\"" + FOPUtil.colorToFOP(config.getPropFont_Color()) + "\" ";
		x += " " + "text-align=\"" + FOPUtil.alignToFOP(((RLink) config.robject).align) + "\"";
		x += ">";

		String value = "";
		if (config.getPropConstant() || config.getPropXPath().length() == 0) {
			value = config.getPropValue();
			if (this.report.settingsForm.isEncodingEnabled() && !raw_values) {
				value = this.escapeFoText(value);
			}
			value = escapeXml(value);
		} else {
			value = relativizeXPath(config.getPropXPath(), config.getPropXPath_type(), p_node);
			if (value.equals(""))
				throw new RuntimeException("XPath for " + config.getPropName() + " is empty or is the same as the XPath of the area");
			value = "<xsl:value-of select=\"" + value + "\"></xsl:value-of>";
		}

		String label = value;
		if (config.getPropLink_Label().length() > 0)
			label = config.getPropLink_Label();

		x += "<fo:basic-link show-destination=\"new\">";
		// xsl:attribute lets the destination be filled from the data at transform time.
		x += "<xsl:attribute name=\"external-destination\">url('" + value + "')</xsl:attribute>";
		x += "<fo:inline text-decoration=\"underline\">" + label + "</fo:inline>";
		x += "</fo:basic-link>\n";

		x += "</fo:block>\n";

		return x;
	}

	/**
	 * Renders a picture as an fo:external-graphic. The source is the embedded current image as a
	 * data URI when the reference setting is 1 or there is no XPath; with reference 0 the XPath
	 * value is used as the source directly; with any other reference the XPath value is treated as
	 * base64 data and wrapped by concat into a data URI of the current image's type.
	 */
	private String pictureBlock(RVPicture config, String p_node, double col_start, double cell_width, double pos_row, boolean floating) {

		String border = "";
		if (config.getPropBorder()) {
			border = " " + FOPUtil.borderToFOP("border", config.robject.getBorder()) + " ";
		}
		String background = "";
		if (config.getPropBackground_opaque()) {
			background = "background-color=\"" + FOPUtil.colorToFOP(config.getPropBackground()) + "\"";
		}

		String align = "";
		// text-align is written for any alignment value except 3.
		if (((RPicture) config.robject).align != 3)
			align += " text-align=\"" + FOPUtil.alignToFOP(((RPicture) config.robject).align) + "\"";

		String x = "      <fo:block " + border + " " + align + " " + background + " ";
		if (floating)
			x += "";
		else {
			x += "  margin-left=\"" + roundTo2Decimals(positive(config.getPropX() - col_start)) + "cm\" margin-right=\"" + roundTo2Decimals(positive(cell_width - (config.getPropX() - col_start) - config.getPropWidth())) + "cm\"  margin-top=\""
					+ roundTo2Decimals(positive(config.getPropY() - pos_row)) + "cm\"";
		}
		x += " >";

		String wf = "";
		if (config.getPropScale_to_fit()) {
			// Scale-to-fit fixes the viewport to the designed size and scales the image into it,
			// keeping proportions unless the picture's scaling is SCALING_NON_UNIFORM.
			wf = "content-width=\"scale-to-fit\" content-height=\"scale-to-fit\" " + "width=\"" + roundTo2Decimals(config.getPropWidth()) + "cm\"  height=\""
					+ roundTo2Decimals(config.getPropHeight()) + "cm\" ";
			if (((RPicture) config.robject).scaling == RPicture.SCALING_NON_UNIFORM ) {
				wf += "scaling=\"non-uniform\"";
			}
		}
		x += "<fo:external-graphic " + wf + " " + config.getPropUserFOAttributes() + " " + " >";

		String image_value = "";

		if (config.getPropReference() == 1 || config.getPropXPath().length() == 0) {
			image_value = "url('data:image/" + ((RPicture) config.robject).currentImage.getImageType() + ";base64," + ((RPicture) config.robject).currentImage.getBase64Image() + "') ";
		} else {
			String value;
			if (config.getPropReference() == 0) {
				value = relativizeXPath(config.getPropXPath(), config.getPropXPath_type(), p_node);
				image_value = "<xsl:value-of select=\"" + value + "\"></xsl:value-of>";
			} else {
				value = relativizeXPath(config.getPropXPath(), config.getPropXPath_type(), p_node);
				image_value = "<xsl:value-of select=\"concat('url(data:image/"
						+ ((RPicture) config.robject).currentImage.getImageType()
						+ ";base64,'," + value + ",')')\"/>";
			}
		}
		x += "<xsl:attribute name=\"src\">";
		x += image_value;
		x += "</xsl:attribute>";
		x += "</fo:external-graphic>\n";

		x += "</fo:block>\n";

		return x;
	}

	/**
	 * Renders a line as an fo:leader rule with its colour, thickness in points and style;
	 * direction 1 wraps it in a container rotated by -90 degrees. In inline mode there is no block
	 * and no leader-length, so the leader stretches to fill the justified line opened by
	 * buildCell.
	 */
	private String lineBlock(RVLine config, double col_start, double cell_width, double pos_row, boolean floating, boolean inline_table) {

		String block = "";
		String background = "";
		if (config.getPropBackground_opaque()) {
			background = "background-color=\"" + FOPUtil.colorToFOP(config.getPropBackground()) + "\"";
		}

		// The designed line length string is used directly as leader-length and is escaped when
		// encoding is enabled.
		String line_length = config.line.lineLength;
		if (this.report.settingsForm.isEncodingEnabled() && !raw_values) {
			line_length = this.escapeFoText(line_length);
		}

		// Vertical lines are drawn rotated
		if (config.line.lineDirection == 1) {

			block = "\t<fo:block-container reference-orientation=\"-90\">";
		}

		String s = "block";
		if (!inline_table) {
			block += "      <fo:" + s + " ";
			if (floating)
				block += "";
			else
				block += "margin-left=\"" + roundTo2Decimals(positive(config.getPropX() - col_start)) + "cm\" margin-right=\"" + roundTo2Decimals(positive(cell_width - (config.getPropX() - col_start) - config.getPropWidth())) + "cm\"  margin-top=\""
						+ roundTo2Decimals(positive(config.getPropY() - pos_row)) + "cm\" ";
			block += ">";
		}

		block += "<fo:leader leader-pattern=\"rule\" " + background;
		block += " color=\"" + FOPUtil.colorToFOP(config.getPropColor()) + "\" ";
		block += " rule-thickness=\"" + config.line.style.getWidth() + "pt\" ";
		block += " rule-style=\"" + FOPUtil.styleToFOP(config.line.style.getType()) + "\" ";
		if (!inline_table)
			block += " leader-length=\"" + line_length + "\" ";

		block += "/>";
		if (!inline_table)
			block += "</fo:" + s + ">\n";

		if (config.line.lineDirection == 1) {

			block += "\t</fo:block-container>";
		}

		return block;
	}

	/**
	 * Builds the value element given to form objects: the object's default value (cast to String)
	 * when it is constant or has no XPath, otherwise an xsl:value-of of the relativized XPath; a
	 * path that relativizes to empty throws.
	 */
	private String valueElement(DesignObjectPanel config, String p_node) {
		String value = "";
		if (config.robject.isConstant() || config.getPropXPath().length() == 0) {
			value = (String) config.robject.getdefaultValue();
		} else {
			value = relativizeXPath(config.getPropXPath(), config.getPropXPath_type(), p_node);
			if (value.equals(""))
				throw new RuntimeException("XPath for " + config.getPropName() + " is empty or is the same as the XPath of the area");
			value = "<xsl:value-of select=\"" + value + "\"></xsl:value-of>";
		}
		String valueText = "<value>" + value + "</value>";
		return valueText;
	}

	/**
	 * Chooses between an object's flavours. Without any conditional flavour, flavour 0 is rendered
	 * directly; otherwise an xsl:choose gets one when per conditional flavour and an otherwise
	 * with the default flavour (the first without a condition, else 0). selectFlavour switches the
	 * object's properties before each render and leaves the default selected. Example: flavours
	 * [x>0, none, x<0] give whens for 0 and 2 and flavour 1 as otherwise.
	 */
	private String flavouredBlock(DesignObjectPanel config, String p_node, double col_start, double cell_width, double pos_row, RVAreaPanel a, boolean floating,
			boolean inline_table) {

		int defaultFlavour = -1;
		int countFlavors = 0;
		Vector flavors = config.robject.mainFlavourObject.flavours;

		for (int i = 0; i < flavors.size(); i++) {
			RObject flavor = (RObject) flavors.elementAt(i);
			if (defaultFlavour == -1 && flavor.flavourCondition.trim().length() == 0)
				defaultFlavour = i;
			if (flavor.flavourCondition.trim().length() > 0)
				countFlavors++;
		}
		if (countFlavors == 0) {
			config.selectFlavour(0);
			return elementBlock(config, p_node, col_start, cell_width, pos_row, a, floating, inline_table);
		}

		if (defaultFlavour == -1) {
			defaultFlavour = 0;
		}

		String block = "<xsl:choose>\n";

		for (int i = 0; i < flavors.size(); i++) {
			RObject flavor = (RObject) flavors.elementAt(i);
			if (flavor.flavourCondition.trim().length() <= 0)
				continue;
			if (defaultFlavour == i)
				continue;

			config.selectFlavour(i);

			String condition = flavor.flavourCondition;
			// The condition is relativized with the object's XPath type, then XML-escaped because
			// it is placed inside a test attribute.
			condition = relativizeXPath(condition, config.getPropXPath_type(), p_node);
			block += "<xsl:when test=\"" + escapeXml(condition) + "\">\n";
			block += this.elementBlock(config, p_node, col_start, cell_width, pos_row, a, floating, inline_table);
			block += "</xsl:when>\n";
		}

		config.selectFlavour(defaultFlavour);

		block += "<xsl:otherwise>\n";
		block += this.elementBlock(config, p_node, col_start, cell_width, pos_row, a, floating, inline_table);
		block += "</xsl:otherwise>\n";
		block += "</xsl:choose>\n";

		return block;
	}

	/**
	 * Renders a field, either as an interactive InputField placeholder or as a text block, or
	 * hands a combo to comboBlock; objects of other types produce an empty string.
	 */
	private String elementBlock(DesignObjectPanel config, String p_node, double col_start, double cell_width, double pos_row, RVAreaPanel a, boolean floating,
			boolean inline_table) {

		String block = "";
		String valueText = "";

		if (config instanceof RVField) {
			RVField myConfig = (RVField) config;
			if (myConfig.getPropIsInputField()) {

				checkLicense();
				J4LFont font = new J4LFont("SansSerif", 0, 10, "SansSerif");
				String x = "      <fo:block   margin-left=\"" + roundTo2Decimals(positive(myConfig.getPropX() - col_start)) + "cm\" margin-right=\""
						+ roundTo2Decimals(positive(cell_width - (myConfig.getPropX() - col_start) - myConfig.getPropWidth())) + "cm\"  margin-top=\""
						+ roundTo2Decimals(positive(myConfig.getPropY() - pos_row)) + "cm\" " + FOPUtil.fontToFOP(font) + " color=\""
						+ FOPUtil.colorToFOP(a.getPropBack()) + "\" ";
				x += ">";
				String placeholder = "@" + placeholderCounter++ + "_<xsl:value-of select=\"position()\"/>@";
				x += placeholder;
				x += "</fo:block>\n";

				InputField input_field = new InputField(placeholder);
				input_field.setName(myConfig.getPropName());
				input_field.setHeight(myConfig.getPropHeight() / this.pageHeight);
				input_field.setWidth(myConfig.getPropWidth() / this.pageWidth);
				input_field.setColor(myConfig.getPropFont_Color());
				input_field.setFont(myConfig.getPropFont());
				if (myConfig.getPropBackground_opaque())
					input_field.setBackColor(myConfig.getPropBackground());
				else
					input_field.setBackColor(null);
				if (myConfig.getPropBorder()) {
					input_field.setBorder(myConfig.robject.getBorder());
				} else {
					input_field.setBorder(null);
				}
				input_field.setReadOnly(myConfig.getPropIsReadOnly());
				input_field.setMandatory(myConfig.getPropIsMandatory());
				// Alignment maps ALIGN_LEFT to 0, ALIGN_CENTER to 1 and everything else to 2, as
				// for combos.
				input_field.setAlign(2);
				if (myConfig.getPropAlign() == RObject.ALIGN_LEFT)
					input_field.setAlign(0);
				if (myConfig.getPropAlign() == RObject.ALIGN_CENTER)
					input_field.setAlign(1);
				input_field.setHidden(myConfig.getPropIsInputHidden());
				input_field.setMultiline(myConfig.getPropMultiline());
				input_field.setMaxlen(myConfig.getPropMaxLen());
				valueText = this.valueElement(myConfig, p_node);
				block = x + "\n" + input_field.createXML(valueText);
			} else {
				String background = "";
				if (myConfig.getPropBackground_opaque()) {
					background = "background-color=\"" + FOPUtil.colorToFOP(myConfig.getPropBackground()) + "\"";
				}
				String border = "";
				if (myConfig.getPropBorder()) {
					border = " " + FOPUtil.borderToFOP("border", myConfig.robject.getBorder()) + " ";
				}

				String preserve_lf = "";
				if (myConfig.getPropPreserveLineFeed())
					preserve_lf = " linefeed-treatment=\"preserve\" ";

				String header = "";
				boolean multiChildnode = false;

				// A multi-element field loops over all nodes of its XPath and renders one block
				// per node with the value taken from the current node; an empty block is written
				// when no node matches, so the position still holds a line.
				if (myConfig.getPropMultiElement() && !myConfig.getPropConstant() && myConfig.getPropXPath().length() > 0) {
					multiChildnode = true;
					String nodeXPath = this.relativizeXPath(myConfig.getPropXPath(), myConfig.getPropXPath_type(), p_node);
					header += "      <xsl:if test=\"count(" + nodeXPath + ") = 0\"><fo:block/></xsl:if>";
					header += "      <xsl:for-each select=\"" + nodeXPath + "\">\n";
				}

				String s = "block";
				if (inline_table)
					s = "inline";
				// Rotation 2 gives 180 degrees, 3 gives 90, and any other non-zero value gives
				// 270.
				if (myConfig.getPropRotation() != 0) {
					int rot = 270;
					if (myConfig.getPropRotation() == 2)
						rot = 180;
					if (myConfig.getPropRotation() == 3)
						rot = 90;
					header += "     <fo:block-container reference-orientation=\"" + rot + "\">";
				}
				String x = header + "      <fo:" + s + " " + border + " " + myConfig.getPropUserFOAttributes() + " " + preserve_lf + background + " ";
				if (floating)
					x += "";
				else
					x += " margin-left=\"" + roundTo2Decimals(positive(myConfig.getPropX() - col_start)) + "cm\" margin-right=\"" + roundTo2Decimals(positive(cell_width - (myConfig.getPropX() - col_start) - myConfig.getPropWidth())) + "cm\"  margin-top=\""
							+ roundTo2Decimals(positive(myConfig.getPropY() - pos_row)) + "cm\" ";
				x += FOPUtil.fontToFOP(((RField) myConfig.robject).fontType) + " color=\"" + FOPUtil.colorToFOP(myConfig.getPropFont_Color()) + "\" ";
				x += "  text-align=\"" + FOPUtil.alignToFOP(((RField) myConfig.robject).align) + "\"";
				x += ">";

				String value = "";
				String valuetable = "";

				// Constant text is used only when the field is constant or has no XPath and has no
				// subtotal reference; it is escaped with escapeFoText (when encoding is on) and
				// then XML-escaped.
				if ((myConfig.getPropConstant() || myConfig.getPropXPath().length() == 0) && myConfig.getPropSubtotal_ref().length() == 0) {
					value = myConfig.getPropValue();
					if (this.report.settingsForm.isEncodingEnabled() && !raw_values) {
						value = this.escapeFoText(value);
					}
					value = escapeXml(value);
				} else {
					value = this.relativizeXPath(myConfig.getPropXPath(), myConfig.getPropXPath_type(), p_node);
					if (multiChildnode)
						value = ".";
					if (value.equals("") && myConfig.getPropSubtotal_ref().length() == 0)
						throw new RuntimeException("XPath for " + myConfig.getPropName() + " is empty or is the same as the XPath of the area");

					// The unformatted path is kept for the subtotal marker expressions below.
					valuetable = value;

					if (myConfig.getPropFormat().length() > 0) {

						String format = myConfig.getPropFormat().toLowerCase();

						// A format containing a letter is treated as a date pattern for
						// j4lext:formatDate (with the report date format as input format when
						// set); otherwise format-number is used. Example: #,##0.00 gives
						// format-number(path,'#,##0.00').
						if (format.matches(".*[a-zA-Z].*")) {
							if (this.dateFormat.length() > 0) {

								String date_format = dateFormat;

								// The date format is XML-escaped because it ends up inside a
								// select attribute.
								date_format = Util.replaceAll(date_format, "&", "&amp;");
								date_format = Util.replaceAll(date_format, "<", "&lt;");
								date_format = Util.replaceAll(date_format, ">", "&gt;");
								date_format = Util.replaceAll(date_format, "'", "&apos;");
								date_format = Util.replaceAll(date_format, "\"", "&quot;");

								value = "j4lext:formatDate(" + value + ",'" + date_format + "','" + myConfig.getPropFormat() + "')";
							} else
								value = "j4lext:formatDate(" + value + ",'" + myConfig.getPropFormat() + "')";
						} else
							value = "format-number(" + value + ",'" + myConfig.getPropFormat() + "')";
					}

					// A field with a subtotal reference shows the last marker of class marker plus
					// that name which starts on the page, so a page footer can show the running
					// value of the referenced field.
					if (myConfig.getPropSubtotal_ref().length() > 0) {
						value = "<fo:retrieve-marker retrieve-class-name=\"marker" + myConfig.getPropSubtotal_ref() + "\"";
						value += " retrieve-boundary=\"page\"";
						value += " retrieve-position=\"last-starting-within-page\"/>";
					} else
						value = "<xsl:value-of select=\"" + value + "\"></xsl:value-of>";
				}

				// A field used for subtotals writes a marker named after itself: for a sum, the
				// current value plus the sum of the same path on preceding nodes (values 3, 4, 5
				// give 3, 7, 12); for current, the value itself; for constants, Cst2 on the last
				// position and Cst1 elsewhere.
				if (myConfig.getPropUse_for_subtotal()) {
					x += "<fo:marker marker-class-name=\"marker" + myConfig.getPropName() + "\">";
					if (valuetable.length() > 0) {
						if (myConfig.getPropSubtotal_type() == RField.SUBTOTAL_TYPE_SUM) {
							// With encoding enabled the plus sign goes through escapeFoText, which
							// turns it into %2b.
							String mas = "+";
							if (this.report.settingsForm.isEncodingEnabled() && !raw_values) {
								mas = this.escapeFoText(mas);
							}
							if (myConfig.getPropFormat().length() > 0) {
								x += "<xsl:value-of select=\"format-number(" + valuetable + " " + mas + " sum(preceding::" + valuetable + "),'" + myConfig.getPropFormat() + "')\"/>";
							} else
								x += "<xsl:value-of select=\"" + valuetable + " " + mas + " sum(preceding::" + valuetable + ")\"/>";
						}
						if (myConfig.getPropSubtotal_type() == RField.SUBTOTAL_TYPE_CURRENT)
							x += "<xsl:value-of select=\"" + valuetable + "\"/>";
					}
					if (myConfig.getPropSubtotal_type() == RField.SUBTOTAL_TYPE_CONSTANT) {
						x += "<xsl:choose>";
						x += "<xsl:when test=\"position()=last()\">";
						x += "<xsl:text>" + myConfig.getPropSubtotal_Cst2() + "</xsl:text>";
						x += "</xsl:when>";
						x += "<xsl:otherwise>";
						x += "<xsl:text>" + myConfig.getPropSubtotal_Cst1() + "</xsl:text>";
						x += "</xsl:otherwise>";
						x += "</xsl:choose>";
					}
					x += "</fo:marker>";
				}

				x += value;
				x += "</fo:" + s + ">\n";

				if (myConfig.getPropRotation() != 0) {
					x += "</fo:block-container>";
				}
				if (multiChildnode)
					x += "</xsl:for-each>\n";

				block += x;
			}
		} else
			if (config instanceof RVCombo) {
				block += comboBlock((RVCombo) config, p_node, col_start, cell_width, pos_row, a, floating, inline_table);
			}

		return block;
	}

	/**
	 * Renders a barcode as a foreign object whose element name is the class name after .RV (a
	 * class named RVBarcode1D gives Barcode1D). The XPath value goes into VALUE for 1D codes,
	 * CODEBINARY when binaryBase64 is set, and CODE otherwise; the remaining properties follow as
	 * child elements.
	 */
	private String barcodeBlock(RVBarcoding config, String p_node, double col_start, double pos_row) {

		String type = config.getClass().getName();
		int p = type.indexOf(".RV") + 3;
		type = type.substring(p);

		String background = "";
		if (config.getPropBackground_opaque()) {
			background = "background-color=\"" + FOPUtil.colorToFOP(config.getPropBackground()) + "\"";
		}
		String border = "";
		if (config.getPropBorder()) {
			border = " " + FOPUtil.borderToFOP("border", config.robject.getBorder()) + " ";
		}

		String x = "      <fo:block " + border + " " + background + " ";
		x += "margin-left=\"" + roundTo2Decimals(positive(config.getPropX() - col_start)) + "cm\"  margin-top=\"" + roundTo2Decimals(positive(config.getPropY() - pos_row)) + "cm\" ";
		x += ">";

		String wf = "";
		if (config.getPropScale_to_fit()) {
			wf = " content-width=\"" + roundTo2Decimals(positive(config.getPropWidth())) + "cm\" content-height=\"" + roundTo2Decimals(positive(config.getPropHeight()))
					+ "cm\" ";
		}
		x += "<fo:instream-foreign-object " + wf + " >";
		x += "<j4lbarcode xmlns=\"http://peltanor.com/j4lbarcode/fop\" mode=\"inline\">";

		x += "<" + type + ">";

		String tag = "CODE";
		if (config instanceof RVBarcode1D)
			tag = "VALUE";
		if (config.binaryBase64)
			tag = "CODEBINARY";

		x += "<" + tag + ">";

		String value = "";
		value = this.relativizeXPath(config.getPropXPath(), config.getPropXPath_type(), p_node);
		// Barcodes always read their value from data, so an XPath that relativizes to empty
		// throws.
		if (value.equals(""))
			throw new RuntimeException("XPath for " + config.getPropName() + " is empty or is the same as the XPath of the area");

		x += "<xsl:value-of select=\"" + value + "\"></xsl:value-of>";

		x += "</" + tag + ">";

		// VALUE and CODE properties are skipped because the data value is already written; the
		// other properties appear in the enumeration order of the Properties table, which is not
		// sorted.
		Properties pr = config.getBCProperties();
		Enumeration keys = pr.keys();

		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();

			if (key.equalsIgnoreCase("VALUE") || key.equalsIgnoreCase("CODE"))
				continue;
			else {
				String val = pr.getProperty(key);
				x += "<" + key + ">";
				x += val;
				x += "</" + key + ">";
			}
		}

		x += "</" + type + ">";
		x += "</j4lbarcode>";
		x += "</fo:instream-foreign-object>";
		x += "</fo:block>\n";

		return x;
	}

	/**
	 * Renders a chart as a foreign object of param elements: CHART_WIDTH and CHART_HEIGHT first,
	 * then each name=value line of the static parameters or, when there are none, of the data
	 * file. A name with an XPath mapping gets the mapped value instead; any exception is printed
	 * and the chart keeps the params written so far.
	 */
	private String chartBlock(RVGraph config, double col_start, double pos_row) {

		String type = config.getClass().getName();
		int p = type.indexOf(".RV") + 3;
		type = type.substring(p);

		String background = "";
		if (config.getPropBackground_opaque()) {
			background = "background-color=\"" + FOPUtil.colorToFOP(config.getPropBackground()) + "\"";
		}
		String border = "";
		if (config.getPropBorder()) {
			border = " " + FOPUtil.borderToFOP("border", config.robject.getBorder()) + " ";
		}

		String x = "      <fo:block " + border + " " + background + " ";
		x += "margin-left=\"" + roundTo2Decimals(positive(config.getPropX() - col_start)) + "cm\"  margin-top=\"" + roundTo2Decimals(positive(config.getPropY() - pos_row)) + "cm\" ";
		x += ">";

		String wf = "";
		if (config.getPropScale_to_fit()) {
			wf = " content-width=\"" + roundTo2Decimals(positive(config.getPropWidth())) + "cm\" content-height=\"" + roundTo2Decimals(positive(config.getPropHeight()))
					+ "cm\" ";
		}
		x += "<fo:instream-foreign-object " + wf + " >";
		x += "<rchart xmlns=\"http://peltanor.com/rchart/fop\" mode=\"inline\">";

		String path = config.getPropData_File().getAbsolutePath();

		try {
			x += "\n<param name=\"CHART_WIDTH\">" + config.getPropChart_Width() + "</param>";
			x += "\n<param name=\"CHART_HEIGHT\">" + config.getPropChart_Height() + "</param>";

			BufferedReader in = null;

			Object[] keys = (Object[]) ((RGraph) config.robject).getStaticParameters().keySet().toArray();

			// Static parameters take precedence over the data file
			if (keys.length > 0) {
				String content = "";

				for (int i = 0; i < keys.length; i++) {
					String key = (String) keys[i];
					String value = (String) ((RGraph) config.robject).getStaticParameters().get(keys[i]);
					// Static parameters are turned into name=value lines so they can be read by
					// the same loop as a data file.
					content += key + "=" + value + '\r' + '\n';
				}

				in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(content.getBytes("UTF-8")), "UTF-8"));
			}
			else
				in = new BufferedReader(new InputStreamReader(new FileInputStream(path)));

			String strLine;

			while ((strLine = in.readLine()) != null) {
				String name = "";
				int equalPosition = 0;
				// Lines without an equals sign after the first character are ignored, and width
				// and height lines are skipped because they were already written.
				if ((equalPosition = strLine.indexOf("=")) > 0) {
					name = strLine.substring(0, equalPosition);
					if (!name.equalsIgnoreCase("CHART_HEIGHT") && !name.equalsIgnoreCase("CHART_WIDTH")) {
						String value = strLine.substring(equalPosition + 1, strLine.length());

						// The loop does not stop at a match, so when a name is mapped more than
						// once the last mapping wins.
						for (int i = 0; i < ((RGraph) config.robject).paramsXPaths.length; i++) {
							if (((RGraph) config.robject).paramsXPaths[i][0].equalsIgnoreCase(name)) {
								String orig = ((RGraph) config.robject).paramsXPaths[i][1];
								value = orig;
								// A mapping starting with a double quote is a literal: the quotes
								// are removed. Otherwise it is an XPath evaluated by xsl:value-of,
								// unrelativized, and series data, labels and axis labels are
								// wrapped in j4lext:listOfValues. Example: SERIE_DATA_1 mapped to
								// items/qty gives listOfValues(items/qty).
								if (orig.startsWith("\"")) {
									orig = orig.trim();
									value = orig.substring(1);
									if (value.endsWith("\"")) {
										value = value.substring(0, value.length() - 1);
									}
								} else {

									boolean lov = false;
									if (name.toUpperCase().startsWith("SERIE_MAX_DATA_"))
										lov = true;
									if (name.toUpperCase().startsWith("SERIE_MIN_DATA_"))
										lov = true;
									if (name.toUpperCase().startsWith("SERIE_CLOSE_DATA_"))
										lov = true;
									if (name.toUpperCase().startsWith("SERIE_DATA_"))
										lov = true;
									if (name.toUpperCase().startsWith("SERIE_LABELS_"))
										lov = true;
									if (name.toUpperCase().startsWith("SERIE_DATAX_"))
										lov = true;
									if (name.toUpperCase().equalsIgnoreCase("YAXIS_LABELS"))
										lov = true;
									if (name.toUpperCase().equalsIgnoreCase("XAXIS_LABELS"))
										lov = true;

									if (lov) {
										value = "j4lext:listOfValues(" + value + ")";
									}

									value = "<xsl:value-of select=\"" + value + "\"></xsl:value-of>";
								}
							}
						}

						x += "\n<param name=\"" + name + "\">" + value + "</param>";

					}
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		x += "</rchart>";
		x += "</fo:instream-foreign-object>";
		x += "</fo:block>\n";

		return x;
	}

	/**
	 * Positions closer than 0.2 compare as equal and return 0; otherwise the signed difference is
	 * returned. Example: 3.05 and 3.2 give 0, while 3 and 3.5 give -0.5.
	 */
	private static double diffWithTolerance(double a, double b) {
		if (Math.abs(a - b) < 0.2)
			return 0;
		return a - b;
	}

	/**
	 * Clamps negative margins to 0, so an object left of its cell or above its line is placed at
	 * the edge.
	 */
	private static double positive(double p) {
		if (p < 0)
			return 0;
		return p;
	}

	// Rounds to two decimals
	private static double roundTo2Decimals(double p) {
		// Example: 1.2349 becomes 123.49, rounds to 123, and gives 1.23.
		double n = Math.round(p * 100);

		return (n / 100d);
	}

	/**
	 * Escapes text for the report's encoding mode; text containing page-number markup is returned
	 * unchanged so the markup survives. The five XML special characters become %26 followed by the
	 * entity name (ampersand gives %26amp;), and control characters, characters above 125 and % ^
	 * # | + are percent-encoded as UTF-8. Example: a+b gives a%2bb.
	 */
	private String escapeFoText(String v) {
		String o = "";

		if (v.indexOf("<fo:page-number") >= 0)
			return v;
		if (v.indexOf("<fo:page-number-citation") >= 0)
			return v;

		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			String ch = v.substring(i, i + 1);
			// A surrogate pair is taken as one unit and encoded from both chars together, so it
			// produces the 4-byte UTF-8 form rather than two broken halves.
			if (Character.isHighSurrogate(c) && i + 1 < v.length() && Character.isLowSurrogate(v.charAt(i + 1))) {
				ch = v.substring(i, i + 2);
				i++;
			}
			boolean escape = false;
			boolean replace = false;
			if (c < 32 || c > 125)
				escape = true;
			if (c == 37) // %
				escape = true;
			if (c == 94) // ^
				escape = true;
			if (c == 35) // #
				escape = true;
			if (c == 124) // |
				escape = true;
			if (c == 126) // ~
				escape = true;
			if (c == 43) // +
				escape = true;

			String escaped = "";
			if (c == 38) { // &
				replace = true;
				escaped = "%26amp;";
			}
			if (c == 60) { // <
				replace = true;
				escaped = "%26lt;";
			}
			if (c == 62) { // >
				replace = true;
				escaped = "%26gt;";
			}
			if (c == 34) { // "
				replace = true;
				escaped = "%26quot;";
			}
			if (c == 39) { // '
				replace = true;
				escaped = "%26apos;";
			}
			if (replace)
				o += escaped;
			else if (escape)
				o += percentEncodeUtf8(ch);
			else
				o += ch;
		}
		return o;
	}

	/**
	 * Percent-encodes every UTF-8 byte as a lowercase two-digit hex code; signed bytes are shifted
	 * into 0 to 255 first. Example: the letter é gives %c3%a9.
	 */
	private static String percentEncodeUtf8(String v) {
		String rstr = "";
		try {
			byte c[] = v.getBytes("UTF-8");
			for (int i = 0; i < c.length; i++) {
				int j = c[i];
				if (j < 0)
					j += 256;
				String s1 = Integer.toHexString(j);
				if (s1.length() == 1)
					s1 = "0" + s1;
				rstr += "%" + s1;
			}
		} 
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
		return rstr;
	}

	/**
	 * Replaces the five XML special characters with entities, char by char; text containing
	 * page-number markup is returned unchanged so the markup passes through. Example: a<b gives
	 * a&lt;b.
	 */
	private static String escapeXml(String v) {
		String o = "";

		if (v.indexOf("<fo:page-number") >= 0)
			return v;
		if (v.indexOf("<fo:page-number-citation") >= 0)
			return v;

		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			String ch = "" + c;
			String escaped = ch;

			if (c == 38) { // &
				escaped = "&amp;";
			}
			if (c == 60) { // <
				escaped = "&lt;";
			}
			if (c == 62) { // >
				escaped = "&gt;";
			}
			if (c == 34) { // "
				escaped = "&quot;";
			}
			if (c == 39) { // '
				escaped = "&apos;";
			}
			o += escaped;
		}
		return o;
	}
}
