/*
 * Adapts the runtime's indexed-file interface to EXTFH calls: each operation fills fields of the
 * shared control block XFHFCD, calls EXTFH.extfh with an opcode, the record buffer range, the path
 * and the key definition area gia, then turns the resulting status into a return value through
 * mapError. The key area is built once, by whichever of build or open first receives a non-null
 * key array, and the same area goes with every later call. Only a successful open sets openMode,
 * which isOpen and close test. read and start store the chosen key in lastKeyNum, and next and
 * previous read along that key.
 */
package com.veltera.extfh;

import com.veltera.rts.DynamicFile;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.IOConstants;

public class ExtfhIndex extends ExtfhBase implements DynamicFile, ExtfhConstants {

	public final String rcsid =
		"$Id: ExtfhIndex.java,v 1.11 2008/09/30 15:41:08 devuser Exp $";

	/**
	 * Key definition area passed on every EXTFH call; it stays null until buildKey runs, so calls
	 * made before any keys are supplied pass null.
	 */
	private byte[] gia;
	private boolean inTransaction;

	public ExtfhIndex() {
		super(new byte[100]);
	}

	public long getNumRecords() { return 0; }

	/**
	 * Reports 0 until build or open has stored a key array.
	 */
	public int getNumKeys() {
		if (keys!=null)
			return keys.length;
		return 0;
	}

	public int getMaxRecordSize() { return maxRecordSize; }

	public int getMinRecordSize() { return minRecordSize;  }

	public KeyDescription getKey(int num) { return null; }

	private void buildKey(int compressionFactor) {
		int nKeys=keys.length;
		int nSegs = 0;
		for (int i=0; i<nKeys; i++) {
			nSegs += keys[i].getNumSegments();
		}
		// Size is a 14-byte header, 16 bytes per key and 10 bytes per key segment; for two keys
		// with one and two segments this is 14 + 32 + 30 = 76 bytes.
		gia = new byte[14 + 16*nKeys + 10*nSegs];

		GLOBAL_INFORMATION_AREA=Factory.getVarAlphanum(gia,0,gia.length,false,null,null,null,"GLOBAL-INFORMATION-AREA",false, false);
		KEY_DEFINITION_BLOCK_LENGTH=Factory.getVarCompX(GLOBAL_INFORMATION_AREA, 0, 2, false, null, null, null, "KEY-DEFINITION-BLOCK-LENGTH",false, 2, 0, false, false, false);
		NUMBER_OF_KEY=Factory.getVarCompX(GLOBAL_INFORMATION_AREA, 6, 2, false, null, null, null, "NUMBER-OF-KEY",false, 2, 0, false, false, false);
		// Per-key fields repeat once per key in 16-byte blocks starting at byte 14, and their
		// offsets are 14 plus the field's place inside a block.
		KEY_DEFINITION_BLOCK=Factory.getVarAlphanum(GLOBAL_INFORMATION_AREA,14,16,false,null,new int[] {16},new int[] {nKeys},"KEY-DEFINITION-BLOCK",false, false);
		COMPONENT_COUNT=Factory.getVarCompX(KEY_DEFINITION_BLOCK, 14, 2, false,null,new int[] {16},new int[] {nKeys},"COMPONENT-COUNT",false, 2, 0, false, false, false);
		FIRST_COMPONENT_OFFSET=Factory.getVarCompX(KEY_DEFINITION_BLOCK, 16, 2, false, null, new int[] {16}, new int[] {nKeys}, "FIRST-COMPONENT-OFFSET",false, 2, 0, false, false, false);
		KEY_FLAGS=Factory.getVarCompX(KEY_DEFINITION_BLOCK, 18, 1, false, null, new int[] {16}, new int[] {nKeys}, "KEY-FLAGS",false, 1, 0, false, false, false);
		COMPRESSIONS_FLAGS=Factory.getVarCompX(KEY_DEFINITION_BLOCK, 19, 1, false, null, new int[] {16}, new int[] {nKeys}, "COMPRESSIONS-FLAGS",false, 1, 0, false, false, false);
		SPARSE_CHARACTER=Factory.getVarCompX(KEY_DEFINITION_BLOCK, 20, 1, false, null, new int[] {16}, new int[] {nKeys}, "SPARSE-CHARACTER",false, 1, 0, false, false, false);

		// Start of the segment area, right after the last key block; the loop below advances it as
		// the running offset of each key's first segment.
		int ssegs=14+ 16*nKeys;
		COMPONENTS=Factory.getVarAlphanum(GLOBAL_INFORMATION_AREA,ssegs,10,false,null,new int[] {10},new int[] {nSegs},"COMPONENTS",false, false);
		COMPONENT_OFFSET=Factory.getVarCompX(COMPONENTS, ssegs+2, 4,false,null,new int[] {10},new int[] {nSegs},"COMPONENT-OFFSET",false, 4, 0, false, false, false);
		COMPONENT_LENGTH=Factory.getVarCompX(COMPONENTS, ssegs+6, 4, false, null, new int[] {10}, new int[] {nSegs}, "COMPONENT-LENGTH",false, 4, 0, false, false, false);

		// The block length covers the whole area, header included.
		KEY_DEFINITION_BLOCK_LENGTH.set(gia.length);
		NUMBER_OF_KEY.set(nKeys);

		// Segments are collected in key order, so flat index i matches component occurrence i + 1
		// below.
		KeyDescription.Segs[] segs=new KeyDescription.Segs[nSegs];
		int segCnt=0;
		for (int i=0; i<nKeys; i++) {
			int lnseg=keys[i].getNumSegments();
			// Occurrences are addressed from 1, hence i+1.
			COMPONENT_COUNT.at(i+1).set(lnseg);
			FIRST_COMPONENT_OFFSET.at(i+1).set(ssegs);
			// With two keys the segment area starts at 46; key 1 with one segment points at 46,
			// and key 2 points at 46 + 1 * 10 = 56.
			ssegs+=lnseg*COMPONENTS.length();
			// The first key gets flag 16 whatever isDup says; the other keys get 64 when
			// duplicates are allowed and 0 otherwise.
			if (i==0)
				KEY_FLAGS.at(i+1).set(16);
			else
				KEY_FLAGS.at(i+1).set((keys[i].isDup() ? 64 : 0));
			// Any nonzero compressionFactor sets the same value 7 on every key; open always builds
			// with 0.
			COMPRESSIONS_FLAGS.at(i+1).set(compressionFactor==0? 0 : 7);
			for (int j=0; j<lnseg; j++) {
				segs[segCnt++]=keys[i].getSegment(j);
			}
		}

		for (int i=0; i<nSegs; i++) {
			COMPONENT_OFFSET.at(i+1).set(segs[i].offset);
			COMPONENT_LENGTH.at(i+1).set(segs[i].size);
		}
		GLOBAL_INFORMATION_AREA.getMemory();
	}

	public int build(String spath,String comment,int blockingFactor,int preAllocate, int extensionFactor,
			int compressionFactor,int ecryptionFlag,int maxRecordSize,int minRecordSize,KeyDescription[] k,byte[] collating,boolean assignExt) {
		// Only the first non-null key array is kept; a later build with different keys does not
		// rebuild gia. The result is 1 whether or not anything was built.
		if (keys==null && k!=null) {
			keys=k;
			buildKey(compressionFactor);
		}
		return 1;
	}

	public int open(String spath,int openType,int lckt,KeyDescription[] k,
			int maxRec,int minRec,int nKeys,int accesMode,boolean optional,boolean assignExt) {
		setPath(spath.getBytes());
		// If build was not called first, the key area is built here without compression.
		if (keys==null && k!=null) {
			keys=k;
			buildKey(0);
		}

		FCD_ORGANIZATION.set(ORG_INDEXED); // same for every open mode

		// accesMode 1 maps to 0 and 2 maps to 4; every other value, 0 included, maps to 8.
		switch(accesMode) {
			case 1: FCD_ACCESS_MODE.set(0); break; // sequential
			case 2: FCD_ACCESS_MODE.set(4); break; // random
			default: FCD_ACCESS_MODE.set(8); // dynamic
		}
		FCD_OPEN_MODE.set(128);
		FCD_NAME_LENGTH.set(pathLen);
		setLock(lckt);
    	FCD_FILE_FORMAT.set(0);
    	FCD_MAX_REC_LENGTH.set(maxRec);
    	// Equal sizes (80/80) give recording mode 0; different sizes (120/40) give 1.
    	FCD_RECORDING_MODE.set((maxRec==minRec) ? 0 : 1);
    	FCD_MIN_REC_LENGTH.set(minRec);
    	FCD_DATA_COMPRESS.set(0);

		FCD_LOCKTYPES.set(0);
		// assignExt adds 16 in every mode. optional adds 128 for INPUT, clears 32 for I-O and
		// EXTEND, and is ignored for OUTPUT.
		switch (openType) {
			case IOConstants.OPEN_INPUT: // Open Input
				FCD_OTHER_FLAGS.set((optional ? 128 : 0) | (assignExt ? 16:0));
				EXTFH.extfh(OPEN_INPUT, XFHFCD.getMemory(),(byte[])null,0,0,path,gia);
				break;
			case IOConstants.OPEN_OUTPUT: // Open Output
				FCD_OTHER_FLAGS.set(assignExt ? 16:0);
				EXTFH.extfh(OPEN_OUTPUT, XFHFCD.getMemory(),(byte[])null,0,0,path,gia);
				break;
			case IOConstants.OPEN_IO: // Open I-O
				FCD_OTHER_FLAGS.set((optional ? 0 : 32)| (assignExt ? 16:0));
				EXTFH.extfh(OPEN_IO, XFHFCD.getMemory(),(byte[])null,0,0,path,gia);
				break;
			case IOConstants.OPEN_EXTEND: // Open Extend
				FCD_OTHER_FLAGS.set((optional?0:32) | (assignExt ? 16:0));
				EXTFH.extfh(OPEN_EXTEND, XFHFCD.getMemory(), (byte[])null,0,0,path,gia);
				break;
			// An unknown openType throws after the control block fields above have already been
			// changed.
			default : throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INTERNAL_ERROR,new IllegalArgumentException("OPEN").toString());
		}

		// mapError returns 1 on success, and only then are the open type and record sizes stored.
		// The later reads and delete take their buffer length from maxRecordSize.
		if (mapError() == 1) {
			openMode = openType;
			maxRecordSize = maxRec;
			minRecordSize = minRec;
			return 1;
		}

		return 0;
	}

	public void setCurrentRecord(long nRec) {
	}

	public long getCurrentRecord() { return 0; }

	public boolean isOpen() {
		return openMode != 0;
	}

	public String getDescription() {
		// Decodes the first pathLen bytes of the path with the platform charset.
		return new String(path,0,pathLen);
	}

	public int close() {
		if (isOpen()) {
			EXTFH.extfh(CLOSE,XFHFCD.getMemory(),(byte[]) null,0,0,path,gia);
			// openMode is cleared before the status is checked, so a failed close still leaves the
			// object marked closed. Closing an unopened file returns 1 with no EXTFH call.
			this.openMode = 0;
			return mapError();
		}
		return 1;
	}

	public long write(byte[] record,int offs,int size,boolean lock) {
		// The length sent is the caller's size, and the buffer range ends at offs + size.
		FCD_CURRENT_REC_LEN.set(size);
		EXTFH.extfh(WRITE,XFHFCD.getMemory(),record,offs,offs+size,path,gia);
		return mapError();
	}

	public long rewrite(byte[] record,int offs,int size,boolean lock) {
		FCD_CURRENT_REC_LEN.set(size);
		EXTFH.extfh(REWRITE,XFHFCD.getMemory(),record,offs,offs+size,path,gia);
		return mapError();
	}

	public long delete(byte[] record,int offs) {
		// A delete always passes the full maximum record length stored at open.
		FCD_CURRENT_REC_LEN.set(maxRecordSize);
		EXTFH.extfh(DELETE,XFHFCD.getMemory(),record,offs,offs+maxRecordSize,path,gia);
		return mapError();
	}

	public long next(byte[] record,int offs,int lock) {
		FCD_CURRENT_REC_LEN.set(maxRecordSize);
		// Reads along the key that the last read or start chose.
		FCD_KEY_ID.set(lastKeyNum);
		if (lock>0) {
			// Any lock > 0 asks for a lock; bit 0x100 of lockType picks the kept-lock variant.
			if ((lockType & 0x100)!=0) {
				EXTFH.extfh(READ_SEQ_KEPT_LOCK,XFHFCD.getMemory(),record,offs,offs+maxRecordSize,path,gia);
			} else {
				EXTFH.extfh(READ_SEQ_LOCK,XFHFCD.getMemory(),record,offs,offs+maxRecordSize,path,gia);
			}
		} else {
			EXTFH.extfh(READ_SEQ,XFHFCD.getMemory(),record,offs,offs+maxRecordSize,path,gia);
		}
		return mapError();
	}

	public long previous(byte[] record,int offs,int lock) {
		FCD_CURRENT_REC_LEN.set(maxRecordSize);
		FCD_KEY_ID.set(lastKeyNum);
		if (lock>0) {
			if ((lockType & 0x100)!=0) {
				EXTFH.extfh(READ_PREV_KEPT_LOCK,XFHFCD.getMemory(),record,offs,offs+maxRecordSize,path,gia);
			} else {
				EXTFH.extfh(READ_PREV_LOCK,XFHFCD.getMemory(),record,offs,offs+maxRecordSize,path,gia);
			}
		} else {
			EXTFH.extfh(READ_PREV,XFHFCD.getMemory(),record,offs,offs+maxRecordSize,path,gia);
		}
		return mapError();
	}

	public long read(byte[] record,int offs,int keyNum,int lock) {
		FCD_CURRENT_REC_LEN.set(maxRecordSize);
		// Stores keyNum so that later next and previous calls follow the same key.
		FCD_KEY_ID.set(lastKeyNum=keyNum);
		if (lock>0) {
			if ((lockType & 0x100)!=0) {
				EXTFH.extfh(READ_RAND_KEPT_LOCK,XFHFCD.getMemory(),record,offs,offs+maxRecordSize,path,gia);
			} else {
				EXTFH.extfh(READ_RAND_LOCK,XFHFCD.getMemory(),record,offs,offs+maxRecordSize,path,gia);
			}
		} else {
			EXTFH.extfh(READ_RAND,XFHFCD.getMemory(),record,offs,offs+maxRecordSize,path,gia);
		}
		return mapError();
	}

	public long read(byte[] record,int offs,KeyDescription key,int lock) {
		throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INTERNAL_ERROR,"Unsupported read");
	}

	/* A key size of 0 means the sum of all segment sizes of the key */
	private int calcKeySize(int ln,int kNum) {
		// A length of 0 becomes the sum of the key's segment sizes; segments of 4 and 6 give 10,
		// and a nonzero ln is returned as given.
		if (ln==0) {
			KeyDescription kd=keys[kNum];
			for (int i=kd.getNumSegments()-1; i>=0; i--)
				ln+=kd.getSegment(i).size;
		}
		return ln;
	}

	public long start(byte[] record,int offs,int kNum,int ln, int mode) {
		FCD_CURRENT_REC_LEN.set(maxRecordSize);
		FCD_KEY_ID.set(lastKeyNum=kNum);
		ln=calcKeySize(ln,kNum);
		FCD_KEY_LENGTH.set(ln);
		switch(mode) {
			case 0 : // first
				// A new array is all zeros, so START_GE here places the file at the lowest key.
				// The scratch buffer is record.length long and offs is ignored.
				byte[] tmpBuf=new byte[record.length];
				EXTFH.extfh(START_GE,XFHFCD.getMemory(),tmpBuf,0,tmpBuf.length,path,gia);
				break;
			case 1 : // last
				// All 0xFF bytes with START_LE place the file at the highest key.
				tmpBuf=new byte[record.length];
				for (int i=tmpBuf.length-1; i>=0; i--)
					tmpBuf[i]=(byte) 0xFF;
				EXTFH.extfh(START_LE,XFHFCD.getMemory(),tmpBuf,0,tmpBuf.length,path,gia);
				break;
			case 5 : // EQ
				EXTFH.extfh(START_EQ_ANY_KEY,XFHFCD.getMemory(),record,offs,offs+maxRecordSize,path,gia);
				break;
			case 6 : // GT
				EXTFH.extfh(START_GT,XFHFCD.getMemory(),record,offs,offs+maxRecordSize,path,gia);
				break;
			case 7 : // GE
				EXTFH.extfh(START_GE,XFHFCD.getMemory(),record,offs,offs+maxRecordSize,path,gia);
				break;
			case 8 : // LT
				EXTFH.extfh(START_LT,XFHFCD.getMemory(),record,offs,offs+maxRecordSize,path,gia);
				break;
			case 9 : // LE
				EXTFH.extfh(START_LE,XFHFCD.getMemory(),record,offs,offs+maxRecordSize,path,gia);
				break;
			// Modes 2 to 4, and any value above 9, throw after FCD_KEY_ID and lastKeyNum have
			// already been updated.
			default : throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INTERNAL_ERROR,new IllegalArgumentException("START").toString());
		}
		return mapError();
	}

	public long start(byte[] record,int offs,KeyDescription k,int ln, int mode) {
		throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INTERNAL_ERROR,"Unsupported start");
	}

	public int unlock() {
		EXTFH.extfh(UNLOCK,XFHFCD.getMemory(),(byte[]) null,0,0,path,gia);
		return mapError();
	}

	public void sync(int flags) {
	}

	public int remove(String sname) {
		// Passes the given name instead of the stored path and does not require the file to be
		// open, but it still writes the shared control block.
		byte[] name = sname.getBytes();
		FCD_ORGANIZATION.set(ORG_INDEXED);
		FCD_NAME_LENGTH.set(name.length);
		FCD_FILE_FORMAT.set(0);
		EXTFH xf=new EXTFH();
		xf.extfh(DELETE_FILE,XFHFCD.getMemory(),null,0,0,name,gia);
		return mapError();
	}

	public int rename(String src, String dst) {
		return 0;
	}

	public int begin() {
		return 0;
	}

	public int commit(int ctx) {
		EXTFH xf=new EXTFH();
		xf.extfh(COMMIT,XFHFCD.getMemory(),(byte[]) null,0,0,path,gia);
		return mapError();
	}

	public int rollback() {
		EXTFH xf=new EXTFH();
		xf.extfh(ROLLBACK,XFHFCD.getMemory(),(byte[]) null,0,0,path,gia);
		return mapError();
	}

	public int recover() { int Return=0; return Return; }

	public boolean inTransaction() { return inTransaction; }

	public String getVersion() { return rcsid; }

	public boolean isKeySelectedByNum() { return true; }

	/**
	 * Runs close on garbage collection; an object that is already closed makes no EXTFH call.
	 */
	public void finalize() { close(); }
}
