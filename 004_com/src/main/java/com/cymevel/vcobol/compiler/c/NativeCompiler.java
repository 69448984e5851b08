/*
 * Builds a deferred task that compiles a generated source file into a native library. The task
 * picks a platform-specific NativeCompilerHelper and keeps it in the helper field. It starts the
 * command that helper builds and forwards the child's output and error streams. It then waits for
 * the process to exit and lets the same helper clean up.
 */
package com.cymevel.vcobol.compiler.c;

import com.veltera.compiler.OptionList;
import com.veltera.compiler.bincode.BinaryCodeGenerator;
import com.veltera.compiler.bincode.BinaryCodeGeneratorException;
import com.veltera.compiler.bincode.Callable;
import com.cymevel.vcobol.compiler.StreamDrainer;
import com.cymevel.vcobol.impl.Utilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.ResourceBundle;

public class NativeCompiler implements BinaryCodeGenerator {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.cymevel.vcobol.compiler.c.resources");

    private final OptionList optionList;

    /**
     * Set by getProcessBuilder and read by cleanUp inside the task, so getProcessBuilder has to
     * run first.
     */
    private NativeCompilerHelper helper;

    public NativeCompiler(OptionList optionList) {
        this.optionList = optionList;
    }

    private ProcessBuilder getProcessBuilder(String sourceFileName) throws IOException, BinaryCodeGeneratorException {
        ProcessBuilder ret;
        // Windows, Intel Linux and SunOS each get their own helper; any other platform yields no
        // builder.
        if (Utilities.isWindows()) {
            helper = new NativeCompilerHelperWindows(optionList);
            ret = helper.getProcessBuilder(sourceFileName);
        } else if (Utilities.isIntelLinux()) {
            helper = new NativeCompilerHelperIntelLinux(optionList);
            ret = helper.getProcessBuilder(sourceFileName);
        } else if (Utilities.isSunOS()) {
            helper = new NativeCompilerHelperSunOS(optionList);
            ret = helper.getProcessBuilder(sourceFileName);
        } else {
            ret = null;
        }
        return ret;
    }

    @Override
    public Callable getCompilationTask(final String sourceUnit) {
        return new Callable() {
            @Override
            public Object call() throws Exception {
                ProcessBuilder pb = getProcessBuilder(sourceUnit); //get the native compiler invocation command
                Process process = pb.start(); //launch the compilation process
                InputStream is = process.getInputStream(); //take its stdout
                // Each stream is drained on its own thread, so the child cannot stall on a full
                // pipe while waitFor blocks.
                new StreamDrainer(is, System.out).start(); //drain it to System.out
                InputStream es = process.getErrorStream(); //do the same for error stream
                new StreamDrainer(es, System.err).start(); //this stream is drained to System.err
                // The task's result is the process exit code, boxed as an Integer.
                Object ret = process.waitFor(); //waiting for the compilation process to finish, then save the exit code
                helper.cleanUp(); //perform some cleaning
                return ret;
            }
        };
    }
}
