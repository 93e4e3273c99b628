/*
 * Runs FOProcessor on XML and XSL resources from the /fop folder and checks the output, reading
 * PDF text with PDFBox. The tests cover the four process overloads, namespace removal, a FOP
 * configuration file that leaves page streams uncompressed, and the XSL extension functions,
 * checked both in the FO output and in the PDF.
 */
package com.peltanor.xreport.fop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Calendar;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.Test;

public class FOProcessorTest
{
	/**
	 * Names are relative to /fop/, and a missing resource gives null.
	 */
	static InputStream res(String name)
	{
		return FOProcessorTest.class.getResourceAsStream("/fop/" + name);
	}

	static String text(byte[] pdf) throws Exception
	{
		PDDocument doc = PDDocument.load(new ByteArrayInputStream(pdf));
		// The document is closed in finally, even when text extraction throws.
		try
		{
			StringWriter w = new StringWriter();
			new PDFTextStripper().writeText(doc, w);
			return w.toString();
		} finally
		{
			doc.close();
		}
	}

	@Test
	public void everyFormOfProcessTurnsXmlAndStylesheetIntoPdf() throws Exception
	{
		// Forms 0 to 3 call the plain overload, the one with a namespace flag, the one with an
		// input encoding, and the one with both; each writes to a fresh stream.
		for (int form = 0; form < 4; form++)
		{
			ByteArrayOutputStream pdf = new ByteArrayOutputStream();
			FOProcessor p = new FOProcessor();
			if (form == 0) p.process(res("order.xml"), res("report.xsl"), pdf);
			if (form == 1) p.process(res("order.xml"), res("report.xsl"), pdf, false);
			if (form == 2) p.process(res("order.xml"), "UTF-8", res("report.xsl"), pdf);
			if (form == 3) p.process(res("order.xml"), "UTF-8", res("report.xsl"), pdf, true);
			assertTrue("form " + form, text(pdf.toByteArray()).contains("Customer: Crème Café"));
		}
	}

	@Test
	public void removeNSLetsUnprefixedXPathsMatchNamespacedXml() throws Exception
	{
		ByteArrayOutputStream with = new ByteArrayOutputStream(), without = new ByteArrayOutputStream();
		// The same namespaced input is run with removal on and off, and only the first finds the
		// customer name.
		new FOProcessor().process(res("order-ns.xml"), res("report.xsl"), with, true);
		new FOProcessor().process(res("order-ns.xml"), res("report.xsl"), without, false);
		assertTrue(text(with.toByteArray()).contains("Customer: Crème Café"));
		assertFalse(text(without.toByteArray()).contains("Crème"));
	}

	@Test
	public void setConfigFileAppliesFopUserConfig() throws Exception
	{
		// The configuration turns off stream compression, so the page text is readable in the file
		FOProcessor p = new FOProcessor();
		p.setConfigFile(new File(FOProcessorTest.class.getResource("/fop/fop-config.xml").toURI()).getPath());
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		p.process(res("order.xml"), res("report.xsl"), pdf);
		// ISO-8859-1 maps each byte to one character, so uncompressed page text can be found in
		// the raw bytes; without the configuration the word is not found.
		assertTrue(new String(pdf.toByteArray(), "ISO-8859-1").contains("Customer"));

		pdf = new ByteArrayOutputStream();
		new FOProcessor().process(res("order.xml"), res("report.xsl"), pdf);
		assertFalse(new String(pdf.toByteArray(), "ISO-8859-1").contains("Customer"));
	}

	@Test
	public void stylesheetCallsExtensionFunctionsThroughXalanNamespaces() throws Exception
	{
		ByteArrayOutputStream fo = new ByteArrayOutputStream();
		// generateFO stops at the FO stage, so the functions' results can be read as plain text.
		new FOProcessor().generateFO(res("order.xml"), "UTF-8", res("functions.xsl"), fo);
		String s = fo.toString("UTF-8");
		assertTrue(s.contains("iif=yes|no"));
		assertTrue(s.contains("replaceStr=a+b+c"));
		assertTrue(s.contains("replaceStrDot=10,5")); // the search text is no pattern
		assertTrue(s.contains("formatDate=05/03/2024"));
		assertTrue(s.contains("formatDate3=2024-03-05"));
		// The current year comes from the machine's clock, so this check follows the date of the
		// run.
		assertTrue(s.contains("currentDate=" + Calendar.getInstance().get(Calendar.YEAR)));
		assertTrue(s.contains("listOfValues=USD|EUR;10.5|3"));
		assertTrue(s.contains("reverseStr=cba"));
		// In the FO output the carriage return appears escaped as &#13;.
		assertTrue(s.contains("minLines=[a&#13;\n]"));
		assertTrue(s.contains("toArabic=\uFE8E\uFE92\uFEA3\uFEAE\uFEE3"));
		assertTrue(s.contains("toUpperCase=CRÈME CAFÉ"));

		// and the functions' results reach the PDF
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		new FOProcessor().process(res("order.xml"), res("functions.xsl"), pdf);
		assertTrue(text(pdf.toByteArray()).contains("formatDate=05/03/2024"));
	}
}
