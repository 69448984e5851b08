package com.cymevel.precomp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;

import com.veltera.compiler.ErrorInCompilationException;
import com.veltera.compiler.Errors;
import com.veltera.compiler.OptionList;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.phases.PhasesFactory;
import com.veltera.rts.Config;

/**
 * The ESQL precompiler (PreComp) on the COBOL sources of src/test/resources/esql, and a precompiled
 * program compiled with the classic compiler and run against PostgreSQL.
 */
public class PreCompTest {

	private static final String SRC = "src/test/resources/esql/";

	/** The database: the runtime's own .jdbc.url setting, by default the one the CI starts. */
	private static final String URL = Config.getProperty(".jdbc.url", "jdbc:postgresql://127.0.0.1:54329/");
	private static final String DB = "postgres";
	private static final String USER = "postgres";
	private static final String PASS = "x";

	/**
	 * Runs java with the test's class path and cp, then tail (options, class, arguments); returns
	 * { exit code, stdout, stderr }.
	 */
	private static Object[] java(String cp, String input, String... tail) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin"
				+ File.separator + "java", "-Dveltera.exception.message=2", "-cp",
				System.getProperty("java.class.path") + (cp != null ? File.pathSeparator + cp : "")));
		cmd.addAll(Arrays.asList(tail));
		File err = File.createTempFile("err", ".txt");
		Process p = new ProcessBuilder(cmd).redirectError(err).start();
		OutputStream os = p.getOutputStream();
		os.write(input.getBytes());
		os.close();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		p.getInputStream().transferTo(bos);
		return new Object[] { p.waitFor(), bos.toString(), new String(Files.readAllBytes(err.toPath())) };
	}

	private static Object[] preComp(String... args) throws Exception {
		List<String> tail = new ArrayList<String>(Arrays.asList(args));
		tail.add(0, "com.cymevel.precomp.PreComp");
		return java(null, "", tail.toArray(new String[0]));
	}

	private static List<String> lines(File f) throws Exception {
		return Files.readAllLines(f.toPath());
	}

	@Test
	public void precompileMarksHostVariablesAndKeepsTheProgram() throws Exception {
		File out = Files.createTempDirectory("precomp").toFile();
		Object[] r = preComp("-sp=" + SRC, "-od=" + out, SRC + "SQLPROG.cbl");
		assertEquals(r[2].toString(), 0, r[0]);
		List<String> isc = new ArrayList<String>(lines(new File(out, "SQLPROG.isc")));
		assertEquals("vCOBOL EXEC SQL BEGIN DECLARE SECTION END-EXEC.", isc.remove(5));
		assertEquals("       01  ROW-COUNT      PIC S9(4).", isc.get(12));
		assertEquals("vCOBOL EXEC SQL END DECLARE SECTION END-EXEC.", isc.remove(13));
		assertEquals(lines(new File(SRC + "SQLPROG.cbl")), isc.subList(0, isc.size() - 2));
	}

	/** An unsupported option stops the precompiler with a failure status. */
	@Test
	public void unsupportedOptionFailsTheRun() throws Exception {
		Object[] r = preComp("-badoption", SRC + "SQLPROG.cbl");
		assertTrue(r[2].toString(), r[2].toString().contains("-badoption"));
		assertEquals(-4 & 0xff, r[0]);
	}

	@Test
	public void precompiledProgramRunsAgainstPostgreSQL() throws Exception {
		Connection c = connect();
		try {
			Statement st = c.createStatement();
			File dir = Files.createTempDirectory("esql").toFile();
			assertEquals(0, preComp("-sp=" + SRC, "-od=" + dir, SRC + "SQLPROG.cbl")[0]);
			// the classic flavour runs on rts.Esql with negative error codes, the pointer flavour
			// (-xms) on rts_n.Esql with the default positive ones
			for (boolean xms : new boolean[] { false, true }) {
				st.execute("DROP TABLE IF EXISTS ESQL_ITEMS");
				st.execute("CREATE TABLE ESQL_ITEMS (ID INTEGER PRIMARY KEY, NAME VARCHAR(10), QTY INTEGER)");
				st.execute("INSERT INTO ESQL_ITEMS VALUES (1, 'APPLE', 10), (2, 'BANANA', 20)");
				OptionList ol = new OptionList(xms ? new String[] { "-sp=" + SRC, "-xms" } : new String[] { "-sp=" + SRC });
				Pcc.run(new File(dir, "SQLPROG.isc").getPath(), dir.getPath() + File.separator, ol,
						PhasesFactory.create(ol), new Errors(), null, true);
				Object[] r = java(dir.getPath(), USER + "\n" + PASS + "\n" + DB + "\n",
						"-Dveltera.jdbc.driver=org.postgresql.Driver", "-Dveltera.jdbc.url=" + URL,
						"-Dveltera.jdbc.autocommit=false", "-Dveltera.esql.error.negative=" + !xms, "SQLPROG");
				List<String> expected = new ArrayList<String>(Arrays.asList("CONNECT= 00000", "SELECT=APPLE      40",
						"ROW=1 APPLE      40", "ROW=2 BANANA     20", "ROW=3 PEAR       30", "AFTER-ROLLBACK=0",
						"SQLERROR=-99999", "BAD-TABLE=NEGATIVE", "NOT-FOUND"));
				if (xms) {
					expected.set(6, "SQLERROR= 99999");
					expected.remove(7);
				}
				assertEquals("-xms " + xms, expected, Arrays.asList(r[1].toString().split("\r?\n")));
				assertEquals(0, r[0]);

				ResultSet rs = st.executeQuery("SELECT ID, NAME, QTY FROM ESQL_ITEMS ORDER BY ID");
				StringBuilder rows = new StringBuilder();
				while (rs.next()) {
					rows.append(rs.getInt(1)).append(rs.getString(2)).append(rs.getInt(3)).append(' ');
				}
				assertEquals("1APPLE40 2BANANA20 3PEAR30 ", rows.toString());
			}
		} finally {
			c.close();
		}
	}

	/** The test database, or the test is skipped when none answers. */
	private static Connection connect() {
		try {
			return DriverManager.getConnection(URL + DB, USER, PASS);
		} catch (SQLException e) {
			Assume.assumeNoException("no database at " + URL, e);
			return null;
		}
	}

	/**
	 * The classic compiler on EXEC SQL direct: OPEN of a prepared cursor USING, SET :host = expression,
	 * UPDATE with an indicator (-1 writes NULL).
	 */
	@Test
	public void classicOpenUsingSetAndUpdateIndicatorRunAgainstPostgreSQL() throws Exception {
		Connection c = connect();
		try {
			Statement st = c.createStatement();
			st.execute("DROP TABLE IF EXISTS DRV_ITEMS");
			st.execute("CREATE TABLE DRV_ITEMS (ID INTEGER PRIMARY KEY, NAME VARCHAR(10))");
			st.execute("INSERT INTO DRV_ITEMS VALUES (1, 'APPLE'), (2, 'BANANA')");
			File dir = Files.createTempDirectory("esql").toFile();
			OptionList ol = new OptionList(new String[] { "-sp=" + SRC });
			Pcc.run("src/test/resources/compiler/DRVSQL.cbl", dir.getPath() + File.separator, ol,
					PhasesFactory.create(ol), new Errors(), null, true);
			Object[] r = java(dir.getPath(), USER + "\n" + PASS + "\n" + DB + "\n",
					"-Dveltera.jdbc.driver=org.postgresql.Driver", "-Dveltera.jdbc.url=" + URL,
					"-Dveltera.esql.error.negative=true", "DRVSQL");
			assertEquals(r[2].toString(), Arrays.asList("ROW=0 BANANA    ", "SET=42"),
					Arrays.asList(r[1].toString().split("\r?\n")));
			ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM DRV_ITEMS WHERE ID = 1 AND NAME IS NULL");
			rs.next();
			assertEquals(1, rs.getInt(1));
		} finally {
			c.close();
		}
	}

	/**
	 * A cursor FOR UPDATE, fetched row by row, each row's QTY set from a host variable and its NAME
	 * to NULL by UPDATE ... WHERE CURRENT OF, then read back by a SELECT.
	 */
	@Test
	public void positionedUpdateRunsAgainstPostgreSQL() throws Exception {
		Connection c = connect();
		try {
			Statement st = c.createStatement();
			st.execute("DROP TABLE IF EXISTS ESQL_UPD_ITEMS");
			st.execute("CREATE TABLE ESQL_UPD_ITEMS (ID INTEGER PRIMARY KEY, NAME VARCHAR(10), QTY INTEGER)");
			st.execute("INSERT INTO ESQL_UPD_ITEMS VALUES (1, 'APPLE', 10), (2, 'BANANA', 20), (3, 'PEAR', 30)");
			File dir = Files.createTempDirectory("esql").toFile();
			assertEquals(0, preComp("-sp=" + SRC, "-od=" + dir, SRC + "SQLUPD.cbl")[0]);
			OptionList ol = new OptionList(new String[] { "-sp=" + SRC });
			Pcc.run(new File(dir, "SQLUPD.isc").getPath(), dir.getPath() + File.separator, ol,
					PhasesFactory.create(ol), new Errors(), null, true);
			Object[] r = java(dir.getPath(), USER + "\n" + PASS + "\n" + DB + "\n",
					"-Dveltera.jdbc.driver=org.postgresql.Driver", "-Dveltera.jdbc.url=" + URL,
					"-Dveltera.jdbc.autocommit=false", "-Dveltera.esql.error.negative=true", "SQLUPD");
			assertEquals(r[2].toString(), Arrays.asList("UPDATE=0", "UPDATE=0", "UPDATE=0", "NULL-ROWS=3 SUM=126"),
					Arrays.asList(r[1].toString().split("\r?\n")));
		} finally {
			c.close();
		}
	}

	/**
	 * -cmip rewrites an indicator as S9(4) COMP-5; a copybook with host variables is written out
	 * with its declarations, one without (and EXEC SQL INCLUDE) as its COPY text; -od takes the file
	 * name only; several sources in one run each get their own output.
	 */
	@Test
	public void copybooksIndicatorsAndSeveralSources() throws Exception {
		File out = Files.createTempDirectory("precomp").toFile();
		Object[] r = preComp("-cmip", "-sp=" + SRC, "-od=" + out, SRC + "RUL.cbl", SRC + "SQLPROG.cbl");
		assertEquals(r[2].toString(), 0, r[0]);
		List<String> isc = lines(new File(out, "RUL.isc"));
		assertEquals(Arrays.asList("           EXEC SQL INCLUDE 'SQLCA.cpy' END-EXEC.", "           COPY \"PLAIN.cpy\".",
				"", "vCOBOL EXEC SQL BEGIN DECLARE SECTION END-EXEC.", "       01 H-CODE PIC X(4) .  ",
				"       01  H-IND PIC S9(4) COMP-5 .  ", "vCOBOL EXEC SQL END DECLARE SECTION END-EXEC.",
				"vCOBOL EXEC SQL BEGIN DECLARE SECTION END-EXEC.", "       01  W-NAME         PIC X(10).",
				"vCOBOL EXEC SQL END DECLARE SECTION END-EXEC.", "       PROCEDURE DIVISION."), isc.subList(4, 15));
		assertTrue(lines(new File(out, "SQLPROG.isc")).contains("         01 ITEM-IND PIC S9(4) COMP-5 . "));
	}

	/**
	 * An undeclared host variable stops PreComp; an UPDATE WHERE CURRENT OF an undeclared cursor is
	 * a compile error of Pcc; EXEC SQL without SQLCA is a compile error of Pcc and of vCOBOL Main.
	 */
	@Test
	public void undeclaredHostVariableOrCursorIsReportedAndNothingWritten() throws Exception {
		File dir = Files.createTempDirectory("precomp").toFile();
		File src = new File(dir, "BADHOST.cbl");
		List<String> text = new ArrayList<String>();
		for (String l : lines(new File(SRC + "SQLPROG.cbl"))) {
			text.add(l.replace(":ITEM-IND", ":NO-SUCH-IND"));
		}
		Files.write(src.toPath(), text);
		Object[] r = preComp("-sp=" + SRC, src.getPath());
		assertEquals(251, r[0]);
		assertTrue(r[2].toString(), r[2].toString().contains("#35 Undefined data item NO-SUCH-IND; file = " + src
				+ ", line = 39"));
		assertFalse(new File(dir, "BADHOST.isc").exists());

		src = new File(dir, "BADCURS.cbl");
		text.clear();
		for (String l : lines(new File(SRC + "SQLUPD.cbl"))) {
			text.add(l.replace("CURRENT OF C2", "CURRENT OF C9"));
		}
		Files.write(src.toPath(), text);
		OptionList ol = new OptionList(new String[] { "-sp=" + SRC });
		Errors err = new Errors();
		try {
			Pcc.run(src.getPath(), dir.getPath() + File.separator, ol, PhasesFactory.create(ol), err, null, true);
			fail("no error");
		} catch (ErrorInCompilationException e) {
			assertTrue(err.getAllMessages().toString(), err.getAllMessages().toString().contains(
					"#93 Undeclared cursor: C9; file = " + src + ", line = 35"));
		}
		assertFalse(new File(dir, "BADCURS.class").exists());

		src = new File(dir, "NOSQLCA.cbl");
		text.clear();
		for (String l : lines(new File(SRC + "SQLUPD.cbl"))) {
			if (!l.contains("INCLUDE 'SQLCA.cpy'")) {
				text.add(l);
			}
		}
		Files.write(src.toPath(), text);
		for (String compiler : new String[] { "com.veltera.compiler.Pcc", "com.cymevel.vcobol.compiler.Main" }) {
			r = java(null, "", compiler, "-sp=" + SRC, "-od=" + dir + File.separator, src.getPath());
			assertTrue(compiler, (Integer) r[0] != 0);
			assertTrue(r[2].toString(), r[2].toString().contains("#35 Undefined data item SQLCA; file = " + src
					+ ", line = 18"));
			assertFalse(r[2].toString(), r[2].toString().contains("Exception"));
		}
	}

	/**
	 * WHENEVER SQLERROR runs its PERFORM on an error but not on the not-found (100) that ends a
	 * FETCH loop, with the classic and the vCOBOL compiler.
	 */
	@Test
	public void wheneverSqlerrorLeavesNotFoundAlone() throws Exception {
		Connection c = connect();
		try {
			Statement st = c.createStatement();
			st.execute("DROP TABLE IF EXISTS WHN_ITEMS");
			st.execute("CREATE TABLE WHN_ITEMS (ID INTEGER PRIMARY KEY, NAME VARCHAR(10))");
			st.execute("INSERT INTO WHN_ITEMS VALUES (1, 'APPLE'), (2, 'BANANA')");
			for (boolean vc : new boolean[] { false, true }) {
				File dir = Files.createTempDirectory("esql").toFile();
				assertEquals(0, java(null, "", vc ? "com.cymevel.vcobol.compiler.Main" : "com.veltera.compiler.Pcc",
						"-sp=" + SRC, "-od=" + dir + File.separator, SRC + "SQLWHN.cbl")[0]);
				Object[] r = java(dir.getPath(), USER + "\n" + PASS + "\n" + DB + "\n",
						"-Dveltera.jdbc.driver=org.postgresql.Driver", "-Dveltera.jdbc.url=" + URL,
						vc ? "com.cymevel.vcobol.invoke.Invoke" : "com.veltera.invoke.Isrun", "SQLWHN");
				assertEquals("vCOBOL " + vc, Arrays.asList("ROW=APPLE     ", "ROW=BANANA    ", "END= 00100",
						"SQLERROR= 99999"), Arrays.asList(r[1].toString().split("\r?\n")));
			}
		} finally {
			c.close();
		}
	}
}
