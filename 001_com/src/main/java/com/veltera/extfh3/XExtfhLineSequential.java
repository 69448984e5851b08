/*
 * Picks the file object for a line sequential file. If EXTFH claims the name as file type 4, it
 * uses ExtfhLineSequential. Otherwise it uses FileTypeManager's line sequential class.
 */
package com.veltera.extfh3;

import com.veltera.extfh.EXTFH;
import com.veltera.extfh.XExtfhBase;
import com.veltera.io.FileTypeManager;
import com.veltera.rts.DynamicFile;

public class XExtfhLineSequential extends XExtfhBase {
	
	protected DynamicFile getFile(final String [] fileName,  final boolean lineSeq) {
		// 4 = line sequential file type
		if (EXTFH.isFileHandledByExtfh (fileName, 4)) {
			return new ExtfhLineSequential ();
		} else {
			return newInstance (FileTypeManager.getLineSequentialIn ());
		}
	}
	
}
