/*
 * Adds nothing to IndexFile: the constructor passes all six arguments to the parent unchanged.
 */
package com.veltera.io;

import com.veltera.rts.ICobolVar;

/**
 * File of generic organization, built on IndexFile
 */
public class GenericFile extends IndexFile {
    public final String rcsid = "$Id: GenericFile.java,v 1.6 2008/07/07 09:10:58 devuser Exp $";

    public GenericFile(String nam, ICobolVar memBuf, int minLen, boolean opt, int am, ICobolVar cl) {
        super(nam, memBuf, minLen, opt, am, cl);
    }

}
