package com.veltera.lib;

import com.veltera.as.ClientInfo;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

/**
 * Returns VelteraCall information about logged user. <br>
 * Usage: <pre>
 *   call "A$CURRENT_USER" using ClIENT-ID returning result.
 *   call "A$CURRENT_USER" using ClIENT-ID CLIENT-NAME returning result.
 *   call "A$CURRENT_USER" using ClIENT-ID CLIENT-NAME CLIENT-ADDRESS returning result.
 *   call "A$CURRENT_USER" using ClIENT-ID CLIENT-NAME CLIENT-ADDRESS CLIENT-HOSTNAME returning result.
 *   call "A$CURRENT_USER" using ClIENT-ID CLIENT-NAME CLIENT-ADDRESS CLIENT-HOSTNAME CLIENT-THREAD-ID returning result.
 *   call "A$CURRENT_USER" using ClIENT-ID CLIENT-NAME CLIENT-ADDRESS CLIENT-HOSTNAME CLIENT-THREAD-ID CLIENT-PROG returning result.
 *   returns value:
 *	0	Successful completion
 *	-1	VelteraCall failed
 * </pre>
 */
public class A$CURRENT_USER implements VelteraCall, RuntimeErrorsNumbers {
	public final String rcsid= "$Id: A$CURRENT_USER.java,v 1.1 2006/11/07 11:25:10 devel Exp $";

    public Object call(Object[] argv) {
    	// Each element must be a CobolVar; any other element fails the cast before anything is
    	// set.
    	CobolVar[] argv2 = new CobolVar[argv.length];
    	for (int i = 0; i<argv.length;i++)
    		argv2[i] = (CobolVar) argv[i];
        return call(argv2);
    }

    static Class clientInfoClass;
	public Object call(CobolVar[] argv)
	{
		int result;
        // The Class object is looked up once and cached in a static field, so later calls skip the
        // reflective lookup.
        ClientInfo ci = (ClientInfo) VelteraSystem.get(
				clientInfoClass != null ? clientInfoClass
						: (clientInfoClass = findClass("com.veltera.as.ClientInfo")));
        if (ci != null && argv != null){
    		result = 0;
            // fills every supplied argument, from the last one down to the first
            switch(argv.length){
              default:
              case 6: argv[5].set(ci.getStartProgram());
              case 5: argv[4].set(ci.getThreadId());
              case 4: argv[3].set(ci.getHostName());
              case 3: argv[2].set(ci.getHostAddress());
              case 2: argv[1].set(ci.getUserName());
              case 1: argv[0].set(ci.getUserId());
                      break;
              case 0: result = -1;
          }
        } else
        	result = -1;
		return NumericVar.literal(result, false);
	}

    public void perform(int frmParIdx, int toParIdx) {
    }

    public void finalize() {
    }

/**
 * A missing ClientInfo class is rethrown as NoClassDefFoundError, keeping the lookup failure as
 * its cause.
 */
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
