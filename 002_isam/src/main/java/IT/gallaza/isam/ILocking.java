package IT.gallaza.isam;

import java.io.RandomAccessFile;

/** pluggable byte range locking of an OSFile; implementations need a
 * public no-arg constructor
 */
public interface ILocking
{
	/** bind to an opened file
	 * @param osFile the opened file
	 */
	void init(RandomAccessFile osFile);
	/** lock or unlock a byte range
	 * @param cmd 6 try lock (113 on conflict), 7 wait for lock
	 * @param arg the lock request
	 * @throws IsamException on error
	 */
	void fcntl(int cmd, FLock arg) throws IsamException;
	/** release all the locks
	 * @throws IsamException on error
	 */
	void close() throws IsamException;
	/** @return true while the bound file is open */
	boolean isOpen();
}
