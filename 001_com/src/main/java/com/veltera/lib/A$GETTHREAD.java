package com.veltera.lib;

import com.veltera.as.ClientInfo;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.NumericVar;

/**
 * Returns the thread id of the current client.
 * Usage: <pre>
 *   call "A$GETTHREAD" returning thread-id.
 *    returns:
 *	thread id of the client
 *	0	no client information available
 * </pre>
 */
public class A$GETTHREAD implements VelteraCall, RuntimeErrorsNumbers {
	public final String rcsid= "$Id: A$GETTHREAD.java,v 1.1 2006/11/27 14:49:07 devel Exp $";

    public Object call(Object[] argv) {
       	// Arguments are ignored. The ClientInfo class is cached on first use; with no client
       	// registered, the call returns 0.
       	ClientInfo ci = (ClientInfo) VelteraSystem.get(
				clientInfoClass != null ? clientInfoClass
						: (clientInfoClass = findClass("com.veltera.as.ClientInfo")));

		return (ci != null) ? 
			NumericVar.literal(ci.getThreadId(), false) : 
			NumericVar.literal(0.0, false);
	}

    public void perform(int frmParIdx, int toParIdx) {
    }

    public void finalize() {
    }

    static Class clientInfoClass;
private static Class findClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			NoClassDefFoundError ncdfe = new NoClassDefFoundError();
			ncdfe.initCause(e);
			throw ncdfe;
		}

	}

}
