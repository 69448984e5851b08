/*
 * Stand-in for the charva text-terminal toolkit, which no package registry serves: only the members
 * that the project's charva client (com.veltera.gui.client.charva) calls, written from those callers.
 */
package charva.awt.event;

public class FocusEvent extends AWTEvent {
	public static final int FOCUS_GAINED = 10;
	public static final int FOCUS_LOST = 11;

	public FocusEvent(Object source, int id) {
		super(source, id);
	}
}
