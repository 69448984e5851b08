package com.veltera.rts;

/**
 * Provides a simple synchronized handle table.
 */
public class ArrayTable extends HandlesManager {
	public static final String rcsid = "$Id: ArrayTable.java,v 1.1 2008/04/18 07:57:12 jdoe Exp $";

	public ArrayTable() {
		super();
	}

	public ArrayTable(int incr) {
		super(incr);
	}

	/**
	 * Gets the handle at specified position.
	 * @param id Handle position.
	 * @throws ArrayIndexOutOfBoundsException The handle specified is out of bounds.
	 */
	public synchronized Object get(int id)
			throws ArrayIndexOutOfBoundsException {
		return getObject(id);
	}

	/**
	 * Inserts the handle in the table.
	 */
	public synchronized int put(Object obj) {
		return newHandle(obj);
	}

	/**
	 * Removes the specified handle.
	 */
	public synchronized Object remove(int id)
			throws ArrayIndexOutOfBoundsException {
		// Each method is synchronized on the table, so the read and the release here happen with
		// no other table call in between.
		Object result = getObject(id);
		removeHandle(id);
		return result;
	}

	public synchronized void clear() {
		removeAll();
	}

	/**
	 * Delegates to the synchronized remove(int). A null idx throws NullPointerException.
	 */
	public Object remove(Integer idx) throws ArrayIndexOutOfBoundsException {
		return remove(idx.intValue());
	}
}
