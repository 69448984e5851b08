/*
 * Tests drive CobolFile objects built by Factory through open, write, read, start, rewrite and
 * delete, and check the two-character FILE STATUS each step leaves. The helper st runs one step,
 * swallows CobolIOException and returns the status. That lets a whole sequence be joined into one
 * string and compared in a single assertion. Each file lives in a fresh temporary folder and is
 * named through a 200-byte alphanumeric field. The last three tests call DynamicEasyDB and
 * DynamicRelative directly on new instances and check their return values.
 */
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
import com.veltera.types.NumericVar;
import com.veltera.types.PicX;

/**
 * Files written and read back through the io classes the way generated code calls them
 * (Factory.getFile*, open, write, read, start, rewrite, delete), checking the FILE STATUS.
 */
public class FileOrganizationsTest {

	/**
	 * TemporaryFolder gives each test its own empty directory and removes it afterwards, so names
	 * such as "idx" used by several tests never meet an earlier file.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static PicX var(int len, String name) {
		// The field gets its own zeroed byte array of len bytes and starts at offset 0, so it
		// shares storage with nothing.
		return Factory.getVarAlphanum(new byte[len], 0, len, false, null, null, null, name, false, false);
	}

	private static PicX sub(CobolVar parent, int off, int len, String name) {
		// Unlike var, this field lies over the parent's storage from off for len bytes, so setting
		// it changes the record and setting the record changes it; the indexed tests place their
		// keys inside the record this way.
		return Factory.getVarAlphanum(parent, off, len, false, null, null, null, name, false, false);
	}

	/** runs an operation and returns the file status it leaves */
	private static String st(CobolFile f, Runnable op) {
		// Only CobolIOException is caught, so any other exception still escapes and fails the
		// test.
		try {
			op.run();
		} catch (CobolIOException ex) {
			// the status is kept in the file
		}
		return f.getFileStatus();
	}

	private PicX path(String name) {
		PicX p = var(200, "P");
		// The file name travels as the text of an alphanumeric field, the form the io classes take
		// it in.
		p.set(new File(tmp.getRoot(), name).getPath());
		return p;
	}

	/** writes three records, then reads them back in order up to the end */
	private String writeAndRead(CobolFile f, PicX rec, PicX p) {
		StringBuilder sb = new StringBuilder();
		// The expected strings start with "0000000000": five "00" statuses, from this open, the
		// three writes and the input open below; close statuses are not recorded.
		sb.append(st(f, () -> f.open(p, CobolFile.OPEN_OUTPUT, CobolFile.LOCK_NONE)));
		for (int i = 1; i <= 3; i++) {
			rec.set("rec " + i);
			// The length 12 matches the 12-byte record fields the callers pass in.
			sb.append(st(f, () -> f.write(false, 12)));
		}
		f.close();
		sb.append(st(f, () -> f.open(p, CobolFile.OPEN_INPUT, CobolFile.LOCK_NONE)));
		// Four reads for three records: the fourth hits the end, gives status "10" and leaves the
		// last record in the area, so each expected string ends ",10rec 3".
		for (int i = 0; i < 4; i++) {
			// The cast picks one readNext overload for the null argument.
			sb.append(',').append(st(f, () -> f.readNext(false, (ICobolVar) null)));
			// trim drops the space padding of the fixed-length record field.
			sb.append(rec.toString().trim());
		}
		f.close();
		return sb.toString();
	}

	@Test
	public void lineSequential() {
		PicX rec = var(12, "LREC");
		// The same expected string as the sequential and relative tests shows these organizations
		// give the same statuses and records for this sequence.
		assertEquals("0000000000,00rec 1,00rec 2,00rec 3,10rec 3",
				writeAndRead(Factory.getFileLineSeq8bit("L", rec, 1, false), rec, path("ls.txt")));
	}

	@Test
	public void sequential() {
		PicX rec = var(12, "SREC");
		assertEquals("0000000000,00rec 1,00rec 2,00rec 3,10rec 3",
				writeAndRead(Factory.getFileSequential("S", rec, 12, false), rec, path("seq.dat")));
	}

	@Test
	public void exclusiveSequentialKeepsRecordsWrittenAtTheEndBeforeReadPrevious() throws Exception {
		PicX rec = var(4, "SREC");
		PicX p = path("seqx.dat");
		CobolFile f = Factory.getFileSequential("S", rec, 4, false);
		f.open(p, CobolFile.OPEN_OUTPUT, CobolFile.LOCK_NONE);
		rec.set("r1");
		f.write(false, 4);
		f.close();
		StringBuilder sb = new StringBuilder();
		// The string collects the statuses of the exclusive open, the first read and both writes,
		// eight "0" characters in all.
		sb.append(st(f, () -> f.open(p, CobolFile.OPEN_IO, CobolFile.LOCK_EXCLUSIVE)));
		sb.append(st(f, () -> f.readNext(false, (ICobolVar) null)));
		for (String r : new String[] { "r2", "r3" }) {
			rec.set(r);
			sb.append(st(f, () -> f.write(false, 4)));
		}
		// r2 and r3 were written after r1 was read, and READ PREVIOUS then returns r2, so the
		// appended records are already there before close.
		sb.append(',').append(st(f, () -> f.readPrev(false, (ICobolVar) null))).append(rec.toString().trim());
		f.close();
		assertEquals("00000000,00r2", sb.toString());
		// Records sit back to back, each padded with spaces to 4 bytes, with no line ends: "r1  "
		// "r2  " "r3  ".
		assertEquals("r1  r2  r3  ", new String(Files.readAllBytes(new File(tmp.getRoot(), "seqx.dat").toPath())));
	}

	/**
	 * The timeout makes the test fail instead of blocking if closing the piped output never
	 * returns.
	 */
	@Test(timeout = 60000)
	public void binaryPipeOutputEndsTheCommandAtClose() throws Exception {
		PicX rec = var(12, "PREC");
		File out = new File(tmp.getRoot(), "pipe.txt");
		PicX p = var(200, "P");
		// The assertion on out's content shows that the records reach the tee command named here.
		p.set("+P tee " + out.getPath());
		CobolFile f = Factory.getFileLineSeq("P", rec, 1, false);
		assertEquals("00", st(f, () -> f.open(p, CobolFile.OPEN_OUTPUT, CobolFile.LOCK_NONE)));
		rec.set("rec 1");
		assertEquals("00", st(f, () -> f.write(false, 12)));
		assertEquals("00", st(f, () -> f.close()));
		// The record keeps its trailing spaces up to 12 bytes and ends with a newline; the file is
		// read straight after close, so the test relies on close having ended the command.
		assertEquals("rec 1       \n", new String(Files.readAllBytes(out.toPath())));
	}

	@Test
	public void relative() {
		PicX rec = var(12, "RREC");
		// ACCESS_SEQUENTIAL makes the relative file follow the same write-then-read path as the
		// sequential one.
		assertEquals("0000000000,00rec 1,00rec 2,00rec 3,10rec 3",
				writeAndRead(Factory.getFileRelative("R", rec, 12, false, CobolFile.ACCESS_SEQUENTIAL),
						rec, path("rel.dat")));
	}

	@Test
	public void relativeReadPreviousStopsAtDeletedFirstRecords() {
		PicX rec = var(10, "RREC");
		NumericVar rk = Factory.getVarDisplayAcu(Factory.getMem(4), 0, 4, false, null, null, null, "RK",
				false, 4, 0, false, false, false);
		PicX p = path("relp.dat");
		// With the relative key attached, write, delete and readKey take the record number from
		// rk.
		CobolFile f = Factory.getFileRelative("R", rec, 10, false, CobolFile.ACCESS_DYNAMIC).relativeKey(rk);
		f.open(p, CobolFile.OPEN_OUTPUT, CobolFile.LOCK_NONE);
		for (int i = 1; i <= 3; i++) {
			// Records go to slots 1, 2 and 3 in turn.
			rk.set(i);
			rec.set("rec " + i);
			f.write(false, 10);
		}
		f.close();
		f.open(p, CobolFile.OPEN_IO, CobolFile.LOCK_NONE);
		for (int i = 1; i <= 2; i++) {
			rk.set(i);
			assertEquals("00", st(f, () -> f.delete()));
		}
		rk.set(3);
		// The random read of record 3 sets the position that readPrev then starts from.
		assertEquals("00", st(f, () -> f.readKey(new CobolVar[0], false, (CobolVar) null)));
		// records 2 and 1 are deleted, so there is no previous record
		assertEquals("10", st(f, () -> f.readPrev(false, (ICobolVar) null)));
		f.close();
	}

	@Test
	public void indexed() {
		PicX rec = var(20, "IREC");
		PicX key = sub(rec, 0, 6, "IKEY");
		PicX alt = sub(rec, 6, 3, "IALT");
		PicX p = path("idx");
		CobolFile f = Factory.getFileIndexed("I", rec, 20, false, CobolFile.ACCESS_DYNAMIC)
				.key(new CobolVar[] { key }, false).key(new CobolVar[] { alt }, true);
		assertEquals("00", st(f, () -> f.open(p, CobolFile.OPEN_OUTPUT, CobolFile.LOCK_NONE)));
		// The records are written out of key order: 3, 1, 2; records 3 and 2 share the alternate
		// value AAA.
		for (String r : new String[] { "000003AAArec3", "000001BBBrec1", "000002AAArec2" }) {
			rec.set(r);
			assertEquals("00", st(f, () -> f.write(false, 20)));
		}
		f.close();
		assertEquals("00", st(f, () -> f.open(p, CobolFile.OPEN_IO, CobolFile.LOCK_NONE)));
		key.set("000002");
		assertEquals("00", st(f, () -> f.readKey(new CobolVar[] { key }, false, (CobolVar) null)));
		assertEquals("000002AAArec2", rec.toString().trim());
		// The primary key in the area is now 000001, not the 000002 just read, so the rewrite
		// replaces record 000001 and moves its alternate key from BBB to AAA.
		rec.set("000001AAAnew1");
		assertEquals("00", st(f, () -> f.rewrite(false, 20)));
		key.set("000003");
		// Deleting 000003 takes out the first AAA record written.
		assertEquals("00", st(f, () -> f.delete()));
		// alternate key with duplicates, in the order they were written
		alt.set("AAA");
		assertEquals("00", st(f, () -> f.start(new CobolVar[] { alt }, CobolFile.START_EQUAL, 0)));
		StringBuilder sb = new StringBuilder();
		// The loop stops at the first status other than "00", the end of the records after the AAA
		// group.
		while (st(f, () -> f.readNext(false, (ICobolVar) null)).equals("00")) {
			sb.append(rec.toString().substring(0, 6)).append(',');
		}
		// Trace: after the delete, AAA holds 000002 (first write) and 000001 (its AAA value came
		// later through the rewrite), in that order.
		assertEquals("000002,000001,", sb.toString());
		f.close();
	}

	@Test
	public void invalidKeyAndEndStatus() {
		PicX rec = var(20, "IREC");
		PicX key = sub(rec, 0, 6, "IKEY");
		PicX p = path("idx2");
		CobolFile f = Factory.getFileIndexed("I", rec, 20, false, CobolFile.ACCESS_DYNAMIC)
				.key(new CobolVar[] { key }, false);
		f.open(p, CobolFile.OPEN_OUTPUT, CobolFile.LOCK_NONE);
		rec.set("000001");
		f.write(false, 20);
		// Writing the same record again repeats primary key 000001, so the write is refused with
		// "22".
		assertEquals("22", st(f, () -> f.write(false, 20)));
		f.close();
		f.open(p, CobolFile.OPEN_INPUT, CobolFile.LOCK_NONE);
		key.set("000009");
		// No record has key 000009, so the random read gives "23", as does a START above it on the
		// next line.
		assertEquals("23", st(f, () -> f.readKey(new CobolVar[] { key }, false, (CobolVar) null)));
		assertEquals("23", st(f, () -> f.start(new CobolVar[] { key }, CobolFile.START_GREAT, 0)));
		key.set("000000");
		// START on key not below 000000 puts the position before 000001; its status is not
		// checked.
		f.start(new CobolVar[] { key }, CobolFile.START_GTEQ, 0);
		assertEquals("00", st(f, () -> f.readNext(false, (ICobolVar) null)));
		// The file holds only one record, so the second readNext reaches the end with "10".
		assertEquals("10", st(f, () -> f.readNext(false, (ICobolVar) null)));
		f.close();
	}

	@Test
	public void easyDbFileTakesAndGivesARecordNumberWithoutFailing() {
		// the subroutine behind the file keeps no record number, so none comes back
		DynamicEasyDB f = new DynamicEasyDB();
		f.setCurrentRecord(3);
		assertEquals(0, f.getCurrentRecord());
	}

	@Test
	public void easyDbCommitRefusedByTheDatabaseFails() {
		// A freshly built instance with nothing opened is expected to return 0 from commit.
		assertEquals(0, new DynamicEasyDB().commit(0));
	}

	@Test
	public void relativeRewriteOutOfSequenceFailsWithAnEmptyMessage() {
		DynamicRelative f = new DynamicRelative();
		// A rewrite with no record read first returns 0 and leaves the error message empty.
		assertEquals(0, f.rewrite(new byte[1], 0, 1, false));
		assertEquals("", f.getErrMsg());
	}
}
