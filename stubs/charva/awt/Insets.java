/*
 * Stand-in for the charva text-terminal toolkit, which no package registry serves: only the members
 * that the project's charva client (com.veltera.gui.client.charva) calls, written from those callers.
 * It draws with ANSI escape sequences on standard output and reads keys from standard input.
 */
package charva.awt;

public class Insets {
	public int top;
	public int left;
	public int bottom;
	public int right;

	public Insets(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}
}
