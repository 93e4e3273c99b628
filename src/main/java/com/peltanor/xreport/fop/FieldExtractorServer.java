/*
 * Servlet that accepts a PDF by POST, either as the raw request body or, with FORMMODE=ON, as a
 * multipart file upload. It answers with the XML that FormValuesExtractor builds from the PDF's
 * form fields. The whole PDF is buffered into a byte array before extraction. Any failure is
 * logged to the servlet context and surfaced as a ServletException.
 */
package com.peltanor.xreport.fop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DefaultFileItemFactory;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;

public class FieldExtractorServer extends HttpServlet
{

	/**
	 * Init the Servlet, no much to do here
	 * 
	 * @param config
	 *            the ServletConfig
	 */
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);

	}

	/**
	 * The POST method.
	 * 
	 * @param request
	 *            the servlet request
	 * @param response
	 *            the servlet response
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		ServletContext context = super.getServletContext();

		try
		{
			boolean debug = false;
			// Parameters match case-insensitively, so "on" or "On" enables the flag; any other
			// value, or a missing parameter, leaves it off.
			if (request.getParameter("DEBUG") != null && request.getParameter("DEBUG").toUpperCase().compareTo("ON") == 0)
			{
				debug = true;
			}
			boolean formMode = false;

			if (request.getParameter("FORMMODE") != null && request.getParameter("FORMMODE").toUpperCase().compareTo("ON") == 0)
			{
				formMode = true;
			}

			// set the content-type

			response.setContentType("text/xml");

			response.setHeader("Pragma", "no-cache");

			// HTTP 1.1
			response.setHeader("Cache-Control", "no-cache");

			// Prevents caching at the proxy server
			response.setDateHeader("Expires", 0);

			FormValuesExtractor extractor = new FormValuesExtractor();

			InputStream is;

			byte[] inputBytes;

			if (!formMode)
			{
				is = request.getInputStream();

				ByteArrayOutputStream buffer = new ByteArrayOutputStream();

				// read until the end of the request body
				byte[] chunk = new byte[8192];
				int n;
				// read returns -1 only at end of stream, so the loop copies the whole body in 8 KB
				// chunks whatever length was declared.
				while ((n = is.read(chunk, 0, chunk.length)) >= 0)
				{
					buffer.write(chunk, 0, n);
				}

				is.close();

				inputBytes = buffer.toByteArray();

			} else
			{
				inputBytes = getUploadedFile(request);

				if (inputBytes == null) throw new Exception("No file has been uploaded in the form");
			}

			// getContentLength is -1 when the client sent no length, so the two figures can
			// differ.
			if (debug) context.log("Content len: " + inputBytes.length + " of " + request.getContentLength());

			OutputStream outputStream = response.getOutputStream();

			extractor.extract(new ByteArrayInputStream(inputBytes), outputStream);

			outputStream.close();

		} catch (Exception e)
		{
			context.log(e.getMessage(), e);

			// Only the message travels in the ServletException; the stack trace stays in the
			// context log written just above.
			throw new ServletException(e.getMessage());
		}

	}

	public byte[] getUploadedFile(HttpServletRequest httpRequest) throws IOException, FileUploadException
	{
		String sType = httpRequest.getContentType();

		System.out.println("Content type " + sType);

		super.log("Content type " + sType);

		// Only content types containing FORM-DATA, in any case, are parsed; anything else returns
		// null, which doPost reports as no uploaded file.
		if (sType != null && sType.toUpperCase().indexOf("FORM-DATA") >= 0)
		{

			FileUpload fileUpload = new FileUpload(new DefaultFileItemFactory());

			List list = fileUpload.parseRequest(httpRequest);

			Iterator ite = list.iterator();

			while (ite.hasNext())
			{
				FileItem item = (FileItem) ite.next();

				if (item.isFormField())
				{
					super.log("Field " + item.getFieldName());

				} else
				{
					super.log("Item name " + item.getName());

					// The first file part with a non-empty file name wins and its bytes are
					// returned at once; ordinary fields are only logged, and later parts are not
					// examined.
					if (item.getName() != null && item.getName().length() > 0)
					{
						return item.get();
					}
				}
			}
		}

		return null;
	}

	/**
	 * The GET method.
	 * 
	 * @param request
	 *            the servlet request
	 * @param response
	 *            the servlet response
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException
	{

		throw new ServletException("GET not allowed");

	}

}
