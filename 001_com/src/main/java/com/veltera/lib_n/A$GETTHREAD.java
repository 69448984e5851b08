/*
 * Returns the current client session's thread id as a numeric literal, or 0.0 when VelteraSystem
 * holds no ClientInfo. Unlike the other entries it ignores its arguments, so it has no CobolVar[]
 * overload.
 */
package com.veltera.lib_n;

import com.veltera.as.ClientInfo;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types_n.NumericVar;

public class A$GETTHREAD implements VelteraCall, RuntimeErrorsNumbers {
	public final String rcsid = "$Id: A$GETTHREAD.java,v 1.1 2006/11/27 14:49:07 devuser Exp $";

	public Object call(Object[] args) {
        ClientInfo ci = null;

        // The ClientInfo Class is resolved by name on first use and cached in the static field
        // below, and it is the key for VelteraSystem.get.
        ci = (ClientInfo) VelteraSystem.get(clientInfoClass == null
                ? (clientInfoClass = classForName("com.veltera.as.ClientInfo")) : clientInfoClass);
		if (ci != null) {
			return NumericVar.literal(ci.getThreadId(), false);
		} else {
			return NumericVar.literal(0.0, false);
		}
	}

    static Class clientInfoClass;

	public void perform(int start, int son_start) {

	}

	public void finalize() {

	}

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The original exception is kept as the cause of the unchecked error, so the method
            // needs no throws clause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
