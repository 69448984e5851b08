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
			"CNT=1", "LEN=30", "UPPER=ABC", "REF=CHANGED    CON=XYZ        RES=5", "TOUPPER=JOHN      ", "AND=A");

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

	/** Runs a compiled program (with args) with input on stdin; returns { exit code, stdout }. */
	private static Object[] run(File dir, String prog, String input, String... args) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder pb = new ProcessBuilder(java, "-Dveltera.exception.message=2", "-cp",
				System.getProperty("java.class.path") + File.pathSeparator + dir.getPath(), prog);
		pb.command().addAll(Arrays.asList(args));
		pb.directory(dir);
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
		assertEquals(MAIN_OUT, lines(r[1]));
		assertEquals(3, r[0]);
	}

	@Test
	public void addOfAnItemToItselfAndOthersAddsItsFormerValue() throws Exception {
		File dir = compile(new String[0], "ADDSELF");
		Object[] r = run(dir, "ADDSELF", "");
		assertEquals(Arrays.asList("ADD=10 105 205", "DEC=3.0 11.5"), lines(r[1]));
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
				"BIN=299999", "K=5 J=2", "EV=HIGH", "P-ONE", "P-TWO 3"), lines(r[1]));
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
				{ "RUN", 691 }, { "CORRESPONDING", CobolToken.CORRESPONDING }, { "WS-X", 10009 }, { "12", 10002 },
				{ "AUTO-RESIZE", 287 }, { "AUTO-SKIP", 288 }, { "BIND", 301 }, { "MESSAGES", 572 },
				{ "USER-WHITE", 814 }, { "VISIBLE", 821 }, { "BITMAP", 10009 }, { "VERTICAL", 10009 } };
		for (Object[] w : words) {
			Token t = new Token(0, (String) w[0], 1, 1, "x");
			t.putKeyword(null);
			assertEquals((String) w[0], ((Integer) w[1]).intValue(), t.getToknum());
		}
		assertEquals(CobolToken.tokDesc.length, CobolToken.tokNum.length);
		assertEquals(CobolToken.tokDesc.length, CobolToken.isStat.length);
	}

	@Test
	public void screenSectionTakesTypedFieldsOnTheTextClient() throws Exception {
		File dir = compile(new String[0], "SCRNPROG");
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-Dveltera.exception.message=2", "-cp",
				System.getProperty("java.class.path") + File.pathSeparator + dir.getPath(),
				"com.veltera.invoke.Isrun", "-t", "SCRNPROG").start();
		ByteArrayOutputStream screen = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		Thread e = new Thread(() -> {
			try {
				p.getErrorStream().transferTo(err);
			} catch (Exception x) {
			}
		});
		Thread s = new Thread(() -> {
			try {
				p.getInputStream().transferTo(screen);
			} catch (Exception x) {
			}
		});
		e.start();
		s.start();
		// types once the cursor stands in the first field (line 2, column 12): the USING field,
		// Tab, the FROM/TO field, Enter
		for (int i = 0; i < 200 && !screen.toString().contains("\033[2;12H"); i++) {
			Thread.sleep(100);
		}
		p.getOutputStream().write("ALICE\t42\r".getBytes());
		p.getOutputStream().flush();
		s.join();
		e.join();
		assertEquals(0, p.waitFor());
		assertTrue(err.toString(), err.toString().contains("NAME=ALICE      AGE=42 CRT=13"));
	}

	@Test
	public void reportSectionWritesHeadingDetailsAndFootings() throws Exception {
		File dir = compile(new String[0], "RPTPROG");
		assertEquals(0, run(dir, "RPTPROG", "")[0]);
		List<String> lines = new java.util.ArrayList<String>();
		for (String l : Files.readAllLines(new File(dir, "rptprog.txt").toPath())) {
			if (l.trim().length() > 0) {
				lines.add(l.replaceAll("\\s+$", ""));
			}
		}
		assertEquals(Arrays.asList("SALES BY REGION    PAGE  1", "  NORTH        100", "  NORTH        250",
				"  TOTAL NORTH          350", "  SOUTH         40", "  TOTAL SOUTH           40",
				"  GRAND TOTAL          390"), lines);
	}

	@Test
	public void tableDependingOnAndSortProceduresAfterTheSort() throws Exception {
		File dir = compile(new String[0], "TABLES");
		Object[] r = run(dir, "TABLES", "");
		assertEquals(Arrays.asList("ODO=8 HD010203", "ODO=12 HD0102030405", "SORTED=30", "SORTED=20", "SORTED=10"),
				lines(r[1]));
	}

	/**
	 * ROUNDED after the last source of an ADD without TO or GIVING, and DIVIDE INTO an integer
	 * item with ROUNDED (2.5 and 0.75 round up).
	 */
	@Test
	public void roundedAddAndDivideIntoRoundTheResult() throws Exception {
		File dir = compile(new String[0], "RNDPROG");
		Object[] r = run(dir, "RNDPROG", "");
		assertEquals(Arrays.asList("ADD=12", "DIV=3", "DIV=1"), lines(r[1]));
	}

	/**
	 * DISPLAY UPON ENVIRONMENT-NAME and -VALUE run their ON and NOT ON EXCEPTION clauses.
	 */
	@Test
	public void displayUponEnvironmentRunsItsExceptionClauses() throws Exception {
		File dir = compile(new String[0], "ENVPROG");
		Object[] r = run(dir, "ENVPROG", "");
		assertEquals(Arrays.asList("NAME=NOVAR   ", "NAME=FOUND   ", "VALUE=two     "), lines(r[1]));
	}

	/** SORT on a COMP-1 and on a COMP-2 key orders values that differ by less than one. */
	@Test
	public void sortOnFloatingPointKeysOrdersFractions() throws Exception {
		File dir = compile(new String[0], "SORTFP");
		Object[] r = run(dir, "SORTFP", "");
		assertEquals(Arrays.asList("FLOAT=DBAC", "DOUBLE=CABD"), lines(r[1]));
	}

	/**
	 * ACCEPT FROM ENVIRONMENT-NAME after a name no setting has gives spaces, or takes the ON
	 * EXCEPTION branch, in the classic and the pointer flavour.
	 */
	@Test
	public void acceptFromEnvironmentNameAfterAnUnknownName() throws Exception {
		for (String[] options : new String[][] { {}, { "-xms" } }) {
			Object[] r = run(compile(options, "ENVNAME"), "ENVNAME", "");
			assertEquals(Arrays.asList("NAME=[                    ]", "EXCEPTION"), lines(r[1]));
		}
	}

	@Test
	public void level78ConstantsStandForTheirValues() throws Exception {
		File dir = compile(new String[0], "CONST78");
		Object[] r = run(dir, "CONST78", "");
		assertEquals(Arrays.asList("N=5 G=HI   C=5", "HI 5 LEN=5"), lines(r[1]));
	}

	/**
	 * COMP-6, the lengths and digits of COMP-X/COMP-N items, USAGE written before PICTURE, a
	 * national JUSTIFIED item, WHEN SET TO FALSE of an 88 under a 77, a group that holds its own
	 * OCCURS DEPENDING ON object takes a move whole, XML-TEXT takes any length; -dz leaves storage
	 * filled with spaces, and -cp copies bytes only between items of one sign position.
	 */
	@Test
	public void dataDescriptionsGiveTheirLengthsAndValues() throws Exception {
		File dir = compile(new String[] { "-dz", "-cp" }, "DATADESC");
		Object[] r = run(dir, "DATADESC", "");
		assertEquals(Arrays.asList("LEN=10 END=AB", "C6=1235 XN=1002 A=01001   ", "NAT=3", "K=1", "K=0 SP=[  ]",
				"ODO=3AABBCC SL=-12", "TEXT=hello world"), lines(r[1]));
	}

	/**
	 * FUNCTION INTEGER of a decimal item too wide for a long gives the greatest integer not above it,
	 * and an ALL literal moved again and again into national items fills them with its characters.
	 */
	@Test
	public void integerOfWideDecimalAndAllLiteralIntoNationalItems() throws Exception {
		Object[] r = run(compile(new String[0], "NUMALL"), "NUMALL", "");
		assertEquals(Arrays.asList("INT=-1 -3", "NAT=XYX XY", "NAT=XYX XY"), lines(r[1]));
	}

	/**
	 * In the classic flavour a separate sign counts only in its own position for the NUMERIC test,
	 * and national items take and compare ALL literals and numbers in national form.
	 */
	@Test
	public void numericTestWithSeparateSignAndNationalItemsFromLiteralsAndNumbers() throws Exception {
		Object[] r = run(compile(new String[0], "CLNAT"), "CLNAT", "");
		assertEquals(Arrays.asList("L=N", "T=N", "LT=Y -12 -12", "ALL12=EQ", "N=12121", "ALLCD=EQ", "N4=007 ."),
				lines(r[1]));
	}

	/**
	 * A REDEFINES item shares the storage of the item it redefines: an item over a number and one
	 * over a group, at level 01 and below, in the classic and the pointer flavour.
	 */
	@Test
	public void redefinesItemSharesTheRedefinedStorage() throws Exception {
		for (String[] options : new String[][] { {}, { "-xms" } }) {
			Object[] r = run(compile(options, "REDEFS"), "REDEFS", "");
			assertEquals(Arrays.asList("X=007 GX=34AB", "G1=99", "RX=007 RGX=34AB", "RG1=99"), lines(r[1]));
		}
	}

	/**
	 * In the pointer flavour an ALL literal fills a national item in two-byte form each time it is
	 * moved, also after a move to an alphanumeric item, and compares equal to it; a numeric ALL
	 * literal fills one too.
	 */
	@Test
	public void pointerFlavourMovesAllLiteralsToNationalItems() throws Exception {
		Object[] r = run(compile(new String[] { "-xms" }, "XMSNAT"), "XMSNAT", "");
		assertEquals(Arrays.asList("N=ABAB N2=ABA X=ABABA", "EQ", "NUM=1212"), lines(r[1]));
	}

	/**
	 * In the pointer flavour the NUMERIC test takes a sign byte only in the sign position and
	 * checks the last digit of a packed item with an even digit count.
	 */
	@Test
	public void pointerFlavourNumericTestChecksSignAndLastDigit() throws Exception {
		Object[] r = run(compile(new String[] { "-xms" }, "XMSNUMCL"), "XMSNUMCL", "");
		assertEquals(Arrays.asList("S1=Y", "S2=N", "P1=Y", "P2=N"), lines(r[1]));
	}

	/**
	 * SYSTEM and C$SYSTEM read the output of the command they wait for, so a command that writes
	 * more than a pipe holds ends, in the classic and the pointer flavour.
	 */
	@Test
	public void systemRoutinesEndACommandWithMuchOutput() throws Exception {
		for (String[] options : new String[][] { {}, { "-xms" } }) {
			File dir = compile(options, "SYSBIG");
			File big = new File(dir, "big.txt");
			byte[] data = new byte[300000];
			Arrays.fill(data, (byte) 'x');
			Files.write(big.toPath(), data);
			String jvm = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			Process p = new ProcessBuilder(jvm, "-Dveltera.exception.message=2", "-cp",
					System.getProperty("java.class.path") + File.pathSeparator + dir.getPath(), "SYSBIG")
					.redirectError(ProcessBuilder.Redirect.DISCARD).start();
			p.getOutputStream().write(("cat " + big.getPath() + "\n").getBytes());
			p.getOutputStream().close();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			Thread t = new Thread(() -> {
				try {
					p.getInputStream().transferTo(bos);
				} catch (Exception x) {
				}
			});
			t.start();
			boolean ended = p.waitFor(60, java.util.concurrent.TimeUnit.SECONDS);
			if (!ended) {
				p.destroyForcibly().waitFor();
			}
			t.join();
			assertTrue(Arrays.toString(options) + " " + bos, ended);
			assertEquals(Arrays.asList("SYSTEM=0", "C$SYSTEM=0"), lines(bos.toString()));
		}
	}

	/**
	 * The vCOBOL compiler reads the same entries: a subordinate REDEFINES, a RENAMES THRU range, 88
	 * values that are no initial values, P scaling, a USAGE INDEX item, the digits of PIC X COMP-X.
	 */
	@Test
	public void vcobolDataDescriptionsGiveTheirLayoutAndValues() throws Exception {
		File dir = Files.createTempDirectory("vcobol").toFile();
		assertEquals(0, run(dir, "com.cymevel.vcobol.compiler.Main", "", "-od=" + dir.getPath(),
				new File(SRC + "VCDATA.cbl").getAbsolutePath())[0]);
		Object[] r = run(dir, "com.cymevel.vcobol.invoke.Invoke", "", "VCDATA");
		assertEquals(Arrays.asList("RED=456 REN=R2R3 COND=B", "P=012000012 X=01001   "), lines(r[1]));
	}

	/** A plain HANDLE is a handle too: it names the prepared statement of a cursor. */
	@Test
	public void genericHandleNamesAPreparedStatement() throws Exception {
		compile(new String[] { "-sp=src/test/resources/esql", "-ce=cpy" }, "HNDSQL");
	}

	@Test
	public void debugOptionGivesTheDebuggerTheSourceLinesAndParagraphs() throws Exception {
		File dir = compile(new String[] { "-d" }, "SUBPROG");
		Class c = new java.net.URLClassLoader(new java.net.URL[] { dir.toURI().toURL() },
				getClass().getClassLoader()).loadClass("SUBPROG");
		assertEquals(SRC + "SUBPROG.cbl", c.getMethod("get$Sourcefile").invoke(null));
		assertEquals(Arrays.asList(SRC + "SUBPROG.cbl"),
				Arrays.asList((String[]) c.getMethod("get$Filenames").invoke(null)));
		// the paragraph and its four statements; GOBACK stands on the last line of the source
		StringBuffer sb = new StringBuffer();
		for (com.veltera.debugger.DebugLine l : (com.veltera.debugger.DebugLine[]) c.getMethod("get$DebugLines")
				.invoke(null)) {
			sb.append(l.getLineNumber()).append('/').append(l.getParagraphId()).append(' ');
		}
		assertEquals("9/1 10/1 11/1 12/1 13/1 ", sb.toString());
		com.veltera.debugger.DebugParagraph[] ps = (com.veltera.debugger.DebugParagraph[]) c
				.getMethod("get$DebugParagraphs").invoke(null);
		assertEquals("MAIN-PARA 9 1", ps[0].getParagraphName() + " " + ps[0].getLineNumber() + " "
				+ ps[0].getParagraphNumber());
		assertEquals(0, ((Object[]) c.getMethod("get$DebugCopyfiles").invoke(null)).length);
		assertTrue((Long) c.getMethod("get$Timestamp").invoke(null) <= System.currentTimeMillis());
	}

	@Test
	public void evaluateTestsEachObjectAgainstTheSubjectOfItsColumn() throws Exception {
		Object[] r = run(compile(new String[0], "EVALCOLS"), "EVALCOLS", "");
		assertEquals(Arrays.asList("EV=A>5"), lines(r[1]));
	}

	@Test
	public void inspectTrailingCountersEachCountTheirOwnCharacter() throws Exception {
		Object[] r = run(compile(new String[0], "INSPTRL"), "INSPTRL", "");
		assertEquals(Arrays.asList("C1=3 C2=0"), lines(r[1]));
	}

	@Test
	public void multiplyByItsOwnTargetUsesTheFormerMultiplier() throws Exception {
		File dir = compile(new String[0], "MULSELF");
		Object[] r = run(dir, "MULSELF", "");
		assertEquals(Arrays.asList("MUL=15 9 21", "DEC=2.2 15.0"), lines(r[1]));
	}

	/** A parameter the called program takes BY VALUE keeps its changes there. */
	@Test
	public void byValueParameterChangedByTheCalledProgram() throws Exception {
		Object[] r = run(compile(new String[0], "BYVALSUB", "BYVALMN"), "BYVALMN", "");
		assertEquals(Arrays.asList("X=7 Y=SUB "), lines(r[1]));
	}

	@Test
	public void dirScanReadPadsTheNameToTheCallersSize() throws Exception {
		for (String[] options : new String[][] { {}, { "-xms" } }) {
			Object[] r = run(compile(options, "DIRNAME"), "DIRNAME", "");
			assertEquals(Arrays.asList("[/etc/passwd         ]"), lines(r[1]));
		}
	}

	@Test
	public void encodeOfTheFirstItemOfAGroupTakesThatItemAlone() throws Exception {
		Object[] r = run(compile(new String[0], "ENCFIRST"), "ENCFIRST", "");
		assertEquals(Arrays.asList("[4142            ]"), lines(r[1]));
	}

	@Test
	public void sizeErrorInsideAtEndLeavesNotAtEndToTheRead() throws Exception {
		File dir = compile(new String[0], "SIZENOT");
		Object[] r = run(dir, "SIZENOT", "");
		assertEquals(Arrays.asList("SIZE", "N=8 K=1"), lines(r[1]));
	}

	@Test
	public void modifyTakesAtLineAndChecksItsLaterTargets() throws Exception {
		File dir = compile(new String[] { "-jj" }, "MODIFYW");
		// EVT-PARA is paragraph 2
		assertTrue(new String(Files.readAllBytes(new File(dir, "MODIFYW.java").toPath()))
				.contains("modifyWindow(WIN_2).modifyEventProc(MODIFYW.this, 2, 2, null)"));
	}

	@Test
	public void splitParagraphOfAMethodRaisingAnExceptionCompiles() throws Exception {
		compile(new String[] { "-sns=2" }, "RAISESNS");
	}

	/** A SET of three condition names, and SYMBOLIC CHARACTERS by ordinal position (66 is "A"). */
	@Test
	public void chainedSetOfConditionNamesAndSymbolicCharacters() throws Exception {
		File dir = compile(new String[0], "SETSYM");
		assertEquals(Arrays.asList("SET=YNY SYM=AB"), lines(run(dir, "SETSYM", "")[1]));
	}

	/** UNSTRING DELIMITED BY a literal OR ZERO, in a source whose last sentence has no period. */
	@Test
	public void unstringOrZeroAndLastSentenceWithoutPeriod() throws Exception {
		File dir = compile(new String[0], "NOPERIOD");
		assertEquals(Arrays.asList("UNS=ABCDEF", "END"), lines(run(dir, "NOPERIOD", "")[1]));
	}

	/** The entry after a SUM ... UPON entry follows it on the footing line. */
	@Test
	public void reportSumUponADetailKeepsTheColumnsOfItsOwnGroup() throws Exception {
		File dir = compile(new String[0], "RPTUPON");
		assertEquals(0, run(dir, "RPTUPON", "")[0]);
		List<String> lines = Files.readAllLines(new File(dir, "rptupon.txt").toPath());
		assertEquals("TOTAL  350END", lines.get(lines.size() - 1).trim());
	}

	/** A 510-column line with a tab near its end, and a source that ends inside a REPLACE pattern. */
	@Test
	public void longLineWithTabAndPartialReplacePatternAtTheEnd() throws Exception {
		File dir = compile(new String[0], "PPTABREP");
		assertEquals(Arrays.asList("OK"), lines(run(dir, "PPTABREP", "")[1]));
	}

	/**
	 * The items of a COMP group are COMP themselves; an item with 88 entries under it but no
	 * subordinate item is elementary: a COMP-2 keeps its 8 bytes, and MOVE to it or to a COMP-3
	 * converts the number.
	 */
	@Test
	public void groupUsageAndConditionNamesUnderAnElementaryItem() throws Exception {
		Object[] r = run(compile(new String[0], "USAGEGRP"), "USAGEGRP", "");
		assertEquals(Arrays.asList("G=4 1234 -5", "F=8 2.5 P=-12.5"), lines(r[1]));
	}

	/**
	 * EXEC CICS: WRITE writes as many bytes as its LENGTH gives, and RECEIVE MAP ... TERMINAL ASIS
	 * compiles without MAPSET.
	 */
	@Test
	public void cicsWriteTakesItsLengthAndReceiveAsisNeedsNoMapset() throws Exception {
		File dir = compile(new String[] { "-exec=cics", "-sp=target/classes/com/veltera/compiler/cics", "-ce=cpy" },
				"CICSRW");
		Object[] r = run(dir, "CICSRW", "TYPED\n");
		assertEquals(Arrays.asList("READ=K001ABCD            /8", "MAP=TYPED   "), lines(r[1]));
	}

	/** RECORD-POSITION OF an item gives the item's position in its record, from 1. */
	@Test
	public void recordPositionOfAnItem() throws Exception {
		Object[] r = run(compile(new String[0], "RECPOS"), "RECPOS", "");
		assertEquals(Arrays.asList("C=11", "B=5"), lines(r[1]));
	}

	/**
	 * An EFD WHEN condition A OR B AND C keeps A beside the AND group under OR in the filter. No
	 * compile hands a WHEN to its file yet, so the test parses it and writes it as the compiler does.
	 */
	@Test
	public void efdWhenKeepsTheConditionOredWithAnAndGroup() {
		StringBuffer buff = new StringBuffer();
		new EfdParser(PreProcessor.tokenizer(new StringBuffer("EFD WHEN A = 1 OR B = 2 AND C = 3"), '.', false, null),
				true, new Errors()).getWhen().getCodeCtree(buff, "\n", "", new StringBuffer(), null, false);
		assertTrue(buff.toString(), buff.toString().matches("(?s).*<or>\\s*<eq><field>A</field><value>1</value></eq>.*"));
	}
}
