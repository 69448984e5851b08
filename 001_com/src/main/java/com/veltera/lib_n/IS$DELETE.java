/*
 * Deletes the file named by the first argument and returns 0 on success and 1 otherwise. When a
 * second argument equals "I", ignoring case, it removes the file through the indexed-file layer
 * and counts success only when remove returns 1. Otherwise it uses java.io.File.delete.
 */
package com.veltera.lib_n;

import com.veltera.io.IndexFile;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.Factory;

import java.io.File;

public class IS$DELETE implements VelteraCall {
	public final String rcsid="$Id: IS$DELETE.java,v 1.1 2007/09/28 09:16:51 jdoe Exp $";

	public Object call(Object argv[]) {
		File filename;
		if (argv != null && argv.length > 0) {
		    filename = com.veltera.rts.File.get(argv[0].toString().trim());
			if (argv.length > 1 && argv[1].toString().equalsIgnoreCase("I")) {
				DynamicFile theFile = IndexFile.getDefaultDynamicFile(filename.getPath());
				if(theFile.remove(filename.getPath()) == 1) {
					return Factory.getNumLiteral(0, 1, 0, false);
				}
			} else if(filename.delete()) {
				return Factory.getNumLiteral(0, 1, 0, false);
			}
		}
		return Factory.getNumLiteral(1, 1, 0, false);
	}

	public void perform(int begin, int end) {
	}
	
	public void finalize() {
	}
}
