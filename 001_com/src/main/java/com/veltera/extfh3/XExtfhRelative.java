/*
 * Chooses the file object for a relative file. It is ExtfhRelative when EXTFH handles the name as
 * file type 2, else a new instance of FileTypeManager's relative class.
 */
package com.veltera.extfh3;

import com.veltera.extfh.EXTFH;
import com.veltera.extfh.XExtfhBase;
import com.veltera.io.FileTypeManager;
import com.veltera.rts.DynamicFile;

public class XExtfhRelative extends XExtfhBase {
	
	protected DynamicFile getFile(final String [] fileName, final boolean lineSeq) {
		// 2 = relative file type
		if (EXTFH.isFileHandledByExtfh (fileName, 2)) {
			return new ExtfhRelative ();
		} else {
			return newInstance (FileTypeManager.getRelativeIn ());
		}
	}
	
}
