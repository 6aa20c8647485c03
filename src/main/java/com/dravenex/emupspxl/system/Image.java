/*
 * Wraps a disk image's path, returning it whole from getUrl and its last segment from getName.
 */
package com.dravenex.emupspxl.system;

import java.io.File;

/**
 * A disk image file.
 */
public class Image {

    private String path;

    public Image(String path) {
        this.path = path;
    }

    public String getUrl() {
        return path;
    }

    public String getName() {
        return new File(path).getName();
    }
}
