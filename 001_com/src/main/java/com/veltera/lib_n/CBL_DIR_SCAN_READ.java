/*
 * Returns the next entry of a scan opened by CBL_DIR_SCAN_START. It looks up the handle, takes one
 * File from its list and writes the type and access bits, modification time, size and path into
 * the caller's entry area through the ENTRY layout. Each call advances the scan, and once the list
 * runs out it returns RET_SEARCH_FINISHED.
 */
package com.veltera.lib_n;

import com.veltera.rts.Memory;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.PicX;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CBL_DIR_SCAN_READ extends CBLScanDir {

    /**
     * Has no memory until doWork links it to the caller's second argument; offsets count from the
     * entry's start (the year's 4 equals the stamp's own start), with the size at 21, the name
     * limit at 29 and the name at 31.
     */
    private PicX ENTRY = Factory.getVarAlphanum((Memory)null, 0, 32768, false, null, null, null, "DIR-ENTRY", false, false);
    private NumericVar ATTRIBUTE = Factory.getVarCompN(ENTRY, 0, 4, false, null, null, null, "DIR-ATTRIBUTE", false, 10, 0, false, false, false);
    private PicX DATE_STAMP = Factory.getVarAlphanum(ENTRY, 4, 59, false, null, null, null, "DIR-DATE-STAMP", false, false);
    private NumericVar YEAR = Factory.getVarCompN(DATE_STAMP, 4, 4, false, null, null, null, "DIR-YEAR", false, 10, 0, false, false, false);
    private NumericVar MONTH = Factory.getVarCompN(DATE_STAMP, 8, 2, false, null, null, null, "DIR-MONTH", false, 5, 0, false, false, false);
    private NumericVar DAY = Factory.getVarCompN(DATE_STAMP, 10, 2, false, null, null, null, "DIR-DAY", false, 5, 0, false, false, false);
    private NumericVar HOUR = Factory.getVarCompN(DATE_STAMP, 12, 2, false, null, null, null, "DIR-HOUR", false, 5, 0, false, false, false);
    private NumericVar MINUTE = Factory.getVarCompN(DATE_STAMP, 14, 2, false, null, null, null, "DIR-MINUTE", false, 5, 0, false, false, false);
    private NumericVar SECOND = Factory.getVarCompN(DATE_STAMP, 16, 2, false, null, null, null, "DIR-SECOND", false, 5, 0, false, false, false);
    private NumericVar MILLISEC = Factory.getVarCompN(DATE_STAMP, 18, 2, false, null, null, null, "DIR-MILLISEC", false, 5, 0, false, false, false);
    private NumericVar DST = Factory.getVarCompN(DATE_STAMP, 20, 1, false, null, null, null, "DIR-DST", false, 3, 0, false, false, false);
    private NumericVar SIZE = Factory.getVarCompN(DATE_STAMP, 21, 8, false, null, null, null, "DIR-SIZE", false, 20, 0, false, false, false);
    private NumericVar NAME_MAX_LEN = Factory.getVarCompN(DATE_STAMP, 29, 2, false, null, null, null, "DIR-NAME-MAX-LEN", false, 5, 0, false, false, false);
    private PicX ENTRY_NAME = Factory.getVarAlphanum(DATE_STAMP, 31, 32737, false, null, null, null, "DIR-ENTRY-NAME", false, false);

    public final String getName() {
        return "CBL_DIR_SCAN_READ";
    }

    private long doWork(CobolVar handleVar, CobolVar entryArea) {

	int handle = handleVar.toint();
	this.ENTRY.link(entryArea);
	// The name limit is read from the caller's area, so the caller sets it before each call.
	int maxNameLen = this.NAME_MAX_LEN.toint();
		Entries entry = getObject(handle);

		if (entry == null) {

			return RET_INVALID_HANDLE;

		} else {

			File currFile = entry.next();

			if (currFile == null) {

				return RET_SEARCH_FINISHED;

			} else {

				// Bits: 1 file, 2 directory, 4 other, plus 8 readable, 16 writable, 32 hidden; a
				// readable, writable regular file gives 0x19, that is 25.
				int attribute = 0;

				if (currFile.isFile()) {
					attribute |= 0x01;
				} else if (currFile.isDirectory()) {
					attribute |= 0x02;
				} else {
					attribute |= 0x04;
				}

				if (currFile.canRead()) {
					attribute |= 0x08;
				}

				if (currFile.canWrite()) {
					attribute |= 0x10;
				}

				if (currFile.isHidden()) {
					attribute |= 0x20;
				}

				this.ATTRIBUTE.set(attribute);


				GregorianCalendar lm = new GregorianCalendar();
				lm.setTime(new Date(currFile.lastModified()));

				this.YEAR.set(lm.get(Calendar.YEAR));
				// Calendar months start at 0, hence the plus one; the time is in the JVM's default
				// time zone.
				this.MONTH.set(lm.get(Calendar.MONTH) + 1);
				this.DAY.set(lm.get(Calendar.DATE));
				this.HOUR.set(lm.get(Calendar.HOUR_OF_DAY));
				this.MINUTE.set(lm.get(Calendar.MINUTE));
				this.SECOND.set(lm.get(Calendar.SECOND));
				// Unlike the hundredths in CBL_CHECK_FILE_EXIST, this field gets whole
				// milliseconds, 0 to 999; DST is always written as 0.
				this.MILLISEC.set(lm.get(Calendar.MILLISECOND));
				this.DST.set(0);
				this.SIZE.set(currFile.length());

				// The path starts with the scanned directory's path as given, since listFiles
				// builds each entry from it.
				String name = currFile.getPath();

				// A path longer than the limit leaves the name field as it was, and the call still
				// returns RET_SUCCESS.
				if (maxNameLen >= name.length()) {
					this.ENTRY_NAME.sub(1, maxNameLen).set(name);
				}

				return RET_SUCCESS;
			}
		}
	}

    public Object call(Object[] argv) {
	if (argv != null && argv.length > 1) {
	    RETURN_CODE.set(doWork((CobolVar)argv[0],
		    (CobolVar)argv[1]));
	} else {
	    RETURN_CODE.set(RET_OTHER_ERROR);
	}
	return RETURN_CODE;
    }
}
