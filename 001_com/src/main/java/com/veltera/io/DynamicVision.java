/*
 * Provides the DynamicFile operations for indexed files by calling the native Vision library
 * through the Vision class. A static initializer passes optional .vision.* configuration settings
 * to the library and then initializes it, once per class load. open obtains an integer handle that
 * the record operations pass on, and close releases it. Most library calls run inside synchronized
 * blocks on the shared exit object, because the library keeps global state such as the no-lock
 * flag and the last error. Failures return 0 after mapError has recorded the library's error, and
 * getCobErrno later turns that error into a runtime error number.
 */
package com.veltera.io;

import com.veltera.intf.Vision;
import com.veltera.rts.Config;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.IOUtil;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.IOConstants;

public class DynamicVision
    implements DynamicFile, RuntimeErrorsNumbers, Cloneable
{ 

	public final String rcsid ="$Id: DynamicVision.java,v 1.14 2008/10/20 08:18:54 devuser Exp $"; 


	/**
	 * Native handle from i_open; -1 means no file is open, and close checks this before it calls
	 * i_close.
	 */
	private int theFile = -1;
    /**
     * Holds the open type after a successful open and 0 otherwise; isOpen is true only while this
     * is nonzero.
     */
    private int openMode = 0;
    /**
     * Cached key descriptors. A null array means the record sizes and key count have not yet been
     * read from the file, and each entry stays null until getKey fills it.
     */
    private KeyDescription [] keys;
    private int maxRecordSize;
    private int minRecordSize;
    /**
     * Set by a successful begin and cleared by a successful commit, rollback or recover.
     */
    private boolean inTransaction;
    private String path = "";

    /**
     * Last error code, either from the library or set directly by this class (2 for a bad
     * argument, 22 for transaction failures); getCobErrno maps it.
     */
    private int errno;
    private String sysError;
    private String errMsg;
    /**
     * Serves as the lock for library calls, and through finalize it calls Vision.exit when it is
     * garbage collected. Because it is static final, that can happen only once the class itself is
     * no longer reachable.
     */
    private static final Object exit = new Object ()
    {
        protected void finalize ()
        {
            Vision.exit();
        }
    };

    /**
     * Each setting is applied only if it is present, and a value that is not a valid integer is
     * silently skipped. i_init runs last, so every setting is already in place when the library
     * initializes.
     */
    static
    {
        String value = Config.getProperty (".vision.f_maxfiles", null);
        int number;
        if (value != null)
            try
            {
                number = Integer.parseInt (value);
                Vision.set_f_maxfiles (number);
            }
            catch (NumberFormatException nfe) {}

        value = Config.getProperty (".vision.f_maxlocks", null);
        if (value != null)
            try
            {
                number = Integer.parseInt (value);
                Vision.set_f_maxlocks (number);
            }
            catch (NumberFormatException nfe) {}

        value = Config.getProperty (".vision.f_locks_per_file", null);
        if (value != null)
            try
            {
                number = Integer.parseInt (value);
                Vision.set_f_locks_per_file (number);
            }
            catch (NumberFormatException nfe) {}

        value = Config.getProperty (".vision.i_buffers", null);
        if (value != null)
            try
            {
                number = Integer.parseInt (value);
                Vision.set_i_buffers (number);
            }
            catch (NumberFormatException nfe) {}

        value = Config.getProperty (".vision.f_trace", null);
        if (value != null)
            try
            {
                number = Integer.parseInt (value);
                Vision.set_f_trace (number);
            }
            catch (NumberFormatException nfe) {}

        // The log file and log directory are passed through as strings, without parsing.
        value = Config.getProperty (".vision.f_log_file", null);
        if (value != null)
            Vision.set_f_log_file (value);
        value = Config.getProperty (".vision.f_logdir", null);
        if (value != null)
            Vision.set_f_logdir (value);
        value = Config.getProperty (".vision.f_log_buffer_size", null);
        if (value != null)
            try
            {
                number = Integer.parseInt (value);
                Vision.set_f_log_buffer_size (number);
            }
            catch (NumberFormatException nfe) {}
        value = Config.getProperty (".vision.f_log_device", null);
        if (value != null)
            try
            {
                number = Integer.parseInt (value);
                Vision.set_f_log_device (number);
            }
            catch (NumberFormatException nfe) {}
        value = Config.getProperty (".vision.f_log_encrypt", null);
        if (value != null)
            try
            {
                number = Integer.parseInt (value);
                Vision.set_f_log_encrypt (number);
            }
            catch (NumberFormatException nfe) {}
        value = Config.getProperty (".vision.f_logging", null);
        if (value != null)
            try
            {
                number = Integer.parseInt (value);
                Vision.set_f_logging (number);
            }
            catch (NumberFormatException nfe) {}
        value = Config.getProperty (".vision.f_version", null);
        if (value != null)
            try
            {
                number = Integer.parseInt (value);
                Vision.set_f_version (number);
            }
            catch (NumberFormatException nfe) {}
        Vision.i_init();
    }

    // -------- DynamicFile implementation --------

    public String getSysErrno ()
    {
        return sysError;
    }
    public String getErrMsg ()
    {
        return errMsg;
    }
    // maps the Vision error code to the COBOL file error
    public int getCobErrno ()
    {
        // Codes 12 and 13 both become RTE_RECORD_CHANGED, and 1 and 20 both become
        // RTE_SYSTEM_ERROR. Code 22, set by the transaction methods, yields
        // RTE_NOT_IN_TRANSACTION, and 21 or any code not listed falls to RTE_UNKNOWN_ERROR.
        switch (errno)
        {
            case 0:
                return 0;
            case 1:
                return RTE_SYSTEM_ERROR;
            case 2:
                return RTE_ILLEGAL_ARGUMENT;
            case 3:
                return RTE_TOO_MANY_FILES;
            case 4:
                return RTE_OPEN_MODE;
            case 5:
                return RTE_RECORD_LOCKED;
            case 6:
                return RTE_BAD_FILE_FORMAT;
            case 7:
                return RTE_DUPLICATE_RECORD;
            case 8:
                return RTE_NO_RECORD;
            case 9:
                return RTE_NO_CURRENT_RECORD;
            case 10:
                return RTE_DISK_FULL;
            case 11:
                return RTE_FILE_LOCKED;
            case 12:
                return RTE_RECORD_CHANGED;
            case 13:
                return RTE_RECORD_CHANGED;
            case 14:
                return RTE_NO_MEMORY;
            case 15:
                return RTE_MISSING_FILE;
            case 16:
                return RTE_INVALID_PERMISSION;
            case 17:
                return RTE_NOT_SUPPORTED;
            case 18:
                return RTE_NO_MORE_LOCKS;
            case 19:
                return 140;
            case 20:
                return RTE_SYSTEM_ERROR;
            case 22:
                return RTE_NOT_IN_TRANSACTION;
            case 100:
                return 204;
            case 101:
                return 200;
            default:
                return RTE_UNKNOWN_ERROR;
        }
    }
    /**
     * The library's no-lock flag is global, so callers set it inside the same synchronized block
     * as the read or write it applies to. That keeps another thread from changing it in between.
     */
    private void setLock (boolean lock)
    {
        if (lock)
            Vision.set_f_no_lock (0);
        else
            Vision.set_f_no_lock (1);
    }
    /**
     * Asks the library for information code -4 in an 11-byte buffer and parses the first 10 bytes
     * as a decimal number; Long.parseLong throws NumberFormatException if those bytes are not a
     * valid number.
     */
    public long getNumRecords ()
    {
        byte [] result = new byte [11];
        Vision.i_info (theFile, -4, result);
        return Long.parseLong (new String (result, 0, 10));
    }
    
    /**
     * On first use, loads the record sizes and key count from information code -1 as
     * comma-separated integers. A result of 80,20,2 gives maxRecordSize 80, minRecordSize 20 and
     * an array of two empty key slots. If the library call fails, 0 is returned and keys stays
     * null, so the next call tries again.
     */
    public int getNumKeys ()
    {
        int rc;
        if (keys == null)
        {
            byte [] result = new byte [256];
            rc = Vision.i_info (theFile, -1, result);
            if (rc == 0)
                return mapError ();
            int [] values = IOUtil.csv2Int (result);
            maxRecordSize = values [0];
            minRecordSize = values [1];
            keys = new KeyDescription [values [2]];
        }
        return keys.length;
    }
    /**
     * Both size getters trigger the lazy load in getNumKeys, so they work before any key has been
     * asked for; after a failed load they return whatever the fields already held.
     */
    public int getMaxRecordSize ()
    {
        if (keys == null)
            getNumKeys ();
        return maxRecordSize;
    }
    public int getMinRecordSize ()
    {
        if (keys == null)
            getNumKeys ();
        return minRecordSize;
    }
    /**
     * Returns the cached descriptor, or fetches it using the key number as the information code. A
     * number outside 0 to getNumKeys()-1 sets errno 2, which getCobErrno reports as
     * RTE_ILLEGAL_ARGUMENT, and returns null; a failed fetch also returns null.
     */
    public KeyDescription getKey (int num)
    {
        KeyDescription ret;
        if (num >= 0 && num < getNumKeys ())
        {
            if (keys [num] == null)
            {
                byte [] result = new byte [256];
                int rc = Vision.i_info (theFile, num, result);
                if (rc == 0)
                {
                    mapError ();
                    return null;                    
                }
                keys [num] = new KeyDescription (result);
            }
            ret = keys [num];
        }
        else
        {
            ret = null;
            mapError (2);
        }
        return ret;
    }
    /**
     * Searches linearly, by equals, for the number of a key descriptor. If nothing matches, the
     * result is the key count, so a file with 3 keys gives 3. When there is at least one key, a
     * null key makes equals throw, and this is caught to give -1.
     */
    private int findKey (KeyDescription key)
    {
        int nKeys = getNumKeys ();
        int ret;
        try
        {
            for (ret = 0; ret < nKeys; ret++)
                if (key.equals (getKey (ret)))
                    break;
        }
        catch (NullPointerException npe)
        {
            ret = -1;
        }
        return ret;
    }
    /**
     * Both forms of mapError return 0, so callers can return them directly as the failure result.
     * This form records a code chosen by this class and clears the message strings.
     */
    private int mapError (int err)
    {
        errno = err;
        sysError = "";
        errMsg = "";
        return 0;
    }
    private int mapError ()
    {
        // For transaction failures (22) the system error comes from the log error number;
        // otherwise it comes from the library's internal error number.
        errno = Vision.f_errno ();
        if (errno == 22)
            sysError = "" + Vision.f_log_errno ();
        else
            sysError = "" + Vision.f_int_errno ();
        errMsg = "";
        return 0;
    }
    // translates the COBOL open mode and lock flags into Vision open flags
    int mapOpen (int mode, int lockType)
    {
        // The low four bits of lockType choose one lock mode, and the 0x100, 0x200 and 0x800 bits
        // add further flags. For example, mode 3 with lockType 0x104 gives 2, then 0x202 from the
        // low nibble 4, then 0x212 from the 0x100 bit. Open modes other than 2, 3 and 6 map to 0.
        int ret;
        switch (mode)
        {
            case 2:
                ret = 1;
                break;
            case 3:
                ret = 2;
                break;
            case 6:
                ret = 3;
                break;
            default:
                ret = 0;
        }
        switch (lockType & 0xf)
        {
            case 1:
            case 6:
                ret |= 0x300;
                break;
            case 3:
            case 5:
                ret |= 0x100;
                break;
            case 4:
                ret |= 0x200;
                break;
            default:
        }
        if ((lockType & 0x100) != 0)
            ret |= 0x10;
        if ((lockType & 0x200) != 0)
            ret |= 0x600;
        if ((lockType & 0x800) != 0)
            ret |= 0x4000;
        return ret;
    }
    /**
     * Creates a new file. With assignExt the name is expanded first. The physical parameters
     * become a comma list through int2Csv, the logical parameters read as max,min,count (for
     * example 80,20,2), and the key descriptors are joined with commas. keys must hold at least
     * one entry, because the loop reads keys[0] before it checks the length.
     */
    public int build (String path, String comment, int blockingFactor,
        int preAllocate, int extensionFactor,
        int compressionFactor, int ecryptionFlag,
        int maxRecordSize, int minRecordSize, KeyDescription [] keys,
        byte [] collating, boolean assignExt)
    {

        if (assignExt)
        	path = BaseFile.expandFileName(path);
        String p_params = new String (IOUtil.int2Csv (new int [] {blockingFactor, preAllocate,
            extensionFactor, compressionFactor, ecryptionFlag},
            new int [] {1, 1, 1, 3, 1}));
        String l_params = "" + maxRecordSize +  ',' + minRecordSize
            +  ',' + keys.length;
        StringBuffer ks = new StringBuffer ();
        int i = 0;
        do
        {
            ks.append (keys [i].toString());
            i++;
            if (i < keys.length)
                ks.append (',');
            else
                break;
        } while (true);
        synchronized (exit)
        {
            if (Vision.i_make (path, comment, p_params, l_params, ks.toString(),
                collating) == 0)
            {
                return mapError ();
            }
        }
        return 1;
    }

    public int open (String path, int openType, int lockType,
        KeyDescription [] k, int maxRec, int minRec, int nKeys, int accesMode,
        boolean optional, boolean assignExt)
    {

        if (assignExt)
        	path = BaseFile.expandFileName(path);
        // The requested sizes and key count are passed to the library as max,min,count.
        String l_params = "" + maxRec + ',' + minRec + ',' +  nKeys;
        switch (openType)
        {
            case IOConstants.OPEN_INPUT:
            case IOConstants.OPEN_OUTPUT:
            case IOConstants.OPEN_IO:
            case IOConstants.OPEN_EXTEND:
                synchronized (exit)
                {
                    theFile = Vision.i_open (path, mapOpen (openType, lockType),
                        l_params);
                    if (theFile < 0)
                    {
                        return mapError ();
                    }
                    // Loads the file's own record sizes, so the check below compares against them
                    // and not against the requested ones.
                    getNumKeys ();
                    // the file has a smaller minimum record size than requested
                    if (minRec > 0 && minRec < minRecordSize)
                    {
                        // The mismatch is reported as errno 2 (RTE_ILLEGAL_ARGUMENT) with system
                        // error "03", and the file is closed again so no handle is left open.
                        // close leaves these error fields unchanged when it succeeds.
                        errno = 2;
                        sysError = "03";
                        errMsg = "";
                        close ();
                        return 0;
                    }
                }
                break;
            default:
                throw new VelteraRuntimeException (RTE_INTERNAL_ERROR,
                    new IllegalArgumentException ("OPEN").toString ());
        }
        // openMode and path are set only after a successful open, so isOpen and getDescription do
        // not change on failure.
        openMode = openType;
        this.path = path;
        return 1;
    }

    /**
     * Positioning by record number is not used for these files: setting it does nothing, and the
     * current record is always reported as 0.
     */
    public void setCurrentRecord (long nRec)
    {}

    public long getCurrentRecord ()
    {
        return 0;
    }

    public boolean isOpen ()
    {
        return openMode != 0;
    }
	public boolean isKeySelectedByNum()
	{
		return false;
	}
    public String getDescription ()
    {
        return path;
    }

    /**
     * If i_close fails, 0 is returned and the handle and cached state are kept. Otherwise, or when
     * nothing was open, all state is reset and 1 is returned.
     */
    public int close ()
    {
        int rc = 0;
        if (theFile >= 0)
        {
            synchronized (exit)
            {
                rc = Vision.i_close (theFile);
                if (rc == 0)
                    return mapError ();
            }
        }
        theFile = -1;
        keys = null;
        openMode = 0;
        path = "";
        return 1;
    }

    /**
     * Record updates return 1 on success and 0 on failure; write and rewrite also set the no-lock
     * flag for their call, while delete does not touch it.
     */
    public long write (byte [] record, int offs, int size, boolean lock)
    {
        int rc;
        synchronized (exit)
        {
            setLock (lock);
            rc = Vision.i_write (theFile, record, offs, size);
            if (rc == 0)
                return mapError ();
            return 1;
        }
    }   

    public long rewrite (byte [] record, int offs, int size, boolean lock)
    {
        int rc;
        synchronized (exit)
        {
            setLock (lock);
            rc = Vision.i_rewrite (theFile, record, offs, size);
            if (rc == 0)
                return mapError ();
            return 1;            
        }
    }

    public long delete (byte [] record, int offs)
    {
        int rc;
        synchronized (exit)
        {
            rc = Vision.i_delete (theFile, record, offs);
            if (rc == 0)
                return mapError ();
            return 1;
        }
    }
    /**
     * Returns the library's nonzero result unchanged, or 0 after recording the error; a positive
     * lock argument requests locking.
     */
    public long next (byte [] record, int offs, int lock)
    {
        int ret;
        synchronized (exit)
        {
            setLock (lock > 0);
            ret = Vision.i_next (theFile, record, offs);
            if (ret == 0)
                return mapError ();
        }
        return ret;
    }

    public long previous (byte [] record, int offs, int lock)
    {
        int ret;
        synchronized (exit)
        {
            setLock (lock > 0);
            ret = Vision.i_previous (theFile, record, offs);
            if (ret == 0)
                return mapError ();
        }
        return ret;
    }

    public long read (byte [] record, int offs, int keyNum, int lock)
    {
        int ret;
        synchronized (exit)
        {
            setLock (lock > 0);
            ret = Vision.i_read (theFile, record, offs, keyNum);
            if (ret == 0)
                return mapError ();
        }
        return ret;
    }
    /**
     * The descriptor is turned into a key number by findKey, and the read is done by that number.
     */
    public long read (byte [] record, int offs, KeyDescription key, int lock)
    {
        return read (record, offs, findKey (key), lock);
    }

    /**
     * Modes 0 and 1 ignore the caller's key and start from a new buffer of the record's length,
     * filled with 0xFF for mode 1, using library modes 1 and 4. Modes 5 to 9 use the caller's key
     * with library modes 0, 2, 1, 3 and 4. Any other mode throws RTE_INTERNAL_ERROR.
     */
    public long start (byte [] record, int offs, int kNum, int kSize, int mode)
    {
        int rc;
        synchronized (exit)
        {
            switch (mode)
            {
                case 0:
                    byte [] tmpBuf = new byte [record.length];
                    rc = Vision.i_start (theFile, tmpBuf, 0, kNum, kSize, 1);
                    break;
                case 1:
                    tmpBuf = new byte [record.length];
                    for (int i = record.length - 1; i >= 0; i--)
                        tmpBuf [i] = (byte) 0xFF;
                    rc = Vision.i_start (theFile, tmpBuf, 0, kNum, kSize, 4);
                    break;
                case 5:
                    rc = Vision.i_start (theFile, record, offs, kNum, kSize,
                        0);
                    break;
                case 6:
                    rc = Vision.i_start (theFile, record, offs, kNum, kSize,
                        2);
                    break;
                case 7:
                    rc = Vision.i_start (theFile, record, offs, kNum, kSize,
                        1);
                    break;
                case 8:
                    rc = Vision.i_start (theFile, record, offs, kNum, kSize,
                        3);
                    break;
                case 9:
                    rc = Vision.i_start (theFile, record, offs, kNum, kSize,
                        4);
                    break;
                default:
                    throw new VelteraRuntimeException (RTE_INTERNAL_ERROR,
                        new IllegalArgumentException ("START").toString ());
            }
            if (rc == 0)
            {
                return mapError ();
            }
        }
        return 1;
    }

    public long start (byte [] record, int offs, KeyDescription k, int kSize,
        int mode)
    {
        return start (record, offs, findKey (k), kSize, mode);
    }

    /**
     * unlock, sync, remove and rename return the library's code directly and do not update errno.
     */
    public int unlock ()
    {
        int ret;
        synchronized (exit)
        {
            ret = Vision.i_unlock (theFile);
        }
        return ret;
    }

    public void sync (int allFiles)
    {
        synchronized (exit)
        {
            Vision.i_sync (allFiles);
        }
    }
    public int remove (String name)
    {
        int ret;
        synchronized (exit)
        {
            ret = Vision.i_remove (name);
        }
        return ret;
    }
    public int rename (String src, String dst)
    {
        int ret;
        synchronized (exit)
        {
            ret = Vision.i_rename (src, dst);
        }
        return ret;
    }

    /**
     * On failure, errno is set to 22, which getCobErrno maps to RTE_NOT_IN_TRANSACTION. That code,
     * the log error number and the operation are then passed to TransactionException.get. commit,
     * rollback and recover follow the same pattern.
     */
    public int begin ()
    {
        int ret;
        synchronized (exit)
        {
            ret = Vision.i_begin ();
            if (ret != 0)
                inTransaction = true;
            else
            {
                errno = 22;
                TransactionException.get (getCobErrno(),
                    "" + Vision.f_log_errno(), FileStatus.OP_BEGIN);
            }
        }
        return ret;
    }
    public int commit (int ctx)
    {
        int ret;
        synchronized (exit)
        {
            ret = Vision.i_commit (ctx);
            if (ret != 0)
                inTransaction = false;
            else
            {
                errno = 22;
                TransactionException.get (getCobErrno(),
                    "" + Vision.f_log_errno(), FileStatus.OP_COMMIT);
            }
        }
        return ret;
    }
    public int rollback ()
    {
        int ret;
        synchronized (exit)
        {
            ret = Vision.i_rollback ();
            if (ret != 0)
                inTransaction = false;
            else
            {
                errno = 22;
                TransactionException.get (getCobErrno(),
                    "" + Vision.f_log_errno(), FileStatus.OP_ROLLBACK);
            }
        }
        return ret;
    }
    /**
     * A successful recover also clears the transaction flag, as commit and rollback do.
     */
    public int recover ()
    {
        int ret;
        synchronized (exit)
        {
            ret = Vision.i_recover ();
            if (ret != 0)
                inTransaction = false;
            else
            {
                errno = 22;
                TransactionException.get (getCobErrno(),
                    "" + Vision.f_log_errno(), FileStatus.OP_RECOVER);
            }
        }
        return ret;
    }

    public boolean inTransaction ()
    {
        return inTransaction;
    }

    /**
     * Each buffer is read as a zero-terminated string: it is cut at the first zero byte, or kept
     * at the full 255 bytes if there is none. The three parts are joined with semicolons as
     * name;fileVersion;intVersion.
     */
    public String getVersion ()
    {
        byte [] name = new byte [255];
        byte [] fileVersion = new byte [255];
        byte [] intVersion = new byte [255];
        Vision.i_version (name, fileVersion, intVersion, 0, null);
        int i;
        for (i = 0; i < name.length; i++)
            if (name [i] == 0)
                break;
        int j;
        for (j = 0; j < fileVersion.length; j++)
            if (fileVersion [j] == 0)
                break;
        int k;
        for (k = 0; k < intVersion.length; k++)
            if (intVersion [k] == 0)
                break;
        return new String (name, 0, i) + ';' +
            new String (fileVersion, 0, j) + ';' +
            new String (intVersion, 0, k);
    }

    /**
     * Closes the file when the object is collected, so a handle that is still open is passed to
     * i_close.
     */
    public void finalize ()
    {
        close ();
    }
}
