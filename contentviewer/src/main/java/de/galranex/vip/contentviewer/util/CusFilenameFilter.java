package de.galranex.vip.contentviewer.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files that end with the given extension (e.g. ".tif"), ignoring case.
 */
public class CusFilenameFilter implements FilenameFilter {

    private String extension;

    /**
     * Lower-cased once here, so accept compares two lower-case strings; a null extension throws
     * here.
     */
    public CusFilenameFilter(String extension) {
        this.extension = extension.toLowerCase();
    }

    public boolean accept(File dir, String name) {
        return name.toLowerCase().endsWith(extension);
    }
}
