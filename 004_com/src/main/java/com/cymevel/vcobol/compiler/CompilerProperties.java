package com.cymevel.vcobol.compiler;

import java.util.ResourceBundle;

/**
 * Utility access to the compiler resource bundle
 */
public class CompilerProperties {
    
    /**
     * The bundle loads when the class loads; a missing bundle fails class initialization.
     */
    private static final ResourceBundle rb;
    static {
        rb = ResourceBundle.getBundle("com.cymevel.vcobol.compiler.compiler");
    }
    
    public static String getProductCopyright() {
        String ret = rb.getString("product.copyright");
        return ret;
    }
    
    public static String getProductDisplayName() {
        String ret = rb.getString("product.displayname");
        return ret;
    }
    
    public static int getVersionNumber() {
        String s = rb.getString("compiler.version.number");
        int ret = Integer.parseInt(s);
        return ret;
    }
    
    /**
     * A non-numeric version or release value throws NumberFormatException.
     */
    public static int getReleaseNumber() {
        String s = rb.getString("compiler.release.number");
        int ret = Integer.parseInt(s);
        return ret;
    }
    
    public static int getMaintenanceNumber() {
        String s = rb.getString("compiler.maintenance.number");
        int ret;
        try {
            ret = Integer.parseInt(s);
        } catch (NumberFormatException nfe) {
            // A non-numeric maintenance value becomes 999999 instead of failing.
            ret = 999999;
        }
        return ret;
    }
    
    public static String getFullVersionNumber() {
        return getVersionNumber()+"."+getReleaseNumber()+"."+getMaintenanceNumber();
    }
}
