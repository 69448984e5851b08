/*
 * Copies one file to another byte for byte and returns the literal built from 0 on success. It
 * returns 1 when fewer than two names are given, when the source does not exist, when both names
 * resolve to an equal File, or when an IOException occurs.
 */
package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.Factory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class IS$COPY implements VelteraCall {
	public final String rcsid="$Id: IS$COPY.java,v 1.2 2007/09/28 09:16:51 jdoe Exp $";

	public Object call(Object[] argv) {
		FileInputStream srcs;
		FileOutputStream dsts;
		if(argv==null || argv.length < 2) {
			return Factory.getNumLiteral(1, 1, 0, false);
		}
		// Both names are trimmed and resolved through the runtime's File.get before being checked.
		File src = com.veltera.rts.File.get(argv[0].toString().trim());
		File dst = com.veltera.rts.File.get(argv[1].toString().trim());
		if(!src.exists() || src.equals(dst)) {
			return Factory.getNumLiteral(1, 1, 0, false);
		}
		try {
			// Data moves in chunks of up to 8192 bytes, so large files never need to fit in
			// memory.
			byte[] buffer = new byte[8192];
			int len;
			srcs = new FileInputStream(src);
			dsts = new FileOutputStream(dst);
			// The loop runs until read returns -1 at end of file; every chunk read, full or short,
			// is written.
			while((len = srcs.read(buffer)) != -1) {
				dsts.write(buffer, 0, len);
			}
			srcs.close();
			dsts.close();
		} catch(IOException ex) {
			return Factory.getNumLiteral(1, 1, 0, false);
		}
		return Factory.getNumLiteral(0, 1, 0, false);
	}

	public void finalize() {
	}

	public void perform(int begin, int end) {
	}
}
