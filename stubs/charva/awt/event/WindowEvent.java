/*
 * Stand-in for the charva text-terminal toolkit, which no package registry serves: only the members
 * that the project's charva client (com.veltera.gui.client.charva) calls, written from those callers.
 */
package charva.awt.event;

import charva.awt.Window;

/**
 * Id 3: the window is being disposed.
 */
public class WindowEvent extends AWTEvent {
	public WindowEvent(Window source, int id) {
		super(source, id);
	}
}
