package com.veltera.extfh;

import com.veltera.io.FileTypeManager;
import com.veltera.rts.DynamicFile;

/**
 * 
 * This class is used by the RTS to handle relative files redirected to the Micro
 * Focus extfh library.
 * 
 */
public class XExtfhRelative extends XExtfhBase {
	protected DynamicFile getFile(String[] path, boolean varLen) {
		// 2: relative file
		if (EXTFH.isFileHandledByExtfh(path, 2))
			return new ExtfhRelative();
		return newInstance(FileTypeManager.getRelativeIn());
	}
}
