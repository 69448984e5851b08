package com.veltera.lib;

import com.veltera.as.AppServerImpl;
import com.veltera.as.ClientInfo;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolVar;
import com.veltera.types.ObjectVar;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Returns information about all connected users. <br>
 * Usage:<DIV style="margin-left : 1cm;"><PRE>call "A$LIST_USERS" using function-code list-handle [ user-id [ user-name [ user-host-address [ user-host-name [ thread-id [ start-program ]]]]]].</PRE></DIV><BR>
 * Parameters:<DIV style="margin-left : 1cm;"><PRE>
 * IN: function-code - 1 (open), 2 (next) or 3 (close).
 * INOUT: list-handle Object - Handle of the user list.
 * OUT: user-id - User identification.
 * OUT: user-name - User name.
 * OUT: user-host-address - User host machine IP address.
 * OUT: user-host-name - User host machine name.
 * OUT: thread-id - Id of the related thread.
 * OUT: start-program - Program started by the user.
 * RESULT - On open, a handle referencing all users; on next, the list handle, or 0 when there are no more users.
 * </PRE></DIV>
 * Notes: When you have done your work with this call, invoke it with the close function to free memory.
 */
public class A$LIST_USERS implements VelteraCall {
	public final String rcsid= "$Id: A$LIST_USERS.java,v 1.2 2007/11/08 10:57:09 devel Exp $";

	private static final int LISTUSER_OPEN   = 1;
	private static final int LISTUSER_NEXT   = 2;
	private static final int LISTUSER_CLOSE  = 3;
	
	/**
	 * Holds the user list from the last open. Next refuses to run while it is null.
	 */
	private Vector props;

	public Object call(Object[] argv) {
    	CobolVar[] argv2 = new CobolVar[argv.length];
    	for (int i = 0; i<argv.length;i++) 
    		argv2[i] = (CobolVar) argv[i];
        return call(argv2);
    }
	
	public CobolVar call(CobolVar[] argv) {
	
		byte[] resultMem = Factory.getMem(4);
		ObjectVar result = Factory.getVarObject(resultMem, 0, 4, false,
				null, null, null, "RESULT", false, 0, 0,
				false, false, false);
		if (argv.length > 0)
			switch (argv[0].toint()) {

			case LISTUSER_OPEN:
				props = AppServerImpl.getUsersList(); // may be null when no users are listed
                if (props != null && props.size() > 0)
                    result.setId(props.elements());
               else
                   result.set(0);
				break;

			case LISTUSER_NEXT:
                // Next needs at least three arguments, an object handle in argv[1] and an open
                // list.
                if (props == null || argv.length <= 2 || !(argv[1] instanceof ObjectVar)) {
                    result.set(0);
                    break;
                }
                Object en = ((ObjectVar)argv[1]).getId();
				if (en instanceof Enumeration) {
					if (((Enumeration)en).hasMoreElements()) {
						en = ((Enumeration)en).nextElement();
						if (en instanceof ClientInfo){
							
							// get information about user
		            		ClientInfo ci = (ClientInfo) en;
		
		                    // Fields are filled from the last supplied output down to user-id. The
		                    // handle itself is returned, so the caller can keep calling next until
		                    // it gets 0.
		                    switch(argv.length){
		                    default:
		                        argv[7].set(ci.getStartProgram());
		                    case 7:
		                    	argv[6].set(ci.getThreadId());
		                    case 6:
		                    	argv[5].set(ci.getHostName());
		                    case 5:
		                    	argv[4].set(ci.getHostAddress());
		                    case 4:
		                    	argv[3].set(ci.getUserName());
		                    case 3:
		                    	argv[2].set(ci.getUserId());
		                    case 2: // no name/id parameter
		                    case 1:
		                    case 0:
		                        result.set((ObjectVar)argv[1]);
		                    }
						} else {
				           result.set(0);
						}
					} else {
						// Once there are no more users, the supplied outputs are blanked and 0
						// ends the loop.
						switch(argv.length){
		                default:
		                    argv[7].set("");
		                case 7:
		                	argv[6].set("");
		                case 6:
		                	argv[5].set("");
		                case 5:
		                	argv[4].set("");
		                case 4:
		                	argv[3].set("");
		                case 3:
		                	argv[2].set("");
		                case 2:
		                case 1:
		                case 0:
				           result.set(0);
		                }
					}
				} else {
				    result.set(0);
				}
			break;
			
			case LISTUSER_CLOSE:
			    // Close frees the handle when the list handle is passed as the second argument.
			    // It returns 0 either way.
			    if (argv.length > 1 && argv[1] instanceof ObjectVar)
                {
			        Object ken = ((ObjectVar)argv[1]).getId();
                    if (ken instanceof Enumeration) {
                        ((ObjectVar)argv[1]).free();
                        props = null;
                    }
                }
                result.set(0);
                break;

			default:
               result.set(0);
			}
		return result;
	}

	public void perform(int frmParIdx, int toParIdx) {
	}

	public void finalize() {
	}

}
