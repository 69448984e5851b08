/*
 * Copies one plain file to another path byte for byte and reports the outcome with the CBLFileBase
 * return codes; a source that is missing or a directory, or a destination that is a directory,
 * stops it before any copy.
 */
package com.veltera.lib;

import com.veltera.types.CobolVar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CBL_COPY_FILE extends CBLFileBase {
    /**
     * With no destination the call only checks that the source is an existing plain file.
     */
    final long doWork(CobolVar srcName) {
        return doWork(srcName,null);
    }
    
    final long doWork(CobolVar srcName, CobolVar dstName) {
        final String src = srcName.toString().trim();
        final String dst = dstName != null ? dstName.toString().trim() : null;
        final File srcFile = com.veltera.rts.File.get(src);
        long Return = 0;
        if(srcFile.exists()) {
            if(srcFile.isDirectory()) {
                Return = RET_DIR;
            } else if(dst == null) {
                Return = RET_SUCCESS;
            } else {
                File dstFile = com.veltera.rts.File.get(dst);
                if(dstFile.isDirectory()) {
                    Return = RET_DIR;
                } else if(srcFile.equals(dstFile)) {
                    Return = RET_SUCCESS;
                } else {
                    // The source is streamed in 8 KB chunks; opening the output stream creates the
                    // destination or truncates an existing one.
                    byte []buffer = new byte[8192];
                    int len;
                    try(FileInputStream srcs = new FileInputStream(srcFile);
                        FileOutputStream dsts = new FileOutputStream(dstFile)) {
                        while((len = srcs.read(buffer)) != -1) {
                            dsts.write(buffer, 0, len);
                        }
                        if(len > 0) {
                            dsts.write(buffer, 0, len); 
                        }
                        srcs.close();
                        dsts.close();
                    } catch(IOException io) {
                        Return = RET_NOPERM;
                    }
                }
            }
        } else {
            Return = RET_NOTFOUND; 
        }
        return Return;
    }

}
