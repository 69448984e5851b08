package com.veltera.io;

import IT.gallaza.isam.IsamException;

import com.veltera.rts.KeyDescription;
import com.veltera.rts.RuntimeErrorsNumbers;

public class DynamicLSeqMF_N
	extends DynamicLSeq8bit
	implements RuntimeErrorsNumbers
{
	public final String rcsid = "$Id$";
	
	//Record data with every control character preceded by a zero byte
	private byte[]  myRec;
	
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
		// Each byte may double with its zero prefix; the shift leaves room for the escaped data
		// plus the EOL.
		myRec = new byte[maxRec << (1 + eol.length)];
		return super.open(path, openType, lockType, keys, maxRec, minRec, nKeys, accessMode, optional, assignExt);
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
			int j = 0;
			for(int i=0; i<len; i++) {
				// Every byte below space gets a zero byte written before it, so raw data bytes
				// cannot look like an EOL when the file is read back. For example, 0x0A is stored
				// as 0x00 0x0A.
				if((record[offs+i] & 0x0FF) < ' ') {
					myRec[j++] = 0x0;
				}
				myRec[j++] = record[offs+i];
			}
			// From here on len counts escaped bytes, so any trimming and the stored length apply
			// to the on-disk form.
			len = j;
			long fLen = theFile.length();
			if((openMode == 6) || (currPos == fLen)) {
				theFile.seek(theFile.length());
				if(stripTrailingSpace) {
					theFile.write(this.myRec, 0, currLen = tailTrim(this.myRec, 0, len));
				} else {
					theFile.write(this.myRec, 0, currLen = len);
				}
				theFile.write(eol, 0, eol.length);
				currPos += (currLen + eol.length);
			} else {
				errno = IsamException.ENOTOPEN;
				return 0L;
			}
		} catch(IsamException ex) {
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
		if((currPos == 0) || (currPos - currLen - eol.length < 0L)) {
			errno = -2;
			return 0L;
		}
		try {
			int j = 0;
			for(int i=0; i<len; i++) {
				if((record[offs+i] & 0x0FF) < ' ') {
					myRec[j++] = 0x0;
				}
				myRec[j++] = record[offs+i];
			}
			len = j;
			theFile.seek(currPos - currLen - eol.length);
			if(stripTrailingSpace) {
				int rlen = tailTrim(this.myRec, 0, len);
				// The comparison uses escaped lengths, since currLen holds the stored, escaped
				// size.
				if(rlen > currLen) {
					errno = -1;
					return 0L;
				}
			}
			theFile.write(this.myRec, 0, currLen);
			theFile.write(eol, 0, eol.length);
		} catch(IsamException ex) {
			return mapError(ex);
		}
		
		return 1L;
	}
	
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
		int recLen;
		try {
			boolean eolFound = false;
			theFile.seek(currPos);
			// A record can be up to twice its length once escaped, plus the EOL.
			int rc = theFile.read(myRec, 0, (len << 1) + eol.length);
			if(rc <= 0) {
				return mapError(new IsamException(IsamException.EENDFILE));
			}
			
			//Unescape the zero-prefixed bytes and search the EOL marker
			int i, k;
			for(i=0, k=0; i<len && k < rc; i++, k++) {
				// A zero byte marks an escaped data byte: skip it and copy the byte that follows
				// literally, so that byte is never tested as an EOL.
				if(myRec[k] == 0) {
					buffer[i] = myRec[++k];
				} else {
					buffer[i] = myRec[k];
					if(buffer[i] == eol[0]) {
						eolFound = true;
						for(int j=1; j<eol.length; j++) {
							if(myRec[k+j] != eol[j]) {
								eolFound = false;
								break;
							}
						}
					}
					if(eolFound) {
						break;
					}
				}
			}
			if(!eolFound && k < rc) {
				if(myRec[k] == eol[0]) {
					buffer[i] = myRec[k];
					eolFound = true;
					for(int j=1; j<eol.length; j++) {
						if(myRec[k+j] != eol[j]) {
							eolFound = false;
							break;
						}
						buffer[i] = myRec[k+j];
					}
				}
			}
			// currLen counts the escaped bytes of the record on disk (k), as currPos advances by
			// k; the unescaped count i is what is returned.
			currLen = k;
			recLen = i;
			
			if(lock > 0) {
				lock(currPos, currLen);
			}
			if(eolFound) {
				currPos += (k + eol.length);
			} else {
				currPos += k;
			}
			System.arraycopy(buffer, 0, record, offs, i);
			//Pad the rest of the record with spaces
			for(int j=offs+i; i<len; i++, j++) {
				record[j] = (byte)' ';
			}
		} catch(IsamException ex) {
			return mapError(ex);
		}
		
		return recLen;
	}

	public synchronized long
	previous(byte[] record, int offs, int lock)
	{
		errno = -3;
		return 0L;
	}

}
