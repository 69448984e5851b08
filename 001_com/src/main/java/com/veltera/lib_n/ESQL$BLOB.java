/*
 * Moves a byte array between a file and the ObjectVar handle passed as the second argument, or
 * releases that handle, choosing the action from the number in the first argument. The Object[]
 * entry point casts every argument to CobolVar and hands off to the typed call, which does all the
 * work. Each successful branch returns the number of bytes handled. An unknown action, a missing
 * file name, a handle that does not hold a byte array, or an IOException falls through to a zero
 * result.
 */
package com.veltera.lib_n;

import com.veltera.rts.File;
import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.Factory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This function moves a blob held by an object handle from and into a file,
 * or frees the handle. It returns the number of bytes handled, 0 on failure.
 */
public class ESQL$BLOB implements VelteraCall {

    public final String rcsid = "$Id: ESQL$BLOB.java,v 1.1 2005/09/26 11:52:51 builder Exp $";

    /**
     * Action codes compared against the first argument; any other value reaches the zero return.
     */
    private static final int GET_BLOB_FROM_FILE = 1;
    private static final int PUT_BLOB_INTO_FILE = 2;
    private static final int FREE_BLOB_HANDLE = 3;


    public Object call(Object[] argv) {

        com.veltera.types_n.CobolVar args[] = new com.veltera.types_n.CobolVar[argv.length];
        for (int i = 0; i < argv.length; i++) {
            args[i] = (com.veltera.types_n.CobolVar) argv[i];
        }
        return call(args);
    }

    public com.veltera.types_n.CobolVar call(com.veltera.types_n.CobolVar[] argv) {

        // With fewer than two arguments, or a second argument that is not an ObjectVar, no action
        // is tried and zero is returned.
        if (argv != null && argv.length > 1 &&
            argv[1] instanceof com.veltera.types_n.ObjectVar ) {
            int read = 0;
            switch (argv[0].toint()) {
                case GET_BLOB_FROM_FILE:
                    if (argv.length > 2) {
                        try {
                            FileInputStream blobStream = new FileInputStream (File.get(argv[2].toString().trim()));
                            // The whole file becomes the blob: the count from available() sizes
                            // the array and one read fills it, so a 100-byte file gives a
                            // 100-element array and a result of 100.
                            int flen = blobStream.available ();
                            byte[] blob = new byte[flen];
                            blobStream.read(blob, 0, flen);
                            blobStream.close();

                            ((com.veltera.types_n.ObjectVar)argv[1]).setId (blob);
                            read = flen;
                            return Factory.getNumLiteral(read, 10, 0, false);

                        } catch (IOException ex) {}
                    }
                    break;
                case PUT_BLOB_INTO_FILE:
                    if (argv.length > 2) {
                        Object obj = ((com.veltera.types_n.ObjectVar)argv[1]).getId();
                        if (obj instanceof byte[]) {
                            try {
                                java.io.File blobFile = File.get(argv[2].toString().trim());
                                // The old file is deleted first so that createNewFile can succeed;
                                // if it still returns false, nothing is written and the result is
                                // zero.
                                blobFile.delete();
                                if (blobFile.createNewFile()) {
                                    FileOutputStream blobStream = new FileOutputStream (blobFile);
                                    int flen = ((byte[])obj).length;
                                    blobStream.write((byte[])obj,0,flen);
                                    blobStream.close();

                                    ((com.veltera.types_n.ObjectVar)argv[1]).setId (obj);
                                    read = flen;
                                    return Factory.getNumLiteral(read, 10, 0, false);
                                }
                            } catch (IOException ex) {}
                        }
                    }
                    break;
                case FREE_BLOB_HANDLE:
                    if (argv.length > 1) {
                        Object obj = ((com.veltera.types_n.ObjectVar)argv[1]).getId();
                        if (obj instanceof byte[]) {
                            // The length is read before free() releases the handle, and it is the
                            // value the caller gets back.
                            int flen = ((byte[])obj).length;
                            ((com.veltera.types_n.ObjectVar)argv[1]).free();
                            read = flen;
                            return Factory.getNumLiteral(read, 10, 0, false);
                        }
                    }
                    break;
            }
        }
        // Shared failure result, also reached after a catch block discards an IOException.
        return Factory.getNumLiteral(0L,1,0,false);
    }

    public void finalize() {
    }

    public void perform(int begin, int end) {
    }

}
