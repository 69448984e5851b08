package com.veltera.gui.client.swing;

import com.veltera.gui.CobolFocusEvent;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.client.VelteraLayout;
import com.veltera.gui.client.Justification;
import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Character-terminal display field. It keeps its own value and draws through the main window's
 * character terminal instead of a Swing component of its own.
 */
public class RemoteTerminalDisplay extends RemoteBaseGUIControl {
    public final String rcsid = "$Id: RemoteTerminalDisplay.java,v 1.23 2009/04/17 08:16:45 rroe Exp $";

    /** Numeric style */
    protected boolean isNumeric;

    /** Underline style */
    protected boolean isUnderline;

    /** Blink style */
    protected boolean isBlink;

    /** Bold style */
    protected boolean isBold;

    /** All style */
    protected boolean isAll;

    /** Justification */
    protected Justification just = Justification.Left;
    
    private String value;
    
    /**
     * Placeholder component. All sizing and painting calls are ignored, so layout cannot move or
     * draw it; the terminal grid does the drawing.
     */
    static class MyComponent extends Component implements PicobolWidget {
        public void setActiveAccept(boolean b) {
        }//end setActiveAccept

        public void asyncProcessEvent(AWTEvent e) {
        }//end asyncProcessEvent

        public boolean getActiveAccept() {
            return false;
        }//end getActiveAccept

        public void setSelfAct(boolean b) {
        }//end setSelfAct

        public boolean getSelfAct() {
            return false;
        }//end getSelfAct

        public void paint(Graphics g) {
        }//end paint

        public void setSize(int w, int h) {
        }//end setSize

        public void setLocation(int x, int y) {
        }//end setLocation

        public void setBounds(int x, int y, int w, int h) {
        }//end setBounds
    }//end MyComponent

    /** Returns new instance of RemoteTerminalDisplay object */
    public RemoteTerminalDisplay(GuiFactoryImpl gf) {
        super(gf);
        // Marked temporary at creation.
        temporary = true;
    }//end RemoteTerminalDisplay

    /** Initialize the GUI component */
    public void initialize() {
        if (getComponent() == null)
            setComponent(new MyComponent());
        intInitialize();
    }//end initialize

    protected void intFocusGained() {
    }//end intFocusGained
    
    public void displayProp() {
        // Not implemented
    }//end displayProp

    /** Return the height of the GUI control*/
    public int getGUIControlHeight(float height) {
        // A terminal field is always one line high, whatever height is asked for.
        return 1;
    }//end getGUIControlHeight

    /** Return the width of the GUI control*/
    public int getGUIControlWidth(float width) {
        return (int)width;
    }//end getGUIControlWidth

    public float getDefaultWidth() {
        return 0;
    }//end getDefaultWidth

    public float getDefaultHeight() {
        return 0;
    }//end getDefaultHeight

    /** Get the GUI control's informative title */
    public String getTitle() {
        return getValue();
    }//end getTitle

    /** Justify and returns a string according to the input parameter*/
    private static String justRight(String v,int mlen) {
        StringBuffer Return = new StringBuffer();
        String value="";
        if (v!=null) value = v.trim();
        // Pads on the left to mlen after trimming, e.g. "ab" with mlen 5 gives "   ab". A value
        // that is already mlen long or longer is returned trimmed and unpadded, never cut.
        for (int vlen=value.length();vlen<mlen; vlen++) {
            Return.append(' ');
        }//end for
        Return.append(value);
        return Return.toString();
    }//end justRight

    /** Justify and returns a string according to the input parameter*/
    private String justCentered(String v,int mlen) {
        StringBuffer Return = new StringBuffer();
        String value="";
        if (v!=null) value = v.trim();
        // Pads with half of mlen minus half the trimmed length, both rounded down, e.g. "abc" with
        // mlen 10 gives 5 - 1 = 4 spaces. No right padding is added.
        mlen = mlen/2;
        for (int vlen=value.length()/2;vlen<mlen; vlen++) {
            Return.append(' ');
        }//end for
        Return.append(value);
        return Return.toString();
    }//end justCentered

    /** Repeats the string up to the given length */
    private static String fillAll(String v,int mlen) {
        StringBuffer Return = new StringBuffer();
        if (v!=null) {
            // Repeats v until it reaches mlen, then cuts to exactly mlen. A null v, or an empty v
            // with a positive mlen, gives mlen NUL characters.
            do {
                Return.append(v);
            } while(Return.length()<mlen);
        }//end if
        Return.setLength(mlen);
        return Return.toString();
    }//end fillAll

    /** Returns the value of the GUI control*/
    public String getValue() {
        return value;
    }//end getValue

    /** Sets the title of the GUI control */
    public void setTitle(String t) {
        setValue(t);
    }//end setTitle

    public boolean isSelfAct() {
        return false;
    }//end isSelfAct

    /** Sets the border */
    public void setBorder(boolean t) {
        // Not implemented;
    }//end setBorder

    /** Sets the image */
    public void setImage(int viewWidth, int viewHeight, int imageId, int strip) {
        // Not implemented
    }//end setImage

    /** Add an element into the drop down list */
    public void setElementAt(int[]idxs) {
        // Not implemented
    }//end setElementAt

    /** Sets the value of the GUI control*/
    public String setValue(String v) {        
        value = v;
        return null;
    }//end setValue

    /** Sets the rows and columns of the GUI control */
    public void setRowsCols(float rows, float cols) {
        // Not implemented
    }//end setRowsCols

    /** Sets the number of lines of the GUI control */
    public void setRows(float rows) {
        // Not implemented
    }//end setRows

    /** Sets the number of columns of the GUI control */
    public void setCols(float cols) {
        // Not implemented
    }//end setCols

    public boolean isInputField() {
        return false;
    }//end isInputField

    /** Handle the server's response */
    public void handleResponse(int eventAction, int eventId) {
        // Not implemented
    }//end handleResponse

    /** Method intentionally left empty */
    public void handleResponse(int eventAction, RemoteRecordAccept rra) {
    }//end handleResponse

    public boolean isVisible() {
        return true;
    }//end isVisible

    /** Sets the visibility of the GUI control */
    public void setVisible(boolean b) {
        if (b) {
            RemoteDisplayWindow rdw = (RemoteDisplayWindow)parentWindow;
            String val;
            int attr;
            // Noecho fields draw an empty string, so the terminal shows only the field area.
            if (getNoecho()) val="";
            else val=getValue();
            // Underline attribute of the character terminal
            attr = isUnderline?16777216:0;
            if (beep) Toolkit.getDefaultToolkit().beep();
            // The terminal returns the area it changed, and only that rectangle is handed to the
            // window for repainting.
            Rectangle repArea = rdw.mainWindow.display(getColumn(),
                                                       getLine(),
                                                       val,
                                                       getLength(),
                                                       getColorForeground(),
                                                       attr,
                                                       getColorBackground(),
                                                       just);
            rdw.setDoRepaint(repArea);
        }//end if
    }//end setVisible
    

    /** Set the given styles */
    public void setStyle(int s, boolean set) {

        // Unlike the justification bits, these calls honour set and so can turn a style off.
        if ((s&0x100)==0x100) {
            setIsNumeric(set);
        }//end if

        if ((s&0x1000)==0x1000) {
            setUnderline(set);
        }//end if

        if ((s&0x8)==0x8) {
            setBlink(set);
        }//end if

        if ((s&0x80000)==0x80000) {
            setAll(set);
        }//end if

        if ((s&0x80)==0x80) {
        	setNoecho(set);
        }//end if
        
        // Justification ignores set. When several justification bits are present the last call
        // wins, in the order 0x400, 0x20, 0x10, so centre beats the others.
        if ((s&0x400)==0x400) {
        	setJust(0x400);
        }//end if
        
        if ((s&0x20)==0x20) {
        	setJust(0x20);
        }//end if
        
        if ((s&0x10)==0x10) {
        	setJust(0x10);
        }//end if
        
        if ((s&0x2)==0x2) {
            setBeep(set);
        }//end if
        
    }//end setStyle

    /** Sets the numeric style */
    public void setIsNumeric(boolean b) {
        isNumeric = b;
    }//end setIsNumeric

    /** Sets the noecho style */
    public void setNoecho(boolean b) {
    	super.setNoecho(b);
    }//end setNoecho

    /** Sets the underline style */
    public void setUnderline(boolean b) {
        isUnderline = b;
    }//end setUnderline

    /** Sets the bold style */
    public void setBold(boolean b) {
        isBold = b;
    }//end setBold

    /** Sets the blink style */
    public void setBlink(boolean b) {
        isBlink = b;
    }//end setBlink

    /** Sets the all style */
    public void setAll(boolean b) {
        isAll = b;
    }//end setAll

    public void setJust(int j) {
    	// 0x20 and any unknown code fall to Left.
    	switch (j) {
    	case 0x10 : 
    		just = Justification.Center;
    		break;
    	case 0x400: 
    		just = Justification.Right;
    		break;
    	default: 
    		just = Justification.Left;
    		break;
    	}//end switch
    }//end setJust

    public void focusGained(CobolFocusEvent cfe) {
        super.focusGained(cfe);
    }//end focusGained

    public void focusLost(CobolFocusEvent cfe) {
        super.focusLost(cfe);
    }//end focusLost

    /** Returns the bounds of the GUI control */
	public Rectangle getBounds() {
		return new Rectangle(x,y,width,height);
	}//end getBounds

    /** Returns the default height of the GUI control */
	protected float paramgetDefaultHeight(ParamElementSize ps, int origHeight) {
        return super.paramgetDefaultHeight(ps,origHeight);
    }//end paramgetDefaultHeight

	/** Returns the default width of the GUI control */
	protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth) {
        // A positive explicit size wins. Outside cell units, a size of 0 or less is returned as it
        // is.
        if (ps.sizes>0) return ps.sizes;
        else if (ps.sizesInCells) {
            // In cell units the title length comes first, then the PIC length, then the output
            // length.
            if (ps.title!=null) return ps.title.length();
            else if (ps.ccPIClen!=-1) return ps.ccPIClen;
            else if (ps.ccOlen!=-1) return ps.ccOlen;
            else {
                return super.paramgetDefaultWidth(ps, origWidth);
            }//end if
        } else return ps.sizes;
    }//end paramgetDefaultWidth
    
    /** Load the element dimension */
    public Dimension loadDimension0() {
        return null;
    }//end loadDimension0

    /** Clear all the instance variable */
    protected void clear() {
        // The super call runs first, then all the display styles are reset, with justification
        // back to Left and value to null.
        super.clear();
        isNumeric		= false;
        isUnderline		= false;
        isBlink			= false;
        isBold			= false;
        isAll			= false;
        just			= Justification.Left;
        value 			= null;
    }//end clear
    
    protected int getLayoutData(VelteraLayout l) {
        return 0;
    }//end getLayoutData
    
    public String getType() {
        return "terminaldisplay";
    }//end getType

}//end RemoteTerminalDisplay
