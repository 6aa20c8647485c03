package com.dravenex.emupspxl.system;

public class ImageManager {

    /**
     * The disk image types that are run, also when found inside an archive.
     */
    public static final String[] INSIDE_ARCHIVE_EXTENSIONS = {"iso", "cso", "pbp", "elf", "bin", "cue"};

    /**
     * The text after the last dot, or "" when there is none.
     */
    public static String getFileExtension(String filename) {
        int pos = filename.lastIndexOf('.');
        return pos < 0 ? "" : filename.substring(pos + 1);
    }
}
