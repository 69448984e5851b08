package com.veltera.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

import com.veltera.compiler.phases.PhasesFactory;

/**
 * The compiler driver (Pcc.run): the options it reads and the reserved words the preprocessor
 * tests, through COBOL sources of src/test/resources/compiler compiled and run.
 */
public class PccDriverTest {

	private static final String SRC = "src/test/resources/compiler/";

	/** Compiles the sources into dir with the options; returns the messages. */
	private static String compile(File dir, String[] options, String... sources) throws Exception {
		OptionList ol = new OptionList(options);
		Errors err = new Errors();
		for (String s : sources) {
			Pcc.run(s, dir.getPath() + File.separator, (OptionList) ol.clone(), PhasesFactory.create(ol), err, null,
					true);
		}
		return err.getAllMessages().toString();
	}

	/** Runs a compiled program; returns its stdout. */
	private static String run(File dir, String prog) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder pb = new ProcessBuilder(java, "-Dveltera.exception.message=2", "-cp",
				System.getProperty("java.class.path") + File.pathSeparator + dir.getPath(), prog);
		pb.directory(dir);
		pb.redirectError(ProcessBuilder.Redirect.DISCARD);
		pb.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
		Process p = pb.start();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream is = p.getInputStream();
		is.transferTo(bos);
		p.waitFor();
		return bos.toString().trim();
	}

	/** STOP RUN gives a numeric literal as the exit code in decimal: 010 is ten, 3.5 is three. */
	@Test
	public void stopRunLiteralIsTheExitCode() throws Exception {
		File dir = Files.createTempDirectory("drv").toFile();
		compile(dir, new String[0], SRC + "DRVSTOP.cbl");
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		for (String arg : new String[] { "GIV", "DEC" }) {
			ProcessBuilder pb = new ProcessBuilder(java, "-Dveltera.exception.message=2", "-cp",
					System.getProperty("java.class.path") + File.pathSeparator + dir.getPath(), "DRVSTOP", arg);
			pb.redirectError(ProcessBuilder.Redirect.DISCARD).redirectOutput(ProcessBuilder.Redirect.DISCARD);
			assertEquals(arg, arg.equals("GIV") ? 10 : 3, pb.start().waitFor());
		}
	}

	/** An unsupported option stops the compiler with a failure status. */
	@Test
	public void unsupportedOptionFailsTheRun() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder pb = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"com.veltera.compiler.Pcc", "-badoption", SRC + "SUBPROG.cbl");
		pb.redirectError(ProcessBuilder.Redirect.DISCARD).redirectOutput(ProcessBuilder.Redirect.DISCARD);
		assertEquals(-4 & 0xff, pb.start().waitFor());
	}

	/** Under -cv a PROCESS line before the program is skipped like a CBL line. */
	@Test
	public void processLineIsSkippedUnderCv() throws Exception {
		File dir = Files.createTempDirectory("drv").toFile();
		compile(dir, new String[] { "-cv" }, SRC + "DRVCV.cbl");
		assertEquals("CV=OK", run(dir, "DRVCV"));
	}

	/** -sf forces free format on a source whose first line looks fixed. */
	@Test
	public void sourceFormatOptionIsApplied() throws Exception {
		File dir = Files.createTempDirectory("drv").toFile();
		compile(dir, new String[] { "-sf" }, SRC + "DRVFMT.cbl");
		assertEquals("FMT=FREE", run(dir, "DRVFMT"));
	}

	/** -wd2 reports the attributes Web Direct 2.0 lacks; unused items are warned of only with -wu. */
	@Test
	public void wd2AndUnusedItemMessagesFollowTheirOptions() throws Exception {
		File dir = Files.createTempDirectory("drv").toFile();
		String plain = compile(dir, new String[0], SRC + "DRVWD2.cbl");
		assertFalse(plain, plain.contains("#179") || plain.contains("#108"));
		String m = compile(dir, new String[] { "-wd2", "-wu" }, SRC + "DRVWD2.cbl");
		assertTrue(m, m.contains("--W: #179 WD2: Unsupported  AUTO-RESIZE in DISPLAY command"));
		assertTrue(m, m.contains("--W: #108 Variable not used: WS-UNUSED"));
	}

	/** With -sc a CALL of a literal name goes through a field of the program holding the callee. */
	@Test
	public void staticCallHasItsField() throws Exception {
		File dir = Files.createTempDirectory("drv").toFile();
		compile(dir, new String[] { "-sc" }, SRC + "SUBPROG.cbl");
		String cp = System.getProperty("java.class.path") + File.pathSeparator + dir.getPath();
		compile(dir, new String[] { "-sc", "-jo=-cp " + cp }, SRC + "DRVSC.cbl");
		assertEquals("SC=CHANGED", run(dir, "DRVSC"));
	}

	/**
	 * The -lf listing and the -ef messages are written beside the source (where the remote compile
	 * server reads them), not into -od; -lo= and -eo= name other directories for them.
	 */
	@Test
	public void listingAndErrorFileAreWrittenBesideTheSource() throws Exception {
		File src = Files.createTempDirectory("drvsrc").toFile();
		File dir = Files.createTempDirectory("drv").toFile();
		File cbl = new File(src, "SUBPROG.cbl");
		Files.copy(new File(SRC + "SUBPROG.cbl").toPath(), cbl.toPath(), StandardCopyOption.REPLACE_EXISTING);
		compile(dir, new String[] { "-lf", "-ef" }, cbl.getPath());
		assertTrue(new File(src, "SUBPROG.list").isFile());
		assertFalse(new File(dir, "SUBPROG.list").exists());
		File ef = new File(src, "SUBPROG.err");
		assertTrue(ef.isFile() && new String(Files.readAllBytes(ef.toPath())).contains("Severe error(s) - 0"));
		File lo = Files.createTempDirectory("drvlo").toFile();
		compile(dir, new String[] { "-lo=" + lo.getPath(), "-eo=" + lo.getPath() }, cbl.getPath());
		assertTrue(new File(lo, "SUBPROG.list").isFile() && new File(lo, "SUBPROG.err").isFile());
	}

	/** The SPECIAL-NAMES of a class (here its currency sign) hold in its methods. */
	@Test
	public void classSpecialNamesHoldInItsMethods() throws Exception {
		File dir = Files.createTempDirectory("drv").toFile();
		compile(dir, new String[0], SRC + "DRVCLS.cbl");
		String cp = System.getProperty("java.class.path") + File.pathSeparator + dir.getPath();
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(
				new java.net.URLClassLoader(new java.net.URL[] { dir.toURI().toURL() }, old));
		try {
			compile(dir, new String[] { "-jo=-cp " + cp }, SRC + "DRVUSE.cbl");
		} finally {
			Thread.currentThread().setContextClassLoader(old);
		}
		assertEquals("CUR= E12.50", run(dir, "DRVUSE"));
	}
}
