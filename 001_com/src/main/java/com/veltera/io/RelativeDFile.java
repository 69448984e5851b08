/*
 * Picks the file type class for a relative file stored through IndexFile. An explicitly supplied
 * class wins; otherwise the relative type registered with FileTypeManager is used.
 */
package com.veltera.io;

import com.veltera.rts.ICobolVar;

/**
* This is a relative file implementation built on IndexFile.
*/
public class RelativeDFile extends IndexFile {

    public final String rcsid =
        "$Id: RelativeDFile.java,v 1.4 2008/07/07 09:10:58 devuser Exp $";

    public RelativeDFile(String nam, ICobolVar memBuf,
                         int minLen, boolean opt, int am) {
        super(nam, memBuf, minLen, opt, am);
    }

    public RelativeDFile(String nam, ICobolVar memBuf,
                         int minLen, boolean opt,
                         int am, Class clazz) {
        super(nam, memBuf, minLen, opt, am, clazz);
    }

    public RelativeDFile(String nam, ICobolVar memBuf,
                         int minLen, boolean opt,
                         int am, String clazz) {
        super(nam, memBuf, minLen, opt, am, clazz);
    }

    /**
     * A _clazz given to a constructor is passed to the parent; only when none was given does the
     * relative default apply.
     */
    protected Class getClazz() {
        if (_clazz != null) return super.getClazz();
        return FileTypeManager.getRelative();
    }

}
