/*
 * Drives an external sort/merge module. initSort fills the file control block and builds a key
 * description area (gia), issues the init call, streams each USING file through releaseRecord and
 * then calls endInput. When a GIVING file is set, endInput pulls sorted records with returnRecord
 * into the shared record variable, writes them to the first GIVING file, then calls endOutput.
 * Each module call passes the control block memory, path and gia. Its status goes through
 * mapError, which caches the error number used to detect the end of output.
 */
package com.veltera.extfh;

import com.veltera.io.AtEndException;
import com.veltera.io.CobolFile;
import com.veltera.io.CobolIOException;
import com.veltera.rts.DynamicSort;
import com.veltera.rts.Factory;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.SortKey;
import com.veltera.rts.VarType;

/**
 * 
 * This class is used by the RTS to sort and merge files through the
 * external sort module (EXTSM).
 *
 */
public class ExtsmSort extends ExtfhBase implements DynamicSort, RuntimeErrorsNumbers, VarType {
	public final String	rcsid = "$Id$";
	
	/**
	 * Set only by initMerge and cleared right after the init call, so it affects exactly one
	 * initSort.
	 */
	private boolean mergeOnly;
	/**
	 * Rebuilt by buildKey on every initSort; its size depends on the number of key segments.
	 */
	private byte[] gia;
	private ICobolVar record;
	/**
	 * Sized to the record length in initSort; its length is also the record length sent on every
	 * module call.
	 */
	private byte[] buffer;
	/**
	 * Only element 0 is ever opened and written.
	 */
	private CobolFile[] giving;
	private ICobolVar[] gNames;
    private int cobErrno;    

	public ExtsmSort() {
		super(new byte[100]);
	}

	/**
	 * 
	 * @see com.veltera.extfh.ExtfhBase#mapError()
	 */
	protected int mapError() {
		// On failure (0) the error number is cached for endInput's end-of-file test; on success it
		// is reset to 0 so a stale code cannot be read.
		int Return = super.mapError();
		if (Return == 0)
			cobErrno = getCobErrno();
		else 
			cobErrno = 0;
		return Return;
	}

	/**
	 * Initializes the sort, releases the records of the USING files and,
	 * if GIVING files are set, writes the sorted records to them.
	 * Returns 1 on success, 0 on failure.
	 */
	public int initSort(String fName, ICobolVar rec, SortKey k, CobolFile[] using, ICobolVar[] uNames, CobolFile[] giv, ICobolVar[] gNam) {
		giving = giv;
		gNames = gNam;
		record = rec;
		FCD_KEY_ID.set(0);
		setPath(fName.getBytes());
		// Must run before the init call, which passes the gia built here.
		buildKey(k);
		FCD_NAME_LENGTH.set(pathLen);
		// Max, min and current lengths are all set to the record length, so records are treated as
		// fixed length.
		buffer = new byte[rec.length()];
		FCD_MAX_REC_LENGTH.set(buffer.length);
		FCD_MIN_REC_LENGTH.set(buffer.length);
		FCD_CURRENT_REC_LEN.set(buffer.length);
		// initialization function code differs for merge and sort
		if (mergeOnly)
			EXTSM.extsm(ExtfhConstants.INIT_MERGE, XFHFCD.getMemory(), buffer, 0, buffer.length, path, gia);
		else	
			EXTSM.extsm(ExtfhConstants.INIT_SORT, XFHFCD.getMemory(), buffer, 0, buffer.length, path, gia);
		mergeOnly = false;
		if (mapError() == 1) {
			if (using != null && using.length > 0) {
				for (int i = 0; i < using.length ; i++) {
					// uNames is indexed in parallel with using, so it must have at least as many
					// entries.
					try {
						using[i].open(uNames[i], 1, 0);
						// This loop never ends normally; it is left when readNext throws
						// AtEndException at end of file or when a release fails.
						while(true) {
							using[i].readNext(false, record);
							// A failed release closes the current file and returns 0 at once;
							// endInput is not called and later USING files are skipped.
							if (releaseRecord() != 1) {
								using[i].close();
								return 0;
							}
						} 
					} catch(AtEndException e) {
						using[i].close();
						// End of file is the normal exit from the read loop; the file is closed
						// and the next one is processed.
						continue;
					}
				}
				// With no USING files, endInput is not called here and the init result alone
				// decides the return value.
				if (endInput() != 1)
					return 0;
			}
			return 1;	
		}
		return 0;	
	}

	public int initMerge(String path, ICobolVar record, SortKey key, CobolFile[] using,  ICobolVar[] uNames,  CobolFile[] giving, ICobolVar[] gNames) {
		// The flag is reset once the merge function code is issued, so a later initSort sorts.
		mergeOnly = true;
		return initSort(path, record, key, using, uNames, giving, gNames);
	}

	public int releaseRecord() {
		// Sends the record variable's current bytes, which readNext has just filled.
		EXTSM.extsm(ExtfhConstants.RELEASE_RECORD, XFHFCD.getMemory(), record.getBytes(), 0, buffer.length, path, gia);
		return mapError();
	}

	/**
	 * Ends the input phase; if a GIVING file is set, the sorted records
	 * are written to it until the sort reports error 110.
	 */
	public int endInput() {
		EXTSM.extsm(ExtfhConstants.END_INPUT, XFHFCD.getMemory(), record.getBytes(), 0, buffer.length, path, gia);
		if (mapError() == 1) {
			if (giving != null && giving.length > 0) {
				try {
					// The loop below stops at the first failed returnRecord; only a cached
					// RTE_END_OF_FILE counts as a normal end.
					giving[0].open(gNames[0], 2, 0);
					while(returnRecord() == 1) {
						giving[0].updateBuffer(record.getBytes());
						giving[0].write(false, record.length());
					}
					if (cobErrno == RTE_END_OF_FILE)
						return 1;
				} catch (CobolIOException e) {
					// The I/O error number replaces the cached one, and 0 is returned after the
					// finally block.
					cobErrno = e.getErrNum();
				} finally {
					// Runs on every path through the try, including the success return, so the
					// GIVING file is closed and the output phase ended; endOutput's result is
					// ignored.
					giving[0].close();
					endOutput();
				}
			} else
				return 1;
		}
		return 0;
	}

	public int returnRecord() {
		// Reads into buffer and copies into record only on success, so on failure record keeps the
		// last returned record.
		EXTSM.extsm(ExtfhConstants.RETURN_RECORD, XFHFCD.getMemory(), buffer, 0, buffer.length, path, gia);
		if (mapError() == 1) {
			record.set(buffer); 
			return 1;
		}	
		return 0;	
	}

	public int endOutput() {
		EXTSM.extsm(ExtfhConstants.END_OUTPUT, XFHFCD.getMemory(), record.getBytes(), 0, buffer.length, path, gia);
		return mapError();
	}

	/**
	 * Builds the global information area describing the sort key.
	 */
	private void buildKey(SortKey key) {
			int i;
			
			int nKeys = 1;  // always one key definition block.
			int nSegs = key.keyArray.length;  
			// record key description.
			gia = new byte[14 + (16 * nKeys) + (10 * nSegs)];
				
			GLOBAL_INFORMATION_AREA = Factory.getVarAlphanum(gia, 0, gia.length, false, null, null, null, "GLOBAL-INFORMATION-AREA", false, false);
			KEY_DEFINITION_BLOCK_LENGTH =  Factory.getVarCompX(GLOBAL_INFORMATION_AREA, 0, 2, false, null, null, null, "KEY-DEFINITION-BLOCK-LENGTH", false, 2, 0, false, false, false);
			NUMBER_OF_KEY =  Factory.getVarCompX(GLOBAL_INFORMATION_AREA, 6, 2, false, null, null, null, "NUMBER-OF-KEY", false, 2, 0, false, false, false);
			// Each view below overlays gia: the key block starts at 14, and its fields sit at 14
			// to 20 within it.
			KEY_DEFINITION_BLOCK =  Factory.getVarAlphanum(GLOBAL_INFORMATION_AREA, 14, 16, false, null, new int[]{16}, new int[]{nKeys}, "KEY-DEFINITION-BLOCK", false, false);
			COMPONENT_COUNT =  Factory.getVarCompX(KEY_DEFINITION_BLOCK, 14, 2, false, null, new int[]{16}, new int[]{nKeys}, "COMPONENT-COUNT", false, 2, 0, false, false, false);
			FIRST_COMPONENT_OFFSET =  Factory.getVarCompX(KEY_DEFINITION_BLOCK, 16, 2, false, null, new int[]{16}, new int[]{nKeys}, "FIRST-COMPONENT-OFFSET", false, 2, 0, false, false, false);
			KEY_FLAGS =  Factory.getVarCompX(KEY_DEFINITION_BLOCK, 18, 1, false, null, new int[]{16}, new int[]{nKeys}, "KEY-FLAGS", false, 1, 0, false, false, false);
			COMPRESSIONS_FLAGS =  Factory.getVarCompX(KEY_DEFINITION_BLOCK, 19, 1, false, null, new int[]{16}, new int[]{nKeys}, "COMPRESSIONS-FLAGS", false, 1, 0, false, false, false);
			SPARSE_CHARACTER =  Factory.getVarCompX(KEY_DEFINITION_BLOCK, 20, 1, false, null, new int[]{16}, new int[]{nKeys}, "SPARSE-CHARACTER", false, 1, 0, false, false, false);
			// Segment components start right after the key blocks, at 30 for one key, with a
			// stride of 10: byte0 at +0, byte1 at +1, offset at +2 and length at +6.
			int ssegs =14 + 16 * nKeys; 
			COMPONENTS =  Factory.getVarAlphanum(GLOBAL_INFORMATION_AREA, ssegs, 10, false, null, new int[]{10}, new int[]{nSegs}, "COMPONENTS", false, false);
			COMPONENT_BYTE0 =  Factory.getVarCompX(COMPONENTS, ssegs + 0, 1, false, null, new int[]{10}, new int[]{nSegs}, "COMPONENT-BYTE0", false, 1, 0, false, false, false);
			COMPONENT_BYTE1 =  Factory.getVarCompX(COMPONENTS, ssegs + 1, 1, false, null, new int[]{10}, new int[]{nSegs}, "COMPONENT-BYTE1", false, 1, 0, false, false, false);
			COMPONENT_OFFSET =  Factory.getVarCompX(COMPONENTS, ssegs + 2, 4, false, null, new int[]{10}, new int[]{nSegs}, "COMPONENT-OFFSET", false, 4, 0, false, false, false);
			COMPONENT_LENGTH =  Factory.getVarCompX(COMPONENTS, ssegs + 6, 4, false, null, new int[]{10}, new int[]{nSegs}, "COMPONENT-LENGTH", false, 4, 0, false, false, false);
			
			KEY_DEFINITION_BLOCK_LENGTH.set(gia.length);
			NUMBER_OF_KEY.set(nKeys);
			int segCnt =0;
			// Occurrence indexes are 1-based, hence at(1) and at(i + 1) in the loop.
			COMPONENT_COUNT.at(1).set(nSegs);
			FIRST_COMPONENT_OFFSET.at(1).set(ssegs);
			ssegs +=  COMPONENTS.length() * nSegs;
			// set key flags.
			KEY_FLAGS.at(1).set(0x40);
			for (i = 0; i < nSegs; i++)	{
				// A descending segment sets 0x40 in byte0; an ascending one leaves it 0.
				COMPONENT_BYTE0.at(i + 1).set(key.keyArray[i].descending ? 0x40 : 0);
				// component type by key element type
				switch (key.keyArray[i].type) {
				case UNSIGNED_DISPLAY:
					COMPONENT_BYTE1.at(i + 1).set(0x80);	
					break;
				case DISPLAY_EXTERNAL_TRAILING:
					COMPONENT_BYTE1.at(i + 1).set(0xc1);	
					break;
				case DISPLAY_INTERNAL_TRAILING:
					COMPONENT_BYTE1.at(i + 1).set(0xc0);	
					break;
				case DISPLAY_EXTERNAL_LEADING:
					COMPONENT_BYTE1.at(i + 1).set(0xc3);	
					break;				
				case DISPLAY_INTERNAL_LEADING:
					COMPONENT_BYTE1.at(i + 1).set(0xc2);		
					break;	
				case SIGNED_COMP_3:
					COMPONENT_BYTE1.at(i + 1).set(0xe1);		
					break;	
				case UNSIGNED_COMP_3:
					COMPONENT_BYTE1.at(i + 1).set(0xa1);		
					break;
				case SIGNED_BINARY:
					COMPONENT_BYTE1.at(i + 1).set(0xe0);		
					break;
				case UNSIGNED_BINARY:
					COMPONENT_BYTE1.at(i + 1).set(0xa0);		
					break;	
				case SIGNED_NATIVE:
					COMPONENT_BYTE1.at(i + 1).set(0xe3);		
					break;	
				case UNSIGNED_NATIVE:
					COMPONENT_BYTE1.at(i + 1).set(0xa3);		
					break;	
				case FLOATING_POINT:
				case DOUBLE_FLOATING_POINT:
					COMPONENT_BYTE1.at(i + 1).set(0xe4);		
					break;	
				default:
					COMPONENT_BYTE1.at(i + 1).set(2);
					break;
				}
				// Offset and size come straight from the key element, so they must lie within the
				// record length.
				COMPONENT_OFFSET.at(i + 1).set(key.keyArray[i].getOffset());
				COMPONENT_LENGTH.at(i + 1).set(key.keyArray[i].size);
			}
		GLOBAL_INFORMATION_AREA.getMemory();
		}
}
