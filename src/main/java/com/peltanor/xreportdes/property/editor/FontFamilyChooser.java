package com.peltanor.xreportdes.property.editor;

import com.peltanor.xreport.fonts.UserFontsLoader;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.Vector;

/**
 * This class displays a font family, size, and style chooser dialog.
 */
final class FontFamilyChooser extends FontDialog {
	// /////////////////////////////////////////////////////////////////
	//
	// Class Constants and Variables
	//
	// /////////////////////////////////////////////////////////////////
	static private Vector userFonts = null;

	// /////////////////////////////////////////////////////////////////
	//
	// Constructors
	//
	// /////////////////////////////////////////////////////////////////

	/**
	 * Constructs a new font dialog owned by the specified frame.
	 * 
	 * @param owner
	 *            the frame that owns this dialog window
	 */
	public FontFamilyChooser(Frame owner) {
		super(owner);
	}

	// /////////////////////////////////////////////////////////////////
	//
	// Methods
	//
	// /////////////////////////////////////////////////////////////////

	// /////////////////////////////////////////////////////////////////
	// protected void populateFontFamilies()
	// /////////////////////////////////////////////////////////////////

	/** populates the font family list */
	protected final void populateFontFamilies() {
		// get the fonts
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// This override runs from the FontDialog constructor before this class's constructor body,
		// so it uses only static state. The runtime fonts only serve to check the user fonts.
		String fontsArray[] = ge.getAvailableFontFamilyNames();

		// These four always come first; system fonts are not listed, since the base method is
		// replaced.
		familyList.add("SansSerif");
		familyList.add("Courier New");
		familyList.add("Times New Roman");
		familyList.add("Symbol");

		// Check the user fonts
		if (FontFamilyChooser.userFonts == null) {
			UserFontsLoader loader = new UserFontsLoader();

			try {
				loader.loadFile("fopUserConfig.xml");
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			userFonts = loader.getFontList();
		}

		// Copy the list and add missing fonts
		if (FontFamilyChooser.userFonts != null) {
			boolean warning = false;

			for (int j = 0; j < FontFamilyChooser.userFonts.size(); j++) {
				boolean found = false;

				for (int i = 0; i < fontsArray.length; i++) {
					if (((String) FontFamilyChooser.userFonts.elementAt(j)).equals(fontsArray[i])) {
						found = true;

						break;
					}
				}

				// If not found, flag as not available
				if (!found) {
					warning = true;

					System.err.println("Font " + ((String) FontFamilyChooser.userFonts.elementAt(j))
							+ " not available in your Java environment. "
							+ "This font will not be displayed properly in the designer, "
							+ "however it can still be used for the output FO file.");

					// The "* " prefix marks a font the runtime lacks; getSelectedFont draws it as
					// SansSerif and strips the prefix for the FO name.
					familyList.add("* " + ((String) FontFamilyChooser.userFonts.elementAt(j)));
				} else {
					familyList.add(((String) FontFamilyChooser.userFonts.elementAt(j)));
				}
			}

			// The runtime font list is printed only when some user font was missing.
			if (warning) {
				System.err.println("Available fonts in your Java installation are:");

				for (int i = 0; i < fontsArray.length; i++) {
					System.err.println(fontsArray[i]);
				}
			}
		}
	}
}
