/*
 * Picks the file type class for a line sequential file stored through IndexFile. An explicitly
 * supplied class wins; otherwise the line sequential type registered with FileTypeManager is used.
 */
package com.veltera.io;

import com.veltera.rts.ICobolVar;

/**
* This a line sequential file implementation built on IndexFile.
*/
public class LineSequentialDFile extends IndexFile {

    public final String rcsid =
        "$Id: LineSequentialDFile.java,v 1.1 2008/09/24 15:40:54 devuser Exp $";

    public LineSequentialDFile(String nam, ICobolVar memBuf,
                               int minLen, boolean opt, int am) {
        super(nam, memBuf, minLen, opt, am);
    }

    public LineSequentialDFile(String nam, ICobolVar memBuf,
                               int minLen, boolean opt,
                               int am, Class clazz) {
        super(nam, memBuf, minLen, opt, am, clazz);
    }

    public LineSequentialDFile(String nam, ICobolVar memBuf,
                               int minLen, boolean opt,
                               int am, String clazz) {
        super(nam, memBuf, minLen, opt, am, clazz);
    }

    /**
     * A _clazz given to a constructor is passed through to the parent; only when none was given
     * does the line sequential default apply.
     */
    protected Class getClazz() {
        if (_clazz != null) return super.getClazz();
        return FileTypeManager.getLineSequential();
    }
}
