/*
 * Checks that getEncodingForXML takes the declared encoding, recognises UTF-16LE bytes, and falls
 * back to UTF-8 when encoding appears only as an ordinary attribute.
 */
package com.peltanor.xreport.xml;

import static org.junit.Assert.*;

import org.junit.Test;

public class XmlUtilTest {

    @Test
    public void encodingComesFromTheByteOrderMarkOrTheDeclaration() throws Exception {
        assertEquals("ISO-8859-1", XmlUtil.getEncodingForXML("<?xml version='1.0' encoding='ISO-8859-1'?><a/>".getBytes("US-ASCII")));
        assertEquals("UTF-16LE", XmlUtil.getEncodingForXML("<?xml version=\"1.0\"?>".getBytes("UTF-16LE")));
        assertEquals("UTF-8", XmlUtil.getEncodingForXML("<a encoding=\"latin1\"/>".getBytes("US-ASCII")));
    }
}
