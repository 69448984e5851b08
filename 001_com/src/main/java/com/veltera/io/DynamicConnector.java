/*
 * Implements DynamicFile by passing each file operation to a separate file server program reached
 * through an IIOP call layer. A public method locks the shared MyConn, calls the matching
 * FileServer method, and FileServer packs the arguments into argv slots 3 and up before calling
 * Server.call by remote method name. After the call, slots 0 to 2 hold the return code, the server
 * error code and a packed internal error code. Most callers treat a zero return as failure:
 * mapError copies the error fields into this object, and getCobErrno later turns them into runtime
 * error numbers. Record operations use the handle that open stores, and the key and record-size
 * details are fetched lazily and cached until close.
 */
package com.veltera.io;

import IT.gallaza.iiop.Corba;
import IT.gallaza.iiop.CorbaArg;
import IT.gallaza.iiop.CorbaException;
import IT.gallaza.iiop.CorbaMethod;
import IT.gallaza.iiop.IiopServer;
import IT.gallaza.iiop.Principal;

import com.veltera.rts.Config;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.Factory;
import com.veltera.rts.IOUtil;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.MonitorFinalize;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.IOConstants;

/**
 * Each instance owns one file handle but shares its server link with the other instances in the
 * same context. errno, sysError and errMsg describe the most recent failure that went through
 * mapError, and stay unchanged after a success.
 */
public class DynamicConnector implements DynamicFile,RuntimeErrorsNumbers,Cloneable {
	public final String rcsid="$Id$";
	
	/**
	 * The four open modes take the values 0 to 3, so they fit in the low two bits of the flags
	 * word that mapOpen builds.
	 */
	public static final int Finput        = 0;         // input file
	public static final int Foutput       = 1;         // output file
	public static final int Fio           = 2;         // i-o file
	public static final int Fextend       = 3;         // extend file
	/**
	 * 0 | 1 | 2 | 3 gives 3, which masks those two low bits.
	 */
	public static final int Fopen_mask    = Finput | Foutput | Fio | Fextend;
	
	/**
	 * Flags from 0x04 upward sit above the open-mode bits, so they can be ORed onto any mode
	 * without changing it.
	 */
	public static final int Ftext         = 0x04;      // text file: 1 line/record, \n\r ended
	public static final int Fbinary       = 0x00;      // binary file (rms/varible)
	
	public static final int Flocal_only   = 0x08;      // don't automatically access "remote" files
	                        
	public static final int Fmulti_lock   = 0x10;      // don't lock whole file
	public static final int Fmulti_records= 0x20;      // don't lock block of records
	public static final int Ftruncate     = 0x40;      // file truncated on open; not locked
	public static final int Fread_lock    = 0x100;     // lock record/block on read (no mods allowed; no write/rewrite/delete)
	public static final int Fwrite_lock   = 0x200;     // lock record/block on write (allow mods+read; no write/rewrite/delete
	public static final int Fbuffered     = 0x400;     // modifications made directly in buffer
	/**
	 * 0x200 | 0x400 gives 0x600, and Flock_mask below adds 0x100 to make 0x700.
	 */
	public static final int Fmass_update  = Fwrite_lock | Fbuffered; // mass update
	public static final int Flock_mask    = Fmass_update | Fread_lock;
	public static final int Fis_device    = 0x0800;    // file is a device
	
	public static final int Fopt_lock     = 0x1000;    // don't lock on IO at all
	public static final int Fappend       = 0x2000;    // all write are append only
	public static final int Ftrans        = 0x4000;    // in transaction

	// Comparisons
	public static final int F_EQUALS      = 0;    // Equal
	/**
	 * These values match the last argument that start sends to the server: caller mode 5 sends 0,
	 * 7 sends 1, 6 sends 2, 8 sends 3 and 9 sends 4.
	 */
	public static final int F_NOT_LESS    = 1;    // >= Greater than or equal
	public static final int F_GREATER     = 2;    // >  Greater than
	public static final int F_LESS        = 3;    // <  Less than
	public static final int F_NOT_GREATER = 4;    // <= Less than or equal
	
	// ERROR NUMBERS
	public static final int E_SYS_ERR        = 1; // system error
	/**
	 * The server reports these codes through f_errno, and getCobErrno translates each one to a
	 * runtime error number.
	 */
	public static final int E_PARAM_ERR      = 2; // parameter error
	public static final int E_TOO_MANY_FILES = 3; // too many files open
	public static final int E_MODE_CLASH     = 4; // access mode incompatible with the file
	public static final int E_REC_LOCKED     = 5; // record locked
	public static final int E_BROKEN         = 6; // broken index
	public static final int E_DUPLICATE      = 7; // duplicate key
	public static final int E_NOT_FOUND      = 8; // record not found
	public static final int E_UNDEF_RECORD   = 9; // undefined record
	public static final int E_DISK_FULL      = 10; // disk full or file too big
	public static final int E_FILE_LOCKED    = 11;// file already opened in exclusive mode
	public static final int E_REC_CHANGED    = 12;// other user modfied record
	public static final int E_MISMATCH       = 13;
	public static final int E_NO_MEMORY      = 14;// no available memory
	public static final int E_MISSING_FILE   = 15;// missing file name
	public static final int E_PERMISSION     = 16;// permission denied
	public static final int E_NO_SUPPORT     = 17;
	public static final int E_NO_LOCKS       = 18;// no locks support
	public static final int E_INTERFACE      = 19;// interface for index/record not opened
	public static final int E_LICENSE_ERR    = 20;
	public static final int E_UNKNOWN_ERR    = 21;
	public static final int E_TRANSACTION    = 22;

	/**
	 * getCobErrno maps W_NO_SUPPORT to the literal 204 and W_DUP_OK to 200 instead of to an RTE
	 * constant.
	 */
	public static final int W_NO_SUPPORT     = 100;      // operation not supported on this filesystem
	public static final int W_DUP_OK         = 101;      // duplicate key on indexed file
	
	/**
	 * Holds the server handle returned by open and passed to every record call. It is -1 before
	 * any open and 0 after a failed open or a close.
	 */
	private int               theFile = -1;
	
	/**
	 * Pairs the shared FileServer with the thread that created it, so the monitor finalizer can
	 * shut the server down only when it runs on that same thread.
	 */
	protected static class MyConn {
		FileServer conn;
		Thread cont;
		MyConn(FileServer c,Thread t) {
			conn=c;
			cont=t;
		}
	}
	/**
	 * Every public operation synchronizes on this object. Because the instances that share the
	 * link share the lock, a call and the later read of f_errno and f_int_errno on the shared
	 * FileServer cannot interleave with another instance's call.
	 */
	protected MyConn theConn;
	
	/**
	 * open sets this to the open type, close resets it to 0, and isOpen tests it against 0.
	 */
	private int               openMode = 0;
	/**
	 * Null until getNumKeys asks the server. The array length comes from that reply, getKey fills
	 * each entry on first use, and close drops the whole cache.
	 */
	private KeyDescription[]  keys;
	private int               maxRecordSize;
	private int               minRecordSize;
	/**
	 * begin sets this, and a successful commit, rollback or recover clears it.
	 */
	private boolean           inTransaction;
	
	/**
	 * Set by a successful open to the name after any expansion, reset to an empty value by close,
	 * and returned by getDescription.
	 */
	private String            path = "";
	
	/**
	 * sysError holds nothing, a single system number, or the low and high halves of the internal
	 * error as "low,high", depending on which mapError variant ran.
	 */
	private int               errno;
	private String            sysError;
	private String            errMsg;

	/**
	 * A single static lock object that serializes creating the shared connection and tearing it
	 * down.
	 */
	private static final Object exit = "";
	
	/**
	 * Skips the connection lookup, so theConn stays null for such an instance unless something
	 * else assigns it.
	 */
	protected DynamicConnector(int d) {
	}
	
	public DynamicConnector() {
		synchronized (exit) {
			// One MyConn is kept per VelteraSystem context, so every DynamicConnector created
			// there shares the same file server link, and the lock on exit makes the
			// lookup-or-create step atomic.
			theConn = (MyConn)VelteraSystem.get((myConnClass == null ? (myConnClass = classForName("com.veltera.io.DynamicConnector$MyConn")) : myConnClass));
			// First construction in a context: the program name comes from the
			// ".file.connector.program" setting, with "fscsd" as the default, and " 1" is
			// appended, for example "fscsd 1".
			if (theConn == null) {
				String               servPgm = Config.getProperty(".file.connector.program", "fscsd") + " 1";
				// Records the constructing thread so that the finalizer registered below acts only
				// on that thread.
				final MyConn conn = new MyConn(FileServer.get(servPgm),Thread.currentThread());

				// Sends D_init to the new server, and its return value is not checked.
				conn.conn.init();
				theConn = conn;
				if (conn.conn != null) {
					// Stores the link in the context so that later constructors find it and skip
					// starting another server.
					VelteraSystem.set((myConnClass == null ? (myConnClass = classForName("com.veltera.io.DynamicConnector$MyConn")) : myConnClass),conn);
					// When the current monitor finalizes, the server is told to exit and the link
					// is set to null, so any later getConn through this MyConn returns null.
					Factory.getCurrentMonitor().addObjToFinalize(new MonitorFinalize() {
						public void monitorFinalize() {
							synchronized (exit) {
								if (Thread.currentThread() == getThread()) {
									conn.conn.exit(); 
									conn.conn = null;
								}
							}
						}
					});
				}
			}
		}
	}
	
	/**
	 * The result is an empty value, a single number, or "low,high" as built by mapError.
	 */
	public String getSysErrno() {
		return sysError;
	}
	public String getErrMsg() {
		return errMsg;
	}
	/**
	 * Translates the last server error code into a runtime error number. 0 stays 0, both
	 * E_REC_CHANGED and E_MISMATCH give RTE_RECORD_CHANGED, E_LICENSE_ERR gives RTE_SYSTEM_ERROR,
	 * and E_INTERFACE gives 140. Any value not listed falls through to RTE_UNKNOWN_ERROR.
	 */
	public int getCobErrno() {
		switch (errno) {
		case 0                 : return 0;
		case E_SYS_ERR         : return RTE_SYSTEM_ERROR;
		case E_PARAM_ERR       : return RTE_ILLEGAL_ARGUMENT;
		case E_TOO_MANY_FILES  : return RTE_TOO_MANY_FILES;
		case E_MODE_CLASH      : return RTE_OPEN_MODE;
		case E_REC_LOCKED      : return RTE_RECORD_LOCKED;
		case E_BROKEN          : return RTE_BAD_FILE_FORMAT;
		case E_DUPLICATE       : return RTE_DUPLICATE_RECORD;
		case W_DUP_OK          : return 200;
		case W_NO_SUPPORT      : return 204;
		case E_NOT_FOUND       : return RTE_NO_RECORD;
		case E_UNDEF_RECORD    : return RTE_NO_CURRENT_RECORD;
		case E_DISK_FULL       : return RTE_DISK_FULL;
		case E_FILE_LOCKED     : return RTE_FILE_LOCKED;
		case E_REC_CHANGED     : return RTE_RECORD_CHANGED;
		case E_MISMATCH        : return RTE_RECORD_CHANGED;
		case E_NO_MEMORY       : return RTE_NO_MEMORY;
		case E_MISSING_FILE    : return RTE_MISSING_FILE;
		case E_PERMISSION      : return RTE_INVALID_PERMISSION;
		case E_NO_SUPPORT      : return RTE_NOT_SUPPORTED;
		case E_NO_LOCKS        : return RTE_NO_MORE_LOCKS;
		case E_INTERFACE       : return 140;
		case E_LICENSE_ERR     : return RTE_SYSTEM_ERROR;
		case E_UNKNOWN_ERR     : return RTE_UNKNOWN_ERROR;
		case E_TRANSACTION     : return RTE_NOT_IN_TRANSACTION;
		}
		return RTE_UNKNOWN_ERROR;
	}
	/**
	 * Returns null once the monitor finalizer has run on the creating thread.
	 */
	private FileServer getConn() {
		return theConn.conn;
	}
	private Thread getThread() {
		return theConn.cont;
	}

	/**
	 * Sends info mode -4 with an 11-byte buffer and parses the first 10 bytes as a decimal long
	 * using the platform charset. A failed call returns 0 through mapError.
	 */
	public long getNumRecords() {
		synchronized (theConn) {
			// -4 Get number of records
			byte[] result = new byte[11];
			if (getConn().info(theFile,-4,result) == 0) {
				return mapError();
			}
			return Long.parseLong(new String(result,0,10));
		}
	}
	/**
	 * On first use, sends info mode -1 with a buffer of 8 * 16 * 2 = 256 bytes. The reply is read
	 * as integers in the order maximum size, minimum size, key count. For example, values {512,
	 * 80, 3} give maxRecordSize 512, minRecordSize 80 and a keys array of three nulls. A failure
	 * returns 0 and leaves keys null, so the next call asks the server again.
	 */
	public int getNumKeys() {
		synchronized (theConn) {
			if (keys == null) {
				// -1 Get record sizes and number of keys defined
				byte []result = new byte[8 * 16 * 2];
				int rc = getConn().info(theFile,-1,result);
				if (rc == 0) {
					return mapError();
				}
				int [] values = IOUtil.csv2Int(result);
				maxRecordSize = values[0];
				minRecordSize = values[1];
				keys = new KeyDescription[values[2]];
			}
			return keys.length;
		}
	}
	/**
	 * Both size getters trigger the key-count fetch on first use. If that fetch fails, they return
	 * whatever the field already held, which is 0 for a new instance.
	 */
	public int getMaxRecordSize() {
		if (keys == null) {
			getNumKeys();
		}
		return maxRecordSize;
	}
	public int getMinRecordSize() {
		if (keys == null) {
			getNumKeys();
		}
		return minRecordSize;
	}
	/**
	 * Rejects a number outside 0 to getNumKeys()-1 with E_PARAM_ERR and returns null. A failed
	 * key-count fetch returns 0, so every number is rejected in that case. Otherwise it sends info
	 * with the key number as the mode, builds a KeyDescription from the reply and caches it in
	 * keys.
	 */
	public KeyDescription
	getKey(int num) {
		synchronized (theConn) {
			KeyDescription Return;
			if (num < 0 || num >= getNumKeys()) {
				mapError(E_PARAM_ERR);
				Return = null;
			} else {
				if (keys[num] == null) {
					byte []result = new byte[8 * 16 * 2];
					int rc = getConn().info(theFile,num,result);
					if (rc == 0) {
						mapError();
						return null;
					}
					keys[num] = new KeyDescription(result);
				}
				Return = keys[num];
			}
			return Return;
		}
	}
	/**
	 * Searches linearly with equals and returns the first matching index. If nothing matches, the
	 * loop ends at nKeys: with 3 keys and no match the result is 3, which read and start then send
	 * as the key number. A NullPointerException inside the search, for example from a null key,
	 * gives -1.
	 */
	private int 
	findKey(KeyDescription key) {
		int nKeys = getNumKeys();
		int Return;
		try {
			for (Return = 0; Return < nKeys && 
				!key.equals(getKey(Return)); Return++) {
			}
		} catch (NullPointerException npe) {
			Return = -1;
		}
		return Return;
	}
	/**
	 * All three variants return 0, so callers can write "return mapError()" to report failure and
	 * record the cause in one step.
	 */
	private int mapError(int err,int sys) {
		int Return = 0;;
		errno = err;
		sysError = ""+sys;
		errMsg = "";
		return Return;
	}
	private int mapError(int err) {
		int Return = 0;
		errno = err;
		sysError = "";
		errMsg = "";
		return Return;
	}
	/**
	 * Splits f_int_errno into its low and high 16-bit halves as signed shorts. For example,
	 * 0x00020005 becomes "5,2" and 0xFFFF0001 becomes "1,-1".
	 */
	private int mapError() {
		int Return = 0;
		errno = getConn().f_errno;
		int int_errno = getConn().f_int_errno;
		short f_int_errno = (short)(int_errno & 0xffff);
		short f_int2_errno = (short)(int_errno >>> 16);
		sysError = ""+ f_int_errno +","+ f_int2_errno + "";
		errMsg = "";
		return Return;
	}
	// translates the COBOL open mode and lock flags into the file server open flags
	int mapOpen(int mode,int lockType) {
		int Return;
		// Open type 2 selects output, 3 selects i-o and 6 selects extend, and any other value
		// falls back to input.
		switch (mode) {
		case 2  : Return = Foutput; break;
		case 3  : Return = Fio; break;
		case 6  : Return = Fextend; break;
		default : Return = Finput;
		}
		// The low four bits of lockType pick the record locking: 1 and 6 set both read and write
		// locks, 3 and 5 set read only, 4 sets write only, and any other value adds none. For
		// example, mapOpen(3, 0x105) gives 2 | 0x100 | 0x10 = 0x112.
		switch (lockType & 0xf)  {
		case 0x1 :
		case 0x6 : Return |= Fread_lock | Fwrite_lock; break;
		case 0x3 :
		case 0x5 : Return |= Fread_lock; break;
		case 0x4 : Return |= Fwrite_lock; break;
		}
		if ((lockType & 0x100) != 0) {
			Return |= Fmulti_lock;
		}
		if ((lockType & 0x200) != 0) {
			// Fmass_update already includes Fwrite_lock, so bit 0x200 turns on write locking even
			// when the low bits chose none.
			Return |= Fmass_update;
		}
		if ((lockType & 0x800) != 0) {
			Return |= Ftrans;
		}

		return Return;
	}

	/**
	 * Creates a file on the server and returns 1, or 0 through mapError on failure. The expansion
	 * applies only to the path parameter, and the size parameters shadow the fields, so this
	 * object's path and cached sizes stay unchanged. keys must hold at least one entry, because
	 * keys[0] is appended before the length is checked. The key strings are joined with commas.
	 */
	public int build(String path,String comment,int blockingFactor,
		int preAllocate,int extensionFactor,int compressionFactor,
		int encryptionFlag,int maxRecordSize,int minRecordSize,
		KeyDescription[] keys, byte[] collating, boolean assignExt) {
		synchronized (theConn) {
			if (assignExt) {
				path = BaseFile.expandFileName(path);
			}
			String p_params = new String(
				IOUtil.int2Csv(
					new int[] { blockingFactor,
						preAllocate,
						extensionFactor,compressionFactor,encryptionFlag },
					new int[] { 1,1,1,3,1 }));
			String l_params = ""+maxRecordSize+","+minRecordSize+","+keys.length+"";
			StringBuffer ks = new StringBuffer();
			int i = 0;
			for (;;) {
			ks.append(keys[i].toString());
			if (++i >= keys.length) {
				break;
			} else {
				ks.append(',');
			}
			}
			if (getConn().make(path,comment,p_params,l_params, ks.toString(),collating) == 0) {
				return mapError();
			}
			return 1;
		}
	}
	/**
	 * Only the four open types listed reach the server, and any other value throws an internal
	 * runtime error. The server receives "maxRec,minRec,nKeys" together with the flags from
	 * mapOpen.
	 */
	public int open(String path,
		int openType,int lockType,
		KeyDescription[] k,int maxRec,int minRec, int nKeys,
		int accesMode,boolean optional, boolean assignExt) {
		synchronized (theConn) {
			if (assignExt) {
				path = BaseFile.expandFileName(path);
			}
			int Return;
			String l_params = ""+maxRec+","+minRec+","+nKeys+"";
			switch (openType) {
			case IOConstants.OPEN_INPUT :
			case IOConstants.OPEN_OUTPUT :
			case IOConstants.OPEN_IO :
			case IOConstants.OPEN_EXTEND :
				theFile = getConn().open(path,mapOpen(openType,lockType),l_params);
				// A zero handle means the open failed, so openMode and path keep their previous
				// values, and theFile, now 0, is left as the server returned it.
				if (theFile == 0) {
					return mapError();
				}
				openMode = openType;
				this.path = path;
				Return = 1;
				break;
			default:
				throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,new IllegalArgumentException("OPEN").toString());
			}
			return Return;
		}
	}
	public void setCurrentRecord(long nRec) {
	}
	public long getCurrentRecord() {
		return 0;
	}
	public boolean isOpen() {
		return openMode != 0;
	}
	public String getDescription() {
		return path;
	}
	/**
	 * Clears openMode before asking the server, so the file counts as closed even if the server's
	 * close fails. Both paths reset the handle, the key cache and the path. If the file is not
	 * open, it returns 1 without calling the server.
	 */
	public int close() {
		synchronized (theConn) {
			if (isOpen()) {
				openMode = 0;
				if (getConn().close(theFile) == 0) {
					theFile = 0;
					keys = null;
					path = "";
					return mapError();
				}
				theFile = 0;
				keys = null;
				path = "";
			}
			return 1;
		}
	}
	/**
	 * A size of 0 makes FileServer send everything from offs to the end of the buffer. For
	 * example, a 100-byte record at offs 20 sends 80 bytes.
	 */
	public long write(byte[] record,int offs,int size,boolean lock) {
		synchronized (theConn) {
			if (getConn().write(theFile,record,offs,size,lock) == 0) {
				return mapError();
			}
			return 1;
		}
	}
	public long rewrite(byte[] record,int offs,int size,boolean lock) {
		synchronized (theConn) {
			if (getConn().rewrite(theFile, record, offs, size, lock) == 0) {
				return mapError();
			}
			return 1;
		}
	}
	public long delete(byte[] record,int offs) {
		synchronized (theConn) {
			if (getConn().delete(theFile, record,offs) == 0) {
				return mapError();
			} else {
				return 1;
			}
		}
	}
	/**
	 * A nonzero server result is passed back unchanged rather than folded to 1, and only a lock
	 * value greater than 0 asks the server to lock.
	 */
	public long next(byte[] record,int offs, int lock) {
		synchronized (theConn) {
			int Return;
			Return = getConn().next(theFile,record,offs,lock);
	 		if (Return == 0) {
				return mapError();
			}
			return Return;
		}
	}
	public long previous(byte[] record,int offs,int lock) {
		synchronized (theConn) {
			int Return;
			Return = getConn().previous(theFile,record,offs,lock);
			if (Return == 0) {
				return mapError();
			}
			return Return;
		}
	}
	/**
	 * A zero server result records the error and returns 0, and any other result goes back to the
	 * caller as is.
	 */
	public long read(byte[] record,int offs,int keyNum,int lock) {
		synchronized (theConn) {
			int Return;
			Return =getConn().read(theFile,record,offs,keyNum,lock);
			if (Return == 0) {
				return mapError();
			}
			return Return;
		}
	}
	/**
	 * Turns the description into a key index with findKey, so a description that matches no key is
	 * sent as an index equal to the key count.
	 */
	public long read(byte[] record,int offs,KeyDescription key,int lock) {
		return read(record,offs,findKey(key),lock);
	}
	/**
	 * Modes 0 and 1 position at the first or last record with a synthetic key, modes 5 to 9 use
	 * the caller's key with a comparison code, and any other mode throws an internal runtime
	 * error. It returns 1 on success.
	 */
	public long start(byte[] record,int offs,int kNum,int kSize,int mode) {
		synchronized (theConn) {
			int rc;
			switch (mode) {

			case 0: {
				// first record: start greater than an all-zero key
				byte[] tmpBuf = new byte[record.length];
				rc = getConn().start(theFile,tmpBuf,0,kNum,kSize,1);
				break;
			}
			case 1: {
				// last record: start not greater than an all-0xff key
				byte[] tmpBuf = new byte[record.length];
				// The synthetic key is as long as the whole record buffer and is sent from offset
				// 0, so offs is ignored for modes 0 and 1.
				for (int i = record.length - 1; i >= 0; i--) {
					tmpBuf[i] = (byte)0xff;	
				}
				rc = getConn().start(theFile,tmpBuf,0,kNum,kSize,4);
				break;
			}
			// The caller's key is sent from offs to the end of the buffer, with kSize giving the
			// key length to compare.
			case 5:
				rc = getConn().start(theFile,record,offs,kNum,kSize,0);
				break;
			case 6:
				rc = getConn().start(theFile,record,offs,kNum,kSize,2);
				break;
			case 7:
				rc = getConn().start(theFile,record,offs,kNum,kSize,1);
				break;
			case 8:
				rc = getConn().start(theFile,record,offs,kNum,kSize,3);
				break;
			case 9:
				rc = getConn().start(theFile,record,offs,kNum,kSize,4);
				break;
			default:
				throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,new IllegalArgumentException("START").toString());
			}
			if (rc == 0) {
				return mapError();
			}
			return 1;
		}
	}
	public long start(byte[] record,int offs,KeyDescription k,int kSize,int mode) {
		return start(record,offs,findKey(k),kSize,mode);
	}
	/**
	 * Releases the locks held on this file handle and returns the server's own nonzero result on
	 * success.
	 */
	public int unlock() {
		synchronized (theConn) {
			int rc = getConn().unlock(theFile);
			if (rc == 0) {
				return mapError();
			}
			return rc;
		}
	}
	/**
	 * The server's return code is ignored here, so a failed sync leaves no error in errno.
	 */
	public void sync(int allFiles) {
		synchronized (theConn) {
			getConn().sync(allFiles);
		}
	}
	/**
	 * Works on a file name rather than the open handle, so no open is needed first. The same holds
	 * for rename.
	 */
	public int remove(String name) {
		synchronized (theConn) {
			int rc = getConn().remove(name);
			if (rc == 0) {
				return mapError();
			}
			return rc;
		}
	}
	public int rename(String src,String dst) {
		synchronized (theConn) {
			int rc = getConn().rename(src,dst);
			if (rc == 0) {
				return mapError();
			}
			return rc;
		}
	}
	/**
	 * On failure, sets errno to E_TRANSACTION so that getCobErrno yields RTE_NOT_IN_TRANSACTION.
	 * That number, the "low,high" internal error text and the code 12 are then passed to
	 * TransactionException.get. sysError is not updated on this path. commit and rollback follow
	 * the same pattern with codes 13 and 14.
	 */
	public int begin() {
		synchronized (theConn) {
			int Return = 0;
			if ((Return = getConn().begin()) != 0) {
				inTransaction = true;
			} else {
				errno = E_TRANSACTION;
				int int_errno = getConn().f_int_errno;
				short f_int_errno = (short)(int_errno & 0xffff);
				short f_int2_errno = (short)(int_errno >>> 16);
				TransactionException.get(
					getCobErrno(),
					""+ f_int_errno +","+ f_int2_errno + "",
					12);
			}
			return Return;
		}
	}
	public int commit(int ctx) {
		synchronized (theConn) {
			int Return = 0;
			if ((Return = getConn().commit(ctx)) != 0) {
				inTransaction = false;
			} else {
				errno = E_TRANSACTION;
				int int_errno = getConn().f_int_errno;
				short f_int_errno = (short)(int_errno & 0xffff);
				short f_int2_errno = (short)(int_errno >>> 16);
				TransactionException.get(
					getCobErrno(),
					""+ f_int_errno +","+ f_int2_errno + "",
					13);
			}
			return Return;
		}
	}
	public int rollback() {
		synchronized (theConn) {
			int Return = 0;
			if ((Return = getConn().rollback()) != 0) {
				inTransaction = false;
			} else {
				errno = E_TRANSACTION;
				int int_errno = getConn().f_int_errno;
				short f_int_errno = (short)(int_errno & 0xffff);
				short f_int2_errno = (short)(int_errno >>> 16);
				TransactionException.get(
					getCobErrno(),
					""+ f_int_errno +","+ f_int2_errno + "",
					14);
			}
			return Return;
		}
	}
	/**
	 * Unlike the other transaction calls, a failure here changes no error field and simply returns
	 * 0.
	 */
	public int recover() {
		synchronized (theConn) {
			int Return;
			if ((Return = getConn().recover()) != 0) {
				inTransaction = false;
			}
			return Return;
		}
	}
	public boolean inTransaction() {
		return inTransaction;
	}
	/**
	 * Asks for three 255-byte strings and cuts each one at its first zero byte, or at the buffer
	 * end if there is none. The result is the runtime class name, then the literal "$Revision$||",
	 * then the three strings separated by ";".
	 */
	public String getVersion() {
		synchronized (theConn) {
			byte [] name = new byte[255];
			byte [] fileVersion = new byte[255];
			byte [] intVersion = new byte[255];
			// Sends level 0 with no output array, so slot 7 of the reply is not read, and the
			// return code is ignored.
			getConn().version(name,fileVersion,intVersion,0,null);
			int i = 0;
			for ( ; i < name.length && name[i] != 0; i++) {}
			int j = 0;
			for ( ; j < fileVersion.length && fileVersion[j] != 0; j++) {}
			int k = 0;
			for ( ; k < intVersion.length && intVersion[k] != 0; k++) {}
			return getClass().getName() + "$Revision$||" + 
				new String(name,0,i) + ";" + 
				new String(fileVersion,0,j) + ";" +
				new String(intVersion,0,k);
		}
	}
	public boolean isKeySelectedByNum() {
		return false;
	}
	
	/**
	 * Closing here frees the server handle when an open instance is collected, and it costs
	 * nothing for a closed one.
	 */
	public void finalize() {
		close();
	}
	
	/**
	 * Caches the MyConn class object that the constructor uses as the context key, so the name
	 * lookup runs only once.
	 */
	static Class myConnClass;

	/**
	 * Rethrows a failed lookup as NoClassDefFoundError with the original exception as its cause.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cause) {
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cause);
		}
	}

	
	/**
	 * Each method allocates argv sized for its remote signature, fills the inputs from slot 3
	 * onward, calls the server, and then reads the return code from slot 0. It also stores slot 1
	 * in f_errno and slot 2 in f_int_errno, where mapError and the transaction methods read them.
	 * init, exit, initsrv and exitsrv read only slot 0.
	 */
	static class FileServer {
        private static final String id= "IDL:IT/gallaza/picojdbc/JDBCPicoDb:1.0";
		/**
		 * open casts the mode to a short before sending it, and every flag up to Ftrans (0x4000)
		 * still fits in a positive short.
		 */
		public static final short Finput        = 0;         // input file
		public static final short Foutput       = 1;         // output file
		public static final short Fio           = 2;         // i-o file
		public static final short Fextend       = 3;         // extend file
		public static final short Fopen_mask    = Finput | Foutput | Fio | Fextend;
	
		public static final short Ftext         = 0x04;      // text file: 1 line/record, \n\r ended
		public static final short Fbinary       = 0x00;      // binary file (rms/varible)
	
		public static final short Flocal_only   = 0x08;      // don't automatically access "remote" files
	                        
		public static final short Fmulti_lock   = 0x10;      // don't lock whole file
		public static final short Fmulti_records= 0x20;      // don't lock block of records
		public static final short Ftruncate     = 0x40;      // file truncated on open; not locked
		public static final short Fread_lock    = 0x100;     // lock record/block on read (no mods allowed; no write/rewrite/delete)
		public static final short Fwrite_lock   = 0x200;     // lock record/block on write (allow mods+read; no write/rewrite/delete
		public static final short Fbuffered     = 0x400;     // modifications made directly in buffer
		public static final short Fmass_update  = Fwrite_lock | Fbuffered; // mass update
		public static final short Flock_mask    = Fmass_update | Fread_lock;
		public static final short Fis_device    = 0x0800;    // file is a device
	
		public static final short Fopt_lock     = 0x1000;    // don't lock on IO at all
		public static final short Fappend       = 0x2000;    // all write are append only
		public static final short Ftrans        = 0x4000;    // in transaction
	
		private static final String key = "key";
		private Server server;
		/**
		 * Overwritten by every call that reads slots 1 and 2, so they hold only the outcome of the
		 * latest such call on this shared link.
		 */
		public short f_errno;
		public int f_int_errno;
		
		public static FileServer get(String pgm) throws VelteraRuntimeException {
			return new FileServer(pgm);
		}
		private FileServer(String pgm) throws VelteraRuntimeException {
			server = Server.get(pgm);
		}
		public int init() throws VelteraRuntimeException {
			Object[] argv = new Object[1];
			server.call("D_init",argv);
			return(((Integer)argv[0]).intValue());
		}
		
		/**
		 * Finalizes the underlying server right after E_exit, so this FileServer must not be used
		 * afterwards.
		 */
		public int exit() throws VelteraRuntimeException {
			Object[] argv = new Object[1];
			server.call("E_exit",argv);
			server.finalize();
			return(((Integer)argv[0]).intValue());
		}
		/**
		 * A null collating table is sent as a null argument, and any other table is wrapped in a
		 * Principal.
		 */
		public int make( String filename,String comment, String p_params, String l_params,
				String keys, byte[] coll) throws VelteraRuntimeException {
			Object[] argv = new Object[9];
			argv[3] = filename;
			argv[4] = comment;
			argv[5] = p_params;
			argv[6] = l_params;
			argv[7] = keys;
			if (coll != null) {
				argv[8] = new Principal(coll);
			} else {
				argv[8] = null;
			}			
			server.call("A_make",argv);
			f_errno = ((Short)argv[1]).shortValue();
			f_int_errno = ((Integer)argv[2]).intValue();
			return(((Integer)argv[0]).intValue());	
		}
		public int open(String filename,int mode,String l_params) throws VelteraRuntimeException {
			Object[] argv = new Object[6];
			argv[3] = filename;
			argv[4] = new Short((short)mode);
			argv[5] = l_params;
			server.call("B_open",argv);
			f_errno = ((Short)argv[1]).shortValue();
			f_int_errno = ((Integer)argv[2]).intValue();
			return(((Integer)argv[0]).intValue());	
		}
		public int close(int fd) throws VelteraRuntimeException {
			Object[] argv = new Object[4];
			argv[3] = new Integer(fd);
			server.call("C_close",argv);
			f_errno = ((Short)argv[1]).shortValue();
			f_int_errno = ((Integer)argv[2]).intValue();
			return(((Integer)argv[0]).intValue());	
		}
		/**
		 * write and rewrite both treat size 0 as the rest of the buffer from offs, and any other
		 * size as an exact byte count.
		 */
		public int write(int fd,byte[] rec,int offs,int size,boolean lock) 
			throws VelteraRuntimeException {
			Object[] argv = new Object[6];
			argv[3] = new Integer(fd);
			argv[4] = new Principal(rec,offs,(size == 0 ? (rec.length - offs) : size));
			argv[5] = new Boolean(lock);
			server.call("F_write",argv);
			f_errno = ((Short)argv[1]).shortValue();
			f_int_errno = ((Integer)argv[2]).intValue();
			return(((Integer)argv[0]).intValue());	
		}

		public int rewrite(int fd,byte[] rec,int offs,int size,boolean lock) 
			throws VelteraRuntimeException {
			Object[] argv = new Object[6];
			argv[3] = new Integer(fd);
			argv[4] = new Principal(rec,offs,(size == 0 ? (rec.length - offs) : size));
			argv[5] = new Boolean(lock);
			server.call("G_rewrite",argv);
			f_errno = ((Short)argv[1]).shortValue();
			f_int_errno = ((Integer)argv[2]).intValue();
			return(((Integer)argv[0]).intValue());	
		}

		/**
		 * Always sends the whole buffer from offs to the end, because delete has no size
		 * parameter.
		 */
		public int delete(int fd,byte[] rec,int offs) 
			throws VelteraRuntimeException {
			Object[] argv = new Object[5];
			argv[3] = new Integer(fd);
			argv[4] = new Principal(rec,offs,(rec.length - offs));
			server.call("H_delete",argv);
			f_errno = ((Short)argv[1]).shortValue();
			f_int_errno = ((Integer)argv[2]).intValue();
			return(((Integer)argv[0]).intValue());	
		}

		/**
		 * Sends the buffer together with its usable length, and converts the lock value so that
		 * only a value greater than 0 means lock. previous does the same.
		 */
		public int next(int fd,byte[] rec,int offs,int lock) 
			throws VelteraRuntimeException {
			Object[] argv = new Object[7];
			argv[3] = new Integer(fd);
			argv[4] = new Principal(rec,offs,(rec.length - offs));
			argv[5] = new Integer((rec.length - offs));
			argv[6] = new Boolean(lock > 0);
			server.call("I_next",argv);
			f_errno = ((Short)argv[1]).shortValue();
			f_int_errno = ((Integer)argv[2]).intValue();
			return(((Integer)argv[0]).intValue());	
		}

		public int previous(int fd,byte[] rec,int offs,int lock) 
			throws VelteraRuntimeException {
			Object[] argv = new Object[7];
			argv[3] = new Integer(fd);
			argv[4] = new Principal(rec,offs,(rec.length - offs));
			argv[5] = new Integer((rec.length - offs));
			argv[6] = new Boolean(lock > 0);
			server.call("J_previous",argv);
			f_errno = ((Short)argv[1]).shortValue();
			f_int_errno = ((Integer)argv[2]).intValue();
			return(((Integer)argv[0]).intValue());	
		}

		public int read(int fd,byte[] rec,int offs,int keyNum,int lock) 
			throws VelteraRuntimeException {
			Object[] argv = new Object[7];
			argv[3] = new Integer(fd);
			argv[4] = new Principal(rec,offs,(rec.length - offs));
			argv[5] = new Integer(keyNum);
			argv[6] = new Boolean(lock > 0);
			server.call("K_read",argv);
			f_errno = ((Short)argv[1]).shortValue();
			f_int_errno = ((Integer)argv[2]).intValue();
			return(((Integer)argv[0]).intValue());	
		}
		
		public int start(int fd,byte[] rec,int offs,int keyNum,int kSize,int mode) 
			throws VelteraRuntimeException {
			Object[] argv = new Object[8];
			argv[3] = new Integer(fd);
			argv[4] = new Principal(rec,offs,(rec.length - offs));
			argv[5] = new Integer(keyNum);
			argv[6] = new Integer(kSize);
			argv[7] = new Short((short)mode);
			server.call("L_start",argv);
			f_errno = ((Short)argv[1]).shortValue();
			f_int_errno = ((Integer)argv[2]).intValue();
			return(((Integer)argv[0]).intValue());	
		}

		public int unlock(int fd) 
			throws VelteraRuntimeException {
			Object[] argv = new Object[4];
			argv[3] = new Integer(fd);
			server.call("M_unlock",argv);
			f_errno = ((Short)argv[1]).shortValue();
			f_int_errno = ((Integer)argv[2]).intValue();
			return(((Integer)argv[0]).intValue());	
		}

		public int sync(int allFiles) 
			throws VelteraRuntimeException {
			Object[] argv = new Object[4];
			argv[3] = new Integer(allFiles);
			server.call("N_sync",argv);
			f_errno = ((Short)argv[1]).shortValue();
			f_int_errno = ((Integer)argv[2]).intValue();
			return(((Integer)argv[0]).intValue());	
		}

		public int remove(String fName) 
			throws VelteraRuntimeException {
			Object[] argv = new Object[4];
			argv[3] = fName;
			server.call("O_remove",argv);
			f_errno = ((Short)argv[1]).shortValue();
			f_int_errno = ((Integer)argv[2]).intValue();
			return(((Integer)argv[0]).intValue());	
		}

		public int rename(String src,String dst) 
			throws VelteraRuntimeException {
			Object[] argv = new Object[5];
			argv[3] = src;
			argv[4] = dst;
			server.call("P_rename",argv);
			f_errno = ((Short)argv[1]).shortValue();
			f_int_errno = ((Integer)argv[2]).intValue();
			return(((Integer)argv[0]).intValue());	
		}

		/**
		 * The mode is negative for file-wide details, such as -1 for sizes and key count or -4 for
		 * record count, and is a key number otherwise. The buffer length is sent alongside the
		 * buffer.
		 */
		public int info(int fd,int mode,byte[] rec) 
			throws VelteraRuntimeException {
			Object[] argv = new Object[7];
			argv[3] = new Integer(fd);
			argv[4] = new Integer(mode);
			argv[5] = new Principal(rec);
			argv[6] = new Integer(rec.length);
			server.call("Q_info",argv);
			f_errno = ((Short)argv[1]).shortValue();
			f_int_errno = ((Integer)argv[2]).intValue();
			return(((Integer)argv[0]).intValue());	
		}
		public int  begin() throws VelteraRuntimeException {
			Object[] argv = new Object[3];
			server.call("R_begin",argv);
			f_errno = ((Short)argv[1]).shortValue();
			f_int_errno = ((Integer)argv[2]).intValue();
			return(((Integer)argv[0]).intValue());	
		}
		public int  commit(int ctx) throws VelteraRuntimeException {
			Object[] argv = new Object[4];
			argv[3] = new Integer(ctx);
			server.call("S_commit",argv);
			f_errno = ((Short)argv[1]).shortValue();
			f_int_errno = ((Integer)argv[2]).intValue();
			return(((Integer)argv[0]).intValue());	
		}

		public int rollback() throws VelteraRuntimeException {
			Object[] argv = new Object[3];
			server.call("T_rollback",argv);
			f_errno = ((Short)argv[1]).shortValue();
			f_int_errno = ((Integer)argv[2]).intValue();
			return(((Integer)argv[0]).intValue());	
		}
		public int recover() throws VelteraRuntimeException {
			Object[] argv = new Object[3];
			server.call("U_recover",argv);
			f_errno = ((Short)argv[1]).shortValue();
			f_int_errno = ((Integer)argv[2]).intValue();
			return(((Integer)argv[0]).intValue());	
		}

		/**
		 * If o has at least one element, o[0] receives the integer returned in slot 7.
		 */
		public int version(byte[] name,byte[] fver,byte[] iver, int i,int[] o) 
			throws VelteraRuntimeException {
			Object[] argv = new Object[8];
			argv[3] = new Principal(name);
			argv[4] = new Principal(fver);
			argv[5] = new Principal(iver);
			argv[6] = new Integer(i);
			server.call("V_version",argv);
			if (o != null && o.length > 0)
			o[0] = ((Integer)argv[7]).intValue();
			f_errno = ((Short)argv[1]).shortValue();
			f_int_errno = ((Integer)argv[2]).intValue();
			return(((Integer)argv[0]).intValue());	
		}
		
		public int initsrv() throws VelteraRuntimeException {
			Object[] argv = new Object[1];
			server.call("W_initsrv",argv);
			return(((Integer)argv[0]).intValue());	
		}
		public int exitsrv() throws VelteraRuntimeException {
			Object[] argv = new Object[1];
			server.call("X_exitsrv",argv);
			return(((Integer)argv[0]).intValue());	
		}
	}
	
	/**
	 * Registers each remote method name with an argument table and converts the call layer's
	 * CorbaException into the runtime's own exception type.
	 */
	static class Server extends IiopServer implements Corba,RuntimeErrorsNumbers {
		/**
		 * In every table, the first three entries are marked 2: they are the return code, f_errno
		 * and the packed internal error that FileServer reads from argv[0..2] after the call.
		 * Scalar and string inputs are marked 1, while Principal buffers carry 1, 2 or 3 depending
		 * on the method.
		 */
		public static final CorbaArg[] make_params = {
			new CorbaArg(TCD_long, 0, 2) , // return                [2]
			new CorbaArg(TCD_short, 0, 2) , // f_errno              [2]
			new CorbaArg(TCD_long, 0, 2) , // int_errno             [2]
			new CorbaArg(TCD_string, 0, 1) , // filename				[1]
			new CorbaArg(TCD_string, 0, 1) , // comment				[1]
			new CorbaArg(TCD_string, 0, 1) , // p_params				[1]
			new CorbaArg(TCD_string, 0, 1) , // l_params				[1]
			new CorbaArg(TCD_string, 0, 1) , // keys					[1]
			new CorbaArg(TCD_Principal, 0, 1) , // coll				[1]
		};
		
		public static final CorbaArg[] open_params = {
			new CorbaArg(TCD_long, 0, 2) , // return                [2]
			new CorbaArg(TCD_short, 0, 2) , // f_errno              [2]
			new CorbaArg(TCD_long, 0, 2) , // int_errno             [2]
			new CorbaArg(TCD_string, 0, 1) , // filename				[1]
			new CorbaArg(TCD_short, 0, 1) , // mode					[1]
			new CorbaArg(TCD_string, 0, 1) , // l_params				[1]
		};
		public static final CorbaArg[] close_params = {
			new CorbaArg(TCD_long, 0, 2) , // return                [2]
			new CorbaArg(TCD_short, 0, 2) , // f_errno              [2]
			new CorbaArg(TCD_long, 0, 2) , // int_errno             [2]
			new CorbaArg(TCD_long, 0, 1) , // fd                'I' [1]
		};
		
		public static final CorbaArg[] write_params = {
			new CorbaArg(TCD_long, 0, 2) , // return                [2]
			new CorbaArg(TCD_short, 0, 2) , // f_errno              [2]
			new CorbaArg(TCD_long, 0, 2) , // int_errno             [2]
			new CorbaArg(TCD_long, 0, 1) , // fd                'I' [1]
			new CorbaArg(TCD_Principal, 0, 1) , // record
			new CorbaArg(TCD_boolean, 0, 1) , // lock					[1]
		};
		
		public static final CorbaArg[] rewrite_params = {
			new CorbaArg(TCD_long, 0, 2) , // return                [2]
			new CorbaArg(TCD_short, 0, 2) , // f_errno              [2]
			new CorbaArg(TCD_long, 0, 2) , // int_errno             [2]
			new CorbaArg(TCD_long, 0, 1) , // fd                'I' [1]
			new CorbaArg(TCD_Principal, 0, 1) , // record
			new CorbaArg(TCD_boolean, 0, 1) , // lock					[1]
		};
		
		public static final CorbaArg[] delete_params = {
			new CorbaArg(TCD_long, 0, 2) , // return                [2]
			new CorbaArg(TCD_short, 0, 2) , // f_errno              [2]
			new CorbaArg(TCD_long, 0, 2) , // int_errno             [2]
			new CorbaArg(TCD_long, 0, 1) , // fd                'I' [1]
			new CorbaArg(TCD_Principal, 0, 1) , // record
		};
		
		public static final CorbaArg[] read_params = {
			new CorbaArg(TCD_long, 0, 2) , // return                [2]
			new CorbaArg(TCD_short, 0, 2) , // f_errno              [2]
			new CorbaArg(TCD_long, 0, 2) , // int_errno             [2]
			new CorbaArg(TCD_long, 0, 1) , // fd                'I' [1] 
			new CorbaArg(TCD_Principal, 0, 3) , // key
			new CorbaArg(TCD_long, 0, 1) , // keyNum					[1]
			new CorbaArg(TCD_boolean, 0, 1) , // lock					[1]
		};
		
		public static final CorbaArg[] next_params = {
			new CorbaArg(TCD_long, 0, 2) , // return                [2]
			new CorbaArg(TCD_short, 0, 2) , // f_errno              [2]
			new CorbaArg(TCD_long, 0, 2) , // int_errno             [2]
			new CorbaArg(TCD_long, 0, 1) , // fd                'I' [1]
			new CorbaArg(TCD_Principal, 0, 2) , // record
			new CorbaArg(TCD_long, 0, 1) , // record size			[1]
			new CorbaArg(TCD_boolean, 0, 1) , // lock					[1]
		};
		
		public static final CorbaArg[] previous_params = {
			new CorbaArg(TCD_long, 0, 2) , // return                [2]
			new CorbaArg(TCD_short, 0, 2) , // f_errno              [2]
			new CorbaArg(TCD_long, 0, 2) , // int_errno             [2]
			new CorbaArg(TCD_long, 0, 1) , // fd                'I' [1]
			new CorbaArg(TCD_Principal, 0, 2) , // record
			new CorbaArg(TCD_long, 0, 1) , // record size			[1]
			new CorbaArg(TCD_boolean, 0, 1) , // lock					[1]
		};
		
		public static final CorbaArg[] start_params = {
			new CorbaArg(TCD_long, 0, 2) , // return                [2]
			new CorbaArg(TCD_short, 0, 2) , // f_errno              [2]
			new CorbaArg(TCD_long, 0, 2) , // int_errno             [2]
			new CorbaArg(TCD_long, 0, 1) , // fd                'I' [1]
			new CorbaArg(TCD_Principal, 0, 1) , // key
			new CorbaArg(TCD_long, 0, 1) , // keyIndex				[1]
			new CorbaArg(TCD_long, 0, 1) , // keySize				[1]
			new CorbaArg(TCD_short, 0, 1) , // flags				[1]
		};
		
		public static final CorbaArg[] unlock_params = {
			new CorbaArg(TCD_long, 0, 2) , // return                [2]
			new CorbaArg(TCD_short, 0, 2) , // f_errno              [2]
			new CorbaArg(TCD_long, 0, 2) , // int_errno             [2]
			new CorbaArg(TCD_long, 0, 1) , // fd                'I' [1]
		};
		
		public static final CorbaArg[] sync_params = {
			new CorbaArg(TCD_long, 0, 2) , // return                [2]
			new CorbaArg(TCD_short, 0, 2) , // f_errno              [2]
			new CorbaArg(TCD_long, 0, 2) , // int_errno             [2]
			new CorbaArg(TCD_long, 0, 1) , // allFiles          'I' [1]
		};
		
		public static final CorbaArg[] remove_params = {
			new CorbaArg(TCD_long, 0, 2) , // return                [2]
			new CorbaArg(TCD_short, 0, 2) , // f_errno              [2]
			new CorbaArg(TCD_long, 0, 2) , // int_errno             [2]
			new CorbaArg(TCD_string, 0, 1) , // fName					[1]
		};
		
		public static final CorbaArg[] rename_params = {
			new CorbaArg(TCD_long, 0, 2) , // return                [2]
			new CorbaArg(TCD_short, 0, 2) , // f_errno              [2]
			new CorbaArg(TCD_long, 0, 2) , // int_errno             [2]
			new CorbaArg(TCD_string, 0, 1) , // fName					[1]
			new CorbaArg(TCD_string, 0, 1) , // newName				[1]
		};
		
		public static final CorbaArg[] info_params = {
			new CorbaArg(TCD_long, 0, 2) , // return                [2]
			new CorbaArg(TCD_short, 0, 2) , // f_errno              [2]
			new CorbaArg(TCD_long, 0, 2) , // int_errno             [2]
			new CorbaArg(TCD_long, 0, 1) , // fd
			new CorbaArg(TCD_long, 0, 1) , // mode
			new CorbaArg(TCD_Principal, 0,2) , // info
			new CorbaArg(TCD_long, 0,1) , // infoLen
		};
		
		
		public static final CorbaArg[] begin_params = {
			new CorbaArg(TCD_long, 0, 2) , // return                [2]
			new CorbaArg(TCD_short, 0, 2) , // f_errno              [2]
			new CorbaArg(TCD_long, 0, 2) , // int_errno             [2]
		};
		
		public static final CorbaArg[] commit_params = {
			new CorbaArg(TCD_long, 0, 2) , // return                [2]
			new CorbaArg(TCD_short, 0, 2) , // f_errno              [2]
			new CorbaArg(TCD_long, 0, 2) , // int_errno             [2]
			new CorbaArg(TCD_long, 0, 1) , // ctx                'I' [1]
		};
		
		public static final CorbaArg[] rollback_params = {
			new CorbaArg(TCD_long, 0, 2) , // return                [2]
			new CorbaArg(TCD_short, 0, 2) , // f_errno              [2]
			new CorbaArg(TCD_long, 0, 2) , // int_errno             [2]
		};
		
		public static final CorbaArg[] recover_params = {
			new CorbaArg(TCD_long, 0, 2) , // return                [2]
			new CorbaArg(TCD_short, 0, 2) , // f_errno              [2]
			new CorbaArg(TCD_long, 0, 2) , // int_errno             [2]
		};
		public static final CorbaArg[] version_params = {
			new CorbaArg(TCD_long, 0, 2) , // return                 [2]
			new CorbaArg(TCD_short, 0, 2) , // f_errno                [2]
			new CorbaArg(TCD_long, 0, 2) , // int_errno              [2]
			new CorbaArg(TCD_Principal, 0, 2) , // module name
			new CorbaArg(TCD_Principal, 0, 2) , // file format version string
			new CorbaArg(TCD_Principal, 0, 2) , // internal format version string
			new CorbaArg(TCD_long, 0, 1) , // level
			new CorbaArg(TCD_long, 0, 2) , // file handle
		};
		
		public static final CorbaArg[] init_params = {
			new CorbaArg(TCD_long, 0, 2) , // return                [2]
		};
		public static final CorbaArg[] exit_params = {
			new CorbaArg(TCD_long, 0, 2) , // return                [2]
		};
		
		/**
		 * A CorbaException raised while connecting always leaves through throwException, so this
		 * never returns null.
		 */
		public static Server get(String pgm) throws VelteraRuntimeException {
			Server Return;
			try {
				Return = new Server(pgm);
			}
			catch (CorbaException e) {
				throwException(e);
				Return = null;
			}
			return Return;
		}
		/**
		 * Registers 22 remote methods, A_make through V_version, each under its name and argument
		 * table.
		 */
		private Server(String pgm) throws CorbaException {
			super(pgm);
			methods.put(new CorbaMethod("A_make",make_params));
			methods.put(new CorbaMethod("B_open",open_params));
			methods.put(new CorbaMethod("C_close",close_params));
			methods.put(new CorbaMethod("D_init",init_params));
			methods.put(new CorbaMethod("E_exit",exit_params));
			methods.put(new CorbaMethod("F_write",write_params));
			methods.put(new CorbaMethod("G_rewrite",rewrite_params));
			methods.put(new CorbaMethod("H_delete",delete_params));
			methods.put(new CorbaMethod("I_next",next_params));
			methods.put(new CorbaMethod("J_previous",previous_params));
			methods.put(new CorbaMethod("K_read",read_params));
			methods.put(new CorbaMethod("L_start",start_params));
			methods.put(new CorbaMethod("M_unlock",unlock_params));
			methods.put(new CorbaMethod("N_sync",sync_params));
			methods.put(new CorbaMethod("O_remove",remove_params));
			methods.put(new CorbaMethod("P_rename",rename_params));
			methods.put(new CorbaMethod("Q_info",info_params));
			methods.put(new CorbaMethod("R_begin",begin_params));
			methods.put(new CorbaMethod("S_commit",commit_params));
			methods.put(new CorbaMethod("T_rollback",rollback_params));
			methods.put(new CorbaMethod("U_recover",recover_params));
			methods.put(new CorbaMethod("V_version",version_params));
		}
		/**
		 * Synchronized, so calls made on one Server never overlap.
		 */
		public synchronized void call(String name,Object[] argv) throws VelteraRuntimeException {
			try {
				invoke(name,argv);
			} catch (CorbaException e) {
				throwException(e);
			}
		}
		/**
		 * Swallows anything the superclass finalizer throws, so exit and garbage collection cannot
		 * fail here.
		 */
		public synchronized void finalize() {
			try {
				super.finalize();
			} catch (Throwable t) {
			}
		}
		/**
		 * Always throws an RTE_INTERNAL_ERROR runtime exception whose text is "IIOP: " followed by
		 * the Corba message.
		 */
		static void throwException(CorbaException e) 
			throws VelteraRuntimeException {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
			"IIOP: " + e.getMessage());
		}
	}
}
