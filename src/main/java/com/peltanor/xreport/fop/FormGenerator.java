/*
 * Turns a PDF produced by FOP into a fillable form. process first runs PlaceholderFinder over
 * every page to record where each placeholder text was printed. It then creates an AcroForm with
 * an empty field array and a shared font dictionary. For each form object, it takes the next
 * unused position of that object's id and builds a widget field there with addField. Text and
 * choice values are set only after all fields exist, and the document is saved to out and closed
 * even when a step throws.
 */
package com.peltanor.xreport.fop;

import com.peltanor.xreport.RButton;
import com.peltanor.xreport.RCheck;
import com.peltanor.xreport.RLineStyle;
import com.peltanor.xreport.iforms.objects.ButtonObject;
import com.peltanor.xreport.iforms.objects.CheckBox;
import com.peltanor.xreport.iforms.objects.ComboBox;
import com.peltanor.xreport.iforms.objects.FormObject;
import com.peltanor.xreport.iforms.objects.InputField;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoiceField;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextbox;
import org.apache.pdfbox.pdmodel.interactive.form.PDVariableText;
import org.apache.pdfbox.util.PDFTextStripper;
import org.apache.pdfbox.util.TextPosition;

/**
 * Adds an AcroForm field for each form object at the place where FOP printed the object's
 * placeholder (its id, e.g. "@3_2@"). Sizes are fractions of the page.
 */
public class FormGenerator
{

	/**
	 * Set by process and used by addField, fontResource and appearance, so an instance handles one
	 * document at a time.
	 */
	private PDDocument doc;

	private PDAcroForm form;

	private COSDictionary fonts;

	/** Text and choice fields and their values, set once all fonts are in the form's resources. */
	private Map values = new LinkedHashMap();

	public void process(Vector formObjects, InputStream pdf, OutputStream out) throws Exception
	{
		doc = PDDocument.load(pdf);
		try
		{
			PlaceholderFinder finder = new PlaceholderFinder();
			// The extraction runs only for its side effect of filling finder.places; the text
			// written to the StringWriter is discarded.
			finder.writeText(doc, new StringWriter());

			PDDocumentCatalog cat = doc.getDocumentCatalog();
			form = new PDAcroForm(doc);
			cat.setAcroForm(form);
			COSArray fields = new COSArray();
			form.getDictionary().setItem(COSName.FIELDS, fields);
			// NeedAppearances asks the viewer to build field appearances itself, because text,
			// choice and push-button fields get no appearance stream here.
			form.getDictionary().setBoolean("NeedAppearances", true);
			fonts = new COSDictionary();
			COSDictionary dr = new COSDictionary();
			dr.setItem(COSName.FONT, fonts);
			form.getDictionary().setItem(COSName.DR, dr);

			// The finder's page indexes start at 0 and index directly into this list.
			List pages = cat.getAllPages();
			for (int i = 0; i < formObjects.size(); i++)
			{
				FormObject o = (FormObject) formObjects.elementAt(i);
				// The k-th object with an id goes to the k-th occurrence of that id
				LinkedList places = (LinkedList) finder.places.get(o.getId());
				// Objects whose placeholder was not found, or whose occurrences are all used, get
				// no field.
				if (places == null || places.isEmpty()) continue;
				// Each entry holds the page index, the x position and the distance of the text top
				// from the page top, as measured by the text stripper.
				float[] at = (float[]) places.removeFirst();
				PDPage page = (PDPage) pages.get((int) at[0]);
				fields.add(addField(o, page, at[1], at[2]));
			}
			// Iterates in insertion order, so values are applied in the order the fields were
			// created.
			for (Iterator it = values.keySet().iterator(); it.hasNext();)
			{
				PDVariableText field = (PDVariableText) it.next();
				field.setValue((String) values.get(field));
			}
			doc.save(out);
		} finally
		{
			doc.close();
		}
	}

	private COSDictionary addField(FormObject o, PDPage page, float x, float top) throws IOException
	{
		PDRectangle media = page.findMediaBox();
		// Object sizes are fractions of the page: a width of 0.25 on a 612-wide media box gives a
		// field 153 units wide.
		float w = (float) (o.getWidth() * media.getWidth());
		float h = (float) (o.getHeight() * media.getHeight());
		// The finder measures from the page top, while PDF measures from the bottom. On a 792-high
		// box starting at 0, a top of 100 gives an upper edge at 692, and the field extends h
		// downward from there.
		float upper = media.getUpperRightY() - top;
		PDRectangle rect = new PDRectangle();
		rect.setLowerLeftX(media.getLowerLeftX() + x);
		rect.setUpperRightX(media.getLowerLeftX() + x + w);
		rect.setLowerLeftY(upper - h);
		rect.setUpperRightY(upper);

		COSDictionary f = new COSDictionary();
		f.setName(COSName.TYPE, "Annot");
		f.setName(COSName.SUBTYPE, "Widget");
		f.setString(COSName.T, o.getName());
		f.setItem(COSName.RECT, rect);
		// One dictionary serves as both the field and its widget annotation; P links it back to
		// its page.
		f.setItem(COSName.P, page);
		f.setInt(COSName.F, PDAnnotation.FLAG_PRINTED);
		String color = rgb(o.getColor() == null ? Color.black : o.getColor());
		// The default appearance is the font resource and size, then the fill colour; a null font
		// and colour give "/Helvetica 10 Tf 0.0 0.0 0.0 rg".
		f.setString(COSName.DA, fontResource(o.getFont()) + " Tf " + color + " rg");

		COSDictionary mk = new COSDictionary();
		f.setItem("MK", mk);
		if (o.getBackColor() != null) mk.setItem("BG", colorArray(o.getBackColor()));
		RLineStyle border = o.getBorder();
		// DASHED and DOTS map to D, INSET to I, OUTSET to B, and every other type to S; NONE or a
		// null border leaves out both the border colour and the border style.
		if (border != null && border.getType() != RLineStyle.NONE)
		{
			mk.setItem("BC", colorArray(border.getColor() == null ? Color.black : border.getColor()));
			COSDictionary bs = new COSDictionary();
			bs.setFloat(COSName.W, border.getWidth());
			String s = "S";
			if (border.getType() == RLineStyle.DASHED || border.getType() == RLineStyle.DOTS) s = "D";
			if (border.getType() == RLineStyle.INSET) s = "I";
			if (border.getType() == RLineStyle.OUTSET) s = "B";
			bs.setName(COSName.S, s);
			f.setItem(COSName.BS, bs);
		}
		int flags = o.isMandatory() ? PDField.FLAG_REQUIRED : 0;
		String value = o.getValue() == null ? "" : o.getValue();

		// Reuses the page's existing annotation array when there is one, so annotations already on
		// the page are kept.
		COSArray annots = (COSArray) page.getCOSDictionary().getDictionaryObject(COSName.ANNOTS);
		if (annots == null)
		{
			annots = new COSArray();
			page.getCOSDictionary().setItem(COSName.ANNOTS, annots);
		}
		annots.add(f);

		if (o instanceof InputField)
		{
			InputField in = (InputField) o;
			if (in.isReadOnly()) flags |= PDField.FLAG_READ_ONLY;
			if (in.isMultiline()) flags |= PDVariableText.FLAG_MULTILINE;
			// Hidden replaces the printed flag rather than adding to it.
			if (in.isHidden()) f.setInt(COSName.F, PDAnnotation.FLAG_HIDDEN);
			f.setName(COSName.FT, "Tx");
			f.setInt(COSName.FF, flags);
			f.setInt(COSName.Q, in.getAlign());
			f.setInt(COSName.MAX_LEN, in.getMaxlen());
			// Wrapping f in a PDTextbox only queues the field; its value is applied later in
			// process.
			values.put(new PDTextbox(form, f), value);
		} else if (o instanceof ComboBox)
		{
			ComboBox combo = (ComboBox) o;
			f.setName(COSName.FT, "Ch");
			f.setInt(COSName.FF, flags | PDChoiceField.FLAG_COMBO);
			f.setInt(COSName.Q, combo.getAlign());
			COSArray opt = new COSArray();
			// Each row supplies its first two entries as one two-string Opt pair, so every row
			// needs at least two entries.
			String[][] options = combo.getKeyValuesMatrix();
			for (int i = 0; i < options.length; i++)
			{
				COSArray pair = new COSArray();
				pair.add(new COSString(options[i][0]));
				pair.add(new COSString(options[i][1]));
				opt.add(pair);
			}
			f.setItem(COSName.OPT, opt);
			values.put(new PDChoiceField(form, f), value);
		} else if (o instanceof CheckBox)
		{
			String v = value.trim().toLowerCase();
			// The value is trimmed and lower-cased. It is checked when it equals RCheck.CHECKED
			// ignoring case, or is true, 1, yes or on; " Yes " gives Yes, while "no" or an empty
			// value gives Off.
			String state = (v.equalsIgnoreCase(RCheck.CHECKED) || v.equals("true") || v.equals("1") || v.equals("yes") || v.equals("on")) ? "Yes" : "Off";
			f.setName(COSName.FT, "Btn");
			f.setInt(COSName.FF, flags);
			f.setName(COSName.V, state);
			f.setName(COSName.AS, state);
			mk.setString(COSName.CA, "4"); // ZapfDingbats check mark
			// Registers ZapfDingbats under the name that DA refers to; a font size of 0 lets the
			// viewer choose the size.
			fonts.setItem("ZaDb", PDType1Font.ZAPF_DINGBATS);
			f.setString(COSName.DA, "/ZaDb 0 Tf " + color + " rg");
			COSDictionary normal = new COSDictionary();
			// The Yes appearance strokes both diagonals inset by 2 units, so a 20x20 box gets
			// lines from (2,2) to (18,18) and from (2,18) to (18,2); the Off appearance is empty.
			normal.setItem("Yes", appearance(w, h, color + " RG 1 w 2 2 m " + (w - 2) + " " + (h - 2) + " l S 2 " + (h - 2) + " m " + (w - 2) + " 2 l S"));
			normal.setItem("Off", appearance(w, h, ""));
			COSDictionary ap = new COSDictionary();
			ap.setItem(COSName.N, normal);
			f.setItem(COSName.AP, ap);
		} else if (o instanceof ButtonObject)
		{
			ButtonObject b = (ButtonObject) o;
			f.setName(COSName.FT, "Btn");
			f.setInt(COSName.FF, flags | 65536); // push button
			f.setString(COSName.V, value);
			mk.setString(COSName.CA, b.getCaption());
			COSDictionary action = new COSDictionary();
			action.setName(COSName.TYPE, "Action");
			// Any other action leaves the push button with no action dictionary.
			if (RButton.ACTION_RESET.equalsIgnoreCase(b.getAction()))
			{
				action.setName(COSName.S, "ResetForm");
				f.setItem(COSName.A, action);
			} else if (RButton.ACTION_SUBMIT.equalsIgnoreCase(b.getAction()))
			{
				int submitFlags = 4; // ExportFormat: HTML form
				// Format names are compared ignoring case, and any other format keeps the HTML
				// form flag.
				if (RButton.FORMAT_XML.equalsIgnoreCase(b.getSubmitFormat())) submitFlags = 32; // XFDF
				if (RButton.FORMAT_PDF.equalsIgnoreCase(b.getSubmitFormat())) submitFlags = 256; // SubmitPDF
				COSDictionary url = new COSDictionary();
				url.setName("FS", "URL");
				url.setString(COSName.F, b.getSubmitURL());
				action.setName(COSName.S, "SubmitForm");
				action.setItem(COSName.F, url);
				action.setInt(COSName.FLAGS, submitFlags);
				f.setItem(COSName.A, action);
			}
		}
		return f;
	}

	/** Name of the standard font nearest to the Java font, added to the form's /DR, and its size. */
	private String fontResource(Font font)
	{
		// Without a font, the result is plain Helvetica at size 10.
		String base = "Helvetica";
		int size = 10;
		boolean bold = false, italic = false;
		if (font != null)
		{
			String n = font.getName().toLowerCase();
			if (n.startsWith("serif") || n.indexOf("times") >= 0) base = "Times";
			// The Courier test runs second, so a name matching both tests, such as "serifmono",
			// ends up as Courier.
			if (n.indexOf("mono") >= 0 || n.indexOf("courier") >= 0) base = "Courier";
			size = font.getSize();
			bold = font.isBold();
			italic = font.isItalic();
		}
		String style = (bold ? "Bold" : "") + (italic ? (base.equals("Times") ? "Italic" : "Oblique") : "");
		// Times uses Italic and Roman while the others use Oblique and no suffix; for example,
		// bold italic Times gives Times-BoldItalic, plain Times gives Times-Roman, and bold
		// Courier gives Courier-Bold.
		String name = base.equals("Times") ? "Times-" + (style.length() == 0 ? "Roman" : style) : base + (style.length() == 0 ? "" : "-" + style);
		// Dropping the hyphens gives the resource name, such as TimesBoldItalic; a repeated font
		// just sets the same entry again.
		String resource = name.replace("-", "");
		fonts.setItem(resource, PDType1Font.getStandardFont(name));
		return "/" + resource + " " + size;
	}

	private COSStream appearance(float w, float h, String content) throws IOException
	{
		// ISO-8859-1 writes each character of the content operators as one byte.
		PDStream s = new PDStream(doc, new ByteArrayInputStream(content.getBytes("ISO-8859-1")));
		COSStream stream = s.getStream();
		stream.setName(COSName.TYPE, "XObject");
		stream.setName(COSName.SUBTYPE, "Form");
		// The bounding box runs from the origin to w x h, the same size as the widget rectangle,
		// so the drawing maps onto the field unscaled.
		PDRectangle bbox = new PDRectangle(w, h);
		stream.setItem(COSName.BBOX, bbox);
		return stream;
	}

	private static String rgb(Color c)
	{
		// Converts 0–255 channels into 0–1 operands: red (255, 0, 0) gives "1.0 0.0 0.0".
		return c.getRed() / 255f + " " + c.getGreen() / 255f + " " + c.getBlue() / 255f;
	}

	private static COSArray colorArray(Color c)
	{
		COSArray a = new COSArray();
		a.add(new COSFloat(c.getRed() / 255f));
		a.add(new COSFloat(c.getGreen() / 255f));
		a.add(new COSFloat(c.getBlue() / 255f));
		return a;
	}

	/** Finds the placeholders "@n_k@" in page order, with their page index, x and top (from the page top). */
	private static class PlaceholderFinder extends PDFTextStripper
	{
		private static final Pattern PLACEHOLDER = Pattern.compile("@\\d+_\\d+@");

		/**
		 * Maps each placeholder text to a queue of positions in the order the stripper reports
		 * them; process takes entries from the front.
		 */
		Map places = new HashMap();

		PlaceholderFinder() throws IOException
		{
			// Sorting by position makes the text, and so each id's list of occurrences, follow the
			// page layout rather than content-stream order.
			setSortByPosition(true);
		}

		protected void writeString(String text, List<TextPosition> positions) throws IOException
		{
			Matcher m = PLACEHOLDER.matcher(text);
			while (m.find())
			{
				// The match offset is used as an index into positions, one entry per character; a
				// match beyond the list ends the scan of this text.
				if (m.start() >= positions.size()) break;
				TextPosition p = positions.get(m.start());
				LinkedList list = (LinkedList) places.get(m.group());
				if (list == null)
				{
					list = new LinkedList();
					places.put(m.group(), list);
				}
				// The page number is turned into a 0-based index, and the top is the baseline from
				// the page top minus the glyph height, which is where the field's upper edge goes.
				list.add(new float[] { getCurrentPageNo() - 1, p.getXDirAdj(), p.getYDirAdj() - p.getHeightDir() });
			}
		}
	}

}
