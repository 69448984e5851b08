/*
 * Writes sequential or line sequential output files through the EXTFH interface, filling the FCD
 * block before each call and reading the outcome with mapError. open chooses output or extend mode
 * and records the record size limits that later writes use. Each write caps the record at the
 * buffer length, may trim trailing spaces, and sends the record with the advancing operation the
 * caller asked for. close makes an EXTFH call only after a successful open.
 */
package com.veltera.extfh;

import com.veltera.rts.DynamicOutput;
import com.veltera.rts.ICobolVar;

import java.io.File;

public class ExtfhOutput extends ExtfhBase implements DynamicOutput {
  public final String rcsid = "$Id: ExtfhOutput.java,v 1.5 2008/09/30 15:41:08 jdoe Exp $";

  /** The open mode (0 means file closed) */
  private int openMode = 0;

  public ExtfhOutput() {
    super(new byte[100]);
  }

  /**
   * Returns the length left after dropping trailing spaces from the first len bytes, never less
   * than minRecordSize and never more than len. With "AB  " and len 4 the result is 2; with
   * minRecordSize 3 it is 3; with minRecordSize 10 it is capped at 4.
   */
  private int tailTrim(byte[] buffer, int len) {
    int last;
    for (last = len - 1; last >= 0 && buffer[last] == ' '; last--) {
    }

    last++;

    if (last < minRecordSize) {
      last = minRecordSize;

      if (last > len) {
        last = len;
      }
    }

    return (last);
  }

  public int open(String fileName, int lMode, int maxRec, int minRec,
      boolean binary, boolean append, boolean lineSeq, boolean optional,
      boolean assignExt) {
    setPath(fileName.getBytes());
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
    // Extend sets bit 32 in FCD_OTHER_FLAGS when the file is not optional, while output mode sets
    // only the assignExt bit 16; binary is not read by this method.
    if (append) {
      FCD_OTHER_FLAGS.set((optional ? 0 : 32)
          | (assignExt ? 16 : 0));
      EXTFH.extfh(ExtfhConstants.OPEN_EXTEND, XFHFCD.getMemory(), null, 0, 0, path,
          null);
    } else {
      FCD_OTHER_FLAGS.set(assignExt ? 16 : 0);
      EXTFH.extfh(ExtfhConstants.OPEN_OUTPUT, XFHFCD.getMemory(), null, 0, 0, path,
          null);
    }

    int res;
    if ((res = mapError()) == 1) {
      openMode = append ? 6 : 2;
      maxRecordSize = maxRec;
      minRecordSize = minRec;
    }
    return res;
  }

  /**
   * Deletes f by name using this object's FCD block, so it overwrites FCD_ORGANIZATION,
   * FCD_NAME_LENGTH and FCD_FILE_FORMAT of any file open on this object.
   */
  public int remove(File f) {
    byte[] name = f.getPath().getBytes();
    FCD_ORGANIZATION.set(ExtfhConstants.ORG_RELATIVE);
    FCD_NAME_LENGTH.set(name.length);
    FCD_FILE_FORMAT.set(0);

    new EXTFH();
    EXTFH.extfh(ExtfhConstants.DELETE_FILE, XFHFCD.getMemory(), null, 0, 0, name, null);
    return mapError();
  }

  /**
   * Set the minimum record size.
   *
   * @param s the desired size
   */
  public void setMinRecSize(int s) {
    // Keeps minRecordSize, which tailTrim reads, and the FCD minimum length in step.
    FCD_MIN_REC_LENGTH.set(minRecordSize = s);
  }

  /**
   * mustBlank true passes options 0, so the record is trimmed; false passes 2 and writes it at
   * full length.
   */
  public int write(ICobolVar reco, int display_max_length, boolean mustBlank) {
    return writeAdvancing(0, 0, reco, display_max_length,
        mustBlank ? 0 : 2);
  }

  /**
   * Writes a one-byte record holding nLine; options 1 leaves bit 2 clear, so that byte still goes
   * through tailTrim.
   */
  public int write(int nLine) {
    return writeAdvancing(0, 0, new byte[] { (byte) nLine }, 1,
        1);
  }

  public int writeAdvancing(int advancing, int lines, ICobolVar reco,
      int display_max_length, int options) {
    return writeAdvancing(advancing, lines, reco.getBytes(),
        display_max_length, options);
  }

  private int writeAdvancing(int advancing, int lines, byte[] buf,
      int display_max_length, int options) {
    // Only bit 2 of options is read here: when it is clear, trailing spaces are trimmed.
    boolean trim = (options & 2) == 0;

    // Caps the length at the buffer size, so a display_max_length of 120 with an 80-byte buffer
    // writes at most 80 bytes.
    display_max_length = display_max_length < buf.length ? display_max_length
        : buf.length;
    if (trim) {
      display_max_length = tailTrim(buf, display_max_length);
      FCD_CURRENT_REC_LEN.set(display_max_length);
    } else {
      FCD_CURRENT_REC_LEN.set(display_max_length);
    }

    // advancing 1 and 2 write after or before the given number of lines, 3 and 4 after or before a
    // page, and any other value does a plain write; every case except 1 and 2 sets the line count
    // to 0.
    switch (advancing) {
    case 1:
      FCD_LINE_COUNT.set(lines);
      EXTFH.extfh(ExtfhConstants.WRITE_AFTER, XFHFCD.getMemory(), buf, 0,
          display_max_length, path, null);
      break;
    case 2:
      FCD_LINE_COUNT.set(lines);
      EXTFH.extfh(ExtfhConstants.WRITE_BEFORE, XFHFCD.getMemory(), buf, 0,
          display_max_length, path, null);
      break;
    case 3:
      FCD_LINE_COUNT.set(0);
      EXTFH.extfh(ExtfhConstants.WRITE_AFTER_PAGE, XFHFCD.getMemory(), buf, 0,
          display_max_length, path, null);
      break;
    case 4:
      FCD_LINE_COUNT.set(0);
      EXTFH.extfh(ExtfhConstants.WRITE_BEFORE_PAGE, XFHFCD.getMemory(), buf, 0,
          display_max_length, path, null);
      break;
    default:
      FCD_LINE_COUNT.set(0);
      EXTFH.extfh(ExtfhConstants.WRITE, XFHFCD.getMemory(), buf, 0,
          display_max_length, path, null);
      break;
    }
    return mapError();
  }

  /**
   * Returns 1 with no EXTFH call.
   */
  public int flush() {
    return 1;
  }

  /**
   * Closing an unopened file returns 1 without an EXTFH call; openMode is cleared before mapError,
   * so a failed close still counts as closed.
   */
  public int close() {
    if (openMode != 0) {
      EXTFH.extfh(ExtfhConstants.CLOSE, XFHFCD.getMemory(), null, 0, 0, path,
          null);
      openMode = 0;
      return mapError();
    }
    return 1;
  }
}
