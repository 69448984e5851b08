package IT.gallaza.isam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** JCheck run as a program on an indexed file the engine wrote */
public class JCheckTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Single-part key; shared with IsamRulesTest, hence package-private and static.
	 */
	static KeyDesc key(int flags, int start, int len) {
		KeyDesc k = new KeyDesc();
		k.k_flags = (short) flags;
		k.k_nparts = 1;
		k.k_part[0] = new KeyPart();
		k.k_part[0].kp_start = (short) start;
		k.k_part[0].kp_leng = (short) len;
		return k;
	}

	/** runs JCheck in its own JVM, returns exit code and output */
	private Object[] jcheck(String input, String... args) throws Exception {
		String[] cmd = new String[4 + args.length];
		// Same JVM binary and class path as the test, so JCheck and the engine resolve.
		cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = "IT.gallaza.isam.JCheck";
		System.arraycopy(args, 0, cmd, 4, args.length);
		// Error output is merged into the captured text.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		OutputStream in = p.getOutputStream();
		in.write(input.getBytes());
		// Closing stdin gives JCheck end of input after the answers, such as "y\n" for -r.
		in.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream is = p.getInputStream();
		byte[] b = new byte[4096];
		int n;
		// Drains the output before waitFor so a full pipe can't block the child.
		while ((n = is.read(b)) > 0) {
			out.write(b, 0, n);
		}
		return new Object[] { p.waitFor(), out.toString() };
	}

	@Test
	public void checkAndRebuildWrittenFile() throws Exception {
		String f = new File(tmp.getRoot(), "cust").getPath();
		Isam is = Isam.build(f, 20, key(0, 0, 6), 2048 + 2);
		is.addindex(key(1, 6, 3));
		for (int i = 0; i < 300; i++) {
			// Alt values repeat every five records, so the alternate key needs flags 1.
			is.write(String.format("%06d%03d%-11s", i, i % 5, "r").getBytes());
		}
		// Deletes 0, 3, ..., 297: 100 records, leaving 200, the counts asserted below.
		for (int i = 0; i < 300; i += 3) {
			is.delete(String.format("%06d", i).getBytes(), 0);
		}
		is.close();

		Object[] r = jcheck("", "-c", f);
		String out = (String) r[1];
		assertEquals(out, 0, r[0]);
		assertTrue(out, out.contains("nkeys=2,recsize=20"));
		assertTrue(out, out.contains("Sequential read  ... Ok (200 record(s) found)"));
		assertTrue(out, out.contains("Checking index 2 phase1 ... Ok"));
		assertTrue(out, out.contains("Checking del.rec.chain  ... Ok (100 record(s))"));

		r = jcheck("y\n", "-r", f);
		assertEquals((String) r[1], 0, r[0]);
		assertTrue((String) r[1], ((String) r[1]).contains("rebuilding ... Ok"));
		r = jcheck("", "-c", f);
		assertEquals((String) r[1], 0, r[0]);
		assertTrue((String) r[1], ((String) r[1]).contains("Ok (200 record(s) found)"));
	}

	@Test
	public void checkEmptyFile() throws Exception {
		String f = new File(tmp.getRoot(), "empty").getPath();
		Isam.build(f, 20, key(0, 0, 6), 2048 + 2).close();
		Object[] r = jcheck("", "-c", f);
		assertEquals((String) r[1], 0, r[0]);
		assertTrue((String) r[1], ((String) r[1]).contains("Ok (0 record(s) found)"));
	}
}
