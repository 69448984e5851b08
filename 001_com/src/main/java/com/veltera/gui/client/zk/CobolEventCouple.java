/*
 * Pairs the object that raised an event with the object that receives the server's answer, plus
 * the record describing the event. sendToServer fires the record through the sender's parent
 * window or event source and passes the returned action code to the receiver. Its boolean tells
 * the queue loop in BorderedFrame whether to keep running. A marker instance from getLastEvent
 * makes both sendToServer and handleResponse return false at once.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.Events;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;

import java.io.IOException;

public class CobolEventCouple {

	public final String rcsid = "$Id$"; //NOI18N

	private BaseRemoteObject sender;
	private BaseRemoteObject receiver;

	private RemoteRecordAccept rra;   
	/**
	 * Action code returned by the fire call; it stays -1 when a non-control sender has no event
	 * source.
	 */
	private int eventAction = -1;
	private boolean isControl;
	
	/**
	 * True only for the marker built by the private constructor, whose sender, receiver and record
	 * all stay null.
	 */
	private boolean isLastEvent; 
	
	private CobolEventCouple(){
		isLastEvent = true;
	}   

	public CobolEventCouple(RemoteBaseGUIControl sender,
			BaseRemoteObject receiver, RemoteRecordAccept rra) {
		this((BaseRemoteObject)sender,receiver,rra);
		isControl = true;
	}

	public CobolEventCouple(BaseRemoteObject sender, BaseRemoteObject receiver,
			RemoteRecordAccept rra) { 
		this.sender = sender;
		this.receiver = receiver;
		this.rra = rra;
	}
	
	public CobolEventCouple(RemoteBaseGUIControl sender, RemoteRecordAccept rra) {
		this((BaseRemoteObject)sender,rra);
		isControl = true;
	}   

	/**
	 * The sender also receives the response.
	 */
	public CobolEventCouple(BaseRemoteObject sender, RemoteRecordAccept rra) {
		this(sender,sender,rra);
	}
	
	public static CobolEventCouple getLastEvent(){
		return (new CobolEventCouple());
	}
	
	public boolean sendToServer(GuiFactoryImpl gf) {
		if (isLastEvent) return false;
		
		// Events from an object that is not yet initialized are dropped but reported as handled,
		// so the queue keeps running.
		if (!sender.isInitialized()) {
			return true; // The remote object is not yet created; ignore this event.
		}
		try {
			if (gf.getDebugflg()>10) System.out.println("WD2:sendToServer fireevent ["+this+"] iscontrol ["+isControl+"] sender ["+sender+"] rra ["+rra+"]");
			if (gf.getDebugflg()>10) System.out.println("WD2:    recType ["+rra.getRecordType()+ 
												 "] keyStatus ["+rra.getKeyStatus()+
												     "] res ["+rra.getResponse()+
												  "] evtType ["+rra.getEventType()+
												  "] evtData1 ["+rra.getEventData1()+
												  "] evtData2 ["+rra.getEventData2()+
												    "] term ["+rra.getTerminationGenerates()+  
												     "] exc ["+rra.getExceptionGenerates()+  
												    "] wait ["+rra.getWait()+  
												     "] cobFun ["+rra.getCobFun()+  
												     "] data ["+rra.getAllData()+  
												     "] auto ["+rra.getAuto()+"]"); 
			// Control senders go through their parent window: the old focus values and the data
			// are first converted with reverseGetValue, then controlfireevent sends the record.
			if (isControl) { 
				RemoteBaseGUIControl rbgc=(RemoteBaseGUIControl)sender;
				rra.setOldFocusValues(rbgc.getParentBGW().reverseGetValue(rra.getOldFocusValues()));
				rra.setAllData(rbgc.getParentBGW().reverseGetValue(rra.getAllData()));
				eventAction = rbgc.getParentBGW().controlfireevent(rbgc,rra);
			} else {
				Events events;  
				if (( events = sender.getEvents()) != null ) {
					eventAction = events.fireevent(rra);
				}
			}         
			if (gf.getDebugflg()>10) System.out.println("WD2:sendToServer handleResponse ["+this+"] rra ["+rra+"]");
			// Hot-key events use the three-argument overload so the receiver can tell them apart.
			if (rra.isHotKeyEvent()) {
				receiver.handleResponse(eventAction, rra, true);
			} else {
				receiver.handleResponse(eventAction, rra);
			}
			return true;
		} catch (IOException ioe){
			ScreenUtility.handleIOException(ioe);  
			return false;
		}  
	}
	
	/**
	 * Answers the receiver with response 0 without firing anything to the server; a null receiver
	 * is skipped.
	 */
	public boolean handleResponse() { 
		if (isLastEvent) return false;
		
		if (!sender.isInitialized()) {
			return true; // The remote object is not yet created; ignore this event.
		}
		
		if (receiver!=null)    
			receiver.handleResponse(0, rra);
		return true;
	}
	
	public String toString() {   
		return "event-type = "+rra.getEventType(); //NOI18N
	}

	public RemoteRecordAccept getRemoteRecordAccept() {
		return rra;
	}

}
