/*
 * Runs FOPTransformer through MuleExampleHost the way a Mule flow would. An XML payload with an
 * XSL template becomes a PDF with a PDF content type, and signature settings make the output
 * signed. Signing without key settings throws, and an unreadable template gives null and logs one
 * error. Each test builds its transformer through transformer(), which turns namespace removal on,
 * and reads order.xml from the same folder.
 */
package com.peltanor.mule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.Test;

import com.peltanor.xreport.pdf.signature.SignerTest;

/** FOPTransformer run by the example host as a Mule flow would run it. */
public class FOPTransformerTest
{
	/**
	 * The path is relative to the working directory, so the tests must run from the project root.
	 */
	private static final String DIR = "src/test/resources/mule/";

	private static FOPTransformer transformer(String template)
	{
		FOPTransformer t = new FOPTransformer();
		t.setTemplateFile(template);
		t.setRemoveNS(true);
		return t;
	}

	private static byte[] order() throws Exception
	{
		return Files.readAllBytes(new File(DIR + "order.xml").toPath());
	}

	@Test
	public void xmlPayloadGivesPdf() throws Exception
	{
		MuleExampleHost host = new MuleExampleHost();
		// The host returns Object, and the headers it sets are recorded in its outbound map.
		byte[] pdf = (byte[]) host.transform(transformer(DIR + "order.xsl"), order());
		assertEquals("application/pdf", host.outbound.get("Content-Type"));
		PDDocument doc = PDDocument.load(new ByteArrayInputStream(pdf));
		String text = new PDFTextStripper().getText(doc);
		doc.close();
		// The extracted page text is the failure message, so a failing run shows what the PDF
		// really contains.
		assertTrue(text, text.contains("Order of Ana Pérez"));
	}

	@Test
	public void signatureTrueSignsThePdf() throws Exception
	{
		FOPTransformer t = transformer(DIR + "order.xsl");
		t.setSignature("true");
		t.setP12File(SignerTest.P12);
		t.setP12Psw(SignerTest.PASSWORD);
		SignerTest.assertSigned((byte[]) new MuleExampleHost().transform(t, order()));
	}

	@Test
	public void signingWithoutKeySettingsThrows() throws Exception
	{
		FOPTransformer t = transformer(DIR + "order.xsl");
		t.setSignature("true");
		try
		{
			new MuleExampleHost().transform(t, order());
			// fail() throws AssertionError, which the RuntimeException catch does not swallow, so
			// a transform that succeeds fails the test.
			fail();
		} catch (RuntimeException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("P12 file or password missing"));
		}
	}

	@Test
	public void unreadableTemplateGivesNullAndLogsError() throws Exception
	{
		final List<String> errors = new ArrayList<String>();
		// Keeps only the formatted messages of ERROR events; the anonymous appender has no filter
		// and no layout.
		AbstractAppender appender = new AbstractAppender("errors", null, null)
		{
			public void append(LogEvent event)
			{
				if (event.getLevel() == Level.ERROR) errors.add(event.getMessage().getFormattedMessage());
			}
		};
		appender.start();
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		context.getConfiguration().getLoggerConfig(LogManager.ROOT_LOGGER_NAME).addAppender(appender, Level.ERROR, null);
		// updateLoggers makes the running loggers pick up the appender just added to the root
		// configuration.
		context.updateLoggers();
		try
		{
			// what AbstractTransformer.transform calls; Mule 3.7 then turns the null into a TransformerException
			assertNull(transformer(DIR + "missing.xsl").doTransform(order(), "UTF-8"));
		} finally
		{
			// Removing the appender in finally stops it from collecting errors from later tests,
			// even when the assertion inside fails.
			context.getConfiguration().getLoggerConfig(LogManager.ROOT_LOGGER_NAME).removeAppender("errors");
			context.updateLoggers();
		}
		// Exactly one error is expected, so a second logged error also fails the test.
		assertEquals(1, errors.size());
		assertTrue(errors.get(0), errors.get(0).startsWith("Error while running FOP: "));
	}
}
