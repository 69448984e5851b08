package com.veltera.gui.client.awt;

import com.veltera.gui.ParamElementWindowLocation;
import com.veltera.gui.ParamLocationRet;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.client.Terminal;
import com.veltera.gui.client.TerminalModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

/**
 * Character-mode subwindow drawn into the parent's terminal model. Most graphical window calls are
 * no-ops or return fixed values. Cell size, mnemonics and cursor go to the parent.
 */
public class RemoteSubWindow extends RemoteBaseGUIWindow {
	public final String rcsid ="$Id: RemoteSubWindow.java,v 1.22 2008/12/19 14:16:47 bjones Exp $";

	/**
	 * Client id of this window, set by setId; destroy unregisters it.
	 */
	protected int theObject;
	protected RemoteDisplayWindow parent;

    /**
     * Colors left null until initialize take the parent's colors.
     */
    private Color foreground; // null means default
    private Color background; // null means default
    /**
     * -1 until a palette index is applied; the RGB setters leave it as it is.
     */
    private int foregroundIndex = -1, backgroundIndex = -1;
	private int width, height;
	private int line, column;
	private boolean active;
	private String title, title2;
	private int titlePosition = 2, titlePosition2 = 2;
	/**
	 * Decides whether setTitle and setTitlePosition write the main title or the second one.
	 */
	private boolean firsttitleset;
	private boolean boxed;
	private boolean shadow;
	private boolean wrap;
	private boolean scroll;
	private boolean alReadyPaint = false;

	private boolean initialized;
	private Terminal charTerminal;
	/**
	 * saveArea is captured by initialize. popupArea stays null until setPopupArea, and
	 * restorePopupArea needs it.
	 */
	private TerminalModel.Area saveArea, popupArea;
	/**
	 * Parent cursor saved by initialize. It is copied here by setPopupArea and put back by
	 * restorePopupArea.
	 */
	private float savecurrentline = -1.0f, savecurrentcolumn = -1.0f;
	private float initsavecurrentline = -1.0f, initsavecurrentcolumn = -1.0f;
	
	/**
	 * pwId must name a RemoteDisplayWindow registered with the client. Otherwise the cast throws,
	 * or the null parent fails on the next line.
	 */
	public RemoteSubWindow(GuiFactoryImpl gf, int pwId) {
		super(gf);
		parent = (RemoteDisplayWindow) gf.getClient().getId(pwId);
		charTerminal = parent. getMainWindow().getCharTerminal();
		mapSrvClId = parent.mapSrvClId;
	}

	/**
	 * Runs once, in this order. The screen under the window is saved before anything is drawn.
	 * Output is then confined to the subwindow, and colors default to the parent's. initialized is
	 * set before drawStyle, which draws nothing otherwise. Finally the parent cursor is remembered
	 * and moved to 1,1.
	 */
	public void initialize() {
		if (!initialized) {
			// A negative location is clamped so the saved area and the subwindow rectangle start
			// on screen.
			if (column < 0) column = 0;
			if (line < 0) line = 0;
			mysetPopupArea();
			charTerminal. getTerminalModel(). setSubwindow(column, line,
				column+width, line+height);
			if (background == null) {
				background = parent.getBackground();
			}
			if (foreground == null) {
				foreground = parent.getForeground();    
			}    
			// Later output through the terminal uses the window's colors.
			charTerminal.setForeColor(foreground);
			charTerminal.setBackColor(background);
            initialized = true;
			drawStyle();
			// The parent cursor is saved only here, after drawing and before it is moved.
			initsavecurrentline = parent.getCurrentLine();
			initsavecurrentcolumn = parent.getCurrentColumn();
			parent.setCurrentLine( null, 1.0f);
		    parent.setCurrentColumn( null, 1.0f);
		}
	}
    public boolean getAlReadyPaint(){
        return(alReadyPaint);
    }
    public void setAlReadyPaint(boolean b){
        alReadyPaint = b;
    }
	public void setId(int wId) {
		theObject = wId;
	}

	public boolean isMainApplicationWindow() {
		return false;
	}

	public BorderedFrame getMainWindow() {
		return null;
	}

	public void setFont(int f){}
	public int setFont(String n, int s, int t){return -1;}
	
	public java.awt.Insets getInsets() { return null; }    
	
	/**
	 * x is the line and y the column. This triggers initialize, so size and colors must be set
	 * first. Later calls only change the fields.
	 */
	public void setLocation(int x, int y) { line = x; column = y;
		initialize();
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}

	public void setDefaultLocation(int f){}

	public void setOffsetToolbar(int ot){}

	/**
	 * Truncated: 40.9 columns gives 40.
	 */
	public void setSize(float cols, float lines) { 
		width = (int) cols; height = (int) lines; 
	}

	public int getWidth() { 
		return width; 
	}

	public int getHeight() { 
		return height; 
	}

	public void remove(int controlID){}
	public void add(int controlID){}
	public void add(int controlID, int index){}

	public final int getMenu(){
        return -1;
	}

	public void setMenu(int menuID) {}

	public void setActiveWindow(boolean a) {
		// Reactivating confines output to this window again. It redraws the border without
		// clearing, so the text inside survives.
		TerminalModel tm = charTerminal. getTerminalModel();
		active = a;
		if (a) {
			charTerminal. getTerminalModel(). setSubwindow(column, line,
				column+width, line+height);
			drawStyle(false);
		} else {
			// Deactivating lifts the confinement.
			tm. resetSubwindow();
		}
	}

	public boolean getActive(){
		return active;
	}

	/**
	 * Titles apply only to boxed windows. The first call sets the main title and later calls the
	 * second one, until repaintTerminal resets firsttitleset.
	 */
	public void setTitle(String t){
		if (!boxed) return;
		// An empty title on a window with no title is ignored. It does not use up the main-title
		// slot.
		if((title == null || title.length() == 0) && (t == null || t.length() == 0))
			return;
		if (! firsttitleset) {
		    firsttitleset = true;
			title = (t == null) ? null : t.trim();
			// A new main title drops the second title.
			title2 = null;
		} else {  
			title2 = (t == null) ? null : t.trim();
		}
		drawStyle(false);
	}

	/**
	 * Call this before setTitle. It sets the position of the title that the next setTitle will
	 * write.
	 */
	public void setTitlePosition(int t) {
		if (! firsttitleset) {
		    titlePosition = t;
		} else {
		    titlePosition2 = t;
		}
	}
    /**
     * Only stored. Unlike setBackgroundIdx, it is not sent to the terminal or drawn after
     * initialize.
     */
    public void setBackground(int r, int b, int g) {
		background = new Color(r, g, b);
	}
	/**
	 * Indexes without a palette color are ignored. Before initialize the color is only stored.
	 */
	public void setBackgroundIdx(int idx) {
		Color c;
		if ((c = gf.getRemotePalette().getDefaultColor(idx)) != null) {
			backgroundIndex = idx;
			background = c;
		  if (initialized) {
			charTerminal. setBackColor(c);
			drawStyle(false);
		  }
		}
	}

    public void setForeground(int r, int b, int g) {
		foreground = new Color(r, g, b);
	}
	public void setForegroundIdx(int idx) {
		Color c;
		if ((c = gf.getRemotePalette().getDefaultColor(idx)) != null) {
			foregroundIndex = idx;
			foreground = c;
		  if (initialized) {
			charTerminal. setForeColor(c);
			drawStyle(false);
		  }
		}
	}

	public int getType(){
		return -1;
	}

	public void destroy() {
		// Only unregisters the id. The screen is restored by restorePopupArea.
		gf.getClient().delId(theObject);
	}

	public java.awt.font.FontRenderContext getFontRenderContext() {
		return null;
	}

	public void toFront(){}

	public Rectangle getMainBounds(){
		return null;
	}
	public Rectangle getBounds(){
		return null;
	}

	public Color getBackground() {
        return background;
	}
	public int getBackgroundIdx() {
        return backgroundIndex;
	}

	public boolean getBoxed(){
		return boxed;
	}
	public boolean getShadow() {
		return shadow;
	}

	public int getFont(){
		return -1;
	}

	public Color getForeground() {
        return foreground;
	}
	public int getForegroundIdx() {
        return foregroundIndex;
	}
	public int getTheObjectId() { return theObject; }

	public String getTitle() {
		return title;
	}

	public boolean getWrap() {
		return wrap;
	}

	public boolean isGraphical() {
		return false;
	}


	public void setAutoResize(boolean as){}
	public boolean getAutoResize(){
		return false;
	}

	public void setMaxHeight(int mh){}
	public int getMaxHeight(){
		// A subwindow does not resize, so its max and min sizes are the current size.
		return height;
	}

	public void setMaxLines(int maxLines){}

	public void setMaxSize(int maxSize){}

	public void setMaxWidth(int mw){}
	public int getMaxWidth(){
		return width;
	}

	public void setMinHeight(int mh){}
	public int getMinHeight(){
		return height;
	}

	public void setMinLines(int minLines){}

	public void setMinSize(int minSize){}

	public void setMinWidth(int mw){}
	public int getMinWidth(){
		return width;
	}

	/**
	 * restorePopupArea does nothing until this copies the saved area and cursor.
	 */
	public void setPopupArea() {
		popupArea = saveArea;
		savecurrentline = initsavecurrentline;
		savecurrentcolumn = initsavecurrentcolumn;
	}
	/**
	 * With line above 0 and either column above 0 or a box, the save starts one cell up and,
	 * unless column is 0, one cell left, and covers width+3
	 * by height+3, for border and shadow. For example, column 10, line 5, size 20x8 saves from 9,4
	 * a 23x11 block. Otherwise only width+1 by height+1 is saved from the origin.
	 */
	private void mysetPopupArea() {
		TerminalModel tm = charTerminal. getTerminalModel();
		if ((column > 0 || boxed) && line > 0)
			saveArea = tm. getArea(column > 0 ? column-1 : column, line-1, width+3, height+3);
		else 
			saveArea = tm. getArea(column, line, width+1, height+1);
	}

	/**
	 * Restores exactly what was drawn: a box adds 2 cells each way, a shadow 1. With nodisplay the
	 * screen is left alone, but the parent cursor is still restored when an area exists.
	 */
	public void restorePopupArea(boolean nodisplay) {
		if (! nodisplay && popupArea != null) {
			TerminalModel tm = charTerminal. getTerminalModel();
			if (boxed && line > 0) {
				if (shadow)
					tm. restoreArea(popupArea, column > 0 ? column-1 : column, line-1, width+3, height+3);
				else
					tm. restoreArea(popupArea, column > 0 ? column-1 : column, line-1, width+2, height+2);
			} else {
				if (shadow)
					tm. restoreArea(popupArea, column, line, width+1, height+1);
				else
					tm. restoreArea(popupArea, column, line, width, height);
			}
			charTerminal.repaint();
		}
        if (popupArea != null) {
            parent.setCurrentLine( null, savecurrentline);
            parent.setCurrentColumn( null, savecurrentcolumn);
        }
	}

	public void setResizable(boolean r){}
	public boolean getResizable(){
		return false;
	}

	public void setScroll(boolean s) { scroll = s; }

	public void setEnabled(boolean b){}
	public void setVisible(boolean b){}

	public void setWithSystemMenu(boolean b){}

	public int getCellHeight(){
		return parent.getCellHeight();
	}
	public int getCellWidth(){
		return parent.getCellWidth();
	}
	public float getCellHeightF(){
		return parent.getCellHeightF();
	}
	public float getCellWidthF(){
		return parent.getCellWidthF();
	}
	public void setCellHeight(float ch){}
	public void setCellWidth(float cw){}
	public void setCellWidth(String fontName, int fontStyle, int fontSize){}
	public void setCellHeight(String fontName, int fontStyle, int fontSize){}

	public void handleResponse (int eventAction, int eventId){}
	public void handleResponse(int eventAction, RemoteRecordAccept rra){}

	public boolean isInitialized(){
		return initialized;
	}

	public void setModal(boolean m){}
	public void setPopupMenu(int menuId){}
	/**
	 * Only 23 (boxed) and 219 (shadow) are acted on, and both only switch on.
	 */
	public void setStyle(int v) {
		// After initialize, switching a style on redraws with clear=true and blanks the interior.
		// Before initialize it only sets the flag, and initialize draws it.
		if( v == ParamsValues.A_BOXED){
			boxed=true;
			drawStyle();
		} else if (v == ParamsValues.A_SHADOW) {
			shadow = true;
			drawStyle();
		}
	}

	public void setAction(float cv){
		switch((int)cv){
		default:
			break;
		}
	}
	public void setTitleBar(boolean b){}
	public void unsetStyle(int s){}
	/**
	 * flg 1 clears to the bottom from col,line, 2 to end of line, 3 everything. Any flag repaints.
	 */
	public void erase(int flg, int col, int line){
		TerminalModel tm = charTerminal. getTerminalModel();
		switch (flg){
		case 1:
			tm.move(col, line);
			tm.clrtobot();
			break;
		case 2:
			tm.move(col, line);
			tm.clrtoeol();
			break;
		case 3:
			tm.erase();
			break;
		default:
			break; 
		}
		charTerminal.repaint();
	}
	private void drawStyle() {
	    drawStyle(true);
	}
	/**
	 * Draws only after initialize. The box needs line > 0 and sits one line above and, unless
	 * column is 0, one column left. clear blanks the interior, and false keeps existing text.
	 */
	private void drawStyle(boolean clear) {
	    if (initialized) {
		TerminalModel tm = charTerminal. getTerminalModel();
		int okcolumn = column;
		if (column >= 0) {
			okcolumn = (column > 0) ? column - 1 : column;
		} 
		if( boxed && column >= 0 && line > 0){
			tm. setBackColor(background);
			tm. setForeColor(foreground);
			tm. box( okcolumn, line - 1, width + 2, height + 2, 
				 foreground, 0, background, new String [] { title, title2 },
				 new int [] { titlePosition, titlePosition2 }, false);
            if (clear) tm.clrarea(okcolumn, line, width, height);
		}
		if (shadow) {
			if (boxed && column >= 0 && line > 0)
				tm. shadow( okcolumn, line-1, width+2, height+2, true);
			else
				tm. shadow( okcolumn, line, width, height, false);
		}
    	}
	}
	public void paramsetLocation(ParamElementWindowLocation pwl){}
	public int[] componentsetErase(int flgerase, int col, int row, Color bgColor,
			int[] fieldsid) {
		return parent. componentsetErase(flgerase, col, row, bgColor, fieldsid);
	}
	public void remove(int controlID, boolean wait) {
		parent. remove(controlID, wait);
	}
	public int[] componentsetEraseArea(int [] limit) {
		// limit[0] is the erase flag, applied from 0,0.
		erase(limit[0], 0, 0);
		return parent. componentsetEraseArea(limit);
	}
	protected synchronized void repaintTerminal(Component cc) {
		firsttitleset = false;
		
		if (cc != null) {
			super.repaintTerminal(cc);
		} else {
		   	// With no component, both the parent's panel and the shared terminal are repainted.
		   	parent.getMainWindow().getPanel().repaint();
			charTerminal. repaint();
	    	}
	}
	public void addMnemonic(char c, RemoteBaseGUIControl comp) {
		parent.addMnemonic(c, comp);
	}
	public void removeMnemonic(RemoteBaseGUIControl comp) {
		parent.removeMnemonic(comp);
	}
	public void setCurrentLine(ParamLocationRet pl, float l) {
		// The cursor belongs to the parent; the subwindow keeps no position of its own.
		parent.setCurrentLine(null, l);
	}
	public void setCurrentColumn(ParamLocationRet pl, float l) {
		parent.setCurrentColumn(null, l);
	}
}
