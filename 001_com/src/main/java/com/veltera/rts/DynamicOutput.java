/*
 * Contract for a record-oriented output file. open takes the minimum, maximum and current record
 * sizes plus read, write, append, optional and exclusive flags, and each operation returns an int
 * status alongside getCobErrno.
 */
package com.veltera.rts;

public interface DynamicOutput extends IOConstants {
	public static final String rcsid = "$Id: DynamicOutput.java,v 1.6 2008/09/10 12:01:21 jsmith Exp $";
	
	public int getCobErrno();
	public int open(String fileName, int minimumRecordSize,
			int maximumRecordSize, int recordSize, 
			boolean read_permission, boolean write_permission, boolean append, boolean optional, boolean exclusive); 
	public int close();
	public int flush();
	public int write(ICobolVar rec, int len, boolean ifEofMandatory);
	public int write(int delim);		
	/**
	 * Takes an advancing type and count along with the record, its length and a delimiter value,
	 * unlike the plain write overloads.
	 */
	public int writeAdvancing(int type, int advancing_value, ICobolVar rec, int len, int delim);
	public int remove(java.io.File xFile);
	public void setMinRecSize(int size);
	
}
