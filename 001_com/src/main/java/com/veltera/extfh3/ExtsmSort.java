/*
 * Runs a sort or merge through EXTSM in call order. initSort stores the record variable and the
 * GIVING files, builds the key area gia from the SortKey, sizes all record lengths to the record,
 * and issues INIT_SORT or INIT_MERGE. With USING files it reads and releases every record, then
 * calls endInput. With GIVING files, endInput returns each sorted record, writes it to the first
 * GIVING file, and calls endOutput. The mapError override keeps the last failure code in cobErrno,
 * which endInput uses to tell normal end from error.
 */
package com.veltera.extfh3;

import com.veltera.extfh.EXTSM;
import com.veltera.extfh.ExtfhConstants;
import com.veltera.io.AtEndException;
import com.veltera.io.CobolFile;
import com.veltera.io.CobolIOException;
import com.veltera.rts.DynamicSort;
import com.veltera.rts.Factory;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.SortKey;
import com.veltera.rts.VarType;

public class ExtsmSort
	extends ExtfhBase
	implements DynamicSort, RuntimeErrorsNumbers, VarType
{
	/** CVS identifier. */
	public final String rcsid = "$Id$";
    
	/**
	 * Set only by initMerge and read once by initSort.
	 */
	private boolean mergeOnly;
	
	// Sort properties
	private byte[] gia;
    private ICobolVar record;
    private byte[] buffer;
	private CobolFile[] giving;
	private ICobolVar[] gNames;
	/**
	 * Holds 0 after a successful handler call and getCobErrno() after a failed one.
	 */
	private int cobErrno;
	
		
	public ExtsmSort()
	{
		super(new byte[216]);
	}
	
	protected int 
	mapError()
	{
		int result = super.mapError();
		if (result == 0)
			cobErrno = getCobErrno();
		else
			cobErrno = 0;
		return result;
	}
			
	/**
	 * Must run before releaseRecord, returnRecord, endInput or endOutput, because it sets record,
	 * buffer, path and gia.
	 */
	public int initSort(String fName, ICobolVar record, SortKey key,				  
					    CobolFile[] using, ICobolVar[] uNames,				  
					    CobolFile[] giv, ICobolVar[] gNam)
	{
		this.giving = giv;
		this.gNames = gNam;
		this.record = record;
		
		FCD_KEY_ID.set(0);
		setPath(fName.getBytes());
		buildKey(key);
		
		// Set file parameters in FCD3
		FCD_NAME_LENGTH.set(pathLen);	
	
		// Max, min and current length all take the record size, so a 120-byte record gives 120 for
		// all three.
		this.buffer = new byte[record.length()];
		FCD_MAX_REC_LENGTH.set(buffer.length);
		FCD_MIN_REC_LENGTH.set(buffer.length);
		FCD_CURRENT_REC_LEN.set(buffer.length);
	
		// mergeOnly is set only by initMerge and cleared once the opcode is issued, so a later
		// initSort on this instance sorts.
		if (mergeOnly)
			EXTSM.extsm(ExtfhConstants.INIT_MERGE, XFHFCD.getMemory(), buffer, 0, buffer.length, path, gia);
		else
			EXTSM.extsm(ExtfhConstants.INIT_SORT, XFHFCD.getMemory(), buffer, 0, buffer.length, path, gia);
		mergeOnly = false;
		
		// On failure nothing is read from the USING files and 0 is returned.
		if (mapError() == 1)
		{
			// Transfer all the records from USING files	
			if(using != null && using.length > 0)
			{
				// uNames is indexed in step with using, so it needs at least as many entries.
				for (int i = 0; i < using.length; i++)
				{
					try
					{
						using[i].open(uNames[i], 1, 0);
						// Reading stops on AtEndException or a failed release; any other failure
						// leaves the file open.
						do
						{
							using[i].readNext(false, record);
							// releaseRecord sends record.getBytes(), so it depends on readNext
							// having just filled record.
							if (releaseRecord() != 1)
							{
								using[i].close();
								return 0;
							}
						}
						while (true);
					}
					catch (AtEndException ate)
					{
						using[i].close();
					}
				}
				
				// endInput is called here only when USING files exist; otherwise the caller must
				// release records and call endInput itself.
				if (endInput() != 1)
					return 0;
			}
		}
		else
			return 0;
			
		return 1;
	}
		
	/**
	 * Sets mergeOnly so that initSort issues INIT_MERGE, then follows the same path.
	 */
	public int initMerge(String path, ICobolVar record, SortKey key,					 
					     CobolFile[] using, ICobolVar[] uNames,
						 CobolFile[] giving, ICobolVar[] gNames)
	{
		// This happens in MERGE ... USING
		mergeOnly = true;
		return initSort(path, record, key, using, uNames, giving, gNames);		
	}
			
	public int releaseRecord()
	{
		// Sends the current bytes of record; the length comes from buffer, sized at init.
		EXTSM.extsm(ExtfhConstants.RELEASE_RECORD, XFHFCD.getMemory(), record.getBytes(), 0, buffer.length, path, gia);
		return mapError();		
	}
			
	/**
	 * Without GIVING files it returns 1 after END_INPUT, and the caller then pulls records with
	 * returnRecord and ends with endOutput.
	 */
	public int endInput()
	{
		EXTSM.extsm(ExtfhConstants.END_INPUT, XFHFCD.getMemory(), record.getBytes(), 0, buffer.length, path, gia);
		if (mapError() == 1)
		{
		// Transfer all the records to GIVING file
			if(giving != null && giving.length > 0)
			{
				try
				{
					// Only giving[0] is used; any further GIVING entries are not touched.
					giving[0].open(gNames[0], 2, 0);
					do
					{
						// The loop ends at the first failed return, and cobErrno then holds the
						// reason.
						if (returnRecord() == 1)
						{
							giving[0].updateBuffer(record.getBytes());
							giving[0].write(false, record.length());
						}
						else
							break;
					} 
					while(true);

					// 110 signals the normal end of the sorted records
					if (cobErrno == RTE_END_OF_FILE)
						return 1;
					else
						return 0;
				}
				catch (CobolIOException ex)
				{
					// An I/O error's number replaces cobErrno, so getCobErrno reports the write
					// failure.
					cobErrno = ex.getErrNum();
					return 0;
				}
				finally
				{
					// Close and endOutput run on every exit from the try, including the exception
					// path; endOutput's result is not used.
					giving[0].close();
					
					endOutput();					
				}
			}
		}
		else
			return 0;

		return 1;
	}
	
	/**
	 * The handler fills buffer, and record is updated only on success, so after a failure record
	 * keeps its earlier contents.
	 */
	public int returnRecord()
	{
		EXTSM.extsm(ExtfhConstants.RETURN_RECORD, XFHFCD.getMemory(), buffer, 0, buffer.length, path, gia);
		if (mapError() == 1)
		{
			record.set(buffer);
		}
		else
			return 0;
		return 1;
	}
	
	public int endOutput()
	{
		EXTSM.extsm(ExtfhConstants.END_OUTPUT, XFHFCD.getMemory(), record.getBytes(), 0, buffer.length, path, gia);
		return mapError();	
	}
	
	/**
	 * Builds gia with one key and one 10-byte component entry per key segment. Its size is 14 + 16
	 * * nKeys + 10 * nSegs, so two segments give 14 + 16 + 20 = 50 bytes. The header holds the
	 * block length at 0 and the key count at 6, the key block starts at 14, and the component
	 * entries start at 30.
	 */
	private void buildKey(SortKey key)
	{
		final int nKeys = 1;
		final int nSegs = key.keyArray.length;
		
		gia = new byte[14 + 16 * nKeys + 10 * nSegs];
		GLOBAL_INFORMATION_AREA =
			Factory.getVarAlphanum(gia, 0, gia.length, false, null, null, null, 
								   "GLOBAL-INFORMATION-AREA", false, false);
		KEY_DEFINITION_BLOCK_LENGTH =
			Factory.getVarCompX(GLOBAL_INFORMATION_AREA, 0, 2, false, null, null, null, 
								"KEY-DEFINITION-BLOCK-LENGTH", false, 2, 0, false, false, false);
		
		NUMBER_OF_KEY =
			Factory.getVarCompX(GLOBAL_INFORMATION_AREA, 6, 2, false, null, null, null, 
								"NUMBER-OF-KEY", false, 2, 0, false, false, false);
		
		KEY_DEFINITION_BLOCK =		
			Factory.getVarAlphanum(GLOBAL_INFORMATION_AREA, 14, 16, false, null, new int[] { 16 }, new int[] { nKeys }, 
								   "KEY-DEFINITION-BLOCK", false, false);
		
		COMPONENT_COUNT = 
			Factory.getVarCompX(KEY_DEFINITION_BLOCK, 14, 2, false, null, new int[] { 16 }, new int[] { nKeys }, 
								"COMPONENT-COUNT", false, 2, 0, false, false, false);
		
		FIRST_COMPONENT_OFFSET =
			Factory.getVarCompX(KEY_DEFINITION_BLOCK, 16, 2, false, null, new int[] { 16 }, new int[] { nKeys }, 
								"FIRST-COMPONENT-OFFSET", false, 2, 0, false, false, false);
		
		KEY_FLAGS =
			Factory.getVarCompX(KEY_DEFINITION_BLOCK, 18, 1, false, null, new int[] { 16 }, new int[] { nKeys }, 
								"KEY-FLAGS", false, 1, 0, false, false, false);
		
		COMPRESSIONS_FLAGS =
			Factory.getVarCompX(KEY_DEFINITION_BLOCK, 19, 1, false, null, new int[] { 16 }, new int[] { nKeys }, 
								"COMPRESSIONS-FLAGS", false, 1, 0, false, false, false);
		
		SPARSE_CHARACTER =
			Factory.getVarCompX(KEY_DEFINITION_BLOCK, 20, 1, false, null, new int[] { 16 }, new int[] { nKeys }, 
								"SPARSE-CHARACTER", false, 1, 0, false, false, false);
		
		int ssegs = 14 + 16 * nKeys;
		
		COMPONENTS =
			Factory.getVarAlphanum(GLOBAL_INFORMATION_AREA, ssegs, 10, false, null, new int[] { 10 }, new int[] { nSegs }, 
								   "COMPONENTS", false, false);
		
		COMPONENT_BYTE0 =
			Factory.getVarCompX(COMPONENTS, ssegs + 0, 1, false, null, new int[] { 10 }, new int[] { nSegs }, 
								"COMPONENT-BYTE0", false, 1, 0, false, false, false);
		
		COMPONENT_BYTE1 =
			Factory.getVarCompX(COMPONENTS, ssegs + 1, 1, false, null, new int[] { 10 }, new int[] { nSegs }, 
								"COMPONENT-BYTE1", false, 1, 0, false, false, false);
		
		COMPONENT_OFFSET =
			Factory.getVarCompX(COMPONENTS, ssegs + 2, 4, false, null, new int[] { 10 }, new int[] { nSegs }, 
								"COMPONENT-OFFSET", false, 4, 0, false, false, false);
		
		COMPONENT_LENGTH =
			Factory.getVarCompX(COMPONENTS, ssegs + 6, 4, false, null, new int[] { 10 }, new int[] { nSegs }, 
								"COMPONENT-LENGTH", false, 4, 0, false, false, false);

		// Init key definition
		KEY_DEFINITION_BLOCK_LENGTH.set(gia.length);
		NUMBER_OF_KEY.set(nKeys);

		// Init key
		int segCnt = 0;
		COMPONENT_COUNT.at(1).set(nSegs);
		// With one key, the first component entry starts at 14 + 16 = 30.
		FIRST_COMPONENT_OFFSET.at(1).set(ssegs);
		ssegs += COMPONENTS.length() * nSegs;
		KEY_FLAGS.at(1).set(64);
		
		// Init components
		for (int i = 0; i < nSegs; i++) 
		{
			// Indexes passed to at are one-based, so segment i uses entry i + 1; a descending
			// segment sets 64 in the first byte and an ascending one 0.
			COMPONENT_BYTE0.at(i + 1).set((key.keyArray[i].descending) ? 
					64 : 0);
	
			// Initialize type
			switch (key.keyArray[i].type)
			{
			case UNSIGNED_DISPLAY:
				COMPONENT_BYTE1.at(i + 1).set(128);
				break;
			case DISPLAY_EXTERNAL_TRAILING:
				COMPONENT_BYTE1.at(i + 1).set(193);
				break;
			case DISPLAY_INTERNAL_TRAILING:
				COMPONENT_BYTE1.at(i + 1).set(192);
				break;
			case DISPLAY_EXTERNAL_LEADING:
				COMPONENT_BYTE1.at(i + 1).set(195);
				break;
			case DISPLAY_INTERNAL_LEADING:
				COMPONENT_BYTE1.at(i + 1).set(194);
				break;
			case SIGNED_COMP_3:
				COMPONENT_BYTE1.at(i + 1).set(225);
				break;
			case UNSIGNED_COMP_3:
				COMPONENT_BYTE1.at(i + 1).set(161);
				break;
			case SIGNED_BINARY:
				COMPONENT_BYTE1.at(i + 1).set(224);
				break;
			case UNSIGNED_BINARY:
				COMPONENT_BYTE1.at(i + 1).set(160);
				break;
			case SIGNED_NATIVE:
				COMPONENT_BYTE1.at(i + 1).set(227);
				break;
			case UNSIGNED_NATIVE:
				COMPONENT_BYTE1.at(i + 1).set(163);
				break;
			case FLOATING_POINT:
			case DOUBLE_FLOATING_POINT:
				COMPONENT_BYTE1.at(i + 1).set(228);
				break;
			default:
				COMPONENT_BYTE1.at(i + 1).set(2);
			}
	
			// Each component's offset and length come straight from the segment's getOffset() and
			// size.
			COMPONENT_OFFSET.at(i + 1).set(key.keyArray[i].getOffset());
			COMPONENT_LENGTH.at(i +1).set(key.keyArray[i].size);
		}
		
		GLOBAL_INFORMATION_AREA.getMemory();
	}
}
