package com.veltera.rts;

/**
 * Constants of the file operations, used by generated code (as CobolFile.X) and the runtime.
 */
public interface IOConstants {

	/* open types */
	int OPEN_INPUT = 1;
	int OPEN_OUTPUT = 2;
	int OPEN_IO = 3;
	int OPEN_EXTEND = 6;

	/* lock kinds (low bits) and flags of an open */
	int LOCK_NONE = 0;
	int LOCK_EXCLUSIVE = 1;
	int LOCK_READERS = 3;
	/**
	 * The flags lie above the three low bits of the lock kind, so they are combined with it by or;
	 * lockType & 7 recovers the kind.
	 */
	int LOCK_AUTOMATIC = 0x80;
	int LOCK_MULTI = 0x100;
	int LOCK_MASS_UPDATE = 0x200;
	int LOCK_BULK = 0x400;
	int LOCK_TRANSACTION = 0x800;

	/* access modes */
	int ACCESS_SEQUENTIAL = 1;
	int ACCESS_RANDOM = 2;
	int ACCESS_DYNAMIC = 3;

	/* lock of a read: a positive value locks the record */
	int READ_IGNORE = -1;
	int READ_NO_LOCK = 0;
	int READ_LOCK = 1;
	int READ_KEPT = 2;

	/* start modes */
	int START_FIRST = 0;
	int START_LAST = 1;
	int START_EQUAL = 5;
	int START_GREAT = 6;
	int START_GTEQ = 7;
	int START_LESS = 8;
	int START_LTEQ = 9;

	/* kinds of WRITE ... ADVANCING */
	int ADVANCING_AFTER = 1;
	int ADVANCING_BEFORE = 2;
	int ADVANCING_AFTER_PAGE = 3;
	int ADVANCING_BEFORE_PAGE = 4;

	/* options of a line write: 1 no carriage return, 2 keep trailing spaces */
	int OPTS_NONE = 0;
	int OPTS_NO_CR = 1;
	int OPTS_NO_STRIP = 2;

	/* names for the log, indexed by open type, lock kind (lockType & 7) and start mode */
	String[] OPEN = { "", "INPUT", "OUTPUT", "I-O", "", "", "EXTEND", "" };
	String[] LOCK = { "NONE", "EXCLUSIVE", "", "READERS", "", "", "", "" };
	String[] START = { "FIRST", "LAST", "", "", "", "EQUAL", "GREAT", "GTEQ", "LESS", "LTEQ" };
}
