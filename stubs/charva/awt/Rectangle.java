/*
 * Stand-in for the charva text-terminal toolkit, which no package registry serves: only the members
 * that the project's charva client (com.veltera.gui.client.charva) calls, written from those callers.
 * It draws with ANSI escape sequences on standard output and reads keys from standard input.
 */
package charva.awt;

/**
 * A block of cells given by its first and last line and column (both inclusive).
 */
public class Rectangle {
	private final int top, left, bottom, right;

	public Rectangle(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	public int getTop() {
		return top;
	}

	public int getLeft() {
		return left;
	}

	public int getBottom() {
		return bottom;
	}

	public int getRight() {
		return right;
	}
}
