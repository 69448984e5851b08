package com.veltera.gui.server;

import com.veltera.gui.Constants;
import com.veltera.gui.MouseInfo;
import com.veltera.gui.ParamVector;
import com.veltera.rts.GuiDef;
import com.veltera.rts.ICobolVar;

import java.util.EventObject;

/**
 * This class keeps an event that occurred on the client and has to be signaled back
 * to the server.
 * It interacts with the GUI environment in order to set up the fields representing
 * the final state of the controls (crt status, event status and screen control).<p>
 * It also holds the information about the event: the control or window that caused it,
 * the event data and whether a response to the client is needed.
 */
public class CobolRecordAccept implements Constants {
    public final String rcsid = "$Id: CobolRecordAccept.java,v 1.31 2009/03/10 09:38:49 devuser Exp $";
    
    public static final int AUTO_RETURN = 0;

    // Members

    private boolean terminationGenerates;
    private boolean exceptionGenerates;
    private int terminationValue;
    private int exceptionValue;
    private boolean selfactivated;
    private BaseGUIControl newControlWithFocus;
    private BaseGUIControl controlSELFACT; // control selfactivated
    private BaseGUIControl controlFROM; // control from which event is activated
    private BaseGUIControl controlTO; // control to which event is activated
    private int recordType;
    private int keyStatus;
    private int eventType;//for events

    private DisplayWindow craWindow;
    private BaseGUIControl craControl;
    private int craControlId;// used in server/client communication
    private short eventData1;
    private int eventData2;
    private int eventAction = AUTO_RETURN;//only for control
    private int serverAnswerStatus = AUTO_RETURN;
    private int screenCntrlVal;
    BaseGUIControl control;
    private int controlId; // it is the id of the control that caused the event
    private boolean response;//active when a response to client is needed
    private BaseGUIControl acceptBGC;//bgc from which accept is activated
    private EventObject eObject;//event object only if event is from a bean
    private String hotkeyString;//non null if event is a hotkey event
    private DisplayMessageBox craMsgbox;
    private boolean handledInEventThread;
    private MouseInfo mouseStatus;//only for mouse events
    private ParamVector alldata;
    private ParamVector oldfocusvalues;
    private int newcontrolfocused;
    private int nextcontrol;

    // Constructors
    public CobolRecordAccept(){
    }
    /**
     * Message box records carry the box's result code in eventType and have neither window nor
     * control.
     */
    public CobolRecordAccept(DisplayMessageBox dmb, int type, int data, boolean resp){
        craMsgbox = dmb;
        recordType = type;
        eventType = data;//for messagebox only
        response = resp;
    }

    public CobolRecordAccept(int type, int ks, int eventId,
            DisplayWindow bgw, BaseGUIControl bgc, short data1, int data2,
            boolean term, boolean excp, boolean resp) {
        recordType = type;
        keyStatus = ks;
        response = resp;
        eventType = eventId;

        // calcolo il control attivatore dell'evento
        if (bgc != null) {
            selfactivated = bgc.isSelfAct();

            // Control self activated
            controlSELFACT = bgc;

            // Window of the control
            craWindow = (DisplayWindow)bgc.getParentBGW();

            // NOT self activated control viene preso dalla window
            if (craWindow != null && craWindow.getActiveControl() != bgc)
                controlFROM = craWindow.getActiveControl();

            // Control
            craControl = bgc;
            craControlId = bgc.intGetId();

        } else {
            craWindow = bgw;
            craControl = null;
            craControlId = 0;
        }

        // event data
        eventData1 = data1;
        eventData2 = data2;

        // default event action
        eventAction = AUTO_RETURN;

        // Without a control the termination and exception values stay zero, so
        // setCobolCrtStatusInterface never replaces keyStatus for window events.
        if (bgc != null) {
            // Control that caused the event
            control = bgc;
            controlId = bgc.intGetId();

            screenCntrlVal = bgc.getScreenCntrlVal();

            terminationValue = bgc.getTerminationValue();
            exceptionValue = bgc.getExceptionValue();
        } else {
            screenCntrlVal = 0;
            control = null;
            controlId = 0;
        }
        terminationGenerates = term;
        exceptionGenerates = excp;
    }

/**
 * get the last mouse info associated to this event. 
 * @return MouseInfo object
 */
public MouseInfo getMouseStatus() {
	return mouseStatus;
}

/**
 * set the last mouse info associated to this event
 * @param mouseStatus
 */
public void setMouseStatus(MouseInfo mouseStatus) {
	this.mouseStatus = mouseStatus;
}

public int getControlId() {
  return controlId;
}
   
public void setControlId(int id) {
  controlId = id;
}
  
public void setExceptionValue(int ev) {
    exceptionValue = ev;
}

public void setTerminationValue(int tv) {
    terminationValue = tv;
}

public short getEventData1() {
	return eventData1;
}
public void setEventData1(short ed1) {
	this.eventData1=ed1;
}
public int getEventData2() {
	return eventData2;
}

public void setEventData2(int ed2) {
	this.eventData2=ed2;
}

    public boolean isValid() {
        boolean Return = (craWindow == null || !craWindow.isDestroyed()) &&
                         (craControl == null || craControl.isValidRemoteControl()) &&
                         (controlFROM == null || controlFROM.isValidRemoteControl());

        // release the client waiting for a response
        if (!Return && response)
            responseClient();

        // The window check fails only for a destroyed window, and each control check only when the
        // control no longer answers as a valid remote control; a null window or control passes.
        return Return;
    }

    // Static constructors
public static CobolRecordAccept 
    getHotkeyEvent(DisplayWindow win, String hotKeyStr) {
    CobolRecordAccept Return = new CobolRecordAccept();
    Return.craWindow = win;
    Return.hotkeyString = hotKeyStr;
    return Return;
}

public static CobolRecordAccept getHotkeyEvent(
    BaseGUIControl ctl, String hotKeyStr) {
    CobolRecordAccept Return = new CobolRecordAccept();
    Return.craControl = ctl;
    // The window is taken from the control, so ctl must not be null.
    Return.craWindow = (DisplayWindow)ctl.getParentBGW();

    Return.hotkeyString = hotKeyStr;
    return Return;
}

public CobolRecordAccept(int type, int ks, int eventId, 
    BaseGUIControl bgc, boolean term, boolean excp) {
    this(type, ks, eventId, (DisplayWindow)null, bgc, (short)0, 0, term, excp, false);
}

public CobolRecordAccept(int type, int ks, int eventId, 
    DisplayWindow bgw, boolean term, boolean excp) {
    this(type, ks, eventId, bgw, (BaseGUIControl)null, (short)0, 0, term, excp, false);
}

public CobolRecordAccept(int type, int ks, int eventId, 
    BaseGUIControl bgc, boolean term, boolean excp, boolean resp) {
    this(type, ks, eventId, (DisplayWindow)null, bgc, (short)0, 0, term, excp, resp);
}

public CobolRecordAccept(int type, int ks, int eventId, 
    DisplayWindow bgw, boolean term, boolean excp, boolean resp) {
    this(type, ks, eventId, bgw, (BaseGUIControl)null, (short)0, 0, term, excp, resp);
}

public CobolRecordAccept(int type, int ks, int eventId, 
    DisplayWindow bgw, short data1, int data2, boolean term, boolean excp, boolean resp) {
    this(type, ks, eventId, bgw, (BaseGUIControl)null, data1, data2, term, excp, resp);
}

public CobolRecordAccept(int type, int ks, int eventId, 
    BaseGUIControl bgc, short data1, int data2, boolean term, boolean excp) {
    this(type, ks, eventId, (DisplayWindow)null, bgc, data1, data2, term, excp, false);
}

public CobolRecordAccept(int type, int ks, int eventId, 
    BaseGUIControl bgc, short data1, int data2, boolean term, boolean excp, boolean resp) {
    this(type, ks, eventId, (DisplayWindow)null, bgc, data1, data2, term, excp, resp);
}

public CobolRecordAccept(int type, int ks, int eventId, 
						BaseGUIControl bgc, short data1, int data2, boolean term, boolean excp, 
						boolean resp, EventObject eo) {
	// Delegates with a null window, so the window is later taken from the control's parent.
	this(type, ks, eventId, bgc, data1, data2, term, excp, resp);
	eObject = eo;
           }

public CobolRecordAccept(int type, int ks, int eventId, 
    DisplayWindow bgw, short data1, int data2, boolean term, boolean excp) {
    this(type, ks, eventId, bgw, (BaseGUIControl)null, data1, data2, term, excp, false);
}

public void setRecordType(int rt) {
  recordType = rt;
}

public int getRecordType() {
  return recordType;
}

/**
 * Check if causing event is a TabChangedEvent or not.
 *
 * @return true if it is a TabChangedEvent otherwise false
 */
public final boolean isTabChangedEvent() {
    return (getEventType() == 7);
}

public final boolean isEventFromThread() {
    return (getKeyStatus() == GuiDef.W_MESSAGE);
}

public final boolean isRecordDestroy() {
    return (recordType == 25);
}

/**
 * Check if causing event is from a control
 *
 * @return true if event is from control otherwise false
 */
public final boolean isEventFromControl() {
    return (getControl() != null);
}

/**
 * Check if causing event is from a window
 *
 * @return true if event is from window otherwise false
 */
public final boolean isEventFromWindow() {
    // Thread events (key status 95) count as neither window nor control events even when no
    // control is set.
    return (!isEventFromThread() && !isEventFromControl());
}

public final boolean isNTFEvent() {
    return recordType == 6;
}

public final boolean isMSGEvent() {
    return recordType == 7;
}

public final boolean isCMDEvent(){
    return recordType == 5;
}

public final boolean isCMD_EXITEvent(){
    return (recordType == 5 && eventType == 12);
}

/**
 * Tests only the given value against the event record types 3, 5, 6 and 7; the state of this
 * record is ignored.
 */
public final boolean isEvent(int par) {
    return (par == 3 || 
            par == 5 ||
            par == 6 ||
		    par == 7);
}

public final boolean isEvent() {
    return (recordType == 3 || 
            recordType == 5 ||
            recordType == 6 ||
		    recordType == 7);
}

public final boolean isException() {
    return (recordType == 4);
}

public final int getEventAction() {
    return eventAction;
}

/**
 * Check if event is a hotkey event.
 *
 * @return true if it is a hotkey event otherwise false
 */

public boolean isHotKeyEvent() {
    return (hotkeyString != null);
}
/**
 * If it is an hotkey event return the string rappresentation.
 *
 * @return the hotkey action command
 */

public String getHotKeyString() {
    return hotkeyString;
}


public final void setEventAction(int action) {
	eventAction = action;
}

public DisplayWindow getWindow() {
    return craWindow;
}

/**
 * Set the window reference.
 */

public void setWindow(DisplayWindow dw) {
  craWindow = dw;
}

/**
 * Get the window id.
 */

public int getWindowId() {
    // The control's parent window id comes first, then the window's own id; -1 means the record
    // has neither.
    if (craControl != null)
      return craControl.getParentWindowId();
    else if (craWindow != null)
      return craWindow.getTheObjectId();
    else
      return -1;
}

public final boolean isEventNormal() {
    return (eventAction == AUTO_RETURN);
}

public final boolean isEventFail() {
    return (eventAction == GuiDef.EVENT_ACTION_FAIL);
}

public final boolean isEventComplete() {
    return (eventAction == GuiDef.EVENT_ACTION_COMPLETE);
}

public final BaseGUIControl getControl() {
    return craControl;
}

public final void setControl(BaseGUIControl bgc) {
    craControl = bgc;
}

// Access methods
public final int getEventType() {
  return eventType;
}

// Access methods
public EventObject getEventObject() {
  return eObject;
}

// Access methods
public boolean isBeanEvent() {
  return eObject != null;
}

public void setCobolCrtStatusInterface(
  CobolGUIEnvironment env, ICobolVar crtStatus) {

    // The environment receives this record before keyStatus may be replaced below, so the
    // replacement only shows in later reads.
    env.setCobolCrtStatusInterface(crtStatus, this);
    // By operator precedence this reads as (type 5, key 96, event 5 or 4) or (type 7, event
    // 16391). Only then is keyStatus replaced, and the control's exception value wins over its
    // termination value; a value of zero or less is ignored.
    if (recordType==5 &&
        keyStatus==GuiDef.W_EVENT &&
        (eventType==5 ||
         eventType==4) ||
        recordType == 7 && 
        eventType == GuiDef.MSG_VALIDATE) {
        if (exceptionValue > 0) {
            keyStatus = exceptionValue;
        } else {
            if (terminationValue > 0) {
                keyStatus = terminationValue;
            } 
        }
    }
}

public void resetCobolEventStatusInterface(
  CobolGUIEnvironment env, ICobolVar eS){
env.resetCobolEventStatusInterface(eS);
}

public void setCobolEventStatusInterface(
  CobolGUIEnvironment env, ICobolVar eS) {
env.setCobolEventStatusInterface(this, eS);
}
public void setCobolScreenControlInterface(
  CobolGUIEnvironment env, ICobolVar sC){
	BaseGUIControl cc;
  // Records with key status 95, event type 6 or record type 25 leave the screen control field
  // untouched.
  if(keyStatus==GuiDef.W_MESSAGE
		 ||eventType==6
		 ||recordType==25
		) return;
		
		if(!selfactivated){
			
			// A cloned control is reported through its clone source so the program sees the
			// control it declared.
			if (control!=null && control.isClone())
				cc = control.getCloneSource();
			else
				cc = control;
			
			// For event type 7 or a default push button, the control that held focus is reported
			// instead of the one that fired. In this branch a cloned focus control is written
			// through its clone source.
			if(controlFROM != null &&
					(eventType==7 ||
					isDefaultButton(control))) {
				cc = controlFROM;
				
				if(cc != null && cc.isClone() ){
					env.setCobolScreenControlInterface(sC,
					cc.getScreenCntrlVal(), 
					cc.getCloneSource(), 
					cc.intGetId(), 
					this.acceptBGC);
				}
				else
					env.setCobolScreenControlInterface(sC,
					cc.getScreenCntrlVal(), 
					cc, 
					cc.intGetId(), 
					this.acceptBGC);
			}
			else {
				
				env.setCobolScreenControlInterface(sC, 
				screenCntrlVal,
				cc,
				controlId, 
				this.acceptBGC);
			}
		}
		else{//selfactivated 
			// A self-activated control prefers the window's active control; if both are null the
			// calls below throw a NullPointerException.
			if(controlFROM != null)
				cc = controlFROM;
			else 
				cc = control;
			
			if(cc != null && cc.isClone()){
				env.setCobolScreenControlInterface(sC,
				cc.getScreenCntrlVal(), 
				cc.getCloneSource(), 
				cc.intGetId(), 
				this.acceptBGC);
			}
			else
				env.setCobolScreenControlInterface(sC,
				cc.getScreenCntrlVal(), 
				cc, 
				cc.intGetId(), 
				this.acceptBGC);
		}
}

public boolean getResponse(){
    return response;
}

public void setResponse(boolean f){
    response = f;
}

public boolean getExceptionGenerated(){
return exceptionGenerates;
}

public void setExceptionGenerated(boolean tg) {
    exceptionGenerates = tg;
}

public boolean getTerminationGenerated(){
    return terminationGenerates;
}

public void setTerminationGenerated(boolean tg) {
    terminationGenerates = tg;
}

public void setScreenCntrlVal(int v){
    screenCntrlVal = v;
}

public int getScreenCntrlVal(){
    return screenCntrlVal;
}

public int getKeyStatus(){
    return keyStatus;
}

public void setKeyStatus(int ks){
    keyStatus = ks;
}

public int getTerminationValue(){
    return terminationValue;
}

public int getExceptionValue(){
    return exceptionValue;
}

public boolean getSelfactivated(){
    return selfactivated;
}

public final BaseGUIControl getControlSELFACT(){
    return controlSELFACT;
}
public final BaseGUIControl getControlFROM(){
    return controlFROM;
}
public final BaseGUIControl getAcceptBGC(){
    // A destroyed temporary control with a handle is swapped for the control that handle now
    // points to, and the swap is kept for later calls.
    if (acceptBGC != null && acceptBGC.isDestroyed() && 
        acceptBGC.isTemporary() && acceptBGC.haveHandle()) {
        BaseGUIControl bgc = acceptBGC.getHandleControl();
        if (bgc != null)
            acceptBGC = bgc;
    }
return acceptBGC;
}

public final CobolRecordAccept setAcceptBGC(BaseGUIControl bgc){
    acceptBGC = bgc;
    return this;
}

public void beforeInitializeCSI(
  ICobolVar ks, ICobolVar sC, ICobolVar eS,CobolGUIEnvironment env, BaseGUIControl acceptbgc){

	setCobolCrtStatusInterface(env, ks);
	setCobolScreenControlInterface(env, sC);
	env.setAcceptControlOfScreenControl(sC,0,acceptbgc);
}

public void afterInitializeCSI(
  ICobolVar ks, ICobolVar sC, ICobolVar eS,CobolGUIEnvironment env, BaseGUIControl acceptbgc){
	
	setCobolCrtStatusInterface(env, ks);
	setCobolScreenControlInterface(env, sC);
	env.setAcceptControlOfScreenControl(sC,0,acceptbgc);
	resetCobolEventStatusInterface(env, eS);
}

public void initializeCobolScreenInterface(
  ICobolVar ks, ICobolVar sC, ICobolVar eS, CobolGUIEnvironment env) {
	// Without a control, or when the control's procedure handles this record, a non-exception
	// record gets only the event status, plus crt status when there is no control; every other
	// case fills all three fields.
	if (getControl() == null || getControl().hasProc(this)) {
		if (isException()) {
			setCobolCrtStatusInterface(env, ks);
			setCobolEventStatusInterface(env, eS);
			setCobolScreenControlInterface(env, sC);
        } else {
            if (getControl() == null) {
                setCobolCrtStatusInterface(env, ks);
            }
            setCobolEventStatusInterface(env, eS);
        }
	} else {
		setCobolCrtStatusInterface(env, ks);
		setCobolEventStatusInterface(env, eS);
		setCobolScreenControlInterface(env, sC);
	}
}

public void setNewControlWithFocus(BaseGUIControl bgc){
    newControlWithFocus = bgc;
}

public BaseGUIControl getNewControlWithFocus(){
    return newControlWithFocus;
}

// Wakes up the thread waiting for the response and clears the window's waiting thread
public void responseClient(){
    // Runs under this object's monitor so notify() is legal and wakes the thread waiting on this
    // record; the response flag is cleared so isValid() will not release the client a second time.
    synchronized(this){
        notify();
        setResponse(false);
        BaseGUIWindow dw = getWindow();
        if (dw != null && dw instanceof DisplayWindow)
            ((DisplayWindow)dw).setThreadWaiting(null);
    }
}

public void setHandledInEventThread(boolean b){
    handledInEventThread = b;
}

public boolean isHandledInEventThread(){
    return handledInEventThread;
}

public DisplayMessageBox getMsgBox(){
    return craMsgbox;
}

public boolean ispagedgridEvent(){
	return(
			   this.eventType==GuiDef.MSG_PAGED_FIRST ||
			   this.eventType==GuiDef.MSG_PAGED_LAST ||
			   this.eventType==GuiDef.MSG_PAGED_NEXTPAGE ||
			   this.eventType==GuiDef.MSG_PAGED_NEXT ||
			   this.eventType==GuiDef.MSG_PAGED_PREVPAGE ||
			   this.eventType==GuiDef.MSG_PAGED_PREV ||
			   this.eventType==31
			   );
}

private boolean isDefaultButton(BaseGUIControl bgc) {
    boolean Return = false;
    if (bgc instanceof CobolGUIPushButton) {
        Return = ((CobolGUIPushButton)bgc).isDefaultButton();
    }
    return Return;
}

/**
 * Set all the data associated to this event.
 */

public void setAllData(ParamVector pv){
    alldata=pv;
}

public ParamVector getAllData(){
    return alldata;
}

/**
 * The next control that will be focused.
 */

public void setNewControlFocused(int c){
    newcontrolfocused=c;
}

public int getNewControlFocused(){
    return newcontrolfocused;
}

/**
 * The values of the old control from which the focus goes out.
 */

public void setOldFocusValues(ParamVector pv){
    oldfocusvalues=pv;
}

public ParamVector getOldFocusValues(){
    return oldfocusvalues;
}

public void setNextControl(int c){
    this.nextcontrol=c;
}

public int getNextControl(){
    return nextcontrol;
}

public void debug(){
System.out.println("\nINIZIO termGenerates ["+terminationGenerates+"]");
System.out.println("exceptGenerates ["+exceptionGenerates+"]");
System.out.println("terminationValue ["+terminationValue+"]");
System.out.println("exceptionValue ["+exceptionValue+"]");
System.out.println("selfactivated ["+selfactivated+"]");
System.out.println("recordType ["+recordType+"]");
System.out.println("keyStatus ["+keyStatus+"]");
System.out.println("eventType ["+eventType+"]");
System.out.println("controlID ["+craControlId+"]");
System.out.println("eventData1 ["+eventData1+"]");
System.out.println("eventData2 ["+eventData2+"]");
System.out.println("screenCntrlVal ["+screenCntrlVal+"]");
System.out.println("craControl ["+craControl+"]");
System.out.println("craWindow ["+craWindow+"]\nFINE");
}

}
