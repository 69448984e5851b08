package com.veltera.extfh;

import com.veltera.io.FileTypeManager;
import com.veltera.rts.DynamicFile;

/**
 * 
 * This class is used by the RTS to handle sequential files redirected to the Micro
 * Focus extfh library.
 * 
 */
public class XExtfhSequential extends XExtfhBase {
	protected DynamicFile getFile(String[] path, boolean varLen) {
		// 3: sequential file
		if (EXTFH.isFileHandledByExtfh(path, 3))
			return new ExtfhSequential();
		return newInstance(FileTypeManager.getSequentialIn(varLen));
	}
}
