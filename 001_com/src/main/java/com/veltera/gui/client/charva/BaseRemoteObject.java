/*
 * Contract for objects that receive server events: they expose their Events, take a response code
 * with its record, and report initialization.
 */
package com.veltera.gui.client.charva;

import com.veltera.gui.Events;
import com.veltera.gui.RemoteRecordAccept;

public interface BaseRemoteObject {

	final String rcsid = "$Id$";

	public Events getEvents();

	public void handleResponse(int response, RemoteRecordAccept rra);

	public void handleResponse(int response, RemoteRecordAccept rra,boolean keyOnly);

	public boolean isInitialized();

}
