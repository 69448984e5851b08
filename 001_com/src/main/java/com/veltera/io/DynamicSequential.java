/*
 * Provides sequential record access on top of DynamicRelative, tracking a byte offset currPos and
 * a cached length fileLen instead of record numbers. open calls the superclass and then sets these
 * two values, so every other method depends on open having succeeded. Writes only append at or
 * past fileLen; next and previous move currPos by whole slots, and previous steps back two slots
 * because currPos sits just past the current record. Record locks go into the inherited allLocks
 * table, keyed by byte offset.
 */
package com.veltera.io;

import IT.gallaza.isam.FLock;
import IT.gallaza.isam.IsamException;
import IT.gallaza.isam.OSFile;

import com.veltera.rts.KeyDescription;

import java.util.Enumeration;

/**
 * This class provides the access to native filesystems.
 */
public class DynamicSequential extends DynamicRelative 
{
	
	public final String rcsid = "$Id: DynamicSequential.java,v 1.2 2009/02/13 08:50:32 jdoe Exp $";

	/**
	 * Read/Write current position
	 */
	protected long currPos;

	/**
	 * Length of the file
	 */
	protected long fileLen;

	/**
	 * Get desired os file
	 * @param xLock		true if the whole file is locked exclusively; a buffered file is then used
	 * @return the file to use
	 */
	protected OSFile getOSFile(boolean xLock) 
	{
		// An exclusive file lock gets a buffered file; otherwise a plain OSFile is used.
		if (xLock) 
		{
			return new BufferedOSFile();
		}
		else
		{
			return new OSFile();
		}
	}

	private synchronized void unlockAll() throws IsamException	
	{
		for (Enumeration en = allLocks.elements (); en.hasMoreElements (); ) 
		{
			FLock lck = (FLock)en.nextElement ();
			lck.l_type = 2;
			theFile.fcntl (6, lck);
		}
		allLocks.clear ();
	}

	/**
	 * Implements the lock of a region of the file.
	 * @param pos	Position (byte) to start at
	 * @param len	Length (of the region to lock in bytes)
	 */
	protected synchronized void lock (long pos, int len) throws IsamException
	{
		// Under an exclusive file lock no record locks are taken.
		if (exclusiveLock) 
		return;
		FLock lck = new FLock();
		
		try
		{
			lck.l_whence = 0;
			lck.l_start = pos;
			lck.l_len = len;
			if (readLock || openMode == 1) 
			{
				lck.l_type = 0;
			}
			else 
			{
				lck.l_type = 1;
			}
			// Without multiple locking the earlier record locks are released first, so only the
			// newest one is kept.
			if (!multipleLock)
			{
				unlockAll ();
			}
			theFile.fcntl (6, lck);
			// Keyed by byte offset, so a new lock at the same offset replaces the old entry in the
			// table.
			allLocks.put (new Long (pos), lck);
		}
		catch (IsamException ex) 
		{
		    if(ex.getIserrno()==IsamException.EFLOCKED)throw new IsamException(IsamException.ELOCKED);
		    throw ex;
	    }
	}

	public int open (String path, int openType, int lockType, KeyDescription [] k, 
			int maxRec, int minRec, int nKeys, int accessMode, 
			boolean optional, boolean assignExt) 
	{
		int result = super.open (path, openType, lockType, k, maxRec, minRec, 
				nKeys, accessMode, optional, assignExt);
		if (result == 1) 
		{
			try
			{
				fileLen = theFile.length ();
				// In openMode 6 writing continues from end of file; otherwise reading starts at
				// offset 0.
				if(openMode == 6)
				{
					currPos = fileLen;
					theFile.seek (currPos);
				}
				else
				{
					currPos = 0;
				}
			}
			catch (IsamException ex) 
			{
				return mapError (ex);
			}
		}
		return result;
	}

	public long write (byte [] record, int offs, int len, boolean lock) 
	{
		if (len > maxRecordSize) 
		{
			len = maxRecordSize;
		}
		long result;
		try
		{
			// Writing is allowed only at or past the known end; an earlier offset gives EDUPL.
			if(currPos >= fileLen)
			{
				theFile.write (record, offs, len);
				// Outside openMode 6 a short record still takes a full slot, because the file
				// pointer is moved past the rest of the slot; for example, 60 bytes with
				// maxRecordSize 100 from currPos 0 leaves currPos and fileLen at 100. In openMode
				// 6 records are packed at their own length.
				if (openMode != 6 && len < maxRecordSize)
				{
					len = maxRecordSize;
					theFile.seek (currPos + len);
				}
				currPos += len;
				fileLen += len;
				result = 1;
			}
			else
			{
				result = mapError (new IsamException (IsamException.EDUPL));
			}
		}
		catch(IsamException ex)
		{
			result = mapError (ex);
		}
		return result;
	}

	public long rewrite (byte [] record, int offs, int len, boolean lock) 
	{
		if (len > maxRecordSize) 
		{
			len = maxRecordSize;
		}
		long result;
		// Rewrites the slot just before currPos, which is the record last read or written; with
		// less than one slot consumed it fails with ERR_INVSEQDELREW.
		if (currPos == 0 || currPos - maxRecordSize < 0)
		{
			errno = ERR_INVSEQDELREW;
			result = 0; 
		}
		else
		{
			try
			{
				theFile.seek (currPos - maxRecordSize);
				theFile.write (record, offs, len);
				if (len < maxRecordSize)
				{
					theFile.seek (currPos);
				}
				result = 1;
			}
			catch (IsamException ex) 
			{
				result = mapError (ex);
			}
		}
		return result;
	}

	public synchronized long next (byte [] record, int offs, int lock) 
	{
		int len = record.length - offs;
		if (len > maxRecordSize) 
		{
			len = maxRecordSize;
		}
		int result;
		try
		{
			// currPos of -1 marks end of file; further next calls fail with ENOCURR.
			if(currPos < 0)
			{
				return mapError (new IsamException (IsamException.ENOCURR));
			}
			result = theFile.read (record, offs, len);
			if (result <= 0)
			{
				currPos = -1;
				return mapError (new IsamException (IsamException.EENDFILE));
			}
			if (lock > 0) 
			{
				try
				{
					lock (currPos, maxRecordSize);
				}
				catch (IsamException ex)
				{
					// On a lock failure the file pointer goes back to the record start, so the
					// same record can be read again.
					theFile.seek (currPos);
					throw ex;
				}
			}
			// Moves on by a whole slot whatever byte count the read returned.
			if (len < maxRecordSize)
			{
				len = maxRecordSize;
				theFile.seek (currPos + len);
			}
			currPos += len;
		}
		catch (IsamException ex) 
		{
			return mapError (ex);
		}
		return result;
	}

	public synchronized long previous (byte [] record, int offs, int lock) 
	{
		int len = record.length - offs;
		if (len > maxRecordSize) 
		{
			len = maxRecordSize;
		}
		if (theFile == null)
		{
			return mapError (new IsamException (IsamException.EENDFILE));
		}
		if (currPos < 0)
		{
			return mapError (new IsamException (IsamException.ENOCURR));
		}
		long ppos;
		// Example: currPos 300 with 100-byte slots reads from 100 and leaves currPos at 200; with
		// fewer than two slots consumed it reports end of file.
		if ((ppos = currPos - (maxRecordSize << 1)) < 0)
		{
			return mapError (new IsamException (IsamException.EENDFILE));
		}
		int result;
		try
		{
			currPos = ppos;
			theFile.seek (ppos);
			result = theFile.read (record, offs, len);
			if (result <= 0)
			{
				currPos = -1;
				return mapError (new IsamException (IsamException.EENDFILE));
			}
			if (lock > 0) 
			{
				lock (currPos, maxRecordSize);
			}
			if (len < maxRecordSize)
			{
				len = maxRecordSize;
				theFile.seek (currPos + len);
			}
			currPos += len;
		}
		catch (IsamException ex) 
		{
			return mapError (ex);
		}
		return result;
	}

	/**
	 * Releases the record locks through this class's own unlockAll, clearing the shared allLocks
	 * table.
	 */
	public int unlock () 
	{
		int result;
		try 
		{
			unlockAll ();
			result = 1;
		} 
		catch (IsamException ex) 
		{
			result = mapError (ex);
		}
		return result;
	}
	
}
