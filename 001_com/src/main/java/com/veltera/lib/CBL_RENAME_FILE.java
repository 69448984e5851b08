/*
 * Renames a file named by a COBOL field, resolving both names through the runtime file lookup and
 * returning a status code defined by the base class. A directory on either side is refused, and
 * the single-argument form only checks that the source exists.
 */
package com.veltera.lib;

import com.veltera.types.CobolVar;

import java.io.File;

public class CBL_RENAME_FILE extends CBLFileBase {

    final long doWork(CobolVar srcName) {
        return doWork(srcName, null);
    }
    
    // 14613 is returned when a directory is involved, 14605 when the source
    // is missing or the rename fails
    final long doWork(CobolVar srcName, CobolVar dstName) {
        // Both names are trimmed of surrounding blanks before the lookup.
        String oldFile = srcName.toString().trim();
        String newFile = dstName != null ? dstName.toString().trim() : null;
        File oldFileF = com.veltera.rts.File.get(oldFile);
        
        long Return;
        if (oldFileF.exists()) {
            if (oldFileF.isDirectory()) {
                Return = RET_DIR;
            } else if (newFile == null) {
                Return = RET_SUCCESS;
            } else {
                File newFileF = com.veltera.rts.File.get(newFile); 
                if (newFileF.isDirectory()) {
                    Return = RET_DIR;
                } else if (oldFileF.equals(newFileF)) {
                    Return = RET_SUCCESS;
                } else if (oldFileF.renameTo(newFileF)) {
                    Return = RET_SUCCESS;
                } else {
                    Return = RET_NOTFOUND;
                }
            }
        } else {
            Return = RET_NOTFOUND;
        }
        
        return Return;
    }

    final public String getName() {
        return "CBL_RENAME_FILE";
    }

}
