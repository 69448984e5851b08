package com.veltera.extfh;

import com.veltera.io.FileTypeManager;
import com.veltera.rts.DynamicFile;

/**
 * 
 * This class is used by the RTS to handle indexed files redirected to the Micro
 * Focus extfh library.
 * 
 */
public class XExtfhIndex extends XExtfhBase {
	protected DynamicFile getFile(String[] path, boolean varLen) {
		// 1: indexed file
		if (EXTFH.isFileHandledByExtfh(path, 1))
			return new ExtfhIndex();
		return newInstance(FileTypeManager.getIndexIn());
	}
}
