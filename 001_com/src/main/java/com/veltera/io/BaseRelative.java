package com.veltera.io;

import IT.gallaza.isam.FLock;
import IT.gallaza.isam.IsamException;
import IT.gallaza.isam.OSFile;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;

/**
 * The base class for all the RELATIVE ORGANIZATION file handlers
 */
public abstract class BaseRelative extends BaseFile implements CobolFile, RuntimeErrorsNumbers  {

	/**
	 * Set the OS specific locks (LOCK MODE AUTOMATIC, MANUAL)
	 */
	protected boolean readLock;	// if true do a read lock
	protected boolean exclusiveLock;// if true do an exclusive lock

	protected boolean multipleLock;	// set when the lock type asks for multiple locks

	/**
	 * The file pointer
	 */
	protected OSFile theFile;

	/**
	 * Map an IsamException to a cobolErrno. The known codes are kept as they
	 * are, any other code becomes 134.
	 */
	static public int cobolErrno(IsamException ex) {
		// Codes outside the list, including any unknown ones, collapse into 134.
		switch(ex.getIserrno()) {
		case 0:
			return 0;
		case IsamException.EDUPL:
			return RTE_DUPLICATE_RECORD;
		case IsamException.EBADARG:
			return RTE_ILLEGAL_ARGUMENT;
		case IsamException.ETOOMANY:
			return RTE_TOO_MANY_FILES;
		case IsamException.EBADFILE:
			return RTE_BAD_FILE_FORMAT;
		case IsamException.ELOCKED:
			return RTE_RECORD_LOCKED;
		case IsamException.EKEXISTS:
			return RTE_KEY_EXISTS;
		case IsamException.EENDFILE:
			return RTE_END_OF_FILE;
		case IsamException.ENOREC:
			return RTE_NO_RECORD;
		case IsamException.ENOCURR:
			return RTE_NO_CURRENT_RECORD;
		case IsamException.EFLOCKED:
			return RTE_FILE_LOCKED;
		case IsamException.EBADMEM:
			return RTE_NO_MEMORY;
		case IsamException.ENOTRANS:
			return RTE_NOT_IN_TRANSACTION;
		case IsamException.EBADOPENMODE:
			return RTE_OPEN_MODE;
		case IsamException.ENOTSUPP:
			return RTE_NOT_SUPPORTED;
		case IsamException.EDISKFULL:
			return RTE_DISK_FULL;
		case IsamException.ERECCHANGED:
			return RTE_RECORD_CHANGED;
		case IsamException.ENOLOCKS:
			return RTE_NO_MORE_LOCKS;
		case IsamException.EMISSINGFILE:
			return RTE_MISSING_FILE;
		case IsamException.EPERMISSION:
			return RTE_INVALID_PERMISSION;
		case IsamException.ESYSTEM:
			return RTE_SYSTEM_ERROR;
		default:
			return RTE_UNKNOWN_ERROR;
		}
	}

	/**
	 * Constructor.
	 * @see com.veltera.io.BaseFile
	 */
	public BaseRelative(String filename, ICobolVar statusBuf, int retStatus, boolean optional, int accessMode) {
		super( filename, statusBuf,  retStatus, optional,  accessMode);
	}

	/**
	 * Locks the whole file: a read lock when reading only,
	 * a write lock otherwise.
	 */
	protected void fileLock() throws IsamException {
		FLock lck = new FLock();
		lck.l_whence = 0;
		lck.l_start = 0;
		// Start 0 and length 0 from the beginning cover the whole file, however it grows.
		lck.l_len   = 0;
		// Open mode 1 reads only, so a shared lock is enough there.
		if (readLock || getOpenMode() == 1) {
			lck.l_type = 0;
		} else {
			lck.l_type = 1;
		}

	    // The lock is requested through fcntl with command 6 and the FLock set above.
	    theFile.fcntl(6, lck);
	}
    
	/**
	 * Releases the lock on the whole file.
	 */
	protected void fileUnlock() throws IsamException {
		FLock lck = new FLock();
		lck.l_whence = 0;
		lck.l_start = 0;
		lck.l_len   = 0;
		lck.l_type = 2;
	    theFile.fcntl(6, lck);
	}

    /**
     * Every flag is cleared first, so flags from an earlier open never carry over.
     */
    private void setLockType(int lockType) {
    	exclusiveLock = false;
    	multipleLock = false;
    	readLock = false;
		// Only the low four bits select the lock kind; bit 0x100 asks for multiple locks
		// independently.
		switch ( lockType & 0x0F ) {
		case 1:
		case 6:
			exclusiveLock = true;
			break;
		case 3:
		case 5:
			readLock = true;  break;
		case 4:
			readLock = false; break;
		}
		if ((lockType & 0x100) != 0 ) {
			multipleLock = true;
		}
    }

	public void peerOpen(final String filename, int openType, int lockType) { 
    	// an already opened file is not reopened, so its lock is kept
    	try {
    		// Opening a file that is already open fails with status 135 before anything is
    		// touched.
    		if( getOpenMode() != 0 ) {
    			CobolIOException.get(RTE_ALREADY_OPEN, "", this, 1);
    		}
    		setLockType(lockType);
    		theFile = new OSFile();
    		switch( openType ) {
    		case OPEN_INPUT:
    			try { 
	    			theFile.open(filename, 0);
	    			if (exclusiveLock) {
	    				// A file opened for input with exclusive lock takes a read lock, since it
	    				// cannot be write locked.
	    				readLock = true;
	    			}
    			} catch (IsamException ex) {
                    // A missing optional input file is recorded as open in mode 1 with no file
                    // handle, and reported as status 203.
                    if(isOptional(openType)) {
                    	theFile = null;
                    	setOpenMode(1);
                        CobolIOException.get(203, "", this, 1);
                    } else throw ex;
    			}
    			break;
    		case OPEN_OUTPUT:
    			theFile.open(filename, 577);
    			break;
    		case OPEN_IO:
    		case OPEN_EXTEND:
    			if(isOptional(openType)) {
    				theFile.open(filename, 66);
    			} else {
    				theFile.open(filename, 2);
    			}
    			break;
    		default:
    			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
    					new IllegalArgumentException("OPEN").toString());
    		}
    		// The open mode is set before locking, so fileLock sees it when choosing the lock
    		// type.
    		setOpenMode(openType);
			if (exclusiveLock) {
				try {
					fileLock();
				} catch (IsamException ex) {
					setOpenMode(0);
					try { theFile.close(); } catch (IsamException ignored) { }
					theFile = null;
					throw ex;
				}
			}
    	} catch (CobolIOException ex) {
    		throw ex;
    	} catch (IsamException ex ) {
    		// IsamException codes are turned into COBOL status codes through cobolErrno.
    		switch(ex.getIserrno()) {
    		case 130:
    			CobolIOException.get(RTE_MISSING_FILE, "", this, 1);
    			break;
    		default:
    			CobolIOException.get(cobolErrno(ex), "", this, 1);
    		}
    	}

	}
	/**
	 * Unlocks and closes the file if it is open.
	 */
	protected void peerClose() {
		if (theFile != null && getOpenMode() != 0) {
			try { 
				// The whole file lock is released before the close, mirroring peerOpen.
				if (exclusiveLock) {
					fileUnlock();
				}
				theFile.close();
				theFile = null;
				setOpenMode(0);
			} catch (IsamException ex) {
				CobolIOException.get(cobolErrno(ex), "", this, 2);
			}
		}
	}

	/*
	 *  (non-Javadoc)
	 * @see com.veltera.io.BaseFile#deleteFile(com.veltera.rts.ICobolVar)
	 */
	public void deleteFile(ICobolVar fileName) {
		super.deleteFile(fileName);
		try {
			// The OS file is removed after the base class deletion; a failure reports status 203.
			OSFile.unlink(getOsPath());
		}catch(IsamException ex) {
			CobolIOException.get(203, "", 
					this, 2);
		}
	}
}
