package com.bravoria.blackwidow.servlet;

import java.io.File;

/**
 * ContentProvider interface provides method declarations that are used to get webpage
 * content.
 */
public interface ContentProvider {

    /**
     * Returns the written content of a webpage as a Strings array.  An array is used to 
     * deal efficiently with long webpages and to make it easier for servlets to detect
     * and expose markup such as 'hyperlinks' or 'embedded object' code segments.
     * @param pageNumber Page number (0 based), if webpage requires multiple pages for
     * display.
     * @return An array of Strings containing the content or <code>null</code> if it
     * is not available.
     */
    public abstract String[] getContent(int pageNumber);

    /**
     * Returns the location of any media and dependent files associated 
     * with the webpage.  This method allows browsers to retrieve and display 
     * objects local to any page content.
     * @param pageNumber Page number (0 based), if webpage requires multiple pages for 
     * display.
     * @return File that points to any media associated with the webpage.
     */
    public abstract File getContentLoc(int pageNumber);
    
}
