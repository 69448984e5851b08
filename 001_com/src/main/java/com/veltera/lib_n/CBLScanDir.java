/*
 * Holds the state and helpers shared by the directory scan routines. Entries resolves a path or
 * name pattern, lists the matching directory entries once when built, and hands them out one at a
 * time through next. The static helpers register, look up and release an Entries in
 * com.veltera.rts.UserHandles by integer handle, so one call can open a scan, later calls read it
 * and another releases it; each subclass stores its code in RETURN_CODE.
 */
package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public abstract class CBLScanDir implements VelteraCall {

    static final long RET_SUCCESS = 0;
    static final long RET_CANNOT_START = 1L;
    static final long RET_INVALID_HANDLE = 2L;
    static final long RET_SEARCH_FINISHED = 3L;
    static final long RET_OTHER_ERROR = 127L;

    public abstract String getName();

    static class Entries implements FilenameFilter {

	private final int flags;
	private final String match;
	private final int searchAttr;
	int index = 0;
	private File directory;
	private final File[] list;

	Entries(String pattern, int searchAttr, int flags) {
	    // Keeps the low three bits, one per entry type tested in checkType: 1 file, 2 directory, 4
	    // anything else.
	    this.searchAttr = searchAttr & 7;
	    this.flags = flags;
	    File tmp;
	    try {
			tmp = new File(new File(pattern).getCanonicalPath());
		} catch (IOException e) {
			tmp = new File(new File(pattern).getAbsolutePath());
		}

	    directory = tmp;
	    // A path naming an existing directory lists all its entries, subject only to the type
	    // check; otherwise the last name part becomes the pattern tested in accept.
	    if (directory.isDirectory()) {
		match = null;
		directory = new File(pattern);
	    } else {
		match = directory.getName();
		directory = new File(pattern).getParentFile();
		// A bare name like "*.txt" has no parent of its own, so the parent of the resolved path,
		// the working directory, is listed.
		if (directory == null) {
		    directory = tmp.getParentFile();
		}
	    }
	    // Listing happens here, once; listFiles returns null when the directory can't be read, and
	    // next then yields null straight away.
	    list = directory.listFiles(this);
	}

	File next() {
	    return list != null && index < list.length ?
		    list[index++] :
		    null;
	}

	private boolean checkType(File dir, String name) {
	    if (searchAttr == 7) {
		return true;
	    } else if (searchAttr == 0) {
		return false;
	    }
	    File file = new File(dir, name);
	    int type;
	    if (file.isFile()) {
		type = 1;
	    } else if (file.isDirectory()) {
		type = 2;
	    } else {
		type = 4;
	    }
	    return (type & searchAttr) != 0;
	}

	public boolean accept(File dir, String name) {
	    if (match == null) {
		return checkType(dir, name);
	    } else if ((flags & 2) == 2) {
		if (match(name, match)) {
		    return checkType(dir, name);
		} else {
		    return false;
		}
	    } else if (name.equals(match)) {
		return checkType(dir, name);
	    } else {
		return false;
	    }
	}

	/**
	 * Matches '?' to any one char and '*' to any run, including none; '!' is compared literally
	 * unless flag bit 1 is set, in which case the next pattern char is compared literally, so "!?"
	 * matches only "?". For "*.txt", "report.txt" matches but "report.txt.bak" does not.
	 */
	private boolean recurMatch(char[] text, int tidx, char[] pattern, int pidx) {
	    for (; pidx < pattern.length && tidx < text.length; tidx++) {
		switch (pattern[pidx]) {
		default:
		    if (pattern[pidx] == text[tidx]) {
			++pidx;
			break;
		    } else {
			return false;
		    }
		case '!':
		    if ((flags & 1) == 1) {
		    	if (++pidx >= pattern.length) {
		    		break;
		    	}
		    }
		    if (pattern[pidx] == text[tidx]) {
			++pidx;
			break;
		    } else {
			return false;
		    }
		case '?':
		    ++pidx;
		    continue;
		case '*':
		    ++pidx;
		    while (pidx < pattern.length && pattern[pidx]=='*') {
		    	++pidx;
		    }
	            if (pidx >= pattern.length) {
	                return true;
	            }
		    for (; tidx < text.length; ++tidx) {
	                if (recurMatch(text, tidx, pattern, pidx)) {
	                    return true;
	                }
	            }
		}
	    }
	    while (pidx < pattern.length && pattern[pidx]=='*') {
		++pidx;
	    }
	    return (pidx >= pattern.length && tidx >= text.length);
	}

	boolean match(String text, String pattern) {
	    return recurMatch(text.toCharArray(), 0, pattern.toCharArray(), 0);
	}
    }

    final NumericVar RETURN_CODE = Factory.getVarBinary(
    		Factory.getMem(8), 0, 8,
		false, null, null, null, "RETURN-CODE", false, 18, 0,
		true, false, false);

    /**
     * Cuts the text at the first NUL char: "abc\0xyz" gives "abc".
     */
    final String getString(CobolVar cv) {
	String str = cv.toString();
	int zeroPos;
	if ((zeroPos = str.indexOf((char)0)) >= 0) {
	    if (zeroPos == 0) {
		str = "";
	    } else {
		str = str.substring(0, zeroPos);
	    }
	}
	return str;
    }

    static Entries getObject(int hndl) {
	return (Entries)com.veltera.rts.UserHandles.getId(hndl);
    }

    static int getHandle(Entries obj) {
    	return com.veltera.rts.UserHandles.ssetId(obj);
    }

    static Entries delObject(int hndl) {
		Entries obj = getObject(hndl);
		if (obj != null) {
		    com.veltera.rts.UserHandles.free(hndl);
		}
		return obj;
    }

	public void perform(int start, int offset) {
	}

	public void finalize() {}
}
