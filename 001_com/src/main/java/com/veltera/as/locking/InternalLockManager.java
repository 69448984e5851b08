/*
 * Wraps a DynamicFile and adds file and record locking on top of it. open obtains a FileUnique
 * object for the path from LockManagerHandler. The read, next, previous, write, rewrite and delete
 * calls synchronize on that object while they take, test or release locks keyed by the record's
 * primary key. When a call fails because of a lock, it returns zero and stores a status in
 * cobolError, which the error getters report in place of the file's own. Most other calls forward
 * straight to the wrapped file. init must run before open, and open must run before any locking
 * call, because open sets fileId.
 */
package com.veltera.as.locking;

import com.veltera.as.ClientInfo;
import com.veltera.io.LockManager;
import com.veltera.io.LockManagerHandler;
import com.veltera.rts.Config;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.KeyValue;
import com.veltera.rts.RuntimeErrorsNumbers;

/**
 * Internal Lock Manager for access file.
 * 
 * @see com.veltera.io.LockManager
 * @see com.veltera.io.LockManagerHandler
 * 
 */
public class InternalLockManager implements LockManager, RuntimeErrorsNumbers {

	public static final String rcsid = "$Id$";

	/**
	 * Empty key value passed to tryLockExcl in open, where a whole-file lock needs no record key.
	 */
	public static final KeyValue NULL_KV = new KeyValue();

	private DynamicFile theFile;
	/**
	 * Open and lock modes saved by open and passed unchanged to every tryLock call.
	 */
	private int oMode;
	private int lMode;
	/**
	 * Thread id from ClientInfo at init, or 0 when there is none; it names the lock owner in
	 * tryLock calls and in the release after commit or rollback.
	 */
	private int tid;
	private LockManagerHandler.FileUnique fileId; /* File id */

	/**
	 * First key of the key array given to open; every record lock is keyed by this key's value
	 * taken from the record buffer. It stays null when open gets no keys.
	 */
	private KeyDescription pKey;
	private boolean lockMulti; /* multi record lock */
	private boolean exclLock; /* file exclusive lock */
	/**
	 * -1 means no lock status is pending, so the file's own error is reported; open sets 113 when
	 * it meets a file lock, and the access calls set 107 when a record lock blocks them.
	 */
	private int cobolError;
	/**
	 * Sized to maxRec in open and dropped on a successful close.
	 */
	private byte[] myBuff; /* needed to previous/next read with lock */

	/* Configuration options */
	private static final int readLockWait;
	static {
		// Flag added to the lock mode of a keyed read when lock_wait is enabled
		readLockWait = Config.getProperty(".file.index.lock_wait", false) ? 16 : 0;
	}

	/**
	 * Only checked for reads, next and previous called with lockMode exactly 0.
	 */
	private static final boolean readLockTest;
	static {
		// Enable a test for read record lock
		readLockTest = Config.getProperty(".file.index.read_lock_test", false);
	}

	/**
	 * When true, a blocked keyed read still fills the caller's buffer but reports 107, and locking
	 * next/previous read straight into the caller's buffer instead of myBuff.
	 */
	private static final boolean lockReadAnyhow;
	static {
		// Do file access on record locked
		lockReadAnyhow = Config.getProperty(".file.index.lock_read_anyhow", false);
	}

	/**
	 * Initialize the Lock Manager.
	 * 
	 * @param tf
	 *            The Dynamic file
	 */
	@Override
	public final void init(final DynamicFile tf) {
		theFile = tf;
		// Looks up the current client through VelteraSystem; the ClientInfo class is loaded once
		// and cached in clientInfoClass.
		final ClientInfo ci = (ClientInfo) VelteraSystem.get(clientInfoClass != null ? clientInfoClass
				: (clientInfoClass = loadClass("com.veltera.as.ClientInfo")));
		if (ci != null) {
			tid = ci.getThreadId();
		} else {
			tid = 0;
		}
	}

	/**
	 * Open a file and set properties to lock manager.
	 */
	@Override
	public int open(final String path, final int openType, final int lockType, final KeyDescription[] keys,
			final int maxRec, final int minRec, final int nKeys, final int accessMode, final boolean optional,
			final boolean assignExt) {
		int Return;
		myBuff = new byte[maxRec];
		oMode = openType;
		lMode = lockType;
		if (keys != null && keys.length > 0)
			pKey = keys[0];
		// The low four bits of lockType choose the mode: 1 and 6 ask for an exclusive file lock,
		// while any other mode with bit 0x100 set keeps several record locks instead of releasing
		// them before each access. For example, 0x101 masks to 1, so it is exclusive and lockMulti
		// stays false.
		switch (lockType & 0x0f) {
		case 1:
		case 6:
			exclLock = true;
			break;
		default:
			if ((lockType & 0x100) != 0)
				lockMulti = true;
			break;
		}
		fileId = LockManagerHandler.getFileUnique(path, assignExt);
		synchronized (fileId) {
			// Fails with 113 when the file is already held exclusively, or when this open wants
			// exclusivity and tryLockExcl refuses it; the check and the lock run inside one fileId
			// monitor.
			if (fileId.isLockExcl() || (exclLock && !fileId.tryLockExcl(tid, theFile, oMode, lMode, NULL_KV, 1))) {
				cobolError = 113;
				Return = 0;
			} else {
				cobolError = -1;
				// The wrapped file is opened with lock mode 0, so all locking stays in this class.
				Return = theFile.open(path, openType, 0 /* Always lock manual here */
						, keys, maxRec, minRec, nKeys, accessMode, optional, assignExt);
				// Zero means the open failed, so a file lock just taken is given back; otherwise
				// this handle is counted as opened on fileId.
				if (Return == 0) {
					if (exclLock)
						fileId.unlockExcl(theFile);
				} else {
					fileId.addOpened();
				}
			}
		}
		return Return;
	}

	@Override
	public final boolean isOpen() {
		return theFile.isOpen();
	}

	@Override
	public final String getDescription() {
		return theFile.getDescription();
	}

	@Override
	public final int getCobErrno() {
		// A negative cobolError defers to the wrapped file's error number.
		if (cobolError < 0) {
			return theFile.getCobErrno();
		} else {
			return cobolError;
		}
	}

	@Override
	public final String getSysErrno() {
		switch (cobolError) {
		case 113:
			return "E_IO_FLOCKED";
		case 107:
			return "E_IO_LOCKED";
		default:
			return theFile.getSysErrno();
		}
	}

	@Override
	public final String getErrMsg() {
		switch (cobolError) {
		case 113:
			return "File locked";
		case 107:
			return "Record locked";
		default:
			return theFile.getErrMsg();
		}
	}

	/**
	 * @see com.veltera.rts.DynamicFile#close()
	 */
	@Override
	public int close() {
		// Drops the exclusive file lock if this handle holds one; otherwise it releases this
		// handle's record locks.
		if (!fileId.unlockExcl(theFile))
			fileId.release(theFile);
		final int Return = theFile.close();
		// A nonzero result counts as success, so the buffer is cleared and the open count taken in
		// open is removed.
		if (Return != 0) {
			myBuff = null;
			fileId.removeOpened();
		}
		return Return;
	}

	@Override
	public int build(final String path, final String comment, final int blockingFactor, final int preAllocate,
			final int extensionFactor, final int compressionFactor, final int ecryptionFlag,
			final int maxRecordSize, final int minRecordSize, final KeyDescription[] keys,
			final byte[] collating, final boolean assignExt) {
		return theFile.build(path, comment, blockingFactor, preAllocate, extensionFactor, compressionFactor,
				ecryptionFlag, maxRecordSize, minRecordSize, keys, collating, assignExt);
	}

	@Override
	public final int getNumKeys() {
		return theFile.getNumKeys();
	}

	@Override
	public final int getMaxRecordSize() {
		return theFile.getMaxRecordSize();
	}

	@Override
	public final int getMinRecordSize() {
		return theFile.getMinRecordSize();
	}

	@Override
	public final KeyDescription getKey(final int i) {
		return theFile.getKey(i);
	}

	@Override
	public final long getNumRecords() {
		return theFile.getNumRecords();
	}

	@Override
	public final void setCurrentRecord(final long nRec) {
		theFile.setCurrentRecord(nRec);
	}

	@Override
	public final long getCurrentRecord() {
		return theFile.getCurrentRecord();
	}

	/**
	 * @see com.veltera.rts.DynamicFile#getVersion()
	 */
	@Override
	public final String getVersion() {
		return theFile.getVersion();
	}

	@Override
	public long read(final byte[] rec, final int size, final int keyNum, int lockMode) {
		return read(rec, size, null, keyNum, lockMode);
	}

	@Override
	public long read(final byte[] rec, final int size, final KeyDescription keyDsc, int lockMode) {
		return read(rec, size, keyDsc, -1 /* no keyNum */, lockMode);
	}

	/**
	 * Shared path of both public keyed reads: a null keyDsc selects the key by keyNum, otherwise
	 * by description. The wrapped file is always read with lock mode -1, because locks are kept
	 * here.
	 */
	private long read(final byte[] rec, final int size, final KeyDescription keyDsc, final int keyNum,
			int lockMode) {
		long Return;
		synchronized (fileId) {
			cobolError = -1;
			if (!exclLock && !lockMulti) {
				/* Release all previous locks */
				fileId.release(theFile);
			}
			if (lockMode > 0) {
				// The lock key comes from the primary key field of rec, so the caller must already
				// have placed the key there; the configured wait flag is then added to the mode.
				final KeyValue kv = new KeyValue(pKey, rec, size);
				lockMode |= readLockWait;
				if (fileId.tryLock(tid, theFile, oMode, lMode, kv, lockMode)) {
					if (keyDsc == null) {
						Return = theFile.read(rec, size, keyNum, -1);
					} else {
						Return = theFile.read(rec, size, keyDsc, -1);
					}
					// A failed read leaves no lock behind for a record that was not returned.
					if (Return == 0L) {
						fileId.release(theFile, kv);
					}
				} else if (lockReadAnyhow) {
					if (keyDsc == null) {
						Return = theFile.read(rec, size, keyNum, -1);
					} else {
						Return = theFile.read(rec, size, keyDsc, -1);
					}
					// The record data is returned, but the call still reports a zero result with
					// status 107.
					if (Return != 0L) {
						Return = 0L;
						cobolError = 107;
					}
				} else {
					Return = 0L;
					cobolError = 107;
				}
			} else {
				if (keyDsc == null) {
					Return = theFile.read(rec, size, keyNum, -1);
				} else {
					Return = theFile.read(rec, size, keyDsc, -1);
				}
				// With read_lock_test on, a plain read (lockMode exactly 0) of a locked record
				// becomes a 107 failure; negative lock modes skip the test.
				if (readLockTest && Return != 0L && lockMode == 0) {
					final KeyValue kv = new KeyValue(pKey, rec, size);
					if (fileId.isLocked(kv)) {
						Return = 0L;
						cobolError = 107;
					}
				}
			}
		}
		return Return;
	}

	@Override
	public long next(final byte[] rec, final int size, final int lockMode) {
		long Return;
		synchronized (fileId) {
			cobolError = -1;
			if (!exclLock && !lockMulti) {
				/* Release all previous locks */
				fileId.release(theFile);
			}
			// Without lockReadAnyhow the record is read into myBuff first, so the caller's buffer
			// is only filled after the lock succeeds.
			if (lockMode > 0) {
				if (lockReadAnyhow) {
					Return = theFile.next(rec, size, -1);
				} else {
					Return = theFile.next(myBuff, 0, -1);
				}
				if (Return != 0L) {
					final KeyValue kv;
					if (lockReadAnyhow) {
						kv = new KeyValue(pKey, rec, size);
					} else {
						kv = new KeyValue(pKey, myBuff, 0);
					}
					if (fileId.tryLock(tid, theFile, oMode, lMode, kv, lockMode)) {
						if (!lockReadAnyhow) {
							System.arraycopy(myBuff, 0, rec, size, myBuff.length);
						}
					} else {
						// On a lock conflict the cursor is stepped back with previous, so a
						// retried next reaches the same record again.
						theFile.previous(myBuff, 0, -1);
						Return = 0L;
						cobolError = 107;
					}
				}
			} else {
				Return = theFile.next(rec, size, -1);
				if (readLockTest && Return != 0L && lockMode == 0) {
					final KeyValue kv = new KeyValue(pKey, rec, size);
					if (fileId.isLocked(kv)) {
						Return = 0L;
						cobolError = 107;
					}
				}
			}
		}
		return Return;
	}

	@Override
	public long previous(final byte[] rec, final int size, final int lockMode) {
		long Return;
		synchronized (fileId) {
			cobolError = -1;
			if (!exclLock && !lockMulti) {
				/* Release all previous locks */
				fileId.release(theFile);
			}
			// Mirrors next with the directions swapped: reading backwards, and stepping forward
			// again on a conflict.
			if (lockMode > 0) {
				if (lockReadAnyhow) {
					Return = theFile.previous(rec, size, -1);
				} else {
					Return = theFile.previous(myBuff, 0, -1);
				}
				if (Return != 0L) {
					final KeyValue kv;
					if (lockReadAnyhow) {
						kv = new KeyValue(pKey, rec, size);
					} else {
						kv = new KeyValue(pKey, myBuff, 0);
					}
					if (fileId.tryLock(tid, theFile, oMode, lMode, kv, lockMode)) {
						if (!lockReadAnyhow) {
							System.arraycopy(myBuff, 0, rec, size, myBuff.length);
						}
					} else {
						// Steps the cursor forward again, so a retried previous returns the same
						// record.
						theFile.next(myBuff, 0, -1);
						Return = 0L;
						cobolError = 107;
					}
				}
			} else {
				Return = theFile.previous(rec, size, -1);
				if (readLockTest && Return != 0L && lockMode == 0) {
					final KeyValue kv = new KeyValue(pKey, rec, size);
					if (fileId.isLocked(kv)) {
						Return = 0L;
						cobolError = 107;
					}
				}
			}
		}
		return Return;
	}

	@Override
	public long start(final byte[] rec, final int size, final int keyNum, final int keySize,
			final int startCond) {
		return theFile.start(rec, size, keyNum, keySize, startCond);
	}

	@Override
	public long start(final byte[] rec, final int size, final KeyDescription keyDsc, final int keySize,
			final int startCond) {
		return theFile.start(rec, size, keyDsc, keySize, startCond);
	}

	@Override
	public long write(final byte[] rec, final int size, final int keyNum, final boolean isRrdsAccess) {
		// Like the other lock-releasing calls, this release runs inside the fileId monitor.
		synchronized (fileId) {
			if (!exclLock && !lockMulti)
				fileId.release(theFile); /* Release older lock */
			return theFile.write(rec, size, keyNum, isRrdsAccess);
		}
	}

	@Override
	public long rewrite(final byte[] rec, final int size, final int keyNum,
			final boolean isLineSequential) {
		long Return;
		synchronized (fileId) {
			// Unlike write, locks are released after the rewrite, so the record stays locked while
			// it is rewritten.
			Return = theFile.rewrite(rec, size, keyNum, isLineSequential);
			if (!exclLock && !lockMulti)
				fileId.release(theFile);
		}
		return Return;
	}

	@Override
	public long delete(final byte[] rec, final int size) {
		long Return;
		synchronized (fileId) {
			Return = theFile.delete(rec, size);
			if (!exclLock) {
				// Built from the primary key field of the deleted record in rec.
				final KeyValue kv = new KeyValue(pKey, rec, size);
				// Locks are dropped only when the delete succeeds; in multi-lock mode only the
				// deleted record's lock goes, and the others stay held.
				if (Return != 0L) {
					if (lockMulti) {
						fileId.release(theFile, kv);
					} else {
						fileId.release(theFile);
					}
				}
			}
		}
		return Return;
	}

	@Override
	public int unlock() {
		// This handle's record locks are released before the wrapped file's own unlock.
		fileId.release(theFile);
		return theFile.unlock();
	}

	@Override
	public final int remove(final String path) {
		return theFile.remove(path);
	}

	@Override
	public final int rename(final String fileNameFrom, final String fileNameTo) {
		return theFile.rename(fileNameFrom, fileNameTo);
	}

	@Override
	public final void sync(final int type) {
		theFile.sync(type);
	}

	@Override
	public final int begin() {
		return theFile.begin();
	}

	@Override
	public final int commit(final int type) {
		final int Return = theFile.commit(type);
		// After a successful commit, locks are released by the thread id tid through
		// LockManagerHandler, not through this file's fileId.
		if (Return != 0) {
			LockManagerHandler.release(tid);
		}
		return Return;
	}

	@Override
	public final int rollback() {
		final int Return = theFile.rollback();
		// Same release by thread id as commit, done after a successful rollback.
		if (Return != 0) {
			LockManagerHandler.release(tid);
		}
		return Return;
	}

	@Override
	public final int recover() {
		return theFile.recover();
	}

	@Override
	public final boolean inTransaction() {
		return theFile.inTransaction();
	}

	@Override
	public boolean isKeySelectedByNum() {
		return theFile.isKeySelectedByNum();
	}

	/**
	 * Filled on the first init that needs it and reused afterwards.
	 */
	static Class clientInfoClass; // Static load of <code>ClientInfo</code> class.

	/**
	 * Get the {@link java.lang.Class Class} object associated with the class or interface with the given
	 * string name.
	 * 
	 * @param className
	 *            the fully qualified name of the desired class.
	 * @return a <code>Class</code> with the given name.
	 */
	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (final ClassNotFoundException ex) {
			// A missing class is rethrown as NoClassDefFoundError with the lookup failure as its
			// cause, so callers need not handle a checked exception.
			final NoClassDefFoundError err = new NoClassDefFoundError();
			err.initCause(ex);
			throw err;
		}
	}
}
