/*
 * Holds one process-wide root folder as a File, which may be set only once and must be set before
 * any read, or getRoot throws.
 */
package com.bravoria.blackwidow.xml.parser;

import java.io.File;

/**
 * WebsiteFiles 
 */
public class WebsiteFiles {
    private static File root = null;

    /**
     * getRoot 
     */
    public static File getRoot() {
        if (root == null) {
            // Reading the root before setRoot has run fails fast with this NullPointerException.
            throw new NullPointerException("The file root folder was never set.");
        }
        return root;
    }

    /**
     * setRoot 
     *
     * @param path java.lang.String 
     */
    public static void setRoot(String path) {
        // Only the first call takes effect; later calls with a different path are silently
        // ignored.
        if (root == null) {
            root = new File(path);
        }
    }

} // End of class 'WebsiteFiles'.
