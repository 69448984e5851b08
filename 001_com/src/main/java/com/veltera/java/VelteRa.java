/*
 * Static entry points that run a named program through the Factory runtime from Java. call wraps
 * Factory.call with active-call bookkeeping and error reporting, while cancel and the environment
 * methods pass straight through. The instance methods do nothing, and one instance serves as the
 * placeholder caller pushed before each call.
 */
package com.veltera.java;

import com.veltera.rts.AcceptException;
import com.veltera.rts.ErrorBox;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.NewRunUnitException;
import com.veltera.types.CobolVar;

public class VelteRa implements VelteraCall {
    public final String rcsid = "$Id: VelteRa.java,v 1.1 2009/02/26 16:06:08 devuser Exp $";
    private static final VelteRa dummyCall = new VelteRa();
    private static final String dummyCmdLine[] = new String[0];

    public Object call(Object args[]) {
	return null;
    }

    public void perform(int b1, int b2) {
    }

    public void finalize() {
    }

    public static void tidy() throws VelteraRuntimeException {
	Factory.stopRun(0, false);
    }

    public static int call(String name, Object args[])
	throws VelteraRuntimeException {
	Object result = null;
	try {
	    Factory.activeCallsPush(dummyCall, null);

	    try {
		result = Factory.call(name, null, args, false);
	    } catch (NewRunUnitException sre) {
		// Each NewRunUnitException replaces the current active-call entry with the new call and
		// runs it, repeating while more are thrown; the stack stays one entry deep, and the
		// finally block pops that entry.
		for (;;) {
		    Factory.activeCallsPop();
		    Factory.activeCallsPush(sre.call, sre.argv);
		    try {
			result = sre.call.call(sre.argv);
			break;
		    } catch (NewRunUnitException sre2) {
			sre = sre2;
		    }
		}
	    }
	} catch (Exception ex) {
	    ErrorBox.show(ex);
	    throw new VelteraRuntimeException(ex);
	} finally {
	    Factory.activeCallsPop();
	}

	// Only a CobolVar result is converted; anything else, including null, returns 0.
	if (result instanceof CobolVar)
	    return ((CobolVar) result).toint();
	return 0;
    }

    public static int call(String name, String args[])
	throws VelteraRuntimeException{
	// Exposes args as gArgs for the call, then resets gArgs to an empty array.
	Factory.get().gArgs = args;
	int result =  call(name, (Object[]) args);
	Factory.get().gArgs = dummyCmdLine;
	
	return result;
    }

    public static void cancel(String name) throws VelteraRuntimeException {
	Factory.cancel(name);
    }

    public static void setEnvironment(String variable, String value) {
	Factory.setEnv(variable, value);
    }

    public static String getEnvironment(String variable) {
	String result;
	try {
	    result = Factory.acceptFromEnv(variable, true);
	} catch (AcceptException ex) {
	    result = null;
	}
	return result;
    }
}
