/*
 * Sends a report to a FOP server as one multipart/form-data POST and returns the response body in
 * memory. postData writes the xsl and xml file parts, the sign field and, only when sign is true,
 * the signFile and keyPass fields, followed by the closing boundary. It then throws on any status
 * outside 200–299 and otherwise copies the whole body into a byte buffer.
 */
package com.peltanor.xreport.fop;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts an XSL-FO stylesheet and its XML data to the FOPServerDesigner servlet as multipart/form-data
 * (file parts "xsl" and "xml", fields "sign", "signFile" and "keyPass") and returns the PDF it answers.
 */
public class FOPServerPost
{

	private static final String BOUNDARY = "----FOPServerPostBoundary";

	public ByteArrayOutputStream postData(byte[] xsl, byte[] xml, URL url, boolean sign, String signFile, String keyPass) throws Exception
	{
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

		OutputStream out = con.getOutputStream();
		writePart(out, "xsl", "report.xsl", xsl);
		writePart(out, "xml", "data.xml", xml);
		// sign is sent as the text true or false; signFile and keyPass are read only when it is
		// true, so they may be null otherwise.
		writePart(out, "sign", null, String.valueOf(sign).getBytes("UTF-8"));
		if (sign)
		{
			writePart(out, "signFile", null, signFile.getBytes("UTF-8"));
			writePart(out, "keyPass", null, keyPass.getBytes("UTF-8"));
		}
		// The closing boundary carries two extra trailing dashes and marks the end of the form
		// data.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();

		int code = con.getResponseCode();
		// The error path disconnects and reports the status code and message; the response body is
		// not read in that case.
		if (code < 200 || code > 299)
		{
			con.disconnect();
			throw new Exception("The server " + url + " refused the report: " + code + " " + con.getResponseMessage());
		}

		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		InputStream is = con.getInputStream();
		try
		{
			is.transferTo(pdf);
		}
		finally
		{
			is.close();
		}

		return pdf;
	}

	private void writePart(OutputStream out, String name, String fileName, byte[] content) throws Exception
	{
		String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"";
		if (fileName != null)
		{
			// Only file parts get a filename and a text/xml type; plain fields carry just their
			// name.
			head += "; filename=\"" + fileName + "\"\r\nContent-Type: text/xml";
		}
		out.write((head + "\r\n\r\n").getBytes("UTF-8"));
		out.write(content);
		out.write("\r\n".getBytes("UTF-8"));
	}

}
