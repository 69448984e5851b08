package IT.gallaza.isam;

import java.io.RandomAccessFile;

/** locking implementation that locks nothing, used when RealLocking
 * cannot be loaded
 */
public class DummyLocking implements ILocking
{
	/** the bound file */
	private RandomAccessFile file;

	public void init(RandomAccessFile osFile)
	{
		file = osFile;
	}

	/**
	 * No lock is taken and no conflict (113) is ever reported.
	 */
	public void fcntl(int cmd, FLock arg)
	{
	}

	public void close()
	{
	}

	public boolean isOpen()
	{
		// init must be called first, because file is null until then.
		return file.getChannel().isOpen();
	}
}
