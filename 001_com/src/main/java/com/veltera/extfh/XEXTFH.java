package com.veltera.extfh;

/**
 * 
 * Native check of whether a file is handled by the EXTFH library.
 *
 */
public class XEXTFH {
	/**
	 * Kept only as a version marker string.
	 */
	public final String	rcsid = "$Id$";
	
	/**
	 * Returns true when the file is defined to be handled by the Micro Focus extfh library.
	 * The parameter filepath is a string array that need to be aligned with the return value.
	 * 
	 * @param filepath
	 * @param openMode
	 * @return
	 */
	public static native boolean isFileHandledByExtfh(String[] filepath, int openMode);
}
