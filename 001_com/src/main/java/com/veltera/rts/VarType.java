/*
 * Integer codes for data types, exposed as interface constants; numeric display, packed, binary,
 * native, floating, alphanumeric, alphabetic, edited and group kinds each get a distinct value.
 */
package com.veltera.rts;

/**
 * Constants for data types
 */
public interface VarType {
	String rcsid = "$Id: VarType.java,v 1.1 2008/07/07 09:10:58 devuser Exp $";
	/**
	 * Interface fields are implicitly public static final, so these codes are compile-time
	 * constants inlined into callers, and changing one means recompiling them.
	 */
	final static int NUMERIC_EDITED = 0;
	final static int UNSIGNED_DISPLAY = 1;
	final static int DISPLAY_EXTERNAL_TRAILING = 2;
	final static int DISPLAY_INTERNAL_TRAILING = 3;
	final static int DISPLAY_EXTERNAL_LEADING = 4;
	final static int DISPLAY_INTERNAL_LEADING = 5;
	final static int SIGNED_COMP_2 = 6;
	final static int UNSIGNED_COMP_2 = 7;
	final static int SIGNED_COMP_3 = 8;
	final static int UNSIGNED_COMP_3 = 9;
	final static int COMP_6 = 10;
	final static int SIGNED_BINARY = 11;
	final static int UNSIGNED_BINARY = 12;
	final static int SIGNED_NATIVE = 13;
	final static int UNSIGNED_NATIVE = 14;
	final static int FLOATING_POINT = 15;
	final static int ALPHANUMERIC = 16;
	final static int ALPHANUMERIC_JUSTIFIED = 17;
	final static int ALPHABETIC = 18;
	final static int ALPHABETIC_JUSTIFIED = 19;
	final static int ALPHANUMERIC_EDITED = 20;
	/**
	 * No code is defined for 21, so the codes are not a contiguous range.
	 */
	final static int GROUP = 22;
	final static int DOUBLE_FLOATING_POINT = 99;
}
