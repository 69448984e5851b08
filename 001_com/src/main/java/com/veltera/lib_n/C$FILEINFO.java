package com.veltera.lib_n;

import com.veltera.rts.Memory;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.PicX;

/**
 * This class is an implementation of the CBL_CHECK_FILE_EXIST
 * <p>
 */
public class C$FILEINFO implements com.veltera.rts.VelteraCall {
    public final String rcsid = "$Id: C$FILEINFO.java,v 1.2 2006/01/19 15:55:26 dev2 Exp $";

    public void finalize() {

    }
    /**
     * The 16-byte layout is size at offset 0 (8 bytes), date at offset 8 (4 bytes) and time at
     * offset 12 (4 bytes), overlaid on the caller's buffer.
     */
    public PicX FILE_INFO = Factory.getVarAlphanum((Memory)null, 0, 16,
                                                    false, 
                                                    null, 
                                                    null, 
                                                    null, 
                                                    "FILE-INFO", 
                                                    true, 
                                                    false);
    public NumericVar FILE_SIZE = Factory.getVarCompX(FILE_INFO, 0,8,
                                                    false, 
                                                    null, 
                                                    null, 
                                                    null,
                                                    "FILE-SIZE",
                                                    true,
                                                    8,0,
                                                    false, 
                                                    false, 
                                                    false);
    public NumericVar FILE_DATE = Factory.getVarCompX(FILE_INFO, 8,4,
                                                    false, 
                                                    null, 
                                                    null, 
                                                    null,
                                                    "FILE-DATE",
                                                    true,
                                                    8,0,
                                                    false, 
                                                    false, 
                                                    false);
    public NumericVar FILE_TIME = Factory.getVarCompX(FILE_INFO, 12,4,
                                                    false, 
                                                    null, 
                                                    null, 
                                                    null,
                                                    "FILE-TIME",
                                                    true,
                                                    8,0,
                                                    false, 
                                                    false, 
                                                    false);
    /**
     * Every argument must be a CobolVar, or the cast throws ClassCastException.
     */
    public Object call(Object[] argv) {
        // argv must not be null here, because its length is read before the typed call checks for
        // null.
        CobolVar[] argv2 = new CobolVar[argv.length];
        for (int i=0; i<argv.length; i++)
            argv2[i] = (CobolVar)argv[i];
        return call(argv2);
    }

    public void perform(int b, int e) {
    }
    /**
     * Returns 0 when the size, date and time were written into the second argument, and 1
     * otherwise; a failed lookup may leave the block linked but writes nothing into it.
     */
    private CobolVar call(CobolVar[] argv)
    {
	// Returns 1 for fewer than two arguments, and also for a missing path.
	if (argv==null || argv.length<2)
	    return com.veltera.rts_n.Factory.getNumLiteral(1L, 1,
							 0, false);
	// The layout fields write straight into the caller's second argument from here on.
	FILE_INFO.link(argv[1]);
	// The path is trimmed, so trailing blanks of the fixed-length name field are ignored.
	java.io.File theFile = com.veltera.rts.File.get(argv[0].toString().trim());
	// A path that exists but is not a plain file is accepted only if a third argument with a
	// positive value is passed.
	if (!theFile.exists() || (!theFile.isFile() &&
				 (argv.length<3 || argv[2].toint() <= 0)))
	    return
		com.veltera.rts_n.Factory.getNumLiteral(1L, 1,
						      0, false);
	// The byte length goes into the 8-byte binary size field at offset 0.
	FILE_SIZE.set(theFile.length());
	// A default calendar uses the JVM's default time zone, so the date and time are local time,
	// not UTC.
	java.util.GregorianCalendar lm = new java.util.GregorianCalendar();
	lm.setTime(new java.util.Date(theFile.lastModified()));
	// The date is packed as YYYYMMDD; for example, 2024-03-05 gives 20240305. The month is 0-based
	// in the calendar, so 1 is added.
	long d = lm.get(java.util.GregorianCalendar.YEAR)*10000;
	d+= (lm.get(java.util.GregorianCalendar.MONTH)+1)*100;
	d+= lm.get(java.util.GregorianCalendar.DAY_OF_MONTH);
	// The 4-byte field holds any YYYYMMDD value; 99991231 is far below the 4-byte limit, and the
	// int products cannot overflow for a 4-digit year.
	FILE_DATE.set(d);
	// The time is packed as HHMMSSCC in hundredths; for example, 13:45:07.890 gives 13450789.
	d = lm.get(java.util.GregorianCalendar.HOUR_OF_DAY)*1000000;
	// Each part fills its own two decimal digits: hours times 1000000, minutes times 10000,
	// seconds times 100.
	d+= lm.get(java.util.GregorianCalendar.MINUTE)*10000;
	d+= lm.get(java.util.GregorianCalendar.SECOND)*100;
	// Milliseconds are truncated, not rounded, so 999 ms gives 99.
	d+= lm.get(java.util.GregorianCalendar.MILLISECOND)/10;
	// The largest possible value, 23595999, also fits the 4-byte field.
	FILE_TIME.set(d);
	// 0 is returned only after all three fields were written.
	return
	    com.veltera.rts_n.Factory.getNumLiteral(0L, 1,
						  0, false);
    }

}
