/*
 * Stand-in for the charva text-terminal toolkit, which no package registry serves: only the members
 * that the project's charva client (com.veltera.gui.client.charva) calls, written from those callers.
 */
package charva.awt.event;

/**
 * A key read from the terminal. Codes below 256 are characters; the others are the curses key codes
 * (258 down, 259 up, 260 left, 261 right, 262 home, 263 backspace, 265... function keys, 330 delete,
 * 331 insert, 338 page down, 339 page up, 343 enter, 353 back tab, 360 end).
 */
public class KeyEvent extends AWTEvent {
	public static final int KEY_PRESSED = 1;

	private final int keyCode;

	public KeyEvent(Object source, int id, int keyCode) {
		super(source, id);
		this.keyCode = keyCode;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public char getKeyChar() {
		return (char)keyCode;
	}

	public boolean isActionKey() {
		return keyCode >= 256;
	}
}
