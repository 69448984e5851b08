package com.veltera.io;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.veltera.compiler.Errors;
import com.veltera.compiler.OptionList;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.phases.PhasesFactory;

/**
 * COBOL programs compiled with the classic compiler write and read line sequential, sequential,
 * relative and indexed files and SORT; JCheck then checks the indexed file they wrote.
 */
public class CobolFilesTest {

	private static final String SRC = "src/test/resources/io/";

	/** Runs a class in a child JVM in dir; returns { exit code, stdout }. */
	private static Object[] run(File dir, String... args) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// "." is the child's working directory, where the compiled classes are.
		List<String> cmd = new java.util.ArrayList<String>(Arrays.asList(java, "-Dveltera.exception.message=2",
				"-Dveltera.file.errors_ok=2", "-cp", System.getProperty("java.class.path") + File.pathSeparator + "."));
		cmd.addAll(Arrays.asList(args));
		// The working directory is the temp dir, so files the programs name land there.
		Process p = new ProcessBuilder(cmd).directory(dir).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// Closed stdin gives a program that reads it end of file instead of a wait.
		p.getOutputStream().close();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Read to the end before waitFor so a full pipe cannot block the child.
		p.getInputStream().transferTo(bos);
		return new Object[] { p.waitFor(), bos.toString() };
	}

	private static List<String> lines(Object out) {
		// Splits on LF or CRLF.
		return Arrays.asList(((String) out).split("\r?\n"));
	}

	@Test
	public void programsWriteAndReadEveryOrganizationAndJCheckPassesTheIndexedFile() throws Exception {
		File out = Files.createTempDirectory("files").toFile();
		for (String n : new String[] { "FILES", "IDXTEST" }) {
			OptionList ol = new OptionList(new String[0]);
			Pcc.run(SRC + n + ".cbl", out.getPath() + File.separator, ol, PhasesFactory.create(ol), new Errors(), null, true);
		}
		Object[] r = run(out, "FILES");
		assertEquals(0, r[0]);
		assertEquals(Arrays.asList("LS 300 LINE  ", "LS 200 LINE  ", "LS 100 LINE  ", "LS END 10",
				"SQ 300 LINE  ", "SQ 200 LINE  ", "SQ 100 LINE  ", "SQ END 10",
				"RL KEY 2 00 200 LINE  ", "RL KEY 7 23", "RL 1 100 LINE  ", "RL 3 300 LINE  ", "RL END 10", "RL LT3 1"),
				lines(r[1]));
		assertEquals(Arrays.asList("100 LINE  ", "200 LINE  ", "300 LINE  "),
				Files.readAllLines(new File(out, "sorted.txt").toPath()));
		r = run(out, "IDXTEST");
		assertEquals(Arrays.asList("DUP WRITE 22", "MISSING 23", "READ 00 0002ROMA  TWO       ",
				"NEXT 0003ROMA  THREE     ", "NEXT 0002ROMA  TWO       ", "END 10", "FIRST 0001MILANOONE       ",
				"REWRITE/DELETE 00"), lines(r[1]));
		// JCheck runs in the same directory and checks cust, the file the programs left there.
		r = run(out, "IT.gallaza.isam.JCheck", "-c", "cust");
		assertEquals(0, r[0]);
	}

	@Test
	public void recordWithOccursRangeHasRoomForEveryOccurrence() throws Exception {
		File out = Files.createTempDirectory("files").toFile();
		OptionList ol = new OptionList(new String[0]);
		Pcc.run(SRC + "FDOCCURS.cbl", out.getPath() + File.separator, ol, PhasesFactory.create(ol), new Errors(), null, true);
		Object[] r = run(out, "FDOCCURS");
		assertEquals(Arrays.asList("REC3=CCCC"), lines(r[1]));
		assertEquals(Arrays.asList("AAAA    CCCC"), Files.readAllLines(new File(out, "fdoccurs.txt").toPath()));
	}
}
