/*
 * Decides whether an Image belongs to a list category, either by a supplied IFilter predicate or
 * by an optional file-extension test followed by a first-letter or letter-range test on the image
 * name. The set overloads fill the fields, with a zero char meaning no bound, and build a display
 * label when none is given. toString returns that label.
 */
package com.dravenex.emupspxl.system;

import com.dravenex.emupspxl.util.LogManager;
import com.dravenex.emupspxl.util.Logger;

public class ImageFilter {

    private static final Logger logger = LogManager.getLogger(ImageFilter.class.getName());

    /**
     * With a predicate, match delegates to it entirely after the null and empty-name checks.
     */
    public ImageFilter(IFilter filter, String label) {
        this.filter = filter;
        this.label = label;
    }

    public ImageFilter(char startChar, char endChar, String label) {
        set(startChar, endChar, "", label);
    }

    public ImageFilter(char startChar, char endChar) {
        set(startChar, endChar);
    }

    public ImageFilter(char startChar) {
        set(startChar);
    }

    public ImageFilter(String extension, String label) {
        set(extension, label);
    }

    /**
     * A non-empty label is kept; otherwise one is generated, so set('a', 'f', null, null) gives
     * the label "A-F".
     */
    public void set(char startChar, char endChar, String extension, String label) {
        this.startChar = startChar;
        this.endChar = endChar;
        this.extension = extension;

        if (label != null && !label.isEmpty()) {
            this.label = label;
        }
        else {
            this.label = generateLabel();
        }
    }

    public void set(char startChar, char endChar) {
        set(startChar, endChar, null, null);
    }

    /**
     * A zero endChar means the first letter must equal startChar exactly.
     */
    public void set(char startChar) {
        set(startChar, (char)0);
    }

    /**
     * Both chars zero, so match accepts any name that passes the extension test.
     */
    public void set(String extension, String label) {
        set((char)0, (char)0, extension, label);
    }

    private String generateLabel() {
        String label;

        if (endChar != 0) {
            label = "" + startChar + "-" + endChar;
        }
        else {
            label = "" + startChar;
        }

        return label.toUpperCase();
    }

    /**
     * Custom predicate that, when present, overrides the extension and letter tests.
     */
    public interface IFilter {
        boolean match(Image image);
    }

    public boolean match(Image image) {
        char c = 0;

        if (image == null)
        {
            return false;
        }

        String name = image.getName();
        if (name == null || name.isEmpty()) {
            return false;
        }

        // The predicate takes precedence over every field-based test.
        if (filter != null) {
            return filter.match(image);
        }

        if (extension != null && !extension.isEmpty()) {
            // extIdx must be above 0, so a name with no dot or only a leading dot is rejected;
            // "game.ISO" passes for extension "iso", and "a.tar.gz" is compared as "gz".
            int extIdx = name.lastIndexOf('.');
            if (extIdx > 0) {
                String ext = name.substring(extIdx + 1);
                if (!ext.equalsIgnoreCase(extension)) {
                    return false;
                }
            }
            else {
                return false;
            }
        }

        // Bounds are compared with the lowercased first character, so only lowercase letter bounds
        // can match letters; range 'a'-'f' accepts "Crash" through 'c'.
        if (startChar != 0) {
            name = name.toLowerCase();
            c = name.charAt(0);
            if (endChar != 0) {
                if (c >= startChar && c <= endChar) {
                    return true;
                }
            }
            else if (c == startChar) {
                return true;
            }
        }
        else {
            // No start char means any name that passed the extension test matches.
            return true;
        }

        return false;
    }

    public char getEndChar() {
        return endChar;
    }

    public String getExtension() {
        return extension;
    }

    public String getLabel() {
        return label;
    }

    public char getStartChar() {
        return startChar;
    }

    /**
     * These setters do not regenerate the label, which keeps its earlier value.
     */
    public void setEndChar(char endChar) {
        this.endChar = endChar;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStartChar(char startChar) {
        this.startChar = startChar;
    }

    // Attributes
    private char startChar;
    private char endChar;
    private String extension;
    private String label;
    /**
     * Set only by the predicate constructor; the set overloads leave it unchanged.
     */
    private IFilter filter;

    @Override
    public String toString() {
        return label;
    }
}
