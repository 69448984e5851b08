/*
 * Runs a program call on a server through a ServerCall under the stored call name, then copies the
 * returned values back into the caller's CobolVar arguments. The reply array has one slot per
 * argument plus a trailing slot that holds either the result or a VelteraRuntimeException, which
 * is rethrown. An IOException is wrapped in CallOverflowException for calls and in
 * VelteraRuntimeException for cancel.
 */
package com.veltera.rts;

import com.veltera.gui.ServerCall;
import com.veltera.types.CobolVar;

import java.io.IOException;

public class IsRemote implements VelteraCall {
    private ServerCall serverCall;
    private String callName;
    public static final String rcsid = "$Id: IsRemote.java,v 1.1 2007/10/19 12:34:33 devB Exp $";


    public IsRemote(ServerCall sCall, String name) {
        serverCall = sCall;
        callName = name;
    }

    public Object call(Object[] argv) {
        try {
            return call(callName, argv, false);
        } catch (IOException ex) {
            throw new CallOverflowException(callName, ex);
        }
    }

    public void cancel() {
        try {
            serverCall.cancel(callName);
        } catch (IOException ex) {
            throw new VelteraRuntimeException(ex);
        }
    }

    public Object call(String name, Object[] argv, boolean isNew) throws IOException {
        // A null argv counts as zero arguments, so the trailing slot is rv[0].
        int argLen = argv == null ? 0 : argv.length;
        Object rv[] = serverCall.call(callName, argv, false);
        if (rv[argLen] instanceof VelteraRuntimeException)
            throw (VelteraRuntimeException)rv[argLen];
        int j;
        for (j = 0; j < argLen; j++) {
            // Only CobolVar arguments receive the server's values, through moveTo from the reply
            // copy; other arguments are left as they were.
            if (argv[j] instanceof CobolVar) {
                ((CobolVar)rv[j]).moveTo((CobolVar)argv[j]);
            }
        }
        // After the loop j equals argLen, so this returns the trailing result slot.
        return rv[j];
    }
    
    public void finalize() {
    }

    public void perform(int begin, int end) {
    }


}
