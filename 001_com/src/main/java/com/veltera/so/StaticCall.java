/*
 * Runs a named routine through the native stacall library. The static block loads the library
 * once. When it is missing and veltera.runtime.native.ignore_errors is not false, the failure is
 * tolerated and each call then reports RTE_CALL_NOT_FOUND. call hands the name, arguments and a
 * four-byte numeric return holder to peerCall and maps the code it returns: OKAY yields the
 * holder, HALT ends the run, and any other code reports the call as not found.
 */
package com.veltera.so;

import com.veltera.rts.Config;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.StopRunException;
import com.veltera.types.NumericVar;
import com.veltera.types.Pic9Comp_N;

public class StaticCall
	implements RuntimeErrorsNumbers, VelteraCall
{
	public final String rcsid = "$Id: StaticCall.java,v 1.1 2006/09/12 14:36:49 devuser Exp $";

	public static final int OKAY = 0;
	public static final int HALT = 1;
	public static final int NOTFOUND = -1;

	private static boolean loaded = false;

	private String name;

	static {
		try {
			System.loadLibrary("stacall");
			loaded = true;
			init();
		} catch (UnsatisfiedLinkError e) {
			if (!Config.getProperty("veltera.runtime.native.ignore_errors",
					true))
				throw new VelteraRuntimeException(RTE_NATIVE_LIBRARIES, e);
		}
	}

	private static native void init();
	private static native int peerCall(String rts, Object[] argv, NumericVar ret);

	public StaticCall(String name)
	{
		this.name = name;
	}

	public Object call(Object[] argv)
	{
		// A fresh holder per call, so results of separate calls never share storage.
		Pic9Comp_N ret = new Pic9Comp_N(new byte[4], 0, 4, 10, 0, null, null, true, "FILLER", false);

		if (!loaded)
			throw new VelteraRuntimeException(RTE_CALL_NOT_FOUND, name);

		switch(peerCall(name, argv, ret))
		{
		case OKAY:
			return ret;
		case HALT:
			// HALT stops the whole run with status 0 rather than returning.
			throw new StopRunException(0);
		case NOTFOUND:
		default:
			throw new VelteraRuntimeException(RTE_CALL_NOT_FOUND, name);
		}
	}

	public void finalize()
	{
	}
        
	public void perform(int begin, int end)
		{
		}
}
