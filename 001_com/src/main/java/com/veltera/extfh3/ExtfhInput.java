/*
 * Reads a sequential or line-sequential file through the external file handler as text lines. open
 * fills the descriptor and issues an input open with no key area, setting the local openMode to 1
 * on success, and close clears it. readLine reads one record of maxRecordSize bytes and strips
 * trailing zero bytes, and read(char[]) copies such a line into a caller buffer.
 */
package com.veltera.extfh3;

import com.veltera.extfh.EXTFH;
import com.veltera.extfh.ExtfhConstants;
import com.veltera.rts.DynamicInput;

/**
 * EXTFH interface for dynamic file access.
 * This class is not multithread safe.
 * 
 */
public class ExtfhInput 
	extends com.veltera.extfh3.ExtfhBase 
	implements DynamicInput {
	public final String rcsid = "$Id: ExtfhInput.java,v 1.4 2008/09/30 15:41:08 devuser Exp $";

	private int openMode = 0;

	public ExtfhInput() {
		super(new byte[216]);
	}

	public int open(String spath, int lockMode, int maxRec, int minRec,
					boolean compress, boolean optional, boolean assignExt) {
		setPath(spath.getBytes());
		// A compressed file is opened as line-sequential, otherwise as plain sequential.
		if (compress) FCD_ORGANIZATION.set(ExtfhConstants.ORG_LINE_SEQ);
		else FCD_ORGANIZATION.set(ExtfhConstants.ORG_SEQUENTIAL);

		FCD_ACCESS_MODE.set(0);
		FCD_OPEN_MODE.set(0x80);
		FCD_NAME_LENGTH.set(pathLen);
		FCD_LOCK_MODE.set(0);
		setLock(lockMode);
		FCD_OTHER_FLAGS.set((optional ? 0x80 : 0) |
							(assignExt ? 0x10 : 0));
		FCD_FILE_FORMAT.set(0);
		FCD_MAX_REC_LENGTH.set(maxRec);
		if (minRec == maxRec) FCD_RECORDING_MODE.set(0);
		else FCD_RECORDING_MODE.set(1);
		FCD_MIN_REC_LENGTH.set(minRec);
		FCD_DATA_COMPRESS.set(0);
		FCD_LOCKTYPES.set(0);

		EXTFH.extfh(ExtfhConstants.OPEN_INPUT, XFHFCD.getMemory(), 
				(byte[])null, 0, 0, path, (byte[])null);

		int Return = mapError();
		if (Return == 1) {
			openMode = 1;
			maxRecordSize = maxRec;
			minRecordSize = minRec;
		}
		return Return;
	}

	private int read(byte[] record, int off, int len) {
		FCD_CURRENT_REC_LEN.set(len);
		EXTFH.extfh(ExtfhConstants.READ_SEQ, 
					XFHFCD.getMemory(), record, off, off+len, path, null);
		if (mapError() == 1) return 1;
		return 0;
	}

	public String readLine() {
		byte[] record = new byte[maxRecordSize];
		// For example a record "AB" followed by zero bytes yields "AB", an all-zero record yields
		// an empty string, and a failed read yields null.
		if (read(record, 0, record.length) == 1) { // read ok
			// remove the trailing zero bytes
			int i = record.length-1;
			while (i >= 0 && record[i] == 0) i--;
			i++;
			return new String(record, 0, i);
		}
		return null;
	}

	/**
	 * Copies at most len characters, cutting longer lines, and returns 1 or 0 rather than a count.
	 */
	public int read(char[] buf, int off, int len) {
		String l = readLine();
		if (l != null) {
			char[] rs = l.toCharArray();
			if (len > rs.length) len = rs.length;
			System.arraycopy(rs, 0, buf, off, len);
			return 1;
		}
		return 0;
	}

	public boolean isOpen() {return openMode != 0;}

	public int close() {
		if (isOpen()) {
			EXTFH.extfh(ExtfhConstants.CLOSE, 
					XFHFCD.getMemory(), (byte[])null, 0, 0, path, (byte[])null);
			openMode = 0;
			return mapError();
		}
		return 1;		
	}

}
