package com.peltanor.xreport.iforms;

import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.peltanor.xreport.iforms.objects.FormObject;

/**
 * Finds the interactive form objects in an XSL-FO document.
 */
public class XMLFormObjectExtractor {

    public static final String IFORM_NAMESPACE = "http://peltanor.com/fop/iform";

    /**
     * Returns the form object of every element of the iform namespace, in document order.
     */
    public Vector process(InputStream fo) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(fo);
        NodeList nodes = doc.getElementsByTagNameNS(IFORM_NAMESPACE, "*");
        Vector objects = new Vector();
        for (int i = 0; i < nodes.getLength(); i++) {
            FormObject o = FormObject.createFromXML(nodes.item(i));
            if (o != null) objects.addElement(o);
        }
        return objects;
    }
}
