/*
 * Plain holder for a key event's code, character and Shift, Control and Alt states, filled through
 * setters and read back through getters, with no checks, and starting from Java default field
 * values.
 */
package com.veltera.gui.client.zk;

public class MyKeyEvent
{
	int keycode;
	char keychar;
	boolean shiftdown;
	boolean controldown;
	boolean altdown;
	
	public void setKeyCode(int k) {
		keycode = k;
	}

	public int getKeyCode()
	{
		return keycode;
	}

	public void setKeyChar(char k) {
		keychar = k;
	}

	public char getKeyChar() {
		return keychar;
	}
	
	public boolean isShiftDown()
	{
		return shiftdown;
	}

	public boolean isControlDown()
	{
		return controldown;
	}

	public boolean isAltDown()
	{
		return altdown;
	}
	
	public void setShiftDown(boolean b) {
		shiftdown = b;
	}

	public void setControlDown(boolean b) {
		controldown = b;
	}

	public void setAltDown(boolean b) {
		altdown = b;
	}
}
