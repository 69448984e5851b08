/*
 * Checks that a name refers to an existing plain file and, when a second argument is supplied,
 * fills that caller area with the file's size and last-modified date and time. The area is
 * described by a 16-byte layout of fields that is linked onto the caller's storage on each call,
 * so the setters write straight into it. Return codes come from CBLFileBase: not found, directory
 * or success.
 */
package com.veltera.lib;

import com.veltera.rts.Factory;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CBL_CHECK_FILE_EXIST extends CBLFileBase {

	private byte []cblteMemory;

    /**
     * Layout of the caller's 16-byte area: an 8-byte size, then a 4-byte date group (1-byte day,
     * 1-byte month, 2-byte year) and a 4-byte time group (hours, minutes, seconds and hundredths,
     * one byte each).
     */
    private CobolVar CBLTE = Factory.getVarAlphanum
        (Factory.getMem(16), 0, 16, false, null, null, null, "CBLTE", false, false);
        private NumericVar CBLTE_FE_FILESIZE = Factory.getVarCompX
            (
             CBLTE, 0,8, false, null, null, null, "CBLTE-FE-FILESIZE",false, 20,  0,
                        false, false, false);
        private CobolVar CBLTE_FE_FILEDATE = Factory.getVarAlphanum
            (
             CBLTE, 8, 4, false, null, null, null, "CBLTE-FE-FILEDATE", false, false);
            private NumericVar CBLTE_FE_DAY = Factory.getVarCompX
                (
                 CBLTE_FE_FILEDATE, 8,1, false, null, null, null, "CBLTE-FE-DAY",false, 3,  0,
                            false, false, false);
            private NumericVar CBLTE_FE_MONTH = Factory.getVarCompX
                (
                 CBLTE_FE_FILEDATE, 9,1, false, null, null, null, "CBLTE-FE-MONTH",false, 3,  0,
                            false, false, false);
            private NumericVar CBLTE_FE_YEAR = Factory.getVarCompX
                (
                 CBLTE_FE_FILEDATE, 10,2, false, null, null, null, "CBLTE-FE-YEAR",false, 5, 0,
                            false, false, false);
        private CobolVar CBLTE_FE_FILETIME = Factory.getVarAlphanum
            (
             CBLTE, 12, 4, false, null, null, null, "CBLTE-FE-FILETIME", false, false);
            private NumericVar CBLTE_FE_HOURS = Factory.getVarCompX
                (
                 CBLTE_FE_FILETIME, 12,1, false, null, null, null, "CBLTE-FE-HOURS",false, 3,  0,
                            false, false, false);
            private NumericVar CBLTE_FE_MINUTES = Factory.getVarCompX
                (
                 CBLTE_FE_FILETIME, 13,1, false, null, null, null, "CBLTE-FE-MINUTES",false, 3, 0,
                            false, false, false);
            private NumericVar CBLTE_FE_SECONDS = Factory.getVarCompX
                (
                 CBLTE_FE_FILETIME, 14,1, false, null, null, null, "CBLTE-FE-SECONDS",false, 3, 0,
                            false, false, false);
            private NumericVar CBLTE_FE_HUNDREDTHS = Factory.getVarCompX
                (
                 CBLTE_FE_FILETIME, 15,1, false, null, null, null, "CBLTE-FE-HUNDREDTHS",false, 3, 0,
                            false, false, false);

	/**
	 * With only a name the call just checks existence and type, writing nothing back.
	 */
	final long doWork(CobolVar fileName) {
		return doWork(fileName, null);
	}

	final long doWork(CobolVar fileName, CobolVar cblte) {
        // Leading and trailing spaces of the name, such as the padding of a fixed-length field,
        // are removed before the runtime resolves it to a file.
        final File theFile = com.veltera.rts.File.get(fileName.toString().trim());
        long Return = RET_SUCCESS;
        if(theFile.exists()) {
            // A directory yields RET_DIR and leaves the caller's area untouched.
            if(theFile.isDirectory()) {
                Return = RET_DIR;
            } else {
                if(cblte != null) {
					// The fields write into the caller's storage only after this link, so it must
					// come before the setters.
					CBLTE.link(cblte);
                    CBLTE_FE_FILESIZE.set(theFile.length());
                    // The calendar uses the default time zone, so date and time are local.
                    GregorianCalendar lm = new GregorianCalendar();
                    lm.setTime(new Date(theFile.lastModified()));
                    CBLTE_FE_DAY.set(lm.get(Calendar.DATE));
                    // Calendar months run from 0, hence the +1: March is stored as 3.
                    CBLTE_FE_MONTH.set(lm.get(Calendar.MONTH)+1);
                    CBLTE_FE_YEAR.set(lm.get(Calendar.YEAR));
                    CBLTE_FE_HOURS.set(lm.get(Calendar.HOUR_OF_DAY));
                    CBLTE_FE_MINUTES.set(lm.get(Calendar.MINUTE));
                    CBLTE_FE_SECONDS.set(lm.get(Calendar.SECOND));
                    // Milliseconds are cut to hundredths by integer division, e.g. 987 ms stores
                    // 98.
                    CBLTE_FE_HUNDREDTHS.set(lm.get(Calendar.MILLISECOND)/10);
                }
            }
        } else {
            Return = RET_NOTFOUND;
        }
        return Return;
	}

}
