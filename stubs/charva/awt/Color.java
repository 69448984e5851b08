/*
 * Stand-in for the charva text-terminal toolkit, which no package registry serves: only the members
 * that the project's charva client (com.veltera.gui.client.charva) calls, written from those callers.
 * It draws with ANSI escape sequences on standard output and reads keys from standard input.
 */
package charva.awt;

/**
 * A colour as red, green and blue; on the terminal it becomes one of the eight curses colours
 * (bit 0 red, bit 1 green, bit 2 blue: 0 black ... 7 white).
 */
public class Color {
	public static final Color black = new Color(0, 0, 0);
	public static final Color white = new Color(255, 255, 255);

	private final int red, green, blue;

	public Color(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public static Color fromCursesColor(int color) {
		return new Color((color & 1) != 0 ? 255 : 0, (color & 2) != 0 ? 255 : 0, (color & 4) != 0 ? 255 : 0);
	}

	public int getCursesColor() {
		return (red >= 128 ? 1 : 0) | (green >= 128 ? 2 : 0) | (blue >= 128 ? 4 : 0);
	}

	/**
	 * The colour pair of a foreground and a background: 1 + 8 * foreground + background.
	 */
	public static int getCursesColor(Color fg, Color bg) {
		return 1 + 8 * fg.getCursesColor() + bg.getCursesColor();
	}

	public boolean equals(Object o) {
		return o instanceof Color && ((Color)o).red == red && ((Color)o).green == green && ((Color)o).blue == blue;
	}

	public int hashCode() {
		return (red << 16) | (green << 8) | blue;
	}
}
