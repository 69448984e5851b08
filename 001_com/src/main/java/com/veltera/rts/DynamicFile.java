package com.veltera.rts;

/**
 * Back end of a COBOL file (indexed, relative, sequential, line sequential), chosen by
 * FileTypeManager and made with a public no-arg constructor.
 * Methods returning int or long give 0 on failure (getCobErrno then tells why: 100 duplicate
 * key, 107 record locked, 110 end of file, 111 record not found, 112 no current record, 130 file
 * missing, ...) and a non-zero value on success; reads give the record length.
 * Open types: 1 INPUT, 2 OUTPUT, 3 I-O, 6 EXTEND. Start modes: 0 first, 1 last, 5 equal,
 * 6 greater, 7 not less, 8 less, 9 not greater.
 */
public interface DynamicFile {

	/**
	 * Creates the file described by the arguments. Like the other int methods, 0 means failure and
	 * getCobErrno says why.
	 */
	public int build(String path, String comment, int blockingFactor, int preAllocate,
			int extensionFactor, int compressionFactor, int encryptionFlag, int maxRecordSize,
			int minRecordSize, KeyDescription[] keys, byte[] collating, boolean assignExt);

	/**
	 * @param keys the keys the program declares, may be null
	 */
	public int open(String path, int openType, int lockType, KeyDescription[] keys,
			int maxRec, int minRec, int nKeys, int accessMode, boolean optional,
			boolean assignExt);

	public int close();

	public boolean isOpen();

	public String getDescription();

	public String getVersion();

	/**
	 * The meaning of a call that returned 0, with the codes listed above.
	 */
	public int getCobErrno();

	public String getSysErrno();

	public String getErrMsg();

	public int getNumKeys();

	public int getMaxRecordSize();

	public int getMinRecordSize();

	public KeyDescription getKey(int num);

	public long getNumRecords();

	public void setCurrentRecord(long nRec);

	public long getCurrentRecord();

	/**
	 * The keyNum form serves back ends whose isKeySelectedByNum is true, the KeyDescription form
	 * the others.
	 */
	public long read(byte[] rec, int offs, int keyNum, int lock);

	public long read(byte[] rec, int offs, KeyDescription key, int lock);

	public long next(byte[] rec, int offs, int lock);

	public long previous(byte[] rec, int offs, int lock);

	/**
	 * mode is one of the start modes listed above.
	 */
	public long start(byte[] rec, int offs, int keyNum, int keySize, int mode);

	public long start(byte[] rec, int offs, KeyDescription key, int keySize, int mode);

	public long write(byte[] rec, int offs, int size, boolean lock);

	public long rewrite(byte[] rec, int offs, int size, boolean lock);

	public long delete(byte[] rec, int offs);

	public int unlock();

	public void sync(int mode);

	public int remove(String file);

	public int rename(String from, String to);

	public int recover();

	public int begin();

	public int commit(int flag);

	public int rollback();

	public boolean inTransaction();

	/**
	 * @return true when reads and starts select the key by its number, false when by its
	 *         description
	 */
	public boolean isKeySelectedByNum();
}
