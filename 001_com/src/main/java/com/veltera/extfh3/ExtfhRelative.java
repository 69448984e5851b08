/*
 * Adapts DynamicFile calls onto the external file handler, keeping its state in the FCD_ fields of
 * the control block held by ExtfhBase. Each record operation fills those fields, calls EXTFH.extfh
 * with an opcode, the block memory, the caller's buffer range and the path, then turns the outcome
 * into 1 or 0 through mapError. The currRecord field carries the record number between calls: it
 * is written into FCD_RELATIVE_KEY before each operation and read back after each successful one.
 * open must run first, since it sets the path, the record sizes and the openMode that isOpen and
 * close rely on. The key-based overloads ignore their key arguments, and several methods return
 * fixed values without calling the handler.
 */
package com.veltera.extfh3;

import com.veltera.extfh.EXTFH;
import com.veltera.extfh.ExtfhConstants;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.IOConstants;

/**
 * Subclasses change the organization code sent at open by overriding getOrganization.
 */
public class ExtfhRelative
	extends ExtfhBase
	implements DynamicFile
{
	/** CVS identifier. */
	public final String rcsid = "$Id: ExtfhRelative.java,v 1.9 2008/09/30 15:41:08 devuser Exp $";
		
	
	/**
	 * open reads this to set FCD_ORGANIZATION, so an override changes only that one field.
	 */
	protected int
	getOrganization()
	{
		return ExtfhConstants.ORG_RELATIVE;
	}	
	
	// Logical view on the file	
	private long currRecord;

	
	public ExtfhRelative()
	{
		// ExtsmSort passes an array of the same 216-byte size to the base constructor.
		super(new byte[216]);
	}

	/**
	 * Always 0; the handler is not asked for a count.
	 */
	public long getNumRecords()
	{
		return 0;
	}
		
	public int getNumKeys()
	{
		return 0;
	}
		
	public int getMaxRecordSize()
	{
		return this.maxRecordSize;
	}
	
	public int getMinRecordSize()
	{
		return this.minRecordSize;
	}
	
	/**
	 * Returns null for any num; no key description is kept.
	 */
	public KeyDescription getKey(int num)
	{
		return null;
	}
	
	/**
	 * Returns 1 without calling the handler or storing any of the arguments.
	 */
	public int build(String spath, String comment, int blockingFactor,
                     int preAllocate, int extensionFactor,
                     int compressionFactor, int ecryptionFlag,				
                     int maxRecordSize, int minRecordSize,				
                     KeyDescription[] keys, byte[] collating,				
					 boolean assignExt)
	{
		return 1;
	}
	
	public int open(String spath, int openType, int lckt, KeyDescription[] k,
					int maxRec, int minRec, int nKeys, int accesMode,				
					boolean optional, boolean assignExt)
	{
		// setPath runs before pathLen is read at the name-length step below.
		setPath(spath.getBytes());
		
		// Set file parameters in FCD3
		FCD_ORGANIZATION.set(getOrganization());

		// Access mode 1 maps to 0 and 2 maps to 4; any other value, including 0, falls to 8.
		switch(accesMode)
		{
		case 1:
			FCD_ACCESS_MODE.set(0);
			break;
		case 2:
			FCD_ACCESS_MODE.set(4);					
			break;						
		default:
			FCD_ACCESS_MODE.set(8);					
		}
		
		FCD_OPEN_MODE.set(128);
		
		FCD_NAME_LENGTH.set(pathLen);	

		setLock(lckt);	

		FCD_FILE_FORMAT.set(0);

		FCD_MAX_REC_LENGTH.set(maxRec);
		// Equal sizes select recording mode 0 and unequal ones 1, so maxRec 80 with minRec 80
		// gives 0, while 80 with 20 gives 1.
		if (minRec == maxRec)
			FCD_RECORDING_MODE.set(0);
		else		
			FCD_RECORDING_MODE.set(1);
		FCD_MIN_REC_LENGTH.set(minRec);

		FCD_DATA_COMPRESS.set(0);
		FCD_LOCKTYPES.set(0);

		// The open type picks both the flag bits and the opcode: input adds 128 when optional, IO
		// and extend add 32 when not optional, output ignores optional, and all four add 16 for
		// assignExt. For example, OPEN_IO with optional false and assignExt true gives 48.
		switch(openType)
		{
		case IOConstants.OPEN_INPUT:
			FCD_OTHER_FLAGS.set(
                          (optional ? 128 : 0)
                          			| (assignExt ? 16 : 0));
			EXTFH.extfh(ExtfhConstants.OPEN_INPUT, XFHFCD.getMemory(), null, 0, 0, path, null);
			break;
		case IOConstants.OPEN_OUTPUT:
			FCD_OTHER_FLAGS.set(assignExt ? 16 : 0);
			EXTFH.extfh(ExtfhConstants.OPEN_OUTPUT, XFHFCD.getMemory(), null, 0, 0, path, null);
			break;
		case IOConstants.OPEN_IO:
			FCD_OTHER_FLAGS.set(
                          (optional ? 0 : 32)
    							| (assignExt ? 16 : 0));
			EXTFH.extfh(ExtfhConstants.OPEN_IO, XFHFCD.getMemory(), null, 0, 0, path, null);
			break;
		case IOConstants.OPEN_EXTEND:
			FCD_OTHER_FLAGS.set(
			  		  (optional ? 0 : 32)
	    					| (assignExt ? 16 : 0));
			EXTFH.extfh(ExtfhConstants.OPEN_EXTEND, XFHFCD.getMemory(), null, 0, 0, path, null);
			break;
		// An unknown open type throws before any handler call, so the control block is left half
		// filled.
		default:
			throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INTERNAL_ERROR,
					new IllegalArgumentException("OPEN").toString());
		}		
		
		// The mode and sizes are stored only on success, so a failed open leaves isOpen and the
		// record sizes as they were.
		if (mapError() == 1)
		{
			this.openMode = openType;
			this.maxRecordSize = maxRec;
			this.minRecordSize = minRec;
			return 1; 
		}
		else
			return 0;
	}
	
	/**
	 * The value set here is the record number used by the next write, rewrite, delete, read, next,
	 * previous or start in modes 5 to 9.
	 */
	public void setCurrentRecord(long nRec)
	{
		currRecord = nRec;
	}
	
	public boolean isOpen()
	{
		return (openMode != 0);
	}
	
	public String getDescription()
	{
		// Decodes the path bytes up to pathLen with the platform default charset.
		return new String(path, 0, pathLen);
	}
	
	/**
	 * An already closed file returns 1 without calling the handler.
	 */
	public int close()
	{
		if (isOpen())
		{
			EXTFH.extfh(ExtfhConstants.CLOSE, XFHFCD.getMemory(), null, 0, 0, path, null);
			// openMode is cleared before the error is mapped, so even a failed close leaves the
			// file marked closed.
			openMode = 0;
			return mapError();			
		}
		return 1;
	}
		
	public long getCurrentRecord()
	{
		return currRecord;
	}
	
	/**
	 * Returns 1 on success, not a record count; the handler receives the range offs to offs + size
	 * as the record.
	 */
	public long write(byte[] record, int offs, int size, boolean lock)
	{
		FCD_CURRENT_REC_LEN.set(size);
		FCD_RELATIVE_KEY.set(currRecord);
		
		EXTFH.extfh(ExtfhConstants.WRITE, XFHFCD.getMemory(), record, offs, offs + size, path, null);

		if (mapError() == 1)
		{
			// currRecord takes back the key value the handler leaves in the block, which can
			// differ from the one sent.
			currRecord = FCD_RELATIVE_KEY.tolong();
			return 1; 
		}
		else
			return 0;
	}
	
	public long rewrite(byte[] record, int offs, int size, boolean lock)
	{
		FCD_CURRENT_REC_LEN.set(size);
		FCD_RELATIVE_KEY.set(currRecord);
				
		EXTFH.extfh(ExtfhConstants.REWRITE, XFHFCD.getMemory(), record, offs, offs + size, path, null);

		if (mapError() == 1)
		{
			currRecord = FCD_RELATIVE_KEY.tolong();
			return 1; 
		}
		else
			return 0;
	}
		
	/**
	 * The length sent is always maxRecordSize, whatever the record holds.
	 */
	public long delete(byte[] record, int offs)
	{
		FCD_CURRENT_REC_LEN.set(maxRecordSize);
		FCD_RELATIVE_KEY.set(currRecord);

		EXTFH.extfh(ExtfhConstants.DELETE, XFHFCD.getMemory(), record, offs, offs + maxRecordSize, path, null);

		if (mapError() == 1)
		{
			currRecord = FCD_RELATIVE_KEY.tolong();
			return 1; 
		}
		else
			return 0;
	}
	
	/**
	 * A positive lock asks for a locked read, and the kept-lock opcode is chosen when bit 0x100 of
	 * lockType is set; otherwise a plain sequential read is issued.
	 */
	public long next(byte[] record, int offs, int lock)
	{
		FCD_CURRENT_REC_LEN.set(maxRecordSize);
		FCD_RELATIVE_KEY.set(currRecord);

		if (lock > 0)
		{
			if ((lockType & 0x100) != 0)
			{
				EXTFH.extfh(ExtfhConstants.READ_SEQ_KEPT_LOCK, XFHFCD.getMemory(), record, offs, offs + maxRecordSize, path, null);
			}
			else
			{
				EXTFH.extfh(ExtfhConstants.READ_SEQ_LOCK, XFHFCD.getMemory(), record, offs, offs + maxRecordSize, path, null);
			}
		}		
		else
		{
			EXTFH.extfh(ExtfhConstants.READ_SEQ, XFHFCD.getMemory(), record, offs, offs + maxRecordSize, path, null);
		}

		if (mapError() == 1)
		{
			currRecord = FCD_RELATIVE_KEY.tolong();
			// Returns the record length the handler reports, or 0 on failure.
			return FCD_CURRENT_REC_LEN.tolong();
		}
		else
			return 0;
	}
	
	/**
	 * Mirrors next, but with the read-previous opcodes.
	 */
	public long previous(byte[] record, int offs, int lock)
	{
		FCD_CURRENT_REC_LEN.set(maxRecordSize);
		FCD_RELATIVE_KEY.set(currRecord);
			
		if (lock > 0)
		{
			if ((lockType & 0x100) != 0)
			{
				EXTFH.extfh(ExtfhConstants.READ_PREV_KEPT_LOCK, XFHFCD.getMemory(), record, offs, offs + maxRecordSize, path, null);
			}
			else
			{
				EXTFH.extfh(ExtfhConstants.READ_PREV_LOCK, XFHFCD.getMemory(), record, offs, offs + maxRecordSize, path, null);
			}
		}		
		else
		{
			EXTFH.extfh(ExtfhConstants.READ_PREV, XFHFCD.getMemory(), record, offs, offs + maxRecordSize, path, null);
		}

		if (mapError() == 1)
		{
			currRecord = FCD_RELATIVE_KEY.tolong();
			return FCD_CURRENT_REC_LEN.tolong();
		}
		else
			return 0;
	}
	
	/**
	 * Random read at the record number in currRecord, using the same lock choice as next.
	 */
	private long read(byte[] record, int offs, int lock)
	{
		FCD_CURRENT_REC_LEN.set(maxRecordSize);
		FCD_RELATIVE_KEY.set(currRecord);
		
		if (lock > 0)
		{
			if ((lockType & 0x100) != 0)
			{
				EXTFH.extfh(ExtfhConstants.READ_RAND_KEPT_LOCK, XFHFCD.getMemory(), record, offs, offs + maxRecordSize, path, null);
			}
			else
			{
				EXTFH.extfh(ExtfhConstants.READ_RAND_LOCK, XFHFCD.getMemory(), record, offs, offs + maxRecordSize, path, null);
			}
		}
		else
		{
			EXTFH.extfh(ExtfhConstants.READ_RAND, XFHFCD.getMemory(), record, offs, offs + maxRecordSize, path, null);
		}
		
		if (mapError() == 1)
		{
			currRecord = FCD_RELATIVE_KEY.tolong();
			return FCD_CURRENT_REC_LEN.tolong();
		}
		else
			return 0;
	}
	
	/**
	 * keyNum is ignored; the read goes by currRecord.
	 */
	public long read(byte[] record, int offs, int keyNum, int lock)
	{
		// No key
		return read(record, offs, lock);
	}
	
	/**
	 * The key description is ignored; the read goes by currRecord.
	 */
	public long read(byte[] record, int offs, KeyDescription key, int lock)
	{
		// No key
		return read(record, offs, lock);		
	}
		
	/**
	 * Modes 0 and 1 ignore currRecord: mode 0 sends key 1 with START_GE and mode 1 sends
	 * Integer.MAX_VALUE with START_LE. Modes 5 to 9 send currRecord with EQ, GT, GE, LT and LE in
	 * that order, and any other mode throws.
	 */
	private long start(byte[] record, int offs, int keyLen, int mode)
	{
		FCD_CURRENT_REC_LEN.set(maxRecordSize);

		switch(mode)
		{
		case 0:
			FCD_RELATIVE_KEY.set(1);
			EXTFH.extfh(ExtfhConstants.START_GE, XFHFCD.getMemory(), record, offs, offs + maxRecordSize, path, null);
			break;	
		case 1:
			FCD_RELATIVE_KEY.set(Integer.MAX_VALUE);
			EXTFH.extfh(ExtfhConstants.START_LE, XFHFCD.getMemory(), record, offs, offs + maxRecordSize, path, null);
			break;	
		case 5:
			FCD_RELATIVE_KEY.set(currRecord);
			EXTFH.extfh(ExtfhConstants.START_EQ_ANY_KEY, XFHFCD.getMemory(), record, offs, offs + maxRecordSize, path, null);
			break;	
		case 6:
			FCD_RELATIVE_KEY.set(currRecord);
			EXTFH.extfh(ExtfhConstants.START_GT, XFHFCD.getMemory(), record, offs, offs + maxRecordSize, path, null);
			break;	
		case 7:
			FCD_RELATIVE_KEY.set(currRecord);
			EXTFH.extfh(ExtfhConstants.START_GE, XFHFCD.getMemory(), record, offs, offs + maxRecordSize, path, null);
			break;	
		case 8:
			FCD_RELATIVE_KEY.set(currRecord);
			EXTFH.extfh(ExtfhConstants.START_LT, XFHFCD.getMemory(), record, offs, offs + maxRecordSize, path, null);
			break;	
		case 9:
			FCD_RELATIVE_KEY.set(currRecord);
			EXTFH.extfh(ExtfhConstants.START_LE, XFHFCD.getMemory(), record, offs, offs + maxRecordSize, path, null);
			break;	
		default:
			throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INTERNAL_ERROR,
					new IllegalArgumentException("START").toString());
			}		
		
		// After a successful start, currRecord holds the record number the handler positioned on.
		if (mapError() == 1)
		{
			currRecord = FCD_RELATIVE_KEY.tolong();
			return 1; 
		}
		else
			return 0;
	}
	
	/**
	 * The key number is ignored and kSize is passed through.
	 */
	public long start(byte[] record, int offs, int kNum, int kSize, int mode)
	{
		// No key
		return start(record, offs, kSize, mode);
	}
	
	/**
	 * The key description is ignored and kSize is passed through.
	 */
	public long start(byte[] record, int offs, KeyDescription k, int kSize, int mode)
	{
		// No key
		return start(record, offs, kSize, mode);
	}

	public int unlock()
	{
		EXTFH.extfh(ExtfhConstants.UNLOCK, XFHFCD.getMemory(), null, 0, 0, path, null);
		return mapError();
	}
	
	public void sync(int allFiles)
	{
		// Nothing to do.
	}
	
	/**
	 * The name comes from sname rather than the path set by open, and the organization is always
	 * written as ORG_RELATIVE.
	 */
	public int remove(String sname)
	{		
		byte[] name = sname.getBytes();
		FCD_ORGANIZATION.set(ExtfhConstants.ORG_RELATIVE);
		FCD_NAME_LENGTH.set(name.length);	
		FCD_FILE_FORMAT.set(0);	
		EXTFH extfh = new EXTFH();
		extfh.extfh(ExtfhConstants.DELETE_FILE, XFHFCD.getMemory(), null, 0, 0, name, null);
		return mapError();
	}
	
	/**
	 * Returns 1 without calling the handler; nothing is renamed.
	 */
	public int rename(String src, String dst)
	{
		return 1;
	}
	
	public int begin()
	{
		return 1;
	}
	
	/**
	 * context is not passed on; only the COMMIT opcode is issued with the current path.
	 */
	public int commit(int context)
	{
		EXTFH extfh = new EXTFH();
		extfh.extfh(ExtfhConstants.COMMIT, XFHFCD.getMemory(), null, 0, 0, path, null);
		return mapError();
	}
	
	public int rollback()
	{
		EXTFH extfh = new EXTFH();
		extfh.extfh(ExtfhConstants.ROLLBACK, XFHFCD.getMemory(), null, 0, 0, path, null);
		return mapError();
	}
	
	public int recover()
	{
		return 1;
	}
	
	/**
	 * Always false, regardless of begin, commit or rollback calls.
	 */
	public boolean inTransaction()
	{
		return false;		
	}

	public String getVersion()
	{
		return rcsid;
	}
	
	public boolean isKeySelectedByNum() 
	{		
		return false;
	}

	/**
	 * Closes on finalization; close does nothing when the file is not open.
	 */
	public void finalize()
	{
		close();
	}
}
