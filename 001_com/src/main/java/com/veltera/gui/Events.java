package com.veltera.gui;

import com.veltera.rmi.Remote;

import java.io.IOException;

/**
 * The remote interface used to fire events
 */
public interface Events extends Remote {

	/**
	 * Implementations are reached through the remote layer, so every call may fail with
	 * IOException.
	 */
	String rcsid = "$Id: Events.java,v 1.5 2007/07/25 14:53:38 devtwo Exp $";
/**
 * Fire an event described by the given record
 *
 * @param arec the remote record accept
 * @return the event result
 * @throws IOException when an I/O exception occured
 */
int fireevent(RemoteRecordAccept arec) throws IOException;

/**
 *
 * @param controlId The Control-Id of the bean event
 * @param arec A record which move to the node tree
 * @return the status of the event
 * @throws IOException when an I/O exception occured
 */
int fireJavaBeanEvent(int controlId, RemoteRecordAccept arec) throws IOException;

/**
 *
 * @param controlId The Control-Id of the control event
 * @param arec A record which move to the node tree
 * @return the status of the event
 * @throws IOException when an I/O exception occured
 */
int controlfireevent(int controlId, RemoteRecordAccept arec) throws IOException;

}
