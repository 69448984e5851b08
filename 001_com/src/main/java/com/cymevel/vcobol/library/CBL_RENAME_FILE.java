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
				Return = 14613; // File is a directory
			else if (dst == null)
				Return = 0; // skip the operation
			else {
				File dstFile = com.veltera.rts.File.get(dst);

				if (dstFile.isDirectory())
					Return = 14613; // File is a directory
				else {
					// Renaming a file onto itself is treated as success without touching the disk.
					if (srcFile.equals(dstFile))
						Return = 0; // skip the operation
					else {
						if (srcFile.renameTo(dstFile))
							Return = 0;
						else
							// Rename failed
							Return = 14605;
					}
				}
			}
		} else
			// Source file does not exist
			Return = 14605;

		return Return;
	}
}
