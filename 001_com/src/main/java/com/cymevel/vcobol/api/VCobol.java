package com.cymevel.vcobol.api;

import com.cymevel.vcobol.VCobolCallable;
import com.cymevel.vcobol.VCobolRuntime;
import com.cymevel.vcobol.debug.Debug;
import com.cymevel.vcobol.memory.Chunk;
import com.cymevel.vcobol.memory.ChunkFactory;
import com.veltera.rts.Config;

/**
 * Java API of the VCobol runtime: call COBOL programs from Java.
 */
public final class VCobol {

    /**
     * Only static methods; never instantiated.
     */
    private VCobol() {
    }

    /**
     * Starts the runtime. Set the run-unit factory first, if any.
     *
     * @param args the command line
     */
    public static void init(String[] args) {
        // The runtime starts before the debug listener, so the listener never sees an
        // uninitialized runtime.
        VCobolRuntime.init();
        // vcobol.rundebug above 0 runs under the WP debug listener on vcobol.debug.port (2: the
        // program waits for the debugger before its first statement)
        int runDebug = Config.getProperty("vcobol.rundebug", 0);
        // The default of 0 means no listener. The port defaults to 9999.
        if (runDebug > 0) {
            Config.startDebugListener(runDebug, Config.getProperty("vcobol.debug.port", 9999), true);
        }
    }

    public static ChunkFactory getChunkFactory() {
        return VCobolRuntime.getChunkFactory();
    }

    /**
     * Calls a program with parameters passed by reference. An exception other than STOP RUN
     * runs the installed error procedures before it is passed on.
     *
     * @return the program's RETURN-CODE
     * @throws ProgramNotFoundException when there is no such program
     * @throws StopRunException when the program ran STOP RUN
     */
    public static long call(String name, Chunk[] parameters) {
        // The lookup comes before registerThread, so a missing program throws without registering
        // the thread, and nothing needs undoing.
        VCobolCallable callable = VCobolRuntime.getCallable(name);
        if (callable == null) {
            throw new ProgramNotFoundException(name);
        }
        // the debug listener knows only registered threads
        Debug.registerThread();
        try {
            return VCobolRuntime.callProgram(callable, parameters);
        } catch (StopRunException e) {
            throw e;
        } catch (RuntimeException | Error e) {
            // Error procedures run before the exception is rethrown unchanged, for both
            // RuntimeException and Error.
            VCobolRuntime.runErrorProcedures();
            throw e;
        } finally {
            // Runs on every path after registration, including STOP RUN.
            Debug.unregisterThread();
        }
    }

    /**
     * Ends the run unit: runs the exit procedures and cancels all programs.
     */
    public static void tidy() {
        VCobolRuntime.tidy();
    }
}
