/*
 * Starts the web application from src/main/webapp in an embedded Jetty server bound to loopback,
 * then checks its field extractor servlet over HTTP. start() runs once before the tests and stop()
 * once after, and the two share the server and the URL through static fields. filledForm() builds
 * a PDF with two filled text fields. postedPdfGivesFieldValues() posts that PDF and expects the
 * values back as XML in field order, while getIsRefused() expects a plain GET to fail with status
 * 500.
 */
package com.peltanor.xreport.fop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextbox;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The web application as shipped (its web.xml) in Jetty on loopback. */
public class FieldExtractorServerTest
{
	private static Server server;

	public static String url;

	@BeforeClass
	public static void start() throws Exception
	{
		server = new Server();
		// No port is set on the connector, so the URL is built only after server.start(), when
		// getLocalPort() reports the port actually bound.
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/J4LFOPServer");
		server.setHandler(webapp);
		server.start();
		url = "http://127.0.0.1:" + connector.getLocalPort() + "/J4LFOPServer/FieldExtractorServer";
	}

	@AfterClass
	public static void stop() throws Exception
	{
		server.stop();
	}

	private static byte[] filledForm() throws Exception
	{
		PDDocument doc = new PDDocument();
		doc.addPage(new PDPage());
		PDAcroForm form = new PDAcroForm(doc);
		doc.getDocumentCatalog().setAcroForm(form);
		List<PDField> fields = new ArrayList<PDField>();
		String[][] values = { { "price_1", "10.5" }, { "price_2", "3" } };
		for (String[] nv : values)
		{
			// Each field is a bare text-field dictionary: FT Tx marks a text field, T holds its
			// name and V its value, which is all the extractor needs to read it back.
			COSDictionary field = new COSDictionary();
			field.setName(COSName.FT, "Tx");
			field.setString(COSName.T, nv[0]);
			field.setString(COSName.V, nv[1]);
			fields.add(new PDTextbox(form, field));
		}
		form.setFields(fields);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.save(out);
		doc.close();
		return out.toByteArray();
	}

	@Test
	public void postedPdfGivesFieldValues() throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// With setDoOutput the request becomes a POST carrying the PDF as its body; without it the
		// request would be the plain GET that getIsRefused() expects to fail.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/pdf");
		OutputStream os = c.getOutputStream();
		os.write(filledForm());
		os.close();
		assertEquals(200, c.getResponseCode());
		assertTrue(c.getContentType().startsWith("text/xml"));
		String xml = IOUtils.toString(c.getInputStream(), "UTF-8");
		assertTrue(xml, xml.contains("<formData><fields><field name=\"price_1\"><value>10.5</value></field>"
				+ "<field name=\"price_2\"><value>3</value></field></fields></formData>"));
	}

	@Test
	public void getIsRefused() throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(500, c.getResponseCode());
	}
}
