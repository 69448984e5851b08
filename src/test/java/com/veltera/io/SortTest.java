package com.veltera.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.veltera.rts.Factory;
import com.veltera.rts.ICobolVar;
import com.veltera.types.CobolVar;
import com.veltera.types.PicX;

/** SORT through CobolSort as generated code calls it */
public class SortTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static PicX var(int len, String name) {
		return Factory.getVarAlphanum(new byte[len], 0, len, false, null, null, null, name, false, false);
	}

	@Test
	public void sortUsingGiving() throws Exception {
		PicX inRec = var(10, "IN-REC");
		PicX outRec = var(10, "OUT-REC");
		PicX sortRec = var(10, "SORT-REC");
		// SORT-KEY covers the first 3 bytes of SORT-REC, so records are ordered by "100", "200",
		// "300" and the rest of the record plays no part.
		PicX sortKey = Factory.getVarAlphanum(sortRec, 0, 3, false, null, null, null, "SORT-KEY", false, false);
		PicX inPath = var(200, "IN-PATH");
		inPath.set(new File(tmp.getRoot(), "in.txt").getPath());
		PicX outPath = var(200, "OUT-PATH");
		File out = new File(tmp.getRoot(), "out.txt");
		outPath.set(out.getPath());
		CobolFile in = Factory.getFileLineSeq8bit("IN", inRec, 1, false);
		CobolFile give = Factory.getFileLineSeq8bit("OUT", outRec, 1, false);
		in.open(inPath, CobolFile.OPEN_OUTPUT, CobolFile.LOCK_NONE);
		for (String s : new String[] { "300 c", "100 a", "200 b" }) {
			inRec.set(s);
			in.write(false, 10);
		}
		in.close();
		CobolSort sort = Factory.getSort("SRT", null, sortRec, 10, null);
		// With false the key sorts ascending; the procedure test below passes true and gets
		// descending order.
		sort.keyAdd(sortKey, false);
		sort.setUsing(new CobolFile[] { in }, new ICobolVar[] { inPath });
		sort.setGiving(new CobolFile[] { give }, new ICobolVar[] { outPath });
		sort.initSort(null);
		sort.finalize();
		// Each record is written 10 bytes long, so the regex strips the trailing space padding and
		// either line ending before comparing.
		assertEquals("100 a,200 b,300 c,",
				new String(Files.readAllBytes(out.toPath())).replaceAll(" *\r?\n", ","));
	}

	@Test
	public void sortInputOutputProcedure() {
		PicX sortRec = var(10, "SORT-REC");
		PicX sortKey = Factory.getVarAlphanum(sortRec, 0, 3, false, null, null, null, "SORT-KEY", false, false);
		PicX into = var(10, "INTO");
		CobolSort sort = Factory.getSort("SRT", null, sortRec, 10, null);
		sort.keyAdd(sortKey, true);
		sort.setUsing(null, null);
		sort.setGiving(null, null);
		sort.initSort(null);
		for (String v : new String[] { "002", "009", "005" }) {
			sortRec.set(v);
			sort.releaseRecord();
		}
		// endInput must come between the last releaseRecord and the first returnRecord.
		sort.endInput();
		StringBuilder sb = new StringBuilder();
		try {
			// The loop has no exit of its own; only the AtEndException from returnRecord ends it.
			for (;;) {
				sort.returnRecord((CobolVar) into);
				sb.append(into.toString().trim()).append(',');
			}
		} catch (AtEndException ex) {
			// end of the sorted records
		}
		sort.endOutput();
		assertEquals("009,005,002,", sb.toString());
	}
}
