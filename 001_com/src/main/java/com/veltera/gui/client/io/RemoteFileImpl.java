/*
 * Exposes one DynamicFile as a remote object. The file's class is named at construction and
 * created reflectively. Every file operation forwards its arguments to that file and returns its
 * result unchanged, so status codes and error text come from the DynamicFile. The read, next and
 * previous calls also remember the record buffer they were given, and getLastBuffer hands it back
 * afterwards. The string constructor must have run before any forwarding method is used, since it
 * is what creates the file.
 */
package com.veltera.gui.client.io;

import com.veltera.gui.RemoteFile;
import com.veltera.rmi.server.UnicastRemoteObject;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.RuntimeErrorsNumbers;

import java.io.IOException;

/**
 * @see DynamicFile
 * This class encapsulates a DynamicFile; it extends
 * the UnicastRemoteObject class and so is usable via RMI
 */
public class
RemoteFileImpl
extends UnicastRemoteObject
implements RemoteFile, RuntimeErrorsNumbers, Cloneable {
	/**
	 * Version-control marker string; transient, so it is skipped when the object is serialized.
	 */
	public final transient String rcsid = "$Id: RemoteFileImpl.java,v 1.7 2008/09/10 12:01:20 jdoe Exp $";

	private static final long serialVersionUID = 22162672672676L;
	/**
	 * The wrapped file; set only by the string constructor and the target of every forwarding
	 * method.
	 */
	private DynamicFile theFile;
	// record buffer passed to the last read operation
	private byte[] lastBuffer;

	/**
	 * Builds a wrapper without a file; theFile stays null here.
	 */
	public RemoteFileImpl() throws java.io.IOException {
	}

	/**
	 * Loads clName with Class.forName and instantiates it through its no-argument constructor, so
	 * the class must be accessible, concrete and a DynamicFile.
	 */
	public RemoteFileImpl(String clName) throws java.io.IOException {
		// A null or empty name is rejected with code 15 and an empty message before any class
		// loading.
		if (clName == null || clName.length() <= 0) {
			throw new VelteraRuntimeException(15, "");
		};

		// Each failure is rethrown as VelteraRuntimeException: code 5 when the class isn't found,
		// code 16 when it can't be instantiated or accessed or isn't a DynamicFile, with the class
		// name and cause in the message.
		try {
			Class tmp = Class.forName(clName);
			theFile = (DynamicFile) tmp.newInstance();
		} catch (ClassNotFoundException e) {
			throw new VelteraRuntimeException(5, clName + " (" + e + ")");
		} catch (InstantiationException e) {
			throw new VelteraRuntimeException(16, clName + " (" + e + ")");
		} catch (IllegalAccessException e) {
			throw new VelteraRuntimeException(16, clName + " (" + e + ")");
		} catch (ClassCastException e) {
			throw new VelteraRuntimeException(16, clName + " (" + e + ")");
		}
	}

	/**
	 * Always reports 0, whatever file is wrapped.
	 */
	public int getTheObjectId() throws java.io.IOException {
		return 0;
	}	

	public int open(String path, int openType, int lockType,
		int maxRec, int minRec, int nKeys, int am, boolean optional,
		boolean assignExt) throws java.io.IOException {
		// DynamicFile.open takes an extra argument between lockType and maxRec that this remote
		// signature lacks; it is always passed as null.
		return theFile.open(path, openType, lockType, null,
			maxRec, minRec, nKeys, am, optional, assignExt);
	}

	public boolean isOpen()  throws java.io.IOException {
		return theFile.isOpen();
	}

	public String getDescription()  throws java.io.IOException {
		return theFile.getDescription();
	}

	public int getCobErrno()  throws java.io.IOException {
		return theFile.getCobErrno();
	}

	public String getSysErrno()  throws java.io.IOException {
		return theFile.getSysErrno();
	}

	public String getErrMsg()  throws java.io.IOException {
		return theFile.getErrMsg();
	}

	public int close()  throws java.io.IOException {
		int retval = theFile.close();
		return retval;
	}

	public int build(String path, String comment,
		int blockingFactor, int preAllocate, int extensionFactor,
		int compressionFactor, int ecryptionFlag, int maxRecordSize,
		int minRecordSize, KeyDescription[] keys, byte[] collating,
		boolean assignExt) throws java.io.IOException {

		int retval =  theFile.build(path, comment, blockingFactor,
			preAllocate, extensionFactor, compressionFactor,
			ecryptionFlag, maxRecordSize, minRecordSize,
			keys, collating, assignExt);

		return retval;
	}

	public int getNumKeys()  throws java.io.IOException {
		return theFile.getNumKeys();
	}

	public int getMaxRecordSize()  throws java.io.IOException {
		return theFile.getMaxRecordSize();
	}

	public int getMinRecordSize()  throws java.io.IOException {
		return theFile.getMinRecordSize();
	}

	public KeyDescription getKey(int keyNum)  throws java.io.IOException {
		return theFile.getKey(keyNum);
	}

	public long getNumRecords()  throws java.io.IOException {
		return theFile.getNumRecords();
	}

	public void setCurrentRecord(long nv) throws java.io.IOException {
		theFile.setCurrentRecord(nv);
	}

	public long getCurrentRecord()  throws java.io.IOException {
		return theFile.getCurrentRecord();
	}

	/**
	 * Keeps a reference to record before reading, so getLastBuffer returns this same array even if
	 * the read fails or throws.
	 */
	public long read(byte[] record, int offs, int keyNum, int lock)
		throws java.io.IOException {
		lastBuffer = record;
		return theFile.read(record,offs, keyNum, lock);
	}

	public long read(byte[] record, int offs, KeyDescription key, int lock)
		throws java.io.IOException {		
		lastBuffer = record;
		return theFile.read(record, offs, key, lock);
	}

	/**
	 * Sequential reads in either direction also update lastBuffer; start, write, rewrite and
	 * delete leave it untouched.
	 */
	public long next(byte[] record, int offs, int lock)
		throws java.io.IOException {
		lastBuffer = record;
		return theFile.next(record,offs,lock);
	}

	public long previous(byte[] record, int offs, int lock)
		throws java.io.IOException {
		lastBuffer = record;
		return theFile.previous(record,offs,lock);
	}

	/**
	 * Positions the file without reading, so lastBuffer keeps the buffer of the previous read.
	 */
	public long start(byte[] record, int offs, int keyNum, int keySize, int mode)
		throws java.io.IOException {
		return theFile.start(record,offs, keyNum, keySize, mode);
	}

	public long start(byte[] record, int offs, KeyDescription key, int keySize, int mode)
		throws java.io.IOException {
		return theFile.start(record,offs, key, keySize, mode);
	}

	public long write(byte[] record, int offs, int size, boolean lock)
		throws java.io.IOException {
		return theFile.write(record, offs,size, lock);
	}

	public long rewrite(byte[] record, int offs, int size, boolean lock)
		throws java.io.IOException {
		return theFile.rewrite(record, offs,size,lock);
	}

	public long delete(byte[] record, int offs)
		throws java.io.IOException {
		long retval = theFile.delete(record,offs);
			return retval;
	}

	public int unlock()  throws java.io.IOException {
		int retval = theFile.unlock();
		return retval;
	}

	public int remove(String name)  throws java.io.IOException {
		return theFile.remove(name);
	}

	public int rename(String src, String dst)  throws java.io.IOException {
		return theFile.rename(src, dst);
	}

	public void sync(int mode) throws java.io.IOException {
		theFile.sync(mode);
	}

	/**
	 * begin, commit, rollback and recover go straight to the wrapped file, which holds any
	 * transaction state; this wrapper keeps none.
	 */
	public int begin()  throws java.io.IOException {
		return theFile.begin();
	}

	public int commit(int ctx)  throws java.io.IOException {
		return theFile.commit(ctx);
	}

	public int rollback()  throws java.io.IOException {
		return theFile.rollback();
	}

	public int recover()  throws java.io.IOException {
		return theFile.recover();
	}

	public boolean inTransaction()  throws java.io.IOException {
		return theFile.inTransaction();
	}

	public String getVersion()  throws java.io.IOException {
		return theFile.getVersion();
	}

	/**
	 * Returns the array recorded by the latest read, next or previous, or null if none has run; no
	 * copy is made.
	 */
	public byte[] getLastBuffer()
	{
		return lastBuffer;
	}
}
