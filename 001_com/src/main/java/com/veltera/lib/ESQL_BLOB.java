/*
 * Moves binary data between files and the byte array held as an ObjectVar's id, choosing the
 * operation from a code in the first argument. The generic call casts every argument to CobolVar
 * and hands off to the typed overload. That overload loads a file into the handle, writes the
 * handle's bytes to a file, or frees the handle. Each successful operation returns the byte count,
 * while failures and unknown codes return zero.
 */
package com.veltera.lib;

import com.veltera.rts.Factory;
import com.veltera.rts.File;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolVar;
import com.veltera.types.ObjectVar;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ESQL_BLOB implements VelteraCall {
    public final String rcsid =
    "$Id: ESQL_BLOB.java,v 1.2 2006/02/21 12:56:29 devuser1 Exp $";

    /**
     * Operation codes compared against the first argument; any other value falls through to the
     * zero result.
     */
    private final static int GET_BLOB_FROM_FILE = 1;
    private final static int PUT_BLOB_INTO_FILE = 2;
    private final static int FREE_BLOB_HANDLE   = 3;

    /*
      <FUNC NAME=ESQL_BLOB>
          <PARM NAME=OP/>
          <PARM NAME=OBJ/>
          <PARM NAME=FILE/>
      </FUNC>
     */
    public Object call(Object[] argv) {
        // Every element must be a CobolVar or the cast throws ClassCastException.
        CobolVar[] argv2 = new CobolVar[argv.length];
        for (int i = 0; i < argv.length; i++) {
            argv2[i] = (CobolVar)argv[i];
        }
        return call(argv2);
    }

    public CobolVar call(CobolVar[] argv) {
        // At least two arguments are required and the second must be an ObjectVar, since every
        // operation reads or sets its id.
        if(argv != null && 
           argv.length > 1 && (argv[1] instanceof ObjectVar)) {

            int etype = argv[0].toint();
            Object obj;
            switch (etype) {
            case GET_BLOB_FROM_FILE:
                if (argv.length > 2) {
                    try {
                        FileInputStream blobStream =
                        new FileInputStream(File.get(argv[2].toString().trim()));
                        try {
                            // The buffer is sized from available() and becomes the ObjectVar's id.
                            // For a 1024-byte file the id becomes a 1024-byte array and 1024 is
                            // returned.
                            int flen = blobStream.available();
                            byte[] blob = new byte[flen];
                            blobStream.read(blob, 0, flen);
                            ((ObjectVar)argv[1]).setId(blob);
                            return Factory.getNumLiteral(flen, 10, 0, false);
                        } finally {
                            // The stream is closed whether the read succeeds or throws; an
                            // IOException from opening, reading or closing yields zero.
                            blobStream.close();
                        }
                    } catch(IOException e) {
                        return Factory.getNumLiteral(0, 1, 0, false);
                    }
                }
                break;
            case PUT_BLOB_INTO_FILE:
                // Writing needs a file name and an id that is already a byte array, such as one
                // loaded by GET_BLOB_FROM_FILE.
                if (argv.length > 2 && (obj = ((ObjectVar)argv[1]).getId()) instanceof byte[]) {
                    try {
                        java.io.File blobFile = File.get(argv[2].toString().trim());
                        // Any existing file is deleted first so createNewFile can succeed; if it
                        // still returns false, zero is returned without writing.
                        blobFile.delete();
                        if (blobFile.createNewFile() == false) {
                            return Factory.getNumLiteral(0, 1, 0, false);
                        }
                        FileOutputStream blobStream =
                        new FileOutputStream(blobFile);
                        try {
                            int flen = ((byte[]) obj).length;
                            blobStream.write((byte[]) obj, 0, flen);
                            ((ObjectVar)argv[1]).setId(obj);
                            return Factory.getNumLiteral(flen, 10, 0, false);
                        } finally {
                            blobStream.close();
                        }
                    } catch(IOException e) {
                        return Factory.getNumLiteral(0, 1, 0, false);
                    }
                }
                break;
            case FREE_BLOB_HANDLE:
                if (argv.length > 1 && (obj = ((ObjectVar)argv[1]).getId()) instanceof byte[]) {
                    // The length is taken before free() so it can still be reported after the
                    // handle is released.
                    int flen = ((byte[]) obj).length;
                    ((ObjectVar)argv[1]).free();
                    return Factory.getNumLiteral(flen, 10, 0, false);
                }
                break;
            }
        }
        // Reached when the second argument is not an ObjectVar, the code is unknown, or a case's
        // preconditions were not met.
        return Factory.getNumLiteral(0, 1, 0, false);
    }

    public void finalize() {
    }

    public void perform(int begin, int end) {}
}
