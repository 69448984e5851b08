package com.veltera.as.locking;

import com.veltera.as.ClientInfo;
import com.veltera.io.LockManager;
import com.veltera.io.LockManagerHandler;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.KeyValue;

/**
 * Wraps a DynamicFile and keeps record and file locks in a per-file object shared by every manager
 * that opens the same path. Callers that touch that shared state synchronize on fileId, so that
 * the lock bookkeeping and the file operation stay atomic across threads.
 */
public class BaseLockManager implements LockManager
{
    public static final String
    rcsid = "$Id$";

    public static final String
    TID_PROP = ".lock.tid";

    /**
     * Placeholder key used when a lock covers the whole file rather than one record.
     */
    public static final KeyValue
    NULL_KV = new KeyValue();

    private DynamicFile		theFile;
    private int			oMode;
    private int			lMode;
    private int			tid;

    private LockManagerHandler.FileUnique	fileId;
    private KeyDescription	pKey;
    private boolean		lockMulti;
    private boolean		exclLock;

    /**
    * Initialize the lock manager for a given logical file.
    * @param tf	the logical file verb to manage.
    */
    public final void init(DynamicFile tf)
    {
	theFile = tf;
	// tid identifies the client thread holding a lock. Without ClientInfo every lock is filed
	// under thread 0, so such callers are not told apart.
	ClientInfo ci = (ClientInfo) VelteraSystem.get(ClientInfo.class);
	if (ci != null) tid = ci.getThreadId();
	else	    tid = 0;
    }

    /**
    * Instantiate the file in the operating system file system.
    * @param path	file name.
    * @param openType	requested I/O operation.
    *			see DynamicFile.I_O, DynamicFile.OUTPUT,
    *			DynamicFile.EXTEND
    * @param lockType	locking type.
    *			see DynamicFile.LOCK_MANUAL, DynamicFile.LOCK_AUTOMATIC,
    *			DynamicFile.LOCK_EXCLUSIVE, DynamicFile.LOCK_MULTIPLE,
    *			DynamicFile.LOCK_MANUAL_WT,
    *			DynamicFile.LOCK_AUTOMATIC_WT.
    * @param keys	the keys that compose the record.
    * @param maxRec	maximum record length.
    * @param minRec	minimum record length.
    * @param nKeys	number of record keys.
    * @param accessMode access mode for the operating system (unix only).
    * @param optional	flag to suppress/show error messages if file does not exist.
    * @param assignExt	if false the file extension won't be added to the file name.
    */
    public int open(String path,int openType,int lockType,
		KeyDescription[] keys, int maxRec, int minRec,
		int nKeys,int accessMode,
		boolean optional, boolean assignExt)
    {
	oMode = openType;
	lMode = lockType;
	// Only the first key is kept; every record lock below is keyed by its value, so an empty or
	// null keys array leaves pKey unset.
	if (keys != null && keys.length > 0)
	    pKey = keys[0];
	// The lock type is split into fields: the low four bits pick the mode, and values 1 and 6 are
	// treated as exclusive. Bit 0x100 asks for multiple record locks, and it is only honoured when
	// the lock is not exclusive; for example 0x102 sets lockMulti, while 0x101 sets only exclLock.
	switch (lockType & 0xf)
	{
	case 1:
	case 6:
	    exclLock = true;
	    break;

	default:
	    if ((lockType & 0x100) != 0)
		lockMulti = true;
	    break;
	}
	// Resolved before opening so that every opener of the same path gets the same monitor, with
	// assignExt deciding which name is compared.
	fileId = LockManagerHandler.getFileUnique(path, assignExt);
	synchronized (fileId)
	{
	    int Return = theFile.open(path,openType,lockType,keys,maxRec,
		minRec,nKeys,accessMode,optional, assignExt);
	    // A nonzero result from open is taken as success here, and for an exclusive open a
	    // whole-file lock is then recorded under NULL_KV.
	    if (exclLock && Return != 0)
		fileId.lock(tid, theFile, oMode, lMode,
		    NULL_KV, 1);
	    return (Return);
	}
    }

    /**
    * Verify if the file is correctly instantiated in the operating system file system.
    */
    public final boolean isOpen()
    {
	return (theFile.isOpen());
    }

    /**
    * Get the description of this logical file.
    */
    public final String getDescription()
    {
	return (theFile.getDescription());
    }

    /**
    * Get the error number assigned to this logical file.
    */
    public final int getCobErrno()
    {
	return (theFile.getCobErrno());
    }

    /**
    * Get the system error.
    */
    public final String getSysErrno()
    {
	return (theFile.getSysErrno());
    }

    /**
    * Get cobol to text message.
    */
    public final String getErrMsg()
    {
	return (theFile.getErrMsg());
    }

    /**
    * Close the logical file verb.
    */
    public int close()
    {
	// An exclusive lock is dropped first; if none was held, the record locks of this file are
	// released instead. This has to happen before the file is closed.
	if (!fileId.unlockExcl(theFile))
	    fileId.release(theFile);
	return (theFile.close());
    }

    /**
    * Create an indexed file.
    * @param path	file name.
    * @param comment	file comment.
    * @param blockingFactor block size.
    * @param preAllocate	size in records of the initial allocation.
    * @param extensionFactor size in bytes of each file extension.
    * @param compressionFactor compression ratio.
    * @param ecryptionFlag level of encryption.
    * @param maxRecordSize maximum record size for the file.
    * @param minRecordSize minimum record size for the file.
    * @param keys	file keys.
    * @param collating collating sequence.
    * @param assignExt if false the file extension won't be added to the file name.
    */
    public int build(String path,
		     String comment,
		    int blockingFactor,
		    int preAllocate,
		    int extensionFactor,
		    int compressionFactor,
		    int ecryptionFlag,
		    int maxRecordSize,
		    int minRecordSize,
		    KeyDescription[] keys,
		    byte[] collating, boolean assignExt)
    {
	return (theFile.build(path,comment,blockingFactor,preAllocate,
		extensionFactor,compressionFactor,ecryptionFlag,
		maxRecordSize,minRecordSize,keys,collating, assignExt));
    }

    /**
    * Get the number of record keys.
    */
    public final int getNumKeys()
    {
	return (theFile.getNumKeys());
    }

    /**
    * Get the maximum record size.
    */
    public final int getMaxRecordSize()
    {
	return (theFile.getMaxRecordSize());
    }

    /**
    * Get the minimum record size.
    */
    public final int getMinRecordSize()
    {
	return (theFile.getMinRecordSize());
    }

    /**
    * Get file key <i>keyNum</i>.
    * @param keyNum	key number.
    */
    public final KeyDescription getKey(int keyNum)
    {
	return (theFile.getKey(keyNum));
    }

    /**
    * Get number of records in file.
    */
    public final long getNumRecords()
    {
	return (theFile.getNumRecords());
    }

    /**
    * Set the current record (file cursor).
    * @param nRec current record number.
    */
    public final void setCurrentRecord(long nRec)
    {
	theFile.setCurrentRecord(nRec);
    }

    /**
    * Get the current record.
    */
    public final long getCurrentRecord()
    {
	return (theFile.getCurrentRecord());
    }

    /**
    * Read the record according to the <i>keyNum</i> number.
    * @param record	record.
    * @param offs	record offset.
    * @param keyNum	key number.
    * @param lock	if 0 the lock is disabled.
    * @return cobol error code (BLR_E_*).<br>
    *	zIndex cobol error code (DynamicFile.ZBLR_*).
    * <p>
    */
    public long read(byte[] record,int offs,
			int keyNum, int lock)
    {
	synchronized (fileId)
	{
	    // Without multiple locking a new read gives up the record lock held before. Under
	    // exclusive mode the whole file is held already, so nothing is released.
	    if (!exclLock)
	    {
		if (!lockMulti)
		    fileId.release(theFile);
	    }
	    long Return = theFile.read(record, offs, keyNum, lock);
	    // A record lock is recorded only when one was asked for and the read returned nonzero. The
	    // key is taken from the buffer after the read, so it names the record actually delivered.
	    if (!exclLock && lock > 0)
	    {
		KeyValue kv = new KeyValue(pKey, record, offs);
		if (Return != 0)
		    fileId.lock(tid, theFile, oMode, lMode, kv, lock);
	    }
	    return (Return);
	}
    }

    /**
    * Read the record according to the <i>key</i> key description.
    * @param record	record.
    * @param offs	record offset.
    * @param key	key description.
    * @param lock	if 0 the lock is disabled.
    * @return cobol error code (BLR_E_*).<br>
    *	zIndex cobol error code (ZBLR_*).
    * <p>
    */
    public long read(byte[] record,int offs,
			KeyDescription key, int lock)
    {
	synchronized (fileId)
	{
	    if (!exclLock)
	    {
		if (!lockMulti)
		    fileId.release(theFile);
	    }
	    long Return = theFile.read(record, offs, key, lock);
	    // Same release-then-lock sequence as the read by key number.
	    if (!exclLock && lock > 0)
	    {
		KeyValue kv = new KeyValue(pKey, record, offs);
		if (Return != 0)
		    fileId.lock(tid, theFile, oMode, lMode, kv, lock);
	    }
	    return (Return);
	}
    }

    /**
    * Read the next record according to the current
    * current key.
    * @param record	record.
    * @param offs	record offset.
    * @param lock	if 0 the lock is disabled.
    * @return cobol error code (BLR_E_*).<br>
    *	zIndex cobol error code (ZBLR_*).
    * <p>
    */
    public long next(byte[] record,int offs,int lock)
    {
	synchronized (fileId)
	{
	    if (!exclLock)
	    {
		if (!lockMulti)
		    fileId.release(theFile);
	    }
	    long Return = theFile.next(record, offs, lock);
	    // As in read, the key for the lock comes from the record that next has just filled in.
	    if (!exclLock && lock > 0)
	    {
		KeyValue kv = new KeyValue(pKey, record, offs);
		if (Return != 0)
		    fileId.lock(tid, theFile, oMode, lMode, kv, lock);
	    }
	    return (Return);
	}
    }

    /**
    * Read the previous record according to the current
    * current key.
    * @param record	record.
    * @param offs	record offset.
    * @param lock	if 0 the lock is disabled.
    * @return cobol error code (BLR_E_*).<br>
    *	zIndex cobol error code (ZBLR_*).
    * <p>
    */
    public long previous(byte[] record,int offs,int lock)
    {
	synchronized (fileId)
	{
	    if (!exclLock)
	    {
		if (!lockMulti)
		    fileId.release(theFile);
	    }
	    long Return = theFile.previous(record, offs, lock);
	    if (!exclLock && lock > 0)
	    {
		KeyValue kv = new KeyValue(pKey, record, offs);
		if (Return != 0)
		    fileId.lock(tid, theFile, oMode, lMode, kv, lock);
	    }
	    return (Return);
	}
    }

    /**
    * Start the file at the conditions specified in <i>mode</i> by
    * <i>keyNum</i>.
    * @param record	record.
    * @param offs	record offset.
    * @param keyNum	key number.
    * @param keySize	key length.
    * @param mode	DynamicFile.START_EQUAL,<br>
    *			DynamicFile.START_GREATER,<br>
    *			DynamicFile.START_GREATER_EQUAL,<br>
    *			DynamicFile.START_FALSE.
    * @return cobol error code (BLR_E_*).<br>
    *	zIndex cobol error code (ZBLR_*).
    * <p>
    */
    public long start( byte[] record, int offs,
		       int keyNum, int keySize,
		       int mode)
    {
	// Positioning reads no record, so it neither takes nor releases locks.
	return theFile.start(record, offs, keyNum, keySize, mode);
    }

    /**
    * Start the file at the conditions specified in <i>mode</i> by
    * <i>key</i>.
    * @param record	record.
    * @param offs	record offset.
    * @param key	key description.
    * @param keySize	key length.
    * @param mode	DynamicFile.START_EQUAL,<br>
    *			DynamicFile.START_GREATER,<br>
    *			DynamicFile.START_GREATER_EQUAL,<br>
    *			DynamicFile.START_FALSE.
    * @return cobol error code (BLR_E_*).<br>
    *	zIndex cobol error code (ZBLR_*).
    * <p>
    */
    public long start( byte[] record, int offs,
		       KeyDescription key, int keySize,
		       int mode)
    {
	return theFile.start(record, offs, key, keySize, mode);
    }

    /**
    * Write a record.
    * @param record	record.
    * @param offs	record offset.
    * @param reclen	record length.
    * @param lock	if set to true the record is automatically locked.
    * @return cobol error code (BLR_E_*).<br>
    *	zIndex cobol error code (ZBLR_*).
    * <p>
    */
    public long write(byte[] record, int offs, int reclen,
		boolean lock)
    {
	synchronized (fileId)
	{
	    // Like the reads, this is synchronized on fileId. It drops earlier record locks unless
	    // multiple locking is on, but it records no lock for the record written.
	    if (!exclLock)
	    {
		if (!lockMulti)
		    fileId.release(theFile);
	    }
	    return (theFile.write(record, offs, reclen, lock));
	}
    }

    /**
    * Rewrite a record.
    * @param record	record.
    * @param offs	record offset.
    * @param reclen	record length.
    * @param lock	if set to true the record is automatically locked.
    * @return cobol error code (BLR_E_*).<br>
    *	zIndex cobol error code (ZBLR_*).
    * <p>
    */
    public long rewrite(byte[] record, int offs, int reclen,
		boolean lock)
    {
	synchronized (fileId)
	{
	    if (!exclLock)
	    {
		if (!lockMulti)
		    fileId.release(theFile);
	    }
	    return (theFile.rewrite(record, offs, reclen, lock));
	}
    }

    /**
    * Delete a record.
    * @param record	record.
    * @param offs	record offset.
    * @return cobol error code (BLR_E_*).<br>
    *	zIndex cobol error code (ZBLR_*).
    * <p>
    */
    public long delete(byte[] record,int offs)
    {
	synchronized (fileId)
	{
	    // The delete runs first; its result decides whether locks are dropped. With multiple
	    // locking only the lock on the deleted key goes, otherwise every record lock of this file
	    // goes.
	    long Return = theFile.delete(record, offs);
	    if (!exclLock)
	    {
		KeyValue kv = new KeyValue(pKey, record, offs);
		if (Return != 0)
		{
		    if (lockMulti)
			fileId.release(theFile, kv);
		    else
			fileId.release(theFile);
		}
	    }
	    return (Return);
	}
    }

    /**
    * Unlock the record.
    * @return cobol error code (BLR_E_*).<br>
    *	zIndex cobol error code (ZBLR_*).
    * <p>
    */
    public int unlock()
    {
	// Locks are cleared from the shared table first, and only then is the file itself unlocked.
	fileId.release(theFile);
	return theFile.unlock();
    }

    /**
    * Remove a file from the file system.
    * @param name	file name.
    * @return cobol error code (BLR_E_*).<br>
    *	zIndex cobol error code (ZBLR_*).
    * <p>
    */
    public final int remove(String name)
    {
	return theFile.remove(name);
    }

    /**
    * Rename a file in the file system.
    * @param src	current file name.
    * @param dst	destination file name.
    * @return cobol error code (BLR_E_*).<br>
    *	zIndex cobol error code (ZBLR_*).
    * <p>
    */
    public final int rename(String src, String dst)
    {
	return theFile.rename(src, dst);
    }

    /**
    * Flush to disk the file.
    * @param mode
    * <pre>
    * 	-1:	closing the file.
    *	 0:	close collaudo (unused).
    *	 1:	flush dei buffer.
    * </pre>
    */
    public final void sync(int mode)
    {
	theFile.sync(mode);
    }

    /**
    * Start a transaction.
    * @return transaction ID.
    */
    public final int begin()
    {
	return theFile.begin();
    }

    /**
    * Commit a transaction.
    * @param ctx transaction ID.
    * @return cobol error code (BLR_E_*).<br>
    *	zIndex cobol error code (ZBLR_*).
    * <p>
    */
    public final int commit(int ctx)
    {
	return theFile.commit(ctx);
    }

    /**
    * Rollback a transaction.
    * @return cobol error code (BLR_E_*).<br>
    *	zIndex cobol error code (ZBLR_*).
    * <p>
    */
    public final int rollback()
    {
	return theFile.rollback();
    }

    /**
    * Recover a transaction.
    * @return cobol error code (BLR_E_*).<br>
    *	zIndex cobol error code (ZBLR_*).
    * <p>
    */
    public final int recover()
    {
	return theFile.recover();
    }

    /**
    * Reports whether the file is processing a transaction.
    */
    public final boolean inTransaction()
    {
	return (theFile.inTransaction());
    }

    /**
    * Returns the version of the file system interface.
    */
    public final String getVersion()
    {
	return (theFile.getVersion());
    }

    /**
    * Reports whether the file has been selected by numeric or
    * alphanumeric key.
    * @return true	if the key has a numeric format.
    * <p>
    */
    public boolean isKeySelectedByNum()
    {
	return (theFile.isKeySelectedByNum());
    }
}
