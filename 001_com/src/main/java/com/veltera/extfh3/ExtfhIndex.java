/*
 * Adapts an indexed file to the runtime's dynamic-file interface by filling descriptor fields
 * inherited from the base class and passing them to the external file handler for most file
 * operations. The key layout is encoded once, by the first build or open that supplies keys, into
 * the gia byte block, which then goes along with each handler call. Open records the open type in
 * openMode, which isOpen and close test. Sequential reads reuse the key number stored by the last
 * random read or start. Results come from mapError after each handler call, while several
 * interface methods just return fixed values.
 */
package com.veltera.extfh3;

import com.veltera.extfh.EXTFH;
import com.veltera.extfh.ExtfhConstants;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.IOConstants;

/**
 * EXTFH interface for dynamic indexed file.
 * This class is not multithread safe.
 * 
 */
public class ExtfhIndex 
	extends com.veltera.extfh3.ExtfhBase
	implements DynamicFile {
	
	public final String rcsid = "$Id: ExtfhIndex.java,v 1.11 2008/09/30 15:41:08 devuser Exp $";
	/**
	 * Holds the encoded key layout; null until buildKey runs, and passed as the last argument of
	 * every handler call made by this class.
	 */
	private byte[] gia;

	private boolean inTransaction;

	public ExtfhIndex() {
		super(new byte[216]);
	}

	public long getNumRecords() {
		return 0L;
	}

	public int getNumKeys() {
		// keys stays null until build or open supplies key descriptions, so the count is 0 before
		// then.
		if (keys != null) {
			return keys.length;
		}
		return 0;
	}

	public int getMaxRecordSize() {
		return maxRecordSize;
	}

	public int getMinRecordSize() {
		return minRecordSize;
	}

	public KeyDescription getKey(int num) {
		return null;
	}
	
	/**
	 * Lays out the area as a 14-byte header, one 16-byte definition block per key, then one
	 * 10-byte component entry per segment of every key in key order; for example 2 keys with 1 and
	 * 3 segments give 14 + 32 + 40 = 86 bytes. keys must be non-null on entry.
	 */
	private void buildKey(int compressionFactor) {
		int nKeys = keys.length;
		int nSegs = 0;
		
		for (int i = 0; i < nKeys; i++) 
			nSegs += keys[i].getNumSegments();
		gia = new byte[14 + 16 * nKeys + 10 * nSegs];
		GLOBAL_INFORMATION_AREA = Factory.getVarAlphanum(
				gia, 0, gia.length, false, null, null, null,  
				"GLOBAL-INFORMATION-AREA", false, false);
		KEY_DEFINITION_BLOCK_LENGTH = Factory.getVarCompX(GLOBAL_INFORMATION_AREA, 0, 2, false, null, null, null, 
				"KEY-DEFINITION-BLOCK-LENGTH", false, 2, 0, false, false, false);
		NUMBER_OF_KEY = Factory.getVarCompX(GLOBAL_INFORMATION_AREA, 6, 2, false, null, null, null, 
				"NUMBER-OF-KEY", false, 2, 0, false, false, false);
		// The per-key fields below are placed at area offsets 14, 16, 18, 19 and 20 for the first
		// key and repeat every 16 bytes, one occurrence per key.
		KEY_DEFINITION_BLOCK = Factory.getVarAlphanum(GLOBAL_INFORMATION_AREA, 14, 16, false, null, new int[] {16}, new int[] {nKeys},
				"KEY-DEFINITION-BLOCK", false, false);
		COMPONENT_COUNT = Factory.getVarCompX(KEY_DEFINITION_BLOCK, 14, 2, false, null, new int[] {16}, new int[] {nKeys},
				"COMPONENT-COUNT", false, 2, 0, false, false, false);
		FIRST_COMPONENT_OFFSET = Factory.getVarCompX(KEY_DEFINITION_BLOCK, 16, 2, false, null, new int[] {16}, new int[] {nKeys},
				"FIRST-COMPONENT-OFFSET", false, 2, 0, false, false, false);
		KEY_FLAGS = Factory.getVarCompX(KEY_DEFINITION_BLOCK, 18, 1, false, null, new int[] {16}, new int[] {nKeys},
				"KEY-FLAGS",	false, 1, 0, false, false, false);
		COMPRESSIONS_FLAGS = Factory.getVarCompX(KEY_DEFINITION_BLOCK, 19, 1, false, null, new int[] {16}, new int[] {nKeys},
				"COMPRESSIONS-FLAGS", false, 1, 0, false, false, false);
		SPARSE_CHARACTER = Factory.getVarCompX(KEY_DEFINITION_BLOCK, 20, 1, false, null, new int[] {16}, new int[] {nKeys},
				"SPARSE-CHARACTER", false, 1, 0, false, false, false);
		// Component entries begin right after the last definition block; ssegs is then reused as a
		// running offset while the keys are filled in.
		int ssegs = 14 + 16 * nKeys;
		COMPONENTS = Factory.getVarAlphanum(GLOBAL_INFORMATION_AREA, ssegs, 10, false, null, new int[] {10}, new int[] {nSegs},
				"COMPONENTS", false, false);
		COMPONENT_OFFSET = Factory.getVarCompX(COMPONENTS, ssegs+2, 4, false, null, new int[] {10}, new int[] {nSegs},
				"COMPONENT-OFFSET", false, 4, 0, false, false, false);
		COMPONENT_LENGTH = Factory.getVarCompX(COMPONENTS, ssegs+6, 4, false, null, new int[] {10}, new int[] {nSegs},
				"COMPONENT-LENGTH", false, 4, 0, false, false, false);

		// The length field holds the size of the whole area, 86 in the example above.
		KEY_DEFINITION_BLOCK_LENGTH.set(gia.length);
		NUMBER_OF_KEY.set(nKeys);
		KeyDescription.Segs[] segs = new KeyDescription.Segs[nSegs];
		int segCnt = 0;
		// Each key's first-component offset is the running value, which then advances by 10 bytes
		// per segment of that key; in the example key 1 gets 46 and key 2 gets 56.
		for(int i=0, lnseg, j; i < nKeys; i++) {
			lnseg = keys[i].getNumSegments();
			COMPONENT_COUNT.at(i + 1).set(lnseg);
			FIRST_COMPONENT_OFFSET.at(i+1).set(ssegs);
			ssegs += COMPONENTS.length() * lnseg;
			// The first key always gets flag 16; the others get 64 when they allow duplicates,
			// else 0.
			if (i == 0) 
				KEY_FLAGS.at(i+1).set(16);
			else 
				KEY_FLAGS.at(i+1).set(keys[i].isDup() ? 64 : 0);
			// Any nonzero compression factor is written as 7, zero as 0.
			COMPRESSIONS_FLAGS.at(i+1).set(compressionFactor == 0 ? 0: 7);
			
			// Segments are gathered in key order so that component entry n lines up with the
			// offsets written above.
			for(j = 0; j < lnseg; j++) {
				segs[segCnt++] = keys[i].getSegment(j);
			}
		}
		
		for(int i = 0; i < nSegs; i++) {
			COMPONENT_OFFSET.at(i+1).set(segs[i].offset);
			COMPONENT_LENGTH.at(i+1).set(segs[i].size);
		}
		GLOBAL_INFORMATION_AREA.getMemory();
	}
	
	/**
	 * Only records the keys and encodes the area when none are set yet; nothing is created through
	 * the handler, the other arguments are ignored and the result is always 1.
	 */
	public int build(String spath, String comment,
			int blockingFactor, int preAllocate, int extensionFactor,
			int compressionFactor, int ecryptionFlag, int maxRecordSize,
			int minRecordSize, KeyDescription[] k, byte[] collating, boolean assignExt) {
		if (keys == null && k != null) {
			keys = k;
			buildKey(compressionFactor);
		}
		return 1;
	}

	/**
	 * Fills the descriptor and issues the handler open matching openType, encoding keys with
	 * compression 0 if none were set before.
	 */
	public int open(String spath, int openType, int lockMode, KeyDescription[] k, int maxRec,
			int minRec, int blockingFactor, int accesMode, boolean optional, boolean assignExt) { 
		setPath(spath.getBytes());
		if (keys == null && k != null) {
			keys = k;
			buildKey(0);
		}
		FCD_ORGANIZATION.set(ExtfhConstants.ORG_INDEXED);

		// Access mode 1 maps to 0, 2 to 4, and any other value to 8.
		switch(accesMode) {
		case 1:
			FCD_ACCESS_MODE.set(0);break;
		case 2:
			FCD_ACCESS_MODE.set(4);break;
		default:
			FCD_ACCESS_MODE.set(8);
		}

		FCD_OPEN_MODE.set(128);
		FCD_NAME_LENGTH.set(pathLen);
		setLock(lockMode);
		FCD_FILE_FORMAT.set(0);
		FCD_MAX_REC_LENGTH.set(maxRec);

		// Equal minimum and maximum lengths select recording mode 0, anything else 1.
		if (minRec == maxRec) 
			FCD_RECORDING_MODE.set(0);
		else 
			FCD_RECORDING_MODE.set(1);

		FCD_MIN_REC_LENGTH.set(minRec);
		FCD_DATA_COMPRESS.set(0);
		FCD_LOCKTYPES.set(0);
		switch (openType) {
		// Input sets 0x80 when optional, I-O and extend set 0x20 when not optional, output ignores
		// optional; every open type adds 0x10 when assignExt is set.
		case IOConstants.OPEN_INPUT: // input
			FCD_OTHER_FLAGS.set((optional ? 0x80 : 0) | 
					(assignExt ? 0x10 : 0));
			EXTFH.extfh(ExtfhConstants.OPEN_INPUT, XFHFCD.getMemory(), 
					(byte[])null, 0, 0, path, gia);
			break;
		case IOConstants.OPEN_OUTPUT: // output
			FCD_OTHER_FLAGS.set(assignExt ? 0x10 : 0);
			EXTFH.extfh(ExtfhConstants.OPEN_OUTPUT, XFHFCD.getMemory(), 
					(byte[])null, 0, 0, path, gia);
			break;
		case IOConstants.OPEN_IO: // I-O
			FCD_OTHER_FLAGS.set((optional ? 0 : 0x20) |
					(assignExt ? 0x10 : 0));
			EXTFH.extfh(ExtfhConstants.OPEN_IO, XFHFCD.getMemory(), 
					(byte[])null, 0, 0, path, gia);
			break;
		case IOConstants.OPEN_EXTEND: // extend
			FCD_OTHER_FLAGS.set((optional ? 0 : 0x20) |
					(assignExt ? 0x10 : 0));
			EXTFH.extfh(ExtfhConstants.OPEN_EXTEND, XFHFCD.getMemory(), 
					(byte[])null, 0, 0, path, gia);
			break;
		default:
			throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INTERNAL_ERROR,
					new IllegalArgumentException("OPEN").toString());
		}

		// State is stored only when mapError reports 1; on failure openMode keeps its earlier
		// value and 0 is returned.
		if (mapError() == 1) {
			openMode = openType;
			maxRecordSize = maxRec;
			minRecordSize = minRec;
			return 1;
		}
		return 0;
	}

	public void setCurrentRecord(long crec) {}

	public long getCurrentRecord() {return 0L;}

	public boolean isOpen() {return openMode != 0;}

	/**
	 * Decodes the first pathLen bytes of the path with the platform default charset.
	 */
	public String getDescription() {
		return new String(path, 0, pathLen);
	}


	/**
	 * The handler is called only while open, and openMode is cleared before mapping the result, so
	 * a failed close still leaves the file marked closed; closing a closed file returns 1.
	 */
	public int close() {
		if (isOpen()) {
			EXTFH.extfh(ExtfhConstants.CLOSE, 
					XFHFCD.getMemory(), (byte[])null, 0, 0, path, gia);
			openMode = 0;
			return mapError();
		}
		return 1;
	}

	/**
	 * The current length must be set before the call, since the handler reads it from the
	 * descriptor; the record is passed as the range roff to roff+rlen.
	 */
	public long write(byte[] record, int roff, int rlen, boolean nolock) { 
		FCD_CURRENT_REC_LEN.set(rlen);
		EXTFH.extfh(ExtfhConstants.WRITE, 
				XFHFCD.getMemory(), record, roff, roff+rlen, path, gia);
		return mapError();	
	}

	public long rewrite(byte[] record, int roff, int rlen,  boolean nolock) { 
		FCD_CURRENT_REC_LEN.set(rlen);
		EXTFH.extfh(ExtfhConstants.REWRITE, 
				XFHFCD.getMemory(), record, roff, roff+rlen, path, gia);
		return mapError();	}

	/**
	 * Passes maxRecordSize bytes starting at roff, so buf must hold at least roff+maxRecordSize
	 * bytes.
	 */
	public long delete(byte[] buf, int roff) {
		FCD_CURRENT_REC_LEN.set(maxRecordSize);
		EXTFH.extfh(ExtfhConstants.DELETE, XFHFCD.getMemory(), buf, 
				roff, roff+maxRecordSize, path, gia);
		return mapError();
	}

	/**
	 * Reads along lastKeyNum, the key set by the last read or start; lockReturn above 0 selects a
	 * locking read, and bit 0x100 of lockType picks the kept-lock variant.
	 */
	public long next(byte[] record, int roff, int lockReturn) {
		FCD_CURRENT_REC_LEN.set(maxRecordSize);
		FCD_KEY_ID.set(lastKeyNum);
		if (lockReturn > 0) {
			if ((lockType & 0x100) != 0) {
				EXTFH.extfh(ExtfhConstants.READ_SEQ_KEPT_LOCK, 
						XFHFCD.getMemory(), record, roff, roff+maxRecordSize, path, gia);
			} else {
				EXTFH.extfh(ExtfhConstants.READ_SEQ_LOCK, 
						XFHFCD.getMemory(), record, roff, roff+maxRecordSize, path, gia);				
			}
		} else {
			EXTFH.extfh(ExtfhConstants.READ_SEQ, 
					XFHFCD.getMemory(), record, roff, roff+maxRecordSize, path, gia);
		}
		return mapError();
	}

	/**
	 * Mirrors next, with the same lock selection, using the READ_PREV family of calls.
	 */
	public long previous(byte[] record, int roff, int lockReturn) {
		FCD_CURRENT_REC_LEN.set(maxRecordSize);
		FCD_KEY_ID.set(lastKeyNum);
		if (lockReturn > 0) {
			if ((lockType & 0x100) != 0) {
				EXTFH.extfh(ExtfhConstants.READ_PREV_KEPT_LOCK, 
						XFHFCD.getMemory(), record, roff, roff+maxRecordSize, path, gia);
			} else {
				EXTFH.extfh(ExtfhConstants.READ_PREV_LOCK, 
						XFHFCD.getMemory(), record, roff, roff+maxRecordSize, path, gia);				
			}
		} else {
			EXTFH.extfh(ExtfhConstants.READ_PREV, 
					XFHFCD.getMemory(), record, roff, roff+maxRecordSize, path, gia);
		}
		return mapError();
	}

	/**
	 * Stores keyNum in lastKeyNum so later next and previous calls follow the same key; record
	 * must hold roff+maxRecordSize bytes.
	 */
	public long read(byte[] record, int roff, int keyNum, int lockReturn) {
		FCD_CURRENT_REC_LEN.set(maxRecordSize);
		FCD_KEY_ID.set(lastKeyNum = keyNum);
		if (lockReturn > 0) {
			if ((lockType & 0x100) != 0) {
				EXTFH.extfh(ExtfhConstants.READ_RAND_KEPT_LOCK, 
						XFHFCD.getMemory(), record, roff, roff+maxRecordSize, path, gia);
			} else {
				EXTFH.extfh(ExtfhConstants.READ_RAND_LOCK, 
						XFHFCD.getMemory(), record, roff, roff+maxRecordSize, path, gia);				
			}			
		} else {
			EXTFH.extfh(ExtfhConstants.READ_RAND, 
					XFHFCD.getMemory(), record, roff, roff+maxRecordSize, path, gia);
		}
		return mapError();
	}
	
	/**
	 * Reads by key description are rejected with an internal error; only key numbers are accepted.
	 */
	@SuppressWarnings("unused")
	public long read(byte[] b, int o, KeyDescription k, int lockReturn) {
		throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INTERNAL_ERROR, 
				"Unsupported read");
	}

    /**
     * A key size of 0 is replaced by the sum of the segment sizes of key key_num, e.g. segments of
     * 4 and 6 bytes give 10; nonzero sizes pass through unchanged, and key_num indexes keys
     * directly.
     */
    private int calcKeySize(int key_size, int key_num){
        if (key_size == 0){
        	KeyDescription kd = this.keys[key_num];
        	for (int ind = kd.getNumSegments()-1; ind >=0; ind--){
        		key_size += kd.getSegment(ind).size;
        	}
        }
        return key_size;
    }
    
	/**
	 * Conditions 0 and 1 ignore the record contents and send a buffer of record.length bytes, all
	 * zero with START_GE or all 0xFF with START_LE; conditions 5 to 9 send the record with EQ, GT,
	 * GE, LT and LE; any other value throws.
	 */
	public long start(byte[] record, int roff, int keyNum, int keySize, int condition) {
		FCD_CURRENT_REC_LEN.set(maxRecordSize);
		FCD_KEY_ID.set(lastKeyNum = keyNum);
        keySize = calcKeySize(keySize, keyNum);
		FCD_KEY_LENGTH.set(keySize);

		switch (condition) {
		case 0:
			// start from a key of all low-values
            byte[] tmpBuf1 = new byte[record.length];
			EXTFH.extfh(ExtfhConstants.START_GE, XFHFCD.getMemory(), tmpBuf1, 
					0, tmpBuf1.length, path, gia);
			break;
		case 1:
			// start from a key of all high-values
            byte[] tmpBuf2 = new byte[record.length];
            for (int ind = tmpBuf2.length-1; ind >=0; ind--){
                tmpBuf2[ind] = (byte)0xff;
            }				
			EXTFH.extfh(ExtfhConstants.START_LE, XFHFCD.getMemory(), tmpBuf2, 
					0, tmpBuf2.length, path, gia);
			break;
		case 5: 
			EXTFH.extfh(ExtfhConstants.START_EQ_ANY_KEY, XFHFCD.getMemory(), record, 
					roff, roff+maxRecordSize, path, gia);
			break;
		case 6:
			EXTFH.extfh(ExtfhConstants.START_GT, XFHFCD.getMemory(), record, 
					roff, roff+maxRecordSize, path, gia);
			break;
		case 7:			
			EXTFH.extfh(ExtfhConstants.START_GE, XFHFCD.getMemory(), record, 
					roff, roff+maxRecordSize, path, gia);
			break;
		case 8:
			EXTFH.extfh(ExtfhConstants.START_LT, XFHFCD.getMemory(), record, 
					roff, roff+maxRecordSize, path, gia);
			break;
		case 9:
			EXTFH.extfh(ExtfhConstants.START_LE, XFHFCD.getMemory(), record, 
					roff, roff+maxRecordSize, path, gia);
			break;
		default: 
			throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INTERNAL_ERROR,
					new IllegalArgumentException("START").toString());
		}
		return mapError();
	}

	@SuppressWarnings("unused")
	public long start(byte[] b, int o, KeyDescription k, int l, int relation) {
		throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INTERNAL_ERROR, 
										"Unsupported start");
	}

	public int unlock() {
		EXTFH.extfh(ExtfhConstants.UNLOCK, 
				XFHFCD.getMemory(), (byte[])null, 0, 0, path, gia);
		return mapError();
	}

	public void sync(int o) {} 

	/**
	 * Works on the given name rather than the open path, so it does not need an open file.
	 */
	public int remove(String sname) {
		byte[] name = sname.getBytes();

		FCD_ORGANIZATION.set(ExtfhConstants.ORG_INDEXED);
		FCD_NAME_LENGTH.set(name.length);
		FCD_FILE_FORMAT.set(0);

        new EXTFH();
		EXTFH.extfh(ExtfhConstants.DELETE_FILE, 
				XFHFCD.getMemory(), (byte[])null, 0, 0, name, gia);
		return mapError();
	}

	/**
	 * rename, begin and recover return 0 without calling the handler.
	 */
	public int rename(String oldName, String newName) {
		return 0;
	}

	public int begin() {
		return 0;
	}

	/**
	 * The flags argument is ignored.
	 */
	public int commit(int flags) {
        new EXTFH();
		EXTFH.extfh(ExtfhConstants.COMMIT, 
				XFHFCD.getMemory(), (byte[])null, 0, 0, path, gia);
		return mapError();
	}

	public int rollback() {
        new EXTFH();
		EXTFH.extfh(ExtfhConstants.ROLLBACK, 
				XFHFCD.getMemory(), (byte[])null, 0, 0, path, gia);
		return mapError();
	}

	public int recover() {
		return 0;
	}

	public boolean inTransaction() { return inTransaction; }

	public String getVersion() {
		return rcsid;
	}
	
	/**
	 * Matches that only the number-based read and start overloads are supported.
	 */
	public boolean isKeySelectedByNum() {return true;}

	/**
	 * Closes through the handler if the object is dropped while still open.
	 */
	public void finalize() { close(); }

}
