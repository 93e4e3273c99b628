/*
 * Serialises a DOM Document to bytes by hand, writing an XML declaration and then walking the
 * element tree recursively. Element names lose any prefix and attributes whose names start with
 * xmlns are dropped, so the output carries no namespace declarations, though other attribute names
 * keep their prefixes. Text and CDATA are written as escaped character data, comments and
 * processing instructions are written as they are, and other node types are skipped. The stream
 * and encoding live in fields set by write, so one instance must not write two documents at once.
 */
package com.peltanor.xreport.fop;

import java.io.OutputStream;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

public class XMLDocumentWriter {
	private final static String INDENT = "";

	OutputStream os = null;

	String encoding = "UTF-8";

	public XMLDocumentWriter() {

	}

	/**
	 * Every string is encoded with charset, the same name written into the declaration, so the two
	 * agree.
	 */
	public void write(Document doc, OutputStream outputStream, String charset) throws Exception {
		encoding = charset;

		os = outputStream;

		outputHeading(doc);

		outputElement(doc.getDocumentElement(), "");

	}

	private void outputString(String s) throws Exception {
		os.write(s.getBytes(encoding));
	}

	private void outputHeading(Document doc) throws Exception {
		outputString("<?xml version=\"1.0\" encoding=\"" + encoding + "\"");

		DocumentType doctype = doc.getDoctype();
		if (doctype != null) {
			// A doctype with neither public nor system id is declared standalone yes, one that
			// names an external DTD is declared no, and a document without a doctype leaves the
			// attribute out.
			if (doctype.getPublicId() == null && doctype.getSystemId() == null) {
				outputString(" standalone=\"yes\"?>");
			} else {
				outputString(" standalone=\"no\"?>");
			}
		} else {
			outputString("?>");
		}

	}

	private void outputElement(Element node, String indent) throws Exception {

		// removePrefix is applied to both the start and end tags, so they stay matched.
		outputString(indent + "<" + removePrefix(node.getTagName()));

		NamedNodeMap nm = node.getAttributes();

		for (int i = 0; i < nm.getLength(); i++) {
			Attr attr = (Attr) nm.item(i);

			// The test ignores case and drops both the default xmlns attribute and any
			// xmlns:prefix declarations.
			if (!attr.getName().toLowerCase().startsWith("xmlns"))
				outputString(" " + attr.getName() + "=\"" + replaceInvalidChars(attr.getValue()) + "\"");
		}

		outputString(">");

		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			outputNode(list.item(i), indent + INDENT);
		}

		outputString(indent + "</" + removePrefix(node.getTagName()) + ">");
	}

	private String removePrefix(String nodeName) {
		// Keeps everything after the first colon, e.g. fo:block becomes block; names without a
		// colon come back unchanged.
		int p = nodeName.indexOf(":");

		if (p >= 0) {
			return nodeName.substring(p + 1);
		} else
			return nodeName;
	}

	private void outputText(Text node, String indent) throws Exception {
		outputString(indent + replaceInvalidChars(node.getData()));
	}

	private void outputCDATASection(CDATASection node, String indent) throws Exception {
		// CDATA is written as escaped text rather than as a CDATA section, so readers see the same
		// characters.
		outputString(indent + replaceInvalidChars(node.getData()));
	}

	private void outputComment(Comment node, String indent) throws Exception {
		// Comment text is written without escaping.
		outputString(indent + "<!-- " + node.getData() + " -->");
	}

	private void outputProcessingInstructionNode(ProcessingInstruction node, String indent) throws Exception {
		outputString(indent + "<?" + node.getTarget() + " " + node.getData() + "?>");
	}

	// Output one node
	private void outputNode(Node node, String indent) throws Exception {
		// Node types not listed, such as entity references, produce no output.
		switch (node.getNodeType()) {
		case Node.ELEMENT_NODE:
			outputElement((Element) node, indent);
			break;
		case Node.TEXT_NODE:
			outputText((Text) node, indent);
			break;
		case Node.CDATA_SECTION_NODE:
			outputCDATASection((CDATASection) node, indent);
			break;
		case Node.COMMENT_NODE:
			outputComment((Comment) node, indent);
			break;
		case Node.PROCESSING_INSTRUCTION_NODE:
			outputProcessingInstructionNode((ProcessingInstruction) node, indent);
			break;
		}
	}

	private String replaceInvalidChars(String s) {
		// Ampersands must be escaped first; done later, the ampersand of each new entity would be
		// escaped again, e.g. a less-than sign would end up as &amp;lt;.
		s = s.replaceAll("&", "&amp;");
		s = s.replaceAll("<", "&lt;");
		s = s.replaceAll(">", "&gt;");
		s = s.replaceAll("\"", "&quot;");
		s = s.replaceAll("'", "&apos;");

		return s;
	}
}
