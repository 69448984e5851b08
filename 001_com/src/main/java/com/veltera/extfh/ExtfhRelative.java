/*
 * Drives relative files through the EXTFH call interface: each operation fills fields of the FCD
 * block in XFHFCD, calls EXTFH.extfh with an operation code, then checks mapError, and these
 * methods treat only a result of 1 as success. The record number lives in currRecord, which is
 * copied into FCD_RELATIVE_KEY before record operations and read back after success. As a result,
 * reads, starts and writes leave the position at the record reported there. getOrganization lets
 * subclasses reuse the whole flow for other organizations.
 */
package com.veltera.extfh;

import com.veltera.rts.DynamicFile;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.IOConstants;

public class ExtfhRelative extends ExtfhBase implements DynamicFile {
  public final String rcsid = "$Id: ExtfhRelative.java,v 1.9 2008/09/30 15:41:08 jdoe Exp $";
  /**
   * Relative record number used as the key by write, rewrite, delete, next, previous, read and the
   * start options 5 to 9; set by setCurrentRecord and refreshed from FCD_RELATIVE_KEY after each
   * successful record call.
   */
  private long currRecord;
  /**
   * Organization code that open writes into the FCD; subclasses override it to open sequential or
   * line sequential files with the same code.
   */
  protected int getOrganization() {
    return ExtfhConstants.ORG_RELATIVE;
  }
  public ExtfhRelative() {
    super(new byte[100]);
  }

  /**
   * Count and key queries have no EXTFH call here and return fixed values: 0 records, 0 keys and a
   * null key.
   */
  public long getNumRecords() {
    return 0;
  }

  public int getNumKeys() {
    return 0;
  }

  public int getMaxRecordSize() {
    return maxRecordSize;
  }

  public int getMinRecordSize() {
    return minRecordSize;
  }

  public KeyDescription getKey(int num) {
    return null;
  }

  /**
   * Returns 1 without calling EXTFH; none of its arguments is read.
   */
  public int build(String spath, String sdesc, int bs, int pa, int sp, int kc,
      int ek, int mxrs, int mirs, KeyDescription[] key_array, byte[] ktcn,
      boolean lnk) {
    // is it possible to create a file with extfh (and what about the key??)?
    return 1;
  }

  /**
   * Fills the FCD for the requested access and open mode and returns 1 or 0 rather than the mapped
   * error code; dac and key_array are not read.
   */
  public int open(String spath, int openptr, int lptr,
      KeyDescription[] key_array, int maxRec, int minRec, int dac,
      int access_mode, boolean optional, boolean lnk) {
    setPath(spath.getBytes());
    FCD_ORGANIZATION.set(getOrganization());
    // Maps access_mode to FCD_ACCESS_MODE: 1 gives 0, 2 gives 4, and any other value, 0 included,
    // gives 8.
    switch (access_mode) {
    case 1:
      FCD_ACCESS_MODE.set(0);
      break;
    case 2:
      FCD_ACCESS_MODE.set(4);
      break;
    default:
      FCD_ACCESS_MODE.set(8);
      break;
    }
    FCD_OPEN_MODE.set(128);
    FCD_NAME_LENGTH.set(pathLen);
    setLock(lptr);
    FCD_FILE_FORMAT.set(0);
    FCD_MAX_REC_LENGTH.set(maxRec);
    if (minRec == maxRec) {
      FCD_RECORDING_MODE.set(0);
    } else {
      FCD_RECORDING_MODE.set(1);
    }
    FCD_MIN_REC_LENGTH.set(minRec);
    FCD_DATA_COMPRESS.set(0);
    FCD_LOCKTYPES.set(0);
    
    // Each open mode sets its own FCD_OTHER_FLAGS bits: lnk adds 16 in every mode, input adds 128
    // when optional, I-O and extend add 32 when not optional, and output ignores optional.
    switch (openptr) {
    case IOConstants.OPEN_INPUT:
      FCD_OTHER_FLAGS.set((optional ? 128 : 0)
          | (lnk ? 16 : 0));
      EXTFH.extfh(ExtfhConstants.OPEN_INPUT, XFHFCD.getMemory(), null, 0, 0,
          path, null);
      break;
    case IOConstants.OPEN_OUTPUT:
      FCD_OTHER_FLAGS.set(lnk ? 16 : 0);
      EXTFH.extfh(ExtfhConstants.OPEN_OUTPUT, XFHFCD.getMemory(), null, 0, 0,
          path, null);
      break;
    case IOConstants.OPEN_IO:
      FCD_OTHER_FLAGS.set((optional ? 0 : 32)
          | (lnk ? 16 : 0));
      EXTFH.extfh(ExtfhConstants.OPEN_IO, XFHFCD.getMemory(), null, 0, 0,
          path, null);
      break;
    case IOConstants.OPEN_EXTEND:
      FCD_OTHER_FLAGS.set((optional ? 0 : 32)
          | (lnk ? 16 : 0));
      EXTFH.extfh(ExtfhConstants.OPEN_EXTEND, XFHFCD.getMemory(), null, 0, 0,
          path, null);
      break;
    // Open modes other than the four IOConstants values throw an internal runtime error before any
    // EXTFH call, leaving openMode unchanged.
    default:
      throw new VelteraRuntimeException (RuntimeErrorsNumbers.RTE_INTERNAL_ERROR,
          new IllegalArgumentException ("OPEN").toString());

    }
    if (mapError() == 1) {
      // Stores the IOConstants open value itself; isOpen and close only compare it with 0.
      openMode = openptr;
      maxRecordSize = maxRec;
      minRecordSize = minRec;
      return 1;
    }
    return 0;
  }

  public void setCurrentRecord(long pos) {
    currRecord = pos;
  }

  /**
   * Returns true if the file is open.
   */
  public boolean isOpen() {
    return (openMode != 0);
  }

  /**
   * Decodes only the first pathLen bytes of path, using the platform default charset.
   */
  public String getDescription() {
    return new String(path,0,pathLen);
  }

  /**
   * Closing an unopened file returns 1 with no EXTFH call; otherwise openMode is cleared before
   * mapError, so the handle counts as closed even if the close reports an error.
   */
  public int close() {
    if (isOpen()) {
      EXTFH.extfh(ExtfhConstants.CLOSE, XFHFCD.getMemory(), null, 0, 0,
          path, null);
      openMode = 0;
      return mapError();
    }
    return 1;
  }

  public long getCurrentRecord() {
    return currRecord;
  }

  /**
   * Writes size bytes from offs under relative key currRecord; inv is not read. On success
   * currRecord takes the key left in FCD_RELATIVE_KEY and the result is 1, otherwise 0.
   */
  public long write(byte[] buf, int offs, int size, boolean inv) {
    FCD_CURRENT_REC_LEN.set(size);
    FCD_RELATIVE_KEY.set(currRecord);
    EXTFH.extfh(ExtfhConstants.WRITE, XFHFCD.getMemory(), buf, offs,
        offs + size, path, null);
    
    if (mapError() == 1) {
      currRecord = FCD_RELATIVE_KEY.tolong();
      return 1L;
    }
    return 0L;
  }

  /**
   * Same flow as write, but replaces the record at currRecord.
   */
  public long rewrite(byte[] buf, int offs, int size, boolean inv) {
    FCD_CURRENT_REC_LEN.set(size);
    FCD_RELATIVE_KEY.set(currRecord);
    EXTFH.extfh(ExtfhConstants.REWRITE, XFHFCD.getMemory(), buf, offs,
        offs + size, path, null);
    
    if (mapError() == 1) {
      currRecord = FCD_RELATIVE_KEY.tolong();
      return 1L;
    }
    return 0L;
  }

  /**
   * Deletes the record at currRecord; the length and buffer span are set to maxRecordSize, so buf
   * must hold at least offs + maxRecordSize bytes.
   */
  public long delete(byte[] buf, int offs) {
    FCD_CURRENT_REC_LEN.set(maxRecordSize);
    FCD_RELATIVE_KEY.set(currRecord);
    EXTFH.extfh(ExtfhConstants.DELETE, XFHFCD.getMemory(), buf, offs,
        offs + maxRecordSize, path, null);

    if (mapError() == 1) {
      currRecord = FCD_RELATIVE_KEY.tolong();
      return 1L;
    }
    return 0L;
  }

  /**
   * Sequential read starting from currRecord. dac above 0 selects a locked read, and bit 0x100 of
   * lockType picks the kept-lock variant. On success it returns the value in FCD_CURRENT_REC_LEN
   * after the call, which was set to maxRecordSize beforehand; on failure it returns 0.
   */
  public long next(byte[] buf, int offs, int dac) {
    FCD_CURRENT_REC_LEN.set(maxRecordSize);
    FCD_RELATIVE_KEY.set(currRecord);

    if (dac > 0) {
      if ((lockType & 0x100) != 0) {
        EXTFH.extfh(ExtfhConstants.READ_SEQ_KEPT_LOCK, XFHFCD.getMemory(), buf,
            offs, offs + maxRecordSize, path, null);
      } else {
        EXTFH.extfh(ExtfhConstants.READ_SEQ_LOCK, XFHFCD.getMemory(), buf,
            offs, offs + maxRecordSize, path, null);
      }
    } else {
      EXTFH.extfh(ExtfhConstants.READ_SEQ, XFHFCD.getMemory(), buf, offs,
          offs + maxRecordSize, path, null);
    }

    if (mapError() == 1) {
      currRecord = FCD_RELATIVE_KEY.tolong();
      return FCD_CURRENT_REC_LEN.tolong();
    }
    return 0L;
  }

  /**
   * Reads the preceding record, with the same lock choice and return value as next.
   */
  public long previous(byte[] buf, int offs, int dac) {
    FCD_CURRENT_REC_LEN.set(maxRecordSize);
    FCD_RELATIVE_KEY.set(currRecord);
    if (dac > 0) {
      if ((lockType & 0x100) != 0) {
        EXTFH.extfh(ExtfhConstants.READ_PREV_KEPT_LOCK, XFHFCD.getMemory(), buf,
            offs, offs + maxRecordSize, path, null);
      } else {
        EXTFH.extfh(ExtfhConstants.READ_PREV_LOCK, XFHFCD.getMemory(), buf,
            offs, offs + maxRecordSize, path, null);
      }
    } else {
      EXTFH.extfh(ExtfhConstants.READ_PREV, XFHFCD.getMemory(), buf, offs,
          offs + maxRecordSize, path, null);
    }

    if (mapError() == 1) {
      currRecord = FCD_RELATIVE_KEY.tolong();
      return FCD_CURRENT_REC_LEN.tolong();
    }
    return 0L;
  }

  /**
   * Random read of the record numbered currRecord, with the same lock choice as next; callers set
   * that number first with setCurrentRecord.
   */
  private long read(byte[] buf, int offs, int dac) {
    FCD_CURRENT_REC_LEN.set(maxRecordSize);
    FCD_RELATIVE_KEY.set(currRecord);
    if (dac > 0) {
      if ((lockType & 0x100) != 0) {
        EXTFH.extfh(ExtfhConstants.READ_RAND_KEPT_LOCK, XFHFCD.getMemory(), buf, offs,
            offs + maxRecordSize, path, null);
      } else {
        EXTFH.extfh(ExtfhConstants.READ_RAND_LOCK, XFHFCD.getMemory(), buf, offs,
            offs + maxRecordSize, path, null);
      }
    } else {
      EXTFH.extfh(ExtfhConstants.READ_RAND, XFHFCD.getMemory(), buf, offs, offs
          + maxRecordSize, path, null);
    }

    if (mapError() == 1) {
      currRecord = FCD_RELATIVE_KEY.tolong();
      return FCD_CURRENT_REC_LEN.tolong();
    }
    return 0L;
  }

  /**
   * The key number here and the key description below are ignored; relative files are read only by
   * currRecord.
   */
  public long read(byte[] buf, int offs, int keyNum, int dac) {
    return read(buf, offs, dac);
  }

  public long read(byte[] buf, int offs, KeyDescription key, int dac) {
    return read(buf, offs, dac);
  }

  /**
   * Options 0 and 1 ignore currRecord: 0 starts at or after record 1, and 1 at or before
   * Integer.MAX_VALUE. Options 5 to 9 compare against currRecord with equal, greater,
   * greater-or-equal, less and less-or-equal. size is not read, and any other option throws before
   * EXTFH is called.
   */
  private long start(byte[] buf, int offs, int size, int opt) {
    FCD_CURRENT_REC_LEN.set(maxRecordSize);
    switch (opt) {
    case 0:
      FCD_RELATIVE_KEY.set(1);
      EXTFH.extfh(ExtfhConstants.START_GE, XFHFCD.getMemory(), buf,
          offs, offs + maxRecordSize, path, null);
      break;
    case 1:
      FCD_RELATIVE_KEY.set(Integer.MAX_VALUE);
      EXTFH.extfh(ExtfhConstants.START_LE, XFHFCD.getMemory(), buf,
          offs, offs + maxRecordSize, path, null);
      break;
    case 5:
      FCD_RELATIVE_KEY.set(currRecord);
      EXTFH.extfh(ExtfhConstants.START_EQ_ANY_KEY, XFHFCD.getMemory(), buf, offs,
          offs + maxRecordSize, path, null);
      break;
    case 6:
      FCD_RELATIVE_KEY.set(currRecord);
      EXTFH.extfh(ExtfhConstants.START_GT, XFHFCD.getMemory(), buf,
          offs, offs + maxRecordSize, path, null);
      break;
    case 7:
      FCD_RELATIVE_KEY.set(currRecord);
      EXTFH.extfh(ExtfhConstants.START_GE, XFHFCD.getMemory(), buf, offs,
          offs + maxRecordSize, path, null);
      break;
    case 8:
      FCD_RELATIVE_KEY.set(currRecord);
      EXTFH.extfh(ExtfhConstants.START_LT, XFHFCD.getMemory(), buf,
          offs, offs + maxRecordSize, path, null);
      break;
    case 9:
      FCD_RELATIVE_KEY.set(currRecord);
      EXTFH.extfh(ExtfhConstants.START_LE, XFHFCD.getMemory(), buf,
          offs, offs + maxRecordSize, path, null);
      break;
    default:
      throw new VelteraRuntimeException (RuntimeErrorsNumbers.RTE_INTERNAL_ERROR,
          new IllegalArgumentException ("START").toString());
         
    }
    // On success currRecord becomes the record number left in FCD_RELATIVE_KEY, which next then
    // sends as its starting key.
    if (mapError () == 1) {
      currRecord = FCD_RELATIVE_KEY.tolong();
      return 1L;
    }
    return 0L;
  }

  public long start(byte[] buf, int offs, int keyn, int size,
      int opt) {
    return start(buf, offs, size, opt);
  }

  public long start(byte[] buf, int offs, KeyDescription key, int size,
      int opt) {
    return start(buf, offs, size, opt);
  }

  /**
   * Releases locks on the file through EXTFH and returns the mapped result.
   */
  public int unlock() {
    EXTFH.extfh(ExtfhConstants.UNLOCK, XFHFCD.getMemory(), null, 0, 0,
        path, null);
    return mapError();
  }

  /**
   * Does nothing for any value of what.
   */
  public void sync(int what) {
  }

  /**
   * Deletes the named file through this object's FCD block, overwriting its organization and
   * name-length fields; the name bytes are passed instead of the stored path.
   */
  public int remove(String fname) {
    byte[] name = fname.getBytes();
    FCD_ORGANIZATION.set(ExtfhConstants.ORG_RELATIVE);
    FCD_NAME_LENGTH.set(name.length);
    FCD_FILE_FORMAT.set(0);

    new EXTFH();
    EXTFH
        .extfh(ExtfhConstants.DELETE_FILE, XFHFCD.getMemory(), null, 0, 0, name, null);
    return mapError();
  }

  /**
   * rename, begin and recover return 1 without any EXTFH call.
   */
  public int rename(String oldFile, String newFile) {
    return 1;
  }

  public int begin() {
    return 1;
  }

  /**
   * Commit and rollback each make one EXTFH call with the stored path and return mapError.
   */
  public int commit(int auto_mode) {
    // whether auto_mode is ‘1’ or ‘0’, auto_mode’s assignation is ignored
    new EXTFH();
    EXTFH.extfh(ExtfhConstants.COMMIT, XFHFCD.getMemory(), null, 0, 0,
        path, null);
    return mapError();
  }

  public int rollback() {
    new EXTFH();
    EXTFH.extfh(ExtfhConstants.ROLLBACK, XFHFCD.getMemory(), null, 0, 0,
        path, null);
    return mapError();
  }

  public int recover() {
    return 1;
  }

  /**
   * Keys are never selected by number, and no transaction is ever reported active, whatever commit
   * or rollback did.
   */
  public boolean isKeySelectedByNum() {
    return false;
  }

  public boolean inTransaction() {
	return false;
  }
  
  public String getVersion() {
    return "$Id: ExtfhRelative.java,v 1.9 2008/09/30 15:41:08 jdoe Exp $";
  }

  /**
   * Closes the file when the object is finalized; close makes no call if it is already closed.
   */
  public void finalize() {
    close();
  }
  
}
