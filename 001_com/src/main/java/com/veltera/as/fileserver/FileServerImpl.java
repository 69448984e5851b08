/*
 * Serves remote requests for indexed files, with one public entry point per operation, and each
 * call passes a single Object array that carries both the inputs and the results. Slot 0 gets the
 * return code, slot 1 the standard errno and slot 2 the extended errno, while inputs start at slot
 * 3. A session must call D_init and then W_login to set the connected flag; every other operation
 * first calls checkConnection and returns at once when it is not set. B_open registers each opened
 * DynamicFile in the handle table and returns its integer handle. Later record calls look the file
 * up by that handle, and C_close or E_exit remove it.
 */
package com.veltera.as.fileserver;

import IT.gallaza.iiop.CorbaShutdownException;
import IT.gallaza.iiop.Principal;

import com.veltera.as.Login;
import com.veltera.io.IndexFile;
import com.veltera.logger.Logger;
import com.veltera.logger.LoggerFactory;
import com.veltera.rts.Config;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.Factory;
import com.veltera.rts.HandlesManager;
import com.veltera.rts.IOConstants;
import com.veltera.rts.IOUtil;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.RuntimeErrorsNumbers;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * This class is the file server side implementation for indexed files.
 */

public class FileServerImpl
implements IOConstants,
           RuntimeErrorsNumbers {

	private static final int Finput = 0;
	private static final int Foutput = 1;
	private static final int Fio = 2;
	private static final int Fextend = 3;       

	private static final int Fmulti_lock = 0x0010; 
	private static final int Fread_lock = 0x0100; 
	private static final int Fwrite_lock = 0x0200; 
	private static final int Fmass_update = 0x0600; 
	private static final int Ftrans = 0x4000; 
	private static final int Fbulk_addition = 0x8600; 

	/**
	 * Per-instance session flag, set true by W_login and cleared by E_exit or a login that fails
	 * with an IOException; checkConnection reads it before nearly every operation.
	 */
	private boolean connected;
	/**
	 * Login challenge kept from D_init until W_login, which passes it to the password check in
	 * mode 2; if W_login runs first in that mode the value is still null.
	 */
	private byte[] challenge;
	/**
	 * Read once per instance from configuration with default 1; only the value 2 turns on
	 * challenge generation in D_init and the credential check in W_login.
	 */
	private final int auth = Config.getProperty(
			"veltera.as.authentication", 
			1);
	/**
	 * May be null, so every logging block below is guarded by a null test and logging stays
	 * optional.
	 */
	private final Logger log = LoggerFactory.get(8);

	/**
	 * Maps the integer handles returned to clients onto open DynamicFile objects; it belongs to
	 * this instance, so one session cannot reach another instance's handles.
	 */
	private HandlesManager handles = new HandlesManager();

	/**
	 * Source of both errno slots that returnError fills when a file object is available.
	 */
	public static int getFErrno(DynamicFile f) {
		return f.getCobErrno();
	}

	private static int getOpenMode(int vMode) {
		return vMode & 0x0f;
	}

	private static int getLockMode(int vMode) {
		int result = 0;
		if ((vMode & Fread_lock) != 0) {
			if ((vMode & Fwrite_lock) != 0) {
				result = 1;
			} else {
				result = 3;
			}
		} else if ((vMode & Fwrite_lock) != 0) {
			result = 4;
		}
		if ((vMode & Fmulti_lock) != 0) {
			result |= 0x0100;
		}
		if ((vMode & Fmass_update) != 0) {
			result |= 0x0200;
		}
		if ((vMode & Ftrans) != 0) {
			result |= 0x0800;
		}
		if ((vMode & Fbulk_addition) != 0) {
			result |= 0x0400;
		}
		return result;
	}

	/**
	 * Expects an Integer in the handle slot, so any other type throws ClassCastException. An
	 * unknown or already removed handle throws a RuntimeException carrying the number, and this
	 * exception propagates to the caller instead of being reported through the argument slots.
	 */
	private DynamicFile getByHandle(Object hnd) {
		int ihnd = ((Integer) hnd).intValue();
		DynamicFile Return = (DynamicFile)handles.getObject(ihnd);
		if ( Return == null ) {
			throw new RuntimeException("Invalid handle: " + ihnd );
		}
		return Return;
	}

	/**
	 * Marks success with ret in slot 0 and zero in both errno slots, stored as a Short and an
	 * Integer respectively.
	 */
	private void returnOk(Object [] argv, int ret) {
		argv[0] = new Integer(ret);
		argv[1] = new Short((short)0);
		argv[2] = new Integer(0);
	}
	
	/**
	 * Stores ret in slot 0 and takes both errno slots from the file's last error; the Short slot
	 * is a narrowing cast of the same int, so a value above 32767 wraps.
	 */
	private void returnError(Object [] argv, int ret, DynamicFile theFile) {
		argv[0] = new Integer(ret);
		if (theFile != null) {
			argv[1] = new Short((short)getFErrno(theFile));
			argv[2] = new Integer(getFErrno(theFile));
		} else {
			// Operations without a file object, such as the transaction calls, report the fixed
			// code 134 in both slots.
			argv[1] = new Short((short)134);
			argv[2] = new Integer(134);
		}
	}
	
	/**
	 * The return value is inverted from what the name suggests: true means the session is not
	 * connected and the caller must return immediately, and false means the caller may proceed.
	 */
	private boolean checkConnection(Object [] argv) {
		if (connected) {
			return false;
		}
		// The not-connected result goes into the slots only when the array has at least three of
		// them; slot 1 gets 146 and slot 0 and slot 2 get 0.
		if (argv != null && argv.length > 2) {
			argv[0] = new Integer(0);
			argv[1] = new Short((short)146);
			argv[2] = new Integer(0);
		}
		return true;
	}
	
    /**
     *  create file
     *    [0] return code
     *    [1] standard errno
     *    [2] extended errno
     *    [3] file name         String
     *    [4] file comment      String
     *    [5] physical  params  csv (blocking, preallocatesize, extensionfactor, compressionfactor, encryption)
     *    [6] logical detail    csv (max_rec_size, min_rec_size, ndef_keys)
     *    [7] key defs          csv (nkseg, dup, klen, koff, klen, koff, ...)
     *    [8] collating seq     byte []
     */
	public void A_make(Object [] argv) 
	{
		
		// Creates a new indexed file from the name, comment, three comma-separated parameter lists
		// and an optional collating sequence; it registers no handle, so the client must still
		// call B_open.
		if (checkConnection(argv)) {
			return;
		}
		String name = (String)argv[3];
		String comment = (String)argv[4];
		// A null list becomes the single value 0, so with a null slot 6 the file gets maxRec 0 and
		// no keys; the collating slot must hold a Principal when it is not null.
		int [] p_params = argv[5] == null ? new int[] {0} :
			IOUtil.csv2Int(argv[5].toString().getBytes());
		int [] l_params = argv[6] == null ? new int[] {0} : 
			IOUtil.csv2Int(argv[6].toString().getBytes());
		int [] k_params = argv[7] == null ? new int[] {0} :
			IOUtil.csv2Int(argv[7].toString().getBytes());
		byte [] collating = argv[8] == null ? null : 
			((Principal)argv[8]).data;

		DynamicFile theFile = IndexFile.getDefaultDynamicFile(name);

		int blockingFactor;
		int preAllocate;
		int extensionFactor;
		int compressionFactor;
		int encryptionFlag;

		// Each value missing from the end of a list defaults to 0, so a physical list holding only
		// blocking 4 leaves the other four factors at 0.
		if ( p_params.length > 0 ) {
			blockingFactor = p_params[0];
		} else {
			blockingFactor = 0;
		}
		if ( p_params.length > 1 ) {
			preAllocate = p_params[1];
		} else {
			preAllocate = 0;
		}
		if ( p_params.length > 2 ) {
			extensionFactor = p_params[2];
		} else {
			extensionFactor = 0;
		}
		if ( p_params.length > 3 ) {
			compressionFactor = p_params[3];
		} else {
			compressionFactor = 0;
		}
		if ( p_params.length > 4 ) {
			encryptionFlag = p_params[4];
		} else {
			encryptionFlag = 0;
		}

		int maxRec;
		int minRec;
		int nKeys;

		if ( l_params.length > 0 ) {
			maxRec = l_params[0];
		} else {
			maxRec = 0;
		}
		if ( l_params.length > 1 ) {
			minRec = l_params[1];
		} else {
			minRec = 0;
		}
		if ( l_params.length > 2 ) {
			nKeys = l_params[2];
		} else {
			nKeys = 0;
		}

		// The number of keys comes from the third logical value, not from the length of the key
		// list.
		KeyDescription [] keys = new KeyDescription[nKeys];

		int i = 0;

		// The key list is read as one flat stream: segment count, duplicate flag (1 allows
		// duplicates), then a size and offset pair per segment. For example,
		// 1,0,10,0,2,1,4,10,6,20 with nKeys 2 gives key 0 with one segment of size 10 at offset 0
		// and no duplicates, and key 1 with duplicates and segments (4,10) and (6,20). A stream
		// shorter than this throws ArrayIndexOutOfBoundsException.
		for(int j = 0; j < nKeys; j++) {
			int nSegs = k_params[i++];
			boolean dup = k_params[i++] == 1;

			KeyDescription kd;
			keys[j] = kd = new KeyDescription(nSegs, dup);

			for (int k = 0; k < nSegs; k++) {
				int size = k_params[i++];
				int offs = k_params[i++];

				kd.setSegment(k, size, offs);
			}
		}
		
        if (log != null) {
            final StringBuffer msg = new StringBuffer("[FS] CREATE:");
            msg.append(name);
            msg.append(", ").append(comment);
            msg.append(", maxRec=").append(maxRec);
            msg.append(", minRec=").append(minRec);
            msg.append(", keys=").append(argv[7]);
            log.info(msg.toString());
        }

		// A nonzero result from build means success and returns 1; a zero result returns 0 with
		// the file's errno.
		if ( theFile.build(name, comment, blockingFactor, preAllocate, extensionFactor, 
				compressionFactor, encryptionFlag, 
				maxRec, minRec, keys, 
				collating, false) != 0 ) {
			// ok
			returnOk(argv, 1);
		} else {
			returnError(argv, 0, theFile);
		}
	}

	/**
	 *  open file
	 *    [0] return code
	 *    [1] standard errno
	 *    [2] extended errno
	 *    [3] file name         String
	 *    [4] open mode         short
	 *    [5] lock mode         short
	 *    [6] logical detail    csv (max_rec_size, min_rec_size, ndef_keys)
	 */
	public void B_open(Object [] argv) 
	{

		if (checkConnection(argv)) {
			return;
		}

		String name = (String)argv[3];
		int iomode = ((Short)argv[4]).intValue();
		int lckmode = ((Short)argv[5]).intValue();
		// Unlike A_make, this method has no null default for the logical list, so slot 6 must be
		// present; the open and lock modes are passed to open exactly as the client sent them.
		int [] l_params = IOUtil.csv2Int(argv[6].toString().getBytes());

		DynamicFile theFile = IndexFile.getDefaultDynamicFile(name);

		int maxRec;
		int minRec;
		int nKeys;

		if ( l_params.length > 0 ) {
			maxRec = l_params[0];
		} else {
			maxRec = 0;
		}
		if ( l_params.length > 1 ) {
			minRec = l_params[1];
		} else {
			minRec = 0;
		}
		if ( l_params.length > 2 ) {
			nKeys = l_params[2];
		} else {
			nKeys = 0;
		}
		
        if (log != null) {
            final StringBuffer msg = new StringBuffer("[FS] OPEN:");
            msg.append(name);
            msg.append(", iomode=").append(iomode);
            msg.append(", lckmode=").append(lckmode);
            msg.append(", maxRec=").append(maxRec);
            msg.append(", minRec=").append(minRec);
            msg.append(", nKeys=").append(nKeys);
            log.info(msg.toString());
        }

		int handle = 0;
		if ( theFile.open(name, iomode, lckmode, null, 
				maxRec, minRec, nKeys, 
				3,
				false, false
		) != 0 ) {
			// ok
			handle = handles.newHandle(theFile);
			returnOk(argv, handle);
		} else {
			// Slot 0 is 0 on failure, so a client can treat 0 as "no handle".
			handle = 0;
			returnError(argv, 0, theFile);
		}
		
        if (log != null) {
            final StringBuffer msg = new StringBuffer("[FS] OPEN: ");
            msg.append("handle=").append(handle);
            msg.append(", rc=").append(argv[0]);
            msg.append(", errno=").append(argv[1]);
            msg.append(", errio=").append(argv[2]);
            log.info(msg.toString());
        }
	}

	/**
	 *  close file
	 *    [0] return code
	 *    [1] standard errno
	 *    [2] extended errno
	 *    [3] handle         int
	 */
	public void C_close(Object []  argv) 
	{

		if (checkConnection(argv)) {
			return;
		}

		// Looks up the handle before logging, so an unknown handle throws before anything is
		// written to the argument slots.
		DynamicFile theFile = getByHandle(argv[3]);
		
        if (log != null) {
            final StringBuffer msg = new StringBuffer("[FS] CLOSE:");
            msg.append(" handle=").append(argv[3]);
            log.info(msg.toString());
        }

		if ( theFile.close() != 0 ) {
			// ok
			returnOk(argv, 1);
			// The handle is freed only after close succeeds; when close fails it stays registered
			// and still refers to the file.
			handles.removeHandle((Integer)argv[3]);
		} else {
			returnError(argv, 0, theFile);
		}
	}
	
	/**
	 * Creates the login challenge and returns it in argv[0].
	 */
	public void D_init(Object [] argv) 
	{
		if (log != null) {
            final StringBuffer msg = new StringBuffer("[FS] INIT:");
            log.info(msg.toString());
        }
		// The challenge goes back to the client as a 16-byte Principal in slot 0, and the same
		// array is kept for W_login.
		if (auth == 2) {
			try {
				SecureRandom.getInstance("SHA1PRNG");
			    challenge = SecureRandom.getSeed(16);
			    argv[0] = new Principal(challenge);
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException(e);
			}
		} else {
		    // Outside mode 2 the challenge is not taken from the seed generator, and W_login never
		    // reads it in that mode.
		    challenge = new byte[16];
			argv[0] = new Principal(challenge);
		}
	}

	public void W_login(Object [] argv) 
	{
		// Login skips checkConnection because it is what sets the connected flag; slot 4 must hold
		// a Principal even when the mode does not check it.
		String login = (String) argv[3];
		byte [] hhPw = ((Principal)argv[4]).data;
		// In any mode other than 2 the credentials are not examined, and the session is marked
		// connected with return code 1.
		if (auth != 2) {
			returnOk(argv, 1);
			connected = true;
		} else {
			if (log != null) {
				log.info("[FS] LOGIN:" + login);
			}
			Login l = new Login();
			try {
				// A null result from checkLogin means the credentials were rejected.
				if (l.checkLogin(login, hhPw, challenge, "password.properties") == null) {
					// When the session is not already connected, this fills the slots with the
					// not-connected error before the authentication exception ends the call.
					checkConnection(argv);
					throw new VelteraRuntimeException(RTE_AUTHENTICATION, login);
				}
				returnOk(argv, 1);
				connected = true;
			} catch (IOException e) {
				argv[0] = new Integer(0);
				connected = false;
			}
		}
	}
	
	/**
	 * Close all the currently open files associated to this connection 
	 * and shut the connection down.
	 * A subsequent call to the server by this client will start a new 
	 * connection hence the initialization takes place.
     * @param argv
     */
	public void E_exit(Object [] argv) 
	{
		// Ends the session: closes every registered file, clears the flag, finalizes the current
		// monitor and then throws to shut the connection down.
		if (checkConnection(argv)) {
			return;
		}

		if (log != null) {
			log.info("[FS] EXIT:");
		}

		// Holds the handle table's lock so the scan and removals are not interleaved with other
		// use of the same table.
		synchronized (handles) {
			DynamicFile theFile;
			// Walks downward from length()-1 to 1, so index 0 is not visited. The result of close
			// is ignored and each handle is removed whatever close returned.
			for (int i = handles.length() - 1; i > 0; i--) {
				if ((theFile = (DynamicFile)handles.getObject(i)) != null) {
					theFile.close();
					handles.removeHandle(i);
				}
			}
		}
		connected = false;
		Factory.getCurrentMonitor().finalize();
		argv[0] = new Integer(1);
		// Slot 0 is set to 1 before the throw, but the exception ends the call, so the errno slots
		// are left as they were.
		throw new CorbaShutdownException();
	}

	/**
	 * write record
	 *    [0] return code
	 *    [1] standard errno
	 *    [2] extended errno
	 *    [3] handle         int
	 *    [4] record data    byte []
	 *    [5] lock           boolean
	 */
	public void F_write(Object[] argv) 
	{
		if (checkConnection(argv)) {
			return;
		}

		DynamicFile theFile = getByHandle(argv[3]);
		// The whole byte array of the Principal is the record, so its length sets how many bytes
		// are written.
		byte[] record = ((Principal)argv[4]).data;
		boolean lock = ((Boolean)argv[5]).booleanValue();
		
        if (log != null) {
            final StringBuffer msg = new StringBuffer("[FS] WRITE:");
            msg.append(" handle=").append(argv[3]);
            msg.append(", lock=").append(lock);
            msg.append(", len=").append(record.length);
            log.info(msg.toString());
            if (LoggerFactory.get(32) != null) {
                // The buffer's capacity is at least its length and StringBuffer.delete clamps the
                // end index, so this clears the text before the record dump, which is only
                // produced when logger 32 exists. The record is turned into text with the platform
                // default charset.
                msg.delete(0, msg.capacity());
                msg.append("[FS] record-data=");
                msg.append(new String(record));
                log.info(msg.toString());
            }
        }

		int rc;
		// The long result is narrowed to int and any nonzero value is passed back as the return
		// code, not just 1.
		if ( (rc = (int)theFile.write(record, 0, record.length, lock)) != 0 ) {
			returnOk(argv, rc);
		} else {
			returnError(argv, 0, theFile);
		}
	}

	/**
	 *  rewrite record
	 *    [0] return code
	 *    [1] standard errno
	 *    [2] extended errno
	 *    [3] handle         int
	 *    [4] record data    byte []
	 *    [5] lock           boolean
	 */
	public void G_rewrite(Object [] argv) {

		if (checkConnection(argv)) {
			return;
		}
		
		DynamicFile theFile = getByHandle(argv[3]);
		byte [] record = ((Principal)argv[4]).data;
		boolean lock = ((Boolean)argv[5]).booleanValue();
		
        if (log != null) {
            final StringBuffer msg = new StringBuffer("[FS] REWRITE:");
            msg.append(" handle=").append(argv[3]);
            msg.append(", lock=").append(lock);
            msg.append(", len=").append(record.length);
            log.info(msg.toString());
            if (LoggerFactory.get(32) != null) {
                msg.delete(0, msg.capacity());
                msg.append("[FS] record-data=");
                msg.append(new String(record));
                log.info(msg.toString());
            }
        }

		int rc;
		// Uses the same rule as F_write: a nonzero result is returned to the client, and zero
		// turns into the file's errno.
		if ( (rc = (int)theFile.rewrite(record, 0, record.length, lock)) != 0 ) {
			returnOk(argv, rc);
		} else {
			returnError(argv, 0, theFile);
		}
	}

	/**
	 *  delete record
	 *    [0] return code
	 *    [1] standard errno
	 *    [2] extended errno
	 *    [3] handle         int
	 *    [4] record data    byte []
	 */
	public void H_delete(Object [] argv) {
		if (checkConnection(argv)) {
			return;
		}

		DynamicFile theFile = getByHandle(argv[3]);
		byte[] record = ((Principal)argv[4]).data;
		
        if (log != null) {
            final StringBuffer msg = new StringBuffer("[FS] DELETE:");
            msg.append(" handle=").append(argv[3]);
            log.info(msg.toString());
        }

		int rc;
		// Passes the client's record at offset 0; on success the narrowed result becomes the
		// return code.
		if ( (rc = (int)theFile.delete(record, 0)) != 0 ) {
			returnOk(argv, rc);
		} else {
			returnError(argv, 0, theFile);
		}
	}

	/**
	 *  read next
	 *    [0] return code
	 *    [1] standard errno
	 *    [2] extended errno
	 *    [3] handle         int
	 *    [4] record data    byte []
	 *    [5] record length  int
	 *    [6] lock mode      short
	 */
	public void I_next(Object [] argv) {

		if (checkConnection(argv)) {
			return;
		}
		
		DynamicFile theFile = getByHandle(argv[3]);
		// The reply buffer is allocated at the length the client gives in slot 5, and the incoming
		// content of slot 4 is never read.
		int len = ((Integer)argv[5]).intValue();
		byte[] record = new byte[len];
		short lock = ((Short)argv[6]).shortValue();
		
        if (log != null) {
            final StringBuffer msg = new StringBuffer("[FS] NEXT:");
            msg.append(" handle=").append(argv[3]);
            msg.append(", lock=").append(lock);
            log.info(msg.toString());
        }

		int rc;
		if ( (rc = (int)theFile.next(record, 0, lock)) != 0 ) {
			// ok
			argv[4] = new Principal(record);
			returnOk(argv, rc);
		} else {
			// ko
			returnError(argv, 0, theFile);
		}
	}

	/**
	 *  read previous
	 *    [0] return code
	 *    [1] standard errno
	 *    [2] extended errno
	 *    [3] handle         int
	 *    [4] record data    byte []
	 *    [5] record length  int
	 *    [6] lock mode      short
	 */
	public void J_previous(Object [] argv) {

		if (checkConnection(argv)) {
			return;
		}
		
		DynamicFile theFile = getByHandle(argv[3]);
		int len = ((Integer)argv[5]).intValue();
		byte[] record = new byte[len];
		short lock = ((Short)argv[6]).shortValue();
		
        if (log != null) {
            final StringBuffer msg = new StringBuffer("[FS] PREVIOUS:");
            msg.append(" handle=").append(argv[3]);
            msg.append(", lock=").append(lock);
            log.info(msg.toString());
        }

		int rc;
		// Mirrors I_next: it reads backward into a fresh buffer of the requested length, and the
		// buffer is published in slot 4 only on success.
		if ( (rc = (int)theFile.previous(record, 0, lock)) != 0 ) {
			// ok
			argv[4] = new Principal(record);
			returnOk(argv, rc);
		} else {
			// ko
			returnError(argv, 0, theFile);
		}
	}

	/**
	 *  read key
	 *    [0] return code
	 *    [1] standard errno
	 *    [2] extended errno
	 *    [3] handle         int
	 *    [4] key data       byte []
	 *    [5] key number     int
	 *    [6] lock mode      short
	 */
	public void K_read(Object [] argv) {
		if (checkConnection(argv)) {
			return;
		}

		DynamicFile theFile = getByHandle(argv[3]);
		byte[] record = ((Principal)argv[4]).data;
		int keyNum = ((Integer)argv[5]).intValue();
		short lock = ((Short)argv[6]).shortValue();
		
        if (log != null) {
            final StringBuffer msg = new StringBuffer("[FS] READ KEY:");
            msg.append(" handle=").append(argv[3]);
            msg.append(", lock=").append(lock);
            log.info(msg.toString());
        }

		int rc;
		// The key data array and the key number from slots 4 and 5 are passed on as they are,
		// together with the lock mode narrowed from the Short in slot 6.
		if ( (rc = (int)theFile.read(record, 0, keyNum, lock)) != 0 ) {
			// ok
			returnOk(argv, rc);
		} else {
			// ko
			returnError(argv, 0, theFile);
		}
	}

	/**
	 *  start
	 *    [0] return code
	 *    [1] standard errno
	 *    [2] extended errno
	 *    [3] handle         int
	 *    [4] key data       byte []
	 *    [5] key number     int
	 *    [6] key length     int
	 *    [7] start mode     short
	 */
	public void L_start(Object [] argv) {
		if (checkConnection(argv)) {
			return;
		}
		
		DynamicFile theFile = getByHandle(argv[3]);
		byte[] record = ((Principal)argv[4]).data;
		int keyNum = ((Integer)argv[5]).intValue();
		int keySize = ((Integer)argv[6]).intValue();
		short mode = ((Short)argv[7]).shortValue();
		
        if (log != null) {
            final StringBuffer msg = new StringBuffer("[FS] START:");
            msg.append(" handle=").append(argv[3]);
            msg.append(", mode=").append(mode);
            msg.append(", keyNum=").append(keyNum);
            msg.append(", keySize=").append(keySize);
            log.info(msg.toString());
        }

		int rc;
		// Positions the file by key number, key length and start mode, all taken from the client,
		// and returns the nonzero result on success.
		if ( (rc = (int)theFile.start(record, 0, keyNum, keySize, mode)) != 0 ) {
			// ok
			returnOk(argv, rc);
		} else {
			// ko
			returnError(argv, 0, theFile);
		}
	}

	/**
	 *  unlock
	 *    [0] return code
	 *    [1] standard errno
	 *    [2] extended errno
	 *    [3] handle         int
	 */
	public void M_unlock(Object[] argv) {

		if (checkConnection(argv)) {
			return;
		}

		DynamicFile theFile = getByHandle(argv[3]);
		
        if (log != null) {
            final StringBuffer msg = new StringBuffer("[FS] UNLOCK:");
            msg.append(" handle=").append(argv[3]);
            log.info(msg.toString());
        }

		int rc;
		// Releases locks on the file behind the handle; a zero result turns into the file's errno.
		if ( (rc = theFile.unlock()) != 0 ) {
			returnOk(argv, rc);
		} else {
			returnError(argv, 0, theFile);
		}
	}

	/**
	 *  synch
	 *    [0] return code
	 *    [1] standard errno
	 *    [2] extended errno
	 *    [3] allFiles
	 */
	public void N_sync(Object[] argv) {

		if (checkConnection(argv)) {
			return;
		}

		int allFiles = ((Integer)argv[3]).intValue();

        if (log != null) {
            final StringBuffer msg = new StringBuffer("[FS] SYNC:");
            msg.append(" allFiles=").append(allFiles);
            log.info(msg.toString());
        }
		// The outcome of sync is not examined, so unless it throws, the call always reports
		// success with 1.
		IndexFile.sync(allFiles);
		returnOk(argv, 1);
	}

	/**
	 * remove file
	 *    [0] return code
	 *    [1] standard errno
	 *    [2] extended errno
	 *    [3] name    string
	 */
	public void O_remove(Object[] argv) {
		if (checkConnection(argv)) {
			return;
		}

		String name = (String)argv[3];

		// Works by name through a new default file object and not through a handle, so the file
		// does not have to be open in this session.
		DynamicFile theFile = IndexFile.getDefaultDynamicFile(name);

        if (log != null) {
            final StringBuffer msg = new StringBuffer("[FS] REMOVE:");
            msg.append(" name=").append(name);
            log.info(msg.toString());
        }
		
		int rc;
		if ( (rc = theFile.remove(name)) != 0 ) {
			returnOk(argv, rc);
		} else {
			returnError(argv, 0, theFile);
		}
	}
	
	/**
	 *  rename file
	 *    [0] return code
	 *    [1] standard errno
	 *    [2] extended errno
	 *    [3] name         string
	 *    [4] newname      string
	 */
	public void P_rename(Object[] argv) {

		if (checkConnection(argv)) {
			return;
		}
		
		String src = (String)argv[3];
		String dst = (String)argv[4];

		// Like O_remove, it builds the file object from the source name alone, and any errno comes
		// from that object.
		DynamicFile theFile = IndexFile.getDefaultDynamicFile(src);

        if (log != null) {
            final StringBuffer msg = new StringBuffer("[FS] RENAME:");
            msg.append(" source=").append(src);
            msg.append(", destination=").append(dst);
            log.info(msg.toString());
		}
		
		int rc;
		if ( (rc = theFile.rename(src, dst)) != 0 ) {
			returnOk(argv, rc);
		} else {
			returnError(argv, 0, theFile);
		}
	}

	/**
	 *  query file info
	 *    [0] return code
	 *    [1] standard errno
	 *    [2] extended errno
	 *    [3] handle         int
	 *    [4] info request   int
	 *    [5] record data    byte []
	 *    [6] record length  int
	 */
	public void Q_info(Object[] argv) {
		if (checkConnection(argv)) {
			return;
		}
		
		DynamicFile theFile = getByHandle(argv[3]);
		// Slot 4 arrives as an Integer but is narrowed through shortValue, so for example 65535
		// becomes -1 and selects the record-size query.
		int iomode = ((Integer)argv[4]).shortValue();
		int len = ((Integer)argv[6]).intValue();
		byte[] record = new byte[len];
		
        if (log != null) {
            final StringBuffer msg = new StringBuffer("[FS] INFO:");
            msg.append(" handle=").append(argv[3]);
            msg.append(", iomode=").append(iomode);
            msg.append(", len=").append(len);
            log.info(msg.toString());
        }

		// A negative request selects a file-wide query, and zero or above is treated as a key
		// number.
		if ( iomode < 0 ) {
			switch(iomode) {
				case -1: {
					// record sizes and number of keys
					int [] l_params = new int[3];
					byte [] myRec;
					l_params[0] = theFile.getMaxRecordSize();
					l_params[1] = theFile.getMinRecordSize();
					l_params[2] = theFile.getNumKeys();

					// Encodes maximum size, minimum size and key count using the field widths 10,
					// 10 and 3 given to int2Csv.
					myRec = IOUtil.int2Csv(l_params, new int[] {10,10,3});

					// The copy is cut to the smaller of the client's length and the encoded
					// length, so a short buffer receives only the leading bytes and a long one
					// keeps zeros after the text.
					System.arraycopy(myRec, 0, record, 0, Math.min(len, myRec.length));
					returnOk(argv, 1);
				}
				break;
				case -4:  {
					// number of records
					int [] l_params = new int[1];
					byte [] myRec;
					// The record count is narrowed to int before it is encoded in a field of width
					// 10.
					l_params[0] = (int)theFile.getNumRecords();

					myRec = IOUtil.int2Csv(l_params, new int[] {10});

					System.arraycopy(myRec, 0, record, 0, Math.min(len, myRec.length));
					returnOk(argv, 1);
				}
				break;
				// Every other negative request is reported as an error using the file's errno.
				default: {
					byte [] myRec = new byte[0];
					System.arraycopy(myRec, 0, record, 0, Math.min(len, myRec.length));
					returnError(argv, 0, theFile);
				}
				break;
			}
		} else { // key description of key number iomode
			// A key number the file does not have yields null and is reported as an error;
			// otherwise the key description's text is copied into the buffer with the same
			// truncation rule.
			KeyDescription kd = theFile.getKey(iomode);
			if ( kd != null ) {
				byte [] myRec;
				
				myRec = kd.toString().getBytes();
				System.arraycopy(myRec, 0, record, 0, Math.min(len, myRec.length));

				returnOk(argv, 1);
			} else {
				returnError(argv, 0, theFile);
			}
		}	

		// Slot 5 is always replaced, even after an error, in which case the buffer may hold
		// nothing but zeros.
		argv[5] = new Principal(record);

	}

	/**
	 *  begin tx
	 *    [0] return code
	 *    [1] standard errno
	 *    [2] extended errno
	 */
	public void R_begin(Object[] argv) {
		if (checkConnection(argv)) {
			return;
		}
		
        if (log != null) {
            final StringBuffer msg = new StringBuffer("[FS] BEGIN:");
            log.info(msg.toString());
        }
		int rc;
		if ( (rc = IndexFile.begin()) != 0 ) {
			returnOk(argv, rc);
		} else {
			// No file object is involved, so a failed begin reports the fixed code 134.
			returnError(argv, 0, null);
		}
	}

	/**
	 *  commit tx
	 *    [0] return code
	 *    [1] standard errno
	 *    [2] extended errno
	 *    [3] tx context      int
	 */
	public void S_commit(Object[] argv) {
		if (checkConnection(argv)) {
			return;
		}

		int ctx = ((Integer)argv[3]).intValue();
		
        if (log != null) {
            final StringBuffer msg = new StringBuffer("[FS] COMMIT:");
            msg.append(" ctx=").append(ctx);
            log.info(msg.toString());
        }

		int rc;
		// Commits the transaction context the client passes in slot 3, and any nonzero result is
		// returned as the code.
		if ( (rc = IndexFile.commit(ctx)) != 0 ) {
			returnOk(argv, rc);
		} else {
			returnError(argv, 0, null);
		}
	}

	/**
	 *  rollback
	 *    [0] return code
	 *    [1] standard errno
	 *    [2] extended errno
	 */
	public void T_rollback(Object[] argv) {
		if (checkConnection(argv)) {
			return;
		}
		
        if (log != null) {
            final StringBuffer msg = new StringBuffer("[FS] ROLLBACK:");
            log.info(msg.toString());
        }
		int rc;
		// Takes no context argument, unlike S_commit; a failure reports the fixed code 134.
		if ( (rc = IndexFile.rollback()) != 0 ) {
			returnOk(argv, rc);
		} else {
			returnError(argv, 0, null);
		}
	}

	/**
	 *  recover corrupted file
	 *    [0] return code
	 *    [1] standard errno
	 *    [2] extended errno
	 *    [3] handle      int
	 */
	public void U_recover(Object[] argv) {	
		if (checkConnection(argv)) {
			return;
		}

		DynamicFile theFile = getByHandle(argv[3]);
		
        if (log != null) {
            final StringBuffer msg = new StringBuffer("[FS] RECOVER:");
            msg.append(" handle=").append(argv[3]);
            log.info(msg.toString());
        }
		
		int rc;
		// Runs recovery on the file behind the handle, and a zero result turns into the file's
		// errno.
		if ( (rc = theFile.recover()) != 0 ) {
			returnOk(argv, rc);
		} else {
			returnError(argv, 0, theFile);
		}

	}

	/**
	 *  get version
	 *    [0] return version string
	 */
	public void V_version(Object[] argv) 
	{
		if (checkConnection(argv)) {
			return;
		}
		if (log != null) {
			final StringBuffer msg = new StringBuffer("[FS] VERSION:");
			log.info(msg.toString());
		}
		// Slot 0 receives a String, not an Integer, and the errno slots are left untouched;
		// without a connection, slot 0 gets Integer 0 from checkConnection instead.
		argv[0] = Config.getProperty(".file.index.version", "version unknown");
	}
}
