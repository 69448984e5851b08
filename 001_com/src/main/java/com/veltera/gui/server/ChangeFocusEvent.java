/*
 * Focus-change record passed through the accept queue as a CobolRecordAccept. It carries the
 * function code, an automatic-termination flag, the control, window and cursor, plus state filled
 * in later: the validation result, an attached command record and an after-termination flag.
 */
package com.veltera.gui.server;

public class ChangeFocusEvent extends CobolRecordAccept {
	public static final String rcsid = "$Id: ChangeFocusEvent.java,v 1.7 2007/11/20 17:09:28 dev3 Exp $";
	private int cobFun=-1;
	private boolean autoTermination,isValidateOk;
	private BaseGUIControl eventSrc;
	private CobolRecordAccept craCMD;
    private boolean aftertermination;
	private int cursor;
	
	public ChangeFocusEvent(int recordType,int cobFun,boolean auto,BaseGUIControl current, DisplayWindow currWindow,int cursor) {
		setRecordType(recordType);
		this.cobFun=cobFun;
		autoTermination=auto;
		setControl(current);
		setWindow(currWindow);
		this.cursor = cursor;
	}
	
	/**
	 * Builds a non-automatic event that also carries the termination value, source control and
	 * event data. The control id is taken from the source only when one is given.
	 */
	public ChangeFocusEvent(int recordType,int cobFun,BaseGUIControl current, DisplayWindow currWindow, int termValue, 
			BaseGUIControl eventSrc, short eventData1, int eventData2,int cursor) {
		this(recordType,cobFun,false,current,currWindow, cursor);
		this.eventSrc=eventSrc;
		setTerminationValue(termValue);
		if(eventSrc!=null)setControlId(eventSrc.intGetId());
		setEventData1(eventData1);
		setEventData2(eventData2);
	}
	
	/**
	 * Short form with function code -1, no automatic termination and cursor 0.
	 */
	public ChangeFocusEvent(int recordType,BaseGUIControl current, DisplayWindow currWindow) {
		this(recordType,-1,false,current,currWindow, 0);
	}

	public boolean isAuto() {
		return autoTermination;
	}
	
	public int getCobFun() {
		return cobFun;
	}

	public boolean isValidateOk() {
		return isValidateOk;
	}

	public BaseGUIControl getEventSource() {
		return eventSrc;
	}

	public void setEventSource(BaseGUIControl eventSrc) {
		this.eventSrc=eventSrc;
	}

	public void setCMD(CobolRecordAccept cra) {
		craCMD=cra;  
	}
	
	public CobolRecordAccept getCMD() {
		return craCMD;
	}

	public void setValidateOk(boolean isValidateOk) {
		this.isValidateOk = isValidateOk;
	}

	public boolean getAfterTermination()
	{
		return aftertermination;
	}

	public void setAfterTermination(boolean newval)
	{
		aftertermination = newval;
	}

	public int getCursor() {
		return cursor;
	}
}
