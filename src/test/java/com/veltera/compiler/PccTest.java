package com.veltera.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.veltera.compiler.phases.PhasesFactory;

/**
 * Compiles the COBOL sources of src/test/resources/compiler with the classic compiler (Pcc) and
 * runs the programs.
 */
public class PccTest {

	private static final String SRC = "src/test/resources/compiler/";

	private static final List<String> MAIN_OUT = Arrays.asList(
			"NAME=john      ", "ADD=22", "SUB=20", "MUL=60", "DIV=3 REM=2", "RND=5.67", "SIZE ERROR",
			"IF-TRUE", "FIVE", "TOTAL=55", "STR=ABCD                          ", "UNS=ONE       /TWO       ",
			"CNT=1", "LEN=30", "UPPER=ABC", "REF=CHANGED    CON=XYZ       ", "TOUPPER=JOHN      ", "AND=A");

	/** Compiles the sources into a new directory and returns it. */
	private static File compile(String[] options, String... names) throws Exception {
		File out = Files.createTempDirectory("pcc").toFile();
		OptionList ol = new OptionList(options);
		for (String n : names) {
			Pcc.run(SRC + n + ".cbl", out.getPath() + File.separator, (OptionList) ol.clone(),
					PhasesFactory.create(ol), new Errors(), null, true);
			assertTrue(n + ".class", new File(out, n + ".class").exists());
		}
		return out;
	}

	/** Runs a compiled program with input on stdin; returns { exit code, stdout }. */
	private static Object[] run(File dir, String prog, String input) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder pb = new ProcessBuilder(java, "-Dveltera.exception.message=2", "-cp",
				System.getProperty("java.class.path") + File.pathSeparator + dir.getPath(), prog);
		pb.redirectError(ProcessBuilder.Redirect.DISCARD);
		Process p = pb.start();
		OutputStream os = p.getOutputStream();
		os.write(input.getBytes());
		os.close();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream is = p.getInputStream();
		is.transferTo(bos);
		return new Object[] { p.waitFor(), bos.toString() };
	}

	private static List<String> lines(Object out) {
		return Arrays.asList(((String) out).split("\r?\n"));
	}

	@Test
	public void classicProgramRunsAndCallsSubprogramAndRoutines() throws Exception {
		File dir = compile(new String[0], "SUBPROG", "MAINPROG");
		Object[] r = run(dir, "MAINPROG", "john\n");
		assertEquals(MAIN_OUT, lines(r[1]));
		assertEquals(3, r[0]);
	}

	@Test
	public void pointerFlavourRunsOnRtsN() throws Exception {
		File dir = compile(new String[] { "-xms", "-jj" }, "SUBPROG", "XMSPROG");
		assertTrue(new String(Files.readAllBytes(new File(dir, "XMSPROG.java").toPath()))
				.contains("import com.veltera.rts_n.*;"));
		Object[] r = run(dir, "XMSPROG", "john\n");
		List<String> expected = new java.util.ArrayList<String>(MAIN_OUT);
		expected.remove("TOUPPER=JOHN      ");
		assertEquals(expected, lines(r[1]));
		assertEquals(3, r[0]);
	}

	@Test
	public void syntaxErrorIsReportedWithItsLine() throws Exception {
		File out = Files.createTempDirectory("pcc").toFile();
		OptionList ol = new OptionList(new String[0]);
		Errors err = new Errors();
		try {
			Pcc.run(SRC + "BADPROG.cbl", out.getPath() + File.separator, ol, PhasesFactory.create(ol), err, null,
					true);
			fail("no error");
		} catch (ErrorInCompilationException e) {
			assertEquals(2, e.exitStatus);
		}
		assertTrue(err.getAllMessages().toString(), err.getAllMessages().toString().contains("#11 Syntax error ADD; file = "
				+ SRC + "BADPROG.cbl, line = 9"));
		assertFalse(new File(out, "BADPROG.class").exists());
	}

	@Test
	public void dataLayoutConditionsAndParagraphs() throws Exception {
		File dir = compile(new String[0], "RULES");
		Object[] r = run(dir, "RULES", "");
		assertEquals(Arrays.asList("ALL=042ABCDE", "QUAL=42 7", "REN=042ABCDE", "GRP=    XY    09", "SUB=BCD", "EDIT=    11.50-",
				"BIN=299999", "K=5 J=2", "EV=HIGH", "P-ONE", "P-TWO"), lines(r[1]));
		assertEquals(4, r[0]);
	}

	@Test
	public void classWithFactoryMethodIsInvoked() throws Exception {
		File dir = compile(new String[0], "CALC");
		// the program finds the class through the context class loader (parse) and -jo (javac)
		String cp = System.getProperty("java.class.path") + File.pathSeparator + dir.getPath();
		OptionList ol = new OptionList(new String[] { "-jo=-cp " + cp });
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(
				new java.net.URLClassLoader(new java.net.URL[] { dir.toURI().toURL() }, old));
		try {
			Pcc.run(SRC + "USECALC.cbl", dir.getPath() + File.separator, ol, PhasesFactory.create(ol), new Errors(),
					null, true);
		} finally {
			Thread.currentThread().setContextClassLoader(old);
		}
		Object[] r = run(dir, "USECALC", "");
		assertEquals(Arrays.asList("OUT=42"), lines(r[1]));
		assertEquals(0, r[0]);
	}

	@Test
	public void reservedWordsHaveTheCodesTheParserTests() {
		Object[][] words = { { "PROCEDURE", 640 }, { "DIVISION", 406 }, { "END-IF", 429 }, { "REMAINDER", 667 },
				{ "GIVING", 498 }, { "TRUE", 793 }, { "PICTURE", 623 }, { "VALUE", 816 }, { "RETURNING", 682 },
				{ "RUN", 691 }, { "CORRESPONDING", CobolToken.CORRESPONDING }, { "WS-X", 10009 }, { "12", 10002 } };
		for (Object[] w : words) {
			Token t = new Token(0, (String) w[0], 1, 1, "x");
			t.putKeyword(null);
			assertEquals((String) w[0], ((Integer) w[1]).intValue(), t.getToknum());
		}
		assertEquals(CobolToken.tokDesc.length, CobolToken.tokNum.length);
		assertEquals(CobolToken.tokDesc.length, CobolToken.isStat.length);
	}
}
