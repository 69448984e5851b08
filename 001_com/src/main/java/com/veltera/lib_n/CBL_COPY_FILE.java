/*
 * Copies the first named file onto the second, overwriting it. It returns RET_SUCCESS, RET_DIR,
 * RET_NOTFOUND, or RET_NOPERM when an IOException occurs while opening or copying.
 */
package com.veltera.lib_n;

import com.veltera.types_n.CobolVar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CBL_COPY_FILE extends CBLFileBase {

    final long doWork(CobolVar srcName) {
	return doWork(srcName, null);
    }

    final long doWork(CobolVar srcName, CobolVar dstName) {

	String src = srcName.toString().trim();
	String dst = dstName != null ? dstName.toString().trim() : null;

	File srcFile = com.veltera.rts.File.get(src);

	long result;
	if (srcFile.exists()) {
	    if (srcFile.isDirectory()) {
		result = RET_DIR;
	    } else if (dst == null) {
		result = RET_SUCCESS;
	    } else {
		File dstFile = com.veltera.rts.File.get(dst);

		if (dstFile.isDirectory()) {
		    result = RET_DIR;
		} else if (srcFile.equals(dstFile)) {
		    result = RET_SUCCESS;
		} else {
		    byte[] buffer = new byte[8192];

		    try (FileInputStream srcs =
				new FileInputStream(srcFile);
			FileOutputStream dsts =
				new FileOutputStream(dstFile)) {

			int len;

			while ((len = srcs.read(buffer)) != -1) {
			    dsts.write(buffer, 0, len);
			}

			if (len > 0) {
			    dsts.write(buffer, 0, len);
			}

			srcs.close();
			dsts.close();

			result = RET_SUCCESS;
		    } catch (IOException ex) {
			result = RET_NOPERM;
		    }
		}
	    }
	} else {
	    result = RET_NOTFOUND;
	}

	return result;
    }
}
