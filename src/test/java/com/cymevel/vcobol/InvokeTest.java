package com.cymevel.vcobol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job: a program run by Invoke CALLs a second program and a library routine, and STOP RUN gives
 * the exit code. The programs are Java classes shaped like the vCOBOL compiler's output.
 */
public class InvokeTest {

    private static final String MAIN = String.join("\n",
            "import com.cymevel.vcobol.*;",
            "import com.cymevel.vcobol.api.*;",
            "import com.cymevel.vcobol.memory.Chunk;",
            "import java.util.*;",
            "public class MAINPROG implements VCobolProgram {",
            "  private final Chunk ws = VCobolRuntime.getChunkFactory().getChunk(10);",
            "  private final Chunk cc_0 = VCobolRuntime.getChunkFactory().getChunk(0L, 0);",
            "  private final Chunk[] cc = {cc_0};",
            "  private VCobolCallable callable_5355425052 = null;",
            "  private VCobolCallable callable_43424c5f4e4f54 = null;",
            "  public final void cancel() {}",
            "  public final long call(CallParameter[] parameters) { return run(); }",
            "  public final long call(Chunk[] parameters) { return run(); }",
            "  private long run() {",
            "    ws.putByteArray(0, 5, \"HELLO\".getBytes());",
            "    ws.fillLarge(5, 5, (byte) ' ');",
            "    cc_0.slice(ws, 0, 10);",
            "    if (callable_5355425052 == null) {",
            "      callable_5355425052 = VCobolRuntime.getCallable(\"SUBPROG\");",
            "      if (callable_5355425052 == null) { throw new ProgramNotFoundError(\"SUBPROG\"); }",
            "    }",
            "    long rc = VCobolRuntime.callProgram(callable_5355425052, 1, cc);",
            "    if (callable_43424c5f4e4f54 == null) {",
            "      callable_43424c5f4e4f54 = VCobolRuntime.getCallable(\"CBL_NOT\");",
            "      if (callable_43424c5f4e4f54 == null) { throw new ProgramNotFoundError(\"CBL_NOT\"); }",
            "    }",
            "    rc += VCobolRuntime.callProgram(callable_43424c5f4e4f54, new ByReferenceCallParameter(ws.slice(9, 1)), new ByValueCallParameter(1));",
            "    VCobolRuntime.getOutputDevice(\"SYSOUT\").display(ws, 0, 9);",
            "    VCobolRuntime.getOutputDevice(\"SYSOUT\").display(Integer.toString(ws.getByte(9) & 0xff));",
            "    VCobolRuntime.getOutputDevice(\"SYSOUT\").advance();",
            "    if (true) { throw new StopRunException((int) rc + 40); }",
            "    return 0;",
            "  }",
            "  public final VCobolCallable[] getEntryPoints() { return new VCobolCallable[] {this}; }",
            "  public final List<StorageHolder> getStorage() { return Collections.emptyList(); }",
            "  public final String getName() { return \"MAINPROG\"; }",
            "  public final VCobolCallable getRootCallable() { return this; }",
            "  public boolean isRecursive() { return false; }",
            "}");

    private static final String SUB = String.join("\n",
            "import com.cymevel.vcobol.*;",
            "import com.cymevel.vcobol.api.*;",
            "import com.cymevel.vcobol.memory.Chunk;",
            "import java.util.*;",
            "public class SUBPROG implements VCobolProgram {",
            "  private final Chunk lk = VCobolRuntime.getChunkFactory().getChunk(0L, 0);",
            "  private final GobackException e_GOBACK = new GobackException();",
            "  public final void cancel() {}",
            "  public final long call(CallParameter[] parameters) { lk.slice(parameters[0].getChunk(), 10); return run(); }",
            "  public final long call(Chunk[] parameters) { lk.slice(parameters[0], 10); return run(); }",
            "  private long run() {",
            "    try { lk.putByteArray(5, 4, \"WXYZ\".getBytes()); throw e_GOBACK; } catch (UnwindException e) { }",
            "    return 2;",
            "  }",
            "  public final VCobolCallable[] getEntryPoints() { return new VCobolCallable[] {this}; }",
            "  public final List<StorageHolder> getStorage() { return Collections.emptyList(); }",
            "  public final String getName() { return \"SUBPROG\"; }",
            "  public final VCobolCallable getRootCallable() { return this; }",
            "  public boolean isRecursive() { return false; }",
            "}");

    private static Path out;

    private static String classPath() {
        return System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
    }

    @BeforeClass
    public static void compilePrograms() throws Exception {
        out = Files.createTempDirectory("vcobol-invoke");
        Files.write(out.resolve("MAINPROG.java"), MAIN.getBytes(StandardCharsets.UTF_8));
        Files.write(out.resolve("SUBPROG.java"), SUB.getBytes(StandardCharsets.UTF_8));
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-cp", classPath(),
                "-d", out.toString(), out.resolve("MAINPROG.java").toString(), out.resolve("SUBPROG.java").toString());
        assertEquals(0, rc);
    }

    private static String[] invoke(String... args) throws Exception {
        String[] cmd = new String[args.length + 4];
        cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        cmd[1] = "-cp";
        cmd[2] = classPath() + File.pathSeparator + out;
        cmd[3] = "com.cymevel.vcobol.invoke.Invoke";
        System.arraycopy(args, 0, cmd, 4, args.length);
        File stdout = File.createTempFile("invoke", ".out");
        File stderr = File.createTempFile("invoke", ".err");
        Process p = new ProcessBuilder(cmd).redirectOutput(stdout).redirectError(stderr).start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return new String[] {Integer.toString(p.exitValue()), new String(Files.readAllBytes(stdout.toPath())),
            new String(Files.readAllBytes(stderr.toPath()))};
    }

    @Test
    public void programCallsAnotherAndALibraryRoutineAndStopRunGivesTheExitCode() throws Exception {
        String[] r = invoke("MAINPROG");
        // SUBPROG wrote into MAINPROG's storage and returned 2, CBL_NOT inverted the space (0x20)
        // and returned 0: STOP RUN 2 + 40
        assertEquals("HELLOWXYZ223", r[1].trim());
        assertEquals("42", r[0]);
    }

    @Test
    public void unknownProgramIsReportedWithExitCode1() throws Exception {
        String[] r = invoke("NOSUCHPROG");
        assertEquals("1", r[0]);
        assertTrue(r[2], r[2].contains("Program not found: NOSUCHPROG"));
    }
}
