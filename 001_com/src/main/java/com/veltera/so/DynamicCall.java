package com.veltera.so;

import com.veltera.rts.Config;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.Pic9Comp_4;

/**
 * Calls a function in a native library through the dyncall bridge and returns its int result as a
 * 4-byte binary COBOL number.
 */
public class DynamicCall
	implements RuntimeErrorsNumbers, VelteraCall
{
	public final String rcsid = "$Id: DynamicCall.java,v 1.6 2008/10/22 12:28:25 devuser Exp $";

	public static final int STDC_CALL_CONV = 0;
	public static final int PASCAL_CALL_CONV = 1;
	public static final int MAX_ARGS = 256;

	private static boolean loaded = false;

	private int callConv;
	private String name;
	private Pic9Comp_4 ret;

	static {
		// Unless veltera.runtime.native.ignore_errors is false, a missing library is tolerated,
		// and every call then fails with error 2.
		try {
			System.loadLibrary("dyncall");
			loaded = true;
			init();
		} catch (UnsatisfiedLinkError e) {
			if (!Config.getProperty("veltera.runtime.native.ignore_errors",
					true))
				throw new VelteraRuntimeException(RTE_NATIVE_LIBRARIES, e);
		}
		// open(null) is attempted first; each entry in veltera.shared_library_list, split on
		// newlines or the path separator, is then opened in turn.
		DynamicCall.open(null);
		String sll;
		if((sll = Config.getProperty("veltera.shared_library_list", null)) != null)
		{
			java.util.StringTokenizer st = new java.util.StringTokenizer(sll, "\n"+java.io.File.pathSeparatorChar);

			while(st.hasMoreTokens())
			{
				DynamicCall.open(st.nextToken());
			}
		}
	}

	private static native void init();
	private static native boolean peerOpen(String name);
	private static native int peerCall(String name, int callConv, Object argv[]);
	private static native void peerClose(String name);

	public DynamicCall(String name, int callConv)
	{
		ret = new Pic9Comp_4(new byte[4], 0, 4, true, 10, 0, null, null, null, false, true);
		this.name = name;
		this.callConv = callConv;
	}

	public Object call(Object[] arg)
	{
		if (!loaded)
			throw new VelteraRuntimeException(RTE_CALL_NOT_FOUND, name);

		int rc;
		try
		{
			rc = DynamicCall.call(name, callConv, arg);
		} catch(java.lang.IllegalArgumentException e) {
			throw e;
		} catch(java.lang.RuntimeException e) {
			// On failure, a call with no arguments retries after opening a library of the same
			// name, and a failure of that retry is passed on to the caller. Otherwise the platform
			// library file name is tried.
			if( (arg == null || arg.length == 0) && DynamicCall.open(name))
			{
				try
				{
					rc = DynamicCall.call(name, callConv, arg);
				} catch(java.lang.RuntimeException e1) {
					throw e1;
				}
			} else {
				rc = DynamicCall.openAndLoad(name, callConv, arg);
			}
		}
		ret.set(rc);
		return ret;
	}

	public void finalize()
	{
	}

	public static final boolean open(String name)
	{
		return loaded && peerOpen(name);
	}
	
	public static final int openAndLoad(String name, int callConv, Object[] argv)
	{
		String lib = System.mapLibraryName(name);

		if( DynamicCall.open( lib ))
		{
			return DynamicCall.call(name, callConv, argv);
		}
		throw new VelteraRuntimeException(RTE_CALL_NOT_FOUND, name);
	}
	
	public static final int call(String name, int callConv, Object[] argv)
	{
		int result;
		Object argvMax[] = null;

		if(!loaded)
			throw new java.lang.RuntimeException("Native call not found");

		// Beyond MAX_ARGS (256), only the first 256 arguments are passed, the call is still made,
		// and then IllegalArgumentException is thrown.
		if(argv == null || argv.length <= MAX_ARGS)
		{
			result = peerCall(name, callConv, argv);
		} else {
			argvMax = new Object[MAX_ARGS];
			System.arraycopy(argv, 0, argvMax, 0, MAX_ARGS);
			result = peerCall(name, callConv, argvMax);
		}

		if(argvMax != null)
			throw new java.lang.IllegalArgumentException("Too many arguments:" + 
														 argv.length +
														 " (max allowed: " + 
														 MAX_ARGS
														 + ")");

		return result;
	}

	public static final void close(String name)
	{
		if(loaded)
			DynamicCall.peerClose(name);

		return;
	}
        
	public void perform(int begin, int end)
		{
		}
}
