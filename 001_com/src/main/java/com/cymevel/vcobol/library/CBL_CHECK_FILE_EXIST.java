/*
 * Checks whether a named file exists and, given a second parameter, writes the file's size and
 * last-modified time into it. A directory yields RET_DIR, a missing path RET_NOTFOUND.
 */
package com.cymevel.vcobol.library;

import com.cymevel.vcobol.memory.Chunk;

import java.io.File;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * @see
 * CBLFileBase
 */
public class CBL_CHECK_FILE_EXIST extends CBLFileBase {

    @Override
    final long doWork(Chunk fileName) {
        // Null skips the details block, so only existence and type are checked.
        return doWork(fileName, null);
    }

    @Override
    final long doWork(Chunk fileName, Chunk cblte) {
        long Return;
        File theFile = com.veltera.rts.File.get(getString(fileName));
        if (theFile.exists()) {
            if (theFile.isDirectory()) {
                Return = RET_DIR;
            } else if (cblte == null) {
                Return = RET_SUCCESS;
            } else {
                Return = RET_SUCCESS;
                // Layout: bytes 0-7 hold the size, then one byte each for day and month, two for
                // year, then one each for hour, minute, second and hundredths.
                cblte.put_Long_C4S(0, 8, theFile.length());
                GregorianCalendar lm = new GregorianCalendar();
                lm.setTime(new Date(theFile.lastModified()));
                cblte.put_Int_C4U(8, 1, lm.get(GregorianCalendar.DAY_OF_MONTH));
                // Calendar months start at zero, so March (2) is stored as 3.
                cblte.put_Int_C4U(9, 1, lm.get(GregorianCalendar.MONTH) + 1);
                cblte.put_Int_C4U(10, 2, lm.get(GregorianCalendar.YEAR));
                cblte.put_Int_C4U(12, 1, lm.get(GregorianCalendar.HOUR_OF_DAY));
                cblte.put_Int_C4U(13, 1, lm.get(GregorianCalendar.MINUTE));
                cblte.put_Int_C4U(14, 1, lm.get(GregorianCalendar.SECOND));
                // Integer division turns 457 ms into 45 hundredths.
                cblte.put_Int_C4U(15, 1, lm.get(GregorianCalendar.MILLISECOND) / 10);
            }
        } else {
            Return = RET_NOTFOUND;
        }
        return Return;
    }

    //
    // RootCallable
    //
    @Override
    public final String getName() {
        return "CBL_CHECK_FILE_EXIST";
    }
}
