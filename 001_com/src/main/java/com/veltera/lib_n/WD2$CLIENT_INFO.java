package com.veltera.lib_n;

import com.veltera.gui.client.WD2ClientInfo;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;

/**
 * 
 * This class return client (browser) information 
 * 
 * @veltera.call <code>WD2$CLIENT_INFO</code>
 */
public class WD2$CLIENT_INFO implements VelteraCall,RuntimeErrorsNumbers {

	public final String rcsid = "$Id$";

    private static final int WD2_GET_USER_AGENT = 1; 
    private static final int WD2_GET_BROWSER_NAME = 2; 
    private static final int WD2_GET_BROWSER_TYPE = 3; 

	/**
	 * Converts the arguments and delegates to call(CobolVar[]).
	 * 
	 * @param argv array of CobolVar
	 * @return Value of executed command.
	 */
	public Object call(Object[] argv) {
		CobolVar[] cobolArgs = new CobolVar[argv.length];
		for (int i=0; i<argv.length; i++) {
			cobolArgs[i] = (CobolVar)argv[i];
		}
		return call(cobolArgs);
	}

    /*
	 * @desc 
     *       WD2$CLIENT_INFO (option, data, option, data, ...)
     *
     *       Allow access to the client (browser) information
     *
     *       Return value:  
     *            0 -> success 
     *           -1 -> NOT a WebDisplay session, missing arguments or unknown option
     * 
     *
     * @param argv array of CobolVar
	 * @return Value of executed command.
     */
	public Object call(CobolVar[] argv) {
		int result = 0;

		// No WD2ClientInfo registered means this is not a WebDisplay session, and the result is
		// -1.
		WD2ClientInfo ci = (WD2ClientInfo)VelteraSystem.get(WD2ClientInfo.class);
		if (ci != null) {
	        if (argv != null && argv.length > 0) {
	        	// Arguments are read as option/data pairs. The loop stops at the first non-numeric
	        	// option, or when no data slot remains after an option.
	        	for (int i = 0; i +1 < argv.length && argv[i] instanceof NumericVar; ) {
	        		switch(((NumericVar) argv[i++]).integer()) {
		        	  case WD2_GET_USER_AGENT :
		        		  argv[i++].set(ci.getUserAgent());
		        		  break;
		        	  case WD2_GET_BROWSER_NAME :
		        		  argv[i++].set(ci.getBrowserName());
		        		  break;
		        	  // An unknown option sets -1 but does not consume a data slot, so the next
		        	  // argument is read as an option. Later pairs are still processed.
		        	  default :
		        		  result=-1;
	        		}
	        	}
	        } else {
	      	  result = -1;
	        }
		} else {
		  result = -1;
		}
        
        return NumericVar.literal(result, false);
	}

	/**
	 * When VelteraCall Object is destroyed.
	 */
	public void finalize() {
	}

	/**
	 * Inherited method: this is the virtual entry point.
	 * 
	 * @param begin int begin line of choice
	 * @param end int end line of choice
	 */
	public void perform(int begin, int end) {
	}

}
