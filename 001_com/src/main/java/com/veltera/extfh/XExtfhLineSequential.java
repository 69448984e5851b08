package com.veltera.extfh;

import com.veltera.io.FileTypeManager;
import com.veltera.rts.DynamicFile;

/**
 * 
 * This class is used by the RTS to handle line sequential files redirected to the Micro
 * Focus extfh library.
 * 
 */
public class XExtfhLineSequential extends XExtfhBase {
	protected DynamicFile getFile(String[] path, boolean varLen) {
		// 4: line sequential file
		if (EXTFH.isFileHandledByExtfh(path, 4))
			return new ExtfhLineSequential();
		return newInstance(FileTypeManager.getLineSequentialIn());
	}
}
