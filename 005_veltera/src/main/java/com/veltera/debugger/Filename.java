/*
 * Wraps a file name and compares instances by base name ignoring case, so "src/PROG.cbl" equals
 * "PROG.CBL".
 */
package com.veltera.debugger;

import java.io.File;

/**
 * File name whose equality ignores case and directory.
 */
public class Filename {

    public final String rcsid = "$Id: Filename.java,v 1.2 2006/05/30 12:52:42 devuser Exp $";

    private String origName;
    private String baseName;

    public Filename(String orig) {
        origName = orig;
        baseName = getBaseName(origName);
    }

    public String getOrigName() {
        return origName;
    }

    public String getBaseName() {
        return baseName;
    }

    public static String getBaseName(String fn) {
        // A null name gives an empty base name.
        if(fn == null) return "";
        else
            return new File(fn).getName();
    }

    public boolean equals(Object other) {
        if(!(other instanceof Filename))
            return false;
        Filename o = (Filename)other;
        return baseName.equalsIgnoreCase(o.baseName);
    }

    public int hashCode() {
        // A constant hash keeps equal instances hashing alike despite the case-insensitive
        // comparison.
        return 0;
    }

    public String toString() {
        return getBaseName();
    }
}
