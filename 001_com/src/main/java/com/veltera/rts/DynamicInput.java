/*
 * Contract for an input source that opens by file name with mode and option flags, reads
 * characters or whole lines, closes, and reports an error number.
 */
package com.veltera.rts;

import java.io.IOException;

public interface DynamicInput extends IOConstants {
	public final String rcsid = "$Id: DynamicInput.java,v 1.4 2008/09/10 12:01:21 devuser Exp $";
	public int getCobErrno();

	public int open(String fname, int opmode, int opt, int txtOptions,
			boolean clzOnExitDisp, boolean noAdvancing, boolean lock);
	public int close();
	public int read(char[] data_buf, int offset, int size)
			throws IOException;
	public String readLine() throws IOException;

}
