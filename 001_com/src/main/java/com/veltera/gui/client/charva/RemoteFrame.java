/*
 * Builds a frame control whose settings (style, title, title position, colours) live in
 * RemoteFrame, and which draws through an inner BorderedFrameGUI component. For the four
 * character-cell styles (vertical, horizontal, box and keisen), sizes are given in cells and
 * turned into pixels with the parent window's cell width and height. The component later divides
 * its pixel location and size back into cells, asks the main window to draw a box and marks that
 * cell rectangle for repaint. setStyle decodes a bit mask into the style fields. initialize
 * creates the component once, and later setters repaint it only after it exists.
 */
package com.veltera.gui.client.charva;

import charva.awt.Color;
import charva.awt.Component;
import charva.awt.Dimension;
import charva.awt.Point;
import charva.awt.event.AWTEvent;
import charva.awt.event.KeyListener;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.RemoteRecordAccept;

import java.awt.Font;
import java.awt.Rectangle;

public class RemoteFrame extends RemoteBaseGUIControl {
    public final String rcsid = "$Id$";
	/**
	 * Inner component that reads the outer frame's style, title and colours when it draws; it
	 * reports only the width and height stored by setSize(int,int), because setSize(Dimension) and
	 * setLocation ignore their arguments.
	 */
	class BorderedFrameGUI extends Component implements PicobolWidget {
	    
	    /**
	     * Stays false until the first setVisible call for a non-cell style gets past the early
	     * return.
	     */
	    private boolean firstTime;
	    private boolean activated;
	    private boolean selfAct;
	    private int width;
	    private int height;

	    public void setActiveAccept(boolean active) {
	        this.activated = active;
	    }

	    public boolean getActiveAccept() {
	        return activated;
	    }
        public void setSelfAct(boolean value) {
            selfAct = value;
        }

        public boolean getSelfAct() {
            return selfAct;
        }

        public void setVisible(boolean visible) {
	        boolean isVisible = isVisible();
	        // For cell styles, visibility is never handed to Component: showing draws and marks
	        // the area, and hiding returns without doing anything.
	        if ( style == STYLE_VERTICAL || style == STYLE_HORIZONTAL || style == STYLE_KEISEN || style == STYLE_BOX) {
	            if ( visible ) {
	                RemoteDisplayWindow rdw = (RemoteDisplayWindow) parentWindow;
	                java.awt.Color fg = getColorForeground();
	                java.awt.Color bg = getColorBackground();
	                // A missing foreground or background colour falls back to white on black.
	                java.awt.Color fgchar = (fg != null) ? fg : java.awt.Color.white;
	                java.awt.Color bgchar = (bg != null) ? bg : java.awt.Color.black;
	                Dimension s = getSize();
	                Point p = getLocation();
	                int cellw = parentWindow.getCellWidth();
	                int cellh = parentWindow.getCellHeight();
	                // Integer division drops partial cells: location (20,40) with 8x16 cells gives
	                // column 2 and row 2.
	                int x = p.x / cellw;
	                int y = p.y / cellh;
	                int w = s.width / cellw;
	                int h = s.height / cellh;
	                // Keisen frames only mark their area for repaint here; the other cell styles
	                // draw a box with row before column, and only the vertical style passes true
	                // as the last argument.
	                if ( style != STYLE_KEISEN )
	                    rdw.mainWindow.box(y, x, w, h, fgchar, 0, bgchar, new String[] { title, null }, new int[] { titlePosition, -1 } , style == STYLE_VERTICAL );
	                rdw.setDoRepaint(new Rectangle(x,y,w,h));
	            }
	            return;
	        }
	        super.setVisible(visible);
	        // isVisible was captured before super.setVisible, so the first call always repaints,
	        // and after that only a change from hidden to shown repaints.
	        if ( firstTime && ( visible == isVisible || !visible ) )
	            return;
	        firstTime = true;
	        repaint();
	    }
	    
	    public void repaint() {
	        // Only cell styles mark a repaint area; for any other style this method does nothing.
	        if ( style == STYLE_VERTICAL || style == STYLE_HORIZONTAL || style == STYLE_KEISEN || style == STYLE_BOX) {
                RemoteDisplayWindow rdw = (RemoteDisplayWindow) parentWindow;
                Point p = getLocation();
	            int cellw = parentWindow.getCellWidth();
	            int cellh = parentWindow.getCellHeight();
                int x = p.x / cellw;
                int y = p.y / cellh;
                Dimension s = getSize();
                int w = s.width / cellw;
                int h = s.height / cellh;
                rdw.setDoRepaint(new Rectangle(x,y,w,h));
	        }
	    }
	    @Override
	    public void debug(int value) {
	    }
	    
	    @Override
	    public Dimension minimumSize() {
	    	return getSize();
	    }
	    
	    public void draw() {
	    }
	    public void setFont(Font font) {}
	    @Override
	    public Dimension getSize(){
	    	return new Dimension(width,height);
	    }
	    
	    /**
	     * Width and height report 0 whatever getSize returns.
	     */
	    @Override
	    public int getHeight(){
	    	return 0;
	    }
	    @Override
	    public int getWidth(){
	    	return 0;
	    }
	    @Override
	    public void setLocation(java.awt.Point p){}
	    @Override
	    public void setSize(Dimension d){}
	    
		public void setSize(int w, int h){
			width=w;
			height=h;
		}
		public void asyncProcessEvent(AWTEvent ev) {
			
		}
	}
	
    /**
     * Codes held in style; setStyle assigns only these four.
     */
    public static final int STYLE_VERTICAL = 9;
    public static final int STYLE_HORIZONTAL = 10;
    public static final int STYLE_BOX = 11;
    public static final int STYLE_KEISEN = 12;  

    /**
     * Values held in style3D, chosen by bits 0x1 to 0x8 in setStyle.
     */
    public static final int STYLE_3D_NORMAL = 0;
    public static final int STYLE_3D_RAISED = 4;
    public static final int STYLE_3D_LOWERED = 5;
    public static final int STYLE_3D_ENGRAVED = 6;
    public static final int STYLE_3D_RIMMED = 7;

    /**
     * Values for titlePosition; TITLE_FULL_CENTER also turns on fullHeight in setTitlePosition.
     */
    public static final int TITLE_TOP_LEFT = 1;
    public static final int TITLE_TOP_CENTER = 2;
    public static final int TITLE_TOP_RIGHT = 3;
    public static final int TITLE_BOTTOM_LEFT = 4;
    public static final int TITLE_BOTTOM_CENTER = 5;
    public static final int TITLE_BOTTOM_RIGHT = 6;
    public static final int TITLE_FULL_CENTER = 7;

    private int style;
    private int keisenAttr;
    private int keisenCmd;
    private int styleWidth;
    private int style3D;
    private boolean fullHeight;
    private boolean alternate;
    private String title;
    private int titlePosition;

    private Color highColor = Color.white;
    private ColorCmp highColorCmp;
    private int highColorIdx = -1;

    private Color fillColor = null;
    private ColorCmp fillColorCmp;
    private int fillColorIdx = -1;

    private Color fillColor2 = null;
    private ColorCmp fillColor2Cmp;
    private int fillColor2Idx = -1;
    private int fillPercent = 100;

    
    public RemoteFrame(GuiFactoryImpl gf) {
        super(gf);
    }

    /**
     * The guard keeps a second call from replacing the component; the size is applied from the
     * inherited width and height only after intInitialize has run.
     */
    public void initialize() {
        if (guiComponent != null)
            return;

        setComponent(new BorderedFrameGUI());
        super.intInitialize();
        ((BorderedFrameGUI)getComponent()).setSize(width, height);
        ((BorderedFrameGUI)getComponent()).repaint();
        
	}

    /**
     * Cell styles take the height in cells, so 3 rows with 16-pixel cells gives 48; other styles
     * truncate the value and use it as pixels.
     */
    public int getGUIControlHeight(float height) {
        int Return = 0;
        if ( style == STYLE_BOX || style == STYLE_KEISEN || style == STYLE_VERTICAL || style == STYLE_HORIZONTAL)
            Return = (int) ( parentWindow.getCellHeight()*height);
        else
            Return = (int) (height);
        return Return;
    }

    /**
     * Example: 12 columns with 8-pixel cells gives 96 for a cell style, while 12.7 becomes 12 for
     * other styles.
     */
    public int getGUIControlWidth(float width) {
        int Return = 0;
        if ( style == STYLE_BOX || style == STYLE_KEISEN || style == STYLE_VERTICAL || style == STYLE_HORIZONTAL)
            Return = (int) ( parentWindow.getCellWidth()*width); 
        else
            Return = (int) (width);
        return Return;
    }

    
    /**
     * The default is 12 wide; a vertical frame defaults to 1 column, the same units that
     * getGUIControlWidth converts.
     */
    public float getDefaultWidth() {
        float Return = 12;
        if ( style == STYLE_VERTICAL ) 
            Return = 1;
        return Return;
    }

    /**
     * The default is 5 high; a horizontal frame defaults to 1 row.
     */
    public float getDefaultHeight() {
        float Return = 5;
        if ( style == STYLE_HORIZONTAL )
            Return = 1;
        return Return;
    }


    
    public String getValue() {
        return title;
    }

    public void setTitle ( String t ) {
    	 this.title = t;
    	 if ( guiComponent != null )
    		 ( ( BorderedFrameGUI )getComponent()).repaint();
    }
    
    public void setTitlePosition ( int t ) {
        this.titlePosition = t;
    	// fullHeight is only turned on here; choosing another position leaves it as it was.
    	if ( titlePosition == TITLE_FULL_CENTER )
    	    fullHeight = true;
        if ( guiComponent != null )
       		( ( BorderedFrameGUI )getComponent()).repaint();
    }
     
    /**
     * Each recognised bit updates its field, and any hit schedules one repaint at the end; later
     * checks override earlier ones in the same call.
     */
    public void setStyle(int s, boolean set) {
		boolean repaint = false;
		// The keisen bit also carries data: the low byte goes to keisenAttr and bits 16 to 19 to
		// keisenCmd, and both are then cleared from s so the checks below do not read them as
		// flags. Example: s=0x30845 gives keisenAttr 0x45 and keisenCmd 0x30000, and leaves
		// s=0x800.
		if ( ( s & 0x800 ) == 0x800 ) {
		    style = STYLE_KEISEN;
		    keisenAttr = s & 0xff;
		    keisenCmd  = s & ( 0x0f << 16 );
		    s = s & ~ 0xf00ff;
			repaint = true;
		}
		// If both 0x10 and 0x20 are given, styleWidth ends as 2, or 0 when set is false.
		if ( ( s & 0x10 ) == 0x10 ) {
			styleWidth = set ? 1 : 0;
			repaint = true;
		}
		if ( ( s & 0x20 ) == 0x20 ) {
			styleWidth = set ? 2 : 0;
			repaint = true;
		}
		if ( ( s & 0x40 ) == 0x40 ) {
			alternate = set;
			repaint = true;
		} 
		// Clearing any of these bits resets style3D to normal, whichever effect was active; if
		// several are given, the last checked wins.
		if ( ( s & 0x1 ) == 0x1 ) {
			style3D = set ? STYLE_3D_RAISED : STYLE_3D_NORMAL;
			repaint = true;
		} 
		if ( ( s & 0x2 ) == 0x2 ) {
			style3D = set ? STYLE_3D_LOWERED : STYLE_3D_NORMAL;
			repaint = true;
		} 
		if ( ( s & 0x4 ) == 0x4 ) {
			style3D = set ? STYLE_3D_ENGRAVED : STYLE_3D_NORMAL;
			repaint = true;
		}
		if ( ( s & 0x8 ) == 0x8 ) {
			style3D = set ? STYLE_3D_RIMMED : STYLE_3D_NORMAL;
			repaint = true;
		} 
		if ( ( s & 0x80 ) == 0x80 ) {
			fullHeight = set;
			repaint = true;
		} 
		// These bits assign style whatever the value of set; 0x400 overrides 0x200, which
		// overrides 0x100, which overrides keisen.
		if ( ( s & 0x100 ) == 0x100 ) {
			style = STYLE_VERTICAL;
			repaint = true;
		} 
		if ( ( s & 0x200 ) == 0x200 ) {
			style = STYLE_HORIZONTAL;
			repaint = true;
		} 
        if ( ( s & 0x400 ) == 0x400 ) {
            style = STYLE_BOX;
            repaint = true;
        }         
		// The repaint waits until initialize has created the component.
		if ( repaint && guiComponent != null )
			( ( BorderedFrameGUI ) ( getComponent() ) ).repaint();
    }

    public String setProp(Integer key, String property, int options) {
        return "";
    }
    
    public String getProp(int key) {
        return "";
    }

    public boolean isInputField() {
        return false;
    }

    public boolean isSelfAct() {
        return false;
    }

    public void displayProp() {
    }


    public String getTitle() {
        return title;
    }

    @Override
    protected void intFocusGained() { /*Do nothing */ }

    @Override
    public void setBorder(boolean t) {
        
    }

    @Override
    public void setElementAt(int[] idxs) {
        
    }

    @Override
    public void setImage(int viewWidth, int viewHeight, int imageId, int strip) {
        
    }

    @Override
    public void setRowsCols(float rows, float cols) {
        
    }

    public boolean hasFillColor () {
        return fillColor != null;
    }
    
    /**
     * The title is stored either way, but v is echoed back only once the component exists; before
     * that the result is null.
     */
    public String setValue(String v) {
    	setTitle(v);
    	if (guiComponent!=null) return v;
    	return null;
    }

    @Override
    public void destroy() {
        super.destroy();
    }    

    @Override
    public void handleResponse(int eventAction, int eventId) {
        
    }

    @Override
    public void handleResponse(int eventAction, RemoteRecordAccept rra) {
        
    }

    @Override
    public void setCols(float cols) {
        
    }

    @Override
    public void setRows(float cols) {

    }  
    /**
     * A positive sizes entry overrides the default width; zero or a negative value defers to the
     * base calculation.
     */
    @Override
    protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth) {
        if ( ps.sizes > 0 )
            return ps.sizes;
        return super.paramgetDefaultWidth(ps, origWidth);
    }
    
    public String getType() {
    	return "frame";
    }
    
    /**
     * True for exactly the four cell styles that the size conversions and drawing treat as cell
     * based.
     */
    public boolean isOnCharTerminal() {
    	return ( style == STYLE_VERTICAL || style == STYLE_HORIZONTAL || style == STYLE_BOX || style == STYLE_KEISEN );
    }

	public void addkeyListener(KeyListener kl) {}
}
