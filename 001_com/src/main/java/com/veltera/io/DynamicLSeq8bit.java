package com.veltera.io;

import IT.gallaza.isam.FLock;
import IT.gallaza.isam.IsamException;
import IT.gallaza.isam.OSFile;

import com.veltera.rts.Config;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.RuntimeErrorsNumbers;

import java.util.Enumeration;

/**
 * Logical sequential file: every record is terminated by the platform
 * line separator (EOL).
 */
public class DynamicLSeq8bit
	extends DynamicRelative
	implements RuntimeErrorsNumbers
{
	public final String rcsid = "$Id: DynamicLSeq8bit.java,v 1.5 2008/12/10 16:25:32 devuser Exp $";
	
	
	/**
	 * Bytes of the platform line separator in the default charset; every length below adds
	 * eol.length for the terminator after each record.
	 */
	protected static final byte[]  eol = System.getProperty("line.separator", "\n").getBytes();
	protected boolean  stripTrailingSpace;
	protected long     currPos;
	protected int      currLen;
	protected byte[]   buffer;
	
	
	/**
	 * Returns a buffered OSFile when xLock is set, a plain one otherwise.
	 * 
	 * @return an OSFile instance
	 */
	protected OSFile
	getOSFile(boolean xLock)
	{
		if(xLock) {
			return new BufferedOSFile();
		}
		return new OSFile();
	}
	
	/**
	 * Suppress any trailing space in a buffer, retaining the record minimun size.
	 * Returns the trailing retaining size as the new record length.
	 * @param buf the buffer
	 * @param offs start offset
	 * @param maxLen the max buffer length
	 * @return the remaining retained size
	 */
	public int
	tailTrim(byte[] buf, int offs, int maxLen)
	{
		int result, end = offs+maxLen-1;
		
		// Scan back from the last byte while it is a space; on an all-space buffer result stops at
		// offs-1, so the length computed from it is 0.
		for(result=end; (result>=offs) && (buf[result] == ' '); result--);
		result = result + 1 - offs;
		// The result is never below minRecordSize, even when fewer non-space bytes remain. For
		// example, with offs 0, data "AB" followed by 8 spaces and minRecordSize 5, the result is
		// 5, not 2.
		if(result < minRecordSize) {
			result = minRecordSize;
		}
		return result;
	}
	
	
	
	/**
	 * Returns the number of records in the file.
	 * Returns 0 when trailing spaces are stripped or no file is open.
	 */
	public long
	getNumRecords()
	{
		long result = 0L;
		
		// When trailing spaces are stripped, records vary in length, so the division below does
		// not hold and 0 is reported.
		if((theFile != null) && (!stripTrailingSpace)) {
			try {
				// This assumes every record is exactly maxRecordSize bytes plus EOL. For example,
				// a length of 820 with maxRecordSize 80 and a 2-byte EOL gives 10 records.
				result = theFile.length() / (maxRecordSize + eol.length);
			} catch(IsamException ex) {}
		}
		
		return result;
	}
	
	private synchronized void
	unlockAll()
		throws IsamException
	{
		FLock lck;
		
		for(Enumeration en=allLocks.elements() ; en.hasMoreElements() ; ) {
			lck = (FLock)en.nextElement();
			// Turn each held lock into an unlock request before reissuing it; the table is cleared
			// only after every fcntl call succeeds.
			lck.l_type = 2;
			theFile.fcntl(6, lck);
		}
		allLocks.clear();
	}
	
	protected synchronized void
	lock(long pos, int len)
		throws IsamException
	{
		// With an exclusive file lock held, record locks add nothing, so none are taken or
		// recorded.
		if(exclusiveLock) {
			return;
		}
		FLock lck = new FLock();
		
		try {
			lck.l_whence = 0;
			lck.l_start  = pos;
			lck.l_len    = len;
			if(readLock || (openMode == 1)) {
				lck.l_type = 0;
			} else {
				lck.l_type = 1;
			}
			
			// Without multiple locking, only one record lock is held at a time, so earlier locks
			// are released first.
			if(!multipleLock) {
				unlockAll();
			}
			theFile.fcntl(6, lck);
			// Locks are keyed by byte offset; a second lock at the same offset replaces the stored
			// entry.
			allLocks.put(new Long(pos), lck);
		} catch(IsamException ex) {
			// Lock error 113 from fcntl is reported to the caller as 107.
			if(ex.getIserrno() == IsamException.EFLOCKED) {
				throw new IsamException(IsamException.ELOCKED);
			} else {
				throw ex;
			}
		}
	}
	
	
	/**
	 * Opens a sequential file.
	 * Records are searched for EOL characters.
	 *
	 * @param path the pathname to physically be opened to,
	 * @param openType one of the OPENMODE_XXX flags,
	 * @param lockType one of LOCKMODE_XXX flags,
	 * @param keys the keys definition,
	 * @param maxRec the maximun record size,
	 * @param minRec the minimun record size,
	 * @param nKeys the keys number,
	 * @param optional true if the file is a OPTIONAL one.
	 */
	public int
	open(String path, int openType, int lockType, KeyDescription[] keys, int maxRec, int minRec,
	     int nKeys, int accessMode, boolean optional, boolean assignExt)
	{
		// The property is read before super.open, so it is known whatever the open result is.
		stripTrailingSpace = Config.getProperty(".file.strip_trailing_spaces", ".strip_trailing_spaces", false);
		
		int result = super.open(path, openType, lockType, keys, maxRec, minRec, nKeys, accessMode, optional, assignExt);
		
		if(result == 1) {
			// A reopen of this object starts again before the first record.
			currPos = 0;
			currLen = 0;
			if(stripTrailingSpace) {
				minRecordSize = Config.getProperty(".file.min_rec_size", ".min_rec_size", 1);
				if(minRecordSize < 0) {
					minRecordSize = 0;
				}
			}
			// One record plus its terminator fits here; next() reads up to len + eol.length bytes
			// into it.
			buffer = new byte[maxRecordSize + eol.length];
		}
		
		return result;
	}
	
	/**
	 * Writes a new record at the end of the file.
	 *
	 * @param record the record,
	 * @param offs data start position in buffer,
	 * @param len record length,
	 * @param lock 0 = no lock, <> 0 = lock the record
	 * @return 1 = OK, 0 = KO (effective IO error or not positioned at
	 *         the end of the file)
	 */
	public long
	write(byte[] record, int offs, int len, boolean lock)
	{
		if(len > maxRecordSize) {
			len = maxRecordSize;
		}
		
		try {
			long fLen = theFile.length();
			// Appends are allowed only in open mode 6, or when the current position is exactly at
			// end of file.
			if((openMode == 6) || (currPos == fLen)) {
				theFile.seek(theFile.length());
				if(stripTrailingSpace) {
					theFile.write(record, offs, currLen = tailTrim(record, offs, len));
				} else {
					theFile.write(record, offs, currLen = len);
				}
				theFile.write(eol, 0, eol.length);
				// currPos ends just past the new EOL, so rewrite() can locate this record from
				// currLen.
				currPos += (currLen + eol.length);
			} else {
				errno = IsamException.ENOTOPEN;
				return 0L;
			}
		} catch(IsamException ex) {
			// Clearing currLen after a failure keeps a later rewrite() from using a length that is
			// no longer current.
			currLen = 0;
			return mapError(ex);
		}
		
		return 1L;
	}

	/**
	 * Rewrites a record.
	 *
	 * @param record the record,
	 * @param offs data start position in buffer,
	 * @param len record length,
	 * @param lock 0 = no lock, <> 0 = lock the record
	 * @return 1 = OK, 0 = KO (effective IO error, no current record or
	 *         the new record is longer than the current one).
	 */
	public long
	rewrite(byte[] record, int offs, int len, boolean lock)
	{
		if(len > maxRecordSize) {
			len = maxRecordSize;
		}
		// A current record is needed: currPos must be past some record start plus its EOL.
		if((currPos == 0) || (currPos - currLen - eol.length < 0L)) {
			errno = -2;
			return 0L;
		}
		try {
			theFile.seek(currPos - currLen - eol.length);
			if(stripTrailingSpace) {
				int rlen = tailTrim(record, offs, len);
				// A trimmed record may not grow beyond the stored one, since that would overwrite
				// the next record.
				if(rlen > currLen) {
					errno = -1;
					return 0L;
				}
			}
			// Exactly currLen bytes are written, so the stored length and the following EOL
			// position stay unchanged.
			theFile.write(record, offs, currLen);
			theFile.write(eol, 0, eol.length);
		} catch(IsamException ex) {
			return mapError(ex);
		}
		
		return 1L;
	}
	
	/**
	 * Not supported on logical sequential files: always fails.
	 *
	 * @param record the record,
	 * @param offs data start position in buffer,
	 * @return 0 = KO
	 */
	public long
	delete(byte[] record, int offs)
	{
		errno = -3;
		return 0L;
	}
	
	/**
	 * Reads the next record from the position set by the last operation
	 * (begin, start, next, previous).
	 *
	 * @param record the record,
	 * @param offs data start position in buffer,
	 * @param lock 0 = no lock, <> 0 = lock the record
	 * @return the record length read (0 = KO)
	 */
	public synchronized long
	next(byte[] record, int offs, int lock)
	{
		int len = record.length - offs;
		
		if(len > maxRecordSize) {
			len = maxRecordSize;
		}
		if(theFile == null) {
			return mapError(new IsamException(IsamException.EENDFILE));
		}
		try {
			boolean eolFound = false;
			theFile.seek(currPos);
			int rc = theFile.read(buffer, 0, len + eol.length);
			if(rc <= 0) {
				return mapError(new IsamException(IsamException.EENDFILE));
			}
			
			//Search the EOL marker
			int toCheck = (rc < len) ? rc : len;
			int i;
			for(i=0; i<toCheck; i++) {
				if(buffer[i] == eol[0]) {
					eolFound = true;
					for(int j=1; j<eol.length; j++) {
						if(buffer[i+j] != eol[j]) {
							eolFound = false;
							break;
						}
					}
				}
				if(eolFound) {
					break;
				}
			}
			
			if(!eolFound) {
				// The record filled the whole maximum, so the terminator can only start right at
				// index i.
				if((i < rc) && (buffer[i] == eol[0])) {
					eolFound = true;
					for(int j=1; j<eol.length; j++) {
						if(buffer[i+j] != eol[j]) {
							eolFound = false;
							break;
						}
					}
				}
			}
			
			// Without an EOL, the data up to len, or up to end of file, is taken as the record.
			currLen = i;
			if(lock > 0) {
				lock(currPos, currLen);
			}
			if(eolFound) {
				currPos += (i + eol.length);
			} else {
				currPos += i;
			}
			System.arraycopy(buffer, 0, record, offs, i);
			//Pad the rest of the record with spaces
			for(int j=offs+i; i<len; i++, j++) {
				record[j] = (byte)' ';
			}
		} catch(IsamException ex) {
			return mapError(ex);
		}
		
		return currLen;
	}

	/**
	 * Reads the previous record from the position set by the last operation
	 * (begin, start, next, previous).
	 *
	 * @param record the record,
	 * @param offs data start position in buffer,
	 * @param lock 0 = no lock, <> 0 = lock the record
	 * @return the record length read (0 = KO)
	 */
	public synchronized long
	previous(byte[] record, int offs, int lock)
	{
		boolean eolFound = false;
		int len = record.length - offs;
		
		if(len > maxRecordSize) {
			len = maxRecordSize;
		}
		if(theFile == null) {
			return mapError(new IsamException(IsamException.EENDFILE));
		}
		// There must be a current record and at least one earlier EOL before it to step back over.
		if((currPos == 0) || (currPos - currLen - eol.length - eol.length < 0)) {
			return mapError(new IsamException(IsamException.EENDFILE));
		}
		try {
			// ppos is the start of the current record, which is also the end of the previous
			// record's EOL.
			long ppos = currPos - currLen - eol.length;
			int rl;
			// At most one maximum record plus its EOL is read back; close to the start of the
			// file, reading begins at offset 0.
			if(ppos > maxRecordSize + eol.length) {
				theFile.seek(ppos - maxRecordSize - eol.length);
				rl = maxRecordSize + eol.length;
			} else {
				rl = (int)ppos;
				theFile.seek(0);
			}
			int rc = theFile.read(buffer, 0, rl);
			
			//Check that the data read ends with an EOL
			for(int i=eol.length-1, j=1; i>=0; i--, j++) {
				if(buffer[rc-j] != eol[i]) {
					return mapError(new IsamException(IsamException.EBADFILE));
				}
			}
			rc -= eol.length;
			
			// Scan backward for the EOL that ends the record before the previous one; if none is
			// found, rc stops at -1 and the previous record starts at the beginning of the buffer.
			while(--rc >= 0) {
				if(buffer[rc] == eol[eol.length-1]) {
					eolFound = true;
					for(int j=eol.length-2; j>=0; j--) {
						if(buffer[rc-(eol.length-1)+j] != eol[j]) {
							eolFound = false;
							break;
						}
					}
				}
				if(eolFound) {
					break;
				}
			}
			rc++;
			
			// Move currPos back to the end of the previous record's EOL, matching the state that
			// next() leaves behind.
			currPos -= (currLen + eol.length);
			currLen = rl - rc - eol.length;
			System.arraycopy(buffer, rc, record, offs, currLen);
			//Pad the rest of the record with spaces
			for(int i=currLen, j=offs+currLen; i<len; i++, j++) {
				record[j] = (byte)' ';
			}
		} catch(IsamException ex) {
			return mapError(ex);
		}
		
		return currLen;
	}


	/**
	 * *NOT IMPLEMENTED*
	 * Keys are not implemented into a sequential file so this method
	 * returns always ERROR.
	 *
	 * @param record the record,
	 * @param offs data start position in buffer,
	 * @param keyNum key index,
	 * @param lock 0 = no lock, <> 0 = lock the record
	 * @return (0 = KO)
	 */
	public long
	read(byte[] record, int offs, int keyNum, int lock)
	{
		errno = -3;
		return 0L;
	}

	/**
	 * *NOT IMPLEMENTED*
	 * Keys are not implemented into a sequential file so this method
	 * returns always ERROR.
	 *
	 * @param record the record,
	 * @param offs data start position in buffer,
	 * @param key the key,
	 * @param lock 0 = no lock, <> 0 = lock the record
	 * @return (0 = KO)
	 */
	public long
	read(byte[] record, int offs, KeyDescription key, int lock)
	{
		errno = -3;
		return 0L;
	}

	private long
	start(byte[] record, int offs, int keyLen, int mode)
	{
		if(theFile == null) {
			return mapError(new IsamException(IsamException.ENOREC));
		}
		
		if(mode == 0) {
			currPos = 0;
			currLen = 0;
		} else if(mode == 1) {
			try {
				// currPos is set one EOL beyond the file length, so previous() steps back over a
				// terminator that is not in the file and lands on the last record.
				currPos = theFile.length() + eol.length;
				currLen = 0;
			} catch(IsamException ex) {
				return mapError(ex);
			}
		} else {
			errno = -3;
			return 0L;
		}
		
		return 1L;
	}
	/**
	 * Positions the file pointer on 0 or just after the last record.
	 *
	 * @param record the record,
	 * @param offs data start position in buffer,
	 * @param keyNum key index,
	 * @param keySize which part of key length (0 = all),
	 * @param mode 0 = file at BOF, 1 = file at EOF.
	 *        <B>NO OTHER MODE ALLOWED.</B>
	 * @return 1 OK, 0 KO (effective IO error or unsupported mode)
	 */
	public long
	start(byte[] record, int offs, int keyNum, int keySize, int mode)
	{
		return start(record, offs, keySize, mode);
	}
	/**
	 * Same as start (int, int) above, with KeyDescription.
	 */
	public long
	start(byte[] record, int offs, KeyDescription key, int keySize, int mode)
	{
		return start(record, offs, keySize, mode);
	}
	
	/**
	 * Free all locks ASAP.
	 *
	 * @return 1 = OK, 0 KO (IO error)
	 */
	public int
	unlock()
	{
		try {
			unlockAll();
		} catch(IsamException ex) {
			return mapError(ex);
		}
		
		return 1;
	}
	
}
