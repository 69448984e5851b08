/*
 * Holds a user's name and id; the fields have no setters, so only code in the same package assigns
 * them.
 */
package com.veltera.as;

public class UserData {
	String name;
	int id;
	public String getName() {
		return name;
	}
	public int getId() {
		return id;
	}
}
