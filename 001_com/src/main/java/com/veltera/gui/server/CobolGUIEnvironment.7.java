package com.veltera.gui.server;
import com.veltera.gui.Constants;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.Finalizable;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.RuntimeErrorsNumbers;
import java.io.IOException;

/**
 * Static helpers that run the embedded event, exception, before and after procedures of an accept
 * and turn their outcome into a CobolRecordAccept. A type 13 record is returned when focus
 * handling ends without a record of its own.
 */
public class CobolGUIEnvironment implements Constants, RuntimeErrorsNumbers, Finalizable {

    private DisplayWindow _globActiveWindow;

    public static CobolRecordAccept
            manageControlAccept(ICobolVar ks, ICobolVar sC, ICobolVar eS,
                    CobolGUIEnvironment screenManager, CobolRecordAccept cra,
                    boolean isonexcp, boolean disableEmbProc, BaseGUIControl acceptbgc) {

        // Convenience overload that always dequeues the window after the event procedure.
        return manageControlAccept(ks, sC, eS, screenManager, cra, isonexcp,
                disableEmbProc, acceptbgc, true);

    }

    private static CobolRecordAccept
            manageControlAccept(ICobolVar ks, ICobolVar sC, ICobolVar eS,
                    CobolGUIEnvironment screenManager, CobolRecordAccept cra,
                    boolean isonexcp, boolean disableEmbProc, BaseGUIControl acceptbgc,
                    boolean dequeue) {

        // For event type 3 no key status variable is bound to the environment.
        if (cra != null && cra.getEventType() == 3) {
            screenManager.setCobolEnv(null, sC, cra);
        } else {
            screenManager.setCobolEnv(ks, sC, cra);
        }
        ProcedureObject proc = cra.getControl().getProc(cra);
        screenManager.getTdd();
        if (proc != null && cra.isEvent()) {
            screenManager.setEventActionOfEventStatus(eS, 0, cra);
            ICobolVar cv = proc.getEventStatus();
            if (cv != null && cv != eS) {
                cra.setCobolEventStatusInterface(screenManager, cv);
            }
            // The window's controlKey is saved before the procedure and put back afterwards, so
            // whatever the procedure leaves in it is discarded.
            ICobolVar saveControlKey = null;
            if (cra.getWindow() != null) {
                saveControlKey = cra.getWindow().controlKey;
                cra.getWindow().setAllData(null);
            }
            proc.perform();
            if (cra.getWindow() != null) {
                cra.getWindow().controlKey = saveControlKey;
            }
            // The event action was set to 0 before the procedure ran, so a nonzero value here
            // means the procedure changed it. The public overload always passes dequeue as true.
            if (dequeue
                    || screenManager.getEventActionOfEventStatus(eS) != 0) {
                screenManager.dequeueWindow(cra.getWindow());
            }
            cra.getControl().checkDestroyed(cra);
            screenManager.restoreVarInterface(ks, sC, eS, cra, acceptbgc);
            if (ks != null) {
                cra.setKeyStatus(getKsInt(ks));
            }

            // Event action 2 returns the record at once, so the exception procedure below does not
            // run.
            if (screenManager.getEventActionOfEventStatus(eS) == 2) {
                return cra;
            }
        }
        if (screenManager.getEventActionOfEventStatus(eS) == 7
                || screenManager.getEventActionOfEventStatus(eS) == 1) {
            screenManager.responseAccept(ks, sC, eS, null, cra);
        }

        // For a destroyed non-terminal control, the next focus is resolved here. If a new focus is
        // reported, the result is always a type 13 record, whatever manageBeforeEvent returns.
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

        // The exception procedure runs only when embedded procedures are enabled and the record is
        // not a tab-changed event.
        if (!disableEmbProc && !cra.isTabChangedEvent()
                && (cra.isException() || cra.getExceptionGenerated())) {
            screenManager.setCobolEnv(ks, sC, cra);
            proc = cra.getControl().getExceptionProc(cra);

            // Accept control is reset to 0 before the exception procedure; NTF events set it to 1.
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
                    // The window is flagged for the duration of the exception procedure and
                    // cleared afterwards.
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
                if (isExcpNewFocus != null) {
                    ret =
                        manageBeforeEvent(ks, sC, eS, null, screenManager, isExcpNewFocus, null,
                                isonexcp, false, acceptbgc);
                    if (ret != null) {
                        return ret;
                    }
                    // If the before procedure of the new focus produced no record, the current one
                    // is turned into type 13.
                    cra.setRecordType(13);
                } else if (ret != null) {
                    return ret;
                }
            }
        }
        return cra;
    }

    /**
     * Runs the window's event procedure. Unlike the control variant, this one neither dequeues the
     * window nor checks the event action.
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
        // A null key status gives 0. Numeric variables are read as an int; otherwise the third
        // byte of memory is used, or 0 when there are fewer than three bytes.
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
                // The byte is signed, so a value of 0x80 or above widens to a negative int.
                ksInt = new Integer(mem[2]);
            }
        }
        return ksInt;
    }

    /**
     * Handles a focus change. It runs the after procedure of the control losing focus, then reacts
     * by record type, then runs the before procedure of the target.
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

        if (!disableEmbProc && currentFocus != null && currentFocus.hasAfterProc()) {
            // Without an event status variable the event type defaults to 0.
            int evtype = eS != null ? screenManager.getEventTypeOfEventStatus(eS) : 0;
            // A termination value of -1 means none was given, and 96 is used in its place.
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

            ksint = getKsInt(ks);
            // The termination value wins when one was given (not -1); otherwise the key status set
            // by the after procedure is used. terminationVal is then replaced by the
            // post-procedure key status, which line 360 reports.
            cra.setKeyStatus(terminationVal != -1 ? terminationVal : ksint);
            terminationVal = getKsInt(ks);
            CobolRecordAccept ret = screenManager.responseAcceptControl(ks, sC, cra, acceptbgc);

            isAfterNewFocus = null;
            if (ret != null) {
                // Sends RESTORE-VALUE "0" for type 11 records only.
                restoreTabValue(cfe);
                isAfterNewFocus = ret.getNewControlWithFocus();
            }
            if (isAfterNewFocus != null) {
                // On a type 9 record the event source is told to skip its next click once focus
                // moves elsewhere.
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

        // Accept control 2 yields a type 14 record and 3 a type 15 record, both on the current
        // focus.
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

        if (cfe.getRecordType() == 10) {
            return (new CobolRecordAccept(3, 99,
                    13, currWindow, true, true))
                    .setAcceptBGC(acceptbgc);
        } else if (cfe.getRecordType() == 11) {
            // A type 11 record is answered only while accept control is 0; otherwise it falls
            // through to the common tail.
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

            BaseGUIControl bgctmp = cfe.getEventSource();
            if (bgctmp == null) {
                bgctmp = bgc;
            }

            // This record only serves to bind eS through setCobolEventStatusInterface with the
            // event source as its control. The record actually returned is rebuilt below on bgc.
            cra =
                (new CobolRecordAccept(cfe.getRecordType(), 96,
                        3, bgctmp, false, false, false))
                        .setAcceptBGC(acceptbgc);
            cra.setCobolEventStatusInterface(screenManager, eS);
            cra =
                (new CobolRecordAccept(cfe.getRecordType(), 96,
                        3, bgc, false, false, false))
                        .setAcceptBGC(acceptbgc);

            return cra;
        } else if (bgc != null && bgc.getActiveAccept()) {

            if (!bgc.isTerminalEmulation() && bgc.isDestroyed()) {
                return new CobolRecordAccept(13, 0, 0, (BaseGUIControl) null, false, false,
                        true).setAcceptBGC(acceptbgc);
            }
            // A negative original termination value means focus moved without a termination key,
            // so the before procedure of the target runs. A non-negative value leads to the type
            // 14 record at the end.
            if (terminationValOrig < 0) {
                BaseGUIControl bgccurrfocus = bgc;

                // A protected field cannot take focus, so the before event is run for the current
                // focus instead.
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

        manageDateEntryEvent(sC, screenManager, cfe, eventSrc, acceptbgc);

        if (terminationValOrig >= 0) {
            return new CobolRecordAccept(14,
                    terminationVal, 0, currentFocus, true, false).setAcceptBGC(acceptbgc);
        }
        return new CobolRecordAccept(13, 0, 0, (BaseGUIControl) null, false, false, true).setAcceptBGC(acceptbgc);
    }

    static void manageDateEntryEvent(ICobolVar sC, CobolGUIEnvironment screenManager,
            ChangeFocusEvent cfe, BaseGUIControl eventSrc, BaseGUIControl acceptbgc) {
        // Type 23 opens the popup and type 24 updates the value, in both cases only while accept
        // control is 0.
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
     * nextifdestroyed is passed unchanged to responseAcceptControl.
     */
    public static CobolRecordAccept
            manageBeforeEvent(ICobolVar ks, ICobolVar sC, ICobolVar eS,
                    BeanContainer beanCtn, CobolGUIEnvironment screenManager, BaseGUIControl bgc,
                    BaseGUIControl currFocus, boolean isonexcp, boolean disableEmbProc, BaseGUIControl acceptbgc, boolean nextifdestroyed) {
        return manageBeforeEvent(ks, sC, eS, beanCtn, screenManager, bgc, currFocus,
                isonexcp, disableEmbProc, acceptbgc, null, nextifdestroyed);
    }
    

    /**
     * Defaults nextifdestroyed to true.
     */
    public static CobolRecordAccept
            manageBeforeEvent(ICobolVar ks, ICobolVar sC, ICobolVar eS,
                    BeanContainer beanCtn, CobolGUIEnvironment screenManager, BaseGUIControl bgc,
                    BaseGUIControl currFocus, boolean isonexcp, boolean disableEmbProc, BaseGUIControl acceptbgc) {
        return manageBeforeEvent(ks, sC, eS, beanCtn, screenManager, bgc, currFocus,
				isonexcp, disableEmbProc, acceptbgc, null, true);
	}
    
    /**
     * Returns null once focus has been handed on; a non-null result is a record for the accept to
     * return.
     */
    public static CobolRecordAccept
    manageBeforeEvent(ICobolVar ks, ICobolVar sC, ICobolVar eS,
            BeanContainer beanCtn, CobolGUIEnvironment screenManager, BaseGUIControl bgc,
            BaseGUIControl currFocus, boolean isonexcp, boolean disableEmbProc, BaseGUIControl acceptbgc, ParamVector param, boolean nextifdestroyed) {

        BaseGUIControl isBeforeNewFocus = null;
        // acceptbgc must be non-null. A control without a parent window ends the accept with a
        // type 13 record.
        DisplayWindow currWindow = (DisplayWindow) acceptbgc.getParentBGW();
        if (currWindow == null) {
            return new CobolRecordAccept(13, 0, 0, (BaseGUIControl) null, false, false,
                    true).setAcceptBGC(acceptbgc);
        }
        currWindow.setBeginAccept(false);


        DisplayWindow containerW = currWindow;
        // For a toolbar, the control-thread check uses its parent window rather than the toolbar
        // itself.
        if (currWindow != null && currWindow instanceof DisplayToolBar) {
            containerW = ((DisplayToolBar) currWindow).getParentWindow();
        }

        CobolRecordAccept ret;
        // Each pass runs the before procedure of bgc. If that procedure moves focus to another
        // control, the loop repeats with that control. It ends when embedded procedures are
        // disabled, the control has no before procedure, or no new focus is reported.
        while (true) {

            if (disableEmbProc || !bgc.hasBeforeProc()) {
                // When the container's control thread differs from the global active window, focus
                // is left untouched and null is returned.
                if (containerW != null
                        && !containerW.haveSameControlThread(screenManager._globActiveWindow)) {
                    return null;
                }
                // The window is dequeued only when no ParamVector was supplied.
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

            // If the before procedure destroyed the accepting control, a type 13 record is
            // returned and no focus change is attempted.
            if (acceptbgc != null && !acceptbgc.isTerminalEmulation() && acceptbgc.isDestroyed()) {
                return new CobolRecordAccept(13, 0, 0, (BaseGUIControl) null, false, false,
                        true).setAcceptBGC(acceptbgc);
            }

            ret = screenManager.responseAcceptControl(ks, sC, cra, acceptbgc, bgc, currFocus, nextifdestroyed);
            isBeforeNewFocus = null;
            if (ret != null) {
                isBeforeNewFocus = ret.getNewControlWithFocus();
            }
            if (isBeforeNewFocus != null) {
                // The control that redirected focus is marked active before the loop moves on to
                // the new target.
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
     * Type 16 is resolved by the control and types 19 and 21 by the window. A null result becomes
     * a type 13 record, and acceptbgc is set on whatever is returned.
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

}
