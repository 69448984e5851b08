/*
 * Implements the locking interface with java.nio byte-range locks on the channel of a
 * RandomAccessFile that OSFile opens. fcntl turns FLock requests into FileLock objects and keeps
 * them in a list so that later unlock calls and close can release them. Command 7 waits for the
 * lock and command 6 tries once; l_type 0 asks for a shared lock, 1 for an exclusive lock, and 2
 * for an unlock. isOpen lets OSFile notice a closed channel and call init again.
 */
package IT.gallaza.isam;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Enumeration;
import java.util.Vector;

/** java.nio implementation of locking interface
 * 
 */
public class RealLocking implements ILocking
{
	/** cvs tag */
	public final static String rcsid = "$Id$";
	/** the channel */
	private FileChannel channel;
	/** the list of locks */
	private Vector locks = new Vector();
	/** do the initialization
	 * @param osFile the opened file
	 */
	public void init(RandomAccessFile osFile)
	{
		channel = osFile.getChannel();
	}
	/** do the locking of the file
	 * @param cmd 6 try lock, 7 wait for lock
	 * @param arg FLock structure (l_type 0 read, 1 write, 2 unlock)
	 */
	public synchronized void fcntl(int cmd, FLock arg) throws IsamException
	{
        FileLock lck;
        long len;

        // Start 0 together with length 0 means the whole file, so the length becomes
        // Long.MAX_VALUE; any other pair, such as start 0 and length 1 for the header lock, is
        // used as given.
        if ((arg.l_start == 0) && (arg.l_len == 0)) 
        {
			len = Long.MAX_VALUE;
        } 
        else 
        {
			len = arg.l_len;
        }
		try {
	        switch (cmd) 
	        {
	            case 7 :
	                switch (arg.l_type) {
	                    case 0: 
	                        // The true argument asks for a shared lock and false for an exclusive
	                        // one; a blocking lock returns only after it has been granted.
	                        if ((lck = channel.lock(arg.l_start,len,true)) != null)
	                        {
	                        	locks.addElement(lck);
	                        }
	                        break;
	                    case 1: 
	                        if ((lck = channel.lock(arg.l_start,len,false)) != null)
	                        {
	                        	locks.addElement(lck);
	                        }
	                        break;
	                    // Unlocking matches locks only by their start position, so any held lock
	                    // that begins at l_start is released whatever its length.
	                    case 2: 
	                        {
	                            Enumeration en = locks.elements();
	                            while (en.hasMoreElements())
	                            {
	                                lck = (FileLock)en.nextElement();
	                                if (lck.position() == arg.l_start) {
	                                    lck.release();
	                                    locks.remove(lck);
	                                }
	                            }
	                        }
	                        break;
	                }
	                break;
	            case 6:
	                switch (arg.l_type) {
	                    case 0: 
	                        // tryLock returns null when another program holds a conflicting lock,
	                        // which is reported as EFLOCKED without waiting.
	                        if ((lck = channel.tryLock(arg.l_start,len,true)) == null)
	                        {
	                        	throw new IsamException(IsamException.EFLOCKED);
	                        }
	                        else
	                        {
	                            locks.addElement(lck);
	                        }
	                        break;
	                    case 1: 
	                        if ((lck = channel.tryLock(arg.l_start,len,false)) == null) 
	                        {
	                            throw new IsamException(IsamException.EFLOCKED);
	                        }
	                        else
	                        {
	                            locks.addElement(lck);
	                        }
	                        break;
	                    case 2: 
	                        {
	                            Enumeration en = locks.elements();
	                            while (en.hasMoreElements())
	                            {
	                                lck = (FileLock)en.nextElement();
	                                if (lck.position() == arg.l_start) {
	                                    lck.release();
	                                    locks.remove(lck);
	                                }
	                            }
	                        }
	                        break;
	                }
	                break;
	        }
		}
		catch (java.nio.channels.OverlappingFileLockException ex)
		{
            throw new IsamException(IsamException.EFLOCKED,ex);
		}
		catch (java.io.IOException ex)
		{
            throw new IsamException(IsamException.ESYSTEM,ex);
		}
	}
	/** release all the locks
	 * 
	 */
	public synchronized void close() throws IsamException
	{
	    FileLock lck;
	    Enumeration en = locks.elements();
	    while (en.hasMoreElements()) {
	        lck = (FileLock)en.nextElement();
	        // Failures to release a single lock are ignored, so close still attempts the remaining
	        // ones.
	        try {
	            lck.release();
	        }
	        catch (IOException ex) {
	        }
	    }
	    // The list is emptied afterwards, so a later unlock finds nothing to release.
	    locks.removeAllElements();
	}
    /** return true if the channel is open
     * @return true if the file is open
     */
	public boolean isOpen() {
	    // OSFile calls this before and after each fcntl, and calls init again when the channel is
	    // found closed.
	    return channel.isOpen();
	}
}
