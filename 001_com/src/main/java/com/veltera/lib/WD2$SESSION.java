/*
 * Gets or stores string values in the client session object by key. The first argument is the
 * command code, the second is the key, and the third is the value or output variable. The status
 * is setAttribute's own result for a store and 0 for a successful get. Negative codes mark errors.
 */
package com.veltera.lib;

import com.veltera.gui.client.WD2Session;
import com.veltera.rts.Config;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

/**
 * <b>Declaration Syntax</b>:<br>
 * <code>CALL "WD2$SESSION" USING commandVar OUT-var</code><br>
 * <br>
 */

public class WD2$SESSION implements VelteraCall, RuntimeErrorsNumbers {
	public final String rcsid = "$Id$";


	private static final int WD2_GET_SESSION_VALUE = 1;
	private static final int WD2_PUT_SESSION_VALUE = 2;

	/**
	 * <b>Entry Point</b>
	 * Input:
	 * @argv[0:n-1]= input parameters
	 */
	public Object call(Object[] argv) 
	{
		// Every argument must be a CobolVar, or this cast throws ClassCastException.
		CobolVar[] argv2 = new CobolVar[argv.length];
		for (int i = 0; i < argv.length; ++i) {
			argv2[i] = (CobolVar) argv[i];
		}
		
		return call(argv2);		

	}

	public Object call(CobolVar[] argv)  {

		int Return = 0;
		int i = 0;

		// Trace output to stdout is printed only when veltera.tracelevel is above 10; the default
		// of -1 turns it off.
		int debugfld = Config.getProperty("veltera.tracelevel", -1);
		WD2Session ci;
		ci = (WD2Session) VelteraSystem.get(WD2Session.class);
		if (debugfld > 10) {
			System.out.println("WD2$SESSION: WD2Session in VelteraSystem [" + ci + "]");
		}
		if (ci != null) 
		{
			// A missing or non-numeric command code falls to the else branch and gives -2.
			if ((argv != null) && (argv.length > 0) && (argv[0] instanceof NumericVar)) {
				switch (((NumericVar)argv[0]).integer()) {
				case WD2_GET_SESSION_VALUE:
					if (debugfld > 10) {
						System.out.println("WD2$SESSION: GET argv length [" + argv.length + "]");
					}
					// Both commands need exactly three arguments; any other count gives -2.
					if (argv.length != 3) {
						Return = -2;
						break;
					}
					// The key is trimmed, so "ID  " and "ID" name the same attribute.
					String Returnstr = ci.getAttribute(argv[1].toString().trim());
					if (debugfld > 10) {
						System.out.println("WD2$SESSION: GET key [" + argv[1].toString().trim() + "] value [" + Returnstr + "]");
					}
					if (Returnstr != null) {
							argv[2].set(Returnstr);
					} else {
						// A key with no value gives -6 and leaves the output variable unchanged.
						Return = -6;
					}
					break;
				case WD2_PUT_SESSION_VALUE:
					if (debugfld > 10) {
						System.out.println("WD2$SESSION: PUT argv length [" + argv.length + "]");
					}
					if (argv.length != 3) {
						Return = -2;
						break;
					}
					if (debugfld > 10) {
						System.out.println("WD2$SESSION: PUT key [" + argv[1].toString().trim() + "] value [" + argv[2].toString().trim() + "]");
					}
					// Key and value are both trimmed before storing, and setAttribute's return
					// value becomes the status.
					Return = ci.setAttribute(argv[1].toString().trim(), argv[2].toString().trim());
					break;
				default:
					// Unknown command codes give -3.
					Return = -3;
					break;
				}
			} else {
				Return = -2;
			}
		} else {
			// With no session object registered in VelteraSystem, the status is -1.
			Return = -1;
		}
		if (debugfld > 10) {
			System.out.println("WD2$SESSION: Return [" + Return + "]");
		}
		return NumericVar.literal(Return, false);
	
	}


	/**
	 * <b>Clean Up.</b>
	 */
	public void finalize()
	{	
	}

	public void perform(int begin, int end)
	{	
	}

}
