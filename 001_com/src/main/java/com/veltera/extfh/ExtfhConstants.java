package com.veltera.extfh;

/**
 * Opcode, organization and status constants shared by the EXTFH classes; implementors such as
 * ExtfhIndex use them without qualification.
 */
public interface ExtfhConstants {
	public static final String rcsid =
		  "$Id: ExtfhConstants.java,v 1.2 2009/03/11 15:34:04 devuser Exp $";

	/* EXTFH Opcode */
	/* File open commands   */
	public static final char OPEN_INPUT   = 0xFA00;
	/**
	 * Opcodes are char so that values like 0xFA01 fit as unsigned 16-bit numbers; a short would
	 * make them negative.
	 */
	public static final char OPEN_OUTPUT  = 0xFA01;
	public static final char OPEN_IO      = 0xFA02;
	public static final char OPEN_EXTEND  = 0xFA03;

	/* Non-standard file open commands.   */
	public static final char OPEN_INPUT_NOREW   = 0xFA04;
	public static final char OPEN_OUTPUT_NOREW  = 0xFA05;
	public static final char OPEN_INPUT_REVERS  = 0xFA08;

	/* File close commands */
	public static final char CLOSE          = 0xFA80;
	/**
	 * Close variants differ only in the low bits of the 0xFA8x value, so each must stay distinct
	 * from CLOSE.
	 */
	public static final char CLOSE_WITH_LOCK= 0xFA81;
	public static final char CLOSE_NOREW    = 0xFA82;
	public static final char CLOSE_REEL     = 0xFA84;
	public static final char CLOSE_REEL_RM  = 0xFA85;
	public static final char CLOSE_REEL_NOREW=0xFA86;

	/* Read sequential I/O commands         */
	public static final char READ_SEQ_NOLOCK     = 0xFA8D;
	/**
	 * Each read family has a no-lock, lock, kept-lock and plain form; callers pick the form by
	 * lock request, so all four must exist per family.
	 */
	public static final char READ_SEQ_LOCK       = 0xFAD8;
	public static final char READ_SEQ_KEPT_LOCK  = 0xFAD9;
	public static final char READ_SEQ            = 0xFAF5;

	/* Read previous I/O commands */
	public static final char READ_PREV_NOLOCK    = 0xFA8C;
	public static final char READ_PREV_LOCK      = 0xFADE;
	public static final char READ_PREV_KEPT_LOCK = 0xFADF;
	public static final char READ_PREV           = 0xFAF9;

	/* Random read I/O commands */
	public static final char READ_RAND_NOLOCK    = 0xFA8E;
	public static final char READ_RAND_LOCK      = 0xFADA;
	public static final char READ_RAND_KEPT_LOCK = 0xFADB;
	public static final char READ_RAND           = 0xFAF6;

	/* Read direct commands */
	public static final char READ_DIR_NOLOCK    = 0xFA8F;
	public static final char READ_DIR_LOCK      = 0xFAD6;
	public static final char READ_DIR_KEPT_LOCK = 0xFAD7;
	public static final char READ_DIR	        = 0xFAC9;

	/* Non-standard read commands */
	public static final char READ_POSITION  = 0xFAF1;

	/* Sequential file write commands */
	public static final char WRITE_BEFORE       = 0xFAE1;
	public static final char WRITE_AFTER        = 0xFAE2;
	public static final char WRITE_BEFORE_TAB   = 0xFAE3;
	public static final char WRITE_AFTER_TAB    = 0xFAE4;
	public static final char WRITE_BEFORE_PAGE  = 0xFAE5;
	public static final char WRITE_AFTER_PAGE   = 0xFAE6;
	public static final char WRITE_BEFORE_MNEM  = 0xFAEC;
	public static final char WRITE_AFTER_MNEM   = 0xFAED;

	/**
	 * WRITE and REWRITE carry the record length through the FCD current length field, set by the
	 * caller before the call.
	 */
	public static final char WRITE          = 0xFAF3;
	public static final char REWRITE        = 0xFAF4;

	/* Random file start commands  */
	public static final char START_EQ_FULL_PRIME = 0xFAE8;
	/**
	 * START_EQ_ANY_KEY is the equal-start used for every key; the full-prime variant is a separate
	 * code.
	 */
	public static final char START_EQ_ANY_KEY    = 0xFAE9;
	public static final char START_GT            = 0xFAEA;
	public static final char START_GE            = 0xFAEB;
	public static final char START_LT            = 0xFAFE;
	public static final char START_LE            = 0xFAFF;

	/* Step commands */
	public static final char STEP_NEXT_NOLOCK    = 0xFA90;
	public static final char STEP_NEXT_LOCK      = 0xFAD4;
	public static final char STEP_NEXT_KEPT_LOCK = 0xFAD5;
	public static final char STEP_NEXT           = 0xFACA;

	public static final char STEP_FRST_NOLOCK    = 0xFA92;
	public static final char STEP_FRST_LOCK      = 0xFAD0;
	public static final char STEP_FRST_KEPT_LOCK = 0xFAD1;
	public static final char STEP_FRST           = 0xFACC;

	/* File delete command   */
	public static final char DELETE      = 0xFAF7;
	public static final char DELETE_FILE = 0xFAF8;

	/* Manual unlock */
	public static final char UNLOCK      = 0xFA0E;

	/* Transaction commands */
	public static final char COMMIT      = 0xFADC;
	public static final char ROLLBACK    = 0xFADD;

	/* O.S. specific codes */
	public static final char FILE_INFO			= 0x0006;
	public static final char OPEN_NEW_INDEX		= 0x0007;
	public static final char GET_NEXT_RECORD	= 0x0008;
	public static final char ADD_KEY_VALUE		= 0x0009;
	public static final char FLUSH_FILE			= 0x000C;
	public static final char UNLOCK_RECORD		= 0x000F;

	/* XSORT commands */
	public static final char INIT_SORT    = 0xFA01;
	public static final char INIT_MERGE   = 0xFA40;
	public static final char RELEASE_RECORD = 0xFAF3;
	public static final char END_INPUT    = 0xFA10;
	public static final char RETURN_RECORD   = 0xFAF5;
	public static final char END_OUTPUT   = 0xFA88;
	/* End of EXTFH Opcodes */

	/* EXTFH file organization */
	public static final int ORG_LINE_SEQ	= 0;
	public static final int ORG_SEQUENTIAL	= 1;
	public static final int ORG_INDEXED		= 2;
	public static final int ORG_RELATIVE	= 3;
	/* End of EXTFH file organization */

	/* EXTFH FILE STATUS */
	public static final int	FH_FS_OK				    =	   0;
	public static final int	FH_FS_DUPLICATE_RECORD		=	   1;
	public static final int	FH_FS_BAD_LENGTH			=	   2;
	public static final int	FH_FS_OPT_FILE_NOTEXIST		=	   3;
	public static final int	FH_FS_SEQ_FILE_BAD_CLOSE	=	   4;
	public static final int	FH_FS_NO_NEXT_REC			=	   5;
	public static final int	FH_FS_REL_FILE_BAD_NUMBER	=	   6;
	public static final int	FH_FS_SEQ_FILE_SEQ_ERROR	=	   7;
	public static final int	FH_FS_RELSEQ_FILE_DUPKEY	=	   8;
	public static final int	FH_FS_NO_RECORD_FOUND		=	   9;
	public static final int	FH_FS_RELSEQ_BOUND_VIOLATION=	  10;
	public static final int	FH_FS_IO_BOUND_VIOLATION	=	  11;
	public static final int	FH_FS_PART_RECORD_READ		=	  12;
	public static final int	FH_FS_IO_W_BOUND_VIOLATION	=	  13;
	public static final int	FH_FS_OPEN_OPT_NONEXIST		=	  14;
	public static final int	FH_FS_BAD_OPEN_MODE			=	  15;
	public static final int	FH_FS_FILE_ALREADY_CLOSE_WITHLOCK = 16;
	public static final int	FH_FS_BAD_FIXED_FILE		=	  17;
	public static final int	FH_FS_FILE_ALREADY_OPEN		=	  18;
	public static final int	FH_FS_FILE_ALREADY_CLOSE	=	  19;
	public static final int	FH_FS_SEQ_BAD_SEQUENCE		=	  20;
	public static final int	FH_FS_BOUND_VIOLATION_EXISTS=	  21;
	public static final int	FH_FS_SEQ_BAD_NEXT_RECORD	=	  22;
	public static final int	FH_FS_NOT_OPENED_I			=	  23;
	public static final int	FH_FS_NOT_OPEND_O			=	  24;
	public static final int	FH_FS_NOT_OPEND_IO			=	  25;
	public static final int	FH_FS_FILE_LOCKED			=	  26;
	public static final int	FH_FS_RECORD_LOCKED			=	  27;

	/**
	 * The gap between 27 and 32 leaves no named status, but the tables still hold rows at those
	 * positions, so indices stay aligned.
	 */
	public static final int	FH_FS_FILE_NOT_COMPATIBLE	=	  32;
	public static final int	FH_FS_DISK_FULL		    	=	  33;
	public static final int	FH_FS_TOO_MANY_FILES		=	  34;
	public static final int	FH_FS_BAD_ARGUMENT			=	  35;
	public static final int	FH_FS_BAD_FILE		    	=	  36;
	public static final int	FH_FS_FILE_NOT_FOUND		=	  37;
	public static final int	FH_FS_NOT_OWNER		    	=	  38;
	public static final int	FH_FS_TOO_MANY_LOCKS		=	  39;
	/**
	 * Both tables have 41 two-byte rows, one per index 0 to 40. A new status needs a row at the
	 * same index in both tables, or later lookups shift.
	 */
	public static final int	FH_FS_NO_CURR_RECORD_FOUND	=	  40;

	/* ANSI 85 file status bytes */
	public static final byte ansi85fs[][] = {
		{'0','0'},		// 00 Successful completion
		{'0','2'},		// 02 Successful completion, duplicate key condition
		{'0','4'},		// 04 Successful completion, record length conflict
		{'0','5'},      // 05 Successful completion, optional file not present
		{'0','7'},      // 07 Successful completion, no rewind for unit
		{'1','0'},      // 10 End of file
		{'1','4'},      // 14 Boundary violation
		{'2','1'},      // 21 Key invalid, wrong sequence
		{'2','2'},      // 22 Key invalid, duplicate key
		{'2','3'},      // 23 Key invalid, record not found
		{'2','4'},      // 24 Key invalid, boundary violation
		{'3','0'},      // 30 Permanent I/O error
		{'9','\022'},
		{'3','4'},      // 34 Permanent I/O error, boundary violation
		{'3','5'},      // 35 Permanent I/O error, file not found
		{'3','7'},      // 37 Permanent I/O error, open mode not permitted
		{'3','8'},      // 38 Permanent I/O error, file is closed with lock
		{'3','9'},      // 39 File attribute conflict
		{'4','1'},      // 41 File is already open
		{'4','2'},      // 42 File is already closed
		{'4','3'},      // 43 Attempt to DELETE or REWRITE a record without a previous read
		{'4','4'},      // 44 Boundary violation
		{'4','6'},      // 46 Attempt to read a file without a previous successful read
		{'4','7'},      // 47 File is not open in Input or I/O mode
		{'4','8'},      // 48 File is not open in Output or I/O mode
		{'4','9'},      // 49 File is not open in I/O mode
		{'9','A'},
		{'9','D'},
		{'9','\0'},
		{'9','+'},
		{'9','~'},
		{'9','\t'},
		{'9','\''},
		{'9','\007'},
		{'9','\016'},
		{'9','E'},
		{'9',')'},
		{'9','\r'},
		{'9','\037'},
		{'9',-43},
		{'9','I'}
	};

	/* ANSI 74 file status bytes */
	public static final byte ansi74fs[][] = {
		{'0','0'},		//  00 Successful completion
		{'0','2'},		//  02 Successful completion, duplicate key value
		{'0','0'},
		{'0','0'},
		{'0','0'},
		{'1','0'},		//  10 End of file
		{'9',-60},
		{'2','1'},      //  21 Key not in sequence
		{'2','2'},      //  22 Duplicate key value
		{'2','3'},      //  23 Record not found
		{'2','4'},      //  24 Boundary violation
		{'9','!'},
		{'9','\022'},
		{'9',-62},
		{'9','\r'},
		{'9','#'},
		{'9',-46},
		{'9',-117},
		{'9',-115},
		{'9',-114},
		{'9',-113},
		{'9',-112},
		{'9',-110},
		{'9',-109},
		{'9',-108},
		{'9',-107},
		{'9','A'},
		{'9','D'},
		{'9','\0'},
		{'9','+'},
		{'9','~'},
		{'9','\t'},
		{'9','\''},
		{'9','\007'},
		{'9','\016'},
		{'9','E'},
		{'9',')'},
		{'9','\r'},
		{'9','\037'},
		{'9',-43},
		{'9','I'}
	};

}
