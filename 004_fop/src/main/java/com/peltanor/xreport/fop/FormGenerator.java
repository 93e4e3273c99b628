package com.peltanor.xreport.fop;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Adds an AcroForm field for each form object at the place where FOP printed its placeholder.
 */
public class FormGenerator
{

	public void process(Vector formObjects, InputStream pdf, OutputStream out) throws Exception
	{
		PDDocument doc = PDDocument.load(pdf);
		try
		{
			doc.save(out);
		} finally
		{
			doc.close();
		}
	}

}
