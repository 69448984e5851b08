/*
 * Reports the next entry of a directory scan opened by CBL_DIR_SCAN_START, filling the caller's
 * info block in place. The 4-byte handle selects an Entries object held by the CBLScanDir base,
 * and each call advances it by one file. The block receives attribute bits, last-modified time,
 * size and path. Both call forms need exactly two parameters: handle, then info block.
 */
package com.cymevel.vcobol.library;

import com.cymevel.vcobol.CallParameter;
import com.cymevel.vcobol.memory.Chunk;

import java.io.File;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Returns information about the next entry of a directory scan handle.
 */
public class CBL_DIR_SCAN_READ extends CBLScanDir {
	@Override
	public final String getName() {
		return "CBL_DIR_SCAN_READ";
	}

	private long doWork(Chunk handleChunk, Chunk infoChunk) {
		int handle = handleChunk.get_C5S_Int(0, 4);

		// A handle with no Entries behind it, such as one never returned by a start call, returns
		// here before the info block is touched.
		Entries entry = getObject(handle);
		if (entry == null) {
			return RET_INVALID_HANDLE;
		}
		File currFile = entry.next();
		if (currFile == null) {
			return RET_SEARCH_FINISHED;
		}

		// Exactly one of the type bits 0x01, 0x02 or 0x04 is set, then access bits are added; a
		// readable, writable, visible regular file gives 0x01|0x08|0x10 = 0x19.
		int attribute = 0;
		if (currFile.isFile()) {
			attribute |= 0x01; // Normal (file)
		} else if (currFile.isDirectory()) {
			attribute |= 0x02; // Directory
		} else {
			attribute |= 0x04; // System + N.A.
		}

		if (currFile.canRead())
			attribute |= 0x08;
		if (currFile.canWrite())
			attribute |= 0x10;
		if (currFile.isHidden())
			attribute |= 0x20;

		infoChunk.put_Long_C5U(0, 4, attribute);

		GregorianCalendar lm = new GregorianCalendar();
		lm.setTime(new Date(currFile.lastModified()));
		infoChunk.put_Long_C5U(4, 4, lm.get(Calendar.YEAR));
		// Calendar months count from zero, so the +1 stores January as 1.
		infoChunk.put_Int_C5U(8, 2, lm.get(Calendar.MONTH)+1);
		infoChunk.put_Int_C5U(10, 2, lm.get(Calendar.DAY_OF_MONTH));
		infoChunk.put_Int_C5U(12, 2, lm.get(Calendar.HOUR_OF_DAY));
		infoChunk.put_Int_C5U(14, 2, lm.get(Calendar.MINUTE));
		infoChunk.put_Int_C5U(16, 2, lm.get(Calendar.SECOND));
		infoChunk.put_Int_C5U(18, 2, lm.get(Calendar.MILLISECOND));
		infoChunk.put_Int_C5U(20, 1, 0); // 0 Local. 1 GMT

		infoChunk.put_BigInteger_C5U(21, 8, BigInteger.valueOf(currFile.length()));

		// The caller states its name buffer size at offset 29. The path is written at offset 31,
		// padded with spaces, only when it fits, and otherwise the buffer is left untouched.
		int maxNameLen = infoChunk.get_C5U_Int(29, 2);
		// getBytes uses the platform default charset, so the fit test below compares encoded
		// bytes, not characters.
		byte[] name = currFile.getPath().getBytes();
		if (maxNameLen >= name.length) {
			infoChunk.fillSmall(31, maxNameLen, (byte) ' ');
			infoChunk.putByteArray(31, Math.min(maxNameLen, name.length), name);
		}

		return RET_SUCCESS;
	}

	@Override
	public final long call(CallParameter[] parameters) {
		if (parameters.length == 2) {
			return doWork(parameters[0].getChunk(), parameters[1].getChunk());
		} else {
			return RET_OTHER_ERROR;
		}
	}

	@Override
	public final long call(Chunk[] parameters) {
		if (parameters.length == 2) {
			return doWork(parameters[0], parameters[1]);
		} else {
			return RET_OTHER_ERROR;
		}
	}
}
