package com.veltera.gui.server;

import com.veltera.gui.Constants;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.Factory;
import com.veltera.rts.FileImage;
import com.veltera.rts.Finalizable;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.Monitor;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.UserHandles;
import com.veltera.rts.WrapperException;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;
import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;

public class CobolGUIEnvironment
	implements Constants, RuntimeErrorsNumbers, Finalizable {
	
	private CobolAcceptStack acceptStack 		= new CobolAcceptStack();
	private LinkedList windowList				= new LinkedList();
	private int autoterminatedvalue				= 0;
	private Vector windowWait                   = new Vector();
	
	public com.veltera.gui.server.BaseGUIControl getControl(String rowcol, boolean inpixel, boolean incell) {
		BaseGUIControl Return = null;
		int div = 0;
		float frowcol = 0;
		boolean error = false;
		try {
			// The text is parsed as a float and then truncated, so "1205.7" is read as 1205. Text
			// that does not parse makes the method return null.
			frowcol = (int)Float.parseFloat(rowcol);
		} catch (NumberFormatException e) {
			error = true;
		}
		if (!error) {
			// The divisor splits the packed number into row and column. Short text uses 100, so
			// "1205" gives row 12, col 5. Five or six characters use 1000, so "12034" gives row
			// 12, col 34. Pixel values use 10000, so "1200045" gives row 120, col 45.
			if (inpixel) div = 10000;
			else
			if (rowcol.length() <= 4) div = 100;
			else
			if (rowcol.length() <= 6) div = 1000;
			// Cell text longer than six characters gets no divisor, and the method returns null.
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
	 * The lookup always uses the current output window. The row and column are passed through
	 * without conversion.
	 */
	public com.veltera.gui.server.BaseGUIControl getControl(float row, float col,
			boolean lineinpixel, boolean colinpixel, boolean lineincell, boolean colincell)
	{
		BaseGUIControl Return = null;
		DisplayWindow go = getOutputWindow();
		Return = go.getControl(row, col, lineinpixel, colinpixel, lineincell, colincell);
		return Return;
	}
	
	public com.veltera.gui.server.BaseGUIControl getControl(NumericVar cv) {
		return getControl((INumericVar)cv);
	}
	
	/**
	 * A control is returned only when the object held by the variable is a BaseGUIControl. Any
	 * other object gives null.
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
	 * Here the variable holds a numeric user handle, not the object itself.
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
	 * This loops until it can hand back a record for the program. Records used for hot keys or
	 * exception programs are answered to the client here and never returned.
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
		
		long dwtimeout = 0;
		if (dw != null) {
			dwtimeout = dw.getTimeout();
		}
			
		while (true) {
			cra = acceptStack.pop(dw, param);
			// The caller's parameters go to the first pop only. Later pops inside the loop must
			// not resend them.
			param = null;
			
			// Null records, invalid records and type 13 records are dropped, and the loop waits
			// for the next one.
			if (cra == null
			||  !cra.isValid())
			    continue;
			
			if (cra.getRecordType() == 13) {
				continue;
			}
			
			// The window gets the record's field data, new focus and old focus values before any
			// dispatch. The exception program then sees current values. The record drops its
			// copies afterwards.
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
			
			// The assignments inside this test run in order and stop at the first match. progname
			// is set only when this is not a hot key event. prognameexc is set only when neither
			// earlier test matched. The empty branch means a program must be called.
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

				ScrFactory.setLastMouseStatus(cra.getMouseStatus());
				if (cra.getWindow() != null) {
					cra.getWindow().setThreadWaiting(cra);
				}
				return cra;
			}
			
			// A hot key program receives two arguments. An exception program also receives the
			// exception value as a 2-byte binary.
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
			
			// The current field value is passed in a 200-byte alphanumeric buffer. It is written
			// back to the control after the call.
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
			// The called program may change the window's control key, so it is saved here and
			// restored afterwards.
			com.veltera.rts.ICobolVar saveControlKey = null;
			if (cra.getWindow() != null) {
				saveControlKey = cra.getWindow().controlKey;
			}
			try { 
				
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

			// The called program's return code decides what comes next. -1 becomes a type 8 focus
			// change carrying the autoterminate value. A positive code becomes a type 4 record
			// with that code as key. Zero or other negative codes resume waiting.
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
				if (ctl != null) {
					// If the called program destroyed the control, a type 26 record is returned at
					// once.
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
				// The window timeout is set again from the value read before the loop, then the
				// loop resumes waiting.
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

	public void destroy(com.veltera.gui.server.DisplayToolBar dtb) {
		if (dtb != null) {
			DisplayWindow dw = dtb.getParentWindow();
			if (dw != null)
				dw.sendParams(dw.getParamCSWindow());
			dtb.destroy();
		}
	}

	/**
	 * Returns false without doing anything for the main application window, so callers keep its
	 * handle and variable. If the parent window is already destroyed, the next current window is
	 * used in its place.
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
	
	public void destroy(com.veltera.gui.server.BaseGUIControl ctl) {
		DisplayWindow dw; 
		Vector windows = new Vector();
		// Windows touched while destroying the tree are gathered first. Their parameters are then
		// queued once per window, with toolbars using their own queue.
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

	public void destroy(com.veltera.gui.server.BaseGUIControl ctl, Vector windows) {
		BaseGUIControl bgc = null;
		if (ctl.getIsControlEditor()
		&& (bgc = ctl.getContainerControl()) != null)
			bgc.destroyControlEditor(ctl);
		else {
			com.veltera.gui.server.BaseGUIWindow bgw = null;
			bgc = ctl;
			if (bgc.childGraphics != null
			&&  bgc.childGraphics.size() > 0
			) {
				// The children are copied to an array before the loop, because each one is
				// destroyed recursively.
				BaseGUIControl[] childs = new BaseGUIControl[bgc.childGraphics.size()];
				bgc.childGraphics.toArray(childs);
				for (int i = 0; i < childs.length; i++) {
					destroy(childs[i], windows);
				}
				if ((bgw = (BaseGUIWindow)bgc.getCloneParentBGW()) != null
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
				// Terminal emulation controls skip the final destroy step.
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

	public void destroy(INumericVar ov) {
		// The variable is freed unless the object must outlive it. A refused main window, a
		// standard font or a FileImage keeps the variable.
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
					// Pending parameter sends for the window are flushed while holding the
					// windowWait lock.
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
				// The handle and the variable are cleared only when the destroy was accepted. A
				// SubWindow handle is always freed.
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
	 * A numeric status gets the value directly. Otherwise the bytes are laid out as '0', then the
	 * value's low byte, then the window's control key. Each byte is written only if the buffer is
	 * long enough. byteValue keeps only the low 8 bits, so 300 is stored as 44.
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
	
	public void setCobolCrtStatusInterface(com.veltera.rts.ICobolVar keyStatusOfCrtStatus, CobolRecordAccept cra) {
		// The escape key is recorded even when no status variable is given.
		getTdd()._escapeKey = cra.getKeyStatus();
		if (keyStatusOfCrtStatus != null) {
			if (keyStatusOfCrtStatus instanceof INumericVar) {
				setCrtStatus(keyStatusOfCrtStatus, cra.getKeyStatus(), cra);
			} else {
				int key3 = 0;

				byte[] mem = saveMem(keyStatusOfCrtStatus);
	 			int ofs = keyStatusOfCrtStatus.getOffset();
	 			Integer i1 = null;
				// The first byte gives the category: '3' for event 99, '9' for exception 97, and
				// '1' for other exceptions. '4' marks events with exception value 0 and event type
				// 3, and '0' covers normal termination.
				if (cra.isEvent() 
				&& cra.getKeyStatus() == 99) {
					mem[ofs++] = '3';
					i1 = new Integer(0);
				    key3 = 99;
				} else
				if (cra.isException() 
				&& cra.getKeyStatus() == 97) {
					mem[ofs++] = '9';
					i1 = new Integer(0);
					key3 = 97;
				} else
				if (cra.isException() || cra.getExceptionGenerated()) {
					// Exception-generated events with value 0 are stored as '4', 0, 96, the same
					// as event type 3.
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
		// The window's control key is updated after the status is filled, so the status above
		// reads the previous key.
		if (cra.getWindow() != null)
			cra.getWindow().setControlKey(cra.getKeyStatus());
	}
	
}
