/*
 * Runs the command string in the first argument and returns its status as a numeric literal, or -1
 * when there is no argument or the run fails. In terminal mode the command goes to the client
 * through SystemFromClient. When the .system.exec property is c, it calls the C function system().
 * Otherwise it starts a local process, optionally prefixed by the tokens of .system.exec.
 */
package com.veltera.lib;

import com.veltera.rts.Config;
import com.veltera.rts.Factory;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.so.DynamicCall;
import com.veltera.so.StaticCall;

import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

public class SYSTEM implements VelteraCall, RuntimeErrorsNumbers {
    public final String rcsid = "$Id: SYSTEM.java,v 1.1 2005/09/26 11:52:51 vendor Exp $";
    public void finalize() {
    }

    /**
     * Holds the first native call that succeeds, so later calls on this instance skip the lookup.
     */
    private VelteraCall nCall;

    public Object call(Object[] argv) {
        int Return = -1;

        if (argv != null && argv.length >= 1) {
            String cnf = Config.getProperty(".system.exec", null);
            VelteraCall call;
            ICobolVar rc;

            if (SystemFromClient.isASTerminalMode()) {
                Return = SystemFromClient.system(argv[0].toString(), true);
            } else if ("c".equals(cnf)) {
                if (nCall != null) {
                    rc = (ICobolVar) nCall.call(argv);
                } else {
                    // Tries a statically linked system() first, then a dynamically loaded one
                    // using the .dll_convention property; if both fail, it raises
                    // RTE_CALL_NOT_FOUND.
                    try {
                        call = new StaticCall("system");
                        rc = (ICobolVar) call.call(argv);
                        nCall = call;
                    } catch (VelteraRuntimeException e) {
                        try {
                            int conv = Config.getProperty(".dll_convention", 0);
                            call = new DynamicCall("system", conv);
                            rc = (ICobolVar) call.call(argv);
                            nCall = call;
                        } catch (VelteraRuntimeException e2) {
                            throw new VelteraRuntimeException(
                                    RTE_CALL_NOT_FOUND,
                                    "C function system() ");
                        }
                    }
                }
                if (rc != null)
                    Return = rc.toint();
            } else {
                try {
                    Process p;
                    // Without a prefix, the single-string exec splits the command on whitespace.
                    if (cnf == null) {
                        p = Runtime.getRuntime().exec(argv[0].toString());
                    } else {
                        // Example: a property of sh -c gives the list sh, -c, command, so the
                        // whole command stays one argument.
                        StringTokenizer st = new StringTokenizer(cnf);
                        int nt = st.countTokens();
                        String[] nArgv = new String[nt + 1];

                        for (int i = 0; i < nt; i++)
                            nArgv[i] = st.nextToken();
                        nArgv[nt] = argv[0].toString();
                        p = Runtime.getRuntime().exec(nArgv);
                    }
                    // The streams are drained before waitFor, and their output is discarded.
                    drain(p.getInputStream());
                    drain(p.getErrorStream());
                    // result if the wait is interrupted
                    Return = 130;
                    // If exec throws, Return stays -1; if the wait is interrupted, it stays 130.
                    p.waitFor();
                    Return = p.exitValue();
                } catch (Exception e) {
                }
            }
        }
        return Factory.getNumLiteral(Return, 1, 0, false);
    }

    /** Reads a stream of the command to its end on a daemon thread, so the command never blocks on it. */
    public static void drain(final InputStream in) {
        Thread t = new Thread() {
            public void run() {
                byte[] buf = new byte[4096];
                try {
                    while (in.read(buf) >= 0) {
                    }
                    in.close();
                } catch (IOException e) {
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    public void perform(int evnt, int ret) {
    }

}
