package com.veltera.lib_n;

import com.veltera.gui.client.WD2Session;
import com.veltera.rts.Config;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;

/**
 * 
 * This class reads and writes values of the client (browser) session
 * 
 * @veltera.call <code>WD2$SESSION</code>
 */
public class WD2$SESSION implements VelteraCall,RuntimeErrorsNumbers {

	public final String rcsid = "$Id$";

    private static final int WD2_GET_SESSION_VALUE = 1; 
    private static final int WD2_PUT_SESSION_VALUE = 2; 
    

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

	/**
	 * @desc 
	 *     WD2$SESSION (option, key, value)
     * 
	 *    Allow access to the values of the client (browser) session
     *
     *       Return value:  
     *            0 -> success 
     *           -1 -> NOT a WebDisplay session
     *           -2 -> Missing or wrong arguments
     *           -3 -> Unknown option 
	 *           -6 -> Key not found
	 *
	 * @param argv array of CobolVar
	 * @return Value of executed command.
	 */
	public Object call(CobolVar[] argv) {
		int result = 0;
		// Trace levels above 10 print every step to standard output.
		int debugfld = Config.getProperty("veltera.tracelevel", -1);
		WD2Session ci = (WD2Session)VelteraSystem.get(WD2Session.class);
		if (debugfld>10) {
			System.out.println("WD2$SESSION: WD2Session in VelteraSystem ["+ ci+"]");
		}
		if (ci!= null) {
			// The option must be numeric. Otherwise the call is treated as missing or wrong
			// arguments (-2).
			if (argv != null && argv.length > 0 && argv[0] instanceof NumericVar) {
				switch(((NumericVar) argv[0]).integer()) {
					case WD2_GET_SESSION_VALUE: {
						String returnStr;                
                                             if (debugfld>10) {
				                 System.out.println("WD2$SESSION: GET argv length ["+ argv.length+"]");				
					     }
                                             // GET requires exactly three arguments: option, key
                                             // and the variable receiving the value.
                                             if(argv.length==3) {
						// Keys are trimmed of surrounding spaces, both here and in PUT, so padded
						// COBOL fields match.
						returnStr=ci.getAttribute(argv[1].toString().trim());
						if (debugfld>10) {
							System.out.println("WD2$SESSION: GET key ["+argv[1].toString().trim()+"] value ["+returnStr+"]");
						}
						if(returnStr!=null) 
							{
						        argv[2].set(returnStr);               
							 result = 0;
							}
						else result = -6;   				
					     }
					     else result = -2;
						break;
					}
					case WD2_PUT_SESSION_VALUE: {
                                            if (debugfld>10) {
				               System.out.println("WD2$SESSION: PUT argv length ["+ argv.length+"]");
			                    }
                                           // PUT also requires exactly three arguments. The value
                                           // is trimmed before it is stored.
                                           if(argv.length==3) {
						if (debugfld>10) {
						   System.out.println("WD2$SESSION: PUT key ["+argv[1].toString().trim()+"] value ["+argv[2].toString().trim()+"]");
						}
						// The result is whatever the session store returns for the write.
						result = ci.setAttribute(argv[1].toString().trim(), argv[2].toString().trim());
					     }
					     else result=-2;
						break;

					}
					default : result = -3;
				}
			}
			else result = -2;
		} else {
			result = -1;
		}
		if (debugfld>10) {
			System.out.println("WD2$SESSION: Return ["+ result+"]");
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
