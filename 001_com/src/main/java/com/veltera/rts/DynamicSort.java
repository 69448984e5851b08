/*
 * Contract for a sort or merge run. initSort and initMerge take a key and input files each paired
 * with a status variable, plus output files paired with their statuses. Records then pass through
 * releaseRecord and returnRecord.
 */
package com.veltera.rts;

import com.veltera.io.CobolFile;

public interface DynamicSort extends IOConstants {
	public static final String rcsid = "$Id: DynamicSort.java,v 1.1 2008/10/08 15:22:30 jsmith Exp $";
	
	public int getCobErrno();
	public int initSort(String sortname, ICobolVar _sst_status, SortKey key, CobolFile[] fileinst, ICobolVar[] statinst,CobolFile[] outp_file, ICobolVar[] outp_stat);
	public int initMerge(String sortname, ICobolVar _sst_status, SortKey key, CobolFile[] fileinst, ICobolVar[] statinst,CobolFile[] outp_file, ICobolVar[] outp_stat);
	public int releaseRecord();
	public int endInput();
	public int returnRecord();
	public int endOutput();
}
