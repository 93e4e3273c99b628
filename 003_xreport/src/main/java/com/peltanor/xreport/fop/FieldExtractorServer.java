/*
 * Servlet that takes a PDF by POST and answers with the values of its form fields as XML, produced
 * by FormValuesExtractor. The PDF arrives either as the raw request body or, when FORMMODE=ON, as
 * the first uploaded file in a multipart form. Any failure is logged to the servlet context and
 * rethrown as a ServletException, and GET requests are refused.
 */
package com.peltanor.xreport.fop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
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

public class FieldExtractorServer extends HttpServlet {
	public void init(ServletConfig config) throws ServletException {
		super.init(config);

	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		ServletContext context = super.getServletContext();

		try {

			/*
			 * If request includes DEBUG=ON, debug will be true
			 */
			boolean debug = false;

			// Matched case-insensitively, so on, On and ON all enable it; any other value or a
			// missing parameter leaves it off.
			if (request.getParameter("DEBUG") != null && request.getParameter("DEBUG").toUpperCase().compareTo("ON") == 0) {
				debug = true;
			}

			/*
			 * If request includes FORMMODE=ON, formMode will be true. That means that the pdf will be received in a form variable.
			 */
			boolean formMode = false;

			if (request.getParameter("FORMMODE") != null && request.getParameter("FORMMODE").toUpperCase().compareTo("ON") == 0) {
				formMode = true;
			}

			// Headers are set before anything is written to the body, because they cannot change
			// once the response is committed; Expires 0 together with the no-cache headers keeps
			// clients from reusing an earlier answer.
			response.setContentType("text/xml");
			response.setHeader("Pragma", "no-cache");
			response.setHeader("Cache-Control", "no-cache");
			response.setDateHeader("Expires", 0);

			FormValuesExtractor extractor = new FormValuesExtractor();

			byte[] inputBytes;

			/*
			 * Get the pdf bytes either from the input stream or from a form variable
			 */
			if (!formMode) {
				InputStream is = request.getInputStream();
				ByteArrayOutputStream received = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int count;
				// Reads the whole body in 8 KB chunks until read returns -1, collecting it in
				// memory before extraction starts.
				while ((count = is.read(buffer)) >= 0) {
					received.write(buffer, 0, count);
				}
				is.close();
				inputBytes = received.toByteArray();
			} else {
				inputBytes = getUploadedFile(request);

				if (inputBytes == null)
					throw new Exception("No file has been uploaded in the form");
			}

			if (debug) {
				// getContentLength returns -1 when the client sent no length, so the two numbers
				// differ in that case.
				context.log("Content len: " + inputBytes.length + " of " + request.getContentLength());
			}

			OutputStream outputStream = response.getOutputStream();
			extractor.extract(new ByteArrayInputStream(inputBytes), outputStream);

			outputStream.close();
		} catch (Exception e) {
			context.log(e.getMessage(), e);
			// Only the message travels on in the ServletException; the stack trace is kept in the
			// context log line before it.
			throw new ServletException(e.getMessage());
		}
	}

	/**
	 * Returns the bytes of the first file item with a non-empty file name, or null when the
	 * content type is not form-data or no such item exists; plain form fields are only logged.
	 */
	public byte[] getUploadedFile(HttpServletRequest httpRequest) throws IOException, FileUploadException {
		Hashtable params = new Hashtable();
		String sType = httpRequest.getContentType();

		System.out.println("Content type " + sType);
		super.log("Content type " + sType);

		// Upper-casing the content type lets multipart/form-data match in any letter case.
		if (sType != null && sType.toUpperCase().indexOf("FORM-DATA") >= 0) {
			FileUpload fileUpload = new FileUpload(new DefaultFileItemFactory());

			List list = fileUpload.parseRequest(httpRequest);

			for (Iterator ite = list.iterator(); ite.hasNext();) {
				FileItem item = (FileItem) ite.next();

				if (item.isFormField()) {
					super.log("Field " + item.getFieldName());
				} else {
					super.log("Item name " + item.getName());
					if (item.getName() != null && item.getName().length() > 0) {
						// Returning here means any later file items in the same request are
						// ignored.
						return item.get();
					}
				}
			}
		}

		return null;
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		throw new ServletException("GET not allowed");
	}

}
