package com.veltera.extfh;

import com.veltera.io.FileTypeManager;
import com.veltera.rts.DynamicOutput;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;

import java.io.File;

/**
 * This class is used by the RTS to handle output files redirected to the Micro
 * Focus extfh library.
 */
public class XExtfhOutput implements DynamicOutput, RuntimeErrorsNumbers {
	private DynamicOutput theFile;

	private static final DynamicOutput newInstance(Class c) {
		try {
			return (DynamicOutput) c.newInstance();
		} catch (IllegalAccessException e) {
			throw new VelteraRuntimeException(e);
		} catch (InstantiationException e) {
			throw new VelteraRuntimeException(e);
		}
	}

	/**
	 * @see com.veltera.rts.DynamicOutput#open(java.lang.String, int, int, int,
	 *      boolean, boolean, boolean, boolean, boolean)
	 */
	public int open(String f, int lckt, int maxRec,
			int minRec, boolean binary, boolean append,
			boolean lineSeq, boolean optional, boolean assignExt) {
		// identify the implementation
		String[] ar = new String[] { f };
		// 5: output file
		if (EXTFH.isFileHandledByExtfh(ar, 5))
			theFile = new ExtfhOutput();
		else
			theFile = newInstance(FileTypeManager.getOutputIn());
		f = ar[0];
		return theFile.open(f, lckt, maxRec, minRec,
				binary, append, lineSeq, optional,
				assignExt);
	}

	/**
	 * @see com.veltera.rts.DynamicOutput#getCobErrno()
	 */
	public int getCobErrno() {
		if (theFile != null)
			return theFile.getCobErrno();
		// Status 101 is reported when open was never called.
		return RTE_FILE_NOT_OPEN;
	}

	/**
	 * @see com.veltera.rts.DynamicOutput#close()
	 */
	public int close() {
		// All other operations assume open has set the delegate.
		return theFile.close();
	}

	/**
	 * @see com.veltera.rts.DynamicOutput#flush()
	 */
	public int flush() {
		return theFile.flush();
	}

	/**
	 * @see com.veltera.rts.DynamicOutput#write(com.veltera.rts.ICobolVar, int, boolean)
	 */
	public int write(ICobolVar cv, int len, boolean strip) {
		return theFile.write(cv, len, strip);
	}

	/**
	 * @see com.veltera.rts.DynamicOutput#write(int)
	 */
	public int write(int c) {
		return theFile.write(c);
	}

	/**
	 * @see com.veltera.rts.DynamicOutput#writeAdvancing(int, int,
	 *      com.veltera.rts.ICobolVar, int, int)
	 */
	public int writeAdvancing(int type, int lines, ICobolVar cv,
			int len, int opts) {
		return theFile.writeAdvancing(type, lines, cv, len, opts);
	}

	/**
	 * @see com.veltera.rts.DynamicOutput#remove(java.io.File)
	 */
	public int remove(File f) {
		return theFile.remove(f);
	}

	/**
	 * @see com.veltera.rts.DynamicOutput#setMinRecSize(int)
	 */
	public void setMinRecSize(int msr) {
		theFile.setMinRecSize(msr);
	}
}
