/*
 * Exposes a D-ISAM indexed file through the DynamicFile interface by forwarding each operation to
 * static DIsam calls, each made inside a lock on DIsam.class. The handle in isfd comes from open
 * or is replaced by -1 in close, and every record, key and lock call uses it, so open must come
 * first. Key layouts are loaded lazily from the file's dictionary into the parallel keys and
 * isamKeys caches. Most operations return 1 on success and 0 on failure; failures record the
 * library error in errno and errio, which getErrMsg and getCobErrno then translate.
 */
package com.veltera.io;

import com.veltera.intf.DIsam;
import com.veltera.intf.DictInfo;
import com.veltera.intf.KeyDesc;
import com.veltera.intf.KeyPart;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.MonitorFinalize;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.IOConstants;

import java.util.HashSet;

public class DynamicDIsam implements DynamicFile, RuntimeErrorsNumbers, Cloneable, MonitorFinalize {
	public final String rcsid = "$Id$";
	private int isfd = -1, openMode = 0;
	private KeyDescription[] keys;
	private KeyDesc[] isamKeys;
	private int maxRecordSize, minRecordSize;
	private boolean lockMulti, exclLock;
	private String path = "";
	private String sysError;
	private int errno, errio;
	/**
	 * Threads that already have an instance registered with the current monitor; the constructor
	 * registers only the first instance on a thread, and monitorFinalize removes the thread so its
	 * next instance registers again.
	 */
	private static HashSet threads = new HashSet();

	public DynamicDIsam() {
		if (threads.add(Thread.currentThread())) {
			Factory.getCurrentMonitor().addObjToFinalize(this);
		}
	}

	public void monitorFinalize() {
		threads.remove(Thread.currentThread());
	}

	public String getSysErrno() {
		return sysError;
	}

	public String getErrMsg() {
		return DIsam.getErrMess(errno);
	}

	/**
	 * Stores the library error both as a number and as its decimal text for getSysErrno, and
	 * returns 0 so callers can hand it back directly as a failure result.
	 */
	int mapError(int rc) {
		errno = DIsam.isGetErrno();
		sysError = new StringBuffer().append("").append(errno).toString();
		return 0;
	}

	/**
	 * Translates the last recorded library error into a runtime error number; 0 gives 0 and any
	 * code not listed gives RTE_UNKNOWN_ERROR.
	 */
	public int getCobErrno() {
		switch (errno) {
		case 0:
			return 0;
		case 100:
			return RTE_DUPLICATE_RECORD;
		case 102:
			return RTE_ILLEGAL_ARGUMENT;
		case 104:
			return RTE_TOO_MANY_FILES;
		case 105:
			return RTE_BAD_FILE_FORMAT;
		case 107:
			return RTE_RECORD_LOCKED;
		case 108:
			return RTE_KEY_EXISTS;
		case 110:
			return RTE_END_OF_FILE;
		case 111:
			return RTE_NO_RECORD;
		case 112:
			return RTE_NO_CURRENT_RECORD;
		case 113:
			return RTE_FILE_LOCKED;
		case 116:
			return RTE_NO_MEMORY;
		case 122:
			return RTE_NOT_IN_TRANSACTION;
		case 134:
			return RTE_NO_MORE_LOCKS;
		default:
			return RTE_UNKNOWN_ERROR;
		}
	}

	public long getNumRecords() {
		DictInfo dict = new DictInfo();
		synchronized (DIsam.class) {
			if (DIsam.isindexinfo(isfd, dict) < 0)
				return mapError();
		}
		return dict.di_nrecords;
	}

	/**
	 * Loads the file dictionary on first use and allocates one empty cache slot per key for getKey
	 * to fill. If isindexinfo fails, 0 is returned and keys stays null, so the next call tries
	 * again; close also clears keys.
	 */
	public int getNumKeys() {
		if (keys == null) {
			DictInfo dict = new DictInfo();
			synchronized (DIsam.class) {
				if (DIsam.isindexinfo(isfd, dict) < 0)
					return mapError();
			}
			// The dictionary gives one record size, so the maximum and minimum are both set to it.
			maxRecordSize = minRecordSize = dict.di_recsize;
			keys = new KeyDescription[dict.di_nkeys];
			isamKeys = new KeyDesc[dict.di_nkeys];
		}
		return keys.length;
	}

	public int getMaxRecordSize() {
		if (keys == null)
			getNumKeys();
		return maxRecordSize;
	}

	public int getMinRecordSize() {
		if (keys == null)
			getNumKeys();
		return minRecordSize;
	}

	/**
	 * Key numbers here start at 0 while isindexinfo counts from 1, so getKey(0) asks for index 1.
	 * Each key is read once and cached; out-of-range numbers set errno and errio to 102, which
	 * getCobErrno maps to RTE_ILLEGAL_ARGUMENT.
	 */
	public KeyDescription getKey(int num) {
		KeyDescription result;
		if (num >= 0 && num < getNumKeys()) {
			if (keys[num] == null) {
				isamKeys[num] = new KeyDesc();
				synchronized (DIsam.class) {
					if (DIsam.isindexinfo(isfd, isamKeys[num], num + 1) < 0) {
						mapError();
						KeyDescription result1 = null;
						return null;
					}
				}
				// Bit 1 of k_flags is the duplicates flag, matching the value build writes for
				// isDup.
				keys[num] = new KeyDescription(isamKeys[num].k_nparts, (isamKeys[num].k_flags & 1) == 1);
				for (int i = 0; i < isamKeys[num].k_nparts; i++)
					keys[num].setSegment(i, isamKeys[num].k_part[i].kp_leng, isamKeys[num].k_part[i].kp_start);

			}
			result = keys[num];
		} else {
			result = null;
			errno = 102;
			errio = 102;
		}
		return result;
	}

	/**
	 * Relies on getKey having filled isamKeys[num]; an out-of-range num records error 102 and
	 * returns null.
	 */
	private KeyDesc findKey(int num) {
		if (getKey(num) == null)
			return null;
		return isamKeys[num];
	}

	/**
	 * Linear search comparing the given description with each cached key; a null description
	 * throws NullPointerException at equals, which is caught so the method returns null.
	 */
	private KeyDesc findKey(KeyDescription key) {
		int nKeys = getNumKeys();
		try {
			for (int i = 0; i < nKeys; i++)
				if (key.equals(getKey(i)))
					return isamKeys[i];

		} catch (NullPointerException ex) {}
		return null;
	}

	private int mapError() {
		errno = DIsam.isGetErrno();
		errio = DIsam.isGetErrno();
		return 0;
	}

	/**
	 * Builds the isopen mode: openType 2 gives 1, 3 or 6 gives 2, anything else 0; then lock bits
	 * are added. For example openType 3 with lockType 0x101 gives 0x802 and sets both lockMulti
	 * and exclLock; close clears them.
	 */
	int mapOpen(int mode, int lockType) {
		int result;
		switch (mode) {
		case 2:
			result = 1;
			break;

		case 3:
		case 6:
			result = 2;
			break;

		default:
			result = 0;
			break;
		}
		if ((lockType & 0x100) != 0)
			lockMulti = true;
		switch (lockType & 0xf) {
		case 1:
		case 6:
			result |= 0x800;
			exclLock = true;
			break;

		case 3:
		case 4:
		case 5:
			result |= 0x400;
			break;

		default:
			result |= 0x400;
			break;
		}
		if ((lockType & 0x800) != 0)
			result |= 4;
		return result;
	}

	/**
	 * Erases any file at the path, then creates it with the first key as the primary index and
	 * adds each further non-null key with isaddindex on the handle isbuild returned. Returns 1 on
	 * success or 0 on the first failing call.
	 */
	public int build(String path, String comment, int blockingFactor, int preAllocate, int extensionFactor,
			int compressionFactor, int ecryptionFlag, int maxRecordSize, int minRecordSize, KeyDescription keys[],
			byte collating[], boolean assignExt) {
		int rc;
		if (assignExt)
			path = BaseFile.expandFileName(path);
		KeyDesc kdi = new KeyDesc();
		if (keys != null && keys.length > 0 && keys[0] != null) {
			kdi.k_flags = keys[0].isDup() ? (short) 1 : 0;
			kdi.k_nparts = (short) keys[0].getNumSegments();
			// At most eight segments are copied per key, whatever getNumSegments reports.
			for (int i = 0; i < kdi.k_nparts && i < 8; i++) {
				kdi.k_part[i] = new KeyPart();
				kdi.k_part[i].kp_leng = (short) keys[0].segment[i].size;
				kdi.k_part[i].kp_start = (short) keys[0].segment[i].offset;
				kdi.k_part[i].kp_type = 0;
			}

		} else {
			kdi.k_flags = 0;
			kdi.k_nparts = 0;
		}
		DIsam.iserase(path);
		synchronized (DIsam.class) {
			if ((rc = DIsam.isbuild(path, (short) maxRecordSize, kdi, 2049)) < 0)
				return mapError();
			if (keys != null && keys.length > 1) {
				for (int j = 1; j < keys.length; j++)
					if (keys[j] != null) {
						kdi.k_flags = keys[j].isDup() ? (short) 1 : 0;
						kdi.k_nparts = (short) keys[j].getNumSegments();
						for (int i = 0; i < kdi.k_nparts && i < 8; i++) {
							kdi.k_part[i] = new KeyPart();
							kdi.k_part[i].kp_leng = (short) keys[j].segment[i].size;
							kdi.k_part[i].kp_start = (short) keys[j].segment[i].offset;
							kdi.k_part[i].kp_type = 0;
						}

						if (DIsam.isaddindex(rc, kdi) < 0)
							return mapError();
					}

			}
			DIsam.isclose(rc);
		}
		return 1;
	}

	/**
	 * Only the four OPEN types are accepted; any other value throws. On success the handle, open
	 * type and path are kept, and isOpen reports true while openMode is nonzero.
	 */
	public int open(String path, int openType, int lockType, KeyDescription keyDescs[], int maxRec, int minRec,
			int nKeys, int accessMode, boolean optional, boolean assignExt) {
		if (assignExt)
			path = BaseFile.expandFileName(path);
		switch (openType) {
		case IOConstants.OPEN_INPUT:
		case IOConstants.OPEN_OUTPUT:
		case IOConstants.OPEN_IO:
		case IOConstants.OPEN_EXTEND:
			synchronized (DIsam.class) {
				if ((isfd = DIsam.isopen(path, mapOpen(openType, lockType))) < 0)
					return mapError();
				int result = 1;
				openMode = openType;
				this.path = path;
				return result;
			}
		}
		throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, new IllegalArgumentException("OPEN").toString());
	}

	public void setCurrentRecord(long nRec) {
	}

	public long getCurrentRecord() {
		return 0L;
	}

	public String getDescription() {
		return path;
	}

	/**
	 * Returns 1 whether or not a file was open, so repeated calls are harmless; clearing keys
	 * makes the next getNumKeys reload the dictionary.
	 */
	public int close() {
		int result;
		if (isfd >= 0) {
			synchronized (DIsam.class) {
				DIsam.isclose(isfd);
				result = 1;
				isfd = -1;
				keys = null;
				exclLock = lockMulti = false;
				openMode = 0;
				path = "";
			}
		} else {
			result = 1;
		}
		return result;
	}

	public boolean isOpen() {
		return openMode != 0;
	}

	/**
	 * size and lock are not used; the library takes the record from record starting at offs.
	 */
	public long write(byte record[], int offs, int size, boolean lock) {
		int result;
		synchronized (DIsam.class) {
			if (DIsam.iswrite(isfd, record, offs) < 0)
				return mapError();
			result = 1;
		}
		return result;
	}

	public long rewrite(byte record[], int offs, int size, boolean lock) {
		int result;
		synchronized (DIsam.class) {
			if (DIsam.isrewrite(isfd, record, offs) < 0)
				return mapError();
			result = 1;
		}
		return result;
	}

	public long delete(byte record[], int offs) {
		int result;
		synchronized (DIsam.class) {
			if (DIsam.isdelete(isfd, record, offs) < 0)
				return mapError();
			result = 1;
		}
		return result;
	}

	/**
	 * When a lock is asked for and the file is not opened with an exclusive lock, 0x100 is added
	 * to the read mode. Without lockMulti, locks already held are released first. Example: mode 2,
	 * lock true, neither flag set gives a release, then 0x102; a failed release returns -1, which
	 * callers treat as failure.
	 */
	private int setLock(int mode, boolean lock) {
		int result = mode;
		if (lock && !exclLock) {
			result |= 0x100;
			if (!lockMulti && DIsam.isrelease(isfd) < 0) {
				mapError();
				return -1;
			}
		}
		return result;
	}

	/**
	 * On success returns the fixed record size from the dictionary rather than a count from the
	 * read.
	 */
	public long next(byte record[], int offs, int lock) {
		int result;
		synchronized (DIsam.class) {
			int mode = setLock(2, lock > 0);
			if (mode < 0 || DIsam.isread(isfd, record, offs, mode) < 0) {
				return mapError();
			}
			result = getMaxRecordSize();
		}
		return result;
	}

	public long previous(byte record[], int offs, int lock) {
		int result;
		synchronized (DIsam.class) {
			int mode = setLock(3, lock > 0);
			if (mode < 0 || DIsam.isread(isfd, record, offs, mode) < 0) {
				return mapError();
			}
			result = getMaxRecordSize();
		}
		return result;
	}

	/**
	 * Positions on the full key value of record with mode 5, then reads the current record with
	 * mode 2 and the lock flag.
	 */
	private int read(byte record[], int offs, KeyDesc key, int lock) {
		synchronized (DIsam.class) {
			if (DIsam.isstart(isfd, key, 0, record, offs, 5) < 0) {
				return mapError();
			}
			int mode = setLock(2, lock > 0);
			if (mode < 0 || DIsam.isread(isfd, record, offs, mode) < 0) {
				return mapError();
			}
			return getMaxRecordSize();
		}
	}

	/**
	 * An unknown key number returns 0 before any library call, with errno already set by getKey.
	 */
	public long read(byte record[], int offs, int keyNum, int lock) {
		KeyDesc k = findKey(keyNum);
		if (k == null)
			return 0;
		return read(record, offs, k, lock);
	}

	public long read(byte record[], int offs, KeyDescription key, int lock) {
		return read(record, offs, findKey(key), lock);
	}

	/**
	 * Only start modes 0, 1 and 5 to 9 are passed on, each unchanged, with kSize as the key length
	 * to compare; any other mode throws.
	 */
	private int start(byte record[], int offs, KeyDesc key, int kSize, int mode) {
		synchronized (DIsam.class) {
			switch (mode) {
			case 0:
				if (DIsam.isstart(isfd, key, kSize, record, offs, 0) < 0)
					return mapError();
				break;

			case 1:
				if (DIsam.isstart(isfd, key, kSize, record, offs, 1) < 0)
					return mapError();
				break;

			case 5:
				if (DIsam.isstart(isfd, key, kSize, record, offs, 5) < 0)
					return mapError();
				break;

			case 6:
				if (DIsam.isstart(isfd, key, kSize, record, offs, 6) < 0)
					return mapError();
				break;

			case 7:
				if (DIsam.isstart(isfd, key, kSize, record, offs, 7) < 0)
					return mapError();
				break;

			case 8:
				if (DIsam.isstart(isfd, key, kSize, record, offs, 8) < 0)
					return mapError();
				break;

			case 9:
				if (DIsam.isstart(isfd, key, kSize, record, offs, 9) < 0)
					return mapError();
				break;

			default:
				throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, new IllegalArgumentException("START").toString());
			}
			return 1;
		}
	}

	public long start(byte record[], int offs, int kNum, int kSize, int mode) {
		KeyDesc k = findKey(kNum);
		if (k == null)
			return 0;
		return start(record, offs, k, kSize, mode);
	}

	public long start(byte record[], int offs, KeyDescription k, int kSize, int mode) {
		return start(record, offs, findKey(k), kSize, mode);
	}

	/**
	 * Returns 1 even when isrelease fails; the failure is only visible through errno and errio.
	 */
	public int unlock() {
		int result;
		synchronized (DIsam.class) {
			if (DIsam.isrelease(isfd) < 0) {
				mapError();
			}
			result = 1;
		}
		return result;
	}

	public void sync(int allFiles) {
	}

	/**
	 * iserase returning 0 is reported as 1, anything else as 0; rename below maps its result the
	 * same way.
	 */
	public int remove(String name) {
		int result;
		synchronized (DIsam.class) {
			if (DIsam.iserase(name) == 0)
				result = 1;
			else
				result = 0;
		}
		return result;
	}

	public int rename(String src, String dst) {
		int result;
		synchronized (DIsam.class) {
			if (DIsam.isrename(src, dst) == 0)
				result = 1;
			else
				result = 0;
		}
		return result;
	}

	/**
	 * The transaction methods do no work, report success, and inTransaction always reports false.
	 */
	public int begin() {
		return 1;
	}

	public int commit(int ctx) {
		return 1;
	}

	public int rollback() {
		return 1;
	}

	public int recover() {
		return 1;
	}

	public boolean inTransaction() {
		return false;
	}

	public String getVersion() {
		return "D-ISAM;file version unknown;internal version unknown";
	}

	public boolean isKeySelectedByNum() {
		return false;
	}

	/**
	 * Closes the handle if the object is collected while still open.
	 */
	public void finalize() {
		close();
	}
}
