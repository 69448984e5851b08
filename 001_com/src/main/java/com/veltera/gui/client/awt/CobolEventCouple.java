package com.veltera.gui.client.awt;

import com.veltera.gui.Events;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;

import java.io.IOException;

/**
 * One queued event: sendToServer fires it from the sender and passes the result to the receiver.
 * Controls fire through their parent window.
 */
public class CobolEventCouple {

	public final String rcsid = "$Id$";

	private BaseRemoteObject sender, receiver;
	private RemoteRecordAccept rra;
	/**
	 * Stays -1 until fired. The receiver gets -1 when the sender has no Events.
	 */
	private int eventAction = -1;
	private boolean isControl;
	private boolean isLastEvent;

	/**
	 * Sentinel couple; sendToServer returns false for it, which stops the sending thread.
	 */
	private CobolEventCouple() {
		isLastEvent = true;
	}
	public CobolEventCouple(RemoteBaseGUIControl sender, BaseRemoteObject receiver, RemoteRecordAccept rra) {
		this((BaseRemoteObject)sender, receiver, rra);
		// Set after the delegation, so sendToServer may cast the sender to RemoteBaseGUIControl.
		isControl = true;
	}
	public CobolEventCouple(BaseRemoteObject sender, BaseRemoteObject receiver, RemoteRecordAccept rra) {
		this.sender = sender;
		this.receiver = receiver;
		this.rra = rra;				
	}
	public CobolEventCouple(RemoteBaseGUIControl sender, RemoteRecordAccept rra) {
		this((BaseRemoteObject)sender, rra);
		isControl = true;
	}
	public CobolEventCouple(BaseRemoteObject sender, RemoteRecordAccept rra) {
		// The sender also receives its own response.
		this(sender, sender, rra);	
	}
	public static CobolEventCouple getLastEvent() {
		return new CobolEventCouple();
	}
	public boolean sendToServer() {
		if (isLastEvent) {
			return false;
		}			
		// A couple whose sender is not yet initialized is dropped but the thread keeps running.
		if (!sender.isInitialized()) {
			return true;
		}
		try {
			if (isControl) {
				RemoteBaseGUIControl rbgc = (RemoteBaseGUIControl)sender;
				eventAction = rbgc.getParentBGW().controlfireevent(
						rbgc, rra);
			} else {
				Events events;
				if ((events = sender.getEvents()) != null) {
					eventAction = events.fireevent(rra);
				}
			}

			// Hot-key events use the keyOnly variant of the response handler.
			if (rra.isHotKeyEvent()) {
				receiver.handleResponse(eventAction, rra, true);
			} else {
				receiver.handleResponse(eventAction, rra);
			}
			return true;
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
			// A lost connection stops the sending thread, as the sentinel does.
			return false;
		}
	}
	/**
	 * Passes response 0 to the receiver without contacting the server (an excluded event).
	 */
	public boolean handleResponse() {
		if (isLastEvent) {
			return false;
		}
		if (!sender.isInitialized()) {
			return true;
		}
		// With no receiver, nothing is passed on.
		if (receiver != null) {
			receiver.handleResponse(0, rra);
		}
		return true;
	}

	public String toString() {
		return new StringBuffer()
		.append("event-type = ")
		.append(rra.getEventType())
		.toString();
	}
	public RemoteRecordAccept getRemoteRecordAccept() {
		return rra;
	}
}
