package com.veltera.gui.server;

import com.veltera.gui.Constants;
import com.veltera.gui.ParamElementBoolean;
import com.veltera.gui.ParamVElement;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.Factory;
import com.veltera.rts.Finalizable;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.ModifyException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.UserHandles;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

public class CobolGUIEnvironment implements Constants,RuntimeErrorsNumbers,Finalizable{

	private CobolAcceptStack acceptStack = new CobolAcceptStack();
	
	/* Pila delle finestre allocate indipendentemente dal particolare PID
	 *
	 * LinkedList<DisplayWindow> /synch on windowList/
	 */
	private LinkedList windowList = new LinkedList();

	/** Monitor for the display, modify and inquire operations */
	private Vector windowWait = new Vector();

	private DisplayWindow getLastThreadWindow() {
		DisplayWindow result = null;
		synchronized (windowList) {
			// Walks backwards so the most recently added window owned by the calling thread wins.
			// Null entries are skipped.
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

	public DisplayWindow searchWindow(DisplayWindow dw) {
		DisplayWindow result = null;
		boolean found = false;
		synchronized (windowList) {
			ListIterator ctlLI = windowList.listIterator(0);

			while (ctlLI.hasNext() && !found) {
				DisplayWindow ctl = (DisplayWindow) ctlLI.next();

				// Match is by identity, so the caller's reference is returned only when that exact
				// object is in the list.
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

	public void destroyWindowBTT(Thread th) {
		synchronized (windowList) {
			ListIterator ctlLI = windowList.listIterator(0);
			while (ctlLI.hasNext()) {
				DisplayWindow ctl = (DisplayWindow) ctlLI.next();

				// Only windows bound to their thread are destroyed; other windows of th stay in
				// the list.
				if (ctl.getWindowControlThread() == th && ctl.isBindToThread()) {
					destroy(ctl);
				}
			}
		}
	}
	public void setCurrentWindow(NumericVar ov) {
		setCurrentWindow((INumericVar)ov);
	}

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

	public void setCurrentWindow(ICobolVar ov) {
		if (ov != null) {
			int index = ov.toint();
			// An unknown handle leaves the current window unchanged.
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
			int index = ov.toint();
			DisplayWindow bgw = (DisplayWindow) UserHandles.getId(index);

			if (bgw != null) {
				setActiveWindow(bgw);
			}
		}
	}

	public final FontCmp getDefaultFont() {
		return FontCmp.getDefaultFont();
	}

	protected void fireCobolRecordAcceptNoWait(CobolRecordAccept status) {
		synchronized (status) {
			acceptStack.push(status);
		}
	}

	protected int fireCobolRecordAccept(CobolRecordAccept status) {
		BaseGUIWindow dw = status.getWindow();
		// The push happens while holding status, so a notify made under the same monitor cannot
		// slip in between the push and the wait. An interrupt ends the wait early and restores the
		// thread's interrupt flag.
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
		// Only a DisplayWindow carries an event action; any other window, or none, yields 0.
		if(dw!=null && dw instanceof DisplayWindow)
			return ((DisplayWindow)dw).getEventActionOfEventStatus();
		else
			return 0;
	}
	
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
		// A destroyed current window counts as absent; the result is still null when no main
		// window exists.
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
		// Fallback order is thread active window, then global active window, then the output
		// window, which is created when missing.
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
	public BaseGUIControl display(INumericVar ov, BaseGUIControl cv) {
		BaseGUIControl result;
		result = null;
		BaseGUIWindow go = (BaseGUIWindow) ov.getOId();
		if (go != null) {
			result = display(go, cv);
		} else {
			// If throwInvalidHandle returns, the control is displayed on the output window
			// instead.
			Factory.throwInvalidHandle(ov.getName());
			result = display(cv);
		}
		return result;
	}

	public BaseGUIControl display(CobolVar ov, BaseGUIControl cv) {
		return display((ICobolVar)ov, cv);
	}
	public BaseGUIControl display(ICobolVar ov, BaseGUIControl cv) {
		BaseGUIControl result;

		result = null;
		BaseGUIWindow go = null;

		if (ov != null) {
				int index = ov.toint();

				go = (BaseGUIWindow) UserHandles.getId(index);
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
		BaseGUIWindow go=null;
		// A child whose clone parent has not been displayed yet is shown only through that parent.
		// A display aimed at any other window returns the control untouched.
		if(cv != null && cv.getContainsChildCTRL() && (go = cv.getCloneParentBGW()) != null) { //Sto avviando un figlio di un parent non ancora "declared" come DISPLAY
			if(go != bgw) { //In questo caso la display del figlio viene ignorata in attesa della display del parent
				return cv;
			}
		}

		// windowWait serializes display against modify and inquire, which take the same monitor
		// before touching a window's queued params.
		synchronized (windowWait) {

			if (cv == null) {
				//Empty maximized window
				DisplayWindow dw = (DisplayWindow) bgw;
				ParamVector paramCS = dw.getParamCSWindow();
				synchronized (dw) {
					result = displayOmitted(dw);
					result.setParentWindow(dw);
					// end of display
					paramCS.add(new ParamElementBoolean((short) 3000, false));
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
				synchronized (dw) {
					ParamVector paramCS = dw.getParamCSWindow();
					ParamVector paramCScloni = new ParamVector();
					// Only-TD creation is enabled just for controls without child controls and is
					// switched off again after the display.
					dw.setCreateOnlyTD(!cv.getContainsChildCTRL());
					// A new clone is loaded only for a control that is not itself a clone, or for
					// a terminal accept. idxcloni records how many params the window already held
					// at that point.
					if(!cv.isClone() || cv instanceof CobolGUITerminalAccept) {
						result = dw.loadClone(cv,(BaseGUIControl) null,paramCScloni,!cv.getContainsChildCTRL());
						idxcloni = paramCS.size();
					}
					
					result.setOperationTime(2);
					dw.setCurrentLC(result,paramCS);
					dw.display(result, null,paramCS,true, true);
					dw.setCreateOnlyTD(false);
					if(!cv.getContainsChildCTRL()){
						// Controls without child controls have their relocation offsets reset to
						// zero after each display.
						cv.setRelocAtLine((float)0.00000);
						cv.setRelocAtColumn((float)0.00000);
					}
					
					// For a container, bgc is the first child whose previous display differs. Null
					// means every child is a clone still without element-at, so the end-of-display
					// marker is not sent.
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
					if(senddisplay) {
						// end of display
						paramCS.add(new ParamElementBoolean((short) 3000, true));
						// Controls with child JB send their params at once; all others queue them.
						if(result.getContainsChildJB()) {
							dw.sendParams(paramCS);
						} else if(result.getErase() <= 0 && result.getComponentType() != 0) {
							enqueueParams(dw);
						} else {
							enqueueParams(dw);
						}
					} else {
						// Only reached when no child needs an element-at. The first idxcloni
						// entries of paramCS are moved to the front of paramCScloni one at a time
						// with addFirst, so they end up reversed. For example, A, B, C with
						// idxcloni 2 gives B, A followed by the clone params. idxcloni stays 0
						// unless loadClone ran, and then nothing moves.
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
				if (dw!=null) {
					dw.removeServerObjectO(result);
					enqueueParams(dw);
				}
			}
		}
		return result;  
	}
	
	public BaseGUIControl display(BaseGUIControl container,BaseGUIControl child){
		if (container != null){
			container.sendElementAt();
			container.setControlEditor(child);
		}
		return container;
	}
	
	public BaseGUIControl displayOmitted(DisplayWindow dw) {
		// The omitted placeholder always gets the same fixed size and location.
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
	
	public synchronized BaseGUIControl display(BaseGUIControl cv) {
		BaseGUIControl result;

		result = null;
		BaseGUIWindow go;

		// A clone child goes to its clone parent; everything else goes to the output window.
		if (cv == null || !cv.getContainsChildCTRL() || (go = cv.getCloneParentBGW()) == null) {
			go = getOutputWindow();
		}

		result = display(go, cv);

		return result;
	}

	public BaseGUIControl display(BaseGUIControl bgc, CobolVar hndl) {
		return display(bgc,(ICobolVar)hndl); 
	}
	public BaseGUIControl display(BaseGUIControl bgc, ICobolVar hndl) {
		BaseGUIWindow go = getWindowByHandle(hndl);
		BaseGUIWindow gocloneparent=null;

		BaseGUIControl result = null;

		if (go != null) {
			
			// Same rule as display(bgw, cv): a clone child is ignored unless the handle names its
			// clone parent.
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
					// The current window and subwindow are swapped for the display and put back
					// afterwards. This assumes a current window exists.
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
			Factory.throwInvalidHandle(hndl != null ? hndl.getName() : "");
			result = display(bgc);
		}

		return result;
	}

	public BaseGUIControl modifyControl(NumericVar cv) {
		return modifyControl((INumericVar)cv);
	}
	public BaseGUIControl modifyControl(INumericVar cv) {
		BaseGUIControl result;
		result = null;

		BaseGUIControl bgc=null;
		if (cv != null && cv instanceof IObjectVar && cv.getOId() != null && cv.getOId() instanceof BaseGUIControl) {
			bgc = (BaseGUIControl)cv.getOId();
		}
		BaseGUIControl clone = null;

		// A handle is valid while the control has no clone yet or its last clone is not destroyed.
		if (bgc != null && ((clone = bgc.getLastClone()) == null || !clone.isDestroyed())) {
			result = modifyControl(bgc);
		} else {
			Factory.throwInvalidHandle(cv.getName());
			return NullControl.getInstance();
		}
		return result;
	}

	public BaseGUIControl modifyControl(BaseGUIControl bgc) {
		BaseGUIControl result;

		// A control editor is modified directly; any other control is modified through its last
		// clone.
		if (bgc.getIsControlEditor()) {
			result = bgc;
		} else {
			result = getLastClone(bgc);
		}

		DisplayWindow dw = (DisplayWindow) result.getParentBGW();
		
		// Nothing is prepared when the parent window is gone or destroyed. An interrupt while
		// acquiring is ignored and the work continues.
		if (dw != null && !dw.isDestroyed()) {
				try {
					result.acquire();
				} catch(InterruptedException ie) {
				}
			//Monitor on windowWait (see display(2))
			synchronized (windowWait) {
				// Marking the critical region and loading element-at happen under windowWait, so a
				// concurrent display cannot interleave.
				dw.setInCriticalRegion(true);
				result.initializeAtRun(false);
				result.setOperationTime(8);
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
	public BaseGUIWindow modifyWindow(INumericVar cv, boolean onExc) {
		BaseGUIWindow result;

		result = null;
		if (cv != null && cv instanceof IObjectVar && cv.getOId() != null && cv.getOId() instanceof BaseGUIWindow) {
			result = (BaseGUIWindow) cv.getOId();
		}
		// A destroyed DisplayWindow is reported as an invalid handle. With onExc, ModifyException
		// is thrown after the report; otherwise the null window is returned.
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
	public BaseGUIWindow modifyWindow(ICobolVar cv, boolean onExc) {
		BaseGUIWindow result;

		result = null;
		if (cv != null) {
				int index = cv.toint();

				// The handle value is looked up in UserHandles.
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
		result.setOperationTime(4);
		
		try {
			result.acquire();
		} catch(InterruptedException ie) {
		}
		if (result.getParentBGW() != null) {
			synchronized (windowWait) {
				// Pending params for the parent window are flushed before the control is read, so
				// inquire sees the latest state.
				result.getParentBGW().dequeueParamsSend(true);
			}
		}
		// The control may be destroyed by that flush. The acquire is then released before the null
		// control is returned.
		if (result.isDestroyed()) {
			Factory.throwInvalidHandle(cv.getName());
			result.release();
			return NullControl.getInstance();
		}
		// On success the control is returned still acquired.
		result.sendElementAt();
		return result;
	}

}
