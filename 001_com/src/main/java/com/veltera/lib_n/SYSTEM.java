package com.veltera.lib_n;

import com.veltera.lib.SystemFromClient;
import com.veltera.rts.Config;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts_n.Factory;
import com.veltera.son.DynamicCall;
import com.veltera.son.StaticCall;

import java.util.StringTokenizer;

/**
 * Calling OS component from runtime
 * 
 * In thin client mode the command is run on the client.
 * 
 * If the config variable '.system.exec' is "c" the C function system() is
 * invoked through the static interface, or through the dynamic one if that
 * fails; if both fail an VelteraRuntimeException is thrown.
 * 
 * If the variable is not set the command is passed to Runtime.exec; any other
 * value is split into words that are put before the command.
 * 
 */

public class SYSTEM implements VelteraCall, RuntimeErrorsNumbers {

    public final String rcsid = "$Id: SYSTEM.java,v 1.1 2008/09/26 09:03:14 devuser Exp $";

	private VelteraCall nCall;
	
	public Object call(Object[] argv) {
	    
	    int Return = -1;
		if (argv != null && argv.length >= 1) {
    		Process p;

    		// Only consulted outside thin client mode.
    		String cnf = Config.getProperty(".system.exec", null);
    		
    		if (SystemFromClient.isASTerminalMode()) {
    		    Return = SystemFromClient.system(argv[0].toString(), true);
    		}
    		else if ("c".equals(cnf)) {
    			ICobolVar rc;
    			
    			// The first call that succeeds is cached, so later calls skip the
    			// static-then-dynamic attempt.
    			if (nCall != null) 
    				rc = (ICobolVar) nCall.call(argv);
    			else {
    				VelteraCall call;
    				try {
    					call = new StaticCall("system");
    					rc = (ICobolVar) call.call(argv);
    					nCall = call;
    				} catch (VelteraRuntimeException e) {
    					try {
    						final int conv = Config.getProperty(".dll_convention", 0);
    						call = new DynamicCall("system", conv);
    						rc = (ICobolVar) call.call(argv);					
    						nCall = call;
    					} catch (VelteraRuntimeException e1) {
    						// Raised only when both the static and the dynamic call fail.
    						throw new VelteraRuntimeException(RTE_CALL_NOT_FOUND, "C function system() ");
    					}
    				}					
    				
    			}
    			// A null result leaves the return value at -1.
    			if (rc != null)
    				Return = rc.toint();
    		}
    		else {
    			try {
    				if (cnf == null)
    					p = Runtime.getRuntime().exec(argv[0].toString());
    				else {
    					StringTokenizer st = new StringTokenizer(cnf);
    					int nt = st.countTokens();
    					String[] nArgv = new String[nt+1];
    					
    					// The configured words come first and the whole command text is passed as
    					// one final argument.
    					for (int i=0; i < nt; i++) {
    						nArgv[i] = st.nextToken();
    					}
    					nArgv[nt] = argv[0].toString();
    					p = Runtime.getRuntime().exec(nArgv);
    				}
    
    				// Set before waiting so that an interrupted wait returns 130; failure to start
    				// the process leaves -1.
    				com.veltera.lib.SYSTEM.drain(p.getInputStream());
    				com.veltera.lib.SYSTEM.drain(p.getErrorStream());
    				Return = 130;
    				p.waitFor();
    				Return = p.exitValue();
    			}
    			catch (Exception e) {
    				// Return keeps its last value
    			}
    		}
		}		
		return Factory.getNumLiteral(Return,1,0,false);
	}

	public void finalize() {
	}

	public void perform(int initRetVal, int rtnParm) {
	}
}
