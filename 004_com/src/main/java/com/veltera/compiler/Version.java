/*
 * Reports the compiler release string and a fixed required runtime version.
 */
package com.veltera.compiler;

public class Version {

    public final String rcsid = "$Id: Version.java,v 1.47 2009/03/23 11:22:08 marco Exp $";

    /** Versione dell'veltera. */
    public static String getRelease ()
    {
        // The release text comes from CompilerProperties, not from the constants below.
        return CompilerProperties.getFullVersionNumber();
    }
    /**
     * Versione runtime richiesta.
     */
    private static final int requiredVersion = 669;
    static final int build = 494;

    /**
     * Package-private, so only classes in this package can read the required version.
     */
    static int getRequiredVersion ()
    {
        return requiredVersion;
    }
}
