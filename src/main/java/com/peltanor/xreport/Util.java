package com.peltanor.xreport;

/**
 * String helpers of the report engine.
 */
public class Util {

    /**
     * Replaces every occurrence of a literal text (no regular expression). The search goes on
     * after the inserted text, so a replacement that contains the searched text is safe.
     */
    public static String replaceAll(String s, String search, String replace) {
        if (s == null || search == null || search.length() == 0) return s;
        StringBuffer sb = new StringBuffer();
        int from = 0;
        int p;
        while ((p = s.indexOf(search, from)) >= 0) {
            sb.append(s, from, p).append(replace);
            from = p + search.length();
        }
        return sb.append(s.substring(from)).toString();
    }
}
