/*
 * Queues CobolRecordAccept records produced by the GUI side and hands them to the COBOL threads
 * waiting for them. push appends a record and wakes every waiting thread. The pop methods scan the
 * shared queue under this object's lock, looking first at any record already parked on the window
 * or message box, and pop and popAnswerAction block in wait() until a match arrives. Records meant
 * for another window are moved onto that window with setEvent.
 */
package com.veltera.gui.server;

import com.veltera.gui.Constants;
import com.veltera.gui.GuiFactory;
import com.veltera.gui.ParamVElement;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.Factory;
import com.veltera.rts.GuiDef;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.StopRunException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class CobolAcceptStack implements Constants,RuntimeErrorsNumbers {
    public final String rcsid = "$Id: CobolAcceptStack.java,v 1.30 2008/06/05 13:20:57 dev3 Exp $";

    private MyVector stack;

    /**
     * Queue whose scan methods remove what they match; emptiness is tested with size() because
     * isEmpty throws.
     */
    private class MyVector extends Vector {
	public boolean isEmpty() {
	    throw new UnsupportedOperationException();
	}

	/**
	 * getAnswerMsgBox
	 * 
	 * @return CobolRecordAccept
	 */
	CobolRecordAccept getAnswerMsgBox(DisplayMessageBox dmb) {
	    // A record already parked on the message box wins; otherwise the first queued record
	    // naming this box is removed and returned, and null means none is waiting.
	    CobolRecordAccept Return = null;
	    if ((Return = dmb.getEvent()) == null) {
		int len = 0;
		len = size();
		for (int numelem = 0; numelem < len; numelem++) {
		    Return = (CobolRecordAccept) elementAt(numelem);
		    if (Return.getMsgBox() == dmb) {
			remove(Return);
			return Return;
		    }
		    Return = null;
		}
	    }
	    return Return;
	}

	/**
	 * Returns non-null only for a parked answer or a matching paged-grid record, which stops the
	 * scan. Other records for this control are removed and answered but not returned, and records
	 * of invalid controls are removed and answered. The rest are answered, parked on their window
	 * when it is live, and removed after the loop.
	 */
	CobolRecordAccept getAnswerAction(DisplayWindow dw, BaseGUIControl dc) {
	    CobolRecordAccept Return = null;
	    Vector removed = new Vector();

	    if ((Return = dw.getEventAnswerAction(dc)) == null) {
		int len = 0;
		len = size();
		for (int numelem = 0; numelem < size(); numelem++) {
		    Return = (CobolRecordAccept) elementAt(numelem);
		    if (Return.getControl() == dc) {
			remove(Return);
			if (Return.ispagedgridEvent()) break;
			if (Return.getResponse()) 
			    Return.responseClient();
		    } else {
			if (Return.getControl() != null && !Return.getControl().isValid()) {
			    remove(Return);
			    if (Return.getResponse()) 
				Return.responseClient();
			} else {
			    removed.add(Return);      
			    if (Return.getResponse()) 
				Return.responseClient();
			    if (Return.getWindow() != null && !Return.getWindow().isDestroyed()) {
				Return.getWindow().setEvent(Return);
			    }
			}
		    }
		    Return = null;
		}
	    }

	    if (removed.size() > 0) {
		Enumeration params = removed.elements();
		CobolRecordAccept rr = null;
		while (params.hasMoreElements()) {
		    rr = (CobolRecordAccept) params.nextElement();
		    remove(rr);
		}
		removed.removeAllElements();
	    }

	    return Return;
	}

	CobolRecordAccept getFirst(DisplayWindow dw) {
	    CobolRecordAccept Return;
	    if ((Return = dw.getEvent()) == null) {
		// A record with this window's id is taken unless it is a paged-grid event while the window
		// waits for an action. Message records or type 25 are taken only when event data 2 equals
		// the current monitor id.
		int size = size(), i = 0;
		for (i = 0; i < size; i++) {
		    if ((Return = (CobolRecordAccept) elementAt(i)).getWindowId() == dw.getTheObjectId()) {
			if (!Return.ispagedgridEvent() || !dw.getWaitAction()) {
			    remove(i);
			    return Return;
			}
		    } else if (Return.getKeyStatus() == GuiDef.W_MESSAGE || Return.getRecordType() == 25) {
			if (Return.getEventData2() == Factory.getCurrentMonitor().getId()) {
			    remove(i);
			    return Return;
			}
		    } else if (!Return.ispagedgridEvent() || Return.getWindow() == null || !Return.getWindow().getWaitAction()) {
			// Any other record is removed here, and i and size step back so the next element is
			// not skipped. It is returned if its live window runs on this window's thread;
			// otherwise it is parked on its window or message box.
			remove(i);
			i--;
			size--;
			if (Return.getWindow() == null) {
			    if (Return.getMsgBox() != null)
				Return.getMsgBox().setEvent(Return);
			} else {
			    if (Return.getWindow().getCurrThread() == dw.getCurrThread() 
				    && !Return.getWindow().isDestroyed())
				return Return;
			    Return.getWindow().setEvent(Return);
			}
		    }
		}
		Return = null;
	    }
	    return Return;
	}

	public String toString() {
	    return "" + hashCode();
	}
    }

    CobolAcceptStack() {
	stack = new MyVector();
    }

    /**
     * Selects from src the records for this window, for a live window on the same thread, or for
     * the current monitor's messages; any other record is left out of dst.
     */
    static void copy(DisplayWindow dw, MyVector dst, MyVector src) {
	int size = src.size();
	int monId = Factory.getCurrentMonitor().getId();
	for (int i = 0; i < size; i++) {
	    CobolRecordAccept cra = (CobolRecordAccept) src.elementAt(i);
	    if (cra != null) {
		if (cra.getWindowId() == dw.getTheObjectId() 
			|| (cra.getWindow() != null && cra.getWindow().getCurrThread() == dw.getCurrThread() && !cra.getWindow()
				.isDestroyed())) {
		    dst.add(cra);
		} else if (cra.getKeyStatus() == GuiDef.W_MESSAGE || cra.getRecordType() == 25) {
		    if (cra.getEventData2() == monId) {
			dst.add(cra);
		    }
		}
	    }
	}
    }
    public void enableKeyboard(DisplayWindow dw) {
	enableKeyboard(dw, null);
    }

    /**
     * A toolbar is replaced by its parent window. With a parameter batch the enable request is
     * appended and sent with it; otherwise it goes straight to the GUI factory. The window timer
     * is started in both cases.
     */
    public void enableKeyboard(DisplayWindow dw, ParamVector param) {
	GuiFactory gf = ScreenUtility.getGuiFactory();
	if (dw instanceof DisplayToolBar) {
	    dw = ((DisplayToolBar) dw).getParentWindow();
	}
	if (dw != null) {
	    if (param != null) {
		param.addElement(new ParamVElement(ParamsValues.P_W_ENABLE_KEYBOARD));
		dw.sendParams(param);
	    } else {
		try {
		    gf.enableKeyboard(dw.getTheObjectId());
		} catch (IOException ie) {
		    ScreenUtility.handleIOException(ie);
		}
	    }
	    try {
		dw.startTimer();
	    } catch (IOException ioe) {
		ScreenUtility.handleIOException(ioe);
	    }
	}
    }

    public void push(CobolRecordAccept cra) {
	synchronized (this) {
	    if (cra == null) {
		System.out.println("OHOHOH!");
	    }
	    stack.add(cra);
	    notifyAll();
	}
    }

    public CobolRecordAccept pop(DisplayWindow dw) {
	return pop(dw, null);
    }

    public CobolRecordAccept pop(DisplayWindow dw, ParamVector param) {
	CobolRecordAccept Return = null;

	enableKeyboard(dw, param);

	try {
	    synchronized (this) {
		MyVector ls = stack;
		Return = ls.getFirst(dw); // Ritorna un Cobol Record,
		// se diverso da null serve
		// a scrivere il
		// valore nell'accept
		while (Return == null) {
		    // A window whose thread already waits for another event cannot wait again: error 23 is
		    // raised while an exception procedure runs, else 17, with the waiting event as text.
		    if (dw.isThreadWaiting()) {
			int errorNumber;
			if (dw.getExecutingExceptionProc()) {
			    errorNumber = 23;
			} else {
			    errorNumber = 17;
			}
			throw new VelteraRuntimeException(errorNumber, 
				new StringBuffer().append("").append(dw.
					getWaitingEvent()).toString());
		    }
		    wait();
		    Return = ls.getFirst(dw); // Ritorna un Cobol
		    // Record, se diverso da
		    // null serve a scrivere
		    // il valore nella variabile
		    if (Return == null) {
			// Another pop may have swapped in a new queue while this thread waited, so the field
			// is read again.
			ls = stack;
			Return = ls.getFirst(dw); // Ritorna un
			// Cobol Record, se
			// diverso da null
			// serve a scrivere
			// il valore nella
			// variabile
		    }
		}
		// After a hit, a non-empty current queue is replaced by a fresh one, and copy carries back
		// only the records it selects.
		if (ls == stack) {
		    if (ls.size() > 0) {
			stack = new MyVector();
		    }
		}
		if (ls.size() > 0) {
		    copy(dw, stack, ls);
		}
	    }
	} catch (InterruptedException ire) {
	    throw new StopRunException();
	}
	return Return;
    }

    public CobolRecordAccept popAnswerAction(DisplayWindow dw, BaseGUIControl bgc) {
	CobolRecordAccept Return = null;

	try {
	    synchronized (this) {
		while (Return == null) {
		    Return = stack.getAnswerAction(dw, bgc); // Ritorna un Cobol
		    // Record, se diverso
		    // da null serve a
		    // scrivere il valore
		    // nell'accept

		    if(Return == null && stack.size() == 0)wait();
		}
	    }
	} catch (InterruptedException pipeDied) {
	    throw new StopRunException();
	}
	return (Return);
    }

    public CobolRecordAccept popAnswerMsgBox(DisplayMessageBox dmb) {
	CobolRecordAccept Return = null;
	synchronized (this) {
	    Return = stack.getAnswerMsgBox(dmb); // Ritorna un Cobol Record,
	    // se diverso da null serve a
	    // scrivere il valore
	    // nell'accept
	}
	return (Return);
    }

    public void debug() {
	System.out.println("DEBUG===========>Stack [" + stack.size() + "] numelem");
    }

    public int size() {
	return stack.size();
    }
}
