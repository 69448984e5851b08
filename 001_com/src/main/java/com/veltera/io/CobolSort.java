/*
 * Sorts fixed-length records for COBOL SORT in one of three ways. In the built-in mode,
 * releaseSort copies records into an in-memory run, which is sorted and spilled to a temporary
 * SortFile each time it fills. sort then merges the spilled files with the last run, and
 * returnSort hands the records back in order until it reports at-end. In the delegated mode,
 * initSort loads a DynamicSort, and releaseRecord, returnRecord, endInput and endOutput forward to
 * it, with flags that reject calls in the wrong phase. tableSort reorders the occurrences of a
 * table in place. Keys are gathered by keyAdd or keyTable into a list that is frozen into the
 * shared SortKey on first use.
 */
package com.veltera.io;

import com.veltera.logger.Logger;
import com.veltera.logger.LoggerFactory;
import com.veltera.rts.Config;
import com.veltera.rts.DynamicSort;
import com.veltera.rts.Factory;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.SortKey;
import com.veltera.rts.SortKeyItem;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.PicX;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public class CobolSort implements DataStream, RuntimeErrorsNumbers 
{
	public final String rcsid = "$Id: CobolSort.java,v 1.20 2009/02/27 10:01:13 devuser Exp $";

	/**
	 * Memory allowed for one in-memory run, 1 MiB unless configured; the number of records per run
	 * is derived from it.
	 */
	public static final int BUFFERSIZE = Config.getProperty(".sort.memsize", 1024*1024);
	/**
	 * Most temporary files kept before writeBuffer merges them into one instead of creating
	 * another.
	 */
	public static final int NMERGE = Config.getProperty(".sort.maxfiles", 16);

	private String logicName;
	private ICobolVar path, record;
	private int recSize;
	private ICobolVar fileStatus;

	/**
	 * Keys collected before sorting; once getKeyArray has copied them into key.keyArray, keys
	 * added later are ignored until finalize clears the array.
	 */
	private Vector<SortKeyItem> keys = new Vector<>();
	private SortKey key = new SortKey();
	private ICobolVar keyTab;
	private int minLen, maxElem;
	private Vector<ItemToSort> array = new Vector<>();
	/**
	 * totElem counts released records; readElem is the cursor returnSort uses when the data never
	 * left memory.
	 */
	private int totElem, readElem;
	
	private boolean sorted;
	/**
	 * Set only when runs were spilled; returnSort then reads from this file instead of the memory
	 * array.
	 */
	private SortFile finalFile;
	
	private String extendedStatus = "00";
	private String statusMessage = "";
	private CobolIOException lastException;
	private Logger log;
	
	/**
	 * Byte-to-weight table, the identity unless a collating sequence overrides some entries.
	 */
	private int[] collatingSeq = new int[256];

	private boolean isInpEnd, isOutEnd;
	private Vector<SortFile> files = new Vector<>();
	private CobolFile using[], giving[];
	private ICobolVar uNames[], gNames[];
	
	private DynamicSort sortClass;
	
	/*----------------------------------------------------------------------------*/

	public CobolSort(String lname, ICobolVar sname, ICobolVar memBuf, int mlen, ICobolVar fs)
	{
		this(lname, sname, memBuf, mlen, fs, null);
	}

	public CobolSort(String lname, ICobolVar sname, ICobolVar memBuf, int mlen, ICobolVar fs, byte[] cs)
	{
		this.logicName = lname;
		this.path = sname;
		this.record = memBuf;
		this.fileStatus = fs;
		this.minLen = mlen;
		this.log = LoggerFactory.get(LoggerFactory.TR_IO);

		recSize = record.getMemoryLength();
		// For example, 1048576 bytes with 100-byte records gives 10485 records per run.
		maxElem = BUFFERSIZE / recSize;
		
		for (int i = 0; i < collatingSeq.length; i++)
			collatingSeq[i] = i;
		collatingSequence(cs);
	}

	/*----------------------------------------------------------------------------*/

	public CobolSort(ICobolVar memBuf)
	{
		this.logicName = "table$sort";
		this.record = memBuf;
		this.minLen = recSize = memBuf.getMemoryLength();
		// The table form has no path, status variable or logger; a run holds exactly the number of
		// occurrences of the table.
		this.maxElem = memBuf.getLastDimension();

		for (int i = 0; i < collatingSeq.length; i++)
			collatingSeq[i] = i;
	}

	/*----------------------------------------------------------------------------*/

	public CobolSort collatingSequence(byte[] cs)
	{
		if (cs != null) {
			// Copies at most 256 entries and masks each byte to 0..255, so a byte 0xC1 becomes
			// weight 193; entries beyond a shorter cs keep their identity weight.
			for (int i = 0; i < cs.length && i < collatingSeq.length; i++)
				collatingSeq[i] = cs[i] & 0xFF;
		}
		return this;
	}

	/*----------------------------------------------------------------------------*/

	public void finalize()
	{
		// Releases each temporary file and clears the run, the keys, the built key array, the read
		// cursor, the USING and GIVING settings and the delegate, so a later initSort or
		// releaseRecord call is rejected.
		for (Iterator it = files.iterator(); it.hasNext();) {
			((SortFile)it.next()).finalize();
		}
		array = new Vector<>();
		keys = new Vector<>();
		key.keyArray = null;
		readElem = 0;
		using = null;
		uNames = null;
		giving = null;
		gNames = null;
		sortClass = null;
	}

/*----------------------------------------------------------------------------*/

	public CobolSort keyAdd(CobolVar k, boolean descending)
	{
		return keyAdd((ICobolVar)k, descending);
	}
	
	public CobolSort keyAdd(ICobolVar k, boolean descending)
	{
		try {
			// For a table, the key is taken from its first occurrence; if indexing fails, k is
			// used as it is.
			k = k.intIAt(1);
		} catch (VelteraRuntimeException _ex) { }
		// The key's offset and length come from the variable itself, with digits 0, and every item
		// refers to the shared SortKey.
		keys.addElement(new SortKeyItem(descending, k.getType(), k.getOffset(), 
				k.getLength(), 0, key));
		return this;
	}

/*----------------------------------------------------------------------------*/
	
	public void keyTable(CobolVar k)
	{
		keyTable((ICobolVar)k);
	}
	
	public void keyTable(ICobolVar k)
	{
		// Each table entry is 7 bytes, so a 21-byte table yields 3 keys; leftover bytes are
		// ignored, and a table shorter than 7 bytes adds no keys.
		int dim = k.getLength() / 7;
		if (dim > 0) {
			
			// key-table.
			//		05 sort-key OCCURS dim.
			//			07 key-ascending PIC X COMP-X .
			//			07 key-type PIC X COMP-X .
			//			07 key-offset PIC X(2) COMP-X .
			//			07 key-size PIC X(2) COMP-X .
			//			07 key-digits PIC X COMP-X .
    		
    		PicX KEY_TABLE = Factory.getVarAlphanum(k.getBytes(), 
					0, dim * 7, false, null, null, null, "KEY-TABLE", true, false);
    		
    		PicX SORT_KEY = Factory.getVarAlphanum(KEY_TABLE, 
    				0, 7, false, null, new int[] {7}, new int[] {dim}, "SORT-KEY", true, false);

    		NumericVar KEY_ASCENDING = Factory.getVarCompX(SORT_KEY, 
    				0, 1, false, null, new int[] {7}, new int[] {dim}, "KEY-ASCENDING", true, 1, 0, false, false, false);
    		
    		NumericVar KEY_TYPE = Factory.getVarCompX(SORT_KEY, 
    				1, 1, false, null, new int[] {7}, new int[] {dim}, "KEY-TYPE", true, 1, 0, false, false, false);

    		NumericVar KEY_OFFSET = Factory.getVarCompX(SORT_KEY, 
    				2, 2, false, null, new int[] {7}, new int[] {dim}, "KEY-OFFSET", true, 2, 0, false, false, false);
    		
    		NumericVar KEY_SIZE = Factory.getVarCompX(SORT_KEY, 
    				4, 2, false, null, new int[] {7}, new int[] {dim}, "KEY-SIZE", true, 2, 0, false, false, false);
    		
    		NumericVar KEY_DIGITS = Factory.getVarCompX(SORT_KEY, 
    				6, 1, false, null, new int[] {7}, new int[] {dim}, "KEY-DIGITS", true, 1, 0, false, false, false);

    		int idx[] = new int[1];
    		for (int i = 1; i <= dim; i++) {
    			idx[0] = i;
    			// The first SortKeyItem argument is the descending flag, as in keyAdd, so an
    			// ascending byte of 0 makes the key descending.
    			keys.addElement(new SortKeyItem(KEY_ASCENDING.at(idx).integer() == 0, 
    					KEY_TYPE.at(idx).integer(),
    					KEY_OFFSET.at(idx).integer(), 
    					KEY_SIZE.at(idx).integer(), 
    					KEY_DIGITS.at(idx).integer(), key));
    		}
		}
	}
	
/*----------------------------------------------------------------------------*/

	public SortKey getKey()
	{
		getKeyArray();
		return key;
	}

	public SortKeyItem[] getKeyArray()
	{
		if (key.keyArray == null && keys.size() > 0) {
			key.keyArray = new SortKeyItem[keys.size()];
			for (int i = 0; i < key.keyArray.length; i++)
				key.keyArray[i] = keys.elementAt(i);
		}
		return key.keyArray;
	}

/*----------------------------------------------------------------------------*/

	public void releaseSort()
	{
		// Freezes the key list exactly as getKeyArray does before the first record is queued.
		if (key.keyArray == null && keys.size() > 0) {
			key.keyArray = new SortKeyItem[keys.size()];
			for (int i = 0; i < key.keyArray.length; i++)
				key.keyArray[i] = keys.elementAt(i);
		}
		// A full run is sorted and spilled before the new record is added, so the new record
		// starts the next run.
		if (array.size() == maxElem) {
			Collections.sort(array);
			writeBuffer();
		}

		// The record buffer is copied, so reusing it for the next record does not change items
		// already queued.
		byte nrec[] = new byte[recSize];
		Factory.myArraycopy(record.getBytes(), 0, nrec, 0, recSize);
		array.addElement(new ItemToSort(key.keyArray, nrec));

		totElem++;
	}

/*----------------------------------------------------------------------------*/

	public void returnSort(CobolVar into)
	{
		returnSort((ICobolVar)into);
	}

	public void returnSort(ICobolVar into)
	{
		byte [] mem=null;

		// With no spill file, records come from the sorted memory array; once the cursor reaches
		// its size, at-end is raised with op 6.
		if (finalFile == null) {
			if (readElem == array.size()) {
				AtEndException.get(this, 6);
			} else {
				mem = array.elementAt(readElem++).memory;
			}
		} else {
			try {
				// Each call advances the merged file by one record before its buffer is checked
				// for end of file.
				finalFile.read();
			} catch (IOException ioe) {
				CobolIOException.get(ioe, this, 6);
			}
			
			if (finalFile.isAtEnd()) {
				AtEndException.get(this, 6);
			} else {
				mem = finalFile.buffer.memory;
			}
		}

		// The record buffer always receives the record; the INTO target gets a copy too when one
		// is given.
		record.set(mem, 0, recSize, true);
		if (into != null) {
			into.setUsingMaxLen(mem);
		}
	}

/*----------------------------------------------------------------------------*/

	public void sort(byte[] collSeq)
	{	
		key.setCollatingSequence(collSeq);
		doSort();
	}

	public void sort()
	{	
		key.setCollatingSequence(collatingSeq);
		doSort();
	}

	private void doSort()
	{	
		// Sorting is skipped when the run holds 0 or 1 records.
		if (array.size() > 1) {
			Collections.sort(array);
		}

		// Spilled data is merged with the remaining memory run. With one spill file and an empty
		// run, merge returns early and that file is read as it is.
		if (files.size() > 0) {
			merge();
			finalFile = files.elementAt(0);
			try {
				finalFile.openRead();
			} catch (IOException ioe) {
				CobolIOException.get(ioe, this, 6);
			}
		}
	}

	/*----------------------------------------------------------------------------*/

	public void tableSort()
	{
		if (keys.size() == 0)
			keyAdd(record, false);
		getKeyArray();
		// Key offsets are absolute within the table; subtracting the offset of the first
		// occurrence makes them relative to one element, so a key at 45 in an element starting at
		// 40 becomes 5.
		int offs = record.intIAt(1).getOffset(), i;
		for (i = 0; i < key.keyArray.length; i++)
			key.keyArray[i].setOffset(key.keyArray[i].getOffset() - offs);
		
		recSize = record.intIAt(1).length();
		// Every occurrence up to the table's last dimension is copied, whether or not it holds
		// data.
		for (i = 1; i <= maxElem; i++) {
			ICobolVar cv = record.intIAt(i);
			byte[] nrec = new byte[recSize];
			System.arraycopy(cv.getBytes(), 0, nrec, 0, recSize);
			array.addElement(new ItemToSort(key.keyArray, nrec));
		}
		Collections.sort(array);
		i = 1;
		// Sorted elements are written back to occurrences 1, 2, and so on, and finalize then drops
		// the working copies.
		for (Iterator it = array.iterator(); it.hasNext(); i++)
			record.intIAt(i).set((((ItemToSort)it.next()).memory), 0, recSize, true);
		finalize();
	}

/*----------------------------------------------------------------------------*/

	private void writeBuffer()
	{
		// Once NMERGE files exist, the current run is merged with all of them into a single file
		// instead of being written as a new run.
		if (files.size() == NMERGE) {
			merge();
		} else {
			// Error op codes used here: 1 for create failures, 3 for write failures, and 6 for
			// read failures elsewhere in this class.
			SortFile sf = new SortFile(recSize, getKeyArray());
			try {
				sf.create();
			} catch (IOException ioe) {
				CobolIOException.get(ioe, this, 1);
			}
			files.addElement(sf);
			for (Iterator it = array.iterator(); it.hasNext();) {
				try {
					sf.write((ItemToSort)it.next());
				} catch (IOException ioe) {
					CobolIOException.get(ioe, this, 3);
				}
			}
			sf.close();
			array.removeAllElements();
		}
	}

	/*----------------------------------------------------------------------------*/

	private void merge()
	{
		ItemToSort minLine;
		SortFile minSf = null;
		SortFile sf;
		int nElem = 0;

		// There is nothing to merge with no files, or with one file and an empty run.
		if ((array.size() == 0 && files.size() < 2) || files.size() < 1)
			return;
		
		SortFile newFile = new SortFile(recSize, getKeyArray());
		
		try {
			newFile.create();
		} catch (IOException ioe) {
			CobolIOException.get(ioe, this, 1);
		}

		// Each input file is opened and its first record is read into its buffer before the merge
		// loop compares buffers.
		for (Iterator it = files.iterator(); it.hasNext();) {
			sf = (SortFile)it.next();
			try {
				sf.openRead();
				sf.read();
			} catch (IOException ioe) {
				CobolIOException.get(ioe, this, 6);
			}
		}

		// Each pass drops exhausted files, finds the smallest buffered record and compares it with
		// the next memory record. Ties keep the earlier file, and a file wins over the memory run.
		// The chosen record is written and only its source advances, and the loop stops once no
		// source has a record.
		do {	
			minLine = null;
			for (Iterator it = files.iterator(); it.hasNext();) {
				sf = (SortFile)it.next();
				if (sf.isAtEnd()) {
					sf.finalize();
					it.remove();
				} else if (minLine != null) {
					if (minLine.compareTo(sf.buffer) > 0) {
						minLine = sf.buffer;
						minSf = sf;
					}
				} else {
					minLine = sf.buffer;
					minSf = sf;
				}
			}

			if (nElem < array.size()) {
				ItemToSort memLine = array.elementAt(nElem);
				if (minLine == null || minLine.compareTo(memLine) > 0) {
					minLine = memLine;
					minSf = null;
				}
			}

			if (minLine != null) {
				try {
					newFile.write(minLine);
				} catch (IOException ioe) {
					CobolIOException.get(ioe, this, 3);
				}
				if (minSf != null) {
					try {
						minSf.read();
					} catch (IOException ioe) {
						CobolIOException.get(ioe, this, 6);
					}
				} else {
					nElem++;
				}
			}

		} while (minLine != null);

		if (files.size() == 1) {
			sf = files.elementAt(0);
			sf.finalize();
			files.remove(0);
		}
		// Input files are removed as each one runs out, so the merged file ends up as the single
		// entry that doSort reads as finalFile.
		files.addElement(newFile);
		newFile.close();

		array.removeAllElements();
	}
	
	/*----------------------------------------------------------------------------*/
	
	public void setFileStatus(String fs) 
	{
		// Ignored when no status variable was supplied, as in the table constructor.
		if (fileStatus != null)
			fileStatus.set(fs);
	}
	
	public String getFileStatus()
	{
		String fss = "";
		if (fileStatus != null) {
			fss = fileStatus.toString();
		}
		return fss;
	}
	
	public void setExtendedStatus(String fs) 
	{
		// Always keeps exactly two characters: null or empty becomes "00", "5" becomes "05", and
		// "123" keeps its last two characters, "23".
		int len = fs == null ? 0 : fs.length();
		switch (len) {
		case 0:
			extendedStatus = "00";
			break;
		case 1:
			extendedStatus = "0" + fs;
			break;
		case 2:
			extendedStatus = fs;
			break;
		default:
			extendedStatus = fs.substring(len - 2, len); 
		}
	}
	
	public String getExtendedStatus()
	{
		return extendedStatus;
	}
	
	public void setStatusMessage(String fs)
	{
		statusMessage = fs;
	}

	public String getStatusMessage()
	{
		return statusMessage;
	}
	
	public void setLastException(CobolIOException ex)
	{
		lastException = ex;
	}
	
	public CobolIOException getLastException()
	{
		return lastException;
	}
	
	/*----------------------------------------------------------------------------*/

	public String getLogicName()
	{
		return logicName;
	}
	
	/*----------------------------------------------------------------------------*/
	
	public String getOsPath()
	{
		String p = "";
		if (path != null) {
			p = path.toString();
		}
		return p;
	}
	
	/*----------------------------------------------------------------------------*/
	
	public Logger getLogger() 
	{
		return log;
	}

	/*----------------------------------------------------------------------------*/
	
	public void setUsing(CobolFile[] u, ICobolVar[] n) 
	{
		using = u;
		uNames = n;
	}
	
	/*----------------------------------------------------------------------------*/

	public void setGiving(CobolFile[] g, ICobolVar[] n) 
	{
		giving = g;
		gNames = n;
	}
	
	/*----------------------------------------------------------------------------*/
	
	public void initSort(byte[] collSeq)
	{
		if (collSeq != null) {
			key.setCollatingSequence(collSeq);
		} else {
			key.setCollatingSequence(collatingSeq);
		}
		// The delegate is DynamicJavaSort unless the .sort property names another class; a class
		// that cannot be loaded raises RTE_CLASS_NOT_FOUND.
		String dsort = Config.getProperty(".sort", (String)null);
		if (dsort == null) {
			sortClass = new DynamicJavaSort();
		} else {
			try {
				sortClass = (DynamicSort)Class.forName(dsort).newInstance();
			} catch (Exception e) {
				throw new VelteraRuntimeException(RTE_CLASS_NOT_FOUND, dsort + " (" + e + ")");
			}
		}
		int rc = sortClass.initSort(getOsPath(), 
				record, getKey(), using, uNames, giving, gNames);
		// A return code of 1 means success; any other code releases state and goes through
		// CobolIOException.get with op 1.
		if (rc != 1) {
			finalize();
			CobolIOException.get(rc, null, this, 1);
		}
		// When both USING and GIVING files are set, local state is released right after
		// initialization.
		if (using != null && using.length > 0 && giving != null && giving.length > 0) {
			finalize();
		}
		isInpEnd = isOutEnd = false;
	}
	
	/*----------------------------------------------------------------------------*/
	
	public void endInput()
	{
		if (sortClass == null) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "endInput (" + 
					logicName + ")");
		}
		// The flag is set before the delegate is called, so releaseRecord rejects any further
		// records even if endInput fails.
		isInpEnd = true;
		int rc;
		if ((rc = sortClass.endInput()) != 1) {
			finalize();
			CobolIOException.get(rc, null, this, 1);
		}
		// With GIVING files present, finalize runs here and clears sortClass, so any later
		// returnRecord is rejected.
		if (giving != null && giving.length > 0) {
			finalize();
		}
	}

	/*----------------------------------------------------------------------------*/
	
	public void endOutput()
	{
		if (sortClass == null) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "endOutput (" + 
					logicName + ")");
		}
		isOutEnd = true;
		int rc;
		if ((rc = sortClass.endOutput()) != 1) {
			finalize();
			CobolIOException.get(rc, null, this, 1);
		}
		finalize();
	}

	/*----------------------------------------------------------------------------*/
	
	public void releaseRecord()
	{
		// Records can be released only after initSort and before endInput.
		if (isInpEnd || sortClass == null) {
			throw new VelteraRuntimeException(RTE_RELEASE_NOT_IN_INPUT, logicName);
		}
		int rc;
		if ((rc = sortClass.releaseRecord()) != 1) {
			finalize();
			CobolIOException.get(rc, null, this, 1);
		}
	}
	
	/*----------------------------------------------------------------------------*/

	public void returnRecord(CobolVar into)
	{
		returnRecord((ICobolVar)into);
	}
	
	public void returnRecord(ICobolVar into)
	{
		if (isOutEnd || sortClass == null) {
			throw new VelteraRuntimeException(RTE_RETURN_NOT_IN_OUTPUT, logicName);
		}
		int rc;
		if ((rc = sortClass.returnRecord()) != 1) {
			// End of file raises at-end without finalize, so the sort state survives; any other
			// failure releases the state first.
			if (sortClass.getCobErrno() == RTE_END_OF_FILE) {
				AtEndException.get(this, 1);
			} else {
				finalize();
				CobolIOException.get(rc, null, this, 1);
			}
		}
		if (into != null) {
			// The delegate leaves each record in the record buffer, which is then copied to the
			// INTO target.
			into.setUsingMaxLen(record.getBytes());
		}
	}
}
