/*
 * Reads AcroForm field values out of a PDF with PDFBox, either flat into a Hashtable keyed by
 * partial field name or as an XML tree. The XML path walks child fields recursively, nesting a
 * fields element inside each field that has kids. The table path only visits the top-level field
 * list. Both entry points load the document themselves and close it in a finally block.
 */
package com.peltanor.xreport.fop;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class FormValuesExtractor
{

	/**
	 * Prints each name and value pair read from a fixed PDF file.
	 */
	public static void main(String[] args) throws Exception
	{
		FileInputStream is = new FileInputStream("c:\\dw\\pdf\\outpdf.pdf");

		FileOutputStream os = new FileOutputStream("c:\\dw\\out2.xml");

		FormValuesExtractor e = new FormValuesExtractor();

		Hashtable t = e.extractToTable(is);

		for (Enumeration keys = t.keys(); keys.hasMoreElements();)
		{
			String key = (String) keys.nextElement();

			System.out.println("Field " + key + "=" + t.get(key));
		}
	}

	/**
	 * Keys are partial names, so a later top-level field with the same partial name overwrites the
	 * earlier entry.
	 */
	public Hashtable extractToTable(InputStream pdfStream) throws IOException
	{
		PDDocument document = PDDocument.load(pdfStream);
		try
		{

		PDDocumentCatalog cat = document.getDocumentCatalog();
		PDAcroForm form = cat.getAcroForm();

		Hashtable table = new Hashtable();

		List fields = form.getFields();

		putFieldValues(fields, table);

		return table;
		} finally
		{
			document.close();
		}
	}

	public void extract(InputStream pdfStream, OutputStream xmlStream) throws Exception
	{
		PDDocument document = PDDocument.load(pdfStream);
		try
		{

		PDDocumentCatalog cat = document.getDocumentCatalog();
		PDAcroForm form = cat.getAcroForm();

		// The output has a formData root holding one fields element, with a field element per
		// PDField that carries a name attribute and a value child.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

		Node formDataNode = doc.createElement("formData");

		Node fieldsNode = doc.createElement("fields");

		List fields = form.getFields();

		extractValuesFromFieldList(fields, doc, fieldsNode);

		formDataNode.appendChild(fieldsNode);

		doc.appendChild(formDataNode);

		// Serialize
		TransformerFactory tf = TransformerFactory.newInstance();
		// The default transformer copies the DOM as it is, so this only serialises it, declaring
		// UTF-8.
		Transformer trans = tf.newTransformer();

		trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

		trans.transform(new DOMSource(doc), new StreamResult(xmlStream));

		} finally
		{
			document.close();
		}
	}

	private void extractValuesFromFieldList(List fields, Document doc, Node parent) throws Exception
	{
		for (int i = 0; i < fields.size(); i++)
		{
			Object obj = fields.get(i);

			// List entries that are not PDField instances are skipped.
			if (obj instanceof PDField)
			{
				extractValuesFromField((PDField) obj, doc, parent);
			}
		}
	}

	private void putFieldValues(List fields, Hashtable table) throws IOException
	{
		for (int i = 0; i < fields.size(); i++)
		{
			Object obj = fields.get(i);

			if (obj instanceof PDField)
			{

				putFieldValue((PDField) obj, table);

			}
		}
	}

	private void putFieldValue(PDField field, Hashtable table) throws IOException
	{
		String name = field.getPartialName();

		String value = field.getValue();

		// A field without a value is stored as an empty string.
		if (value == null) value = "";

		table.put(name, value);
	}

	private void extractValuesFromField(PDField field, Document doc, Node parent) throws Exception
	{

		Node fieldData = doc.createElement("field");
		Node nameAttr = doc.createAttribute("name");

		nameAttr.setNodeValue(field.getPartialName());
		Node valueNode = doc.createElement("value");

		try
		{

			// If creating the text node raises a DOMException, it is printed and the field is
			// still written with an empty value element.
			valueNode.appendChild(doc.createTextNode(field.getValue()));

		} catch (DOMException e)
		{
			e.printStackTrace();
		}

		fieldData.appendChild(valueNode);
		fieldData.getAttributes().setNamedItem(nameAttr);

		List kids = field.getKids();

		// The nested fields element is added only when the field has at least one kid, and
		// recursion goes as deep as the kid hierarchy.
		if (kids != null && kids.size() > 0)
		{
			Node fieldsNode = doc.createElement("fields");

			extractValuesFromFieldList(kids, doc, fieldsNode);

			fieldData.appendChild(fieldsNode);
		}

		parent.appendChild(fieldData);
	}
}
