/*
 * Command-line entry point that either prints version and license information for -v or calls the
 * COBOL program named by the first argument, passing each later argument as a byte chunk. The
 * runtime is given a top-level run-unit factory and initialized with the full argument array, and
 * tidy runs before the process exits. The exit status comes from the program's return value, a
 * stop-run exit code, or 1 for a missing program or a configuration error.
 */
package com.cymevel.vcobol.invoke;

import com.veltera.rts.Config;
import com.cymevel.vcobol.RuntimeProperties;
import com.cymevel.vcobol.VCobolRuntime;
import com.cymevel.vcobol.api.ProgramNotFoundException;
import com.cymevel.vcobol.api.StopRunException;
import com.cymevel.vcobol.api.VCobol;
import com.cymevel.vcobol.memory.Chunk;
import com.cymevel.vcobol.ru.TopLevelRunUnitFactory;

import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Class invoked from the command line for calling COBOL (sub)modules
 */
public final class Invoke {

    private Invoke() {
    }

    private static void usage(PrintStream printStream) {
        ResourceBundle bundle = ResourceBundle.getBundle("com.cymevel.vcobol.invoke.resources");

        printStream.println(bundle.getString("message.noprogramspecified"));
        printStream.println(bundle.getString("message.usage"));
    }

    private static void version(PrintStream printStream) {
        String  infolic = Config.getProperty(".licinfo", "Missing license!");
        // The last eight characters of the license text form the expiry field; a fixed sentinel
        // value there is shown as None.
        String exdate =  infolic.substring(infolic.length() - 8).equals("99991231") ? "None" : infolic.substring(infolic.length() - 8);
        // The rest is split on the ## marker; the first piece and, when present, the second are
        // passed to the version message.
        String[] licid = infolic.substring(0,infolic.length() - 8).split("(##)");
        ResourceBundle bundle = ResourceBundle.getBundle("com.cymevel.vcobol.invoke.resources");

        String licenseId;
        if (licid.length > 1) {
            licenseId = licid[1];
        }
        else {
            licenseId = bundle.getString("message.fragment.missing.license.id");
        }

        String javaInfo =  System.getProperty("java.version") 
                + " " + System.getProperty("java.vendor");
        
        String s = MessageFormat.format(bundle.getString("message.version"),
                RuntimeProperties.getProductDisplayName() + "_"  + RuntimeProperties.getFullVersionNumber(),
                licid[0],
                licenseId,
                exdate,
                RuntimeProperties.getProductCopyright(),
                javaInfo,
                System.getProperty("java.home"));
        printStream.println(s);
    }

    public static void main(String[] args) {
        // With no arguments only the usage text is printed, and the process exits before the
        // runtime is set up.
        if (args.length == 0) {
            usage(System.err);
            System.exit(-1);
        }

        try {
            
            VCobolRuntime.setRunUnitFactory(new TopLevelRunUnitFactory());
            
            VCobol.init(args);

            int retCode;

            try {
                if (args[0].equalsIgnoreCase("-v")) {
                    version(System.out);
                    retCode = 0;
                }
                else {
                    // Each argument after the program name becomes its own chunk sized to the
                    // argument's encoded byte length.
                    Chunk[] parameters = new Chunk[args.length - 1];

                    for (int i = 1; i < args.length; i++) {
                        // getBytes uses the default charset; the chunk holds all encoded bytes.
                        byte[] argBytes = args[i].getBytes();
                        parameters[i - 1] = VCobol.getChunkFactory().getChunk(argBytes.length);
                        parameters[i - 1].putByteArray(0, argBytes.length, argBytes);
                    }
                    // The program's result is narrowed to int and used as the exit status.
                    retCode = (int) VCobol.call(args[0], parameters);
                }
            }
            finally {
                // Runs even when the call throws, so the runtime is tidied before the outer
                // handlers exit.
                VCobol.tidy();
            }

            System.exit(retCode);
            // we never get to this point
        }
        catch (ProgramNotFoundException e) {
            ResourceBundle bundle = ResourceBundle.getBundle("com.cymevel.vcobol.invoke.resources");
            String s = MessageFormat.format(bundle.getString("message.programnotfound"), e.getProgramName());
            System.err.println(s);
            System.exit(1);
        }
        catch (StopRunException e) {
            System.exit(e.getExitCode());
        }
        catch (Error e) {
            // only configuration errors are reported here, others propagate
            if (!e.getClass().getName().startsWith("com.veltera.rts.Config")) {
                throw e;
            }

            System.err.println(e.toString());
            System.exit(1);
        }
    }

}
