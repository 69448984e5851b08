/*
 * Contract for objects that own an event source, report whether they are initialized, and take the
 * action code and record once an event has been sent.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.Events;
import com.veltera.gui.RemoteRecordAccept;

public interface BaseRemoteObject {

	final String rcsid = "$Id$";

	Events getEvents();

	boolean isInitialized();		

	void handleResponse(int response, RemoteRecordAccept rra);
	
	void handleResponse(int response, RemoteRecordAccept rra, boolean isHotKeyEvent);

}
