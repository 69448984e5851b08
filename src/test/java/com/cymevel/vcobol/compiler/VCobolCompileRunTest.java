package com.cymevel.vcobol.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.veltera.rts.Config;

/**
 * Job: vCOBOL compile with Main (Java back end, C++ back end, options) and run with Invoke. The
 * programs in src/test/resources/vcobol are compiled and run in child JVMs, as a user would.
 */
public class VCobolCompileRunTest {

    private static final String SOURCES = "src/test/resources/vcobol/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final class Result {
        int exitCode;
        String out;
        String err;
    }

    private static String classPath() {
        return System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        in.transferTo(bos);
        return new String(bos.toByteArray(), StandardCharsets.UTF_8).replace("\r\n", "\n");
    }

    private static Result java(String extraClassPath, String mainClass, String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-Dveltera.exception.message=2");
        // file errors are left to the programs' FILE STATUS
        cmd.add("-Dveltera.file.errors_ok=2");
        cmd.add("-cp");
        cmd.add(extraClassPath == null ? classPath() : extraClassPath + File.pathSeparator + classPath());
        cmd.add(mainClass);
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
        p.getOutputStream().close();
        Result r = new Result();
        final InputStream errStream = p.getErrorStream();
        final String[] err = new String[1];
        Thread t = new Thread(() -> {
            try {
                err[0] = read(errStream);
            } catch (Exception e) {
                err[0] = e.toString();
            }
        });
        t.start();
        r.out = read(p.getInputStream());
        assertTrue("timed out", p.waitFor(120, TimeUnit.SECONDS));
        t.join();
        r.err = err[0];
        r.exitCode = p.exitValue();
        return r;
    }

    private Result compile(File out, String... args) throws Exception {
        List<String> a = new ArrayList<>();
        a.add("-od=" + out.getPath());
        a.addAll(Arrays.asList(args));
        return java(null, "com.cymevel.vcobol.compiler.Main", a.toArray(new String[0]));
    }

    private Result compileAndRun(String main, String... sources) throws Exception {
        File out = tmp.newFolder();
        for (String source : sources) {
            Result c = compile(out, SOURCES + source);
            assertEquals(c.out + c.err, 0, c.exitCode);
        }
        assertTrue(new File(out, main + ".class").isFile());
        return java(out.getPath(), "com.cymevel.vcobol.invoke.Invoke", main);
    }

    @Test
    public void compiledProgramDisplaysCalculatesCallsAndStops() throws Exception {
        Result r = compileAndRun("VCMAIN", "VCSUB.cbl", "VCMAIN.cbl");
        assertEquals(r.err, String.join("\n",
                "HELLO VCOBOL    ",
                "WORLD     ",
                "SUM 000042",
                "CALC   31",
                "BIG",
                "TOTAL 000015",
                "IN SUB ARG     ",
                "BACK CHANGED ",
                ""), r.out);
        assertEquals(3, r.exitCode);
    }

    /**
     * Size errors, ROUNDED, EVALUATE (ALSO, THRU, ANY, OTHER), SET condition TO TRUE, tables and
     * REDEFINES, OCCURS DEPENDING ON, PERFORM TIMES, COMP-5 in the machine's byte order and
     * COMP-X high byte first, and GOBACK.
     */
    /** READ ... IGNORE LOCK reads a record another handle holds locked; WITH LOCK gets 51. */
    @Test
    public void readIgnoreLockPassesTheRuntimesLockMode() throws Exception {
        Result r = compileAndRun("VCLOCK", "VCLOCK.cbl");
        assertEquals(r.err, "IGNORE 00\nLOCKED 51\n", r.out);
    }

    @Test
    public void generatedCodeFollowsTheStatementRules() throws Exception {
        Result r = compileAndRun("VCRULES", "VCRULES.cbl");
        assertEquals(r.err, String.join("\n",
                "SIZE ERROR 95",
                "OK 98",
                "ROUNDED 07",
                "TRUNCATED 06",
                "ROUNDING SIZE ERROR 06",
                "ONE AND B",
                "TWO OR THREE",
                "TWO OR THREE",
                "OTHER 4",
                "CODE A",
                "ELEM BB 3",
                "TAB XY1BB2CC3",
                "ODO 2P1P2",
                "X 003",
                ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN ? "COMP-5 LOW BYTE FIRST" : "COMP-5 HIGH BYTE FIRST",
                "COMP-X HIGH BYTE FIRST",
                ""), r.out);
        assertEquals(0, r.exitCode);
    }

    /**
     * MOVE from COMP-2 keeps the decimal digits the double shows; MOVE from a numeric-edited item
     * with an assumed point and a trailing sign keeps its value.
     */
    @Test
    public void numericMovesFromFloatAndEditedItems() throws Exception {
        Result r = compileAndRun("VCNUMMV", "VCNUMMV.cbl");
        assertEquals(r.err, "FLOAT 070\nEDITED -12\n", r.out);
    }

    /** MULTIPLY (BY and GIVING) and DIVIDE INTO on COMP-5 items with decimals keep the scale. */
    @Test
    public void multiplyAndDivideOfDecimalBinaryItemsKeepTheScale() throws Exception {
        Result r = compileAndRun("VCSCALE", "VCSCALE.cbl");
        assertEquals(r.err, "BY  00007.50\nGIVING  00003.75\nINTO  00004.50\n", r.out);
    }

    /** End of file and a duplicate key with only NOT AT END / NOT INVALID KEY reach the declaratives. */
    @Test
    public void notAtEndOrNotInvalidKeyAloneLeavesTheConditionToTheDeclaratives() throws Exception {
        Result r = compileAndRun("VCNOTKEY", "VCNOTKEY.cbl");
        assertEquals(r.err, "READ LINE\nUSE SQ 10\nWRITE 0001\nUSE IX 22\n", r.out);
    }

    /**
     * ADD of an operand to itself and other items adds the sum taken before any store; AND binds
     * tighter than OR after a parenthesised condition.
     */
    @Test
    public void addToSeveralAndOrAfterParentheses() throws Exception {
        Result r = compileAndRun("VCADDOR", "VCADDOR.cbl");
        assertEquals(r.err, "ADD 0010 0105 0205\nOR TRUE\n", r.out);
    }

    /**
     * EXIT PERFORM leaves a PERFORM UNTIL and a VARYING ... AFTER, EXIT PERFORM CYCLE skips a pass,
     * EXIT SECTION ends the performed section.
     */
    @Test
    public void exitPerformCycleAndSection() throws Exception {
        Result r = compileAndRun("VCEXIT", "VCEXIT.cbl");
        assertEquals(r.err, String.join("\n",
                "UNTIL 3",
                "PASS 1",
                "PASS 3",
                "PASS 4",
                "PAIR 11",
                "PAIR 13",
                "IN SUB",
                "AFTER SUB",
                ""), r.out);
    }

    /** CANCEL of a literal and of a data item name: the called program's counter restarts. */
    @Test
    public void cancelRestartsTheCalledProgram() throws Exception {
        Result r = compileAndRun("VCCANC", "VCCOUNT.cbl", "VCCANC.cbl");
        assertEquals(r.err, "COUNT 1\nCOUNT 2\nCOUNT 1\nCOUNT 1\n", r.out);
    }

    /**
     * CALL of an ENTRY name runs the called program from the ENTRY with its own USING items; the
     * program's own CALL falls into the ENTRY.
     */
    @Test
    public void callOfAnEntryName() throws Exception {
        Result r = compileAndRun("VCENTRY", "VCENT.cbl", "VCENTRY.cbl");
        assertEquals(r.err, "MAIN AAAA\nALT AAAA\nALT BBBB\nBACK AAAA DONE\n", r.out);
    }

    /** A parameter the called program takes BY VALUE keeps its changes there. */
    @Test
    public void byValueParameterChangedByTheCalledProgram() throws Exception {
        Result r = compileAndRun("BYVALMN", "../compiler/BYVALSUB.cbl", "../compiler/BYVALMN.cbl");
        assertEquals(r.err, "X=7 Y=SUB \n", r.out);
    }

    /** CBL_DIR_SCAN_START with a pattern that has no directory part scans the current directory. */
    @Test
    public void dirScanOfAPatternWithoutADirectory() throws Exception {
        Result r = compileAndRun("VCSCAN", "VCSCAN.cbl");
        assertEquals(r.err, "FOUND 1 END 3\n", r.out);
    }

    /** CBL_DIR_SCAN_READ gives the name padded to the caller's size. */
    @Test
    public void dirScanReadPadsTheNameToTheCallersSize() throws Exception {
        Result r = compileAndRun("DIRNAME", "../compiler/DIRNAME.cbl");
        assertEquals(r.err, "[/etc/passwd         ]\n", r.out);
    }

    /**
     * EXEC SQL against PostgreSQL (the CI's, or the runtime's .jdbc.url): CONNECT, INSERT from host
     * variables, UPDATE, SELECT INTO, a cursor FETCH loop to SQLCODE 100, COMMIT, and an UPDATE
     * WHERE CURRENT OF a FOR UPDATE cursor (a host variable and NULL) read back by a SELECT.
     */
    @Test
    public void execSqlRunsAgainstPostgreSQL() throws Exception {
        String url = Config.getProperty(".jdbc.url", "jdbc:postgresql://127.0.0.1:54329/");
        Connection c;
        try {
            c = DriverManager.getConnection(url + "postgres", "postgres", "x");
        } catch (SQLException e) {
            Assume.assumeNoException("no database at " + url, e);
            return;
        }
        try {
            Statement st = c.createStatement();
            st.execute("DROP TABLE IF EXISTS VCSQL_ITEMS");
            st.execute("CREATE TABLE VCSQL_ITEMS (ID INTEGER PRIMARY KEY, NAME VARCHAR(10), QTY INTEGER)");
            st.execute("INSERT INTO VCSQL_ITEMS VALUES (1, 'APPLE', 10), (2, 'BANANA', 20)");
            File out = tmp.newFolder();
            Result cr = compile(out, "-sp=src/test/resources/esql/", SOURCES + "VCSQL.cbl");
            assertEquals(cr.out + cr.err, 0, cr.exitCode);
            // the settings go before the main class
            Result r = java(out.getPath(), "-Dveltera.jdbc.driver=org.postgresql.Driver", "-Dveltera.jdbc.url=" + url,
                    "-Dveltera.jdbc.autocommit=false", "com.cymevel.vcobol.invoke.Invoke", "VCSQL");
            assertEquals(r.err, String.join("\n",
                    "CONNECT 0",
                    "SELECT APPLE      0040",
                    "ROW 0001 APPLE      0040",
                    "ROW 0002 BANANA     0020",
                    "ROW 0003 PEAR       0030",
                    "UPDATE 0001 0",
                    "UPDATE 0002 0",
                    "UPDATE 0003 0",
                    "NULL-ROWS 0003 SUM 0126",
                    "PRICED 0 031500",
                    ""), r.out);
            ResultSet rs = st.executeQuery("SELECT ID, NAME, QTY FROM VCSQL_ITEMS ORDER BY ID");
            StringBuilder rows = new StringBuilder();
            while (rs.next()) {
                rows.append(rs.getInt(1)).append('=').append(rs.getString(2)).append(',').append(rs.getInt(3)).append(' ');
            }
            assertEquals("1=null,21 2=null,42 3=null,63 ", rows.toString());
        } finally {
            c.close();
        }
    }

    @Test
    public void optionsAreCheckedAndTheCBackEndWritesCpp() throws Exception {
        Result v = java(null, "com.cymevel.vcobol.compiler.Main", "-v");
        assertEquals(0, v.exitCode);
        assertTrue(v.err, v.err.startsWith("vCOBOL_1.0.0"));
        Result refused = java(null, "com.cymevel.vcobol.compiler.Main", "-cp", SOURCES + "VCSUB.cbl");
        assertTrue(refused.err, refused.err.contains("-cp"));
        Result none = java(null, "com.cymevel.vcobol.compiler.Main");
        assertEquals(-3 & 0xff, none.exitCode);
        assertTrue(none.err, none.err.contains("No source file specified."));

        // the native runtime is not there, so only the C++ source is checked
        File out = tmp.newFolder();
        compile(out, "-xwhc", "-jj", SOURCES + "VCSUB.cbl");
        String cpp = new String(java.nio.file.Files.readAllBytes(new File(out, "VCSUB.cpp").toPath()), StandardCharsets.UTF_8);
        assertTrue(cpp, cpp.contains("class VCSUB : public VCobolProgram"));
        assertTrue(cpp, cpp.contains("std::cout"));
    }

    @Test
    public void anUnsupportedOptionFailsTheRun() throws Exception {
        Result r = java(null, "com.cymevel.vcobol.compiler.Main", "-badoption", SOURCES + "VCSUB.cbl");
        assertTrue(r.err, r.err.contains("-badoption"));
        assertEquals(-4 & 0xff, r.exitCode);
    }

    /** With several sources the others are still compiled, and the run ends with the failure. */
    @Test
    public void aFailedSourceAmongSeveralFailsTheRun() throws Exception {
        File out = tmp.newFolder();
        Result r = compile(out, "src/test/resources/compiler/BADPROG.cbl", SOURCES + "VCSUB.cbl");
        assertTrue(new File(out, "VCSUB.class").isFile());
        assertEquals(r.out + r.err, 2, r.exitCode);
    }

    /** A quotient in a function argument where no receiving item gives its accuracy. */
    @Test
    public void quotientInAFunctionArgumentWithoutAReceivingItem() throws Exception {
        Result r = compileAndRun("VCFNDIV", "VCFNDIV.cbl");
        assertEquals(r.err, "MIN=2.5\nADD=00500\n", r.out);
    }

    /** XML GENERATE of a group holding an OCCURS DEPENDING ON table writes the entries in use. */
    @Test
    public void xmlGenerateOfATableDependingOnAnotherItem() throws Exception {
        Result r = compileAndRun("VCXMLODO", "VCXMLODO.cbl");
        assertEquals(r.err, "<REC><ITEM><QC>AA</QC></ITEM><ITEM><QC>BB</QC></ITEM></REC>\n", r.out);
    }

    @Test
    public void multiplyByItsOwnTargetUsesTheFormerMultiplier() throws Exception {
        Result r = compileAndRun("VCMULBY", "VCMULBY.cbl");
        assertEquals(r.err, "MUL=0015 0009 0021\n", r.out);
    }
}
