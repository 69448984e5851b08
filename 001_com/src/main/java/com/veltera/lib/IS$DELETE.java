package com.veltera.lib;

import com.veltera.io.IndexFile;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;

import java.io.File;

/**	<p>Cobol library call <b>IS$DELETE</b>.</p> */
public class IS$DELETE implements VelteraCall
{
	public final String rcsid = "$Id: IS$DELETE.java,v 1.1 2007/09/28 09:16:51 jdoe Exp $";
	/**
	 * RC = CALL "IS$DELETE" USING FILENAME [IDX].
	 * With "I" as second parameter the file is removed as an indexed file.
	 */
	public Object call( Object [] argv )
	{
		if(argv!=null && argv.length>0)
		{
			File filename = com.veltera.rts.File.get(argv[0].toString().trim());
			// Any second argument other than "I", in either case, deletes the file as a plain
			// file.
			if(argv.length>1 && argv[1].toString().equalsIgnoreCase("I"))
			{
				DynamicFile theFile = IndexFile.getDefaultDynamicFile(filename.getPath());
				// The indexed remove counts as success only when it returns 1, which is then
				// reported as 0.
				if(theFile.remove(filename.getPath())==1)
					return Factory.getNumLiteral(0L, 1, 0, false);
			}
			else if(filename.delete())
			{
				return Factory.getNumLiteral(0L, 1, 0, false);
			}
		}
		return Factory.getNumLiteral(1L, 1, 0, false); // not deleted.
	}

	public void finalize() {
	}

	public void perform(int begin, int end) {
	}
}
