/*
 * Draws a subwindow on the character terminal of its parent display window and puts back what it
 * covered. The constructor resolves the parent by id and shares its terminal. setSize must come
 * before setLocation, because setLocation triggers the one-time initialize, which uses width and
 * height. initialize saves the cells underneath, limits the terminal model to the subwindow
 * rectangle, resolves colours, draws the frame and shadow, and moves the parent's current position
 * to 1,1. setPopupArea arms the saved cells and position so that restorePopupArea can write them
 * back. Most layout, menu and font methods do nothing or return fixed values.
 */
package com.veltera.gui.client.charva;

import charva.awt.Component;
import charva.awt.Insets;

import com.veltera.gui.ParamElementWindowLocation;
import com.veltera.gui.ParamLocationRet;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * This class creates a subwindow.
 */
public class RemoteSubWindow extends RemoteBaseGUIWindow {
    public final String rcsid = "$Id$";

    // API object of the subwindow
    protected int theObject;
    // The parent window
    protected RemoteDisplayWindow parent;

    // The foreground color of the subwindow
    private Color foreground;
    // The background color of the subwindow
    private Color background;
    // The foreground color index 
    private int foregroundIndex = -1;
    // The background color index 
    private int backgroundIndex = -1;

    // The width of the subwindow
    private int width;
    // The height of the subwindow
    private int height;
    // The line of the subwindow
    private int line;
    // The column of the subwindow
    private int column;
    
    // Is active?
    private boolean active;
    
    // The Title of the subwindow
    private String title;

    // The Title2 of the subwindow
    private String title2;

    // Position Title of the subwindow
    private int titlePosition = 2;

    // Position Title2 of the subwindow
    private int titlePosition2 = 2;

    // Is the title set first time?
    private boolean firsttitleset;
    
    // Is boxed?
    private boolean boxed;
    
    // Is shadowed?
    private boolean shadow;
    
    // Is wrap?
    private boolean wrap;
    
    // Is scroll enabled in the subwindow?
    private boolean scroll;

    // This flag indicates if the method paint is invoked already
    private boolean alReadyPaint = false;

    /**
     * Makes initialize run only once; drawStyle and the index colour setters check it before they
     * touch the terminal.
     */
    private boolean initialized;
    
    // The terminal on which this subwindow is drawn
    private Terminal charTerminal;

    // Save area of the parent window behind the subwindow
    private TerminalModel.Area saveArea;

    // Save area of the parent window behind the subwindow
    private TerminalModel.Area popupArea;

    /**
     * The init pair holds the parent's current line and column captured in initialize;
     * setPopupArea copies them here and restorePopupArea hands them back to the parent. The value
     * -1 means nothing has been captured yet.
     */
    private float savecurrentline = -1;
    private float savecurrentcolumn = -1;
    private float initsavecurrentline = -1;
    private float initsavecurrentcolumn = -1;
    
    /**
     * pwId is looked up in the client's id registry and cast, so it must name a
     * RemoteDisplayWindow; the subwindow then draws on that window's terminal and reuses its
     * mapSrvClId.
     */
    public RemoteSubWindow(GuiFactoryImpl gf,int pwId) {
        super(gf);
        parent = (RemoteDisplayWindow)gf.getClient().getId(pwId);
		charTerminal = parent.getMainWindow().getCharTerminal();
        mapSrvClId = parent.mapSrvClId;
    }

    public void initialize(){
        if (!initialized){
        	// Negative coordinates are clamped before the area is saved, so getArea and
        	// setSubwindow always get an origin of at least 0,0.
        	if (column < 0) {
        	    column = 0;
        	}
        	if (line < 0) {
        	    line = 0;
        	}

        	// The cells must be saved before setSubwindow and drawStyle overwrite them, otherwise
        	// restorePopupArea would bring back the frame instead of the parent's content.
        	mysetPopupArea();

            // The right and bottom edges are origin plus size; for example, column 5 and width 10
            // limit output to columns 5 through 15.
            charTerminal.getTerminalModel().setSubwindow(column,line,column+width,line+height);

            // Colours not set explicitly are inherited from the parent; drawStyle needs both to be
            // non-null when the subwindow is boxed.
            if (background == null) {
                background = parent.getBackground();
            }
            if (foreground == null) {
                foreground = parent.getForeground();
            }
            if (foreground != null) {
                charTerminal.setForeColor(new charva.awt.Color(foreground.getRed(),foreground.getGreen(),foreground.getBlue()));
            }
            if (background != null) {
                charTerminal.setBackColor(new charva.awt.Color(background.getRed(),background.getGreen(),background.getBlue()));
            }
            // This is set before drawStyle, which returns at once while initialized is false.
            initialized = true;
    		
    		drawStyle();
    		
            // The parent's position is recorded here and then reset to 1,1, so output in the
            // subwindow starts at its first cell; restorePopupArea puts the recorded values back.
            initsavecurrentline = parent.getCurrentLine();
            initsavecurrentcolumn = parent.getCurrentColumn();
            parent.setCurrentLine(null,1);
            parent.setCurrentColumn(null,1);
    		
        }
    }

    public boolean getAlReadyPaint(){
        return alReadyPaint;
    }
    public void setAlReadyPaint(boolean b){
        this.alReadyPaint = b;
    }
    public void setId(int wId){
        theObject = wId;
    }
    public boolean isMainApplicationWindow(){
        return false;
    }

    public BorderedFrame getMainWindow(){
        return null;
    }

    public void setFont(int f){
    }
    public int setFont(String n,int s,int t){
        return -1;
    }
    public Insets getInsets(){
        return null;
    }
    /**
     * x is stored as the line and y as the column. Only the first call draws anything; after
     * initialize, later calls only change the fields that setActiveWindow and drawStyle read.
     */
    public void setLocation(int x,int y){
        line = x;
        column = y;

        initialize();
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    public void setDefaultLocation(int f){
    }    
    public void setOffsetToolbar(int ot){
    }    
    /**
     * Fractional sizes are truncated, so 10.9 columns gives a width of 10.
     */
    public void setSize(float cols,float lines){
        width = (int)cols;
        height = (int)lines;
    }
    public int getWidth(){
        return width;
    }
    public int getHeight(){
        return height;
    }
    public void remove(int controlID){
    }
    public void add(int controlID){
    }
    public void add(int controlID,int index){
    }
    public final int getMenu(){
        return -1;
    }
    public void setMenu(int menuID){
    }
    /**
     * Activating applies the clip rectangle again and redraws the frame without clearing its
     * interior. Deactivating removes the clip so that the parent can draw anywhere.
     */
    public void setActiveWindow(boolean a){
    	TerminalModel tm = charTerminal.getTerminalModel();
        active = a;
    	if (active){
    	    charTerminal.getTerminalModel().setSubwindow(column,line,column+width,line+height);
    	    drawStyle(false);
    	} else {
    	    tm.resetSubwindow();
    	}
    }
    public boolean getActive(){
        return active;
    }

    /**
     * Titles are kept only on boxed subwindows. The first non-empty call sets the main title and
     * drops title2; later calls replace only title2 until repaintTerminal resets firsttitleset. A
     * null t clears the title it applies to when a title already exists.
     */
    public void setTitle(String t){
        if (!boxed){
            return;
        }
        if ((title == null || title.length() == 0) && (t == null || t.length() == 0)){
        	return;
        }
        if (!firsttitleset){
            firsttitleset = true;
            title = t == null ? null : t.trim();
            title2 = null;
        } else {
            title2 = t == null ? null : t.trim();
        }
    	drawStyle(false);
    }

    /**
     * The position goes with the title that the next setTitle call will fill: the main title
     * before the first title is set, and title2 after it.
     */
    public void setTitlePosition(int t){
        if(!firsttitleset){
            titlePosition = t;
        } else {
            titlePosition2 = t;
        }
    }

    /**
     * The colour is only stored and reaches the terminal at initialize; unlike setBackgroundIdx,
     * it triggers no redraw once the subwindow is initialized.
     */
    public void setBackground(int r,int b,int g){
    	background = new Color(r,g,b);
    }
    
    /**
     * The index is resolved through the remote palette. An index with no colour leaves both the
     * colour and the index unchanged. After initialize, the colour is applied and the frame is
     * redrawn without clearing.
     */
    public void setBackgroundIdx(int idx){
    	Color c;
    	if((c = gf.getRemotePalette().getDefaultColor(idx)) != null){
            backgroundIndex = idx;
    		background = c;
            if (initialized){
                charTerminal.setBackColor(new charva.awt.Color(c.getRed(),c.getGreen(),c.getBlue()));
    			this.drawStyle(false);
    		}
    	}
    }
    
    public void setForeground(int r,int b,int g){
    	foreground = new Color(r,g,b);
    }

    public void setForegroundIdx(int idx){
    	Color c;
    	if((c = gf.getRemotePalette().getDefaultColor(idx)) != null){
            foregroundIndex = idx;
    		foreground = c;
            if (initialized){
                charTerminal.setForeColor(new charva.awt.Color(c.getRed(),c.getGreen(),c.getBlue()));
    			this.drawStyle(false);
    		}
    	}
    }
    
    public int getType(){
        return -1;
    }
    /**
     * This only unregisters the id; the covered cells are brought back only through setPopupArea
     * and restorePopupArea.
     */
    public void destroy(){
        
        gf.getClient().delId(theObject);
        
    }
    public void toFront(){
    }
    public Rectangle getMainBounds(){
        return null;
    }
    public Rectangle getBounds(){
        return null;
    }
    public Color getBackground(){
        return background;
    }
    public int getBackgroundIdx(){
        return backgroundIndex;
    }
    public boolean getBoxed(){
        return boxed;
    }
    public boolean getShadow(){
        return shadow;
    }
    public int getFont(){
        return -1;
    }
    public Color getForeground(){
        return foreground;
    }
    public int getForegroundIdx(){
        return foregroundIndex;
    }
    public int getTheObjectId(){
        return theObject;
    }
    public String getTitle(){
        return title;
    }
    public boolean getWrap(){
        return wrap;
    }
    public boolean isGraphical(){
        return false;
    }
    public void setAutoResize(boolean as){
    }
    public boolean getAutoResize(){
        return false;
    }
    public void setMaxHeight(int mh) {
    }
    public int getMaxHeight() {
        return height;
    }
    public void setMaxLines(int maxLines){
    }
    public void setMaxSize(int maxSize){
    }
    public void setMaxWidth(int mw) {
    }
    public int getMaxWidth() {
        return width;
    }
    public void setMinHeight(int mh) {
    }
    public int getMinHeight() {
        return height;
    }
    public void setMinLines(int minLines) {
    }
    public void setMinSize(int minSize) {
    }
    public void setMinWidth(int mw) {
    }
    public int getMinWidth() {
        return width;
    }
    
    /**
     * This arms the restore. Until it is called, popupArea stays null, and restorePopupArea
     * neither repaints nor changes the parent's position.
     */
    public void setPopupArea(){
		popupArea = saveArea;
        savecurrentline = initsavecurrentline;
        savecurrentcolumn = initsavecurrentcolumn;
    }

    /**
     * The area grabbed has a one-cell margin on the top and left, and two cells on the right and
     * bottom, so a frame plus shadow fits. For example, column 5, line 3, width 10, height 4 saves
     * 13x7 cells from (4,2). At column 0 the area starts at column 0. At line 0 no frame margin
     * exists, so only one extra cell for the shadow is saved.
     */
    private void mysetPopupArea(){
		TerminalModel tm = charTerminal.getTerminalModel();
    	
		if (line > 0){
            saveArea = tm.getArea(column > 0 ? column - 1 : column, line - 1, width + 3, height + 3);
		} else {
            saveArea = tm.getArea(column, line, width + 1, height + 1);
		}
        
    }

    public void restorePopupArea(boolean nodisplay){
        if (nodisplay == false && popupArea != null){

            TerminalModel tm = charTerminal.getTerminalModel();

    		if (boxed && line > 0) {
                int left = column > 0 ? column - 1 : column;
                if(this.shadow){
                    tm.restoreArea(popupArea, left, line - 1, width + 3, height + 3);
                } else {
                    tm.restoreArea(popupArea, left, line - 1, width + 2, height + 2);
                }
    		} else if (shadow) {
                tm.restoreArea(popupArea, column, line, width + 1, height + 1);
    		} else {
                tm.restoreArea(popupArea, column, line, width, height);
    		}
            charTerminal.repaint();
        }
        if (popupArea != null){
            parent.setCurrentLine(null,savecurrentline);
            parent.setCurrentColumn(null,savecurrentcolumn);
        }
    }
    public void setResizable(boolean r){
    }
    public boolean getResizable(){
        return false;
    }
    public void setScroll(boolean s){
        scroll = s;
    }
    public void setEnabled(boolean b){
    }
    public void setVisible(boolean b){
    }
    public void setWithSystemMenu(boolean b){
    }
    public int getCellHeight() {
        return parent.getCellHeight();
    }
    public int getCellWidth() {
        return parent.getCellWidth();
    }
    public void setCellHeight(float ch) {
    }
    public void setCellWidth(float cw) {
    }
    public void setCellWidth(String fontName,int fontStyle,
                             int fontSize) {
    }
    public void setCellHeight(String fontName,int fontStyle,
                              int fontSize) {
    }

    public void handleResponse(int eventAction,int eventId) {
    }

    public void handleResponse(int eventAction,RemoteRecordAccept rra) {
    }
    
    public boolean isInitialized(){
        return initialized;
    }

    public void setModal(boolean m){
    }

    public void setPopupMenu(int menuId) {
    }

    /**
     * Only the boxed and shadow styles are recognised, and each redraw clears the interior. Before
     * initialize the redraw does nothing, and the style is drawn later by initialize.
     */
    public void setStyle(int v){
        switch(v){
        case ParamsValues.A_BOXED: // boxed
            boxed = true;
			drawStyle();
            break;
        case ParamsValues.A_SHADOW: // shadow
            shadow = true;
			drawStyle();
            break;
        default:                
            break;
        }
    }

    public void setAction(float cv){
        switch ((int)cv) {
        default:
            break;
        }
    }

    public void setTitleBar(boolean b){
    }

    public void unsetStyle(int s){
    }

    /**
     * Flag 1 clears from (col,line) to the bottom, flag 2 clears to the end of that line, and flag
     * 3 clears everything. Any other flag only repaints. The coordinates go to the terminal model,
     * which is clipped to the subwindow while it is active.
     */
    public void erase(int flg,int col,int line) {
		TerminalModel tm = charTerminal.getTerminalModel();
    	
        switch (flg){
            case 1:
                tm.move(col,line);
                tm.clrtobot();
                break;
            case 2:
                tm.move(col,line);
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
		this.drawStyle(true);
	}

	private void drawStyle(boolean clear) {
        if(!initialized)return;
    	
		TerminalModel tm = charTerminal.getTerminalModel();
        int okcolumn = column;
        if (okcolumn >= 0) {
            okcolumn = (okcolumn > 0 ? okcolumn - 1 : okcolumn);
        }
    	
		if (boxed == true && column >= 0 && line > 0) {
    		// These conversions require foreground and background to be non-null; initialize fills
    		// them from the parent when they were not set.
    		charva.awt.Color cfore = new charva.awt.Color(foreground.getRed(),foreground.getGreen(),foreground.getBlue());
    		charva.awt.Color cback = new charva.awt.Color(background.getRed(),background.getGreen(),background.getBlue());
    		
			tm.setBackColor(cback);
			tm.setForeColor(cfore);
            tm.box(okcolumn, line - 1, width + 2, height + 2, cfore, 0, cback, new String[]{title,title2},new int[]{titlePosition,titlePosition2},false,parent.getMainWindow().getCharTerminal().getGraphics());
    		
			// Only the content rectangle is cleared, so the frame and its titles drawn just before
			// are kept.
			if(clear){
                tm.clrarea(okcolumn, line, width, height); //ICOBOL does not clear the title position, so clear only inside
			}
		}
    	
		// A shadow follows the frame when one was drawn; otherwise it follows the content
		// rectangle, starting at the adjusted column.
		if (shadow) {
            if (boxed == true && column >= 0 && line > 0) {
                tm.shadow(okcolumn,line - 1, width + 2,height + 2,true);
    		} else {
                tm.shadow(okcolumn,line, width,height,false);
    		}
		}
	}

    public void paramsetLocation(ParamElementWindowLocation pwl) {
    }
    
    public int[] componentsetErase(int flgerase, int col,
            int row, charva.awt.Color bgColor, int[] fields) {
        return parent.componentsetErase(flgerase, col, row, bgColor, fields);
    }

    public void remove(int controlID, boolean wait) {
        parent.remove(controlID, wait);
    }
    /**
     * fields[0] is used as the erase flag for a clear at 0,0 before the parent handles the same
     * array, so the array must have at least one element.
     */
    public int[] componentsetEraseArea(int[] fields){
		this.erase(fields[0], 0, 0);
    	return parent.componentsetEraseArea(fields);
    }

    /**
     * this method repaint only one component (cc) when not null
     * or the whole window if cc is null
     */
    protected synchronized void repaintTerminal(Component cc){
    	// Clearing this flag makes the next setTitle call replace the main title again instead of
    	// title2.
    	firsttitleset = false;
        if (cc != null){
        	super.repaintTerminal(cc);
        } else {
            charTerminal.repaint();
        }
    }

    public void addMnemonic(char c, RemoteBaseGUIControl comp){
        parent.addMnemonic(c,comp);
    }
    public void removeMnemonic(RemoteBaseGUIControl comp){
        parent.removeMnemonic(comp);
    }
    
    /**
     * The location parameter is ignored; the current position always belongs to the parent window.
     */
    public void setCurrentLine(ParamLocationRet pl, float l){
        parent.setCurrentLine(null, l);
    }
    
    public void setCurrentColumn(ParamLocationRet pl, float l){
        parent.setCurrentColumn(null, l);
    }

}
