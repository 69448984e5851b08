package com.veltera.extfh;

import com.veltera.rts.DynamicInput;

/**
 * Read-only line access through the external file handler; the FCD block lives in ExtfhBase and is
 * filled field by field before each call.
 */
public class ExtfhInput extends ExtfhBase implements DynamicInput {
  public final String rcsid = "$Id: ExtfhInput.java,v 1.4 2008/09/30 15:41:08 jdoe Exp $";

  /**
   * The open mode (0 means file closed).
   */
  private int openMode = 0;

  public ExtfhInput() {
    super(new byte[100]);
  }

  /**
   * Open a file.
   * NOTE: It is responsible of the caller closing the file before reopen it.
   *
   * @param fileName
   *          the file name.
   * @param lMode
   *          the lock mode.
   * @param maxRec
   *          the max record size.
   * @param minRec
   *          the min record size.
   * @param lineSeq
   *          true if the file is line sequential, false if it is binary.
   * @param optional
   *          true if the file is optional.
   * @param assignExt
   *          if true, the assigned name will be completed with Veltera relevant
   *          extension.
   *
   * @return 1 if the open went well, otherwise the mapped error code.
   */
  public int open(String fileName, int lMode, int maxRec, int minRec,
      boolean lineSeq, boolean optional, boolean assignExt) {
    // The path must be set first because FCD_NAME_LENGTH below copies pathLen from it.
    setPath(fileName.getBytes());
    // Line sequential files get organization 0; anything else is opened as organization 1.
    if (lineSeq) {
      FCD_ORGANIZATION.set(ExtfhConstants.ORG_LINE_SEQ);
    } else {
      FCD_ORGANIZATION.set(ExtfhConstants.ORG_SEQUENTIAL);
    }
    FCD_ACCESS_MODE.set(0);
    FCD_OPEN_MODE.set(128);
    FCD_NAME_LENGTH.set(pathLen);
    FCD_LOCK_MODE.set(0);
    setLock(lMode);
    // Bit 128 marks the file optional and bit 16 asks for the extension; both can be set together.
    FCD_OTHER_FLAGS.set((optional ? 128 : 0) | (assignExt ? 16 : 0));
    FCD_FILE_FORMAT.set(0);
    FCD_MAX_REC_LENGTH.set(maxRec);
    // Equal min and max lengths select recording mode 0; any difference selects mode 1.
    if (minRec == maxRec) {
      FCD_RECORDING_MODE.set(0);
    } else {
      FCD_RECORDING_MODE.set(1);
    }
    FCD_MIN_REC_LENGTH.set(minRec);
    FCD_DATA_COMPRESS.set(0);
    FCD_LOCKTYPES.set(0);
    EXTFH.extfh(ExtfhConstants.OPEN_INPUT, XFHFCD.getMemory(), null, 0, 0, path,
        null);

    int res;
    // Sizes and open state are recorded only on success, so a failed open leaves the object
    // closed.
    if ((res = mapError()) == 1) {
      openMode = 1;
      maxRecordSize = maxRec;
      minRecordSize = minRec;
    }
    return res;
  }

  /**
   * Returns 1 on success and 0 on any error; the mapped error code itself is dropped.
   */
  private int read(byte[] rec, int offset, int size) {
    FCD_CURRENT_REC_LEN.set(size);
    EXTFH.extfh(ExtfhConstants.READ_SEQ, XFHFCD.getMemory(), rec, offset, offset
        + size, path, null);
    if (mapError() == 1) {
      return 1;
    }
    return 0;
  }

  public String readLine() {
    // The buffer is sized from maxRecordSize, so a readLine before a successful open uses the
    // initial value of that field.
    byte[] b = new byte[maxRecordSize];
    if (read(b, 0, b.length) == 1) {
      int count;
      // Trailing zero bytes are treated as padding and cut off; an all-zero record gives an empty
      // string.
      for (count = b.length - 1; count >= 0 && b[count] == 0; count--) {
      }
      count++;
      return new String(b, 0, count);
    } else {
      return null;
    }
  }

  /**
   * Returns 1 or 0, not a character count; when the line is shorter than len, only the line's
   * length is copied.
   */
  public int read(char[] cbuf, int off, int len) {
    String line = readLine();
    if (line != null) {
      char[] rs = line.toCharArray();
      if (len > rs.length) {
        len = rs.length;
      }
      System.arraycopy(rs, 0, cbuf, off, len);
      return 1;
    }
    return 0;
  }

  /**
   * Returns true if the file is open.
   */
  public boolean isOpen() {
    return (openMode != 0);
  }

  /**
   * Closing a file that is not open does nothing and reports 1.
   */
  public int close() {
    if (isOpen()) {
      EXTFH.extfh(ExtfhConstants.CLOSE, XFHFCD.getMemory(), null, 0, 0, path,
          null);
      openMode = 0;
      return mapError();
    }
    return 1;
  }
}
