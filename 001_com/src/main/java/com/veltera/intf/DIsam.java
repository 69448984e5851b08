/*
 * Binds Java to a native ISAM library loaded from disam. It provides constants for open, read,
 * index, type and error codes, static natives that act on an int isfd, and getErrMess, which turns
 * an error code into text. KeyDesc and DictInfo objects carry index layouts and file statistics
 * across the native calls, while a record number and an error code are fetched through separate
 * getters. getErrMess depends on errMess holding one entry per code from 100 upward, in order.
 */
package com.veltera.intf;

public class DIsam {
	public final String rcsid = "$Id$";

	/*
	 * open modes
	 */
	public static final int ISLOCK = 0x100;
	/**
	 * An open mode combines an access code in the low bits (ISINPUT 0, ISOUTPUT 1, ISINOUT 2) with
	 * option bits such as the lock flags 0x100 to 0x1000, so ISINOUT | ISMANULOCK is 0x402.
	 * ISINPUT and ISFIXLEN are 0 and mean only that no other bit is set.
	 */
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
	/**
	 * Read modes are plain values from 0 to 9, not bits, so a call takes exactly one of them.
	 */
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
	/**
	 * Type codes and byte sizes are interleaved and share values (CHARSIZE and INTTYPE are both
	 * 1), so a size must not be passed where a type is expected. Type codes stay below 5, so
	 * ISDESC (0x80) can be ORed onto one without overlap.
	 */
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
	/**
	 * Codes 100 to 142 run without gaps, and EUNKNOWN is 199; because getErrMess indexes errMess
	 * by code minus 100, each code must keep its entry at that position.
	 */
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
	public static final int ENOLOK = 115;
	public static final int EBADMEM = 116;
	public static final int EBADCOLL = 117;
	public static final int ELOGREAD = 118;
	public static final int EBADLOG = 119;
	public static final int ELOGOPEN = 120;
	public static final int ELOGWRIT = 121;
	public static final int ENOTRANS = 122;
	public static final int ENOSHMEM = 123;
	public static final int ENOBEGIN = 124;
	public static final int ENONFS = 125;
	public static final int EBADROWID = 126;
	public static final int ENOPRIM = 127;
	public static final int ENOLOG = 128;
	public static final int EUSER = 129;
	public static final int ENODBS = 130;
	public static final int ENOFREE = 131;
	public static final int EROWSIZE = 132;
	public static final int EAUDIT = 133;

	public static final int ENOLOCKS = 134;
	public static final int EEXPIRED = 135;
	public static final int ENOCONNECT = 136;
	public static final int ENOCLIENTS = 137;
	public static final int EREPAIR = 138;
	public static final int EBADIP = 139;
	public static final int ENOSCHEMA = 140;
	public static final int EEXSCHEMA = 141;
	public static final int ENOTAVAIL = 142;

	public static final int EUNKNOWN = 199;

	static
	{
		// If loading fails, the error leaves the class unusable, so even getErrMess, which is
		// plain Java, needs the native library present.
		System.loadLibrary("disam");
	}

	/**
	 * Get the description of an error code
	 * @return a String an error message
	 * @param err an error code
	 */
	public static String getErrMess(int err) {
		// Subtracts 100 to get the index, so 107 gives index 7, "record is locked". The err >= 100
		// test keeps the index from going negative, and the length test sends codes past the table
		// to the fallback.
		int i = err - 100;
		if (err >= 100 && i < errMess.length) {
			return errMess[i];
		}
		// The fallback takes the last entry and appends the code, so 99 gives "Unknown error-99"
		// and 199 gives "Unknown error-199". New entries must therefore be inserted before that
		// last entry.
		return errMess[errMess.length - 1] + "-" + err;	
	}

	/**
	 * The 44 entries cover codes 100 to 143; 143 has no named constant and maps to the same text
	 * the fallback uses.
	 */
	final static String[] errMess =  {
			"illegal duplicate",
			"file not open",
			"illegal argument",
			"illegal key descriptio",
			"out of isam file handles",

			"isam file is corrupt",
			"can't get exclusive access",
			"record is locked",
			"index already defined",
			"illegal primary key operation",

			"start or end file reached",
			"record not found",
			"no current record",
			"file is locked",
			"file name is too long",

			"not used",
			"can't allocate memory",
			"not used",
			"error reading log file",
			"log file is corrupt",

			"unable to open log",
			"unable to write log",
			"transaction not found",
			"out of shared memory",
			"no current transaction",

			"not used",
			"not used",
			"no primary key",
			"logging not allowed",
			"too many users",

			"not used",
			"not use",
			"varlen record too bi",
			"existing audit trail",
			"out of room in lock table",

			"evaluation library has expired",
			"no connect with remote server",
			"number of clients exceeded",
			"auto repair in progress",
			"invalid ip specified",

			"no schema defined", 
			"schema already defined",
			"remote function not available",
			"Unknown error",
		};

	/*
	 * ISAM function
	 */

	public static native int isbuild(String recordName, int maxRecordLength, KeyDesc der, int mode);

	public static native int iswrite(int isfd, byte[] record, int l);
	public static native int iswrcurr(int isfd, byte[] record, int l);
	public static native int isrewrite(int isfd, byte[] record, int l);
	public static native int isrewcurr(int isfd, byte[] record, int l);
	public static native int isrewrec(int isfd, int recnum, byte[] record, int l);
	public static native int isstart(int isfd, KeyDesc der, int k, byte[] b, int l, int mode);

	public static native int isread(int isfd, byte[] record, int l, int mode);
	public static native int isopen(String fname, int mode);
	public static native int isclose(int isfd);
	public static native int isdelcurr(int isfd);
	public static native int isdelete(int isfd, byte[] p, int r);
	public static native int isdelrec(int isfd, int recnum);
	public static native int isaddindex(int isfd, KeyDesc p);
	public static native int isdelindex(int isfd, KeyDesc p);
	/**
	 * The two overloads are told apart by parameter type; under JNI each binds to a long symbol
	 * name that encodes its signature.
	 */
	public static native int isindexinfo(int isfd, KeyDesc b, int c);
	public static native int isindexinfo(int isfd, DictInfo b);	
	public static native int iserase(String fname);
	public static native int isrename(String fn1, String fn2);
	public static native int islock(int isfd);
	public static native int isunlock(int isfd);
	public static native int isrelease(int unused);
	/**
	 * Record number and error code come through these calls rather than through the return values
	 * of the calls above.
	 */
	public static native int isGetRecnum();
	public static native void IsSetRecnum(int recnum);
	public static native int isGetErrno();
}
