/*
 * Adapts a keyed ISAM file from the IT.gallaza.isam library to the runtime's DynamicFile
 * interface. A file is created with build or opened with open, and the record calls (write,
 * rewrite, delete, next, previous, read, start) then act on the single Isam handle held in
 * theFile. Each of them catches IsamException, stores the error number and cause through mapError
 * and returns 0. On success it returns 1, or the record size for reads. getCobErrno later
 * translates the stored ISAM error into a runtime error number. Key and record-size metadata are
 * loaded lazily from the index dictionary and cached until close, and the lock flags chosen at
 * open decide whether I/O calls release locks on their own.
 */
package com.veltera.io;

import IT.gallaza.isam.DictInfo64;
import IT.gallaza.isam.Isam;
import IT.gallaza.isam.IsamConst;
import IT.gallaza.isam.IsamException;
import IT.gallaza.isam.KeyDesc64;
import IT.gallaza.isam.KeyPart;

import com.veltera.rts.Config;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.IOConstants;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.RuntimeErrorsNumbers;

public class DynamicJIsam
        implements DynamicFile, RuntimeErrorsNumbers, Cloneable {
    public final String rcsid = "$Id: DynamicJIsam.java,v 1.15 2008/09/10 12:01:21 devuser Exp $";

    /**
     * ISAM handle for the open file; it is null before open and after a successful close.
     */
    private Isam theFile;
    /**
     * Mode given to the last successful open; 0 means closed, which isOpen relies on.
     */
    private int openMode = 0;
    /**
     * Parallel caches indexed by key number from 0: keys holds the runtime description and
     * isamKeys the ISAM descriptor that reads and starts use. getNumKeys sizes both and getKey
     * fills them entry by entry; close sets keys to null so the next query reloads them.
     */
    private KeyDescription[] keys;
    private KeyDesc64[] isamKeys;
    /**
     * Both are set to the dictionary's single record size, so the file is handled as fixed-length;
     * they hold no value until getNumKeys has loaded the dictionary.
     */
    private int maxRecordSize, minRecordSize;
    /**
     * Set by mapOpen from the lock argument and cleared by close; while neither this nor exclLock
     * is set, write, rewrite, delete, next, previous and keyed read release locks themselves.
     */
    private boolean lockMulti;
    private boolean exclLock;
    private String path = "";
    /**
     * Last ISAM error number and its cause, written only by mapError and never cleared on success,
     * so getCobErrno reports the most recent failure.
     */
    private int errno;
    private Exception errio;
    /**
     * Shared by all instances and set once by the static block; setLock adds extra read flags when
     * they are true.
     */
    private static boolean readLockWait = false;
    private static boolean readLockTest = false;

    static {
        // Runs once at class load: configuration tunes read locking for every file and sets the
        // data and index file name suffixes globally on Isam.
        if (Config.getProperty(".file.index.lock_wait", false))
            readLockWait = true;
        if (Config.getProperty(".file.index.read_lock_test", false))
            readLockTest = true;
        if (Config.getProperty(".file.index.lock_read_anyhow", false))
            Isam.LOCK_READ_ANYHOW = true;
        Isam.setFileNameExtension(Config.getProperty(
                ".file.index.data_suffix", null), Config.getProperty(
                ".file.index.index_suffix", null));
    }

    /**
     * Gives the message of the stored cause, or an empty string when none was recorded; getErrMsg
     * returns the same text.
     */
    public String getSysErrno() {
        if (errio != null)
            return errio.getMessage();
        return "";
    }

    public String getErrMsg() {
        if (errio != null)
            return errio.getMessage();
        return "";
    }

    /**
     * Maps the stored ISAM error number to the runtime's error numbers; 0 stays 0 and any number
     * not listed becomes RTE_UNKNOWN_ERROR.
     */
    public int getCobErrno() {
        switch (errno) {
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

        case IsamException.ENOTEXCL:
            return RTE_NON_EXCLUSIVE;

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

        case IsamException.EFILEEXISTS:
            return RTE_FILE_EXISTS;

        case IsamException.ESYSTEM:
            return RTE_SYSTEM_ERROR;

        default:
            return RTE_UNKNOWN_ERROR;
        }
    }

    /**
     * Queries the index dictionary on every call rather than using the cache; a failure is
     * recorded through mapError before the dictionary's count is returned.
     */
    public synchronized long getNumRecords() {
        DictInfo64 dict = new DictInfo64();
        try {
            theFile.indexInfo(dict);
        } catch (IsamException jiex) {
            mapError(jiex);
        }
        return dict.di_nrecords64;
    }

    public synchronized int getNumKeys() {
        // Lazy load after open or close: one dictionary query sizes both key caches and sets the
        // record sizes, while the cache entries stay null until getKey fills them.
        if (keys == null) {
            DictInfo64 dict = new DictInfo64();
            try {
                theFile.indexInfo(dict);
            } catch (IsamException jiex) {
                mapError(jiex);
            }
            maxRecordSize = minRecordSize = dict.di_recsize64;
            keys = new KeyDescription[dict.di_nkeys];
            isamKeys = new KeyDesc64[dict.di_nkeys];
        }
        return keys.length;
    }

    /**
     * Triggers the lazy dictionary load first, since the size fields are not set before it.
     */
    public int getMaxRecordSize() {
        if (keys == null)
            getNumKeys();
        return maxRecordSize;
    }

    public int getMinRecordSize() {
        if (keys == null)
            getNumKeys();
        return minRecordSize;
    }

    /**
     * Returns the cached description for key num, counted from 0, and builds it on first request
     * from the ISAM descriptor. For example, num 0 asks indexInfo for key 1, and a descriptor with
     * two parts becomes a KeyDescription with two segments, each taking that part's length and
     * start offset. An out-of-range num records EBADARG and returns null.
     */
    public synchronized KeyDescription getKey(int num) {
        KeyDescription result;
        if (num >= 0 && num < getNumKeys())
            if (keys[num] == null) {
                isamKeys[num] = new KeyDesc64();
                try {
                    // The ISAM layer numbers keys from 1, hence num + 1.
                    theFile.indexInfo(isamKeys[num], num + 1);
                } catch (IsamException jiex) {
                    mapError(jiex);
                }
                keys[num] = new KeyDescription(isamKeys[num].k_nparts,
                        (isamKeys[num].k_flags & 1) == 1);
                for (int i = 0; i < isamKeys[num].k_nparts; i++)
                    keys[num].setSegment(i, isamKeys[num].k_part[i].kp_leng,
                            isamKeys[num].k_part[i].kp_start);
                result = keys[num];
            } else
                result = keys[num];
        else {
            mapError(new IsamException(IsamException.EBADARG));
            result = null;
        }
        return result;
    }

    /**
     * Calls getKey for its side effect of filling isamKeys[num]. An out-of-range num records
     * error 102 and returns null.
     */
    private KeyDesc64 findKey(int num) {
        if (getKey(num) == null)
            return null;
        return isamKeys[num];
    }

    /**
     * Compares key with each description through equals, which loads every key up to the match,
     * and returns the matching ISAM descriptor or null; a NullPointerException, as from a null
     * key, also yields null.
     */
    private KeyDesc64 findKey(KeyDescription key) {
        int i;
        int nKeys = getNumKeys();
        try {
            for (i = 0; i < nKeys; i++)
            {
                if (key.equals(getKey(i)))
                    return isamKeys[i];
            }
            return null;
        } catch (NullPointerException npex) {
            return null;
        }
    }

    /**
     * Always returns 0, so callers use its result directly as their failure value.
     */
    private int mapError(IsamException ex) {
        errno = ex.getIserrno();
        errio = ex.getIserrio();
        return 0;
    }

    /**
     * Turns the runtime open mode and lock bits into ISAM open flags. Output maps to ISOUTPUT, I-O
     * and extend both map to ISINOUT, and any other mode adds no mode bit. The low four lock bits,
     * when equal to LOCK_EXCLUSIVE or 6, choose exclusive locking and otherwise manual locking;
     * the multi bit also adds manual locking, and the transaction bit ORs in 4.
     */
    int mapOpen(int mode, int lock) {
        int result;
        switch (mode) {
        case IOConstants.OPEN_OUTPUT:
            result = IsamConst.ISOUTPUT;
            break;

        case IOConstants.OPEN_IO:
        case IOConstants.OPEN_EXTEND:
            result = IsamConst.ISINOUT;
            break;

        default:
            result = 0;
        }
        // Also sets lockMulti and exclLock, which stay set until close and govern automatic
        // releases in later I/O calls.
        if ((lock & IOConstants.LOCK_MULTI) != 0) {
            lockMulti = true;
            result |= IsamConst.ISMANULOCK;
        }
        switch (lock & 15) {
        case IOConstants.LOCK_EXCLUSIVE:
        case 6:
            result |= IsamConst.ISEXCLLOCK;
            exclLock = true;
            break;

        default:
            result |= IsamConst.ISMANULOCK;
            break;
        }
        if ((lock & IOConstants.LOCK_TRANSACTION) != 0)
            result |= 4;
        return result;
    }

    /**
     * Creates a new file, erasing any file at that path first. The first key becomes the primary
     * index given to the build call, and each later non-null key is added with addindex. One
     * KeyDesc64 is reused for every key with only its first k_nparts parts rewritten, and at most
     * 16 parts per key are copied. The file is closed afterwards, so open must follow; the result
     * is 1 on success or 0 with the error recorded.
     */
    public int build(String path, String comment, int blockingFactor,
            int preAllocate, int extensionFactor, int compressionFactor,
            int ecryptionFlag, int maxRecordSize, int minRecordSize,
            KeyDescription[] keys, byte[] collating, boolean assignExt) {
        if (assignExt)
            path = BaseFile.expandFileName(path);
        KeyDesc64 kd = new KeyDesc64();
        if (keys != null && keys.length > 0 && keys[0] != null) {
            kd.k_flags = keys[0].isDup() ? (short) 1 : (short) 0;
            kd.k_nparts = (short) keys[0].getNumSegments();
            for (int i = 0; i < kd.k_nparts && i < 16; i++) {
                kd.k_part[i] = new KeyPart();
                kd.k_part[i].kp_leng = (short) keys[0].segment[i].size;
                kd.k_part[i].kp_start = (short) keys[0].segment[i].offset;
                kd.k_part[i].kp_type = 0;
            }
        } else {
            kd.k_flags = 0;
            kd.k_nparts = 0;
        }
        int result;
        try {
            Isam.erase(path);
        } catch (IsamException iex) {
            // nothing to do, because it may not exist
        }
        try {
            Isam jisam;
            // Configuration picks the build call: version 1 uses buildNodeSize and any other value
            // (default 2) uses build, both with the same record size and primary key.
            if (Config.getProperty(".jisam.version", 2) == 1)
                jisam = Isam.buildNodeSize(path, maxRecordSize, kd, 2049, (short)0, (short)0, 1);
            else
                jisam = Isam.build(path, maxRecordSize, kd, 2049);
            if (keys != null && keys.length > 1)
                for (int i = 1; i < keys.length; i++) {
                    if (keys[i] != null) {
                        kd.k_flags = keys[i].isDup() ? (short) 1 : (short) 0;
                        kd.k_nparts = (short) keys[i].getNumSegments();
                        for (int l = 0; l < kd.k_nparts && l < 16; l++) {
                            kd.k_part[l] = new KeyPart();
                            kd.k_part[l].kp_leng = (short) keys[i].segment[l].size;
                            kd.k_part[l].kp_start = (short) keys[i].segment[l].offset;
                            kd.k_part[l].kp_type = 0;
                        }
                        jisam.addindex(kd);
                    }
                }
            jisam.close();
            result = 1;
        } catch (IsamException jiex) {
            result = mapError(jiex);
        }
        return result;
    }

    /**
     * Accepts only modes 1, 2, 3 and 6; any other mode throws a runtime internal error instead of
     * returning 0. mapOpen runs before Isam.open, so its lock flags are set even when the open
     * fails. The last Isam.open argument is true unless .jisam.autolock_allowed is set, and path
     * and mode are stored only on success.
     */
    public synchronized int open(String path, int mode, int lock,
            KeyDescription[] keys, int maxRecordSize, int minRecordSize,
            int compressionFactor, int encryptionKey, boolean extend,
            boolean assignExt) {
        if (assignExt)
            path = BaseFile.expandFileName(path);
        int result;
        switch (mode) {
        case 1:
        case 2:
        case 3:
        case 6:
            try {
                theFile = Isam.open(path, mapOpen(mode, lock), !Config
                        .getProperty(".jisam.autolock_allowed", false));
                result = 1;
                openMode = mode;
                this.path = path;
            } catch (IsamException jiex) {
                result = mapError(jiex);
            }
            break;

        default:
            throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
                    new IllegalArgumentException("OPEN").toString());
        }
        return result;
    }

    public synchronized void setCurrentRecord(long nRec) {
        // The record number is narrowed to int, so values above Integer.MAX_VALUE wrap.
        theFile.setRecNum((int) nRec);
    }

    public synchronized long getCurrentRecord() {
        return theFile.getRecNum();
    }

    public String getDescription() {
        return path;
    }

    /**
     * Resets the per-open state only when the ISAM close succeeds, so after a failure the handle
     * and flags remain and close can be called again; closing an unopened instance returns 1.
     */
    public synchronized int close() {
        int result;
        if (theFile != null) {
            try {
                theFile.close();
                result = 1;
                theFile = null;
                keys = null;
                exclLock = lockMulti = false;
                openMode = 0;
                path = "";
            } catch (IsamException oex) {
                result = mapError(oex);
            }
        } else
            result = 1;
        return result;
    }

    public boolean isOpen() {
        return openMode != 0;
    }

    /**
     * Without exclusive or multi-record locking, locks are released right after a successful
     * write; on failure the release is skipped.
     */
    public synchronized long write(byte[] rec, int offs, int trailer, boolean opt) {
        int result;
        try {
            theFile.write(rec, offs);
            if (!exclLock && !lockMulti)
                theFile.release();
            result = 1;
        } catch (IsamException wex) {
            result = mapError(wex);
        }
        return result;
    }

    /**
     * Same lock handling as write: release only after success and only outside exclusive or multi
     * mode.
     */
    public synchronized long rewrite(byte[] rec, int offs, int trailer,
            boolean skip) {
        int result;
        try {
            theFile.rewrite(rec, offs);
            if (!exclLock && !lockMulti)
                theFile.release();
            result = 1;
        } catch (IsamException wex) {
            result = mapError(wex);
        }
        return result;
    }

    /**
     * Deletes by the key value in rec, with the same release rule as write.
     */
    public synchronized long delete(byte[] rec, int offs) {
        int result;
        try {
            theFile.delete(rec, offs);
            if (!exclLock && !lockMulti)
                theFile.release();
            result = 1;
        } catch (IsamException wex) {
            result = mapError(wex);
        }
        return result;
    }

    /**
     * Builds the read flags from a read mode and the caller's lock request. A positive lock adds
     * 0x100 unless the file is exclusive, first releasing older locks outside multi mode;
     * readLockWait adds 0x1000 to locking reads, and readLockTest adds 0x2000 and 0x100 to
     * non-locking reads. For example, next with lock 1 on a file opened without exclusive or multi
     * locking and no config flags gives 2 | 0x100 = 0x102.
     */
    private synchronized int setLock(int mode, int lock) throws IsamException {
        int result = mode;
        if (lock > 0 && !exclLock) {
            result |= 0x100;
            if (!lockMulti)
                theFile.release();
        }
        if (lock > 0 && readLockWait)
            result |= 0x1000;
        if (lock == 0 && readLockTest) {
            result |= 0x2000;
            result |= 0x100;
        }
        return result;
    }

    /**
     * Releases earlier locks outside exclusive or multi mode before reading with mode 2; on
     * success it returns the fixed record size rather than a byte count.
     */
    public synchronized long next(byte[] rec, int offs, int lock) {
        int result;
        try {
            if (!exclLock && !lockMulti)
                theFile.release();
            theFile.read(rec, offs, setLock(2, lock));
            result = getMaxRecordSize();
        } catch (IsamException oex) {
            result = mapError(oex);
        }
        return result;
    }

    /**
     * Same steps as next, with read mode 3.
     */
    public synchronized long previous(byte[] rec, int offs, int lock) {
        int result;
        try {
            if (!exclLock && !lockMulti)
                theFile.release();
            theFile.read(rec, offs, setLock(3, lock));
            result = getMaxRecordSize();
        } catch (IsamException oex) {
            result = mapError(oex);
        }
        return result;
    }

    /**
     * Keyed read: Isam.start with condition 5, length 0 and the key value in rec positions the
     * file, then a mode-2 read fetches the record with the same lock handling as next.
     */
    private synchronized int read(byte[] rec, int offs, KeyDesc64 key, int lock) {
        int result;
        try {
            theFile.start(key, 0, rec, offs, 5);
            if (!exclLock && !lockMulti)
                theFile.release();
            theFile.read(rec, offs, setLock(2, lock));
            result = getMaxRecordSize();
        } catch (IsamException oex) {
            result = mapError(oex);
        }
        return result;
    }

    /**
     * An out-of-range key number returns 0 after getKey has recorded EBADARG.
     */
    public long read(byte[] rec, int offs, int key, int lock) {
        KeyDesc64 k = findKey(key);
        if (k == null)
            return 0;
        return read(rec, offs, k, lock);
    }

    /**
     * Finds the key by equality among the file's keys before the keyed read.
     */
    public long read(byte[] rec, int offs, KeyDescription key, int lock) {
        return read(rec, offs, findKey(key), lock);
    }

    /**
     * Positions the file without reading, passing size and the condition to Isam.start. Unlisted
     * conditions throw a runtime internal error, which is not an IsamException and so leaves the
     * method instead of returning 0.
     */
    private synchronized int start(byte[] rec, int offs, KeyDesc64 key,
            int size, int condition) {
        int result;
        try {
            // the start condition is passed to the ISAM layer unchanged
            switch (condition) {
            case 0:
                theFile.start(key, size, rec, offs, 0);
                break;

            case 1:
                theFile.start(key, size, rec, offs, 1);
                break;

            case 5:
                theFile.start(key, size, rec, offs, 5);
                break;

            case 6:
                theFile.start(key, size, rec, offs, 6);
                break;

            case 7:
                theFile.start(key, size, rec, offs, 7);
                break;

            case 8:
                theFile.start(key, size, rec, offs, 8);
                break;

            case 9:
                theFile.start(key, size, rec, offs, 9);
                break;

            default:
                throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
                        new IllegalArgumentException("START").toString());
            }
            result = 1;
        } catch (IsamException oex) {
            result = mapError(oex);
        }
        return result;
    }

    /**
     * As with read, an out-of-range key number returns 0 with EBADARG recorded.
     */
    public long start(byte[] rec, int offs, int key, int size, int condition) {
        KeyDesc64 k = findKey(key);
        if (k == null)
            return 0;
        return start(rec, offs, k, size, condition);
    }

    public long start(byte[] rec, int offs, KeyDescription key, int size,
            int condition) {
        return start(rec, offs, findKey(key), size, condition);
    }

    /**
     * Explicit release, which callers need in exclusive or multi mode, where the I/O calls above
     * do not release locks.
     */
    public synchronized int unlock() {
        int result;
        try {
            theFile.release();
            result = 1;
        } catch (IsamException uex) {
            result = mapError(uex);
        }
        return result;
    }

    /**
     * Rebuilds the open file through Isam.rebuild; it needs an open handle.
     */
    public synchronized int recover() {
        int result;
        try {
            theFile.rebuild();
            result = 1;
        } catch (IsamException rex) {
            result = mapError(rex);
        }
        return result;
    }

    public void sync(int syncMode) {
        return;
    }

    /**
     * remove and rename work on file names through static Isam calls and need no open handle, but
     * they still record errors in this instance.
     */
    public int remove(String file) {
        int result;
        try {
            Isam.erase(file);
            result = 1;
        } catch (IsamException urex) {
            result = mapError(urex);
        }
        return result;
    }

    public int rename(String oldName, String newName) {
        int result;
        try {
            Isam.rename(oldName, newName);
            result = 1;
        } catch (IsamException urex) {
            result = mapError(urex);
        }
        return result;
    }

    /**
     * begin, commit and rollback always report success, and inTransaction is always false; no
     * transaction state is kept here.
     */
    public int begin() {
        return 1;
    }

    public int commit(int flag) {
        return 1;
    }

    public int rollback() {
        return 1;
    }

    public boolean inTransaction() {
        return false;
    }

    public String getVersion() {
        return Isam.version();
    }

    public boolean isKeySelectedByNum() {
        return false;
    }

    /**
     * Closes the file when the object is collected; close returns 1 without effect if it is
     * already closed.
     */
    public void finalize() {
        close();
    }
}
