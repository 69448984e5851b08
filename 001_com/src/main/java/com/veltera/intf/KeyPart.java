/*
 * Describes one key segment by start, length and type code, printed by toString.
 */
package com.veltera.intf;

public class KeyPart {
	public final String rcsid = "$Id: KeyPart.java,v 1.1 2005/09/26 11:27:35 builder Exp $";

	public short kp_start;
	public short kp_leng;
	public short kp_type;

	public String toString() {
		return "kp_start=" + kp_start + ", kp_leng=" + kp_leng + ", kp_type=" + kp_type;
	}
}
