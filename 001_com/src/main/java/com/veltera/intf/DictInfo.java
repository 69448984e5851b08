/*
 * Holds four file statistics that DIsam.isindexinfo and PicoIsam.pIsindexinfo accept, with
 * toString printing all four fields.
 */
package com.veltera.intf;

public class DictInfo {
	public final String rcsid = "$Id: DictInfo.java,v 1.1 2005/09/26 11:27:35 builder Exp $";

	public short di_nkeys;
	public short di_recsize;
	public short di_idxsize;
	public int di_nrecords;

	public String toString() {
		return "di_nkeys=" + di_nkeys + ", di_recsize=" + di_recsize +
		", di_idxsize=" + di_idxsize + ", di_nrecords=" + di_nrecords;
	}
}
