/*
 * Keeps ordered key/value pairs in two parallel vectors addressed by index, and turns them into an
 * escaped pipe-separated text form and back, or into an XML list. toString escapes each key and
 * value so that fromString reads the same pairs back, and createXML escapes them for an attribute
 * inside an XSLT stylesheet.
 */
package com.peltanor.xreport;

import java.util.Vector;

/**
 * Ordered list of key/value pairs, the values of a combo box. Its text form is
 * <code>key1=value1|key2=value2</code>, with <code>\</code>, <code>=</code> and <code>|</code>
 * escaped by a backslash.
 */
public class KeyValueList {

    /**
     * Parallel to values: addPair is the only place that adds, so index i of one matches index i
     * of the other and size() can count keys alone.
     */
    private Vector keys = new Vector();
    private Vector values = new Vector();

    public KeyValueList() {
    }

    public void addPair(String key, String value) {
        keys.addElement(key);
        values.addElement(value);
    }

    public int size() {
        return keys.size();
    }

    public String keyAt(int i) {
        return (String) keys.elementAt(i);
    }

    public String valueAt(int i) {
        return (String) values.elementAt(i);
    }

    /**
     * The copy has its own vectors, so adding pairs to it leaves this list unchanged;
     * RCombo.copyMembers relies on this.
     */
    public KeyValueList cloneList() {
        KeyValueList l = new KeyValueList();
        for (int i = 0; i < size(); i++) l.addPair(keyAt(i), valueAt(i));
        return l;
    }

    /**
     * XML form, <code>&lt;list&gt;&lt;entry key=".." value=".."/&gt;...&lt;/list&gt;</code>. It
     * is written into XSLT stylesheets as a literal result element, so braces are doubled.
     */
    public String createXML() {
        StringBuffer sb = new StringBuffer("<list>");
        for (int i = 0; i < size(); i++) {
            sb.append("<entry key=\"").append(xmlAttribute(keyAt(i)))
              .append("\" value=\"").append(xmlAttribute(valueAt(i))).append("\"/>");
        }
        return sb.append("</list>").toString();
    }

    private static String xmlAttribute(String s) {
        // The ampersand is replaced first, or the entities made by the later steps would be
        // escaped again, as "&amp;lt;".
        s = Util.replaceAll(s, "&", "&amp;");
        s = Util.replaceAll(s, "<", "&lt;");
        s = Util.replaceAll(s, ">", "&gt;");
        s = Util.replaceAll(s, "\"", "&quot;");
        // In an XSLT literal result element, braces in attribute values start attribute value
        // templates, and a doubled brace stands for one literal brace.
        s = Util.replaceAll(s, "{", "{{");
        return Util.replaceAll(s, "}", "}}");
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size(); i++) {
            if (i > 0) sb.append('|');
            sb.append(escape(keyAt(i))).append('=').append(escape(valueAt(i)));
        }
        return sb.toString();
    }

    /** Reads the text form written by toString. */
    public static KeyValueList fromString(String s) {
        KeyValueList l = new KeyValueList();
        if (s == null || s.length() == 0) return l;
        StringBuffer key = null;
        StringBuffer cur = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // An escaped character is appended as is, whatever it is; a backslash at the very end
            // has no successor and is kept as an ordinary character.
            if (c == '\\' && i + 1 < s.length()) {
                cur.append(s.charAt(++i));
            } else if (c == '=' && key == null) {
                key = cur;
                cur = new StringBuffer();
            } else if (c == '|') {
                // A pair without '=' becomes a key with an empty value, so "x|a=b" gives ("x","")
                // and ("a","b").
                l.addPair(key == null ? cur.toString() : key.toString(), key == null ? "" : cur.toString());
                key = null;
                cur = new StringBuffer();
            } else {
                cur.append(c);
            }
        }
        // The last pair has no closing '|', so it is added here; any non-empty input yields at
        // least one pair, and "a|" yields ("a","") and ("","").
        l.addPair(key == null ? cur.toString() : key.toString(), key == null ? "" : cur.toString());
        return l;
    }

    private static String escape(String s) {
        if (s == null) return "";
        // Backslashes are doubled first so that the ones added for '=' and '|' are not doubled
        // again; a null becomes an empty string.
        s = Util.replaceAll(s, "\\", "\\\\");
        s = Util.replaceAll(s, "=", "\\=");
        return Util.replaceAll(s, "|", "\\|");
    }
}
