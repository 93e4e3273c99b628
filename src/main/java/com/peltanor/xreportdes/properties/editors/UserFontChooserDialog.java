package com.peltanor.xreportdes.properties.editors;

import com.peltanor.xreport.fonts.UserFontsLoader;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.Vector;

/*
   Font chooser that also lists the fonts configured in fopUserConfig.xml,
   marking with "* " those not available in the Java environment.
  */

final class UserFontChooserDialog extends FontChooserDialog {
  public UserFontChooserDialog(Frame owner) {
    super(owner);
  }

  /**
   * Static, so the user font file is read at most once per JVM. A failed load keeps whatever list
   * the loader returned, and is not retried.
   */
  static private java.util.Vector userFontList = null;

  /**
   * Uses only static state and the inherited list, because it runs from the superclass
   * constructor. Of the Java font families, only the four added below are listed; the others are
   * used just to test user fonts.
   */
  protected final void loadFontFamilies() {
    GraphicsEnvironment gEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
    String availFonts[] = gEnv.getAvailableFontFamilyNames();
    super.fontList.add("SansSerif");
    super.fontList.add("Courier New");
    super.fontList.add("Times New Roman");
    super.fontList.add("Symbol");

    //
    // Load the font list from the fopUserConfig.xml file (if available)
    //
    if (userFontList == null) {
      com.peltanor.xreport.fonts.UserFontsLoader loader = new com.peltanor.xreport.fonts.UserFontsLoader();
      try {
        loader.loadFile("fopUserConfig.xml");
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      userFontList = loader.getFontList();

    }

    if (userFontList != null) {
      // Load all fonts to the chooser dialog
      boolean anyNotFound = false;
      for (int z = 0; z < userFontList.size(); z++) {
        // set when this font is found in the java environment
        boolean found = false;
        // Check if this font was found in the java environment
        for (int c = 0; c < availFonts.length; c++) {
          // The comparison is exact and case-sensitive. A matching family is added as is; any
          // other family is added with the "* " mark that FontChooserDialog maps to SansSerif.
          if (((String) userFontList.elementAt(z)).equals(availFonts[c])) {
            found = true;
            break;
          }
        }
        // If font not found in java

        if (!found) {
          anyNotFound = true;
          System.err.println(
            "Font "
              + (String) userFontList.elementAt(z)
              + " not available in your Java environment. This font will not be displayed properly in the designer, however it can still be used for the output FO file.");

          // Add this font to the dialog and mark it
          super.fontList.add("* " + (String) userFontList.elementAt(z));
        } else {
          super.fontList.add((String) userFontList.elementAt(z));
        }
      }
      // The full list of Java families is printed once, after all fonts are checked, and only if
      // some user font was missing.
      if (anyNotFound) {
        System.err.println("Available fonts in your Java installation are:");
        for (int c = 0; c < availFonts.length; c++) {
          System.err.println(availFonts[c]);
        }
      }
    }

  }
}
