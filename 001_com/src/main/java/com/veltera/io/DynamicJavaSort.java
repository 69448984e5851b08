/*
 * Implements sort and merge with an in-memory buffer and temporary SortFile runs. Records enter
 * through releaseRecord, either from the using files in initSort or from the caller, into a buffer
 * of at most maxElem items. A full buffer is sorted and spilled to a new run, and once NMERGE runs
 * exist the next spill merges them and the buffer into one. endInput sorts what is left and, if
 * runs exist, merges everything into one final run; returnRecord then serves records from that run
 * or straight from the buffer, and giving files are filled from it. finalize releases the runs and
 * resets the read position.
 */
package com.veltera.io;

import com.veltera.rts.Config;
import com.veltera.rts.DynamicSort;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.SortKey;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public class DynamicJavaSort implements DynamicSort, RuntimeErrorsNumbers {
    final String rcsid = "$Id: DynamicJavaSort.java,v 1.2 2008/12/18 13:30:23 devuser Exp $";

    /**
     * maxElem is this byte count divided by the record length; for example 1 MB with 100-byte
     * records gives 1048576 / 100 = 10485 buffered records.
     */
    public static final int BUFFERSIZE = Config.getProperty(".sort.memsize",
            1024 * 1024); // 1MB default
    /**
     * Number of runs allowed on disk before the next spill merges them all into one.
     */
    public static final int NMERGE = Config.getProperty(".sort.maxfiles", 16);

    /**
     * Buffered records as ItemToSort items; files holds the SortFile runs spilled to disk.
     */
    private Vector array = new Vector();
    private Vector files = new Vector();
    private int recSize, totElem, maxElem, readElem, cobErrno;
    private SortKey key;
    private String path;
    private CobolFile giving[];
    private ICobolVar gNames[];
    private ICobolVar record;
    private SortFile finalFile;
    private boolean mergeOnly;

    /**
     * Stores the sort parameters. With using files it opens each, releases every record read until
     * AtEndException, closes it, and then calls endInput, which also writes the giving file;
     * without them the caller must release records and call endInput. It returns 0 as soon as a
     * release or endInput fails.
     */
    public int initSort(String fName, ICobolVar rec, SortKey k,
            CobolFile using[], ICobolVar uNames[], CobolFile giv[],
            ICobolVar gNam[]) {
        int i;

        path = fName;
        record = rec;
        key = k;
        giving = giv;
        gNames = gNam;
        cobErrno = 0;

        recSize = record.getMemoryLength();
        maxElem = BUFFERSIZE / recSize;
        if (using != null && using.length > 0) {
            for (i = 0; i < using.length; i++) {
                try {
                    using[i].open(uNames[i], 1, 1);
                    for (;;) {
                        using[i].readNext(false, record);
                        if (releaseRecord() != 1) {
                            using[i].close();
                            return 0;
                        }
                    }
                } catch(AtEndException eofex) {
                    using[i].close();
                }
            }
            if (endInput() != 1)
                return 0;
        }
        return 1;
    }

    public int initMerge(String path, ICobolVar record, SortKey key,
            CobolFile[] using, ICobolVar[] uNames, CobolFile[] giving, ICobolVar[] gNames) {
        mergeOnly = true;
        return initSort(path, record, key, using, uNames, giving, gNames);
    }

    public int releaseRecord() {
        byte nrec[];

        // A full buffer is spilled before the new record is added. It is always sorted, since in a
        // merge-only run the buffer may hold the end of one input and the start of the next.
        if (array.size() == maxElem) {
            Collections.sort(array);
            try {
                writeBuffer();
            } catch(IOException ioex) {
                cobErrno = JavaToVelteraError.map(ioex);
                return 0;
            }
        }
        // Copies recSize bytes so later changes to the record variable do not alter buffered
        // items; key.keyArray travels with each item for comparisons.
        nrec = new byte[recSize];
        System.arraycopy(record.getBytes(), 0, nrec, 0, recSize);
        array.addElement(new ItemToSort(key.keyArray, nrec));
        totElem ++;
        return 1;
    }

    /**
     * Sorts the buffer. With runs present, merge folds the buffer and all runs into one, which
     * becomes finalFile and is opened for reading. If giving files exist, only the first is
     * written: each returned record is copied into it until end of file, which counts as success.
     * The finally block closes it and releases the temporary state in every case.
     */
    public int endInput() {
        if (array.size() > 1)
            Collections.sort(array);
        if (files.size() > 0) {
            try {
                merge();
                finalFile = (SortFile)files.elementAt(0);
                finalFile.openRead();
            } catch(IOException ioex) {
                cobErrno = JavaToVelteraError.map(ioex);
                return 0;
            }
        }
        if (giving != null && giving.length > 0) {
            try {
                giving[0].open(gNames[0], 2, 1);
                for (;;) {
                    if (returnRecord() == 1) {
                        giving[0].updateBuffer(record.getBytes());
                        giving[0].write(false, record.length());
                    } else {
                        if (cobErrno == RTE_END_OF_FILE)
                            return 1;
                        else
                            return 0;
                    }
                }
            } catch(CobolIOException cioex) {
                cobErrno = cioex.getErrNum();
                return 0;
            } finally {
                giving[0].close();
                finalize();
            }
        }
        return 1;
    }

    /**
     * Reads from the buffer through readElem when there is no final run, else from finalFile; at
     * the end it sets cobErrno to RTE_END_OF_FILE and returns 0.
     */
    public int returnRecord() {
        byte mem[] = null;

        if (finalFile == null) {
            if (readElem == array.size()) {
                cobErrno = RTE_END_OF_FILE;
                return 0;
            }
            mem = ((ItemToSort)array.elementAt(readElem++)).memory;
        } else {
            try {
                finalFile.read();
            } catch(IOException ioex) {
                cobErrno = JavaToVelteraError.map(ioex);
                return 0;
            }
            if (finalFile.isAtEnd()) {
                cobErrno = RTE_END_OF_FILE;
                return 0;
            }
            mem = finalFile.buffer.memory;
        }
        record.set(mem, 0, recSize, true);
        return 1;
    }

    public int endOutput() {
        finalize();
        return 1;
    }

    /**
     * With NMERGE runs already, it merges them and the buffer into one run instead of adding
     * another; for example with 16, the 17th spill reduces 16 runs plus the buffer to one.
     * Otherwise it writes the sorted buffer to a new run and empties the buffer.
     */
    private void writeBuffer() throws IOException {
        if (files.size() == NMERGE) {
            merge();
        } else {
            SortFile sf = new SortFile(recSize, key.keyArray);
            sf.create();
            files.addElement(sf);
            for (Iterator it = array.iterator(); it.hasNext(); )
                sf.write((ItemToSort)it.next());
            sf.close();
            array.removeAllElements();
        }
    }

    /**
     * K-way merge: each run is opened and its first record read, then each pass writes the
     * smallest current record among the runs and the next unread buffer item to a new run and
     * advances that source.
     */
    private void merge() throws IOException {
        SortFile newFile;
        SortFile sf;
        SortFile minSf = null;
        ItemToSort minLine;
        ItemToSort memLine;
        int nElem = 0;

        // Nothing to merge when the buffer is empty with fewer than two runs, or when there are no
        // runs.
        if (array.size() == 0 && files.size() < 2 || files.size() < 1)
            return;

        newFile = new SortFile(recSize, key.keyArray);
        newFile.create();
        for (Iterator it = files.iterator(); it.hasNext(); ) {
            sf = (SortFile)it.next();
            sf.openRead();
            sf.read();
        }
        do {
            minLine = null;
            for (Iterator it = files.iterator(); it.hasNext(); ) {
                sf = (SortFile)it.next();
                // Exhausted runs are finalized and dropped during the scan, so the loop ends only
                // once every run is consumed and the buffer has no unread item left.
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
                memLine = (ItemToSort)array.elementAt(nElem);
                // A buffer item wins only when strictly smaller, so ties go to the run record.
                if (minLine == null || minLine.compareTo(memLine) > 0) {
                    minLine = memLine;
                    minSf = null;
                }
            }
            if (minLine != null) {
                newFile.write(minLine);
                if (minSf != null)
                    minSf.read();
                else
                    nElem ++;
            }
        } while (minLine != null);
        if (files.size() == 1) {
            sf = (SortFile)files.elementAt(0);
            sf.finalize();
            files.remove(0);
        }
        // The merged run becomes the only entry, and the buffer is emptied because all its items
        // are now in it.
        files.addElement(newFile);
        newFile.close();
        array.removeAllElements();
    }

    /**
     * Releases every spill run, clears the buffer and resets readElem so returnRecord starts from
     * the beginning.
     */
    public void finalize() {
        for (Iterator it = files.iterator(); it.hasNext(); )
            ((SortFile)it.next()).finalize();
        array.clear();
        readElem = 0;
    }

    public int getCobErrno() {
        return cobErrno;
    }
}
