package com.veltera.lib;

import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**	<p>Cobol library call <b>IS$COPY</b>.</p> */
public class IS$COPY implements VelteraCall
{
	public final String rcsid = "$Id: IS$COPY.java,v 1.2 2007/09/28 09:16:51 jdoe Exp $";
	/**
	 * Copy a file.
	 */
	public Object call( Object [] argv )
	{
		if(argv!=null && argv.length>=2)
		{
			File src = com.veltera.rts.File.get(argv[0].toString().trim());
			File dst = com.veltera.rts.File.get(argv[1].toString().trim());
			// Copying a file onto itself is refused and returns 1.
			if(src.exists() && !src.equals(dst))
			{
				try
				{
					int len;
					byte buffer[] = new byte[8192];
					FileInputStream srcs = new FileInputStream(src);
					FileOutputStream dsts = new FileOutputStream(dst);
					// The loop runs until read returns -1 at end of file; every chunk read,
					// full or short, is written.
					while((len=srcs.read(buffer))!=-1)
					{
						dsts.write(buffer, 0, len);
					}
					srcs.close();
					dsts.close();
					// An IOException skips the close calls and falls through to return 1.
					return Factory.getNumLiteral(0L, 1, 0, false);
				}
				catch(IOException ex)
				{
				}
			}
		}
		return Factory.getNumLiteral(1L, 1, 0, false);
	}

	public void finalize() {
	}

	public void perform(int begin, int end) {
	}
}
