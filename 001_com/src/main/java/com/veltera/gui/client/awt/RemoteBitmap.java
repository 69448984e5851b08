package com.veltera.gui.client.awt;

import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;

import java.awt.Image;
import java.awt.event.MouseEvent;

/**
 * Shows one frame of a bitmap strip in a PicobolBmpLabel. The frame is picked by bitmapNumber, and
 * the strip can be animated by a BmpTimer thread.
 */
public class RemoteBitmap extends RemoteBaseGUIControl {
    public final String rcsid = 
	"$Id: RemoteBitmap.java,v 1.28 2009/02/27 13:49:56 devuser Exp $";

    int bitmapNumber=1;
    int bitmapStart=1;
    int bitmapEnd=1;
    int bitmapTimer;
    BmpTimer timer;
    int transparentColor=-1;
    Image image;
    boolean hasEvents;

    // Cycles through the strip frames from bitmapStart to bitmapEnd
    private class BmpTimer extends Thread {
	long timet;
	/**
	 * Volatile so that destroy(), running on another thread, is seen by this loop without extra
	 * locking.
	 */
	volatile boolean goImage=true;
	/**
	 * t is passed straight to sleep, so it is in milliseconds.
	 */
	BmpTimer(long t) {
	    timet = t;
	}
	public void run() {
	    int current;
	    Image currImage;
	    while (goImage) {
		try {
		    sleep(timet);
		} catch (InterruptedException ie) {
		    // Restores the interrupt flag, but the loop does not stop on interrupt; only goImage
		    // going false ends it.
		    Thread.currentThread().interrupt();
		}
		// Before the component exists the thread keeps sleeping and polling rather than ending.
		if (guiComponent == null)
		    continue;
		else {
		    // bitmapNumber, bitmapStart and bitmapEnd are read and written here without locking,
		    // while setProp may change them on another thread.
		    current = bitmapNumber;
		    if ( bitmapStart > bitmapEnd ) 
			bitmapStart = bitmapEnd;
		    // Wraps back to bitmapStart after passing bitmapEnd, so with start 1 and end 3 the
		    // frames run 1, 2, 3, 1, 2. Clamping start to end first keeps a reversed range on a
		    // single frame.
		    if ( ++current > bitmapEnd )
			current=bitmapStart;
		    bitmapNumber = current;
		}
		// Runs on this timer thread, not the AWT event thread, and reads the image and frame
		// fields that setProp may change at the same time.
		currImage = ScreenUtility.getImage(guiComponent.getWidth(),
						   guiComponent.getHeight(),
						   image,
						   bitmapNumber);
		if ( currImage != null)
		    ((PicobolBmpLabel)guiComponent).setImage(currImage);
	    }	
	}
    }


    public RemoteBitmap(GuiFactoryImpl gf) {
	super( gf);
    }

    public void displayProp() {
	if (guiComponent == null)
	    return;
	if (image == null)
	    return;
	PicobolBmpLabel bmp = (PicobolBmpLabel)guiComponent;
	// A positive timer animates the strip; otherwise the single frame bitmapNumber is drawn once.
	if (bitmapTimer > 0) {
	    // Every call with a positive timer starts a fresh thread, so repeated displayProp calls
	    // restart the animation timing.
	    startTimer();
	} else {
	    Image currimage = ScreenUtility.getImage(bmp.getWidth(),
						     bmp.getHeight(),
						     image,
						     bitmapNumber);
	    if (currimage != null)
		((PicobolBmpLabel)guiComponent).setImage(currimage);
	}
    }

    /**
     * Stops the old thread only by clearing its flag, so for one more cycle it can run alongside
     * the new one. A zero or negative bitmapTimer leaves no timer at all.
     */
    private void startTimer() {
	if (timer != null)
	    timer.goImage = false;
	timer = null;
	if (bitmapTimer > 0) {
	    timer = new BmpTimer(bitmapTimer);
	    timer.start();
	}
    }

    public float getDefaultHeight() {
	return -1;
    }
    public float getDefaultWidth() {
	return -1;
    }
    /**
     * The cast drops the fraction, so a height of 12.7 gives 12.
     */
    public int getGUIControlHeight(float h) {
	return (int)h;
    }
    public int getGUIControlWidth(float w) {
	return (int)w;
    }
    public String getTitle() {
	return null;
    }
    public String getValue() {
	return null;
    }
    public boolean hasStyle(String style) {
	return false;
    }
    public void mouseEntered(MouseEvent e) {
	if(parentWindow != null ) { 
	    RemoteDisplayWindow rdw = (RemoteDisplayWindow)parentWindow;
	    // When the window has mouse flags and the control is not on a toolbar, the window handles
	    // the mouse and no control event is sent.
	    if(rdw.getMouseFlags()>0 && parentToolbar==null) {
		rdw.handleMouseEvents(e);
	    } else if(hasEvents) {
		if (rdw.getMainWindow()!=null && 
		    rdw.getMainWindow().isActiveAccept()&&
		    rdw.getMainWindow().isActive()) {
		    CobolEventCouple cc = new CobolEventCouple(this,
			    new RemoteRecordAccept(7,
					   96,
	 				           17023,
					   (short)0,
					   0, false, false, true));
		    pushEvent(cc);
		}
	    }
	}
    }
    public void mouseExited(MouseEvent e) {
	if(parentWindow != null ) { 
	    RemoteDisplayWindow rdw = (RemoteDisplayWindow)parentWindow;
	    if(rdw.getMouseFlags()>0 && parentToolbar==null) {
		rdw.handleMouseEvents(e);
	    } else if(hasEvents) {
		if (rdw.getMainWindow()!=null &&
		    rdw.getMainWindow().isActiveAccept()&&
		    rdw.getMainWindow().isActive()) {
		    CobolEventCouple cc = new CobolEventCouple(this,
			    new RemoteRecordAccept(7,
					   96,
					   17024,
					   (short)0,
					   0, false, false, true));
		pushEvent(cc);
		}
	    }
	}
    }

    public void mousePressed(MouseEvent e) {
	if(parentWindow != null ) { 
	    RemoteDisplayWindow rdw = (RemoteDisplayWindow)parentWindow;
	    if(rdw.getMouseFlags()>0 && parentToolbar==null) {
		rdw.handleMouseEvents(e);
	    } else if(hasEvents) {
		// Unlike enter and exit, a press is pushed without checking that the main window is active
		// and accepting.
		CobolEventCouple cc = new CobolEventCouple(this,
			    new RemoteRecordAccept(7,
					   96,
					   17021,
					   (short)0,
					   0, false, false, true));
		pushEvent(cc);
	    }
	}
    }

    /**
     * Moves are never sent as control events. Outside a toolbar they always go to the window,
     * whatever the mouse flags are.
     */
    public void mouseMoved(MouseEvent e) {
	if( parentWindow != null && parentToolbar==null) { 
	    ((RemoteDisplayWindow)parentWindow).handleMouseEvents(e);
	} 
    }
    
    public void mouseReleased(MouseEvent e) {
	if( parentWindow != null && parentToolbar==null) {
	    ((RemoteDisplayWindow)parentWindow).handleMouseEvents(e);
	} 
    }

    public void mouseClicked(MouseEvent e) {
	if(parentWindow != null ) { 
	    RemoteDisplayWindow rdw = (RemoteDisplayWindow)parentWindow;
	    if(rdw.getMouseFlags()>0 && parentToolbar==null) {
		rdw.handleMouseEvents(e);
	    } else {
		if (hasEvents) {
		    // A single click sends nothing; only a click count of 2 or more pushes the event.
		    if(e.getClickCount()>=2) {
			// double click 
			CobolEventCouple cc = new CobolEventCouple(this,
			    new RemoteRecordAccept(7,
					   96,
					   17022,
					   (short)0,
					   0, false, false, true));
			pushEvent(cc);
		    }
		}
	    }
	}
    }
    
    public boolean hasEvents() {
	return hasEvents;
    }
    
    public void initialize() {
	// Calling this again keeps the existing component and skips intInitialize, so the component is
	// set up only once.
	if ( guiComponent != null )
	    return; // Già creato l'oggetto
	// The component must exist before intInitialize runs.
	guiComponent = new PicobolBmpLabel();
	super.intInitialize();
    }
    protected void intFocusGained() {
    }
    public boolean isSelfAct() {
        return false;
    }
    public void setBorder(boolean t) {
    }
    public void setElementAt(int[] idxs) {
    }
    public void setImage(int viewWidth,
			 int viewHeight ,
			 int imageId,
			 int strip) {
	// The transparency is applied once, right after the image is loaded. A later
	// A_TRANSPARENT_COLOR call then works on this already changed image.
	image = getLocalImage(imageId);
	if (image != null) {
	    // A negative transparentColor means no color is made transparent; the default is -1.
	    if (transparentColor >= 0) {
		image = ScreenUtility.makeColorTransparent(image,
							   transparentColor);
	    }
	    // A missing width or height is taken from the image's own pixel size, each one on its own.
	    if (width <=0 || height <=0) {
		if (width <=0) {
		    // Image.getWidth(null) returns -1 while the size is not yet known, so width or height
		    // can stay non-positive after this.
		    width = image.getWidth(null);
		}
		if (height <=0) {
		    height = image.getHeight(null);
		}
		if ( guiComponent != null )
		    guiComponent.setSize(width, height);
	    }
	    updateLayoutManager();
	}
    }
    public String setProp(Integer key, 
			  String value, 
			  int length) {
	// Every value goes through the integer parse, even for keys that do not use it. A numeric key
	// whose value fails to parse is left unchanged and answers "0".
	String Return = "0";
	int intValue = 0;
	boolean error = false;
	try {
	    intValue = Integer.parseInt(value);
	} catch ( NumberFormatException e ) { 
	    error = true;
	}
	switch(key.intValue()) {
	case ParamsValues.A_BITMAP_NUMBER:
	    if ( !error ) {
		bitmapNumber = intValue;
		Return = "1";
	    }
	    break;
	case ParamsValues.A_BITMAP_START:
	    if ( !error ) {
		bitmapStart = intValue;
		Return = "1";
	    }
	    break;
	case ParamsValues.A_BITMAP_END:
	    if ( !error ) {
		bitmapEnd = intValue;
		Return = "1";
	    }
	    break;
	case ParamsValues.A_BITMAP_TIMER:
	    if ( !error ) {
		// The incoming value is multiplied by ten to get the sleep time in milliseconds, so 5
		// gives 50 ms between frames. Each call stops the previous timer and starts a new thread
		// only for a positive value.
		bitmapTimer = intValue*10;
		// Before initialize has created the component, no thread is started here. A later
		// displayProp call starts it from the stored bitmapTimer.
		if ( guiComponent != null ) {
		    startTimer();
		}
		Return = "1";
	    }
	    break;
	case ParamsValues.A_TRANSPARENT_COLOR:
	    if ( !error ) {
		transparentColor = intValue;
		if (image != null ) {
		    // Transparency is applied to the image already in place, so setting this twice builds
		    // on the earlier result.
		    image = ScreenUtility.makeColorTransparent(image,
							       transparentColor);
		    if ( guiComponent != null ) {
			Image currimage = ScreenUtility.getImage(guiComponent.getWidth(),
								 guiComponent.getHeight(),
								 image,
								 bitmapNumber);
			if (currimage != null)
			    ((PicobolBmpLabel)guiComponent).setImage(currimage);
		    }
		}
		Return = "1";
	    }
	    break;
	case ParamsValues.A_HAS_EVENTS:
	    // Unlike the numeric keys, this one is parsed as a boolean, and the return value stays "0"
	    // even when it is set.
	    hasEvents = Boolean.valueOf(value).booleanValue();
	    break;
	default:
	    Return = super.setProp(key, value, length);
	}
	return Return;
    }

    public void setRowsCols(float rows,float cols) {
    }
    public void setTitle(String v) {
    }
    public String setValue(String v) {
	return v;
    }
    public void destroy() {
	if ( timer != null ) {
	    // Only tells the thread to stop; it can still draw once more after its current sleep ends.
	    timer.goImage=false;
	}
	super.destroy();
    }
    public void handleResponse(int eventAction, int eventId) {
    }
    public void handleResponse(int eventAction, RemoteRecordAccept rra ) {
    }
    public void setCols(float c) {
    }
    public void setRows(float r) {
    }
    public boolean isInputField() {
	return false;
    }

    protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth) {
	// A positive ps.sizes is used directly as the default width. Zero or less falls back to the
	// base rule.
	if(ps.sizes > 0) {
	    return ps.sizes;
	} else {
	    return super.paramgetDefaultWidth(ps, origWidth);
	}
    }

    public String getType() {
	return "bitmap";
    }

    public void setSize(int w, int h, boolean b) {
	int oldWidth = width;
	int oldHeight = height;
	super.setSize(w, h, b);
	// Redraws only when the size really changed; the old size must be read before super.setSize
	// overwrites width and height.
	if (guiComponent != null && (oldWidth != w || oldHeight != h)) {
	    Image currimage = ScreenUtility.getImage(w, h, image, bitmapNumber);
	    if (currimage != null)
		((PicobolBmpLabel)guiComponent).setImage(currimage);
	}
    }
}
