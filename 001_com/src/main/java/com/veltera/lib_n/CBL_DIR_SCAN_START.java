/*
 * Opens a directory scan: it reads a length-prefixed pattern from the caller's area, builds an
 * Entries with the given search attribute and flags (which lists the matching entries at once),
 * and writes its new handle into the first argument. Fewer than four arguments give
 * RET_OTHER_ERROR; otherwise the result is always RET_SUCCESS, even when nothing could be listed.
 */
package com.veltera.lib_n;

import com.veltera.rts.Memory;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.PicX;

public class CBL_DIR_SCAN_START extends CBLScanDir {

    private PicX DIR_PATTERN = Factory.getVarAlphanum((Memory)null, 0, 130, false, null, null, null, "DIR-PATTERN", false, false);
    private NumericVar DIR_PATTERN_LENGTH = Factory.getVarCompN(DIR_PATTERN, 0, 2, false, null, null, null, "DIR-PATTERN-LENGTH", false, 5, 0, false, false, false);
    private PicX DIR_PATTERN_CONTENT = Factory.getVarAlphanum(DIR_PATTERN, 2, 128, false, null, null, null, "DIR-PATTERN-CONTENT", false, false);

    public final String getName() {
	return "CBL_DIR_SCAN_START";
    }

    private long doWork(CobolVar handleVar,
	    CobolVar patternArea,
	    long searchAttribute,
	    long flags) {

	this.DIR_PATTERN.link(patternArea);
	int patternLen = this.DIR_PATTERN_LENGTH.toint();

	// Uses the first DIR-PATTERN-LENGTH chars of the 128-byte content, cut at any NUL.
	String pattern =
		getString(this.DIR_PATTERN_CONTENT.sub(1, patternLen));

	Entries entry = new Entries(pattern,
		(int)searchAttribute,
		(int)flags);

	handleVar.set(getHandle(entry));

	return RET_SUCCESS;
    }

    public Object call(Object[] argv) {
	if (argv != null && argv.length > 3) {
	    RETURN_CODE.set(doWork((CobolVar)argv[0],
		    (CobolVar)argv[1],
		    ((CobolVar)argv[2]).tolong(),
		    ((CobolVar)argv[3]).tolong()));
	} else {
	    RETURN_CODE.set(RET_OTHER_ERROR);
	}
	return RETURN_CODE;
    }
}
