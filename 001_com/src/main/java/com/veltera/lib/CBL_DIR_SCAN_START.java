package com.veltera.lib;

import com.veltera.rts.Factory;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.PicX;

/**
 * Starts a scan of the entries in a directory that match a particular
 * expression.
 * <p>
 * 
 * <pre>
 *      CALL &quot;CBL_DIR_SCAN_START&quot; USING HANDLE,
 *                                DIR-PATTERN,
 *                                SEARCH-ATTRIBUTE,
 *                                FLAGS.
 * HANDLE receives the handle that identifies this scan in the following calls.
 * DIR-PATTERN a 2-byte length followed by the pattern, in one of three forms:
 *  1) A directory string.
 *  2) A file name or directory entry name string.
 *  3) A pattern, containing wildcard characters.
 * SEARCH-ATTRIBUTE selects the entries to return:
 * 1 -- files, 2 -- directories, 4 -- other entries.
 * FLAGS:
 * 1 -- "!" makes the next pattern character match literally.
 * 2 -- "*" and "?" are handled as wildcards.
 * </pre>
 */
public class CBL_DIR_SCAN_START extends CBLScanDir {

    /**
     * The caller's pattern record is 130 bytes: a 2-byte length, then up to 128 characters.
     */
    private PicX DIR_PATTERN = Factory.getVarAlphanum(
            (byte[]) null, 0, 130, false, null, null, null,
            "DIR-PATTERN", false, false);

    private NumericVar DIR_PATTERN_LENGTH = Factory.getVarCompN(
            DIR_PATTERN, 0, 2, false, null, null, null,
            "DIR-PATTERN-LENGTH", false, 5, 0, false, false, false);

    private PicX DIR_PATTERN_CONTENT = Factory.getVarAlphanum(
            DIR_PATTERN, 2, 128, false, null, null, null,
            "DIR-PATTERN-CONTENT", false, false);

    private long doWork(CobolVar handleVar, CobolVar patternArea, long searchAttribute, long flags) {
        DIR_PATTERN.link(patternArea);
        final int patternLen = DIR_PATTERN_LENGTH.toint();
        // The stated length selects the pattern text, which is then cut at the first NUL.
        String pattern = getString(DIR_PATTERN_CONTENT.sub(1,patternLen));
        
        // The directory is listed now, so entries created after this call are not seen by the
        // reads.
        Entries entry = new Entries(pattern,(int)searchAttribute,(int)flags);
        // The new handle is written into the first argument. The call returns success even when
        // the listing is empty or failed.
        handleVar.set(getHandle(entry));
        return RET_SUCCESS;
    }

    public Object call(Object[] argv) {
        // All four arguments are required, or the call returns 127.
        if (argv != null && argv.length > 3) {
            RETURN_CODE.set(doWork((CobolVar) argv[0], (CobolVar) argv[1],
                    ((CobolVar)argv[2]).tolong(),
                    ((CobolVar)argv[3]).tolong()));
        } else {
            RETURN_CODE.set(RET_OTHER_ERROR);
        }
        return RETURN_CODE;
    }

    public final String getName() {
        return "CBL_DIR_SCAN_START";
    }
}
