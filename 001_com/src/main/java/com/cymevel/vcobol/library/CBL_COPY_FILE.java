/*
 * Copies one file to another path by streaming 8192-byte blocks, with both names read up to the
 * first space or control byte. A missing source gives RET_NOTFOUND, a directory as source or
 * target gives RET_DIR, and an I/O failure gives RET_NOPERM.
 */
package com.cymevel.vcobol.library;

import com.cymevel.vcobol.memory.Chunk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @see CBLFileBase 
 */
public class CBL_COPY_FILE extends CBLFileBase {

	@Override
	final long doWork(Chunk srcName) {
		// With no target name, the call only checks that the source exists and is not a directory.
		return doWork(srcName, null);
	}
	
	@Override
	final long doWork(Chunk srcName, Chunk dstName) {
		long Return;
		String src = getString(srcName);
		String dst = dstName != null ? getString(dstName) : null;
		File srcFile = com.veltera.rts.File.get(src);
		if( srcFile.exists() ) {
			if( srcFile.isDirectory() ) {
				Return = RET_DIR;
			} else if( dst == null ) {
				Return = RET_SUCCESS;
			} else {
				File dstFile = com.veltera.rts.File.get(dst);
				if( dstFile.isDirectory() ) {
					Return = RET_DIR;
				} else if( srcFile.equals(dstFile) ) {
					// Equal source and target skip the copy, since opening the target for output
					// would first truncate the source.
					Return = RET_SUCCESS;
				} else {
					byte[] buffer = new byte[8192];
					try( FileInputStream srcs = new FileInputStream(srcFile);
						 FileOutputStream dsts = new FileOutputStream(dstFile) ) {
						int len;
						// Copies every read until end of file; a read of -1
						// writes nothing.
						while( (len=srcs.read(buffer)) != -1 ) {
							dsts.write(buffer, 0, len);
						}
						if( len > 0 ) {
							dsts.write(buffer, 0, len);
						}
						srcs.close();
						dsts.close();
						Return = RET_SUCCESS;
					} catch(IOException ioe) {
						// Any I/O failure is reported as permission denied; the streams are closed
						// on that path too.
						Return = RET_NOPERM;
					}
				}
			}
		} else {
			Return = RET_NOTFOUND;
		}
		return Return;
	}
	
	//
	// RootCallable
	//
	@Override
	public final String getName() {
		return "CBL_COPY_FILE";
	}
}
