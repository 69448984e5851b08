/*
 * Draws a single line of text straight into a terminal window's buffer instead of through a live
 * widget. setTitle or setValue stores the text, and setVisible(true) passes it to the parent
 * RemoteDisplayWindow's mainWindow.display together with position, length, colours, attribute bits
 * and justification, then asks that window to repaint the area it returns. setStyle turns a style
 * bit mask into flags and a justification that later displays use, and clear resets them. A
 * do-nothing component of zero size fills the component slot, so layout and events have no effect.
 */
package com.veltera.gui.client.charva;

import charva.awt.Color;
import charva.awt.Component;
import charva.awt.Point;
import charva.awt.Toolkit;
import charva.awt.event.AWTEvent;

import com.veltera.gui.CobolFocusEvent;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.client.VelteraLayout;
import com.veltera.gui.client.Justification;

import java.awt.Dimension;
import java.awt.Rectangle;

public class RemoteTerminalDisplay
    extends RemoteBaseGUIControl
{
	
    public final String rcsid = "$Id$";
	
    /* protected variables */
    
    protected boolean isNumeric;
    protected boolean isUnderline;
    protected boolean isBlink;
    protected boolean isBold;
    protected boolean isAll;
    protected Justification just = Justification.Left;

    private String value;

    public RemoteTerminalDisplay(GuiFactoryImpl gf)
    {
	super(gf);
	temporary = true;
    }
    
    /**
     * Every method is empty or reports zero or false, so sizing, placement, colour and drawing
     * calls on the component change nothing on screen.
     */
    static class MyComponent extends Component implements PicobolWidget {

	public void setActiveAccept(boolean b) {}

	public void asyncProcessEvent(AWTEvent e) {}

	public boolean getActiveAccept() {
	    return false;
	}

	public void setSelfAct(boolean b) {}

	public boolean getSelfAct() {
	    return false;
	}

	public void setSize(int w, int h) {}

	public void setLocation(int x, int y) {}
	
	public void setBounds( int x, int y, int w, int h ) {}
	
	public void debug(int i) {}

	public charva.awt.Dimension minimumSize() {
	    return new charva.awt.Dimension(0,0);
	}

	public charva.awt.Dimension getSize() {
	    return new charva.awt.Dimension(0,0);
	}
	
	public int getHeight(){ return 0; }
	public int getWidth(){ return 0; }

	public void draw() {}

	public void setSize(charva.awt.Dimension d) {}

	public void setLocation(Point d) {}

	public void setForeground(Color d) {}

	public void setBackground(Color d) {}	
    }   

    /**
     * The placeholder is installed only when no component is set yet, and it must be in place
     * before intInitialize runs.
     */
    public void initialize() {
	if (getComponent() == null) {
	    setComponent(new MyComponent());
	}
	intInitialize();
    }

    protected void intFocusGained() {}

    public void displayProp() {}

    /**
     * Always one row high, whatever height is asked for.
     */
    public int getGUIControlHeight( float height )    
    {
	return 1;
    }

    /**
     * Truncates the width to whole cells, so 12.7 gives 12.
     */
    public int getGUIControlWidth( float width ) 
    {
	return (int) width;
    }

    public float getDefaultWidth()    
    {
	return (float)1.0;
    }

    public float   getDefaultHeight()    
    {
	return (float)1.0;
    }

    /**
     * get the String value in the term that it is displayed
     */

    public String getTitle() {	
	return getValue();
    }

    /**
     * Pads the trimmed text on the left up to mlen, so "ab" with mlen 5 gives "   ab". Longer text
     * is returned whole, and null counts as empty.
     */
    private static String justRight( String v, int mlen )
    {
	StringBuffer Return = new StringBuffer();
	String value = "";
	if( v != null ) {
	    value = v.trim();
	}
        int vlen = value.length();
	for( ; vlen < mlen; vlen++ ) {
	    Return.append( ' ' );
	}
	Return.append( value );
	return Return.toString();
    }

    /**
     * Halves both lengths before padding, so "abc" with mlen 10 gives vlen 1 and mlen 5, and four
     * spaces are added before "abc". Nothing is added after the text.
     */
    private String justCentered( String v, int mlen )
    {
	StringBuffer Return = new StringBuffer();
	String value = "";
	if( v != null ) {
	    value = v.trim();
	}
        int vlen = value.length();
	vlen /= 2;
	mlen /= 2;
	for( ; vlen < mlen; vlen++ ) {
	    Return.append( ' ' );
	}
	Return.append( value );
	return Return.toString();
    }

    /**
     * Repeats v until it reaches mlen and then cuts it to exactly mlen, so "ab" with mlen 5 gives
     * "ababa". Null or empty input is padded out with NUL characters, and a negative mlen makes
     * setLength throw.
     */
    private static String fillAll( String v, int mlen )
    {
	StringBuffer Return = new StringBuffer();
	if( v != null && v.length() > 0 ) {
	    do {
		Return.append( v );
	    } while( Return.length() < mlen );
	}
	Return.setLength( mlen );
	return Return.toString();
    }
    
    public String getValue(){
	return value;
    }

    /**
     * set the String value in the terminal 
     */

    public void setTitle(String t){
	setValue(t);
    }

    public boolean isSelfAct() {
	return false;
    }

    public void setBorder(boolean t) {}

    public void setImage(int viewWidth, int viewHeight, int imageId,int strip){}

    public void setElementAt(int[] idxs) {}

    /**
     * Only stores the text. Nothing is redrawn until setVisible(true) is called.
     */
    public String   setValue( String v )
    { 
	value = v; 
	return null;
    }

    public void setRowsCols( float rows, float cols) {}

    public void setRows( float rows) {}

    public void setCols( float cols) {}
    
    public boolean isInputField() { return false; }

    public void handleResponse( int eventAction, int eventId ) {}

    public void handleResponse( int eventAction, RemoteRecordAccept rra) {}


    /*
      code used to show the terminal
    */

    public boolean isVisible(){
	return true;
    }

    /**
     * A false argument does nothing, so text that is already drawn stays in the buffer. The
     * parentWindow must be a RemoteDisplayWindow, or the cast throws.
     */
    public void setVisible(boolean b){
	if(b) {
	    RemoteDisplayWindow rdw = (RemoteDisplayWindow)parentWindow;
	    String val;
	    // With no-echo on, an empty string is sent in place of the value, so the text is never
	    // shown.
	    if (getNoecho()) {
		val = "";
	    } else { 
		val = getValue();
	    }

	    // display attribute bits: underline, bold, blink
	    int attr;
	    attr = isUnderline ? 16777216 : 0;
	    attr |= isBold ? 33554432 : 0;
	    attr |= isBlink ? 134217728 : 0;
	    // The beep sounds before the text is drawn and repeats on every visible call while the
	    // flag stays set.
	    if (beep ) {
		Toolkit.getDefaultToolkit().beep();
	    }
				   
	    Rectangle repArea = rdw.mainWindow.display( getColumn(), getLine(),
							val,
							getLength(),
							getColorForeground(),
							attr,
							getColorBackground(), 
							just );
	    rdw.setDoRepaint( repArea );

	}
    }
    
    /**
     * changing the style of the control
     */
    
    public void setStyle( int s , boolean set)
    {
	// Each bit is tested on its own, so one mask can change several flags at once. The
	// justification bits are applied whatever set is.
	if ((s & 0x100 ) == 0x100 ){
	    setIsNumeric(set);
	} 
	if ((s & 0x1000 ) == 0x1000) {
	    setUnderline(set);
	}
	if ( (s & 0x8 ) == 0x8 ) {
	    setBlink(set);
	}
	if ( (s & 0x80000 ) == 0x80000 ) {
	    setAll(set);
	}
	if ( (s & 0x80 ) == 0x80 ) {
	    setNoecho(set);
	}

	if ( (s & 0x8000 ) == 0x8000 ) {
	    setBold(set);
	}
	if ( (s & 0x400 ) == 0x400 ) {
	    setJust( 1024 );
	}
	if ( (s & 0x20 ) == 0x20 ) {
	    setJust( 32 );
	}
	// This test runs last, so a mask carrying both 0x400 and 0x10 ends up centred.
	if ( (s & 0x10 ) == 0x10 ) {
	    setJust( 16 );
	}

	if ( (s & 0x2 ) == 0x2 ) {
	    setBeep(set);
	}
    }

    public void setIsNumeric( boolean b) {
	isNumeric = b;
    }

    public void setNoecho( boolean b ) 
    {
	super.setNoecho(b);
    }

    public void setUnderline( boolean b) {
	isUnderline = b;
    }

    public void setBold( boolean b ) {
	isBold = b;
    }

    public void setBlink( boolean b) {
	isBlink = b;
    }

    public void setAll( boolean b) {
	isAll = b;
    }


    /**
     * Only 16 and 1024 are recognised. Any other value, including the 32 that setStyle passes,
     * falls back to left.
     */
    public void setJust( int j )
    {
	switch ( j ) {
	case 16:
	    just = Justification.Center;
	    break;
	case 1024:
	    just = Justification.Right;
	    break;
	default:
	    just = Justification.Left;
	} 
    }	
    public void focusGained( CobolFocusEvent cfe )
    {
	super.focusGained( cfe );
    }

    public void focusLost( CobolFocusEvent cfe )
    {
 	super.focusLost( cfe );
    }

    public Rectangle getBounds() {
	return new Rectangle( x, y, width, height );
    }


    protected float paramgetDefaultHeight( ParamElementSize ps,
						  int origHeight ) 
    {
	return super.paramgetDefaultHeight(ps, origHeight);
    }

    protected float paramgetDefaultWidth( ParamElementSize ps,
						 int origWidth ) 
    {
	// Without an explicit positive size in cells, the width comes from the first of these that is
	// known: title length, PIC length, then the other length. For example, a title of "Total"
	// gives 5.
	if( !(ps.sizes > 0) && ps.sizesInCells ) {
	    if( ps.title != null ) {
		return ps.title.length();
	    } else if( ps.ccPIClen != -1 ) {
		return ps.ccPIClen;
	    } else if( ps.ccOlen != -1 ) {
		return ps.ccOlen;
	    } else {
		return super.paramgetDefaultWidth(ps, origWidth);
	    }
	} else {
	    return ps.sizes;
	}
    }

    public Dimension loadDimension0()
    {
	return null;
    }


    /**
     * The parent's state is cleared first, then this class's own style flags and stored text, so a
     * reused instance starts as plain left-aligned and empty.
     */
    protected void clear()
    {
	super.clear();
	isNumeric = false;
	isUnderline = false;
	isBlink = false;
	isBold = false;
	isAll = false;
	just = Justification.Left;
	value = null;
    }
    
    protected int getLayoutData(VelteraLayout l){
	return 0;
    }

    public String getType(){
	return "terminaldisplay";
    } 
}
