/*
 * Keeps one shared buffering writer per runtime, stored in VelteraSystem, in front of a spool
 * printer that is either a ServerSpoolPrinter or the one from the screen GUI factory. Char writes,
 * byte writes and writeBytes data each gather in their own buffer. myFlush pushes pending data to
 * that printer before most layout and page commands, so text and commands arrive in the order
 * issued. Printer queries and a few settings pass straight through without flushing. A job uses
 * one kind of write only; close or printAndClose drops the buffers so the next job may choose
 * again.
 */
package com.veltera.rts.print;

import com.veltera.gui.ScreenUtility;
import com.veltera.gui.client.AppFactoryImpl;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.RuntimeErrorsNumbers;

import java.awt.Point;
import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;

/* -----------------------------------------------------------------------------
 * LocalSpoolPrinter implements the SpoolPrinter interface, buffering the
 * written data before passing it on to the underlying spool printer.
 * -----------------------------------------------------------------------------
 */
public class LocalSpoolPrinter
    extends Writer
    implements SpoolPrinterInterface, RuntimeErrorsNumbers
{
    public final transient String  rcsid = "$Id: LocalSpoolPrinter.java,v 1.8 2008/11/10 15:47:29 devel Exp $";
// -----------------------------------------------------------------------------
    public static final int    BUFFER_CHAR_SIZE = 32767;
    /**
     * Each copy watermark is 1024 below its buffer size; myFlush copies a fill below it into an
     * exact-size array and passes a fuller buffer by offset and length instead.
     */
    public static final int    CHAR_COPY_WTRMRK = 31743;
    public static final int    BUFFER_BYTE_SIZE = 65535;
    public static final int    BYTE_COPY_WTRMRK = 64511;
    public static final int    BUFFER_BYTE_X_SIZE = 65535;
    public static final int    BYTE_X_COPY_WTRMRK = 64511;

    /**
     * Buffers for write(char[]), write(byte[]) and writeBytes respectively; each is allocated by
     * the first write of its kind and kept until close, and while one is non-null the other two
     * write kinds throw.
     */
    private byte               byteBuffer[];
    private char               charNBuffer[];
    private byte               charXBuffer[];
    /**
     * Fill counts for the three buffers; at most one is non-zero at a time because the kinds
     * cannot mix.
     */
    private int                bIdx = 0;
    private int                cIdx = 0;
    private int                bxIdx = 0;
    /**
     * Current downstream printer; the get methods replace it when it is missing or reports
     * hasPrinted, so a finished job is not reused.
     */
    private SpoolPrinterInterface   sp;
    /**
     * Picks which kind of printer get creates; only get(boolean) changes it, and a new instance
     * starts on the client side.
     */
    private boolean            serverSide;

/* -----------------------------------------------------------------------------
 * The only way to create an object of the SpoolPrinter class is by using the
 * static get() method.
 * -----------------------------------------------------------------------------
 */
public static LocalSpoolPrinter get()
    throws IOException
{
    // The instance is looked up by class in VelteraSystem and created there on the first call, so
    // later calls return the same object with its buffers.
    LocalSpoolPrinter result = (LocalSpoolPrinter)VelteraSystem.get(LocalSpoolPrinter.class);

    if (result == null) {
        VelteraSystem.set(LocalSpoolPrinter.class, result = new LocalSpoolPrinter());
    }

    // get() keeps whichever side the last get(boolean) chose.
    if (result.serverSide) {
        if (result.sp == null || result.sp.hasPrinted()) {
            result.sp = new ServerSpoolPrinter(new AppFactoryImpl().newGuiFactory());
        }
    } else if (result.sp == null || result.sp.hasPrinted()) {
        result.sp = ScreenUtility.getGuiFactory().getSpoolPrinter();
    }

    return result;
}
// -----------------------------------------------------------------------------
public static LocalSpoolPrinter get(boolean ss)
    throws IOException
{
    LocalSpoolPrinter result = (LocalSpoolPrinter)VelteraSystem.get(LocalSpoolPrinter.class);

    if (result == null) {
        VelteraSystem.set(LocalSpoolPrinter.class, result = new LocalSpoolPrinter());
    }
    // Switching sides discards the current printer even if unused, so the code below always builds
    // one for the new side.
    if (result.serverSide != ss) {
        result.sp = null;
    }
    result.serverSide = ss;

    if (result.serverSide) {
        if (result.sp == null || result.sp.hasPrinted()) {
            result.sp = new ServerSpoolPrinter(new AppFactoryImpl().newGuiFactory());
        }
    } else if (result.sp == null || result.sp.hasPrinted()) {
        result.sp = ScreenUtility.getGuiFactory().getSpoolPrinter();
    }

    return result;
}
// -----------------------------------------------------------------------------
public static LocalSpoolPrinter get(boolean preview, boolean direct, boolean pdf,
                                    String fileName, boolean binary)
    throws IOException
{
    // A server printer gets the job flags on the existing object; on the client side the printer
    // is always replaced by one built with these flags, even if the current one is unused.
    LocalSpoolPrinter result = get();

    if (result.sp instanceof ServerSpoolPrinter) {
        ((ServerSpoolPrinter)result.sp).setAttrs(preview, direct, pdf, fileName, binary);
    } else {
        result.sp = ScreenUtility.getGuiFactory().getSpoolPrinter(preview, direct, pdf, fileName, binary);
    }

    return result;
}
// -----------------------------------------------------------------------------
private LocalSpoolPrinter()
{
}
// -----------------------------------------------------------------------------
public boolean setup()
    throws IOException
{
    // setup goes to the printer without flushing buffered text.
    return sp.setup();
}
// -----------------------------------------------------------------------------
public void setFont(Hashtable attrs)
    throws IOException
{
    // Flushing first sends the text written so far under the old font, so the change affects only
    // what follows; the other setters below flush for the same reason.
    myFlush();
    sp.setFont(attrs);
}
// -----------------------------------------------------------------------------
public void setFont(int fontId)
    throws IOException
{
    myFlush();
    sp.setFont(fontId);
}
// -----------------------------------------------------------------------------
public Point getPageLayout(Hashtable attrs)
    throws IOException
{
    myFlush();
    return sp.getPageLayout(attrs);
}
// -----------------------------------------------------------------------------
public void setMargins(double top, double bottom, double left, double right, int uom)
    throws IOException
{
    myFlush();
    sp.setMargins(top, bottom, left, right, uom);
}
// -----------------------------------------------------------------------------
public void setColor(int red, int green, int blue)
    throws IOException
{
    myFlush();
    sp.setColor(red, green, blue);
}
// -----------------------------------------------------------------------------
public void setLinesPerPage(int lines)
    throws IOException
{
    myFlush();
    sp.setLinesPerPage(lines);
}
// -----------------------------------------------------------------------------
public void printBitmap(int resId, double startRow, double startCol, int pos,
                        double height, double width, int uom)
    throws IOException
{
    myFlush();
    sp.printBitmap(resId, startRow, startCol, pos, height, width, uom);
}
// -----------------------------------------------------------------------------
public void drawGraph(int shape, double x1, double y1, double x2, double y2, int uom)
    throws IOException
{
    myFlush();
    sp.drawGraph(shape, x1, y1, x2, y2, uom);
}
// -----------------------------------------------------------------------------
public void setGraphPen(int style, double width, int red, int green, int blue)
    throws IOException
{
    myFlush();
    sp.setGraphPen(style, width, red, green, blue);
}
// -----------------------------------------------------------------------------
public void setGraphBrush(int style, int red, int green, int blue)
    throws IOException

{
    myFlush();
    sp.setGraphBrush(style, red, green, blue);
}
// ---------------------------------------------------------------------------
public void setDataColumns(int[] pos)
    throws IOException
{
    myFlush();
    sp.setDataColumns(pos);
}
// ---------------------------------------------------------------------------
public void setPageColumn(boolean pComma, double start, double indent
                          , double separation, int fontId, int unit
                          , char align, boolean transparency)
    throws IOException
{
    myFlush();
    sp.setPageColumn(pComma, start, indent, separation, fontId, unit, align, transparency);
}
// ---------------------------------------------------------------------------
public void clearPageColumn()
    throws IOException
{
    myFlush();
    sp.clearPageColumn();
}
// ---------------------------------------------------------------------------
public void setCursor(double x1, double y1, double [] lengths, double [] widths, int uom, int cursor)
    throws IOException
{
    myFlush();
    sp.setCursor( x1, y1, lengths, widths, uom, cursor);
}
// ---------------------------------------------------------------------------
public int getNoPrinters()
    throws IOException
{
    // This query, like setPrinter, setJobName, the copy and attribute calls and cancelJob, passes
    // straight through and leaves buffered text pending.
    return sp.getNoPrinters();
}
// ---------------------------------------------------------------------------
public int getCurrPrinter()
    throws IOException
{
    return sp.getCurrPrinter();
}
// ---------------------------------------------------------------------------
public boolean setPrinter(String printer)
    throws IOException
{
    return sp.setPrinter(printer);
}
// ---------------------------------------------------------------------------
public boolean setPrinter(int printer)
    throws IOException
{
    return sp.setPrinter(printer);
}
// ---------------------------------------------------------------------------
public void setOrientation(int ori)
    throws IOException
{
    myFlush();
    sp.setOrientation(ori);
}
// ---------------------------------------------------------------------------
public void setQuality(int qua)
    throws IOException
{
    myFlush();
    sp.setQuality(qua);
}
// ---------------------------------------------------------------------------
public void setJobName(String jobname)
    throws IOException
{
    sp.setJobName(jobname);
}
// ---------------------------------------------------------------------------
public String getPrinterName(int prNumber)
    throws IOException
{
    return sp.getPrinterName(prNumber);
}
// ---------------------------------------------------------------------------
public int getPrinterNumber(String prName)
    throws IOException
{
    return sp.getPrinterNumber(prName);
}
// ---------------------------------------------------------------------------
public String getPrinterURI(int prNumber)
    throws IOException
{
    return sp.getPrinterURI(prNumber);
}
// ---------------------------------------------------------------------------
public boolean isPrinterDefault(int prNumber)
    throws IOException
{
    return sp.isPrinterDefault(prNumber);
}
// ---------------------------------------------------------------------------
public int getColorSupport(int prNumber)
    throws IOException
{
    return sp.getColorSupport(prNumber);
}
// ---------------------------------------------------------------------------
public int getCurrOrientation()
    throws IOException
{
    return sp.getCurrOrientation();
}
// ---------------------------------------------------------------------------
public int getCurrCopies()
    throws IOException
{
    return sp.getCurrCopies();
}
// ---------------------------------------------------------------------------
public void setCurrCopies(int copies)
    throws IOException
{
    sp.setCurrCopies(copies);
}
// ---------------------------------------------------------------------------
public String getJobName()
    throws IOException
{
    return sp.getJobName();
}
// ---------------------------------------------------------------------------
public boolean setMediaSize(int size)
    throws IOException
{
    myFlush();
    return sp.setMediaSize(size);
}
// ---------------------------------------------------------------------------
public boolean setMediaTray(int size)
    throws IOException
{
    myFlush();
    return sp.setMediaTray(size);
}
// ---------------------------------------------------------------------------
public int[][] getMedia4Printer(String printer)
    throws IOException
{
    return sp.getMedia4Printer(printer);
}
// ---------------------------------------------------------------------------
public boolean isServerSide()
    throws IOException
{
    // Answered from the local flag, not from the printer.
    return serverSide;
}
// ---------------------------------------------------------------------------
public void setAttribute(String attrName, String attrValue)
    throws IOException
{
    sp.setAttribute(attrName, attrValue);
}
// ---------------------------------------------------------------------------
public boolean hasPrinted()
    throws IOException
{
    return sp.hasPrinted();
}
// -----------------------------------------------------------------------------
public void cancelJob()
    throws IOException
{
    sp.cancelJob();
}
// -----------------------------------------------------------------------------
private void myFlush()
    throws IOException
{
    // At most one buffer holds data, so the branches are exclusive; cIdx=100 sends a new 100-char
    // array, while cIdx=32000, at or above 31743, sends charNBuffer with offset 0 and length
    // 32000. The count resets but the buffer stays allocated.
    if (cIdx > 0) {
        if (cIdx < CHAR_COPY_WTRMRK) {
            char [] tArray = new char[cIdx];
            System.arraycopy(charNBuffer, 0, tArray, 0, cIdx);
            sp.write(tArray);
        } else {
            sp.write(charNBuffer, 0, cIdx);
        }
        cIdx = 0;
    } else if (bIdx > 0) {
        if (bIdx < BYTE_COPY_WTRMRK) {
            byte [] tArray = new byte[bIdx];
            System.arraycopy(byteBuffer, 0, tArray, 0, bIdx);
            sp.write(tArray);
        } else {
            sp.write(byteBuffer, 0, bIdx);
        }
        bIdx = 0;
    } else if (bxIdx > 0) {
        if (bxIdx < BYTE_X_COPY_WTRMRK) {
            byte [] tArray = new byte[bxIdx];
            System.arraycopy(charXBuffer, 0, tArray, 0, bxIdx);
            sp.writeBytes(tArray);
        } else {
            sp.writeBytes(charXBuffer, 0, bxIdx);
        }
        bxIdx = 0;
    }
}
// -----------------------------------------------------------------------------
public void close()
    throws IOException
{
    // Flushing before dropping the buffers keeps pending data; with all three null, the next job
    // may use any kind of write.
    myFlush();
    byteBuffer = null;
    charNBuffer = null;
    charXBuffer = null;
    sp.close();
}
// -----------------------------------------------------------------------------
public IOException printAndClose()
    throws IOException
{
    myFlush();
    byteBuffer = null;
    charNBuffer = null;
    charXBuffer = null;
    // Does the same flush and buffer release as close, then returns whatever the printer's
    // printAndClose returns.
    return sp.printAndClose();
}
// -----------------------------------------------------------------------------
public void flush()
    throws IOException
{
    // Local buffers go out before the printer's own flush so it sees everything written so far.
    myFlush();
    sp.flush();
}
// -----------------------------------------------------------------------------
public void write(char b [])
    throws IOException
{
    write(b, 0, b.length);
}
// -----------------------------------------------------------------------------
public void write(char b [], int offset, int length)
    throws IOException
{
    // Once bytes or writeBytes data were buffered in this job, char writes throw until close
    // releases that buffer.
    if (byteBuffer != null || charXBuffer != null) {
        throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Mixing char and bytes!");
    }

    // A block larger than the whole buffer is sent directly after pending text is flushed, keeping
    // order; 40000 chars bypass charNBuffer.
    if (length > BUFFER_CHAR_SIZE) {
        myFlush();
        sp.write(b, offset, length);
    } else {
        if (charNBuffer == null) {
            charNBuffer = new char[BUFFER_CHAR_SIZE];
        } else {
            // A block that would overflow flushes pending text first and copying restarts at 0;
            // cIdx=32000 plus 1000 exceeds 32767, so 32000 chars go out and the buffer then holds
            // 1000.
            if (cIdx + length > BUFFER_CHAR_SIZE) {
                myFlush();
            }
        }
        System.arraycopy(b, offset, charNBuffer, cIdx, length);
        cIdx += length;
    }
}
// -----------------------------------------------------------------------------
public void write(int n)
    throws IOException
{
    char [] b = new char [1];
    // The int keeps its low 16 bits as one char and goes through the buffered path.
    b[0] = (char)n;
    write(b);
}
// -----------------------------------------------------------------------------
public void write(byte b [])
    throws IOException
{
    write(b, 0, b.length);
}
// -----------------------------------------------------------------------------
public void write(byte b [], int offset, int length)
    throws IOException
{
    // Raw bytes cannot share a job with char writes or writeBytes data.
    if (charNBuffer != null || charXBuffer != null) {
        throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Mixing char and bytes!");
    }

    // Blocks over 65535 bytes skip the buffer after a flush; smaller ones flush first only when
    // they would not fit.
    if (length > BUFFER_BYTE_SIZE) {
        myFlush();
        sp.write(b, offset, length);
    } else {
        if (byteBuffer == null) {
            byteBuffer = new byte[BUFFER_BYTE_SIZE];
        } else {
            if (bIdx + length > BUFFER_BYTE_SIZE) {
                myFlush();
            }
        }
        System.arraycopy(b, offset, byteBuffer, bIdx, length);
        bIdx += length;
    }
}
// -----------------------------------------------------------------------------
public void write(byte b)
    throws IOException
{
    // A single byte is wrapped in a one-element array and buffered like any other.
    byte [] bArray = new byte [1];
    bArray[0] = b;
    write(bArray);
}
// -----------------------------------------------------------------------------
public void writeBytes(byte b [])
    throws IOException
{
    writeBytes(b, 0, b.length);
}
// -----------------------------------------------------------------------------
public void writeBytes(byte b [], int offset, int length)
    throws IOException
{
    // writeBytes has its own buffer and downstream call, sp.writeBytes, and cannot be mixed with
    // either other write kind.
    if (charNBuffer != null || byteBuffer != null) {
        throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Mixing char and bytes!");
    }

    // Same size rules as write(byte[]): blocks above 65535 pass directly, and a block that would
    // not fit flushes first.
    if (length > BUFFER_BYTE_X_SIZE) {
        myFlush();
        sp.writeBytes(b, offset, length);
    } else {
        if (charXBuffer == null) {
            charXBuffer = new byte[BUFFER_BYTE_X_SIZE];
        } else {
            if (bxIdx + length > BUFFER_BYTE_X_SIZE) {
                myFlush();
            }
        }
        System.arraycopy(b, offset, charXBuffer, bxIdx, length);
        bxIdx += length;
    }
}
// -----------------------------------------------------------------------------
}
