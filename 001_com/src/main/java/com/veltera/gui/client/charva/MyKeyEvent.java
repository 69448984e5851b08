/*
 * Plain mutable holder for a key code, key character and shift, control and alt flags; each field
 * keeps its default (0, the zero char, false) until set.
 */
package com.veltera.gui.client.charva;

public class MyKeyEvent {
		int keycode;
		char keychar;
		boolean shiftdown,controldown,altdown;
		public MyKeyEvent() {};
		public void setKeyCode(int k) {
			keycode=k;
		}
		public int getKeyCode() {
			return keycode;
		}
		public void setKeyChar(char k) {
			keychar=k;
		}
		public char getKeyChar() {
			return keychar;
		}
		public boolean isShiftDown() {
			return shiftdown;
		}
		public boolean isControlDown() {
			return controldown;
		}
		public boolean isAltDown() {
			return altdown;
		}
		public void setShiftDown(boolean b) {
			shiftdown=b;
		}
		public void setControlDown(boolean b) {
			controldown=b;
		}
		public void setAltDown(boolean b) {
			altdown=b;
		}
	}
