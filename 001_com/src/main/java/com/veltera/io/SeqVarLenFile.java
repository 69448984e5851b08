/*
 * Reads and writes a sequential file of variable-length records, each stored as a two-byte length
 * followed by that many data bytes. Writes put the prefix and the buffer bytes at the current
 * position; in open mode 6 they go to the file's end first. Reads take the prefix, check it
 * against the minimum and maximum record lengths, then load the bytes into the record buffer.
 * lastLen holds the length of the last record read or written, and rewrite needs it to step back
 * over that record. DELETE, READ PREVIOUS, keyed READ and any START other than op 0 raise an
 * operation-not-permitted error.
 */
package com.veltera.io;

import IT.gallaza.isam.IsamException;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;

/**
 * Sequential file with variable-length records, each stored after a
 * two-byte length prefix.
 */

public class SeqVarLenFile 
extends BaseRelative
{
	public final String rcsid = "$Id: SeqVarLenFile.java,v 1.3 2008/07/07 09:10:58 devuser Exp $";
	
    /**
     * Length of the record last read or written, reset to 0 on open; rewrite accepts only a record
     * of exactly this length.
     */
    private long	lastLen;

    public SeqVarLenFile(String path,
			 ICobolVar memBuf,
			 int minlen,
			 boolean optional) 
    {
    	super(path, memBuf, minlen, optional,
	      1);
    }
    
    public void peerOpen(String path, int _openMode, int _lockMode) 
    {
    	super.peerOpen(path, _openMode, _lockMode);
    	lastLen = 0;
    }
    
    public boolean write(boolean doSeekNext, int writeOption)
    {
    	super.write(doSeekNext, writeOption);
		try 
		{
			if (getOpenMode() == 6)
				theFile.seek(theFile.length());
			theFile.writeChar(writeOption);
			theFile.write(getBufferRO(),0,writeOption);
		    lastLen = writeOption;
		} 
		catch (IsamException e) 
		{
			CobolIOException.get(cobolErrno(e), "", this, 2);
		}
		return false;
    }
    
	public boolean writeAdvancing(int howMuch, int where, boolean doSeekNext, int writeOption, int position)
	{
		return false;
	}
    
    public void rewrite(boolean doSeekNext, int writeOption)
    {
    	super.rewrite(doSeekNext, writeOption);
		// A rewrite may not change the record's size, because the record is overwritten in place
		// and the records after it must keep their positions.
		if (lastLen != writeOption) 
		{
			InvalidKeyException.get(RuntimeErrorsNumbers.RTE_INVALID_WRITE, "", this, 4);
			return;
		}
		try 
		{
		    // Steps back over the whole last record, its data plus the two-byte prefix, then
		    // writes over it. For example, after a 40-byte record is read, a 40-byte rewrite moves
		    // back 42 bytes to the start of its prefix.
		    theFile.seek(theFile.tell() - (writeOption+2));
		    write(doSeekNext, writeOption);
		} 
		catch (IsamException ex) 
		{
		    CobolIOException.get(cobolErrno(ex), "", this, 2);
		}
    }
    
    public void delete() 
    {
    	throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_OPERATION_NOT_PERMITTED, "DELETE " + getLogicName());
    }
    
    public int readNext(int doSeekNext, ICobolVar userProp) 
    {
    	int ret = 0;
    	super.readNext(doSeekNext, userProp);
    	if (theFile == null) 
    	{
    		AtEndException.get(this, 6);
    		return ret;
	}
    	
		try 
		{
	    	// The two-byte length prefix that comes before each record.
	    	int reclen = theFile.readChar();
	    	/* reject records whose stored length is out of range */
	    	if (reclen >= getMinRecordLen() && reclen <= getMaxRecordLen()) 
	    	{
				byte[] in;
				// The byte count returned by the read becomes both the result and lastLen, so a
				// later rewrite is checked against it.
				lastLen = ret = theFile.read(in = getBufferRO(),0,reclen);
				updateBuffer(in);
				if (userProp != null)
					userProp.setUsingMaxLen(in);
	    	} 
	    	else
				CobolIOException.get(RuntimeErrorsNumbers.RTE_BAD_FILE_FORMAT, "", this, 6);
		} 
		catch (IsamException e) 
		{
		    CobolIOException.get(cobolErrno(e), "", this, 6);
		}
		return ret;
    }
    
    public int readPrev(int doSeekPrev, ICobolVar userProp)
    {
    	throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_OPERATION_NOT_PERMITTED, "READ " + getLogicName() + " PREVIOUS");
	}
    
    public int readKey(ICobolVar userKey[], int doRead, ICobolVar userProp)
    {
	    throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_OPERATION_NOT_PERMITTED, "READ " + getLogicName());
	}
    
    public void start(ICobolVar key[], int op, int len) 
    {
    	super.start(key, op, len);
    	if (theFile == null)
    	{
	    	InvalidKeyException.get(RuntimeErrorsNumbers.RTE_NO_RECORD, "", this, 9);
	    	return;
    	}
    	try 
    	{
	    	// Only op 0 is handled, and it moves back to the first record. The runtime exception
	    	// for other ops is not caught by the IsamException handler, so it reaches the caller.
	    	if (op == 0) 
	    	{
				theFile.seek(0);
	    	}
	    	else
	    		throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_OPERATION_NOT_PERMITTED, "START " + getLogicName());
		}
	    catch (IsamException ex)
	    {
	    	CobolIOException.get(cobolErrno(ex), "", this, 2);
	    }
    }
}
