package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.EventObject;

/**
 * RemoteRecordAccept class.
 **/
public class RemoteRecordAccept implements Externalizable {
    	public final String rcsid = "$Id: RemoteRecordAccept.java,v 1.7 2008/03/28 16:50:23 jdoe Exp $";
	/**
	 * ObjectInputStream still compares this value for an Externalizable class. Changing it makes
	 * previously written streams unreadable.
	 */
	private static final long serialVersionUID = 647367645475784L;

	private boolean terminationGenerates;
	private boolean exceptionGenerates;
	/**
	 * recordType and keyStatus stay -1 when a constructor does not set them. The hotkey factory
	 * and the three-argument constructor leave keyStatus at -1.
	 */
	private int     recordType = -1;
	private int 	keyStatus = -1;
	private int		eventType;
	private short	eventData1;
	private int		eventData2;
	private boolean	response;

	private EventObject eObject;
	private String hotkeyString;
	private int    hotkeyRC;
	private int    cobFun;
	private boolean auto;
	private boolean wait;
	private boolean handledInEventThread;

	private MouseInfo  mouseStatus;
	private ParamVector alldata;
	private int 	newcontrolfocused;
	private ParamVector oldfocusvalues;
	private int 	nextcontrol; 

	/**
	  * No argument constructor.
	  */
	public RemoteRecordAccept() {
		// Externalizable requires this public no-argument constructor. readExternal then
		// overwrites every primitive field.
		super();
	}
	
	//------------------------------------------------------------------------
	
	public RemoteRecordAccept(int type, int eventId, int et) {
		// eventId is stored as the event type and the third argument as eventData2. Here wait and
		// response stay false.
		super();
		this.recordType = type;
		this.eventType = eventId;
		this.eventData2 = et;
	}
	
	//------------------------------------------------------------------------

	/**
	  * Main class constructor.
	  * @param type an <code>int</code> value
	  * @param ks an <code>int</code> value
	  * @param et an <code>int</code> value
	  * @param ed1 a <code>short</code> value
	  * @param ed2 an <code>int</code> value
	  * @param term a <code>boolean</code> value
	  * @param except a <code>boolean</code> value
	  * @param resp a <code>boolean</code> value
	  */
	public RemoteRecordAccept(int type, int ks, int et, short ed1, int ed2,
			boolean term, boolean except, boolean resp) {
		super();
		this.recordType  = type;
		this.keyStatus   = ks;
		this.response 	 = resp;
		this.eventType   = et;
		this.eventData1  = ed1;
		this.eventData2  = ed2;
		this.terminationGenerates = term;
		this.exceptionGenerates   = except;
		// wait is true only for records built through this constructor chain. Other constructors
		// and the factories leave it false unless setWait is called.
		this.wait = true;
	}

	//------------------------------------------------------------------------
	
	/**
	  * Constructor without response (response is false).
	  */
	public RemoteRecordAccept(int type, int ks, int et, short ed1, int ed2,
			boolean term, boolean except) {
		this(type, ks, et, ed1, ed2, term, except, false);
	}

	//------------------------------------------------------------------------

	/**
	  * Constructor with an event object (response is true).
	  */
	public RemoteRecordAccept(int type, int ks, int et, short ed1, int ed2,
			boolean term, boolean except, EventObject eo) {
		this(type, ks, et, ed1, ed2, term, except, true);
		// response is already forced true by the delegated call before the event object is stored.
		eObject = eo;
	}

	//------------------------------------------------------------------------

	
	/**
	  * Constructor without event data (response is false).
	  */
	public RemoteRecordAccept(int type, int ks, int et, boolean term,
			boolean except) {
		this(type, ks, et, (short)0, 0, term, except, false);
	}

	//------------------------------------------------------------------------	
	/**
	  * Constructor without event data.
	  */
	public RemoteRecordAccept(int type, int ks, int et, boolean term,
			boolean except, boolean resp) {
		this(type, ks, et, (short)0, 0, term, except, resp);
	}

	//------------------------------------------------------------------------	

	public static RemoteRecordAccept getHotkeyEvent(int cf, boolean a, String hotKeyStr) {
		
		// Only cobFun, auto and the hotkey string are set. A null hotKeyStr produces a record for
		// which isHotKeyEvent returns false.
		RemoteRecordAccept Return = new RemoteRecordAccept();
		Return.cobFun = cf;
		Return.auto   = a;
		Return.hotkeyString = hotKeyStr;
		return Return;
	}
	
	//------------------------------------------------------------------------	

	public static RemoteRecordAccept getRemoteMouseEvent(int keyStatus, MouseInfo mouseStatus) {
		RemoteRecordAccept Return = new RemoteRecordAccept();
		// Mouse records use record type 4 and event type 0, with both the termination and
		// exception flags set.
		Return.recordType = 4;
		Return.eventType = 0;
		Return.terminationGenerates = true;
		Return.exceptionGenerates = true;
		Return.keyStatus = keyStatus;
		Return.setMouseStatus(mouseStatus);
		return Return;
	}

	//------------------------------------------------------------------------	

	public MouseInfo getMouseStatus() { return mouseStatus; }
	public void setMouseStatus(MouseInfo mouseStatus) { this.mouseStatus = mouseStatus; }


	//-------------------------------------------------------------------------	

	/**
	  * Inline method, it returns the TerminationGenerates value assigned to the object.
	  * @return a <code>boolean</code> value
	  */
	public boolean getTerminationGenerates() {
		return terminationGenerates;
	}

	//-------------------------------------------------------------------------	
	
	/**
	  * Inline method: It returns the ExceptionGenerates value assigned to the object.
	  * @return a <code>boolean</code> value
	  */
	public boolean getExceptionGenerates() {
		return exceptionGenerates;
	}

	//-------------------------------------------------------------------------

	/**
	  * Inline method: It returns the Value assigned to RecordType.
	  * @return an <code>int</code> value
	  */
	public int getRecordType() {
		return recordType;
	}

	//-------------------------------------------------------------------------

	/**
	  * Inline method: It returns the value assigned to KeyStatus.
	  * @return an <code>int</code> value
	  */
	public int getKeyStatus() {
		return keyStatus;
	}

	//-------------------------------------------------------------------------

	/**
	  * Inline method: It returns the value assigned to EventType.
	  * @return an <code>int</code> value
	  */
	public int getEventType() {
		return eventType;
	}

	//-------------------------------------------------------------------------	
	
	public  EventObject getEventObject() { return eObject; }

	//-------------------------------------------------------------------------

	/**
	  * Inline method: It returns the value assigned to EventData1.
	  * @return a <code>short</code> value
	  */
	public short getEventData1() {
		return eventData1;
	}

	//-------------------------------------------------------------------------

	/**
	  * Inline method: It returns the value assigned to EventData2.
	  * @return an <code>int</code> value
	  */
	public int getEventData2() {
		return eventData2;
	}

	//-------------------------------------------------------------------------


	/**
	  * Inline method: It returns the value assigned to Response.
	  * @return a <code>boolean</code> value
	  */
	public boolean getResponse() {
		return response;
	}

	//-------------------------------------------------------------------------

	/**
	  * Inline method: Sets TerminationGenerates.
	  * @param b a <code>boolean</code> value
	  */
	public void setTerminationGenerates(boolean b) {
		terminationGenerates = b;
	}

	//-------------------------------------------------------------------------

	/**
	  * Inline method: Sets ExceptionGenerates.
	  * @param b a <code>boolean</code> value
	  */
	public void setExceptionGenerates(boolean b) {
		exceptionGenerates = b;
	}

	//-------------------------------------------------------------------------

	/**
	  * Inline method: Sets RecordType.
	  * @param rt an <code>int</code> value
	  */
	public void setRecordType(int rt) {
		recordType = rt;
	}

	//-------------------------------------------------------------------------

	/**
	  * Inline method: Sets KeyStatus.
	  * @param ks an <code>int</code> value
	  */
	public void setKeyStatus(int ks) {
		keyStatus = ks;
	}

	//-------------------------------------------------------------------------

	/**
	  * Inline method: Sets EventType.
	  * @param et an <code>int</code> value
	  */
	public void setEventType(int et) {
		eventType = et;
	}

	//-------------------------------------------------------------------------

	/**
	  * Inline method: Sets EventData1.
	  * @param ed1 a <code>short</code> value
	  */
	public void setEventData1(short ed1) {
		eventData1 = ed1;
	}

	//-------------------------------------------------------------------------

	/**
	  * Inline method: Sets EventData2.
	  * @param ed2 an <code>int</code> value
	  */
	public void setEventData2(int ed2) {
		eventData2 = ed2;
	}

	//-------------------------------------------------------------------------

	/**
	  * Inline method: Sets Response.
	  * @param b a <code>boolean</code> value
	  */
	public void setResponse(boolean b) {
		response = b;
	}
	
	//-------------------------------------------------------------------------

	public boolean isHotKeyEvent() { return hotkeyString != null; }

	//-------------------------------------------------------------------------

	public String getHotKeyString() { return hotkeyString; }
	public void setHotKeyReturnCode(int rc) { hotkeyRC = rc; }
	public int getHotKeyReturnCode() { return hotkeyRC; }
	
	//-------------------------------------------------------------------------

	public int getCobFun() { return cobFun; }
	public boolean getAuto() { return auto; }
	public void setWait(boolean b) { this.wait = b; }
	public boolean getWait() { return wait; }

	//-------------------------------------------------------------------------

	void setCobFun(int c) { cobFun = c; }
	/**
	 * Package-private, so only classes in com.veltera.gui can change cobFun and auto after
	 * construction.
	 */
	void setAuto(boolean a) { auto = a; }	
	public void setHandledInEventThread(boolean b) { handledInEventThread = b; }
	public boolean isHandledInEventThread() { return handledInEventThread; }
	
	//-------------------------------------------------------------------------

	// the setters below store a copy of the given ParamVector
	public void setAllData(ParamVector pv) { if (pv!=null) alldata = (ParamVector)pv.clone(); }
	/**
	 * Returns the stored copy itself, so changes made through it alter this record.
	 */
	public ParamVector getAllData() { return alldata; }
	public void setNewControlFocused(int c) { newcontrolfocused = c; }
	public int getNewControlFocused() { return newcontrolfocused; }
	public void setNextControl(int c) { nextcontrol = c; }
	public int getNextControl() { return nextcontrol; }
	public void setOldFocusValues(ParamVector pv) {
		// As in setAllData, a null argument is ignored and the previous value is kept, so the
		// field cannot be cleared through the setter.
		if (pv!=null) oldfocusvalues = (ParamVector)pv.clone(); 
		}
	public ParamVector getOldFocusValues() { return oldfocusvalues; }
	//-------------------------------------------------------------------------
	
        /* --------- externalizable ----------------*/

    //-------------------------------------------------------------------------
    public void readExternal(ObjectInput in) 
    		throws IOException, ClassNotFoundException {
    	
	// The read order must match writeExternal field for field. Each nullable field is preceded by
	// a presence flag.
	terminationGenerates = in.readBoolean();
	exceptionGenerates = in.readBoolean();
	recordType = in.readInt();
	keyStatus  = in.readInt();
	eventType  = in.readInt();
	eventData1 = in.readShort();
	eventData2 = in.readInt();
	response   = in.readBoolean();
	boolean b = in.readBoolean();
	// When the flag is false, the field keeps its current value, which is null on a freshly
	// constructed record.
	if (b) eObject = (EventObject)in.readObject();
	b = in.readBoolean();
	if (b) hotkeyString = in.readUTF();
	hotkeyRC = in.readInt();
	cobFun   = in.readInt();
	auto	 = in.readBoolean();
	wait 	 = in.readBoolean();
	handledInEventThread = in.readBoolean();

	b = in.readBoolean();
	if (b) {
		// MouseInfo and ParamVector are read into new instances through their own readExternal,
		// not readObject. No class information is in the stream, so the writer must send exactly
		// these types.
		mouseStatus = new MouseInfo();
		mouseStatus.readExternal(in);
	}
	b = in.readBoolean();
	if (b) {
		alldata = new ParamVector();
		alldata.readExternal(in);
	}
	newcontrolfocused = in.readInt();
	b = in.readBoolean();
	if (b) {
		oldfocusvalues = new ParamVector();
		oldfocusvalues.readExternal(in);
	}
	nextcontrol   = in.readInt();
    }

    
	//-------------------------------------------------------------------------

   public void writeExternal(ObjectOutput out) 
   		throws IOException {

		// A field added here must be added at the same position in readExternal. Streams from
		// peers built without it become unreadable.
		out.writeBoolean(terminationGenerates);
		out.writeBoolean(exceptionGenerates);
		out.writeInt(recordType);
		out.writeInt(keyStatus);
		out.writeInt(eventType);
		out.writeShort(eventData1);
		out.writeInt(eventData2);
		out.writeBoolean(response);
		boolean b = eObject!=null;
		out.writeBoolean(b);
		if (b) {
			// EventObject keeps its source in a transient field, so after reading, getSource()
			// returns null on the receiving side.
			out.writeObject(eObject);
		}
		b = hotkeyString != null;
		out.writeBoolean(b);
		// writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes.
		if (b) out.writeUTF(hotkeyString);
		out.writeInt(hotkeyRC);
		out.writeInt(cobFun);
		out.writeBoolean(auto);
		out.writeBoolean(wait);
		out.writeBoolean(handledInEventThread);
		if (mouseStatus!= null) {
			out.writeBoolean(true); // HO MouseInfo
			mouseStatus.writeExternal(out);
		}
		else {
			out.writeBoolean(false);  // NON ho MouseInfo
		}
		if (alldata!= null) {
			out.writeBoolean(true); // HO paramvector
			alldata.writeExternal(out);
		}
		else {
			out.writeBoolean(false);  // NON ho PV
		}
		// newcontrolfocused sits between the two optional ParamVectors in the stream, not after
		// them.
		out.writeInt(newcontrolfocused);
		if (oldfocusvalues!= null) {
			out.writeBoolean(true); // HO paramvector
			oldfocusvalues.writeExternal(out);
		}
		else {
			out.writeBoolean(false);  // NON ho PV
		}
		out.writeInt(nextcontrol);
		
   }
}
