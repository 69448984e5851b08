package com.cymevel.vcobol;

import java.util.ResourceBundle;

/**
 * Retrieve properties for the runtime: product name, product copyright, version and release
 * numbers.
 */
public class RuntimeProperties {

    /**
     * Loaded once at class initialization; a missing bundle makes that initialization fail.
     */
    private static final ResourceBundle rb = ResourceBundle.getBundle("com.cymevel.vcobol.runtime");

    public static String getProductCopyright() {
        return rb.getString("product.copyright");
    }

    public static String getProductDisplayName() {
        return rb.getString("product.displayname");
    }

    /**
     * @return the runtime's version number (for example 6 for version 6.3)
     */
    public static int getVersionNumber() {
        // A missing key throws MissingResourceException; a value that is not an int throws
        // NumberFormatException.
        return Integer.parseInt(rb.getString("runtime.version.number"));
    }

    /**
     * @return the runtime's release number (for example 3 for version 6.3)
     */
    public static int getReleaseNumber() {
        return Integer.parseInt(rb.getString("runtime.release.number"));
    }

    /**
     * @return version and release, as "6.3"
     */
    public static String getFullVersionNumber() {
        // Built from the two separate properties, e.g. 6 and 3 give "6.3".
        return getVersionNumber() + "." + getReleaseNumber();
    }
}
