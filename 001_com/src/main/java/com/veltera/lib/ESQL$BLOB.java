/*
 * Moves blob data between files and a handle held in a COBOL ObjectVar, choosing the action from
 * the first argument. Action 1 reads a whole file into the handle, 2 writes the handle's bytes to
 * a file, and 3 frees the handle. Each action that succeeds returns the byte count as a numeric
 * literal. Every other case returns zero: a second argument that is not an ObjectVar, an unknown
 * action, a missing file name, a handle that is not a byte array, or an I/O error.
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

/**
 * ESQL$BLOB
 */
public class ESQL$BLOB implements VelteraCall {
    
	public final String rcsid = "$Id: ESQL$BLOB.java,v 1.1 2005/09/26 11:52:51 vendorteam Exp $";
	
	public Object call(Object[] arg) {
	    CobolVar[] vars = new CobolVar[arg.length];
	    for (int i=0; i<arg.length; i++) vars[i]=(CobolVar)arg[i];
	    return call(vars);
	}
		
	/**
	 * These action codes are compared with the first argument; any value outside 1 to 3 falls
	 * through to the zero result.
	 */
	private static final int   GET_BLOB_FROM_FILE   =   1;
	private static final int   PUT_BLOB_INTO_FILE   =   2;
	private static final int   FREE_BLOB_HANDLE     =   3;

	/**
     * CALL "ESQL$BLOB" USING   P_Operation
	 *							P_BLOBHandle
	 *							P_FileName
	 *					[RETURNING P_BLOBSize]
     */
	public CobolVar call(CobolVar[] args) {
	    if (args != null && args.length > 1 && 
	            args[1] instanceof ObjectVar) {
	        switch (args[0].toint()) {
	        case GET_BLOB_FROM_FILE:
	            if (args.length > 2) {
	                try {
	                    FileInputStream blobStream = new FileInputStream
	                    	(File.get(args[2].toString().trim()));
	                    // The buffer is sized from available() and filled with a single read, and
	                    // the handle then holds that byte array.
	                    int flen = blobStream.available();
	                    byte[] blob = new byte[flen];
	                    blobStream.read(blob, 0, flen);
	                    blobStream.close();
	                    ((ObjectVar) args[1]).setId(blob);
	                    return Factory.getNumLiteral(flen, 10, 0, false);
	                } catch (IOException e) {
	                    //NOOP
	                }
	            }
	            break;
	            
	        case PUT_BLOB_INTO_FILE:
	            if (args.length > 2) {
	                Object obj = ((ObjectVar) args[1]).getId();
	                if (obj instanceof byte[]) {
	                    try {
	                        java.io.File blobFile = File.get
                        		(args[2].toString().trim());
	                        // Any existing file is deleted first so that createNewFile can
	                        // succeed; if it still returns false, the action ends with zero.
	                        blobFile.delete();
	                        if (!blobFile.createNewFile()) break;
	                        FileOutputStream blobStream = 
	                            new FileOutputStream(blobFile);
	                        int flen = ((byte[])obj).length;
	                        blobStream.write((byte[])obj, 0, flen);
	                        blobStream.close();
	                        ((ObjectVar) args[1]).setId(obj);
	                        return Factory.getNumLiteral(flen, 10, 0, false);
	                    } catch (IOException e) {
	                        //NOOP
	                    }
	                }
	            }
	            break;
	            
	        case FREE_BLOB_HANDLE:
	            if (args.length > 1) {
	                Object obj = ((ObjectVar) args[1]).getId();
	                // Only a byte-array handle is freed, and its length is read before the free so
	                // the size can be returned; a 2048-byte blob returns 2048.
	                if (obj instanceof byte[]) {
	                    int flen = ((byte[])obj).length;
	                    ((ObjectVar) args[1]).free();
	                    return Factory.getNumLiteral(flen, 10, 0, false);
	                }
	            }
	            break;
	        }
	    }
	    return Factory.getNumLiteral(0L, 1, 0, false);
	}
	
    public void finalize() {
    }
    
    public void perform(int index, int depth) {
    }
}
