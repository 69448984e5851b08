package com.veltera.gui.client.awt;

import com.veltera.gui.Events;
import com.veltera.gui.RemoteRecordAccept;

/**
 * Contract for client objects that receive remote responses and expose their events.
 */
public interface BaseRemoteObject {
	String rcsid = "$Id: BaseRemoteObject.java,v 1.2 2006/12/14 10:48:22 asmith Exp $";

	/**
	 * CobolEventCouple drops an event whose sender returns false here.
	 */
	public boolean isInitialized();

	public void handleResponse(int id, RemoteRecordAccept remoteRec) ;

	/**
	 * Variant of handleResponse with an explicit blocking flag.
	 */
	public void handleResponse(int id, RemoteRecordAccept remoteRec, boolean blocking);

	/**
	 * May return null. A non-control event is then not fired, and the receiver gets -1.
	 */
	Events getEvents();
	
}
