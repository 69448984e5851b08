/*
 * Declares record-file operations: open, build with key descriptions, close, remove, rename, and
 * positional or keyed reads, start, next, previous, write, rewrite and delete, all moving data
 * through a byte buffer at an offset. Transaction calls (begin, commit, rollback, recover) sit
 * alongside status queries for error codes and messages. Every method declares IOException.
 */
package com.veltera.gui;

import com.veltera.rts.KeyDescription;

import java.io.IOException;

public interface RemoteFile extends PicobolRemoteObject {
	
	String rcsid = "$Id: RemoteFile.java,v 1.3 2008/09/10 12:01:20 rroe Exp $";
	
	/**
	 * SUCCESS is 1 and FAILURE is 0, constants for int result codes.
	 */
	int SUCCESS = 1;
	int FAILURE = 0;
	
	int open(String filename, int mode, int access, int lockMode,
			int optional, int recordMode, int multipleRecord,
			boolean retry, boolean noCreate) throws IOException;
	boolean isOpen() throws IOException;
	String getDescription() throws IOException;
	int getCobErrno() throws IOException;
	String getSysErrno() throws IOException;
	String getErrMsg() throws IOException;
	int close() throws IOException;
	/**
	 * The key layout of the new file is passed as a KeyDescription array.
	 */
	int build(String filename, String type, int fileStructure, 
			int locking, int indexed, int minIndexWidth, int maxIndexWidth, 
			int cacheBlocks, int compress, KeyDescription[] keysDesc, 
			byte[] fileNameAccessModes, boolean recover) throws IOException;
	int getNumKeys() throws IOException;
	int getMaxRecordSize() throws IOException;
	int getMinRecordSize() throws IOException;
	KeyDescription getKey(int currentKey) throws IOException;
	long getNumRecords() throws IOException;
	void setCurrentRecord(long value) throws IOException;
	long getCurrentRecord() throws IOException;
	/**
	 * The two read overloads differ in how the record is selected: by a length or by a
	 * KeyDescription.
	 */
	long read(byte[] buffer, int offset, int length, int lock)
			throws IOException;
	long read(byte[] buffer, int offset, KeyDescription key, int lock)
			throws IOException;
	long next(byte[] buffer, int offset, int lock) throws IOException;
	long previous(byte[] buffer, int offset, int lock) throws IOException;
	/**
	 * relop is an int relational operator passed with the start position, again selected by length
	 * or by key.
	 */
	long start(byte[] buffer, int offset, int length, int relop, int lock)
			throws IOException;
	long start(byte[] buffer, int offset, KeyDescription key, int relop,
			int lock) throws IOException;
	/**
	 * write and rewrite take a noLock flag in place of the int lock mode used by the read calls.
	 */
	long write(byte[] buffer, int offset, int length_, boolean noLock)
			throws IOException;
	long rewrite(byte[] buffer, int offset, int length_, boolean noLock)
			throws IOException;
	long delete(byte[] buffer, int offset) throws IOException;
	int unlock() throws IOException;
	int remove(String filename) throws IOException;
	int rename(String oldFilename, String filename) throws IOException;
	void sync(int mode) throws IOException;
	int begin() throws IOException;
	int commit(int lockMode) throws IOException;
	int rollback() throws IOException;
	int recover() throws IOException;
	boolean inTransaction() throws IOException;
	String getVersion() throws IOException;
	/**
	 * Returns the buffer from the last operation as a byte array.
	 */
	byte[] getLastBuffer() throws IOException;
}
