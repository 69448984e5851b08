/*
 * Stand-in for the charva text-terminal toolkit, which no package registry serves: only the members
 * that the project's charva client (com.veltera.gui.client.charva) calls, written from those callers.
 */
package charva.awt.event;

/**
 * Ids 100 pressed, 101 released, 102 clicked; modifiers 1, 2, 3 the left, middle, right button.
 */
public class MouseEvent extends AWTEvent {
	private final int x, y, modifiers, clickCount;

	public MouseEvent(Object source, int id, int x, int y, int modifiers, int clickCount) {
		super(source, id);
		this.x = x;
		this.y = y;
		this.modifiers = modifiers;
		this.clickCount = clickCount;
	}

	public int getClickCount() {
		return clickCount;
	}

	public int getModifiers() {
		return modifiers;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
