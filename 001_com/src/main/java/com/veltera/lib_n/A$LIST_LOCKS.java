/*
 * Lists file locks through a three-step protocol chosen by the first parameter. Open (1) gets lock
 * descriptors from LockManagerHandler, optionally filtered by file name and thread id, and returns
 * a handle wrapping an Enumeration over them. Next (2) takes one descriptor from that handle and
 * copies it into the caller's parameters. Close (3) frees the handle. Because the descriptor
 * Vector is kept in an instance field, next works only after open on the same instance. Each call
 * returns a new 4-byte object variable, which is 0 on any failure or when the list is exhausted.
 */
package com.veltera.lib_n;

import com.veltera.io.LockManagerHandler;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.Memory;
import com.veltera.rts_n.Factory;

import java.util.Enumeration;
import java.util.Vector;

public class A$LIST_LOCKS 
implements VelteraCall 
{
	public final String rcsid = "$Id$";

	private static final int LISTLOCKS_OPEN  = 1;
	private static final int LISTLOCKS_NEXT  = 2;
	private static final int LISTLOCKS_CLOSE = 3;

	/**
	 * Descriptors from the last open; next refuses to run while this is null, and close clears it.
	 */
	private Vector info;
	
	public Object call(Object[] args) {
		ICobolVar[] args_ = new ICobolVar[args.length];
		for (int i = 0; i < args.length; i++)
			args_[i] = (ICobolVar) args[i];
		return call(args_);

	}

	public ICobolVar call(ICobolVar[] args) {
		Memory resultMem = Factory.getMem(4);
		IObjectVar RESULT = Factory.getVarObject(resultMem, 0, 4, false, null, null,
				null, "RESULT", false, 0, 0, false, false, false);
		
	    // With no parameters at all, the switch is skipped and RESULT is returned with whatever
	    // the fresh memory holds.
	    if(args.length > 0) {
		switch(args[0].toint()) {
		case LISTLOCKS_OPEN:
			String fName = null;
			int tid = 0;
			// Math.min caps the count at 4, so extra parameters are ignored. With four parameters,
			// args[3] gives the thread id and control falls through to read the file name from
			// args[2]. With fewer than three, the filter stays null and 0. A blank name becomes
			// null.
			switch(Math.min(args.length, 4)) {
			case 4:
				tid = args[3].toint();
			case 3:
				fName = args[2].toString().trim();
				if (fName.length() == 0)
					fName = null;
			}

			//get locks descriptors
			info = LockManagerHandler.getInfo(fName, tid);			
			// A null or empty list yields 0 instead of a handle over nothing.
			if (info != null && info.size() > 0) {
				RESULT.setOId(info.elements());
			}
			else
				RESULT.set(0);
			break;
		case LISTLOCKS_NEXT:
			// Next needs the handle in args[1] and at least args[2] to receive the file name.
			if ((info == null) || (args.length <= 2) || 
				!(args[1] instanceof IObjectVar)) {
				RESULT.set(0);
				break;
			}
			
			// The handle's id is the Enumeration made by open; each next call consumes one element
			// from it.
			Object en  = ((IObjectVar)args[1]).getId();
			if (en instanceof Enumeration) {
				if (((Enumeration)en).hasMoreElements()) {
					en = ((Enumeration)en).nextElement();
					if (en instanceof LockManagerHandler.Info) {
						LockManagerHandler.Info li = (LockManagerHandler.Info)en;
						// optional parameters, filled from the highest one down
						switch(args.length)
						{
						case 3:
							break;
						default:
							// Eight or more parameters start here. For example, with six
							// parameters, the cases for 6, 5 and 4 set lock mode, open mode and
							// thread id, and then args[2] gets the file name.
							args[7].set(li.key.len);
						case 7:
							args[6].set(li.key.getValue());
						case 6:
							args[5].set(li.lockMode);
						case 5:
							args[4].set(li.openMode);
						case 4:
							args[3].set(li.threadId);
						}
						args[2].set(li.fileName);
						// Success returns the handle's own numeric value, so any nonzero result
						// means a record was delivered.
						RESULT.set(((IObjectVar)args[1]).tolong());
					}
					else 
						RESULT.set(0);
				}
				else {
					// When the list is exhausted, every output parameter that was passed is
					// blanked and 0 is returned.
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
		case LISTLOCKS_CLOSE:
			if ((args.length < 2) ||
				!(args[1] instanceof IObjectVar)) {
				RESULT.set(0);
				break;
			}
			en  = ((IObjectVar)args[1]).getId();
			// Only a handle that wraps an Enumeration is freed and clears info; any other object
			// leaves the state untouched.
			if (en instanceof Enumeration) {
				((IObjectVar)args[1]).free();
				info = null;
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
