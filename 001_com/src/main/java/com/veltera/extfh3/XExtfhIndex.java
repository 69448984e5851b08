/*
 * Supplies the indexed-file implementation: ExtfhIndex when EXTFH.isFileHandledByExtfh accepts the
 * path with selector 1, otherwise an instance of FileTypeManager.getIndexIn().
 */
package com.veltera.extfh3;

import com.veltera.extfh.EXTFH;
import com.veltera.extfh.XExtfhBase;
import com.veltera.io.FileTypeManager;
import com.veltera.rts.DynamicFile;

public class XExtfhIndex
	extends XExtfhBase
{
	protected DynamicFile getFile(String[] path, boolean varLen)
	{
		boolean fileIsExtfh = EXTFH.isFileHandledByExtfh(path,
		                                                 1);
		if (fileIsExtfh)
		{
			return new ExtfhIndex();
		}

		return newInstance(FileTypeManager.getIndexIn());
	}

}
