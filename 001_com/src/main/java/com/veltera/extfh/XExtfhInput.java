package com.veltera.extfh;

import com.veltera.io.FileTypeManager;
import com.veltera.rts.DynamicInput;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;

import java.io.IOException;

/**
 * 
 * This class is used by the RTS to handle input files redirected to the Micro
 * Focus extfh library.
 * 
 */
public class XExtfhInput implements DynamicInput,
		RuntimeErrorsNumbers {
	private DynamicInput theFile;

	private static final DynamicInput newInstance(Class c) {
		try {
			return (DynamicInput) c.newInstance();
		} catch (IllegalAccessException e) {
			throw new VelteraRuntimeException(e);
		} catch (InstantiationException e) {
			throw new VelteraRuntimeException(e);
		}
	}

	public XExtfhInput() {
	}

	/**
	 * @see com.veltera.rts.DynamicInput#open(java.lang.String, int, int, int,
	 *      boolean, boolean, boolean)
	 */
	public int open(String f, int lckt, int maxRec, int minRec,
			boolean ls, boolean optional, boolean assignExt) {
		String[] ar = new String[] { f };
		// 6: input file
		if (EXTFH.isFileHandledByExtfh(ar, 6))
			theFile = new ExtfhInput();
		else
			theFile = newInstance(FileTypeManager.getInputIn());
		f = ar[0];
		return theFile.open(f, lckt, maxRec, minRec,
				ls, optional, assignExt);
	}

	public int getCobErrno() {
		if (theFile != null)
			return theFile.getCobErrno();
		// Status 101 is reported when open was never called.
		return RTE_FILE_NOT_OPEN;
	}

	/**
	 * @see com.veltera.rts.DynamicInput#close()
	 */
	public int close() {
		// close and the read methods assume open has been called.
		return theFile.close();
	}

	/**
	 * @see com.veltera.rts.DynamicInput#read(char[], int, int)
	 */
	public int read(char[] c, int offset, int len) throws IOException {
		return theFile.read(c, offset, len);
	}

	/**
	 * @see com.veltera.rts.DynamicInput#readLine()
	 */
	public String readLine() throws IOException {
		return theFile.readLine();
	}
}
