package com.veltera.gui.client.awt;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;

import java.awt.Panel;

public class RemoteFrame extends RemoteBaseGUIControl {
    public final String rcsid = "$Id$";
	/**
	 * The frame drawn as an AWT panel; the line, box and keisen styles are drawn into the
	 * window's character terminal instead.
	 */
	class BorderedFrameGUI extends Panel implements PicobolWidget {

	    private boolean activated;
	    private boolean selfAct;

	    BorderedFrameGUI() {
	        // A null layout manager, so the panel is placed and sized absolutely by setSize and
	        // setLocation.
	        super(null);
	    }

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
	        // Line, box and keisen styles are drawn straight into the character window as text
	        // cells.
	        if ( isOnCharTerminal() ) {
	            if ( visible ) {
	                // The cast assumes any character-cell frame sits in a RemoteDisplayWindow; any
	                // other parent throws ClassCastException.
	                RemoteDisplayWindow rdw = (RemoteDisplayWindow) parentWindow;
	                Color fg = getColorForeground();
	                Color bg = getColorBackground();
	                Color fgchar = (fg != null) ? fg : Color.white;
	                Color bgchar = (bg != null) ? bg : Color.black;
	                Dimension s = getSize();
	                Point p = getLocation();
	                int cellw = parentWindow.getCellWidth();
	                int cellh = parentWindow.getCellHeight();
	                // Pixels are turned into cells by integer division, which truncates. For
	                // example, x = 45 px with cells 8 px wide gives column 5. A cell size of 0
	                // throws ArithmeticException.
	                int x = p.x / cellw;
	                int y = p.y / cellh;
	                int w = s.width / cellw;
	                int h = s.height / cellh;
	                if ( style == STYLE_KEISEN )
	                    rdw.mainWindow.keisen(keisenCmd, x, y, w, h, keisenAttr);
	                else
	                    rdw.mainWindow.box(x, y, w, h, fgchar, 0, bgchar, new String[] { title, null }, new int[] { titlePosition, -1 } , style == STYLE_VERTICAL );
	                rdw.setDoRepaint(new Rectangle(x,y,w,h));
	            }
	            // Returns without calling super.setVisible, so the panel itself is never shown on
	            // a character terminal. Hiding does nothing, and cells already drawn stay.
	            return;
	        }
	        super.setVisible(visible);
	    }

	    public void paint(Graphics g) {
	        super.paint(g);
	        int w = getWidth(), h = getHeight();
	        if (fillColor != null) {
	            g.setColor(fillColor);
	            // fillPercent splits the height. For example, h = 40 and fillPercent = 25 fill the
	            // top 10 px with fillColor and the remaining 30 px with fillColor2.
	            g.fillRect(0, 0, w, h * fillPercent / 100);
	            if (fillColor2 != null) {
	                g.setColor(fillColor2);
	                g.fillRect(0, h * fillPercent / 100, w, h - h * fillPercent / 100);
	            }
	        }
	        FontMetrics fm = g.getFontMetrics();
	        int top = 0;
	        if (title != null && title.length() > 0 && !fullHeight) {
	            // Starting the top edge half a text line down makes the border run through the
	            // middle of the title. A full-height frame keeps its edge at 0.
	            top = fm.getHeight() / 2;
	        }
	        Color dark = getBackground() != null ? getBackground().darker() : Color.gray;
	        Color light = highColor;
	        // styleWidth values 0, 1 and 2 draw 1, 2 and 3 nested rectangles, each inset by one
	        // more pixel.
	        int lw = styleWidth + 1;
	        for (int i = 0; i < lw; i++) {
	            switch (style3D) {
	            case STYLE_3D_RAISED:
	                drawBox(g, i, top, w, h, light, dark);
	                break;
	            case STYLE_3D_LOWERED:
	                drawBox(g, i, top, w, h, dark, light);
	                break;
	            case STYLE_3D_ENGRAVED:
	                // Engraved draws a dark ring, then a light ring one pixel lower and to the
	                // right, which gives the grooved look.
	                drawBox(g, i, top, w - 1, h - 1, dark, dark);
	                drawBox(g, i + 1, top + 1, w, h, light, light);
	                break;
	            // STYLE_3D_NORMAL and STYLE_3D_RIMMED both fall through to here and draw a flat
	            // border in the foreground colour.
	            default:
	                Color fg = getColorForeground();
	                drawBox(g, i, top, w, h, fg != null ? fg : dark, fg != null ? fg : dark);
	                break;
	            }
	        }
	        if (title != null && title.length() > 0) {
	            int tw = fm.stringWidth(title);
	            int tx;
	            switch (titlePosition) {
	            case TITLE_TOP_CENTER:
	            case TITLE_BOTTOM_CENTER:
	            case TITLE_FULL_CENTER:
	                // Centered. For example, w = 100 and a title 40 px wide give tx = 30.
	                tx = (w - tw) / 2;
	                break;
	            case TITLE_TOP_RIGHT:
	            case TITLE_BOTTOM_RIGHT:
	                // 8 px margin from the right edge, mirroring the left default of tx = 8.
	                tx = w - tw - 8;
	                break;
	            default:
	                tx = 8;
	            }
	            // Bottom positions are the range 4 to 6. Their baseline sits one descent above the
	            // bottom edge, and all other positions sit one ascent below the top.
	            int ty = (titlePosition >= TITLE_BOTTOM_LEFT && titlePosition <= TITLE_BOTTOM_RIGHT)
	                    ? h - fm.getDescent() : fm.getAscent();
	            if (titlePosition == TITLE_FULL_CENTER)
	                ty = (h - fm.getHeight()) / 2 + fm.getAscent();
	            Color bg = getParent() != null ? getParent().getBackground() : null;
	            if (bg != null) {
	                g.setColor(bg);
	                // The patch extends 2 px past each side of the text and uses the parent's
	                // background, so the border line is hidden behind the title.
	                g.fillRect(tx - 2, ty - fm.getAscent(), tw + 4, fm.getHeight());
	            }
	            Color fg = getColorForeground();
	            g.setColor(fg != null ? fg : Color.black);
	            g.drawString(title, tx, ty);
	        }
	    }

	    private void drawBox(Graphics g, int i, int top, int w, int h, Color tl, Color br) {
	        g.setColor(tl);
	        // Ring i is inset by i pixels on the left, right and bottom, and starts top + i pixels
	        // down.
	        g.drawLine(i, top + i, w - 1 - i, top + i);
	        g.drawLine(i, top + i, i, h - 1 - i);
	        g.setColor(br);
	        g.drawLine(i, h - 1 - i, w - 1 - i, h - 1 - i);
	        g.drawLine(w - 1 - i, top + i, w - 1 - i, h - 1 - i);
	    }

		public void asyncProcessEvent(AWTEvent ev) {
		}
	}

    public static final int STYLE_VERTICAL = 9;
    public static final int STYLE_HORIZONTAL = 10;
    public static final int STYLE_BOX = 11;
    public static final int STYLE_KEISEN = 12;  

    public static final int STYLE_3D_NORMAL = 0;
    public static final int STYLE_3D_RAISED = 4;
    public static final int STYLE_3D_LOWERED = 5;
    public static final int STYLE_3D_ENGRAVED = 6;
    public static final int STYLE_3D_RIMMED = 7;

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

    public void initialize() {
        if (guiComponent != null)
            return;

        setComponent(new BorderedFrameGUI());
        super.intInitialize();
        ((BorderedFrameGUI)getComponent()).setSize(width, height);
        ((BorderedFrameGUI)getComponent()).repaint();
        
	}

    /**
     * Character-cell styles take the height in cells and scale it by the cell height (2.5 cells ×
     * 16 px gives 40); other styles scale it by the font's height.
     */
    public int getGUIControlHeight(float height) {
        int Return = 0;
        if ( style == STYLE_BOX || style == STYLE_KEISEN || style == STYLE_VERTICAL || style == STYLE_HORIZONTAL)
            Return = (int) ( parentWindow.getCellHeight()*height);
        else
            Return = (int) (font.getHeight() * height);
        return Return;
    }

    /**
     * Same rule as the height: cells times cell width for character-cell styles, times the font's
     * width otherwise.
     */
    public int getGUIControlWidth(float width) {
        int Return = 0;
        if ( style == STYLE_BOX || style == STYLE_KEISEN || style == STYLE_VERTICAL || style == STYLE_HORIZONTAL)
            Return = (int) ( parentWindow.getCellWidth()*width); 
        else
            Return = (int) (font.getWidth() * width);
        return Return;
    }

    
    /**
     * A vertical line defaults to one cell wide; everything else defaults to 12.
     */
    public float getDefaultWidth() {
        float Return = 12;
        if ( style == STYLE_VERTICAL ) 
            Return = 1;
        return Return;
    }

    /**
     * A horizontal line defaults to one cell high; everything else defaults to 5.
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
    	// A full-center title forces fullHeight on, and resetting the position does not turn it
    	// off again.
    	if ( titlePosition == TITLE_FULL_CENTER )
    	    fullHeight = true;
        if ( guiComponent != null )
       		( ( BorderedFrameGUI )getComponent()).repaint();
    }
     
    public void setStyle(int s, boolean set) {
		boolean repaint = false;
		// The 0x800 bit selects keisen and carries extra data: the low byte is the attribute and
		// bits 16-19 the command. Both are stripped from s before the flag tests below so they are
		// not read as style bits; bit 0x800 itself remains.
		if ( ( s & 0x800 ) == 0x800 ) {
		    style = STYLE_KEISEN;
		    keisenAttr = s & 0xff;
		    // The command keeps its bit position and is not shifted. For example, s = 0x30812
		    // gives keisenAttr 0x12, keisenCmd 0x30000, and s becomes 0x800.
		    keisenCmd  = s & ( 0x0f << 16 );
		    s = s & ~ 0xf00ff;
			repaint = true;
		}
		// Each flag is tested in order, so when several share a field the later test wins; for
		// example 0x20 overrides 0x10 for styleWidth, and 0x8 overrides 0x1 for style3D.
		if ( ( s & 0x10 ) == 0x10 ) {
			// Clearing any width flag resets styleWidth to 0, whichever width was set before.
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
		// These style bits are applied regardless of the set argument, and a later bit overrides
		// an earlier one, so 0x400 beats 0x100 and 0x800.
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
		// Repaints only when some recognised bit matched and the component exists. Before
		// initialize, the new style is picked up when the component is first painted.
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
    
    public String setValue(String v) {
    	setTitle(v);
    	// Returns null before initialize() has created the component, even though the title has
    	// been stored.
    	if (guiComponent!=null) return v;
    	return null;
    }

    @Override
    public void destroy() {
        super.destroy();
    }    

    /**
     * Responses are ignored, because a frame takes no input.
     */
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
    @Override
    protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth) {
        // A positive explicit size in the parameters is used as-is; otherwise the inherited
        // default applies.
        if ( ps.sizes > 0 )
            return ps.sizes;
        return super.paramgetDefaultWidth(ps, origWidth);
    }
    
    public String getType() {
    	return "frame";
    }
    
    public boolean isOnCharTerminal() {
    	// This decides both cell-based sizing and drawing into the terminal in setVisible, so the
    	// set of styles must stay the same in all three places.
    	return ( style == STYLE_VERTICAL || style == STYLE_HORIZONTAL || style == STYLE_BOX || style == STYLE_KEISEN );
    }

	public void addkeyListener(KeyListener kl) {}
}
