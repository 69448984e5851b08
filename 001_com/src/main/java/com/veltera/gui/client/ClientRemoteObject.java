package com.veltera.gui.client;

import com.veltera.gui.PicobolRemoteObject;
import com.veltera.rmi.server.UnicastRemoteObject;

import java.io.IOException;

/**
 * Client-side object handed to the server. It stands for the object registered in the client's
 * id table under theObject (see Client); the server-side twin is ServerRemoteObject.
 */
public class ClientRemoteObject extends UnicastRemoteObject implements PicobolRemoteObject {

	private static final long serialVersionUID = 4312876512L;

	/**
	 * Id in the client's object table. It is 0 until set, and 0 never names an object.
	 */
	protected int theObject;

	public ClientRemoteObject() throws IOException {
	}

	public int getTheObjectId() {
		return theObject;
	}

	public void setTheObjectId(int id) {
		theObject = id;
	}
}
