/*
 * Carries a focus-change event as a RemoteRecordAccept record extended with five values: a
 * validation flag, whether focus is current, whether the change follows a termination, the
 * termination value and a cursor position. The public constructors both go through one private
 * constructor, which fills the inherited record type, cobFun and auto fields. Serialization writes
 * the superclass data first and then the five fields in a fixed order that readExternal must
 * mirror exactly.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class RemoteChangeFocusEvent
	extends RemoteRecordAccept
	implements Externalizable {

	private static final long serialVersionUID = 43542435262L;		
	public final static String rcsid = 		"$Id: RemoteChangeFocusEvent.java,v 1.4 2007/06/25 07:12:15 jdoe Exp $";	

	//------------------------------------------------------------

	private boolean isValidateOk;
	private boolean iscurrentfocus;
	private boolean aftertermination;
	/**
	 * Holds -1 when the event is built by the four-argument constructor.
	 */
	private int terminationvalue;
	private int cursor;
	
	//------------------------------------------------------------
	
	public RemoteChangeFocusEvent() {
		// Externalizable needs a public no-argument constructor; all fields are then filled by
		// readExternal.
		super();
	}

	//------------------------------------------------------------

	private RemoteChangeFocusEvent(int type, int cf, boolean auto, boolean isCF, boolean at, int tv, int crs) {
		super();
		// setCobFun and setAuto are package-private in RemoteRecordAccept, so this class must stay
		// in the same package to call them.
		this.setRecordType(type);
		this.setCobFun(cf);
		this.setAuto(auto);
		this.iscurrentfocus = isCF;
		this.aftertermination = at;
		this.terminationvalue = tv;
		this.cursor = crs;
	}
	
	//------------------------------------------------------------
	
	public RemoteChangeFocusEvent(int type, int cf, int termValue, 
			                      short ed1, int ed2, boolean isCF, boolean at, int crs) {
		
		// auto is always false on this path, and the event data is stored on the superclass after
		// delegation.
		this(type, cf, false, isCF, at, termValue, crs);
		this.setEventData1(ed1);
		this.setEventData2(ed2);
	}
	
	//------------------------------------------------------------
	
	public RemoteChangeFocusEvent(int type, int cf, boolean a, int crs) {
		// Defaults are: not the current focus, not after termination, termination value -1.
		this(type, cf, a, false, false, -1, crs);
	}

	//------------------------------------------------------------

	public boolean isValidateOk() { return isValidateOk; }
	public boolean isCurrentFocus() { return iscurrentfocus; }
	public boolean getAfterTermination() { return aftertermination; }
	public int getTerminationValue() { return terminationvalue; }
	public int getCursorValue() { return cursor; }

    
	//------------------------------------------------------------

    public void readExternal(ObjectInput in) 
    		throws IOException, ClassNotFoundException {
    	
        // The superclass fields come first, then the five local fields in the order writeExternal
        // uses. isValidateOk is set by no constructor here, so it is false unless read from a
        // stream.
        super.readExternal(in);
        this.isValidateOk=in.readBoolean();
        this.iscurrentfocus=in.readBoolean();
        this.aftertermination=in.readBoolean();
        this.terminationvalue=in.readInt();
        this.cursor=in.readInt();
    }
    
	//------------------------------------------------------------

   public void writeExternal(ObjectOutput out) 
   		throws IOException {
   	
       // Any change to this order must be matched in readExternal, or every later field on the
       // stream is read at the wrong position.
       super.writeExternal(out);
       out.writeBoolean(this.isValidateOk);
       out.writeBoolean(this.iscurrentfocus);
       out.writeBoolean(this.aftertermination);
       out.writeInt(this.terminationvalue);
       out.writeInt(this.cursor);
   }
	//------------------------------------------------------------

}
