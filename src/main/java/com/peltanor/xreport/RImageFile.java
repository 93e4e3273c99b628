package com.peltanor.xreport;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * An image referenced by a location, a file path, a URL or a classpath resource, and the image
 * once loaded. The raw bytes are kept for the base64 form.
 */
public class RImageFile {

    /** Where the program's own images are; a bare name such as "RVPageBreak.gif" is also looked up here. */
    private static final String IMAGES = "com/peltanor/images/";

    private String location;
    private String name;
    private Image image;
    private byte[] bytes;
    private String type;
    private boolean loaded;

    public RImageFile(String location) {
        this.location = location == null ? "" : location;
        this.name = this.location;
    }

    public boolean getLoaded() {
        return loaded;
    }

    /** Loads the image; on failure getLoaded() stays false. */
    public void loadImage() {
        if (location.length() == 0) return;
        try {
            InputStream in = open();
            if (in == null) return;
            try {
                setImageBytes(in.readAllBytes());
            } finally {
                in.close();
            }
        } catch (Exception e) {
            System.out.println("Image " + location + " not loaded: " + e.getMessage());
        }
    }

    private InputStream open() throws IOException {
        File f = new File(location);
        if (f.isFile()) return Files.newInputStream(f.toPath());
        if (location.indexOf(":/") > 1) return new URL(location).openStream();
        String res = location.startsWith("/") ? location.substring(1) : location;
        ClassLoader cl = RImageFile.class.getClassLoader();
        InputStream in = cl.getResourceAsStream(res);
        return in != null ? in : cl.getResourceAsStream(IMAGES + res);
    }

    /** Sets the image from the bytes of an image file; false if they are no image. */
    public boolean setImageBytes(byte[] data) {
        ImageReader r = null;
        ImageInputStream iis = null;
        try {
            iis = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
            Iterator<ImageReader> it = ImageIO.getImageReaders(iis);
            if (!it.hasNext()) return false;
            r = it.next();
            r.setInput(iis);
            image = r.read(0);
            type = r.getFormatName().toLowerCase();
        } catch (IOException e) {
            return false;
        } finally {
            if (r != null) r.dispose();
            if (iis != null) {
                try {
                    iis.close();
                } catch (IOException e) {
                }
            }
        }
        if ("jpg".equals(type)) type = "jpeg";
        bytes = data;
        loaded = true;
        return true;
    }

    public Image getImage() {
        return image;
    }

    public String getUrlLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    /** Sets an image already in memory. */
    public void setImage(String name, Image image) {
        this.name = name;
        if (location.length() == 0 && name != null) location = name;
        this.image = image;
        bytes = null;
        type = null;
        loaded = image != null;
    }

    /** "png", "jpeg", "gif", ... ; an image set in memory is given as png. */
    public String getImageType() {
        return type == null ? "png" : type;
    }

    /** The image file's bytes in base64, without line breaks; empty if there is no image. */
    public String getBase64Image() {
        if (bytes == null && image != null) {
            BufferedImage bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
            Graphics g = bi.getGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(bi, "png", out);
            } catch (IOException e) {
                return "";
            }
            bytes = out.toByteArray();
            type = "png";
        }
        return bytes == null ? "" : Base64.getEncoder().encodeToString(bytes);
    }
}
