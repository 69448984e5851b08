/*
 * Declares what a numeric-edited variable exposes: a currency character, numeric set and read, its
 * edited picture and blank-when-zero setting.
 */
package com.veltera.rts;

import com.veltera.types.CobolNum;

public interface IPicNumEdit extends ICobolVar {
	public static final String rcsid = "$Id$";
	char getCurrencyChar();
	boolean set(CobolNum value);
	
	CobolNum num();
	
	/** Returns the edited picture */
	String getPicture();
	
	boolean isBlankWhenZero();
}
