package com.veltera.gui.server;
import com.veltera.gui.Constants;
import com.veltera.rts.ArrayTable;
import com.veltera.rts.Config;
import com.veltera.rts.Factory;
import com.veltera.rts.Finalizable;
import com.veltera.rts.Functions;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IPicNumEdit;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.CobolNum;
import com.veltera.types.CobolVar;
import com.veltera.types.ObjectVar;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Cobol Runtime/Gui Environment class.
 */

public class CobolGUIEnvironment implements Constants, RuntimeErrorsNumbers, Finalizable {

	/**
	 * Screen control sending information area.
	 */
	private CobolVar _screenControl = Factory.getVarAlphanum(Factory.getMem(10), 0, 10, false, null, null, null,
			"SCREEN-CONTROL", false, false);

	private byte _screenControlSave[];

	private int _screenControlSaveLength;

	/**
	 * Screen control sending information area length.
	 */
	private int _screenControlLength;

	/**
	 * Cobol Accepts queue (the accept stack).
	 */
	private CobolAcceptStack acceptStack = new CobolAcceptStack();

	/**
	 * Table of active ids.
	 */
	public final ArrayTable serverObjectIds = new ArrayTable();

	private Vector windowWait = new Vector();

	public void manageActiveProp(ICobolVar keyStatus, ICobolVar screenControl, ICobolVar eventStatus,
			BaseGUIControl bgc, boolean isDestroyAll) {
		CobolRecordAccept cra = null;
		DisplayWindow go = null;
		// Save the screen control area only when it holds data; nested accepts below overwrite it,
		// and it is put back once the loop ends.
		if (_screenControlLength > 0) {
			_screenControlSave = saveMem(_screenControl);
		}
		/* Save _screenControlLength before executing the following */
		_screenControlSaveLength = _screenControlLength;
		if (bgc != null && bgc.getParentBGW() != null) {
			// Sending queued parameters is serialized on windowWait.
			synchronized (windowWait) {
				bgc.getParentBGW().dequeueParamsSend(true);
			}
		}
		if (bgc != null && ((go = bgc.getCloneParentWindow()) != null)) {
			// Only one thread may wait for actions on a window. A second wait on the same window
			// raises runtime error 22 instead of sharing the accept stack.
			if (go.isThreadWaiting()) { 
				throw new VelteraRuntimeException(22, "");
			} else {
				go.setWaitAction(true);
			}
			// Pops and runs queued actions for this window until an event of type 31 arrives. cra
			// is therefore never null after the loop, so dequeueWindow can read its window.
			do {
				cra = acceptStack.popAnswerAction(go, bgc);
				if (cra != null && cra.getEventType() != 31) {
					setAcceptControlOfScreenControl(screenControl, 0, bgc);
					cra.setAcceptBGC(bgc);
					cra.initializeCobolScreenInterface(keyStatus, screenControl, eventStatus, this);
					manageAccept(keyStatus, screenControl, eventStatus, null,
							this, cra, false, false, isDestroyAll);
				}
				// The client gets a response even for the closing type 31 event, which is not run
				// as an accept.
				if (cra != null && cra.getResponse()) {
					cra.responseClient();
				}
			} while (cra == null || cra.getEventType() != 31);
			// When everything is being destroyed, the window is not dequeued here.
			if (!isDestroyAll) {
				dequeueWindow(cra.getWindow());
			}
			go.setWaitAction(false);
		}
		if (_screenControlSaveLength > 0) {
			_screenControl.set(_screenControlSave);
		}
		_screenControlLength = _screenControlSaveLength;
	}

	/**
	 * Convenient <code>display()</code> method call with End of Line as default.
	 * 
	 * @param text
	 *            the string to be displayed.
	 */
	public void display(String text) {
		display(text, true);
	}

	public void display(String text, boolean aeol) {
		DisplayWindow dw = getCurrentWindow();
		// With no current window, output goes to system out.
		if (dw == null) {
			Factory.displayUponSysOut(false, text, aeol);
		} else {
			display(ScrFactory.getGUITerminalDisplay(text).setNoadvancing(!aeol));
		}
	}

	public void accept(CobolVar keyStatus, CobolVar pScreenControl, CobolVar eventStatus, BeanContainer server,
			CobolVar callServer, CobolVar cv) {

		accept((ICobolVar) keyStatus, (ICobolVar) pScreenControl, (ICobolVar) eventStatus, server, (ICobolVar) callServer,
				(ICobolVar) cv);
	}
	
	public void accept(ICobolVar keyStatus, ICobolVar pScreenControl, ICobolVar eventStatus, BeanContainer server,
			ICobolVar callServer, ICobolVar cv) {
		CobolRecordAccept cra;
		DisplayWindow dw = getCurrentWindow();

		if (dw == null) {
			// Character Windows support
			if (cv instanceof INumericVar) {
				cv.ieval().set(new CobolNum(
						Functions
								.numVal(Factory.acceptFromConsole().toString(), cv.isDecimalPointComma())
								.toString(), cv.isDecimalPointComma()));
			} else if (cv instanceof IPicNumEdit) {
				cv.ieval().set(
						new CobolNum(Functions.numValC(Factory.acceptFromConsole().toString(),
								cv.isDecimalPointComma(), ((IPicNumEdit) cv).getCurrencyChar()).toString(),
								cv.isDecimalPointComma()));
			} else {
				cv.set(Factory.acceptFromConsole().getBytes());
			}
		} else {
			/* GUITerminal accept is like a character accept */
			cra = null;
			// The previous result is passed back into each new accept until the accept is
			// terminated.
			do {
				cra = manageAccept(keyStatus, pScreenControl, eventStatus, null, this,
						accept(keyStatus, pScreenControl, eventStatus, null, callServer,
								ScrFactory.getGUITerminalAccept(cv), false, null, cra, false), false, false);
				// When the event action is 2, the response and exception handling for this round
				// are skipped.
				if (getEventActionOfEventStatus(eventStatus, cra) != 2) {
					responseAccept(keyStatus, pScreenControl, eventStatus, null, cra); 
					manageAcceptException(keyStatus, pScreenControl, eventStatus, null, cra, false);
				}
			} while (!isAcceptTerminated(keyStatus, pScreenControl, eventStatus, null, cra, false));
		}
	}

	public CobolGUIEnvironment setHandleToId(CobolVar cv, CobolVar id) {
		return setHandleToId((ICobolVar) cv, (ICobolVar) id);
	}

	public CobolGUIEnvironment setHandleToId(ICobolVar cv, ICobolVar id) {
		if (cv != null && id != null) {
			ObjectVar areaOV;
			DisplayWindow dw = (DisplayWindow) getThreadActiveWindow();
			BaseGUIControl found = null;
			if (dw != null) {
				found = dw.searchControlId(id.toint());
			}
			areaOV = Factory.getVarObject(Factory.getMem(4), 0, 4, false, null, null, null, "HANDLE", false, 0, 0,
					false, false, false);
			// A clone resolves to its source control. With no active window or no matching id, the
			// handle is set from null.
			areaOV.setId((found != null && found.isClone()) ? found.getCloneSource() : found);
			cv.set(areaOV.integer());
		}
		return this;
	}

	/**
	 * Checks if the specified expression <code>v</code> contains exception value <code>exc</code>.
	 *  
	 * @param v expression
	 * @param exc exception
	 * @return true if the specified expression <code>v</code> contains exception value <code>exc</code>
	 */
	private static boolean containsExceptionValue(String v, int exc) {
		int Max;
		int Min;
		boolean Return = false;
		Min = -1;
		Max = -1;
		try {
			StringTokenizer st = new StringTokenizer(v, "-");
			int numTok;
			// "a-b" is an inclusive range. Any other token count is parsed as a single number, so
			// text like "1-2-3" fails to parse and counts as no match. A leading minus yields one
			// token, so "-5" parses as -5.
			if ((st != null) && ((numTok = st.countTokens()) > 0) && numTok == 2) {
				String strmin = st.nextToken().trim();
				String strmax = st.nextToken().trim();
				if (strmin != null && strmax != null) {
					Min = Integer.parseInt(strmin);
					Max = Integer.parseInt(strmax);
					if (exc >= Min && exc <= Max) {
						Return = true;
					}
				}
			} else if (v != null) {
				Min = Integer.parseInt(v);
				if (exc == Min) {
					Return = true;
				}
			}
		} catch (NumberFormatException nfe) {
		}
		return Return;
	}

	public static String getHotKeyProgram(int exc) {
		Properties p = Config.getAllProperties();
		Enumeration e = p.propertyNames();
		boolean found = false;
		String k;
		String v;
		String temp;
		String Return = null;
		// Stops at the first key that matches. Properties enumeration order is not defined, so
		// when ranges overlap, which program wins is unspecified. Returns null when nothing
		// matches.
		while (!found && e.hasMoreElements()) {
			k = (String) e.nextElement();
			// The 16 characters are the "veltera.hot_key." prefix, and what follows is the program
			// name. For example, veltera.hot_key.PROG=5,10-12 with exc 11 returns "PROG".
			if (k.startsWith("veltera.hot_key.") && k.length() > 16) {
				v = (String) p.get(k);
				Return = k.substring(16);
				if (v != null) {
					StringTokenizer st = new StringTokenizer(v, ",");
					int numTok;
					if ((numTok = st.countTokens()) > 0) {
						int i = 0;
						while (!found && i < numTok) {
							temp = st.nextToken().trim().toUpperCase();
							found = containsExceptionValue(temp, exc);
							i++;
						}
					} else {
						found = containsExceptionValue(v, exc);
					}
					if (!found) {
						Return = null;
					}
				}
			}
		}
		return Return;
	}


	/*
	 * Writes the cursor position (line in the high 16 bits, column in the low 16 bits)
	 * into crs as LLCC, or as LLLCCC when crs is at least 6 long.
	 */
	private void setCursorVar(ICobolVar crs, int cursor) {
		// Padding and then taking the last digits keeps the low-order digits. For cursor
		// (5<<16)|12 this gives "0512", or "005012" for a 6-long field.
		String l = "00" + (cursor >> 16);
		String c = "00" + (cursor & 65535);
		if (crs.length() < 6) {
			crs.set(l.substring(l.length() - 2, l.length()) + c.substring(c.length() - 2, c.length()));
		} else {
			crs.set(l.substring(l.length() - 3, l.length()) + c.substring(c.length() - 3, c.length()));
		}
	}

	private class SendParamTimer extends Thread {
		private long delay;

		public SendParamTimer(long h_frame) {
			delay = h_frame;
		}

		public void run() {
			try {
				// Waits delay milliseconds before sending. An interrupt during the sleep cancels
				// the send.
				sleep(delay);
				sendParamsToWindow();
			} catch (InterruptedException e) {
			}
		}

	}
	
	

	/**
	 * Iscent Server Java GC callback.
	 */
	public void finalize() {
		destroyAll();
	}
	
	/**
	 * For server debugging purpose.
	 */
	public void debugsrv(String msg) {
		System.out.println("<Server> debug start -----[" + msg + "]");
		Object obj;
		// Ids run from length down to 1.
		for (int i = serverObjectIds.length(); i > 0; i--) {
			if ((obj = serverObjectIds.getObject(i)) != null) {
				System.out.println("s[" + i + "]=" + obj);
			}
		}
		System.out.println("<Server> debug end   -----[" + msg + "]");
	}
	
	/**
	 * For server debugging purpose.
	 */
	public static void debug(String msg) {
	}
	
	private class ThreadDependentData {
		/**
		 * Indicate the current active form.
		 */
		private DisplayWindow _currentWindow;

		/**
		 * Indicate the top level window, i.e. the lastest call.
		 */
		private DisplayWindow _activeWindow;

		/**
		 * Escape key configuration.
		 */
		private int _escapeKey;
	}
	
}
