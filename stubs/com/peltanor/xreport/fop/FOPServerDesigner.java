/*
 * Stand-in for the missing FOPServerDesigner servlet (not in the project): it takes the post of
 * FOPServerPost (multipart parts "xsl", "xml", "sign", "signFile", "keyPass"), runs FOProcessor,
 * signs with Signer when asked, and answers the PDF.
 */
package com.peltanor.xreport.fop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

import com.peltanor.xreport.pdf.signature.Signer;

public class FOPServerDesigner extends HttpServlet
{

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		boolean debug = "ON".equalsIgnoreCase(request.getParameter("DEBUG"));
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		try
		{
			for (FileItem item : new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request))
			{
				parts.put(item.getFieldName(), item.get());
			}
		} catch (Exception e)
		{
			throw new ServletException(e.getMessage(), e);
		}
		if (parts.get("xsl") == null || parts.get("xml") == null)
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "The parts xsl and xml are needed");
			return;
		}
		if (debug) log("Stylesheet " + parts.get("xsl").length + " bytes, data " + parts.get("xml").length + " bytes");

		try
		{
			ByteArrayOutputStream pdf = new ByteArrayOutputStream();
			new FOProcessor().process(new ByteArrayInputStream(parts.get("xml")), new ByteArrayInputStream(parts.get("xsl")), pdf);

			if (parts.get("sign") != null && "true".equals(new String(parts.get("sign"), "UTF-8")))
			{
				Signer signer = new Signer();
				signer.loadKey(new String(parts.get("signFile"), "UTF-8"), new String(parts.get("keyPass"), "UTF-8"));
				ByteArrayOutputStream signed = new ByteArrayOutputStream();
				signer.sign(new ByteArrayInputStream(pdf.toByteArray()), signed);
				pdf = signed;
			}

			response.setContentType("application/pdf");
			response.setContentLength(pdf.size());
			pdf.writeTo(response.getOutputStream());
		} catch (Exception e)
		{
			log(e.getMessage(), e);
			throw new ServletException(e.getMessage(), e);
		}
	}

}
