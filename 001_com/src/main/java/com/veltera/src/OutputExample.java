package com.veltera.src;

import com.veltera.io.JavaToVelteraError;
import com.veltera.rts.DynamicOutput;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.RuntimeErrorsNumbers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Writes records either as raw bytes or as characters, depending on the binary flag given to open.
 */
public class OutputExample implements DynamicOutput, RuntimeErrorsNumbers {

  /**
   * Current i/o status
   */
   private int cobErrno;
  /**
   * @return The I/O status reached.
   */
  public int getCobErrno() {
    return cobErrno;
  }
 
 
  private boolean binary;
  private Writer outWriter;
  private OutputStream outStream;
  private int minRecSize;

  /**
   * @see com.veltera.rts.DynamicOutput#open(
   *         String, int, int, int, boolean, boolean, boolean, boolean, boolean)
   */
  public int open(String sf, int lckt, int maxRec, int minRec, 
                  boolean binary, boolean append, boolean lineSeq,
                  boolean optional, boolean assignExt) {
    // Set before the open is tried, so it holds even when the open fails.
    minRecSize = minRec;
    try {
      File f = new File(sf);
      this.binary = binary;
      if (binary) {
        outStream = new FileOutputStream(f.getPath(), append);
      } else {
        outWriter = new FileWriter(f.getPath(), append);
      }
      cobErrno = 0;
      return 1;
    } catch (Exception ex) {
      cobErrno = JavaToVelteraError.map(ex);
      return 0;
    }
  }

  /**
   * @see com.veltera.rts.DynamicOutput#close()
   */
  public int close() {
    try {
      // Only the stream chosen at open exists; the other one is null.
      if (binary) {
        outStream.close();
        outStream = null;
      } else {
        outWriter.close();
        outWriter = null;
      }
      cobErrno = 0;
      return 1;
    } catch (Exception ex) {
      cobErrno = JavaToVelteraError.map(ex);
      return 0;
    }
  }

  
  public int flush() {
    try {
      if (binary) {
        outStream.flush();
      } else {
        outWriter.flush();
      }
      cobErrno = 0;
      return 1;
    } catch (Exception ex) {
      cobErrno = JavaToVelteraError.map(ex);
      return 0;
    }
  }
  
  
  /**
   * Sets the minimum record size used when trailing spaces are stripped.
   *
   * @param msr The minimum record length (normally the FD Record size)
   */
  public void setMinRecSize(int msr) {
    minRecSize = msr;
  }
  
  /**
   * Returns the length without trailing spaces, but never below minRecSize nor above maxLen. E.g.
   * "AB  " with minRecSize 3 gives 3; with minRecSize 0 it gives 2; an all-blank buffer gives
   * minRecSize.
   */
  private int tailTrim(char[] buf, int maxLen) {
    int i = maxLen - 1;
    for (; i >= 0 && buf[i] == ' '; i--)
      ;
    ++i;
    if (i < minRecSize) {
      i = minRecSize;
      if (i > maxLen) {
        i = maxLen;
      }
    }
    return i;
  }

  private int tailTrim(byte[] buf, int maxLen) {
    int i = maxLen - 1;
    for (; i >= 0 && buf[i] == ' '; i--)
      ;
    ++i;
    if (i < minRecSize) {
      i = minRecSize;
      if (i > maxLen) {
        i = maxLen;
      }
    }
    return i;
  }
  
  /**
   * @see com.veltera.rts.DynamicOutput#write(ICobolVar, int, boolean)
   */
  public int write(ICobolVar cv, int len, boolean strip) {
    try {
      if (binary) {
        byte[] buff = cv.getBytes();
        // len is clamped to the data actually available.
        len = (len < buff.length ? len : buff.length);
        if (strip) {
          outStream.write(buff, 0, tailTrim(buff, len));
        } else {
          outStream.write(buff, 0, len);
        }
      } else {
        char[] buff = cv.basicToString().toCharArray();
        len = (len < buff.length ? len : buff.length);
        if (strip) {
          outWriter.write(buff, 0, tailTrim(buff, len));
        } else {
          outWriter.write(buff, 0, len);
        }
      }
      cobErrno = 0;
      return 1;
    } catch (Exception ex) {
      cobErrno = JavaToVelteraError.map(ex);
      return 0;
    }
  }

  private int advance(int nLines, boolean cr) {
    int result = 1;
    if (cr) {
      // Both branches write only line feeds; the carriage return comes from the write('\r') after
      // the record.
      for (int i = 0; i < nLines && result == 1; i++) {
        result = write('\n');
      }
    } else {
      for (int i = 0; i < nLines && result == 1; i++) {
        result = write('\n');
      }
    }
    return result;
  }

  private int page() {
    return write('\f');
  }

  /**
   * @see com.veltera.rts.DynamicOutput#writeAdvancing(int, int, ICobolVar, int, int)
   */
  public int writeAdvancing(int kind, int lines, ICobolVar cv, int len, int opts) {
    // Bit 1 set keeps trailing spaces; bit 0 set suppresses the carriage return.
    boolean strip = (opts & 2) == 0;
    boolean cr = (opts & 1) == 0;
    int result;
    switch (kind) {
    // Kind 1 advances before writing, 2 writes then advances, 3 starts a new page before writing,
    // 4 writes then starts a new page; anything else just writes.
    case 1:
      if ((result = advance(lines, cr)) == 1) {
        result = write(cv, len, strip);
        // CR after write (otherwise it would be stripped!)
        if (result == 1 && cr) {
          result = write('\r');
        }
      }
      break;
    case 2:
      // we write...
      if ((result = write(cv, len, strip)) == 1) {
        // CR after write (otherwise it would be stripped!)
        if (result == 1 && cr) {
          result = write('\r');
        }

        // ...and then advance
        if (result == 1) {
          result = advance(lines, cr);
        }
      }
      break;
    case 3:
      if ((result = page()) == 1) {
        result = write(cv, len, strip);
        // CR after write (otherwise it would be stripped!)
        if (result == 1 && cr) {
          result = write('\r');
        }
      }
      break;
    case 4:
      // we write...
      if ((result = write(cv, len, strip)) == 1) {
        // CR after write (otherwise it would be stripped!)
        if (result == 1 && cr) {
          result = write('\r');
        }
        // ...and then advance to the next page
        if (result == 1) {
          result = page();
        }
      }
      break;
    default:
      result = write(cv, len, strip);
      // CR after write (otherwise it would be stripped!)
      if (result == 1 && cr) {
        result = write('\r');
      }
      break;
    }
    return result;
  }

  /**
   * @see com.veltera.rts.DynamicOutput#write(int)
   */
  public int write(int c) {
    try {
      if (binary) {
        // In binary mode only the low byte of c is written.
        outStream.write((byte) c);
      } else {
        outWriter.write(c);
      }
      cobErrno = 0;
      return 1;
    } catch (Exception ex) {
      cobErrno = JavaToVelteraError.map(ex);
      return 0;
    }
  }

  /**
   * Deletes the given file.
   *
   *@return 1 if the file was deleted, otherwise 0
   */
  public int remove(File f) {
    // A file that is missing or cannot be deleted gives 0, and cobErrno is not updated.
    return f.delete()?1:0;
  }

}
