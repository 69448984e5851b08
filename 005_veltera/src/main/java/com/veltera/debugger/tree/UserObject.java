package com.veltera.debugger.tree;

/**
 * The user object of a JTree node that shows a variable: "name = value", or just the name for a
 * group (null value).
 */
public class UserObject {

	private String varName;

	private String varValue;

	/**
	 * Starts false; the constructor doesn't take it and setData leaves it as it was, so only
	 * setHex changes it.
	 */
	private boolean hex;

	public UserObject(String varName, String varValue) {
		this.varName = varName;
		this.varValue = varValue;
	}

	public String getVarName() {
		return varName;
	}

	public boolean isHex() {
		return hex;
	}

	public void setHex(boolean hex) {
		this.hex = hex;
	}

	public void setData(String varName, String varValue) {
		this.varName = varName;
		this.varValue = varValue;
	}

	public String toString() {
		if (varValue == null)
			return varName;
		return varName + " = " + varValue;
	}
}
