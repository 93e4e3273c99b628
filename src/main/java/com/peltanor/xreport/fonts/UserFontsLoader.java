package com.peltanor.xreport.fonts;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the font families of a FOP user configuration file (the name of each font-triplet).
 */
public class UserFontsLoader {

    private Vector fontList = new Vector();

    public UserFontsLoader() {
    }

    /** A missing file loads nothing. */
    public void loadFile(String fopConfigPath) throws Exception {
        File file = new File(fopConfigPath);
        if (!file.isFile()) return;
        NodeList triplets = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                .getElementsByTagName("font-triplet");
        Vector list = new Vector();
        for (int i = 0; i < triplets.getLength(); i++) {
            String name = ((Element) triplets.item(i)).getAttribute("name");
            if (name.length() > 0 && !list.contains(name)) list.addElement(name);
        }
        fontList = list;
    }

    /** The distinct family names, in file order. */
    public Vector getFontList() {
        return fontList;
    }
}
