package com.veltera.gui.server;
import com.veltera.gui.Constants;
import com.veltera.gui.GuiFactory;
import com.veltera.gui.ParamVElement;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.client.CsProperty;
import com.veltera.rts.ArrayTable;
import com.veltera.rts.Config;
import com.veltera.rts.Factory;
import com.veltera.rts.Finalizable;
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

public class CobolGUIEnvironment 
	implements
		Constants,
		RuntimeErrorsNumbers,
		Finalizable {
	public final String rcsid = "$Id: CobolGUIEnvironment.java,v 1.290 2009/04/14 14:35:33 devuser Exp $";

	public static final boolean NO_FOCUS_MANAGER
		= true;
	
	public static final int KEY_UNPROCESSED	= 0; // Key not processed. Still to be processed
	public static final int KEY_IGNORED	= 1; // Key discarded without triggering SPECIAL-NAMES key behaviour
	public static final int KEY_TERMINATED	= 2;  // Key processed. Intra-application processing has ended.

	public int traceLevel = 0;
			
	/**
	 * Snapshot slot for SCREEN-CONTROL, so its bytes can be put back after an operation overwrites
	 * them.
	 */
	private byte [] _screenControlSave;
	private int		_screenControlSaveLength;
	/**
	 * SCREEN-CONTROL is 10 bytes: ACCEPT-CONTROL at 0 (1), CONTROL-VALUE at 1 (3), CONTROL-HANDLE
	 * at 4 (4), CONTROL-ID at 8 (2). The subfields below share this memory.
	 */
	private CobolVar
	_screenControl = 
		Factory.getVarAlphanum(Factory.getMem(10),
                         		0, 10, false, null, null, null, "SCREEN-CONTROL", false, false);
	private NumericVar
	_acceptControlOfScreenControl = Factory.getVarDisplayAcu(_screenControl, 0, 1, false, null, null, null, "ACCEPT-CONTROL", false, 1, 0, false, false, false);
	private NumericVar
	_controlValueOfScreenControl =	Factory.getVarDisplayAcu(_screenControl, 1, 3, false, null, null, null, "CONTROL-VALUE", false, 3, 0, false, false, false);
	private ObjectVar
	_controlHandleOfScreenControl =	Factory.getVarObject(_screenControl, 4, 4, false, null, null, null, "CONTROL-HANDLE", false, 0, 0, false, false, false);
	private NumericVar
	_controlIdOfScreenControl = Factory.getVarCompX(_screenControl, 8, 2, false, null, null, null, "CONTROL-ID", false, 2, 0, false, false, false);
    private int _screenControlLength;
   
    private byte []
    _eventStatusSave;
    /**
     * EVENT-STATUS is 25 bytes: EVENT-TYPE 0-3, window handle 4-7, control handle 8-11, control id
     * 12-13, EVENT-DATA-1 14-15, EVENT-DATA-2 16-23, EVENT-ACTION 24.
     */
    private CobolVar
	_eventStatus =
		Factory.getVarAlphanum(Factory.getMem(25),
                            0, 25, false, null, null, null, "EVENT-STATUS", false, false);
	private NumericVar
	_eventType =	Factory.getVarCompX(_eventStatus, 0, 4, false, null, null, null, "EVENT-TYPE", false, 4, 0, false, false, false);
	private ObjectVar
	_eventWindowHandle =	Factory.getVarObject(_eventStatus, 4, 4, false, null, null, null, "EVENT-WINDOW-HANDLE", false, 0, 0, false, false, false),
	_eventControlHandle =	Factory.getVarObject(_eventStatus, 8, 4, false, null, null, null, "EVENT-CONTROL-HANDLE", false, 0, 0, false, false, false);
	private NumericVar
	_eventControlId =	Factory.getVarCompX(_eventStatus, 12, 2, false, null, null, null, "EVENT-CONTROL-ID", false, 2, 0, false, false, false),
	_eventData1 =	Factory.getVarCompN(_eventStatus, 14, 2, false, null, null, null, "EVENT-DATA-1", false, 0, 0, true, false, false),
	_eventData2 =	Factory.getVarCompN(_eventStatus, 16, 8, false, null, null, null, "EVENT-DATA-2", false, 0, 0, true, false, false),
	_eventActionOfEventStatus =	Factory.getVarCompX(_eventStatus, 24, 1, false, null, null, null, "EVENT-ACTION", false, 1, 0, false, false, false);

	private CobolAcceptStack	acceptStack = new CobolAcceptStack();

	private LinkedList	windowList = new LinkedList();

	private DisplayWindow			
	_globCurrentWindow, // current global
	_globActiveWindow;  // active global

	private String progName;

	private boolean		restoreEventStatus; // If true EVENT-STATUS will be restored


	private Monitor[] threadList;

	public final boolean labelRtrim = Config.getProperty("veltera.gui.label.rtrim", true);
	public final boolean isTEMPORARY_CONTROLS = Config.getProperty("veltera.gui.temporary_controls", false);

	public final int sendtimeout = Config.getProperty("veltera.gui.cstimeout", 500);
	public final int sendmaxbuffersize = Config.getProperty("veltera.gui.csmaxbuffersize", 1048576);


	public final ArrayTable serverObjectIds = new ArrayTable();

	private int autoterminatedvalue = 0;

	private int screencolplusbase = -1;
	private int pbskipclicked = -1;

	/**
	 * Returns a separate array, so later writes to the variable never change the saved snapshot.
	 */
	private static byte [] saveMem(ICobolVar v) {
		byte [] mem = v.getBytes();
		byte[] copy = new byte[mem.length];
		System.arraycopy(mem, 0, copy, 0, mem.length);
		return copy;
	}

	public CobolGUIEnvironment()
	{
		initEnviroment();
	}

	public int setServerId (Object obj) {
		return serverObjectIds.put(obj);
	}

	public Object getServerId (int oi) {
		return serverObjectIds.get(oi);
	}

	public void delServerId (int oi)	{
		serverObjectIds.remove(oi);
	}

	public void debugId() {
		System.out.println("<Server> debug id start -----");
		Object obj;
		// Walks from length() down to 1, so slot 0 is never printed.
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
	private SendParamTimer spTimer;

	private class SendParamTimer extends Thread
	{
		private long delay;

		public SendParamTimer(long h_frame) {
			delay = h_frame;
		}

		/**
		 * Runs on its own thread. An interrupt during the sleep ends it without sending anything.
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

	public void startWaitSendTimer(long hSeconds)
	{
		// Only one timer at a time. Later calls wait for the pending flush instead of pushing it
		// back.
		if (spTimer == null) {
			spTimer = new SendParamTimer(hSeconds);
			spTimer.start();
		}
	}

	public void stopWaitSendTimer()
	{
		if (spTimer != null && ! spTimer.isInterrupted()) {
			spTimer.interrupt();
		}
		// Cleared even if the timer already fired, so the next startWaitSendTimer creates a fresh
		// one.
		spTimer = null;
	}

	public void dequeueWindow(BaseGUIWindow bgw) {
		if (bgw == null) {
			return;
		}
		// Locks the same queue as the timer flush, so a window is never sent from two threads at
		// once.
		synchronized(windowWait) {
			bgw.dequeueParamsSend(true);
		}
	}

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
						// A window in a critical region stays queued and is retried on the next
						// timer round.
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
			// Must be cleared before the restart below, because startWaitSendTimer does nothing
			// while spTimer is set.
			spTimer = null;
			if (windowWait.size() > 0) {
				startWaitSendTimer(sendtimeout);
			}
		}
	}

	public void enqueueParams(BaseGUIWindow bgw, ParamVector pv) {
		synchronized(windowWait) {
			bgw.enqueueParams(pv);
		}
	}

	public void enqueueParams(BaseGUIWindow bgw) {
		// A sendtimeout of 0 or less turns batching off and sends at once.
		if (sendtimeout > 0) {
			synchronized(windowWait) {
				bgw.enqueueParams(bgw.getParamCSWindow());
				// Flushes early once the queue passes sendmaxbuffersize (default 1048576). A limit
				// of 0 or less means no limit.
				if (sendmaxbuffersize > 0 && bgw.getQueueSize() > sendmaxbuffersize) {
					bgw.dequeueParamsSend(false);
				} else if (! windowWait.contains(bgw)) {
					windowWait.add(bgw);
					startWaitSendTimer(sendtimeout);
				}
			}
		} else {
			bgw.sendParams(bgw.getParamCSWindow());
		}
	}

	public void sendParams(BaseGUIWindow bgw, ParamVector pv, boolean stoptimer) {
	    synchronized(windowWait) {
			if (stoptimer) {
				// An explicit send takes the window off the wait list. The timer is stopped only
				// when no other window still waits.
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

	public int isLetterKey(int keyCode) {
		// Maps 'A'..'Z' to 1..26, for example 65 gives 1 and 90 gives 26. Any other code gives -1.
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
	public CobolGUIEnvironment startTimer(ICobolVar h_seconds) {
		DisplayWindow cw = getInputWindow();
		cw.setTimeout(h_seconds.tolong());
		return this;
	}

	/* METHOD TO SET THE FLAGS RELATIVE TO THE MOUSE BUTTONS*/

	public CobolGUIEnvironment setMouseFlags(CobolVar mouseFlags) {
		return setMouseFlags((ICobolVar) mouseFlags);
	}
	public CobolGUIEnvironment setMouseFlags(ICobolVar mouseFlags) {
		DisplayWindow cw = getInputWindow();
		cw.setMouseFlags(mouseFlags.toint());
		return this;
	}

	private void setAutoterminatedValue(String name,String values) {
		if (name.equals("kbd_auto_return"))
		{
			// Reset first, so a value that does not parse leaves 0.
			autoterminatedvalue = 0;
			try {
				autoterminatedvalue = Integer.parseInt(values);
			} catch (Exception ex) {}
		}
	}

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

	private void initToolTipConfiguration() {
		try {
			int val;
			// A negative value means not set. The factory default is left alone.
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

	private void initListBoxConfiguration() {
		try {
			int cs;
			// 5 is taken as the default separation, so only other values are pushed to the
			// factory.
			if ((cs = Config.getProperty("veltera.gui.column_separation","veltera.column_separation",5)) !=
					5) {
				ScreenUtility.getGuiFactory().setColumnSeparation(cs);
			}
		} catch (IOException ioe) {
			ScreenUtility.handleIOException(ioe);
		}
	}

	private void initMenuConfiguration() {
		try {
			boolean val;
			// Only pushed when turned off. True keeps the factory default.
			if (!(val = Config.getProperty("veltera.gui.lightweightpopup",
						"veltera.lightweightpopup",true))) {
				ScreenUtility.getGuiFactory().setDefaultLightWeightPopupEnabled(val);
			}
		} catch (IOException ioe) {
			ScreenUtility.handleIOException(ioe);
		}
	}

	private void initWindowConfiguration() {
		int val;
		// A quit mode of 0 leaves the ScrFactory setting unchanged.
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

	private void initGenericProps() {
		try {
			for (Iterator it = CsProperty.getAll();it.hasNext();) {
				String prop = (String)it.next();
				String value;
				// Only properties actually configured are forwarded. Unset ones keep the factory's
				// own value.
				if ((value = Config.getProperty(prop,null)) != null) {
					ScreenUtility.getGuiFactory().setProperty(prop, value);
				}
			}
		} catch (IOException ioe) {
			ScreenUtility.handleIOException(ioe);
		}
	}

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
     * Called once from the constructor, so every setting is read when the environment is created.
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
     * One instance per Monitor, stored in its CGEObject field and created lazily by getTdd.
     */
    private class ThreadDependentData {
		//parametri per thread dipendenti ...
		private DisplayWindow _currentWindow;
		private DisplayWindow _activeWindow;
		private int           _escapeKey;
	}

    /**
     * Inherits the parent monitor's active window when that monitor has data. Otherwise it falls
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

    private final ThreadDependentData getTdd() {
		ThreadDependentData tddparent = null;
		Monitor m = Factory.getCurrentMonitor();
		ThreadDependentData tdd = (ThreadDependentData)m.CGEObject;

		if (tdd == null)
		{
			// First use on this monitor: current window starts as the global one, active window
			// comes from the calling monitor.
			m.CGEObject = tdd = new ThreadDependentData();
			tdd._currentWindow = _globCurrentWindow;
			setThreadActiveWindow(tdd, m.getLastMonitor());
		}
		return tdd;
	}

	public LinkedList getWindowList() {
		return windowList;
	}

	public void addWindow(BaseGUIWindow window) {
		synchronized (windowList)
		{	windowList.addLast(window); }
	}

	private void loadActiveWindow(BaseGUIWindow window, DisplayWindow parentWindow) {
		// Only the thread's own view is reloaded, and only if it pointed at the window being
		// removed.
		if (window == getThreadActiveWindow()) {
			Monitor m = Factory.getCurrentMonitor();
			setThreadActiveWindow(getTdd(), m.getLastMonitor());
		}
	}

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
				// The keyboard is re-enabled unless the parent window is driven by the same
				// control thread.
				if (parentWindow == null ||
					((DisplayWindow)window).getWindowControlThread() != parentWindow.getWindowControlThread()) {
					acceptStack.enableKeyboard((DisplayWindow)window);
				}
			}
			loadActiveWindow(window, parentWindow);
			// check is false so that closing a modal window is never refused by the modal-window
			// rule.
			setActiveWindow(parentWindow, false);
			setCurrentWindow(parentWindow);
		} else
			loadActiveWindow(window, parentWindow);
    }

	public Locale getLocale() {
		return Locale.getDefault();
	}
 
    void setCurrentWindow(DisplayWindow newcurrent) {
    	// null is always accepted. Any other window is set only if searchWindow finds it, and both
    	// the global and the thread value change together.
    	if (newcurrent == null || searchWindow(newcurrent) != null)
		    _globCurrentWindow = getTdd()._currentWindow = newcurrent;
    }

    private void setCurrentWindow(DisplayWindow newCurrent, SubWindow newSW) {
		setCurrentWindow(newCurrent);
		// newCurrent must not be null here.
		newCurrent.setCurrentSW(newSW);
    }

	public void setActiveWindow(DisplayWindow newactive) {
		setActiveWindow(newactive, true); 
	}
	
	void setActiveWindow(DisplayWindow newactive, boolean check) {
		setActiveWindow(newactive, check, null); 
	}
    
	void setActiveWindow(DisplayWindow newactive, 
			             boolean check, 
			             ParamVector pv) {
		setActiveWindow(newactive, check, pv, false);
	}
	
    void setActiveWindow(DisplayWindow newactive, boolean check, 
    		ParamVector pv, boolean iscmdactive) {
		DisplayWindow active, current = null;
		// null clears both the global and this thread's active window.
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
				// When already active, a ParamVElement 2008 is queued into pv in place of an
				// immediate toFront.
				if (pv != null) {
					pv.addElement(new ParamVElement((short) 2008)); 
				} else {
					newactive.toFront();
				}
                 return;
             }
             if (active != null && active != newactive)
             {
					// Switching away from a modal active window fails with runtime error 19 unless
					// check is false.
					if (check && active.isModal)
						throw new VelteraRuntimeException(19, ": cannot change the active window.");
	        	   _globActiveWindow.setActiveWindow(false);
             }
             _globActiveWindow = newactive;
             // Only the window's own control thread takes it as its thread-active window. Other
             // threads keep theirs.
             if (Thread.currentThread() == _globActiveWindow.getWindowControlThread())
               getTdd()._activeWindow = _globActiveWindow;
             newactive.setActiveWindow(true, iscmdactive);
        }
    }

	public final DisplayWindow getGlobActiveWindow() {
	    DisplayWindow active = _globActiveWindow;
	    return active;
	}

	public final DisplayWindow getThreadActiveWindow() {
	    return getTdd()._activeWindow;
	}
	
	public final DisplayWindow getCurrentWindow() {
	    DisplayWindow current = getTdd()._currentWindow;
		// A destroyed current window is replaced by getLastThreadWindow().
		if (current != null && current.isDestroyed())
        	current = getLastThreadWindow();
	    return current;
	}
}
