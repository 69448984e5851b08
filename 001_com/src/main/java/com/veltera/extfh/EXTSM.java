/*
 * Loads native library EXTSM at class initialisation and declares a native entry point with
 * EXTFH.extfh's parameter list.
 */
package com.veltera.extfh;

public class EXTSM implements ExtfhConstants {
    public final String rcsid = "$Id$";
    public native static void extsm(char request,
			byte[] FCD,
			byte[] key_description_ptr,
			int key_size,
			int current_record_length,
			byte[] record_area,
			byte[] lock_type_ptr);
	private static boolean loaded = false;
	static {
		System.loadLibrary("EXTSM");
		loaded = true;
	}
}
