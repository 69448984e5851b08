package com.veltera.src;

import com.veltera.io.JavaToVelteraError;
import com.veltera.rts.DynamicInput;
import com.veltera.rts.RuntimeErrorsNumbers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * This is just an example of what you can do to add a new file organization to InterGrate.
 */

public class InputExample implements DynamicInput, RuntimeErrorsNumbers {

    /**
     * Current i/o status
     */
    private int cobErrno;

    /**
     * @return The I/O status reached.
     */
    public int getCobErrno() {
      // Only meaningful right after open or close; reads do not update it.
      return cobErrno;
    }

    private BufferedReader inpReader;

    /**
     * @see com.veltera.rts.DynamicInput#open(
     *       String, int, int, int, boolean, boolean, boolean)
     * @return 1 if the open went ok, otherwise return 0, and the error code
     * from getCobErrno() will be used to manage the File I/O Status.
     */
    public int open(String sf, int lckt, int maxRec, int minRec,
                    boolean lineSeq, boolean optional, boolean assignExt) {
        try {
            File f = new File(sf);
            // Opened in the platform default charset; lock type, record sizes and the flags are
            // not used.
            inpReader = new BufferedReader(new FileReader(f));
            cobErrno = 0;
            return 1;
        } catch (Exception ex) {
            cobErrno = JavaToVelteraError.map(ex);
            // 0 signals failure; the caller reads the mapped status from getCobErrno.
            return 0;
        }
    }

    /**
     * Reads the next line of the file.
     *
     * @return The next record read, or null in case there are no more records.
     */
    public String readLine() throws IOException {
        // Returns null at end of file; throws NullPointerException if the file is not open.
        return inpReader.readLine();
    }

    /**
     * @see com.veltera.rts.DynamicInput#read(char[], int, int)
     */
    public int read(char[] inc, int offset, int len) throws IOException {
        return inpReader.read(inc, offset, len);
    }

    /**
     * @see com.veltera.rts.DynamicInput#close()
     */
    public int close() {
        try {
            inpReader.close();
            // Cleared only on success, so a failed close leaves the reader set.
            inpReader = null;
            cobErrno = 0;
            return 1;
        } catch (Exception ex) {
            cobErrno = JavaToVelteraError.map(ex);
            return 0;
        }
    }

    /**
     * File existence check.
     *
     *@return true if the file exists
     */
    public boolean exists(File f) {
      return f.exists();
    }

}
