/*
 * Loads a FOP user configuration file and checks that getFontList lists each font family once,
 * Garamond first and then OCR B.
 */
package com.peltanor.xreport.fonts;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class UserFontsLoaderTest {

    @Test
    public void familiesOfTheFopConfigAreListedOnce() throws Exception {
        UserFontsLoader loader = new UserFontsLoader();
        loader.loadFile(new File(getClass().getResource("/engine/fopUserConfig.xml").toURI()).getPath());
        assertEquals(Arrays.asList("Garamond", "OCR B"), loader.getFontList());
    }
}
