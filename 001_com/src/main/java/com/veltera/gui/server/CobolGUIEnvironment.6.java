package com.veltera.gui.server;

import com.veltera.as.ClientInfo;
import com.veltera.gui.Constants;
import com.veltera.gui.GuiFactory;
import com.veltera.gui.ParamElementIntBoolean;
import com.veltera.gui.ParamVElement;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.AcceptException;
import com.veltera.rts.Config;
import com.veltera.rts.Factory;
import com.veltera.rts.Finalizable;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.UserHandles;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.PicX;

import java.awt.Dimension;
import java.awt.Insets;
import java.io.IOException;
import java.util.Vector;

public class CobolGUIEnvironment implements Constants, RuntimeErrorsNumbers, Finalizable {

	/**
	 * A 10-byte buffer that the caller's screen-control bytes are copied into, so that
	 * ACCEPT-CONTROL can be read at a fixed offset whatever layout the caller uses.
	 */
	private CobolVar _screenControl = Factory.getVarAlphanum(Factory.getMem(10), 0, 10, false,
			null, null, null, "SCREEN-CONTROL", false, false);

	/**
	 * ACCEPT-CONTROL is a 1-digit display numeric overlaying byte 0 of _screenControl, so it
	 * always reflects the first byte last copied in.
	 */
	private NumericVar _acceptControlOfScreenControl = Factory.getVarDisplayAcu(_screenControl, 0,
			1, false, null, null, null, "ACCEPT-CONTROL", false, 1, 0, false, false, false);

	private int _screenControlLength;
	private CobolAcceptStack acceptStack = new CobolAcceptStack();
	private boolean restoreEventStatus;

	/**
	 * This overwrites the shared _screenControl buffer and _screenControlLength. It is only called
	 * from the synchronized methods, which keeps concurrent ACCEPTs from reading each other's
	 * bytes.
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
			// After this copy, ACCEPT-CONTROL reads the first digit of the caller's screen
			// control.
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
		// Type 14, a generated termination, or ACCEPT-CONTROL equal to 2 ends the ACCEPT, unless
		// the event action read from the event status is 2.
		Return = (cra.getRecordType() == 14
						|| cra.getTerminationGenerated()
						|| getAcceptControlTermValue(sC, cra.getAcceptBGC()))
					&& getEventActionOfEventStatus(eS, cra) != 2;

		// Events and/or Exceptions
		if (cra.getControl()!=null && cra.getControl().getIsControlEditor()) {
			// Editor can't terminate the accept (put it in pending)
			Return = false;
		}
		// An exception record that is neither a tab change nor raised from a thread terminates
		// only with key status 97 or when the ACCEPT has an ON EXCEPTION clause.
		if (Return && cra.isException() && !cra.isTabChangedEvent() && !cra.isEventFromThread()) {
			if (cra.getKeyStatus() != 97 && !isAcceptOnException) {
				Return = false;
			}
		}
		// Record types 12 and 27 always terminate, even after the editor and exception checks
		// above have cleared Return.
		if (!Return && (cra.getRecordType() == 12 || cra.getRecordType() ==
			27)) {
			Return = true;
		}
		// Screen control is written back on a plain (non-event, non-exception) termination, or
		// whenever no exception is involved, even if the ACCEPT continues.
		if ((Return && !cra.isEvent() && !cra.isException())
				|| (!cra.isException() && !cra.getExceptionGenerated())) {
			cra.setCobolScreenControlInterface(this, sC);
		}
		// The CRT status is set on every path that reaches here, whether or not the ACCEPT ends.
		cra.setCobolCrtStatusInterface(this, ks);
		if (Return) {
			DisplayWindow dw = getInputWindow();
			ParamVector paramCSWindow = dw.getParamCSWindow();
			// Data is gathered before the parameters are queued, so the batch sent below reflects
			// the final field values.
			getAllData(cra, dw);
			paramCSWindow.addElement(new ParamElementIntBoolean((short) 2049, 0, false));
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
					paramCSWindow.addElement(new ParamVElement((short) 2050));
				}
			}
			// Disabling input and the focus changes are all sent in this single batch.
			dw.sendParams(paramCSWindow);
			// remove start/stop record from pendings record
			if (disableInputVect.size() > 0) {
				dw.removeServerObjectIO(disableInputVect);
			}
			dw.setCasdestroy(null);
			dw.setAllData(null);
			// When ACCEPT-CONTROL still reads 2, 0 is passed for it, so the termination request is
			// acted on once.
			if (getAcceptControlTermValue(sC, cra.getAcceptBGC())) {
				setAcceptControlOfScreenControl(sC, 0, cra.getAcceptBGC());
			}
		}
		if (cra.getResponse()) {
			cra.responseClient();
		}
		// The event status is restored only when the ACCEPT ends, and only after any client
		// response has been sent.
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

	public synchronized void manageAcceptException(ICobolVar ks, ICobolVar sC, ICobolVar eS,
			BeanContainer beanCtn, CobolRecordAccept cra, boolean isonexcp) throws AcceptException {
		// These record types never raise an exception here; type 25 goes on only to the ON
		// EXCEPTION check below.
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

		// Type 25 with ON EXCEPTION throws straight away, after setting the key status but without
		// touching the window.
		if (isonexcp && cra.getRecordType() == 25) {
			// set status key before doing anything with the accept
			cra.setCobolCrtStatusInterface(this, ks);
			throw new AcceptException(cra.getKeyStatus());
		}
		// Without ON EXCEPTION this method returns normally and the ACCEPT continues.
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
			paramCSWindow.addElement(new ParamElementIntBoolean((short) 2049, 0, false));
						BaseGUIControl bgc;
			if ((bgc = cra.getControl()) != null && bgc.isValid()) {
				String val;
				BaseGUIControl.MyString[] tmp= new BaseGUIControl.MyString[1];
				// The displayed value is not refreshed for event type 4100.
				if ((val = bgc.getAllData(tmp)) != null && tmp[0] != null &&
						cra.getEventType() != 4100) {
					bgc.refreshDisplayedValue(val, tmp[0], paramCSWindow);
				}
			}
			Vector disableInputVect = new Vector<>();
			if (cra.getAcceptBGC() != null && dw != null) {
				dw.disableInput(cra.getAcceptBGC(), disableInputVect);
			}
			// Unlike isAcceptTerminated, the client is answered before the window parameters are
			// sent.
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
					paramCSWindow.addElement(new ParamVElement((short) 2050));
				}
			}
			dw.sendParams(paramCSWindow);
			// remove start/stop record from pendings record
			if (disableInputVect.size() > 0) {
				dw.removeServerObjectIO(disableInputVect);
			}
			// The event status is restored and the window state cleared before throwing, because
			// nothing runs after the throw.
			restoreEventStatus(eS);
			dw.setCasdestroy(null);
			dw.setAllData(null);
			// The exception carries the key status already stored in the CRT status above.
			throw new AcceptException(cra.getKeyStatus());
		}
	}

	public void debugStack() {
		acceptStack.debug();
	}

	public void setCobolEnv(CobolVar ks, CobolVar sC, CobolRecordAccept cra) {
		setCobolEnv((ICobolVar) ks, (ICobolVar) sC, cra);
	}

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

	public CobolGUIEnvironment getEscapeKey(ICobolVar k) {
		ThreadDependentData tdd = getTdd();
		k.set(tdd._escapeKey);
		return this;
	}

	public SubWindow getSubWindow(String ov) {
		DisplayWindow go;
		go = getCurrentWindow();
		return go.currentSW;
	}

	public BaseGUIWindow displayTitle(String s, CobolVar id) {
		return displayTitle(s, (ICobolVar) id);
	}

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
			// The NullWindow return is only reached if throwInvalidHandle returns.
			Factory.throwInvalidHandle(ov.getName());
			return NullWindow.getInstance();
		}
	}

	public BaseGUIWindow displayTitle(String s, CobolVar id, CobolVar cv) {
		return displayTitle(s, (ICobolVar) id, (ICobolVar) cv);
	}

	public BaseGUIWindow displayTitle(String s, ICobolVar id, ICobolVar cv) {
		DisplayWindow go = null;
		if (cv != null) {
			int index = cv.toint();
			// A handle may name a DisplayWindow or a SubWindow; for a SubWindow its parent window
			// gets the title.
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

	public BaseGUIWindow setScreenSize(int size) {
		DisplayWindow go = getOutputWindow();
		go.setScreenSize(size);
		return go;
	}

	public void acceptFromTerminalInfo(CobolVar dest) {
		acceptFromTerminalInfo((ICobolVar) dest);
	}

	public void acceptFromTerminalInfo(ICobolVar dest) {
		// A 99-byte record: name 0-9, seven one-byte flags 10-16, lines 17-19, columns 20-22,
		// three flags 23-25, four 2-byte COMP-X sizes 26-33, client flag 34, host name 35-98 (35 +
		// 64 = 99).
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
		DisplayWindow currWindow = getCurrentWindow();
		int lines = 0;
		if (currWindow != null) {
			// Sizes from an open window take precedence over the configured lines and columns.
			lines = (int) currWindow.getLines();
		} else {
			// A non-numeric property value makes parseInt throw NumberFormatException; this
			// applies to each parseInt below.
			lines = Integer.parseInt(Config.getProperty("veltera.terminal.info.screen.lines",
					"25"));
		}
		// A 3-digit display field holds at most 999 lines or columns.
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
		// Only an exact "Y" makes the screen be queried; any other value keeps the defaults below.
		boolean hasGraphInt = Config.getProperty("veltera.terminal.info.graphic", "Y").equals("Y");
		// 56 by 80 is used when graphics are off, when no screen size is returned, or when the
		// query fails.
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
					// Usable size is the screen minus its insets, e.g. height 1080 with top 0 and
					// bottom 40 gives 1040.
					defUsableScreenHeight = defScreenHeight -
							screenInsets.top - screenInsets.bottom;
					defUsableScreenWidth = defScreenWidth -
							screenInsets.left - screenInsets.right;
				}
			} catch (IOException _re) {
				ScreenUtility.handleIOException(_re);
			}
		}
		// A configured value overrides the measured one; the 2-byte COMP-X fields hold at most
		// 65535.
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
		ClientInfo ci = (ClientInfo) VelteraSystem.get(ClientInfo.class);
		// "Y" when a ClientInfo is registered, and only then is the client host name filled in.
		FILLER_11.set((ci != null ? "Y" : "N"));
		CLIENT_MACHINE_NAME.set((ci != null ? ci.getHostName() : ""));
		// The whole 99-byte record is copied into dest.
		dest.set(TERMINAL_ABILITIES.getBytes());
	}

	void restoreVarInterface(ICobolVar ks, ICobolVar sC, ICobolVar eS,
			CobolRecordAccept cra, BaseGUIControl acceptbgc) {
		// The event action is applied only when the ACCEPT's window is a DisplayWindow.
		if (cra.getWindow() != null && cra.getWindow() instanceof DisplayWindow) {
			cra.getWindow().setEventActionOfEventStatus(getEventActionOfEventStatus(eS));
		}
	}

}
