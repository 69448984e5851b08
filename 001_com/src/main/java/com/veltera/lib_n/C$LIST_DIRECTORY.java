package com.veltera.lib_n;

import com.veltera.rts.Memory;
import com.veltera.rts_n.Factory;
import com.veltera.rts.FileFilter;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.ObjectVar;
import com.veltera.types_n.PicX;

import java.io.File;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * This class is an implementation of the CBL_LIST_DIRECTORY system call
 * <p>
 */
public class C$LIST_DIRECTORY implements com.veltera.rts.VelteraCall {
    public final String rcsid = "$Id: C$LIST_DIRECTORY.java,v 1.2 2006/02/23 11:11:18 dev1 Exp $";

    public void finalize() {

    }
    /**
     * These are the op codes read from the first argument: 1 opens a listing, 2 fetches the next
     * entry and 3 closes the listing.
     */
    private static final int LISTDIR_OPEN = 1;
    private static final int LISTDIR_NEXT = 2;
    private static final int LISTDIR_CLOSE = 3;

    //LISTDIR_FILE_INFORMATION is a group
    Memory listdirFileInformationBuf = null;
    /**
     * The 33-byte entry is laid out as: type at offset 0, three 8-byte timestamps at 1, 9 and 17,
     * and the size at 25 (8 bytes).
     */
    private PicX LISTDIR_FILE_INFORMATION = 
    Factory.getVarAlphanum(listdirFileInformationBuf,0,33,false,null,null,null,
                           "LISTDIR-FILE-INFORMATION",false,false);
    /**
     * One character at offset 0, set to F, D or U.
     */
    private PicX LISTDIR_FILE_TYPE = 
    Factory.getVarAlphanum(LISTDIR_FILE_INFORMATION,0,1,false,null,null,null,
                           "LISTDIR-FILE-TYPE",false,false);
    //LISTDIR_FILE_CREATION_TIME is a group
    private PicX LISTDIR_FILE_CREATION_TIME = 
    Factory.getVarAlphanum(LISTDIR_FILE_INFORMATION,1,8,false,null,null,null,
                           "LISTDIR-FILE-CREATION-TIME",false,false);
    /**
     * Sub-field offsets count from the start of the whole block, not from the timestamp group; for
     * example, the creation year is at byte 1 for 2 bytes.
     */
    private NumericVar LDFC_YEAR = 
    Factory.getVarCompX(LISTDIR_FILE_CREATION_TIME,1,2,false,null,null,null,
                           "LDFC-YEAR",false,2,0,false,false,false);
    /**
     * Month through hundredths are one byte each at offsets 3 to 8, so the group ends at byte 8.
     */
    private NumericVar LDFC_MONTH = 
    Factory.getVarCompX(LISTDIR_FILE_CREATION_TIME,3,1,false,null,null,null,
                           "LDFC-MONTH",false,1,0,false,false,false);
    private NumericVar LDFC_DAY = 
    Factory.getVarCompX(LISTDIR_FILE_CREATION_TIME,4,1,false,null,null,null,
                           "LDFC-DAY",false,1,0,false,false,false);
    private NumericVar LDFC_HOUR = 
    Factory.getVarCompX(LISTDIR_FILE_CREATION_TIME,5,1,false,null,null,null,
                           "LDFC-HOUR",false,1,0,false,false,false);
    private NumericVar LDFC_MINUTE = 
    Factory.getVarCompX(LISTDIR_FILE_CREATION_TIME,6,1,false,null,null,null,
                           "LDFC-MINUTE",false,1,0,false,false,false);
    private NumericVar LDFC_SECOND = 
    Factory.getVarCompX(LISTDIR_FILE_CREATION_TIME,7,1,false,null,null,null,
                           "LDFC-SECOND",false,1,0,false,false,false);
    private NumericVar LDFC_HUNDRETHS = 
    Factory.getVarCompX(LISTDIR_FILE_CREATION_TIME,8,1,false,null,null,null,
                           "LDFC-HUNDRETHS",false,1,0,false,false,false);
    /**
     * Each timestamp group is 8 bytes: a 2-byte year followed by six 1-byte parts.
     */
    private PicX LISTDIR_FILE_LAST_ACCESS_TIME = 
    Factory.getVarAlphanum(LISTDIR_FILE_INFORMATION,9,8,false,null,null,null,
                           "LISTDIR-FILE-LAST-ACCESS-TIME",false,false);
    /**
     * The same scheme applies here: year at 9 for 2 bytes, then one byte each at 11 to 16.
     */
    private NumericVar LDFLA_YEAR = 
    Factory.getVarCompX(LISTDIR_FILE_LAST_ACCESS_TIME,9,2,false,null,null,null,
                           "LDFLA-YEAR",false,2,0,false,false,false);
    private NumericVar LDFLA_MONTH = 
    Factory.getVarCompX(LISTDIR_FILE_LAST_ACCESS_TIME,11,1,false,null,null,null,
                           "LDFLA-MONTH",false,1,0,false,false,false);
    private NumericVar LDFLA_DAY = 
    Factory.getVarCompX(LISTDIR_FILE_LAST_ACCESS_TIME,12,1,false,null,null,null,
                           "LDFLA-DAY",false,1,0,false,false,false);
    private NumericVar LDFLA_HOUR = 
    Factory.getVarCompX(LISTDIR_FILE_LAST_ACCESS_TIME,13,1,false,null,null,null,
                           "LDFLA-HOUR",false,1,0,false,false,false);
    private NumericVar LDFLA_MINUTE = 
    Factory.getVarCompX(LISTDIR_FILE_LAST_ACCESS_TIME,14,1,false,null,null,null,
                           "LDFLA-MINUTE",false,1,0,false,false,false);
    private NumericVar LDFLA_SECOND = 
    Factory.getVarCompX(LISTDIR_FILE_LAST_ACCESS_TIME,15,1,false,null,null,null,
                           "LDFLA-SECOND",false,1,0,false,false,false);
    private NumericVar LDFLA_HUNDRETHS = 
    Factory.getVarCompX(LISTDIR_FILE_LAST_ACCESS_TIME,16,1,false,null,null,null,
                           "LDFLA-HUNDRETHS",false,1,0,false,false,false);
    private PicX LISTDIR_FILE_LAST_MODIFICATION_TIME = 
    Factory.getVarAlphanum(LISTDIR_FILE_INFORMATION,17,8,false,null,null,null,
                           "LISTDIR-FILE-LAST-MODIFICATION-TIME",false,false);
    /**
     * The same scheme again: year at 17 for 2 bytes, then one byte each at 19 to 24.
     */
    private NumericVar LDFLM_YEAR = 
    Factory.getVarCompX(LISTDIR_FILE_LAST_MODIFICATION_TIME,17,2,false,null,null,null,
                           "LDFLM-YEAR",false,2,0,false,false,false);
    private NumericVar LDFLM_MONTH = 
    Factory.getVarCompX(LISTDIR_FILE_LAST_MODIFICATION_TIME,19,1,false,null,null,null,
                           "LDFLM-MONTH",false,1,0,false,false,false);
    private NumericVar LDFLM_DAY = 
    Factory.getVarCompX(LISTDIR_FILE_LAST_MODIFICATION_TIME,20,1,false,null,null,null,
                           "LDFLM-DAY",false,1,0,false,false,false);
    private NumericVar LDFLM_HOUR = 
    Factory.getVarCompX(LISTDIR_FILE_LAST_MODIFICATION_TIME,21,1,false,null,null,null,
                           "LDFLM-HOUR",false,1,0,false,false,false);
    private NumericVar LDFLM_MINUTE = 
    Factory.getVarCompX(LISTDIR_FILE_LAST_MODIFICATION_TIME,22,1,false,null,null,null,
                           "LDFLM-MINUTE",false,1,0,false,false,false);
    private NumericVar LDFLM_SECOND = 
    Factory.getVarCompX(LISTDIR_FILE_LAST_MODIFICATION_TIME,23,1,false,null,null,null,
                           "LDFLM-SECOND",false,1,0,false,false,false);
    private NumericVar LDFLM_HUNDRETHS = 
    Factory.getVarCompX(LISTDIR_FILE_LAST_MODIFICATION_TIME,24,1,false,null,null,null,
                           "LDFLM-HUNDRETHS",false,1,0,false,false,false);
    /**
     * The size follows the three 8-byte timestamps and fills the block to its 33 bytes.
     */
    private NumericVar LISTDIR_FILE_SIZE = 
    Factory.getVarCompX(LISTDIR_FILE_INFORMATION,25,8,false,null,null,null,
                           "LISTDIR-FILE-SIZE",false,8,0,false,false,false);


    /**
     * argv must not be null, and every element must be a CobolVar, or the cast throws
     * ClassCastException.
     */
    public Object call(Object[] argv) {
        CobolVar[] argv2 = new CobolVar[argv.length];
        for (int i=0; i<argv.length; i++)
            argv2[i] = (CobolVar)argv[i];
        return call(argv2);
    }

    /**
     * Returns a handle object. It is 0 on any failure; on open it is the enumeration of matches,
     * and on next it is the same handle passed back.
     */
    public CobolVar call(CobolVar[] argv) {
        // A new result is built on every call, so a handle returned earlier is never overwritten
        // by a later call's result.
        Memory resultBuf = Factory.getMem(4);
        ObjectVar RESULT = Factory.getVarObject(resultBuf,0,
                                                4,false,
                                                null,
                                                null,
                                                null, "RESULT", false, 
                                                0, 0, false, false, false);

        // Every op needs at least two arguments and a numeric op code.
        if (argv.length <= 1 || !(argv[0] instanceof NumericVar)) {
            RESULT.set(0);
            return RESULT;
        }
        // Any op code other than 1, 2 or 3 goes to default and returns 0.
        switch (((NumericVar)argv[0]).integer()) {
        case LISTDIR_OPEN: {
            File dir = 
                com.veltera.rts.File.get(argv[1].toString().trim());
            // A missing path and a path that is not a directory both give 0.
            if (dir == null || !dir.isDirectory()) {
                RESULT.set(0);
            }
            else {
                // A Vector is used so that elements() gives the Enumeration that the handle
                // carries.
                Vector res = new Vector();
                FileFilter wc;
                // The optional third argument is a wildcard pattern; without it, "*" lists every
                // entry.
                if (argv.length>2)
                    wc = new FileFilter("", argv[2].toString());
                else
                    wc = new FileFilter("","*");
                File[] rf = dir.listFiles(wc);
                // listFiles returns null when the directory cannot be read; that is reported as 0,
                // like a missing directory.
                if (rf==null) {
                    RESULT.set(0);
                    return RESULT;
                }
                // Entries keep the order listFiles returns, which File does not promise to be
                // sorted.
                for (int i=0; i<rf.length;i++) {
                    res.addElement(rf[i]);
                }
                // The file list is snapshotted at open time, so entries created later are not seen
                // by the next calls.
                RESULT.setId(res.elements());
             }
            // On success RESULT carries the enumeration as its id, not as a number.
            break;
        }
        case LISTDIR_NEXT:
            // Next needs the handle and a name field. End of list is signalled by setting the name
            // to "" while still returning the handle.
            if (argv.length<=2 || !(argv[1] instanceof ObjectVar)) {
                RESULT.set(0);
            }
            else {
                // Any id that is not an Enumeration gives 0.
                Object en = ((ObjectVar)argv[1]).getId();
                if (en instanceof Enumeration) {
                    // Once the list is used up, every further next writes "" again and still
                    // returns the handle.
                    if (((Enumeration)en).hasMoreElements()) {
                        // The enumeration only moves forward; the only way to start over is a new
                        // open.
                        File f = (File)((Enumeration)en).nextElement();
                        // Only the bare name is written, without the directory path.
                        argv[2].set(f.getName());
                        if (argv.length>3) {
                            // The entry block is filled only when a fourth argument is given. The
                            // type is "F" for a file, "D" for a directory and "U" otherwise.
                            LISTDIR_FILE_INFORMATION.link(argv[3]);
                            //LISTDIR_FILE_TYPE
                            if (f.isFile()) 
                                LISTDIR_FILE_TYPE.set("F");
                            else if (f.isDirectory())
                                LISTDIR_FILE_TYPE.set("D");
                            else
                                LISTDIR_FILE_TYPE.set("U");
                            // The default calendar uses the JVM's default time zone, so the stored
                            // parts are local time.
                            Calendar c = new GregorianCalendar();
                            c.setTimeInMillis(f.lastModified());
                            // Creation and last-access times are always written as zeros; only the
                            // modification time comes from the file.
                            LDFC_YEAR.set(0);
                            LDFC_MONTH.set(0);
                            LDFC_DAY.set(0);
                            LDFC_HOUR.set(0);
                            LDFC_MINUTE.set(0);
                            LDFC_SECOND.set(0);
                            LDFC_HUNDRETHS.set(0);
                            LDFLA_YEAR.set(0);
                            LDFLA_MONTH.set(0);
                            LDFLA_DAY.set(0);
                            LDFLA_HOUR.set(0);
                            LDFLA_MINUTE.set(0);
                            LDFLA_SECOND.set(0);
                            LDFLA_HUNDRETHS.set(0);
                            // The year needs the 2-byte field, since a value such as 2024 does not
                            // fit in one byte.
                            LDFLM_YEAR.set(c.get(Calendar.YEAR));
                            // Calendar months are 0-based, so March is stored as 3.
                            LDFLM_MONTH.set(c.get(Calendar.MONTH)+1);
                            LDFLM_DAY.set(c.get(Calendar.DAY_OF_MONTH));
                            LDFLM_HOUR.set(c.get(Calendar.HOUR_OF_DAY));
                            LDFLM_MINUTE.set(c.get(Calendar.MINUTE));
                            LDFLM_SECOND.set(c.get(Calendar.SECOND));
                            // This value is in hundredths of a second; for example, 890 ms gives
                            // 89.
                            LDFLM_HUNDRETHS.set(c.get(Calendar.MILLISECOND)/10);
                            // The byte length goes into the 8-byte size field at offset 25.
                            LISTDIR_FILE_SIZE.set(f.length());
                        }
                    }
                    else 
                        argv[2].set("");
                    // The handle passed in is returned, so the caller can keep passing the result
                    // back on the next call.
                    RESULT.set(argv[1]);
                }
                else {
                    RESULT.set(0);
                }
            }
            break;
        case LISTDIR_CLOSE:
            // Close also requires the name argument to be present, so that it checks the same
            // argument count as next.
            if (argv.length>2 && argv[1] instanceof ObjectVar) {
                // Only an enumeration handle is freed; any other id is left alone.
                Object en = ((ObjectVar)argv[1]).getId();
                if (en instanceof Enumeration) {
                    ((ObjectVar)argv[1]).free();
                }
            }
            // Close returns 0 whether or not a handle was freed.
            RESULT.set(0);
            break;
        default:
            RESULT.set(0);
        }
	return RESULT;
    }

    public void perform(int b, int e) {
    }

}
