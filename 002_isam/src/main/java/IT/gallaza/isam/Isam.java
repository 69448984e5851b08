/*
 * Stores fixed-length records in a data file and indexes them through a TreeManager on a companion
 * index file, opened as a pair by build or open. Each data slot holds the record bytes followed by
 * one flag byte, 10 for live and 0 for deleted. Handles are kept in a static registry of
 * SharedFile entries, so Isam objects on the same canonical path and mode reuse one OS handle and
 * one chain of record locks. Operations synchronize on the index entry's canonical path, read the
 * tree header, do their work and release the header in a finally block. Reads move a cursor (curr,
 * currIndex, recNum) either by slot number or along a key.
 */
package IT.gallaza.isam;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class Isam implements IsamConst {

    /** @version $Id$ */
   public static final String rcsid = "$Id$";

  /** @version Version Number */
   public static final String revision = "$Revision: 2.21 $";

    /**
     * (short)0x8000 is -32768, the smallest short value.
     */
    public static final short NULLSHORT = (short)0x8000;

    /**
     * 0x80000000 as an int is Integer.MIN_VALUE, -2147483648.
     */
    public static final int NULLLONG = 0x80000000;

    /**
     * MASK_LOCK keeps bits 8 to 11 of a mode, compared with ISAUTOLOCK, ISMANULOCK and ISEXCLLOCK;
     * MASK_OPEN keeps the low two bits, compared with ISINPUT, ISOUTPUT and ISINOUT.
     */
    private static final int MASK_LOCK=0xF00;
    private static final int MASK_OPEN = 3;
    
    /**
     * Cursor value set when a forward read runs off the end; being above getNRecords, it makes a
     * later ISNEXT fail with ENOCURR and lets a positioned ISPREV restart from the last record.
     */
    private static final long MAXRECNUM = Long.MAX_VALUE;

    /**
     * Node and header sizes used by build, and by buildNodeSize when it is given 0.
     */
    private static final short MAXNODESIZE = 1024;
    private static final short HEADERSIZE = 1024;

    /**
     * Extensions appended to every base name; setFileNameExtension can change them, and the
     * constructor, erase and rename read them under the Isam.class lock so a name pair comes from
     * one setting.
     */
    private static String DEFAULT_INDEX_EXT = ".idx";
    private static String DEFAULT_DATA_EXT = ".dat";

    /** True to read a record before locking it */
    public static boolean LOCK_READ_ANYHOW = false;

    /**
     * Record number of the last successful operation, 0 after a failed read; start with key -1 and
     * ISEQUAL seeks to the value present on entry, as set by setRecNum or an earlier call.
     */
    private long recNum;
    private final String indexName;
    private final String dataName;
    private TreeManager tree;
    private OSFile fdData;
    /**
     * openMode keeps the caller's full mode; osMode is the access value checkMode derives from it
     * (0, 1 or 2) and passes to sharedOpen.
     */
    private int openMode;
    private int osMode;
    /**
     * Scratch buffer of getRecSize()+1 bytes; the extra byte receives the slot's flag, 10 for a
     * live record and 0 for one cleared by deleteData.
     */
    private byte[] irecord;
    /**
     * -1 walks the data file in slot order; any other value is the key number the cursor follows.
     */
    private short currIndex;
    /**
     * Cursor. positioned true means numRec (or the key entry) has been located but not yet
     * returned, so the next ISNEXT or ISPREV reads it instead of stepping past it.
     */
    private NodeItemDesc curr;
    /**
     * While set, recordLock and recordUnlock do nothing and sharedClose skips releasing this
     * instance's record locks.
     */
    private boolean fileLock;
    /**
     * Last record number locked; 0 tells allRecordUnlock there is nothing to release.
     */
    private long lastRecordLock;

    /**
     * Registry entries shared with other Isam objects on the same file; dataShFile.lckChain lists
     * the record locks of all of them, and indxShFile.canonicalPath is the monitor every operation
     * synchronizes on.
     */
    private SharedFile dataShFile;
    private SharedFile indxShFile;

    boolean inWriteFlag;

    private boolean isOpen = false;
    /**
     * Every open SharedFile, scanned and changed only inside the static synchronized sharedOpen
     * and sharedClose.
     */
    private static Vector sharedFiles = new Vector();
    /**
     * With strictLock, recordLock raises ELOCKED when the chain already holds a conflicting entry
     * for the record, instead of adding this instance's entry beside it.
     */
    private boolean strictLock;

    /**
     * sets extensions for index and data files.
     *
     * @param   dat data extension
     * @param   idx index extension
     */
    public static synchronized void setFileNameExtension (String dat, String idx){
            // A null argument keeps the extension currently in force, so
            // setFileNameExtension(null, ".x") changes only the index extension.
            if ((dat==null))
                dat=DEFAULT_DATA_EXT;
            if ((idx==null))
                idx=DEFAULT_INDEX_EXT;
            // Equal extensions are refused because the data and index names built from one base
            // would then be the same file.
            if (dat.equals(idx)){
                throw new IllegalArgumentException("Extensions data="+dat+",index="+idx+" invalid");
            }
            DEFAULT_DATA_EXT=dat;
            DEFAULT_INDEX_EXT=idx;
    } // setFileNameExtension

    /**
     * Isam constructor.
     *
     * @param   name file name without extension
     */
    private Isam (String name)  throws IsamException {
            // Only validates the name and builds both file names; the public constructor and
            // buildNodeSize open the files and set isOpen.
            checkFileName (name);
            synchronized (Isam.class) {
                    indexName = name+DEFAULT_INDEX_EXT;
                    dataName = name+DEFAULT_DATA_EXT;
            } // synchronized
            fileLock = false;
            lastRecordLock = 0;
            currIndex = 0;
    } // Isam

    /**
     * opens the Isam file.
     *
     * @param   name nome del file
     * @param   mode open mode
     * @param   sLock strict record locking
     *
     * @exception   IsamException
     */
    public Isam (String name, int mode, boolean sLock) throws IsamException {
            this(name);
            // checkMode runs first because it sets osMode, which both sharedOpen calls use.
            checkMode (mode);
            openMode = mode;
            strictLock = sLock;
            try {
                    // The data file is opened before the index file; if an open or any tree step
                    // fails with IsamException, finalize closes what was already opened and the
                    // exception is rethrown.
                    dataShFile = sharedOpen (dataName, osMode, 0666);
                    fdData = dataShFile.fd;
                    indxShFile = sharedOpen (indexName, osMode, 0666);
                    // Holding the index path monitor keeps the lock check, header init and the
                    // isOpen switch from interleaving with operations of other instances on the
                    // same file.
                    synchronized (indxShFile.canonicalPath) {
                      // Exclusive mode takes the file lock now; any other mode only checks the
                      // FLock recorded on the shared index entry, raising EFLOCKED when it forbids
                      // the open.
                      boolean exlck=(mode & MASK_LOCK)==ISEXCLLOCK;
                      tree = TreeManager.get (indxShFile.fd, exlck, 0,this);
                      if (exlck) {
                            fileExLock();
                      } else {
                          testFileLock ();
                      }
                      tree.init ();
                      // One byte more than the record, for the flag that readData and _readData
                      // store at index getRecSize().
                      irecord = new byte[tree.getRecSize()+1];
                      curr = new NodeItemDesc(tree.getIndexSize());
                      isOpen = true;
                    } // synchronized
            } catch (IsamException ex) {
                    finalize();
                    throw ex;
            }
    } // Isam

    /**
     * Builds a new Isam file.
     *
     * @param   filename file name without extension
     * @param   recordlength record length
     * @param   keyd primary key
     * @param   mode open mode
     *
     * @return   file opened
     */
    public static Isam build (String filename, short recordlength, KeyDesc keyd, int mode)
            throws IsamException {
      // Uses the default header and node sizes (1024 each) and relax value 0.
      return buildNodeSize (filename, recordlength, keyd, mode, HEADERSIZE, MAXNODESIZE, 0);
    } // Build

  /**
   * <i>non standard</i> build with <code>int</code> recordlength.
   */
public static Isam build (String filename, int recordlength, KeyDesc keyd, int mode)
  throws IsamException {
    return buildNodeSize (filename, recordlength, keyd, mode, HEADERSIZE, MAXNODESIZE, 0);
} // Build

/**
 * Builds a new Isam file.
 *
  * @param   name file name without extension
  * @param   reclength record length
  * @param   keyd primary key
  * @param   mode open mode
  * @param   headersize size of header fisico (eg 1024)
  * @param   nodesize size of node (eg 1024)
  *
 * @return   file opened
 */
public static Isam buildNodeSize (String name, short reclength, KeyDesc keyd, int mode, short headersize, short nodesize)
 throws IsamException {
   return buildNodeSize (name, reclength, keyd, mode, headersize, nodesize, 0);
 } // buildNodeSize

 /**
  * <i>non standard</i> buildNodeSize with <code>int</code> recordlength and relax.
  */
public static Isam buildNodeSize (String name, int reclength, KeyDesc keyd, int mode, short headersize, short nodesize, int rel)
 throws IsamException {
    Isam isam = new Isam (name);
    isam.checkMode (mode);
    keyd.check();
    // A zero header or node size falls back to 1024, so buildNodeSize(name, 100, keyd, mode,
    // (short)0, (short)0, 0) builds the same layout as build.
    if (headersize==0)
        headersize=HEADERSIZE;
    if (nodesize==0)
            nodesize=MAXNODESIZE;
    try {
            // The bits 0x40 and 0x80 added to osMode sit above the low two access bits, so
            // sharedOpen passes them on to OSFile.open as extra attributes; only building adds
            // them.
            isam.dataShFile = sharedOpen (isam.dataName, isam.osMode | 0x40 | 0x80, 0666);
            isam.fdData = isam.dataShFile.fd;
            isam.indxShFile = sharedOpen (isam.indexName, isam.osMode | 0x40 | 0x80, 0666);
            isam.openMode = mode;
            boolean exlck=(mode & MASK_LOCK)==ISEXCLLOCK;
            // The same exclusive test as the constructor decides TreeManager.get's flag and,
            // below, whether fileExLock or testFileLock runs; rel is handed to TreeManager.get
            // unchanged.
            isam.tree = TreeManager.get (isam.indxShFile.fd, exlck, rel, isam);
        // newIndex writes the new index for this record length, primary key and sizes before the
        // buffers are sized.
        isam.tree.newIndex(reclength, keyd, headersize, nodesize);
        isam.irecord = new byte[reclength+1];
        isam.curr = new NodeItemDesc(isam.tree.getIndexSize());
            if (exlck) {
                isam.fileExLock();
            } else {
                isam.testFileLock ();
            }
            isam.isOpen = true;
    } catch (IsamException ex) {
            isam.finalize();
            throw ex;
    }
    return isam;
 } // buildNodeSize

/**
 * Current record number
 * @return record number
 */
public int getRecNum() {
  // The long record number is cast to int, which keeps only its low 32 bits; getLRecNum returns
  // the full value.
  return (int)recNum;
}

/**
 * Current record number
 * @return long record number
 */
public long getLRecNum() {
  return recNum;
}

/**
 * Sets the current record number
 * @param  n new recnum (stored and returned normally by start or read)
 */
public void setRecNum(int n) {
  // Set before start with key -1 and ISEQUAL, which seeks to this record number.
  recNum=n;
}

/**
 * @return index size
 */
public short getIndexSize() {
    return tree.getIndexSize();
}

/**
 * Larghezza di lettura record (escluso can)
 * @return record size
 */
public int getRecSize() {
    return tree.getRecSize();
}


/**
 * Opens an indexed file.
 *
 * @param   mode
 * @param   name
 *
 * @return   file opened
 */
public static Isam open (String name, int mode) throws IsamException {
    return new Isam (name, mode, false);
} // open

/**
 * Opens an indexed file.
 *
 * @param   mode
 * @param   name
 * @param   sLock strict record locking. Default false
 * @return   file opened
 */
public static Isam open (String name, int mode, boolean sLock) throws IsamException {
    return new Isam (name, mode, sLock);
} // open

/**
 * Lock the entire file
 */
public void lock() throws IsamException {
  if (isOpen) {
    // Whole-file lock and unlock are allowed only when the file was opened with ISMANULOCK; other
    // lock modes get EBADOPENMODE.
    if ((openMode & MASK_LOCK) == ISMANULOCK) {
      fileLock();
    } else {
      throw new IsamException(IsamException.EBADOPENMODE);
    }
  } else {
    throw new IsamException(IsamException.ENOTOPEN);
  }
}

/**
 * Unlock the entire file
 */
public void unlock() throws IsamException {
  if (isOpen) {
    if ((openMode & MASK_LOCK) == ISMANULOCK) {
      fileUnlock();
    } else {
      throw new IsamException(IsamException.EBADOPENMODE);
    }
  } else {
    throw new IsamException(IsamException.ENOTOPEN);
  }
}

/**
 * Unlock all previously locked records
 */
public void release() throws IsamException {
  if (isOpen) {
    // Drops every record lock this instance holds in the data file's chain, leaving other
    // instances' entries in place.
    allRecordUnlock();
  } else {
    throw new IsamException(IsamException.ENOTOPEN);
  }
}

/**
 * file close.
 *
 * @exception   IsamException
 */
public void close() throws IsamException {
    // A second close raises ENOTOPEN. The index is closed before the data file; each sharedClose
    // releases this instance's record locks in that entry's chain unless it holds the file lock,
    // and closes the OS handle only for the last user.
    if (!isOpen) throw new IsamException(IsamException.ENOTOPEN);
   tree.cacheClear();
   tree.headerUnlock ();
   sharedClose(tree.getFd(), this);
   tree.finalize();
    if (fdData != null)
        sharedClose(fdData, this);

    dataShFile = null;
    indxShFile = null;
    fdData = null;
    tree = null;
    isOpen = false;
} // close

/**
 * Retrieves index information into dict.
 *
 * @param   dict dictionary info
 */
public void indexInfo(DictInfo dict) throws IsamException {
  if (isOpen) tree.indexInfo(dict);
  else throw new IsamException(IsamException.ENOTOPEN);
}

/**
 * Retrieves the description of a key.
 *
 * @param   key descrittore chiave
 * @param   position key number
 */
public void indexInfo(KeyDesc key, int position) throws IsamException {
  if (isOpen) tree.indexInfo(key, position);
  else throw new IsamException(IsamException.ENOTOPEN);
}

/**
 * Search from beginning of the file, key &lt;key&gt; with length &lt;length&gt;.
 *
 * @param   key descrittore chiave
 * @param   length lunghezza chiave
 * @param   record record per l'extract key
 * @param   mode modalita' seek
 * @exception   IsamException
 */
public void start(KeyDesc key, int length, byte[] record, int mode) throws IsamException {
start (key, length, record, 0, mode);
}

/**
 * Search from beginning of the file, key &lt;key&gt; with length &lt;kLen&gt;.
 *
 * @param   key descrittore chiave
 * @param   kLen lunghezza chiave
 * @param   record record per l'extract key
 * @param   offs offset record
 * @param   mode modalita' seek
 * @exception   IsamException
 */
public void start(KeyDesc key, int kLen, byte[] record, int offs, int mode) throws IsamException {
// A missing key, or one with no parts, selects physical order (-1); otherwise the key is mapped to
// its index number.
if (key == null || key.k_nparts == 0) {
  start((short)-1, kLen, record, offs, mode);
} else {
  start(tree.getKeyNum(key), kLen, record, offs, mode);
}
}

/**
 * Search from beginning of the file, key &lt;kNum&gt; with length &lt;kLen&gt;.
 *
 * @param   kNum index/key number, -1 for physical
 * @param   kLen lunghezza chiave
 * @param   record record per l'extract key
 * @param   offs offset record
 * @param   mode modalita' seek
 * @exception   IsamException
 */
public void start(short kNum, int kLen, byte[] record, int offs, int mode) throws IsamException {
    byte flagCan = 0;
    mode &= 0xff; // mask per i+start
    if (!isOpen) throw new IsamException(IsamException.ENOTOPEN);
    // Output-only files cannot be positioned; ISINPUT and ISINOUT pass.
    if ((openMode & MASK_OPEN)==ISOUTPUT) throw new IsamException(IsamException.EBADOPENMODE);
    synchronized(indxShFile.canonicalPath) {
        try {
            // Positioning and reading call readHeader(false), updates readHeader(true); every path
            // releases the header in the finally below.
            tree.readHeader(false);
            // seekRec keeps the caller-set record number before recNum is cleared, since the
            // physical ISEQUAL case needs it.
            long seekRec = recNum;
            recNum = 0;
            currIndex = kNum;
            if (currIndex == -1) {
                switch (mode) {
                case ISFIRST:
                        // Mode 0 takes the first live slot counting up from record 1. If no slot
                        // is live, numRec is left at 0 (so a next read reports 110) and 110 is
                        // raised.
                        curr.numRec = 1;
                        curr.positioned = true;
                        while (flagCan == 0 && curr.numRec <= tree.getNRecords()) {
                                flagCan = checkDeleted(curr.numRec);
                                if (flagCan==0) curr.numRec++;
                        }
                        if (flagCan != 10) {
                                curr.numRec = 0;
                                throw new IsamException (IsamException.EENDFILE);
                        }
                        recNum = curr.numRec;
                        break;
                // Mirror of ISFIRST scanning down from the last slot; numRec stays on the live
                // slot with positioned true, so a following ISNEXT returns that slot itself.
                // Example: with 5 slots and slot 5 deleted, the cursor stops at 4.
                case ISLAST:
                        curr.numRec = tree.getNRecords();
                        curr.positioned = true;
                        while (flagCan == 0 && curr.numRec > 0) {
                                flagCan = checkDeleted(curr.numRec);
                                if (flagCan==0) curr.numRec--;
                        }
                        if (flagCan != 10) {
                                curr.numRec = 0;
                                throw new IsamException (IsamException.EENDFILE);
                        }
                        recNum = curr.numRec;
                        break;
                // Record 0, a negative number or one past getNRecords is ENOREC, as is a slot
                // whose flag is not 10; checkDeleted reports 10 when the flag byte cannot be read.
                case ISEQUAL:
                // seek by recnum
                if (seekRec <= 0 || seekRec > tree.getNRecords())
                        throw new IsamException (IsamException.ENOREC);
                flagCan = checkDeleted(seekRec);
                if (flagCan != 10)
                        throw new IsamException (IsamException.ENOREC);
                curr.numRec = seekRec;
                curr.positioned = true;
                recNum = seekRec;
                break;
                default:
                        throw new IsamException (IsamException.EBADARG);
                }
            } else {
                // For a key, ISFIRST searches with an all-zero key and ISLAST with an all-0xFF
                // key, both compared over the full key length, which puts the cursor at the lowest
                // or highest entry.
                short k_len = tree.getKeyLen(currIndex);
                byte[] keySup = new byte[k_len];
                if (mode == ISFIRST) {
                        Util.memset (keySup, (byte)0x0, k_len);
                        kLen = k_len;
                } else if (mode == ISLAST) {
                        Util.memset (keySup, (byte)0xFF, k_len);
                        kLen = k_len;
                } else {
                    // Other modes build the key from the record; a kLen of 0 or beyond the key
                    // length means compare the whole key. Example: key length 8 with kLen 3
                    // compares 3 bytes, kLen 20 becomes 8.
                    tree.buildKey(currIndex, record, offs, keySup);
                if (kLen <= 0 || kLen > k_len)
                        kLen = k_len;
                }
                NodeItemDesc found = tree.findKey(keySup, currIndex, kLen, mode);
                // No matching entry leaves recNum at 0 and curr unchanged, though currIndex
                // already names the new key.
                if (found == null) {
                    throw new IsamException (IsamException.ENOREC);
                }
                // The cursor copies the found entry and is marked positioned, so the next ISNEXT
                // or ISPREV returns this entry first.
                curr.assign(found);
                curr.positioned = true;
                recNum = found.numRec;
            }
        } finally {
            tree.headerUnlock();
        }
    } // synchronized
} // start

/**
 * Read a record.
 *
 * @param   record record utente
 * @param   mode
 *                <br>ISNEXT Next record
 *                <br>ISPREV Previous record
 *                <br>ISCURr record in directory
 *                <br>ISFIRST solo iread
 *                <br>ISLAST solo iread
 *                <br>more ISNEXT | ISLOCK lock nowait| ISWAIT lock wait
 * @exception   IsamException
 */
public void read(byte[] record, int mode) throws IsamException {
	read (record, 0, mode);
} // read

/**
 * Read a record.
 *
 * @param   record record utente
 * @param   offs offset record
 * @param   mode
 *                <br>ISNEXT Next record
 *                <br>ISPREV Previous record
 *                <br>ISCURr record in directory
 *                <br>ISFIRST solo iread
 *                <br>ISLAST solo iread
 *                <br>more ISNEXT | ISLOCK lock nowait| ISWAIT lock wait
 * @exception   IsamException
 */
public void read(byte[] record, int offs, int mode) throws IsamException {
  if (!isOpen) throw new IsamException(IsamException.ENOTOPEN);
  if ((openMode & MASK_OPEN)==ISOUTPUT) throw new IsamException(IsamException.EBADOPENMODE);
// With ISWAIT, a read failing with ELOCKED waits for the lock on recNum (set by _lockData to the
// record it tried), drops that lock again and retries as ISCURR with the higher mode bits kept;
// any other error leaves the loop.
if ((mode & ISWAIT) == ISWAIT) {
    int lastErr;
    do {
            lastErr=0;
            try {
                pIread (record, offs, mode);
            } catch (IsamException ex) {
                lastErr = ex.getIserrno();
                if (lastErr != IsamException.ELOCKED) {
                    throw ex;
                }
            }
            if (lastErr == IsamException.ELOCKED) {
                recordLock(recNum, true, true);
                // wait for the lock, then retry reading the current record
                mode &= ~0xFF;
                mode |= ISCURR;
                recordUnlock(recNum);
            } // if
    } while (lastErr == IsamException.ELOCKED);
} else {
  pIread (record, offs, mode);
}
} // read

/**
 * Add new record in file.
 *
 * @param   record record to add.
 *
 * @exception   IsamException
 */
public void write(byte[] record) throws IsamException {
	write (record,0);
} // write

/**
 * Add new record in file.
 *
 * @param   record record to add.
 * @param   offs offset record
 *
 * @exception   IsamException
 */
public void write(byte[] record, int offs) throws IsamException {
  if (!isOpen) throw new IsamException(IsamException.ENOTOPEN);
  // Input-only files reject writes, deletes and rewrites with EBADOPENMODE.
  if ((openMode & MASK_OPEN)==ISINPUT) throw new IsamException(IsamException.EBADOPENMODE);
  synchronized(indxShFile.canonicalPath) {
    try {
      tree.readHeader (true);
      // Every key is built before a record number is taken, so a record whose keys cannot be built
      // consumes no number.
      byte[][] keySup = tree.buildAllKeys (record, offs, 0);
    long numrec = tree.getNewRecNum();
    try {
      // If inserting the keys fails, the number is handed back with resetGetNewRecNum and any lock
      // on it released before the exception propagates; the data file is not written.
      tree.insertKeys(keySup, numrec);
    } catch (IsamException ex) {
      tree.resetGetNewRecNum(numrec);
      recordUnlock(numrec);
      throw ex;
    }
    // Slot n starts at (n-1)*(recSize+1): with recSize 99, record 3 starts at byte 200 and its
    // flag byte is 299.
    fdData.seek((numrec-1) * (tree.getRecSize () + 1));
    writeData(record, offs);
    recNum = numrec;
    // recordUnlock drops every chain entry for numrec, whichever instance added it, and releases
    // the OS lock if one was found.
    recordUnlock(numrec);
    } finally {
      tree.headerUnlock();
    }
  } // synchronized
} // write

/**
 * write of record use as current,also if record not in "isCurr", made a new insertion
 */
public void wrcurr(byte[] lrecord) throws IsamException {
     // After appending, the cursor switches to physical order on the new record; curr.positioned
     // is left as it was.
     write(lrecord);
     currIndex=-1;
     curr.numRec=recNum;
   }

/**
 * Remove record specified.
 *
 * @param   nrec numero record da cancellare.
 *
 * @exception   IsamException
 */
public void delrec(int nrec) throws IsamException {
	delrec((long)nrec);
}

/**
 * Remove record specified.
 *
 * @param   nrec numero record da cancellare.
 *
 * @exception   IsamException
 */
public void delrec(long nrec) throws IsamException {
  if (!isOpen) throw new IsamException(IsamException.ENOTOPEN);
  if ((openMode & MASK_OPEN)==ISINPUT) throw new IsamException(IsamException.EBADOPENMODE);
  synchronized(indxShFile.canonicalPath) {
    try {
      tree.readHeader (true);
      // Only 0 and numbers past getNRecords are rejected here; delByNumrec then rejects a deleted
      // slot with ENOREC.
      if (nrec == 0 || nrec > tree.getNRecords())
        throw new IsamException(IsamException.EBADARG);
      recNum = nrec;
      delByNumrec();
    } finally {
      tree.headerUnlock();
    }
  } // synchronized
} // delrec

/**
 * Remove current record.
 *
 * @exception   IsamException
 */
public void delcurr() throws IsamException {
  if (!isOpen) throw new IsamException(IsamException.ENOTOPEN);
  if ((openMode & MASK_OPEN)==ISINPUT) throw new IsamException(IsamException.EBADOPENMODE);
  new NodeItemDesc(tree.getIndexSize());
    synchronized(indxShFile.canonicalPath) {
      try {
          tree.readHeader (true);
          // The cursor must name a slot from 1 to getNRecords; on success numRec is cleared, so a
          // later physical ISCURR raises ENOCURR.
          if (curr.numRec == 0 || curr.numRec > tree.getNRecords())
                throw new IsamException(IsamException.ENOCURR);
          recNum = curr.numRec;
          delByNumrec();
          curr.numRec = 0;
      }finally {
          tree.headerUnlock();
      }
    } // synchronized
} // delcurr

/**
 * delete the record at &lt;record&gt; offset
 *
 * @param   erecord key value.
 * @param   offs offset record
 *
 * @exception   IsamException
 */
public void delete(byte[] erecord, int offs) throws IsamException {
  if (!isOpen) throw new IsamException(IsamException.ENOTOPEN);
  if ((openMode & MASK_OPEN)==ISINPUT) throw new IsamException(IsamException.EBADOPENMODE);
  NodeItemDesc found = new NodeItemDesc(tree.getIndexSize());
    synchronized(indxShFile.canonicalPath) {
      try {
          tree.readHeader (true);
          // The primary key (number 0) is built from erecord into a 255-byte buffer and looked up
          // with kLen 0 and mode 5, the same search rewrite uses; no match is ENOREC.
          byte[] keySup = new byte[255];
          tree.buildKey ((short)0, erecord, offs, keySup);
          found = tree.findKey(keySup, (short)0, 0, 5);
          if (found == null)
                throw new IsamException(IsamException.ENOREC);
          recNum = found.numRec;
          delByNumrec();
      } finally {
          tree.headerUnlock();
      }
  } // synchronized
} // delete

/**
 * Change the record specified &lt;numRec&gt;.
 *
 * @param   numRec numero record da cambiare.
 * @param   rec nuovo contenuto record.
 * @param   offs offset record
 *
 * @exception   IsamException
 */
public void rewrec(int numRec, byte[] rec, int offs) throws IsamException {
	rewrec ((long)numRec, rec, offs);
}

/**
 * Change the record specified &lt;numRec&gt;.
 *
 * @param   numRec recnum
 * @param   newRec new record value.
 * @param   offs offset from which rec values begin
 *
 * @exception   IsamException
 */
public void rewrec(long numRec, byte[] newRec, int offs) throws IsamException {
    if (!isOpen) throw new IsamException(IsamException.ENOTOPEN);
      if ((openMode & MASK_OPEN)==ISINPUT) throw new IsamException(IsamException.EBADOPENMODE);
      // Range checks run before the header is read: 0 or a negative number is EBADARG, one past
      // getNRecords is EENDFILE.
      if (numRec <= 0)
        throw new IsamException(IsamException.EBADARG);
      if (numRec > tree.getNRecords ())
        throw new IsamException(IsamException.EENDFILE);
      synchronized(indxShFile.canonicalPath) {
        try {
          tree.readHeader (true);
        // New keys are built first, so bad key data fails before anything is locked or written.
        byte[][] keySup = tree.buildAllKeys (newRec, offs, numRec);

            recNum = numRec;
            boolean lckAdded=false;
            // No-wait lock with checkMe false; lckAdded is true only when recordLock added a new
            // chain entry, which the finally uses under ISMANULOCK.
            lckAdded=recordLock(recNum, false, false);
            try {
                fdData.seek((numRec-1) * (tree.getRecSize () + 1));
                // The old content is read into irecord so rewriteAllKeys can compare old and new
                // keys; flag 0 means deleted (ENOREC), any value but 10 is EBADFILE.
                byte flagcan = readData(irecord);
                if (flagcan == 0) {
                            throw new IsamException (IsamException.ENOREC);
                } else if (flagcan != 10) {
                        throw new IsamException(IsamException.EBADFILE);
                }
                tree.rewriteAllKeys(irecord, newRec, offs, recNum, keySup);
                fdData.seek((numRec-1) * (tree.getRecSize () + 1));
                // Only recSize bytes are written, so the slot's flag byte stays 10.
                fdData.write(newRec, offs, tree.getRecSize ());
            } finally {
                // Outside lock bits 1024 the record is always released once the lock call has
                // succeeded. Under 1024 only a lock this call added is released, so a record the
                // caller had locked stays locked.
                if ((openMode & MASK_LOCK) != ISMANULOCK) {
                    recordUnlock(recNum);
                } else if (lckAdded) {
                    recordUnlockIsfd(this, recNum, dataShFile);
                }
            } // try
        } finally {
            tree.headerUnlock();
        }
      } // synchronized
  } // rewrec


/**
 * Change the record with the same primary key.
 *
 * @param   newRec nuovo contenuto record.
 * @param   offs offset record
 *
 * @exception   IsamException
 */
 public void rewrite(byte[] newRec, int offs) throws IsamException {
   if (!isOpen) throw new IsamException(IsamException.ENOTOPEN);
   if ((openMode & MASK_OPEN)==ISINPUT) throw new IsamException(IsamException.EBADOPENMODE);
   synchronized(indxShFile.canonicalPath) {
      try {
          tree.readHeader (true);
        // Finds the record whose primary key matches newRec, then rewrec rewrites it; rewrec
        // re-enters the same monitor and reads and unlocks the header itself inside this call.
        byte[] keySup = new byte[255];
          tree.buildKey ((short)0, newRec, offs, keySup);
          NodeItemDesc found = tree.findKey(keySup,(short)0,0,5);
          if (found== null)
            throw new IsamException(IsamException.ENOREC);
        rewrec(found.numRec, newRec, offs);
      } finally {
          tree.headerUnlock();
      }
  } // synchronized
} // rewrite

/**
 * change record relative to position current
 *
 */
public void rewcurr(byte[] newRec, int offs) throws IsamException {
  if (!isOpen) throw new IsamException(IsamException.ENOTOPEN);
  // Open mode is checked by rewrec; here the cursor must name a slot from 1 to getNRecords, else
  // ENOCURR.
  if ( curr.numRec == 0 || curr.numRec > tree.getNRecords() )
        throw new IsamException(IsamException.ENOCURR);
  rewrec(curr.numRec, newRec, offs);
} // rewcurr

/**
 * create a new index.
 *
 */
public void addindex(KeyDesc keydesc) throws IsamException {
  if (!isOpen) throw new IsamException(IsamException.ENOTOPEN);
  if ((openMode & MASK_OPEN)==ISINPUT) throw new IsamException(IsamException.EBADOPENMODE);
  synchronized(indxShFile.canonicalPath) {
    try {
          tree.readHeader (true);
          // addIndex receives the data handle to reach the existing records for the new key; the
          // header is then written back.
          tree.addIndex(keydesc, fdData);
          tree.writeHeader(false);
    } finally {
        tree.headerUnlock();
    }
  } // synchronized
} // addindex

/**
 * delete the index described by &lt;keydesc&gt;.
 *
 */
public void delindex(KeyDesc keydesc) throws IsamException {
  short j;
  if (!isOpen) throw new IsamException(IsamException.ENOTOPEN);
  if ((openMode & MASK_OPEN)==ISINPUT) throw new IsamException(IsamException.EBADOPENMODE);
  synchronized(indxShFile.canonicalPath) {
      try {
        tree.readHeader (true);
        // Key number 0 is the primary key and cannot be dropped (EPRIMKEY).
        if ((j=tree.getKeyNum(keydesc)) == 0) throw new IsamException(IsamException.EPRIMKEY);
          tree.delTree(j);
          tree.writeHeader(false);
      } finally {
          tree.headerUnlock();
      }
    } // synchronized
} // delindex

/**
 * delete index &lt;name&gt;.
 *
 * @param name index file name
 */
public static void erase(String name) throws IsamException {
    // Unlinks the index file, then the data file, both named with the current extensions.
    synchronized (Isam.class) {
        OSFile.unlink(name+DEFAULT_INDEX_EXT);
        OSFile.unlink(name+DEFAULT_DATA_EXT);
    } // synchronized
}

/**
 * Rename a file / indexed without open the file
 *
 * @param src nome originale
 * @param dst nuovo nome
 * @exception   IsamException
 */
public static void rename(String src, String dst) throws IsamException {
    synchronized (Isam.class) {
        // Renames the index file, then the data file, both with the current extensions.
        OSFile.rename(src+DEFAULT_INDEX_EXT, dst+DEFAULT_INDEX_EXT);
        OSFile.rename(src+DEFAULT_DATA_EXT, dst+DEFAULT_DATA_EXT);
    } // synchronized
}

/**
 * Tries fn1, fn2 and so on until createNewFile makes one that did not exist, e.g. "tmp2" when
 * "tmp1" is taken; only the last path element is returned and the empty file stays on disk.
 */
static String getTemporaryFile(String fn) throws IsamException {
  File tmp;
  int i = 1;
   try {
       do {
          tmp = new File(fn + i++);
       } while (!tmp.createNewFile());
   } catch (IOException ex) {
      throw new IsamException(ex);
   }
   return tmp.getName();
}

/**
 * Return the current JIsam Version
 *
 */
public static String version() {return "JIsam; 2; $Revision: 2.21 $";}

/**
 * Return the version of the index file
 *
 */
public int getVersion() {return tree.getVersion();}

/**
 * Both counters need an open file and delegate to the tree.
 */
public long checkDeleteRecords() throws IsamException {
  if (!isOpen)
        throw new IsamException(IsamException.ENOTOPEN);
  return tree.checkDeleteRecords();
}

public long checkDeleteNodes() throws IsamException {
  if (!isOpen)
          throw new IsamException(IsamException.ENOTOPEN);
  return tree.checkDeleteNodes();
}

/**
 * Rebuild the index. The file must be opened with exclusive lock.
 */
public void rebuild() throws IsamException {
  if (!isOpen) throw new IsamException(IsamException.ENOTOPEN);
  if ((openMode & MASK_OPEN)==ISINPUT) throw new IsamException(IsamException.EBADOPENMODE);
  // Rebuilding needs write access and an exclusive lock; the tree returns the handle of the
  // rebuilt index, which replaces the shared entry's fd so later operations and closing use it.
  if ((openMode & MASK_LOCK) != ISEXCLLOCK) throw new IsamException(IsamException.ENOTEXCL);

    synchronized(indxShFile.canonicalPath) {
      try {
        indxShFile.fd = tree.rebuild(fdData, indexName);
    } finally {
        tree.headerUnlock();
    }
  } // synchronized
} // rebuild

/** Release all locked resources, header unlock, physical close...
 */
public synchronized void finalize () {
   // Each step is guarded separately and its exception ignored, so it also tidies a half-opened
   // instance: a null tree makes headerUnlock throw NullPointerException, which is caught.
   try {
       tree.headerUnlock();
   } catch (Exception e) {}
   if (indxShFile != null && indxShFile.fd != null)
      try {
          sharedClose (indxShFile.fd, this);
      } catch (Exception e) {}
   if (fdData != null)
      try {
          sharedClose(fdData, this);
      } catch (Exception e) {}
   dataShFile = null;
   indxShFile = null;
   fdData = null;
  tree = null;
  }

/** Open the file. If already exists open with share flags saved.
 */
private static synchronized SharedFile sharedOpen (String fileName, int mode, int perm)
  throws IsamException {
    try {
        // Paths are compared in canonical form; if canonicalization fails the given name is used
        // as it stands.
        fileName = new File(fileName).getCanonicalPath();
    } catch (IOException ex) {}
    for (Enumeration e = sharedFiles.elements(); e.hasMoreElements();) {
        SharedFile shared = (SharedFile) e.nextElement();
        if (shared != null && fileName.equals(shared.canonicalPath)) {
            fileName = shared.canonicalPath;
            // An existing entry is reused if it was opened read-write or with exactly this mode;
            // its user count goes up and no new OS handle is made.
            if (shared.mode != 2 && shared.mode != mode) continue;
            shared.cnt++;
            return shared;
        } // if (shared)
    } // end for

    SharedFile created = new SharedFile(fileName);

          created.fd = new OSFile();
          // The low two bits are the access mode; higher bits go to OSFile.open as attributes.
          int xattr = mode & ~3;
          mode &= 3;
          try {
              // Read-write is always tried first so the handle can serve any later opener. Only a
              // permission error for a request that was not read-write falls back to the requested
              // access: mode 0 on a read-only file ends with created.mode 0.
              created.fd.open(fileName, 2|xattr);
              created.mode = 2;
    } catch (IsamException ex) {
        if (mode == 2 || ex.getIserrno() != IsamException.EPERMISSION) {
            throw ex;
        }
            created.fd.open(fileName, mode|xattr);
            created.mode = mode;
    }

    // New entries start with one user and no record locks.
    created.cnt = 1;
    created.lckChain = null;
    sharedFiles.addElement(created);
    return created;
} // sharedOpen

  /**
   * Close the shared file, releasing the record locks of isfd. The file is closed when no longer used.
   */
static synchronized void sharedClose(OSFile fd, Isam isfd) throws IsamException {
    for (Enumeration e = sharedFiles.elements(); e.hasMoreElements();) {
      SharedFile shFile = (SharedFile) e.nextElement();
      // Entries are matched by handle identity, not by path.
      if (shFile != null && shFile.fd == fd) {
        // Unless this instance holds the file lock, each of its chain entries is released;
        // recordUnlockIsfd unlinks rl but leaves rl.next intact, so the loop can go on.
        if (!isfd.fileLock) {
            for (RecordLock rl = shFile.lckChain; rl != null; rl = rl.next) {
                if (rl.isfd == isfd) {
                    long curRec = rl.numRec;
                    recordUnlockIsfd(isfd, curRec, shFile);
                }
            }
        }
        // The last user closes the OS handle and removes the entry from the registry.
        if (--shFile.cnt == 0) {
            fd.close();
            sharedFiles.remove(shFile);
        } // if
        break;
      } // if (shared)
    } // end for
  } // sharedClose

/* ------------ internal: delete by numrec ------------ */

private void delByNumrec() throws IsamException {
    // Reads the slot's old content into irecord to find the keys to remove; the lock on recNum is
    // released in every outcome.
    try {
        fdData.seek ((recNum-1) * (tree.getRecSize () + 1));
        byte flagcan = readData (irecord);
        if (flagcan == 0) {
                throw new IsamException (IsamException.ENOREC);
        } else if (flagcan != 10) {
                throw new IsamException(IsamException.EBADFILE);
        }
        // Keys are removed before the flag is cleared.
        tree.deleteKeys(irecord, 0, recNum);
        deleteData (recNum);
    } finally {
        recordUnlock(recNum);
    } // try
}

  private void deleteData (long numrec) throws IsamException {
                byte[] can = {(byte)0};
                // Seeks to the flag byte of record recNum, recNum*(recSize+1)-1 (299 for record 3
                // with recSize 99), and writes 0 there; the record bytes stay in place.
                fdData.seek (recNum * (tree.getRecSize ()+1) - 1);
                fdData.write (can, 0, 1);
  }

  /**
   * Reads the record selected by mode.
   *
   * @param   erecord record buffer
   * @param   offs offset record
   * @param   mode read mode and lock flags
   *
   * @exception   IsamException
   */
private void pIread(byte[] erecord, int offs, int mode) throws IsamException {
    byte flagCan = 0;
    // recNum stays 0 unless a record is actually read.
    recNum = 0;
    synchronized(indxShFile.canonicalPath) {
      try {
          tree.readHeader(false);
          // Physical order is used for currIndex -1 and also for a key with no parts, which
          // switches the cursor to -1.
          if (currIndex == -1 || tree.getKeyParts(currIndex) == 0) {
                currIndex = -1;
                switch (mode & 0xff) {
                case ISFIRST:
                    curr.numRec = 1;
                    while (flagCan == 0 && curr.numRec <= tree.getNRecords()) {
                        // Each slot is locked when the lock modes ask for it and then read; a
                        // deleted slot's lock is released before moving on, so only the returned
                        // record stays locked.
                        flagCan = lockAndReadData(mode, curr.numRec, erecord, offs);
                        if (flagCan==0) {
                            unlockData(mode, curr.numRec);
                            curr.numRec++;
                        }
                    }
                    if (flagCan != 10) {
                        curr.positioned = false;
                        throw new IsamException (IsamException.EENDFILE);
                    }
                    // positioned false after a read means the next ISNEXT or ISPREV steps away
                    // from this record.
                    curr.positioned = false;
                    recNum = curr.numRec;
                    break;
                case ISLAST:
                    curr.numRec = tree.getNRecords();
                    while (flagCan == 0 && curr.numRec > 0) {
                        flagCan = lockAndReadData(mode, curr.numRec, erecord, offs);
                        if (flagCan==0) {
                            unlockData(mode, curr.numRec);
                            curr.numRec--;
                        }
                    }
                    if (flagCan != 10) {
                        curr.positioned = false;
                        throw new IsamException (IsamException.EENDFILE);
                    }
                    curr.positioned = false;
                    recNum = curr.numRec;
                    break;
                case ISNEXT:
                    if (curr.numRec > tree.getNRecords()) {
                        curr.positioned = false;
                        throw new IsamException (IsamException.ENOCURR);
                    }
                    // With no position, or after ISPREV ran off the start, reading begins at slot
                    // 1. Example: start ISFIRST finds live slot 3 with positioned true, so ISNEXT
                    // returns 3 and the ISNEXT after it returns 4.
                    if (curr.numRec <= 0) {
                        curr.numRec = 1;
                        curr.positioned = true;
                    } else { // positioned solo se begin-file e nessuna lettura
                        if (!curr.positioned)
                            curr.numRec ++;
                    } // if recnum <= 0
                    while (flagCan == 0 && curr.numRec <= tree.getNRecords()) {
                        flagCan = lockAndReadData(mode, curr.numRec, erecord, offs);
                        if (flagCan==10) { // record non cancellato
                            recNum = curr.numRec;
                            curr.positioned = false;
                        } else if (flagCan==0) {
                            unlockData(mode, curr.numRec);
                            curr.numRec ++;
                        }
                    }
                    if (flagCan != 10) {
                        // Running off the end parks the cursor at MAXRECNUM with positioned true,
                        // so the next ISNEXT fails with ENOCURR and an ISPREV restarts from the
                        // last slot.
                        curr.numRec = MAXRECNUM;
                        curr.positioned = true;
                        throw new IsamException (IsamException.EENDFILE);
                    }
                    break;
                case ISPREV:
                    if (curr.numRec > tree.getNRecords()) {
                        if (curr.positioned) {
                            curr.numRec = tree.getNRecords();
                        } else {
                            throw new IsamException (IsamException.ENOCURR);
                        }
                    }
                    // An unpositioned cursor steps back one first; a positioned one reads numRec
                    // itself.
                    if (!curr.positioned) {
                        curr.numRec--;
                        curr.positioned = true;
                    }
                    // numRec at or below 0 ends the scan with EENDFILE and clears positioned.
                    if (curr.numRec <= 0) {
                        if (curr.positioned) {
                            curr.positioned = false;
                            throw new IsamException (IsamException.EENDFILE);
                        }
                        throw new IsamException (IsamException.ENOCURR);
                    }
                    while (flagCan == 0 && curr.numRec > 0) {
                        flagCan = lockAndReadData(mode, curr.numRec, erecord, offs);
                        if (flagCan==10) {
                            recNum = curr.numRec;
                            curr.positioned = false;
                        } else if (flagCan==0) {
                            unlockData(mode, curr.numRec);
                            curr.numRec--;
                        }
                    }
                    if (flagCan != 10) {
                        // Reaching the start leaves numRec 0 and positioned true; a following
                        // ISNEXT then begins at slot 1.
                        curr.numRec = 0;
                        curr.positioned = true;
                        throw new IsamException (IsamException.EENDFILE);
                    }
                    break;
                case ISCURR:
                    // ISCURR rereads the cursor's slot; a deleted slot has its lock released and
                    // gives ENOCURR.
                    if (curr.numRec == 0 || curr.numRec > tree.getNRecords()) {
                        throw new IsamException (IsamException.ENOCURR);
                    }
                    flagCan = lockAndReadData(mode, curr.numRec, erecord, offs);
                    if (flagCan==10) {
                        recNum = curr.numRec;
                        curr.positioned = false;
                    } else {
                        unlockData(mode, curr.numRec);
                        throw new IsamException (IsamException.ENOCURR);
                    }
                    break;
                default:
                    throw new IsamException(IsamException.EBADARG);
                } // end switch seek
            } else {
                NodeItemDesc found;
                switch (mode & 0xff) {
                case ISFIRST:
                    /* FALL */
                case ISEQUAL:
                    /* FALL */
                case ISGREAT:
                    /* FALL */
                case ISGTEQ:
                    // These modes position with start, which keeps only the low byte of mode, and
                    // then read the positioned entry through the public read with ISNEXT; only the
                    // bits under MASK_LOCK are kept for that second call.
                    start(currIndex, 0, erecord, offs, mode);
                    read(erecord, offs, ISNEXT | (mode & MASK_LOCK) );
                    break;
                case ISLAST:
                    /* FALL */
                case ISLESS:
                    /* FALL */
                case ISLTEQ:
                    // Same pattern toward lower keys, reading with ISPREV.
                    start(currIndex, 0, erecord, offs, mode);
                    read(erecord, offs, ISPREV | (mode & MASK_LOCK));
                    break;
                case ISNEXT:
                    if (curr.numRec > tree.getNRecords()) {
                        curr.positioned = false;
                        throw new IsamException(IsamException.ENOCURR);
                    }
                    // With no position the key is started with mode 0; an empty result (ENOREC) is
                    // reported as EENDFILE, and the read is repeated now that the cursor is
                    // positioned.
                    if (curr.numRec <= 0) {
                        try {
                            start(currIndex, 0, erecord, offs, 0);
                        } catch (IsamException ex) {
                            if (ex.getIserrno() == IsamException.ENOREC)
                                throw new IsamException (IsamException.EENDFILE);
                            throw ex;
                        }
                        pIread(erecord, offs, mode);
                    } else if (curr.positioned) {
                        // If the tree reports the cursor's node unchanged, curr is still the entry
                        // to return; otherwise the entry is found again from curr.keyVal and
                        // tree.next steps from it, with positioned true as its last argument.
                        if (tree.unchangedNode(currIndex, curr)) {
                            found = curr;
                        } else {
                            found = tree.findKey(curr.keyVal, currIndex, 0, 7);
                            if (found != null) { // already positioned
                                found = tree.next(currIndex, curr.keyVal, found.keyPos-1, found.nodeAddr, curr.keyProg, true);
                            }
                        }
                        if (found == null) {
                            curr.numRec = MAXRECNUM;
                            curr.positioned = true;
                            throw new IsamException (IsamException.EENDFILE);
                        }
                        flagCan = lockAndReadData(mode, found.numRec, erecord, offs);
                        // An index entry pointing at a slot not flagged 10 means index and data
                        // disagree: EBADFILE.
                        if (flagCan != 10)
                            throw new IsamException(IsamException.EBADFILE);
                        curr.assign(found);
                        curr.positioned = false;
                        recNum = curr.numRec;
                    } else {  // not positioned (curr.positioned = false)
                        // Unpositioned: the entry in curr was already returned, so tree.next is
                        // called even when the node is unchanged, to step past it.
                        if (tree.unchangedNode(currIndex, curr)) {
                            found = curr;
                        } else {
                            found = tree.findKey(curr.keyVal, currIndex, 0, 7);
                        }
                        if (found != null) { // already positioned
                            found = tree.next(currIndex, curr.keyVal, found.keyPos-1, found.nodeAddr, curr.keyProg, false);
                        }
                        if (found == null) {
                            curr.numRec = MAXRECNUM;
                            curr.positioned = true;
                            throw new IsamException (IsamException.EENDFILE);
                        }
                        flagCan = lockAndReadData(mode, found.numRec, erecord, offs);
                        if (flagCan != 10)
                            throw new IsamException(IsamException.EBADFILE);
                        curr.assign(found);
                        curr.positioned = false;
                        recNum = curr.numRec;
                    } // if !curr.positioned
                    break;
                case ISPREV:
                    // Before the start, a positioned cursor reports EENDFILE and becomes
                    // unpositioned; otherwise ENOCURR.
                    if (curr.numRec <= 0) {
                        if (curr.positioned) {
                            curr.positioned = false;
                            throw new IsamException (IsamException.EENDFILE);
                        } else
                          throw new IsamException(IsamException.ENOCURR);
                    }
                    // After a forward read ran off the end (MAXRECNUM, positioned), the key is
                    // started with mode 1 and the read repeated; an unpositioned cursor past the
                    // end is ENOCURR.
                    if (curr.numRec > tree.getNRecords()) {
                        if (!curr.positioned)
                            throw new IsamException(IsamException.ENOCURR);
                        try {
                            start(currIndex, 0, erecord, offs, 1);
                        } catch (IsamException ex) {
                            if (ex.getIserrno() == IsamException.ENOREC)
                                throw new IsamException (IsamException.EENDFILE);
                            throw ex;
                        }
                        pIread(erecord, offs, mode);
                    } else if (curr.positioned) {
                        if (tree.unchangedNode(currIndex, curr)) {
                            found = curr;
                        } else {
                            found = tree.findKey(curr.keyVal, currIndex, 0, 9);
                            if (found != null) {
                                found = tree.prev(currIndex, curr.keyVal, found.keyPos+1, found.nodeAddr, curr.keyProg, true);
                            }
                        }
                        if (found == null) {
                            // Running off the start clears the cursor (numRec 0, unpositioned), so
                            // another ISPREV gives ENOCURR.
                            curr.numRec = 0;
                            curr.positioned = false;
                            throw new IsamException (IsamException.EENDFILE);
                        }
                        flagCan = lockAndReadData(mode, found.numRec, erecord, offs);
                        if (flagCan != 10)
                            throw new IsamException(IsamException.EBADFILE);
                        curr.assign(found);
                        curr.positioned = false;
                        recNum = curr.numRec;
                    } else { // not positioned
                        if (tree.unchangedNode(currIndex, curr)) {
                            found = curr;
                        } else {
                            found = tree.findKey(curr.keyVal, currIndex, 0, 9);
                        }
                        if (found != null) { // already positioned
                            found = tree.prev(currIndex, curr.keyVal, found.keyPos+1, found.nodeAddr, curr.keyProg, false);
                        }
                        if (found == null) {
                            curr.numRec = 0;
                            curr.positioned = false;
                            throw new IsamException (IsamException.EENDFILE);
                        }
                        flagCan = lockAndReadData(mode, found.numRec, erecord, offs);
                        if (flagCan != 10)
                            throw new IsamException(IsamException.EBADFILE);
                            curr.assign(found);
                            curr.positioned = false;
                            recNum = curr.numRec;
                    } // if !curr.positioned
                    break;
                case ISCURR:
                    // numRec 0 with positioned true restarts at the key's start with mode 0 and
                    // reads again; unpositioned gives ENOCURR.
                    if (curr.numRec == 0) {
                        if (curr.positioned) {
                            start(currIndex, 0, erecord, offs, 0);
                            pIread(erecord, offs, mode);
                        } else {
                            throw new IsamException(IsamException.ENOCURR);
                        }
                    } else if (curr.numRec > tree.getNRecords()) {
                        curr.positioned = false;
                        throw new IsamException(IsamException.ENOCURR);
                    } else {
                        NodeItemDesc nodeDesc;
                        // If the node is unchanged the cursor's own record is reread; otherwise
                        // the cursor moves to the entry that findKey and tree.next return for
                        // curr.keyVal, and that record is read.
                        if (tree.unchangedNode(currIndex, curr) == true) {
                            flagCan = lockAndReadData(mode, curr.numRec, erecord, offs);
                            if (flagCan == 10) {
                              // current positioned
                            } else {
                                curr.positioned = false;
                                throw new IsamException(IsamException.ENOCURR);
                            }
                        } else {
                            nodeDesc = tree.findKey(curr.keyVal, currIndex, 0, 7);
                            if (nodeDesc != null) { // already positioned
                                nodeDesc = tree.next(currIndex, curr.keyVal, nodeDesc.keyPos-1, nodeDesc.nodeAddr, curr.keyProg, true);
                            }
                            if (nodeDesc == null) {
                                curr.positioned = false;
                                throw new IsamException(IsamException.ENOCURR);
                            }
                            flagCan = lockAndReadData(mode, nodeDesc.numRec, erecord, offs);
                            if (flagCan == 10) {
                                curr.assign(nodeDesc);
                            } else {
                                curr.positioned = false;
                                throw new IsamException(IsamException.ENOCURR);
                            }
                        } // if !unchanged
                        recNum = curr.numRec;
                    }
                    break;
                default:
                    throw new IsamException(IsamException.EBADARG);
                }
            }
    } finally {
        tree.headerUnlock();
    }
  } //synchronized
} // pIread

/**
 * Reads the record, then its flag byte into rec[recSize]; if the flag read fails the slot counts
 * as live (10). rec must hold recSize+1 bytes, and the caller seeks first.
 */
private byte readData(byte[] rec) throws IsamException {
    int rs = tree.getRecSize ();

    fdData.read (rec, 0, rs);
    try {
        fdData.read (rec, rs, 1);
    } catch (IsamException ex) {
        rec[rs] = (byte)10;
    }
    return rec[rs];
}

/**
 * Same read into irecord, but copies to rec at offs only for a live slot, so a deleted slot leaves
 * the caller's buffer untouched.
 */
private byte _readData(byte[] rec, int offs) throws IsamException {
  int rs = tree.getRecSize ();

  fdData.read (irecord, 0, rs);
  try {
        fdData.read (irecord, rs, 1);
  } catch (IsamException ex) {
    irecord[rs] = (byte)10;
  }
  if (irecord[rs] == 10) {
        Util.memcpy (rec, offs, irecord, 0, rs);
  }
  return irecord[rs];
}





  private byte checkDeleted(long numRec) throws IsamException {
    byte[] flag = {0};
    // Seeks straight to slot numRec's flag byte, (numRec-1)*(recSize+1)+recSize, e.g. 299 for
    // record 3 with recSize 99; a failed read counts as live.
    fdData.seek((numRec-1) * (tree.getRecSize () + 1) + tree.getRecSize ());
    try {
        fdData.read (flag, 0, 1);
    } catch (IsamException ex) {
        flag[0] = (byte)10;
    }
                  return flag[0];
  }

  private void writeData(byte[] record, int offs) throws IsamException {
    // Writes the record bytes and then flag 10 at the current position; callers seek to the slot
    // first.
    byte[] flagCan = {10};

    fdData.write (record, offs, tree.getRecSize ());
    fdData.write (flagCan, 0, 1);
  }

    private void checkMode(int mode) throws IsamException {
        // controllo coerenza modalita'
        switch (mode & MASK_OPEN) {
                // Access bits give osMode 0, 1 or 2; an exclusive lock then forces 2 whatever the
                // access bits, so ISINPUT with ISEXCLLOCK opens read-write. Any other value in
                // either field is EBADARG.
                case ISINPUT: osMode = 0; break;
                case ISOUTPUT: osMode = 1; break;
                case ISINOUT: osMode = 2; break;
                default: throw new IsamException(IsamException.EBADARG);
        }
        switch (mode & MASK_LOCK) {
          case ISAUTOLOCK:
          case ISMANULOCK: break;
          case ISEXCLLOCK: osMode = 2; break;
      default: throw new IsamException(IsamException.EBADARG);
        }
    }

    private static void checkFileName (String name) throws IsamException {
    // Null or empty names are EBADARG.
    if (name == null || name.length() == 0)
        throw new IsamException(IsamException.EBADARG);
  }




				/* ----------- LOCKKKKKKKKKK --------------- */

    /** returns 0 (read lock) for read-only open mode, 1 (write lock) otherwise
     */
private short lockType() {
    return (short)((openMode & MASK_OPEN)==ISINPUT ? 0 : 1);
}

private void fileExLock() throws IsamException {
    if (!fileLock) {
        // An exclusive lock is refused with EFLOCKED when the shared index entry already carries
        // an FLock; testFileLock stores one on the first non-exclusive open, so an earlier open
        // through that entry blocks it.
        if (indxShFile.cnt > 0 && indxShFile.fileLock != null) {
          throw new IsamException(IsamException.EFLOCKED);
        } else {
                FLock lck = new FLock();
                tree.fileExLock(lck, lockType());
                indxShFile.fileLock = lck;
          fileLock = true;
        }
    }
} // fileExLock

private void testFileLock() throws IsamException {
    // If the shared entry already carries an FLock, only one with l_type 0 lets this open proceed;
    // otherwise the tree tests the file and the resulting FLock is kept on the entry for later
    // opens.
    if (indxShFile.cnt > 0 && indxShFile.fileLock != null) {
       if (indxShFile.fileLock.l_type != 0) throw new IsamException(IsamException.EFLOCKED);
    } else {
        FLock lck = new FLock();
        tree.testFileLock(lck);
        indxShFile.fileLock = lck;
    }
}


static void recordUnlockIsfd(Isam isfd, long nrec, SharedFile shfile) throws IsamException {
    boolean locked = false;
    RecordLock irl, iprl, rl, prl;
    iprl = rl = prl = null;
    // Finds isfd's entry for nrec and its predecessor, noting whether any other instance also
    // holds nrec.
    for (irl = shfile.lckChain; irl != null; irl = irl.next) {
        if (irl.numRec==nrec) {
            if (irl.isfd==isfd) {
                prl = iprl;
                rl = irl;
            } else {
                locked = true;
            }
        }
        iprl = irl;
    } // for
      // The OS lock on the flag byte is released only when no other instance's entry remains for
      // nrec.
      if (!locked) {
          FLock lck = new FLock();
              lck.l_whence = 0;
              lck.l_start = nrec * (isfd.tree.getRecSize()+1) - 1;
              lck.l_len = 1;
              lck.l_type = 2;
              isfd.fdData.fcntl (6, lck);
      }
      // isfd's entry is then unlinked; callers pass a number isfd holds in the chain.
      if (prl == null) {
        shfile.lckChain = rl.next;
    } else {
        prl.next = rl.next;
    }
}

private void fileLock() throws IsamException {
    if (!fileLock) {
        FLock lck = new FLock();
        lck.l_whence = 0;
        lck.l_start = 0;
        lck.l_len = 0;
        // Whole-file lock spans start 0 and length 0 with the type lockType gives; fileUnlock uses
        // the same range with type 2.
        lck.l_type = lockType();
            fdData.fcntl (6, lck);
        fileLock = true;
    }
}

private void fileUnlock() throws IsamException {
    if (fileLock) {
        FLock lck = new FLock();
        lck.l_whence = 0;
        lck.l_start = 0;
        lck.l_len = 0;
        lck.l_type = 2;
            fdData.fcntl (6, lck);
        fileLock = false;
    }
}

private void unlockData(int lmode, long nrec) throws IsamException {
        // Same condition _lockData uses to lock, so only a record that was locked gets released.
        if ((openMode & MASK_LOCK) == ISAUTOLOCK || (lmode & MASK_LOCK) == ISLOCK) {
          recordUnlock(nrec);
        }
}

private byte lockAndReadData(int lmode, long nrec, byte rec[], int offs) throws IsamException {
    // By default the slot is locked and then read; with LOCK_READ_ANYHOW or the 0x2000 bit in
    // lmode it is read first and locked after. nrec*(recSize+1)-(recSize+1) equals
    // (nrec-1)*(recSize+1), the slot start.
    if (!LOCK_READ_ANYHOW && ((lmode & 0x2000) != 0x2000)) {
        _lockData(lmode, nrec);

        fdData.seek((nrec) * (tree.getRecSize () + 1) - (tree.getRecSize () + 1));
        return _readData (rec, offs);
      } else {
            fdData.seek((nrec) * (tree.getRecSize () + 1) - (tree.getRecSize () + 1));
            byte result = _readData (rec, offs);
        _lockData(lmode, nrec);
            return result;
      }
}

  /**
   * Locks record nrec when the open mode or the read mode asks for record locking.
   */
private void _lockData(int lmode, long nrec) throws IsamException {
            // Locks only under ISAUTOLOCK or when the read asks for ISLOCK. Under ISAUTOLOCK every
            // earlier lock of this instance is dropped first, so locks do not pile up while
            // scanning.
            if ((openMode & MASK_LOCK) == ISAUTOLOCK || (lmode & MASK_LOCK) == ISLOCK) {
            // controllo: e' gia' stato lockato qualche altro record?
            if ((openMode & MASK_LOCK) == ISAUTOLOCK) {
            allRecordUnlock();
          }
          // recNum is set before locking so the ISWAIT loop in read knows which record to wait for
          // if recordLock raises ELOCKED.
          recNum=nrec;

            recordLock(nrec, false, true);

                // With the 0x2000 bit the lock is released at once, so the lock call only checks
                // that the record can be locked.
                if ((lmode & 0x2000) == 0x2000) {
                    recordUnlock(nrec);
          }
            }

} // _lockData

  /**
   * Returns true only when a new chain entry for this instance was added. Another instance's read
   * entry lets a read lock share the record; any other existing entry raises ELOCKED under
   * strictLock and is otherwise only noted, without an OS call.
   */
  private boolean recordLock(long nrec, boolean isWait, boolean checkMe)
          throws IsamException {
    boolean result = false;
    if (!fileLock) {
          SharedFile shFile = dataShFile;
          boolean locked = false, addRdLck = false;
          RecordLock rl = shFile.lckChain;
          short lckType = lockType();
          while (rl != null) {
            if (rl.numRec == nrec) {
                        // Both sides reading: a read entry of this instance needs nothing new,
                        // while another instance's read entry means this one adds its own read
                        // entry.
                        if (rl.readLock && lckType == 0) {
                    locked = true;
                    if (rl.isfd == this) {
                        addRdLck = false;
                        break;
                    }
                    addRdLck = true;
                } else {
                // Other overlaps: with checkMe and strictLock even this instance's own entry
                // raises ELOCKED; without strictLock the record is marked locked and the scan
                // stops at an entry of this instance.
                if (checkMe && strictLock)
                    throw new IsamException(IsamException.ELOCKED);
                locked = true;
                if (rl.isfd == this)
                        break;
                if (strictLock)
                            throw new IsamException(IsamException.ELOCKED);
                }
            }
            rl = rl.next;
      } // while
      // Only a record with no entry in the chain gets an OS lock on its flag byte, waiting when
      // isWait is set; a busy result (EFLOCKED) is turned into ELOCKED.
      if (!locked) {
          // se record non lockato, sottoschiero lock da agente OS
              FLock lck = new FLock();
              lck.l_whence = 0;
            // The lock byte is the flag byte, nrec*(recSize+1)-1: 299 for record 3 with recSize
            // 99.
            lck.l_start = nrec * (tree.getRecSize()+1) - 1;
              lck.l_len = 1;
              lck.l_type = lckType;
          try {
                  fdData.fcntl (isWait ? 7 : 6, lck);
          } catch (IsamException ex) {
            if (ex.getIserrno() == IsamException.EFLOCKED) {
                ex = new IsamException(IsamException.ELOCKED);
            }
            throw ex;
          } // try
              lastRecordLock = nrec;
      }

      // se gia' ho registrato la lettura lockata non
            // devo registrare ulteriore lock
            if (rl != null && !addRdLck)
          return result;

      // rl is non-null above only when the scan stopped at this instance's own entry, and then no
      // second entry is made unless a read entry is due. New entries go at the head of the chain.
      rl = new RecordLock(this, nrec, lckType==0);
      rl.next = shFile.lckChain;
      shFile.lckChain = rl;
          lastRecordLock = nrec;
          result = true;
    } // if (!fileLock)
      return result;
}	// recordLock

/**
 * Removes every entry for nrec, whichever instance added it, and releases the OS lock on its flag
 * byte only if one was found.
 */
private void recordUnlock(long nrec) throws IsamException {
    if (!fileLock) {
        SharedFile shFile = dataShFile;
        boolean locked = false;
        RecordLock rl = shFile.lckChain;
        RecordLock prl = null;
        while (rl!=null) {
            if (rl.numRec==nrec) {
                locked = true;
                RecordLock nrl=rl.next;
                if (prl==null) {
                    shFile.lckChain = rl.next;
                } else {
                    prl.next = rl.next;
                }
                rl=nrl;
            } else {
                prl = rl;
                rl = rl.next;
            }
                }
                if (locked) {
                    FLock lck = new FLock();
                    lck.l_whence = 0;
                    lck.l_start = nrec * (tree.getRecSize()+1) - 1;
                    lck.l_len = 1;
                    lck.l_type = 2;
                    fdData.fcntl (6, lck);
          }
    }
}

private void allRecordUnlock() throws IsamException {
    // lastRecordLock 0 means nothing has been locked since the last release. Every entry of this
    // handle is released; the scan restarts from the head after each release, since recordUnlock
    // changes the chain.
    if (lastRecordLock != 0) {
          SharedFile shFile = dataShFile;
          RecordLock rl = shFile.lckChain;
          while (rl != null) {
            if (rl.isfd == this) {
              recordUnlock(rl.numRec);
              rl = shFile.lckChain;
            } else {
              rl = rl.next;
            }
          }
          lastRecordLock = 0;
      }
}

 /**
  * Return the current position
  */
  NodeItemDesc getCurr() {
    // Returns the cursor object itself, which later reads and starts keep changing.
    return curr;
  }

}
