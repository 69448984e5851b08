/*
 * Loads a native library when the class is initialised, named by the ".extfh.libname" property or
 * "EXTFH" by default, and declares a native entry point that takes a request code, FCD bytes, key
 * data, record area and lock type. isFileHandledByExtfh defers to XEXTFH until that call first
 * fails.
 */
package com.veltera.extfh;

import com.veltera.rts.Config;

public class EXTFH implements ExtfhConstants {
    public final String rcsid = "$Id: EXTFH.java,v 1.4 2008/09/03 12:41:29 devuser Exp $";
	public static final int T_INDEX = 1;
	public static final int T_RELATIVE = 2;
	public static final int T_SEQUENTIAL = 3;
	public static final int T_LINE_SEQUENTIAL = 4;
	public static final int T_OUTPUT = 5;
	public static final int T_INPUT = 6;
    public native static void extfh(char request,
			byte[] FCD,
			byte[] key_description_ptr,
			int key_size,
			int current_record_length,
			byte[] record_area,
			byte[] lock_type_ptr);
	/**
	 * Any Throwable from XEXTFH, linkage errors included, clears xextfh, so every later call
	 * returns true without trying again.
	 */
	public static boolean isFileHandledByExtfh(String[] filenames, int fileOrganization) {
		if(xextfh) {
			try {
				return XEXTFH.isFileHandledByExtfh(filenames, fileOrganization);
			} catch(Throwable e) {
				xextfh = false;
			}
		}
		return true;
	}
	private static boolean xextfh = true;
	private static boolean loaded = false;
	static {
        System.loadLibrary(Config.getProperty(".extfh.libname", "EXTFH"));
		loaded = true;
	}
	public static void exit() {
		if(loaded) {
			loaded = false;
		}
	}
}
