/*
 * Copies details of the connected browser client into caller variables. Arguments come as pairs of
 * an option code and an output variable. The status is 0 when every code is known, and -1 when
 * there is no client info, no arguments, or an unknown code.
 */
package com.veltera.lib;

import com.veltera.gui.client.WD2ClientInfo;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

/**
 * <b>Declaration Syntax</b>:<br>
 * <code>CALL "WD2$CLIENT_INFO" USING OPTION name-var, OUT-var</code><br>
 * <br>Option names:
 * <ul>
 * <li> WD2-GET-USER-AGENT
 * <li> WD2-GET-BROWSER-NAME
 * </ul>
 */

public class WD2$CLIENT_INFO implements VelteraCall, RuntimeErrorsNumbers {
	public final String rcsid = "$Id$";


	private static final int WD2_GET_USER_AGENT = 1;
	private static final int WD2_GET_BROWSER_NAME = 2;
	private static final int WD2_GET_BROWSER_TYPE = 3;

	/**
	 * <b>Entry Point</b>
	 * Input:
	 * @argv[0:n-1]= input parameters
	 */
	public Object call(Object[] argv) 
	{
		// Every argument must be a CobolVar, or this cast throws ClassCastException.
		CobolVar[] argv2 = new CobolVar[argv.length];
		for (int i = 0; i < argv.length; ++i)
			argv2[i] = (CobolVar) argv[i];
		
		return call(argv2);		

	}

	public Object call(CobolVar[] argv)  {

		int Return = 0;
		int i = 0;
		WD2ClientInfo ci;
		ci = (WD2ClientInfo) VelteraSystem.get(WD2ClientInfo.class);

		if ((ci != null) && (argv != null) && (argv.length > 0)) 
		{
			// Pairs are read while the current argument is numeric and has one after it. For
			// example, [1, ua, 2, name] fills ua with the user agent and name with the browser
			// name.
			while (i + 1 < argv.length && argv[i] instanceof NumericVar) {
				switch (((NumericVar) argv[i++]).integer()) {
					case WD2_GET_USER_AGENT:
						argv[i++].set(ci.getUserAgent());
						break;
					case WD2_GET_BROWSER_NAME:
						argv[i++].set(ci.getBrowserName());
						break;
					default:
						// Code 3 and any other unknown code set -1 without taking the next
						// argument, which the loop then reads as an option code.
						Return = -1;
						break;
				}
			}
		} 
		else 
		{
			Return = -1;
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
