package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.test.BlackIce;

/**
 * The class defines the version information of the product.
 */

public class ServletVersion {
    // version values
    static int majorVersion = 1;

    static int minorVersion = 0;

    static String product = "SiteLoad(tm)";

    static String release = "Final";

    static String build = "123";

    // String attribute
    static String version = new StringBuffer( "Rational " ).append( product ).append( " " ).append(
          majorVersion ).append( "." ).append( minorVersion ).append(
          " " ).append( release ).append( " (Build " ).append( build ).append( ")" ).append( "<br>" ).append(
          BlackIce.getValue() ).append( " virtual tester license" ).toString();

    /**
     * Get the build number.
     * 
     * @return String
     */
    public String getBuild() {
        return build;
    }

    /**
     * Get the major number.
     * 
     * @return int
     */
    public int getMajorVersion() {
        return majorVersion;
    }

    /**
     * Get the minor number.
     * 
     * @return int
     */
    public int getMinorVersion() {
        return minorVersion;
    }

    /**
     * Get the product name.
     * 
     * @return String
     */
    public String getProductName() {
        return product;
    }

    /**
     * Get the release type.
     * 
     * @return String
     */
    public String getRelease() {
        return release;
    }

    /**
     * Get the version string.
     * 
     * @return String
     */
    public String getVersion() {
        return version;
    }
}
