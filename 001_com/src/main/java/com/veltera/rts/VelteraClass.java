package com.veltera.rts;

/**
	All Veltera compiled classes implement this.
*/
public interface VelteraClass {
	public static final String rcsid = "$Id: VelteraClass.java,v 1.1 2005/09/26 12:04:00 devA Exp $";

	/**
	 * Two version numbers reported by every compiled class.
	 */
	int velteraVersion();
	int velteraRequired();
}
