/*
 * Forwards indexed-file operations to the native Dci library over a single connection per
 * VelteraSystem, with every native call made while holding the static exit monitor. A file must be
 * opened with open, or created with build, before record calls. getNumKeys reads the record sizes
 * and key count once and caches them until close, and getKey fills key descriptions on demand.
 * Failures are recorded by the mapError helpers, which return 0 so callers can return that as the
 * failure result. getCobErrno then turns the recorded code into a status number. The connection is
 * closed when the current monitor finalizes, and Dci.exit runs when the exit object is finalized.
 */
package com.veltera.io;

import com.veltera.dci.Dci;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.Factory;
import com.veltera.rts.IOUtil;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.MonitorFinalize;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.IOConstants;

/**
 * Each instance tracks one open file but shares the connection holder with every other instance in
 * the same VelteraSystem.
 */
public class DynamicDci implements DynamicFile, RuntimeErrorsNumbers, Cloneable {

	public final String rcsid = "$Id: DynamicDci.java,v 1.18 2008/09/10 12:01:21 devuser Exp $";
	/**
	 * Handle returned by c_open; -1 when no file is open, and reset to -1 by a successful close.
	 */
	private int theFile = -1;

	static {
		// Runs Dci.i_init once, when the class is initialized and before any constructor tries to
		// connect.
		Dci.i_init();
	}

	/**
	 * A mutable holder is shared rather than an int so that the finalizer's write of -1 is seen by
	 * every instance through getConn.
	 */
	private static class MyConn {
		int conn;

		MyConn(int c) {
			conn = c;
		}
	}

	private MyConn theConn;

	/**
	 * Set to the caller's open mode after a successful c_open and cleared by close; isOpen treats
	 * 0 as closed.
	 */
	private int openMode = 0;

	/**
	 * Null until getNumKeys reads the key count; entries then stay null until getKey loads each
	 * one. Cleared by close.
	 */
	private KeyDescription[] keys;

	private int maxRecordSize;

	private int minRecordSize;

	private String fileName = "";

	/**
	 * Set when c_begin returns nonzero; cleared by a nonzero commit, rollback or recover.
	 */
	private boolean inTransaction;

	private String errMsg;
	/**
	 * Written only by the mapError overloads and read back by the getters and getCobErrno.
	 */
	private int errno;
	private String sysError;

	/**
	 * Builds the DCI open flags from the runtime open mode and lock type. For example, mode 3 with
	 * locktype 0x105 gives 2, then 0x102 from the low nibble 5, then 0x112 from bit 0x100.
	 */
	int mapOpen(int mode, int locktype) {
		int openMode = 0;

		// Any mode other than 2, 3 or 6 leaves the base value at 0.
		switch (mode) {
		case 2:
			openMode = 1;
			break;
		case 3:
			openMode = 2;
			break;
		case 6:
			openMode = 3;
			break;
		}

		// Set record locking.
		switch (locktype & 0xf) {
		case 1:
		case 6:
			openMode |= 0x300;
			break;
		case 3:
		case 5:
			openMode |= 0x100;
			break;
		case 4:
			openMode |= 0x200;
			break;
		}

		// Set the additional open flags.
		if ((locktype & 0x100) != 0)
			openMode |= 0x10;

		// This one lock bit turns on two open flags at once (0x600).
		if ((locktype & 0x200) != 0)
			openMode |= 0x600;

		if ((locktype & 0x800) != 0)
			openMode |= 0x4000;

		return openMode;
	}

	/**
	 * Constructor. Connects once and shares the connection through
	 * VelteraSystem; it is closed when the monitor finalizes.
	 */
	public DynamicDci() {
		// The static exit object is the single monitor for every Dci call, so one connection is
		// created per VelteraSystem and native calls never overlap.
		synchronized (exit) {
			// The first instance connects and stores the holder under the MyConn class key. If
			// connect returns a negative value, nothing is stored, so the next constructor tries
			// again. This instance then keeps the negative value, and its calls fail with error 1.
			if ((theConn = (MyConn) VelteraSystem.get(DynamicDci.MyConn.class)) == null) {
				final MyConn conn = theConn = new MyConn(Dci.c_connect(null,
						null, null));
				if (conn.conn >= 0) {
					VelteraSystem.set(DynamicDci.MyConn.class, conn);
					// The disconnect runs under the same exit monitor, so it cannot overlap a
					// native call. Setting conn to -1 makes later calls take their no-connection
					// branch.
					Factory.getCurrentMonitor().addObjToFinalize(
							new MonitorFinalize() {
								public void monitorFinalize() {
									synchronized (exit) {
										Dci.c_disconn(conn.conn);
										conn.conn = -1;
									}
								}
							});
				}
			}
		}
	}

	/**
	 * Its finalize calls Dci.exit when this object is collected.
	 */
	private static final Object exit = new Object() {
		protected void finalize() {
			Dci.exit();
		}
	};

	/**
	 * A negative value means the connect failed or the monitor has already disconnected.
	 */
	private int getConn() {
		return theConn.conn;
	}

	/**
	 * Not supported: does nothing.
	 */
	public void setCurrentRecord(long nRec) {
	}

	/**
	 * Not supported: always returns 0.
	 */
	public long getCurrentRecord() {
		return 0;
	}

	/**
	 * Return the system error for this operation.
	 */
	public String getSysErrno() {
		return sysError;
	}

	/**
	 * Return the error message for this operation.
	 */
	public String getErrMsg() {
		return errMsg;
	}

	/**
	 * Return the file error for this operation.
	 */
	public int getFErrno() {
		return errno;
	}

	/**
	 * Return the COBOL file status.
	 */
	public int getCobErrno() {
		// Codes 12 and 13 both give RTE_RECORD_CHANGED, and codes 1 and 20 both give
		// RTE_SYSTEM_ERROR. Codes 19, 100 and 101 return plain numbers. Any code not listed, such
		// as 21, falls through to RTE_UNKNOWN_ERROR.
		switch (errno) {
		case 0:
			return 0;
		case 1:
			return RTE_SYSTEM_ERROR;
		case 2:
			return RTE_ILLEGAL_ARGUMENT;
		case 3:
			return RTE_TOO_MANY_FILES;
		case 4:
			return RTE_OPEN_MODE;
		case 5:
			return RTE_RECORD_LOCKED;
		case 6:
			return RTE_BAD_FILE_FORMAT;
		case 7:
			return RTE_DUPLICATE_RECORD;
		case 8:
			return RTE_NO_RECORD;
		case 9:
			return RTE_NO_CURRENT_RECORD;
		case 10:
			return RTE_DISK_FULL;
		case 11:
			return RTE_FILE_LOCKED;
		case 12:
			return RTE_RECORD_CHANGED;
		case 13:
			return RTE_RECORD_CHANGED;
		case 14:
			return RTE_NO_MEMORY;
		case 15:
			return RTE_MISSING_FILE;
		case 16:
			return RTE_INVALID_PERMISSION;
		case 17:
			return RTE_NOT_SUPPORTED;
		case 18:
			return RTE_NO_MORE_LOCKS;
		case 19:
			return 140;
		case 20:
			return RTE_SYSTEM_ERROR;
		case 22:
			return RTE_NOT_IN_TRANSACTION;
		case 100:
			return 204;
		case 101:
			return 200;
		}
		return RTE_UNKNOWN_ERROR;
	}

	/**
	 * The flag is inverted, so lock true sets no-lock to 0. set_f_no_lock takes no file handle, so
	 * callers set it inside the same synchronized block, just before the call it governs.
	 */
	private void setLock(boolean lock) {
		if (lock)
			Dci.set_f_no_lock(0);
		else
			Dci.set_f_no_lock(1);
	}

	/**
	 * Get the number of records stored in the file (10 digits returned by
	 * i_info() with -4).
	 */
	public long getNumRecords() {
		synchronized (exit) {
			// Only the first 10 bytes are parsed. The return code of i_info is not checked, and
			// Long.parseLong throws NumberFormatException if those bytes are not digits.
			byte[] result = new byte[11];
			Dci.i_info(theFile, -4, result);
			return Long.parseLong(new String(result, 0, 10));
		}
	}

	/* Get the number of keys; also reads the record sizes. */
	public int getNumKeys() {
		synchronized (exit) {
			if (keys == null) {
				byte[] result = new byte[256];
				// Query -1 answers with a comma list of max size, min size and key count, split by
				// csv2Int. On failure this returns 0 and keys stays null, so the next call asks
				// again.
				int rc = Dci.i_info(theFile, -1, result);
				if (rc == 0)
					return mapError();

				int[] values = IOUtil.csv2Int(result);
				maxRecordSize = values[0];
				minRecordSize = values[1];
				keys = new KeyDescription[values[2]];
			}
			return keys.length;
		}
	}

	/** Get the record maximum size. */
	public int getMaxRecordSize() {
		// If loading fails, the field keeps its earlier value, which is 0 before any successful
		// load.
		if (keys == null)
			getNumKeys();

		return maxRecordSize;
	}

	/** Get the record minimum size. */
	public int getMinRecordSize() {
		if (keys == null)
			getNumKeys();

		return minRecordSize;
	}

	/** Get the specified key. */
	public KeyDescription getKey(int num) {
		synchronized (exit) {
			KeyDescription ret = null;

			// An index outside 0 to keyCount-1 records error 2, which getCobErrno maps to
			// RTE_ILLEGAL_ARGUMENT, and null is returned.
			if (num < 0 || num >= getNumKeys())
				mapError(2);
			else {
				if (keys[num] == null) {
					byte[] result = new byte[256];
					int rc = Dci.i_info(theFile, num, result);
					if (rc == 0) {
						mapError();
						return null;
					}
					// Cached, so later calls for the same index skip i_info until close clears
					// keys.
					keys[num] = new KeyDescription(result);
				}
				ret = keys[num];
			}
			return ret;
		}
	}

	/* Find the number of the given key */
	private int findKey(KeyDescription key) {
		// Linear search using key.equals. It returns nKeys when nothing matches, and -1 when key
		// is null because of the caught NullPointerException.
		int ret = 0, nKeys = getNumKeys();

		try {
			for (ret = 0; ret < nKeys && !key.equals(getKey(ret)); ret++)
				;
		} catch (NullPointerException ne) {
			ret = -1;
		}
		return ret;
	}

	/* Set the error from an error code and a system error number */
	private int mapError(int err, int sys) {
		// Every overload returns 0, so a caller can write return mapError(...) as its failure
		// result.
		errno = err;
		sysError = sys + "";
		errMsg = "";
		return 0;
	}

	/* Set the error from an error code only */
	private int mapError(int err) {
		errno = err;
		sysError = "";
		errMsg = "";
		return 0;
	}

	/* Set the error reported by the DCI library */
	private int mapError() {
		// Copies the library's last error state; a null message becomes "".
		errno = Dci.f_errno();
		sysError = Dci.f_int_errno() + "";
		errMsg = Dci.f_errmsg();
		if (errMsg == null)
			errMsg = "";
		return 0;
	}

	/**
	 * Open the file.
	 */
	public int open(String name, int openMode, int lockMode, KeyDescription[] k,
			int maxRec, int minRec, int nKeys, int accesMode,
			boolean optional, boolean assignExt) {
		synchronized (exit) {
			// The name is expanded before the connection check, and the expanded name is what
			// fileName records.
			if (assignExt)
				name = BaseFile.expandFileName(name);

			if (getConn() < 0)
				return mapError(1, 5510);

			// Passed to c_open as a comma list, for example "80,20,2" for maxRec 80, minRec 20 and
			// two keys.
			String l_params = maxRec + "," + minRec + "," + nKeys;
			switch (openMode) {
			case IOConstants.OPEN_INPUT:
			case IOConstants.OPEN_OUTPUT:
			case IOConstants.OPEN_IO:
			case IOConstants.OPEN_EXTEND:
				theFile = Dci.c_open(getConn(), name, mapOpen(openMode, lockMode),
						l_params);
				if (theFile < 0)
					return mapError();
				else {
					this.openMode = openMode;
					this.fileName = name;
				}
				break;
			default:
				// An open mode outside the four listed cases throws instead of returning an error
				// code.
				throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
						new IllegalArgumentException("OPEN").toString());
			}
			return 1;
		}
	}

	public boolean isOpen() {
		return openMode != 0;
	}

	public String getDescription() {
		return fileName;
	}

	/**
	 * Close the file.
	 */
	public int close() {
		synchronized (exit) {
			if (isOpen()) {
				openMode = 0;
				// When there is no connection, the native close is skipped but the local state is
				// still reset and 1 is returned.
				if (getConn() >= 0) {
					if (Dci.c_close(getConn(), theFile) == 0)
						return mapError();
				}
				theFile = -1;
				keys = null;
				fileName = "";
				return 1;
			} else
				return 0;
		}
	}

	/**
	 * Write an indexed record.
	 */
	public long write(byte[] record, int offs, int size, boolean lock) {
		synchronized (exit) {
			if (getConn() < 0)
				return mapError(1, 5510);

			setLock(lock);
			// Returns 1 on success; on failure, 0 with the error recorded from the library.
			if (Dci.i_write(theFile, record, offs, size) == 0)
				return mapError();
			return 1;
		}
	}

	/**
	 * Rewrite an indexed record.
	 */
	public long rewrite(byte[] record, int offs, int size, boolean lock) {
		synchronized (exit) {
			if (getConn() < 0)
				return mapError(1, 5510);

			setLock(lock);
			if (Dci.i_rewrite(theFile, record, offs, size) == 0)
				return mapError();
			return 1;
		}
	}

	/**
	 * delete an indexed record.
	 */
	public long delete(byte[] record, int offs) {
		synchronized (exit) {
			if (getConn() < 0)
				return mapError(1, 5510);

			if (Dci.i_delete(theFile, record, offs) == 0)
				return mapError();

			return 1;
		}
	}

	/**
	 * Read the next indexed record.
	 */
	public long next(byte[] record, int offs, int lock) {
		synchronized (exit) {
			if (getConn() < 0)
				return mapError(1, 5510);

			setLock(lock > 0);
			// The library's nonzero result is passed back unchanged; only 0 is treated as failure.
			int ret = Dci.i_next(theFile, record, offs);

			if (ret == 0)
				return mapError();
			return ret;
		}
	}

	/**
	 * Read the previous indexed record.
	 */
	public long previous(byte[] record, int offs, int lock) {
		synchronized (exit) {
			if (getConn() < 0)
				return mapError(1, 5510);

			setLock(lock > 0);
			int ret = Dci.i_previous(theFile, record, offs);
			if (ret == 0)
				return mapError();
			return ret;
		}
	}

	/**
	 * Read an indexed record.
	 */
	public long read(byte[] record, int offs, int keyNum, int lock) {
		synchronized (exit) {
			if (getConn() < 0)
				return mapError(1, 5510);

			setLock(lock > 0);
			int ret = Dci.i_read(theFile, record, offs, keyNum);
			if (ret == 0)
				return mapError();
			return ret;
		}
	}

	/**
	 * Read an indexed record, key is used
	 */
	public long read(byte[] record, int offs, KeyDescription key, int lock) {
		// Resolves the key's index with findKey; a null key yields -1, which goes straight to
		// i_read.
		return read(record, offs, findKey(key), lock);
	}

	/**
	 * Start an indexed file.
	 */
	public long start(byte[] record, int offs, int kNum, int kSize, int mode) {
		synchronized (exit) {
			if (getConn() < 0)
				return mapError(1, 5510);

			int rc;

			// Each runtime start mode maps to an i_start code: 5 to 0, 6 to 2, 7 to 1, 9 to 4 and
			// 8 to 3.
			switch (mode) {
			case 5:
				rc = Dci.i_start(theFile, record, offs, kNum, kSize,
						0);
				break;
			case 6:
				rc = Dci.i_start(theFile, record, offs, kNum, kSize,
						2);
				break;
			case 7:
				rc = Dci.i_start(theFile, record, offs, kNum, kSize,
						1);
				break;
			case 0:
				// Start from the lowest key value.
				byte[] tmpBuf = new byte[record.length];
				rc = Dci.i_start(theFile, tmpBuf, 0, kNum, kSize, 1);
				break;
			case 1:
				// Start from the highest key value.
				tmpBuf = new byte[record.length];

				// Fills every byte with 0xFF, from the last byte to the first, then starts with
				// the same code 4 as mode 9.
				int i = tmpBuf.length - 1;
				while (i >= 0) {
					tmpBuf[i--] = (byte) 0xFF;
				}

				rc = Dci.i_start(theFile, tmpBuf, 0, kNum, kSize, 4);
				break;
			case 9:
				rc = Dci.i_start(theFile, record, offs, kNum, kSize,
						4);
				break;
			case 8:
				rc = Dci.i_start(theFile, record, offs, kNum, kSize, 3);
				break;
			default:
				throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
							new IllegalArgumentException("START").toString());
			}

			if (rc == 0)
				return mapError();
			return 1;
		}
	}

	/**
	 * Start an indexed file, key is used
	 */
	public long start(byte[] record, int offs, KeyDescription k, int kSize,
			int mode) {
		return start(record, offs, findKey(k), kSize, mode);
	}

	/**
	 * Release a lock.
	 */
	public int unlock() {
		synchronized (exit) {
			if (getConn() < 0)
				return mapError(1, 5510);

			// The library's result is returned directly, and no error state is recorded on
			// failure.
			return Dci.i_unlock(theFile);
		}
	}

	/**
	 * Commit data to the disk.
	 */
	public void sync(int allFiles) {
		synchronized (exit) {
			// Without a connection this does nothing; allFiles is passed to the library unchanged.
			if (getConn() >= 0)
				Dci.i_sync(allFiles);
		}
	}

	/**
	 * Remove a file.
	 */
	public int remove(String name) {
		int ret = 0;

		synchronized (exit) {
			// Returns 0 without touching the error fields when there is no connection.
			if (getConn() >= 0)
				ret = Dci.c_remove(getConn(), name);
		}
		return ret;
	}

	/**
	 * Rename a file.
	 */
	public int rename(String fromName, String toName) {
		synchronized (exit) {
			if (getConn() < 0)
				return mapError(1, 5510);

			// The connection is checked even though i_rename takes no connection handle.
			return Dci.i_rename(fromName, toName);
		}
	}

	/**
	 * Begin a transaction.
	 */
	public int begin() {
		int ret = 0;

		synchronized (exit) {
			// The flag is set only when c_begin returns nonzero; with no connection the result is
			// 0.
			if (getConn() >= 0 && (ret = Dci.c_begin(getConn())) != 0)
				inTransaction = true;
		}
		return ret;
	}

	/**
	 * Commit a transaction.
	 */
	public int commit(int ctx) {
		int ret = 0;

		synchronized (exit) {
			if (getConn() >= 0 && (ret = Dci.c_commit(getConn(), ctx)) != 0)
				inTransaction = false;
		}
		return ret;
	}

	/**
	 * Rollback a transaction.
	 */
	public int rollback() {
		int ret = 0;

		synchronized (exit) {
			if (getConn() >= 0 && (ret = Dci.c_rollback(getConn())) != 0) 
				inTransaction = false;
		}
		return ret;
	}

	/**
	 * Recover after a failure.
	 */
	public int recover() {
		synchronized (exit) {
			if (getConn() < 0)
				return mapError(1, 5510);

			int ret;
			if ((ret = Dci.i_recover()) != 0)
				inTransaction = false;
			return ret;
		}
	}

	/**
	 * Check if a file is in transaction mode.
	 */
	public boolean inTransaction() {
		return inTransaction;
	}

	/**
	 * Return version information.
	 */
	public String getVersion() {
		// Each 255-byte buffer is read up to its first zero byte, and the three strings are joined
		// with ';'.
		byte[] application = new byte[255];
		byte[] cobol = new byte[255];
		byte[] dci = new byte[255];
		Dci.i_version(application, cobol, dci, 0, null);
		int i;
		for (i = 0; i < application.length && application[i] != 0; i++)
			;
		int j;
		for (j = 0; j < cobol.length && cobol[j] != 0; j++)
			;
		int k;
		for (k = 0; k < dci.length && dci[k] != 0; k++)
			;
		return new String(application, 0, i) + ";"
				+ new String(cobol, 0, j) + ";" + new String(dci, 0, k);
	}

	public boolean isKeySelectedByNum() {
		return false;
	}

	/**
	 * Construct the file.
	 */
	public int build(String fileName, String description, int recordsBlocking,
			int expectedRecords, int extRecords, int keysBlocking,
			int recordsAlign, int maxRecordSize, int minRecordSize,
			KeyDescription[] keys, byte[] sequence, boolean assignExt) {
		synchronized (exit) {
			if (assignExt)
				fileName = BaseFile.expandFileName(fileName);
			if (getConn() < 0)
				return mapError(1, 5510);

			// The five blocking and sizing values become one comma list through IOUtil.int2Csv,
			// which receives a second array with one entry per value.
			String p_params = new String(IOUtil.int2Csv(
					new int[] { recordsBlocking, expectedRecords, extRecords,
							keysBlocking, recordsAlign }, new int[] { 1, 1,
							1, 3, 1 }));
			String l_params = maxRecordSize + "," + minRecordSize + ","
					+ keys.length;

			StringBuffer ks = new StringBuffer();
			// Appends each key's text with commas between keys and none at the end. keys[0] is
			// read unconditionally, so an empty array throws ArrayIndexOutOfBoundsException.
			for (int i = 0; ; ) {
				ks.append(keys[i].toString());
				if (++i >= keys.length)
					break;
				ks.append(',');
			}

			if (Dci.c_make(getConn(), fileName, description, p_params, l_params,
					ks.toString(), null) == 0)
				return mapError();

			return 1;
		}
	}

	/**
	 * Closes the file if it is still open when the object is collected; close returns 0 otherwise.
	 */
	public void finalize() {
		close();
	}
}
