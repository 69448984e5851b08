/*
 * Chooses the file object for a sequential file. It is ExtfhSequential when EXTFH handles the name
 * as file type 3, else FileTypeManager's sequential class selected by the varLen flag.
 */
package com.veltera.extfh3;

import com.veltera.extfh.EXTFH;
import com.veltera.extfh.XExtfhBase;
import com.veltera.io.FileTypeManager;
import com.veltera.rts.DynamicFile;

public class XExtfhSequential extends XExtfhBase {
	
	protected DynamicFile getFile(final String [] fileName, final boolean varLen) {
		// 3 = sequential file type
		if (EXTFH.isFileHandledByExtfh (fileName, 3)) {
			return new ExtfhSequential ();
		} else {
			return newInstance (FileTypeManager.getSequentialIn (varLen));
		}
	}
	
}
