package IT.gallaza.isam;

/** entry of the process-wide table of open files: handles on the same
 * path share the OSFile and the record lock chain
 */
class SharedFile
{
	/** canonical path, also the monitor of the operations on the file */
	String canonicalPath;
	/** the opened file */
	OSFile fd;
	/** open mode of fd (2 = read-write) */
	int mode;
	/** number of handles using the entry */
	int cnt;
	/** record locks taken by the handles */
	RecordLock lckChain;
	/** the open lock (byte 1 of the index) */
	FLock fileLock;

	/**
	 * Only the path is set here, so the count starts at zero and the file, the lock chain and the
	 * open lock start as null.
	 */
	SharedFile(String canonicalPath)
	{
		this.canonicalPath = canonicalPath;
	}
}
