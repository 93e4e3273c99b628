/*
 * Loads a PNG from the test classpath with RImageFile and checks that it reports loaded, a width
 * of 6, type png, and a Base64 form that decodes to the file's bytes. A path that does not exist
 * leaves it unloaded with no image.
 */
package com.peltanor.xreport;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;

public class RImageFileTest {

    @Test
    public void imageFileLoadsWithTypeAndBase64() throws Exception {
        File file = new File(getClass().getResource("/engine/red.png").toURI());
        RImageFile f = new RImageFile(file.getPath());
        f.loadImage();
        assertTrue(f.getLoaded());
        assertEquals(6, f.getImage().getWidth(null));
        assertEquals("png", f.getImageType());
        assertArrayEquals(Files.readAllBytes(file.toPath()), Base64.getDecoder().decode(f.getBase64Image()));
    }

    @Test
    public void missingImageStaysUnloaded() {
        RImageFile f = new RImageFile("no/such/image.png");
        f.loadImage();
        assertFalse(f.getLoaded());
        assertNull(f.getImage());
    }
}
