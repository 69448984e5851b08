/*
 * Keeps a character-cell terminal screen in three matrices indexed [column][row]: background
 * colour, foreground colour with attribute flags in the top byte, and the character itself.
 * Writers such as addch, addstr, box and shadow draw at the cursor with a current pen (termAttr
 * and backColor), which the colour and attribute setters change and several drawing calls save and
 * restore around their work. A subwindow (x0, y0, width, height) limits scrolling, clearing and
 * wrapping, while most other clamping uses the full widthOrig by heightOrig grid. The paint
 * methods turn the matrices into background fills, text runs and line glyphs on g, taking the
 * caret off before painting and drawing it again afterwards. init must run first because it
 * allocates the matrices and subscribes to the property store for autowrap and cursor type, and
 * end unsubscribes and releases them.
 */
package com.veltera.gui.client.charva;

import charva.awt.Color;
import charva.awt.Component;
import charva.awt.Dimension;
import charva.awt.Point;
import charva.awt.Rectangle;
import charva.awt.Toolkit;

import com.veltera.gui.Constants;
import com.veltera.gui.client.AbstractGuiFactoryImpl;
import com.veltera.gui.client.CsProperty;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class TerminalModel implements Constants, PropertyChangeListener {
  /* @(#) $Id$ */
  public final String rcsid = "$Id$";
  
  /**
   * Snapshot of a rectangle of the three matrices, built only by getArea and written back by
   * restoreArea; x0 and y0 record where on the screen the copy was taken so that restoreArea can
   * offset into it.
   */
  public static class Area {
    private int backMatrix[][], attrMatrix[][];
    private char charMatrix[][];
    int x0,y0;
    int width,height;
    /**
     * Copies cell by cell into new arrays, so later drawing on the screen does not alter the
     * snapshot; the caller must already have clamped x, y, w and h so that x+w and y+h stay inside
     * bm, am and cm.
     */
    private Area(int x, int y, int w, int h,
      int[][] bm,int[][] am,char[][] cm){
      
      x0 = x;
      y0 = y;
      width  = w;
      height = h;
      backMatrix = new int[width][height];
      attrMatrix = new int[width][height];
      charMatrix = new char[width][height];
      for (int j = 0; j < height; j++) {
        for (int i = 0; i < width; i++) {
          backMatrix[i][j] = bm[i+x][j+y];
          attrMatrix[i][j] = am[i+x][j+y];
          charMatrix[i][j] = cm[i+x][j+y];
        }
      }
    }
  }
  /**
   * Attribute flags live in the top byte of an attr value, above the 24-bit colour held in the low
   * bits, and A_MASK selects that byte.
   */
  public static final int  A_UNDERLINE = 0x01000000;
  public static final int  A_BOLD      = 0x02000000;
  public static final int  A_REVERSE   = 0x04000000;
  public static final int  A_BLINK     = 0x08000000;
  public static final int  A_NOECHO    = 0x10000000;
  public static final int  A_GRAPHIC   = 0x20000000;
  /**
   * A_NORESET equals A_NOECHO | A_GRAPHIC (0x10000000 | 0x20000000), the bits that addch keeps
   * when it restyles a cell for a NUL character.
   */
  public static final int  A_NORESET   = 0x30000000;
  
  public static final int  A_MASK      = 0xFF000000;
  
  /**
   * Line codes are bit sets, so rawGLAdd can OR a new stroke into an existing one: ACS_HLINE 0x03
   * is ACS_LHLINE 0x02 | ACS_RHLINE 0x01, ACS_VLINE 0x0C is 0x04 | 0x08, and a horizontal crossing
   * a vertical gives 0x03 | 0x0C = 0x0F, ACS_PLUS.
   */
  public static final char ACS_HLINE   = 0x03, ACS_LHLINE = 0x02, ACS_RHLINE = 0x01,
  ACS_VLINE   = 0x0C, ACS_TVLINE = 0x04, ACS_BVLINE = 0x08,
  ACS_ULCORNER= 0x06, ACS_URCORNER=0x05, ACS_LLCORNER=0x0A, ACS_LRCORNER=0x09,
  ACS_BTEE    = 0x0B, ACS_TTEE   = 0x07, ACS_LTEE   = 0x0E, ACS_RTEE   = 0x0D,
  ACS_PLUS    = 0x0F;
  
  public static final boolean DEF_AUTOWRAP   = false;
  
  /**
   * Cursor shapes chosen by the CURSOR_TYPE property and read by drawCaretOn.
   */
  public static final int CURSOR_INVIS = 0;
  public static final int CURSOR_UNDER = 1;
  public static final int CURSOR_BLOCK = 2;
  public static final int CURSOR_MIXED = 3;
  public static final int CURSOR_VLINE = 4;
  public static final int DEF_CURSTYPE = CURSOR_BLOCK;
  public static final char defChar      = ' ';
  public static final int defAttr      = 0xFFFFFF;
  /**
   * x0Orig and y0Orig are set only by init, to 0, so resetSubwindow returns the origin to the
   * top-left corner.
   */
  private int x0Orig, y0Orig;
  /**
   * width and height act as exclusive absolute column and row limits (loops run x from x0 up to
   * width), not as spans measured from x0 and y0.
   */
  private int x0,y0;
  private int heightOrig, widthOrig;
  private int width, height;
  /**
   * Last row beyond the subwindow that move was asked for, or 0 after a move inside it.
   */
  private int heightOutBound;
  /**
   * attrMatrix holds the foreground colour in the low 24 bits and flags in the top byte;
   * backMatrix holds the background colour.
   */
  private int backMatrix[][], attrMatrix[][];
  private char charMatrix[][];
  private Point cursor;
  /**
   * caret is the displayed cursor owned by withFocus, at -1,-1 when there is none; lastCaret and
   * lastCaretColor hold where and in what colour drawCaretOn last drew it, so that drawCaretOff
   * can undo it.
   */
  private Point caret;
  private Component withFocus;
  private Point lastCaret;
  private Color lastCaretColor;
  /**
   * Current pen: backColor is the background and the low 24 bits of termAttr the foreground,
   * except while A_REVERSE is set in termAttr, when the two are stored swapped.
   */
  private int backColor;
  private int termAttr;
  private Dimension charDim;
  private int cursorType;
  boolean insertCursor;
  private boolean autowrap;
  
  private AbstractGuiFactoryImpl gf;
  
  /**
   * termAttr starts at 0, so neither setter takes its reverse branch: black goes to backColor and
   * white to termAttr's colour bits. The matrices do not exist until init.
   */
  public TerminalModel(AbstractGuiFactoryImpl gfFrom){
    this.gf=gfFrom;
    setBackColor(charva.awt.Color.black);
    setForeColor(charva.awt.Color.white);
  }
  
  /**
   * Must run before any drawing or painting because it allocates the matrices and cursor. It makes
   * the subwindow the full ncols by nlines grid, reads autowrap and cursor type, subscribes to
   * later changes of both and erases the screen with the current pen.
   */
  public synchronized void init(int ncols, int nlines, Dimension ch){
    x0 = 0;
    x0Orig = 0;
    y0 = 0;
    y0Orig = 0;
    width = ncols;
    widthOrig = ncols;
    height = nlines;
    heightOrig = nlines;
    charDim = ch;
    backMatrix = new int[ncols][nlines];
    attrMatrix = new int[ncols][nlines];
    charMatrix = new char[ncols][nlines];
    cursor = new Point(0,0);
    // -1 marks no caret; drawCaretOn tests for it through x >= 0.
    caret = new Point(-1,-1);
    lastCaret = new Point(-1,-1);
    autowrap =  gf.getCsProperty().get(CsProperty.AUTOWRAP,DEF_AUTOWRAP);
    cursorType = gf.getCsProperty().get(CsProperty.CURSOR_TYPE, DEF_CURSTYPE);
    gf.getCsProperty().addPropertyChangeListener(this);
    erase();
  }
  
  /**
   * Reallocates to nw columns and keeps heightOrig rows: the first min(nw, widthOrig) columns are
   * copied and any added ones get spaces in the current pen. With widthOrig 80, nw 100 copies
   * columns 0-79 and fills 80-99, while nw 60 copies 0-59 and drops the rest.
   */
  public synchronized void changeWidth(int nw){
    int maxw, minw;
    if (nw > widthOrig) {
      maxw = nw;
      minw = widthOrig;
    }
    else {
      maxw = widthOrig;
      minw = nw;
    }
    int nBackMatrix[][] = new int[nw][heightOrig];
    int nAttrMatrix[][] = new int[nw][heightOrig];
    char nCharMatrix[][] = new char[nw][heightOrig];
    int i, j;
    for (i = 0; i < minw; i++) {
      for (j = 0; j < heightOrig; j++) {
        nBackMatrix[i][j] = backMatrix[i][j];
        nAttrMatrix[i][j] = attrMatrix[i][j];
        nCharMatrix[i][j] = charMatrix[i][j];
      }
    }
    for (; i < nw; i++) {
      for (j = 0; j < heightOrig; j++) {
        nBackMatrix[i][j] = backColor;
        nAttrMatrix[i][j] = termAttr;
        nCharMatrix[i][j] = defChar;
      }
    }
    backMatrix = nBackMatrix;
    attrMatrix = nAttrMatrix;
    charMatrix = nCharMatrix;
    // A subwindow spanning the full width follows the new width; a narrower one keeps its edge.
    if (width == widthOrig) width = nw;
    widthOrig = nw;
  }
  
  private void mySetBackColor(Color c){
    if (c != null) backColor = c.getCursesColor();
  }
  
  private void mySetForeColor(Color c){
    // Replaces only the 24 colour bits of termAttr and keeps the flag byte.
    if (c != null) {
      termAttr = (c.getCursesColor() & 0xFFFFFF) |
      (termAttr & ~0xFFFFFF);
    }
  }
  
  /**
   * Each argument is applied only if it lies inside the full grid, otherwise the old value stays;
   * w and h must be strictly below widthOrig and heightOrig, so getting the full size back needs
   * resetSubwindow. The cursor moves to the new origin.
   */
  public void setSubwindow(int x0, int y0, int w, int h){
    if ((x0 >= 0) && (x0 < widthOrig)) this.x0 = x0;
    if ((y0 >= 0) && (y0 < heightOrig)) this.y0 = y0;
    if ((w >= 0) && (w < widthOrig)) width = w;
    if ((h >= 0) && (h < heightOrig)) height = h;
    cursor.x = this.x0;
    cursor.y = this.y0;
  }
  
  public void resetSubwindow(){
    x0 = x0Orig;
    y0 = y0Orig;
    width = widthOrig;
    height = heightOrig;
  }
  
  /**
   * Pixel size of the full grid: 80 by 24 cells of 8 by 16 pixels give 640 by 384.
   */
  public Dimension getPreferredSize(){
    return new Dimension(charDim.width*widthOrig,
    charDim.height*heightOrig);
  }
  
  public void setBackground(Color c) {
    if (c != null) {
      setBackground(x0,y0,width,height,c);
    }
  }
  
  public void setForeground(Color c, int attr) {
    if (c != null) {
      setForeground(x0,y0,width,height,c,attr);
    }
  }
  
  /**
   * While reverse is on the pen colours are stored swapped, so the background goes into termAttr's
   * colour bits; setForeColor mirrors this.
   */
  public void setBackColor(Color c){
    if ((termAttr & A_REVERSE) != 0) mySetForeColor(c);
    else mySetBackColor(c);
  }
  
  public void setForeColor(Color c){
    if ((termAttr & A_REVERSE) != 0) mySetBackColor(c);
    else mySetForeColor(c);
  }
  
  /**
   * Exchanges backColor with the low 24 bits of termAttr and leaves the flag byte alone; it is
   * called when A_REVERSE turns on or off, so the stored colours are swapped exactly while the
   * flag is set.
   */
  private void swapForeBack(){
    int swap;
    swap = termAttr;
    termAttr = (backColor & 0xFFFFFF) | (termAttr & ~0xFFFFFF);
    backColor = swap & 0xFFFFFF;
  }
  
  /**
   * Clamps the row to 0..heightOrig-1 and the column to 0..widthOrig, one past the last column;
   * drawCaretOn and drawCaretOff pull that column back to widthOrig-1 before they read cells.
   */
  public void setCaretAt(int x1, int y1, Component wf) {
    withFocus = wf;
    if (y1 < 0) {
      caret.y = 0;
    } else if (y1 >= heightOrig) {
      caret.y = heightOrig-1;
    } else {
      caret.y = y1;
    }
    if (x1 < 0) {
      caret.x = 0;
    } else if (x1 > widthOrig) {
      caret.x = widthOrig;
    } else {
      caret.x = x1;
    }
  }
  
  /**
   * Moves the caret one column toward higher x while it is below width-1.
   */
  public void caretLeft(){
    if (caret.x < width - 1) caret.x++;
  }
  
  /**
   * Moves the caret one column toward lower x, never past x0.
   */
  public void caretRight(){
    if (caret.x > x0) caret.x--;
  }
  
  /**
   * Clears the caret only for the component that set it, so a call from a component that has lost
   * focus leaves the new owner's caret in place.
   */
  public void unsetCaret(Component wf) {
    if (wf == withFocus) {
      caret.y = caret.x = -1;
      withFocus = null;
    }
  }
  
  /**
   * Replaces the whole flag byte with a's and keeps the colour bits; a's own colour bits are
   * ignored. Colours are swapped only when a turns A_REVERSE on while it was off.
   */
  public void setAttr(int a){
    boolean swap = ((a & A_REVERSE) != 0) &&
    ((termAttr & A_REVERSE) == 0);
    termAttr = (termAttr & 0xFFFFFF) | (a&~0xFFFFFF);
    if (swap) swapForeBack();
  }
  
  /**
   * Clears the flags in a's top byte and swaps the colours back only when it clears an A_REVERSE
   * that was set. Example: termAttr 0x06FFFFFF (bold and reverse) with unsetAttr(A_REVERSE) leaves
   * 0x02FFFFFF and swaps.
   */
  public void unsetAttr(int a){
    boolean swap = ((a & A_REVERSE) != 0) &&
    ((termAttr & A_REVERSE) != 0);
    int ned = a & ~0xFFFFFF;
    termAttr = termAttr & ~ned;
    if (swap) swapForeBack();
  }
  
  /**
   * The swap comes first, while A_REVERSE can still be seen, so the colours return to normal order
   * before all flags are dropped.
   */
  public void clearAttr(){
    if ((termAttr & A_REVERSE) != 0) swapForeBack();
    termAttr = termAttr & 0xFFFFFF;
  }
  
  /**
   * Moving below the subwindow scrolls it so that the target row becomes its last row, and returns
   * true. heightOutBound lets consecutive moves scroll only by the difference: with height 24,
   * move(0,24) scrolls 1 and a following move(0,26) scrolls 2. x is capped at width, and imove
   * then clamps to the full grid.
   */
  public boolean move(int x, int y){
    boolean result = false;
    if (y >= height) {
      if ((heightOutBound > 0) && (y > heightOutBound)) {
        scroll(y - heightOutBound);
      } else {
        scroll(y - height + 1);
      }
      heightOutBound = y;
      y = height - 1;
      result = true;
    } else heightOutBound = 0;
    if (x > width) x = width;
    imove(x,y);
    return result;
  }
  
  /**
   * Clamps to the full grid, not to the subwindow, and never scrolls; the column may equal
   * widthOrig.
   */
  private void imove(int x, int y) {
    if (y < 0) {
      cursor.y = 0;
    } else if (y >= heightOrig) {
      cursor.y = heightOrig-1;
    } else {
      cursor.y = y;
    }
    if (x < 0) {
      cursor.x = 0;
    } else if (x > widthOrig) {
      cursor.x = widthOrig;
    } else {
      cursor.x = x;
    }
  }
  
  /**
   * Returns the cursor object itself, so changing the returned point moves the cursor.
   */
  public Point getyx(){
    //pre: true;
    //post: getyx == cursor
    return cursor;
  }
  
  public int getWidth(){
    return width;
  }
  
  public int getHeight(){
    return height;
  }
  
  /**
   * Fills with spaces in the current pen from the cursor through row yEnd: if the cursor is right
   * of x0, its row is cleared from cursor.x first, then whole rows from x0 to width. The cursor
   * does not move. With cursor (10,5), x0 0, width 80 and yEnd 7, row 5 is cleared from column 10
   * and rows 6 and 7 in full.
   */
  private synchronized void clearToLine(int yEnd) {
    int x,y;
    y = cursor.y;
    if (cursor.x > x0) {
      for(x = cursor.x; x < width; x++) {
        backMatrix[x][y] = backColor;
        attrMatrix[x][y] = termAttr;
        charMatrix[x][y] = defChar;
      }
      y++;
    }
    while (y <= yEnd) {
      for(x = x0; x < width; x++) {
        backMatrix[x][y] = backColor;
        attrMatrix[x][y] = termAttr;
        charMatrix[x][y] = defChar;
      }
      y++;
    }
  }
  
  /**
   * Homes the cursor to the subwindow origin and clears the whole subwindow.
   */
  public void erase() {
    
    imove(x0,y0);
    clrtobot();
    imove(x0,y0);
  }
  
  public void clrtoeol(){
    
    clearToLine(cursor.y);
    //post: raw positive right by width - cursor.x characters
    //      from location cursor.x,cursor.y
    //      are spaces with default attributes
  }
  
  public void clrtobot(){
    //pre: true;
    
    clearToLine(height - 1);
    //post: raw positive from cursor down, model formatted
    //      spaces with default attributes
  }
  
  /**
   * Shifts the subwindow rows by lines (positive up, negative down), clears the freed rows with
   * the current pen and leaves the cursor one row up at its old column, not above row 0; zero only
   * re-clamps the cursor. With y0 0 and height 24, scroll(2) copies rows 2-23 to 0-21 and clears
   * 22-23, and scroll(-2) copies rows 0-21 to 2-23 and clears 0-1.
   */
  public synchronized void scroll(int lines){
    int x,y1;
    int y, x1;
    
    if (lines > 0) {
      for (y = y0, y1 = y0 + lines;
      y < height - lines;
      y++, y1++) {
        for (x1 = x0; x1 < width; x1++) {
          backMatrix[x1][y] = backMatrix[x1][y1];
          attrMatrix[x1][y] = attrMatrix[x1][y1];
          charMatrix[x1][y] = charMatrix[x1][y1];
        }
      }
      // After the copy loop y equals height-lines, the first freed row, so clearing starts there;
      // if lines reaches height-y0 the loop does nothing and the whole subwindow is cleared.
      x = cursor.x;
      y1 = cursor.y - 1;
      imove(x0,y);
      clearToLine(height - 1);
    } else {
      if (lines == 0) {
        x = cursor.x;
        y1 = cursor.y;
      } else {
        lines = -lines;
        for (y = height - lines - 1, y1 = height -1;
        y >= y0;
        y--, y1--) {
          for (x1 = x0; x1 < width; x1++) {
            backMatrix[x1][y1] = backMatrix[x1][y];
            attrMatrix[x1][y1] = attrMatrix[x1][y];
            charMatrix[x1][y1] = charMatrix[x1][y];
          }
        }
        x = cursor.x;
        y1 = cursor.y - 1;
        // clearToLine starts at the cursor, so the cursor is parked at the subwindow origin before
        // the top rows are cleared.
        imove(x0,y0);
        clearToLine(y0 + lines -1);
      }
    }
    if (y1 < 0) y1 = 0;
    imove(x, y1);
  }
  
  /**
   * Also makes c the pen foreground. The rectangle is clamped to the full grid and only the flag
   * bits of attr are used. Every cell keeps A_GRAPHIC because paintForeLine draws line codes as
   * glyphs only while that bit is set; a null c also keeps each cell's colour.
   */
  public void setForeground(int x0, int y0, int w, int h, Color c, int attr){
    
    setForeColor(c);
    if (w < 1 || h < 1){
      return;
    }
    attr&=~0xFFFFFF; // keep only the attribute bits
    if (y0 < 0) {
      y0 = 0;
    } else if (y0 >= heightOrig) {
      y0 = heightOrig-1;
    }
    if (x0 < 0) {
      x0 = 0;
    } else if (x0 > widthOrig) {
      x0 = widthOrig-1;
    }
    // Truncates at the grid edge: with widthOrig 80, x0 75 and w 10, w becomes 5.
    if (x0 + w > widthOrig) w = widthOrig - x0;
    if (y0 + h > heightOrig) h = heightOrig - y0;
    if (c == null){
      // Keep foreColor and A_GRAPHIC, replace the other attributes
      for (int y = y0+h-1; y >= y0; y--) {
        for (int x = x0+w-1; x >= x0; x--) {
          attrMatrix[x][y] =
          (attrMatrix[x][y] & (A_GRAPHIC | 0xFFFFFF)) |    // Foreground may have cross
          attr;
        }
      }
    } else {
      // Set foreColor and attributes, keep A_GRAPHIC
      int fore = c.getCursesColor() & 0x00FFFFFF;
      for (int y = y0+h-1; y >= y0; y--) {
        for (int x = x0+w-1; x >= x0; x--) {
          attrMatrix[x][y] =
          fore |                              // apply Color
          (attrMatrix[x][y] & A_GRAPHIC) |    // Foreground may have cross
          attr;
        }
      }
    }
  }
  
  
  /**
   * Makes c the pen background, then sets backMatrix over the rectangle, clamped the same way as
   * in setForeground; flags and characters stay unchanged, and a null c changes nothing.
   */
  public synchronized void setBackground(int x0, int y0, int w, int h,
    Color c){
    setBackColor(c);
    if (w < 1 || h < 1 || c == null){
      return;
    }
    if (y0 < 0) {
      y0 = 0;
    } else if (y0 >= heightOrig) {
      y0 = heightOrig-1;
    }
    if (x0 < 0) {
      x0 = 0;
    } else if (x0 > widthOrig) {
      x0 = widthOrig-1;
    }
    if (x0 + w > widthOrig) w = widthOrig - x0;
    if (y0 + h > heightOrig) h = heightOrig - y0;
    int back = c.getCursesColor();
    for (int y = y0+h-1; y >= y0; y--) {
      for (int x = x0+w-1; x >= x0; x--) {
        backMatrix[x][y] = back;
      }
    }
  }
  
  /**
   * Clears with a temporary pen made from attr, fore and back, then puts the saved termAttr and
   * backColor back directly, which also undoes any swap that setAttr made.
   */
  public void clrarea(int x, int y, int w, int h, Color fore, int attr, Color back){
    int taSave = termAttr;
    int bcSave = backColor;
    // Dropping the flags first lets setAttr see reverse as off, so an attr containing A_REVERSE
    // swaps exactly once.
    termAttr = (termAttr & 0xFFFFFF);
    setAttr(attr);
    setForeColor(fore);
    setBackColor(back);
    clrarea(x, y, w, h);
    termAttr = taSave;
    backColor = bcSave;
  }
  
  /**
   * Clears to spaces in the current pen, clamped to the subwindow: the origin is raised to at
   * least this.x0 and this.y0, and the far edges are cut at width and height. A negative w or h
   * returns at once, and zero clears nothing.
   */
  public synchronized void clrarea(int x0, int y0, int w, int h) {
    if (w < 0 || h < 0) return;
    if (y0 < this.y0) {
      y0 = this.y0;
    } else if (y0 >= height) {
      y0= height - 1;
    }
    if (x0 < this.x0) {
      x0 = this.x0;
    } else if (x0 > width) {
      x0= width - 1;
    }
    if (x0 + w > width) w = width - x0;
    if (y0 + h > height) h = height - y0;
    for (int y = y0+h-1; y >= y0; y--) {
      for (int x = x0+w-1; x >= x0; x--) {
        backMatrix[x][y] = backColor;
        attrMatrix[x][y] = termAttr;
        charMatrix[x][y] = defChar;
      }
    }
  }
  
  /**
   * When cross is set and the cell already holds a line code, ORs the new code into it so that the
   * strokes merge (ACS_HLINE over ACS_VLINE stores ACS_PLUS); otherwise the new code replaces the
   * cell.
   */
  private synchronized void rawGLAdd(char c, boolean cross) {
    
    if (cross && ((attrMatrix[cursor.x][cursor.y] & A_GRAPHIC)!=0)) {
      rawadd((char)(c | charMatrix[cursor.x][cursor.y]));
    } else {
      rawadd(c);
    }
  }
  
  /**
   * Returns false for every character, so each one takes a single cell in rawadd, addch, addchonly
   * and right.
   */
  boolean dblWidth(char c) {
    
    return false;
  }
  
  /**
   * Writes c with the current pen at the cursor and advances it, without autowrap or scrolling; on
   * the grid's last column the cursor stays put, so further writes overwrite that cell.
   */
  private synchronized void rawadd(char c) {
    
    charMatrix[cursor.x][cursor.y] = c;
    backMatrix[cursor.x][cursor.y] = backColor;
    attrMatrix[cursor.x][cursor.y] = termAttr;
    if (cursor.x < widthOrig - 1) cursor.x++;
    if (dblWidth(c)) {
      rawadd(' ');
    }
  }
  
  /**
   * Changes only the character and keeps the cell's colours and flags, and a NUL moves the cursor
   * only. The wrap test uses the advanced cursor: with width 80 and autowrap on, a character at
   * column 79 lands at x0 of the next row and the cursor ends at x0+1. At the bottom the subwindow
   * first scrolls one row.
   */
  private synchronized void addchonly(char c){
    //pre: true
    //post: added c at location cursor with default attributes (and in insert mode)
    //      cursor Inc
    int x, cw;
    cw = dblWidth(c)? 2 : 1;
    x = cursor.x <= width - cw ? cursor.x : width - cw;
    cursor.x += cw;
    if ((cursor.x >= width) && (autowrap)) {
      ++cursor.y;
      if (cursor.y >= height) scroll(1);
      x = cursor.x = x0;
      cursor.x++;
    }
    if (c != 0) {
      charMatrix[x][cursor.y] = c;
    }
  }
  
  /**
   * Writes c with the full pen. The wrap test uses the column before the increment, so with width
   * 80 a character at column 79 stays there and leaves the cursor at 80, and with autowrap the
   * next one goes to x0 of the next row. Without autowrap the cursor keeps growing past width, and
   * each further character overwrites column width-1.
   */
  private synchronized void addch(char c){
    //pre: true
    //post: added c at location cursor with default attributes (and in insert mode)
    //      cursor Inc
    int x, cw;
    cw = dblWidth(c)? 2 : 1;
    x = cursor.x <= width - cw ? cursor.x : width - cw;
    backMatrix[x][cursor.y] = backColor;
    if (cursor.x++ >= width && autowrap) {
      ++cursor.y;
      if (cursor.y >= height) scroll(1);
      x = cursor.x = x0;
      cursor.x++;
    }
    if (c != 0) {
      attrMatrix[x][cursor.y] = termAttr;
      charMatrix[x][cursor.y] = c;
    } else {
      // A NUL restyles the cell without changing its text: the cell keeps only its A_NOECHO and
      // A_GRAPHIC bits and takes the pen's colour and flags on top.
      attrMatrix[x][cursor.y] = attrMatrix[x][cursor.y] & (A_NORESET);
      attrMatrix[x][cursor.y] = attrMatrix[x][cursor.y] | termAttr;
    }
    if (cw > 1) {
      addch(' ');
    }
  }
  
  /**
   * Stops at width, so the cursor can rest one past the last subwindow column.
   */
  public void right(){
    //pre: true
    //post: if cursor.x = width cursor.x didn't inc
    if (cursor.x < width) {
      int cw = (dblWidth(charMatrix[cursor.x][cursor.y])? 2 : 1);
      if (cursor.x <= width - cw) {
        cursor.x += cw;
      }
    }
  }
  
  public void left(){
    //pre: true
    //post: if cursor.x = x0 then cursor.x doesn't change
    //      else cursor.x = cursor.x - 1
    if (cursor.x > x0) cursor.x--;
  }
  
  /**
   * Unlike addch with autowrap, this never scrolls.
   */
  public void crlf() {
    //pre: true
    //post: if cursor.y = bottom then cursor.y doesn't change
    //      else cursor.y = cursor.y + 1
    //      and cursor.x = x0
    if (cursor.y < height - 1) cursor.y++;
    cursor.x = x0;
  }
  
  /**
   * A null array returns before anything is written; otherwise each character goes through addch
   * with the current pen and autowrap.
   */
  public Rectangle addstr(char [] c){
    //pre: true
    //post: added c at location cursor with default attributes
    //      cursor Inc
    //      raw left unchanged
    Rectangle result = new Rectangle(0, 0, 80, 24);
    if (c == null) return result;
    upperLeft(result);
    for(int i = 0; i < c.length; i++) {
      addch(c[i]);
    }
    bottomRight(result);
    return result;
  }
  
  /**
   * Writes exactly len cells with a temporary pen that is restored afterwards: s is cut or padded
   * with spaces to len, so "ab" with len 4 writes a, b and two spaces. A null s writes len NUL
   * characters, which addch uses to restyle those cells while keeping their text.
   */
  public Rectangle addstr(String s, int len,
    Color fore, int attr, Color back){
    //pre: true
    //post: added c at location cursor with default attributes
    //      cursor Inc
    //      raw left unchanged
    Rectangle result = new Rectangle(0, 0, 80, 24);
    upperLeft(result);
    int taSave = termAttr;
    int bcSave = backColor;
    termAttr = (termAttr & 0xFFFFFF);
    setAttr(attr);
    setForeColor(fore);
    setBackColor(back);
    char sc[] = new char[len];
    char cc[];
    if (s != null) {
      cc = s.toCharArray();
    }
    else {
      cc = new char[len];
    }
    int minLen = (sc.length < cc.length ? sc.length : cc.length);
    int i;
    for (i = 0; i < minLen; i++) sc[i] = cc[i];
    for (; i < sc.length; i++) sc[i] = ' ';
    for(i = 0; i < len; i++) {
      addch(sc[i]);
    }
    termAttr = taSave;
    backColor = bcSave;
    bottomRight(result);
    return result;
  }
  
  /**
   * Fills the cells from (sx, sy) up to column ex on row ey with colour c in up to three calls:
   * the rest of the first row when it starts past column 0 and the run goes on, then whole rows
   * before row ey, then the last partial row. Cell positions become pixels by multiplying by
   * charDim.
   */
  private void paintBack(Graphics g, int c, int sx, int sy, int ex, int ey){
    g.setBackColor(Color.fromCursesColor(c & 0x00FFFFFF));
    if (sx > 0 && ey > sy) {
      g.fillRect(sx*charDim.width, sy*charDim.height,
      widthOrig*charDim.width,
      sy*charDim.height + charDim.height);
      sx = 0;
      sy++;
    }
    if (sx == 0 && ey > sy) {
      g.fillRect(0, sy*charDim.height,
      widthOrig*charDim.width,
      (ey-1)*charDim.height + charDim.height);
      sx = 0;
      sy = ey;
    }
    g.fillRect(sx*charDim.width, sy*charDim.height,
    ex*charDim.width,
    sy*charDim.height + charDim.height);
    
  }
  
  /**
   * Draws each non-space character on its own at its cell's pixel column; spaces are skipped
   * because paint has already filled the background under them.
   */
  private void myDrawString(Graphics g, StringBuffer buf, int sx, int y, int a) {
    char[] c = new char[1];
    for (int i = 0, len = buf.length(); i < len; i++) {
      if ((c[0] = buf.charAt(i)) != ' ') {
        g.addChar(c[0], a, (sx+i)*charDim.width, y);
      }
    }
    
  }
  
  /**
   * Draws cells sx to ex-1 of row sy with the foreground from a and the background from b. If a
   * has the A_GRAPHIC bit (0x20000000), each line code becomes the matching Toolkit line glyph,
   * half lines as full ones and unknown codes as nothing; otherwise the run is drawn as text
   * unless A_NOECHO hides it.
   */
  private void paintForeLine(Graphics g, int a, int b, int sx, int sy, int ex){
    int mx, ul;
    int acs;
    g.setForeColor(Color.fromCursesColor(a & 0x00FFFFFF));
    g.setBackColor(Color.fromCursesColor(b & 0x00FFFFFF));
    if ((acs = a & 0x20000000) != 0) {
      int x;
      // ul is the pixel row through the middle of the cell row.
      ul = sy*charDim.height + charDim.height/2;
      mx = charDim.width/2;
      for (x = sx; x < ex; x++) {
        switch (charMatrix[x][sy]){
          case ACS_RHLINE:
          case ACS_LHLINE:
            g.addChar(Toolkit.ACS_HLINE, x, ul);
            break;
          case ACS_HLINE:
            g.addChar(Toolkit.ACS_HLINE, x, ul);
            break;
          case ACS_TVLINE:
          case ACS_BVLINE:
            g.addChar(Toolkit.ACS_VLINE, x, ul);
            break;
          case ACS_ULCORNER:
            g.addChar(Toolkit.ACS_ULCORNER, x, ul);
            break;
          case ACS_URCORNER:
            g.addChar(Toolkit.ACS_URCORNER, x, ul);
            
            break;
          case ACS_LLCORNER:
            g.addChar(Toolkit.ACS_LLCORNER, x, ul);
            
            break;
          case ACS_LRCORNER:
            g.addChar(Toolkit.ACS_LRCORNER, x, ul);
            
            break;
          case ACS_BTEE:
            g.addChar(Toolkit.ACS_BTEE, x, ul);
            
            break;
          case ACS_TTEE:
            g.addChar(Toolkit.ACS_TTEE, x, ul);
            
            break;
          case ACS_LTEE:
            g.addChar(Toolkit.ACS_LTEE, x, ul);
            
            break;
          case ACS_RTEE:
            g.addChar(Toolkit.ACS_RTEE, x, ul);
            
            break;
          case ACS_PLUS:
            g.addChar(Toolkit.ACS_PLUS, x, ul);
            
            break;
          case ACS_VLINE:
            g.addChar(Toolkit.ACS_VLINE, x, ul);
            break;
        }
      }
    } else {
      if (ex > sx) {
        int x, y;
        ul = y = sy*charDim.height;
        StringBuffer buf = new StringBuffer();
        for (x = sx; x < ex; x++){
          buf.append(charMatrix[x][sy]);
        }
        if ((a & A_NOECHO) == 0)
          myDrawString(g, buf, sx, y, a); // replace image over background
      }
    }
  }
  
  /**
   * Paints a one-cell black shadow right of and below the box with rawadd spaces, skipping a side
   * that would fall off the grid; a boxed shadow starts one row lower on the right. Example: x 10,
   * y 5, w 20, h 8 shades column 30 from row 6 (boxed) or row 5 down to row 12, and row 13 from
   * column 11 to 30.
   */
  public void shadow(int x, int y, int w, int h, boolean boxed){
    if (w > 1 && h > 1){
      int bcSave = backColor;
      setBackColor(Color.black);
      if ((x + w) < widthOrig) {
        if (boxed) {
          imove(x + w,y+1);
          rawadd(' ');
        } else {
          imove(x + w,y);
          rawadd(' ');
          imove(x + w,y+1);
          rawadd(' ');
        }
        for (int i = y + 2; (i < y + h) && (i < heightOrig); i++) {
          imove(x + w,i);
          rawadd(' ');
        }
      }
      if ((y + h) < heightOrig) {
        imove(x + 1,y + h);
        rawadd(' ');
        for (int i = x + 2; (i < x + w) && (i < widthOrig); i++) {
          rawadd(' ');
        }
        rawadd(' ');
      }
      // Only backColor is restored; the written spaces keep their black background.
      backColor = bcSave;
    }
  }
  
  /**
   * Draws line codes over the clamped rectangle: a single row with vertical false gives a
   * horizontal line with half-line ends, a single column gives a vertical line, and anything else
   * gives a frame of corners and edges. Example: w 1, h 3 writes ACS_TVLINE, ACS_VLINE, ACS_BVLINE
   * downward.
   */
  private void box(int x, int y, int w, int h,
    boolean cross, boolean vertical, Graphics g){
    if (x < 0) {
      x = 0;
    } else if (x >= widthOrig) {
      x = widthOrig-1;
    }
    if (y < 0) {
      y = 0;
    } else if (y >= heightOrig) {
      y = heightOrig-1;
    }
    if (x + w > widthOrig) w = widthOrig - x;
    if (y + h > heightOrig) h = heightOrig - y;
    // Passing termAttr itself keeps every current flag, A_REVERSE included, so setAttr does not
    // swap the colours again.
    setAttr(termAttr | A_GRAPHIC);
    if ((h == 1) && !vertical) {
      if (w > 0) {
        imove(x,y);
        if (w > 1) {
          rawGLAdd(ACS_LHLINE,cross);
          for (int i = 1; i < w - 1; i++) {
            rawGLAdd(ACS_HLINE,cross);
          }
          rawGLAdd(ACS_RHLINE,cross);
        } else {
          rawGLAdd(ACS_HLINE,cross);
        }
      }
    } else {
      if (w == 1) {
        if (h > 0) {
          imove(x,y);
          if (h > 1) {
            rawGLAdd(ACS_TVLINE,cross);
            int i;
            for (i = 1; i < h - 1; i++) {
              imove(x,y + i);
              rawGLAdd(ACS_VLINE,cross);
            }
            imove(x,y + i);
            rawGLAdd(ACS_BVLINE,cross);
          } else {
            rawGLAdd(ACS_VLINE,cross);
          }
        }
      } else {
        imove(x,y);
        rawGLAdd(ACS_ULCORNER,cross);
        int i;
        for (i = 2; i < w; i++) {
          rawGLAdd(ACS_HLINE,cross);
        }
        rawGLAdd(ACS_URCORNER,cross);
        for (i = 1; i < h - 1; i++) {
          imove(x,y + i);
          rawGLAdd(ACS_VLINE,cross);
          imove(x + w - 1,y + i);
          rawGLAdd(ACS_VLINE,cross);
        }
        imove(x,y + h - 1);
        rawGLAdd(ACS_LLCORNER,cross);
        for (i = 2; i < w; i++) {
          rawGLAdd(ACS_HLINE,cross);
        }
        rawGLAdd(ACS_LRCORNER,cross);
      }
    }
    // Drops the flag so later text written with this pen is not taken for line codes.
    unsetAttr(A_GRAPHIC);
  }
  
  /**
   * Writes the title on the box border with one space on each side, after cutting it to w-6
   * characters. tPos 1 and 3 are top left and top right, 4 to 6 are bottom left, centred and
   * right, and any other value is top centred; w 20 with a 10-character title gives 12 cells
   * starting at x+4. The cursor is left at x+w on the bottom row.
   */
  private void printtitle(int x, int y, int w, int h,
    String title, int tPos) {
    if (title != null) {
      int len = title.length();
      if (len > w - 6) {
        len = w - 6;
        title = title.substring(0,len);
      }
      title = new StringBuffer().append(' ').append(
        title).append(' ').toString();
      len += 2;
      switch(tPos) {
        case 1: // top left
          // Top positions use move, which scrolls the subwindow when y lies below it; bottom
          // positions use imove, which only clamps.
          move(x + 2,y);
          break;
        case 3: // top right
          move(x + w - len - 2,y);
          break;
        case 4: // bottom left
          imove(x + 2,y + h - 1);
          break;
        case 5: // bottom centered
          imove(x + (w - len)/2,y + h - 1);
          break;
        case 6: // bottom right
          imove(x + w - len - 2,y + h - 1);
          break;
        default: // top centered
          move(x + (w - len)/2,y);
      }
      addstr(title.toCharArray());
      imove(x + w,y + h - 1);
    }
  }
  
  public void box(int x, int y, int w, int h, Color fore, int attr, Color back,
    String [] titles, int [] tPoss, boolean cross, Graphics g) {
    
    box(x, y, w, h, fore, attr, back, titles, tPoss, cross, false,g);
  }
  
  /**
   * Draws the frame and up to two titles with a temporary pen and restores the saved pen directly
   * afterwards; titles and tPoss need at least two entries each, and a null title is skipped.
   */
  public void box(int x, int y, int w, int h, Color fore, int attr, Color back,
    String [] titles, int [] tPoss, boolean cross, boolean vert, Graphics g){
    int taSave = termAttr;
    int bcSave = backColor;
    termAttr = (termAttr & 0xFFFFFF);
    setAttr(attr);
    setForeColor(fore);
    setBackColor(back);
    box(x, y, w, h, cross, vert,g);
    if (titles[0] != null)
      printtitle(x, y, w,h,titles[0], tPoss[0]);
    if (titles[1] != null)
      printtitle(x, y, w,h,titles[1], tPoss[1]);
    termAttr = taSave;
    backColor = bcSave;
  }
  
  /**
   * Draws the caret over its cell in the cell's own colours and records the spot in lastCaret so
   * that the next drawCaretOff can restore it. Both cursorType branches make the same call.
   */
  private void drawCaretOn(Graphics g){
    if (caret.x >= 0) {
      int lastCaret_x;
      Color fore, back;
      lastCaret.x = caret.x;lastCaret.y = caret.y;
      lastCaret_x = lastCaret.x<widthOrig?lastCaret.x:widthOrig-1;
      lastCaretColor = Color.fromCursesColor(attrMatrix[lastCaret_x][lastCaret.y] & 0x00FFFFFF);
      Color b = Color.fromCursesColor(backMatrix[lastCaret_x][lastCaret.y] & 0x00FFFFFF);
      back = b;
      fore = (lastCaretColor);
      g.setForeColor(fore);
      g.setBackColor(back);
      switch (cursorType){
        case CURSOR_BLOCK :
          g.fillCursorOn(charMatrix[lastCaret_x][lastCaret.y],
          lastCaret_x*charDim.width, lastCaret.y*charDim.height,
          charDim.width, charDim.height);
          break;
        default:
          g.fillCursorOn(charMatrix[lastCaret_x][lastCaret.y],
          lastCaret_x*charDim.width, lastCaret.y*charDim.height,
          charDim.width, charDim.height);
          break;
      }
    }
  }
  /**
   * Undoes the last drawCaretOn from the remembered position and colour, then marks it cleared so
   * that a second call does nothing.
   */
  public void drawCaretOff(Graphics g){
    if (lastCaret.x >= 0) {
      g.setForeColor(lastCaretColor);
      int lastCaret_x = lastCaret.x<widthOrig?lastCaret.x:widthOrig-1;
      Color b = Color.fromCursesColor(backMatrix[lastCaret_x][lastCaret.y] & 0x00FFFFFF);
      g.setBackColor(b);
      g.fillCursorOff(
      (lastCaret_x)*charDim.width, lastCaret.y*charDim.height,
      charDim.width, charDim.height);
      lastCaret.x = lastCaret.y = -1;
      lastCaretColor = null;
    }
  }
  
  
  /**
   * Repaints cells startx to endx-1 of row yline: the caret comes off first, the background is
   * filled in runs of equal colour, the foreground is drawn in runs of equal attributes, and the
   * caret goes back on before g.repaint. Backgrounds A A B B over columns 0-3 give one fill for
   * 0-1 and one for 2-3.
   */
  public synchronized void paint(Graphics g, int startx, int endx, int yline){
    //Painting only Rect(startx, endx, yline)
    int x = 0;
    int curAttr = 0, curBack = backMatrix[startx][yline];
    int sx = startx;
    int sy = 0;
    drawCaretOff(g);
    boolean bFound = false;
    for (x = startx; x < endx; x++) {
      if (backMatrix[x][yline] != curBack){
        bFound=true;
        paintBack(g, curBack, sx, yline, x, yline);
        curBack = backMatrix[x][yline];
        sx = x; sy = yline;
      }
    }
    // The last run is never closed inside the loop, so it is filled here.
    if (!bFound || sx < endx){
      paintBack(g, curBack, sx, yline, endx, yline);
    }
    sx = startx;
    sy = yline;
    curAttr = attrMatrix[startx][yline];
    curBack = backMatrix[startx][yline];
    bFound = false;
    for (x = startx; x < endx; x++) {
      if (attrMatrix[x][yline] != curAttr) {
        bFound = true;
        g.setForeColor(Color.fromCursesColor(curAttr & ~0xFFFFFF));
        paintForeLine(g, curAttr, curBack, sx, sy, x);
        curAttr = attrMatrix[x][yline];
        curBack = backMatrix[x][yline];
        sx = x; sy = yline;
      }
    }
    if (!bFound || sx < endx){
      paintForeLine(g, curAttr, curBack, sx, sy, endx);
    }
    drawCaretOn(g);
    g.repaint();
  }
  
  /**
   * Repaints the whole grid row by row. Background runs may span several rows, and paintBack
   * splits them into partial and whole rows. Foreground runs break at each change of attributes
   * and also at each non-space character, and rows a run passed over are first drawn to the line
   * end.
   */
  public synchronized void paint(Graphics g){
    int x = 0, y;
    int curAttr = 0, curBack = backMatrix[0][0];
    int sx = 0;
    int sy = 0;
    drawCaretOff(g);
    for (y = 0; y < heightOrig; y++)
      for (x = 0; x < widthOrig; x++) {
      if (backMatrix[x][y] != curBack){
        paintBack(g, curBack, sx, sy, x, y);
        curBack = backMatrix[x][y];
        sx = x; sy = y;
      }
    }
    // After the loops x is widthOrig and y is heightOrig, so the final run is closed at the end of
    // the grid.
    paintBack(g, curBack, sx, sy, x, y);
    sx = 0;
    sy = 0;
    curAttr = attrMatrix[0][0];
    curBack = backMatrix[0][0];
    for (y = 0; y < heightOrig; y++) {
      for (x = 0; x < widthOrig; x++) {
        if (attrMatrix[x][y] != curAttr || charMatrix[x][y] != ' ') {
          g.setForeColor(Color.fromCursesColor(curAttr & ~0xFFFFFF));
          for (; sy < y; sy++) {
            paintForeLine(g, curAttr, curBack, sx, sy, widthOrig);
            sx = 0;
          }
          paintForeLine(g, curAttr, curBack, sx, sy, x);
          curAttr = attrMatrix[x][y];
          curBack = backMatrix[x][y];
          sx = x; sy = y;
        }
      }
    }
    for (; sy < y - 1; sy++){
      paintForeLine(g, curAttr, curBack,
        sx, sy, widthOrig);
      sx = 0;
    }
    paintForeLine(g, curAttr, curBack, sx, sy, x);
    drawCaretOn(g);
    g.repaint();
  }
  
  /**
   * Clamps the origin into the grid and cuts w and h at its edges before taking the snapshot; with
   * widthOrig 80, getArea(-3, 0, 10, 2) copies columns 0-9 of rows 0-1.
   */
  public Area getArea(int x, int y, int w, int h){
    if (x < 0) {
      x = 0;
    } else if (x >= widthOrig) {
      x= widthOrig - 1;
    }
    if (y < 0) {
      y = 0;
    } else if (y >= heightOrig) {
      y = heightOrig - 1;
    }
    if (x + w > widthOrig) w = widthOrig - x;
    if (y + h > heightOrig) h = heightOrig - y;
    return new Area(x,y,w,h,backMatrix,attrMatrix,charMatrix);
  }
  
  /**
   * Copies the snapshot back, mapping screen cell (i, j) to area cell (i - a.x0, j - a.y0), so
   * restoring at the spot it was taken from puts it back exactly. x and y are not clamped, so the
   * rectangle must lie inside both the grid and the captured area.
   */
  public synchronized void restoreArea(Area a, int x, int y, int w, int h){
    if (x + w > widthOrig) w = widthOrig - x;
    if (y + h > heightOrig) h = heightOrig - y;
    int ye = y + h - a.y0 - 1;
    for (int j = y + h - 1;
    j >= y;
    j--, ye--){
      int xe = x + w - a.x0 - 1;
      for(int i = x + w - 1;
      i >= x;
      i--, xe--){
        backMatrix[i][j] = a.backMatrix[xe][ye];
        attrMatrix[i][j] = a.attrMatrix[xe][ye];
        charMatrix[i][j] = a.charMatrix[xe][ye];
      }
    }
  }
  
  private void upperLeft(Rectangle repArea){
  }
  
  private void bottomRight(Rectangle repArea){
  }
  
  public Dimension getCharDim() {
    return charDim;
  }
  
  public synchronized String acceptFromScreen(int line, int col, int size) {
    char[] ret = new char[size];
    int pos = 0;
    if (line < 1) {
      line = cursor.y;
    } else {
      line--;
    }
    if (col < 1) {
      col = cursor.x;
    } else {
      col--;
    }
    if ((col < width) && (line < height)) {
      while ((size > 0) && (line < height)) {
        ret[pos++] = charMatrix[col][line];
        col++;
        if (col >= width) {
          col = 0;
          line++;
        }
        size--;
      }
    }
    return new String(ret);
  }
  
  
  public int getBackColor(){
    return backColor;
  }
  
  public int getTermAttr(){
    return termAttr;
  }
  
  /**
   * Raw setter: unlike setBackColor(Color) it ignores A_REVERSE and stores b as given, and
   * setTermAttr likewise does no swap.
   */
  public void setBackColor(int b){
    backColor = b;
  }
  
  public void setTermAttr(int a){
    termAttr = a;
  }
  
  /**
   * Re-reads the value from the property store instead of taking it from the event; other keys are
   * ignored.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    String key = evt.getPropertyName();
    if (key.equals(CsProperty.AUTOWRAP)) {
      autowrap =
      gf.getCsProperty().get(CsProperty.AUTOWRAP, DEF_AUTOWRAP);
      return;
    }
    if (key.equals(CsProperty.CURSOR_TYPE)) {
      cursorType =
      gf.getCsProperty().get(CsProperty.CURSOR_TYPE, DEF_CURSTYPE);
      return;
    }
  }
  
  /**
   * Unsubscribes and drops the matrices, cursor and caret, so any later drawing or painting call
   * throws NullPointerException, and init fails too because gf is null.
   */
  public void end() {
    gf.getCsProperty().removePropertyChangeListener(this);
    gf = null;
    backMatrix = null;
    attrMatrix = null;
    charMatrix = null;
    cursor = null;
    caret = null;
  }
  
}
