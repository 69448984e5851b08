/*
 * Moves binary data between files and an ObjectVar handle for COBOL callers. The Object[] entry
 * casts every argument to CobolVar and delegates to the typed call, where argv[0] picks the
 * operation and argv[1] must be an ObjectVar. The result is the number of bytes handled, or a zero
 * literal when the operation is unknown, a precondition fails or an I/O error is caught.
 */
package com.veltera.lib_n;

import com.veltera.rts.File;
import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.ObjectVar;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * COBOL override for ESQL function BLOB.
 */
public class ESQL_BLOB
	implements VelteraCall {
	public final String rcsid = "$Id: ESQL_BLOB.java,v 1.2 2006/02/21 12:56:29 dev_a Exp $";
	
	/**
	 * These are the operation codes compared with argv[0].toint() in the typed call.
	 */
	private static final int GET_BLOB_FROM_FILE = 1;
	private static final int PUT_BLOB_INTO_FILE = 2;
	private static final int FREE_BLOB_HANDLE   = 3;

	/**
	 * Constructor.
	 */
	public ESQL_BLOB() {
	}

	/**
	 * Execute the function.
	 * @param argv list of all parameters
	 * @return return value
	 */
	public Object call(Object[] argv) {
		CobolVar[] cobolArgv = new CobolVar[argv.length];
		for (int i = 0; i < argv.length; i++) {
			cobolArgv[i] = (CobolVar)argv[i];
		}

		return call(cobolArgv);
	}

	/**
	 * Execute the function.
	 * @param argv list of all parameters
	 * @return return value
	 */
	public CobolVar call(CobolVar[] argv) {
		if (argv != null && argv.length > 1 && argv[1] instanceof ObjectVar) {
			Object obj = null;
			java.io.File blobFile =  null;
			byte [] blob = null;

			switch (argv[0].toint()) {
				case GET_BLOB_FROM_FILE:
					if (argv.length > 2) {
						try {
							// The file name in argv[2] is trimmed and resolved through the runtime
							// File helper. The whole file is read into one array sized by
							// available(), and that array then becomes the handle's id.
							FileInputStream blobStream = new java.io.FileInputStream(com.veltera.rts.File.get(argv[2].toString().trim()));
							try {
								int flen  = blobStream.available();
								blob = new byte[flen];
								blobStream.read(blob, 0, flen);
								((ObjectVar)argv[1]).setId(blob);
								return Factory.getNumLiteral(flen, 10, 0, false);
							} finally {
								blobStream.close();
							}
						} catch(IOException ex) { }
					}
					break;
				case PUT_BLOB_INTO_FILE:
					if (argv.length > 2){
						obj = ((ObjectVar)argv[1]).getId();
						if (obj instanceof byte[]) {		
							try {
								blobFile = com.veltera.rts.File.get(argv[2].toString().trim());
								// Any existing file is removed first, so a false createNewFile
								// skips the write and falls through to the zero result.
								blobFile.delete();
								if (blobFile.createNewFile()) {
									FileOutputStream blobStream = new FileOutputStream(blobFile);
									int flen = ((byte[])obj).length;
									try {
										blobStream.write((byte[])obj, 0, flen);
									} finally {
										blobStream.close();
									}
									((ObjectVar)argv[1]).setId(obj);
									return Factory.getNumLiteral(flen, 10, 0, false);
								}
							} catch(IOException ex) { }
						}
					}
					break;
				case FREE_BLOB_HANDLE:
					if (argv.length > 1){
						obj = ((ObjectVar)argv[1]).getId();
						if (obj instanceof byte[]) {		
							// The length is taken before free so the caller still learns how many
							// bytes the handle held.
							int flen = ((byte[])obj).length;
							((ObjectVar)argv[1]).free();
							return Factory.getNumLiteral(flen, 10, 0, false);
						}
					}
					break;
				default:
					break;
			}
		}

		return Factory.getNumLiteral(0L, 1, 0, false);
	}
	
	/**
	 * Not implemented method.
	 */
	public void perform(int begin, int end) {
		;
	}
	/**
	 * Not implemented method.
	 */
	public void finalize() {
		;
	}
}
