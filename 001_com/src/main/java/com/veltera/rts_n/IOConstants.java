/*
 * Re-exposes the constants of com.veltera.rts.IOConstants in this package.
 */
package com.veltera.rts_n;

public interface IOConstants extends com.veltera.rts.IOConstants {
	String rcsid = "$Id: IOConstants.java,v 1.1 2008/07/03 10:11:10 devel Exp $";
}
