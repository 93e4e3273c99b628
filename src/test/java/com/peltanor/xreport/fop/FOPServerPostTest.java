/*
 * Posts an XSL and an XML file to servlets in the web application that FieldExtractorServerTest
 * starts, and checks the reply. A plain request gives a readable PDF, and a signing request with a
 * key file and password gives a signed PDF. A servlet name that does not exist makes postData
 * throw.
 */
package com.peltanor.xreport.fop;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.peltanor.xreport.pdf.signature.SignerTest;

/** The designer's remote PDF creation: FOPServerPost against FOPServerDesigner in the shipped web application. */
public class FOPServerPostTest
{
	private static byte[] xsl;

	private static byte[] xml;

	@BeforeClass
	public static void start() throws Exception
	{
		// Start and stop reuse the other test class's server, so both use its URL.
		FieldExtractorServerTest.start();
		xsl = Files.readAllBytes(Paths.get("src/test/resources/report.xsl"));
		xml = Files.readAllBytes(Paths.get("src/test/resources/order.xml"));
	}

	@AfterClass
	public static void stop() throws Exception
	{
		FieldExtractorServerTest.stop();
	}

	private static URL url(String servlet) throws Exception
	{
		// Servlet URLs come from that test's URL with the FieldExtractorServer name replaced.
		return new URL(FieldExtractorServerTest.url.replace("FieldExtractorServer", servlet));
	}

	@Test
	public void postGivesThePdf() throws Exception
	{
		// Signing is off, with an empty key path and password; DEBUG=ON goes in the query string.
		byte[] pdf = new FOPServerPost().postData(xsl, xml, url("FOPServerDesigner?DEBUG=ON"), false, "", "").toByteArray();
		PDDocument doc = PDDocument.load(new ByteArrayInputStream(pdf));
		String text = new PDFTextStripper().getText(doc);
		doc.close();
		assertTrue(text, text.contains("Customer: Alice Remote"));
	}

	@Test
	public void signRequestGivesASignedPdf() throws Exception
	{
		// The key file is sent as an absolute path.
		String key = new File(SignerTest.P12).getAbsolutePath();
		SignerTest.assertSigned(new FOPServerPost().postData(xsl, xml, url("FOPServerDesigner"), true, key, SignerTest.PASSWORD).toByteArray());
	}

	@Test(expected = Exception.class)
	public void refusedPostThrows() throws Exception
	{
		new FOPServerPost().postData(xsl, xml, url("NoSuchServlet"), false, "", "");
	}
}
