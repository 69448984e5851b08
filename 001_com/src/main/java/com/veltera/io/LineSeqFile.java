/*
 * Reads and writes a device file as text lines. Each write sends the record bytes and then the
 * platform line separator. Each read takes one line and turns it into bytes with the configured
 * encoding. Trailing-space stripping and a minimum record size are read from configuration on each
 * open and then steer every later write.
 */
package com.veltera.io;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.PicX;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
* This a line sequential file implementation.
*
* @see LineSequentialDFile
*/
public class LineSeqFile extends DeviceFile implements CobolFile,
    RuntimeErrorsNumbers {

    public final String rcsid =
        "$Id: LineSeqFile.java,v 1.23 2008/12/10 16:25:32 devuser Exp $";

    /**
     * Charset used to turn each line read into bytes: the .encoding property, or else the name
     * that an OutputStreamWriter reports for the platform default.
     */
    public static final String encoding = com.veltera.rts.Config
        .getProperty(
        ".encoding",
        new OutputStreamWriter(new ByteArrayOutputStream())
            .getEncoding());

    /**
     * Set only when stripping is on and an output stream exists; a negative configured value is
     * clamped to 0 before it is handed to the output stream.
     */
    int minRecSize;

    boolean stripTrailingSpace;

    public LineSeqFile(String nam, ICobolVar memBuf,
        int minLen, boolean opt, Class clazz) {
        super(nam, memBuf, minLen, opt, false, clazz);
    }

    public LineSeqFile(String nam, ICobolVar memBuf,
        int minLen, boolean opt, String clazz) {
        super(nam, memBuf, minLen, opt, false, clazz);
    }

    public LineSeqFile(String nam, ICobolVar memBuf,
        int minLen, boolean opt) {
        super(nam, memBuf, minLen, opt, false);
    }

    public void peerOpen(String path, int openType, int lockType) {
        // Read again on every open and false when not configured, so a reopen picks up a changed
        // setting.
        stripTrailingSpace = com.veltera.rts.Config.getProperty(".file" + //$NON-NLS-1$
                ".strip_trailing_spaces", ".strip_trailing_spaces", false);		 //$NON-NLS-1$ //$NON-NLS-2$
		super.peerOpen(path, openType, lockType);
		// Tested after super.peerOpen so that it sees whatever output stream that call left; an
		// open with no output stream skips the minimum size.
		if(stripTrailingSpace && outFile != null) {
            minRecSize = com.veltera.rts.Config.getProperty(".file" + //$NON-NLS-1$
                    ".min_rec_size", ".min_rec_size", 1);               //$NON-NLS-1$ //$NON-NLS-2$
            if(minRecSize < 0)
                minRecSize = 0;
			outFile.setMinRecSize(minRecSize);
		}
    }

    /**
     * Writes the first len bytes of the record, stripped of trailing spaces when configured, then
     * the line separator unstripped; always returns false.
     */
    public boolean write(boolean lock, int len) {
        super.write(lock, len);
        outFile.write(getBufferAsVar(), len, stripTrailingSpace);
        outFile.write(eol, eol.length(), false);
        return false;
    }

    /**
     * The options are ignored here, so advancing or stripping bits passed in have no effect.
     */
    public boolean write(boolean lock, int len, int opts) {
        return write(lock, len);
    }

    public boolean writeAdvancing(int kind, int lines,
        boolean lock, int len, int opts) {
        super.write(lock, len);
        // Bit 2 is forced to mirror the stripping setting, cleared to strip and set to keep
        // spaces, and the caller's kind and lines are replaced by the fixed values 2 and 1.
        if (stripTrailingSpace)
            opts &= ~2;
        else
            opts |= 2;
        return super.writeAdvancing(2, 1, lock, len, opts);
    }

    public int readNext(boolean lock, ICobolVar into) {
        return readNext(lock ? 1 : 0, into);
    }

    /**
     * Returns the byte length of one encoded line, for example 3 for "ABC" in a single-byte
     * encoding. At end of data, without an input stream, or on an IOException it signals through
     * AtEndException or CobolIOException, and the result stays 0 if those calls return.
     */
    public int readNext(int lock, ICobolVar into) {
        int result = 0;
        super.readNext(lock, into);
        if (inpFile != null) {
            try {
                byte[] in;
                String s = inpFile.readLine();
                if (s == null) {
                    AtEndException.get(this, 6);
                } else {
                    in = s.getBytes(encoding);
                    result = in.length;
                    updateBuffer(in);
                    if (into != null)
                        into.setUsingMaxLen(in);
                }
            } catch (IOException ex) {
                CobolIOException.get(ex, this,
                    6);
            }
        } else {
            AtEndException.get(this, 6);
        }
        return result;
    }

    private void myWrite(char[] ca) throws IOException {
        for (int i = 0; i < ca.length; i++)
            outFile.write(ca[i]);
    }

    /**
     * Terminator written after every record: the line.separator system property, or "\n" when it
     * is unset.
     */
    private final static PicX eol =
        new PicX(
            System.getProperty("line.separator",
            "\n" // default
            ));
}
