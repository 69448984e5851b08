/*
 * Writes printer records and reads raw characters from a device file. Option bits steer a write:
 * bit 2 clear strips trailing spaces, and bit 1 clear, on a non-graphic printer, appends a
 * carriage return. A write fails unless its final output call returns 1.
 */
package com.veltera.io;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.RuntimeErrorsNumbers;

import java.io.IOException;

/**
* This a printer file implementation.
*/
public class PrinterFile extends DeviceFile implements CobolFile,
    RuntimeErrorsNumbers {

    public final String rcsid =
        "$Id: PrinterFile.java,v 1.11 2008/07/07 09:10:58 devuser Exp $";

    public PrinterFile(String nam, ICobolVar memBuf,
        int minLen, boolean opt, boolean binary, Class clazz) {
        super(nam, memBuf, minLen, opt, binary, clazz);
    }

    public PrinterFile(String nam, ICobolVar memBuf,
        int minLen, boolean opt, boolean binary, String clazz) {
        super(nam, memBuf, minLen, opt, binary, clazz);
    }

    public PrinterFile(String nam, ICobolVar memBuf,
        int minLen, boolean opt, boolean binary) {
        super(nam, memBuf, minLen, opt, binary);
    }

    public PrinterFile(String nam, ICobolVar memBuf,
        int minLen, boolean opt) {
        super(nam, memBuf, minLen, opt, false);
    }

    public final boolean write(boolean lock, int len) {
        return write(lock, len, 0);
    }

    public boolean write(boolean lock, int len, int opts) {
        super.write(lock, len);
        int rc;
        // For example, opts 0 on a plain printer strips trailing spaces and adds 0x0D, while opts
        // 3 keeps spaces and sends the record alone.
        boolean strip = ((opts & 2) == 0);
        if (((opts & 1) == 0) && !isGraphicPrinter()) {
            rc = outFile.write(getBufferAsVar(), len, strip);
            // A return of 0 skips the carriage return, and that 0 then triggers the error below;
            // otherwise the result of the 0x0D write decides the outcome.
            if (rc != 0) {
                rc = outFile.write(0x0D);
            }
        } else {
            rc = outFile.write(getBufferAsVar(), len, strip);
        }
        if (rc != 1) {
            CobolIOException.get(outFile.getCobErrno(), "", this, //$NON-NLS-1$
                3);
        }
        return false;
    }

    public boolean writeAdvancing(int kind, int lines,
        boolean lock, int len, int opts) {
        // Graphic printers always get bit 1, the bit that write tests to leave out the carriage
        // return.
        if (isGraphicPrinter()) {
            opts |= 1;
        }
        return super.writeAdvancing(kind, lines, lock, len, opts);
    }

    public int readNext(boolean lock, ICobolVar into) {
        return readNext(lock ? 1 : 0, into);
    }

    public int readNext(int lock, ICobolVar into) {
        int result = 0;
        super.readNext(lock, into);
        if (inpFile != null) {
            try {
                // One read of up to the buffer length; the result counts characters, not the bytes
                // produced by the platform default encoding. For example, 12 characters read into
                // an 80-byte buffer return 12, and 0 or -1 means end of data.
                char[] inc = new char[getBufferLength()];
                result = inpFile.read(inc, 0, getBufferLength());
                if (result > 0) {
                    byte[] in;
                    in = new String(inc, 0, result).getBytes();
                    updateBuffer(in);
                    if (into != null)
                        into.setUsingMaxLen(in);
                } else {
                    AtEndException.get(this, 6);
                }
            } catch (IOException ex) {
                CobolIOException.get(ex, this, 6);
            }
        } else {
            AtEndException.get(this, 6);
        }
        return result;
    }

}
