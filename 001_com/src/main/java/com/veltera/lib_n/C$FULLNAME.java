package com.veltera.lib_n;

import com.veltera.rts.Memory;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.PicX;

import java.util.GregorianCalendar;

/**
 * This class is an implementation of the C$FULLNAME routine: it resolves a
 * file name to its full path
 * <p>
 */
public class C$FULLNAME implements com.veltera.rts.VelteraCall {
    public final String rcsid = "$Id: C$FULLNAME.java,v 1.4 2006/12/05 15:58:08 dev1 Exp $";

    public void finalize() {

    }
    /**
     * Returns the first candidate path that exists on disk, or null.
     */
    private static java.io.File findFile(String n)
    {
	java.io.File Return;
	// getFullPaths reports the kind of name through this one-element array, since its return value
	// is the list of candidate paths.
	int[] fileType = new int[1];
	String[] fullpath =
	    com.veltera.io.BaseFile.getFullPaths(n,fileType);
	// only plain file paths are searched on disk
	if ((fileType[0] & 0xf) != 0)
	    return null;
	// The order of the list from getFullPaths decides which match wins when more than one
	// candidate exists.
	for (int i = 0; i < fullpath.length; i++)
	    if ((Return = new java.io.File(fullpath[i])).exists())
		return Return;
	return null;
    }

    /**
     * Returns 0 when a file was found and its path written, 1 otherwise; the name is passed
     * untrimmed, so trailing blanks reach getFullPaths as they are.
     */
    public Object call(Object[] argv) {
	// Both the name and the result field are required; with fewer arguments 1 is returned and
	// nothing is written.
	if (argv==null || argv.length<=1)
	    return com.veltera.rts_n.Factory.getNumLiteral(1L, 1,
							 0, false);

	// Both arguments are cast unchecked; one that is not a CobolVar throws ClassCastException.
	CobolVar FILE_NAME = (CobolVar)argv[0];
	CobolVar FULL_NAME = (CobolVar)argv[1];
	java.io.File f = findFile(FILE_NAME.toString());
	// When nothing is found, the result field and any third argument are left untouched.
	if (f == null)
	    return
		com.veltera.rts_n.Factory.getNumLiteral(1L, 1,
						      0, false);
	// The absolute path is written before the optional info block, so a caller gets the path even
	// if no third argument is passed.
	FULL_NAME.set(f.getAbsolutePath());
	if (argv.length > 2)
	{
	    // Nothing is written through this null buffer; every write below happens after FILE_INFO
	    // is linked to the third argument.
	    Memory fileInfoBuf = null;
	    // The layout is the same as in C$FILEINFO: size at 0 (8 bytes), date at 8 (4), time at 12
	    // (4). It is rebuilt on every call and linked to the third argument.
	    PicX FILE_INFO = 
		Factory.getVarAlphanum(fileInfoBuf, 0, 16,
                                                    false, 
                                                    null, 
                                                    null, 
                                                    null, 
                                                    "FILE-INFO", 
                                                    false, 
                                                    false);
	    NumericVar FILE_SIZE = 
		Factory.getVarCompX(FILE_INFO, 0,8,
                                                    false, 
                                                    null, 
                                                    null, 
                                                    null,
                                                    "FILE-SIZE",
                                                    false,
                                                    8,0,
                                                    false, 
                                                    false, 
                                                    false);
	    NumericVar FILE_DATE = 
 		Factory.getVarCompX(FILE_INFO, 8,4,
                                                    false, 
                                                    null, 
                                                    null, 
                                                    null,
                                                    "FILE-DATE",
                                                    false,
                                                    8,0,
                                                    false, 
                                                    false, 
                                                    false);
	    NumericVar FILE_TIME = 
		Factory.getVarCompX(FILE_INFO, 12,4,
                                                    false, 
                                                    null, 
                                                    null, 
                                                    null,
                                                    "FILE-TIME",
                                                    false,
                                                    8,0,
                                                    false, 
                                                    false, 
                                                    false);
	    // From here on the size, date and time fields write into the caller's third argument.
	    FILE_INFO.link((CobolVar)argv[2]);
	    FILE_SIZE.set(f.length());
	    // The default calendar uses the JVM's default time zone, so the values are local time.
	    GregorianCalendar lm = new java.util.GregorianCalendar();
	    lm.setTime(new java.util.Date(f.lastModified()));
	    // The date is YYYYMMDD and the time is HHMMSSCC in hundredths, for example 20240305 and
	    // 13450789.
	    long d = lm.get(GregorianCalendar.YEAR)*10000;
	    d+= (lm.get(GregorianCalendar.MONTH)+1)*100;
	    d+= lm.get(GregorianCalendar.DAY_OF_MONTH);
	    FILE_DATE.set(d);
	    // d is reused for the time after the date has already been stored.
	    d = lm.get(GregorianCalendar.HOUR_OF_DAY)*1000000;
	    d+= lm.get(GregorianCalendar.MINUTE)*10000;
	    d+= lm.get(GregorianCalendar.SECOND)*100;
	    // Milliseconds are truncated, not rounded, so 999 ms gives 99 hundredths.
	    d+= lm.get(GregorianCalendar.MILLISECOND)/10;
	    FILE_TIME.set(d);
	}
	// 0 is returned whether or not the info block was written.
	return
	    com.veltera.rts_n.Factory.getNumLiteral(0L, 1,
						  0, false);
    }

    public void perform(int b, int e) {
    }

}
