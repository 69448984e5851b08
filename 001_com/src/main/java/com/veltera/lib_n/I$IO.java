/*
 * Dispatches indexed-file operations chosen by a numeric opcode in the first argument. Open and
 * make go through IndexFile's default dynamic file for the given name. Open returns the file
 * object inside the ObjectVar result, and later operations take that handle back from argv[1], so
 * a file must be opened before it is read, written, started or closed. Every call clears, then
 * sets, the status fields F-ERRNO, F-SYSERR and F-ERRMSG, which are kept in named shared memory.
 * The result is 0 on failure and otherwise the handle or the runtime's non-zero return code, while
 * F-NO-LOCK decides whether reads and writes take locks.
 */
package com.veltera.lib_n;

import com.veltera.io.IndexFile;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.IOUtil;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.Memory;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts_n.Factory;
import com.veltera.rts_n.IOConstants;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.ObjectVar;
import com.veltera.types_n.PicX;

public class I$IO implements VelteraCall, IOConstants, RuntimeErrorsNumbers {
	public final String rcsid="$Id: I$IO.java,v 1.10 2008/09/10 12:01:21 jdoe Exp $";

	/**
	 * Opcode values taken from argv[0]. Any value not listed here, such as 20, reaches the default
	 * branch and sets F-ERRNO to 17.
	 */
	private static final int IO_OPEN = 1;
	private static final int IO_CLOSE = 2;
	private static final int IO_MAKE = 3;
	private static final int IO_INFO = 4;
	private static final int IO_READ = 5;
	private static final int IO_NEXT = 6;
	private static final int IO_PREVIOUS = 7;
	private static final int IO_START = 8;
	private static final int IO_WRITE = 9;
	private static final int IO_REWRITE = 10;
	private static final int IO_DELETE = 11;
	private static final int IO_UNLOCK = 12;
	private static final int IO_REMOVE = 13;
	private static final int IO_SYNC = 14;
	private static final int IO_EXECUTE = 15;
	private static final int IO_BEGIN = 16;
	private static final int IO_COMMIT = 17;
	private static final int IO_ROLLBACK = 18;
	private static final int IO_RECOVER = 19;
	private static final int IO_IN_TRANSACTION_FUNCTION = 21;
 
	
	// Open modes
	private static final int Finput = 0;
	/**
	 * Open modes sit in the low four bits of the mode word, and getOpenMode masks with 0x000F to
	 * read them.
	 */
	private static final int Foutput = 1;
	private static final int Fio = 2;
	private static final int Fextend = 3;

	// LOCK modes
	private static final int Fmulti_lock = 0x0010;

	/**
	 * Lock flags occupy the bits above the open-mode nibble of the same mode word, and getLockMode
	 * turns them into runtime lock flags.
	 */
	private static final int Fread_lock = 0x0100;

	private static final int Fwrite_lock = 0x0200;
	private static final int Fmass_update = 0x0600;
	private static final int Ftrans = 0x4000;
	private static final int Fbulk_addition = 0x8600;

	/**
	 * F-ERRNO is a 2-byte COMP-N value bound to shared memory under the name F_ERRNO, so code
	 * mapping that name sees the last error code set here.
	 */
	Memory F_ERRNO$0 = Factory.getSharedMem("F_ERRNO", 2);
	public NumericVar F_ERRNO = 
		Factory.getVarCompN(
				F_ERRNO$0, 0, 2, true,
			null, null, null,
			"F-ERRNO", false,
			0, 
			0,
			true, false, false); 

	/**
	 * F-NO-LOCK is read at the start of each call; zero makes reads pass lock 1 and writes pass
	 * true, and any non-zero value turns both off.
	 */
	Memory F_NO_LOCK$0 = Factory.getSharedMem("F_NO_LOCK", 2);
	public NumericVar F_NO_LOCK = 
		Factory.getVarCompN(
			F_NO_LOCK$0, 0, 2, true,
			null, null, null,
			"F-NO-LOCK", false,
			0, 
			0,
			true, false, false); 

	/**
	 * F-SYSERR holds the file's system error text or, after an exception, the exception class
	 * name, in 16 bytes of shared memory.
	 */
	private Memory F_SYSERR$0 = Factory.getSharedMem("F_SYSERR", 16);
	private PicX F_SYSERR = 
		Factory.getVarAlphanum(
				F_SYSERR$0, 0, 16, true, 
			null, null, null,
			"F-SYSERR", 
			false,
			false);

	/**
	 * F-ERRMSG holds the error message in 256 bytes and is blanked at the start of each dispatched
	 * call.
	 */
	private Memory F_ERRMSG$0 = Factory.getSharedMem("F_ERRMSG", 256);
	private PicX F_ERRMSG = 
		Factory.getVarAlphanum(
				F_ERRMSG$0, 0, 256, true, 
			null, null, null,
			"F-ERRMSG", 
			false,
			false);

	public void finalize() {
	}
	
	// Maps the COBOL error code of the file to the F-ERRNO value
	public static int getFErrno(DynamicFile f) {
    	// Several runtime codes share a value: duplicate-record and key-exists both give 7, and
    	// end-of-file and no-record both give 8. Code 140 gives 19, and any code not listed gives
    	// 21.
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

	/**
	 * Maps mode values 0 to 4 to START_EQUAL, START_GTEQ, START_GREAT, START_LESS and START_LTEQ.
	 * Any other value throws, and IO_START's catch turns that into F-ERRNO 2 with a result of 0.
	 */
	private static int getStartMode(int vMode) {
		switch(vMode) {
			case 0:
			return START_EQUAL;
			case 1:
			return START_GTEQ;
			case 2:
			return START_GREAT;
			case 3:
			return START_LESS;
			case 4:
			return START_LTEQ;
			default:
			throw new VelteraRuntimeException(RTE_ILLEGAL_ARGUMENT, "START");
		}
	}

    /**
     * Read plus write lock gives 1, read alone gives 3, and write alone gives 4; the multi, mass
     * update, transaction and bulk flags are then ORed in. Fmass_update and Fbulk_addition share
     * bits with Fwrite_lock, so they match only when all their bits are set; for example 0x0200
     * yields 4.
     */
    private static int getLockMode(int vMode) {
		int Return = LOCK_NONE;
		if((vMode & Fread_lock) != 0) {
			if((vMode & Fwrite_lock) != 0) {
				Return = LOCK_EXCLUSIVE;
			} else {
				Return = LOCK_READERS;
			}
		} else {
			if((vMode & Fwrite_lock) != 0) {
				Return = 4;
			}
		}

		if((vMode & Fmulti_lock) != 0) {
			Return |= LOCK_MULTI;
		}
		if((vMode & Fmass_update) == Fmass_update) {
			Return |= LOCK_MASS_UPDATE;
		}
		if((vMode & Ftrans) != 0) {
			Return |= LOCK_TRANSACTION;     
		}
		if((vMode &  Fbulk_addition) == Fbulk_addition) {
			Return |= LOCK_BULK;				    
		}

		return Return;
    }

	/**
	 * Only the low nibble counts, and values 4 to 15 fall back to input. For example, 0x0102 gives
	 * Fio, so OPEN_IO, and its 0x0100 bit makes getLockMode return LOCK_READERS.
	 */
	private static int getOpenMode(int vMode) {
		switch(vMode & 0x000F) {
			case Finput:
				return OPEN_INPUT;
			case Foutput:
				return OPEN_OUTPUT;              
			case Fio:
				return OPEN_IO;
			case Fextend:
				return OPEN_EXTEND;
			default :
				return OPEN_INPUT;
		}
	}
	
	/**
	 * Casts every element to CobolVar before delegating to the typed overload, so an element of
	 * any other type throws ClassCastException here.
	 */
	public Object call (Object[] argv) {
		CobolVar[] argv2 = new CobolVar[argv.length];
		for (int i = 0; i < argv.length; i++) {
			argv2[i] = (CobolVar)argv[i];
		}
		return call(argv2);
	}

	
	/**
	 * RESULT is a fresh 4-byte object variable on each call, starting at 0, so a caller reads 0 as
	 * failure and anything else as a handle or return code.
	 */
	public CobolVar call(CobolVar argv[]) {
		Memory RESULT$0 = Factory.getNotOptmzdMem(4);
		ObjectVar RESULT = 
			Factory.getVarObject(
					RESULT$0, 0, 4, false, 
				null, null, null,
				"RESULT", 
				false,
				0,
				0,
				false, false, false);

		
        // Example: F-NO-LOCK = 0 gives lock = 1, which read, next and previous receive as is, and
        // which write and rewrite turn into true.
        int lock = F_NO_LOCK.integer()==0?1:0;
		RESULT.set(0);
		// Without a numeric opcode the call ends with F-ERRNO 2 and result 0, before F-SYSERR and
		// F-ERRMSG are blanked.
		if(argv==null || argv.length <= 0 || !(argv[0] instanceof NumericVar)) {
			F_ERRNO.set(2);
			return RESULT;
		}

		// Status is cleared before dispatch so that values left by an earlier call do not show
		// after an operation that succeeds.
		F_ERRNO.set(0);
		F_SYSERR.setSpace();
		F_ERRMSG.setSpace();
		DynamicFile theFile;
		
		switch(((NumericVar)argv[0]).integer()) {
			case IO_OPEN:
			try {
				String name = argv[1].toString().trim();
				int iomode = argv[2].toint();
				// argv[3] is a comma-separated list of maximum record size, minimum record size
				// and key count; any missing entries stay 0.
				int[] l_params = IOUtil.csv2Int(argv[3].toString().getBytes());
				theFile = IndexFile.getDefaultDynamicFile(name);
				int maxRec=0, minRec=0, nKeys=0;
				if(l_params.length>0) {
				    maxRec = l_params[0];
				}
				if(l_params.length>1) {
				    minRec = l_params[1];
				}
				if(l_params.length>2) {
				    nKeys = l_params[2];
				}
				// A non-zero return from open means success, and the file object is stored as
				// RESULT's id; the other operations later recover it with getId on argv[1].
				if(theFile.open(name, getOpenMode(iomode), getLockMode(iomode), null, maxRec, minRec, nKeys, ACCESS_DYNAMIC, false, false) != 0) {
		    		RESULT.setId(theFile);
				} else {
					setExtVars(theFile);
				}
			} catch(Exception ex) {
				setExtVars(ex);
			}
			break;

			case IO_CLOSE:
			try {
				// argv[1] must be the ObjectVar returned by a previous open. A failed cast or a
				// null handle lands in the catch and sets F-ERRNO 2.
				theFile = (DynamicFile)((ObjectVar)argv[1]).getId();
				long rc = theFile.close();
				if(rc != 0) {
	    			RESULT.set(rc);
				} else {
					setExtVars(theFile);
				}
			} catch(Exception ex) {
				setExtVars(ex);
			}
			break;
			
			case IO_MAKE:
			 
			try {
				String name = argv[1].toString().trim();
			    String comment = argv[2].toString().trim();
				// argv[3] lists blocking factor, preallocation, extension, compression and
				// encryption flag in that order, and argv[4] gives the record sizes and key count
				// as for open.
				int[] p_params = IOUtil.csv2Int(argv[3].toString().getBytes());
				int blockingFactor=0, preAllocate=0, extensionFactor=0, compressionFactor=0, encryptionFlag=0;
				if(p_params.length>0) {
				    blockingFactor = p_params[0];
				}
				if(p_params.length>1) {
				    preAllocate = p_params[1];
				}
				if(p_params.length>2) {
				    extensionFactor = p_params[2];
				}
				if(p_params.length>3) {
				    compressionFactor = p_params[3];
				}
				if(p_params.length>4) {
				    encryptionFlag = p_params[4];
				}
				int[] l_params = IOUtil.csv2Int(argv[4].toString().getBytes());
				int maxRec=0, minRec=0, nKeys=0;
				if(l_params.length>0) {
				    maxRec = l_params[0];
				}
				if(l_params.length>1) {
				    minRec = l_params[1];
				}
				if(l_params.length>2) {
				    nKeys = l_params[2];
				}
				// per key: number of segments, duplicates flag, then size and offset of each segment
				int k_params[] = IOUtil.csv2Int(argv[5].toString().getBytes());
				// Example: nKeys 1 with k_params "1,0,4,0" gives one key of one segment, without
				// duplicates, 4 bytes long at offset 0. If the list is shorter than the counts
				// require, indexing past its end throws and the catch sets F-ERRNO 2.
				KeyDescription[] keys = new KeyDescription[nKeys];
				int z=0, size, offs;
				for(int j=0; j<nKeys;j++) {
					int nSegs = k_params[z++];
					boolean dup = k_params[z++]==1;
					KeyDescription kd;
					keys[j] = kd = new KeyDescription(nSegs, dup);
					for(int k=0; k<nSegs; k++) {
						size = k_params[z++];
						offs = k_params[z++];
						kd.setSegment(k, size, offs);
					}
				}
				byte[] collating;
				// The collating sequence is optional and is taken from a seventh argument only
				// when one is present.
				if(argv.length >= 7) {
					collating = argv[6].getBytes();
				} else {
					collating = null;
				}
				
				theFile = IndexFile.getDefaultDynamicFile(name);
				// A successful build sets RESULT to 1, not to a handle, so the file still has to
				// be opened before use.
				if(theFile.build(name, comment, blockingFactor, preAllocate, extensionFactor, compressionFactor, encryptionFlag, maxRec, minRec, keys, collating, false) != 0) {
		    		RESULT.set(1);
				} else {
					setExtVars(theFile);
				}
			} catch(Exception ex) {
				setExtVars(ex);
			}
			break;
			
			case IO_INFO:
			try {
				theFile = (DynamicFile)((ObjectVar)argv[1]).getId();
				KeyDescription kd;
				int iomode = argv[2].toint();
				// A negative key number asks for file information: -4 returns the record count and
				// -1 returns the sizes and key count, both written into argv[3]. Other negative
				// values set F-ERRNO 17 and leave the result at 0, and a non-negative value
				// returns that key's description.
				if(iomode<0) {
					int[] l_params;
					switch(argv[2].toint()) {
						case -4:
						// number of records
		    			l_params = new int[1];
		    			l_params[0] = (int)theFile.getNumRecords();
		    			argv[3].set(new String(IOUtil.int2Csv(l_params, new int[] { 10 })));
		    			RESULT.set(1);
		      			break;
					  
						case -1:
						// record sizes and number of keys
		    			l_params = new int[3];
		    			l_params[0] = theFile.getMaxRecordSize();
		    			l_params[1] = theFile.getMinRecordSize();
		    			l_params[2] = theFile.getNumKeys();
		    			argv[3].set(new String(IOUtil.int2Csv(l_params, new int[] {10, 10, 3})));
		    			RESULT.set(1);
		      			break;
				  	default:
				  		F_ERRNO.set(17);
					}
				} else {
					kd = theFile.getKey(argv[2].toint());
					if(kd!=null) {
						argv[3].set(kd.toString());
		    			RESULT.set(1);
		    		} else {
						setExtVars(theFile);
					}
				}
			} catch(Exception ex) {
				setExtVars(ex);
			}
			break;

			case IO_READ:
			try {
				theFile = (DynamicFile)((ObjectVar)argv[1]).getId();
				byte[] buf = argv[2].getBytes();
				// argv[3] selects the key. The filled buffer is copied back into argv[2] only on a
				// non-zero return, so a failed read leaves the record area untouched.
				long rc = theFile.read(buf, 0, argv[3].toint(), lock);
				if(rc != 0) {
		    		RESULT.set(rc);
					argv[2].set(buf);
				} else {
					setExtVars(theFile);
				}
			} catch(Exception ex) {
				setExtVars(ex);
			}
			break;
			
			case IO_NEXT:			
			try {
				theFile = (DynamicFile)((ObjectVar)argv[1]).getId();
				byte[] buf = argv[2].getBytes();
				// next and previous take no key number and continue from the file's current
				// position.
				long rc = theFile.next(buf, 0, lock);
				if(rc != 0) {
		    		RESULT.set(rc);
					argv[2].set(buf);
				} else {
					setExtVars(theFile);
				}
			} catch(Exception ex) {
				setExtVars(ex);
			}
			break;

			case IO_PREVIOUS:			
			try {
				theFile = (DynamicFile)((ObjectVar)argv[1]).getId();
				byte[] buf = argv[2].getBytes();
				long rc = theFile.previous(buf, 0, lock);
				if(rc != 0) {
		    		RESULT.set(rc);
					argv[2].set(buf);
				} else {
					setExtVars(theFile);
				}
			} catch(Exception ex) {
				setExtVars(ex);
			}
			break;

			case IO_START:
			try {
				theFile = (DynamicFile)((ObjectVar)argv[1]).getId();
				byte[] buf = argv[2].getBytes();
				// argv[3] and argv[4] are passed through unchanged, and argv[5] is translated by
				// getStartMode, whose exception for an unknown mode is caught below.
				long rc = theFile.start(buf, 0, argv[3].toint(), argv[4].toint(), getStartMode(argv[5].toint()));
				if(rc != 0) {
		    		RESULT.set(rc);
					argv[2].set(buf);
				} else {
					setExtVars(theFile);
				}
			} catch(Exception ex) {
				setExtVars(ex);
			}
			break;

			case IO_WRITE:
			try {
				theFile = (DynamicFile)((ObjectVar)argv[1]).getId();
				byte[] buf = argv[2].getBytes();
				// The boolean argument is true only when F-NO-LOCK was zero at the start of the
				// call.
				long rc = theFile.write(buf, 0, argv[3].toint(), lock > 0);
				if(rc != 0) {
		    		RESULT.set(rc);
					argv[2].set(buf);
				} else {
					setExtVars(theFile);
				}
			} catch(Exception ex) {
				setExtVars(ex);
			}
			break; 

			case IO_REWRITE:
			try {
				theFile = (DynamicFile)((ObjectVar)argv[1]).getId();
				byte[] buf = argv[2].getBytes();
				long rc = theFile.rewrite(buf, 0, argv[3].toint(), lock > 0);
				if(rc != 0) {
		    		RESULT.set(rc);
					argv[2].set(buf);
				} else {
					setExtVars(theFile);
				}
			} catch(Exception ex) {
				setExtVars(ex);
			}
			break;

			case IO_DELETE:
			try {
				theFile = (DynamicFile)((ObjectVar)argv[1]).getId();
				byte[] buf = argv[2].getBytes();
				// delete takes only the record buffer, which is copied back into argv[2] on
				// success.
				long rc = theFile.delete(buf, 0);
				if(rc != 0) {
		    		RESULT.set(rc);
					argv[2].set(buf);
				} else {
					setExtVars(theFile);
				}
			} catch(Exception ex) {
				setExtVars(ex);
			}
			break; 

			case IO_UNLOCK:			
			try {
				theFile = (DynamicFile)((ObjectVar)argv[1]).getId();
				long rc = theFile.unlock();
				if(rc != 0) {
		    		RESULT.set(rc);
				} else {
					setExtVars(theFile);
				}
			} catch(Exception ex) {
				setExtVars(ex);
			}
			break;
			
			case IO_REMOVE:
			try {
				String name = argv[1].toString().trim();
				theFile = IndexFile.getDefaultDynamicFile(name);
				long rc = theFile.remove(name);
				if(rc != 0) {
		    		RESULT.set(rc);
				} else {
					setExtVars(theFile);
				}
			} catch(Exception ex) {
				setExtVars(ex);
			}
			break;

			case IO_SYNC:
			try {
				// sync reports 1 unless it throws, in which case the catch sets F-ERRNO 2 and the
				// result stays 0.
				IndexFile.sync(argv[1].toint());
	    		RESULT.set(1);
			} catch(Exception ex) {
				setExtVars(ex);
			}
			break;

			case IO_BEGIN:
			try {
				// The transaction calls never call setExtVars on a zero return, so after a failure
				// by return code F-ERRNO stays 0 and only RESULT shows it.
				long rc = IndexFile.begin();
				if(rc != 0) {
		    		RESULT.set(rc);
				}
			} catch(Exception ex) {
				setExtVars(ex);
			}
			break;
			
			case IO_COMMIT:
			try {
				long rc = IndexFile.commit(argv[1].toint());
				if(rc != 0) {
		    		RESULT.set(rc);
				}
			} catch(Exception ex) {
				setExtVars(ex);
			}
			break;
			
			case IO_ROLLBACK:
			try {
				long rc = IndexFile.rollback();
				if(rc != 0) {
		    		RESULT.set(rc);
				}
			} catch(Exception ex) {
				setExtVars(ex);
			}
			break;
			
			case IO_RECOVER:
			try {
				// Recover runs the same IndexFile.rollback as IO_ROLLBACK.
				long rc = IndexFile.rollback();
				if(rc != 0) {
		    		RESULT.set(rc);
				}
			} catch(Exception ex) {
				setExtVars(ex);
			}
			break;
			
			// Execute and in-transaction are recognised but not carried out; they report 17 the
			// same way unknown opcodes do.
			case IO_EXECUTE:
			case IO_IN_TRANSACTION_FUNCTION:
			default:
			F_ERRNO.set(17);
			break;
		}
		return RESULT;
	}  
	
	/**
	 * Copies the file's own error state into the shared status fields, with the error code
	 * translated through getFErrno.
	 */
	private void setExtVars(DynamicFile theFile) {
		F_ERRNO.set(getFErrno(theFile));
		F_SYSERR.set(theFile.getSysErrno());
		F_ERRMSG.set(theFile.getErrMsg());
	}
	
	/**
	 * Any exception during an operation is reported as F-ERRNO 2, with the exception class name in
	 * F-SYSERR and its text in F-ERRMSG.
	 */
	private void setExtVars(Exception ex) {
		F_ERRNO.set(2);
		F_SYSERR.set(ex.getClass().getName());
		F_ERRMSG.set(ex.toString());
	}

	public void perform(int begin, int end) {
	}
}
