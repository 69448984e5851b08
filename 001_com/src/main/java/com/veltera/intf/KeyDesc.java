/*
 * Describes one index as flags plus up to eight KeyPart slots passed to the ISAM natives.
 */
package com.veltera.intf;

public class KeyDesc {
	public final String rcsid = "$Id: KeyDesc.java,v 1.1 2005/09/26 11:27:35 builder Exp $";

	public static final int NPARTS = 8;

	public short k_flags;
	public short k_nparts;
	/**
	 * The slots start as null; toString reads the first k_nparts of them, so k_nparts above 8
	 * makes it throw.
	 */
	public KeyPart k_part[] = new KeyPart[NPARTS];

	public String toString() {
		String Return = "k_flags=" + k_flags + ", k_nparts=" + k_nparts;

		for (int i = 0; i < k_nparts; i++) {
			Return += ", [" + i + "] " + k_part[i];
		}
		return Return;
	}
}
