/*
 * Provides an indexed-file handler that forwards every operation as a named IIOP call to a remote
 * file server, reached through one FileServer shared by all instances. The first instance builds
 * that FileServer from the configured host and port, logs in, stores it in VelteraSystem and
 * registers a cleanup that ends the session; later instances take it from there. Every remote call
 * runs under one static lock and goes through FileServer, which packs inputs into an Object array
 * and reads the result and two error numbers back from its first slots. A zero result is turned
 * into errno and sysError by mapError, and key and record-size metadata is fetched lazily through
 * info calls and cached until close.
 */
package com.veltera.io;

import IT.gallaza.iiop.Corba;
import IT.gallaza.iiop.CorbaException;
import IT.gallaza.iiop.IORHelper;
import IT.gallaza.iiop.IiopObj;
import IT.gallaza.iiop.IiopServer;
import IT.gallaza.iiop.Principal;

import com.veltera.as.fileserver.Methods;
import com.veltera.rts.Auth;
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
import com.veltera.types.CobolVar;
import com.veltera.types.PicN;
import com.veltera.types.PicX;
import com.veltera.types.PicXAnyLength;

/**
 * Each instance works on at most one remote file at a time, named by the server-issued handle in
 * theFile; close resets the per-file state so a later open can reuse the instance.
 */
public class DynamicRemote implements DynamicFile,
                                      RuntimeErrorsNumbers,
				      Cloneable {
    public final String rcsid = "$Id$";

    /**
     * Of these codes, the methods here set only E_PARAM_ERR by name; other errno values are copied
     * from the server's f_errno by mapError.
     */
    public static final int E_SYS_ERR      =  1; 
    public static final int E_PARAM_ERR    =  2; 
    public static final int E_TOO_MANY_FILES= 3; 
    public static final int E_MODE_CLASH   =  4;
    public static final int E_REC_LOCKED   =  5; 
    public static final int E_BROKEN       =  6; 	 
    public static final int E_DUPLICATE    =  7;
    public static final int E_NOT_FOUND    =  8; 	
    public static final int E_UNDEF_RECORD =  9;  
    public static final int E_DISK_FULL    = 10; 	
    public static final int E_FILE_LOCKED  = 11;     
    public static final int E_REC_CHANGED  = 12;
    public static final int E_MISMATCH     = 13;
    public static final int E_NO_MEMORY    = 14;
    public static final int E_MISSING_FILE = 15;
    public static final int E_PERMISSION   = 16;
    public static final int E_NO_SUPPORT   = 17;
    public static final int E_NO_LOCKS     = 18;
    public static final int E_INTERFACE    = 19;
    public static final int E_LICENSE_ERR  = 20;
    public static final int E_UNKNOWN_ERR  = 21;
    public static final int E_TRANSACTION  = 22;

    public static final int W_NO_SUPPORT   =100;
    public static final int W_DUP_OK       =101;
    
    /**
     * Starts at -1, holds the server's handle after a successful open, and is set to 0 by close.
     */
    private        int   theFile = -1;
    protected MyConn  theConn;
    
    // 0 means the file is closed
    private int openMode=0; 
    /**
     * Null until getNumKeys succeeds; it is then sized to the server's key count, and getKey fills
     * each slot on first request.
     */
    private KeyDescription keys[];
    private int maxRecordSize, minRecordSize; 
    private boolean inTransaction;
    private String  path = "";

    //error reason 
    private int errno;
    private String sysError, errMsg;
    /**
     * Static lock held by the constructor, the cleanup and every call into the server from this
     * class, so all instances share the connection one call at a time.
     */
    private static final Object exit="";

    /**
     * Creates an instance without looking up or opening any connection, so theConn stays null.
     */
    protected DynamicRemote(int sync) {
    }

    public DynamicRemote() {
	synchronized (exit) {
	    // One MyConn is stored in VelteraSystem, so later instances reuse the existing connection
	    // and only the first one connects, logs in and registers cleanup.
	    if ((theConn=(MyConn)VelteraSystem.get(myConnClass==null?myConnClass=classForName("com.veltera.io.DynamicRemote$MyConn"):myConnClass))
		==null) {
		// When the properties are unset, the defaults are localhost and port 10997.
		String host=Config.getProperty(".file.remote.host", "localhost");
		int    port=Config.getProperty(".file.remote.port",10997);
		MyConn conn=new MyConn(FileServer.get(host,port),Thread.currentThread());
		// The login handshake runs before the connection is published, so other instances only
		// ever find a logged-in FileServer.
		conn.conn.init();
		theConn=conn;
		if (conn.conn!=null) {
		    VelteraSystem.set(myConnClass==null?myConnClass=classForName("com.veltera.io.DynamicRemote$MyConn"):
				      myConnClass, conn);
		    // The cleanup ends the session only on the thread that created the connection, then
		    // clears conn.conn so the stored MyConn no longer reaches a FileServer.
		    Factory.getCurrentMonitor().addObjToFinalize(new MonitorFinalize() {
			    public void monitorFinalize() {
				synchronized (exit) {
				    if (Thread.currentThread()==DynamicRemote.this.getThread()) {
					conn.conn.exit();
					conn.conn=null;
				    }
				}
			    }
			});
		}
	    }
	}
    }

    public String getSysErrno() {
	return sysError;}

    public String getErrMsg() {
	return errMsg;}

    public int getCobErrno() {
	return errno;}

    private FileServer getConn() {
    return theConn.conn;}

    private Thread getThread() {
    return theConn.cont;}

    /**
     * Info mode -4 fills the buffer with the count as text, and only its first 10 bytes are
     * parsed; for example "0000001234" yields 1234. On a failed call it returns 0 after recording
     * the error.
     */
    public long getNumRecords() {
	synchronized (exit) {
	    byte[] result = new byte[11];
	    if (getConn().info(theFile,-4,result)==0) {
		return mapError();
	    }
	    return Long.parseLong(new String(result,0,10));
	}
    }

    /**
     * Info mode -1 returns a comma list whose first three numbers are the maximum record size, the
     * minimum record size and the key count. For example "200,40,3" sets the sizes to 200 and 40
     * and makes a three-slot keys array. A failed call leaves keys null, so the next call asks
     * again, and returns 0.
     */
    public int getNumKeys() {
	synchronized (exit) {
	    if (keys == null) {
		byte[] result = new byte[256];
		int rc;
		rc=getConn().info(theFile,-1,result);
		if (rc==0) {
		    return mapError();}
		int[] values = IOUtil.csv2Int(result);
		maxRecordSize = values[0];
		minRecordSize = values[1];
		keys = new KeyDescription[values[2]];
	    }
	    return keys.length;
	}
    }

    /**
     * Triggers the metadata fetch first, because without it the field would still hold its default
     * of 0.
     */
    public int getMaxRecordSize() {
	if (keys == null) {
	    getNumKeys();}
	return maxRecordSize;
    }

    public int getMinRecordSize() {
	if (keys == null) {
	    getNumKeys();}
	return minRecordSize; 
    }

    /**
     * An index outside 0 to getNumKeys()-1 gives null with errno E_PARAM_ERR. Otherwise the
     * description is fetched once with info, using the key number as the mode, and cached in keys.
     */
    public KeyDescription getKey(int num) {
	synchronized (exit) {
	    KeyDescription ret;
	    if (num < 0  || num >= getNumKeys()) {
		ret=null;
		mapError(E_PARAM_ERR);
	    } else {
		if (keys[num]==null) {
		    byte[] result = new byte[256];
		    int rc;
		    rc=getConn().info(theFile,num,result);
		    if (rc==0) {mapError();return null;}
		    keys[num] = new KeyDescription(result);
		}
		ret=keys[num];
	    }
	    return ret;
	}
    }

    /**
     * Scans the keys in order and returns the first index whose description equals the given one.
     * If nothing matches it returns the key count, and a null key throws NullPointerException at
     * the equals call, which yields -1.
     */
    private int findKey(KeyDescription key) {
	int i=0, n=getNumKeys();
	try {
	    while (i<n && !key.equals(getKey(i))) {i++;}
	} catch (NullPointerException e) {
	    i=-1;
	}
	return i;
    }
    
    /**
     * Each mapError overload records an error, clears errMsg and returns 0, so callers can report
     * failure with return mapError().
     */
    private int mapError(int err,int sys) {
	errno=err;
	sysError=""+sys;
	errMsg="";
	return 0;
    }

    private int mapError(int err) {
	errno=err;
	sysError="";
	errMsg="";
	return 0;
    }

    /**
     * Reads the codes the FileServer kept from its last call, so it must run right after the
     * failing call and while the lock is still held.
     */
    private int mapError() {
	errno=getConn().f_errno;
	sysError=""+getConn().f_int_errno;
	errMsg="";
	return 0;
    }
    
    /**
     * Combines the two values with a bitwise OR, so they stay distinguishable only if they use
     * disjoint bits.
     */
    int mapOpen(int mode, int lockType) {return mode | lockType;}

    public int build(String path, String comment, int blockingFactor, 
		     int preAllocate, int extensionFactor, int compressionFactor,
		     int ecryptionFlag, int maxRecordSize, int minRecordSize,
		     KeyDescription[] keys, byte[] collating, boolean assignExt) {

	synchronized (exit) {
	    if (assignExt) {
		path = BaseFile.expandFileName(path);}
	    // The physical options go to IOUtil.int2Csv, with the second array holding one entry for
	    // each of the five values.
	    String p_params = new String(IOUtil.int2Csv(new int [] {blockingFactor, preAllocate, extensionFactor, compressionFactor, ecryptionFlag}, new int[] {1, 1, 1, 3, 1}));
	    // For example, sizes 100 and 20 with two keys give "100,20,2".
	    String l_params = ""+maxRecordSize+","+minRecordSize+","+keys.length;
	    StringBuffer ks = new StringBuffer();
	    // Joins the key descriptions with commas and adds none after the last. Because keys[0] is
	    // read before any length check, keys must hold at least one entry.
	    for (int i = 0;;) {         
		ks.append(keys[i].toString());
		if (++i < keys.length) {ks.append(',');}
		else {break;}
	    }
	    // The server returns 0 on failure; success gives 1 here.
	    if (getConn().make(path, comment, p_params, l_params, ks.toString(), collating)==0) {
		mapError(); return 0;}
	    return 1;
	}
    }

    public int open(String path, int openType, int lockType, KeyDescription[] k,
    int maxRec, int minRec, int nKeys, int accesMode, boolean optional, boolean assignExt) {

	synchronized (exit) {
	    if (assignExt) {
	        path = BaseFile.expandFileName(path);}
	    String l_params = ""+maxRec+","+minRec+","+nKeys;
	    // Only the four open types reach the server. Any other value raises an internal runtime
	    // error and never sets errno.
	    switch (openType) {
	        case IOConstants.OPEN_INPUT:
	        case IOConstants.OPEN_OUTPUT:
	        case IOConstants.OPEN_IO:
	        case IOConstants.OPEN_EXTEND:
	     	theFile=getConn().open(path, openType, lockType, l_params);
	    	// A zero handle marks failure; theFile then holds 0, and openMode and path keep their
	    	// previous values.
	    	if (theFile==0) 
	       	    {mapError();return 0;}	
		else {
		    openMode= openType;
		    this.path = path;
	    	}
	    break;
	    default: 
	        throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, new IllegalArgumentException("OPEN").toString());
	    }
	    return 1;
	}
    }

    /**
     * Record positions are not tracked for remote files; the value is ignored.
     */
    public void setCurrentRecord(long nRec) {
    }

    /**
     * Always reports 0 because no position is kept.
     */
    public long getCurrentRecord() {
	return 0;
    }


    public boolean isOpen() {
	return (openMode != 0);}

    public String getDescription() {
	return path;
    }

    public int close() {
	synchronized (exit) {
	    if (isOpen()) {
		// The instance counts as closed and its cached state is cleared even when the server
		// reports a failed close; only the return value differs.
		openMode=0;
		if (getConn().close(theFile)==0) { 
		    theFile=0; keys=null; path="";
		    return mapError();
		} else {
		    theFile=0; keys=null; path="";
		}
	    }
	    return 1;
	}
    }

    /**
     * Returns 1 on success, or 0 after mapError has copied the server's codes.
     */
    public long write(byte[] record, int offs, int size, boolean lock) {
	synchronized (exit) {
	    if (getConn().write(theFile, record, offs, size, lock)==0) {
		return mapError();
	    } else {
		return 1;
	    }
	}
    }

    public long rewrite(byte[] record, int offs, int size, boolean lock) {
	synchronized (exit) {
	    if (getConn().rewrite(theFile, record, offs, size, lock)==0) {
		return mapError(); 
	    } else {
		return 1;
	    }
	}
    }


    public long delete(byte[] record, int offs) {
	synchronized (exit) {
	    if (getConn().delete(theFile, record, offs)==0) {
		return mapError();
	    } else {
		return 1;
	    }
	}
    }
    
    /**
     * Unlike write, a nonzero server result is passed back unchanged; the lock value is narrowed
     * to a short for the call.
     */
    public long next(byte[] record, int offs, int lock) {
	synchronized (exit) {
	    int ret=getConn().next(theFile, record, offs, (short)lock);
	    if (ret==0) {
		return mapError(); 
	    } else {
		return ret;
	    }
	}
    }

    public long previous(byte[] record, int offs, int lock) {
	synchronized (exit) {
	    int ret=getConn().previous(theFile, record, offs, (short)lock);
	    if (ret==0) {
		return mapError(); 
	    } else {
		return ret;
	    }
	}
    }
 
    public long read(byte[] record, int offs, int keyNum, int lock) {
	synchronized (exit) {
	    int ret=getConn().read(theFile, record, offs, keyNum, (short)lock);
	    if (ret==0) {
		return mapError(); 
	    } else {
		return ret;
	    }
	}
    }

    /**
     * The key is turned into an index by findKey, so an unmatched key becomes getNumKeys() and a
     * null key becomes -1. Either value is still sent to the server as a key number.
     */
    public long read(byte[] record, int offs, KeyDescription key, int lock) {
	return read(record, offs, findKey(key), lock);
    }

    public long start(byte[] record, int offs, int kNum, int kSize,
		      int mode) {
	synchronized (exit) {
	    int rc;
	    // Modes 5 to 9 send the caller's record and offset. Modes 0 and 1 use only the record's
	    // length to size a fresh buffer, which is sent from offset 0.
	    switch (mode) {
	    case 5:
	    case 6:
	    case 7:
	    case 8:
	    case 9:
		rc=getConn().start(theFile, record, offs, kNum, kSize, mode);
		break;
	    case 0:
		{
		// all-zero key buffer
		final byte[] tmpBuf=new byte[record.length];
		rc=getConn().start(theFile, tmpBuf, 0, kNum, kSize, mode);
		}
		break;
	    case 1:
		{
		// all-0xFF key buffer
		byte[] tmpBuf=new byte[record.length];
		// Fills every byte, from the last index down; a 4-byte record gives FF FF FF FF.
		for (int i=record.length-1; i>=0; i--) {
		    tmpBuf[i]=(byte)0xFF;
		}
		rc=getConn().start(theFile, tmpBuf, 0, kNum, kSize, mode);
		}
		break;
	    default: 
		throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, new IllegalArgumentException("START").toString());
	    }
	    if (rc==0) {
		return mapError(); 
	    } else {
		return 1;
	    }
	}
    }
    
    public long start(byte[] record, int offs, KeyDescription k, int kSize,
		      int mode) {
	// As with read, an unmatched or null key reaches the server as the index that findKey
	// produced.
	return start(record, offs, findKey(k), kSize, mode);
    }
    
    public int unlock () {
	synchronized (exit) {
	    int rc=getConn().unlock(theFile);
	    if (rc==0) {
		return mapError();
	    }
	    return rc;
	}
    }

    /**
     * The server's result is dropped, and errno is not updated on failure.
     */
    public void sync(int file) {
	synchronized (exit) {
	    getConn().sync(file);
	}
    }

    public int remove(String name) {
	synchronized (exit) {
	    int rc=getConn().remove(name);
	    if (rc==0) {
		return mapError();
	    }
	    return rc;
	}
    }

    public int rename(String src, String dst) {
	synchronized (exit) {
	    int rc=getConn().rename(src, dst);
	    if (rc==0) {
		return mapError();
	    }
	    return rc;
	}
    }
    
    /**
     * The flag changes only on a nonzero result. A zero result leaves inTransaction as it was and,
     * unlike the file calls, does not update errno.
     */
    public int begin() {
	int ret=0;
	synchronized (exit) {
	    if ((ret=getConn().begin())!=0) {
		inTransaction=true;
	    }
	}
	return ret;
    }
    
    public int commit(int ctx) {
	int ret=0;
	synchronized (exit) {
	    if ((ret=getConn().commit(ctx))!=0) {
		inTransaction=false;
	    }
	}
	return ret;
    }
    
    public int rollback() {
	int ret=0;
	synchronized (exit) {
	    if ((ret=getConn().rollback())!=0) {
		inTransaction=false;
	    }
	}
	return ret;
    }
    
    public int recover() {
	synchronized (exit) {
	    int ret=0;
	    if ((ret=getConn().recover())!=0) {
		inTransaction=false;
	    }
	    return ret;
	}
    }
    
    public boolean inTransaction() {
	return inTransaction;
    }

    
    /**
     * Appends the server's version text after "||remote:", which costs one round trip per call.
     */
    public String getVersion() {
	synchronized (exit) {
	    return getClass().getName() + "$Revision$||remote:"+getConn().version();
	}
    }

    public boolean isKeySelectedByNum() {
        return false;
    }

    /**
     * Closes the remote file when the instance is collected; close does nothing if the file is
     * already closed.
     */
    public void finalize() {
	close();
    }
    
    /**
     * Pairs the shared FileServer with the thread that created it, which is the only thread whose
     * cleanup ends the session.
     */
    protected static class MyConn {
	FileServer conn;
	Thread cont;
	MyConn(FileServer c,Thread t) {
	    conn=c;cont=t;
	}
    }

    /**
     * Apart from init, exit and version, each call reads an Integer result from argv[0], a Short
     * errno from argv[1] and an Integer internal errno from argv[2], with inputs placed from
     * argv[3]. After each such call, f_errno and f_int_errno hold that call's codes until the next
     * call.
     */
    static class FileServer {
        /**
         * Passed with the host and port to Server.get to form the object reference.
         */
        private static final String id="IDL:com/veltera/io/DynamicRemote:1.0";
	private static final String key="key";
 	public short f_errno;
  	public int f_int_errno;

	public static FileServer get(String host,int port)
  		throws VelteraRuntimeException {
            return new FileServer(host,port);}

    	private Server server;

    	private FileServer(String host,int port)
                throws VelteraRuntimeException {
            server = Server.get(host, port, id, key);
    	}

        /**
         * D_init may return server bytes in argv[0]. These are combined with the configured
         * password, and the result is sent with the user name in slots 3 and 4 of the same array.
         */
        public int init() throws VelteraRuntimeException {
      	    Object argv[] = new Object[5];
      	    server.call("D_init", argv);
	    if (argv[0] != null) {
	        String login = Config.getProperty(".user.name", "");
	        String passwd= Config.getProperty(".user.passwd", "");

  	        PicN cPwd = null;
  	        PicX rand = null;

  	        // The password buffer holds two bytes per character; for example "abc" needs 6 bytes.
  	        int pwdSize = passwd.length() << 1;
  	        cPwd = new PicN(new byte[pwdSize], 0, pwdSize, null,
  		    null, "", false, false);
  	        cPwd.set(passwd, false);
  	        rand = (PicX)Factory.getVarXAnyLength(new byte[0], 0, 0, false,  
						      null, null, null, "rand", false, false);
  	        byte rndb[] = ((Principal)argv[0]).data;
  	        rand.set(rndb);
  	        PicX hPwd = new PicXAnyLength(new byte[0], 0, 0, null, null, "", false, false);
  	        PicX hhPw = new PicXAnyLength(new byte[0], 0, 0, null, null, "", false, false);
  	        // The digests are chained: hPwd comes from cPwd, then hhPw comes from rand and hPwd,
  	        // so the password itself is not placed in argv.
  	        Auth.getDigest(new CobolVar[] {hPwd, cPwd});
  	        Auth.getDigest(new CobolVar[] {hhPw, rand, hPwd});
  	        argv[3] = login;
  	        argv[4] = new Principal(hhPw.getMemory());			
  	        server.call("W_login", argv);
  	        // The login result comes back in argv[0] as an Integer.
  	        return ((Integer)argv[0]).intValue();
  	    }
  	    // When D_init sends no bytes, no login is attempted and 0 is returned.
  	    return 0;    
        }


        public int exit() throws VelteraRuntimeException {
    	    Object argv[] = new Object[1];
    	    server.call("E_exit", argv);
	    // The server object is finalized right after the call, so this FileServer cannot be used
	    // again.
	    server.finalize();
    	    return ((Integer)argv[0]).intValue();
        }


        public int make(String filename, String comment, String p_params, String l_params, String keys, byte[] coll) throws VelteraRuntimeException {
    	    Object argv[] = new Object[9];
    	    argv[3] = filename;
    	    argv[4] = comment;
    	    argv[5] = p_params;
    	    argv[6] = l_params;
    	    argv[7] = keys;
	    // A null collating sequence is sent as a null slot rather than an empty Principal.
	    if (coll != null)
	        argv[8] = new Principal(coll);
	    else
		argv[8] = null;
    	    server.call("A_make", argv);
    	    f_errno = ((Short)argv[1]).shortValue();
    	    f_int_errno = ((Integer)argv[2]).intValue();
    	    return ((Integer)argv[0]).intValue();
        }
  

        public int open(String filename, int iomode, int lckmode, String l_params) throws VelteraRuntimeException { 
    	    Object argv[] = new Object[7];
    	    argv[3] = filename;
    	    // Open and lock modes are narrowed to shorts for the wire, so only their low 16 bits
    	    // are sent.
    	    argv[4] = new Short((short)iomode);
    	    argv[5] = new Short((short)lckmode);
    	    argv[6] = l_params;
    	    server.call("B_open", argv);
    	    f_errno = ((Short)argv[1]).shortValue();
    	    f_int_errno = ((Integer)argv[2]).intValue();
    	    return ((Integer)argv[0]).intValue();
        }


        public int close(int fd) throws VelteraRuntimeException { 
    	    Object argv[] = new Object[4];
    	    argv[3] = new Integer(fd);
    	    server.call("C_close", argv);
    	    f_errno = ((Short)argv[1]).shortValue();
    	    f_int_errno = ((Integer)argv[2]).intValue();
    	    return ((Integer)argv[0]).intValue();
        }
    
    
        public int write (int fd, byte rec[], int offs, int size, boolean lock) throws VelteraRuntimeException { 
    	    Object argv[] = new Object[6];
    	    argv[3] = new Integer(fd);
	    // Sends the bytes from offs to the end of rec.
	    argv[4] = new Principal(rec, offs, rec.length - offs);
    	    argv[5] = new Boolean(lock);
    	    server.call("F_write", argv);
    	    f_errno = ((Short)argv[1]).shortValue();
    	    f_int_errno = ((Integer)argv[2]).intValue();
    	    return ((Integer)argv[0]).intValue();
        }
    
    
        public int rewrite (int fd, byte rec[], int offs, int size, boolean lock) throws VelteraRuntimeException {
    	    Object argv[] = new Object[6];
    	    argv[3] = new Integer(fd);
	    argv[4] = new Principal(rec, offs, rec.length - offs);
    	    argv[5] = new Boolean(lock);
    	    server.call("G_rewrite", argv);
    	    f_errno = ((Short)argv[1]).shortValue();
    	    f_int_errno = ((Integer)argv[2]).intValue();
    	    return ((Integer)argv[0]).intValue();
        }
    
    
        public int delete (int fd, byte rec[], int offs) throws VelteraRuntimeException {
    	    Object argv[] = new Object[5];
    	    argv[3] = new Integer(fd);
	    argv[4] = new Principal(rec, offs, rec.length - offs);
    	    server.call("H_delete", argv);
    	    f_errno = ((Short)argv[1]).shortValue();
    	    f_int_errno = ((Integer)argv[2]).intValue();
    	    return ((Integer)argv[0]).intValue();
        }
    
    
        public int next(int fd, byte rec[], int offs, short lock) throws VelteraRuntimeException {				
    	    Object argv[] = new Object[7];
    	    argv[3] = new Integer(fd);
	    argv[4] = new Principal(rec, offs, rec.length - offs);
	    // Sends the space left after offs as the capacity; for example a 120-byte array with offs
	    // 20 gives 100.
	    argv[5] = new Integer(rec.length - offs);
    	    argv[6] = new Short(lock);
    	    server.call("I_next", argv);
    	    f_errno = ((Short)argv[1]).shortValue();
    	    f_int_errno = ((Integer)argv[2]).intValue();
    	    return ((Integer)argv[0]).intValue();
        }
    
    
        public int previous(int fd, byte rec[], int offs, short lock)  throws VelteraRuntimeException {
    	    Object argv[] = new Object[7];
    	    argv[3] = new Integer(fd);
	    argv[4] = new Principal(rec, offs, rec.length - offs);
	    argv[5] = new Integer(rec.length - offs);
    	    argv[6] = new Short(lock);
    	    server.call("J_previous", argv);
    	    f_errno = ((Short)argv[1]).shortValue();
    	    f_int_errno = ((Integer)argv[2]).intValue();
    	    return ((Integer)argv[0]).intValue();
        }
    
    
        public int read(int fd, byte rec[], int offs, int keyNum, short lock) throws VelteraRuntimeException { 
    	    Object argv[] = new Object[7];
    	    argv[3] = new Integer(fd);
	    argv[4] = new Principal(rec, offs, rec.length - offs);
    	    argv[5] = new Integer(keyNum);
    	    argv[6] = new Short(lock);

    	    server.call("K_read", argv);
    	    f_errno = ((Short)argv[1]).shortValue();
    	    f_int_errno = ((Integer)argv[2]).intValue();
    	    return ((Integer)argv[0]).intValue();
        }
    
    
        public int start(int fd, byte rec[], int offs, int keyNum, int kSize, int mode) throws VelteraRuntimeException {
    	    Object argv[] = new Object[8];
    	    argv[3] = new Integer(fd);
	    argv[4] = new Principal(rec, offs, rec.length - offs);
    	    argv[5] = new Integer(keyNum);
    	    argv[6] = new Integer(kSize);
    	    argv[7] = new Short((short)mode);
    	    server.call("L_start", argv);
    	    f_errno = ((Short)argv[1]).shortValue();
    	    f_int_errno = ((Integer)argv[2]).intValue();
    	    return ((Integer)argv[0]).intValue();
        }
    
    
        public int unlock(int fd) throws VelteraRuntimeException {
    	    Object argv[] = new Object[4];
    	    argv[3] = new Integer(fd);
    	    server.call("M_unlock", argv);
    	    f_errno = ((Short)argv[1]).shortValue();
    	    f_int_errno = ((Integer)argv[2]).intValue();
    	    return ((Integer)argv[0]).intValue();
        }
    
    
        public int sync(int allFiles) throws VelteraRuntimeException {
    	    Object argv[] = new Object[4];
    	    argv[3] = new Integer(allFiles);
    	    server.call("N_sync", argv);
    	    f_errno = ((Short)argv[1]).shortValue();
    	    f_int_errno = ((Integer)argv[2]).intValue();
    	    return ((Integer)argv[0]).intValue();
        }
    
    
        public int remove(String fName) throws VelteraRuntimeException {
    	    Object argv[] = new Object[4];
    	    argv[3] = fName;
    	    server.call("O_remove", argv);
    	    f_errno = ((Short)argv[1]).shortValue();
    	    f_int_errno = ((Integer)argv[2]).intValue();
    	    return ((Integer)argv[0]).intValue();
        }
    
    
        public int rename(String src, String dst) throws VelteraRuntimeException {
    	    Object argv[] = new Object[5];
    	    argv[3] = src;
    	    argv[4] = dst;
    	    server.call("P_rename", argv);
    	    f_errno = ((Short)argv[1]).shortValue();
    	    f_int_errno = ((Integer)argv[2]).intValue();
    	    return ((Integer)argv[0]).intValue();
        }

    
        public int info(int fd, int mode, byte rec[]) throws VelteraRuntimeException {
    	    Object argv[] = new Object[7];
    	    argv[3] = new Integer(fd);
    	    argv[4] = new Integer(mode) ;
	    // Sends the whole buffer and its length, so the reply can be at most rec.length bytes.
	    argv[5] = new Principal(rec);
	    argv[6] = new Integer(rec.length);
    	    server.call("Q_info", argv);
    	    f_errno = ((Short)argv[1]).shortValue();
    	    f_int_errno = ((Integer)argv[2]).intValue();
    	    return ((Integer)argv[0]).intValue();
        }
    

        public int begin() throws VelteraRuntimeException 
        {
    	    Object argv[] = new Object[3];
    	    server.call("R_begin", argv);
    	    f_errno = ((Short)argv[1]).shortValue();
    	    f_int_errno = ((Integer)argv[2]).intValue();
    	    return ((Integer)argv[0]).intValue();
        }
    
    
        public int commit(int ctx) throws VelteraRuntimeException
        {
    	    Object argv[] = new Object[4];
    	    argv[3] = new Integer(ctx);
    	    server.call("S_commit", argv);
    	    f_errno = ((Short)argv[1]).shortValue();
    	    f_int_errno = ((Integer)argv[2]).intValue();
    	    return ((Integer)argv[0]).intValue();
        }
    
    
        public int rollback() throws VelteraRuntimeException 
        {
    	    Object argv[] = new Object[3];
    	    server.call("T_rollback", argv);
    	    f_errno = ((Short)argv[1]).shortValue();
    	    f_int_errno = ((Integer)argv[2]).intValue();
    	    return ((Integer)argv[0]).intValue();
        }
    
    
        public int recover() throws VelteraRuntimeException 
        {
    	    Object argv[] = new Object[3];
    	    server.call("U_recover", argv);
    	    f_errno = ((Short)argv[1]).shortValue();
    	    f_int_errno = ((Integer)argv[2]).intValue();
    	    return ((Integer)argv[0]).intValue();
        }


        public String version() throws VelteraRuntimeException {
            Object argv[] = new Object[1];
            server.call("V_version", argv);
            return argv[0].toString();
        }
    }

    /**
     * Wraps an IiopServer for one object reference and turns every CorbaException into a
     * VelteraRuntimeException carrying RTE_INTERNAL_ERROR.
     */
    static class Server extends IiopServer implements Corba, RuntimeErrorsNumbers {
        public static Server get(String host,int port, String id, String key)
  		throws VelteraRuntimeException {
  	    Server ret;
  	    try {ret=new Server(new IORHelper(id, host, port, key));}
  		catch (CorbaException e) {
                    throwException(e);
                // The assignment is needed only for definite assignment, because throwException
                // always throws.
                ret=null;}
  	    return ret;
        }
    
  	private Server(IORHelper ior) throws CorbaException {
  	    super(new IiopObj(ior.toString()));
	    methods=new Methods();
  	}

        /**
         * Synchronized on this Server, so one invoke runs at a time even apart from the static
         * lock in DynamicRemote.
         */
        public synchronized void call(String name,Object[] argv)
  		throws VelteraRuntimeException {
  	    try {invoke(name,argv);} catch (CorbaException e)
  		{throwException(e);}
        }

        public synchronized void finalize() {
            // Any Throwable from the parent's finalize is swallowed, so exit never fails at this
            // step.
            try {super.finalize();} catch (Throwable e) {}
        }

        static void throwException(CorbaException e)
  		throws VelteraRuntimeException {
            throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
	        "IIOP: "+e.getMessage());
        }
    }

    /**
     * Lazily resolves MyConn's Class for use as the VelteraSystem key; a missing class becomes
     * NoClassDefFoundError.
     */
    static Class classForName(String className) {
	try {
	    try {
		return Class.forName(className);
	    } catch (ClassNotFoundException e) {
		// A missing class is reported as NoClassDefFoundError, with the ClassNotFoundException
		// kept as its cause.
		throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
	    }
	} catch (Throwable E$) {
	    // Rethrows whatever was caught without wrapping it.
	    throw rethrow(E$);
	}
    }

    /**
     * The generic cast lets a checked Throwable pass through unchanged without being declared. The
     * RuntimeException return type exists only so callers can write throw rethrow(e).
     */
    private static final <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
	throw (T)exception;
    }

    /**
     * Cached on first use as the VelteraSystem key for the shared MyConn; the constructor sets it
     * while holding the static lock.
     */
    static Class myConnClass;
}
