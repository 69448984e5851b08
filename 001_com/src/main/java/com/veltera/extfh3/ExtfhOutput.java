/*
 * Writes sequential or line-sequential files through the external file handler. open issues either
 * an extend or an output open and sets openMode to 6 or 2 on success. Every write overload ends in
 * the private writeAdvancing, which caps the length at the buffer size, optionally trims trailing
 * spaces, sets the line count and picks the handler call from the advancing type.
 */
package com.veltera.extfh3;

import com.veltera.extfh.EXTFH;
import com.veltera.extfh.ExtfhConstants;
import com.veltera.rts.DynamicOutput;
import com.veltera.rts.ICobolVar;

import java.io.File;

public class ExtfhOutput 
	extends com.veltera.extfh3.ExtfhBase 
	implements DynamicOutput {
	public final String rcsid = "$Id: ExtfhOutput.java,v 1.5 2008/09/30 15:41:08 devuser Exp $";

	private int openMode = 0;

	public ExtfhOutput() {
		super(new byte[216]);
	}

	/**
	 * Drops trailing spaces but never below minRecordSize, which is itself capped at l; e.g. with
	 * l 10, four data bytes and six spaces, minRecordSize 6 gives 6 and minRecordSize 2 gives 4.
	 */
	private int tailTrim(byte[] record, int l) {
		int i = l-1;
		while (i >= 0 && record[i] == 0x20) i--;
		i++;
		if (i < minRecordSize) {
			i = minRecordSize;
			if (i > l) i = l;
		}
		return i;
	}

	public int open(String spath, int lockMode, int maxRec, int minRec,
					boolean oldVar, boolean append, boolean compress,
					boolean optional, boolean assignExt) {
		setPath(spath.getBytes());

		if (compress) FCD_ORGANIZATION.set(ExtfhConstants.ORG_LINE_SEQ);
		else FCD_ORGANIZATION.set(ExtfhConstants.ORG_SEQUENTIAL);

		FCD_ACCESS_MODE.set(0);
		FCD_OPEN_MODE.set(0x80);
		FCD_NAME_LENGTH.set(pathLen);
		FCD_LOCK_MODE.set(0);
		setLock(lockMode);
		FCD_FILE_FORMAT.set(0);
		FCD_MAX_REC_LENGTH.set(maxRec);
		if (minRec == maxRec) FCD_RECORDING_MODE.set(0);
		else FCD_RECORDING_MODE.set(1);
		FCD_MIN_REC_LENGTH.set(minRec);
		FCD_DATA_COMPRESS.set(0);
		FCD_LOCKTYPES.set(0);

		// Extend sets 0x20 unless optional, while output honors only assignExt.
		if (append) {
			FCD_OTHER_FLAGS.set((optional ? 0 : 0x20) | 
								(assignExt ? 0x10 : 0));
			EXTFH.extfh(ExtfhConstants.OPEN_EXTEND, 
					XFHFCD.getMemory(), (byte[])null, 0, 0, path, (byte[])null);
		} else {
			FCD_OTHER_FLAGS.set(assignExt ? 0x10 : 0);
			EXTFH.extfh(ExtfhConstants.OPEN_OUTPUT, 
				  XFHFCD.getMemory(), (byte[])null, 0, 0, path, (byte[])null);
		}

		int Return = mapError();
		if (Return == 1) {
			openMode = append ? 6 : 2;
			maxRecordSize = maxRec;
			minRecordSize = minRec;
		}
		return Return;
	}

	/**
	 * Deletes the named file with relative organization set, whatever organization was used for
	 * open.
	 */
	public int remove(File f) {
		byte[] name = f.getPath().getBytes();

		FCD_ORGANIZATION.set(ExtfhConstants.ORG_RELATIVE);
		FCD_NAME_LENGTH.set(name.length);
		FCD_FILE_FORMAT.set(0);

        new EXTFH();
		EXTFH.extfh(ExtfhConstants.DELETE_FILE, 
				XFHFCD.getMemory(), (byte[])null, 0, 0, name, (byte[])null);

		return mapError();
	}

	public void setMinRecSize(int minRec) {
		FCD_MIN_REC_LENGTH.set(minRecordSize = minRec);
	}

	/**
	 * trim true passes hidePortion 0, which trims; false passes 2, which keeps the full length.
	 */
	public int write(ICobolVar v, int maxLen, boolean trim) {
		return writeAdvancing(0, 0, v, maxLen, trim ? 0 : 2);
	}

	/**
	 * hidePortion 1 leaves bit 2 clear, so the single byte still goes through tailTrim.
	 */
	public int write(int ch) {
		byte[] str = new byte[1];
		str[0] = (byte)ch;
		return writeAdvancing(0, 0, str, 1, 1);
	}

	public int writeAdvancing(int type, int line, ICobolVar v, int maxLen, 
													  int hidePortion) {
		return writeAdvancing(type, line, v.getBytes(), maxLen, hidePortion);
	}

	private int writeAdvancing(int type, int line, byte[] buff, int maxLen, 
													   int hidePortion) {
		// Only bit value 2 of hidePortion disables trimming.
		boolean trim = (hidePortion & 2) == 0;

		maxLen = maxLen < buff.length ? maxLen : buff.length;

		if (trim) FCD_CURRENT_REC_LEN.set(maxLen = tailTrim(buff, maxLen));
		else FCD_CURRENT_REC_LEN.set(maxLen);

		// Types 1 and 2 pass line as the line count, 3 and 4 are page variants with count 0, and
		// any other type is a plain write.
		switch (type) {
		case 1:
			FCD_LINE_COUNT.set(line);
			EXTFH.extfh(ExtfhConstants.WRITE_AFTER, 
					XFHFCD.getMemory(), buff, 0, maxLen, path, (byte[])null);
			break;
		case 2:
			FCD_LINE_COUNT.set(line);
			EXTFH.extfh(ExtfhConstants.WRITE_BEFORE, 
					XFHFCD.getMemory(), buff, 0, maxLen, path, (byte[])null);
			break;
		case 3:
			FCD_LINE_COUNT.set(0);
			EXTFH.extfh(ExtfhConstants.WRITE_AFTER_PAGE, 
					XFHFCD.getMemory(), buff, 0, maxLen, path, (byte[])null);			
			break;
		case 4:
			FCD_LINE_COUNT.set(0);
			EXTFH.extfh(ExtfhConstants.WRITE_BEFORE_PAGE, 
					XFHFCD.getMemory(), buff, 0, maxLen, path, (byte[])null);
			break;
		default:
			FCD_LINE_COUNT.set(0);
			EXTFH.extfh(ExtfhConstants.WRITE, 
					XFHFCD.getMemory(), buff, 0, maxLen, path, (byte[])null);
		}		   

		return mapError();
	}

	/**
	 * Returns 1 without calling the handler.
	 */
	public int flush() {
		return 1;
	}

	public int close() {
		if (openMode != 0) {
			EXTFH.extfh(ExtfhConstants.CLOSE, 
					XFHFCD.getMemory(), (byte[])null, 0, 0, path, (byte[])null);
			openMode = 0;
			return mapError();
		}
		return 1;
	}

}
