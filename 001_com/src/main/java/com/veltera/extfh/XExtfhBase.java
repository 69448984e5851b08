package com.veltera.extfh;

import com.veltera.rts.DynamicFile;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.RuntimeErrorsNumbers;

/**
 * 
 * Abstract class used to redirect file operations to the EXTFH library.
 * 
 */

public abstract class XExtfhBase implements DynamicFile, RuntimeErrorsNumbers {
	/**
	 * Version string returned by getVersion.
	 */
	public final String rcsid = "$Id: XExtfhBase.java 4633 2010-02-11 11:47:40Z devuser $";

	/**
	 * The delegate is chosen lazily by build or open and cleared by close, so one wrapper can pick
	 * a different implementation on each open.
	 */
	private DynamicFile theFile;
	private String path;

	/**
	 * Instantiation failures are wrapped in VelteraRuntimeException, so callers never see checked
	 * reflection exceptions.
	 */
	protected static final DynamicFile newInstance(Class c) {
		try {
			return (DynamicFile) c.newInstance();
		} catch (IllegalAccessException e) {
			throw new VelteraRuntimeException(e);
		} catch (InstantiationException e) {
			throw new VelteraRuntimeException(e);
		}
	}

	/**
	 * Implementations may rewrite pathArr[0]; the stored path is taken from it after the call.
	 */
	protected abstract DynamicFile getFile(String[] pathArr, boolean varLen);

	public XExtfhBase() {
	}

	/**
	 * @see com.veltera.rts.DynamicFile#build(java.lang.String, java.lang.String,
	 *      int, int, int, int, int, int, int,
	 *      com.veltera.rts.KeyDescription[], byte[], boolean)
	 */
	public int build(String p, String comment, int blockingFactor, int preAllocate, int extensionFactor,
			int compressionFactor, int ecryptionFlag, int maxRec, int minRec, KeyDescription[] keys,
			byte[] collating, boolean assignExt) {
		String[] ar = new String[] { p };
		// A file counts as variable length only when minRec is nonzero and differs from maxRec.
		theFile = getFile(ar, minRec != 0 && minRec != maxRec);
		path = ar[0];
		return theFile.build(path, comment, blockingFactor, preAllocate, extensionFactor, compressionFactor,
				ecryptionFlag, maxRec, minRec, keys, collating, assignExt);

	}

	/**
	 * @see com.veltera.rts.DynamicFile#open(java.lang.String, int, int,
	 *      com.veltera.rts.KeyDescription[], int, int, int, int, boolean, boolean)
	 */
	public int open(String p, int openType, int lockType, KeyDescription[] k, int maxRec,
			int minRec, int nKeys, int accessMode, boolean optional, boolean assignExt) {
		// open keeps a delegate already created by build, so the path resolved by build is reused.
		if (theFile == null) {
			String[] ar = new String[] { p };
			theFile = getFile(ar, minRec != 0 && minRec != maxRec);
			path = ar[0];
		}
		return theFile.open(path, openType, lockType, k, maxRec, minRec, nKeys,
				accessMode, optional, assignExt);
	}

	/**
	 * @see com.veltera.rts.DynamicFile#isOpen()
	 */
	public boolean isOpen() {
		if (theFile != null)
			return theFile.isOpen();
		return false;
	}

	/**
	 * @see com.veltera.rts.DynamicFile#getDescription()
	 */
	public String getDescription() {
		if (theFile != null)
			return theFile.getDescription();
		return "";
	};

	/**
	 * @see com.veltera.rts.DynamicFile#getCobErrno()
	 */
	public int getCobErrno() {
		if (theFile != null)
			return theFile.getCobErrno();
		// Status 101 is reported when no file has been opened.
		return RTE_FILE_NOT_OPEN;
	}

	/**
	 * @see com.veltera.rts.DynamicFile#getSysErrno()
	 */
	public String getSysErrno() {
		if (theFile != null)
			return theFile.getSysErrno();
		return "";
	}

	/**
	 * @see com.veltera.rts.DynamicFile#getErrMsg()
	 */
	public String getErrMsg() {
		if (theFile != null)
			return theFile.getErrMsg();
		return "";
	};

	/**
	 * @see com.veltera.rts.DynamicFile#close()
	 */
	public int close() {
		int Return;
		if (theFile != null) {
			Return = theFile.close();
			// The delegate is cleared even when its close fails, so the next open selects the
			// implementation again.
			theFile = null;
		} else
			Return = 1;
		return Return;
	}

	/**
	 * @see com.veltera.rts.DynamicFile#getNumKeys()
	 */
	public int getNumKeys() {
		// This and the following delegating methods, except remove and rename, assume the file is
		// open; without a delegate they throw NullPointerException.
		return theFile.getNumKeys();
	}

	/**
	 * @see com.veltera.rts.DynamicFile#getMaxRecordSize()
	 */
	public int getMaxRecordSize() {
		return theFile.getMaxRecordSize();
	}

	/**
	 * @see com.veltera.rts.DynamicFile#getMinRecordSize()
	 */
	public int getMinRecordSize() {
		return theFile.getMinRecordSize();
	}

	/**
	 * @see com.veltera.rts.DynamicFile#getKey(int)
	 */
	public KeyDescription getKey(int keyNum) {
		return theFile.getKey(keyNum);
	}

	/**
	 * @see com.veltera.rts.DynamicFile#getNumRecords()
	 */
	public long getNumRecords() {
		return theFile.getNumRecords();
	}

	/**
	 * @see com.veltera.rts.DynamicFile#setCurrentRecord(long)
	 */
	public void setCurrentRecord(long nRec) {
		theFile.setCurrentRecord(nRec);
	}

	/**
	 * @see com.veltera.rts.DynamicFile#getCurrentRecord()
	 */
	public long getCurrentRecord() {
		return theFile.getCurrentRecord();
	};

	/**
	 * @see com.veltera.rts.DynamicFile#read(byte[], int, int, int)
	 */
	public long read(byte[] record, int offs, int keyNum, int lock) {
		return theFile.read(record, offs, keyNum, lock);
	}

	/**
	 * @see com.veltera.rts.DynamicFile#read(byte[], int,
	 *      com.veltera.rts.KeyDescription, int)
	 */
	public long read(byte[] record, int offs, KeyDescription key, int lock) {
		return theFile.read(record, offs, key, lock);
	}

	/**
	 * @see com.veltera.rts.DynamicFile#next(byte[], int, int)
	 */
	public long next(byte[] record, int offs, int lock) {
		return theFile.next(record, offs, lock);
	}

	/**
	 * @see com.veltera.rts.DynamicFile#previous(byte[], int, int)
	 */
	public long previous(byte[] record, int offs, int lock) {
		return theFile.previous(record, offs, lock);
	}

	/**
	 * @see com.veltera.rts.DynamicFile#start(byte[], int, int, int, int)
	 */
	public long start(byte[] record, int offs, int keyNum, int keySize, int mode) {
		return theFile.start(record, offs, keyNum, keySize, mode);
	}

	/**
	 * @see com.veltera.rts.DynamicFile#start(byte[], int,
	 *      com.veltera.rts.KeyDescription, int, int)
	 */
	public long start(byte[] record, int offs, KeyDescription key, int keySize, int mode) {
		return theFile.start(record, offs, key, keySize, mode);
	}

	/**
	 * @see com.veltera.rts.DynamicFile#write(byte[], int, int, boolean)
	 */
	public long write(byte[] record, int offs, int size, boolean lock) {
		return theFile.write(record, offs, size, lock);
	}

	/**
	 * @see com.veltera.rts.DynamicFile#rewrite(byte[], int, int, boolean)
	 */
	public long rewrite(byte[] record, int offs, int size, boolean lock) {
		return theFile.rewrite(record, offs, size, lock);
	}

	/**
	 * @see com.veltera.rts.DynamicFile#delete(byte[], int)
	 */
	public long delete(byte[] record, int offs) {
		return theFile.delete(record, offs);
	}

	/**
	 * @see com.veltera.rts.DynamicFile#unlock()
	 */
	public int unlock() {
		return theFile.unlock();
	}

	/**
	 * @see com.veltera.rts.DynamicFile#remove(java.lang.String)
	 */
	public int remove(String name) {
		if (theFile == null)
			return getFile(new String[] { name }, false).remove(name);
		return theFile.remove(name);
	}

	/**
	 * @see com.veltera.rts.DynamicFile#rename(java.lang.String, java.lang.String)
	 */
	public int rename(String src, String dst) {
		if (theFile == null)
			return getFile(new String[] { src }, false).rename(src, dst);
		return theFile.rename(src, dst);
	}

	/**
	 * @see com.veltera.rts.DynamicFile#sync(int)
	 */
	public void sync(int mode) {
		theFile.sync(mode);
	}

	/**
	 * @see com.veltera.rts.DynamicFile#begin()
	 */
	public int begin() {
		return theFile.begin();
	}

	/**
	 * @see com.veltera.rts.DynamicFile#commit(int)
	 */
	public int commit(int ctx) {
		return theFile.commit(ctx);
	}

	/**
	 * @see com.veltera.rts.DynamicFile#rollback()
	 */
	public int rollback() {
		return theFile.rollback();
	}

	/**
	 * @see com.veltera.rts.DynamicFile#recover()
	 */
	public int recover() {
		return theFile.recover();
	}

	/**
	 * @see com.veltera.rts.DynamicFile#inTransaction()
	 */
	public boolean inTransaction() {
		// Always reports no transaction, whatever the delegate would say.
		return false;
	}

	/**
	 * @see com.veltera.rts.DynamicFile#getVersion()
	 */
	public String getVersion() {
		return rcsid;
	}

	/**
	 * @see com.veltera.rts.DynamicFile#isKeySelectedByNum()
	 */
	public boolean isKeySelectedByNum() {
		return theFile.isKeySelectedByNum();
	}

}
