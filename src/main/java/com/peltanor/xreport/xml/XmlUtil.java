package com.peltanor.xreport.xml;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * XML helpers.
 */
public class XmlUtil {

    private static final Pattern ENCODING = Pattern.compile("^<\\?xml[^>]*encoding\\s*=\\s*[\"']([A-Za-z0-9._:-]+)[\"']");

    /**
     * The encoding of an XML document from its first bytes: the byte order mark, else the
     * encoding of the XML declaration, else UTF-8.
     */
    public static String getEncodingForXML(byte[] header) {
        int n = header.length;
        int b0 = n > 0 ? header[0] & 0xff : -1, b1 = n > 1 ? header[1] & 0xff : -1;
        if (b0 == 0xfe && b1 == 0xff) return "UTF-16BE";
        if (b0 == 0xff && b1 == 0xfe) return "UTF-16LE";
        if (b0 == 0 && b1 == '<') return "UTF-16BE";
        if (b0 == '<' && b1 == 0) return "UTF-16LE";
        int start = (n > 2 && b0 == 0xef && b1 == 0xbb && (header[2] & 0xff) == 0xbf) ? 3 : 0;
        Matcher m = ENCODING.matcher(new String(header, start, n - start, StandardCharsets.ISO_8859_1));
        return m.find() ? m.group(1) : "UTF-8";
    }
}
