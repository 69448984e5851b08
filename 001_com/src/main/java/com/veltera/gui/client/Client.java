package com.veltera.gui.client;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Table of the client objects (windows, controls, fonts, images, printers) by the int id the
 * server knows them by. Ids start at 1, so 0 never names an object.
 */
public class Client {

	private Hashtable objects = new Hashtable();
	private int lastId;

	/**
	 * Registers the object and returns its new id.
	 */
	public synchronized int setId(Object obj) {
		// Pre-increment makes the first id 1. An id is never handed out twice, even after delId.
		int id = ++lastId;
		objects.put(new Integer(id), obj);
		return id;
	}

	/**
	 * Returns the object registered under id, or null when there is none.
	 */
	public synchronized Object getId(int id) {
		return objects.get(new Integer(id));
	}

	/**
	 * Removing an id that is not registered does nothing.
	 */
	public synchronized void delId(int id) {
		objects.remove(new Integer(id));
	}

	/**
	 * A copy of the registered objects, so callers may destroy (and unregister) them while they
	 * walk it.
	 */
	public synchronized Vector getObjectsId() {
		return new Vector(objects.values());
	}
}
