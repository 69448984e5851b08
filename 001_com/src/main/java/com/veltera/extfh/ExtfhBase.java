/*
 * Lays out a 100-byte file control area at the start of a caller's byte array as named fields, and
 * supplies the status and lock handling shared by its subclasses. Subclasses set fields such as
 * the lock mode and path, a file handler fills the two status bytes, and mapError then copies
 * those bytes into fs1 and fs2, builds sysError and reports success only for "00". getCobErrno and
 * encodeFs read fs1 and fs2, so their results are meaningful only after mapError has run.
 */
package com.veltera.extfh;

import com.veltera.rts.Factory;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.LiteralAll;
import com.veltera.types.NumericVar;
import com.veltera.types.PicX;

public abstract class ExtfhBase implements Cloneable, RuntimeErrorsNumbers {
    public final static String rcsid = "$Id: ExtfhBase.java,v 1.8 2009/03/13 10:42:38 devuser Exp $";
    /**
     * Every field is declared at a fixed offset and length inside XFHFCD, which spans bytes 0 to
     * 99 of w; some byte ranges, such as 8 to 10, have no named field here.
     */
    protected ExtfhBase(byte[] w) {
        XFHFCD = Factory.getVarAlphanum(w, 0, 100, false, null, null, null, "XFHFCD", false, false);
        // The two status bytes are split into FCD_STATUS_KEY_1 (offset 0) and FCD_STATUS_KEY_2
        // (offset 1), which mapError reads separately.
        FCD_FILE_STATUS = Factory.getVarAlphanum(XFHFCD, 0, 2, false, null, null, null, "FCD-FILE-STATUS", false, false);
        FCD_STATUS_KEY_1 = Factory.getVarAlphanum(FCD_FILE_STATUS, 0, 1, false, null, null, null, "FCD-STATUS-KEY-1", false, false);
        FCD_STATUS_KEY_2 = Factory.getVarAlphanum(FCD_FILE_STATUS, 1, 1, false, null, null, null, "FCD-STATUS-KEY-2", false, false);
        // FCD_BINARY is built on FCD_STATUS_KEY_2 rather than on XFHFCD and is flagged as a
        // redefinition, so it shares storage with the status key.
        FCD_BINARY = Factory.getVarCompX(FCD_STATUS_KEY_2, 1, 1, false, null, null, null, "FCD-BINARY", false, 2, 0, false, false, false);
        FCD_BINARY.setAsRedefines();
        FCD_VERSION = Factory.getVarCompX(XFHFCD, 4, 1, false, null, null, null, "FCD-VERSION", false, 2, 0, false, false, false);
        FCD_ORGANIZATION = Factory.getVarCompX(XFHFCD, 5, 1, false, null, null, null, "FCD-ORGANIZATION", false, 2, 0, false, false, false);
        FCD_ACCESS_MODE = Factory.getVarCompX(XFHFCD, 6, 1, false, null, null, null, "FCD-ACCESS-MODE", false, 2, 0, false, false, false);
        FCD_OPEN_MODE = Factory.getVarCompX(XFHFCD, 7, 1, false, null, null, null, "FCD-OPEN-MODE", false, 2, 0, false, false, false);
        // Digit counts follow the byte width throughout: 2 for one-byte fields, 4 for two-byte and
        // 9 for four-byte fields.
        FCD_NAME_LENGTH = Factory.getVarCompX(XFHFCD, 11, 2, false, null, null, null, "FCD-NAME-LENGTH", false, 4, 0, false, false, false);
        FCD_TRANS_LOG = Factory.getVarCompX(XFHFCD, 22, 1, false, null, null, null, "FCD-TRANS-LOG", false, 2, 0, false, false, false);
        FCD_LOCK_MODE = Factory.getVarCompX(XFHFCD, 24, 1, false, null, null, null, "FCD-LOCK-MODE", false, 2, 0, false, false, false);
        FCD_OTHER_FLAGS = Factory.getVarCompX(XFHFCD, 25, 1, false, null, null, null, "FCD-OTHER-FLAGS", false, 2, 0, false, false, false);
        // The handle and the three address fields are 4-byte object slots made by getVarObject,
        // not COMP-X numbers.
        FCD_HANDLE = Factory.getVarObject(XFHFCD, 28, 4, false, null, null, null, "FCD-HANDLE", false, 0, 0, false, false, false);
        // This is the only field given a value argument, N128, where every other field passes
        // null.
        FCD_STATUS_TYPE = Factory.getVarCompX(XFHFCD, 33, 1, false, N128, null, null, "FCD-STATUS-TYPE", false, 2, 0, false, false, false);
        FCD_FILE_FORMAT = Factory.getVarCompX(XFHFCD, 34, 1, false, null, null, null, "FCD-FILE-FORMAT", false, 2, 0, false, false, false);
        FCD_MAX_REC_LENGTH = Factory.getVarCompX(XFHFCD, 38, 2, false, null, null, null, "FCD-MAX-REC-LENGTH", false, 4, 0, false, false, false);
        FCD_RELATIVE_KEY = Factory.getVarCompX(XFHFCD, 43, 4, false, null, null, null, "FCD-RELATIVE-KEY", false, 9, 0, false, false, false);
        FCD_RECORDING_MODE = Factory.getVarCompX(XFHFCD, 47, 1, false, null, null, null, "FCD-RECORDING-MODE", false, 2, 0, false, false, false);
        FCD_CURRENT_REC_LEN = Factory.getVarCompX(XFHFCD, 48, 2, false, null, null, null, "FCD-CURRENT-REC-LEN", false, 4, 0, false, false, false);
        FCD_MIN_REC_LENGTH = Factory.getVarCompX(XFHFCD, 50, 2, false, null, null, null, "FCD-MIN-REC-LENGTH", false, 4, 0, false, false, false);
        FCD_KEY_ID = Factory.getVarCompX(XFHFCD, 52, 2, false, null, null, null, "FCD-KEY-ID", false, 4, 0, false, false, false);
        // Built on FCD_KEY_ID and flagged as a redefinition, so FCD_LINE_COUNT and FCD_KEY_ID name
        // the same two bytes.
        FCD_LINE_COUNT = Factory.getVarCompX(FCD_KEY_ID, 52, 2, false, null, null, null, "FCD-LINE-COUNT", false, 4, 0, false, false, false);
        FCD_LINE_COUNT.setAsRedefines();
        FCD_KEY_LENGTH = Factory.getVarCompX(XFHFCD, 54, 2, false, null, null, null, "FCD-KEY-LENGTH", false, 4, 0, false, false, false);
        FCD_RECORD_ADDRESS = Factory.getVarObject(XFHFCD, 56, 4, false, null, null, null, "FCD-RECORD-ADDRESS", false, 0, 0, false, false, false);
        FCD_FILENAME_ADDRESS = Factory.getVarObject(XFHFCD, 60, 4, false, null, null, null, "FCD-FILENAME-ADDRESS", false, 0, 0, false, false, false);
        FCD_KEY_DEF_ADDRESS = Factory.getVarObject(XFHFCD, 64, 4, false, null, null, null, "FCD-KEY-DEF-ADDRESS", false, 0, 0, false, false, false);
        FCD_RELADDR_OFFSET = Factory.getVarCompX(XFHFCD, 72, 4, false, null, null, null, "FCD-RELADDR-OFFSET", false, 9, 0, false, false, false);
        FCD_DATA_COMPRESS = Factory.getVarCompX(XFHFCD, 78, 1, false, null, null, null, "FCD-DATA-COMPRESS", false, 2, 0, false, false, false);
        FCD_SESSION_ID = Factory.getVarCompX(XFHFCD, 79, 4, false, null, null, null, "FCD-SESSION-ID", false, 9, 0, false, false, false);
        FCD_FS_FILE_ID = Factory.getVarCompX(XFHFCD, 83, 2, false, null, null, null, "FCD-FS-FILE-ID", false, 4, 0, false, false, false);
        FCD_MAX_REL_KEY = Factory.getVarCompX(XFHFCD, 85, 4, false, null, null, null, "FCD-MAX-REL-KEY", false, 9, 0, false, false, false);
        FCD_FLAGS_1 = Factory.getVarCompX(XFHFCD, 89, 1, false, null, null, null, "FCD-FLAGS-1", false, 2, 0, false, false, false);
        FCD_BLOCKING = Factory.getVarCompX(XFHFCD, 90, 1, false, null, null, null, "FCD-BLOCKING", false, 2, 0, false, false, false);
        FCD_LOCKTYPES = Factory.getVarCompX(XFHFCD, 91, 1, false, null, null, null, "FCD-LOCKTYPES", false, 2, 0, false, false, false);
        FCD_FS_FLAGS = Factory.getVarCompX(XFHFCD, 92, 1, false, null, null, null, "FCD-FS-FLAGS", false, 2, 0, false, false, false);
        FCD_CONFIG_FLAGS = Factory.getVarCompX(XFHFCD, 93, 1, false, null, null, null, "FCD-CONFIG-FLAGS", false, 2, 0, false, false, false);
        FCD_CONFIG_FLAGS2 = Factory.getVarCompX(XFHFCD, 95, 1, false, null, null, null, "FCD-CONFIG-FLAGS2", false, 2, 0, false, false, false);
        FCD_IDXCACHE_SIZE = Factory.getVarCompX(XFHFCD, 96, 1, false, null, null, null, "FCD-IDXCACHE-SIZE", false, 2, 0, false, false, false);
        FCD_IDXCACHE_BUFFS = Factory.getVarCompX(XFHFCD, 97, 1, false, null, null, null, "FCD-IDXCACHE-BUFFS", false, 2, 0, false, false, false);
		// Runs after all views exist and writes FCD_VERSION_2, which is 0, into the version byte
		// at offset 4.
		FCD_VERSION.set(FCD_VERSION_2);
    }
    public String getSysErrno() {
        return sysError;
    }
    public String getErrMsg() {
		return errMsg;
	}
	/**
	 * Translates the status pair last captured by mapError into a runtime error number. For fs1
	 * '0' to '4' the second byte is compared as a digit character, e.g. fs1 '2' and fs2 '3' give
	 * RTE_NO_RECORD; any pair without a case falls through to encodeFs.
	 */
	public int getCobErrno() {
        switch(fs1) {
            case '0':
                switch(fs2) {
                    case '0':   return 0;
                    // Only "00" yields 0; "02", "04" and "05" are kept distinct as 200, 201 and
                    // 203.
                    case '2':   return 200;
                    case '4':   return 201;
                    case '5':   return 203;
                    default:    return encodeFs();
                }
            case '1':
                switch(fs2) {
                    case '0':   return RTE_END_OF_FILE;
                    default:    return encodeFs();
                }
            case '2':
                switch(fs2) {
                    case '2':   return RTE_DUPLICATE_RECORD; //Duplicate key
                    case '3':   return RTE_NO_RECORD; //No record found for specified key
                    case '4':   return RTE_INVALID_WRITE;
                    default:    return encodeFs();
                }
            case '3':
                switch(fs2) {
                    case '0':   return RTE_SYSTEM_ERROR;
                    case '5':   return RTE_MISSING_FILE;
                    case '7':   return 142;
                    case '8':   return 141;
                    default:    return encodeFs();
                }
            case '4':
                switch(fs2) {
                    case '1':   return RTE_ALREADY_OPEN;
                    case '2':   return RTE_FILE_NOT_OPEN;
                    case '3':   return RTE_INVALID_SEQ_DELREW;
                    case '6':   return RTE_NO_CURRENT_RECORD;
                    case '7':   return RTE_NOT_OPEN_INPUT;
                    case '8':   return RTE_NOT_OPEN_OUTPUT;
                    case '9':   return RTE_NOT_OPEN_IO;
                    default:    return encodeFs();
                }
            // With fs1 '9' the second byte is a binary value, not a digit; fs2 is a signed byte,
            // so -43 matches the raw byte 0xD5 (213).
            case '9':
                switch(fs2) {
                    case -43:   return RTE_NO_MORE_LOCKS;
                    case 7:     return RTE_DISK_FULL;
                    case 14:    return RTE_TOO_MANY_FILES;
                    case 31:    return RTE_INVALID_PERMISSION;
                    case 65:    return RTE_FILE_LOCKED;
                    case 68:    return RTE_RECORD_LOCKED;
                    default:    return encodeFs();
                }
			default:	return encodeFs();
		}
	}
	/**
	 * Packs both bytes under a fixed high half. Example: fs1 '3' (0x33) and fs2 '9' (0x39) give
	 * 0x7FFF3339. The 0xFF masks stop a negative byte such as -43 from sign-extending to
	 * 0xFFFFFFD5 and overwriting the high bits.
	 */
	private int encodeFs() {
		return 0x7FFF0000 | ((fs1 & 0xFF) << 8) | (fs2 & 0xFF);
	}
	/**
	 * Returns 1 only when the status is "00" and 0 otherwise, and resets errMsg to empty on each
	 * call. sysError shows both bytes as characters plus the second byte as an unsigned 0 to 255
	 * value, e.g. fs1 '9' and fs2 65 give "FS=9,A (65)".
	 */
	protected int mapError() {
		fs1 = FCD_STATUS_KEY_1.tobyte();
		fs2 = FCD_STATUS_KEY_2.tobyte();
        sysError = "FS=" + ((char)fs1) + "," + ((char)fs2) + " (" + (0xFF & fs2) + ")";
		errMsg = "";
		if(fs1 == '0' && fs2 == '0') {
			return 1;
		}
		return 0;
	}
	/**
	 * The full lockType is kept unchanged, but only its low four bits pick the mode: 1 or 6 give
	 * 1, 3, 4 or 5 give 4, and anything else gives 0. Bit 0x100 then adds 0x80, so 0x103 gives 4 |
	 * 0x80 = 0x84 (132) in FCD_LOCK_MODE.
	 */
	protected void setLock(int lockType) {
		this.lockType = lockType;
		short mode = 0;
		switch(lockType & 0xF) {
				case 1:
				case 6:
						mode = 1;
						break;
				case 3:
				case 5:
						mode = 4;
						break;
				case 4:
						mode = 4;
						break;
				default:
						mode = 0;
		}
		// no-wait flag
		if((lockType & 0x100) != 0) {
				mode |= 0x80;
		}
		FCD_LOCK_MODE.set(mode);
	}
	/**
	 * Copies the path into the fixed 256-byte buffer and zeroes the remainder, so no bytes from a
	 * longer earlier path remain. A 10-byte path sets pathLen to 10 and clears bytes 10 to 255. A
	 * null path throws NullPointerException, and one longer than 256 bytes makes arraycopy throw
	 * IndexOutOfBoundsException.
	 */
	protected void setPath(byte[] path) {
		pathLen = path.length;
		System.arraycopy(path, 0, this.path, 0, pathLen);
		for(int i = pathLen; i < this.path.length; i++) {
			this.path[i] = 0;
		}
	}
	public final static NumericVar ZERO = Factory.getNumLiteral(0L, 1, 0, false);
	/**
	 * Le variabili che sono LowValue
	 */
	public final static LiteralAll LOWVALUE = Factory.getAllLiteral(new byte[] {0});
	/**
	 * 128
	 */
	public final static NumericVar N128 = Factory.getNumLiteral(128L, 3, 0, false);
    /**
     * Starts at 0 and is not changed by any method shown in this class.
     */
    protected int openMode = 0;
    /**
     * Holds the value last passed to setLock, including the 0x100 bit and any other bits that the
     * mode mapping ignores.
     */
    protected int lockType;
    protected int lastKeyNum;
	protected KeyDescription[] keys;
	// dimensione massima e minima del record
    protected int maxRecordSize, minRecordSize;
    protected byte[] wsMem;
	protected PicX XFHFCD;
	/**
	 * The value written into FCD_VERSION by the constructor.
	 */
	private final static int FCD_VERSION_2 = 0;
	protected PicX FCD_FILE_STATUS;
	protected PicX FCD_STATUS_KEY_1;
	protected PicX FCD_STATUS_KEY_2;
	protected NumericVar FCD_VERSION;
	protected NumericVar FCD_BINARY;
	protected NumericVar FCD_ORGANIZATION;
	protected NumericVar FCD_ACCESS_MODE;
	protected NumericVar FCD_OPEN_MODE;
	protected NumericVar FCD_NAME_LENGTH;
	protected NumericVar FCD_TRANS_LOG;
	protected NumericVar FCD_LOCK_MODE;
	protected NumericVar FCD_OTHER_FLAGS;
	protected NumericVar FCD_HANDLE;
	protected NumericVar FCD_STATUS_TYPE;
	protected NumericVar FCD_FILE_FORMAT;
	protected NumericVar FCD_MAX_REC_LENGTH;
	protected NumericVar FCD_RELATIVE_KEY;
	protected NumericVar FCD_RECORDING_MODE;
	protected NumericVar FCD_CURRENT_REC_LEN;
	protected NumericVar FCD_MIN_REC_LENGTH;
	protected NumericVar FCD_KEY_ID;
	protected NumericVar FCD_LINE_COUNT;
	protected NumericVar FCD_KEY_LENGTH;
	protected NumericVar FCD_RECORD_ADDRESS;
	protected NumericVar FCD_FILENAME_ADDRESS;
	protected NumericVar FCD_KEY_DEF_ADDRESS;
	protected NumericVar FCD_RELADDR_OFFSET;
	protected NumericVar FCD_DATA_COMPRESS;
	protected NumericVar FCD_SESSION_ID;
	protected NumericVar FCD_FS_FILE_ID;
	protected NumericVar FCD_MAX_REL_KEY;
	protected NumericVar FCD_FLAGS_1;
	protected NumericVar FCD_BLOCKING;
	protected NumericVar FCD_LOCKTYPES;
	protected NumericVar FCD_FS_FLAGS;
	protected NumericVar FCD_CONFIG_FLAGS;
	protected NumericVar FCD_CONFIG_FLAGS2;
	protected NumericVar FCD_IDXCACHE_SIZE;
	protected NumericVar FCD_IDXCACHE_BUFFS;
	/**
	 * The key definition fields from here down to COMPONENT_LENGTH are not created by this
	 * constructor, so they stay null until a subclass assigns them.
	 */
	protected PicX GLOBAL_INFORMATION_AREA;
	protected NumericVar KEY_DEFINITION_BLOCK_LENGTH;
	protected NumericVar NUMBER_OF_KEY;
	protected PicX KEY_DEFINITION_BLOCK;
	protected NumericVar COMPONENT_COUNT;
	protected NumericVar FIRST_COMPONENT_OFFSET;
	protected NumericVar KEY_FLAGS;
	protected NumericVar COMPRESSIONS_FLAGS;
	protected NumericVar SPARSE_CHARACTER;
	protected PicX COMPONENTS;
	protected NumericVar COMPONENT_BYTE0;
	protected NumericVar COMPONENT_BYTE1;
	protected NumericVar COMPONENT_OFFSET;
	protected NumericVar COMPONENT_LENGTH;
	/**
	 * Fixed at 256 bytes, so setPath cannot take a longer path; pathLen records how many leading
	 * bytes are the path itself.
	 */
	protected final byte[] path = new byte[256];
	protected int pathLen;
	/**
	 * Raw status bytes copied by mapError; getCobErrno and encodeFs read them, so both reflect
	 * only the most recent mapError call.
	 */
	protected byte fs1, fs2;
	/**
	 * Both are null until mapError first runs, after which sysError holds the formatted status and
	 * errMsg the empty string.
	 */
	protected String sysError;
	protected String errMsg;
}
