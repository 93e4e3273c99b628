package com.peltanor.xreport.fonts;

import java.awt.Font;

/**
 * A Java font for the preview together with the name of the font family that goes into the
 * XSL-FO. Fonts that Java does not have are listed with the prefix "* ".
 */
public class J4LFont extends Font {

    public static final String NOT_INSTALLED_PREFIX = "* ";

    private String foFontName;

    public J4LFont(String javaFontName, int style, int size, String foFontName) {
        super(javaFontName, style, size);
        this.foFontName = (foFontName == null) ? javaFontName : foFontName;
    }

    public String getFoFontName() {
        return foFontName;
    }

    public String getFoFontNameNoPrefix() {
        if (foFontName.startsWith(NOT_INSTALLED_PREFIX)) return foFontName.substring(NOT_INSTALLED_PREFIX.length());
        return foFontName;
    }
}
