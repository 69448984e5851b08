/*
 * Emulates a text label as a ZK Box holding one child Label. The box's align and pack attributes
 * position that child: horizontal alignment in normal mode, vertical pack in vertical mode.
 * Mnemonic markers are stripped from the text unless disabled. Style fragments go to the box
 * through intsetStyle and to the inner label through intsetStyleLabel. While the component is
 * hidden these fragments pile up in StyleTot and StyleTotLabel, and setVisible(true) flushes them.
 * Geometry setters convert ints to px strings and getters parse them back.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.ScreenUtility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import org.zkoss.zul.Box;
import org.zkoss.zul.Label;

public class ZKLabel extends Box implements ZKConstants {
 	/**
 	 * Alignment codes read by setAlignment; TOP, BOTTOM and CENTER select the pack only in
 	 * vertical mode, while LEFT, RIGHT and CENTER select the align otherwise.
 	 */
 	public final static int SwingUtilitiesLEFT = 0;
	public final static int SwingUtilitiesRIGHT = 1;
	public final static int SwingUtilitiesTOP = 2;
	public final static int SwingUtilitiesBOTTOM = 3;
	public final static int SwingUtilitiesCENTER = 4;
	public static final int DEFAULT_H_ALIGNMENT = SwingUtilitiesLEFT;
    public static final int DEFAULT_V_ALIGNMENT = SwingUtilitiesTOP;
	
    public static final String rcsid = "$Id: Label.java,v 1.7 2008/10/15 08:52:51 devuser Exp $";

    private int hAlignment = DEFAULT_H_ALIGNMENT;
    private int vAlignment = DEFAULT_V_ALIGNMENT;
    private boolean multiline;
    private boolean vertical;
    /**
     * When true, checkTitle leaves the mnemonic marker in the displayed text.
     */
    private boolean noKeyLetter = false;
    private boolean transparent = false;
    private boolean border = false;    
    private String title = "";
    private int labelOffset = 0;
    /**
     * Marker position from the last checkTitle run that stripped a marker; it stays -1 until then.
     */
    private int mnemonicIndex = -1;
    private Color savefg = null;

	private Color fg;
	private Color bg;

    
	/**
	 * Pending box style, starting with "position:absolute;"; StyleTotLabel is the same for the
	 * inner label.
	 */
	private String StyleTot = "";
	private String StyleTotLabel = "";
	private Label boxlabel;
	
 
    /**
     * Defaults to left align and center pack; the single inner label is created here and reused by
     * every setTitle.
     */
    public ZKLabel(){
    	super();
		StyleTot = "position:absolute;";
    	setAlign("left");  //inline
    	setPack("center"); //top,bottom
    	boxlabel = new Label();
    	appendChild(boxlabel);
    }
    
   
    public void setBorder(boolean t){
    	border = t;
    	if (border) {
    		String defBorder = "border-style:solid;border-width:1px;border-color:black;";
    		intsetStyle(defBorder);
    	}
    	// Reapplies the current alignment after the border style is queued.
    	setAlignment(hAlignment, vAlignment);
    }
    
    public void setTitle(String t){
    	setTitle(t, false);
    }
    
    public void setTitle(String t, boolean force) {
    	// Returns early when the text is unchanged, comparing null-safely; force bypasses this so
    	// the text is processed again.
    	if (!force && ((title == null && t == null) || (title != null && title.equals(t)))) {
    		return;
		}
    	// title keeps the raw text, marker included; the label shows the checked text.
    	title = t;
		t = checkTitle(t);

		if (vertical) {
			boxlabel.setValue(t);
		} else {
			boxlabel.setValue(t);
		}
	}
    
    public String getText() {
    	return boxlabel.getValue();
    }

    /**
     * Null passes through unchanged; otherwise the marker is stripped and its index is kept in
     * mnemonicIndex.
     */
    private String checkTitle(String t) {
    	
        /*
         * Check first if there is an underline character used
         * to setMnemonic: remove it and set it.
         */
    	if (!noKeyLetter && t != null) { 
            StringBuffer sb = new StringBuffer(t);
            mnemonicIndex = ScreenUtility.getMnemonicIdx(sb);
            t = sb.toString();
    	}
    	return t;
    }
    
    /** Set how the label is aligned vertically and horizontally
	 * @param hAlign the alignment for x axis
	 * @param vAlign the alignment for y axis
     */
    public void setAlignment(int hAlign, int vAlign) {
    	hAlignment = hAlign;
    	vAlignment = vAlign;
     	// Vertical mode always centers the child horizontally and maps vAlignment to pack.
     	if (vertical) {
    		setAlign("center");  //inline
       		// In vertical mode the vertical alignment value selects the pack, so only TOP,
       		// BOTTOM and CENTER have an effect; other values leave the pack unchanged.
       		switch (vAlignment) {
    		case SwingUtilitiesTOP :
        		setPack("top"); //top,bottom
       			break;
    		case SwingUtilitiesBOTTOM :
        		setPack("bottom"); //top,bottom
       			break;
    		case SwingUtilitiesCENTER :
        		setPack("center"); //top,bottom
       			break;   			
    		}
    	} else {
     		setTitle(title);
       		// Horizontal mode packs to the top; an hAlignment other than LEFT, RIGHT or CENTER
       		// leaves align as it was.
       		setPack("top");				
    		switch (hAlignment) {
    		case SwingUtilitiesLEFT :
    			setAlign("left");  //inline
    			break;
    		case SwingUtilitiesRIGHT :
    			setAlign("right");
    			break;
    		case SwingUtilitiesCENTER :
    			setAlign("center");
    			break;
    		}
    	}
    }
    
    public void setNoKeyLetter(boolean n) {
    	noKeyLetter = n;
    	// Forced so the stored text is reprocessed with the new marker setting even though it has
    	// not changed.
    	setTitle(title,true);
    }
    
    public void setTransparent(boolean t){
    	transparent = t;
    }
    
    /** Set the label centered: horizontally, or vertically for a vertical label */
    public void setCentered(boolean set) {
    	if (set) {
    		if (!vertical) {
    			setAlignment(SwingUtilitiesCENTER,vAlignment);
    		} else {
    			setAlignment(hAlignment,SwingUtilitiesCENTER);
    		}
    	} else {
    		// Turning centering off goes back to LEFT, or to the default TOP in vertical mode.
    		if (!vertical) {
    			setAlignment(SwingUtilitiesLEFT,vAlignment);
    		} else {
    			setAlignment(hAlignment,DEFAULT_V_ALIGNMENT);
    		}
    	}
    }
    
    /** Set the label horizontally left aligned */
    public void setLeft(boolean set) {
    	if (set) {
    		setAlignment(SwingUtilitiesLEFT,vAlignment);
    	} else {
    		setAlignment(DEFAULT_H_ALIGNMENT,vAlignment);
    	}
    }
    
    /** Set the label horizontally right aligned */
    public void setRight(boolean set) {
    	if (set) {
    		setAlignment(SwingUtilitiesRIGHT,vAlignment);
    	} else { 
    		setAlignment(DEFAULT_H_ALIGNMENT,vAlignment);
    	}
    }
    
    /** Set the label vertically top aligned */
    public void setTop(boolean set) {
    	setVertical(set);
    	if (set) {
    		setAlignment(hAlignment,SwingUtilitiesTOP);
    	} else {
    		setAlignment(hAlignment,DEFAULT_V_ALIGNMENT);
    	}
    }
    
    /** Set the label vertically bottom aligned */
    public void setBottom(boolean set) {
    	setVertical(set);
    	if (set) {
    		setAlignment(hAlignment,SwingUtilitiesBOTTOM);
    	} else {
    		setAlignment(hAlignment,DEFAULT_V_ALIGNMENT);
    	}
    }

    /** Set the label vertically
     */
    public void setVertical(boolean v) {
    	vertical = v;
    }
    
    /** Set the label multiline
     */
    public void setMultiline(boolean m) {
    	multiline = m;
    	boxlabel.setMultiline(m);
    }
    
    /**
     * Styles given while hidden are accumulated and applied once on setVisible; when visible, each
     * call is added to the current inline style.
     */
    protected void intsetStyle(String s) {
    	// When visible, the pending fragments and s are appended to the current inline style;
    	// later CSS declarations override earlier ones. E.g. "position:absolute;" plus
    	// "background:#..." gives both rules.
    	if (this.isVisible()) {
    		String cur = getStyle();
    		setStyle((cur != null ? cur : "") + StyleTot + s);
    		StyleTot = ""; 
		} else {
			StyleTot = StyleTot + s;
		}
	}
    
    protected void intsetStyleLabel(String s) {
    	if (this.isVisible()) {
    		String cur = boxlabel.getStyle();
    		boxlabel.setStyle((cur != null ? cur : "") + StyleTotLabel + s);
       		StyleTotLabel = ""; 
		} else {
			StyleTotLabel = StyleTotLabel + s;
		}
	}
    
    public boolean setVisible(boolean v){
    	if (v) {
    		// Pending fragments replace the inline style of the box and the label, and are cleared
    		// only when non-empty.
    		if (StyleTot.length() > 0) {
    			setStyle(StyleTot);
    			StyleTot = "";
    		}
    		if (StyleTotLabel.length() > 0) {
    			boxlabel.setStyle(StyleTotLabel);
    			StyleTotLabel = "";
    		}
    	}
    	return super.setVisible(v);
    }    
    
    /**
     * A null font is ignored; the font CSS goes to the inner label, which holds the text.
     */
    public void setFont(Font f) {
        if (f != null) {
        	intsetStyleLabel(ZkUtility.fontToStr(f));
        }
    }    

    public void setSize(Dimension d) {
    	if (d != null) {
    		setSize(d.width, d.height);
    	}
    }    
      
    public void setSize(int w, int h) {
    	setWidth( ZkUtility.intToStrSFX(w, "px")); 
    	setHeight(ZkUtility.intToStrSFX(h, "px")); 		
    }    
    
    public void setLocation(int x, int y) {
    	setLeft(ZkUtility.intToStrSFX(x, "px")); 
    	setTop( ZkUtility.intToStrSFX(y, "px")); 
    }
    
    public void setBounds(int x, int y, int w, int h) {
		setLocation(x, y);
		setSize(w, h);    	
    } 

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
    
	public Color getBackground() {
		return bg; 
	}

	public Color getForeground() {
		return fg; 
	}

	/**
	 * Background goes on the box, while the foreground goes on the inner label so it colours the
	 * text.
	 */
	public void setBackground(Color c) {

		bg = c;
		if (c != null) {
			intsetStyle("background:"+ZkUtility.intToStrHEX(c)+";");
		}
	}

	public void setForeground(Color c) {
		fg = c;
		if (c != null) {
			intsetStyleLabel("color:"+ZkUtility.intToStrHEX(c)+";");
		}
	}

    /**
     * Always reports disabled; setEnabled and requestFocus do nothing.
     */
    public boolean isEnabled() {
    	return false;
    }

    public void setEnabled(boolean b) {
    }

    public void requestFocus() {
    }   

    /**
     * Int convenience form that writes the width in px.
     */
    public void setWidth(int w) {
    	setWidth( ZkUtility.intToStrSFX(w, "px")); 
    }
   
    /**
     * The same class is applied to both the box and the inner label.
     */
    public void setSclass(String s) {
    	super.setSclass(s);
     	boxlabel.setSclass(s);
    }
    
}
