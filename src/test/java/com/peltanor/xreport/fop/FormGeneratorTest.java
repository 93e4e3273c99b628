/*
 * Renders XML with XSL stylesheets through FOProcessor into a PDF and inspects the AcroForm fields
 * it produces. pdf() runs the processor on two test resources, and rect() reads a field's /Rect as
 * lower-left x, lower-left y, upper-right x, upper-right y. One test reads the fields back through
 * FormValuesExtractor and checks their position, flags and submit action. The other checks that
 * repeated placeholders become separate fields in order.
 */
package com.peltanor.xreport.fop;

import static com.peltanor.xreport.fop.FOProcessorTest.res;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.junit.Test;

public class FormGeneratorTest
{
	/**
	 * A4 page width and height in points, and points per centimetre (72 / 2.54).
	 */
	static final float PAGE_W = 595.28f, PAGE_H = 841.89f, CM = 28.346f;

	static byte[] pdf(String xml, String xsl) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new FOProcessor().process(res(xml), res(xsl), out);
		return out.toByteArray();
	}

	static float[] rect(COSDictionary field)
	{
		COSArray a = (COSArray) field.getDictionaryObject(COSName.RECT);
		float[] r = new float[4];
		for (int i = 0; i < 4; i++) r[i] = ((COSNumber) a.get(i)).floatValue();
		return r;
	}

	@Test
	public void formElementsBecomeFieldsThatFormValuesExtractorReadsBack() throws Exception
	{
		byte[] pdf = pdf("order.xml", "form.xsl");

		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		new FormValuesExtractor().extract(new ByteArrayInputStream(pdf), xml);
		String s = xml.toString("UTF-8");
		assertTrue(s, s.contains("<formData><fields><field name=\"price_1\"><value>10.5</value></field>"
				+ "<field name=\"currency_1\"><value>USD</value></field><field name=\"paid_1\"><value>Yes</value></field>"
				+ "<field name=\"price_2\"><value>3</value></field><field name=\"currency_2\"><value>EUR</value></field>"
				+ "<field name=\"paid_2\"><value>Off</value></field><field name=\"send_1\"><value>Send</value></field></fields></formData>"));

		PDDocument doc = PDDocument.load(new ByteArrayInputStream(pdf));
		try
		{
			PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
			COSDictionary price = form.getField("price_1").getDictionary();
			float[] r = rect(price);
			// at the placeholder (page margin + block margin = 2 cm), sized from the page fractions
			assertEquals(2 * CM, r[0], 1);
			// The size comes from page fractions: 0.2 × 595.28 ≈ 119.1 points wide and 0.02 ×
			// 841.89 ≈ 16.8 points high, each checked within half a point.
			assertEquals(0.2 * PAGE_W, r[2] - r[0], 0.5);
			assertEquals(0.02 * PAGE_H, r[3] - r[1], 0.5);
			assertEquals("Tx", price.getNameAsString(COSName.FT));
			// Field flag 2 is the PDF Required bit, and the DA string asks for bold Helvetica at
			// 10 points filled in pure blue (0 0 1 rg).
			assertEquals(2, price.getInt(COSName.FF)); // mandatory
			assertEquals(8, price.getInt(COSName.MAX_LEN));
			assertEquals("/HelveticaBold 10 Tf 0.0 0.0 1.0 rg", price.getString(COSName.DA));

			COSDictionary combo = form.getField("currency_2").getDictionary();
			// 131072 is the PDF Combo field flag, and the OPT array holds the two choices.
			assertEquals(131072, combo.getInt(COSName.FF));
			assertEquals(2, ((COSArray) combo.getDictionaryObject(COSName.OPT)).size());

			COSDictionary button = form.getField("send_1").getDictionary();
			// 65536 is the Pushbutton flag. Its action is a SubmitForm whose flag 256 asks for the
			// whole PDF to be sent, matching what the extractor server test posts.
			assertEquals(65536, button.getInt(COSName.FF));
			COSDictionary action = (COSDictionary) button.getDictionaryObject(COSName.A);
			assertEquals("SubmitForm", action.getNameAsString(COSName.S));
			assertEquals(256, action.getInt(COSName.FLAGS));
			assertEquals("http://127.0.0.1:8087/J4LFOPServer/FieldExtractorServer", ((COSDictionary) action.getDictionaryObject(COSName.F)).getString(COSName.F));
		} finally
		{
			doc.close();
		}
	}

	@Test
	public void repeatedPlaceholderGoesToTheObjectOfTheSameRank() throws Exception
	{
		// position() restarts in the inner loop, so @0_1@ and @0_2@ are each printed twice
		PDDocument doc = PDDocument.load(new ByteArrayInputStream(pdf("lines.xml", "nested.xsl")));
		try
		{
			java.util.List fields = doc.getDocumentCatalog().getAcroForm().getFields();
			assertEquals(4, fields.size());
			float previousTop = Float.MAX_VALUE;
			for (int i = 0; i < 4; i++)
			{
				org.apache.pdfbox.pdmodel.interactive.form.PDField f = (org.apache.pdfbox.pdmodel.interactive.form.PDField) fields.get(i);
				// The fields must come out in order with values 1 to 4, each top edge more than 10
				// points below the one before, so repeated placeholders did not collapse onto one
				// field.
				assertEquals("" + (i + 1), f.getValue());
				float top = rect(f.getDictionary())[3];
				assertTrue("field " + (i + 1) + " below the one before", top < previousTop - 10);
				previousTop = top;
			}
		} finally
		{
			doc.close();
		}
	}
}
