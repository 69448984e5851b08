/*
 * Runs the server side of a COBOL GUI session. It keeps the list of open windows and tracks the
 * current (output) and active (input) window, both globally and per runtime monitor. It carries
 * out DISPLAY, MODIFY, INQUIRE, DESTROY, CLOSE and ACCEPT for windows and controls. Parameter
 * vectors bound for the client are either sent at once or queued per window and flushed later by a
 * one-shot timer thread, all under the windowWait lock. An ACCEPT prepares the client and then
 * pops CobolRecordAccept records from the shared CobolAcceptStack. The static manage* methods run
 * the embedded before, after, event and exception procedures, and isAcceptTerminated and
 * manageAcceptException then decide whether the accept ends. SCREEN-CONTROL and EVENT-STATUS
 * fields are reached by copying the caller's variable into one shared buffer per record, working
 * on a redefined subfield, and copying the buffer back.
 */
package com.veltera.gui.server;
import com.veltera.gui.Constants;
import com.veltera.gui.GuiFactory;
import com.veltera.gui.ParamVElement;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.client.CsProperty;
import com.veltera.rts.ArrayTable;
import com.veltera.rts.Config;
import com.veltera.rts.Factory;
import com.veltera.rts.Finalizable;
import com.veltera.rts.GuiDef;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.Monitor;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import com.veltera.gui.ParamElementBoolean;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.ModifyException;
import com.veltera.rts.UserHandles;
import com.veltera.gui.ParamElementArrayInt;
import com.veltera.gui.ParamElementInt;
import com.veltera.gui.ParamElementIntBoolean;
import com.veltera.rts.FileImage;
import com.veltera.rts.WrapperException;
import com.veltera.as.ClientInfo;
import com.veltera.rts.AcceptException;
import com.veltera.rts.VelteraSystem;
import com.veltera.types.PicX;
import java.awt.Dimension;
import java.awt.Insets;
import com.veltera.gui.VirtualKeyboard;
import com.veltera.rts.CallOverflowException;
import com.veltera.rts.StopRunException;
import com.veltera.rts.Functions;
import com.veltera.rts.IPicNumEdit;
import com.veltera.types.CobolNum;
import java.util.StringTokenizer;

/**
 * finalize destroys every window still listed when the environment is collected. The RTE_ error
 * numbers thrown below are used without qualification, so they come through the implemented
 * interfaces.
 */
public class CobolGUIEnvironment 
	implements
		Constants,
		RuntimeErrorsNumbers,
		Finalizable {
	public final String rcsid = "$Id: CobolGUIEnvironment.java,v 1.290 2009/04/14 14:35:33 devuser Exp $";

	/**
	 * This is a compile-time true constant, so the focus-manager branch in removeWindow always
	 * runs. When the global active window is removed and it has no parent, or its parent is driven
	 * by another thread, the keyboard is re-enabled through acceptStack.
	 */
	public static final boolean NO_FOCUS_MANAGER
		= true;
	
	public static final int KEY_UNPROCESSED	= 0; // Key not processed. Still to be processed
	public static final int KEY_IGNORED	= 1; // Key discarded without triggering SPECIAL-NAMES key behaviour
	public static final int KEY_TERMINATED	= 2;  // Key processed. Intra-application processing has ended.

	public int traceLevel = 0;
			
	/**
	 * Holds a snapshot of the shared SCREEN-CONTROL buffer and its recorded length.
	 * manageActiveProp takes it before processing nested records and puts it back afterwards, so
	 * the nested manageAccept calls do not leave their SCREEN-CONTROL contents behind for the
	 * caller.
	 */
	private byte [] _screenControlSave;
	private int		_screenControlSaveLength;
	/**
	 * Shared 10-byte SCREEN-CONTROL work record. Each get or set helper first copies the caller's
	 * SCREEN-CONTROL bytes into it and reads or writes one redefined subfield below. Setters then
	 * copy the whole buffer back, so the other subfields keep the caller's values.
	 */
	private CobolVar
	_screenControl = 
		Factory.getVarAlphanum(Factory.getMem(10),
                         		0, 10, false, null, null, null, "SCREEN-CONTROL", false, false);
	/**
	 * ACCEPT-CONTROL, one display digit at offset 0. The code treats 1 as "move focus by
	 * CONTROL-VALUE", 2 as "terminate" (record type 14), 3 as "exception" (record type 15) and 4
	 * as "move focus by CONTROL-ID".
	 */
	private NumericVar
	_acceptControlOfScreenControl = Factory.getVarDisplayAcu(_screenControl, 0, 1, false, null, null, null, "ACCEPT-CONTROL", false, 1, 0, false, false, false);
	/**
	 * CONTROL-VALUE, three display digits at offsets 1-3, so its accessors need a SCREEN-CONTROL
	 * of at least 4 bytes.
	 */
	private NumericVar
	_controlValueOfScreenControl =	Factory.getVarDisplayAcu(_screenControl, 1, 3, false, null, null, null, "CONTROL-VALUE", false, 3, 0, false, false, false);
	/**
	 * CONTROL-HANDLE, a 4-byte object handle at offsets 4-7. It is written only when the caller's
	 * record has at least 8 bytes.
	 */
	private ObjectVar
	_controlHandleOfScreenControl =	Factory.getVarObject(_screenControl, 4, 4, false, null, null, null, "CONTROL-HANDLE", false, 0, 0, false, false, false);
	/**
	 * CONTROL-ID, a 2-byte COMP-X at offsets 8-9. Its accessors accept only a SCREEN-CONTROL of
	 * exactly 10 bytes.
	 */
	private NumericVar
	_controlIdOfScreenControl = Factory.getVarCompX(_screenControl, 8, 2, false, null, null, null, "CONTROL-ID", false, 2, 0, false, false, false);
    /**
     * Length of the last SCREEN-CONTROL passed to an accessor, overwritten on every call.
     * manageActiveProp uses it to decide whether the buffer holds anything to save and restore.
     */
    private int _screenControlLength;
   
    /**
     * Copy of the caller's EVENT-STATUS, taken by saveEventStatus before procedures run and put
     * back by restoreEventStatus. It is null when nothing is pending.
     */
    private byte []
    _eventStatusSave;
    /**
     * Shared 25-byte EVENT-STATUS work record, used in the same copy-in, modify, copy-out way as
     * the SCREEN-CONTROL buffer.
     */
    private CobolVar
	_eventStatus =
		Factory.getVarAlphanum(Factory.getMem(25),
                            0, 25, false, null, null, null, "EVENT-STATUS", false, false);
	/**
	 * EVENT-TYPE, a 4-byte COMP-X at offsets 0-3; its accessors need a record of at least 4 bytes.
	 */
	private NumericVar
	_eventType =	Factory.getVarCompX(_eventStatus, 0, 4, false, null, null, null, "EVENT-TYPE", false, 4, 0, false, false, false);
	/**
	 * EVENT-WINDOW-HANDLE sits at offsets 4-7 and EVENT-CONTROL-HANDLE at offsets 8-11. Their
	 * setters need records of at least 8 and at least 12 bytes.
	 */
	private ObjectVar
	_eventWindowHandle =	Factory.getVarObject(_eventStatus, 4, 4, false, null, null, null, "EVENT-WINDOW-HANDLE", false, 0, 0, false, false, false),
	_eventControlHandle =	Factory.getVarObject(_eventStatus, 8, 4, false, null, null, null, "EVENT-CONTROL-HANDLE", false, 0, 0, false, false, false);
	/**
	 * EVENT-CONTROL-ID is at 12-13, EVENT-DATA-1 at 14-15, EVENT-DATA-2 at 16-23 and EVENT-ACTION
	 * at 24. Each accessor checks that the caller's record reaches the end of its subfield, and
	 * EVENT-ACTION needs exactly 25 bytes.
	 */
	private NumericVar
	_eventControlId =	Factory.getVarCompX(_eventStatus, 12, 2, false, null, null, null, "EVENT-CONTROL-ID", false, 2, 0, false, false, false),
	_eventData1 =	Factory.getVarCompN(_eventStatus, 14, 2, false, null, null, null, "EVENT-DATA-1", false, 0, 0, true, false, false),
	_eventData2 =	Factory.getVarCompN(_eventStatus, 16, 8, false, null, null, null, "EVENT-DATA-2", false, 0, 0, true, false, false),
	_eventActionOfEventStatus =	Factory.getVarCompX(_eventStatus, 24, 1, false, null, null, null, "EVENT-ACTION", false, 1, 0, false, false, false);

	/**
	 * Queue shared by all threads. The fireCobolRecordAccept methods push records produced by
	 * client events. pop, popAnswerMsgBox and popAnswerAction take them off for the waiting
	 * accept, message box or action.
	 */
	private CobolAcceptStack	acceptStack = new CobolAcceptStack();

	/**
	 * Every open DisplayWindow, in the order added. Most access synchronizes on the list itself;
	 * destroyAll takes an array copy without the lock.
	 */
	private LinkedList	windowList = new LinkedList();

	/**
	 * The global current (output) and active (input) windows. Each runtime thread also keeps its
	 * own pair in ThreadDependentData, seeded from these on first use.
	 */
	private DisplayWindow			
	_globCurrentWindow, // current global
	_globActiveWindow;  // active global

	/**
	 * Program name; setProgName keeps only the first value it is given.
	 */
	private String progName;

	private boolean		restoreEventStatus; // If true EVENT-STATUS will be restored


	/**
	 * Monitors chosen by setThread for the next accept only. accept hands them acceptStack and
	 * then clears this field.
	 */
	private Monitor[] threadList;

	public final boolean labelRtrim = Config.getProperty("veltera.gui.label.rtrim", true);
	public final boolean isTEMPORARY_CONTROLS = Config.getProperty("veltera.gui.temporary_controls", false);

	/**
	 * sendtimeout is the flush delay and is passed straight to Thread.sleep, so it is in
	 * milliseconds; 0 or less turns queuing off. sendmaxbuffersize caps a window's queue: beyond
	 * it the queue is sent at once, and 0 or less removes the cap.
	 */
	public final int sendtimeout = Config.getProperty("veltera.gui.cstimeout", 500);
	public final int sendmaxbuffersize = Config.getProperty("veltera.gui.csmaxbuffersize", 1048576);


	/**
	 * Table of server-side objects indexed by integer id. It is filled through setServerId and
	 * printed by debugId and debugsrv.
	 */
	public final ArrayTable serverObjectIds = new ArrayTable();

	/**
	 * Key code given to the ChangeFocusEvent that is created when a hot-key or exception program
	 * returns -1. It comes from the kbd_auto_return keyboard setting and stays 0 when that setting
	 * is absent or not a number.
	 */
	private int autoterminatedvalue = 0;

	/**
	 * Both fields hold their property values, with defaults -1 and 1, once the constructor has
	 * run.
	 */
	private int screencolplusbase = -1;
	private int pbskipclicked = -1;

	/**
	 * Returns a private copy of the variable's byte array, so callers can patch bytes and write
	 * the result back with set. Callers index the copy starting from getOffset.
	 */
	private static byte [] saveMem(ICobolVar v) {
		byte [] mem = v.getBytes();
		byte[] copy = new byte[mem.length];
		System.arraycopy(mem, 0, copy, 0, mem.length);
		return copy;
	}

	/**
	 * Reads every GUI setting from Config once, through initEnviroment, before any window exists.
	 */
	public CobolGUIEnvironment()
	{
		initEnviroment();
	}

	/**
	 * Registers an object in serverObjectIds and returns the id the table assigns; getServerId and
	 * delServerId take that id.
	 */
	public int setServerId (Object obj) {
		return serverObjectIds.put(obj);
	}

	public Object getServerId (int oi) {
		return serverObjectIds.get(oi);
	}

	public void delServerId (int oi)	{
		serverObjectIds.remove(oi);
	}

	/**
	 * Prints every non-null entry on standard output, from the highest index down to 1.
	 */
	public void debugId() {
		System.out.println("<Server> debug id start -----");
		Object obj;
		for (int i = serverObjectIds.length();i > 0;--i) {
			if ((obj = serverObjectIds.getObject(i)) != null) {
				System.out.println("["+ i + "]=" + obj);
			}
		}
		System.out.println("<Server> debug end   -----");
	}

	/**
	 * Windows waiting for their queued parameters to be sent
	 */
	private Vector windowWait = new Vector();
	/**
	 * The running flush timer, or null. startWaitSendTimer creates one only when this is null, and
	 * sendParamsToWindow nulls it before deciding whether to start another. These methods
	 * therefore keep at most one pending timer at a time.
	 */
	private SendParamTimer spTimer;

	/**
	 * One-shot timer: it sleeps once, flushes every queued window and exits. An interrupt during
	 * the sleep ends it without flushing.
	 */
	private class SendParamTimer extends Thread
	{
		private long delay;

		public SendParamTimer(long h_frame) {
			delay = h_frame;
		}

		/**
		 * delay goes to Thread.sleep, so it is in milliseconds. enqueueParams passes sendtimeout,
		 * which defaults to 500.
		 */
		public void run() {
			try {
				sleep(delay);
				sendParamsToWindow();
			}
			catch (InterruptedException e) {
				// Graceful stop of timer
			}
		}
	}

	/**
	 * Does nothing while a timer exists, so several enqueues within one delay share a single
	 * flush.
	 */
	public void startWaitSendTimer(long hSeconds)
	{
		if (spTimer == null) {
			spTimer = new SendParamTimer(hSeconds);
			spTimer.start();
		}
	}

	/**
	 * Interrupts a sleeping timer so its flush never happens, then forgets it. Windows still
	 * queued must be sent by the caller.
	 */
	public void stopWaitSendTimer()
	{
		if (spTimer != null && ! spTimer.isInterrupted()) {
			spTimer.interrupt();
		}
		spTimer = null;
	}

	/**
	 * Sends a window's queued parameters immediately, with the flag set to true, while holding the
	 * windowWait lock. A null window is ignored.
	 */
	public void dequeueWindow(BaseGUIWindow bgw) {
		if (bgw == null) {
			return;
		}
		synchronized(windowWait) {
			bgw.dequeueParamsSend(true);
		}
	}

	/**
	 * Timer callback that walks windowWait. Destroyed windows are dropped without sending. Windows
	 * in a critical region (set by modifyControl) are skipped and stay queued. Every other window
	 * has its queue sent and is removed. If any window remains, a new timer starts, so skipped
	 * windows are retried after another sendtimeout.
	 */
	public void sendParamsToWindow() {
		synchronized(windowWait) {
			ListIterator ctlLI = windowWait.listIterator(0);
			BaseGUIWindow bgw = null;
			DisplayWindow dw = null;
			while (ctlLI.hasNext()) {
				bgw = (BaseGUIWindow)ctlLI.next();
				if (bgw instanceof DisplayWindow &&
						((DisplayWindow)bgw).isDestroyed()) {
					// Ignore
				} else {
					if (bgw instanceof DisplayWindow) {
						dw = (DisplayWindow)bgw;
						if (dw.isInCriticalRegion()) {
							continue;
						}
					}
					bgw.dequeueParamsSend(false);
					ctlLI.remove();
				}
				if (bgw instanceof DisplayWindow &&
						((DisplayWindow)bgw).isDestroyed()) {
					ctlLI.remove();
				}
			}
			// Cleared before the size check so that startWaitSendTimer sees no timer and can start
			// a fresh one.
			spTimer = null;
			if (windowWait.size() > 0) {
				startWaitSendTimer(sendtimeout);
			}
		}
	}

	/**
	 * Appends to the window's own queue only. Unlike the one-argument form, it neither registers
	 * the window in windowWait nor starts the timer.
	 */
	public void enqueueParams(BaseGUIWindow bgw, ParamVector pv) {
		synchronized(windowWait) {
			bgw.enqueueParams(pv);
		}
	}

	/**
	 * Moves the window's pending parameter vector into its queue. With the default limit of
	 * 1048576, a queue whose size exceeds that value is sent at once. Otherwise the window is
	 * added to windowWait if not already there, and the timer is started when idle.
	 */
	public void enqueueParams(BaseGUIWindow bgw) {
		if (sendtimeout > 0) {
			synchronized(windowWait) {
				bgw.enqueueParams(bgw.getParamCSWindow());
				if (sendmaxbuffersize > 0 && bgw.getQueueSize() > sendmaxbuffersize) {
					bgw.dequeueParamsSend(false);
				} else if (! windowWait.contains(bgw)) {
					windowWait.add(bgw);
					startWaitSendTimer(sendtimeout);
				}
			}
		} else {
			// With queuing turned off, the pending parameters go out immediately.
			bgw.sendParams(bgw.getParamCSWindow());
		}
	}

	/**
	 * Sends pv to the window at once. With stoptimer, the window leaves windowWait, and if it was
	 * the last one the timer is interrupted so no flush follows. Destroyed windows receive
	 * nothing.
	 */
	public void sendParams(BaseGUIWindow bgw, ParamVector pv, boolean stoptimer) {
	    synchronized(windowWait) {
			if (stoptimer) {
				windowWait.remove(bgw);
				if (windowWait.size() == 0) {
					stopWaitSendTimer();
				}
		    }
			if (bgw instanceof DisplayWindow &&
					((DisplayWindow)bgw).isDestroyed()) {
				// Ignore
			} else {
				bgw.sendParamsWindow(pv);
			}
	    }
	}

	/**
	 * Maps key codes 65 to 90 onto 1 to 26, so 65 gives 1 and 90 gives 26. Any other code gives
	 * -1.
	 */
	public int isLetterKey(int keyCode) {
		if (keyCode >= 65 && keyCode <= 90) {
			return (keyCode + 1 - 65);
		}
		return -1;
	}

	/**
	 * Sets the timeout of the input window.
	 */

	public CobolGUIEnvironment startTimer(CobolVar h_seconds) {
		return startTimer((ICobolVar) h_seconds);
	}
	/**
	 * Applies the timeout to the input window: the thread's active window, else the global active
	 * window, else the output window. The variable is read as a long.
	 */
	public CobolGUIEnvironment startTimer(ICobolVar h_seconds) {
		getInputWindow().setTimeout(h_seconds.tolong());
		return this;
	}

	/* METHOD TO SET THE FLAGS RELATIVE TO THE MOUSE BUTTONS*/

	public CobolGUIEnvironment setMouseFlags(CobolVar mouseFlags) {
		return setMouseFlags((ICobolVar) mouseFlags);
	}
	/**
	 * Stores the flags on the input window. The next fresh accept sends them to the client with
	 * P_W_ACTIVE_ACCEPT and then resets them to -1.
	 */
	public CobolGUIEnvironment setMouseFlags(ICobolVar mouseFlags) {
		getInputWindow().setMouseFlags(mouseFlags.toint());
		return this;
	}

	/**
	 * Only the kbd_auto_return key changes autoterminatedvalue. The value is reset to 0 before
	 * parsing, so a non-numeric setting leaves 0.
	 */
	private void setAutoterminatedValue(String name,String values) {
		if (name.equals("kbd_auto_return"))
		{
			autoterminatedvalue = 0;
			try {
				autoterminatedvalue = Integer.parseInt(values);
			} catch (Exception ex) {}
		}
	}

	/**
	 * Passes every veltera.key.* and veltera.keyboard.* property to the GUI factory with the
	 * prefix removed; for example, veltera.key.F1 reaches the factory as F1. An IOException from
	 * the factory stops the scan and is handed to ScreenUtility.
	 */
	private void initKeyboard() {
		Properties p = Config.getAllProperties();
		GuiFactory gf = ScreenUtility.getGuiFactory();
		Enumeration e = p.propertyNames();
		try {
			while (e.hasMoreElements()) {
				String k = (String)e.nextElement();
				// 12 is the length of "veltera.key.". The length check makes sure a key name
				// follows the prefix.
				if (k.startsWith("veltera.key.") && k.length() > 12) {
					String v = (String)p.get(k);
					k = k.substring(12);
					gf.modifyKey(k,v);
					setAutoterminatedValue(k,v);
				} else if (k.startsWith("veltera.keyboard.") && k.length() > 17) {
					String v = (String)p.get(k);
					k = k.substring(17);
					gf.modifyKey(k,v);
					setAutoterminatedValue(k,v);
				}
			}
		} catch (IOException ioe) {
			ScreenUtility.handleIOException(ioe);
		}
	}

	/**
	 * Passes every veltera.message.* property to the factory as a message override, keyed by the
	 * text after the prefix.
	 */
	private void initMessages() {
		Properties p = Config.getAllProperties();
		GuiFactory gf = ScreenUtility.getGuiFactory();
		Enumeration e = p.propertyNames();
		try {
			while (e.hasMoreElements()) {
				String k = (String)e.nextElement();
				// 16 is the length of "veltera.message.".
				if (k.startsWith("veltera.message.") && k.length()>16) {
					String v = (String)p.get(k);
					k = k.substring(16);
					gf.modifyMessage(k,v);
				}
			}
		} catch (IOException ioe) {
			ScreenUtility.handleIOException(ioe);
		}
	}

	/**
	 * Each setting may come from either of its two property names. -1 means not configured, so
	 * only values of 0 or more reach the factory.
	 */
	private void initToolTipConfiguration() {
		try {
			int val;
			if ((val = Config.getProperty("veltera.gui.hints_on","veltera.hints_on",-1)) >= 0) {
				ScreenUtility.getGuiFactory().setHintsOn(val);
			}
			if ((val = Config.getProperty("veltera.gui.hints_off","veltera.hints_off",-1)) >= 0) {
				ScreenUtility.getGuiFactory().setHintsOff(val);
			}
		} catch (IOException ioe) {
			ScreenUtility.handleIOException(ioe);
		}
	}

	/**
	 * Numeric justification is always set. fields_unboxed is forwarded only when true, which
	 * leaves the factory default otherwise.
	 */
	private void initEntryFieldConfiguration() {
		ScrFactory.setJustifyNumFields(
				Config.getProperty("veltera.gui.justify_num_fields","veltera.justify_num_fields",
						false));
		try {
			boolean val;
			if ((val = Config.getProperty("veltera.gui.fields_unboxed","veltera.fields_unboxed",
								false))) {
				ScreenUtility.getGuiFactory().setFieldsUnboxed(val);
			}
		} catch (IOException ioe) {
			ScreenUtility.handleIOException(ioe);
		}
	}

	/**
	 * The factory is told only when the separation differs from the default of 5.
	 */
	private void initListBoxConfiguration() {
		try {
			int cs;
			if ((cs = Config.getProperty("veltera.gui.column_separation","veltera.column_separation",5)) !=
					5) {
				ScreenUtility.getGuiFactory().setColumnSeparation(cs);
			}
		} catch (IOException ioe) {
			ScreenUtility.handleIOException(ioe);
		}
	}

	/**
	 * The factory is told only when lightweight popups are turned off.
	 */
	private void initMenuConfiguration() {
		try {
			boolean val;
			if (!(val = Config.getProperty("veltera.gui.lightweightpopup",
						"veltera.lightweightpopup",true))) {
				ScreenUtility.getGuiFactory().setDefaultLightWeightPopupEnabled(val);
			}
		} catch (IOException ioe) {
			ScreenUtility.handleIOException(ioe);
		}
	}

	/**
	 * A quit mode is set only when it is non-zero. The default icon is turned off only when the
	 * icon property is false.
	 */
	private void initWindowConfiguration() {
		int val;
		if ((val = Config.getProperty("veltera.gui.quit_mode","veltera.quit_mode",0)) != 0) {
			ScrFactory.setQuitMode(val);
		}
		try {
			if (!Config.getProperty("veltera.gui.icon","veltera.icon",true)) {
				ScreenUtility.getGuiFactory().setDefaultIcon(false);
			}
		} catch (IOException ioe) {
			ScreenUtility.handleIOException(ioe);
		}
	}

	/**
	 * For every property name known to CsProperty, copies its configured value to the factory;
	 * unset properties are skipped.
	 */
	private void initGenericProps() {
		try {
			for (Iterator it = CsProperty.getAll();it.hasNext();) {
				String prop = (String)it.next();
				String value;
				if ((value = Config.getProperty(prop,null)) != null) {
					ScreenUtility.getGuiFactory().setProperty(prop, value);
				}
			}
		} catch (IOException ioe) {
			ScreenUtility.handleIOException(ioe);
		}
	}

	/**
	 * -1 is both the default and the value when neither property is set.
	 */
	private void initScreenColPlusBase() {
		screencolplusbase = Config.getProperty("veltera.gui.screen_col_plus_base","veltera.screen_col_plus_base",-1);
	}

	public int getScreenColPlusBase() {
		return screencolplusbase;
	}

	private void initPBSkipClicked() {
		pbskipclicked = Config.getProperty("veltera.gui.push_override_focus_change",
				"veltera.push_override_focus_change",1);
	}

	public int getPBSkipClicked() {
		return pbskipclicked;
	}

    /**
     * Runs each settings group once, from the constructor. Each group catches its own IOException,
     * so a failing group does not stop the later ones.
     */
    private final void initEnviroment() {
		initKeyboard();
		initMessages();
		initToolTipConfiguration();
		initEntryFieldConfiguration();
		initListBoxConfiguration();
		initMenuConfiguration();
		initWindowConfiguration();
		initGenericProps();
		initScreenColPlusBase();
		initPBSkipClicked();
	}

    /**
     * Per-thread state, stored in the current Monitor's CGEObject by getTdd. It holds the thread's
     * own current and active window, plus the last key status written by
     * setCobolCrtStatusInterface, which getEscapeKey reads back.
     */
    private class ThreadDependentData {
		//parametri per thread dipendenti ...
		private DisplayWindow _currentWindow;
		private DisplayWindow _activeWindow;
		private int           _escapeKey;
	}

    /**
     * Takes the active window from the parent monitor's data when that exists; otherwise it falls
     * back to the global active window.
     */
    private void setThreadActiveWindow(ThreadDependentData tdd, Monitor parentm) {
		ThreadDependentData tddparent = null;
		if (parentm != null)
		{
			tddparent = (ThreadDependentData)parentm.CGEObject;
			if (tddparent != null) {
				tdd._activeWindow = tddparent._activeWindow;
			}
		}
		if (parentm == null || tddparent == null) {
			tdd._activeWindow = _globActiveWindow;
		}
	}

    /**
     * Creates the thread's data on first use. The current window starts as the global current
     * window, and the active window is inherited from the previous monitor. Later calls return the
     * same object, so later global changes reach it only through the setters that update it.
     */
    private final ThreadDependentData getTdd() {
		ThreadDependentData tddparent = null;
		Monitor m = Factory.getCurrentMonitor();
		ThreadDependentData tdd = (ThreadDependentData)m.CGEObject;

		if (tdd == null)
		{
			m.CGEObject = tdd = new ThreadDependentData();
			tdd._currentWindow = _globCurrentWindow;
			setThreadActiveWindow(tdd, m.getLastMonitor());
		}
		return tdd;
	}

	public LinkedList getWindowList() {
		return windowList;
	}

	/**
	 * Appends under the list lock. searchWindow and searchMainWindow scan from the front, and
	 * getLastThreadWindow scans from the back.
	 */
	public void addWindow(BaseGUIWindow window) {
		synchronized (windowList)
		{	windowList.addLast(window); }
	}

	/**
	 * If the window being removed is this thread's active window, the thread's active window is
	 * reloaded from the previous monitor or from the global active window.
	 */
	private void loadActiveWindow(BaseGUIWindow window, DisplayWindow parentWindow) {
		if (window == getThreadActiveWindow()) {
			Monitor m = Factory.getCurrentMonitor();
			setThreadActiveWindow(getTdd(), m.getLastMonitor());
		}
	}

    /**
     * Called from destroy. The window leaves the list first. The parent then becomes the current
     * window and, if the removed window was globally active, the active window too. check is
     * false, so a modal removed window does not block that switch. A parent that is not in
     * windowList is ignored by both setters.
     */
    public void removeWindow(BaseGUIWindow window, DisplayWindow parentWindow)
    {
    	synchronized (windowList) {
    	    windowList.remove(window);
    	}
		if (window == getCurrentWindow()) {
			setCurrentWindow(parentWindow);
		}
		if (window == getGlobActiveWindow()) {
			if (NO_FOCUS_MANAGER)
			{
				if (parentWindow == null ||
					((DisplayWindow)window).getWindowControlThread() != parentWindow.getWindowControlThread()) {
					acceptStack.enableKeyboard((DisplayWindow)window);
				}
			}
			loadActiveWindow(window, parentWindow);
			setActiveWindow(parentWindow, false);
			setCurrentWindow(parentWindow);
		} else
			loadActiveWindow(window, parentWindow);
    }

	public Locale getLocale() {
		return Locale.getDefault();
	}
 
    /**
     * Ignores windows that are not in windowList; null is allowed and clears the current window.
     * Both the global and the calling thread's current window are updated.
     */
    void setCurrentWindow(DisplayWindow newcurrent) {
    	if (newcurrent == null || searchWindow(newcurrent) != null)
		    _globCurrentWindow = getTdd()._currentWindow = newcurrent;
    }

    /**
     * Sets the current window and its current sub-window together, so newCurrent must not be null.
     * display uses it to switch context and to restore it.
     */
    private void setCurrentWindow(DisplayWindow newCurrent, SubWindow newSW) {
		setCurrentWindow(newCurrent);
		newCurrent.setCurrentSW(newSW);
    }

	public void setActiveWindow(DisplayWindow newactive) {
		setActiveWindow(newactive, true); 
	}
	
	/**
	 * With check set, a modal active window refuses the change by throwing
	 * RTE_ACTIVE_WINDOW_MODAL.
	 */
	void setActiveWindow(DisplayWindow newactive, boolean check) {
		setActiveWindow(newactive, check, null); 
	}
    
	void setActiveWindow(DisplayWindow newactive, 
			             boolean check, 
			             ParamVector pv) {
		setActiveWindow(newactive, check, pv, false);
	}
	
    /**
     * null deactivates the active window and clears both the global and the thread value. A window
     * not in windowList is ignored. Re-activating the active window only brings it to front,
     * either queued in pv or at once. Otherwise the old window is deactivated and the new one
     * becomes globally active. The thread's value follows only when the caller is the new window's
     * control thread.
     */
    void setActiveWindow(DisplayWindow newactive, boolean check, 
    		ParamVector pv, boolean iscmdactive) {
		DisplayWindow active, current = null;
		if (newactive == null) {
			if (_globActiveWindow != null) {
                _globActiveWindow.setActiveWindow(false);
            }
			_globActiveWindow = null;
		    getTdd()._activeWindow = _globActiveWindow;
		    return;
		}
	    if (searchWindow(newactive) != null) {
			active = _globActiveWindow;
			if( active != null && active == newactive) {
				if (pv != null) {
					pv.addElement(new ParamVElement(ParamsValues.P_W_TO_FRONT)); 
				} else {
					newactive.toFront();
				}
                 return;
             }
             if (active != null && active != newactive)
             {
					if (check && active.isModal)
						throw new VelteraRuntimeException(RTE_ACTIVE_WINDOW_MODAL, ": cannot change the active window.");
	        	   _globActiveWindow.setActiveWindow(false);
             }
             _globActiveWindow = newactive;
             if (Thread.currentThread() == _globActiveWindow.getWindowControlThread())
               getTdd()._activeWindow = _globActiveWindow;
             newactive.setActiveWindow(true, iscmdactive);
        }
    }

	public final DisplayWindow getGlobActiveWindow() {
	    return _globActiveWindow;
	}

	public final DisplayWindow getThreadActiveWindow() {
	    return getTdd()._activeWindow;
	}
	
	/**
	 * A destroyed current window is replaced, for this call only, by the most recently added
	 * window controlled by the calling thread; the stored value is not updated. The result may be
	 * null.
	 */
	public final DisplayWindow getCurrentWindow() {
	    DisplayWindow current = getTdd()._currentWindow;
		if (current != null && current.isDestroyed())
        	current = getLastThreadWindow();
	    return current;
	}

	/**
	 * Walks windowList backwards and returns the last window whose control thread is the caller,
	 * or null.
	 */
	private DisplayWindow getLastThreadWindow() {
		DisplayWindow result = null;
		synchronized (windowList) {
			ListIterator ctlLI = windowList.listIterator(windowList.size());
			boolean found = false;
			while (!found && ctlLI.hasPrevious()) {

				DisplayWindow ctl = (DisplayWindow) ctlLI.previous();
				if (ctl != null && ctl.getWindowControlThread() == Thread.currentThread()) {
					found = true;
					result = ctl;
				}
			}
		}
		return result;
	}

	/**
	 * Identity search that returns dw itself when it is listed and null otherwise. The window
	 * operations use it as their "is this window open" test.
	 */
	public DisplayWindow searchWindow(DisplayWindow dw) {
		DisplayWindow result = null;
		boolean found = false;
		synchronized (windowList) {
			ListIterator ctlLI = windowList.listIterator(0);

			while (ctlLI.hasNext() && !found) {
				DisplayWindow ctl = (DisplayWindow) ctlLI.next();

				if (ctl == dw) {
					found = true;
				}
			}
		}
		if (found) {
			result = dw;
		}
		return result;
	}

	/**
	 * Cerca la finestra principale
	 */
	public DisplayWindow searchMainWindow() {
		// Returns the first listed window marked main, or null.
		synchronized (windowList) {
			ListIterator ctlLI = windowList.listIterator(0);
			while (ctlLI.hasNext()) {
				DisplayWindow ctl = (DisplayWindow) ctlLI.next();
				if (ctl.isMain()) {
					return ctl; 
				}
			}
		}
		return null;
	}

	/**
	 * Destroys every window that is controlled by th and bound to its thread. It iterates over an
	 * array copy because destroy removes windows from windowList during the loop.
	 */
	public void destroyWindowBTT(Thread th) {
		synchronized (windowList) {
			Object[] ctls = windowList.toArray();
			for (int i = 0; i < ctls.length; i++) {
				DisplayWindow ctl = (DisplayWindow) ctls[i];

				if (ctl.getWindowControlThread() == th && ctl.isBindToThread()) {
					destroy(ctl);
				}
			}
		}
	}
	public void setCurrentWindow(NumericVar ov) {
		setCurrentWindow((INumericVar)ov);
	}

	/**
	 * Only a handle whose object is a DisplayWindow changes anything; null or other handles are
	 * ignored silently.
	 */
	public void setCurrentWindow(INumericVar ov) {
		DisplayWindow result;
		result = null;
		if ((ov != null) && (ov.getOId() != null)
			&& (ov.getOId() instanceof DisplayWindow)) {
			setCurrentWindow((DisplayWindow) ov.getOId());
		}
	}

	public void setCurrentWindow(CobolVar ov) {
		setCurrentWindow((ICobolVar)ov);
	}

	/**
	 * Resolves the integer handle through UserHandles; an unknown id is ignored.
	 */
	public void setCurrentWindow(ICobolVar ov) {
		if (ov != null) {
			int index = ov.toint();
			DisplayWindow bgw = (DisplayWindow) UserHandles.getId(index);

			if (bgw != null) {
				setCurrentWindow(bgw);
			}
		}
	}

	public void setActiveWindow(NumericVar ov) {
		setActiveWindow((INumericVar)ov);
	}

	public void setActiveWindow(INumericVar ov) {
		DisplayWindow result;
		result = null;
		if ((ov != null) && (ov.getOId() != null)
			&& (ov.getOId() instanceof DisplayWindow)) {
			setActiveWindow((DisplayWindow) ov.getOId());
		}
	}

	public void setActiveWindow(CobolVar ov) {
		setActiveWindow((ICobolVar)ov);
	}

	public void setActiveWindow(ICobolVar ov) {
		if (ov != null) {
			DisplayWindow bgw = (DisplayWindow) UserHandles.getId(ov.toint());

			if (bgw != null) {
				setActiveWindow(bgw);
			}
		}
	}

	public final FontCmp getDefaultFont() {
		return FontCmp.getDefaultFont();
	}

	/**
	 * Pushes a record without waiting for the accept side to process it.
	 */
	protected void fireCobolRecordAcceptNoWait(CobolRecordAccept status) {
		synchronized (status) {
			acceptStack.push(status);
		}
	}

	/**
	 * Pushes the record and, when it asks for a response, waits on the record's monitor until
	 * another thread notifies it. The push happens while holding that monitor, so a notifier that
	 * also locks the record cannot run before wait releases it. An interrupt only restores the
	 * interrupt flag. The result is the window's current event action, or 0 when the record has no
	 * DisplayWindow.
	 */
	protected int fireCobolRecordAccept(CobolRecordAccept status) {
		BaseGUIWindow dw = status.getWindow();
		synchronized (status) {
			acceptStack.push(status);
			if(status.getResponse()){
				try {
					status.wait();
				} catch (InterruptedException _ex) {
					Thread.currentThread().interrupt();
				}
			}
		}
		if(dw!=null && dw instanceof DisplayWindow)
			return ((DisplayWindow)dw).getEventActionOfEventStatus();
		else
			return 0;
	}
	
	/**
	 * These overloads wrap their arguments in a CobolRecordAccept for a control or a window. The
	 * forms taking resp return the event action; the others discard it.
	 */
	public void fireCobolRecordAccept(int type, int ks, int eventId, BaseGUIControl c, 
			boolean termination, boolean exception) {
		fireCobolRecordAccept(new CobolRecordAccept(type, ks, eventId, c, 
			 			   	 						termination, exception));
	}
	public int fireCobolRecordAccept(int type, int ks, int eventId, BaseGUIControl c, 
			boolean termination, boolean exception, boolean resp) {
		return fireCobolRecordAccept(new CobolRecordAccept(type, ks, eventId, c,
													   	   termination, exception, 
													   	   resp));
	}

	public void fireCobolRecordAccept(int type, int ks, int eventId, BaseGUIControl c, 
			short data1, int data2,  boolean termination, boolean exception) {
		fireCobolRecordAccept(new CobolRecordAccept(type, ks, eventId, c, 
													data1, data2,
			 			   	 						termination, exception));
	}
	public int fireCobolRecordAccept(int type, int ks, int eventId, BaseGUIControl c, 
			short data1, int data2, boolean termination, boolean exception, boolean resp) {
		return fireCobolRecordAccept(new CobolRecordAccept(type, ks, eventId, c,
				 										   data1, data2,
													  	   termination, exception, 
													  	   resp));
	}
		

	public void fireCobolRecordAccept(int type, int ks, int eventId, DisplayWindow c, 
			boolean termination, boolean exception) {
		fireCobolRecordAccept(new CobolRecordAccept(type, ks, eventId, c, 
			 			   	 						termination, exception));
	}
	public int fireCobolRecordAccept(int type, int ks, int eventId, DisplayWindow c, 
			boolean termination, boolean exception, boolean resp) {
		return fireCobolRecordAccept(new CobolRecordAccept(type, ks, eventId, c,
													   	   termination, exception, 
													   	   resp));
	}

	public void fireCobolRecordAccept(int type, int ks, int eventId, DisplayWindow c, 
			short data1, int data2,  boolean termination, boolean exception) {
		fireCobolRecordAccept(new CobolRecordAccept(type, ks, eventId, c, 
													data1, data2,
			 			   	 						termination, exception));
	}
	public int fireCobolRecordAccept(int type, int ks, int eventId, DisplayWindow c, 
			short data1, int data2, boolean termination, boolean exception, boolean resp) {
		return fireCobolRecordAccept(new CobolRecordAccept(type, ks, eventId, c,
				 										   data1, data2,
													  	   termination, exception, 
													  	   resp));
	}

	/**
	 * Returns the output window, creating a default one if none is found
	 */
	public synchronized DisplayWindow getOutputWindow() {
		// Synchronized so that two threads cannot both create the default window. When neither a
		// current nor a main window exists, a window named INITIAL is created with title bar,
		// system menu, auto-resize and auto-minimize, and endDisplay finishes it.
		DisplayWindow result = searchOutputWindow();
		if (result == null) {
			result = (DisplayWindow) ScrFactory.getGUIDisplayWindow(null,"INITIAL")
				.setTitleBar(true)
				.setWithSystemMenu(true)
				.setAutoResize(true)
				.setAutoMinimize(true);

			result.endDisplay();
		}
		return result;
	}

	/**
	 * Restitutiscs finestra corrente (non necessariamente visibile,
	 * escludendo anche finestre appena distrutte)
	 */
	public DisplayWindow searchOutputWindow() {
		// Returns the calling thread's current window, or the main window when that is null or
		// destroyed; the result may still be null.
		DisplayWindow result = getCurrentWindow();
		if (result == null || result.isDestroyed()) {
			result = searchMainWindow();
		}
		return result;
	}


	/**
	 * Restitutiscs finestra attiva del thread (non necessariamente visibile)
	 */
	private DisplayWindow getInputWindow() {
		// Falls back from the thread's active window to the global active window and then to the
		// output window, skipping destroyed windows. The last step creates a window when none
		// exists.
		DisplayWindow result = getThreadActiveWindow();
		if (result == null || result.isDestroyed()) {
			result = getGlobActiveWindow();
		}
		if (result == null || result.isDestroyed()) {
			result = getOutputWindow();
		}
		return result;
	}

	public BaseGUIControl display(NumericVar ov, BaseGUIControl cv) {
		return display((INumericVar)ov, cv);
	}
	/**
	 * Displays into the window held by the object handle. A null handle reports an invalid handle
	 * and then displays into the output window.
	 */
	public BaseGUIControl display(INumericVar ov, BaseGUIControl cv) {
		BaseGUIControl result;
		result = null;
		BaseGUIWindow go = (BaseGUIWindow) ov.getOId();
		if (go != null) {
			result = display(go, cv);
		} else {
			Factory.throwInvalidHandle(ov.getName());
			result = display(cv);
		}
		return result;
	}

	public BaseGUIControl display(CobolVar ov, BaseGUIControl cv) {
		return display((ICobolVar)ov, cv);
	}
	/**
	 * Integer-handle form; an unknown id reports an invalid handle and then displays into the
	 * output window.
	 */
	public BaseGUIControl display(ICobolVar ov, BaseGUIControl cv) {
		BaseGUIControl result;

		result = null;
		BaseGUIWindow go = null;

		if (ov != null) {
				go = (BaseGUIWindow) UserHandles.getId(ov.toint());
		}

		if (go != null) {
			result = display(go, cv);
		} else {
			Factory.throwInvalidHandle(ov.getName());
			result = display(cv);
		}
		return result;
	}

	/**
	 * Display physically a visual object on a window. The content of the visual
	 * object could be found usually in a different object.
	 * (can be ToolBarView if ctr is ToolBarEditor, can be SubWindow if ctr is
	 * DisplayWindow)
	 * Might need user interaction if on a window already displayed (so it
	 * needs windowWait
	 */
	public BaseGUIControl display(BaseGUIWindow bgw, BaseGUIControl cv) {
		//
		//Syncronizzo per permettere la sincronizzazione resource
		//
		BaseGUIControl result = cv;
		// Clone parent of the control, used to decide whether this call belongs to the window it
		// targets.
		BaseGUIWindow go=null;
		// A control with child controls that is already attached to a different clone parent is
		// returned unchanged; it is displayed only through that parent's window.
		if(cv != null && cv.getContainsChildCTRL() && (go = cv.getCloneParentBGW()) != null) { //Sto avviando un figlio di un parent non ancora "declared" come DISPLAY
			if(go != bgw) { //In questo caso la display del figlio viene ignorata in attesa della display del parent
				return cv;
			}
		}

		// windowWait is held for the whole display, so the flush timer cannot send this window's
		// queue while its parameters are being built.
		synchronized (windowWait) {

			// With no control, an OMITTED placeholder is shown, and the vector ending with
			// P_END_DISPLAY false is sent immediately instead of being queued.
			if (cv == null) {
				//Empty maximized window
				DisplayWindow dw = (DisplayWindow) bgw;
				ParamVector paramCS = dw.getParamCSWindow();
				synchronized (dw) {
					result = displayOmitted(dw);
					result.setParentWindow(dw);
					// end of display
					paramCS.add(new ParamElementBoolean(ParamsValues.P_END_DISPLAY, false));
					result.setLoadParams(false);
					dw.sendParams(paramCS);
				}
			} else if (bgw instanceof DisplayToolBar) {
				DisplayToolBar dtb = (DisplayToolBar) bgw;
				synchronized (dtb) {
					result = dtb.display(dtb.getParentWindow(),cv);
				}

			} else if (bgw instanceof DisplayWindow) {
				DisplayWindow dw = (DisplayWindow) bgw; 
				BaseGUIControl bgc=null;
				boolean senddisplay = true;
				int idxcloni = 0;
				// Normal path. A control that is not yet a clone, or a terminal accept, is cloned
				// into the window. The clone's creation parameters are collected separately in
				// paramCScloni, and idxcloni records how many parameters the window vector held at
				// that point.
				synchronized (dw) {
					ParamVector paramCS = dw.getParamCSWindow();
					ParamVector paramCScloni = new ParamVector();
					// Create-only mode is switched on for controls without children and switched
					// off again right after the display call.
					dw.setCreateOnlyTD(!cv.getContainsChildCTRL());
					if(!cv.isClone() || cv instanceof CobolGUITerminalAccept) {
						result = dw.loadClone(cv,(BaseGUIControl) null,paramCScloni,!cv.getContainsChildCTRL());
						idxcloni = paramCS.size();
					}
					
					result.setOperationTime(BaseGUIControl.DISPLAY_TIME);
					dw.setCurrentLC(result,paramCS);
					dw.display(result, null,paramCS,true, true);
					dw.setCreateOnlyTD(false);
					// Controls without children have their relative line and column reset to 0
					// after each display.
					if(!cv.getContainsChildCTRL()){
						cv.setRelocAtLine((float)0.00000);
						cv.setRelocAtColumn((float)0.00000);
					}
					
					// For a control with children, getFirstDifferPrecDispl decides whether
					// anything is sent. A null result means every child is still waiting for its
					// own position, so senddisplay becomes false; any other result leaves it true.
					if(result.getContainsChildCTRL()) {
						bgc = result.getFirstDifferPrecDispl();
						if(bgc != result) {
							if(bgc==null) { //Non ho figli con clone_last_pos uguale, quindi non serve mandare elem_at
								//Se arrivo qui ho solo figli cloni che non hanno ancora elemAt, e sono tutti in out
								senddisplay = false;
							} else { //gli altri figli avranno clone_last_post uguale, usati bgc al posto di 'result', non ridefinisco il clone_last_post di nessuno
								bgc = result;
							}
						}
					}
					// P_END_DISPLAY true closes the batch. Controls holding Java beans are sent at
					// once; every other control goes through enqueueParams and may be batched with
					// later output.
					if(senddisplay) {
						// end of display
						paramCS.add(new ParamElementBoolean(ParamsValues.P_END_DISPLAY, true));
						if(result.getContainsChildJB()) {
							dw.sendParams(paramCS);
						} else if(result.getErase() <= 0 && result.getComponentType() != 0) {
							enqueueParams(dw);
						} else {
							enqueueParams(dw);
						}
					} else {
						// Nothing visible to send yet. The first idxcloni parameters of the window
						// vector are each inserted at the front of paramCScloni, that vector is
						// sent on its own, and the window vector is reinitialized and emptied.
						Enumeration params = paramCS.elements();
						ParamVElement pe = null;
						while(idxcloni > 0 && params.hasMoreElements()) {
							pe = (ParamVElement)params.nextElement();
							paramCScloni.addFirst(pe);
							idxcloni--;
						}
						dw.sendParams(paramCScloni);
						dw.clearandinitializeControl(paramCS);
						dw.getParamCSWindow().removeAllElements();
					}
					
				}
				// After the window lock is released, the control is passed to removeServerObjectO
				// and the window's parameter vector is queued once more.
				if (dw!=null) {
					dw.removeServerObjectO(result);
					enqueueParams(dw);
				}
			}
		}
		return result;  
	}
	
	/**
	 * Sends the container's position and makes child its control editor. With a null container
	 * nothing happens and null is returned.
	 */
	public BaseGUIControl display(BaseGUIControl container,BaseGUIControl child){
		if (container != null){
			container.sendElementAt();
			container.setControlEditor(child);
		}
		return container;
	}
	
	/**
	 * Builds a terminal display named OMITTED with a remote peer in dw, sized 1.6 by 1 and placed
	 * at 20, 40. An IOException while building it is reported, and the control is still returned.
	 */
	public BaseGUIControl displayOmitted(DisplayWindow dw) {
		BaseGUIControl displayOmittedField = ScrFactory.getGUITerminalDisplay("OMITTED",(CobolVar)null);
		try {
			displayOmittedField.setLoadParams(true);
			displayOmittedField.buildRemoteObject(displayOmittedField, dw);
			displayOmittedField.controlPeerinitialize();
		} catch (IOException _re) {
			ScreenUtility.handleIOException(_re);
		}
		displayOmittedField.setSize((float)1.60000,(float)1.00000);
		displayOmittedField.setLocation((float)20.0,(float)40);
		return displayOmittedField;
	}
	
	/**
	 * Displays a control with children into its clone parent; any other control goes to the output
	 * window, which is created when needed.
	 */
	public synchronized BaseGUIControl display(BaseGUIControl cv) {
		BaseGUIControl result;

		result = null;
		BaseGUIWindow go;

		if (cv == null || !cv.getContainsChildCTRL() || (go = cv.getCloneParentBGW()) == null) {
			go = getOutputWindow();
		}

		result = display(go, cv);

		return result;
	}

	public BaseGUIControl display(BaseGUIControl bgc, CobolVar hndl) {
		return display(bgc,(ICobolVar)hndl); 
	}
	/**
	 * Displays into the window or sub-window named by an integer handle. For DisplayWindow and
	 * SubWindow targets, the current window and sub-window are switched for the call and then
	 * restored. The control therefore lands in the target, and the program's current window is
	 * unchanged afterwards. Targets not in windowList give null.
	 */
	public BaseGUIControl display(BaseGUIControl bgc, ICobolVar hndl) {
		BaseGUIWindow go = getWindowByHandle(hndl);
		BaseGUIWindow gocloneparent=null;

		BaseGUIControl result = null;

		if (go != null) {
			
			if(bgc != null && bgc.getContainsChildCTRL() && (gocloneparent = bgc.getCloneParentBGW()) != null) {
				if(go != gocloneparent) {
					return bgc;
				}
			}
			
			if (go instanceof DisplayToolBar) {
				DisplayToolBar dtb = (DisplayToolBar) go;
				result = dtb.display(dtb.getParentWindow(),bgc);
			} else if (go instanceof DisplayWindow) {

				DisplayWindow goWnd = (DisplayWindow) go;

				if (searchWindow(goWnd) != null) {
					//Set window context
					DisplayWindow save = getCurrentWindow();
					SubWindow saveSW = save.getCurrentSW();
					setCurrentWindow(goWnd, null);

					//display in the context
					result = display(goWnd, bgc);

					//Restore original context
					setCurrentWindow(save, saveSW);
				}
			} else if (go instanceof SubWindow) {
				//simile alla precedente
				SubWindow goSW = (SubWindow) go;
				DisplayWindow goWnd = goSW.getParentWnd();

				if (searchWindow(goWnd) != null) {
					//Set window context
					DisplayWindow save = getCurrentWindow();
					SubWindow saveSW = save.getCurrentSW();
					setCurrentWindow(goWnd, goSW);

					//display in the context
					result = display(goWnd, bgc);

					//Restore original context
					setCurrentWindow(save, saveSW);
				}
			}
		} else {
			// Unknown handle: it is reported, and the control is displayed into the output window
			// instead.
			Factory.throwInvalidHandle(hndl != null ? hndl.getName() : "");
			result = display(bgc);
		}

		return result;
	}

	public BaseGUIControl modifyControl(NumericVar cv) {
		return modifyControl((INumericVar)cv);
	}
	/**
	 * The handle is valid when it holds a control whose latest clone, if any, is still alive.
	 * Otherwise an invalid handle is reported and the shared NullControl is returned.
	 */
	public BaseGUIControl modifyControl(INumericVar cv) {
		BaseGUIControl result;
		result = null;

		BaseGUIControl bgc=null;
		if (cv != null && cv instanceof IObjectVar && cv.getOId() != null && cv.getOId() instanceof BaseGUIControl) {
			bgc = (BaseGUIControl)cv.getOId();
		}
		BaseGUIControl clone = null;

		if (bgc != null && ((clone = bgc.getLastClone()) == null || !clone.isDestroyed())) {
			result = modifyControl(bgc);
		} else {
			Factory.throwInvalidHandle(cv.getName());
			return NullControl.getInstance();
		}
		return result;
	}

	/**
	 * Picks the control editor itself, or else the latest clone. For a live window, the control is
	 * acquired (an interrupt is ignored) and the window is marked as in a critical region, so the
	 * flush timer leaves its queue alone. The control is then prepared for modification and its
	 * position reloaded.
	 */
	public BaseGUIControl modifyControl(BaseGUIControl bgc) {
		BaseGUIControl result;

		if (bgc.getIsControlEditor()) {
			result = bgc;
		} else {
			result = getLastClone(bgc);
		}

		DisplayWindow dw = (DisplayWindow) result.getParentBGW();
		
		if (dw != null && !dw.isDestroyed()) {
				try {
					result.acquire();
				} catch(InterruptedException ie) {
				}
			//Monitor on windowWait (see display(2))
			synchronized (windowWait) {
				dw.setInCriticalRegion(true);
				result.initializeAtRun(false);
				result.setOperationTime(BaseGUIControl.MODIFY_TIME);
				result.setLoadParams(true);
				result.loadElementAt();
			}
		}
		return result;
	}

	public BaseGUIWindow modifyWindow(NumericVar cv) {
		return modifyWindow((INumericVar)cv);
	}
	public BaseGUIWindow modifyWindow(INumericVar cv) {
		return modifyWindow(cv,false);
	}

	public BaseGUIWindow modifyWindow(NumericVar cv, boolean onExc) {
		return modifyWindow((INumericVar)cv,onExc);
	}
	/**
	 * Object-handle form. A missing or destroyed window reports an invalid handle and then either
	 * throws ModifyException (when onExc is set) or returns NullWindow.
	 */
	public BaseGUIWindow modifyWindow(INumericVar cv, boolean onExc) {
		BaseGUIWindow result;

		result = null;
		if (cv != null && cv instanceof IObjectVar && cv.getOId() != null && cv.getOId() instanceof BaseGUIWindow) {
			result = (BaseGUIWindow) cv.getOId();
		}
		if (result == null || (result instanceof DisplayWindow && ((DisplayWindow)result).isDestroyed())) {
			Factory.throwInvalidHandle(cv.getName());
			if(onExc)
				throw new ModifyException();
			
			return NullWindow.getInstance();
		}

		return result;
	}

	public BaseGUIWindow modifyWindow(CobolVar cv) {
		return modifyWindow((ICobolVar)cv);
	}
	public BaseGUIWindow modifyWindow(ICobolVar cv) {
		return modifyWindow(cv,false);
	}

	public BaseGUIWindow modifyWindow(CobolVar cv, boolean onExc) {
		return modifyWindow((ICobolVar)cv,onExc);
	}
	/**
	 * Integer-handle form. An unknown id is handled as in the object form; destroyed windows are
	 * not checked here.
	 */
	public BaseGUIWindow modifyWindow(ICobolVar cv, boolean onExc) {
		BaseGUIWindow result;

		result = null;
		if (cv != null) {
				int index = cv.toint();

				result = (BaseGUIWindow) UserHandles.getId(index);
		}

		if (result == null) {
			Factory.throwInvalidHandle(cv.getName());
			if(onExc)
				throw new ModifyException();
			
			return NullWindow.getInstance();
		}

		return result;
	}

	/**
	 * Returns the calling thread's current window, or NullWindow after reporting an invalid
	 * handle.
	 */
	public BaseGUIWindow modifyWindow() {
		BaseGUIWindow result = getCurrentWindow();
		if (result == null) {
			Factory.throwInvalidHandle("");
			return NullWindow.getInstance();
		}
		
		return result;
	}

	public BaseGUIControl inquireControl(NumericVar cv) {
		return inquireControl((INumericVar)cv);
	}
	/**
	 * Returns the latest clone after acquiring it and flushing its window's queue synchronously,
	 * so every queued change reaches the client before values are inquired. A clone destroyed
	 * meanwhile is released, an invalid handle is reported and NullControl is returned. Otherwise
	 * the clone's position is sent and it stays acquired.
	 */
	public BaseGUIControl inquireControl(INumericVar cv) {
		BaseGUIControl result;
		result = null;

		BaseGUIControl bgc=null;
		if (cv != null && cv instanceof IObjectVar && cv.getOId() != null && cv.getOId() instanceof BaseGUIControl) {
			bgc = (BaseGUIControl)cv.getOId();
		}
		BaseGUIControl clone = null;

		if (bgc != null && ((clone = bgc.getLastClone()) == null || !clone.isDestroyed())) {
			result = getLastClone(bgc);
		} else {
			Factory.throwInvalidHandle(cv.getName());
			return NullControl.getInstance();
		}
		result.setOperationTime(BaseGUIControl.INQUIRE_TIME);
		
		try {
			result.acquire();
		} catch(InterruptedException ie) {
		}
		if (result.getParentBGW() != null) {
			synchronized (windowWait) {
				result.getParentBGW().dequeueParamsSend(true);
			}
		}
		if (result.isDestroyed()) {
			Factory.throwInvalidHandle(cv.getName());
			result.release();
			return NullControl.getInstance();
		}
		result.sendElementAt();
		return result;
	}    


	/**
	 * Determina il controllo da inquire(): l'ultimo clone del controllo,
	 * oppure il controllo nullo se esso e' stato distrutto.
	 */
	public BaseGUIControl inquireControl(BaseGUIControl bgc){
	          // Determina il clone piu' recente.
	          BaseGUIControl result=null;
	          // Same as the handle form, but for a control reference, and no invalid handle is
	          // reported when the clone is destroyed.
	          result = getLastClone(bgc);
	
	          result.setOperationTime(BaseGUIControl.INQUIRE_TIME);   
	          {try{result.acquire();}catch(InterruptedException ie){}}
	
	         if(result.getParentBGW()!=null){
			     synchronized (windowWait) {
					 result.getParentBGW().dequeueParamsSend(true);
				  }
			   }
	
	          // Il controllo e' stato distrutto.
	          if(result.isDestroyed()){
	             result.release();
	             // Restituisce il controllo nullo.
	             return (NullControl.getInstance());
	          }
	
	          result.sendElementAt();
	        return result; 
	  }

	public BaseGUIWindow inquireWindow(NumericVar cv){
	        return inquireWindow((INumericVar)cv);
	 }

    /**
     * Returns the window held by the object handle; only DisplayWindows are checked for
     * destruction.
     */
    public BaseGUIWindow inquireWindow(INumericVar  cv){
        BaseGUIWindow result=null;
        if(cv!=null && cv instanceof IObjectVar && cv.getOId()!=null && cv.getOId() instanceof BaseGUIWindow){
            result=(BaseGUIWindow)cv.getOId();
        }        
        if(result!=null && (!(result instanceof DisplayWindow) || !((DisplayWindow)result).isDestroyed())){
            return result;
        }
        Factory.throwInvalidHandle(cv.getName());
        return NullWindow.getInstance();
    }

    public BaseGUIWindow inquireWindow(CobolVar cv){
      return inquireWindow((ICobolVar)cv);
    }

    /**
     * Integer-handle form. Unlike the object form, it does not test for destroyed windows.
     */
    public BaseGUIWindow inquireWindow(ICobolVar cv){
	    BaseGUIWindow result=null;
	    if (cv != null ){
	        int index=cv.toint();
			result =(BaseGUIWindow)UserHandles.getId(index);
	    }
	    if(result==null){
	      	Factory.throwInvalidHandle(cv.getName());
	        return NullWindow.getInstance();
	      }

	    return result;
   }

    public BaseGUIWindow inquireWindow() {
        BaseGUIWindow result=getCurrentWindow();
        if(result==null){
            Factory.throwInvalidHandle("");
            return NullWindow.getInstance();
        }

        return result;
    }

    /**
     * Core of an accept. For an omitted accept it only pops the next record. Otherwise it displays
     * or attaches the control, positions the cursor, marks the first field and sends the accept
     * parameters. It then lets the window run its before handling, pops the answering record and
     * writes the cursor back. When no field can take input, it returns a synthetic record of type
     * 4 with key 97.
     */
    private CobolRecordAccept internalAccept(ICobolVar ks,ICobolVar sC,ICobolVar eS,ICobolVar crs,BeanContainer beanCtn,DisplayWindow dw,BaseGUIControl cv,boolean onException,boolean omitted,boolean disableEmbProc,ParamVector param,CobolRecordAccept cra,CobolRecordAccept craHotkeyReturn) {
        boolean [] allProtected=new boolean[1];
        boolean sendp=false;
        boolean cursorIsAttributeAccept=false;
        allProtected[0]=false;
        CobolRecordAccept result=null;
        BaseGUIControl bgc=null;
        
        // On the hot-key return path this text is put back into the control after the resend, so
        // the value present before the hot key is kept.
        String savehotkeyretvalue=null;
        if (craHotkeyReturn!=null && craHotkeyReturn.getControl()!=null){
            savehotkeyretvalue=craHotkeyReturn.getControl().strValue;
        }
        
        if(omitted){
            result=pop(dw,onException,omitted);
        }else{
          bgc=cv;

          synchronized(dw){
             if (param==null){
                param = new ParamVector();
             }
             // First pass of this accept, with no record being resent. Controls without children
             // are displayed now; controls with children are only hooked to the window.
             if(cra==null){
                if(!bgc.getContainsChildCTRL()){
            	   sendp=true;
            	   bgc.setOperationTime(BaseGUIControl.DISPLAY_TIME);
                  dw.setCurrentLC(bgc,param);
                  dw.display(bgc,null,param,false,true);
                  param.add(new ParamElementBoolean(ParamsValues.P_END_DISPLAY, true));
                }else{
                  dw.setParentWindowAndAdd(bgc,param);
                }
                if (crs!=null && craHotkeyReturn==null){
                dw.setFirstControlCursor(null);// resetta cursore
                sendp=true;
                crs.toString();
                try{
                	
                	 // crs holds row and column as digits: RRCC when shorter than 6 characters,
                	 // RRRCCC otherwise. For example, "1005" puts 10 in the high 16 bits and 5 in
                	 // the low 16 bits. A non-numeric value is ignored.
                	 int val=Integer.parseInt(crs.toString());
					 if (crs.length()<6){
						 val= (val/100)<<16  | val%100;
					 }else{
						 val= (val/1000)<<16  | val%1000;
					 }
					 int row=val>>16;
					 int col=val & 0xFFFF;
					 if (row==0){
						 cursorIsAttributeAccept=true;
						 int ln=(int)bgc.getAtLine();
						 int cn=(int)bgc.getAtColumn();
						 ln+=bgc.getParentSW()!=null&&bgc.getParentSW().getAtLine()>0?bgc.getParentSW().getAtLine()-1:0;
						 cn+=bgc.getParentSW()!=null&&bgc.getParentSW().getAtColumn()>0?bgc.getParentSW().getAtColumn()-1:0;
						 val=ln<<16;
						 val+=col+cn-1;
					 }
					 param.add(new ParamElementInt(ParamsValues.P_W_CURSOR,val));
						
				 }catch(NumberFormatException ex){
				 }  
				}   
          }else{
              	// On a resend the cursor is only reset, not recomputed.
              	if(crs!=null && craHotkeyReturn==null){
              		dw.setFirstControlCursor(null);// resetta cursore
              	}
              }
              // Parameters are sent only if this pass displayed a control or set the cursor.
              if(sendp)dw.sendParams(param);
              bgc.setOperationTime(BaseGUIControl.ACCEPT_TIME);  
	          // Skipped on the hot-key return path so the field state of the interrupted accept is
	          // kept. setFirstControl also reports, through allProtected, whether every field is
	          // protected.
	          if (craHotkeyReturn==null) {
	              // Imposta il cntrlVal a zero prima di ogni accept
	              dw.setScreenCntrlVal(bgc,0);
	              if (cursorIsAttributeAccept){
	            	  dw.setFirstControlCursor(null);
	              }
	          dw.setFirstControl(sC,bgc,allProtected);
	          }
         }
        
          BaseGUIControl bgcfirst=null;
			// assegnare il protectedColor 
          Vector of=new Vector();
          // Collects protected fields that must keep their colors; their peer ids are sent in one
          // P_W_PROT_WITH_COLOR_C array.
          dw.getIsProtectedFieldWithColorValue(bgc,of);
          
          // flags della finestra
          int winfo=0;
          // Accept-info flags: 1 when the window has an event procedure and 256 when a cursor
          // variable was given. They are sent only when non-zero.
          if(dw.hasEventProc()){
				winfo=1;
			}
		  if(crs!=null){
		  	winfo|=256;
		  }
		  if(winfo>0) param.add(new ParamElementInt(ParamsValues.P_W_ACCEPT_INFO,winfo));
              
			if(of.size()>0){
				int [] protwithcolor=null;
				protwithcolor= new int[of.size()] ;
				Enumeration e=of.elements();
				int i=0;
				BaseGUIControl bgcof=null;
				while(e.hasMoreElements()){
					bgcof=(BaseGUIControl)e.nextElement();
					protwithcolor[i]=bgcof.getControlPeerServerId();
					i++;
				}
				param.add(new ParamElementArrayInt(ParamsValues.P_W_PROT_WITH_COLOR_C,protwithcolor));
			}

          // Input is possible only when a first field exists and not every field is protected.
          if((bgcfirst=dw.getFirstControl())!=null&& !allProtected[0]){
              synchronized (dw) {
                  dw.accept(bgc,param,ks,sC,eS,beanCtn);
                  param.add(new ParamVElement(ParamsValues.P_END_ACCEPT));
              }
              // When embedded procedures are enabled and the first field has a before procedure,
              // the accept parameters are sent before that procedure runs. param is then nulled so
              // the later steps do not send them again.
              if(!disableEmbProc && bgcfirst.hasBeforeProc()){
                  dw.sendParams(param);
                  param=null;
               }
              if (craHotkeyReturn==null) {
                result=dw.manageBeforeEvent(ks,sC,eS,beanCtn,onException,disableEmbProc,bgc,param,cra);
              }
              // No record came from the before handling. The code reads the cursor back if needed
              // or, for a hot-key return, resends, restores the saved value and focuses the
              // control. It then waits for the client's record.
              if(result==null){
                if (craHotkeyReturn==null) {
                    if(crs!=null && !disableEmbProc && bgcfirst.hasBeforeProc()){
                      ParamVector paramCS=dw.getParamCSWindow();
                      paramCS.addElement(new ParamVElement(ParamsValues.P_W_GET_CURSOR));
                      if(!dw.isDestroyed()){
                            dw.sendParamsWindow(paramCS);
                      }
                    }
                }else{
                    // The restored value goes to the terminal accept when it wraps an original
                    // variable, otherwise to the control that raised the hot key.
                    dw.sendParams(param);
                    BaseGUIControl bgchk=null;
                    if(bgc!=null && bgc instanceof CobolGUITerminalAccept && ((CobolGUITerminalAccept)bgc).getOriginalCV()!=null ){
                        bgchk=bgc;
                    }else{
                        bgchk=craHotkeyReturn.getControl();
                    }
                    bgchk.setValue(savehotkeyretvalue); 
                    dw.requestFocus(bgchk);
                }
                result=pop(dw,onException,false,param); 
                // The cursor comes from the focus-change record when there is one, otherwise from
                // the window. A relative cursor is turned back into a control-relative column by
                // subtracting the same offset added earlier.
                if (crs!=null && result instanceof ChangeFocusEvent){
                    ChangeFocusEvent cfe=(ChangeFocusEvent)result;
                    int cfecurs=cfe.getCursor();
                    if (cursorIsAttributeAccept){
						int cn=(int)bgc.getAtColumn();
						cn+=bgc.getParentSW()!=null&&bgc.getParentSW().getAtColumn()>0?bgc.getParentSW().getAtColumn()-1:0;
						cfecurs=cfecurs-(cn-1);
                    }
                    setCursorVar(crs,cfecurs);
                
                }else if (crs!=null && result.getWindow()!=null){
                    int cfecurs=result.getWindow().getCursorValue();
                    if (cursorIsAttributeAccept){
						int cn=(int)bgc.getAtColumn();
						cn+=bgc.getParentSW()!=null&&bgc.getParentSW().getAtColumn()>0?bgc.getParentSW().getAtColumn()-1:0;
						cfecurs=cfecurs-(cn-1);
                    }
                    setCursorVar(crs,cfecurs);
                }
              }else{
                if(param!=null){
                    if(!dw.isDestroyed()){
                        dw.sendParams(param);
                    }
                }
              }          
          }else{
                // Nothing can take input, so a record of type 4 with key status 97 and both
                // termination and exception flags set is returned at once.
                result=new CobolRecordAccept(4, 
                        					97, // (KEY) 
                        					0, 
                        					dw,true,true);
          }
          result.setAcceptBGC(bgc);                
          
        }
        return result;
    }
 
    public CobolGUIEnvironment setThread(NumericVar handle,boolean last){
		return this.setThread((INumericVar)handle,last);
      }

    /**
     * Chooses which monitors get this environment's accept stack at the next accept: the one with
     * the given id if found; with no handle, the last thread when last is true; otherwise every
     * monitor. An id that is not found leaves the previous selection.
     */
    public CobolGUIEnvironment setThread(INumericVar handle,boolean last){
        if (handle!=null){
            Monitor m=Factory.getMonitorById(handle.toint());
            if (m!=null){
               try{
                    threadList=new Monitor[]{Factory.getMonitorById(handle.toint())}; 
                }catch (ClassCastException e){
                    throw new VelteraRuntimeException(RTE_INVALID_HANDLE,handle.getName());
                }
            }
       }else if (last) {
    		   Monitor lm=Factory.getLastThread();
    		 if (lm!=null) {
    		   threadList=new Monitor[]{lm}; 
    		 }
        }else {
    		Object[] list=Factory.getMonitors();
            threadList=new Monitor[list.length];
    		for (int i=0;i<list.length;i++) {
    			threadList[i]=(Monitor)list[i];
    		} 
        }
        return this;
    }
    
    public CobolRecordAccept accept(ICobolVar ks,ICobolVar sC,ICobolVar eS,BeanContainer beanCtn,BaseGUIControl cv,boolean onException,INumericVar controlKey,CobolRecordAccept cra,boolean disableEmbProc) {
        return accept(ks,sC,eS,beanCtn,(ICobolVar)null,cv,onException,controlKey,cra,disableEmbProc);
    }

    public CobolRecordAccept accept(CobolVar ks,CobolVar sC,CobolVar eS,BeanContainer beanCtn,BaseGUIControl cv,boolean onException,NumericVar controlKey,CobolRecordAccept cra,boolean disableEmbProc) {
        return accept(ks,sC,eS,beanCtn,(ICobolVar)null,cv,onException,controlKey,cra,disableEmbProc);
    }

    public CobolRecordAccept accept(ICobolVar ks,ICobolVar sC,ICobolVar eS,BeanContainer beanCtn,BaseGUIControl cv,boolean onException,ICobolVar controlKey,CobolRecordAccept cra,boolean disableEmbProc) {
        return accept(ks,sC,eS,beanCtn,(ICobolVar)null,cv,onException,controlKey,cra,disableEmbProc);
    }

    public CobolRecordAccept accept(CobolVar ks,CobolVar sC,CobolVar eS,BeanContainer beanCtn,BaseGUIControl cv,boolean onException,CobolVar controlKey,CobolRecordAccept cra,boolean disableEmbProc) {
        return accept(ks,sC,eS,beanCtn,(ICobolVar)null,cv,onException,controlKey,cra,disableEmbProc);
    }

    
    public CobolRecordAccept accept(ICobolVar ks,ICobolVar sC,ICobolVar eS,BeanContainer beanCtn,ICobolVar crs,BaseGUIControl cv,boolean onException,INumericVar controlKey,CobolRecordAccept cra,boolean disableEmbProc){
        return accept(ks,sC,eS,beanCtn,crs,cv,onException,(ICobolVar)controlKey,cra,disableEmbProc);
    }

    public CobolRecordAccept accept(CobolVar ks,CobolVar sC,CobolVar eS,BeanContainer beanCtn,CobolVar crs,BaseGUIControl cv,boolean onException,NumericVar controlKey,CobolRecordAccept cra,boolean disableEmbProc) {
        return accept((ICobolVar)ks,(ICobolVar)sC,(ICobolVar)eS,beanCtn,(ICobolVar)crs,cv,onException,(ICobolVar)controlKey,cra,disableEmbProc);
    }

    public CobolRecordAccept accept(CobolVar ks,CobolVar sC,CobolVar eS,BeanContainer beanCtn,CobolVar crs,BaseGUIControl cv,boolean onException,CobolVar controlKey,CobolRecordAccept cra,boolean disableEmbProc) {
        return accept((ICobolVar)ks,(ICobolVar)sC,(ICobolVar)eS,beanCtn,(ICobolVar)crs,cv,onException,(ICobolVar)controlKey,cra,disableEmbProc);
    }

    
    /**
     * Entry point of every accept. It picks the input window, makes it current and binds it to the
     * calling thread, and prepares the client unless cra is being resent. It then takes one of
     * three paths: an AUTO null control returns at once, a real control goes through
     * internalAccept, and an omitted accept waits for any record.
     */
    public CobolRecordAccept accept(ICobolVar ks,ICobolVar sC,ICobolVar eS,BeanContainer beanCtn,ICobolVar crs,BaseGUIControl cv,boolean onException,ICobolVar controlKey,CobolRecordAccept cra,boolean disableEmbProc){
        CobolRecordAccept result=null;
        BaseGUIControl bgc=null;
        
        /*
         * Controlla se arriva da una accept con l'hotkey selezionato.
         */
        CobolRecordAccept craHotkeyReturn=null;
        // A record of type 26 means the accept is being restarted after a hot key. It is kept
        // apart and cra is cleared, so the accept runs as a fresh one.
        if(cra!=null && cra.getRecordType() == 26) {
        	craHotkeyReturn=cra;
        	cra=null;
        }
        
        Monitor m=Factory.getCurrentMonitor();
        // Each monitor chosen with setThread is handed acceptStack together with the calling
        // monitor.
        if(threadList!=null) {
        	for (int i=0;i<threadList.length;i++) {
                if (threadList[i]!=null) {
                	threadList[i].setCas(acceptStack,m);
                }
            }
        }
        DisplayWindow window;
        
        ParamVector paramCS=null;
        
        // cerco il controllo su cui mettere il fuoco
        if(cv!=null && !(cv instanceof NullControl)){
            // For a cloned control, the input window is its clone parent. When the calling thread
            // drives the global active window, that window is activated with the modal check,
            // which throws for a modal active window. On a resend it is only brought to front.
            if((window=(DisplayWindow)cv.getCloneParentBGW())!=null){
            	paramCS=window.getParamCSWindow();
            	if(getGlobActiveWindow()!=null && (Thread.currentThread()==getGlobActiveWindow().getWindowControlThread())){
	                if(window!=getGlobActiveWindow()){
	                    setActiveWindow(window, true, paramCS);
	                }else if(cra!=null) {
	                    paramCS.addElement(new ParamVElement(ParamsValues.P_W_TO_FRONT));
	                }
            	}
            }else{
                window=getInputWindow();
            }
        }else{
            window=getInputWindow();
        }
        
        // The chosen window becomes current and is bound to the calling thread; it is linked to
        // acceptStack and its collected data is cleared.
        setCurrentWindow(window);
        
        window.setWindowControlThread(Thread.currentThread());
        
        window.setCasdestroy(acceptStack);
        window.setAllData(null); // <= DA FARE ALL DATA DOPO AVER SETTATO LA CURRENT
        
        if(paramCS==null) paramCS=window.getParamCSWindow();

        // Fresh accept: the screen environment is reset, and P_W_ACTIVE_ACCEPT carries the mouse
        // flags, with negative values sent as 0. The flags and the last mouse status are then
        // cleared, so they apply to this accept only.
        if (cra==null){
            // NON E' UN RESEND
            window.resetScreenEnv(paramCS);

            int mf=window.getMouseFlags();
            if (mf<0) mf=0;
            paramCS.addElement(new ParamElementIntBoolean(ParamsValues.P_W_ACTIVE_ACCEPT, mf, true));
            
            window.setMouseFlags(-1);
            ScrFactory.setLastMouseStatus(null);
        }else{
            BaseGUIControl c;
            // Resend: the control accepted last time is reused when no control was passed. It is
            // also reused when the passed control is not a clone and the previous one is terminal
            // emulation or not destroyed.
            if((cv==null || (!cv.isClone()  &&
                    (c=cra.getAcceptBGC())!=null && (c.isTerminalEmulation() || !c.isDestroyed()))))
                cv=cra.getAcceptBGC();
        }

        // pop and the procedure runners save this value before calling code and put it back
        // afterwards.
        window.controlKey=controlKey;
        
        // The cursor value is reset only for a fresh accept that is not a hot-key return.
        if (cra==null && craHotkeyReturn==null) {
            window.setCursorValue(0);
        }
        
        // controllo nullo con AUTO: non si attende alcun input
        if (cv != null && cv instanceof NullControl && cv.getAuto()){
            // se esiste una accept gia' in corso termino quella
            if (window.resetActiveAccept()) {
                // AUTO with a null control waits for no input. Any running accept is ended, the
                // keyboard is disabled, the timeout removed and the cursor optionally read back. A
                // type 14 record is returned with the kbd_auto_return key, 0 by default.
                paramCS.addElement(new ParamVElement(ParamsValues.P_END_ACCEPT_OMITTED));
            }
            
            paramCS.addElement(new ParamVElement(ParamsValues.P_W_DISABLE_KEYBOARD));
            window.setTimeout(-1L);
            if (crs!=null){
                paramCS.addElement(new ParamVElement(ParamsValues.P_W_GET_CURSOR));
                window.sendParams(paramCS);                
                setCursorVar(crs, window.getCursorValue());
            }else{
                window.sendParams(paramCS);
            }
            
            result=new CobolRecordAccept(14, Config.getProperty("veltera.keyboard.kbd_auto_return", 0), 0,window,true,false);
        }else if(cv != null && !(cv instanceof NullControl)){
            

            // A control that is not yet a clone is cloned into the window before the accept.
            BaseGUIControl bgcclone=cv;
            
            if(!cv.isClone()){
                bgcclone=window.loadClone(cv,null, paramCS);
            }
            
              result=internalAccept(ks,sC,eS,crs,beanCtn,window,bgcclone,onException,false,disableEmbProc,paramCS,cra,craHotkeyReturn);                  

        } else {
            // azzera l'accept event con mode reset
            if(window.resetActiveAccept()) {
                // Omitted accept: any running accept is ended. The window asks for focus unless
                // this resends a type 13 record or the thread's active window differs from the
                // global one.
                paramCS.addElement(new ParamVElement(ParamsValues.P_END_ACCEPT_OMITTED));
            }
            if (!(cra!=null && cra.getRecordType()==13) && getGlobActiveWindow()==getThreadActiveWindow()) {
                paramCS.addElement(new ParamVElement(ParamsValues.P_W_REQUEST_FOCUS));
            }
            window.sendParams(paramCS);
            // With omitted set, internalAccept only pops the next record for the window.
            result=internalAccept(ks,sC,eS,crs,null,window,(BaseGUIControl)null,onException,true,false,null,cra,craHotkeyReturn);
        }
        // The monitor selection from setThread applies to one accept only.
        threadList=null;
        return result;
    }
  
 
    /**
     * Maps an integer handle to a window. Returns null when the handle is null or unknown, or
     * holds another kind of object.
     */
    private BaseGUIWindow getWindowByHandle(ICobolVar hndl){
        Object obj;
        BaseGUIWindow result;
        if(hndl!=null && (obj=UserHandles.getId(hndl.toint()))!=null && obj instanceof BaseGUIWindow){
            result = (BaseGUIWindow) obj;
        }else{
            result=null;
        }
        return result;
    }
    
    /**
     * Recupera la versione del controllo sulla finestra indicata da upon,
     * oppure sulla finestra del clone o su quella di output.
     */
    public BaseGUIControl getControl(BaseGUIControl cv,CobolVar upon){
    	return getControl(cv,(ICobolVar)upon);
    }

    /**
     * Resolves which instance of cv to display. A plain control is used as is. A control with
     * children gets a fresh clone in the upon window, else its clone parent, else the output
     * window. A terminal-emulation clone is used as is. A control attached to a clone parent other
     * than upon is returned untouched. The result's relative line and column are reset to 0.
     */
    public BaseGUIControl getControl(BaseGUIControl cv,ICobolVar upon){
    	BaseGUIControl result=null;
        BaseGUIWindow window=getWindowByHandle(upon);
        BaseGUIWindow gocloneparent=null;
        // non e' stato passato il parent del controllo .. utilizza quello attivo
        if(window==null){
        	// recupera il clone piu' recente cosi' controlla anche i clone nascosti
            if(cv==null || (window=cv.getCloneParentBGW())==null){
                window=getOutputWindow();
            }
        }else if(cv!=null && (gocloneparent=cv.getCloneParentBGW())!=null && window!=gocloneparent){
            return cv;
        }

        if(!cv.isClone()){
        	if(!cv.getContainsChildCTRL()){
	            result=cv;
	        }else{
	        	// tornano in questo ramo solo i controlli che hanno figli
	        		if(window instanceof DisplayToolBar){
	        			 result=((DisplayToolBar)window).getParentWindow().loadClone(cv,null, window.getParamCSWindow());
	        		}else if(window instanceof DisplayWindow){
			            result=((DisplayWindow)window).loadClone(cv,null, window.getParamCSWindow());
	        		}
        	}
        	
        }else if (cv.isTerminalEmulation()){
        	result=cv;
        }
		result.setOperationTime(BaseGUIControl.DISPLAY_TIME);
		// resetta rel line e rel col
		result.setRelocAtLine(0);
		result.setRelocAtColumn(0);
        return result;
    }

    public BaseGUIControl getControl(BaseGUIControl cv){
        return getControl(cv,(ICobolVar)null);
    }                

    /**
     * Recupera il controllo sulla finestra di output ( nel caso di object widgets -> widget.GET-CONTROL.)
     * Corrisponde alla funzione GETCONTROL(y*100+x)
     * @param rowcol = row*100+col
     */
    
    public BaseGUIControl getControl(float rowcol){
    	// rowcol is row*100+col, so 1005 gives row 10 and column 5.
    	int row = (int)(rowcol / 100f);
    	int col = (int)(rowcol % 100f);
    	return getControl(row, col);
    }
    
    /**
     * Recupera il controllo sulla finestra di output ( nel caso di object widgets -> widget.GET-CONTROL.)
     * Corrisponde alla funzione GETCONTROL(y,x)
     * @param row riga
     * @param col colonna
     */
    public BaseGUIControl getControl(float  row,float col){
    	BaseGUIControl result=null;
    	
    	result=getOutputWindow().getControl(row,col);
    	
    	return result;
    }
	
	/**
	 * Parses rowcol and truncates it to an integer. Pixel coordinates are split by 10000, so
	 * "1000200" is row 100, column 200. Otherwise the text length picks the divisor: up to 4
	 * characters uses 100 ("1005" is row 10, column 5), and up to 6 uses 1000 ("010020" is row 10,
	 * column 20). Longer text or a parse failure gives null.
	 */
	public com.veltera.gui.server.BaseGUIControl getControl(String rowcol, boolean inpixel, boolean incell) {
		BaseGUIControl Return = null;
		int div = 0;
		float frowcol = 0;
		boolean error = false;
		try {
			frowcol = (int)Float.parseFloat(rowcol);
		} catch (NumberFormatException e) {
			error = true;
		}
		if (!error) {
			if (inpixel) div = 10000;
			else
			if (rowcol.length() <= 4) div = 100;
			else
			if (rowcol.length() <= 6) div = 1000;
			if (div > 0) {
				int row = (int)(frowcol / div);
				int col = (int)(frowcol % div);
				Return = getControl(
						row, col, 
						inpixel, inpixel, // lineinpixel, colinpixel
						incell, incell); // lineincell, colincell
			}
		}
		return Return;
	}
	
	/**
	 * Looks the control up in the output window, creating that window when none exists.
	 */
	public com.veltera.gui.server.BaseGUIControl getControl(float row, float col,
			boolean lineinpixel, boolean colinpixel, boolean lineincell, boolean colincell)
	{
		BaseGUIControl Return = null;
		Return = getOutputWindow().getControl(row, col, lineinpixel, colinpixel, lineincell, colincell);
		return Return;
	}
	
	public com.veltera.gui.server.BaseGUIControl getControl(NumericVar cv) {
		return getControl((INumericVar)cv);
	}
	
	/**
	 * Maps an object handle to a control, or returns null when the handle holds anything else.
	 */
	public com.veltera.gui.server.BaseGUIControl getControl(INumericVar cv) {
		BaseGUIControl Return = null;
		if (cv != null
		&& cv instanceof IObjectVar
		&& ((IObjectVar)cv).getOId() != null
		&& ((IObjectVar)cv).getOId() instanceof BaseGUIControl)
			Return = (BaseGUIControl)cv.getOId();
		return Return;
	}

	public com.veltera.gui.server.BaseGUIControl getControl(CobolVar cv) {
		return getControl((ICobolVar)cv);
	}
	
	/**
	 * Maps an integer handle to a control through UserHandles.
	 */
	public com.veltera.gui.server.BaseGUIControl getControl(ICobolVar cv) {
		BaseGUIControl Return = null;
		if (cv != null) {
			int index = cv.toint();
			Return = (com.veltera.gui.server.BaseGUIControl)UserHandles.getId(
				index
			);
		}
		return Return;
	}

	private CobolRecordAccept pop(DisplayWindow dw, boolean onException, boolean omitted){
		return pop(dw, onException, omitted, null);
	}

	/**
	 * Waits for the next record for dw and filters it. Invalid and type 13 records are dropped,
	 * and step-into debug requests are answered. Hot-key, control-exception and configured
	 * exception programs are called here. The loop continues until a record remains that the
	 * caller must handle. param is passed to the first pop only.
	 */
	private CobolRecordAccept pop(
		DisplayWindow dw, 
		boolean onException,
		boolean omitted,
		ParamVector param
		){
		CobolRecordAccept cra;
		String progname 		= null;
		String prognameexc 		= null;
		BaseGUIControl ctl 		= null;
		boolean ishotkeyevent   = false;
		
		// The window timeout is captured up front and reapplied after each called program that
		// lets the accept continue.
		long dwtimeout = 0;
		if (dw != null) {
			dwtimeout = dw.getTimeout();
		}
			
		while (true) {
			cra = acceptStack.pop(dw, param);
			param = null;
			
			if (cra == null
			||  !cra.isValid())
			    continue;
			
			if (cra.getRecordType() == 13) {
				continue;
			}
			
			// Hands the record's collected field data, newly focused control and pre-focus values
			// over to the window, then clears them on the record so they are applied only once.
			if (cra.getWindow() != null) {
				cra.getWindow().setAllData(cra.getAllData());
			 	cra.setAllData(null);
			 	cra.getWindow().setNewControlFocused(cra.getNewControlFocused());
			 	cra.getWindow().loadGetValueControls(cra.getOldFocusValues());
			 	cra.setOldFocusValues(null);
			}
			
			// step-into debug request: answer the client and wait for the next record
			if (cra.getKeyStatus() == 65535) {
				Factory.setStepIntoDebugStatus();
                cra.responseClient();
                continue;
			}
			
			// A program is called when the record is a hot-key event, when its control maps the
			// event to an exception program, or when it is an exception whose key status matches a
			// veltera.hot_key.* value. Any other record goes back to the caller after the type 8
			// filter below.
			if ((ishotkeyevent = cra.isHotKeyEvent())
			|| ((ctl = cra.getControl()) != null 
			&& (progname = ctl.eventToException(cra)) != null)
			|| (cra.isException() 
			&& (prognameexc = getHotKeyProgram(cra.getKeyStatus())) != null)) {
			} else {
				// skip records of type 8 coming from a control that is no longer the active one
                if (cra.getRecordType() == 8
                &&   cra.getWindow() != null
                &&   cra.getControl() != null
                &&   cra.getWindow().getActiveControl() != null
                &&   !cra.getControl().getName().equals(cra.getWindow().getActiveControl().getName()))
                    continue;

				// A record returned to the caller also updates the last mouse status and is set as
				// the one the window's thread is waiting on.
				ScrFactory.setLastMouseStatus(cra.getMouseStatus());
				if (cra.getWindow() != null) {
					cra.getWindow().setThreadWaiting(cra);
				}
				return cra;
			}
			
			// Hot keys call their program with two arguments. Exception programs get a third, the
			// exception value, taken from the control or from the key status.
			INumericVar excValue = null;			
			if (ishotkeyevent) {
				progname = cra.getHotKeyString();
				ctl = cra.getControl();
			} else {
				excValue = Factory.getVarShortBinary(
					new byte[2], 0, 2, false, null, null, null, "exc-value", false, 4, 0, true, false, false
				);
				if (progname != null) {
					excValue.set(ctl.getExceptionValue());
				} else
				if (prognameexc != null) {
					excValue.set(cra.getKeyStatus());
					progname = prognameexc;
				}
			}
			
			// Arguments for the called program: up to 200 bytes of the control's current value,
			// and the field size. The size comes from the control's first COBOL variable when
			// present, otherwise from the control's size. Both are empty or 0 when there is no
			// control.
			ICobolVar to = Factory.getVarAlphanum(
				new byte[200], 0, 200, false, null, null, null, "current-field", false, false
			);
			INumericVar fieldSize = Factory.getVarShortBinary(
				new byte[2], 0, 2, false, null, null, null, "field-size", false, 4, 0, true, false, false
			);
			if (ctl != null) {
				ctl.getValue(to, null, null);
				ICobolVar cv = ctl.getCobolComponent(0);
				if (cv != null)
					fieldSize.set(cv.getLength());
				else
					fieldSize.set((int)ctl.getSizes());
			} else {
				to.set("");
				fieldSize.set(0);
			}
			
			int rc = 0; 
			com.veltera.rts.ICobolVar saveControlKey = null;
			// The window's control key is saved here and put back after the call, so changes made
			// during the program do not remain.
			if (cra.getWindow() != null) {
				saveControlKey = cra.getWindow().controlKey;
			}
			try { 
				
				// A CallOverflowException is rethrown wrapped. After a normal return, the control
				// receives the field value as the program left it.
				Object ret = null;
				if (ishotkeyevent) {
					ret = Factory.call(progname, null, new Object[] {to, fieldSize});
				} else {
					ret = Factory.call(progname, null, new Object[] {to, fieldSize, excValue});
				}
				if (ret != null
				&& ret instanceof ICobolVar) {
					rc = ((ICobolVar)ret).toint();
				}
				if (ctl != null)
					ctl.setValue(to.toString());
			} catch (com.veltera.rts.CallOverflowException ex) {
			    throw new WrapperException(ex);
			}
			
			DisplayWindow w;
			if ((w = getCurrentWindow()) != null) {
				if (w.getActiveControl() != null)
					w.restoreFocusOwner();
				else
				if (omitted)
					w.requestFocus();
				w.controlKey = saveControlKey;
			}
			cra.responseClient();

			// The program's return code decides what follows. -1 becomes a type 8 focus-change
			// record with the kbd_auto_return key, and a positive value becomes a type 4 record
			// carrying that value as key status. 0 resumes waiting, after refocusing the control
			// when no control is active.
			if (rc == -1) {
				cra = new ChangeFocusEvent(
					8
					, autoterminatedvalue, false, cra.getControl(), cra.getWindow(), 0
				);
			} else
			if (rc > 0) {
				cra = new CobolRecordAccept(
					4
					, rc, 0, cra.getWindow(), cra.getControl(), (short)0, 0, true, true, false
				);
			} else {
				// If the program destroyed the control, a type 26 record is returned; accept
				// treats that type as a hot-key return.
				if (ctl != null) {
					if (ctl.isDestroyed()) {
						return new CobolRecordAccept(
							26, 0, 0, ctl, false, false, true
						);
					} else {
						if (w.getActiveControl() == null) {
							try {
								ctl.controlPeerrequestFocus(ctl.getControlPeerServerId());
								w.setActiveControl(ctl);
							} catch (IOException _re) {
								ScreenUtility.handleIOException(_re);
							}
						}
					}
				}
				if (w != null 
				&& dwtimeout > 0) {
					w.setTimeout(dwtimeout);
				}
				continue;
			}
			if (cra != null 
			&& cra.getWindow() != null) {
				cra.getWindow().setThreadWaiting(cra);
			}
			return cra;
		}
	}
	
	public void getAllData(CobolRecordAccept cra) {
		getAllData(cra, null);
	}
	
	/**
	 * Collects the current field values from the client, preferring the accept control over the
	 * record's control. A control with a parent window collects through that window; otherwise an
	 * input field with an active accept collects on its own.
	 */
	public void getAllData(CobolRecordAccept cra, DisplayWindow dwinput) {
		BaseGUIControl bgc = cra.getAcceptBGC();
		DisplayWindow dw = null;
		
		if (bgc == null) {
			bgc = cra.getControl();
		}
		if (bgc != null)
			dw = (DisplayWindow)bgc.getParentBGW();
		
		if (dw != null)
			dw.getAllData(dwinput);
		else
		if (bgc != null
		&&  bgc.isInputField()
		&&  bgc.getActiveAccept())
			bgc.getAllData();
	}

	/**
	 * The parent window's pending parameters are sent before the toolbar is destroyed.
	 */
	public void destroy(com.veltera.gui.server.DisplayToolBar dtb) {
		if (dtb != null) {
			DisplayWindow dw = dtb.getParentWindow();
			if (dw != null)
				dw.sendParams(dw.getParamCSWindow());
			dtb.destroy();
		}
	}

	/**
	 * The main application window is never destroyed here; the method returns false for it.
	 * Otherwise pending parameters are sent and the window is detached from a live parent. When
	 * the parent is already destroyed, the window's next current window is used instead.
	 * removeWindow then hands current and active status to that window before the window itself is
	 * destroyed.
	 */
	public boolean destroy(com.veltera.gui.server.BaseGUIWindow ctl) {
		if (ctl != null) {
			if (ctl instanceof DisplayWindow
			&& ((DisplayWindow)ctl).isMainApplicationWindow()) {
				return false;
			}
			ctl.sendParams(ctl.getParamCSWindow());
			com.veltera.gui.server.DisplayWindow pw = ctl.getParentWnd();
			if (pw != null) {
				if (!pw.isDestroyed())
					pw.deleteChildWindow((com.veltera.gui.server.DisplayWindow)ctl);
				else
					pw = ((com.veltera.gui.server.DisplayWindow)ctl).getNextCurrentWindow();
			}
			removeWindow(ctl, pw);
			((com.veltera.gui.server.DisplayWindow)ctl).destroy();
			return true;
		}
		return false;
	}
	
	/**
	 * Destroys the control tree while holding the control's lock, then queues the parameters of
	 * every window touched; toolbars use their own queue.
	 */
	public void destroy(com.veltera.gui.server.BaseGUIControl ctl) {
		DisplayWindow dw; 
		Vector windows = new Vector();
		synchronized (ctl) {
			destroy(ctl, windows);
			if (windows.size() > 0) {
				Enumeration elem = windows.elements();
				while (elem.hasMoreElements()) {
					dw = (DisplayWindow)elem.nextElement();
					if (dw instanceof com.veltera.gui.server.DisplayToolBar)
						((com.veltera.gui.server.DisplayToolBar)dw).enqueueParams();
					else
						enqueueParams(dw);
				}
			}
		}
	}

	/**
	 * Recursive step. A control editor is removed through its container. A control with children
	 * destroys each child first and then its live latest clone. A leaf removes its clone (or
	 * itself, when it is a clone) from the clone parent window and records that window in windows.
	 * Unless it is terminal emulation, it then destroys the clone object too.
	 */
	public void destroy(com.veltera.gui.server.BaseGUIControl ctl, Vector windows) {
		BaseGUIControl bgc = null;
		if (ctl.getIsControlEditor()
		&& (bgc = ctl.getContainerControl()) != null)
			bgc.destroyControlEditor(ctl);
		else {
			com.veltera.gui.server.BaseGUIWindow bgw = null;
			bgc = ctl;
			// Iterates over an array copy of childGraphics, so destroying a child cannot disturb
			// the iteration.
			if (bgc.childGraphics != null
			&&  bgc.childGraphics.size() > 0
			) {
				BaseGUIControl[] childs = new BaseGUIControl[bgc.childGraphics.size()];
				bgc.childGraphics.toArray(childs);
				for (int i = 0; i < childs.length; i++) {
					destroy(childs[i], windows);
				}
				if ((bgw = bgc.getCloneParentBGW()) != null
                && bgc.getLastClone() != null 
                && !bgc.getLastClone().isDestroyed ()) {
					bgw.destroy(bgc.getLastClone(), bgw.getParamCSWindow());
				}
            } else {
				if ((bgw = bgc.getCloneParentBGW()) != null) {
					bgw.destroy(bgc.isClone() ? bgc : bgc.getLastClone(), bgw.getParamCSWindow());
					if (!windows.contains(bgw))
						windows.add(bgw);
				}
				// Terminal-emulation controls keep their clone object.
				if (!(ctl instanceof TerminalEmulation)) {
					BaseGUIControl bgctrue = null;
					if (!bgc.isClone()) {
						if ((bgctrue = bgc.getLastClone()) != null) {
						}
					} else {
						bgctrue = bgc;
					}
					if (bgctrue != null) {
						bgctrue.destroy();
					}
				}
			}
		}
	}

	public NumericVar destroy(NumericVar ov) {
		destroy((INumericVar)ov);
		return (NumericVar)null;
	}

	/**
	 * Dispatches on the handle's object. Windows are destroyed only when they are open, and
	 * monitors are stopped through the variable. The handle is freed unless the main window
	 * refused destruction, the font is a standard font, or the object is a FileImage.
	 */
	public void destroy(INumericVar ov) {
		boolean freeobjvar = true;
		Object obj; 

		if (ov != null 
		&& ov instanceof IObjectVar
		&& (obj = ((IObjectVar)ov).getOId()) != null) {

			if (obj instanceof com.veltera.gui.server.DisplayToolBar) {
				destroy((com.veltera.gui.server.DisplayToolBar)obj);
			} else
			if (obj instanceof com.veltera.gui.server.DisplayWindow) {
				com.veltera.gui.server.DisplayWindow go = 
					(com.veltera.gui.server.DisplayWindow)obj;
				// is open ?
				if (go != null 
				&& searchWindow(go) != null)
					freeobjvar = destroy(go);
			} else
			if (obj instanceof com.veltera.gui.server.BaseGUIControl) {
				com.veltera.gui.ParamVector paramsCS = null;
				com.veltera.gui.server.BaseGUIWindow bgw = null;
				BaseGUIControl bgc = (com.veltera.gui.server.BaseGUIControl)obj; 
				destroy(bgc);
			} else
			if (obj instanceof FontCmp) {
				((FontCmp)obj).destroy();
				freeobjvar = !((FontCmp)obj).isStandardFont();
			} else
			if (obj instanceof Monitor) {
				Factory.stopThread(ov);
			} else
			if (obj instanceof FileImage) {
				freeobjvar = false;
			}

			if (freeobjvar)
				((IObjectVar)ov).free();
		}
	}

	public void destroy(CobolVar cv) {
		destroy((ICobolVar)cv);
	}
	
	/**
	 * Integer-handle form: a known window is destroyed and its handle freed, and the variable is
	 * set to 0 in every case.
	 */
	public void destroy(ICobolVar cv) {
		if (cv != null) {
			int index = cv.toint();
				com.veltera.gui.server.BaseGUIWindow bgw = 
					(com.veltera.gui.server.BaseGUIWindow)UserHandles.getId(
					index
				);
				if (bgw != null) {
					destroy(bgw);
					UserHandles.free(
						bgw
					);
				}
				cv.set(0);
		}
	}
	
	/**
	 * Destroys only the current window.
	 */
	public void destroy(boolean all) {
		DisplayWindow go = getCurrentWindow();
		if (go != null) {
			go.destroy();
		}
	}

	public void destroyAllControls() {
		DisplayWindow go = getCurrentWindow();
		if (go != null) {
			go.destroyAllControls();
		}
	}

	/**
	 * Destroys every window in a copy of windowList.
	 */
	public void destroyAll() {
		Object [] ctl = windowList.toArray();
		for (int i = 0; i < ctl.length; i++)
			((DisplayWindow)ctl[i]).destroy();
	}

	public void close(CobolVar ov) {
		close(ov, false);
	}
	
	public void close(ICobolVar ov) {
		close(ov, false);
	}
	
	public void close(CobolVar cv, boolean nd) {
		close((ICobolVar)cv, nd);
	}
	
	/**
	 * Closes a window or sub-window by integer handle. Queued parameters are flushed first, so the
	 * client receives them before the window goes. A listed window is destroyed, and an unlisted
	 * toolbar is destroyed as a toolbar. The handle is freed and the variable zeroed only when
	 * destruction was not refused.
	 */
	public void close(ICobolVar cv, boolean nd) {
		if (cv != null) {
			int index = cv.toint();
			DisplayWindow go;
			boolean destroyok = true;

			if (UserHandles.getId(
				index
			) instanceof DisplayWindow) {
				go = (DisplayWindow)UserHandles.getId(
					index
				);
				if (go != null) {
					synchronized (windowWait) {
						go.dequeueParamsSend(true);
					}
				}
				if (go != null) {
					if (searchWindow(go) != null)
						destroyok = destroy(go);
					else
					if (go instanceof com.veltera.gui.server.DisplayToolBar)
						destroy((com.veltera.gui.server.DisplayToolBar)go);
				}
				if (destroyok)
					UserHandles.free(
						index
					);
			} else
			if (UserHandles.getId(
				index
			) instanceof SubWindow) {
				com.veltera.gui.server.SubWindow bgw = 
					(com.veltera.gui.server.SubWindow)UserHandles.getId(
					index
				);
				if (bgw != null) {
					go = bgw.getParentWnd();
					if (go != null) {
						synchronized (windowWait) {
							go.dequeueParamsSend(true);
						}
					}
					bgw.close(nd);
				}
					UserHandles.free(
						index
					);
			}
			if (destroyok)
				cv.set(0);
		}
		return;
	}

	/**
	 * Routes to close, so the object handle is closed, freed and zeroed.
	 */
	public ObjectVar destroy(ObjectVar ov) {
		close((IObjectVar)ov);
		return (ObjectVar)null;
	}
	
	public void close(IObjectVar ov) {
		close(ov, false);
	}
	
	public ObjectVar close(ObjectVar ov, boolean nd) {
		close((IObjectVar)ov, nd);
		return (ObjectVar)null;
	}
	
	/**
	 * Object-handle form: after closing the window or sub-window it frees the handle and sets the
	 * variable to 0.
	 */
	public void close(IObjectVar ov, boolean nd) {
		if (ov != null 
		&& ov.getOId() != null) {
			if (ov.getOId() instanceof com.veltera.gui.server.DisplayWindow) {
				com.veltera.gui.server.DisplayWindow go = 
					(com.veltera.gui.server.DisplayWindow)ov.getOId();
				if (go != null) {
					if (searchWindow(go) != null)
						destroy(go);
					else
					if (go instanceof com.veltera.gui.server.DisplayToolBar)
						destroy((com.veltera.gui.server.DisplayToolBar)go);
					UserHandles.free(go);
				}
			} else
			if (ov.getOId() instanceof com.veltera.gui.server.SubWindow) {
				com.veltera.gui.server.SubWindow go = 
					(com.veltera.gui.server.SubWindow)ov.getOId();
				go.close(nd);
				UserHandles.free(go);
			}
			ov.set(0);
		}
		return;
	}
	
	public void setCrtStatus(CobolVar keyStatusOfCrtStatus, int val1, CobolRecordAccept cra) {
		setCrtStatus(
			(ICobolVar)keyStatusOfCrtStatus, val1, cra
		);
	}
	
	/**
	 * A numeric key status receives val1 directly. An alphanumeric one gets '0', then the low byte
	 * of val1, then the low byte of the window's control key, as far as the buffer reaches. For
	 * val1 13 and control key 0 the three bytes are '0', 13, 0.
	 */
	public void setCrtStatus(com.veltera.rts.ICobolVar keyStatusOfCrtStatus, int val1, CobolRecordAccept cra) {
		if (keyStatusOfCrtStatus != null) {
			if (keyStatusOfCrtStatus instanceof INumericVar) {
				keyStatusOfCrtStatus.set(val1);
			} else {
				int key3 = 0;
				if (cra != null 
				&& cra.getWindow() != null)
					key3 = cra.getWindow().getControlKey();
				
				byte[] mem = saveMem(keyStatusOfCrtStatus);
	 			int ofs = keyStatusOfCrtStatus.getOffset();
	 			Integer i = new Integer(val1);
	 			mem[ofs++] = '0';
	 			if (mem.length > 1)
	 				mem[ofs++] = i.byteValue();
	 			if (mem.length > 2) {
	 				i = new Integer(key3);
	 				mem[ofs++] = i.byteValue();
	 			} 
	 			keyStatusOfCrtStatus.set(mem);
			}
		}
	}
	
	public void setCobolCrtStatusInterface(CobolVar keyStatusOfCrtStatus, CobolRecordAccept cra) {
		setCobolCrtStatusInterface(
			(ICobolVar)keyStatusOfCrtStatus, cra
		);
	}
	
	/**
	 * Writes the record's key status into CRT STATUS and records it as this thread's escape key.
	 * For an alphanumeric status the first byte is '3' for a timeout event, '9' for a no-fields
	 * exception, or '4' with bytes 0 and 96 for an event exception with value 0 or an event of
	 * type 3. Other exceptions get '1' followed by the key twice; everything else gets '0','0' and
	 * the key. The window's control key is then updated.
	 */
	public void setCobolCrtStatusInterface(com.veltera.rts.ICobolVar keyStatusOfCrtStatus, CobolRecordAccept cra) {
		getTdd()._escapeKey = cra.getKeyStatus();
		if (keyStatusOfCrtStatus != null) {
			if (keyStatusOfCrtStatus instanceof INumericVar) {
				setCrtStatus(keyStatusOfCrtStatus, cra.getKeyStatus(), cra);
			} else {
				int key3 = 0;

				byte[] mem = saveMem(keyStatusOfCrtStatus);
	 			int ofs = keyStatusOfCrtStatus.getOffset();
	 			Integer i1 = null;
				if (cra.isEvent() 
				&& cra.getKeyStatus() == GuiDef.W_TIMEOUT) {
					mem[ofs++] = '3';
					i1 = new Integer(0);
				    key3 = 99;
				} else
				if (cra.isException() 
				&& cra.getKeyStatus() == GuiDef.W_NO_FIELDS) {
					mem[ofs++] = '9';
					i1 = new Integer(0);
					key3 = 97;
				} else
				if (cra.isException() || cra.getExceptionGenerated()) {
					if (cra.isEvent()
					&& cra.getExceptionValue() == 0) {
						mem[ofs++] = '4';
						mem[ofs++] = (byte)0;
						if (mem.length > 2)
		 					mem[ofs++] = (byte)96;
					} else {
						mem[ofs++] = '1';
		 				i1 = new Integer(cra.getKeyStatus());
		 				if (i1 != null && mem.length > 1)
		 					mem[ofs++] = i1.byteValue();
		 				if (mem.length > 2)
		 					mem[ofs++] = i1.byteValue();
					} 
				} else
				if (cra.getEventType() == 3) {
					mem[ofs++] = '4';
 					mem[ofs++] = 0;
 					if (mem.length > 2)
 						mem[ofs++] = 96;
				} else {
					mem[ofs++] = '0';
					mem[ofs++] = '0';
	 				i1 = new Integer(cra.getKeyStatus());
 					if (mem.length > 2)
 						mem[ofs++] = i1.byteValue();
				}
			
 				keyStatusOfCrtStatus.set(mem);
			}
		}
		if (cra.getWindow() != null)
			cra.getWindow().setControlKey(cra.getKeyStatus());
	}

	public CobolRecordAccept responseAcceptControl(CobolVar keyStatus,
			CobolVar screenControl, CobolRecordAccept cra, BaseGUIControl acceptbgc) {
		return responseAcceptControl((ICobolVar) keyStatus, (ICobolVar) screenControl, cra, acceptbgc, null, null);
	}

	public CobolRecordAccept responseAcceptControl(CobolVar keyStatus,
			CobolVar screenControl, CobolRecordAccept cra, BaseGUIControl acceptbgc, BaseGUIControl bgc, BaseGUIControl currFocus) {
		return responseAcceptControl(keyStatus, screenControl, cra, acceptbgc, bgc, currFocus, true);
	}

	public CobolRecordAccept responseAcceptControl(ICobolVar keyStatus, ICobolVar screenControl, 
			CobolRecordAccept cra, BaseGUIControl acceptbgc) {
		return responseAcceptControl(keyStatus, screenControl, cra, acceptbgc, null, null);
	}

	public CobolRecordAccept responseAcceptControl(ICobolVar keyStatus, ICobolVar screenControl, 
			CobolRecordAccept cra, BaseGUIControl acceptbgc, BaseGUIControl bgc, BaseGUIControl currFocus) {
		return responseAcceptControl(keyStatus, screenControl, cra, acceptbgc, bgc, currFocus, true);
	}

	/**
	 * Acts on ACCEPT-CONTROL after a procedure and returns the record, possibly changed, or null.
	 * 1 and 4 move focus to the field with that CONTROL-VALUE or CONTROL-ID, and 0 keeps the
	 * active control. If no such field exists, the accept terminates as type 14 with key 0 and
	 * SCREEN-CONTROL is reset. 2 and 3 end the accept as type 14 or 15, keyed by CONTROL-VALUE.
	 */
	public CobolRecordAccept responseAcceptControl(ICobolVar keyStatus, ICobolVar screenControl, 
			CobolRecordAccept cra, BaseGUIControl acceptbgc, BaseGUIControl bgc, BaseGUIControl currFocus, 
			boolean nextifdestroyed) {
		DisplayWindow go=cra.getWindow();
		getTdd();
		BaseGUIControl newfocus = null;
		switch (getAcceptControlOfScreenControl(screenControl, acceptbgc)) {
		case 1:
			if (go != null) {
				int controlValue = -1;
				if ( (controlValue = getControlValueOfScreenControl(screenControl, acceptbgc)) >= 0) {
					if (controlValue == 0) {
						newfocus = cra.getWindow().getActiveControl();
					} else {
						newfocus = acceptbgc.setCursorValue(controlValue, 
								false, false);
					}
					cra.setExceptionGenerated(false);
					if (newfocus != null) {
						cra.setTerminationGenerated(false);
					} else {
						cra.setTerminationGenerated(true);
						cra.setKeyStatus(0);
						setCobolCrtStatusInterface(keyStatus, cra);
						if (cra.getControl() != null)
							setControlValueOfScreenControl(screenControl,
								cra.getControl().getScreenCntrlVal(), acceptbgc);
						setAcceptControlOfScreenControl(screenControl, 0, acceptbgc);
						cra.setRecordType(14);
					}
				}
			}
			cra.setNewControlWithFocus(newfocus);
			return cra;
		case 2:
			setCrtStatus(keyStatus, getControlValueOfScreenControl(screenControl, acceptbgc), cra);
			cra.setRecordType(14);
			cra.setKeyStatus(getControlValueOfScreenControl(screenControl, acceptbgc));
			return cra;
		case 3:
			setCrtStatus(keyStatus, getControlValueOfScreenControl(screenControl, acceptbgc), cra);
			cra.setRecordType(15);
			cra.setKeyStatus(getControlValueOfScreenControl(screenControl, acceptbgc));
			return cra;
		case 4:
			if (go != null) {
				int controlValue = -1;
				if ( (controlValue = getControlIdOfScreenControl(screenControl, acceptbgc)) >= 0) {
					if (controlValue == 0) {
						newfocus = cra.getWindow().getActiveControl();
					} else {
						newfocus = acceptbgc.setCursorId(controlValue, true, false, false);
					}
					cra.setExceptionGenerated(false);
					if (newfocus != null) {
						cra.setTerminationGenerated(false);
					} else {
						cra.setTerminationGenerated(true);
						cra.setKeyStatus(0);
						setCobolCrtStatusInterface(keyStatus, cra);
						if (cra.getControl() != null)
							setControlIdOfScreenControl(screenControl, cra
								.getControl().getId(), acceptbgc);
						setAcceptControlOfScreenControl(screenControl, 0, acceptbgc);
						cra.setRecordType(14);
					}
				}
			}
			cra.setNewControlWithFocus(newfocus);
			return cra;
		// The focus field bgc was destroyed while the accept control survives, so focus moves to
		// the field with the next or previous CONTROL-VALUE; from 7 that is 8 or 6. If there is no
		// such field, the screen environment is reset and a type 13 record is returned, which
		// isAcceptTerminated never treats as terminating.
		default:
			// the control that had the focus was destroyed: move to the next (or previous) one
			if (bgc != null && ! bgc.isTerminalEmulation() && bgc.isDestroyed() && acceptbgc != null && !acceptbgc.isDestroyed()) {
				DisplayWindow currWindow = (DisplayWindow)acceptbgc.getParentBGW();
				currWindow.getActiveControl();
				if (nextifdestroyed)
					newfocus = acceptbgc.setCursorValue(bgc.getScreenCntrlVal() + 1, true, false);
				else
					newfocus = acceptbgc.setCursorValue(bgc.getScreenCntrlVal() - 1, true, false);
				if (newfocus != null) {
					cra.setNewControlWithFocus(newfocus);
					return cra;
				} else {
					currWindow.resetScreenEnv(null);
					return (new CobolRecordAccept(13, 0, 0, 
							(BaseGUIControl) null, false, false, true)).setAcceptBGC(acceptbgc);
				}
			}
			return null;
		}
	}

	public void responseAccept(CobolVar keyStatus, CobolVar screenControl,
			CobolVar eventStatus, BeanContainer beanCtn, CobolRecordAccept cra) {
		responseAccept((ICobolVar) keyStatus, (ICobolVar) screenControl, (ICobolVar) eventStatus, beanCtn, cra);
	}

	/**
	 * Applies EVENT-ACTION to the record after a procedure. Records of types 12, 13, 14, 26 and
	 * 27, and ACCEPT-CONTROL values 2 and 3, are left alone. TERMINATE and FAIL-TERMINATE mark the
	 * record as exception and termination, and give it key W_EVENT when it has neither a key nor a
	 * termination value.
	 */
	public void responseAccept(ICobolVar keyStatus, ICobolVar screenControl, 
			ICobolVar eventStatus, BeanContainer beanCtn, CobolRecordAccept cra) {
		if (cra.getRecordType() != 13
				&& cra.getRecordType() != 12
				&& cra.getRecordType() != 27
				&& cra.getRecordType() != 14
				&& cra.getRecordType() != 26
				&& !getAcceptControlExcpValue(screenControl, cra.getAcceptBGC())
				&& !getAcceptControlTermValue(screenControl, cra.getAcceptBGC())
				) {
			cra.getWindow();
			boolean gonext = false;
			getTdd();
			// With an exception already generated, the event action counts only when
			// ACCEPT-CONTROL is 0.
			if (cra.getExceptionGenerated() ) {
				if (getAcceptControlOfScreenControl(screenControl, 
												cra.getAcceptBGC()) == 0) {
					gonext = true;
				}
			} else {
				gonext = true;
			}
			// Only a full 25-byte EVENT-STATUS is consulted.
			if (eventStatus != null && eventStatus.getLength()==25 && gonext) {
				switch (getEventActionOfEventStatus(eventStatus)) {
				case GuiDef.EVENT_ACTION_TERMINATE:
					cra.setExceptionGenerated(true);
					cra.setTerminationGenerated(true);
					if (cra.getKeyStatus() == 0 && cra.getTerminationValue() == 0)
						cra.setKeyStatus(GuiDef.W_EVENT);
					break;
				case GuiDef.EVENT_ACTION_FAIL_TERMINATE:
					if (cra.getEventType() != 3
							&& cra.getEventType() != GuiDef.MSG_VALIDATE)
						restoreEventStatus = false;
					cra.setExceptionGenerated(true);
					cra.setTerminationGenerated(true);
					if (cra.getKeyStatus() == 0 && cra.getTerminationValue() == 0)
						cra.setKeyStatus(GuiDef.W_EVENT);
					break;

				default:
					break;
				}
			}
		}
	}

	public int getAcceptControlOfScreenControl(CobolVar screenControl, BaseGUIControl acceptbgc) {
		return getAcceptControlOfScreenControl((ICobolVar) screenControl, acceptbgc);
	}

	/**
	 * Returns 0 unless SCREEN-CONTROL is given and at least 1 byte long, and the accept control
	 * belongs to a Screen Section. The length is recorded for manageActiveProp.
	 */
	public int getAcceptControlOfScreenControl(ICobolVar screenControl, BaseGUIControl acceptbgc) {
		int result = 0;
		if (screenControl == null) {
			return result;
		}
		if (acceptbgc == null || ! acceptbgc.isScreenSectionVar()) {
			return result;
		}
		ICobolVar acceptControl = _acceptControlOfScreenControl;
		_screenControlLength = screenControl.getLength();
		if (_screenControlLength < 1) {
			return result;
		}
		// The caller's bytes are loaded into the shared buffer, and the subfield is read from
		// there.
		_screenControl.set(screenControl.getBytes());
		result = acceptControl.toint();
		return result;
	}

	public void setAcceptControlOfScreenControl(CobolVar screenControl, int value, BaseGUIControl acceptbgc) {
		setAcceptControlOfScreenControl((ICobolVar) screenControl, value, acceptbgc);
	}

	/**
	 * Copy in, set, copy out, so the other SCREEN-CONTROL fields keep the caller's values.
	 */
	public void setAcceptControlOfScreenControl(ICobolVar screenControl, int value, BaseGUIControl acceptbgc) {
		if (screenControl == null)  {
			return;
		}
		if (acceptbgc == null || ! acceptbgc.isScreenSectionVar())
			return;
		ICobolVar acceptControl = _acceptControlOfScreenControl;
		_screenControlLength = screenControl.getLength();
		if (_screenControlLength < 1) {
			return;
		}
		_screenControl.set(screenControl.getBytes());
		acceptControl.set(value);
		screenControl.set(_screenControl.getBytes());
	}

	public int getControlValueOfScreenControl(CobolVar screenControl, BaseGUIControl acceptbgc) {
		return getControlValueOfScreenControl((ICobolVar) screenControl, acceptbgc);
	}

	/**
	 * Needs at least 4 bytes so that CONTROL-VALUE at offsets 1-3 is present; shorter records read
	 * as 0.
	 */
	public int getControlValueOfScreenControl(ICobolVar screenControl, BaseGUIControl acceptbgc) {
		int result = 0;
		if (screenControl == null)  {
			return result;
		}
		if (acceptbgc == null || ! acceptbgc.isScreenSectionVar())
			return result;
		ICobolVar controlValue = _controlValueOfScreenControl;
		_screenControlLength = screenControl.getLength();
		if (_screenControlLength < 4) {
			return result;
		}
		_screenControl.set(screenControl.getBytes());
		result = controlValue.toint();
		return result;
	}

	/**
	 * Same checks as the getter; shorter records are left untouched.
	 */
	private void setControlValueOfScreenControl(ICobolVar screenControl, int value, BaseGUIControl acceptbgc) {
		if (screenControl == null)  {
			return;
		}
		if (acceptbgc == null || ! acceptbgc.isScreenSectionVar())
			return;
		ICobolVar controlValue = _controlValueOfScreenControl;
		_screenControlLength = screenControl.getLength();
		if (_screenControlLength < 4) {
			return;
		}
		_screenControl.set(screenControl.getBytes());
		controlValue.set(value);
		screenControl.set(_screenControl.getBytes());
	}

	public int getControlIdOfScreenControl(CobolVar screenControl, BaseGUIControl acceptbgc) {
		return getControlIdOfScreenControl((ICobolVar) screenControl, acceptbgc);
	}

	/**
	 * Needs exactly 10 bytes; any other length reads as 0.
	 */
	public int getControlIdOfScreenControl(ICobolVar screenControl, BaseGUIControl acceptbgc) {
		int result = 0;
		if (screenControl == null)  {
			return result;
		}
		if (acceptbgc == null || ! acceptbgc.isScreenSectionVar())
			return result;
		ICobolVar controlId = _controlIdOfScreenControl;
		_screenControlLength = screenControl.getLength();
		if (_screenControlLength != 10) {
			return result;
		}
		_screenControl.set(screenControl.getBytes());
		result = controlId.toint();
		return result;
	}

	public void setControlIdOfScreenControl(CobolVar screenControl, int value, BaseGUIControl acceptbgc) {
		setControlIdOfScreenControl((ICobolVar) screenControl, value, acceptbgc);
	}

	/**
	 * Writes only into a SCREEN-CONTROL of exactly 10 bytes from a Screen Section accept.
	 */
	public void setControlIdOfScreenControl(ICobolVar screenControl, int value, BaseGUIControl acceptbgc) {
		if (screenControl == null)  {
			return;
		}
		if (acceptbgc == null || ! acceptbgc.isScreenSectionVar())
			return;
		ICobolVar controlId = _controlIdOfScreenControl;
		_screenControlLength = screenControl.getLength();
		if (_screenControlLength != 10) {
			return;
		}
		_screenControl.set(screenControl.getBytes());
		controlId.set(value);
		screenControl.set(_screenControl.getBytes());
	}

	/**
	 * Skipped when the control already has a handle. Otherwise, for a Screen Section accept with
	 * at least 8 bytes of SCREEN-CONTROL, the control is written as an object handle through
	 * setObjectVar.
	 */
	private void setControlHandleOfScreenControl(ICobolVar screenControl, Object object, BaseGUIControl acceptbgc) {
		BaseGUIControl bgc = (BaseGUIControl)object;
		if (bgc != null) {
			if (bgc.haveHandle()) {
				return;
			}
		}
		if (screenControl == null)  {
			return;
		}
		if (acceptbgc == null || ! acceptbgc.isScreenSectionVar())
			return;
		IObjectVar controlHandle = _controlHandleOfScreenControl;
		_screenControlLength = screenControl.getLength();
		if (_screenControlLength < 8) {
			return;
		}
		_screenControl.set(screenControl.getBytes());
		setObjectVar(object, controlHandle);
		screenControl.set(_screenControl.getBytes());
	}

	public int getEventActionOfEventStatus(CobolVar eventStatus, CobolRecordAccept cra) {
		return getEventActionOfEventStatus((ICobolVar)eventStatus, cra);
	}

	/**
	 * Records that are not events always read as action 0.
	 */
	public int getEventActionOfEventStatus(ICobolVar eventStatus, CobolRecordAccept cra) {
		if (!cra.isEvent())
				return 0;
		return getEventActionOfEventStatus(eventStatus);
	}

	public int getEventActionOfEventStatus(CobolVar eventStatus) {
		return getEventActionOfEventStatus((ICobolVar)eventStatus);
	}

	/**
	 * Needs exactly 25 bytes; anything else reads as 0.
	 */
	public int getEventActionOfEventStatus(ICobolVar eventStatus) {
		int result = 0;
		if (eventStatus == null) 
			return result;
		ICobolVar eventAction = _eventActionOfEventStatus;
		if (eventStatus.getLength() != 25) {
			return result;
		}
		_eventStatus.set(eventStatus.getBytes());
		result = eventAction.toint();
		return result;
	}

	/**
	 * Writes EVENT-ACTION when the record is 25 bytes long, and in every case also stores the
	 * value on the record's window.
	 */
	void setEventActionOfEventStatus(ICobolVar eventStatus, int value, CobolRecordAccept cra) {
		if (eventStatus != null) {
			ICobolVar eventAction = _eventActionOfEventStatus;
			if (eventStatus.getLength() == 25) {
				_eventStatus.set(eventStatus.getBytes());
				eventAction.set(value);
				eventStatus.set(_eventStatus.getBytes());
			}
		}
		if (cra.getWindow() != null && cra.getWindow() instanceof DisplayWindow) {
			cra.getWindow().setEventActionOfEventStatus(value);
		}	
	}

	/**
	 * Each EVENT-STATUS accessor below uses the caller's record only when it reaches the end of
	 * its subfield; setters copy the whole buffer back. Shorter records read as 0 or are left
	 * unchanged.
	 */
	private int getEventTypeOfEventStatus(ICobolVar eventStatus) {
		int result = 0;
		if (eventStatus == null) 
			return result;
		ICobolVar eventType = _eventType;
		if (eventStatus.getLength() < 4)
			return result;
		_eventStatus.set(eventStatus.getBytes());
		result = eventType.toint();
		return result;
	}

	private void setEventTypeOfEventStatus(ICobolVar eventStatus, int value) {
		if (eventStatus != null) {
			ICobolVar eventType = _eventType;
			if (eventStatus.getLength() >= 4) {
				_eventStatus.set(eventStatus.getBytes());
				eventType.set(value);
				eventStatus.set(_eventStatus.getBytes());
			}
		}	
	}

	private int getEventControlIdOfEventStatus(ICobolVar eventStatus) {
		int result = 0;
		if (eventStatus == null) 
			return result;
		ICobolVar eventControlId = _eventControlId;
		if (eventStatus.getLength() < 14)
			return result;
		_eventStatus.set(eventStatus.getBytes());
		result = eventControlId.toint();
		return result;
	}

	private void setEventControlIdOfEventStatus(ICobolVar eventStatus, int value) {
		if (eventStatus != null) {
			ICobolVar eventControlId = _eventControlId;
			if (eventStatus.getLength() >= 14) {
				_eventStatus.set(eventStatus.getBytes());
				eventControlId.set(value);
				eventStatus.set(_eventStatus.getBytes());
			}
		}	
	}

	private int getEventData1OfEventStatus(ICobolVar eventStatus) {
		int result = 0;
		if (eventStatus == null) 
			return result;
		ICobolVar eventData1 = _eventData1;
		if (eventStatus.getLength() < 16)
			return result;
		_eventStatus.set(eventStatus.getBytes());
		result = eventData1.toint();
		return result;
	}

	private void setEventData1OfEventStatus(ICobolVar eventStatus, int value) {
		if (eventStatus != null) {
			ICobolVar eventData1 = _eventData1;
			if (eventStatus.getLength() >= 16) {
				_eventStatus.set(eventStatus.getBytes());
				eventData1.set(value);
				eventStatus.set(_eventStatus.getBytes());
			}
		}	
	}

	private int getEventData2OfEventStatus(ICobolVar eventStatus) {
		int result = 0;
		if (eventStatus == null) 
			return result;
		ICobolVar eventData2 = _eventData2;
		if (eventStatus.getLength() < 24)
			return result;
		_eventStatus.set(eventStatus.getBytes());
		result = eventData2.toint();
		return result;
	}

	private void setEventData2OfEventStatus(ICobolVar eventStatus, int value) {
		if (eventStatus != null) {
			ICobolVar eventData2 = _eventData2;
			if (eventStatus.getLength() >= 24) {
				_eventStatus.set(eventStatus.getBytes());
				eventData2.set(value);
				eventStatus.set(_eventStatus.getBytes());
			}
		}	
	}

	/**
	 * setObjectVar writes the window as its UserHandles id when it is registered, otherwise as an
	 * object reference; null writes 0.
	 */
	private void setEventWindowHandleOfEventStatus(ICobolVar eventStatus, Object object) {
		if (eventStatus != null) {
			IObjectVar eventWindowHandle = _eventWindowHandle;
			if (eventStatus.getLength() >= 8) {
				_eventStatus.set(eventStatus.getBytes());
				setObjectVar(object, eventWindowHandle);
				eventStatus.set(_eventStatus.getBytes());
			}
		}	
	}

	private void setEventControlHandleOfEventStatus(ICobolVar eventStatus, Object object) {
		if (eventStatus != null) {
			IObjectVar eventControlHandle = _eventControlHandle;
			if (eventStatus.getLength() >= 12) {
				_eventStatus.set(eventStatus.getBytes());
				setObjectVar(object, eventControlHandle);
				eventStatus.set(_eventStatus.getBytes());
			}
		}	
	}

	/**
	 * Keeps a copy of EVENT-STATUS for restoreEventStatus; a null variable discards any saved
	 * copy.
	 */
	private void saveEventStatus(ICobolVar eventStatus) {
		if (eventStatus != null) {
			_eventStatusSave = saveMem(eventStatus);
			restoreEventStatus = true;
		} else
			_eventStatusSave = null;
	}

	/**
	 * Puts the saved copy back once and then discards it, so a second call does nothing.
	 */
	private void restoreEventStatus(ICobolVar eventStatus) {
		if (eventStatus != null && _eventStatusSave != null) {
			eventStatus.set(_eventStatusSave);
			restoreEventStatus = false;
			_eventStatusSave = null;
		}
	}

	// true when ACCEPT-CONTROL of SCREEN-CONTROL is 3
	private boolean getAcceptControlExcpValue(ICobolVar screenControl, BaseGUIControl acceptbgc) {
		boolean result = false;
		if (screenControl == null) 
			return result;
		if (acceptbgc == null || ! acceptbgc.isScreenSectionVar())
			return result;
		ICobolVar acceptControl = _acceptControlOfScreenControl;
		_screenControlLength = screenControl.getLength();
		if (_screenControlLength < 1) {
			return result;
		}
		_screenControl.set(screenControl.getBytes());
		if (acceptControl.toint() == 3) 
			result = true;
		return result;
	}

	/**
	 * True only for a Screen Section accept whose ACCEPT-CONTROL is 2.
	 */
	private boolean getAcceptControlTermValue(ICobolVar sC, BaseGUIControl acceptbgc) {
		boolean Return = false;
		// Termination is only allowed for Screen using the Screen Section
		// Verifies that the variable _screenControl is valid
		if (sC != null && acceptbgc != null && acceptbgc.isScreenSectionVar()) {
			ICobolVar cv = _acceptControlOfScreenControl;
			_screenControlLength = sC.getLength();
			if (_screenControlLength < 1) {
				return Return;
			}
			_screenControl.set(sC.getBytes());
			// Termination must set ACCEPT-CONTROL to 2
			if (cv.toint() == 2) {
				Return = true;
			}
		}
		return Return;
	}

	public synchronized boolean isAcceptTerminated(CobolVar ks, CobolVar sC, CobolVar eS,
			BeanContainer beanCtn, CobolRecordAccept cra, boolean isAcceptOnException) {
		return isAcceptTerminated((ICobolVar) ks, (ICobolVar) sC, (ICobolVar) eS, beanCtn, cra,
				isAcceptOnException);
	}

	/**
	 * Return true if the record CobolRecordAccept has termination of the
	 * ACCEPT...
	 * @param ks Key-status variable
	 * @param sC Screen-control
	 * @param eS Event-status variable
	 * @param cra the record with the action to do
	 * @param isAcceptOnException accept with on exception clause
	 */
	public synchronized boolean isAcceptTerminated(ICobolVar ks, ICobolVar sC, ICobolVar eS,
			BeanContainer beanCtn, CobolRecordAccept cra, boolean isAcceptOnException) {
		boolean Return = false;
		// Records of types 25 and 26 never end the accept. Type 13 only gets its client response.
		if (cra.getRecordType() == 25
				|| cra.getRecordType() == 26) {
			return Return;
		}
		if (cra.getRecordType() == 13) {
			if (cra.getResponse()) {
				cra.responseClient();
			}
			return Return;
		}
		int acValue  = -1;
		ThreadDependentData tdd = getTdd();
		// A record terminates when it is type 14, carries a termination, or has ACCEPT-CONTROL 2,
		// and its event action is not CONTINUE.
		Return = (cra.getRecordType() == 14
						|| cra.getTerminationGenerated()
						|| getAcceptControlTermValue(sC, cra.getAcceptBGC()))
					&& getEventActionOfEventStatus(eS, cra) != GuiDef.EVENT_ACTION_CONTINUE;

		// Events and/or Exceptions
		if (cra.getControl()!=null && cra.getControl().getIsControlEditor()) {
			// Editor can't terminate the accept (put it in pending)
			Return = false;
		}
		// An exception ends the accept only for no-fields or when the accept has ON EXCEPTION; tab
		// changes and thread events are exempt from this rule.
		if (Return && cra.isException() && !cra.isTabChangedEvent() && !cra.isEventFromThread()) {
			if (cra.getKeyStatus() != GuiDef.W_NO_FIELDS && !isAcceptOnException) {
				Return = false;
			}
		}
		// Types 12 and 27 always terminate.
		if (!Return && (cra.getRecordType() == 12 || cra.getRecordType() ==
			27)) {
			Return = true;
		}
		// SCREEN-CONTROL is written for terminating records that are neither events nor
		// exceptions, and for any record with no exception; CRT STATUS is always written.
		if ((Return && !cra.isEvent() && !cra.isException())
				|| (!cra.isException() && !cra.getExceptionGenerated())) {
			cra.setCobolScreenControlInterface(this, sC);
		}
		cra.setCobolCrtStatusInterface(this, ks);
		// On termination the code collects the field data and tells the client the accept is over.
		// It disables input on the accepted fields and clears focus, directly for another window
		// or through the parameter vector for the input window. It then sends, drops the
		// start/stop records of disabled fields and detaches the window from the accept stack.
		if (Return) {
			DisplayWindow dw = getInputWindow();
			ParamVector paramCSWindow = dw.getParamCSWindow();
			getAllData(cra, dw);
			paramCSWindow.addElement(new ParamElementIntBoolean(ParamsValues.P_W_ACTIVE_ACCEPT, 0, false));
			Vector disableInputVect = new Vector<>();
			if (cra.getAcceptBGC() != null && dw != null) {
				dw.disableInput(cra.getAcceptBGC(), disableInputVect);
			}
			if (cra.getWindow() != null) {
				cra.getWindow().setActiveControl(null);
				if (cra.getWindow() != dw) {
					try {
						cra.getWindow().getComponent().clearFocusOwner();
					} catch (IOException _re) {
						ScreenUtility.handleIOException(_re);
					}
				} else {
					paramCSWindow.addElement(new ParamVElement(ParamsValues.P_W_CLEAR_FOCUS_OWNER));
				}
			}
			dw.sendParams(paramCSWindow);
			// remove start/stop record from pendings record
			if (disableInputVect.size() > 0) {
				dw.removeServerObjectIO(disableInputVect);
			}
			dw.setCasdestroy(null);
			dw.setAllData(null);
			// An ACCEPT-CONTROL of 2 has been acted on, so it is reset to 0 for the next accept.
			if (getAcceptControlTermValue(sC, cra.getAcceptBGC())) {
				setAcceptControlOfScreenControl(sC, 0, cra.getAcceptBGC());
			}
		}
		// The client's request is answered only after the window state above is settled.
		if (cra.getResponse()) {
			cra.responseClient();
		}
		if (Return) {
			restoreEventStatus(eS);
		}
		return Return;
	}

	public synchronized void manageAcceptException(CobolVar ks, CobolVar sC, CobolVar eS,
			BeanContainer beanCtn, CobolRecordAccept cra, boolean isonexcp) throws AcceptException {
		manageAcceptException((ICobolVar) ks, (ICobolVar) sC, (ICobolVar) eS, beanCtn, cra,
				isonexcp);
	}

	/**
	 * Turns exception records into an AcceptException for an accept with ON EXCEPTION, after the
	 * same cleanup a terminating accept gets. Types 13, 14, 26 and 27, and records from a control
	 * editor, never raise.
	 */
	public synchronized void manageAcceptException(ICobolVar ks, ICobolVar sC, ICobolVar eS,
			BeanContainer beanCtn, CobolRecordAccept cra, boolean isonexcp) throws AcceptException {
		if (cra.getRecordType() == 13
				|| cra.getRecordType() == 27
				|| cra.getRecordType() == 14
				|| cra.getRecordType() == 26) {
			return;
		}
		if (cra.getControl()!=null && cra.getControl().getIsControlEditor()) {
			// Editor can't raise any exception
			return;
		}

		// Type 25 raises at once, after writing CRT STATUS and without any cleanup.
		if (isonexcp && cra.getRecordType() == 25) {
			// set status key before doing anything with the accept
			cra.setCobolCrtStatusInterface(this, ks);
			throw new AcceptException(cra.getKeyStatus());
		}
		// Raises for ACCEPT-CONTROL 3, an exception record, a generated exception, or type 12.
		if (isonexcp && (getAcceptControlExcpValue(sC, cra.getAcceptBGC()) || cra.isException()
			|| cra.getExceptionGenerated() || cra.getRecordType() == 12)) {
			ThreadDependentData tdd = getTdd();
			// set status key before doing anything with the accept
			cra.setCobolCrtStatusInterface(this, ks);
			if (!cra.isException()) {
				cra.setCobolScreenControlInterface(this, sC);
			}
			DisplayWindow dw = getInputWindow();
						ParamVector paramCSWindow = dw.getParamCSWindow();
						getAllData(cra, dw);
			paramCSWindow.addElement(new ParamElementIntBoolean(ParamsValues.P_W_ACTIVE_ACCEPT, 0, false));
						BaseGUIControl bgc;
			// The field behind the record gets its collected value redrawn, except for NTF_CHANGED
			// events.
			if ((bgc = cra.getControl()) != null && bgc.isValid()) {
				String val;
				BaseGUIControl.MyString[] tmp= new BaseGUIControl.MyString[1];
				if ((val = bgc.getAllData(tmp)) != null && tmp[0] != null &&
						cra.getEventType() != GuiDef.NTF_CHANGED) {
					bgc.refreshDisplayedValue(val, tmp[0], paramCSWindow);
				}
			}
			Vector disableInputVect = new Vector<>();
			if (cra.getAcceptBGC() != null && dw != null) {
				dw.disableInput(cra.getAcceptBGC(), disableInputVect);
			}
			if (cra.getResponse()) {
				cra.responseClient();
			}
			if (cra.getWindow() != null) {
				cra.getWindow().setActiveControl(null);
				if (cra.getWindow() != dw) {
					try {
						cra.getWindow().getComponent().clearFocusOwner();
					} catch (IOException _re) {
						ScreenUtility.handleIOException(_re);
					}
				} else {
					paramCSWindow.addElement(new ParamVElement(ParamsValues.P_W_CLEAR_FOCUS_OWNER));
				}
			}
			dw.sendParams(paramCSWindow);
			// remove start/stop record from pendings record
			if (disableInputVect.size() > 0) {
				dw.removeServerObjectIO(disableInputVect);
			}
			restoreEventStatus(eS);
			dw.setCasdestroy(null);
			dw.setAllData(null);
			// The key status travels inside the exception.
			throw new AcceptException(cra.getKeyStatus());
		}
	}

	public void debugStack() {
		acceptStack.debug();
	}

	public void setCobolEnv(CobolVar ks, CobolVar sC, CobolRecordAccept cra) {
		setCobolEnv((ICobolVar) ks, (ICobolVar) sC, cra);
	}

	/**
	 * Writes CRT STATUS and SCREEN-CONTROL from the record.
	 */
	public void setCobolEnv(ICobolVar ks, ICobolVar sC, CobolRecordAccept cra) {
		cra.setCobolCrtStatusInterface(this, ks);
		cra.setCobolScreenControlInterface(this, sC);
	}

	public CobolGUIEnvironment eraseScreen() {
		return this;
	}

	public CobolGUIEnvironment getEscapeKey(CobolVar k) {
		return getEscapeKey((ICobolVar) k);
	}

	/**
	 * Writes the last key status recorded for this thread by setCobolCrtStatusInterface, or 0 if
	 * none was recorded.
	 */
	public CobolGUIEnvironment getEscapeKey(ICobolVar k) {
		ThreadDependentData tdd = getTdd();
		k.set(tdd._escapeKey);
		return this;
	}

	/**
	 * Returns the current window's current sub-window, so a current window must exist.
	 */
	public SubWindow getSubWindow(String ov) {
		DisplayWindow go;
		go = getCurrentWindow();
		return go.currentSW;
	}

	public BaseGUIWindow displayTitle(String s, CobolVar id) {
		return displayTitle(s, (ICobolVar) id);
	}

	/**
	 * Sets the current window's title from id.
	 */
	public BaseGUIWindow displayTitle(String s, ICobolVar id) {
		DisplayWindow go = getCurrentWindow();
		return displayTitle(s, id, go);

	}

	public BaseGUIWindow displayTitle(String s, CobolVar id, NumericVar ov) {
		return displayTitle(s, (ICobolVar) id, (INumericVar) ov);
	}

	public BaseGUIWindow displayTitle(String s, ICobolVar id, INumericVar ov) {
		DisplayWindow go = (DisplayWindow) ov.getOId();
		if (go != null) {
			return displayTitle(s, id, go);
		} else {
			Factory.throwInvalidHandle(ov.getName());
			return NullWindow.getInstance();
		}
	}

	public BaseGUIWindow displayTitle(String s, CobolVar id, CobolVar cv) {
		return displayTitle(s, (ICobolVar) id, (ICobolVar) cv);
	}

	/**
	 * For a sub-window handle, the title goes to its parent window.
	 */
	public BaseGUIWindow displayTitle(String s, ICobolVar id, ICobolVar cv) {
		DisplayWindow go = null;
		if (cv != null) {
			int index = cv.toint();
			Object o = UserHandles.getId(index);
			if (o != null) {
				if (o instanceof DisplayWindow) {
					go = (DisplayWindow) o;
				} else if (o instanceof SubWindow) {
					go = ((SubWindow) o).getParentWnd();
				}
			}
		}
		if (go != null) {
			return displayTitle(s, id, go);
		} else {
			Factory.throwInvalidHandle(cv.getName());
			return NullWindow.getInstance();
		}
	}

	public BaseGUIWindow displayTitle(String s, CobolVar id, DisplayWindow dw) {
		return displayTitle(s, (ICobolVar) id, dw);
	}

	public BaseGUIWindow displayTitle(String s, ICobolVar id, DisplayWindow dw) {
		dw.setTitle(id.toString());
		return dw;
	}

	/**
	 * Applies the size to the output window, creating that window when needed.
	 */
	public BaseGUIWindow setScreenSize(int size) {
		DisplayWindow go = getOutputWindow();
		go.setScreenSize(size);
		return go;
	}

	public void acceptFromTerminalInfo(CobolVar dest) {
		acceptFromTerminalInfo((ICobolVar) dest);
	}

	/**
	 * Fills a 99-byte TERMINAL-ABILITIES record and copies it into dest. It holds a 10-byte
	 * terminal name and seven one-letter capability flags, then screen lines and columns as 3
	 * digits each. Three more flags follow, then usable and physical height and width as 2-byte
	 * COMP-X values, a client-present flag and a 64-byte client host name.
	 */
	public void acceptFromTerminalInfo(ICobolVar dest) {
		PicX TERMINAL_ABILITIES = Factory.getVarAlphanum(Factory.getMem(99), 0, 99, false, null,
				null, null, "TERMINAL-ABILITIES", true, false);
		PicX TERMINAL_NAME = Factory.getVarAlphanum(TERMINAL_ABILITIES, 0, 10, false, null, null,
				null, "TERMINAL-NAME", true, false);
		PicX FILLER_1 = Factory.getVarAlphanum(TERMINAL_ABILITIES, 10, 1, false, null, null, null,
				"FILLER", true, false);
		PicX FILLER_2 = Factory.getVarAlphanum(TERMINAL_ABILITIES, 11, 1, false, null, null, null,
				"FILLER", true, false);
		PicX FILLER_3 = Factory.getVarAlphanum(TERMINAL_ABILITIES, 12, 1, false, null, null, null,
				"FILLER", true, false);
		PicX FILLER_4 = Factory.getVarAlphanum(TERMINAL_ABILITIES, 13, 1, false, null, null, null,
				"FILLER", true, false);
		PicX FILLER_5 = Factory.getVarAlphanum(TERMINAL_ABILITIES, 14, 1, false, null, null, null,
				"FILLER", true, false);
		PicX FILLER_6 = Factory.getVarAlphanum(TERMINAL_ABILITIES, 15, 1, false, null, null, null,
				"FILLER", true, false);
		PicX FILLER_7 = Factory.getVarAlphanum(TERMINAL_ABILITIES, 16, 1, false, null, null, null,
				"FILLER", true, false);
		NumericVar NUMBER_OF_SCREEN_LINES = Factory.getVarDisplayAcu(TERMINAL_ABILITIES, 17, 3,
				false, null, null, null, "NUMBER-OF-SCREEN-LINES", true, 3, 0, false, false, false);
		NumericVar NUMBER_OF_SCREEN_COLUMNS = Factory.getVarDisplayAcu(TERMINAL_ABILITIES, 20, 3,
				false, null, null, null, "NUMBER-OF-SCREEN-COLUMNS", true, 3, 0, false, false,
				false);
		PicX FILLER_8 = Factory.getVarAlphanum(TERMINAL_ABILITIES, 23, 1, false, null, null, null,
				"FILLER", true, false);
		PicX FILLER_9 = Factory.getVarAlphanum(TERMINAL_ABILITIES, 24, 1, false, null, null, null,
				"FILLER", true, false);
		PicX FILLER_10 = Factory.getVarAlphanum(TERMINAL_ABILITIES, 25, 1, false, null, null, null,
				"FILLER", true, false);
		NumericVar USABLE_SCREEN_HEIGHT = Factory.getVarCompX(TERMINAL_ABILITIES, 26, 2, false,
				null, null, null, "USABLE-SCREEN-HEIGHT", true, 2, 0, false, false, false);
		NumericVar USABLE_SCREEN_WIDTH = Factory.getVarCompX(TERMINAL_ABILITIES, 28, 2, false,
				null, null, null, "USABLE-SCREEN-WIDTH", true, 2, 0, false, false, false);
		NumericVar PHYSICAL_SCREEN_HEIGHT = Factory.getVarCompX(TERMINAL_ABILITIES, 30, 2, false,
				null, null, null, "PHYSICAL-SCREEN-HEIGHT", true, 2, 0, false, false, false);
		NumericVar PHYSICAL_SCREEN_WIDTH = Factory.getVarCompX(TERMINAL_ABILITIES, 32, 2, false,
				null, null, null, "PHYSICAL-SCREEN-WIDTH", true, 2, 0, false, false, false);
		PicX FILLER_11 = Factory.getVarAlphanum(TERMINAL_ABILITIES, 34, 1, false, null, null, null,
				"FILLER", true, false);
		PicX CLIENT_MACHINE_NAME = Factory.getVarAlphanum(TERMINAL_ABILITIES, 35, 64, false, null,
				null, null, "CLIENT-MACHINE-NAME", true, false);

		TERMINAL_NAME.set(Config.getProperty("veltera.terminal.info.name", "xterm"));
		FILLER_1.set(Config.getProperty("veltera.terminal.info.reverse", "Y"));
		FILLER_2.set(Config.getProperty("veltera.terminal.info.blink", "N"));
		FILLER_3.set(Config.getProperty("veltera.terminal.info.underline", "Y"));
		FILLER_4.set(Config.getProperty("veltera.terminal.info.dual_intensity", "Y"));
		FILLER_5.set(Config.getProperty("veltera.terminal.info.132column", "N"));
		FILLER_6.set(Config.getProperty("veltera.terminal.info.color", "Y"));
		FILLER_7.set(Config.getProperty("veltera.terminal.info.drawing", "Y"));
		// Lines and columns come from the current window; without one, they come from properties
		// with defaults 25 and 80.
		DisplayWindow currWindow = getCurrentWindow();
		int lines = 0;
		if (currWindow != null) {
			lines = (int) currWindow.getLines();
		} else {
			lines = Integer.parseInt(Config.getProperty("veltera.terminal.info.screen.lines",
					"25"));
		}
		NUMBER_OF_SCREEN_LINES.set(lines, 0, false, false);
		int sizes = 0;
		if (currWindow != null) {
			sizes = (int) currWindow.getSizes();
		} else {
			sizes = Integer.parseInt(Config.getProperty("veltera.terminal.info.screen.columns",
					"80"));
		}
		NUMBER_OF_SCREEN_COLUMNS.set(sizes, 0, false, false);
		FILLER_8.set(Config.getProperty("veltera.terminal.info.printer", "Y"));
		FILLER_9.set(Config.getProperty("veltera.terminal.info.attributes", "Y"));
		FILLER_10.set(Config.getProperty("veltera.terminal.info.graphic", "Y"));
		// When the graphic flag is Y, screen size and insets come from the GUI factory. Usable
		// size is screen size minus insets, so 1080 high with insets of 0 at the top and 40 at the
		// bottom gives 1040. The defaults are 56 by 80, and properties can override each value.
		boolean hasGraphInt = Config.getProperty("veltera.terminal.info.graphic", "Y").equals("Y");
		int defScreenHeight = 56;
		int defScreenWidth = 80;
		int defUsableScreenHeight = 56;
		int defUsableScreenWidth = 80;
		if (hasGraphInt) {
			try {
				GuiFactory gf = ScreenUtility.getGuiFactory();
				Dimension screenSize = gf.getScreenSize();
				Insets screenInsets = gf.getScreenInsets();
				if (screenSize != null) {
					defScreenHeight = screenSize.height;
					defScreenWidth = screenSize.width;
					defUsableScreenHeight = defScreenHeight -
							screenInsets.top - screenInsets.bottom;
					defUsableScreenWidth = defScreenWidth -
							screenInsets.left - screenInsets.right;
				}
			} catch (IOException _re) {
				ScreenUtility.handleIOException(_re);
			}
		}
		int usableScreenH = Integer.parseInt(Config.getProperty(
				"veltera.terminal.info.screen.usable.height",
				defUsableScreenHeight + ""));
		USABLE_SCREEN_HEIGHT.set(usableScreenH, 0, false, false);
		int usableScreenW = Integer.parseInt(Config.getProperty(
				"veltera.terminal.info.screen.usable.width",
				defUsableScreenWidth + ""));
		USABLE_SCREEN_WIDTH.set(usableScreenW, 0, false, false);
		int phisicalScreenH = Integer.parseInt(Config.getProperty(
				"veltera.terminal.info.screen.physical.height", defScreenHeight + ""));
		PHYSICAL_SCREEN_HEIGHT.set(phisicalScreenH, 0, false, false);
		int phisicalScreenW = Integer.parseInt(Config.getProperty(
				"veltera.terminal.info.screen.physical.width", defScreenWidth + ""));
		PHYSICAL_SCREEN_WIDTH.set(phisicalScreenW, 0, false, false);
		// Y and the client's host name are written when ClientInfo is registered with
		// VelteraSystem; otherwise N and an empty name.
		ClientInfo ci = (ClientInfo) VelteraSystem.get(ClientInfo.class);
		FILLER_11.set((ci != null ? "Y" : "N"));
		CLIENT_MACHINE_NAME.set((ci != null ? ci.getHostName() : ""));
		dest.set(TERMINAL_ABILITIES.getBytes());
	}

	/**
	 * Copies EVENT-ACTION from EVENT-STATUS to the record's window.
	 */
	void restoreVarInterface(ICobolVar ks, ICobolVar sC, ICobolVar eS,
			CobolRecordAccept cra, BaseGUIControl acceptbgc) {
		if (cra.getWindow() != null && cra.getWindow() instanceof DisplayWindow) {
			cra.getWindow().setEventActionOfEventStatus(getEventActionOfEventStatus(eS));
		}
	}

    /**
     * Runs the control procedures for one record; dequeue set to true flushes the window after
     * every event procedure.
     */
    public static CobolRecordAccept
            manageControlAccept(ICobolVar ks, ICobolVar sC, ICobolVar eS,
                    CobolGUIEnvironment screenManager, CobolRecordAccept cra,
                    boolean isonexcp, boolean disableEmbProc, BaseGUIControl acceptbgc) {

        return manageControlAccept(ks, sC, eS, screenManager, cra, isonexcp,
                disableEmbProc, acceptbgc, true);

    }

    /**
     * Runs the event procedure first, with EVENT-ACTION preset to NORMAL, the event written to the
     * procedure's own EVENT-STATUS, and the control key kept across the call. CONTINUE returns the
     * record, and TERMINATE or FAIL-TERMINATE is applied. A control destroyed by the procedure
     * moves focus on and returns type 13. Then, for exceptions with embedded procedures enabled,
     * the exception procedure runs and its SCREEN-CONTROL request is applied.
     */
    private static CobolRecordAccept
            manageControlAccept(ICobolVar ks, ICobolVar sC, ICobolVar eS,
                    CobolGUIEnvironment screenManager, CobolRecordAccept cra,
                    boolean isonexcp, boolean disableEmbProc, BaseGUIControl acceptbgc,
                    boolean dequeue) {

        // For event type 3, null is passed instead of the key-status variable.
        if (cra != null && cra.getEventType() == 3) {
            screenManager.setCobolEnv(null, sC, cra);
        } else {
            screenManager.setCobolEnv(ks, sC, cra);
        }
        ProcedureObject proc = cra.getControl().getProc(cra);
        screenManager.getTdd();
        if (proc != null && cra.isEvent()) {
            screenManager.setEventActionOfEventStatus(eS, GuiDef.EVENT_ACTION_NORMAL, cra);
            ICobolVar cv = proc.getEventStatus();
            if (cv != null && cv != eS) {
                cra.setCobolEventStatusInterface(screenManager, cv);
            }
            ICobolVar saveControlKey = null;
            if (cra.getWindow() != null) {
                saveControlKey = cra.getWindow().controlKey;
                cra.getWindow().setAllData(null);
            }
            proc.perform();
            if (cra.getWindow() != null) {
                cra.getWindow().controlKey = saveControlKey;
            }
            // The window is flushed when dequeue is set or when the procedure changed the event
            // action.
            if (dequeue
                    || screenManager.getEventActionOfEventStatus(eS) != GuiDef.EVENT_ACTION_NORMAL) {
                screenManager.dequeueWindow(cra.getWindow());
            }
            cra.getControl().checkDestroyed(cra);
            screenManager.restoreVarInterface(ks, sC, eS, cra, acceptbgc);
            // The key status that the procedure left in CRT STATUS replaces the record's.
            if (ks != null) {
                cra.setKeyStatus(getKsInt(ks));
            }

            if (screenManager.getEventActionOfEventStatus(eS) == GuiDef.EVENT_ACTION_CONTINUE) {
                return cra;
            }
        }
        if (screenManager.getEventActionOfEventStatus(eS) == GuiDef.EVENT_ACTION_FAIL_TERMINATE
                || screenManager.getEventActionOfEventStatus(eS) == GuiDef.EVENT_ACTION_TERMINATE) {
            screenManager.responseAccept(ks, sC, eS, null, cra);
        }

        // Focus moves to the next field, its before procedure runs, and the caller receives a type
        // 13 record.
        if (!cra.getControl().isTerminalEmulation() && cra.getControl().isDestroyed()) {
            CobolRecordAccept ret =
                screenManager.responseAcceptControl(ks, sC, cra, acceptbgc, cra.getControl(), null,
                        true);

            BaseGUIControl isEventNewFocus = null;
            if (ret != null) {
                isEventNewFocus = ret.getNewControlWithFocus();
            }
            if (isEventNewFocus != null) {
                ret =
                    manageBeforeEvent(ks, sC, eS, null, screenManager, isEventNewFocus, null, isonexcp,
                            false, acceptbgc);
                return new CobolRecordAccept(13, 0, 0, cra.getControl(), false, false,
                        true).setAcceptBGC(acceptbgc);
            }

        }

        if (!disableEmbProc && !cra.isTabChangedEvent()
                && (cra.isException() || cra.getExceptionGenerated())) {
            screenManager.setCobolEnv(ks, sC, cra);
            proc = cra.getControl().getExceptionProc(cra);

            // ACCEPT-CONTROL is cleared so only a value set by the exception procedure counts; NTF
            // events start from 1.
            screenManager.setAcceptControlOfScreenControl(sC,
                    0, acceptbgc);
            if (proc != null) {
                if (cra.isNTFEvent()) {
                    screenManager.setAcceptControlOfScreenControl(sC,
                            1, acceptbgc);
                }

                screenManager.getAllData(cra);
                DisplayWindow wnd = cra.getControl().getParentWindow();
                if (wnd != null) {
                    wnd.setExecutingExceptionProc(true);
                }
                ICobolVar saveControlKey = null;
                if (wnd != null) {
                    saveControlKey = wnd.controlKey;
                    wnd.setAllData(null);
                }
                proc.perform();
                if (wnd != null) {
                    wnd.controlKey = saveControlKey;
                }
                if (wnd != null) {
                    wnd.setExecutingExceptionProc(false);
                }
                // The window is always flushed after an exception procedure.
                screenManager.dequeueWindow(cra.getWindow());

                cra.getControl().checkDestroyed(cra);
                if (ks != null) {
                    cra.setKeyStatus(getKsInt(ks));
                }

                screenManager.restoreVarInterface(ks, sC, eS, cra, acceptbgc);
                CobolRecordAccept ret =
                    screenManager.responseAcceptControl(ks, sC, cra, acceptbgc);

                BaseGUIControl isExcpNewFocus = null;
                if (ret != null) {
                    isExcpNewFocus = ret.getNewControlWithFocus();
                }
                // A focus move requested by the procedure runs the new field's before procedure;
                // if that returns no record, the original record becomes type 13.
                if (isExcpNewFocus != null) {
                    ret =
                        manageBeforeEvent(ks, sC, eS, null, screenManager, isExcpNewFocus, null,
                                isonexcp, false, acceptbgc);
                    if (ret != null) {
                        return ret;
                    }
                    cra.setRecordType(13);
                } else if (ret != null) {
                    return ret;
                }
            }
        }
        return cra;
    }

    /**
     * Runs the window's procedure for the record, with the procedure's own EVENT-STATUS filled and
     * the control key kept. It then copies EVENT-ACTION to the window and the key status to the
     * record.
     */
    public static CobolRecordAccept
            manageWindowAccept(ICobolVar ks, ICobolVar sC, ICobolVar eS,
                    CobolGUIEnvironment screenManager, CobolRecordAccept cra,
                    boolean isonexcp, BaseGUIControl acceptbgc) {

        ProcedureObject proc = cra.getWindow().getProc(cra);

        if (proc != null) {
            ICobolVar cv = proc.getEventStatus();
            if (cv != null && cv != eS) {
                cra.setCobolEventStatusInterface(screenManager, cv);
            }
            ICobolVar saveControlKey = null;
            if (cra.getWindow() != null) {
                saveControlKey = cra.getWindow().controlKey;
                cra.getWindow().setAllData(null);
            }
            proc.perform();
            if (cra.getWindow() != null) {
                cra.getWindow().controlKey = saveControlKey;
            }
            screenManager.restoreVarInterface(ks, sC, eS, cra, acceptbgc);
            if (ks != null) {
                cra.setKeyStatus(getKsInt(ks));
            }
        }
        return cra;
    }

    /**
     * Restituisce il valore del keyStatus
     */
    private static int getKsInt(ICobolVar ks) {
        // A numeric status is read directly. An alphanumeric status yields the byte at index 2 of
        // the copied buffer as a signed value: 96 gives 96, and bytes above 127 come out negative.
        // Buffers of 2 bytes or fewer give 0.
        byte[] mem = null;
        int ksInt = 0;
        if (ks == null) {
            return ksInt;
        }
        if (ks instanceof INumericVar) {
            ksInt = ks.toint();
        } else {
            mem = saveMem(ks);
            if (mem != null && mem.length > 2) {
                ksInt = new Integer(mem[2]);
            }
        }
        return ksInt;
    }

    /**
     * Handles a focus change. The field losing focus runs its after procedure first, which may
     * move focus or end the accept. Next, ACCEPT-CONTROL 2 or 3 ends the accept, and the record
     * type decides the rest: timeout, tab change, types 12 and 27, or a move into a field with an
     * active accept, whose before procedure then runs. If nothing is returned earlier, the result
     * is type 13, or type 14 when the event carried a termination key.
     */
    static CobolRecordAccept
            manageGotoFocusEvent(ICobolVar ks, ICobolVar sC, ICobolVar eS,
                    BeanContainer beanCtn, CobolGUIEnvironment screenManager,
                    ChangeFocusEvent cfe, boolean isonexcp, boolean disableEmbProc, BaseGUIControl acceptbgc) {

        DisplayWindow currWindow = cfe.getWindow();
        BaseGUIControl currentFocus = currWindow.getActiveControl();
        BaseGUIControl isAfterNewFocus = null;
        BaseGUIControl isBeforeNewFocus = null;
        BaseGUIControl bgc = cfe.getControl();
        CobolRecordAccept cra = null;
        int terminationVal = cfe.getTerminationValue();
        int terminationValOrig = cfe.getTerminationValue();
        BaseGUIControl eventSrc = cfe.getEventSource();
        int ksint = getKsInt(ks);

        // The after record uses the event's termination key, or 96 when it had none, and the
        // EVENT-TYPE currently in EVENT-STATUS.
        if (!disableEmbProc && currentFocus != null && currentFocus.hasAfterProc()) {
            int evtype = eS != null ? screenManager.getEventTypeOfEventStatus(eS) : 0;
            cra = new CobolRecordAccept(
                    0,
                    terminationVal != -1 ? terminationVal : 96,
                    evtype, currentFocus, false, false, true).setAcceptBGC(acceptbgc);
            screenManager.setAcceptControlOfScreenControl(sC,
                    0, acceptbgc);
            cra.afterInitializeCSI(ks, sC, null, screenManager, acceptbgc);
            if (ks == null) {
                screenManager.getTdd()._escapeKey = 96;
            }

            ICobolVar saveControlKey = null;
            if (cra.getWindow() != null) {
                saveControlKey = cra.getWindow().controlKey;
                cra.getWindow().getAllData(null);
            }
            currentFocus.getAfterProc().perform();
            if (cra.getWindow() != null) {
                cra.getWindow().controlKey = saveControlKey;
            }

            // The key status is read again after the procedure so that a key set there takes
            // effect.
            ksint = getKsInt(ks);
            cra.setKeyStatus(terminationVal != -1 ? terminationVal : ksint);
            terminationVal = getKsInt(ks);
            CobolRecordAccept ret = screenManager.responseAcceptControl(ks, sC, cra, acceptbgc);

            isAfterNewFocus = null;
            if (ret != null) {
                restoreTabValue(cfe);
                isAfterNewFocus = ret.getNewControlWithFocus();
            }
            // The after procedure moved focus. A click event (type 9) tells its source to skip its
            // next click, and then the new field's before procedure runs.
            if (isAfterNewFocus != null) {
                if (cfe != null && cfe.getRecordType() == 9
                        && currWindow != null && eventSrc != null) {
                    eventSrc.skipNextClicked();
                }
                ret =
                    manageBeforeEvent(ks, sC, eS, beanCtn, screenManager, isAfterNewFocus, null, isonexcp,
                            false, acceptbgc);
                if (ret != null) {
                    return ret;
                }
                return new CobolRecordAccept(13, 0, 0, (BaseGUIControl) null, false, false,
                        true).setAcceptBGC(acceptbgc);
            }
            if (ret != null) {
                return ret;
            }

        }

        int acceptControl;
        if ((acceptControl =
            screenManager.getAcceptControlOfScreenControl(sC, acceptbgc)) == 2
                || acceptControl == 3) {
            cra =
                new CobolRecordAccept(
                        (acceptControl == 2
                                ? 14 : 15),
                        0, 0, currentFocus, false, false, true).setAcceptBGC(acceptbgc);
            return cra;
        }

        // Type 10 becomes a type 3 record with key W_TIMEOUT and event 13.
        if (cfe.getRecordType() == 10) {
            return (new CobolRecordAccept(3, GuiDef.W_TIMEOUT,
                    13, currWindow, true, true))
                    .setAcceptBGC(acceptbgc);
        } else if (cfe.getRecordType() == 11) {
            // For type 11 with ACCEPT-CONTROL 0, the source is told to restore its value, and a
            // type 4 exception record carries the event data. Its key is 96 when there is no CRT
            // STATUS.
            if (screenManager.getAcceptControlOfScreenControl(sC, acceptbgc) == 0) {
                if (eventSrc != null) {
                    try {
                        cfe.getWindow().controlsetProp(eventSrc.getControlPeerServerId(),
                                "RESTORE-VALUE", "1", 0);
                    } catch (IOException ioe) {
                        ScreenUtility.handleIOException(ioe);
                    }
                }
                if (ks == null) {
                    ksint = 96;
                }
                return (new CobolRecordAccept(4, ksint,
                        7,
                        eventSrc != null ? eventSrc : bgc,
                        cfe.getEventData1(),
                        cfe.getEventData2(),
                        true, true)).setAcceptBGC(acceptbgc);
            }
        } else if (cfe.getRecordType() == 12
                || cfe.getRecordType() == 27) {

            // For types 12 and 27, EVENT-STATUS is filled from a record naming the event source,
            // while the record returned names bgc.
            BaseGUIControl bgctmp = cfe.getEventSource();
            if (bgctmp == null) {
                bgctmp = bgc;
            }

            cra =
                (new CobolRecordAccept(cfe.getRecordType(), GuiDef.W_EVENT,
                        3, bgctmp, false, false, false))
                        .setAcceptBGC(acceptbgc);
            cra.setCobolEventStatusInterface(screenManager, eS);
            cra =
                (new CobolRecordAccept(cfe.getRecordType(), GuiDef.W_EVENT,
                        3, bgc, false, false, false))
                        .setAcceptBGC(acceptbgc);

            return cra;
        } else if (bgc != null && bgc.getActiveAccept()) {

            // A destroyed target returns type 13.
            if (!bgc.isTerminalEmulation() && bgc.isDestroyed()) {
                return new CobolRecordAccept(13, 0, 0, (BaseGUIControl) null, false, false,
                        true).setAcceptBGC(acceptbgc);
            }
            // Without a termination key, a protected target keeps focus on the current field. A
            // click on a grid other than the current field passes the current field as currFocus.
            if (terminationValOrig < 0) {
                BaseGUIControl bgccurrfocus = bgc;

                if (bgc.isProtectedField()) {
                    bgc = currentFocus;
                    bgccurrfocus = null;
                } else if (cfe.getRecordType() == 9
                        && bgc instanceof CobolGUIGrid && bgc != currentFocus) {
                    bgccurrfocus = currentFocus;
                }

                CobolRecordAccept ret =
                    manageBeforeEvent(ks, sC, eS, beanCtn, screenManager, bgc, bgccurrfocus, isonexcp,
                            disableEmbProc, acceptbgc);
                if (ret != null) {
                    return ret;
                }

                manageDateEntryEvent(sC, screenManager, cfe, eventSrc, acceptbgc);
                return new CobolRecordAccept(13, 0, 0, (BaseGUIControl) null, false, false,
                        true).setAcceptBGC(acceptbgc);
            }

        }

        // Date-entry popups and updates are handled before the final decision.
        manageDateEntryEvent(sC, screenManager, cfe, eventSrc, acceptbgc);

        if (terminationValOrig >= 0) {
            return new CobolRecordAccept(14,
                    terminationVal, 0, currentFocus, true, false).setAcceptBGC(acceptbgc);
        }
        return new CobolRecordAccept(13, 0, 0, (BaseGUIControl) null, false, false, true).setAcceptBGC(acceptbgc);
    }

    /**
     * Types 23 and 24 with ACCEPT-CONTROL 0 send OPEN-POPUP or UPDATE-VALUE to the event source.
     */
    static void manageDateEntryEvent(ICobolVar sC, CobolGUIEnvironment screenManager,
            ChangeFocusEvent cfe, BaseGUIControl eventSrc, BaseGUIControl acceptbgc) {
        if (cfe.getRecordType() == 23) {

            if (screenManager.getAcceptControlOfScreenControl(sC, acceptbgc) == 0) {

                if (eventSrc != null) {
                    try {
                        cfe.getWindow().controlsetProp(eventSrc.getControlPeerServerId(), "OPEN-POPUP",
                                "", 0);
                    } catch (IOException ioe) {
                        ScreenUtility.handleIOException(ioe);
                    }
                }

            }
        } else if (cfe.getRecordType() == 24) {
            if (screenManager.getAcceptControlOfScreenControl(sC, acceptbgc) == 0) {
                if (eventSrc != null) {
                    try {
                        cfe.getWindow().controlsetProp(cfe.getEventSource().getControlPeerServerId(),
                                "UPDATE-VALUE", "", 0);
                    } catch (IOException ioe) {
                        ScreenUtility.handleIOException(ioe);
                    }
                }
            }
        }
    }

    /**
     * For a type 11 event, sets RESTORE-VALUE to 0 on its source.
     */
    static void restoreTabValue(ChangeFocusEvent cfe) {
        if (cfe.getWindow() != null) {
            if (cfe.getRecordType() == 11) {
                if (cfe.getEventSource() != null) {
                    try {
                        cfe.getWindow().controlsetProp(cfe.getEventSource().getControlPeerServerId(),
                                "RESTORE-VALUE", "0", 0);
                    } catch (IOException ioe) {
                        ScreenUtility.handleIOException(ioe);
                    }
                }
            }
        }
    }

    /**
     * Overloads pass a null parameter vector and, by default, move forward when the focused field
     * turns out to be destroyed.
     */
    public static CobolRecordAccept
            manageBeforeEvent(ICobolVar ks, ICobolVar sC, ICobolVar eS,
                    BeanContainer beanCtn, CobolGUIEnvironment screenManager, BaseGUIControl bgc,
                    BaseGUIControl currFocus, boolean isonexcp, boolean disableEmbProc, BaseGUIControl acceptbgc, boolean nextifdestroyed) {
        return manageBeforeEvent(ks, sC, eS, beanCtn, screenManager, bgc, currFocus,
                isonexcp, disableEmbProc, acceptbgc, null, nextifdestroyed);
    }
    

    public static CobolRecordAccept
            manageBeforeEvent(ICobolVar ks, ICobolVar sC, ICobolVar eS,
                    BeanContainer beanCtn, CobolGUIEnvironment screenManager, BaseGUIControl bgc,
                    BaseGUIControl currFocus, boolean isonexcp, boolean disableEmbProc, BaseGUIControl acceptbgc) {
        return manageBeforeEvent(ks, sC, eS, beanCtn, screenManager, bgc, currFocus,
				isonexcp, disableEmbProc, acceptbgc, null, true);
	}
    
    /**
     * Runs before procedures until focus settles. Each pass on a field with a before procedure
     * builds a type 0 record, resets ACCEPT-CONTROL and runs the procedure with the control key
     * kept. responseAcceptControl then says whether focus moved, and a new field repeats the loop.
     * When focus settles the window is flushed and focus set, only if the window shares the global
     * active window's control thread. null means keep accepting.
     */
    public static CobolRecordAccept
    manageBeforeEvent(ICobolVar ks, ICobolVar sC, ICobolVar eS,
            BeanContainer beanCtn, CobolGUIEnvironment screenManager, BaseGUIControl bgc,
            BaseGUIControl currFocus, boolean isonexcp, boolean disableEmbProc, BaseGUIControl acceptbgc, ParamVector param, boolean nextifdestroyed) {

        BaseGUIControl isBeforeNewFocus = null;
        // Without a parent window for the accept control, the accept continues with type 13.
        DisplayWindow currWindow = (DisplayWindow) acceptbgc.getParentBGW();
        if (currWindow == null) {
            return new CobolRecordAccept(13, 0, 0, (BaseGUIControl) null, false, false,
                    true).setAcceptBGC(acceptbgc);
        }
        currWindow.setBeginAccept(false);


        DisplayWindow containerW = currWindow;
        if (currWindow != null && currWindow instanceof DisplayToolBar) {
            containerW = ((DisplayToolBar) currWindow).getParentWindow();
        }

        CobolRecordAccept ret;
        while (true) {

            // With no before procedure to run, or embedded procedures disabled, focus settles on
            // bgc directly. The flush is skipped while a parameter vector is still being built.
            if (disableEmbProc || !bgc.hasBeforeProc()) {
                if (containerW != null
                        && !containerW.haveSameControlThread(screenManager._globActiveWindow)) {
                    return null;
                }
                if (param == null && bgc != null) {
                    screenManager.dequeueWindow(bgc.getParentBGW());
                }
                if (bgc == currFocus) {
                    currWindow.setActiveControl(bgc);
                } else {
                    currWindow.setActiveControl(null);
                    currWindow.requestFocus(bgc, param);
                }
                return null;
            }

            // The key status is the current CRT STATUS, or 96 without one.
            CobolRecordAccept cra =
                new CobolRecordAccept(0,
                        (ks != null ? getKsInt(ks) : 96), 0, bgc, false,
                        false, true).setAcceptBGC(acceptbgc);
            screenManager.setAcceptControlOfScreenControl(sC,
                    0, acceptbgc);
            cra.beforeInitializeCSI(ks, sC, eS, screenManager, acceptbgc);

            currWindow.getAllData(null);

            ICobolVar saveControlKey = null;
            if (cra.getWindow() != null) {
                saveControlKey = cra.getWindow().controlKey;
                cra.getWindow().setAllData(null);
            }
            bgc.getBeforeProc().perform();
            if (cra.getWindow() != null) {
                cra.getWindow().controlKey = saveControlKey;
            }

            if (ks != null) {
                cra.setKeyStatus(getKsInt(ks));
            }

            // The procedure destroyed the accepted control, so the accept continues with type 13.
            if (acceptbgc != null && !acceptbgc.isTerminalEmulation() && acceptbgc.isDestroyed()) {
                return new CobolRecordAccept(13, 0, 0, (BaseGUIControl) null, false, false,
                        true).setAcceptBGC(acceptbgc);
            }

            ret = screenManager.responseAcceptControl(ks, sC, cra, acceptbgc, bgc, currFocus, nextifdestroyed);
            isBeforeNewFocus = null;
            if (ret != null) {
                isBeforeNewFocus = ret.getNewControlWithFocus();
            }
            // Focus was moved: the old field is made the active control and the loop continues on
            // the new one.
            if (isBeforeNewFocus != null) {
                currWindow.setActiveControl(bgc);
                bgc = isBeforeNewFocus;
            } else {
                break;
            }
        }
        if (ret != null) {
            return ret;
        } else {
            if (containerW != null
                    && !containerW.haveSameControlThread(screenManager._globActiveWindow)) {
                return null;
            }
            screenManager.dequeueWindow(bgc.getParentBGW());
            if (bgc == currFocus) {
                currWindow.setActiveControl(bgc);
            } else {
                currWindow.setActiveControl(null);
                currWindow.requestFocus(bgc);
            }
            return null;
        }
    }

    /**
     * Type 16 records are translated by the control's controlEvent, and types 19 and 21 by the
     * window's windowEvent. A null translation becomes type 13. The accept control is always
     * attached to the result.
     */
    public static CobolRecordAccept prepareCra(CobolRecordAccept cra, BaseGUIControl acceptbgc) {
        CobolRecordAccept result = cra;

        switch (cra.getRecordType()) {
        case 16:
            result = cra.getControl().controlEvent(cra);
            break;
        case 19:
        case 21:
            result = cra.getWindow().windowEvent(cra);
            break;
        default:
            break;
        }

        if (result == null) {
            result = new CobolRecordAccept(13, 0, 0, (BaseGUIControl) null, false, false, true);
        }

        result.setAcceptBGC(acceptbgc);
        return result;
    }
	

	/**
	 * Validates the field losing focus before a focus change is processed. Key presses (type 8)
	 * with editing or termination keys, and types 9-12, 23, 24 and 27, ask for validation. Non-key
	 * events first run their attached command. Then an enabled focus field with an event procedure
	 * gets a MSG_VALIDATE event. Finally the collected value is redrawn and the record is marked
	 * as validated.
	 */
	static CobolRecordAccept manageTuboEvent(ICobolVar ks,
			ICobolVar sC, ICobolVar eS,
			BeanContainer beanCtn,
			CobolGUIEnvironment screenManager, 
			ChangeFocusEvent cfe,
			boolean isonexcp, boolean disableEmbProc,
			BaseGUIControl acceptbgc)

	{
		boolean callValidate = false;
		DisplayWindow currWindow = cfe.getWindow();
		BaseGUIControl currentFocus = currWindow.getActiveControl();
		cfe.getControl();
		BaseGUIControl.MyString []tmp = new BaseGUIControl.MyString[1];
		
		String val = null;
		try {
			switch (cfe.getRecordType()) {
			case 8:
				//key pressed: only editing or termination keys validate the focused control
				if (VirtualKeyboard.isScreenEditing(cfe.getCobFun()) ||
						VirtualKeyboard.isTermination(cfe.getCobFun()))
					callValidate = true;
				break;
			case 9:
			case 10:
			case 11:
			case 23:
			case 24:
				callValidate = true;
				break;
			case 12:
			case 27:
				callValidate = true;
				break;
			default:
				break;
			}
			//events other than key pressed carry their own command, which runs here
			if (cfe.getRecordType()!=8) {
				CobolRecordAccept cra = cfe.getCMD();
				if (cra!=null) {
					cra = manageAcceptBody(ks, sC, eS, beanCtn, screenManager, cra, isonexcp, disableEmbProc, acceptbgc);
					cra.setAcceptBGC(acceptbgc);
					cra.setCobolCrtStatusInterface(screenManager,ks);
					
					if (cra.getControl()!=null && 
							!cra.getControl().isTerminalEmulation() && cra.getControl().isDestroyed())
							return cra;
					
					
					// CONTINUE from the command cancels the change. A type 11 event restores its
					// value, other types get date-entry handling, and type 13 is returned.
					if (screenManager.getEventActionOfEventStatus(eS) == GuiDef.EVENT_ACTION_CONTINUE)
						{
							if (cfe.getRecordType()==11) {
								if (cfe.getEventSource()!=null)
									try {
										cfe.getWindow().
										controlsetProp(cfe.getEventSource().getControlPeerServerId(),"RESTORE-VALUE","1",0);
									} catch (IOException e) {
										ScreenUtility.handleIOException(e);
									}
							} else
								manageDateEntryEvent(sC, screenManager, cfe, cfe.getEventSource(), acceptbgc);
							return new CobolRecordAccept(13,0,0,
									(BaseGUIControl)null,false,false,true).setAcceptBGC(acceptbgc);
						}
				}
			}
			if (callValidate && 
					currentFocus != null && 
					currentFocus.isValidRemoteControl() && 
					currentFocus.controlPeerisEnabled())
			{
				val = currentFocus.getAllData(tmp);

				if (currentFocus.hasEventProc())
				{
					// The validation event is a type 7 record. EVENT-STATUS is saved around it and
					// restored on both outcomes, and CONTINUE keeps focus on the field.
					CobolRecordAccept craval = new CobolRecordAccept(7,
							GuiDef.W_EVENT,
							GuiDef.MSG_VALIDATE,	
									currentFocus,false,false,true).setAcceptBGC(acceptbgc);
					craval.setAcceptBGC(acceptbgc);
					if (ks != null)
						craval.setKeyStatus(getKsInt(ks));
					screenManager.saveEventStatus(eS);

					craval = manageAcceptBody(ks, sC, eS, beanCtn, screenManager, craval, isonexcp, disableEmbProc, acceptbgc);
					if (screenManager.getEventActionOfEventStatus(eS) == GuiDef.EVENT_ACTION_CONTINUE)
					{
						restoreTabValue(cfe);
						if (currentFocus != null)
							currentFocus.controlPeerrequestFocus(currentFocus.getControlPeerServerId());
						screenManager.restoreEventStatus(eS);
						return new CobolRecordAccept(13,0,0,
								(BaseGUIControl)null,false,false,true).setAcceptBGC(acceptbgc);
					}
					else
						screenManager.restoreEventStatus(eS);
				}
			}

			// The value collected before validation is redrawn when the field is still usable, or
			// when the event came after termination.
			if (callValidate && 
					(currentFocus != null && 
							currentFocus.isValidRemoteControl() && 
							currentFocus.controlPeerisEnabled() ||
							cfe.getAfterTermination())) 
				if (val != null && tmp[0] != null)
					currentFocus.refreshDisplayedValue(val, tmp[0], currWindow.getParamCSWindow());

			cfe.setValidateOk(true);

		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		
		return cfe;
	}
	
	/**
	 * Type 8 key presses and the goto-focus types 9-12, 23, 24 and 27 are dispatched; any other
	 * type gives null.
	 */
	static CobolRecordAccept manageChangeFocusEvent(ICobolVar ks,
			ICobolVar sC, ICobolVar eS,
			BeanContainer beanCtn,
			CobolGUIEnvironment screenManager, 
			ChangeFocusEvent cfe,
			boolean isonexcp, boolean disableEmbProc,
			BaseGUIControl acceptbgc)
	{	
		switch (cfe.getRecordType()) {
		case 8:
			return manageKeyPressedEvent(ks,  sC, eS, beanCtn, screenManager, 
					cfe,	isonexcp, disableEmbProc ,acceptbgc);
		case 9:
		case 10:
		case 11:
		case 12:
		case 23:
		case 24:
		case 27:
			return manageGotoFocusEvent(ks, sC, eS, beanCtn, screenManager,
					cfe, isonexcp, disableEmbProc, acceptbgc);

		default:
			return null;
		}		
	}
	
	/**
	 * Handles a key press. The focused field's after procedure runs for editing and termination
	 * keys, then the before procedure of the field the key moves to, and then termination is
	 * decided. Editing codes 196608 and 393216 move forward, and 262144 and 327680 move backward.
	 * 393216 and 327680 search down and up by position; the other two use ScreenUtility's forward
	 * and backward focus transfer.
	 */
	static CobolRecordAccept manageKeyPressedEvent(ICobolVar ks,
			ICobolVar sC, ICobolVar eS,
			BeanContainer beanCtn,
			CobolGUIEnvironment screenManager, 
			ChangeFocusEvent cfe,
			boolean isonexcp, boolean disableEmbProc,
			BaseGUIControl acceptbgc)
	{
		boolean handleTermination = true;
		DisplayWindow currWindow = cfe.getWindow();
		BaseGUIControl currentFocus = cfe.getControl();
		int cobFun = cfe.getCobFun();
		boolean isValidateOk = cfe.isValidateOk();


		boolean isediting = VirtualKeyboard.isScreenEditing(cobFun);
		boolean istermination = VirtualKeyboard.isTermination(cobFun);
		boolean isexception = VirtualKeyboard.isException(cobFun);


		int termination = VirtualKeyboard.termination(cobFun);
		int exception = VirtualKeyboard.exception(cobFun);
		int editing = VirtualKeyboard.editing(cobFun);
		// Focus transfer wraps around only for keys that neither terminate nor raise an exception.
		boolean wrap=(!istermination && !isexception)?true:false;
		BaseGUIControl isAfterNewFocus=null;
		BaseGUIControl isBeforeNewFocus=null;
		CobolRecordAccept ret;
		//Start of AFTER_PROC Handling Chunk
		CobolRecordAccept cra = null;
		cd : {//block left once the AFTER procedure has been handled
			// Runs only when embedded procedures are enabled and the focused field has an after
			// procedure.
			if ((isediting || istermination) && 	//editing or termination
					currentFocus != null && 
					!disableEmbProc &&
					currentFocus.hasAfterProc())
			{
				// The after record carries the termination code for termination keys, the
				// exception code for exception keys, and 0 otherwise; an AUTO field uses
				// kbd_auto_return instead.
				int ksValue=0;
				if (istermination)
					ksValue=termination;
				else if (isexception)
					ksValue=exception;
				cra = new CobolRecordAccept(
						14,
						(cfe.isAuto())?
								Config.getProperty("veltera.keyboard.kbd_auto_return",0):ksValue,
								0,								
								currentFocus,false,false,true).setAcceptBGC(acceptbgc);
				cra.initializeCobolScreenInterface(ks,sC,eS,screenManager);

				//keep the window's control key across the AFTER procedure
				ICobolVar saveControlKey=null;
				if (cra.getWindow()!=null) {
					saveControlKey = cra.getWindow().controlKey;
					cra.getWindow().getAllData(null);
				}
				currentFocus.getAfterProc().perform ();
				if (cra.getWindow()!=null) {
					cra.getWindow().controlKey = saveControlKey;
				}

				if (ks!=null) cra.setKeyStatus(getKsInt(ks));

				ret = screenManager.responseAcceptControl(ks, sC, cra, acceptbgc,currentFocus,null,true);
				isAfterNewFocus=null;				
				if (ret!=null) isAfterNewFocus=ret.getNewControlWithFocus();

				// The field survived its after procedure. A focus move runs the new field's before
				// procedure, giving type 13 if that returns nothing; otherwise any record from
				// responseAcceptControl is returned.
				if (currentFocus.isTerminalEmulation() || !currentFocus.isDestroyed()) {
					if (isAfterNewFocus!=null) {
						ret = manageBeforeEvent(ks, sC, eS, beanCtn, screenManager,
								isAfterNewFocus, null, isonexcp, false, acceptbgc);
						if (ret!=null) return ret;
						cra.setRecordType(13);
						return cra;	
					} 
					else if (ret!=null) return ret;
				} 	
				else {
					// The field was destroyed, so for editing keys focus follows the key's
					// direction. Termination is suppressed when the new field lies in that
					// direction by CONTROL-VALUE, for example forward from 4 to 5; an unknown
					// editing code leaves the block.
					boolean next=false;
					if (isediting && isAfterNewFocus!=null) {
						switch (editing) {
						case 196608:
						case 393216:
							next=true;
							break;
						case 262144:
						case 327680:
							next=false;
							break;
						default:
							break cd;										
						}
						if (next && currentFocus.getScreenCntrlVal() < isAfterNewFocus.getScreenCntrlVal()
								|| !next && currentFocus.getScreenCntrlVal() > isAfterNewFocus.getScreenCntrlVal()
						)
						{
							handleTermination=false;
						}
						CobolRecordAccept rett=manageBeforeEvent(ks, sC, eS, beanCtn, screenManager, 
									  isAfterNewFocus, null, isonexcp, disableEmbProc, acceptbgc,next);
						if (rett!=null) return rett;
					}
				}
			}//end of AFTER_PROC handling
		}
		
		/*	--------------------------------------------- */
		/*	BEFORE PROCEDURES	*/
		/*	--------------------------------------------- */
		
		int acceptControl=0;
		// Before procedures run only while ACCEPT-CONTROL is neither 2 nor 3, and only for editing
		// keys with a known direction.
		beforeProc: if (( acceptControl = screenManager.getAcceptControlOfScreenControl(sC,acceptbgc)) 
				!=2 && 
				acceptControl!= 3) {
				boolean next=false;
				if (isediting) {
					switch (editing) {
					case 393216:
					case 196608:
						next=true;
						break;
					case 262144:
					case 327680:
						next=false;
					break;
					default:
					break beforeProc;										
					}			
					// Validation passed, the after procedure did not move focus, and the accept
					// control has children, so the next field is looked up.
					if (isValidateOk) {
						if (isAfterNewFocus==null && 
								acceptbgc!=null && acceptbgc.childGraphics!=null && acceptbgc.childGraphics.size()>0) 
						{
							BaseGUIControl bgctemp;
							if (next) {
								// Vertical move: the search uses an x position, which for terminal
								// emulation is the cursor column times the character width.
								if (editing == 393216) {
									Dimension charDim = null;
									int rbgcX = 0;
									int cursorposX = 0;
									if(currentFocus.isTerminalEmulation()) {
										rbgcX =   cfe.getCursor() & 0xFFFF; 
										charDim = cfe.getWindow().getCharDim();
										if (charDim != null)
											rbgcX = rbgcX * charDim.width;
									} else {
										rbgcX += currentFocus.getX();
									}
									bgctemp = (BaseGUIControl)ScreenUtility.getDown(
											currentFocus.getParentBGW().getCurrChildsActiveAccept(),
											currentFocus,
											rbgcX,
											currentFocus.getY());
									//resetta il cursore sul terminale
									if (bgctemp != null && bgctemp.isTerminalEmulation() &&
											charDim != null && charDim.width > 0 &&
											bgctemp.getX() < rbgcX) {
										// When the field found is a terminal to the left of that
										// x, the cursor is placed inside it. For x 200, field x 80
										// and width 8, the column is (200 - 80) / 8 + 80 / 8 = 25.
										int colcursor = rbgcX - bgctemp.getX();
										colcursor /= charDim.width;
										int val = 0x100000;
										val += colcursor + (bgctemp.getX() / charDim.width);
										currentFocus.getParentBGW().getParamCSWindow().add(new ParamElementInt(
												ParamsValues.P_W_CURSOR, val));
										currentFocus.getParentBGW().enqueueParams(currentFocus.getParentBGW().getParamCSWindow());
									}
									
								} else 
									bgctemp = (BaseGUIControl) 
									ScreenUtility.stgetTransferFocusForward(currentFocus,true,wrap, 
									( (editing == 196608 && exception != 53 )? 
									true:false),
											false
									);
							} else {
								if (editing == 327680) {
									Dimension charDim = null;
									int rbgcX = 0;
									int cursorposX = 0;
									if(currentFocus.isTerminalEmulation()) {
										rbgcX =   cfe.getCursor() & 0xFFFF; 
										charDim = cfe.getWindow().getCharDim();
										if (charDim != null)
											rbgcX = rbgcX * charDim.width;
									} else {
										rbgcX += currentFocus.getX();
									}
									bgctemp = (BaseGUIControl)ScreenUtility.getUp(
											currentFocus.getParentBGW().getCurrChildsActiveAccept(),
											currentFocus,
											rbgcX,
											currentFocus.getY());
									//resetta il cursore sul terminale
									if (bgctemp != null && bgctemp.isTerminalEmulation() &&
											charDim != null && charDim.width > 0 &&
											bgctemp.getX() < rbgcX) {
										int colcursor = rbgcX - bgctemp.getX();
										colcursor /= charDim.width;
										int val = ((bgctemp.getY() + charDim.height) / charDim.height) << 16;
										val += colcursor + (bgctemp.getX() / charDim.width);
										currentFocus.getParentBGW().getParamCSWindow().add(new ParamElementInt(
												ParamsValues.P_W_CURSOR, val));
										currentFocus.getParentBGW().enqueueParams(currentFocus.getParentBGW().getParamCSWindow());
									}
									
								} else 
									bgctemp = (BaseGUIControl) ScreenUtility.stgetTransferFocusBackward(currentFocus,true,wrap,(editing == 262144 && exception != 52)?true:false,false);
							}
							// A field was found, so its before procedure runs and termination is
							// suppressed.
							if (bgctemp!=null) {	
								handleTermination=false;
								ret = manageBeforeEvent(ks, sC, eS, beanCtn, screenManager,
										bgctemp,null,isonexcp,disableEmbProc,acceptbgc,next);
								if (ret!=null) 
									return ret;							
							}
							else if (isexception) {
								// No field lies in that direction and the key is an exception key.
								// With ON EXCEPTION, or for exceptions other than 52 and 53, a
								// type 15 record ends the accept. Otherwise focus moves with
								// wrap-around, or stays put for vertical moves.
								if (editing == 262144 || editing == 196608) {
									if (next)
										bgctemp = (BaseGUIControl) ScreenUtility.stgetTransferFocusForward(
												currentFocus,true,true,
												(editing == 196608 && exception != 53 )? true:false,
												false
												);
									else
										bgctemp = (BaseGUIControl)ScreenUtility.stgetTransferFocusBackward(
												currentFocus,true,true,(editing == 262144 && exception != 52 )? true:false,
												false);
								} else if (editing == 393216)
									bgctemp = currentFocus;
								else if (editing == 327680)
									bgctemp = currentFocus;								
								if (isonexcp || exception!=52 
										&&	exception!=53 ) {
									return new CobolRecordAccept(
										15,
										exception,0,	
										currWindow,true,true).
										setAcceptBGC(acceptbgc);
								}
								else if (bgctemp!=null) {
									ret = manageBeforeEvent(ks, sC, eS, beanCtn, screenManager,
											bgctemp,null,isonexcp,disableEmbProc,acceptbgc,next);
									if (ret!=null) return ret;
								}
								handleTermination=false;
							}
						}
					}
					else
						//focus tab is moved anyway on the field with the errors
						currWindow.requestFocus(currentFocus);
				}//endif editing
		}//endif beforeProc
		// ACCEPT-CONTROL is read again because the procedures above may have set it.
		acceptControl = screenManager.getAcceptControlOfScreenControl(sC,acceptbgc);
		if (acceptControl == 2 || 
				acceptControl==3) 
		{
			return 
			new CobolRecordAccept(
				(acceptControl == 2?14:15),
				0,0,currentFocus,false,false,true).
				setAcceptBGC(acceptbgc);
		}
		else if (handleTermination) {
			// Termination is still allowed here. Exception keys end with type 15. Termination keys
			// end with type 14, using the after procedure's key when one ran, unless
			// ACCEPT-CONTROL is 3. Plain editing keys refocus a terminal accept.
			if (isexception) {
				return new CobolRecordAccept(
						15,
						exception,0,currWindow,true,true).setAcceptBGC(acceptbgc);
			}
			if (istermination) {
				if (cra!=null)
					termination = cra.getKeyStatus();
				if (screenManager.getAcceptControlOfScreenControl(sC,acceptbgc) != 3)
						return new CobolRecordAccept(
								14,	
								termination,0,currentFocus,true,false).setAcceptBGC(acceptbgc);
				
			
			}			
			else {
				if (currentFocus instanceof CobolGUITerminalAccept) {
					try {
						currentFocus.controlPeerrequestFocus(currentFocus.getControlPeerServerId());
					} catch (IOException e) {
						ScreenUtility.handleIOException(e);
					}
				}
			}
		}
		// Otherwise the accept continues.
		return new CobolRecordAccept(13,0,0,(BaseGUIControl)null,false,false,true).setAcceptBGC(acceptbgc);
	}
	
	public static CobolRecordAccept manageCloseWindow(CobolVar ks, CobolVar sC, CobolVar eS, BeanContainer beanCtn,CobolGUIEnvironment screenManager, CobolRecordAccept cra,boolean isonexcp, boolean disableEmbProc,BaseGUIControl acceptbgc) {
		return manageCloseWindow((ICobolVar)ks, (ICobolVar)sC, (ICobolVar)eS, beanCtn, screenManager, cra, isonexcp, disableEmbProc, acceptbgc);
	}
	
	/**
	 * Finishes a window close using the current EVENT-ACTION. A follow-up record is processed like
	 * any other; no record means the accept continues.
	 */
	public static CobolRecordAccept manageCloseWindow(ICobolVar ks, ICobolVar sC, ICobolVar eS, BeanContainer beanCtn,
			CobolGUIEnvironment screenManager,
			CobolRecordAccept cra,boolean isonexcp, boolean disableEmbProc,
			BaseGUIControl acceptbgc) {
		CobolRecordAccept Return;
		Return = cra.getWindow().finishCloseCmd(cra, screenManager.getEventActionOfEventStatus(eS));
	    if (Return != null) {
	        Return = manageAcceptBody(ks, sC, eS, beanCtn, screenManager, Return, isonexcp, disableEmbProc, acceptbgc);	    	
	    } else
	    	Return = new CobolRecordAccept(13,0,0,
	    			 (BaseGUIControl)null,false,false,true).setAcceptBGC(acceptbgc);
	    return Return;
	}
	
	public static CobolRecordAccept manageAccept(CobolVar ks, CobolVar sC,
												 CobolVar eS, BeanContainer beanCtn, 
												 CobolGUIEnvironment screenManager,
												 CobolRecordAccept cra,
												 boolean isonexcp,boolean disableEmbProc) {
		return manageAccept((ICobolVar)ks, (ICobolVar)sC, (ICobolVar)eS, beanCtn, screenManager, cra, isonexcp, disableEmbProc);
	}


	public static CobolRecordAccept manageAccept(ICobolVar ks, ICobolVar sC,
												 ICobolVar eS, BeanContainer beanCtn, 
												 CobolGUIEnvironment screenManager,
												 CobolRecordAccept cra,
												 boolean isonexcp,boolean disableEmbProc) {
		return manageAccept(ks, sC, eS, beanCtn, screenManager, cra, isonexcp, disableEmbProc, true);
	}

	public static CobolRecordAccept manageAccept(CobolVar ks, CobolVar sC,
			 CobolVar eS, BeanContainer beanCtn, 
			 CobolGUIEnvironment screenManager,
			 CobolRecordAccept cra,
			 boolean isonexcp,boolean disableEmbProc,boolean dequeue) {
		return manageAccept((ICobolVar)ks, (ICobolVar)sC, (ICobolVar)eS, beanCtn, screenManager, cra, isonexcp, disableEmbProc,dequeue);
	}

    /**
     * Main dispatcher for a popped record. Types 25 and 26, and type 15 while ACCEPT-CONTROL is 3,
     * pass straight through. Otherwise ACCEPT-CONTROL is reset, control and window events are
     * translated, focus changes are validated and the body runs the procedures. A MSG_CLOSE event
     * is then finished according to EVENT-ACTION.
     */
    public static CobolRecordAccept manageAccept(ICobolVar ks,
                                                 ICobolVar sC,
                                                 ICobolVar eS,
                                                 BeanContainer beanCtn,
                                                 CobolGUIEnvironment
                                                     screenManager,
                                                 CobolRecordAccept cra,
                                                 boolean isonexcp,
                                                 boolean disableEmbProc,
                                                 boolean dequeue
	) {
		if(cra.getRecordType() == 26) {
			return cra;
		}
        
        if (cra.getRecordType() == 25) 
        {
            return cra;
        }
        if( cra.getRecordType() == 15 &&
        	screenManager.getAcceptControlExcpValue(sC, cra.getAcceptBGC())
        )
        {
			/* set old control; it is the last value before an exception occurred */
            return cra;
        }
        
        boolean isclosewindow = false;

		/* reset exception value. if a procedure is associated with the
		   control and it is performed then a new exception value is set */
        screenManager.setAcceptControlOfScreenControl(sC, 0, cra.getAcceptBGC());

        BaseGUIControl acceptbgc = cra.getAcceptBGC();

        cra = prepareCra(cra, acceptbgc);
        if(cra.getRecordType() == 13) {
            return cra; 
        }
        // Enable close window. This variable is used to decide if we must
        // process a close window when the user click on close window button.
        isclosewindow = (cra.getEventType() == GuiDef.MSG_CLOSE);

        if (cra instanceof ChangeFocusEvent) {
            cra = manageTuboEvent(ks, sC, eS, beanCtn,
                                  screenManager,
                                  (ChangeFocusEvent) cra, 
								  isonexcp,
								  disableEmbProc,
								  acceptbgc
	        );
            cra.setAcceptBGC(acceptbgc);
            if(cra.getRecordType() == 13) {
                return cra;
            }
        }
        cra = manageAcceptBody(ks, sC, eS, 
							   beanCtn,
                               screenManager,
                               cra,
                               isonexcp,
                               disableEmbProc,
					           acceptbgc,
					           dequeue
		);
		// Event actions 1 and 7 finish the close and queue any resulting record on the window. 4
		// returns type 13, and any other value goes through manageCloseWindow.
		if(isclosewindow)
		{
			// some action has to be performed closing window;
			// a new window can be generated
			switch( screenManager.getEventActionOfEventStatus(eS) ) {
			case 1 :
			case 7 :
                CobolRecordAccept taccept = cra.getWindow().finishCloseCmd(cra, screenManager.getEventActionOfEventStatus(eS) );
                    if (taccept != null) {
                        taccept.setAcceptBGC(acceptbgc);
                        cra.getWindow().setEvent(taccept);
                }
                break;
			case 4 :
                    cra = new CobolRecordAccept(
                                                13,
                                                0, 0, (BaseGUIControl) null, false, false,
                                                true).
                        setAcceptBGC(acceptbgc);
                    cra.setAcceptBGC(acceptbgc);
				break;
			default :
                    cra = manageCloseWindow(ks,
                                            sC,
                                            eS,
                                            beanCtn,
                                            screenManager,
                                            cra,
                                            isonexcp,
                                            disableEmbProc,
                                            acceptbgc);
                    cra.setAcceptBGC(acceptbgc);
			}
		}

        return cra;
    }
    
    public static CobolRecordAccept manageAcceptBody(CobolVar ks,
                                                     CobolVar sC,
                                                     CobolVar eS,
                                                     BeanContainer beanCtn,
                                                     CobolGUIEnvironment
                                                         screenManager,
                                                     CobolRecordAccept cra,
                                                     boolean isonexcp,
                                                     boolean disableEmbProc,
                                                     BaseGUIControl acceptbgc) {
        return manageAcceptBody((ICobolVar) ks, 
								(ICobolVar) sC, 
								(ICobolVar) eS, 
								beanCtn,
                               screenManager, 
							   cra, 
							   isonexcp,
							   disableEmbProc,
					           acceptbgc);
	}
        
    public static CobolRecordAccept manageAcceptBody(ICobolVar ks,
                                                     ICobolVar sC,
                                                     ICobolVar eS,
                                                     BeanContainer beanCtn,
                                                     CobolGUIEnvironment
                                                         screenManager,
                                                     CobolRecordAccept cra,
                                                     boolean isonexcp,
                                                     boolean disableEmbProc,
                                                     BaseGUIControl acceptbgc) {
        return manageAcceptBody(
                                ks, 
                                sC, 
                                eS, 
                                beanCtn, 
                                screenManager, 
                                cra, 
                                isonexcp,
                                disableEmbProc,
                                acceptbgc,
                                true
                                );
    }
    /**
     * Runs procedures for one record. Focus changes go to their handlers, and types 12, 14 and 27
     * or ACCEPT-CONTROL 2 and 3 return at once. Next the screen interface is written, EVENT-STATUS
     * saved for non-MSG events, bean event data handed over and configured actions applied.
     * Finally the control, window and window-level exception procedures run, in that order.
     */
    private static CobolRecordAccept manageAcceptBody(ICobolVar ks,
											 ICobolVar sC,
											 ICobolVar eS,
                                             BeanContainer beanCtn,
                                             CobolGUIEnvironment
                                                 screenManager,
                                             CobolRecordAccept cra,
                                             boolean isonexcp,
                                             boolean disableEmbProc,
                                             BaseGUIControl acceptbgc,
                                             boolean dequeue
	) {
	screenManager.setAcceptControlOfScreenControl(sC, 0, acceptbgc);
	CobolRecordAccept ret = null;
	if (cra instanceof ChangeFocusEvent) {
		cra = manageChangeFocusEvent(ks, sC, eS, 
                                     beanCtn,
                                     screenManager,
                                     (ChangeFocusEvent)
											cra, isonexcp,
											disableEmbProc,
											acceptbgc
		);
		cra.setAcceptBGC(acceptbgc);
		if(cra.getRecordType() == 13) {
			return cra;
		}
	} 
	cra.setAcceptBGC(acceptbgc);
	if (cra.getRecordType() == 14 ||
		cra.getRecordType() == 12 ||
		cra.getRecordType() == 27
	) 
	{
		return cra;
	}
    
	if (screenManager.getAcceptControlTermValue(sC, acceptbgc) ||
		screenManager.getAcceptControlExcpValue(sC, acceptbgc)
	) 
	{
		return cra;
	}

	// Writes the screen interface variables from the record before any procedure runs.
	cra.initializeCobolScreenInterface(ks, sC, eS, screenManager);
	
	// nota! se l'evento e' MSG i dati restanti non sono validi
	if(!cra.isMSGEvent()) {
		screenManager.saveEventStatus(eS);
	}

    // A Java bean event gives the container its event object and source bean, using the clone
    // source for clones.
    if(cra.isBeanEvent() && beanCtn != null) 
    {
        beanCtn.setEventObject(cra.getEventObject());
        BaseGUIControl ctl = cra.getControl();
        if(ctl != null && ctl.isClone()) {
            ctl = ctl.getCloneSource();
        }
        beanCtn.setEventSource((CobolGUIJavaBean) ctl);
    }

	ProcedureObject proc = null;
	DisplayWindow go = null;
	int excValue = 0;
	/* if control has procedure then we have to get exception
		value later */
    if(cra.isException()) {
        // The value that may map to an action is the key status for exception records. For a
        // generated exception it is the control's exception value, or the key status when there is
        // no control.
        excValue = cra.getKeyStatus();
    } else if(cra.getExceptionGenerated()) {
		if(cra.getControl() != null) {
            excValue = cra.getExceptionValue();
		} else {
            excValue = cra.getKeyStatus();
		}
	}
	// An exception value bound to an action is carried out here, and the record is marked CONTINUE
	// so the accept goes on.
	String actionName = Factory.getAction(excValue);
	screenManager.getTdd();
    if(actionName != null) {
		// apply the action to the active control of the window
        if ((go = cra.getWindow()) != null) {
			BaseGUIControl bgcac;
            if ((bgcac = go.getActiveControl()) != null) {
				try {
					// Clipboard and undo actions become an ACTION property on the active control:
					// cut 1, copy 2, paste 3, delete 4, undo 5, redo 6, select all 7.
					if(actionName.equalsIgnoreCase("CUT-SELECTION")) {
						go.
							controlsetProp(bgcac.
												getControlPeerServerId(), 
												"ACTION", "1", 0);
					} else if(actionName.equalsIgnoreCase("COPY-SELECTION")) {
						go.
							controlsetProp(bgcac.
												getControlPeerServerId(), 
												"ACTION", "2", 0);
					} else if(actionName.equalsIgnoreCase("PASTE-SELECTION")) {
						go.
							controlsetProp(bgcac.
												getControlPeerServerId(), 
												"ACTION", "3", 0);
					} else if(actionName.equalsIgnoreCase("DELETE-SELECTION")) {
						go.
							controlsetProp(bgcac.
												getControlPeerServerId(), 
												"ACTION", "4", 0);
					} else if(actionName.equalsIgnoreCase("SELECT-ALL-SELECTION")) {
						go.
							controlsetProp(bgcac.
												getControlPeerServerId(), 
												"ACTION", "7", 0);
					} else if(actionName.equalsIgnoreCase("UNDO")) {
						go.
							controlsetProp(bgcac.
												getControlPeerServerId(), 
												"ACTION", "5", 0);
					} else if(actionName.equalsIgnoreCase("REDO")) {
						go.
							controlsetProp(bgcac.
												getControlPeerServerId(), 
												"ACTION", "6", 0);
					} else if(actionName.equalsIgnoreCase(
								"ITEM-HELP"
					)) {
						// ITEM-HELP acts only when veltera.help_program is set. The record becomes
						// type 3 and event status gets event type 8.
						String progname = Config.
												getProperty("veltera.help_program", null);
						if(progname != null) {
                            cra.setRecordType(3);
                            // comunque vada lo segno come MSG
							screenManager.setEventTypeOfEventStatus(eS,
								8);
							BaseGUIControl ctl;
                            ctl = (cra.getWindow() != null) ? 
								cra.getWindow().getActiveControl() : null;
							// The active control's help id goes into EVENT-DATA-2. When the
							// control has a procedure for the record, that procedure runs first,
							// with the generated-exception flag cleared.
							if(ctl != null) {
								int helpId = ctl.getHelpId();
								screenManager.setEventData2OfEventStatus(eS, helpId);
								if(ctl.hasProc(cra)) {
                                    cra.setExceptionGenerated(false);
                                    cra = manageControlAccept(ks, sC, eS, 
														   screenManager, cra,
														   isonexcp,
														   disableEmbProc,
														   acceptbgc
                                            );
								}
								// An EVENT-ACTION of 2 left by the control procedure stops the
								// help program from being called.
								if(screenManager.getEventActionOfEventStatus(eS) == 
														2) 
								{
									return cra;
								}
									try {
                                        // call the help program passing the event status
										if(eS == null) {
                                            // Without an EVENT-STATUS, a temporary 25-byte one
                                            // with event type 8 and the help id in EVENT-DATA-2 is
                                            // passed.
                                            CobolVar eStmp;
                                            eStmp =  Factory.
												getVarAlphanum(Factory.getMem(25), 0, 25, false, null, 
												null, null, "EVENT-STATUS", false, false
                                            );
                                            screenManager.setEventTypeOfEventStatus(eStmp, 8);
                                            screenManager.setEventData2OfEventStatus(eStmp, helpId);
                                            Factory.call(progname, null, new Object[] {
                                                 eStmp 
                                            });
										} else {
                                            Factory.call(progname, null, new Object[] {
                                                 eS 
                                            });
                                        }
                                    } catch (CallOverflowException ex) {
                                        throw new WrapperException(ex);
                                    }
                            }
                        }
                        // non deve succedere niente, rimanere su control
                        // anche se e' risultato che il focus era perso
                        DisplayWindow w;
                        // Focus goes back to its owner on the current window, and the client is
                        // answered.
                        if((w = screenManager.getCurrentWindow()) != null)
                        {
                            w.restoreFocusOwner();
						}
                        cra.responseClient();
					} else if(actionName.equalsIgnoreCase(
						"HELP-CURSOR")) 
                    {
                    }
                } catch (java.io.IOException ioe) {
                    ScreenUtility.handleIOException(ioe);
                }
            }
        }
			
		screenManager.setEventActionOfEventStatus(eS, GuiDef.EVENT_ACTION_CONTINUE, cra);
        return cra;
    } 
	// A CMD_EXIT event stops the run unit.
	if (cra.isCMD_EXITEvent()) {
		throw new StopRunException();
	}

	/* 	processa le azioni associate a control. */
	if (cra.getControl() != null && cra.getControl().hasProc(cra)) {
		cra = manageControlAccept(ks, sC, eS, 
								  screenManager, cra,
								  isonexcp, 
								  disableEmbProc,
								  acceptbgc,
								  dequeue
			  );
	}

	/* process window procedure */
	if (cra.getWindow() != null) {
        // Event type 6 activates the record's window, unless a modal active window other than it
        // is anchored to it; in that case the record becomes type 13.
        if (cra.getEventType() == 6) {
			DisplayWindow dw = screenManager.getGlobActiveWindow();
			if(dw == null
				|| dw.isModal() == false 
				|| cra.getWindow() == dw
				|| dw.haveAnchor(cra.getWindow()) == false
			) {
                screenManager.
					setActiveWindow(cra.getWindow(), false, null, true);
			} else {
				// active window is modal
				cra.setRecordType(13);
			}
		}

		if (cra.getWindow().hasProc(cra)) {
            cra = manageWindowAccept(ks, sC, eS, 
									 screenManager, 
									 cra, isonexcp,
									 acceptbgc);
		}
    }
	/* process control last exception procedure */
    if (((go = cra.getWindow()) != null && cra.getControl() == null) ||
										(cra.getKeyStatus() == GuiDef.W_MESSAGE &&	
										((go = screenManager.getCurrentWindow()) != null))) {
        // Window-level exception handling, for a window record without a control or a W_MESSAGE
        // key on the current window. No-fields resets ACCEPT-CONTROL and CONTROL-VALUE. Otherwise
        // the record is bound to the active control, and SCREEN-CONTROL names that control, or its
        // clone source for clones.
        BaseGUIControl bgc = null;
        if(cra.getKeyStatus() == GuiDef.W_NO_FIELDS) {
			/* reset exceptions */
			screenManager.setAcceptControlOfScreenControl(sC, 0, acceptbgc);
			screenManager.setControlValueOfScreenControl(sC, 0, acceptbgc);
		} else if ((bgc = go.getActiveControl()) != null) {
            cra.control = bgc;
            cra.setControlId(bgc.intGetId());
			cra.setScreenCntrlVal(bgc.getScreenCntrlVal());
            if (bgc != null && bgc.isClone()) {
				screenManager.setControlHandleOfScreenControl(sC,
															  bgc.getCloneSource(),
															  acceptbgc);
			} else
		        screenManager.setControlHandleOfScreenControl(sC, bgc, acceptbgc);
			screenManager.setAcceptControlOfScreenControl(sC, 0, acceptbgc);
            // The control's exception procedure runs only for NTF_RESIZED, MSG_MENU_INPUT, event
            // type 1 or a W_MESSAGE key.
            if (disableEmbProc == false 
				&&
                (proc = bgc.getExceptionProc()) != null
											&&
											(
											cra.getEventType() == GuiDef.NTF_RESIZED
										 || 
										    cra.getEventType() == GuiDef.MSG_MENU_INPUT
										 || 
											cra.getEventType() == 1 
										 ||
											cra.getKeyStatus() == GuiDef.W_MESSAGE
											)
            ) 
            {
				if(cra.isNTFEvent()) {
                    screenManager.setAcceptControlOfScreenControl(sC, 1, acceptbgc);
				}
                screenManager.getAllData(cra);
                DisplayWindow wnd = bgc.getParentWindow();
                if(wnd != null)
                    wnd.setExecutingExceptionProc(true);
                ICobolVar saveControlKey = null;
                if(wnd != null) {
                    saveControlKey = wnd.controlKey;
                    wnd.setAllData(null);
                }
                proc.perform();
                if(wnd != null)
                    wnd.controlKey = saveControlKey;
                if(wnd != null)  
                    wnd.setExecutingExceptionProc(false);

                if(ks != null) {
                    cra.setKeyStatus(getKsInt(ks));
                }
                screenManager.restoreVarInterface(ks, sC, eS, cra, acceptbgc);
                ret = screenManager.responseAcceptControl(ks, sC, cra, acceptbgc, bgc, null);
                BaseGUIControl isExcpNewFocus = null;
                if(ret != null) {
                    isExcpNewFocus = ret.getNewControlWithFocus();
                }
                if(isExcpNewFocus != null) {
                    // generare nuovo evento tipo BEFORE.
                    ret = manageBeforeEvent(ks, sC, eS, null, screenManager,
                                            isExcpNewFocus,
                                            null, isonexcp, false, acceptbgc);
                    if(ret != null) {
                        return ret;
                    }
                    cra.setRecordType(13);
                } else if(ret != null) {
                    return ret;
                }
            }
            
        }
	}
	// A generated exception still pending is passed to responseAcceptControl, which applies
	// ACCEPT-CONTROL to the record.
	if (cra.getExceptionGenerated()) {
        screenManager.responseAcceptControl(ks, sC, cra, acceptbgc);
	}
    return cra;
}

	/**
	 * Only the first name is kept; later calls change nothing.
	 */
	public CobolGUIEnvironment setProgName(String pn) {
		if(progName == null) {
			progName = pn;
		}
		return this;
	}
	
	public String getProgName() {
		return progName;
	}

	/**
	 * Searches UserHandles by identity from the first id up to the count. A registered object is
	 * stored as its id, anything else as an object reference, and null as 0.
	 */
	private void setObjectVar(Object from, IObjectVar to) {
		if(from != null) {
			int k = 1;
			int count = UserHandles.getIdCount();
			for(k = UserHandles.getFirstId(); k < count; k++) {
				if(UserHandles.getId(k) == from) {
					to.set(k);
					break;
				}
			}
			if(k == count) {
				to.setOId(from);
			}
		} else {
			to.set(0);
		}
    }

    /**
     * Asks every open window to refresh its palette, while holding the list lock.
     */
    public void updateWindowPalette() {
        synchronized(windowList) {
            DisplayWindow ctl;
            ListIterator ctlLI = windowList.listIterator(0);
            while (ctlLI.hasNext()) {
                ctl = (DisplayWindow) ctlLI.next();
                ctl.updatePalette();
            }
        }
    }

    public static void updatePalette() {
        ScrFactory.getGUIEnviroment().updateWindowPalette();
    }

    public void acceptFromWindowHandle(CobolVar cv) {
        acceptFromWindowHandle((ICobolVar) cv);
    }

    /**
     * Stores the current window, possibly null, as the variable's object.
     */
    public void acceptFromWindowHandle(ICobolVar cv) {
        if (cv != null) {
            cv.setOId(getCurrentWindow());
        }
    }

    public void acceptFromWindowHandle(NumericVar nv) {
        acceptFromWindowHandle((ICobolVar) nv);
    }

    public void acceptFromControlHandle(NumericVar nv) {
        acceptFromControlHandle((INumericVar) nv);
    }

    /**
     * Stores the current window's last focus owner, so a current window must exist.
     */
    public void acceptFromControlHandle(INumericVar nv) {
        if (nv != null) {
            nv.setOId(getCurrentWindow().getLastFocusOwner());
        }
    }


    public void acceptFromInputStatus(CobolVar cv) {
        acceptFromInputStatus((ICobolVar) cv);
    }
    
    /**
     * Writes 1 when the GUI factory reports input status, otherwise 0.
     */
    public void acceptFromInputStatus(ICobolVar cv) {
        if (cv != null) {
            try {
                if (ScreenUtility.getGuiFactory().getInputStatus()) {
                    cv.set(1);
                } else {
                    cv.set(0);
                }
            } catch (java.io.IOException ioe) {
                ScreenUtility.handleIOException(ioe);
            }
        }
    }

    /**
     * get the current SUB WINDOW
     *
     */
    public final SubWindow getCurrentSubWindow() {
        // Returns NullSubWindow when the current window has no sub-window.
        SubWindow Return = getCurrentWindow().currentSW;
        if (Return == null) Return = NullSubWindow.getInstance();
        return Return;
    }

    /**
     * A clone is its own latest clone, and a source without clones yields NullControl.
     */
    static BaseGUIControl getLastClone(BaseGUIControl bgc) {
        BaseGUIControl Return = null;

        if (bgc.isClone())
            Return = bgc;
        else {
            Return = bgc.getLastClone();
            if (Return == null) Return = NullControl.getInstance();
        }
        return Return;
    }

    public void resetCobolEventStatusInterface(CobolVar eS) {
        resetCobolEventStatusInterface((ICobolVar) eS);
    }

    /**
     * Clears EVENT-TYPE and both handles; the other EVENT-STATUS fields keep their values.
     */
    public void resetCobolEventStatusInterface(ICobolVar eS) {
        // event type
        setEventTypeOfEventStatus(eS, 0);
        // event window
        setEventWindowHandleOfEventStatus(eS, null);
        // event control
        setEventControlHandleOfEventStatus(eS, null);
    }
    
    public void setCobolEventStatusInterface(CobolRecordAccept cra, CobolVar eS) {
        setCobolEventStatusInterface(cra, (ICobolVar) eS);
    }
    
    /**
     * Copies the record into every EVENT-STATUS field. Clones are reported by their source
     * control, and EVENT-ACTION is also stored on the window.
     */
    public void setCobolEventStatusInterface(CobolRecordAccept cra, ICobolVar eS) {
        // event type
        setEventTypeOfEventStatus(eS, cra.getEventType());
        // event window
        setEventWindowHandleOfEventStatus(eS, cra.getWindow());
        // event control
        if (cra.control != null && cra.control.isClone()) {
				setEventControlHandleOfEventStatus(eS, 
												   cra.control.getCloneSource()
					);
        } else setEventControlHandleOfEventStatus(eS, cra.control);
        // event control Id
        setEventControlIdOfEventStatus(eS, cra.getControlId());
        // user data
        setEventData1OfEventStatus(eS, cra.getEventData1());
        // user data
        setEventData2OfEventStatus(eS, cra.getEventData2());
        setEventActionOfEventStatus(eS, cra.getEventAction(),cra); 
    }
    
    public void setCobolScreenControlInterface(CobolVar sC, int screenCntrlVal, 
            										BaseGUIControl control, int controlId, 
            										BaseGUIControl acceptbgc) {
        setCobolScreenControlInterface((ICobolVar) sC, screenCntrlVal, 
                control, controlId, acceptbgc);
    }
    
    /**
     * Runs only when the control is null or has no handle of its own. CONTROL-VALUE,
     * CONTROL-HANDLE and CONTROL-ID are then written, each subject to its own length check.
     */
    public void setCobolScreenControlInterface(ICobolVar sC, int screenCntrlVal, 
            											BaseGUIControl control, int controlId,
            											BaseGUIControl acceptbgc) {
        if (control == null || !control.haveHandle()) {
        // if control is already valid skip the following code!
            setControlValueOfScreenControl(sC, screenCntrlVal, acceptbgc);
            setControlHandleOfScreenControl(sC, control, acceptbgc);
            setControlIdOfScreenControl(sC, controlId, acceptbgc);
        }
    }
    
    /**
     * Waits for a record answering the message box and lets the box handle it; the client is
     * answered when it asked for a response.
     */
    public void manageMsgBox(DisplayMessageBox dmb) {
        CobolRecordAccept cra = null;
        if (dmb != null) {
            do {
                cra = acceptStack.popAnswerMsgBox(dmb);
                if (cra != null) {
                    (cra.getMsgBox()).msgboxEvent(cra);
                }
                if (cra != null && cra.getResponse()) {
                    cra.responseClient();
                }
            } while (cra == null);
        }
    }


	public void manageActiveProp(CobolVar ks, 
								CobolVar sC, 
								CobolVar eS, 
								BaseGUIControl bgc,
								boolean dequeue
	) {
		manageActiveProp((ICobolVar) ks, (ICobolVar) sC, 
				(ICobolVar) eS, bgc, dequeue);
	}

	/**
	 * Processes the records produced by an action on a control. SCREEN-CONTROL state is saved
	 * first because the nested manageAccept calls reuse the shared buffer. A window already
	 * waiting raises RTE_ACTION_IN_EVENT; otherwise it is flagged as waiting for the action until
	 * the loop ends.
	 */
	public void manageActiveProp(ICobolVar keyStatus, ICobolVar screenControl, ICobolVar eventStatus,
			BaseGUIControl bgc, boolean isDestroyAll) {
		CobolRecordAccept cra = null;
		DisplayWindow go = null;
		// Only a buffer that has been filled before is saved.
		if (_screenControlLength > 0) {
			_screenControlSave = saveMem(_screenControl);
		}
		/* Save _screenControlLength before executing the following */
		_screenControlSaveLength = _screenControlLength;
		if (bgc != null && bgc.getParentBGW() != null) {
			synchronized (windowWait) {
				bgc.getParentBGW().dequeueParamsSend(true);
			}
		}
		if (bgc != null && ((go = bgc.getCloneParentWindow()) != null)) {
			if (go.isThreadWaiting()) { 
				throw new VelteraRuntimeException(RTE_ACTION_IN_EVENT, "");
			} else {
				go.setWaitAction(true);
			}
			// Loops until a record of event type 31 arrives. Every other record gets
			// ACCEPT-CONTROL reset and the control as accept control, and then goes through
			// manageAccept without ON EXCEPTION.
			do {
				cra = acceptStack.popAnswerAction(go, bgc);
				if (cra != null && cra.getEventType() != 31) {
					setAcceptControlOfScreenControl(screenControl, 0, bgc);
					cra.setAcceptBGC(bgc);
					cra.initializeCobolScreenInterface(keyStatus, screenControl, eventStatus, this);
					manageAccept(keyStatus, screenControl, eventStatus, null,
							this, cra, false, false, isDestroyAll);
				}
				if (cra != null && cra.getResponse()) {
					cra.responseClient();
				}
			} while (cra == null || cra.getEventType() != 31);
			// The window is flushed at the end unless isDestroyAll is set; the same flag reaches
			// manageAccept as its dequeue argument.
			if (!isDestroyAll) {
				dequeueWindow(cra.getWindow());
			}
			go.setWaitAction(false);
		}
		// The saved buffer and length are put back, so the caller sees the SCREEN-CONTROL state it
		// had before the action.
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

	/**
	 * Without a current window the text goes to standard output. Otherwise a terminal display
	 * control is shown, with no advancing when aeol is false.
	 */
	public void display(String text, boolean aeol) {
		DisplayWindow dw = getCurrentWindow();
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
	
	/**
	 * Accept of a single variable. Without a window the console is read, and numeric input is
	 * converted through NUMVAL or NUMVAL-C.
	 */
	public void accept(ICobolVar keyStatus, ICobolVar pScreenControl, ICobolVar eventStatus, BeanContainer server,
			ICobolVar callServer, ICobolVar cv) {
		CobolRecordAccept cra;
		DisplayWindow dw = getCurrentWindow();

		if (dw == null) {
			// Character Windows support
			if (cv instanceof INumericVar) {
				// Numeric and numeric-edited targets are converted from the console text, using
				// the variable's decimal-point setting and, for edited fields, its currency
				// character.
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
			// With a window, a terminal accept is repeated until isAcceptTerminated returns true,
			// resending the previous record each round; exception handling runs unless
			// EVENT-ACTION is CONTINUE.
			do {
				cra = manageAccept(keyStatus, pScreenControl, eventStatus, null, this,
						accept(keyStatus, pScreenControl, eventStatus, null, callServer,
								ScrFactory.getGUITerminalAccept(cv), false, null, cra, false), false, false);
				if (getEventActionOfEventStatus(eventStatus, cra) != GuiDef.EVENT_ACTION_CONTINUE) {
					responseAccept(keyStatus, pScreenControl, eventStatus, null, cra); 
					manageAcceptException(keyStatus, pScreenControl, eventStatus, null, cra, false);
				}
			} while (!isAcceptTerminated(keyStatus, pScreenControl, eventStatus, null, cra, false));
		}
	}

	public CobolGUIEnvironment setHandleToId(CobolVar cv, CobolVar id) {
		return setHandleToId((ICobolVar) cv, (ICobolVar) id);
	}

	/**
	 * Finds the control with the given id in the thread's active window and writes its handle
	 * number into cv, using the clone source for clones. When nothing matches, the handle of null
	 * is written.
	 */
	public CobolGUIEnvironment setHandleToId(ICobolVar cv, ICobolVar id) {
		if (cv != null && id != null) {
			ObjectVar areaOV;
			DisplayWindow dw = getThreadActiveWindow();
			BaseGUIControl found = null;
			if (dw != null) {
				found = dw.searchControlId(id.toint());
			}
			areaOV = Factory.getVarObject(Factory.getMem(4), 0, 4, false, null, null, null, "HANDLE", false, 0, 0,
					false, false, false);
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
		// v is either a range "min-max" or a single number. "10-12" matches 10 to 12 and "5"
		// matches only 5; text that is not numeric matches nothing.
		int Max;
		int Min;
		boolean Return = false;
		Min = -1;
		Max = -1;
		try {
			StringTokenizer st = new StringTokenizer(v, "-");
			int numTok;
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

	/**
	 * The first matching property wins. Properties enumerate in no defined order, so when two
	 * programs cover the same value either may be chosen.
	 */
	public static String getHotKeyProgram(int exc) {
		Properties p = Config.getAllProperties();
		Enumeration e = p.propertyNames();
		boolean found = false;
		String k;
		String v;
		String temp;
		String Return = null;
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
		String l = "00" + (cursor >> 16);
		String c = "00" + (cursor & 65535);
		if (crs.length() < 6) {
			crs.set(l.substring(l.length() - 2, l.length()) + c.substring(c.length() - 2, c.length()));
		} else {
			crs.set(l.substring(l.length() - 3, l.length()) + c.substring(c.length() - 3, c.length()));
		}
	}
	
	

	/**
	 * Iscent Server Java GC callback.
	 */
	public void finalize() {
		// Destroys every remaining window when the environment is collected.
		destroyAll();
	}
	
	/**
	 * For server debugging purpose.
	 */
	public void debugsrv(String msg) {
		// Prints every non-null server object, from the highest index down to 1, between two lines
		// carrying msg.
		System.out.println("<Server> debug start -----[" + msg + "]");
		Object obj;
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
}
