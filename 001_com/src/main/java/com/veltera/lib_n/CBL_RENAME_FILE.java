package com.veltera.lib_n;

import com.veltera.types_n.CobolVar;

import com.veltera.rts.File;

/**
 * CBL_RENAME_FILE
 * Renames the file named by the first parameter to the name given by the second one.
 * Returns 0 on success, when no new name is given or when both names refer to the
 * same file, 14613 when either name is a directory and 14605 when the source file
 * does not exist or cannot be renamed.
 */

public class CBL_RENAME_FILE extends CBLFileBase {

	public final String getName() {
		return "CBL_RENAME_FILE";
	}

	final long doWork(CobolVar srcName) {
		return doWork(srcName, null);
	}

	final long doWork(CobolVar srcName, CobolVar dstName) {

		String src = srcName.toString().trim();
		String dst = dstName != null ? dstName.toString().trim() : null;
		long Return;
		// Names are trimmed first, so trailing COBOL padding does not form part of the path.
		java.io.File srcFile = File.get(src);

		if (srcFile.exists()) {
			if (srcFile.isDirectory())
				Return = RET_DIR;
			else if (dst == null)
				Return = RET_SUCCESS;
			else {
				java.io.File dstFile = File.get(dst);
				if (dstFile.isDirectory())
					Return = RET_DIR;
				else if (srcFile.equals(dstFile))
					Return = RET_SUCCESS;
				else if (srcFile.renameTo(dstFile))
					Return = RET_SUCCESS;
				else
					Return = RET_NOTFOUND;
			}
		} else
			Return = RET_NOTFOUND;

		return Return;
	}

}
