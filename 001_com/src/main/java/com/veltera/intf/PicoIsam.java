/*
 * Binds Java to a second native ISAM library, loaded from picoisam. It uses the same open, read,
 * index and type constants as DIsam and natives of the same shapes under a pIs prefix. Error
 * numbering follows DIsam's only in part and adds connection errors 150 to 153, so a code must be
 * decoded with the class that produced it. getErrMess relies on errMess being padded so that every
 * code from 100 to 154 sits at code minus 100.
 */
package com.veltera.intf;

public class PicoIsam {
	public final String rcsid = "$Id: PicoIsam.java,v 1.1 2005/09/26 11:27:35 builder Exp $";

	/*
	 * open modes
	 */
	public static final int ISLOCK = 0x100;
	public static final int ISAUTOLOCK = 0x200;
	public static final int ISMANULOCK = 0x400;
	public static final int ISEXCLLOCK = 0x800;
	public static final int ISWAIT = 0x1000;
	public static final int ISINPUT = 0x000;
	public static final int ISOUTPUT = 0x001;
	public static final int ISINOUT = 0x002;
	public static final int ISTRANS = 0x004;
	public static final int ISNOLOG = 0x008;
	public static final int ISVARLEN = 0x010;
	public static final int ISFIXLEN = 0x000;

	/*
	 * isread() update modes
	 */
	public static final int ISFIRST = 0;
	public static final int ISLAST = 1;
	public static final int ISNEXT = 2;
	public static final int ISPREV = 3;
	public static final int ISCURR = 4;
	public static final int ISEQUAL = 5;
	public static final int ISGREAT = 6;
	public static final int ISGTEQ = 7;
	public static final int ISLESS = 8;
	public static final int ISLTEQ = 9;

	/*
	 * isbuild(), isaddindex() index modes
	 */
	public static final int ISNODUPS = 0;
	public static final int ISDUPS = 1;
	public static final int COMPRESS = 14;

	/*
	 * isbuild(), isaddindex() types
	 */
	public static final int CHARTYPE = 0;
	public static final int CHARSIZE = 1;
	public static final int INTTYPE = 1;
	public static final int INTSIZE = 2;
	public static final int LONGTYPE = 2;
	public static final int LONGSIZE = 4;
	public static final int DOUBLETYPE = 3;
	public static final int DOUBLESIZE = 8;
	public static final int FLOATTYPE = 4;
	public static final int FLOATSIZE = 4;
	public static final int MAXTYPE = 5;

	/*
	 * isbuild() sort order mode
	 */
	public static final int ISDESC = 0x80;

	/*
	 * Errors
	 */
	public static final int EDUPL = 100;
	public static final int ENOTOPEN = 101;
	public static final int EBADARG = 102;
	public static final int EBADKEY = 103;
	public static final int ETOOMANY = 104;
	public static final int EBADFILE = 105;
	public static final int ENOTEXCL = 106;
	public static final int ELOCKED = 107;
	public static final int EKEXISTS = 108;
	public static final int EPRIMKEY = 109;
	public static final int EENDFILE = 110;
	public static final int ENOREC = 111;
	public static final int ENOCURR = 112;
	public static final int EFLOCKED = 113;
	public static final int EFNAME = 114;
	/**
	 * Numbering skips 115 here and 123 below; errMess keeps empty strings in those two slots so
	 * later codes stay aligned, and getErrMess returns "" for them.
	 */
	public static final int EBADMEM = 116;
	public static final int EBADCOLL = 117;
	public static final int ELOGREAD = 118;
	public static final int EBADLOG = 119;
	public static final int ELOGOPEN = 120;
	public static final int ELOGWRIT = 121;
	public static final int ENOTRANS = 122;
	public static final int ENOBEGIN = 124;
	/**
	 * From here on, values differ from DIsam's meanings: ENOLOCKS is 129 here but 134 in DIsam,
	 * and 125 means a different error in each class.
	 */
	public static final int EBADOPENMODE = 125;
	public static final int ENOTSUPP = 126;
	public static final int EDISKFULL = 127;
	public static final int ERECCHANGED = 128;
	public static final int ENOLOCKS = 129;
	public static final int EMISSINGFILE = 130;
	public static final int EPERMISSION = 131;
	public static final int EFILEEXISTS = 132;
	public static final int ESYSTEM = 133;
	/**
	 * EUNKNOWN's entry sits at index 34, the position getErrMess uses for its fallback text.
	 */
	public static final int EUNKNOWN = 134;

	/* Connection errors */
	public static final int ETOOMANYCONNS = 150;
	/**
	 * Connection codes start at 150, leaving 135 to 149 unnamed, and errMess fills those positions
	 * with "Unknown error".
	 */
	public static final int EMALFORMEDURL = 151;
	public static final int EIIOPCONNECT = 152;
	public static final int EIIOPNOPERM = 153;

	static
	{
		// As in DIsam, a failed load here leaves the whole class unusable, getErrMess included.
		System.loadLibrary("picoisam");
	}

	/**
	 * Get the description of an error code
	 * @return a String an error message
	 * @param err an error code
	 */
	public static String getErrMess(int err) {
		// Same index rule as DIsam: 150 − 100 = 50 gives "Too many connections", and 154 is the
		// highest code still inside the table.
		int i = err - 100;
		if (err >= 100 && i < errMess.length) {
			return errMess[i];
		}
		// Unlike DIsam, the fallback reads the fixed index 34 rather than the last element, so
		// inserting or removing an entry before it changes the fallback text; getErrMess(42) gives
		// "Unknown error-42".
		return errMess[34] + "-" + err;	
	}	

	/**
	 * The 55 entries are 35 for codes 100 to 134, fifteen fillers for 135 to 149, four connection
	 * messages and a final "Unknown error" for 154.
	 */
	final static String[] errMess =  {    
			"duplicate record",      /* EDUPL */
			"file not open",                 /* ENOTOPEN */
			"illegal argument",              /* EBADARG */
			"illegal key desc",              /* EBADKEY */
			"too many files open",           /* ETOOMANY */
			"bad isam file format",          /* EBADFILE */
			"non-exclusive access",          /* ENOTEXCL */
			"record locked",                 /* ELOCKED */

			"key already exists",            /* EKEXISTS */
			"is primary key",                /* EPRIMKEY */
			"end/begin of file",             /* EENDFILE */
			"no record found",               /* ENOREC */
			"no current record",             /* ENOCURR */
			"file locked",                   /* EFLOCKED */
			"file name too long",            /* EFNAME */
			"", 
			"can't alloc memory",            /* EBADMEM */
			"bad custom collating", //EBADCOLL,

			"Cannot read log file record", //ELOGREAD
			"Record format of transaction-log file cannot be recognized", //EBADLOG
			"Cannot open transaction-log file",//ELOGOPEN
			"Cannot write to transaction-log file",//ELOGWRIT
			"Not in transaction",//ENOTRANS
			"",
			"Beginning of transaction not found", //ENOBEGIN
			"incompatible operation with open mode",//EBADOPENMODE
			"function not supported", //ENOTSUPP
			"disk full",//EDISKFULL
			"rec changed",//ERECCHANGED
			"no more locks available", //ENOLOCKS
			"missing file",//EMISSINGFILE 
			"invalid permission",//EPERMISSION
			"file exixsts",//EFILEEXISTS
			"system error", //ESYSTEM
			"Unknown error",//EUNKNOWN
			"Unknown error",
			"Unknown error",
			"Unknown error",
			"Unknown error", 
			"Unknown error", 
			"Unknown error", 
			"Unknown error", 
			"Unknown error", 
			"Unknown error", 
			"Unknown error", 
			"Unknown error", 
			"Unknown error", 
			"Unknown error", 
			"Unknown error", 
			"Unknown error", 
			"Too many connections", //ETOOMANYCONNS
			"Malformed url",//EMALFORMEDURL
			"Error on connection: error in iserrio",//EIIOPCONNECT
			"Error on connection: no permission",//EIIOPNOPERM
			"Unknown error"

	};	

	/*
	 * ISAM function
	 */

	public static native int pIsbuild(String recordName, int maxRecordLength, KeyDesc der, int mode);

	/**
	 * The parameter shapes match DIsam's natives one for one, with a pIs prefix on each name;
	 * record calls pass the length l explicitly rather than relying on the array length.
	 */
	public static native int pIswrite(int isfd, byte[] record, int l);
	public static native int pIswrcurr(int isfd, byte[] record, int l);
	public static native int pIsrewrite(int isfd, byte[] record, int l);
	public static native int pIsrewcurr(int isfd, byte[] record, int l);
	public static native int pIsrewrec(int isfd, int recnum, byte[] record, int l);
	public static native int pIsstart(int isfd, KeyDesc der, int k, byte[] b, int l, int mode);

	public static native int pIsread(int isfd, byte[] record, int l, int mode);
	public static native int pIsopen(String fname, int mode);
	public static native int pIsclose(int isfd);
	public static native int pIsdelcurr(int isfd);
	public static native int pIsdelete(int isfd, byte[] p, int r);
	public static native int pIsdelrec(int isfd, int recnum);
	public static native int pIsaddindex(int isfd, KeyDesc k);
	public static native int pIsdelindex(int isfd, KeyDesc k);
	/**
	 * Overloads are resolved by parameter type: one takes a KeyDesc and an int, the other a
	 * DictInfo.
	 */
	public static native int pIsindexinfo(int isfd, KeyDesc b, int c);
	public static native int pIsindexinfo(int isfd, DictInfo b);	
	public static native int pIserase(String fname);
	public static native int pIsrename(String fn1, String fn2);
	public static native int pIslock(int isfd);
	public static native int pIsunlock(int isfd);
	public static native int pIsrelease(int unused);
	/**
	 * Record number and error code are read and set through these calls rather than through the
	 * return values above.
	 */
	public static native int pIsGetRecnum();
	public static native void pIsSetRecnum(int recnum);
	public static native int pIsGetErrno();
}
