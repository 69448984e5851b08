/*
 * Static accessors over the compiler resource bundle, which is loaded once when the class
 * initializes. A missing bundle makes class initialization fail, and a missing key makes getString
 * throw MissingResourceException.
 */
package com.cymevel.vcobol.compiler;

import java.util.ResourceBundle;

/**
 * Utility access to the compiler resource bundle
 */
public class CompilerProperties {
    
    private static final ResourceBundle rb;
    static {
        rb = ResourceBundle.getBundle("com.cymevel.vcobol.compiler.compiler");
    }
    
    public static String getProductCopyright() {
        return rb.getString("product.copyright");
    }
    
    public static String getProductDisplayName() {
        return rb.getString("product.displayname");
    }
    
    public static int getVersionNumber() {
        // A non-numeric entry throws NumberFormatException here and in getReleaseNumber.
        String s = rb.getString("compiler.version.number");
        return Integer.parseInt(s);
    }
    
    public static int getReleaseNumber() {
        String s = rb.getString("compiler.release.number");
        return Integer.parseInt(s);
    }
    
    public static int getMaintenanceNumber() {
        String s = rb.getString("compiler.maintenance.number");
        int ret;
        // Unlike the version and release numbers, a non-numeric maintenance entry falls back to
        // 999999 instead of throwing.
        try {
            ret = Integer.parseInt(s);
        } catch (NumberFormatException nfe) {
            ret = 999999;
        }
        return ret;
    }
    
    public static String getFullVersionNumber() {
        // Joins the three numbers with dots; for example, 1, 4 and a non-numeric maintenance entry
        // give 1.4.999999.
        return getVersionNumber()+"."+getReleaseNumber()+"."+getMaintenanceNumber();
    }
}
