/*
 * Returns the next entry of a scan opened by the start call, looked up by its handle, and writes
 * that entry's attributes, modification time, size and name into the caller's area. The area is
 * described by field objects built once and linked to the caller's storage at the start of each
 * read, so the setters write straight into it. Each successful call consumes one entry; once the
 * snapshot is exhausted every further call on that handle returns RET_SEARCH_FINISHED.
 */
package com.veltera.lib;

import com.veltera.rts.Factory;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.PicX;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CBL_DIR_SCAN_READ extends CBLScanDir {

    /**
     * Created with no memory of its own; it gets storage only when doWork links it to the caller's
     * area.
     */
    private PicX ENTRY = Factory.getVarAlphanum((byte[]) null, 0, 32768,
            false, null, null, null, "DIR-ENTRY", false, false);

    private NumericVar ATTRIBUTE = Factory.getVarCompN(ENTRY, 0, 4, false,
            null, null, null, "DIR-ATTRIBUTE", false, 10, 0, false, false,
            false);

    private PicX DATE_STAMP = Factory.getVarAlphanum(ENTRY, 4, 59, false,
            null, null, null, "DIR-DATE-STAMP", false, false);

    private NumericVar YEAR = Factory.getVarCompN(DATE_STAMP, 4, 4, false,
            null, null, null, "DIR-YEAR", false, 10, 0, false, false, false);

    private NumericVar MONTH = Factory.getVarCompN(DATE_STAMP, 8, 2, false,
            null, null, null, "DIR-MONTH", false, 5, 0, false, false, false);

    private NumericVar DAY = Factory.getVarCompN(DATE_STAMP, 10, 2, false,
            null, null, null, "DIR-DAY", false, 5, 0, false, false, false);

    private NumericVar HOUR = Factory.getVarCompN(DATE_STAMP, 12, 2, false,
            null, null, null, "DIR-HOUR", false, 5, 0, false, false, false);

    private NumericVar MINUTE = Factory.getVarCompN(DATE_STAMP, 14, 2, false,
            null, null, null, "DIR-MINUTE", false, 5, 0, false, false, false);

    private NumericVar SECOND = Factory.getVarCompN(DATE_STAMP, 16, 2, false,
            null, null, null, "DIR-SECOND", false, 5, 0, false, false, false);

    private NumericVar MILLISEC = Factory.getVarCompN(DATE_STAMP, 18, 2, false,
            null, null, null, "DIR-MILLISEC", false, 5, 0, false, false, false);

    private NumericVar DST = Factory.getVarCompN(DATE_STAMP, 20, 1, false,
            null, null, null, "DIR-DST", false, 3, 0, false, false, false);

    private NumericVar SIZE = Factory.getVarCompN(DATE_STAMP, 21, 8, false,
            null, null, null, "DIR-SIZE", false, 20, 0, false, false, false);

    /**
     * Supplied by the caller as the room available for the name; this call only reads it.
     */
    private NumericVar NAME_MAX_LEN = Factory.getVarCompN(
            DATE_STAMP, 29, 2, false,
            null, null, null, "DIR-NAME-MAX-LEN", false, 5, 0, false, false,
            false);

    private PicX ENTRY_NAME = Factory.getVarAlphanum(DATE_STAMP, 31,
            32737, false, null, null, null, "DIR-ENTRY-NAME", false, false);

    /**
     * Takes the handle set by the start call and the caller's entry area; an unknown handle
     * returns RET_INVALID_HANDLE without advancing any scan.
     */
    private long doWork(CobolVar handleVar, CobolVar entryArea) {
        final int handle = handleVar.toint();
        ENTRY.link(entryArea);
        // The name limit is read from the caller's area right after linking, before the handle is
        // checked.
        final int maxNameLen = NAME_MAX_LEN.toint();
        Entries entry = getObject(handle);
        if (entry == null) {
            return RET_INVALID_HANDLE;
        }
        File currFile = entry.next();
        if (currFile == null) {
            return RET_SEARCH_FINISHED;
        }
        // Bits 1, 2 and 4 give the type as in the search attribute, then 8 readable, 16 writable
        // and 32 hidden: a readable, writable plain file gets 0x19 (25).
        int attribute = 0x0000;
        if (currFile.isFile()) {
            attribute |= 0x0001;
        } else if (currFile.isDirectory()) {
            attribute |= 0x0002;
        } else {
            attribute |= 0x0004;
        }
        if (currFile.canRead()) {
            attribute |= 0x0008;
        }
        if (currFile.canWrite()) {
            attribute |= 0x0010;
        }
        if (currFile.isHidden()) {
            attribute |= 0x0020;
        }
        this.ATTRIBUTE.set(attribute);
        // Times are local; unlike the check-file call, MILLISEC holds full milliseconds (0 to
        // 999), and DST is always 0.
        GregorianCalendar lm = new GregorianCalendar();
        lm.setTime(new Date(currFile.lastModified()));
        this.YEAR.set(lm.get(Calendar.YEAR));
        // Calendar months start at 0, so 1 is added.
        this.MONTH.set(lm.get(Calendar.MONTH) + 1);
        this.DAY.set(lm.get(Calendar.DATE));
        this.HOUR.set(lm.get(Calendar.HOUR_OF_DAY));
        this.MINUTE.set(lm.get(Calendar.MINUTE));
        this.SECOND.set(lm.get(Calendar.SECOND));
        this.MILLISEC.set(lm.get(Calendar.MILLISECOND));
        this.DST.set(0);
        this.SIZE.set(currFile.length());
        // The name includes the scan's directory part, padded to the caller's maximum. It is
        // written only when it fits that maximum. A longer name leaves the field as it was, yet
        // the call still returns success.
        String name = currFile.getPath();
        if (maxNameLen >= name.length()) {
            this.ENTRY_NAME.sub(1,maxNameLen).set(name);
        }
        return RET_SUCCESS;
    }

    public Object call(Object[] argv) {
        if (argv != null && argv.length > 1) {
            // Fewer than two arguments give RET_OTHER_ERROR without touching any scan.
            RETURN_CODE.set(doWork((CobolVar) argv[0], (CobolVar) argv[1]));
        } else {
            RETURN_CODE.set(RET_OTHER_ERROR);
        }

        return RETURN_CODE;
    }

    public final String getName() {
        return "CBL_DIR_SCAN_READ";
    }
}
