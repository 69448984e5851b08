package com.veltera.io;

import IT.gallaza.isam.FLock;
import IT.gallaza.isam.IsamException;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

public class RelativeFile extends BaseRelative {
  public final String rcsid = "$Id: RelativeFile.java,v 1.26 2008/07/07 09:10:58 devel Exp $";

  private INumericVar relativeKey;
  private byte[] locBuffer = new byte[getBufferLength()];
  private byte[] delBuffer = new byte[getBufferLength()];
  private long currRecord;
  private boolean positioned;
  private boolean atBegin;
  private boolean atEnd;
  private Hashtable allLocks;

  public RelativeFile( // the name for the file
      String name,
      // the buffer which will be used inside the read and write
      // operations
      ICobolVar memBuffer,
      // the minumun length of record that it's possible to be read or
      // writed
      int minLength, boolean optional,
      int accessMode) {
    super(name, memBuffer, minLength, optional, accessMode);
  }

  public RelativeFile( // the name for the file
      String name,
      // the buffer which will be used inside the read and write
      // operations
      ICobolVar memBuffer,
      // the minumun length of record that it's possible to be read or
      // writed
      int minLength, boolean optional,
      int accessMode, INumericVar relKey) {
    this(name, memBuffer, minLength, optional, accessMode);
    relativeKey = relKey;
  }

  public CobolFile relativeKey(INumericVar key) {
    relativeKey = key;
    return this;
  }

  /**
   * Releases every lock in allLocks by reissuing each stored FLock with l_type 2, then empties the
   * table; a failure partway leaves the remaining entries in the table.
   */
  private synchronized void allRecordUnlock() throws IsamException {
    for (Enumeration en = allLocks.elements(); en.hasMoreElements();) {
      FLock lck = (FLock) en.nextElement();
      lck.l_type = 2;
      theFile.fcntl(6, lck);
    }
    allLocks.clear();
  }

  /**
   * Releases the lock held on the record starting at byte offset pos, if one is held; allLocks is
   * keyed by that offset, so pos must be (recNum - 1) * record length.
   */
  private synchronized void recordUnlockPos(long pos) throws IsamException {
    Long start;
    FLock lck = (FLock) allLocks.get(start = new Long(pos));
    if (lck != null) {
      lck.l_type = 2;
      theFile.fcntl(6, lck);
      allLocks.remove(start);
    }
  }

  /**
   * Locks record recNum of length len, but only when lock > 0, the file is writable and not
   * exclusively locked. Record 3 with len 100 locks bytes 200 to 299.
   */
  private synchronized void recordLockNum(int lock, long recNum, int len) throws IsamException {
    if (lock > 0 && !exclusiveLock && isWritable()) {
      try {
        FLock lck = new FLock();
        lck.l_whence = 0;
        lck.l_start = (recNum - 1) * len;
        lck.l_len = len;
        // read lock (0) or write lock (1)
        if (readLock || getOpenMode() == 1)
          lck.l_type = 0;
        else
          lck.l_type = 1;
        // The key is the byte offset, which is the same key recordUnlockPos looks up, so the two
        // must stay in step.
        Long start = new Long(lck.l_start);
        FLock oldlck = (FLock) allLocks.get(start);
        if (oldlck != null) {
          // if the old lock is RDONLY and the new is WRITABLE,
          // then remove de old lock and make a new
          if ((oldlck.l_type == 0 && lck.l_type == 1)
              || // if the old lock has minor length of the
              // new,
              // then remove de old lock and make a new
              oldlck.l_len < lck.l_len) {
            // remove is given the FLock rather than its Long key, so this does not drop the old
            // entry; the put below then replaces the entry under the same key.
            allLocks.remove(oldlck);
            theFile.fcntl(6, lck);
            allLocks.put(start, lck);
          }
          // le lock ha la stessa lunghezza e lo stesso tipo del
          // lock esistente, niente
        } else {
          // Without multiple locking, taking a lock on a new record first releases every lock
          // already held, so at most one record stays locked.
          if (!multipleLock) {
            allRecordUnlock();
          }
          theFile.fcntl(6, lck);
          allLocks.put(start, lck);
        }
      } catch (IsamException ex) {
        // Error 113 from the lock call is reported to the caller as 107 instead.
        if (ex.getIserrno() == IsamException.EFLOCKED) {
          throw new IsamException(IsamException.ELOCKED);
        }
        throw ex;
      }
    }
  }

  public void peerOpen(String path, int openType, int lockType) {
    super.peerOpen(path, openType, lockType);
    currRecord = 1;
    positioned = true;
    atBegin = true;
    atEnd = false;
    allLocks = new Hashtable();
  }

  /**
   * Returns the record the next sequential read should start from. After open or a START,
   * positioned is true, so the current record itself is read; after a read, the one after it. A
   * value of 0 means there is no valid position.
   */
  private long nextRecNum() {
    // internal function
    // get the next record number
    if (atBegin)
      return 1;
    if (currRecord <= 0)
      return 0;
    if (positioned)
      return currRecord;
    else
      return currRecord + 1;
  }

  /**
   * Returns the record a read previous should start from. At end of file this is the last slot,
   * the file length divided by the record length, so a 1000-byte file with 100-byte records gives
   * 10.
   */
  private long prevRecNum() {
    // internal function
    // get the prev record number
    if (atEnd) {
      try {
        return theFile.length() / getBufferLength();
      } catch (IsamException ex) {
        CobolIOException.get(cobolErrno(ex), "", this, 7);
        return 0;
      }
    }
    if (currRecord <= 0)
      return 0;
    if (positioned)
      return currRecord;
    else
      return currRecord - 1;
  }

  /**
   * Returns 0 when there is no current record, at the beginning or at the end; rewrite and delete
   * then raise invalid key 143.
   */
  private long currRecNum() {
    // internal function
    // get the current record number
    if (atBegin || atEnd)
      return 0;
    return currRecord;
  }

  public boolean write(boolean lock, int len) {
    // Relative write operation
    super.write(lock, len);
    if (len > getBufferLength())
      len = getBufferLength();
    try {
      long recNum;
      // In open mode 6 the record is appended at the slot after the last one, and any relative key
      // receives the new record number. A 500-byte file with 100-byte records gets record 6.
      if (getOpenMode() == 6) {
        // write in the end of the file
        recNum = theFile.length() / getBufferLength() + 1;
        theFile.seek(theFile.length());
        theFile.write(getBufferRO(), 0, len);
        if (relativeKey != null)
          relativeKey.set(recNum);
      } else {
        // With access mode 1 the relative key is ignored and the next sequential slot is used
        // instead.
        if (relativeKey != null && accessMode != 1)
          recNum = relativeKey.tolong();
        else
          recNum = nextRecNum();
        if (recNum < 1) {
          InvalidKeyException.get(RuntimeErrorsNumbers.RTE_INVALID_WRITE, "", this, 3);
          return false;
        }
        long pos = (recNum - 1) * getBufferLength();
        theFile.seek(pos);
        int rc = theFile.read(locBuffer);
        // if there aren't errors and the record isn't a deleted record
        // then throw a invalid key exception
        if (rc >= 0 && !Arrays.equals(delBuffer, locBuffer)) {
          InvalidKeyException.get(RuntimeErrorsNumbers.RTE_DUPLICATE_RECORD, "", this, 3);
          return false;
        }
        theFile.seek(pos);
        theFile.write(getBufferRO(), 0, len);
        // Unlock the lock position beccause for write operation
        // those lock is for implicitly
        if (!exclusiveLock)
          recordUnlockPos(pos);
      }
      currRecord = recNum;
      positioned = false;
      atEnd = false;
      atBegin = false;
    } catch (IsamException ex) {
      CobolIOException.get(cobolErrno(ex), "", this, 2);
    }
    // This method always returns false, on success as well as on failure.
    return false;
  }

  public boolean writeAdvancing(int type, int lines, boolean lck, int len, int opts) {
    // ADVANCING is not supported on relative files
    throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INTERNAL_ERROR,
        new IllegalArgumentException("ADVANCING ").toString());
  }

  public void rewrite(boolean lock, int len) {
    // Relative rewrite operation
    super.rewrite(lock, len);
    try {
      long recNum;
      // With a relative key and access mode other than 1, the record is chosen by the key;
      // otherwise it is the record last read.
      if (relativeKey != null && accessMode != 1) {
        recNum = relativeKey.tolong();
        if (recNum < 1) {
          InvalidKeyException.get(RuntimeErrorsNumbers.RTE_INVALID_WRITE, "", this, 4);
          return;
        }
      } else {
        // esegue la lettura del record corrente tramite currRecord
        recNum = currRecNum();
        if (recNum < 1) {
          InvalidKeyException.get(RuntimeErrorsNumbers.RTE_INVALID_SEQ_DELREW, "", this, 4);
          return;
        }
      }
      long pos = (recNum - 1) * getBufferLength();
      theFile.seek(pos);
      int rc = theFile.read(locBuffer);
      // if there are errors or the record is a deleted record
      // then throw a invalid key exception
      if (rc < 0 || Arrays.equals(delBuffer, locBuffer)) {
        InvalidKeyException.get(RuntimeErrorsNumbers.RTE_NO_RECORD, "", this, 4);
        return;
      }
      theFile.seek(pos);
      // The whole buffer is written, not just len bytes, so the slot stays at the full record
      // length.
      theFile.write(getBufferRO());
      // Unlock the lock position beccause for write operation
      // those lock is for implicitly
      if (!exclusiveLock)
        recordUnlockPos(pos);
      currRecord = recNum;
      positioned = false;
      atEnd = false;
      atBegin = false;
    } catch (IsamException ex) {
      CobolIOException.get(cobolErrno(ex), "", this, 2);
    }
  }

  public void delete() {
    // Relative delete operation
    super.delete();
    try {
      long recNum;
      if (relativeKey != null && accessMode != 1) {
        recNum = relativeKey.tolong();
        if (recNum < 1) {
          InvalidKeyException.get(RuntimeErrorsNumbers.RTE_INVALID_WRITE, "", this, 5);
          return;
        }
      } else {
        recNum = currRecNum();
        if (recNum < 1) {
          InvalidKeyException.get(RuntimeErrorsNumbers.RTE_INVALID_SEQ_DELREW, "", this, 5);
          return;
        }
      }
      long pos = (recNum - 1) * getBufferLength();
      theFile.seek(pos);
      int rc = theFile.read(locBuffer);
      // if there aren't errors and the record isn't a deleted record
      // then put the delbuffer into the record
      if (rc >= 0 && !Arrays.equals(delBuffer, locBuffer)) {
        theFile.seek(pos);
        theFile.write(delBuffer);
        currRecord = recNum;
        positioned = false;
        atEnd = false;
        atBegin = false;
      } else
        InvalidKeyException.get(RuntimeErrorsNumbers.RTE_NO_RECORD, "", this, 5);
    } catch (IsamException ex) {
      CobolIOException.get(cobolErrno(ex), "", this, 2);
    }
  }

  // starting from nRec, read the first undeleted record and put
  // position insude currRecord and put it's content into buffer
  // rc > 0 undeleted record readed
  // rc == 0 eof
  // currRecord indicates the record number readed
  private int myNext(byte[] buffer, long nRec) throws IsamException {
    int rc;
    // A start below 1 is raised to record 1.
    currRecord = nRec < 1 ? 1 : nRec;
    long pos = (currRecord - 1) * buffer.length;
    theFile.seek(pos);
    do {
      rc = theFile.read(buffer);
      if (rc > 0) {
        if (!Arrays.equals(buffer, delBuffer))
          return rc;
        else {
          // deleted record .. get the next
          pos = currRecord * buffer.length;
          currRecord++;
        }
      }
    } while (rc > 0);
    return rc;
  }

  // starting from nRec, read the first undeleted record to the front
  // and put position inside currRecord and put it's content into
  // buffer rc > 0 undeleted record readed
  // rc == 0 inizio del file
  // currRecord indicates the record number readed
  private int myPrev(byte[] buffer, long nRec) throws IsamException {
    int rc = 0;
    currRecord = nRec;
    // Scans backward while slots match delBuffer. If it runs past the first record, currRecord is
    // set to 1 and 0 is returned.
    while (currRecord > 0) {
      long pos = (currRecord - 1) * buffer.length;
      theFile.seek(pos);
      rc = theFile.read(buffer);
      if (Arrays.equals(buffer, delBuffer)) {
        // deleted record .. get the previous
        currRecord--;
      } else
        break;
    }
    if (currRecord == 0) {
      // beginning of file reached
      currRecord = 1;
      rc = 0;
    }
    return rc;
  }

  public int readNext(boolean lock, ICobolVar into) {
    // Relative read next operation
    return readNext(lock ? 1 : 0, into);
  }

  public int readNext(int lock, ICobolVar into) {
    // Relative read next operation
    int Return = 0;
    super.readNext(lock, into);
    if (theFile == null) {
      AtEndException.get(this, 6);
      return Return;
    }
    // Reading next needs a valid position that is not already at the end; otherwise status 112 is
    // raised and nothing is read.
    if (currRecord > 0 && !atEnd) {
      try {
        byte[] in;
        Return = myNext(in = getBufferRO(), nextRecNum());
        if (Return > 0) {
          if (relativeKey != null)
            relativeKey.set(currRecord);
          // The record is locked after it has been read into the buffer and before the buffer is
          // copied to the caller's record area.
          recordLockNum(lock, currRecord, getBufferLength());
          updateBuffer(in);
          if (into != null)
            into.setUsingMaxLen(in);
          positioned = false;
          atEnd = false;
          atBegin = false;
        } else {
          positioned = false;
          atBegin = false;
          atEnd = true;
          AtEndException.get(this, 6);
        }
      } catch (IsamException ex) {
        currRecord = 0;
        positioned = false;
        atEnd = false;
        atBegin = false;
        CobolIOException.get(cobolErrno(ex), "", this, 6);
      }
    } else {
      CobolIOException.get(RuntimeErrorsNumbers.RTE_NO_CURRENT_RECORD, "", this, 6);
    }
    return Return;
  }

  public int readPrev(boolean lock, ICobolVar into) {
    // Relative read prev operation
    return readPrev(lock ? 1 : 0, into);
  }

  public int readPrev(int lock, ICobolVar into) {
    // Relative read prev operation
    int Return = 0;
    super.readPrev(lock, into);
    if (theFile == null) {
      AtEndException.get(this, 7);
      return Return;
    }
    // No return follows this error, so the read below still runs.
    if (currRecord <= 0 || atBegin) {
      // In questo caso non dovrebbe mai avvenire
      CobolIOException.get(RuntimeErrorsNumbers.RTE_NO_CURRENT_RECORD, "", this, 7);
    }
    try {
      byte[] in;
      Return = myPrev(in = getBufferRO(), prevRecNum());
      if (Return > 0) {
        if (relativeKey != null) {
          relativeKey.set(currRecord);
        }
        recordLockNum(lock, currRecord, getBufferLength());
        updateBuffer(in);
        if (into != null)
          into.setUsingMaxLen(in);
        positioned = false;
        atEnd = false;
        atBegin = false;
      } else {
        positioned = false;
        atEnd = false;
        atBegin = true;
        AtEndException.get(this, 7);
      }
    } catch (IsamException ex) {
      currRecord = 0;
      positioned = false;
      atEnd = false;
      atBegin = false;
      CobolIOException.get(cobolErrno(ex), "", this, 2);
    }
    return Return;
  }

  public int readKey(ICobolVar[] key, boolean lock, ICobolVar into) {
    // Relative read direct operation
    return readKey(key, lock ? 1 : 0, into);
  }

  public int readKey(ICobolVar[] key, int lock, ICobolVar into) {
    // Relative read direct operation
    int Return = 0;
    super.readKey(key, lock, into);
    if (theFile == null) {
      InvalidKeyException.get(RuntimeErrorsNumbers.RTE_NO_RECORD, "", this, 8);
      return Return;
    }
    if (relativeKey == null)
      throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_OPERATION_NOT_PERMITTED,
          getLogicName());
    try {
      long recNum = relativeKey.tolong();
      // The position is cleared before the read, so a failed keyed read leaves no current record.
      currRecord = 0;
      positioned = false;
      atEnd = false;
      atBegin = false;
      if (recNum < 1) {
        InvalidKeyException.get(RuntimeErrorsNumbers.RTE_NO_RECORD, "", this, 8);
        return Return;
      }
      long pos = (recNum - 1) * getBufferLength();
      theFile.seek(pos);
      Return = theFile.read(locBuffer);
      // The lock is taken before the deleted-record check, so a missing or deleted slot may still
      // be locked.
      recordLockNum(lock, recNum, getBufferLength());
      if (Return < 0 || Arrays.equals(delBuffer, locBuffer)) {
        InvalidKeyException.get(RuntimeErrorsNumbers.RTE_NO_RECORD, "", this, 8);
        return Return;
      }
      updateBuffer(locBuffer);
      if (into != null)
        into.setUsingMaxLen(locBuffer);
      currRecord = recNum;
    } catch (IsamException ex) {
      CobolIOException.get(cobolErrno(ex), "", this, 2);
    }
    return Return;
  }

  public void start(ICobolVar key[], int type, int keyLen) {
    // Start relative operation
    super.start(key, type, keyLen);
    if (theFile == null) {
      InvalidKeyException.get(RuntimeErrorsNumbers.RTE_NO_RECORD, "", this, 9);
      return;
    }
    currRecord = 0;
    positioned = false;
    positioned = false;
    atEnd = false;
    atBegin = false;
    try {
      // Type 0 starts at the first record and type 1 at the last; every other type takes its
      // record number from the relative key.
      long lastRecord = theFile.length() / getBufferLength();
      long recNum;
      if (type == 0)
        recNum = 1;
      else if (type == 1)
        recNum = lastRecord;
      else {
        if (relativeKey == null)
          throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_OPERATION_NOT_PERMITTED,
              getLogicName());
        recNum = relativeKey.tolong();
      }
      int rc;
      switch (type) {
      case 5:
        // This range check raises invalid key 111 but does not return, so the read below still
        // runs.
        if (recNum < 1 || recNum > lastRecord)
          InvalidKeyException.get(RuntimeErrorsNumbers.RTE_NO_RECORD, "", this, 9);
        long pos = (recNum - 1) * getBufferLength();
        theFile.seek(pos);
        rc = theFile.read(locBuffer);
        // if there errors or the red record is deleted record
        // then throw a invalid key exception
        if (rc < 0 || Arrays.equals(delBuffer, locBuffer)) {
          InvalidKeyException.get(RuntimeErrorsNumbers.RTE_NO_RECORD, "", this, 9);
          return;
        }
        currRecord = recNum;
        break;
      case 6:
        // Type 6 turns into type 7 by moving one slot forward, and type 8 turns into type 9 by
        // moving one slot back. Key 5 under type 6 starts the search at record 6.
        recNum++;
        // fall through
      case 7:
        if (recNum > lastRecord)
          InvalidKeyException.get(RuntimeErrorsNumbers.RTE_NO_RECORD, "", this, 9);
        else if (recNum < 1)
          recNum = 1;
        rc = myNext(locBuffer, recNum);
        if (rc <= 0)
          InvalidKeyException.get(RuntimeErrorsNumbers.RTE_NO_RECORD, "", this, 9);
        break;
      case 8:
        recNum--;
        // fall through
      case 9:
        if (recNum < 1)
          InvalidKeyException.get(RuntimeErrorsNumbers.RTE_NO_RECORD, "", this, 9);
        else if (recNum > lastRecord)
          recNum = lastRecord;
        rc = myPrev(locBuffer, recNum);
        if (rc <= 0)
          InvalidKeyException.get(RuntimeErrorsNumbers.RTE_NO_RECORD, "", this, 9);
        break;
      }
      if (currRecord < 1)
        InvalidKeyException.get(RuntimeErrorsNumbers.RTE_NO_RECORD, "", this, 9);
      // Setting positioned makes the next sequential read return the record found here rather than
      // the one after it.
      positioned = true;
      if (relativeKey != null)
        relativeKey.set(currRecord);
    } catch (IsamException ex) {
      CobolIOException.get(cobolErrno(ex), "", this, 2);
    }
  }

  public void unlock() {
    // Relative unlock operation
    super.unlock();
    try {
      allRecordUnlock();
    } catch (IsamException ex) {
      CobolIOException.get(cobolErrno(ex), "", this, 10);
    }
  }
}
