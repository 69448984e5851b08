package com.veltera.gui.server;
import com.veltera.gui.Constants;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.CallOverflowException;
import com.veltera.rts.Config;
import com.veltera.rts.Factory;
import com.veltera.rts.Finalizable;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.StopRunException;
import com.veltera.rts.UserHandles;
import com.veltera.rts.WrapperException;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import java.util.LinkedList;
import java.util.ListIterator;

public class CobolGUIEnvironment
    implements Constants, RuntimeErrorsNumbers, Finalizable {

    private CobolAcceptStack acceptStack = new CobolAcceptStack();
    
    private LinkedList windowList = new LinkedList();

    private String progName;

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
		// Types 26 and 25 return before the accept-control reset below, so screen control keeps
		// its previous values.
		if(cra.getRecordType() == 26) {
			return cra;
		}
        
        if (cra.getRecordType() == 25) 
        {
            return cra;
        }
        // Type 15 with an exception value already set returns before the reset, which would
        // otherwise discard that value.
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

        // prepareCra may replace the record. Type 13 ends the accept here, before focus or
        // close-window handling.
        cra = prepareCra(cra, acceptbgc);
        if(cra.getRecordType() == 13) {
            return cra; 
        }
        // Enable close window. This variable is used to decide if we must
        // process a close window when the user click on close window button.
        isclosewindow = (cra.getEventType() == 16415);

        // manageTuboEvent replaces cra, so the accept control is copied back onto the new record
        // before type 13 is tested.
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
        // The close-window flag was taken from the record before this call because
        // manageAcceptBody may return a different one.
        cra = manageAcceptBody(ks, sC, eS, 
							   beanCtn,
                               screenManager,
                               cra,
                               isonexcp,
                               disableEmbProc,
					           acceptbgc,
					           dequeue
		);
		if(isclosewindow)
		{
			// some action has to be performed closing window;
			// a new window can be generated
			switch( screenManager.getEventActionOfEventStatus(eS) ) {
			// For event actions 1 and 7 the window finishes its close command. Any record it
			// produces is queued on the window, and cra is returned unchanged.
			case 1 :
			case 7 :
                CobolRecordAccept taccept = cra.getWindow().finishCloseCmd(cra, screenManager.getEventActionOfEventStatus(eS) );
                    if (taccept != null) {
                        taccept.setAcceptBGC(acceptbgc);
                        cra.getWindow().setEvent(taccept);
                }
                break;
			// Action 4 replaces the result with a new type 13 record that carries only the accept
			// control.
			case 4 :
                    cra = new CobolRecordAccept(
                                                13,
                                                0, 0, (BaseGUIControl) null, false, false,
                                                true).
                        setAcceptBGC(acceptbgc);
                    cra.setAcceptBGC(acceptbgc);
				break;
			// Every other event action closes the window through manageCloseWindow.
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
        // This public overload always dequeues.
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
	// Types 14, 12 and 27 return before the screen interface is filled, so key status, screen
	// control and event status keep their earlier contents.
	if (cra.getRecordType() == 14 ||
		cra.getRecordType() == 12 ||
		cra.getRecordType() == 27
	) 
	{
		return cra;
	}
    
	// An accept whose terminate or exception value is already set returns without any procedure
	// being run.
	if (screenManager.getAcceptControlTermValue(sC, acceptbgc) ||
		screenManager.getAcceptControlExcpValue(sC, acceptbgc)
	) 
	{
		return cra;
	}

	cra.initializeCobolScreenInterface(ks, sC, eS, screenManager);
	
	// nota! se l'evento e' MSG i dati restanti non sono validi
	if(!cra.isMSGEvent()) {
		screenManager.saveEventStatus(eS);
	}

    // A cloned control is replaced by its clone source before being set as the bean event source.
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
        // Exception records take their value from key status. Generated exceptions use the
        // control's exception value, or key status when there is no control. Otherwise the value
        // stays 0 before getAction.
        excValue = cra.getKeyStatus();
    } else if(cra.getExceptionGenerated()) {
		if(cra.getControl() != null) {
            excValue = cra.getExceptionValue();
		} else {
            excValue = cra.getKeyStatus();
		}
	}
	String actionName = Factory.getAction(excValue);
	screenManager.getTdd();
    // When the exception value maps to an action, the action is applied to the window's active
    // control. The record then returns with event action 2, and none of the control, window or
    // exception procedures below run.
    if(actionName != null) {
		// apply the action to the active control of the window
        if ((go = cra.getWindow()) != null) {
			BaseGUIControl bgcac;
            if ((bgcac = go.getActiveControl()) != null) {
				// Each editing action sends the ACTION property with its own code: cut 1, copy 2,
				// paste 3, delete 4, undo 5, redo 6, select all 7. Action names are compared
				// without regard to case.
				try {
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
							if(ctl != null) {
								// The help id goes into event data 2 before the control procedure
								// runs, so the procedure can read it.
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
								// If the control procedure set event action 2, the help program is
								// not called.
								if(screenManager.getEventActionOfEventStatus(eS) == 
														2) 
								{
									return cra;
								}
									try {
                                        // call the help program passing the event status
										if(eS == null) {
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
                        // This runs for every ITEM-HELP, even when no help program is configured.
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
			
		// Event action 2 is stored for every mapped action, including HELP-CURSOR and names not
		// listed above.
		screenManager.setEventActionOfEventStatus(eS, 2, cra);
        return cra;
    } 
	// CMD-EXIT is checked only after action mapping, so a mapped action returns before the run is
	// stopped.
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
        // Event type 6 activates the record's window unless a different modal window is active and
        // anchors it. In that case the record becomes type 13 instead.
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

		// The window procedure runs after the control procedure, on whatever record that procedure
		// returned.
		if (cra.getWindow().hasProc(cra)) {
            cra = manageWindowAccept(ks, sC, eS, 
									 screenManager, 
									 cra, isonexcp,
									 acceptbgc);
		}
    }
	/* process control last exception procedure */
    if (((go = cra.getWindow()) != null && cra.getControl() == null) ||
										(cra.getKeyStatus() == 95 &&	
										((go = screenManager.getCurrentWindow()) != null))) {
        BaseGUIControl bgc = null;
        // Key status 97 clears accept control and control value instead of running a procedure.
        if(cra.getKeyStatus() == 97) {
			/* reset exceptions */
			screenManager.setAcceptControlOfScreenControl(sC, 0, acceptbgc);
			screenManager.setControlValueOfScreenControl(sC, 0, acceptbgc);
		} else if ((bgc = go.getActiveControl()) != null) {
            // The active control becomes the record's control. Screen control reports a clone by
            // its clone source.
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
            // The procedure runs only for event types 4114, 16397 and 1 or key status 95, and only
            // when embedded procedures are enabled.
            if (disableEmbProc == false 
				&&
                (proc = bgc.getExceptionProc()) != null
											&&
											(
											cra.getEventType() == 4114
										 || 
										    cra.getEventType() == 16397
										 || 
											cra.getEventType() == 1 
										 ||
											cra.getKeyStatus() == 95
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
                // Around perform, the window's controlKey is saved and later restored, all-data is
                // cleared, and the executing-exception-procedure flag is set only for the duration
                // of the call.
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

                // Key status is read back after perform, so any change the procedure made reaches
                // the record.
                if(ks != null) {
                    cra.setKeyStatus(getKsInt(ks));
                }
                screenManager.restoreVarInterface(ks, sC, eS, cra, acceptbgc);
                ret = screenManager.responseAcceptControl(ks, sC, cra, acceptbgc, bgc, null);
                BaseGUIControl isExcpNewFocus = null;
                if(ret != null) {
                    isExcpNewFocus = ret.getNewControlWithFocus();
                }
                // If the response moved focus to a new control, a BEFORE event is built for it and
                // its result returned. When it yields nothing, the record becomes type 13.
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
	if (cra.getExceptionGenerated()) {
        screenManager.responseAcceptControl(ks, sC, cra, acceptbgc);
	}
    return cra;
}

	/**
	 * The first name set is kept and later calls are ignored. Returns this for chaining.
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
	 * A registered user handle is stored as its id number, an unregistered object as the object,
	 * and null as 0.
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
			// The loop leaves before count only on a match, so k equal to count means no
			// registered handle holds the object. In that case the object itself is stored.
			if(k == count) {
				to.setOId(from);
			}
		} else {
			to.set(0);
		}
    }

    public void updateWindowPalette() {
        // Iteration holds the windowList lock, so code that locks the list cannot change it
        // mid-loop.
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

    public void acceptFromControlHandle(INumericVar nv) {
        if (nv != null) {
            // getCurrentWindow() must not return null here. Unlike acceptFromWindowHandle, its
            // result is dereferenced.
            nv.setOId(getCurrentWindow().getLastFocusOwner());
        }
    }


    public void acceptFromInputStatus(CobolVar cv) {
        acceptFromInputStatus((ICobolVar) cv);
    }
    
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
        // A current window is required. A missing sub window becomes the NullSubWindow instance,
        // so null is never returned.
        SubWindow Return = getCurrentWindow().currentSW;
        if (Return == null) Return = NullSubWindow.getInstance();
        return Return;
    }

    /**
     * A clone returns itself. A non-clone returns its last clone, or the NullControl instance when
     * it has none.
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
    
    public void setCobolScreenControlInterface(ICobolVar sC, int screenCntrlVal, 
            											BaseGUIControl control, int controlId,
            											BaseGUIControl acceptbgc) {
        // Screen control is written only when the control is null or has no handle yet.
        if (control == null || !control.haveHandle()) {
        // if control is already valid skip the following code!
            setControlValueOfScreenControl(sC, screenCntrlVal, acceptbgc);
            setControlHandleOfScreenControl(sC, control, acceptbgc);
            setControlIdOfScreenControl(sC, controlId, acceptbgc);
        }
    }
    
    public void manageMsgBox(DisplayMessageBox dmb) {
        CobolRecordAccept cra = null;
        if (dmb != null) {
            // For a non-null box this loops until popAnswerMsgBox returns a record. That record's
            // box handles it, and the client is answered if a response is requested.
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
}
