/*
 * Wraps one output file and decides at open time which object does the work: an ExtfhOutput, or a
 * reflectively created instance of FileTypeManager's output class. Each later call is forwarded to
 * that object. open has to come first, because every other method goes through theFile, which only
 * open assigns.
 */
package com.veltera.extfh3;

import com.veltera.extfh.EXTFH;
import com.veltera.io.FileTypeManager;
import com.veltera.rts.DynamicOutput;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraRuntimeException;

import java.io.File;

public class XExtfhOutput implements DynamicOutput {
	private DynamicOutput theFile;

	/**
	 * Uses the no-argument constructor, and rethrows access and instantiation errors as
	 * VelteraRuntimeException.
	 */
	private final static DynamicOutput newInstance (final Class c) {
		try {
			return (DynamicOutput)c.newInstance ();
		} catch (final java.lang.IllegalAccessException iae) {
			throw new VelteraRuntimeException (iae);
		} catch (final java.lang.InstantiationException ie) {
			throw new VelteraRuntimeException (ie);
		}
	}
	
	public int open(String f, int lckt, int maxRec, int minRec, boolean binary, boolean append,
			boolean lineSeq, boolean optional, boolean assignExt) {
		// The check gets the name in a one-element array, and whatever it leaves in ar[0] is the
		// name then opened.
		final String [] ar = {f};
		// 5 = output file type
		if (EXTFH.isFileHandledByExtfh (ar, 5)) {
			theFile = new ExtfhOutput ();
		} else {
			theFile = newInstance (FileTypeManager.getOutputIn ());
		}
		f = ar [0];
		return theFile.open(f, lckt, maxRec, minRec, binary, append, lineSeq, optional, assignExt);
	}
	public int getCobErrno() {
		return theFile.getCobErrno();
	}
	public int close() {
		return theFile.close();
	}
	public int flush() {
		return theFile.flush();
	}
	public int write(ICobolVar cv, int len, boolean strip) {
		return theFile.write(cv, len, strip);
	}
	public int write(int c) {
		return theFile.write(c);
	}
	public int writeAdvancing(int type, int lines, ICobolVar cv, int len, int opts) {
		return theFile.writeAdvancing(type, lines, cv, len, opts);
	}
	
	public int remove (final File file) {
		return theFile.remove(file);
	}
	
	public void setMinRecSize(int msr){
		theFile.setMinRecSize(msr);
	}
}
