/*
 * Turns XML data into a PDF in two stages: an XSLT stylesheet writes XSL-FO into memory, then FOP
 * renders that FO to PDF. process drives the pipeline and can first round-trip the input through a
 * DOM. When XMLFormObjectExtractor finds form objects in the FO, the rendered PDF is buffered and
 * passed through FormGenerator before it reaches the caller. Each instance owns one FopFactory, so
 * setConfigFile must be called before process for its settings to affect rendering.
 */
package com.peltanor.xreport.fop;

import com.peltanor.xreport.iforms.XMLFormObjectExtractor;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.LogFactory;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.xalan.processor.TransformerFactoryImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FOProcessor
{

	/**
	 * Created once per processor in the constructor and reused by every generatePDF call.
	 */
	private FopFactory fopFactory;

	/**
	 * Static, so it is shared by all instances and the logging switch in init runs only for the
	 * first processor created.
	 */
	private static boolean initialized = false;

	private String userConfigFile = null;

	public FOProcessor()
	{
		init();
		fopFactory = FopFactory.newInstance();
	}

	public void setConfigFile(String s)
	{
		userConfigFile = s;
		// A null or empty path leaves the factory with its defaults; load failures are rethrown
		// unchecked with the original cause attached.
		if (userConfigFile != null && userConfigFile.length() > 0)
		{
			try
			{
				fopFactory.setUserConfig(userConfigFile);
			} catch (SAXException e)
			{
				throw new IllegalArgumentException("Cannot load user configuration: " + userConfigFile, e);
			} catch (IOException e)
			{
				throw new IllegalArgumentException("Cannot load user configuration: " + userConfigFile, e);
			}
		}
	}

	private synchronized void init()
	{
		if (!initialized)
		{
			// Silence commons-logging output
			LogFactory.getFactory().setAttribute("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog");

			initialized = true;
		}

	}

	/**
	 * Parses the stream into a Xerces DOM with the given encoding and writes the tree back out
	 * through XMLDocumentWriter in that encoding; what changes in the bytes depends on that
	 * writer.
	 */
	public byte[] removeNSFromXML(InputStream xmlStream, String encoding) throws Exception
	{

		DOMParser parser = new DOMParser();
		InputSource is = new InputSource(xmlStream);
		is.setEncoding(encoding);

		parser.parse(is);

		Document document = parser.getDocument();

		ByteArrayOutputStream os2 = new ByteArrayOutputStream();

		XMLDocumentWriter dw = new XMLDocumentWriter();
		dw.write(document, os2, encoding);

		return os2.toByteArray();
	}

	/**
	 * The shorter overloads default the encoding to UTF-8 and, unless told otherwise, skip the DOM
	 * round trip.
	 */
	public void process(InputStream xmlStream, InputStream xsltStream, OutputStream os) throws Exception
	{
		process(xmlStream, "UTF-8", xsltStream, os, false);
	}

	public void process(InputStream xmlStream, InputStream xsltStream, OutputStream os, boolean removeNS) throws Exception
	{
		process(xmlStream, "UTF-8", xsltStream, os, removeNS);
	}

	public void process(InputStream xmlStream, String xmlEncoding, InputStream xsltStream, OutputStream os) throws Exception
	{
		process(xmlStream, xmlEncoding, xsltStream, os, false);
	}

	public void process(InputStream xmlStream, String xmlEncoding, InputStream xsltStream, OutputStream os, boolean removeNS) throws Exception
	{

		ByteArrayOutputStream fo = new ByteArrayOutputStream();

		if (removeNS)
		{
			// The caller's stream is fully consumed and closed here and replaced by an in-memory
			// copy, so generateFO reads the rewritten bytes.
			byte[] bytes = removeNSFromXML(xmlStream, xmlEncoding);

			xmlStream.close();

			xmlStream = new ByteArrayInputStream(bytes);
		}

		generateFO(xmlStream, xmlEncoding, xsltStream, fo);

		XMLFormObjectExtractor extractor = new XMLFormObjectExtractor();

		// generateFO closes fo, but a ByteArrayOutputStream still yields its bytes after close.
		// The FO is wrapped in a fresh stream for each reader because a stream can be read only
		// once.
		byte[] foData = fo.toByteArray();

		Vector formObjectsVector = extractor.process(new ByteArrayInputStream(foData));

		// With no form objects the PDF goes straight to the caller. Otherwise it is rendered to a
		// buffer first, because FormGenerator takes the finished PDF as its input.
		if (formObjectsVector.size() == 0)
		{
			generatePDF(new ByteArrayInputStream(foData), os);
		} else
		{
			ByteArrayOutputStream tmpPdfos = new ByteArrayOutputStream();

			generatePDF(new ByteArrayInputStream(foData), tmpPdfos);

			FormGenerator gen = new FormGenerator();

			gen.process(formObjectsVector, new ByteArrayInputStream(tmpPdfos.toByteArray()), os);

		}

	}

	/**
	 * Renders an FO document to PDF.
	 * 
	 * @param foIn
	 *            InputStream for FO input
	 * @param outStream
	 *            OutputStream to store the generated PDF
	 * @throws Exception
	 *             if an error occurs
	 */
	public void generatePDF(InputStream foIn, OutputStream outStream) throws Exception
	{
		OutputStream out = null;
		try
		{

			// Construct fop with desired output format

			FOUserAgent foUserAgent = fopFactory.newFOUserAgent();

			out = new BufferedOutputStream(outStream);
			Fop fop = fopFactory.newFop("application/pdf", foUserAgent, out);

			// Setup Transformer
			TransformerFactory factory = new TransformerFactoryImpl();
			// A transformer created without a stylesheet copies its input unchanged, so this step
			// only turns the FO text into SAX events for FOP's handler.
			Transformer transformer = factory.newTransformer();

			Source src = new StreamSource(foIn);

			// Resulting SAX events (the generated document) are sent to FOP
			// via the
			// Result instance.
			Result res = new SAXResult(fop.getDefaultHandler());

			// Start XSLT transformation and FOP processing
			transformer.transform(src, res);

		} finally
		{
			// Closing the buffered wrapper flushes it and also closes outStream, so the caller's
			// stream is closed after rendering, even on failure.
			if (out != null)
			{
				out.close();
			}
		}

	}

	public void generateFO(InputStream xml, String xmlEncoding, InputStream xslt, OutputStream out) throws IOException, TransformerException
	{

		try
		{
			TransformerFactory factory = new TransformerFactoryImpl();
			Transformer transformer = factory.newTransformer(new StreamSource(xslt, xmlEncoding));

			// The XML is decoded through a reader using xmlEncoding, so an encoding declared
			// inside the document does not override it.
			Source src = new StreamSource(new InputStreamReader(xml, xmlEncoding));

			Result res = new StreamResult(out);

			transformer.transform(src, res);

		} finally
		{
			out.close();
		}
	}

	/**
	 * Runs the whole pipeline, with the DOM round trip, on fixed local files and prints OK on
	 * success.
	 */
	public static void main(String[] args)
	{

		FOProcessor processor = new FOProcessor();

		try
		{
			processor.process(new FileInputStream("c:\\dw\\b\\mp.xml"), "UTF-8", new FileInputStream("c:\\dw\\b\\mp.fo"), new FileOutputStream("c:\\dw\\b\\report2.pdf"), true);
			System.out.println("OK");
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

}
