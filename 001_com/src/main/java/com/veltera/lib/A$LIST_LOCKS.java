package com.veltera.lib;

import com.veltera.io.LockManagerHandler;
import com.veltera.rts.Factory;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.VelteraCall;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Returns information about all active locks.<br>
 * Usage:<DIV style="margin-left : 1cm;"><PRE>call "A$LIST_LOCKS" using function-code list-handle [ file-name [ thread-id [ open-mode [ lock-mode [ key-value [ key-length ]]]]]].</PRE></DIV><BR>
 * Parameters:<DIV style="margin-left : 1cm;"><PRE>
 * IN: function-code - 1 (open), 2 (next) or 3 (close).
 * INOUT: list-handle Object - Handle of the lock list.
 * INOUT: file-name - On open, restricts the list to this file; on next, receives the file name.
 * INOUT: thread-id - On open, restricts the list to this thread; on next, receives the thread id.
 * OUT: open-mode - File open mode.
 * OUT: lock-mode - Lock mode.
 * OUT: key-value - Locked record key value.
 * OUT: key-length - Locked record key length.
 * RESULT - On open, a handle referencing all active locks; on next, the list handle, or 0 when there are no more locks.
 * </PRE></DIV><BR>
 * Notes: When you have done your work with this call, invoke it with the close function to free memory.
 */
public class A$LIST_LOCKS implements VelteraCall {
	public final String rcsid= "$Id$";

	private static final int LISTLOCKS_OPEN   = 1;
	private static final int LISTLOCKS_NEXT   = 2;
	private static final int LISTLOCKS_CLOSE  = 3;
	
	/**
	 * The list from the last open is kept per instance. Next fails while it is null, and close
	 * resets it.
	 */
	private Vector info;

	public Object call(Object[] argv) {
		ICobolVar[] argv2 = new ICobolVar[argv.length];
		for (int i = 0; i<argv.length;i++) 
			argv2[i] = (ICobolVar) argv[i];
		return call(argv2);
	}
	
	public ICobolVar call(ICobolVar[] argv) {

		// The result is a four-byte object variable. It holds either an enumeration handle or the
		// number 0.
		byte[] resultMem = Factory.getMem(4);
		IObjectVar result = Factory.getVarObject(resultMem, 0, 4, false,
				null, null, null, "RESULT", false, 0, 0,
				false, false, false);
		if (argv.length > 0)
			switch (argv[0].toint()) {

			case LISTLOCKS_OPEN:
			{
				String fName = null;
				int tid = 0;
				// Fall through: with four arguments both filters are read. A blank file name means
				// no file filter, and tid 0 is passed when no thread-id is given.
				switch (Math.min(argv.length, 4)) {
				case 4:
					tid  = argv[3].toint(); // thread-id
				case 3:
					fName = argv[2].toString().trim(); // file name
					if (fName.length() == 0) fName = null;

				}
				info = LockManagerHandler.getInfo(fName,tid);
				// An empty list returns 0 instead of a handle, so next on that handle gets no
				// enumeration.
				if (info != null && info.size() > 0)
					result.setOId(info.elements());
				else
			       result.set(0);
			}
			break;

			case LISTLOCKS_NEXT:
			  // Next needs at least three arguments and an object handle in argv[1]. It also fails
			  // when no list is open in this instance.
			  if (info == null || argv.length <= 2 || !(argv[1] instanceof IObjectVar)) {
				       result.set(0);
				break;
			  }
			{
                Object en = ((IObjectVar)argv[1]).getId();
				if (en instanceof Enumeration) {
					if (((Enumeration)en).hasMoreElements()) {
						en = ((Enumeration)en).nextElement();
						if (en instanceof LockManagerHandler.Info){
							
							// get information about the lock
		            		LockManagerHandler.Info li = (LockManagerHandler.Info) en;
		
		                    // Outputs are filled from the last supplied argument down to
		                    // file-name. With eight or more arguments, argv[7] gets the key
		                    // length. The result repeats the handle, as its long value, so the
		                    // loop can go on.
		                    switch(argv.length){
		                    default:
		                        argv[7].set(li.key.len);
		                    case 7:
		                    	argv[6].set(li.key.getValue());
		                    case 6:
		                    	argv[5].set(li.lockMode);
		                    case 5:
		                    	argv[4].set(li.openMode);
		                    case 4:
		                    	argv[3].set(li.threadId);
		                    case 3:
		                    	argv[2].set(li.fileName);
		                      	result.set(argv[1].tolong());
		                      	break;
		                    case 2:
		                    case 1:
		                    case 0:
					           result.set(0);
		                    }
						} else {
				           result.set(0);
						}
					} else {
						// When the list is exhausted, every supplied output is blanked and 0 is
						// returned to end the loop.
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
			}
			break;
			
			case LISTLOCKS_CLOSE:
                if (argv.length < 2 || !(argv[1] instanceof IObjectVar))
                    result.set(0);
                else{
                    Object en = ((IObjectVar)argv[1]).getId();
                    // Only a handle that holds an enumeration is freed and clears the stored list.
                    // Close always returns 0.
                    if (en instanceof Enumeration){
                    	((IObjectVar)argv[1]).free();
                    	info = null;
                    }
                    result.set(0);
                }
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
