/*
 * Draws a titled, bordered frame as an absolutely positioned ZK Div, with the title as a child
 * Label placed over the border line. The border is built from separate CSS pieces for colour,
 * background, 3D style and width. setStyle3D, setForeground and setVisible join these pieces into
 * the inline style, unless setSclass has set a custom class. setSize turns the requested size into
 * div geometry, shifting by half the font height so the title can straddle the border. setTitle
 * uses the width and height from that call, so setFont, setTitlePosition and setSize should come
 * before setTitle.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.ScreenUtility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;

class ZKFrame extends Div implements ZKConstants {

    private Color highColor = Color.white;
	private Color lowColor = Color.gray;
    
    private Color fillColor = null;
    private Color fillColor2 = null;
    private int   fillPercent = 100;

    private String title;
    private int titlePosition; 
    private int style; 
    private int styleWidth; 
    private int style3D; 
  
    
    private boolean fullHeight;           
    private boolean alternate;             
    private LocalFontCmp font;               	

	private Color fg;
	private Color bg;


	/**
	 * Base inline style, set to "position:absolute;" by the constructor; each composed style
	 * starts with it.
	 */
	private String StyleTot = "";
	/**
	 * Border CSS pieces; they are always joined in the order StyleTot, borderFg, borderBg,
	 * borderStyle, borderWidth, borderColor.
	 */
	private String borderColor = "";
	private String borderWidth = "border-width:1px;";
	private String borderStyle = "border:outset;";
	private String borderFg = "";
	private String borderBg = "";


	/**
	 * Width and height are the values computed by setSize; x and y are stored by setLocation and
	 * only reach the div on the next setSize.
	 */
	private int width = 0; 
	private int height = 0; 
	private int startY = 0; 
	private int x = 0; 
	private int y = 0; 
	private Label lltitle = null;
	/**
	 * Set by setSclass for any non-empty class other than "veltera_frame"; once true the border
	 * pieces are no longer written and the class controls the look.
	 */
	private boolean havecss;
	
    public ZKFrame() { 
    	super();
		StyleTot = "position:absolute;";
    }

    public void repaint() {
    	
    }

    /**
     * The text is stored in every case, but a label is built only when a font is set and the text
     * is non-empty.
     */
    public void setTitle(String t) {

    	String tt = t;
    	title = t;
    	
        if (font != null && (tt != null) && (tt.length() > 0)) {

            int fontHeight = font.getHeight();
            
            // Horizontal inset of the title from the left or right edge; it drops to 1 when the
            // title had to be truncated.
            int tenthW = 10;

        	/* Strip the mnemonic marker from the title text. */
        	StringBuffer sb = new StringBuffer(tt);
        	// The buffer is edited in place to remove the mnemonic marker; the returned index is
        	// not needed here.
        	ScreenUtility.getMnemonicIdx(sb);
         
            // One space on each side leaves a gap in the border line around the text.
            String frameTitle = " " + sb + " ";
            int lenTitle = font.computeScreenWidth(frameTitle);
            if (lenTitle >= width) {
                /* title wider than the frame: truncate it to fit */
                int lenok = width / font.getWidth();
                frameTitle = frameTitle.substring(0, lenok);
                lenTitle = font.computeScreenWidth(frameTitle);                
                // If less than half a character of room is left, one more character is dropped:
                // width 100, text width 98, char width 7 leaves a gap of 2, which is ≤ 3, so 13
                // characters remain.
                if ((width - lenTitle) <= (font.getWidth()/2)) {
                    lenok--;
                    frameTitle = frameTitle.substring(0, lenok);
                    lenTitle = font.computeScreenWidth(frameTitle);                
                }
                tenthW = 1;
            }
            
            Dimension size=new Dimension(width, height);

            Color colorTitle = (fg != null) ?  fg : Color.black;
                
            int tx, ty;
            // Offsets are relative to the div; top positions use minus half the font height so the
            // text sits on the top border. Example: width 200, text 60, font height 14, centered
            // top gives tx = 100 - 30 - 1 = 69 and ty = -7.
            switch (titlePosition) {
            case RemoteFrame.TITLE_TOP_CENTER: // centered top
                tx = ((size.width) / 2) - (lenTitle / 2) - 1;
                ty = (-fontHeight / 2);
                break;
            case RemoteFrame.TITLE_TOP_RIGHT: // right top
                tx = size.width - lenTitle - tenthW - 1;
                ty = (-fontHeight / 2);
                break;
            case RemoteFrame.TITLE_BOTTOM_LEFT: // left bottom
                tx = tenthW - 1;
                ty = size.height-fontHeight/2;
                break;
            case RemoteFrame.TITLE_BOTTOM_CENTER: // centered bottom
                tx = ((size.width) / 2) - (lenTitle / 2) - 1;
                ty =  size.height-fontHeight/2;
                break;
            case RemoteFrame.TITLE_BOTTOM_RIGHT: // right bottom
                tx = size.width - lenTitle - tenthW - 1;
                ty =  size.height-fontHeight/2;
                break;
            case RemoteFrame.TITLE_FULL_CENTER: // centered vertically
                tx = ((size.width) / 2) - (lenTitle / 2) - 1;
                ty = ((size.height-fontHeight) / 2);
                break;
            default:
                tx = tenthW - 1;
                ty = (-fontHeight / 2);
                break;
            }
            // The old label is removed first so repeated calls replace the title rather than
            // stacking labels.
            if (lltitle != null) {
            	removeChild(lltitle);
            }
            lltitle = new Label(frameTitle);
    		// The label's background takes the frame's background, so the label covers the border
    		// line behind the text.
    		lltitle.setStyle("position:absolute;color:"+ZkUtility.intToStrHEX(colorTitle)+";background-color:"+ZkUtility.intToStrHEX(bg));
    		lltitle.setLeft(ZkUtility.intToStrSFX(tx, "px"));
    		lltitle.setTop(ZkUtility.intToStrSFX(ty, "px"));
    	    appendChild(lltitle);
        
        }
    }

    /**
     * fh changes the shift computed in setSize, so it must be set before setSize to take effect.
     */
    public void setTitlePosition(int p, boolean fh) {
    	titlePosition = p;
    	fullHeight    = fh;
    }
    
    /**
     * Only records the code; this int overload does not touch the inline CSS, unlike the inherited
     * String setStyle.
     */
    public void setStyle(int s) {
		style = s;
    }

    
    public void setStyleWidth(int s) {
    	styleWidth = s;
		// The CSS width is one more than s, so s = 0 still gives a width of 1.
		borderWidth = "border-width:"+ZkUtility.intToStrSFX(s+1)+";";
    }

    
    public void setStyle3D(int s) {
    	style3D = s;
     	
    	// An unmatched code keeps the previous borderStyle, initially outset.
    	switch (style3D) {
    	case RemoteFrame.STYLE_3D_NORMAL: // single
            this.borderStyle = "border:solid;";
    		break;
    	case RemoteFrame.STYLE_3D_RAISED: // raised
    		this.borderStyle = "border:outset;";
    		break;
		case RemoteFrame.STYLE_3D_LOWERED: // lowered
			this.borderStyle = "border:inset;";
			break;
		case RemoteFrame.STYLE_3D_ENGRAVED: // groove
			this.borderStyle = "border:groove;";
			break;
		case RemoteFrame.STYLE_3D_RIMMED: // ridge
			this.borderStyle = "border:ridge;";
			break;
    	}
    	if (!havecss) {
    		setStyle(StyleTot+borderFg+borderBg+borderStyle+borderWidth+borderColor);
    	}
    }

    public void setAlternate(boolean s) {
    	alternate = s;
    }

    public void setFullHeight(boolean s) {
    	fullHeight = s;
    }

    public void setHighColor(Color hc) {
    	highColor=hc;        
    }

    public void setLowColor(Color lc){
    	lowColor=lc;        
    }
    
    public void setFillColor(Color fc){
        fillColor=fc;        
    }

    public void setFillColor2(Color fc2) {
        fillColor2=fc2;        
    }
    
    public void setFillPercent(int fp) {
        fillPercent=fp;        
    }

    
    /**
     * Only updates the stored piece; it shows after the next style composition by setStyle3D,
     * setForeground or setVisible.
     */
    public void setBackground(Color c) {
    	bg = c;
    	if (c != null) {
    		borderBg = "background:"+ZkUtility.intToStrHEX(c)+";";
    	}
    }
    
    public void setForeground(Color c) {
    	fg = c;
    	if (c != null) {
    		borderFg = "color:"+ZkUtility.intToStrHEX(c)+";";
    		// A pure black foreground gives a gray border instead of a black one.
    		if ( ! ZkUtility.intToStrHEX(fg).equals("#000000") ) { 
    			borderColor = "border-color:"+ZkUtility.intToStrHEX(fg)+";";
    		} else {
    			borderColor = "border-color:gray;";
    		}    		
    		if (!havecss) {
    			setStyle(StyleTot+borderFg+borderBg+borderStyle+borderWidth+borderColor);
        	}
    	}
    }

    public Color getBackground() {
    	return bg;
    }   

    public Color getForeground() {
    	return fg;
    }   

    public void requestFocus() {
    	focus();
    }   

    public void setSize(Dimension d) {
    	if (d != null) {
    		setSize(d.width, d.height);
    	}
    }    
    
    /**
     * font must already be set. Example for a top title with h 100 and font height 14: titleShift
     * 8, startY 7, height 100 - 7 - 2 = 91. For a bottom title: startY 1, height 100 - 1 - 8 = 91.
     */
    public void setSize(int w, int h) {
        int fontHeight = font.getHeight();
        int startX = 0;
        width = w - startX - 1;
        int titleShift = fullHeight ? 1 : 1 + (fontHeight / 2);
        switch (titlePosition) {
		case RemoteFrame.TITLE_BOTTOM_LEFT: // title at the bottom
		case RemoteFrame.TITLE_BOTTOM_CENTER:
		case RemoteFrame.TITLE_BOTTOM_RIGHT:
			startY = 1;
			height = h - startY - titleShift;
			break;
		default:
			startY = titleShift - 1;
			height = h - startY - 2;
			break;
		}
         
		// The stored location plus the offsets are written here, which is how setLocation takes
		// effect.
		setLeft(ZkUtility.intToStrSFX(x+startX, "px")); 
		setTop( ZkUtility.intToStrSFX(y+startY, "px"));
		setWidth( ZkUtility.intToStrSFX(width, "px")); 
		setHeight(ZkUtility.intToStrSFX(height, "px")); 		
    }    
    
    public void setLocation(int x, int y) {
    	this.x = x; 
    	this.y = y; 
    }
    
    public void setBounds(int x, int y, int w, int h) {
		// Location goes first so that setSize writes the new x and y.
		setLocation(x, y);
		setSize(w, h);    	
    } 

    /**
     * Reads back the px strings, so the result is the adjusted size, e.g. setSize(200, 100) yields
     * a width of 199.
     */
    public Dimension getSize(){
    	Dimension Return=null;
    	String dimw = getWidth();
    	String dimh = getHeight();
    	Return = new Dimension(ZkUtility.strSFXToInt(dimw, "px"), ZkUtility.strSFXToInt(dimh, "px")); 
    	return Return;
    }

    public Rectangle getBounds(){
    	Rectangle Return=null;
    	String dimt = getTop();
    	String diml = getLeft();
    	String dimw = getWidth();
    	String dimh = getHeight();
    	Return = new Rectangle(ZkUtility.strSFXToInt(diml, "px"), ZkUtility.strSFXToInt(dimt, "px"),
    			               ZkUtility.strSFXToInt(dimw, "px"), ZkUtility.strSFXToInt(dimh, "px")); 
    	return Return;
    }    
    
    public void setFont(Font f) { //by java awt
    }    
    
    public boolean isEnabled() {
    	return true;
    }

    public void setEnabled(boolean b) {
    }
    
    /**
     * When visible, s replaces the inline style and the pending StyleTot is cleared, including its
     * position rule. When hidden, s is appended to StyleTot for setVisible.
     */
    protected void intsetStyle(String s) {
    	if (this.isVisible()) {
    		setStyle(s);
    		StyleTot = ""; 
		} else {
			StyleTot = StyleTot + s;
		}
	}
    public boolean setVisible(boolean v){
    	if (v) {
        	// On showing, the full border style is rebuilt; with a custom class only StyleTot is
        	// applied.
        	if (!havecss) {
        		setStyle(StyleTot+borderFg+borderBg+borderStyle+borderWidth+borderColor);
        	} else {
				setStyle(StyleTot);
        	}
    	}
    	return super.setVisible(v);
    }    

    public void setFont( LocalFontCmp f ) {
    	font = f;
    }   
    
    public Component getImageComponent() {
    	return null;
    }
    
    public void setSclass(String s) {
    	super.setSclass(s);
    	if ((s != null) && (s.length() > 0) && !s.equals("veltera_frame")) {
    		havecss = true;
    	}
    }
}
