package com.veltera.gui.client;

import com.veltera.gui.Constants;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Text mode terminal model: keeps the screen contents (characters, colors,
 * attributes and keisen lines) and paints them using the <code>paint</code>
 * method.
 */
public class TerminalModel implements Constants, PropertyChangeListener {
	public final String rcsid = "$Id: TerminalModel.java,v 1.43 2008/12/15 16:11:58 builder Exp $";

	/* --------------------------------------------------------------- */
	/* --- CURSES' EMULATION --------------------------------------- */
	/* ------------------------------------------------------------- */

	/* Logical attributes (see curses) */
	public static final int A_UNDERLINE = (1 << 24);
	public static final int A_BOLD = (1 << 25);
	public static final int A_REVERSE = (1 << 26);
	public static final int A_BLINK = (1 << 27);
	public static final int A_NOECHO = (1 << 28);
	public static final int A_GRAPHIC = (1 << 29);
	/**
	 * Covers bits 28 and 29, the A_NOECHO and A_GRAPHIC flags. addch keeps these bits of a cell
	 * when it is given a zero char.
	 */
	public static final int A_NORESET = (0x3 << 28);
	/**
	 * The top byte of an attribute word holds the logical flags. The low 24 bits hold the RGB
	 * foreground.
	 */
	public static final int A_MASK = (0xFF << 24);

	/* --- Characters for GRAPHICS MODE ---------------------------- */

	public static final char ACS_HLINE = 0x03;
	public static final char ACS_LHLINE = 0x02;
	public static final char ACS_RHLINE = 0x01;
	public static final char ACS_VLINE = 0x0C;
	public static final char ACS_TVLINE = 0x04;
	public static final char ACS_BVLINE = 0x08;
	public static final char ACS_ULCORNER = 0x06;
	public static final char ACS_URCORNER = 0x05;
	public static final char ACS_LLCORNER = 0x0A;
	public static final char ACS_LRCORNER = 0x09;
	public static final char ACS_BTEE = 0x0B;
	public static final char ACS_TTEE = 0x07;
	public static final char ACS_LTEE = 0x0E;
	public static final char ACS_RTEE = 0x0D;
	public static final char ACS_PLUS = 0x0F;
	public static final char KSN_TYP_HOR_OVER = 0;
	public static final char KSN_TYP_HOR_UNDER = 1;
	public static final char KSN_TYP_VER_LEFT = 2;
	public static final char KSN_TYP_VER_RIGHT = 3;
	public static final char KSN_CLR_BLACK = 0;
	public static final char KSN_CLR_BLUE = 1;
	public static final char KSN_CLR_GREEN = 2;
	public static final char KSN_CLR_CYAN = 3;
	public static final char KSN_CLR_RED = 4;
	public static final char KSN_CLR_MAGENTA = 5;
	public static final char KSN_CLR_YELLOW = 6;
	public static final char KSN_CLR_WHITE = 7;
	public static final char KSN_CLR_MASK = 0x0F;
	public static final char KSN_STK_SOLID = 0x10;
	public static final char KSN_STK_DASHED = 0x20;
	public static final char KSN_STK_DOTTED = 0x30;
	public static final char KSN_STK_DASHLINE = 0x40;
	public static final char KSN_STK_TWODOT = 0x50;
	public static final char KSN_STK_MASK = 0xF0;

	public static final boolean DEF_AUTOWRAP = false;
	public static final boolean DEF_ANTIALIASING = false;
	public static final int CURSOR_INVIS = 0;
	public static final int CURSOR_UNDER = 1;
	public static final int CURSOR_BLOCK = 2;
	public static final int CURSOR_MIXED = 3;
	public static final int CURSOR_VLINE = 4;
	public static final int DEF_CURSTYPE = CURSOR_BLOCK;

	public static final char defChar = ' ';
	public static final int defAttr = 0xFFFFFF;

	/* Actual as well as original values */

	private int x0Orig, y0Orig; /* original subwindow values */
	private int x0, y0; /* current subwindow values */

	private int heightOrig, widthOrig;
	private int width, height;
	private int heightOutBound;

	/**
	 * background matrix: each cell contains the RGB value of the background
	 * color
	 */
	private int backMatrix[][];

	/**
	 * attribute matrix: first byte contains logical attributes flags, the 3
	 * remaining bytes contain the RGB values for the foreground color
	 */
	private int attrMatrix[][];

	private char charMatrix[][];
	private int kesnMatrix[][];
	private Point cursor;
	private Point caret;
	private Component withFocus;
	private Point lastCaret;
	private Color lastCaretColor;
	private int backColor, termAttr;
	private Dimension charDim;
	private FontMetrics fm;
	private int zeroWidth;
	private int cursorType;
	boolean insertCursor;
	private boolean autowrap;
	private boolean antialiasing;
	private AbstractGuiFactoryImpl gf;

	public TerminalModel(AbstractGuiFactoryImpl g) {
		gf = g;
		setBackColor(Color.black);
		setForeColor(Color.white);
	}

	/**
	 * @param cols
	 *            number of columns to display
	 * @param rows
	 *            number of rows to display
	 * @param ch
	 *            <code>Dimension</code> of a single character
	 * @param f
	 *            <code>FontMetrics</code> used to find character space
	 *            depending on font and antialiasing, all information about
	 *            character dimensions must be carried on by this object and
	 *            not by <code>Font.getSize()</code>!
	 */
	public synchronized void init(int cols, int rows, Dimension ch, FontMetrics f) {

		fm = f;
		zeroWidth = fm.charWidth('0');
		// terminal dimensions
		x0 = x0Orig = 0;
		y0 = y0Orig = 0;
		width = widthOrig = cols;
		height = heightOrig = rows;
		charDim = ch;
		// All four matrices are indexed [column][row] and share the same size.
		backMatrix = new int[width][height];
		attrMatrix = new int[width][height];
		charMatrix = new char[width][height];
		kesnMatrix = new int[width][height];
		cursor = new Point();
		caret = new Point(-1, -1);
		lastCaret = new Point(-1, -1);
		// user adjustable propperties
		autowrap = gf.getCsProperty().get(CsProperty.AUTOWRAP, DEF_AUTOWRAP);
		cursorType = gf.getCsProperty().get(CsProperty.CURSOR_TYPE, DEF_CURSTYPE);
		antialiasing = gf.getCsProperty().get(CsProperty.ANTIALIASING, DEF_ANTIALIASING);
		// Autowrap and cursor type are re-read when these properties change. Antialiasing is read
		// only here.
		gf.getCsProperty().addPropertyChangeListener(this);
		erase();
	}

	/**
	 * Accomodates for a resized view by adjusting column margins so that the
	 * <code>nw</code> new columns are now drawn and erased according to the
	 * new margins that now allows more columns to be displayed;
	 * 
	 * @param nw
	 *            new total number of columns to display [TEXT mode]
	 */
	public synchronized void changeWidth(int nw) {
		int maxw, minw;
		if (nw > widthOrig) {
			maxw = nw;
			minw = widthOrig;
		} else {
			maxw = widthOrig;
			minw = nw;
		}
		// The arrays are indexed [column][row], like all the screen matrices.
		int nBackMatrix[][] = new int[nw][heightOrig];
		int nAttrMatrix[][] = new int[nw][heightOrig];
		char nCharMatrix[][] = new char[nw][heightOrig];
		int nKesnMatrix[][] = new int[nw][heightOrig];
		int i, j;
		for (i = 0; i < minw; i++) {
			for (j = 0; j < heightOrig; j++) {
				nBackMatrix[i][j] = backMatrix[i][j];
				nAttrMatrix[i][j] = attrMatrix[i][j];
				nCharMatrix[i][j] = charMatrix[i][j];
				nKesnMatrix[i][j] = kesnMatrix[i][j];
			}
		}
		// i continues from minw. On a shrink it already equals nw, so only an enlarge fills the
		// new columns with blanks in the current colors.
		for (; i < nw; i++) { /* only on enlarge */
			for (j = 0; j < heightOrig; j++) {
				nBackMatrix[i][j] = backColor;
				nAttrMatrix[i][j] = termAttr;
				nCharMatrix[i][j] = defChar;
				nKesnMatrix[i][j] = 0;
			}
		}
		backMatrix = nBackMatrix;
		attrMatrix = nAttrMatrix;
		charMatrix = nCharMatrix;
		kesnMatrix = nKesnMatrix;
		// width follows the new size only when no narrower subwindow is active. A subwindow keeps
		// its own width.
		if (width == widthOrig) {
			width = nw;
		}
		widthOrig = nw;
	}

	private void mySetBackColor(Color c) {
		if (c != null)
			backColor = c.getRGB();
	}

	private void mySetForeColor(Color c) {
		if (c != null)
			termAttr = (c.getRGB() & 0xFFFFFF) | (termAttr & ~0xFFFFFF);
	}

	/**
	 * Creates a subwindow in the terminal matrix setting its dimensions. Once
	 * the subwindow has been created all additions, deletions and character
	 * movements are only performed within the subwidow area. The changes are
	 * visualized at the absolute position dealing with offsets internally.
	 * 
	 * @see #resetSubwindow()
	 */
	public void setSubwindow(int x, int y, int w, int h) {
		// Values outside the original screen are ignored one by one, and the previous value is
		// kept. The cursor moves to the new origin.
		if (x >= 0 && x < widthOrig)
			x0 = x;
		if (y >= 0 && y < heightOrig)
			y0 = y;
		if (w >= 0 && w < widthOrig)
			width = w;
		if (h >= 0 && h < heightOrig)
			height = h;
		cursor.x = x0;
		cursor.y = y0;
	}

	/** Clear subwindow offsets and resets original coordinates */
	public void resetSubwindow() {
		x0 = x0Orig;
		y0 = y0Orig;
		width = widthOrig;
		height = heightOrig;
	}

	public Dimension getPreferredSize() {
		return new Dimension(charDim.width * widthOrig, charDim.height * heightOrig);
	}

	public void setBackground(Color c) {
		if (c != null)
			setBackground(x0, y0, width, height, c);
	}

	public void setForeground(Color c, int attr) {
		if (c != null)
			setForeground(x0, y0, width, height, c, attr);
	}

	/**
	 * Manages reverse video! If reverse video is active background color has
	 * the purpose of the front, that is, the color used for the blank spaces
	 * reverse video does not affect color characters drawn on the screen
	 */
	public void setBackColor(Color c) {
		// While reverse video is on, the roles are swapped, so this sets the stored foreground
		// instead.
		if ((termAttr & A_REVERSE) != 0)
			mySetForeColor(c);
		else
			mySetBackColor(c);
	}

	/** See <code>setBackColor</code> */
	public void setForeColor(Color c) {
		if ((termAttr & A_REVERSE) != 0)
			mySetBackColor(c);
		else
			mySetForeColor(c);
	}

	private void swapForeBack() {
		int swap = termAttr;
		// After a swap, backColor holds only 24 RGB bits. Its alpha byte is dropped, so it
		// compares unequal to a getRGB() value of the same color.
		termAttr = (backColor & 0xFFFFFF) | (termAttr & ~0xFFFFFF);
		backColor = swap & 0xFFFFFF;
	}

	/** Manages caret position */
	public void setCaretAt(int x, int y, Component wf) {
		// The caret row is clamped to the screen. The column may reach widthOrig, one past the
		// last cell.
		withFocus = wf;
		if (y < 0)
			caret.y = 0;
		else if (y >= heightOrig)
			caret.y = heightOrig - 1;
		else
			caret.y = y;
		if (x < 0)
			caret.x = 0;
		else if (x > widthOrig)
			caret.x = widthOrig;
		else
			caret.x = x;
	}

	/**
	 * Advances the caret by one column not allowing it to exceed the right
	 * border of the screen.
	 */
	public void caretLeft() {
		// Moves the caret one column toward higher x, stopping at width - 1.
		if (caret.x < width - 1)
			caret.x++;
	}

	/**
	 * Moves the caret back by one column not allowing it to exceed the left
	 * border of the screen
	 */
	public void caretRight() {
		// Moves the caret one column toward lower x, stopping at the subwindow's left edge x0.
		if (caret.x > x0)
			caret.x--;
	}

	/**
	 * Unsets the caret from the screen. This is to be called when the focus is
	 * definitively given to another GUI interface element.
	 * 
	 * @see #setCaretAt
	 * @see #caretLeft
	 * @see #caretRight
	 */
	public void unsetCaret(Component wf) {
		// Only the component that set the caret can remove it. Calls from other components are
		// ignored.
		if (wf == withFocus) {
			caret.y = caret.x = -1;
			withFocus = null;
		}
	}

	/** Sets a logical display attribute */
	public void setAttr(int a) {
		/* id est application from non A_REVERSE to A_REVERSE */
		boolean swap = ((a & A_REVERSE) != 0) && ((termAttr & A_REVERSE) == 0);
		// All flag bits are replaced by those in a, and the RGB foreground is kept. Colors swap
		// only on the change from non-reverse to reverse, so setting A_REVERSE twice does not swap
		// back.
		termAttr = (termAttr & 0xFFFFFF) | (a & ~0xFFFFFF);
		if (swap)
			swapForeBack();
	}

	/** Unsets a logical display attribute */
	public void unsetAttr(int a) {
		/* id est revoke A_REVERSE while in A_REVERSE mode */
		boolean swap = ((a & A_REVERSE) != 0) && ((termAttr & A_REVERSE) != 0);
		// Only the flags present in a are cleared. Color bits in a are masked out and never
		// touched.
		termAttr &= ~(a & ~0xFFFFFF);
		if (swap)
			swapForeBack();
	}

	/** Clears the attributes, any logical attribute is removed */
	public void clearAttr() {
		// Swapping back before the flags are cleared leaves the colors in their normal roles.
		if ((termAttr & A_REVERSE) != 0)
			swapForeBack();
		termAttr &= 0xFFffFF;
	}

	/**
	 * Moves the cursor to the desired location. An attempt to move the cursor
	 * below the last line of the terminal window causes a scroll and leaves
	 * the cursor on the last line [TEXT mode]
	 * 
	 * @param x
	 *            horizontal position of the cursor with origin at 0
	 * @param y
	 *            vertical position of the cursor with origin at 0
	 * @return true if the move has caused the window to scroll
	 */
	public boolean move(int x, int y) {
		boolean Return = false;
		if (y >= height) {// out of range, must scroll
			// Repeated moves below the bottom scroll only by the distance past the previous
			// out-of-bound row. With height 24, moving to y=25 scrolls 2 lines, and a following
			// move to y=26 scrolls 1 more.
			if (heightOutBound > 0 && y > heightOutBound)
				scroll(y - heightOutBound);
			else
				scroll(y - height + 1);
			// Remembered so the next out-of-bound move scrolls relative to it. Any in-range move
			// resets it to 0.
			heightOutBound = y;
			y = height - 1;
			Return = true;
		} else
			heightOutBound = 0;
		// x may equal width, one past the last column, so the cursor can sit at the end of a line.
		if (x > width)
			x = width;
		imove(x, y);
		return Return;
	}

	private void imove(int x, int y) {
		if (y < 0)
			cursor.y = 0;
		else if (y >= heightOrig)
			cursor.y = heightOrig - 1;
		else
			cursor.y = y;
		if (x < 0)
			cursor.x = 0;
		else if (x > widthOrig)
			cursor.x = widthOrig;
		else
			cursor.x = x;
	}

	/**
	 * Returns the current cursor position. [TEXT mode]
	 * 
	 * @return <code>Point</code> object with field <code>x</code>
	 *         corresponding to the column and <code>y</code> corresponding
	 *         to the row of the cursor
	 */
	public Point getyx() {
		return cursor;
	}

	/**
	 * Returns the width of the screen. [TEXT mode]
	 * 
	 * @return width in columns of the screen
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Returns the height of the screen. [TEXT mode]
	 * 
	 * @return height in rows of the screen
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Utility method to clear from the current cursor position up to the end
	 * of line yEnd
	 */
	private synchronized void clearToLine(int yEnd) {
		int y = cursor.y;
		int x;

		// If the cursor is not at the subwindow's left edge, the rest of its row is cleared first,
		// and full rows follow from the next row on.
		if (cursor.x > x0) {
			for (x = cursor.x; x < width; x++) {
				backMatrix[x][y] = backColor;
				// A_UNDERLINE is removed from termAttr itself, so it stays off after the clear.
				termAttr &= ~A_UNDERLINE;
				attrMatrix[x][y] = termAttr;
				charMatrix[x][y] = defChar;
				kesnMatrix[x][y] = 0;
			}
			y++;
		}
		for (; y <= yEnd; y++) {
			for (x = x0; x < width; x++) {
				backMatrix[x][y] = backColor;
				termAttr &= ~A_UNDERLINE;
				attrMatrix[x][y] = termAttr;
				charMatrix[x][y] = defChar;
				kesnMatrix[x][y] = 0;
			}
		}
	}

	/** Clears the current subwindow filling it with blank characters */
	public void erase() {
		imove(x0, y0);/* clear entire subwindow */
		clrtobot();
		imove(x0, y0);
	}

	/** Erases from current cursor position to the end of the line */
	public void clrtoeol() {
		clearToLine(cursor.y);
	}

	/** Erases from current cursor position to the end of the window */
	public void clrtobot() {
		clearToLine(height - 1);
	}

	/**
	 * Scrolls the screen up or down according to the number of lines and leaves
	 * the cursor appropriately. [TEXT mode]
	 * 
	 * @param lines
	 *            number of lines to scroll with the convention lines>0 for
	 *            scrolling up and lines<0 for scrolling down (the inverse of
	 *            curses convention)
	 */
	public synchronized void scroll(int lines) {
		int x, y, y1;

		if (lines > 0) {/* scrolling up */
			y1 = y0 + lines;
			/* move all lines */
			for (y = y0; y < (height - lines); y++, y1++) {
				for (x = x0; x < width; x++) {
					backMatrix[x][y] = backMatrix[x][y1];
					attrMatrix[x][y] = attrMatrix[x][y1];
					charMatrix[x][y] = charMatrix[x][y1];
					kesnMatrix[x][y] = kesnMatrix[x][y1];
				}
			}
			// After the copy loop y is height - lines, the first row left free. The cursor is put
			// back one row above its old row, and the row is clamped to 0 below.
			x = cursor.x;
			y1 = cursor.y - 1;
			imove(x0, y);// erase the lines left free
			clearToLine(height - 1);
		} else if (lines == 0) {// nothing to do
			x = cursor.x;
			y1 = cursor.y;
		} else { // scrolling down
			lines *= -1;
			// Rows are copied bottom-up so that no source row is overwritten before it has been
			// copied.
			for (y = (height - lines - 1), y1 = (height - 1); y >= y0; y--, y1--) {
				/* move lines */
				for (x = x0; x < width; x++) {
					backMatrix[x][y1] = backMatrix[x][y];
					attrMatrix[x][y1] = attrMatrix[x][y];
					charMatrix[x][y1] = charMatrix[x][y];
					kesnMatrix[x][y1] = kesnMatrix[x][y];
				}
			}
			x = cursor.x;
			y1 = cursor.y - 1;
			imove(x0, y0);/* erase at the beginning of subwindow */
			// Clears only the lines freed at the top of the subwindow.
			clearToLine(y0 + lines - 1);
		}
		if (y1 < 0)
			y1 = 0;

		imove(x, y1);
	}

	/**
	 * Utility method to set the foreground color in the subwindow given by
	 * (x,y,w,h)
	 */
	public void setForeground(int x, int y, int w, int h, Color c, int attr) {
		setForeColor(c);
		// The foreground color is recorded even when the area is empty.
		if (w < 1 || h < 1)
			return;
		attr &= ~0xFFffFF;/* clear color bits */
		// set limits not to set outside of defined area (subwindow)
		if (y < 0) {
			y = 0;
		} else if (y >= heightOrig)
			y = heightOrig - 1;

		if (x < 0) {
			x = 0;
		} else if (x > widthOrig)
			x = widthOrig - 1;

		if (x + w > widthOrig)
			w = widthOrig - x;
		if (y + h > heightOrig)
			h = heightOrig - y;
		if (c == null) { // without color change
			for (int i = y + h - 1; i >= y; i--) {
				for (int j = x + w - 1; j >= x; j--) {
					// With no color given, each cell keeps its color and A_GRAPHIC bit. The other
					// flags are replaced by attr.
					attrMatrix[j][i] = (attrMatrix[j][i] & (A_GRAPHIC | ~A_MASK)) | attr;
				}
			}
		} else {
			int fore = c.getRGB() & 0xFFffFF;
			for (int i = y + h - 1; i >= y; i--) {
				for (int j = x + w - 1; j >= x; j--) {
					// Each cell keeps only its A_GRAPHIC bit and gets the new color and flags.
					attrMatrix[j][i] = fore | (attrMatrix[j][i] & A_GRAPHIC) | attr;
				}
			}
		}
	}

	/**
	 * Utility method to set the background color in a subwindow of width w,
	 * height h and upper left coordinates at (x,y)
	 */
	public synchronized void setBackground(int x, int y, int w, int h, Color c) {
		setBackColor(c);
		// The back color is recorded even when nothing is painted.
		if (w < 1 || h < 1 || c == null)
			return;
		// set limits not to set outsoide of defined area (subwindow)
		if (y < 0) {
			y = 0;
		} else if (y >= heightOrig)
			y = heightOrig - 1;

		if (x < 0) {
			x = 0;
		} else if (x > widthOrig)
			x = widthOrig - 1;

		if (x + w > widthOrig)
			w = widthOrig - x;
		if (y + h > heightOrig)
			h = heightOrig - y;
		int back = c.getRGB();
		for (int i = y + h - 1; i >= y; i--) {
			for (int j = x + w - 1; j >= x; j--) {
				backMatrix[j][i] = back;
			}
		}
	}

	/**
	 * Clears an area using fill-off. The area starts at the coordinates
	 * specified and is <code>w</code> columns wide and <code>h</code> rows
	 * high
	 */
	public void clrarea(int x, int y, int w, int h, Color fore, int attr, Color back) {
		int taSave = termAttr;
		int bcSave = backColor;
		termAttr &= 0xFFffFF;
		setAttr(attr);
		setForeColor(fore);
		setBackColor(back);
		clrarea(x, y, w, h);
		// Restoring the saved values undoes setAttr, setForeColor and setBackColor, so this call
		// leaves the terminal state unchanged.
		termAttr = taSave;
		backColor = bcSave;
	}

	public synchronized void clrarea(int x, int y, int w, int h) {
		// An area of zero width or height paints nothing, and negative sizes are rejected here.
		if (w < 0 || h < 0)
			return;
		// set limits not to set outside of defined area
		if (y < y0) {
			y = y0;
		} else if (y >= height)
			y = height - 1;

		if (x < x0) {
			x = x0;
		} else if (x > width)
			x = width - 1;

		if (x + w > width)
			w = width - x;
		if (y + h > height)
			h = height - y;
		for (int i = y + h - 1; i >= y; i--) {
			for (int j = x + w - 1; j >= x; j--) {
				backMatrix[j][i] = backColor;
				attrMatrix[j][i] = termAttr;
				charMatrix[j][i] = defChar;
				kesnMatrix[j][i] = 0;
			}
		}
	}

	private synchronized void rawGLAdd(char c, boolean cross) {
		if (cross && (attrMatrix[cursor.x][cursor.y] & A_GRAPHIC) != 0) {
			// ACS codes are bit sets of line halves, so OR merges two drawings in one cell. For
			// example, ACS_HLINE 0x03 | ACS_VLINE 0x0C = 0x0F = ACS_PLUS.
			rawadd((char) (c | charMatrix[cursor.x][cursor.y]));
		} else {
			rawadd(c);
		}
	}

	/**
	 * Detects character's width given current font; used for double-width
	 * characters management.
	 */
	boolean dblWidth(char c) {
		return (fm.charWidth(c) > zeroWidth);
	}

	/* low level raw addition of character, the cursor stops at the end of line */
	private synchronized void rawadd(char c) {
		charMatrix[cursor.x][cursor.y] = c;
		backMatrix[cursor.x][cursor.y] = backColor;
		attrMatrix[cursor.x][cursor.y] = termAttr;
		if (cursor.x < widthOrig - 1)
			cursor.x++;
		// A double-width char occupies two cells. The second cell is filled with a blank in the
		// same colors.
		if (dblWidth(c))
			rawadd(defChar);
	}

	/**
	 * Adds a character to the terminal window at the current cursor position
	 * without changing the attributes of the cell. [TEXT mode]
	 * 
	 * @param c
	 *            the char to add
	 */
	private synchronized void addchonly(char c) {
		int cw = (dblWidth(c)) ? 2 : 1;
		// A double-width char that would overflow the last column is pulled back one column so
		// both halves fit.
		int x = cursor.x <= width - cw ? cursor.x : width - cw;
		if ((cursor.x += cw) >= width && autowrap) {
			if (++cursor.y >= height)
				scroll(1);
			x = cursor.x = x0;
			cursor.x++;
		}
		// A zero char changes nothing but the cursor position.
		if (c != 0)
			charMatrix[x][cursor.y] = c;
	}

	/**
	 * Adds a character to the terminal window at the current cursor position
	 * overwriting the area to which it is assigned. [TEXT mode]
	 * 
	 * @param c
	 *            the char to add
	 */
	private synchronized void addch(char c) {
		int cw = (dblWidth(c)) ? 2 : 1;
		int x = cursor.x <= width - cw ? cursor.x : width - cw;
		backMatrix[x][cursor.y] = backColor;
		// The cursor advances after its old position is compared with width. Autowrap then moves
		// it to column x0 + 1 of the next row, scrolling if that row is past the bottom, and the
		// char is written at x0.
		if (cursor.x++ >= width && autowrap) {
			if (++cursor.y >= height)
				scroll(1);
			x = cursor.x = x0;
			cursor.x++;
		}

		if (c != 0) {
			attrMatrix[x][cursor.y] = termAttr;
			charMatrix[x][cursor.y] = c;
		} else { // keep the old char, apply the new attributes
			// A zero char keeps the old char and its A_NOECHO and A_GRAPHIC bits. The new
			// attributes are ORed on top.
			attrMatrix[x][cursor.y] &= A_NORESET;
			attrMatrix[x][cursor.y] |= termAttr;
		}
		if (cw > 1)
			addch(defChar);
	}

	/** Moves the cursor one column to the right */
	public void right() {
		if (cursor.x < width) {
			/* move by the width of the char under the cursor */
			int cw = dblWidth(charMatrix[cursor.x][cursor.y]) ? 2 : 1;
			if (cursor.x <= width - cw)
				cursor.x += cw;
		}
	}

	/** Moves the cursor one column to the left */
	public void left() {
		if (cursor.x > x0)
			cursor.x--;
	}

	/**
	 * Moves the cursor one line down, if not on the last line, and back to the
	 * first column (<i>carriage return</i>)
	 */
	public void crlf() {
		if (cursor.y < height - 1)
			cursor.y++;
		cursor.x = x0;
	}

	/**
	 * Adds a character array from the current cursor position to display part.
	 * 
	 * @param c
	 *            array of characters to add
	 * @return a <code>Rectangle</code> object containing update information:
	 *         the area in pixels that has been changed by the addition
	 */
	public Rectangle addstr(char[] c) {
		Rectangle Return = new Rectangle(0, 0, 0, 0);
		if (c == null)
			return Return;
		int i;

		upperLeft(Return);
		for (i = 0; i < c.length; i++)
			addch(c[i]);
		bottomRight(Return);
		return Return;
	}

	/**
	 * Adds a string to the screen from current cursor position to display part.
	 * 
	 * @param s
	 *            the string to add
	 * @return a <code>Rectangle</code> object containing update information:
	 *         the area in pixels that has been changed by the addition
	 */
	public Rectangle addstr(String s, int len, Color fore, int attr, Color back) {
		Rectangle Return = new Rectangle(0, 0, 0, 0);
		int i;

		upperLeft(Return);
		int taSave = termAttr;
		int bcSave = backColor;
		termAttr &= 0xFFffFF;
		setAttr(attr);
		setForeColor(fore);
		setBackColor(back);
		char sc[] = new char[len];
		char cc[];
		if (s != null)
			cc = s.toCharArray();
		else
			cc = new char[len];
		// The string is cut or padded with spaces to exactly len chars. A null string gives len
		// zero chars, which addch treats as "keep the old char, apply the new attributes".
		int minLen = (sc.length < cc.length) ? sc.length : cc.length;
		for (i = 0; i < minLen; i++)
			sc[i] = cc[i];
		for (; i < sc.length; i++)
			sc[i] = ' ';
		for (i = 0; i < len; i++)
			addch(sc[i]);
		// The caller's attributes and background are restored after drawing, so the passed colors
		// apply only to this string.
		termAttr = taSave;
		backColor = bcSave;
		bottomRight(Return);
		return Return;
	}

	/* utility method for paint */
	private void paintBack(Graphics g, int c, int sx, int sy, int ex, int ey) {
		g.setColor(new Color(c & 0xFFffFF));
		// A run is painted in up to three rectangles: the rest of its first row, then whole rows,
		// then the start of its last row.
		if (sx > 0 && ey > sy) {
			g.fillRect(sx * charDim.width, sy * charDim.height, widthOrig * charDim.width, sy * charDim.height + charDim.height);
			sx = 0;
			sy++;
		}
		if (sx == 0 && ey > sy) {
			g.fillRect(0, sy * charDim.height, widthOrig * charDim.width, (ey - 1) * charDim.height + charDim.height);
			sx = 0;
			sy = ey;
		}
		g.fillRect(sx * charDim.width, sy * charDim.height, ex * charDim.width, sy * charDim.height + charDim.height);
	}

	/* utility method for paint */
	private void myDrawString(Graphics g, StringBuffer buf, int sx, int y) {
		int i, len = buf.length();
		char c[] = new char[1];
		for (i = 0; i < len; i++) {
			c[0] = buf.charAt(i);
			// Blanks are skipped, so the background shows through unchanged.
			if (c[0] != defChar)
				g.drawChars(c, 0, 1, (sx + i) * charDim.width, y);
		}
	}

	/* utility method for paint */
	private void paintForeLine(Graphics g, int a, int sx, int sy, int ex) {
		g.setColor(new Color(a & 0xFFffFF));
		int acs;
		// In graphic mode each cell's char is an ACS code drawn as lines between the cell edges
		// and its center.
		if ((acs = (a & A_GRAPHIC)) != 0) {
			int x, y = sy * charDim.height + charDim.height / 2;
			int mx = charDim.width / 2, my = charDim.height / 2;
			for (x = sx; x < ex; x++) {
				/* paint an acs on the screen */
				switch (charMatrix[x][sy]) {
				case ACS_PLUS:
					g.drawLine(x * charDim.width, y, x * charDim.width + charDim.width, y);
					// For ACS_PLUS this test is false, so execution falls through to draw the
					// vertical stroke as well.
					if (charMatrix[x][sy] != ACS_PLUS)
						break;
				case ACS_VLINE:
				case ACS_TVLINE:
				case ACS_BVLINE:
					g.drawLine(x * charDim.width + mx, sy * charDim.height, x * charDim.width + mx, sy * charDim.height + charDim.height);
					break;
				case ACS_HLINE:
				case ACS_LHLINE:
				case ACS_RHLINE:
					g.drawLine(x * charDim.width, y, x * charDim.width + charDim.width, y);
					break;
				case ACS_ULCORNER:
					g.drawLine(x * charDim.width + mx, y, x * charDim.width + charDim.width, y);
					g.drawLine(x * charDim.width + mx, sy * charDim.height + my, x * charDim.width + mx, sy * charDim.height + charDim.height);
					break;
				case ACS_TTEE:
					g.drawLine(x * charDim.width, y, x * charDim.width + charDim.width, y);
					g.drawLine(x * charDim.width + mx, sy * charDim.height + my, x * charDim.width + mx, sy * charDim.height + charDim.height);
					break;
				case ACS_LLCORNER:
					g.drawLine(x * charDim.width + mx, y, x * charDim.width + charDim.width, y);
					g.drawLine(x * charDim.width + mx, sy * charDim.height, x * charDim.width + mx, sy * charDim.height + my);
					break;
				case ACS_BTEE:
					g.drawLine(x * charDim.width, y, x * charDim.width + charDim.width, y);
					g.drawLine(x * charDim.width + mx, sy * charDim.height, x * charDim.width + mx, sy * charDim.height + my);
					break;
				case ACS_LRCORNER:
					g.drawLine(x * charDim.width, y, x * charDim.width + mx, y);
					g.drawLine(x * charDim.width + mx, sy * charDim.height, x * charDim.width + mx, sy * charDim.height + my);
					break;
				case ACS_LTEE:
					g.drawLine(x * charDim.width + mx, sy * charDim.height, x * charDim.width + mx, sy * charDim.height + charDim.height);
					g.drawLine(x * charDim.width + mx, y, x * charDim.width + charDim.width, y);
					break;
				case ACS_RTEE:
					g.drawLine(x * charDim.width + mx, sy * charDim.height, x * charDim.width + mx, sy * charDim.height + charDim.height);
					g.drawLine(x * charDim.width, y, x * charDim.width + mx, y);
					break;
				case ACS_URCORNER:
					g.drawLine(x * charDim.width, y, x * charDim.width + mx, y);
					g.drawLine(x * charDim.width + mx, sy * charDim.height + my, x * charDim.width + mx, sy * charDim.height + charDim.height);
					break;
				}
			}
		} else if (ex > sx) { /* something to paint */
			// The baseline sits the font descent above the cell bottom. The underline is one pixel
			// below the baseline.
			int y = sy * charDim.height + charDim.height - fm.getDescent();
			int ul = y + 1;
			StringBuffer buf = new StringBuffer();
			for (int x = sx; x < ex; x++)
				buf.append(charMatrix[x][sy]);
			/* paint chars */
			Font oldFont = g.getFont();
			if ((a & A_BOLD) != 0) {
				Font f = g.getFont();
				// The bold font is set on g only while this run is painted.
				g.setFont(new Font(f.getName(), (f.getStyle() | Font.BOLD), f.getSize()));
			}
			// A_NOECHO cells are not drawn, but their underline still is.
			if ((a & A_NOECHO) == 0) {
				myDrawString(g, buf, sx, y);
			}
			/* draws underline */
			if ((a & A_UNDERLINE) != 0)
				g.drawLine(sx * charDim.width, ul, ex * charDim.width, ul);
			g.setFont(oldFont);
		}
	}

	/**
	 * Draws a shadow in subwindow specified by coordinates. Shadow is
	 * horizontally and vertically displaced by one character-width and
	 * one-hight from the window whose coordinates are specified
	 * 
	 * @param x
	 *            horizontal coordinate of the upper left corner of the window
	 *            to be shadowed
	 * @param y
	 *            vertical coordinate of the upper left corner of the window to
	 *            be shadowed
	 * @param w
	 *            width in column of the window to be shadowed
	 * @param h
	 *            width in rows of the window to be shadowed
	 * @param boxed
	 *            boolean specifying if the window to be shadowed is boxed
	 *            [TEXT mode]
	 */
	public void shadow(int x, int y, int w, int h, boolean boxed) {
		// Windows narrower or shorter than 2 cells get no shadow. The shadow is the column just
		// right of the window and the row just below it, both painted black.
		if (w <= 1 || h <= 1)
			return;
		int bcSave = backColor;
		setBackColor(Color.black);
		if (x + w < widthOrig) {
			// A boxed window's shadow starts one row lower, leaving the top-right corner cell
			// unshadowed.
			if (boxed) {
				imove(x + w, y + 1);
				rawadd(' ');
			} else {
				imove(x + w, y);
				rawadd(' ');
				imove(x + w, y + 1);
				rawadd(' ');
			}
			for (int i = y + 2; (i < y + h && i < heightOrig); i++) {
				imove(x + w, i);
				rawadd(' ');
			}
		}
		if (y + h < heightOrig) {
			imove(x + 1, y + h);
			rawadd(' ');
			for (int i = x + 2; (i < x + w && i < widthOrig); i++)
				rawadd(' ');
			rawadd(' ');
		}
		// Only backColor is restored. setBackColor could have changed the foreground instead under
		// reverse video, and that change is not restored.
		backColor = bcSave;
	}

	/**
	 * Draws a box using Box Drawings characters in block mode whose coordinates
	 * are specified
	 * 
	 * @param x
	 *            horizontal coordinate of the upper left corner of the future
	 *            box
	 * @param y
	 *            vertical coordinate of the upper left corner of the future
	 *            box
	 * @param w
	 *            width in column of the future box
	 * @param h
	 *            width in rows of the future box
	 * @param cross
	 *            boolean specifying whether to superimpose the characters: if
	 *            true and the cell already holds a graphic character, the new
	 *            character is added to the old one with an <b>OR</b>
	 * @param vertical
	 *            boolean; if true a one row high box is not drawn as a
	 *            horizontal line [TEXT mode]
	 */
	private void box(int x, int y, int w, int h, boolean cross, boolean vertical) {
		// set limits not to set oustide of defined area
		if (x < 0)
			x = 0;
		else if (x >= widthOrig)
			x = widthOrig - 1;
		if (y < 0)
			y = 0;
		else if (y >= heightOrig)
			y = heightOrig - 1;
		if (x + w > widthOrig)
			w = widthOrig - x;
		if (y + h > heightOrig)
			h = heightOrig - y;

		// setAttr adds A_GRAPHIC to the logical flags already in termAttr, which the public box
		// has set from the caller's flags, and unsetAttr clears only A_GRAPHIC afterwards.
		setAttr(termAttr | A_GRAPHIC);
		// A one-row box becomes a horizontal line unless vertical is set. Its end cells use
		// ACS_LHLINE and ACS_RHLINE, which combine with crossing lines under OR.
		if (h == 1 && !vertical) {
			if (w > 0) { // draw horizontal line
				imove(x, y);
				if (w > 1) {
					rawGLAdd(ACS_LHLINE, cross);
					for (int i = 1; i < (w - 1); i++)
						rawGLAdd(ACS_HLINE, cross);
					rawGLAdd(ACS_RHLINE, cross);
				} else
					rawGLAdd(ACS_HLINE, cross); // if w==1 single char
			}
		} else if (w == 1) { // draw vertical line
			if (h > 0) {
				imove(x, y);
				if (h > 1) {
					rawGLAdd(ACS_TVLINE, cross);
					int i;
					for (i = 1; i < (h - 1); i++) {
						imove(x, y + i);
						rawGLAdd(ACS_VLINE, cross);
					}
					imove(x, y + i);
					rawGLAdd(ACS_BVLINE, cross);
				} else
					rawGLAdd(ACS_VLINE, cross); // if h==1 single char
			}
		} else { // draw box
			imove(x, y);
			rawGLAdd(ACS_ULCORNER, cross);
			int i;
			// The two corners take two of the w columns, so w - 2 ACS_HLINE cells lie between
			// them.
			for (i = 2; i < w; i++)
				rawGLAdd(ACS_HLINE, cross);
			rawGLAdd(ACS_URCORNER, cross);
			for (i = 1; i < (h - 1); i++) {
				imove(x, y + i);
				rawGLAdd(ACS_VLINE, cross);
				imove(x + w - 1, y + i);
				rawGLAdd(ACS_VLINE, cross);
			}
			imove(x, y + h - 1);
			rawGLAdd(ACS_LLCORNER, cross);
			for (i = 2; i < w; i++)
				rawGLAdd(ACS_HLINE, cross);
			rawGLAdd(ACS_LRCORNER, cross);
		}
		unsetAttr(A_GRAPHIC);
	}

	private void printtitle(int x, int y, int w, int h, String title, int tPos) {
		if (title != null) {
			int len = title.length();
			// A title is cut to w - 6 chars, then padded with one space on each side. With w=20, a
			// 20-char title becomes 14 chars plus 2 spaces, so len is 16.
			if (len > w - 6) {
				len = w - 6;
				title = title.substring(0, len);
			}
			if (title.length() > 0) {
				title = new StringBuffer().append(" ").append(title).append(" ").toString();
				len += 2;
			}
			// 1 top left, 3 top right, 4 bottom left, 5 bottom center,
			// 6 bottom right, any other value top center
			switch (tPos) {
			case 5:
				// Centered on the bottom border. For w=20 and len=16 it starts at x + 2.
				imove(x + (w - len) / 2, y + h - 1);
				break;
			case 6:
				imove(x + w - len - 2, y + h - 1);
				break;
			case 1:
				// Top positions go through move, which can scroll when y is past the bottom.
				// Bottom positions use imove, which only clamps.
				move(x + 2, y);
				break;
			case 3:
				move(x + w - len - 2, y);
				break;
			case 4:
				imove(x + 2, y + h - 1);
				break;
			default:
				move(x + (w - len) / 2, y);
			}
			addstr(title.toCharArray());
			// Leaves the cursor at the box's bottom-right corner, one column past its last column.
			imove(x + (w), y + h - 1);
		}
	}

	/**
	 * Draws a box whose characteristics are specified as follows:
	 * <ul>
	 * <li>corner coordinates: <code>(x,y)</code></li>
	 * <li>width and height: <code>w</code>-<code>h</code></li>
	 * <li>foreground color <code>fore</code> (using <code>Color#getRGB</code>
	 * </li>
	 * <li>background color <code>back</code> (using <code>Color#getRGB</code>
	 * </li>
	 * <li>logical attributes <code>attr</code></li>
	 * </ul>
	 * It is possible to have a title for the box. For each box 2 «title
	 * slots» are available plus their position (another array
	 * <code>tPoss</code>). A title may be a <code>null</code> reference.
	 * Last but not least is the <b><code>cross</code></b> parameter which
	 * allows conflict and superposition, described in <code>box</code>.
	 * 
	 * @param x
	 *            horizontal coordinate of the upper left corner of the future
	 *            box
	 * @param y
	 *            vertical coordinate of the upper left corner of the future
	 *            box
	 * @param w
	 *            width in column of the future box
	 * @param h
	 *            width in rows of the future box
	 * @param fore
	 *            foreground color
	 * @param back
	 *            background color
	 * @param titles
	 *            array of 2 elements containing strings to be used as titles
	 * @param tPoss
	 *            array of 2 elements defining position of titles
	 * @param cross
	 *            boolean specifying whether to superimpose the characters on
	 *            existing graphic characters with an <b>OR</b>
	 * 
	 * @see #box(int,int,int,int,boolean,boolean)
	 */
	public void box(int x, int y, int w, int h, Color fore, int attr, Color back, String[] titles, int[] tPoss, boolean cross) {
		box(x, y, w, h, fore, attr, back, titles, tPoss, cross, false);
	}

	/** Further info in <code>box(...boolean cross ...)</code> */
	public void box(int x, int y, int w, int h, Color fore, int attr, Color back, String[] titles, int[] tPoss, boolean cross, boolean vert) {
		// The box colors and flags apply only while drawing and titles. The previous state is
		// restored at the end.
		int taSave = termAttr;
		int bcSave = backColor;
		termAttr &= 0xFFffFF;
		setAttr(attr);
		setForeColor(fore);
		setBackColor(back);
		box(x, y, w, h, cross, vert);
		// titles and tPoss must each hold at least two elements. A null entry skips that slot.
		if (titles[0] != null)
			printtitle(x, y, w, h, titles[0], tPoss[0]);
		if (titles[1] != null)
			printtitle(x, y, w, h, titles[1], tPoss[1]);
		termAttr = taSave;
		backColor = bcSave;
	}

	private void drawCaretOn(Graphics g) {
		if (caret.x >= 0) {
			lastCaret.x = caret.x;
			lastCaret.y = caret.y;
			// The caret column may equal widthOrig, one past the last cell. It is drawn on the
			// last cell instead.
			int lastCaret_x = lastCaret.x < widthOrig ? lastCaret.x : widthOrig - 1;
			lastCaretColor = new Color(attrMatrix[lastCaret_x][lastCaret.y] & 0xFFffFF);
			g.setColor(lastCaretColor);
			// In XOR mode, drawing the same shape twice restores the pixels, which is how
			// drawCaretOff removes the caret.
			g.setXORMode(new Color(backMatrix[lastCaret_x][lastCaret.y] & 0xFFffFF));
			switch (cursorType) {
			case CURSOR_INVIS:
				break;
			case CURSOR_UNDER:
				g.fillRect(lastCaret_x * charDim.width, lastCaret.y * charDim.height + fm.getAscent(), charDim.width, fm.getDescent());
				break;
			// Unknown cursor types are drawn as CURSOR_BLOCK.
			default:
			case CURSOR_BLOCK:
				if (insertCursor)
					g.fillRect(lastCaret_x * charDim.width, lastCaret.y * charDim.height + charDim.height / 2, charDim.width, charDim.height / 2);
				else
					g.fillRect(lastCaret_x * charDim.width, lastCaret.y * charDim.height, charDim.width, charDim.height);
				break;
			case CURSOR_VLINE:
				if (insertCursor)
					g.fillRect(lastCaret_x * charDim.width, lastCaret.y * charDim.height, charDim.width / 2, charDim.height);
				else
					g.fillRect(lastCaret_x * charDim.width, lastCaret.y * charDim.height, 2, charDim.height);
				break;
			case CURSOR_MIXED:
				if (insertCursor)
					g.fillRect(lastCaret_x * charDim.width, lastCaret.y * charDim.height + charDim.height / 2, charDim.width, charDim.height / 2);
				else
					g.fillRect(lastCaret_x * charDim.width, lastCaret.y * charDim.height + fm.getAscent(), charDim.width, fm.getDescent());
				break;
			}
			g.setPaintMode();
		}
	}

	private void drawCaretOff(Graphics g) {
		if (lastCaret.x >= 0) {
			g.setColor(lastCaretColor);
			int lastCaret_x = (lastCaret.x < widthOrig) ? lastCaret.x : widthOrig - 1;
			g.setXORMode(new Color(backMatrix[lastCaret_x][lastCaret.y] & ~0xFFffFF));
			g.fillRect(lastCaret_x * charDim.width, lastCaret.y * charDim.height, charDim.width, charDim.height);
			lastCaret.x = lastCaret.y = -1;
			lastCaretColor = null;
			/* back to normal paint mode */
			g.setPaintMode();
		}
	}

	/**
	 * Paints the whole terminal: backgrounds first, then foreground
	 * characters and box drawing characters, then keisen lines with
	 * <code>paintKeisen</code>. Adjacent cells sharing the same background or
	 * attribute are painted together.
	 */
	public synchronized void paint(Graphics g) {
		int x = 0, y;
		int curBack = backMatrix[0][0];
		int sx = 0, sy = 0;

		// switch on or off text antialiasing
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antialiasing ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON
				: RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		// hide blinking caret *before* painting
		drawCaretOff(g);
		/* first draw all backgrounds */
		for (y = 0; y < heightOrig; y++)
			for (x = 0; x < widthOrig; x++)
				if (backMatrix[x][y] != curBack) {
					// Backgrounds are painted as row-major runs of equal color. A run is flushed
					// each time the color changes and once more after the loop.
					paintBack(g, curBack, sx, sy, x, y);
					curBack = backMatrix[x][y];
					sx = x;
					sy = y;
				}
		paintBack(g, curBack, sx, sy, x, y);
		/* then draw all foreground parts */
		int curAttr = attrMatrix[0][0];
		sx = 0;
		sy = 0;
		for (y = 0; y < heightOrig; y++)
			for (x = 0; x < widthOrig; x++)
				if (attrMatrix[x][y] != curAttr) {
					g.setColor(new Color(curAttr & ~0xFFffFF));
					// Each attribute run is painted one row at a time, because chars are drawn per
					// row.
					for (; sy < y; sy++) {
						paintForeLine(g, curAttr, sx, sy, widthOrig);
						sx = 0;
					}
					paintForeLine(g, curAttr, sx, sy, x);
					curAttr = attrMatrix[x][y];
					sx = x;
					sy = y;
				}
		for (; sy < y - 1; sy++) {
			paintForeLine(g, curAttr, sx, sy, widthOrig);
			sx = 0;
		}
		paintForeLine(g, curAttr, sx, sy, x);
		paintKeisen(g);
		// redraw blinking caret *AFTER* painting had done
		drawCaretOn(g);
	}

	private void drawKeisenLine(Graphics g1, int kesn, int kTyp, int x, int y,
			int len) {
		Graphics2D g = (Graphics2D) g1;
		Color col;
		// Only the low nibble selects the color. Values 8 to 15 fall back to black.
		switch (kesn & KSN_CLR_MASK) {
		case KSN_CLR_BLUE:
			col = Color.blue;
			break;
		case KSN_CLR_GREEN:
			col = Color.green;
			break;
		case KSN_CLR_CYAN:
			col = Color.cyan;
			break;
		case KSN_CLR_RED:
			col = Color.red;
			break;
		case KSN_CLR_MAGENTA:
			col = Color.magenta;
			break;
		case KSN_CLR_YELLOW:
			col = Color.yellow;
			break;
		case KSN_CLR_WHITE:
			col = Color.white;
			break;
		default:
		case KSN_CLR_BLACK:
			col = Color.black;
			break;
		}
		g.setColor(col);
		Stroke stroke;
		switch (kesn & KSN_STK_MASK) {
		case KSN_STK_DASHED:
			// The dash arrays alternate painted and skipped lengths in pixels. For example, {10}
			// gives 10 on and 10 off.
			stroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 10.0f, new float[] { 10.0f }, 0.0f);
			break;
		case KSN_STK_DOTTED:
			stroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 10.0f,
					new float[] { 1.0f, 1.0f }, 0.0f);
			break;
		case KSN_STK_DASHLINE:
			stroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 10.0f, new float[] { 9.0f, 9.0f,
							1.0f, 9.0f }, 0.0f);
			break;
		case KSN_STK_TWODOT:
			stroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 10.0f, new float[] { 9.0f, 9.0f,
							1.0f, 9.0f, 1.0f, 9.0f }, 0.0f);
			break;
		default:
		case KSN_STK_SOLID:
			stroke = new BasicStroke();
		}
		g.setStroke(stroke);
		switch (kTyp) {
		case KSN_TYP_HOR_OVER:
			g.drawLine(x * charDim.width, y * charDim.height, (x + len)
					* charDim.width - 1, y * charDim.height);
			break;
		case KSN_TYP_HOR_UNDER:
			g.drawLine(x * charDim.width, (y + 1) * charDim.height - 1, (x
					+ len)
					* charDim.width - 1, (y + 1) * charDim.height - 1);
			break;
		case KSN_TYP_VER_LEFT:
			g.drawLine(x * charDim.width, y * charDim.height, x
					* charDim.width, (y + len) * charDim.height - 1);
			break;
		case KSN_TYP_VER_RIGHT:
			g.drawLine((x + 1) * charDim.width - 1, y * charDim.height,
					(x + 1) * charDim.width - 1, (y + len) * charDim.height
							- 1);
			break;
		}
	}

	/*
	 * kesnMatrix cell layout: bits 0-7 line over, bits 8-15 line under,
	 * bits 16-23 left vertical line, bits 24-31 right vertical line
	 */
	public void keisen(int cmd, int x, int y, int w, int h, int clrStk) {
		// clrStk is one byte: the color in the low nibble and the stroke in the high nibble.
		// Shifting it by 8, 16 or 24 places it in the matching field. Only the far corner is
		// clamped, so x and y must already lie inside the screen.
		int xl = x + w - 1, yl = y + h - 1, i, j;
		if (xl >= widthOrig)
			xl = widthOrig - 1;
		if (yl >= heightOrig)
			yl = heightOrig - 1;

		switch (cmd) {
		case 0:
			for (i = 0; i < widthOrig; i++)
				for (j = 0; j < heightOrig; j++)
					kesnMatrix[i][j] = 0;
			break;
		case 0x00010000://line over
			for (i = x; i <= xl; i++)
				kesnMatrix[i][y] |= clrStk;
			break;
		// Falls through on purpose, so the first cell also gets a left line before the line under
		// is drawn.
		case 0x00060000://left line on first cell, then line under
			kesnMatrix[x][y] |= clrStk << 16;
		case 0x00020000://line under
			for (i = x; i <= xl; i++)
				kesnMatrix[i][y] |= clrStk << 8;
			break;
		case 0x00030000://left vertical line
			for (i = y; i <= yl; i++)
				kesnMatrix[x][i] |= clrStk << 16;
			break;
		case 0x00040000://right vertical line
			for (i = y; i <= yl; i++)
				kesnMatrix[x][i] |= clrStk << 24;
			break;
		case 0x00050000://box
			kesnMatrix[x][y] |= clrStk << 16;
			for (i = x; i <= xl; i++)
				kesnMatrix[i][y] |= clrStk;
			kesnMatrix[xl][y] |= clrStk << 24;
			for (i = y + 1; i < yl; i++) {
				kesnMatrix[x][i] |= clrStk << 16;
				kesnMatrix[xl][i] |= clrStk << 24;
			}
			kesnMatrix[x][yl] |= clrStk << 16;
			for (i = x; i <= xl; i++)
				kesnMatrix[i][yl] |= clrStk << 8;
			kesnMatrix[xl][yl] |= clrStk << 24;
			break;
		}
	}

	void paintKeisen(Graphics g) {
		int x, y;
		for (y = 0; y < heightOrig; y++) {
			int curKesn = 0, curOver = 0, curUnder = 0, startOver = 0, startUnder = 0;
			for (x = 0; x < widthOrig; x++) {
				int kesn, over, under;
				// Lines are merged into runs of equal color and stroke per row, for over and under
				// lines, and per column, for left and right lines. A run is drawn when its value
				// changes and at the end of the row or column.
				if ((kesn = kesnMatrix[x][y]) != curKesn) {
					over = (kesn & 0xFF);
					if (over != curOver) {
						if (curOver != 0)
							drawKeisenLine(g, curOver, KSN_TYP_HOR_OVER,
									startOver, y, x - startOver);
						startOver = x;
						curOver = over;
					}
					under = (kesn & 0xFF00) >>> 8;
					if (under != curUnder) {
						if (curUnder != 0)
							drawKeisenLine(g, curUnder, KSN_TYP_HOR_UNDER,
									startUnder, y, x - startUnder);
						startUnder = x;
						curUnder = under;
					}
					curKesn = kesn;
				}
			}
			// Flushes a run that reaches the right edge, where x equals widthOrig.
			if (curOver != 0)
				drawKeisenLine(g, curOver, KSN_TYP_HOR_OVER, startOver, y, x
						- startOver);
			if (curUnder != 0)
				drawKeisenLine(g, curUnder, KSN_TYP_HOR_UNDER, startUnder, y,
						x - startUnder);
		}
		for (x = 0; x < widthOrig; x++) {
			int curKesn = 0, curLeft = 0, curRight = 0, startLeft = 0, startRight = 0;
			for (y = 0; y < heightOrig; y++) {
				int kesn, left, right;
				if ((kesn = kesnMatrix[x][y]) != curKesn) {
					left = (kesn & 0xFF0000) >>> 16;
					if (left != curLeft) {
						if (curLeft != 0)
							drawKeisenLine(g, curLeft, KSN_TYP_VER_LEFT, x,
									startLeft, y - startLeft);
						startLeft = y;
						curLeft = left;
					}
					right = (kesn & 0xFF000000) >>> 24;
					if (right != curRight) {
						if (curRight != 0)
							drawKeisenLine(g, curRight, KSN_TYP_VER_RIGHT, x,
									startRight, y - startRight);
						startRight = y;
						curRight = right;
					}
					curKesn = kesn;
				}
			}
			if (curLeft != 0)
				drawKeisenLine(g, curLeft, KSN_TYP_VER_LEFT, x, startLeft, y
						- startLeft);
			if (curRight != 0)
				drawKeisenLine(g, curRight, KSN_TYP_VER_RIGHT, x, startRight, y
						- startRight);
		}
	}

	public static class Area {
		private int[][] backMatrix;
		private int[][] attrMatrix;
		private char[][] charMatrix;
		private int[][] kesnMatrix;
		int x0, y0, width, height;

		/**
		 * Copies the cells into new arrays, so later screen changes do not alter the snapshot. x,
		 * y, w and h must lie inside the source arrays.
		 */
		private Area(int x, int y, int w, int h, int[][] bm,
				int[][] am, char[][] cm, int[][] km) {
			int i, j;
			x0 = x;
			y0 = y;
			width = w;
			height = h;
			backMatrix = new int[width][height];
			attrMatrix = new int[width][height];
			charMatrix = new char[width][height];
			kesnMatrix = new int[width][height];
			for (j = 0; j < height; j++) {
				for (i = 0; i < width; i++) {
					backMatrix[i][j] = bm[i + x][j + y];
					attrMatrix[i][j] = am[i + x][j + y];
					charMatrix[i][j] = cm[i + x][j + y];
					kesnMatrix[i][j] = km[i + x][j + y];
				}
			}
		}
	}

	/**
	 * The rectangle is clamped to the screen. The Area keeps the clamped origin, which restoreArea
	 * uses.
	 */
	public Area getArea(int x, int y, int w, int h) {
		// set limits not to set oustide of defined area
		if (x < 0)
			x = 0;
		else if (x >= widthOrig)
			x = widthOrig - 1;
		if (y < 0)
			y = 0;
		else if (y >= heightOrig)
			y = heightOrig - 1;
		if (x + w > widthOrig)
			w = widthOrig - x;
		if (y + h > heightOrig)
			h = heightOrig - y;

		// create area
		return new Area(x, y, w, h, backMatrix, attrMatrix, charMatrix,
				kesnMatrix);
	}

	public synchronized void restoreArea(Area a, int x, int y, int w, int h) {
		if (x + w > widthOrig)
			w = widthOrig - x;
		if (y + h > heightOrig)
			h = heightOrig - y;
		int i, j, xe, ye;
		// A source cell is found by subtracting the Area's origin from the target cell. Restoring
		// at the position it was taken from therefore copies it back one to one, and x and y must
		// not be less than a.x0 and a.y0.
		for (j = y + h - 1, ye = y + h - a.y0 - 1; j >= y; j--, ye--)
			for (i = x + w - 1, xe = x + w - a.x0 - 1; i >= x; i--, xe--) {
				backMatrix[i][j] = a.backMatrix[xe][ye];
				attrMatrix[i][j] = a.attrMatrix[xe][ye];
				charMatrix[i][j] = a.charMatrix[xe][ye];
				kesnMatrix[i][j] = a.kesnMatrix[xe][ye];
			}
	}

	private void upperLeft(Rectangle repArea) {
		repArea.x = cursor.x;
		repArea.y = cursor.y;
	}

	private void bottomRight(Rectangle repArea) {
		// Converts the cell positions recorded before and after drawing into a repaint rectangle
		// in pixels. A one-row change covers only the changed columns. A multi-row change covers
		// whole rows. No forward movement gives an empty rectangle.
		if (repArea.y == cursor.y && repArea.x < cursor.x) {
			repArea.width = (cursor.x - repArea.x) * charDim.width;
			repArea.height = charDim.height;
			repArea.x *= charDim.width;
			repArea.y *= charDim.height;
		} else if (repArea.y < cursor.y) {
			repArea.width = width * charDim.width;
			repArea.height = ((cursor.y - repArea.y)+1) * charDim.height;
			repArea.x = 0;
			repArea.y *= charDim.height;
		} else {
			repArea.width = repArea.height = 0;
			repArea.y = repArea.x = 0;
		}
	}

	/**
	 * Utility method to access character dimensions <i>without needing a
	 * <code>FontMetrics</code> field</i>
	 * 
	 * @return <code>Dimension</code> containing in <code>height</code> and
	 *         <code>width</code> fields number of pixels for a single
	 *         character
	 */
	public Dimension getCharDim() {
		return charDim;
	}

	/**
	 * Reads from a given position on the screen and returns what it is read.
	 * 
	 * @param line
	 *            row to start input from
	 * @param col
	 *            column to start input from
	 * @param size
	 *            how many characters to read
	 */
	public synchronized String acceptFromScreen(int line, int col, int size) {
		// The result always has size chars.
		char Return[] = new char[size];
		int i = 0;
		// line and col are 1-based. Values below 1 mean the current cursor row or column.
		if (line < 1)
			line = cursor.y;
		else
			line--;
		if (col < 1)
			col = cursor.x;
		else
			col--;
		if (col < width && line < height) {
			while (size > 0 && line < height) {
				Return[i++] = charMatrix[col][line];
				col++;
				// Reading continues at column 0 of the next row. Chars not read, because the end
				// of the screen was reached, stay '\0' in the result.
				if (col >= width) {
					col = 0;
					line++;
				}
				size--;
			}
		}
		return new String(Return);
	}

	/**
	 * Returns the backcolor currently in use.
	 */
	public int getBackColor() {
		return backColor;
	}

	/**
	 * Returns the current terminal attributes.
	 */
	public int getTermAttr() {
		return termAttr;
	}

	/**
	 * Sets backcolor
	 */
	public void setBackColor(int b) {
		backColor = b;
	}

	/**
	 * Sets terminal Attribute
	 */
	public void setTermAttr(int a) {
		termAttr = a;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String key = evt.getPropertyName();
		if (key.equals(CsProperty.AUTOWRAP))
			autowrap = gf.getCsProperty().get(CsProperty.AUTOWRAP,
					DEF_AUTOWRAP);
		if (key.equals(CsProperty.CURSOR_TYPE))
			cursorType = gf.getCsProperty().get(CsProperty.CURSOR_TYPE,
					DEF_CURSTYPE);
	}

	public void end() {
		// After this call the model is unusable. Screen, cursor and caret methods would fail on
		// the cleared fields.
		gf.getCsProperty().removePropertyChangeListener(this);
		gf = null;
		backMatrix = null;
		attrMatrix = null;
		charMatrix = null;
		kesnMatrix = null;
		cursor = null;
		caret = null;
	}

}
