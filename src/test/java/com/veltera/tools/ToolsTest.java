package com.veltera.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.veltera.java.CobolVarHelper;
import com.veltera.java.VelteRa;

/**
 * The tools: rts.Version, Isrun -v/-info, SMAPReader, CopyGen, calling COBOL from Java
 * (java.VelteRa), the vCOBOL run-unit statistics (jmx) and -exec=cics programs on WebICS.
 */
public class ToolsTest {

	private static final String SRC = "src/test/resources/tools/";
	private static File out;

	/** Runs a class in a new headless JVM (working directory dir, class path + extra); returns stdout. */
	private static String java(File dir, String extra, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-Dveltera.exception.message=2", "-Djava.awt.headless=true", "-cp",
				System.getProperty("java.class.path") + File.pathSeparator + extra));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir);
		// Discarding stderr means no pipe is left unread that could fill up and block the child. A
		// failing child therefore shows only as missing or short stdout.
		pb.redirectError(ProcessBuilder.Redirect.DISCARD);
		Process p = pb.start();
		// Closing stdin gives the child end-of-file at once, so a program that reads input cannot
		// wait forever.
		p.getOutputStream().close();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Stdout is drained before waitFor, so a full pipe cannot stall the child before it exits.
		p.getInputStream().transferTo(bos);
		p.waitFor();
		// Carriage returns are dropped so that the expected strings, written with \n only, also
		// match on Windows.
		return bos.toString().replace("\r", "");
	}

	private static String pcc(String... args) throws Exception {
		List<String> a = new ArrayList<String>(Arrays.asList("com.veltera.compiler.Pcc", "-od=" + out.getPath()));
		a.addAll(Arrays.asList(args));
		// A null directory runs the compiler in this JVM's working directory, where the relative
		// SRC paths resolve.
		return java(null, "", a.toArray(new String[0]));
	}

	@BeforeClass
	public static void compile() throws Exception {
		// One temporary directory serves the whole class: every compile writes here, and the later
		// runs put it on their class path.
		out = Files.createTempDirectory("tools").toFile();
		// The -g given here is what the Isrun -info check expects to find among the compile flags.
		pcc("-g", SRC + "TOOLPROG.cbl");
		assertTrue(new File(out, "TOOLPROG.class").exists());
	}

	@Test
	public void versionAndIsrunPrintBuildsAndCompileFlags() throws Exception {
		String v = java(null, out.getPath(), "com.veltera.rts.Version", "TOOLPROG");
		assertTrue(v, v.startsWith("Veltera runtime "));
		assertTrue(v, v.matches("(?s).*\nTOOLPROG version#\\d+ require#\\d+\n.*"));
		assertTrue(java(null, "", "com.veltera.invoke.Isrun", "-v").contains("Java version: "));
		String info = java(null, out.getPath(), "com.veltera.invoke.Isrun", "-info", "TOOLPROG");
		assertTrue(info, info.contains("Compile flags: -g -od="));
	}

	@Test
	public void smapReaderPrintsTheCobolLineMap() throws Exception {
		String s = java(null, "", "com.veltera.rts.SMAPReader", new File(out, "TOOLPROG.class").getPath());
		assertTrue(s, s.startsWith("SMAP\nTOOLPROG.java\n"));
		// the DISPLAY of line 12 and the ADD of line 13 map to Java lines
		assertTrue(s, s.matches("(?s).*\\*F\n0 TOOLPROG.cbl\n\\*L\n(\\d+#0:\\d+\n)*12#0:\\d+\n13#0:\\d+\n.*"));
	}

	@Test
	public void copyGenWritesABeanCopyThatAProgramCopies() throws Exception {
		// The working directory is out and the target is "-d .", so button.def lands in out, which
		// is the copy search path (-sp) of the next compile.
		String log = java(out, "", "com.veltera.compiler.CopyGen", "java.awt.Button", "-d", ".");
		assertTrue(log, log.contains("Generating file './button.def'"));
		String def = new String(Files.readAllBytes(new File(out, "button.def").toPath()));
		assertTrue(def, def.contains("*>   see also component.def object.def"));
		assertTrue(def, def.contains("*> name: label , type: alphanumeric (java.lang.String) r/w"));
		pcc("-sp=" + out.getPath(), SRC + "USEDEF.cbl");
		assertEquals("COPIED\n", java(null, out.getPath(), "USEDEF"));
	}

	/** Called in its own JVM: fills a record from Java, calls ADDTWO and prints what it changed. */
	public static class JavaCaller {
		public static void main(String[] args) throws Exception {
			// The record is A (4 digits), B (4 digits) and NAME (10 characters); TOT holds T (5
			// digits).
			CobolVarHelper rec = new CobolVarHelper("REC", 0).pic9("A", 4, 0).pic9("B", 4, 0).picX("NAME", 10);
			CobolVarHelper tot = new CobolVarHelper("TOT", 0).pic9("T", 5, 0);
			rec.getNum("A").set(12);
			rec.getNum("B").set(30);
			// The whole record is passed as the first argument, but only the field T of TOT as the
			// second.
			int rc = VelteRa.call("ADDTWO", new Object[] { rec.get(), tot.get("T") });
			System.out.println(rc + " " + tot.getNum("T").toint() + " [" + rec.get("NAME") + "]");
			VelteRa.tidy();
		}
	}

	@Test
	public void velteRaCallsCobolWithParametersAndReadsThemBack() throws Exception {
		pcc(SRC + "ADDTWO.cbl");
		// The expected line is the return code 0, then 12 + 30 = 42, then NAME padded to its 10
		// characters.
		assertEquals("0 42 [DONE      ]\n", java(null, out.getPath(), JavaCaller.class.getName()));
	}

	@Test
	public void runUnitStatisticsCountTheCallsOfAnInstrumentedRun() throws Exception {
		// A directory of its own means the search for statistics dumps can only find this run's
		// file.
		File dir = Files.createTempDirectory("jmx").toFile();
		java(null, "", "com.cymevel.vcobol.compiler.Main", "-od=" + dir.getPath() + File.separator,
				SRC + "VMAIN.cbl", SRC + "VSUB.cbl");
		// The run's working directory is dir, which is where the dump file is looked for below.
		String run = java(dir, dir.getPath(), "-Dveltera.runtime.instrumentation=1",
				"com.cymevel.vcobol.invoke.Invoke", "VMAIN");
		assertEquals("I=003\n", run);
		File[] dumps = dir.listFiles((d, n) -> n.startsWith("vcobol.programstatistics."));
		assertEquals(1, dumps.length);
		String stats = new String(Files.readAllBytes(dumps[0].toPath()));
		// The leading \n anchors each name at the start of a line. VMAIN is counted once and VSUB
		// three times.
		assertTrue(stats, stats.contains("\nVMAIN, 1, ") && stats.contains("\nVSUB, 3, "));
	}

	@Test
	public void cicsProgramRunsItsCommandsOnWebICS() throws Exception {
		// The -sp path is relative, so this test only finds the CICS copybooks when run from the
		// folder that holds 004_com.
		pcc("-exec=cics", "-sp=004_com/src/main/resources/com/veltera/compiler/cics", "-ce=cpy",
				SRC + "CICSPGM.cbl");
		// Trailing blanks of each displayed line are trimmed before comparing. split drops the
		// empty string after the last \n.
		assertEquals(Arrays.asList("DUP 14", "NEXT 0001ALPHA", "NEXT 0002BETA", "QUEUE 0002BETA", "NOTFND 13"),
				Arrays.asList(java(null, out.getPath(), "CICSPGM").replaceAll(" +\n", "\n").split("\n")));
	}
}
