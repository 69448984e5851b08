package com.veltera.compiler;

/**
 * List of String.
 */
public class StringList extends PList {

	/**
	 * getFirst and getNext cast to String, so only Strings may go in.
	 */
	public void addItem(String s) {
		addItemObject(s);
	}

	public String getFirst() {
		return (String) getFirstObject();
	}

	public String getNext() {
		return (String) getNextObject();
	}
}
