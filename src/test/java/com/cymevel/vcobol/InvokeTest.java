package com.cymevel.vcobol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job: programs compiled by the vCOBOL compiler run through Invoke; a CALL finds another program
 * and a library routine, and STOP RUN gives the exit code.
 */
public class InvokeTest {

    private static final String SOURCES = "src/test/resources/vcobol-runtime/";

    @ClassRule
    public static final TemporaryFolder tmp = new TemporaryFolder();
    private static File out;

    private static String classPath() {
        // Under surefire, java.class.path may hold only the booter, so the full test class path is
        // taken from surefire's property when it is set.
        return System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
    }

    /**
     * @return exit code, standard output, standard error
     */
    private static String[] java(String mainClass, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Dveltera.exception.message=2", "-cp", out + File.pathSeparator + classPath(), mainClass));
        cmd.addAll(Arrays.asList(args));
        File stdout = new File(out, "stdout");
        File stderr = new File(out, "stderr");
        // Output goes to files so a large output cannot block the child. The same two files are
        // overwritten on every call, so calls must not overlap.
        Process p = new ProcessBuilder(cmd).redirectOutput(stdout).redirectError(stderr).start();
        assertTrue("timed out", p.waitFor(120, TimeUnit.SECONDS));
        return new String[] {Integer.toString(p.exitValue()), new String(Files.readAllBytes(stdout.toPath())),
            new String(Files.readAllBytes(stderr.toPath()))};
    }

    @BeforeClass
    public static void compilePrograms() throws Exception {
        // out must be set before java() is first called, because java() puts it on the class path
        // and writes its output files there.
        out = tmp.getRoot();
        String[] r = java("com.cymevel.vcobol.compiler.Main", "-od=" + out + File.separator,
                SOURCES + "VRMAIN.cbl", SOURCES + "VRSUB.cbl");
        assertEquals(r[1] + r[2], "0", r[0]);
    }

    @Test
    public void programCallsAnotherAndALibraryRoutineAndStopRunGivesTheExitCode() throws Exception {
        String[] r = java("com.cymevel.vcobol.invoke.Invoke", "VRMAIN");
        // The trailing empty string makes the expected text end with a newline; \r\n is normalised
        // first.
        assertEquals(String.join("\n", "REF XXXXX CON BBBBB", "CBL_NOT DONE", "NOT FOUND NOSUCH  ", ""),
                r[1].replace("\r\n", "\n"));
        // The exit code is the one given by VRMAIN's STOP RUN.
        assertEquals(r[2], "42", r[0]);
    }

    @Test
    public void unknownProgramIsReportedWithExitCode1() throws Exception {
        String[] r = java("com.cymevel.vcobol.invoke.Invoke", "NOSUCHPROG");
        assertEquals("1", r[0]);
        assertTrue(r[2], r[2].contains("Program not found: NOSUCHPROG"));
    }
}
