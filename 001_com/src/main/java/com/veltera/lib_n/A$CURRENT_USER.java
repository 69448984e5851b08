/*
 * Copies details of the current client session into the caller's parameters by position and
 * returns 0. It returns -1 when VelteraSystem holds no ClientInfo or when no parameter is given.
 * The Object[] entry casts each argument to CobolVar and delegates to the CobolVar[] overload,
 * which does the work.
 */
package com.veltera.lib_n;

import com.veltera.as.ClientInfo;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;

public class A$CURRENT_USER implements VelteraCall, RuntimeErrorsNumbers {
	public final String rcsid = "$Id: A$CURRENT_USER.java,v 1.1 2006/11/07 11:25:10 devuser Exp $";

	@Override
	public Object call(Object[] args) {
		CobolVar[] args_ = new CobolVar[args.length];
		for (int i = 0; i < args.length; i++)
			args_[i] = (CobolVar) args[i];
		return call(args_);
	}

    /**
     * Shared by every instance; null until the first call resolves it.
     */
    static Class clientInfoClass;

	public Object call(CobolVar[] args) {
		int Return;

        ClientInfo ci = null;
        // The Class object is looked up once by name and cached in a static field, and
        // VelteraSystem.get is keyed by it.
        ci = (ClientInfo) VelteraSystem.get(clientInfoClass == null
                ? (clientInfoClass = classForName("com.veltera.as.ClientInfo")) : clientInfoClass);

        if (ci == null || args == null) {
            Return = -1;
		} else {
			// each case falls through to fill the lower-numbered parameters too
			switch (args.length) {
			// Six or more parameters start here, with index 5 getting the start program;
			// parameters past index 5 are never written.
			default:
				args[5].set(ci.getStartProgram());
			case 5:
				args[4].set(ci.getThreadId());
			case 4:
				args[3].set(ci.getHostName());
			case 3:
				args[2].set(ci.getHostAddress());
			case 2:
				args[1].set(ci.getUserName());
			case 1:
				args[0].set(ci.getUserId());
                Return = 0;
				break;

			case 0:
				// no param passed
                Return = -1;
			}
		}

		return NumericVar.literal(Return, false);
	}

	public void perform(int start, int son_start) {

	}

	public void finalize() {

	}

    /**
     * Wraps the checked ClassNotFoundException in an unchecked error with the original as its
     * cause, so the lookup can sit inside the conditional expression above.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
