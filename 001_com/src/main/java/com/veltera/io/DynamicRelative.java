/*
 * Provides relative (fixed-slot) record access on a native OSFile, where record n occupies bytes
 * from (n - 1) * maxRecordSize for one slot, and a slot whose bytes equal delBuffer counts as
 * deleted. The position is kept in currRecord with the flags positioned, atBegin and atEnd, and
 * nextRecNum and prevRecNum turn them into the slot for the next forward or backward operation.
 * open must run first, because it sizes the buffers, sets the lock policy through setLockType and
 * opens the file. Failures are caught and passed to mapError, which stores errno and errio and
 * returns 0; successful calls return 1 or a byte count. Record locks are kept in allLocks, keyed
 * by the start byte offset of the slot.
 */
package com.veltera.io;

import IT.gallaza.isam.FLock;
import IT.gallaza.isam.IsamException;
import IT.gallaza.isam.OSFile;

import com.veltera.rts.DynamicFile;
import com.veltera.rts.IOUtil;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.IOConstants;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class provides relative file access on top of a native OS file.
 */
public class DynamicRelative 
					implements DynamicFile, RuntimeErrorsNumbers, Cloneable {
	//
	// ---> PRIVATE MEMBERS <--------------------------------------
	//
	public final String rcsid = "$Id: DynamicRelative.java,v 1.14 2008/12/01 15:19:59 jdoe Exp $";

	/**
	 * Negative codes that belong to this class and are stored straight into errno; getCobErrno
	 * translates them along with the IsamException codes.
	 */
	static public final int ERR_BOUNDARY_VIOLATION = -1;
	static public final int ERR_INVSEQDELREW = -2;
	static public final int ERR_NOTPERMITTED = -3;

	/**
	 * The open native file, or null after close or after a failed open; next, previous, read and
	 * start check for null before they use it.
	 */
	protected OSFile theFile;
	
	/**
	 * Local buffer
	 */
	private byte[] locBuffer;
	
	/**
	 * Delete record
	 */
	private byte[] delBuffer;
	
	/**
	 * Internal counter for the next record
	 */
	private long currRecord;
	
	/**
	 * True if a start has forced the current record
	 */
	private boolean positioned;
	
	/**
	 * True if we are positioned at the begin of file
	 */
	private boolean atBegin;
	
	/**
	 * True if we are positioned at the end of file
	 */
	private boolean atEnd;
	
	/**
	 * Access mode (cob_open_mode)
	 */
	private int accessMode;
	
	/**
	 * Set by setLockType for lock types 1 and 6; when true, record locking is skipped and open
	 * locks the whole file.
	 */
	protected boolean exclusiveLock;

	/**
	 * When false, taking a new record lock first releases all held ones, so at most one record
	 * lock is kept.
	 */
	protected boolean multipleLock;

	/**
	 * Chooses lock type 0 instead of 1 for file and record locks; openMode 1 makes the same
	 * choice.
	 */
	protected boolean readLock;

	private FLock lastLock;

	/**
	 * Record locks keyed by their start byte offset as a Long; setLockType replaces it with an
	 * empty table on every open.
	 */
	protected Hashtable allLocks;
		
	/**
	 * Slot width in bytes: every offset is (recNum - 1) * maxRecordSize, and record counts divide
	 * the file length by it.
	 */
	protected int maxRecordSize;
	protected int minRecordSize;
	
	private String path = "";
	
	/**
	 * Last error code, set through mapError or directly for the local codes; getCobErrno reads it.
	 */
	protected int errno;
	protected Exception errio;

	/**
	 * Open type passed to open, or 0 once closed; isOpen tests it.
	 */
	protected int openMode = 0;
	
	/**
	 * Get system dependent error string
	 * @return the error message or an empty string
	 */
	public String getSysErrno() {
		// getSysErrno and getErrMsg both give the message of the last stored exception, or an
		// empty string if none was stored.
		if (errio != null) {
			return errio.getMessage();
		}
		return "";
	}

	/**
	 * Get error message corresponding to the last error
	 * @return the error message if available
	 */
	public String getErrMsg() {
		if (errio != null) {
			return errio.getMessage();
		}
		return "";
	}
	
	/**
	 * Get Cobol error number corresponding to the last error
	 * @return cobol error number
	 */
	public int getCobErrno() {
		// A stored 0 maps to 0, and any code not listed maps to RTE_UNKNOWN_ERROR.
		switch(errno) {
		case ERR_BOUNDARY_VIOLATION:return 145;
		case ERR_INVSEQDELREW:	return RTE_INVALID_SEQ_DELREW;
		case ERR_NOTPERMITTED:	return RTE_NOT_SUPPORTED;
		case IsamException.EDUPL:				return RTE_DUPLICATE_RECORD;
		case IsamException.ENOTOPEN:				return RTE_FILE_NOT_OPEN;
		case IsamException.EBADARG:				return RTE_ILLEGAL_ARGUMENT;
		case IsamException.ETOOMANY:				return RTE_TOO_MANY_FILES;
		case IsamException.EBADFILE:				return RTE_BAD_FILE_FORMAT;
		case IsamException.ELOCKED:				return RTE_RECORD_LOCKED;
		case IsamException.EKEXISTS:				return RTE_KEY_EXISTS;
		case IsamException.EENDFILE:				return RTE_END_OF_FILE;
		case IsamException.ENOREC:				return RTE_NO_RECORD;
		case IsamException.ENOCURR:				return RTE_NO_CURRENT_RECORD;
		case IsamException.EFLOCKED:				return RTE_FILE_LOCKED;
		case IsamException.EBADMEM:				return RTE_NO_MEMORY;
		case IsamException.ENOTRANS:				return RTE_NOT_IN_TRANSACTION;
		case IsamException.EBADOPENMODE:				return RTE_OPEN_MODE;
		case IsamException.ENOTSUPP:				return RTE_NOT_SUPPORTED;
		case IsamException.EDISKFULL:				return RTE_DISK_FULL;
		case IsamException.ERECCHANGED:				return RTE_RECORD_CHANGED;
		case IsamException.ENOLOCKS:				return RTE_NO_MORE_LOCKS;
		case IsamException.EMISSINGFILE:				return RTE_MISSING_FILE;
		case IsamException.EPERMISSION:				return RTE_INVALID_PERMISSION;
		case IsamException.ESYSTEM:				return RTE_SYSTEM_ERROR;
		case 0:					return 0;
		default:				return RTE_UNKNOWN_ERROR;
		}
	}

	//
	// ---> ADDITIONAL LOCK METHODS <------------------------------
	//
	/**
	 * Implements lock on the file
	 * @throws IsamException
	 */
	
	private void fileLock() throws IsamException 
	{
		// The region starts at offset 0 with length 0, the same form fileUnlock uses, so the
		// release matches this lock.
		FLock lck = new FLock();
		lck.l_whence = 0;
		lck.l_start = 0;
		lck.l_len = 0;
		// Type 0 in read-lock mode or openMode 1, otherwise type 1; recordLockNum and the subclass
		// lock method choose the same way.
		if(readLock || openMode == 1)
		{
			lck.l_type = 0;
		}
		else
		{
			lck.l_type = 1;
		}
		theFile.fcntl (6, lck);
	}
	
	/**
	 * Implements unlock on the file
	 * @throws IsamException
	 */
	private void fileUnlock() throws IsamException
	{
		FLock lck = new FLock();
		lck.l_whence = 0;
		lck.l_start = 0;
		lck.l_len = 0;
		// Type 2 is the value used wherever a lock is released.
		lck.l_type = 2;
		theFile.fcntl (6, lck);
	}
	
	/**
	 * Releases a record lock
	 * @throws IsamException
	 */
	private void recordUnlock (FLock lck) throws IsamException 
	{
		lck.l_type = 2;
		theFile.fcntl (6, lastLock);
		allLocks.remove (lck);
	}
	
	/**
	 * Releases all the record locks
	 * @throws IsamException
	 */
	private synchronized void allRecordUnlock () throws IsamException 	
	{
		// Releases every tracked record lock, then empties the table so later lookups by offset
		// find nothing stale.
		for (Enumeration en = allLocks.elements (); en.hasMoreElements (); ) 
		{
			FLock lck = (FLock)en.nextElement ();
			lck.l_type = 2;
			theFile.fcntl (6, lck);
		}
		allLocks.clear ();
	}

	/**
	 * Releases the record lock starting at the given position
	 * @throws IsamException
	 */
	private synchronized void recordUnlockPos (long pos) throws IsamException 	
	{
		Long start;
		// Looks up the lock by the same Long byte offset that recordLockNum used as its key; an
		// offset with no lock is ignored.
		FLock lck = (FLock)allLocks.get (start = new Long (pos));
		if (lck != null) 
		{
			lck.l_type = 2;
			theFile.fcntl (6, lck);
			allLocks.remove (start);
		}
	}
	
	/**
	 * Locks the byte range of a record, unless the whole file is
	 * locked exclusively.
	 * @param lock		true to lock the record
	 * @param recNum	record number (1-based)
	 * @param len		length of the region to lock in bytes
	 * @throws IsamException
	 */
	private synchronized void recordLockNum (boolean lock, long recNum, int len) throws IsamException 
	{
		// Nothing to do without a lock request or with an exclusive file lock
		if (!lock || exclusiveLock)
			return;
		try {
			FLock lck = new FLock(); 
			lck.l_whence = 0;
			// Example: record 3 with maxRecordSize 80 starts at byte 160.
			lck.l_start = (recNum - 1) * (long)maxRecordSize;
			lck.l_len = len;
			if (readLock || openMode == 1) {
				lck.l_type = 0;
			} else {
				lck.l_type = 1;
			}
			Long start = new Long(lck.l_start);
			FLock oldlck = (FLock)allLocks.get(start);
			if (oldlck != null) {
				// An existing lock at the same offset is replaced only when going from type 0 to
				// type 1 or when more bytes must be covered; otherwise it already suffices and
				// nothing is done.
				if ((oldlck.l_type == 0 && lck.l_type == 1) || oldlck.l_len < lck.l_len) {
					allLocks.remove(oldlck);
					theFile.fcntl (6, lck);
					allLocks.put(start, lck);
				}
				
			} else {			
				// Without multiple locking, the record locks held so far are dropped before the
				// new one is taken.
				if (!multipleLock) {
					allRecordUnlock ();
				}
		    	theFile.fcntl (6, lck);
				allLocks.put(start, lck);
			}
		
		} catch (IsamException ex) {
		    // A file-level lock conflict is reported to callers as a record lock conflict.
		    if(ex.getIserrno()==IsamException.EFLOCKED)throw new IsamException(IsamException.ELOCKED);
		    throw ex;
	    }
	}

	//
	//---> ADDITIONAL PRIVATE METHODS <----------------------------
	//
	private void setLockType (int lockType) {
		exclusiveLock = false;
		multipleLock = false;
		readLock = false;
		lastLock = null;
		allLocks = new Hashtable ();
		// Only the low four bits choose the lock mode, and bit 0x100 separately turns on multiple
		// locks; for example 0x103 gives readLock plus multipleLock.
		switch (lockType & 0xF) 
		{
		case 1:
		case 6:		//Open File lock	
			exclusiveLock = true;
			break;
		case 3:	//Read lock, only if reading
		case 5:
			readLock = true;
			break;
		case 4:
			readLock = false;
			break;
		}
		if((lockType&0x100)!=0)
		{
			multipleLock = true;				//Multiple lock
		}
	}
	
	public long getNumRecords() 
	{
		long result = 0;
		if(theFile != null)
		{
			try
			{
				// Counts whole slots only: a 250-byte file with 100-byte records gives 2, and a
				// length error gives 0.
				result = theFile.length () / maxRecordSize;
			}
			catch (IsamException ex) 
			{
			}
		}
		return result;
	}

	public int getNumKeys () {
		return 0;
	}
	
	public int getMaxRecordSize () {
		return maxRecordSize;
	}

	public int getMinRecordSize () {
		return minRecordSize;
	}
	
	public KeyDescription getKey (int num) 
	{
		KeyDescription result;
		// Only key 0 exists; any other number stores EBADARG and returns null.
		if(num == 0)
		{
			result = new KeyDescription (0, false);
		}
		else
		{
			mapError(new IsamException (IsamException.EBADARG));
			result = null;
		}
		return result;
	}
	
	protected int mapError (IsamException ex)
	{
		errno = ex.getIserrno();
		errio = ex.getIserrio();
		// Always returns 0, so callers can return its result directly as their failure status.
		return 0;
	}
	
	/**
	 * Lets subclasses choose the file type; this class ignores xLock.
	 */
	protected OSFile getOSFile(boolean xLock) 
	{
		return new OSFile();
	}

	//
	// --- BUILDING METHODS --- 
	//
	public int build (String path, String comment, int blockingFactor,
				int preAllocate, int extensionFactor, int compressionFactor,
				int ecryptionFlag, int maxRecordSize, int minRecordSize, 
				KeyDescription [] keys, byte [] collating, boolean assignExt) 
	{
		if (assignExt) 
		{
			path = BaseFile.expandFileName (path);
		}
		int result = 0;
		OSFile f = new OSFile();  

		try
		{
			// The build consists of opening the path in the given mode and closing it again; it
			// returns 1 on success, or 0 with the error stored.
			f.open (path, 577);
			f.close ();
			result = 1;
		}
		catch (IsamException ex) 
		{
			result = mapError (ex);
		}
		return result;
	}
	
	//
	// --- OPEN/CLOSE --- 
	//
	public int open (String path, int openType, int lockType, KeyDescription [] k, 
						int maxRec, int minRec, int nKeys, int accessMode, 
						boolean optional, boolean assignExt) 
	{
		if (assignExt) 
		{
			path = BaseFile.expandFileName (path);
		}
		
		this.accessMode = accessMode;
		maxRecordSize = maxRec;
		minRecordSize = minRec;
		// Both buffers hold one slot; delBuffer keeps its freshly allocated contents and is the
		// marker that every deletion check compares against.
		locBuffer = new byte[maxRecordSize];
		delBuffer = new byte[maxRecordSize];
		
		// The lock settings must be in place before getOSFile, because the subclass picks its file
		// type from exclusiveLock.
		setLockType (lockType);
		
		theFile = getOSFile(exclusiveLock);
		
		int result = 0;
		try
		{
			// openType selects OSFile mode 0 for input, 1 for output and 2 for I-O and extend; any
			// other value throws VelteraRuntimeException, which the catch below does not handle.
			switch(openType)
			{
			case IOConstants.OPEN_INPUT:
				theFile.open (path, 0);
				if(exclusiveLock) 
				{
					// Because this is set before fileLock, an input file under an exclusive lock
					// type gets lock type 0.
					readLock = true;	// input files get a shared lock
				}
				break;
			case IOConstants.OPEN_OUTPUT:
				theFile.open (path, 1);
				break;
			case IOConstants.OPEN_IO:
			case IOConstants.OPEN_EXTEND:
				theFile.open (path, 2);
				break;
			default:
				throw new VelteraRuntimeException (RTE_INTERNAL_ERROR, 
												new IllegalArgumentException ("OPEN").toString ());
			}
			openMode = openType;
			if(exclusiveLock)
			{
				// If the file lock fails, the file is closed before the exception is rethrown, so
				// the outer handler clears theFile and stores the error.
				try
				{
					fileLock();
				}
				catch (IsamException ex)
				{
					try
					{
						theFile.close ();
					}
					catch (IsamException ce)
					{
					}
					throw ex;
				}
			}
			// atBegin makes the first next or read use slot 1.
			currRecord = 1;
			positioned = true;
			atBegin = true;
			atEnd = false;
			result = 1;
			this.path = path;
		}
		catch (IsamException ex) 
		{
			theFile = null;
			result = mapError (ex);
		}
		return result;
	}

	//
	// --- GETTING/SETTING INFORMATION --- 
	//
	public void setCurrentRecord (long nRec) 
	{
		// positioned makes nextRecNum and prevRecNum return nRec itself, so the next operation
		// uses that slot and does not skip past it.
		currRecord = nRec;
		positioned = true;
		atEnd = false;
		atBegin = false;
	}

	public String getDescription () 
	{
		return path;
	}
	
	//
	// --- CLOSE & ASSOCIATE METHODS --- 
	//
	public int close () 
	{
		int result;
		// Closing a file that is not open also returns 1; if the close fails, theFile, openMode
		// and path are kept.
		if(theFile != null)
		{
			try
			{
				theFile.close ();
				result = 1;
				theFile = null;
				openMode = 0;
				path = "";
			}
			catch (IsamException ex) 
			{
				result = mapError (ex);
			}
		}
		else
		{
			result = 1;
		}
		return result;
	}

	public boolean isOpen () 
	{
		return openMode != 0;
	}

	//
	// --- WRITE / REWRITE / DELETE METHODS --- 
	//
	
	private long nextRecNum () 
	{
		// Forward slot: 1 at begin, 0 when there is no current record, currRecord after a
		// positioning, otherwise the following slot; for example, after reading record 4 it gives
		// 5.
		if (atBegin) 
		{
			return 1;
		}
		if (currRecord <= 0)
		{
			return 0;
		}
		if (positioned) 
		{
			return currRecord;
		}
		return currRecord + 1;
	}

	private long prevRecNum () 
	{
		// Backward counterpart: the last whole slot at end, 0 with no current record, currRecord
		// when positioned, otherwise the slot before it.
		if (atEnd) 
		{
			return getNumRecords ();
		}
		if (currRecord <= 0)
		{
			return 0;
		}
		if (positioned) 
		{
			return currRecord;
		}
		return currRecord - 1;
	}

	public long getCurrentRecord () 
	{
		// Returns 0 at begin or end, so rewrite and delete refuse there with ERR_INVSEQDELREW.
		return (atBegin || atEnd) ? 0 : currRecord;
	}

	public long write (byte [] record, int offs, int len, boolean lock) 
	{
		// Longer records are cut to one slot.
		if(len > maxRecordSize) 
		{
			len = maxRecordSize;
		}
		long result;
		try
		{
			long recNum;
			// In openMode 6 the record is appended at end of file whatever the current position
			// is.
			if(openMode == 6)
			{
				theFile.seek (theFile.length ());
				theFile.write (record, offs, len); 
				// The record number is computed from the length after the write, rounding a
				// partial last record up.
				recNum = (theFile.length () + maxRecordSize - 1) / maxRecordSize;
			}
			else
			{
				// The target slot must lie past the end, where the read returns a negative count,
				// or hold the delete marker; an occupied slot gives EDUPL.
				recNum = nextRecNum ();
				if(recNum < 1)
				{
					errno = ERR_INVSEQDELREW;
					return 0;
				}
				long pos = (recNum - 1) * (long)maxRecordSize;
				theFile.seek (pos);
				int rc = theFile.read (locBuffer);
				if (rc < 0 || java.util.Arrays.equals (delBuffer, locBuffer))
				{
					theFile.seek (pos);
					theFile.write (record, offs, len); 
					// After the write, any lock this handle holds on that slot is released.
					if(!exclusiveLock) 
					{
						recordUnlockPos (pos);
					}
				}
				else
				{
					return mapError (new IsamException (IsamException.EDUPL));
				}
			}
			// The written record becomes current but not positioned, so nextRecNum then moves on
			// to the following slot.
			currRecord = recNum;
			positioned = false;
			atEnd = false;
			atBegin = false;
			result = 1;
		}
		catch(IsamException ex)
		{
			result = mapError (ex);
		}
		return result;
	}

	public long rewrite (byte [] record, int offs, int len, boolean lock) 
	{
		if(len > maxRecordSize) 
		{
			len = maxRecordSize;
		}
		long result;
		try
		{
			// Works on the current record, which comes from the last read, next, previous, write
			// or successful start.
			long recNum = getCurrentRecord ();
			if (recNum < 1)
			{ 
				errno = ERR_INVSEQDELREW; 
				return 0; 
			}
			long pos = (recNum - 1) * (long)maxRecordSize;
			theFile.seek (pos);
			int rc = theFile.read (locBuffer);
			// A slot past the end or holding the delete marker cannot be rewritten and gives
			// ENOREC.
			if (rc < 0 || java.util.Arrays.equals (delBuffer, locBuffer))
			{
				return mapError (new IsamException (IsamException.ENOREC));
			}
			theFile.seek (pos);
			theFile.write (record, offs, len);
			if (!exclusiveLock) 
			{
				recordUnlockPos (pos);
			}
			currRecord = recNum;
			positioned = false;
			atEnd = false;
			atBegin = false;
			result = 1;
		} 
		catch (IsamException ex) 
		{
			result = mapError (ex);
		}
		return result;
	}

	public long delete (byte [] record, int offs) 
	{
		long result;
		try
		{
			long recNum = getCurrentRecord ();
			if(recNum < 1)
			{ 
				errno = ERR_INVSEQDELREW; 
				return 0; 
			}
			long pos = (recNum - 1) * (long)maxRecordSize;
			theFile.seek (pos);
			int rc = theFile.read (locBuffer);
			if (rc < 0 || java.util.Arrays.equals (delBuffer, locBuffer))
			{
				return mapError (new IsamException (IsamException.ENOREC));
			}
			else
			{
				theFile.seek (pos);
				// Deleting overwrites the whole slot with the delete marker, so the file never
				// shrinks.
				theFile.write (delBuffer);
			}
			currRecord = recNum;
			positioned = false;
			atEnd = false;
			atBegin = false;
			result = 1;
		}
		catch(IsamException ex)
		{
			result = mapError (ex);
		}
		return result;
	}
	
	/**
	 * Reads forward from slot nRec (at least 1), skipping slots equal to the delete marker, and
	 * leaves currRecord on the slot it found; it returns the read count, which is 0 or less at end
	 * of file. Example: slots 2 and 3 deleted and nRec 2 gives slot 4 with currRecord 4.
	 */
	private int myNext (byte [] buffer, int offs, int len, long nRec) throws IsamException
	{
		currRecord = (nRec < 1) ? 1 : nRec;
		int rc;
		long pos;
		pos = (currRecord - 1) * (long)maxRecordSize;
		theFile.seek (pos);
		do
		{
			rc = theFile.read (buffer, offs, len);
			if(rc > 0)
			{
				// Only the first len bytes are compared with the marker.
				if (!IOUtil.equals (buffer, offs, delBuffer, 0, len))
					break;
				// The next read starts at the following record slot.
				pos = currRecord * (long)maxRecordSize;
				theFile.seek (pos);
				currRecord++;
			}
		}while(rc > 0);
		return rc;
	}
	
	/**
	 * Reads backward from slot nRec, skipping deleted slots, and leaves currRecord on the first
	 * live slot it finds.
	 */
	private int myPrev (byte [] buffer, int offs, int len, long nRec) throws IsamException
	{
		int rc = 0;
		currRecord = nRec;
		while(currRecord > 0)
		{
			long pos = (currRecord - 1) * (long)maxRecordSize;
			theFile.seek (pos);
			rc = theFile.read (buffer, offs, len);
			if (! IOUtil.equals (buffer, offs, delBuffer, 0, len))
				break ;
			currRecord--;
		}
		// If every record before this point is deleted, currRecord is reset to 1, and rc is
		// set to 0 so no record is reported.
		if(currRecord == 0)
		{
			currRecord = 1;
			rc = 0;
		}
		return rc;
	}

	public long next (byte [] record, int offs, int lock) 
	{
		// Reads at most one slot or the space left in record after offs, whichever is smaller.
		int len = record.length - offs;
		if(len > maxRecordSize) 
		{
			len = maxRecordSize;
		}
		if (theFile == null)
		{
			return mapError (new IsamException (IsamException.EENDFILE));
		}
		// With no current record, or once end of file was reached, next is refused with ENOCURR.
		if (currRecord <= 0 || atEnd)
		{
			return mapError (new IsamException (IsamException.ENOCURR));
		}
		else
		{
			int result;
			try
			{
				result = myNext (record, offs, len, nextRecNum ());
				if (result <= 0)
				{ 
					// Setting atEnd makes a following previous start from the last slot through
					// prevRecNum.
					positioned = false;
					atEnd = true;
					atBegin = false;
					return mapError (new IsamException (IsamException.EENDFILE));
				}
				else
				{
					// The lock is taken only after a successful read and covers len bytes of the
					// slot found.
					recordLockNum (lock>0, currRecord, len);
					positioned = false;
					atEnd = false;
					atBegin = false;
				}
			}
			catch (IsamException ex) 
			{
				// Any I/O or lock error drops the current record, so next and previous fail with
				// ENOCURR until a start or setCurrentRecord.
				currRecord = 0;
				positioned = false;
				atEnd = false;
				atBegin = false;
				return mapError (ex);
			}
			return result;
		}
	}

	public long previous (byte [] record, int offs, int lock) 
	{
		int len = record.length - offs;
		if(len > maxRecordSize) 
		{
			len = maxRecordSize;
		}
		if (theFile == null)
		{
			return mapError (new IsamException (IsamException.EENDFILE));
		}
		if (currRecord <= 0 || atBegin)
		{
			return mapError (new IsamException (IsamException.ENOCURR));
		}
		else
		{
			int result;
			try
			{
				result = myPrev (record, offs, len, prevRecNum ());
				if (result <= 0)
				{ 
					positioned = false;
					atEnd = false;
					// Running off the front sets atBegin, after which next starts again at slot 1.
					atBegin = true;
					return mapError (new IsamException (IsamException.EENDFILE));
				}
				else
				{
					recordLockNum (lock>0, currRecord, len); 
					positioned = false;
					atEnd = false;
					atBegin = false;
				}
			}
			catch(IsamException ex)
			{
				currRecord = 0; 
				positioned = false;
				atEnd = false;
				atBegin = false;
				return mapError (ex);
			}
			return result;
		}
	}

	/**
	 * Random read of the slot given by nextRecNum; the position is cleared first, so a failed read
	 * leaves no current record.
	 */
	private long read (byte [] record, int offs, int lock) 
	{
		int len = record.length - offs;
		if(len > maxRecordSize) 
		{
			len = maxRecordSize;
		}
		if (theFile == null)
		{
			return mapError (new IsamException (IsamException.ENOREC));
		}
		int result;
		try
		{
			long recNum = nextRecNum ();
			currRecord = 0;
			positioned = false;
			atEnd = false;
			atBegin = false;
			if (recNum < 1)
			{
				return mapError (new IsamException (IsamException.ENOREC));
			}
			long pos = (recNum - 1) * (long)maxRecordSize;
			theFile.seek (pos);
			result = theFile.read (locBuffer);
			// The lock is requested before the deleted-slot check, so a lock conflict is reported
			// even for an empty slot.
			recordLockNum (lock>0, recNum, len); 
			if (result < 0 || IOUtil.equals (delBuffer, 0, locBuffer, 0, maxRecordSize))
			{
				return mapError (new IsamException (IsamException.ENOREC));
			}
			// The record is copied into the caller's buffer at offs, up to len bytes.
			System.arraycopy (locBuffer, 0, record, offs, len);
			currRecord = recNum;
		}
		catch(IsamException ex)
		{
			return mapError (ex);
		}
		// Returns the count from reading the whole slot into locBuffer, not len.
		return result;
	}

	/**
	 * The key number and key are ignored; relative reads always use the slot derived from the
	 * current position.
	 */
	public long read (byte [] record, int offs, int keyNum, int lock) 
	{
		return read (record, offs, lock);
	}

	public long read (byte [] record, int offs, KeyDescription key, int lock) 
	{
		return read (record, offs, lock);
	}
	
	/**
	 * Repositions without returning data: the base slot comes from nextRecNum and mode adjusts it;
	 * on success positioned is set, so the next next or read uses that exact slot.
	 */
	private long start (byte [] record, int offs, int keyLen, int mode) 
	{
		int len = record.length - offs;
		if(len > maxRecordSize) 
		{
			len = maxRecordSize;
		}
		if (theFile == null)
		{
			return mapError (new IsamException (IsamException.ENOREC));
		}
		try
		{
			long recNum = nextRecNum ();
			currRecord = 0;
			positioned = false;
			atEnd = false;
			atBegin = false;
			int rc;
			// The last record number here is found by dividing the file length by maxRecordSize.
			long lastRecord = theFile.length () / (long)maxRecordSize;

			// First and last replace the base slot; with an empty file, last gives 0 and fails
			// below with ENOREC.
			if (mode == 0)			// first
				recNum = 1L; 
			else if (mode == 1)		// last
				recNum = lastRecord;

			// An invalid base slot is accepted only for greater, where it becomes 0 and then 1
			// after the increment, and for greater or equal, where it becomes 1.
			if (recNum < 1)
			{
				if (mode == 6)
					recNum = 0; 
				else
					if (mode == 7)
						recNum = 1;
					else
					{
						return mapError (new IsamException (IsamException.ENOREC));
					}
			}
			switch (mode)
			{
			case 5: // equal
				if (recNum < 1 || recNum > lastRecord)
				{
					return mapError (new IsamException (IsamException.ENOREC));
				}
				long pos = (recNum - 1) * (long)maxRecordSize;
				theFile.seek (pos);
				rc = theFile.read (locBuffer);
				if (rc < 0 || IOUtil.equals (delBuffer, 0, locBuffer, 0, maxRecordSize))
				{
					return mapError (new IsamException (IsamException.ENOREC));
				}
				break;

			case 6: // greater: falls through to greater or equal
				// Example: base 4 in mode 6 searches from slot 5 for the first live slot.
				recNum++;

			case 7: // greater or equal
				if (recNum > lastRecord)
				{
					return mapError (new IsamException (IsamException.ENOREC));
				}
				if (recNum < 1)
					recNum = 1;
				rc = myNext (locBuffer, 0, len, recNum);
				if (rc <= 0)
				{
					return mapError (new IsamException (IsamException.ENOREC));
				}
				recNum = currRecord;
				break;

			case 8: // less: falls through to less or equal
				// Example: base 4 in mode 8 searches back from slot 3, and a base beyond the file
				// is clamped to lastRecord.
				recNum--;

			case 9: // less or equal
				if (recNum < 1)
				{
					return mapError (new IsamException (IsamException.ENOREC));
				}
				if (recNum > lastRecord)
					recNum = lastRecord;
				rc = myPrev (locBuffer, 0, len, recNum);
				if (rc <= 0)
				{
					return mapError (new IsamException (IsamException.ENOREC));
				}
				recNum = currRecord;
				break;
			}
			// Modes 0 and 1 read no slot, so a deleted slot they select is found only by the
			// following read.
			currRecord = recNum;
			if (recNum < 1)
			{
				return mapError (new IsamException (IsamException.ENOREC));
			}
			positioned = true;
		}
		catch(IsamException ex)
		{
			return mapError (ex);
		}
		
		return 1;
	}

	public long start (byte [] record, int offs, int kNum, int kSize, int mode) 
	{
		return start (record, offs, kSize, mode);
	}

	public long start (byte [] record, int offs, KeyDescription k, int kSize, int mode) 
	{
		return start (record, offs, kSize, mode);
	}

	/**
	 * Releases only the record locks; the whole-file lock taken at open is left in place.
	 */
	public int unlock () 
	{
		int result;
		try 
		{
			allRecordUnlock ();
			result = 1;
		} 
		catch (IsamException ex) 
		{
			result = mapError (ex);
		}
		return result;
	}

	public void sync (int allFiles) 
	{
	}

	public int remove (String name) 
	{
		try
		{
			// remove and rename work on the given names directly, whether or not this file is
			// open.
			OSFile.unlink (name);
			return 1;
		}
		catch (IsamException ex) {
			return mapError (ex);
		}
	}
	
	public int rename (String src, String dst) 
	{
		try
		{
			OSFile.rename (src, dst);
			return 1;
		}
		catch (IsamException ex) {
			return mapError (ex);
		}
	}

	//
	// --- BEGIN/COMMIT/ROLLBACK/RECOVER METHODS --- 
	//

	public int begin () 
	{
		// begin, commit, rollback and recover succeed without any effect, and inTransaction always
		// reports false.
		return 1;
	}

	public int commit (int ctx) 
	{
		return 1;
	}

	public int rollback () 
	{
		return 1;
	}

	public int recover () 
	{
		return 1;
	}
		
	public boolean inTransaction () 
	{
		return false;
	}
	
	public String getVersion () 
	{
		return rcsid;
	}
	
	public boolean isKeySelectedByNum() {
		return false;
	}

	/** 
	 * In case the file has been left open.
	 */ 
	public void finalize () 
	{
		// Closing through close is harmless when the file is already closed, since close then just
		// returns 1.
		close ();
	}

}
