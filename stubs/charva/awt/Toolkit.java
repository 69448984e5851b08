/*
 * Stand-in for the charva text-terminal toolkit, which no package registry serves: only the members
 * that the project's charva client (com.veltera.gui.client.charva) calls, written from those callers.
 * It draws with ANSI escape sequences on standard output and reads keys from standard input (raw
 * mode through stty when both are a terminal).
 */
package charva.awt;

import charva.awt.event.KeyEvent;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

public class Toolkit {
	public static final int A_BOLD = 1;
	public static final int A_UNDERLINE = 2;
	public static final int A_BLINK = 4;

	public static final int ACS_ULCORNER = 0x110000;
	public static final int ACS_LLCORNER = 0x110001;
	public static final int ACS_URCORNER = 0x110002;
	public static final int ACS_LRCORNER = 0x110003;
	public static final int ACS_LTEE = 0x110004;
	public static final int ACS_RTEE = 0x110005;
	public static final int ACS_BTEE = 0x110006;
	public static final int ACS_TTEE = 0x110007;
	public static final int ACS_HLINE = 0x110008;
	public static final int ACS_VLINE = 0x110009;
	public static final int ACS_PLUS = 0x11000a;
	private static final String LINE_CHARS = "\u250c\u2514\u2510\u2518\u251c\u2524\u2534\u252c\u2500\u2502\u253c";

	private static Toolkit instance;
	private static Color defaultForeground = Color.white;
	private static Color defaultBackground = Color.black;

	private final PrintStream out;
	private final PushbackInputStream in = new PushbackInputStream(System.in);
	private final EventQueue queue = new EventQueue();
	private final LinkedList<Window> windows = new LinkedList<Window>();
	private boolean colors;
	private int cursorX, cursorY;

	private Toolkit() {
		PrintStream ps;
		try {
			ps = new PrintStream(new FileOutputStream(FileDescriptor.out), false, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			ps = System.out;
		}
		out = ps;
		if (System.console() != null) {
			stty("-icanon -echo min 1");
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					out.print("\033[0m\n");
					out.flush();
					stty("sane");
				}
			});
		}
		out.print("\033[0m\033[2J\033[H");
		out.flush();
	}

	private static void stty(String args) {
		try {
			new ProcessBuilder("sh", "-c", "stty " + args + " < /dev/tty").inheritIO().start().waitFor();
		} catch (Exception e) {
			// no stty: keys arrive a line at a time
		}
	}

	public static synchronized Toolkit getDefaultToolkit() {
		if (instance == null) {
			instance = new Toolkit();
		}
		return instance;
	}

	public static Color getDefaultForeground() {
		return defaultForeground;
	}

	public static void setDefaultForeground(Color color) {
		defaultForeground = color;
	}

	public static Color getDefaultBackground() {
		return defaultBackground;
	}

	public static void setDefaultBackground(Color color) {
		defaultBackground = color;
	}

	/**
	 * Colours are on when the charva.color setting is given (Isrun -t gives it).
	 */
	public boolean hasColors() {
		return System.getProperty("charva.color") != null;
	}

	public void startColors() {
		colors = true;
	}

	private String attributes(int attr, int pair) {
		StringBuilder sb = new StringBuilder("\033[0");
		if ((attr & A_BOLD) != 0) {
			sb.append(";1");
		}
		if ((attr & A_UNDERLINE) != 0) {
			sb.append(";4");
		}
		if ((attr & A_BLINK) != 0) {
			sb.append(";5");
		}
		if (colors && pair > 0) {
			sb.append(";3").append((pair - 1) / 8 % 8).append(";4").append((pair - 1) % 8);
		}
		return sb.append('m').toString();
	}

	/**
	 * Writes one character at the cursor, which moves one column on.
	 */
	public synchronized void addChar(int ch, int attr, int pair) {
		out.print(attributes(attr, pair));
		if (ch >= ACS_ULCORNER && ch <= ACS_PLUS) {
			out.print(LINE_CHARS.charAt(ch - ACS_ULCORNER));
		} else {
			out.print((char)ch);
		}
		cursorX++;
	}

	/**
	 * Draws a line from the cursor to the right; the cursor stays where it was.
	 */
	public synchronized void addHorizontalLine(int length, int attr, int pair) {
		int x = cursorX, y = cursorY;
		for (int i = 0; i < length; i++) {
			addChar(ACS_HLINE, attr, pair);
		}
		setCursor(x, y);
	}

	/**
	 * Draws a line from the cursor downwards; the cursor stays where it was.
	 */
	public synchronized void addVerticalLine(int length, int attr, int pair) {
		int x = cursorX, y = cursorY;
		for (int i = 0; i < length; i++) {
			setCursor(x, y + i);
			addChar(ACS_VLINE, attr, pair);
		}
		setCursor(x, y);
	}

	public synchronized void blankBox(Point origin, Dimension size, int pair) {
		StringBuilder blanks = new StringBuilder();
		for (int i = 0; i < size.width; i++) {
			blanks.append(' ');
		}
		for (int row = 0; row < size.height; row++) {
			setCursor(origin.x, origin.y + row);
			out.print(attributes(0, pair));
			out.print(blanks);
		}
		setCursor(origin.x, origin.y);
	}

	public synchronized void setCursor(int x, int y) {
		cursorX = x;
		cursorY = y;
		out.print("\033[" + (y + 1) + ";" + (x + 1) + "H");
	}

	public synchronized void sync() {
		out.flush();
	}

	public synchronized void beep() {
		out.print('\007');
		out.flush();
	}

	synchronized void addWindow(Window w) {
		windows.remove(w);
		windows.addLast(w);
	}

	synchronized void removeWindow(Window w) {
		windows.remove(w);
	}

	/**
	 * Puts a key on the event queue, as if it had been typed.
	 */
	public synchronized void fireKeystroke(int key) {
		Object source = windows.isEmpty() ? this : windows.getLast();
		queue.postEvent(new KeyEvent(source, KeyEvent.KEY_PRESSED, key));
	}

	public String key2ASCII(int key) {
		return String.valueOf((char)key);
	}

	public EventQueue getSystemEventQueue() {
		return queue;
	}

	/**
	 * Waits for a key on the terminal and puts it on the event queue; at the end of the input it
	 * only waits a little.
	 */
	public void checkForKeystroke() {
		int key;
		try {
			key = readKey();
		} catch (IOException e) {
			key = -1;
		}
		if (key < 0) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			return;
		}
		fireKeystroke(key);
	}

	/**
	 * Reads one key: a character, or the curses code of an escape sequence (arrows, home, end,
	 * insert, delete, pages, F1 to F12, back tab); Enter gives 343 and Backspace 263.
	 */
	private int readKey() throws IOException {
		int b = in.read();
		if (b < 0) {
			return -1;
		}
		if (b == '\r' || b == '\n') {
			return 343;
		}
		if (b == 127 || b == 8) {
			return 263;
		}
		if (b == 27) {
			return readEscape();
		}
		if (b >= 0xC0) {
			int n = b >= 0xF0 ? 3 : b >= 0xE0 ? 2 : 1;
			int cp = b & (0x3F >> n);
			for (int i = 0; i < n; i++) {
				cp = (cp << 6) | (in.read() & 0x3F);
			}
			return cp;
		}
		return b;
	}

	private boolean waitForInput() throws IOException {
		for (int i = 0; i < 5 && in.available() == 0; i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
		return in.available() > 0;
	}

	private int readEscape() throws IOException {
		if (!waitForInput()) {
			return 27;
		}
		int intro = in.read();
		if (intro != '[' && intro != 'O') {
			in.unread(intro);
			return 27;
		}
		StringBuilder params = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0 && (c < 0x40 || c > 0x7E)) {
			params.append((char)c);
		}
		switch (c) {
			case 'A': return 259;
			case 'B': return 258;
			case 'C': return 261;
			case 'D': return 260;
			case 'H': return 262;
			case 'F': return 360;
			case 'Z': return 353;
			case 'P': return 265;
			case 'Q': return 266;
			case 'R': return 267;
			case 'S': return 268;
			case '~':
				switch (params.toString()) {
					case "1": case "7": return 262;
					case "2": return 331;
					case "3": return 330;
					case "4": case "8": return 360;
					case "5": return 339;
					case "6": return 338;
					case "11": return 265;
					case "12": return 266;
					case "13": return 267;
					case "14": return 268;
					case "15": return 269;
					case "17": return 270;
					case "18": return 271;
					case "19": return 272;
					case "20": return 273;
					case "21": return 274;
					case "23": return 275;
					case "24": return 276;
				}
		}
		return 27;
	}
}
