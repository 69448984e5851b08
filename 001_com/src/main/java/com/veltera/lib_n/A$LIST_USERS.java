/*
 * Lists connected clients through a three-step protocol chosen by the first parameter. Open (1)
 * takes the user list from AppServerImpl and returns a handle wrapping an Enumeration over it.
 * Next (2) copies one ClientInfo into the caller's parameters. Close (3) frees the handle. The
 * list lives in an instance field between calls, so open, next and close must go to the same
 * instance in that order. Each call builds a new 4-byte object variable RESULT, which is 0 on any
 * failure or at the end of the list.
 */
package com.veltera.lib_n;

import com.veltera.as.AppServerImpl;
import com.veltera.as.ClientInfo;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.Memory;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.ObjectVar;

import java.util.Enumeration;
import java.util.Vector;

public class A$LIST_USERS 
implements VelteraCall 
{
	public final String rcsid = "$Id: A$LIST_USERS.java,v 1.2 2007/11/08 10:57:09 devuser Exp $";

	private static final int LISTUSER_OPEN  = 1;
	private static final int LISTUSER_NEXT  = 2;
	private static final int LISTUSER_CLOSE = 3;

	/**
	 * User descriptors from the last open; null before open and after close, and next returns 0
	 * while it is null.
	 */
	private Vector props;
	
	public Object call(Object[] args) {
		CobolVar[] args_ = new CobolVar[args.length];
		for (int i = 0; i < args.length; i++)
			args_[i] = (CobolVar) args[i];
		return call(args_);

	}

	public CobolVar call(CobolVar[] args) {
		Memory resultMem = Factory.getMem(4);
		ObjectVar RESULT = Factory .getVarObject(resultMem, 0, 4, false,
				null, null, null, "RESULT", false, 0, 0, false, false, false);
	    if(args.length > 0) {
		switch(args[0].toint()) {
		case LISTUSER_OPEN:
			//get user descriptors
			props = AppServerImpl.getUsersList();
			
			// A null or empty user list returns 0 rather than a handle.
			if (props != null && props.size() > 0) {
				RESULT.setId(props.elements());
			}
			else
				RESULT.set(0);
			break;
		case LISTUSER_NEXT:
			// Next needs the handle in args[1] and at least args[2], which always receives the
			// user id.
			if ((props == null) || (args.length <= 2) || 
				!(args[1] instanceof ObjectVar)) {
				RESULT.set(0);
				break;
			}
			
			// Each next call takes one element from the Enumeration stored in the handle by open.
			Object en  = ((ObjectVar)args[1]).getId();
			if (en instanceof Enumeration) {
				if (((Enumeration)en).hasMoreElements()) {
					en = ((Enumeration)en).nextElement();
					if (en instanceof ClientInfo) {
						ClientInfo ci = (ClientInfo)en;
						// optional parameters, filled from the highest one down
						switch(args.length)
						{
						case 3:
							break;
						default:
							// Eight or more parameters start here. For example, with five
							// parameters, only the host address and user name are set before the
							// user id goes into args[2].
							args[7].set(ci.getStartProgram())  ;
						case 7:
							args[6].set(ci.getThreadId())  ;
						case 6:
							args[5].set(ci.getHostName())  ;
						case 5:
							args[4].set(ci.getHostAddress())  ;
						case 4:
							args[3].set(ci.getUserName());
						}
						args[2].set(ci.getUserId());
						// On success RESULT is set from the handle variable itself, which is
						// nonzero while the listing is open.
						RESULT.set((ObjectVar)args[1]);
					}
					else 
						RESULT.set(0);
				}
				else {
					// At the end of the list, the output parameters that were passed are cleared
					// to spaces and 0 is returned.
					switch(args.length)
					{
					default:
						args[7].set("")  ;
					case 7:
						args[6].set("")  ;
					case 6:
						args[5].set("")  ;
					case 5:
						args[4].set("")  ;
					case 4:
						args[3].set("")  ;
					case 3:
						args[2].set("");
					}
					
					RESULT.set(0);
				}
			}
			else
				RESULT.set(0);
			break;				
		case LISTUSER_CLOSE:
			if ((args.length < 2) ||
				!(args[1] instanceof ObjectVar)) {
				RESULT.set(0);
				break;
			}
			en  = ((ObjectVar)args[1]).getId();
			// Only an Enumeration handle is freed and resets props; anything else is left alone.
			if (en instanceof Enumeration) {
				((ObjectVar)args[1]).free();
				props = null;
			}
			RESULT.set(0);
			break;
				
		default:		
			RESULT.set(0);
		}
		}
		return RESULT;
	}

	public void perform(int start, int son_start) {

	}

	public void finalize() {

	}
}
