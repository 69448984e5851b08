/*
 * Dispatches indexed-file I/O requests from COBOL: argv[0] selects the operation, and the
 * remaining arguments are read as names, mode words, number lists or record buffers. The work goes
 * to a DynamicFile obtained from IndexFile, or to IndexFile's static transaction calls. An opened
 * file travels back to COBOL inside the ObjectVar RESULT, and later requests recover it with
 * getId. A nonzero return code is copied into RESULT, while failures and exceptions fill the
 * shared F-ERRNO, F-SYSERR and F-ERRMSG registers through the two setExtVars overloads. F-NO-LOCK
 * is read on every call to decide record locking.
 */
package com.veltera.lib;

import com.veltera.io.IndexFile;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.Factory;
import com.veltera.rts.IOConstants;
import com.veltera.rts.IOUtil;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;
import com.veltera.types.PicX;

/**
 * <p>Cobol library call <b>I$IO</b>.</p> 
 * <p>Gives COBOL programs direct access to indexed files through I/O requests.</p>
 */
public class I$IO implements VelteraCall, IOConstants, RuntimeErrorsNumbers
{
	public final String rcsid = "$Id: I$IO.java,v 1.10 2008/09/10 12:01:21 jdoe Exp $";
	
	/**
	 * These are the request codes matched against argv[0] in call; no case exists for 20, so that
	 * value reaches the default branch and sets F-ERRNO 17.
	 */
	private static final int IO_OPEN             =  1;
	private static final int IO_CLOSE            =  2;
	private static final int IO_MAKE             =  3;
	private static final int IO_INFO             =  4;
	private static final int IO_READ             =  5;
	private static final int IO_NEXT             =  6;
	private static final int IO_PREVIOUS         =  7;
	private static final int IO_START            =  8;
	private static final int IO_WRITE            =  9;
	private static final int IO_REWRITE          = 10;
	private static final int IO_DELETE           = 11;
	private static final int IO_UNLOCK           = 12;
	private static final int IO_REMOVE           = 13;
	private static final int IO_SYNC             = 14;
	private static final int IO_EXECUTE          = 15;
	private static final int IO_BEGIN            = 16;
	private static final int IO_COMMIT           = 17;
	private static final int IO_ROLLBACK         = 18;
	private static final int IO_RECOVER          = 19;
	private static final int IO_IN_TRANSACTION_FUNCTION       = 21;
	
	@SuppressWarnings("unused")
	private static final int Finput  =  0;
	/**
	 * Open-mode values are compared only with the low four bits of the mode word in getOpenMode.
	 */
	private static final int Foutput =  1;
	private static final int Fio     =  2;
	private static final int Fextend =  3;
	private static final int Fmulti_lock = 16; // Allows multiple openings of the file.

	/**
	 * Lock flags share the same mode word as the open mode and are tested bit by bit in
	 * getLockMode.
	 */
	private static final int Fread_lock   = 0x0100;
	private static final int Fwrite_lock  = 0x0200;
	private static final int Fmass_update = 0x0600; // Fwrite_lock|0x0400.
	private static final int Ftrans       = 0x4000;
	/**
	 * Holds the Fmass_update bits as well, so a bulk-addition open also sets the mass-update flag
	 * in getLockMode.
	 */
	private static final int Fbulk_addition = 0x8600;
	
	/**	ERRNO register shared with the COBOL program.*/
	byte[] F_ERRNO$0 = Factory.getSharedMem("F_ERRNO", 2);
	/**
	 * This variable is backed by two bytes of shared memory named F_ERRNO; each accepted request
	 * resets it to 0 before dispatching.
	 */
	public NumericVar F_ERRNO = Factory.getVarCompN(F_ERRNO$0, 0, 2, true, null, null, null, "F-ERRNO", false, 0, 0,
			true, false, false);

	/**	NO-LOCK register shared with the COBOL program.*/
	byte[] F_NO_LOCK$0 = Factory.getSharedMem("F_NO_LOCK", 2);
	/**
	 * Read at the start of every request: zero makes reads pass lock 1 and writes pass true, and
	 * any other value turns both off.
	 */
	public NumericVar F_NO_LOCK = Factory.getVarCompN(F_NO_LOCK$0, 0, 2, true, null, null, null, "F-NO-LOCK", false, 0,
			0, true, false, false);
	
	/**	SYSERR register shared with the COBOL program.*/
	private byte[] F_SYSERR$0 = Factory.getSharedMem("F_SYSERR", 16);
	/**
	 * This 16-byte register receives the file's system error or, after an exception, the
	 * exception's class name.
	 */
	private PicX F_SYSERR = Factory.getVarAlphanum(F_SYSERR$0, 0, 16, true, null, null, null, "F-SYSERR", false, false);
	
	/**	ERRMSG register shared with the COBOL program.*/
	private byte[] F_ERRMSG$0 = Factory.getSharedMem("F_ERRMSG", 256);
	/**
	 * This 256-byte register receives the file's error message or the exception's text.
	 */
	private PicX F_ERRMSG = Factory.getVarAlphanum(F_ERRMSG$0, 0, 256, true, null, null, null, "F-ERRMSG", false, false);
	
	public void finalize() {
	}

	/**	Translate the file's runtime error code into an F-ERRNO value.*/
	public static int getFErrno(DynamicFile f) {
		// Several runtime codes collapse to one value: duplicate-record and key-exists both give
		// 7, and end-of-file and no-record both give 8. Any code not listed gives 21.
		switch(f.getCobErrno()) {
		case RTE_NO_ERRORS:
			return 0;
		case RTE_DUPLICATE_RECORD:
			return 7;
		case RTE_ILLEGAL_ARGUMENT:
			return 2;
		case RTE_TOO_MANY_FILES:
			return 3;
		case RTE_BAD_FILE_FORMAT:
			return 6;
		case RTE_RECORD_LOCKED:
			return 5;
		case RTE_KEY_EXISTS:
			return 7;
		case RTE_END_OF_FILE:
		case RTE_NO_RECORD:
			return 8;
		case RTE_NO_CURRENT_RECORD:
			return 9;
		case RTE_FILE_LOCKED:
			return 11;
		case RTE_NO_MEMORY:
			return 14;
		case RTE_NOT_IN_TRANSACTION:
			return 22; 
		case RTE_OPEN_MODE:
			return 4;
		case RTE_NOT_SUPPORTED:
			return 17;
		case RTE_DISK_FULL:
			return 10;
		case RTE_RECORD_CHANGED:
			return 12;
		case RTE_NO_MORE_LOCKS:
			return 18;
		case RTE_MISSING_FILE:
			return 15;
		case RTE_INVALID_PERMISSION:
			return 16;
		case RTE_SYSTEM_ERROR:
			return 1;
		case 140:
			return 19;
		default:
			return 21;
		}
	}
	
	/**	Translate IO_START modes into file START modes.*/
	private static int getStartMode(int vMode)
  	{
  		// Values 0 to 4 map to equal, >=, >, < and <=. Anything else throws, and the IO_START
  		// branch catches that and reports it as F-ERRNO 2.
  		switch(vMode)
  		{
  		case 0:			return START_EQUAL;
  		case 1:			return START_GTEQ;
  		case 2:			return START_GREAT;      
  		case 3:			return START_LESS;
  		case 4:			return START_LTEQ;
  		}
  		throw new VelteraRuntimeException(RTE_ILLEGAL_ARGUMENT, "START");
  	}
	
	/**	Translate IO_OPEN lock modes into file lock modes.*/
	private static int getLockMode(int vMode)
  	{
  		// The read and write bits pick the base value first, and then the multi, mass-update,
  		// transaction and bulk flags are ORed in. For example, 0x0312 gives LOCK_EXCLUSIVE |
  		// LOCK_MULTI and no mass update, because 0x0400 is clear.
  		int Return = LOCK_NONE;
		if ((vMode & Fread_lock)!=0)
		{
			if ((vMode & Fwrite_lock)!=0)
			{
				Return = LOCK_EXCLUSIVE;
			}
			else
			{
				Return = LOCK_READERS;
			}
		}
		else
		{
			if ((vMode & Fwrite_lock)!=0)
			{
				Return = 4;
			}
		}
		if ((vMode & Fmulti_lock)!=0)
		{
			Return |= LOCK_MULTI;
		}
		
		// The mask shares Fwrite_lock, so it matches only when all its bits are set: 0x0200 alone
		// adds nothing.
		if ((vMode & Fmass_update)==Fmass_update)
		{
			Return |= LOCK_MASS_UPDATE;
		}

		if ((vMode & Ftrans)!=0)
		{
			Return |= LOCK_TRANSACTION;
		}
		// 0x8600 also covers the mass-update bits, so it too must match in full.
		if ((vMode & Fbulk_addition)==Fbulk_addition)
		{
			Return |= LOCK_BULK;
		}

		return Return;
  	}

	/**	Translate IO_OPEN open modes into file open modes.*/
	private static int getOpenMode(int vMode)
  	{
		// Only the low nibble selects the mode, so lock bits in the same word don't disturb it; 0,
		// or an unlisted value such as 5, opens for input.
		switch(vMode & 0x000F)
  		{
  		case Foutput:		return OPEN_OUTPUT;
  		case Fio:			return OPEN_IO;
  		case Fextend:		return OPEN_EXTEND;

  		default:
  			return OPEN_INPUT;
  		}
  	}

	/**
	 * Convert the parameters to Cobol variables and dispatch them.
	 * @param argv The array containing the Cobol parameters.
	 * @return The RESULT value.
	 */
	public Object call( Object [] argv )
	{
		// argv must be non-null and hold only CobolVar elements, since each one is cast before the
		// typed overload runs.
		CobolVar v2[] = new CobolVar[argv.length];
		for (int i = 0; i < argv.length; i++)
		{
			v2[i] = (CobolVar)argv[i];
		}
		return call(v2);
	}

	/**
	 * Execute the I/O request given in the first parameter.
	 * @param argv The request code followed by its parameters.
	 * @return The RESULT value.
	 */
	public CobolVar call( CobolVar [] argv )
	{
		// RESULT is a new local on every call, so a stored handle is handed to the caller and not
		// kept in this object.
		byte[] RESULT$0 = Factory.getMem(4);
		ObjectVar RESULT = Factory.getVarObject(RESULT$0, 0, 4, false, null, null, null, "RESULT", false, 0, 0, false,
				false, false);
		
		// lock is 1 when F-NO-LOCK is zero and 0 otherwise; reads pass it as it is and writes turn
		// it into a boolean.
		int lock = F_NO_LOCK.integer() == 0 ? 1 : 0;

		RESULT.set(0);
		// Without a numeric request code, F-ERRNO becomes 2 and RESULT stays 0, and F-SYSERR and
		// F-ERRMSG are not cleared.
		if (argv==null || argv.length==0 || !(argv[0] instanceof NumericVar))
		{
			F_ERRNO.set(2);
			return RESULT; // No io_request parameter.
		}
		
		// The registers are reset only after the request code is accepted, so each dispatched
		// request starts with a clean error state.
		F_ERRNO.set(0);
		F_SYSERR.setSpace();
		F_ERRMSG.setSpace();

		switch(((NumericVar)argv[0]).integer())
		{
		case IO_OPEN: ////////////////////////////////////////////
			try
			{
				String name = argv[1].toString().trim();
				int iomode = argv[2].toint();
				// The list from csv2Int gives the maximum record size, the minimum record size and
				// the key count, in that order. For example, 100,50,2 sets maxRec 100, minRec 50
				// and nKeys 2, and a list holding only 100 leaves the other two at 0.
				int l_params[] = IOUtil.csv2Int(argv[3].toString().getBytes());

				DynamicFile theFile = IndexFile.getDefaultDynamicFile(name);

				int maxRec = l_params.length > 0 ? l_params[0] : 0;
				int minRec = l_params.length > 1 ? l_params[1] : 0;
				int nKeys  = l_params.length > 2 ? l_params[2] : 0;

				// A nonzero return from open means success, and the file object itself is stored
				// in RESULT as the handle for later requests; zero copies the file's error state
				// into the registers.
				if(theFile.open(name, getOpenMode(iomode), getLockMode(iomode), null, maxRec, minRec, nKeys,
						ACCESS_DYNAMIC, false, false)!=0)
				{
					RESULT.setId(theFile);
				}
				else
				{
					setExtVars(theFile);
				}
			}
			catch(Exception ex)
			{
				setExtVars(ex);
			}
			break;

		case IO_CLOSE: ////////////////////////////////////////////
			try
			{
				// argv[1] must be the ObjectVar RESULT returned by IO_OPEN, because getId recovers
				// the DynamicFile from it.
				DynamicFile theFile = (DynamicFile)((ObjectVar)argv[1]).getId();
        long rc = theFile.close();
				// Every per-file request follows the same pattern: a nonzero rc goes into RESULT,
				// and zero fills the registers from the file.
				if(rc != 0)
        {
          RESULT.set(rc);
        }
				else
					setExtVars(theFile);
			}
			catch(Exception ex)
			{
				setExtVars(ex);
			}
			break;

		case IO_MAKE:     ////////////////////////////////////////////
			try
			{
				String name = argv[1].toString().trim();
				String comment = argv[2].toString().trim();
				// argv[3] lists the blocking factor, pre-allocation, extension, compression and
				// encryption values in that order, each defaulting to 0 when absent.
				int p_params[] = IOUtil.csv2Int(argv[3].toString().getBytes());
				int blockingFactor = p_params.length > 0 ? p_params[0] : 0;
				int preAllocate = p_params.length > 1 ? p_params[1] : 0;
				int extensionFactor = p_params.length > 2 ? p_params[2] : 0;
				int compressionFactor = p_params.length > 3 ? p_params[3] : 0;
				int encryptionFlag = p_params.length > 4 ? p_params[4] : 0;
				// argv[4] carries the same record-size and key-count list that IO_OPEN reads.
				int l_params[] = IOUtil.csv2Int(argv[4].toString().getBytes());
				int maxRec = l_params.length > 0 ? l_params[0] : 0;
				int minRec = l_params.length > 1 ? l_params[1] : 0;
				int nKeys  = l_params.length > 2 ? l_params[2] : 0;
				int k_params[] = IOUtil.csv2Int(argv[5].toString().getBytes());
				KeyDescription keys[] = new KeyDescription[nKeys];
				// Each key: segment count, duplicates flag, then size and offset of every segment.
				for(int i=0, j=0; j<keys.length; j++)
				{
					// i walks through k_params across all keys while j counts keys. For example,
					// with nKeys 2, the list 1,0,8,0,2,1,4,8,6,20 gives key 0 one 8-byte segment
					// at offset 0 with unique values, and key 1 two segments (4 bytes at 8, 6
					// bytes at 20) allowing duplicates.
					int nSegs = k_params[i++];
					// Only the value 1 allows duplicates; 0 or any other number gives unique keys.
					boolean dup = k_params[i++] == 1;
					KeyDescription kd;
					keys[j] = kd = new KeyDescription(nSegs, dup);
					for(int k=0; k<nSegs; k++)
					{
						int size = k_params[i++], offs = k_params[i++];
						kd.setSegment(k, size, offs);
					}
				}
				
				// A seventh argument, when present, supplies the collating-sequence bytes;
				// otherwise null is passed.
				byte[] collating = argv.length >= 7 ?
						argv[6].getBytes() : null;

				DynamicFile theFile = IndexFile.getDefaultDynamicFile(name);
				if(theFile.build(name, comment, blockingFactor, preAllocate, extensionFactor, compressionFactor, encryptionFlag, maxRec, minRec, keys, collating, 
						false)!=0)
				{
					// A successful build sets RESULT to 1 rather than storing a handle; the file
					// is not opened here.
					RESULT.set(1);
				}
				else
				{
					setExtVars(theFile);
				}
			}
			catch(Exception ex)
			{
				setExtVars(ex);
			}
			break;

		case IO_INFO: ////////////////////////////////////////////
			try
			{
				DynamicFile theFile = (DynamicFile)((ObjectVar)argv[1]).getId();
				int iomode = argv[2].toint();
				// Negative modes ask for file-wide figures, while zero or positive modes ask for
				// the description of that key number.
				if(iomode<0)
				{
					switch(argv[2].toint())
					{
					case -4: // return the number of records in the file.
						int l_params[] = new int[1];
						// The record count is narrowed to int and written with a field width of
						// 10.
						l_params[0] = (int)theFile.getNumRecords();
						argv[3].set(new String(IOUtil.int2Csv(l_params, new int[]{10})));
						RESULT.set(1);
						break;
					case -1: // array including max-rec-len,min-rec-len,number-of-keys.
						// Mode -1 writes the maximum size, minimum size and key count with widths
						// 10, 10 and 3, the same three values IO_OPEN and IO_MAKE read.
						l_params = new int[3];
						l_params[0] = theFile.getMaxRecordSize();
						l_params[1] = theFile.getMinRecordSize();
						l_params[2] = theFile.getNumKeys();
						argv[3].set(new String(IOUtil.int2Csv(l_params, new int[]{10,10,3})));
						RESULT.set(1);
						break;
					default :
						F_ERRNO.set(17); // Operation unknown.
						break;
					}
				}
				else
				{
					// A null key description is treated as a failure and reported through the
					// file's error state.
					KeyDescription kd = theFile.getKey(argv[2].toint());
					if(kd!=null)
					{
						argv[3].set(kd.toString());
						RESULT.set(1);
					}
					else
					{
						setExtVars(theFile);
					}
				}
			}
			catch(Exception ex)
			{
				setExtVars(ex);
			}
			break;

		case IO_READ: ////////////////////////////////////////////
			try
			{
				DynamicFile theFile = (DynamicFile)((ObjectVar)argv[1]).getId();
        // The record is read straight into argv[2]'s memory at its offset, argv[3] is passed as an
        // int, and lock carries the F-NO-LOCK setting.
        long rc = theFile.read(argv[2].getMemory(),argv[2].getOffset(), argv[3].toint(), lock);
				if(rc != 0)
        {
          RESULT.set(rc);
        }
				else
					setExtVars(theFile);
			}
			catch(Exception ex)
			{
				setExtVars(ex);
			}
			break;

		case IO_NEXT: ////////////////////////////////////////////
			try
			{
				DynamicFile theFile = (DynamicFile)((ObjectVar)argv[1]).getId();
        long rc = theFile.next(argv[2].getMemory(),argv[2].getOffset(), lock);
        if(rc != 0)
        {
          RESULT.set(rc);
        }
        else
          setExtVars(theFile);
			}
			catch(Exception ex)
			{
				setExtVars(ex);
			}
			break;

		case IO_PREVIOUS:   ////////////////////////////////////////////
			try
			{
				DynamicFile theFile = (DynamicFile)((ObjectVar)argv[1]).getId();
        long rc = theFile.previous(argv[2].getMemory(),argv[2].getOffset(), lock);
        if(rc != 0)
        {
          RESULT.set(rc);
        }
        else
          setExtVars(theFile);
			}
			catch(Exception ex)
			{
				setExtVars(ex);
			}
			break;

		case IO_START:  ////////////////////////////////////////////
			try
			{
				DynamicFile theFile = (DynamicFile)((ObjectVar)argv[1]).getId();
        // argv[3] and argv[4] are passed as ints, and argv[5] goes through getStartMode, so a mode
        // outside 0 to 4 ends in the catch block.
        long rc = theFile.start(argv[2].getMemory(),argv[2].getOffset(), argv[3].toint(),argv[4].toint(),getStartMode(argv[5].toint()));
        if(rc != 0)
        {
          RESULT.set(rc);
        }
        else
          setExtVars(theFile);
			}
			catch(Exception ex)
			{
				setExtVars(ex);
			}
			break;

		case IO_WRITE:  ////////////////////////////////////////////
			try
			{
				DynamicFile theFile = (DynamicFile)((ObjectVar)argv[1]).getId();
        // lock > 0 turns the F-NO-LOCK setting into the boolean that write and rewrite take.
        long rc = theFile.write(argv[2].getMemory(),argv[2].getOffset(), argv[3].toint(), (lock > 0));
        if(rc != 0)
        {
          RESULT.set(rc);
        }
        else
          setExtVars(theFile);
			}
			catch(Exception ex)
			{
				setExtVars(ex);
			}
			break;

		case IO_REWRITE: ////////////////////////////////////////////
			try
			{
				DynamicFile theFile = (DynamicFile)((ObjectVar)argv[1]).getId();
        long rc = theFile.rewrite(argv[2].getMemory(),argv[2].getOffset(), argv[3].toint(), (lock > 0));
        if(rc != 0)
        {
          RESULT.set(rc);
        }
        else
          setExtVars(theFile);
			}
			catch(Exception ex)
			{
				setExtVars(ex);
			}
			break;

		case IO_DELETE:  ////////////////////////////////////////////
			try
			{
				DynamicFile theFile = (DynamicFile)((ObjectVar)argv[1]).getId();
        // Only the record buffer and its offset are passed; no length is given.
        long rc = theFile.delete(argv[2].getMemory(),argv[2].getOffset());
        if(rc != 0)
        {
          RESULT.set(rc);
        }
        else
          setExtVars(theFile);
			}
			catch(Exception ex)
			{
				setExtVars(ex);
			}
			break;

		case IO_UNLOCK:  ////////////////////////////////////////////
			try
			{
				DynamicFile theFile = (DynamicFile)((ObjectVar)argv[1]).getId();
        long rc = theFile.unlock();
        if(rc != 0)
        {
          RESULT.set(rc);
        }
        else
          setExtVars(theFile);
			}
			catch(Exception ex)
			{
				setExtVars(ex);
			}
			break;

		case IO_REMOVE:  ////////////////////////////////////////////
			try
			{
				// The file is removed by name with no open handle, using the same lookup as
				// IO_OPEN.
				String name = argv[1].toString().trim();
				DynamicFile theFile = IndexFile.getDefaultDynamicFile(name);
        long rc = theFile.remove(name);
        if(rc != 0)
        {
          RESULT.set(rc);
        }
        else
          setExtVars(theFile);
			}
			catch(Exception ex)
			{
				setExtVars(ex);
			}
			break;

		case IO_SYNC:
			try
			{
				IndexFile.sync(argv[1].toint());
				// RESULT is set to 1 whenever sync returns without throwing.
				RESULT.set(1);
			}
			catch(Exception ex)
			{
				setExtVars(ex);
			}
			break;

		case IO_EXECUTE:
			F_ERRNO.set(17); // Operation unknown.
			break;

		case IO_BEGIN:
			try
			{
				// Transaction calls are static on IndexFile and need no handle; a zero rc leaves
				// RESULT at 0 and the registers untouched.
				long rc = IndexFile.begin();
				if(rc != 0)
					RESULT.set(rc);
			}
			catch(Exception ex)
			{
				setExtVars(ex);
			}
			break;

		case IO_COMMIT:
			try
			{
				// argv[1] is passed to commit as an int.
				long rc = IndexFile.commit(argv[1].toint());
				if(rc != 0)
					RESULT.set(rc);
			}
			catch(Exception ex)
			{
				setExtVars(ex);
			}
			break;

		case IO_ROLLBACK:
			try
			{
				long rc = IndexFile.rollback();
				if(rc != 0)
					RESULT.set(rc);
			}
			catch(Exception ex)
			{
				setExtVars(ex);
			}
			break;

		case IO_RECOVER:  
			try
			{
				// Recovery runs the same IndexFile.rollback call as IO_ROLLBACK.
				long rc = IndexFile.rollback();
				if(rc != 0)
					RESULT.set(rc);
			}
			catch(Exception ex)
			{
				setExtVars(ex);
			}
			break;
		case IO_IN_TRANSACTION_FUNCTION:
			F_ERRNO.set(17); // Operation unknown.	
			break;
		default:
			F_ERRNO.set(17); // Operation unknown.
			break;
		}
		// RESULT is returned on every path and stays 0 unless a branch stored a return code, a
		// handle or 1.
		return RESULT;
	}

	/**	Copy the file's error state into the shared registers.*/
	private void setExtVars(DynamicFile theFile)
	{
		// getFErrno translates the file's runtime code, while the system error and message are
		// copied from the file as they are.
		F_ERRNO.set(getFErrno(theFile));
		F_SYSERR.set(theFile.getSysErrno());
		F_ERRMSG.set(theFile.getErrMsg());
	}
	
	/**	Copy a Java exception into the shared registers.*/
	private void setExtVars(Exception ex)
	{
		// Any exception, including a failed cast or a missing argument, reports F-ERRNO 2 with the
		// exception's class name and text.
		F_ERRNO.set(2);
		F_SYSERR.set(ex.getClass().getName());
		F_ERRMSG.set(ex.toString());
	}

	public void perform(int begin, int end) {
	}
}
