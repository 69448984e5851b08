package com.cymevel.vcobol.library;

import com.cymevel.vcobol.memory.Chunk;

import java.io.File;

/**
 * Renames a file from the old-filename specified as the first parameter to the
 * new-filename specified as the second parameter.
 */
public class CBL_RENAME_FILE extends CBLFileBase {
	@Override
	public final String getName() {
		return "CBL_RENAME_FILE";
	}

	@Override
	final long doWork(Chunk srcName) {
		return doWork(srcName, null);
	}

	@Override
	final long doWork(Chunk srcName, Chunk dstName) {
		String src = getString(srcName);
		String dst = dstName != null ? getString(dstName) : null;

		long Return;
		File srcFile = com.veltera.rts.File.get(src);
		if (srcFile.exists()) {
			if (srcFile.isDirectory())
				Return = RET_DIR; // File is a directory
			else if (dst == null)
				Return = RET_SUCCESS; // skip the operation
			else {
				File dstFile = com.veltera.rts.File.get(dst);

				if (dstFile.isDirectory())
					Return = RET_DIR; // File is a directory
				else {
					// Renaming a file onto itself is treated as success without touching the disk.
					if (srcFile.equals(dstFile))
						Return = RET_SUCCESS; // skip the operation
					else {
						if (srcFile.renameTo(dstFile))
							Return = RET_SUCCESS;
						else
							// Rename failed
							Return = RET_NOTFOUND;
					}
				}
			}
		} else
			// Source file does not exist
			Return = RET_NOTFOUND;

		return Return;
	}
}
