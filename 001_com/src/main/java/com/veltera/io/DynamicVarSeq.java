/*
 * Stores variable-length records in a sequential file, each one a 2-byte length followed by its
 * bytes, and only ever appended at the end. next reads the prefix, checks it against the record
 * size limits, reads the data and advances currPos by len + 2, and write appends in the same
 * layout. rewrite overwrites the data of the record just read or written, and uses lastLen to
 * require the same length. Delete and read-previous are refused.
 */
package com.veltera.io;

import IT.gallaza.isam.IsamException;
import IT.gallaza.isam.OSFile;

import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;

public class DynamicVarSeq extends DynamicSequential {
	public final String rcsid ="$Id: DynamicSequential.java,v 1.2 2009/02/13 08:50:32 devuser Exp $"; 

    private long lastLen;

    @Override
	protected OSFile getOSFile(boolean xLock) {
        return new OSFile();
    }

    @Override
	public long write(byte [] record, int offs, int len, boolean lock) 
    {
    	// Longer records are silently cut to maxRecordSize, and that cut length is what goes into
    	// the prefix.
    	if (len > maxRecordSize)
    		len = maxRecordSize;
        try
        {
            // Writing is allowed only at end of file; for a 50-byte record both currPos and
            // fileLen grow by 52, which counts the prefix.
            if (currPos >= fileLen)
            {
                // each record is stored as a 2-byte length followed by the data
                theFile.writeChar(len);
                theFile.write (record, offs, len);
                currPos += len + 2;
                fileLen += len + 2;
                lastLen = len;
                return 1;
            }
            else
                return mapError (new IsamException (IsamException.EDUPL));

        }
        catch (IsamException ex)
        {
            return mapError (ex);
        }
    }

    @Override
	public long rewrite (byte [] record, int offs, int len, boolean lock)
    {
        // lastLen is set by the last next or write, so a rewrite must match that record's length
        // exactly; otherwise errno -2 is set and 0 is returned.
        if (lastLen != len)
        {
            errno = -2;
            return 0;            
        }
        if (currPos == 0 || currPos - len - 2 < 0)
        {
        	errno = -2;
        	return 0;
        }
        try
        {
             // overwrite the data of the last record read, keeping its length prefix
             theFile.seek (currPos - len);
             theFile.write (record, offs, len);
            return 1;
        }
        catch (IsamException ex)
        {
            return mapError (ex);
        }
    }

    @Override
	public long delete (byte [] record, int offs)
    {
    	errno = -3;
        return 0;
    }

    @Override
	public synchronized long next (byte [] record, int offs, int lock) 
    {
        int len;
        int ret;
        try
        {
            // A negative currPos means there is no current position, which is also the state set
            // below once end of file is reached.
            if (currPos < 0) 
                return mapError (new IsamException (IsamException.ENOCURR));
            len = theFile.readChar ();
            // A prefix outside the minimum and maximum record size is treated as a corrupt file,
            // not as a record.
            if (len < minRecordSize || len > maxRecordSize)
                return mapError (new IsamException (IsamException.EBADFILE));
            lastLen = ret = theFile.read (record, offs, len);          
            if (ret <= 0)
            {
                currPos = -1;
                return mapError (new IsamException (IsamException.EENDFILE));                
            }
            // The lock is given the record's starting offset, so it has to run before currPos is
            // advanced.
            if (lock > 0)
                lock (currPos, len);
            currPos += (len + 2);
        }
        catch (IsamException ex)
        {
            return mapError (ex);
        }
        return ret;
    }

    /**
     * READ PREVIOUS is not supported for sequential files.
     */

    @Override
	public synchronized long previous (byte [] record, int offs, int lock)
    {    
        throw new VelteraRuntimeException (RuntimeErrorsNumbers.RTE_OPERATION_NOT_PERMITTED, "READ PREVIOUS " + getDescription ());
    }
}
