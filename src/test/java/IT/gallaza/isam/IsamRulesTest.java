/*
 * Tests the indexed-file engine, each test on a fresh file in a temporary folder holding 20-byte
 * records with a six-digit primary key at offset 0 and a three-byte alternate key at offset 6.
 * Records are written, then read back through start and read, and the order, error numbers, record
 * counts and version are checked. Both errno helpers turn an IsamException into its error number
 * so that loops and asserts can test codes. The locking tests reopen the path "f2" that build(2)
 * creates.
 */
package IT.gallaza.isam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** rules of the indexed-file engine: splits, duplicates, delete/rewrite, locking */
public class IsamRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final KeyDesc PRIME = JCheckTest.key(0, 0, 6);
	private static final KeyDesc ALT = JCheckTest.key(1, 6, 3);

	private static byte[] rec(int k, String alt, String data) {
		// The fields are six zero-padded digits, then the alternate key padded to 3 and the data
		// padded to 11, so 6+3+11 = 20 bytes, the record length build passes; rec(7,"A","x") gives
		// "000007A  x" followed by ten spaces.
		return String.format("%06d%-3s%-11s", k, alt, data).getBytes();
	}

	private Isam build(int rel) throws IsamException {
		String f = new File(tmp.getRoot(), "f" + rel).getPath();
		// The file is named "f" plus rel, and splitsKeepOrderBothWays checks that getVersion
		// returns the rel passed here.
		Isam is = Isam.buildNodeSize(f, 20, PRIME, 2048 + 2, (short) 0, (short) 0, rel);
		is.addindex(ALT);
		return is;
	}

	private static int errno(Isam is, byte[] b, int mode) {
		try {
			is.read(b, mode);
			return 0;
		} catch (IsamException ex) {
			return ex.getIserrno();
		}
	}

	/** reads the whole index from the current start, forward (2) or backward (3) */
	private static String walk(Isam is, int mode, int from, int len) throws IsamException {
		StringBuilder sb = new StringBuilder();
		byte[] b = new byte[20];
		// The loop stops at the first nonzero error number, whether that is the end of the index
		// or any other error.
		while (errno(is, b, mode) == 0) {
			sb.append(new String(b, from, len).trim()).append(',');
		}
		return sb.toString();
	}

	@Test
	public void splitsKeepOrderBothWays() throws Exception {
		for (int rel = 1; rel <= 2; rel++) {
			Isam is = build(rel);
			// keys written in a scrambled order split leaves and branches
			for (int i = 0; i < 2000; i++) {
				// 7919 shares no factor with 2000, so i maps one-to-one onto 0..1999; for example
				// 1 gives 1919 and 2 gives 3838 % 2000 = 1838.
				is.write(rec((i * 7919) % 2000, "A", "x"));
			}
			is.start(PRIME, 0, new byte[20], 1);
			String back = walk(is, 3, 0, 6);
			is.start(PRIME, 0, new byte[20], 0);
			String fwd = walk(is, 2, 0, 6);
			// Each key adds six digits and a comma, so 2000 keys make 14000 characters.
			assertEquals(2000 * 7, fwd.length());
			for (int i = 0; i < 2000; i += 499) {
				// Samples i = 0, 499, 998, 1497 and 1996; the forward walk holds key i at offset
				// i*7 and the backward walk holds 1999-i there.
				assertEquals(String.format("%06d,", i), fwd.substring(i * 7, i * 7 + 7));
				assertEquals(String.format("%06d,", 1999 - i), back.substring(i * 7, i * 7 + 7));
			}
			assertEquals(rel, is.getVersion());
			is.close();
		}
	}

	private static int nrecords(Isam is) throws IsamException {
		DictInfo64 d = new DictInfo64();
		is.indexInfo(d);
		return (int) d.di_nrecords64;
	}

	private static int errno(Isam is, KeyDesc k, byte[] b, int mode) {
		try {
			is.start(k, 0, b, mode);
			return 0;
		} catch (IsamException ex) {
			return ex.getIserrno();
		}
	}

	@Test
	public void duplicateKeys() throws Exception {
		Isam is = build(2);
		is.write(rec(3, "B", "first"));
		is.write(rec(1, "A", "second"));
		is.write(rec(2, "B", "third"));
		is.addindex(JCheckTest.key(0, 9, 5));
		// a duplicate primary or unique alternate key refuses the whole record
		byte[][] refused = { rec(3, "C", "other"), rec(4, "C", "first") };
		for (byte[] r : refused) {
			try {
				is.write(r);
				fail();
			} catch (IsamException ex) {
				assertEquals(IsamException.EDUPL, ex.getIserrno());
			}
		}
		// Neither refused record left an entry behind, so neither its alternate key "C" nor its
		// primary key 4 is found.
		assertEquals(IsamException.ENOREC, errno(is, ALT, rec(0, "C", ""), 5));
		assertEquals(IsamException.ENOREC, errno(is, PRIME, rec(4, "", ""), 5));
		assertEquals(3, nrecords(is));
		// equal alternate keys come back in the order they were written
		is.start(ALT, 0, rec(0, "B", ""), 5);
		// Starting at "B" and reading forward gives records 3 and 2, then the end, since "A" sorts
		// before "B".
		assertEquals("000003,000002,", walk(is, 2, 0, 6));
		is.start(ALT, 0, rec(0, "B", ""), 9);
		assertEquals("000002,000003,000001,", walk(is, 3, 0, 6));
		// an index without duplicates cannot be added over equal values
		try {
			is.addindex(JCheckTest.key(0, 6, 1));
			fail();
		} catch (IsamException ex) {
			assertEquals(IsamException.EDUPL, ex.getIserrno());
		}
		DictInfo d = new DictInfo();
		is.indexInfo(d);
		// The primary, ALT and the data index make 3; the refused index was not added.
		assertEquals(3, d.di_nkeys);
		is.close();
	}

	@Test
	public void deleteAndRewrite() throws Exception {
		Isam is = build(2);
		for (int i = 1; i <= 5; i++) {
			is.write(rec(i, "A", "v" + i));
		}
		is.delete(rec(3, "", ""), 0);
		assertEquals(IsamException.ENOREC, errno(is, PRIME, rec(3, "", ""), 5));
		try {
			is.delete(rec(3, "", ""), 0);
			fail();
		} catch (IsamException ex) {
			assertEquals(IsamException.ENOREC, ex.getIserrno());
		}
		// the deleted slot is used again
		is.write(rec(6, "A", "v6"));
		// The new record takes number 3, the slot freed by the delete.
		assertEquals(3, is.getRecNum());
		assertEquals(5, nrecords(is));
		// a rewritten alternate key goes to the end of its duplicates
		is.rewrite(rec(2, "Z", "new"), 0);
		is.rewrite(rec(2, "A", "new"), 0);
		is.start(ALT, 0, rec(0, "A", ""), 5);
		// Records 1, 4, 5 and 6 still carry "A", and record 2, rewritten from "Z" back to "A", now
		// follows them.
		assertEquals("000001,000004,000005,000006,000002,", walk(is, 2, 0, 6));
		try {
			is.rewrite(rec(7, "A", ""), 0);
			fail();
		} catch (IsamException ex) {
			assertEquals(IsamException.ENOREC, ex.getIserrno());
		}
		// reading on after the next record was deleted
		byte[] b = new byte[20];
		is.start(PRIME, 0, b, 0);
		is.read(b, 2);
		is.delete(rec(2, "", ""), 0);
		// Record 2 was deleted while positioned on record 1 and record 3 is already gone, so the
		// next read lands on 4.
		is.read(b, 2);
		assertEquals("000004", new String(b, 0, 6));
		is.close();
	}

	@Test
	public void physicalPreviousReadsGoBackward() throws Exception {
		Isam is = build(2);
		for (int i = 1; i <= 3; i++) {
			is.write(rec(i, "A", ""));
		}
		byte[] b = new byte[20];
		is.start((short) -1, 0, b, 0, 1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			is.read(b, 3);
			sb.append(new String(b, 0, 6)).append(',');
		}
		assertEquals("000003,000002,000001,", sb.toString());
		is.close();
	}

	@Test
	public void recordAndFileLocks() throws Exception {
		String f = new File(tmp.getRoot(), "f2").getPath();
		Isam is = build(2);
		is.write(rec(1, "A", ""));
		is.write(rec(2, "A", ""));
		is.close();
		Isam a = Isam.open(f, 512 + 2, true);
		Isam b = Isam.open(f, 512 + 2, true);
		assertEquals(0, errno(a, rec(1, "", ""), 5));
		// Handle a's read holds record 1, so b's read of it is refused, while b can still read
		// record 2.
		assertEquals(IsamException.ELOCKED, errno(b, rec(1, "", ""), 5));
		assertEquals(0, errno(b, rec(2, "", ""), 5));
		a.release();
		assertEquals(0, errno(b, rec(1, "", ""), 5));
		try {
			// Opening with 2048 + 2 is refused while a and b are open; once they are closed, c
			// opens that way and then blocks an open with 512.
			Isam.open(f, 2048 + 2);
			fail();
		} catch (IsamException ex) {
			assertEquals(IsamException.EFLOCKED, ex.getIserrno());
		}
		a.close();
		b.close();
		Isam c = Isam.open(f, 2048 + 2);
		try {
			Isam.open(f, 512);
			fail();
		} catch (IsamException ex) {
			assertEquals(IsamException.EFLOCKED, ex.getIserrno());
		}
		c.close();
	}

	@Test
	public void lockAfterAnInterruptReopensTheFile() throws Exception {
		String f = new File(tmp.getRoot(), "f2").getPath();
		Isam is = build(2);
		is.write(rec(1, "A", "one"));
		is.close();
		Isam a = Isam.open(f, 512 + 2, true);
		// an interrupt closes the lock channel of the index file
		Thread.currentThread().interrupt();
		assertEquals(IsamException.ESYSTEM, errno(a, rec(1, "", ""), 5));
		// Clears the interrupt flag set above; the retry then succeeds and reads the whole record
		// into b.
		Thread.interrupted();
		byte[] b = rec(1, "", "");
		assertEquals(0, errno(a, b, 5));
		assertEquals("000001A  one", new String(b).trim());
		a.close();
	}
}
