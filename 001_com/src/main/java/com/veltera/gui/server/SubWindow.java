/*
 * Manages a subwindow, a region inside a display window that shares the parent's remote peer
 * protocol. The constructor attaches it to a parent, which is the given window or else the
 * environment's output window, and copies the parent's font, sub-position and size. componentcheck
 * decides which window becomes current: the parent itself, an equal existing subwindow, or this
 * one with a new peer made by initialize. Style, title and position changes are only flagged, and
 * display later pushes them to the peer. The geometry getters return a snapshot taken by loadsw,
 * not the base class values.
 */
package com.veltera.gui.server;

import com.veltera.gui.GuiFactory;
import com.veltera.gui.LocLinkedList;
import com.veltera.gui.ParamElementBoolean;
import com.veltera.gui.ParamElementFloat;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraSystem;
import com.veltera.types.CobolVar;

import java.awt.AWTEvent;
import java.io.IOException;
import java.util.ListIterator;

public class SubWindow extends BaseGUIWindow {
	public final String  rcsid="$Id: SubWindow.java,v 1.19 2009/02/20 15:32:37 devuser Exp $";

	/**
	 * These four snapshot fields are filled only by loadsw, and the overridden getters return
	 * them, so those getters report zero until componentcheck or componentendDisplay has run
	 * loadsw.
	 */
	private float swatline;

	private float swatcolumn;

	private float swlines;

	private float swcolumn;
	
	/**
	 * A position given through componentsetAtLine/Column is stored here and applied later;
	 * initialize sends it to the peer shifted to zero-based.
	 */
	private boolean changeLocation = true;
	private float locAtLine = 0;
	private float locAtColumn = 0;

	/**
	 * The parent's current subwindow at the time this one was constructed.
	 */
	private SubWindow parentSW;

	/**
	 * Set by setPopupArea; it skips the default-window and reuse checks in componentcheck and
	 * makes initialize mark the peer as a popup area.
	 */
	private boolean isPopup;

	BaseGUIWindow btlinit;

	protected LocLinkedList childGraphics=null;

	boolean active=true;
	
	/**
	 * Dirty flags that display consumes and then clears.
	 */
	private boolean changeStyle;
	private boolean changeTitle;

	/**
	 * Holds the second title when setTitle is called while a first title is already set; a
	 * titlePosition2 of -1 means no position was given.
	 */
	private String title2;
	private int titlePosition2 = -1;
    static Class guiFactoryClass;

    public SubWindow() {
	}

	/**
	 * When btl is not null it must be a DisplayWindow because of the cast. The parent's current
	 * subwindow is read before this object registers itself as the parent's last subwindow.
	 */
	public SubWindow(CobolGUIEnvironment envCbl, BaseGUIWindow btl) {

		env= envCbl;

		
		if (btl!=null) {
			setParentWnd((DisplayWindow) btl);
		} else {
			setParentWnd(env.getOutputWindow());
		}

		parentSW=parentWnd.getCurrentSW();
		parentWnd.setLastSubWindow(this);

		this.setFont(parentWnd.getFont());
		this.childGraphics=new LocLinkedList();

		this.setAtLine(parentWnd.getSubAtLine());
		this.setAtColumn(parentWnd.getSubAtColumn());

		setLines(parentWnd.getLines());
		setSizes(parentWnd.getSizes());

	}

	/**
	 *@return parentSW
	 */
	SubWindow getParentSW() {
		return parentSW;
	}

	/**
	 * Creates the remote peer under the parent's id, or -1 without a parent, and adopts the peer's
	 * object id before sending any size or location. Location is 1-based here, so a locAtLine of 5
	 * becomes row 4. An IOException is passed to ScreenUtility instead of being thrown.
	 */
	private void initialize() {
		try {
            // The factory class is loaded once and cached in guiFactoryClass.
            GuiFactory gf = (GuiFactory)VelteraSystem.get(guiFactoryClass == null ? (guiFactoryClass = loadClass("com.veltera.gui.GuiFactory")) : guiFactoryClass);
            int pwId = parentWnd!=null ? parentWnd.getTheObjectId() : -1;
			controlPeer = gf.getSubWindow(pwId);
			setTheObjectId(controlPeer.getTheObjectId());
			
			controlPeersetSize(getSizes(),getLines());
			controlPeersetLocation((int)locAtLine-1,(int)locAtColumn-1);
			if (isPopup) {
				controlPeersetPopupArea();
			}
			parentWnd.addChildSubWindow(this,paramCSWindow);
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
	}

	/**
	 * @return the window that becomes current: the parent, an equal existing subwindow or this
	 */
	BaseGUIWindow componentcheck() {

		// The current subwindow is deactivated and its params are sent first. loadsw then
		// snapshots the geometry so the comparisons below use up-to-date values.
		env.dequeueWindow(parentWnd);

		SubWindow cSW=parentWnd.getCurrentSW();

		if (cSW !=null) {
			cSW.getParamCSWindow();
			cSW.setActive(false);
			cSW.sendParams(cSW.getParamCSWindow());
		}
		loadsw();

		if (isPopup==false && isDefaltSubWindowOf(parentWnd)) {
			parentWnd.setCurrentSW(null);
			parentWnd.setDefaultSubWindow(true);
			parentWnd.getParamCSWindow();
			parentWnd.getParamCSWindow().addElement(new ParamElementFloat(ParamsValues.P_W_CURRENT_LINE,1));
			parentWnd.getParamCSWindow().addElement(new ParamElementFloat(ParamsValues.P_W_CURRENT_COLUMN,1));
			return parentWnd;
		}

		 // If the parent already holds an equal subwindow, it is reactivated with its cursor reset
		 // and returned instead, and the titles pending on this object are cleared.
		 if (  ( isPopup==false) && (cSW=parentWnd.searchsubWindow(this)) !=null ) {
			cSW.getParamCSWindow();
			cSW.intsetActive(true,true);
			parentWnd.setCurrentSW(cSW);
			title=null;
			title2=null;
			titlePosition=-1;
			titlePosition2=-1;
			return cSW;
		}

		// Called before initialize, which hands the paramCSWindow field to the parent.
		this.getParamCSWindow();

		initialize();
		return this;
	}

	void componentsetSize(float h, float w) {
	}

	void componentsetForeground(int fg) {
		try {
			controlPeersetForegroundIdx(fg);
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
	}

	void componentsetBackground(int bg) {
		try {
			controlPeersetBackgroundIdx(bg);
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
	}

	/**
	 * Runs only when a change is pending, and skips the move when the stored position equals the
	 * snapshot. Cells become pixels: at column 3 with a cell width of 8, x is 16. The flag is
	 * cleared either way.
	 */
	void componentsetAtLocation() {
		if (changeLocation) {
			if (! (this.locAtLine == this.getAtLine() && this.locAtColumn == this.getAtColumn() )){			
				this.setLocation((int)((this.getAtColumn()-1)*this.getCellWidth()),
								 (int)((this.getAtLine()-1)*this.getCellHeight()));
			}
			changeLocation = false;
		}
	}
	void componentsetAtLine(float al) {
		changeLocation = true;
		locAtLine = al;
	}
	void componentsetAtColumn(float ac) {
		changeLocation = true;
		locAtColumn = ac;
	}
	
	void componentsetFont() {
	}		

	/**
	 * Only marks the title dirty; the text is held by setTitle.
	 */
	void componentsetTitle(String t) {
		changeTitle = true;
	}

	void componentsetResizable(boolean t) {
	}

	void componentsetControlFont(FontCmp f) {
	}

	void componentsetTitleBar(boolean tb) {
	}
	void componentsetAutoMinimize(boolean tb) {
	}
	void componentsetAutoResize(boolean tb) {
	}
	void componentsetMinSize(int ms) {
	}
	void componentsetMaxSize(int ms) { 		
	}
	void componentsetMinLines(int ml) {
	}
	void componentsetMaxLines(int ml) {
	}
	void componentsetMinSize(CobolVar ms) {    }
	void componentsetMinSize(ICobolVar ms) {    }
	void componentsetMaxSize(CobolVar ms) { }
	void componentsetMaxSize(ICobolVar ms) { }
	void componentsetMinLines(CobolVar ml) {    }
	void componentsetMaxLines(ICobolVar ml) {    }
	void componentsetAcceptDisplayFont(FontCmp f) {        }

	/*
	 * Subwindows have no own control font.
	 */
	FontCmp componentgetControlFont() {
	    return null;
	}


	/**
	 * Walks childGraphics under its lock and skips controls whose component type is 0. It changes
	 * only temporary controls whose peer server id is above 0, and sends an update only when the
	 * visibility differs from b.
	 */
	private void setChildVisible(boolean b) {
		BaseGUIControl ctl;
		synchronized (childGraphics) {
			for (ListIterator ctlLI = childGraphics.listIterator(0); ctlLI
					.hasNext();) {
				ctl = (BaseGUIControl) ctlLI.next();
				if (ctl.getComponentType() == 0) {
					continue;
				}
				if (ctl.isTemporary()) {
					try {
		    			if (ctl.getControlPeerServerId() > 0) {
		    				if (ctl.controlPeerisVisible()!=b) {
		    					ctl.controlPeersetVisible(b,paramCSWindow);
		    				}
		    			}
					} catch (IOException e) {
						ScreenUtility.handleIOException(e);
					}
				}
			}
		}
	}

   /**
     * Return the active status of the BASE component
     * <p><br>
     * 
     * @return the active status of the component
     *  
     */
	public boolean getActive() {
	   return active;
	}

    /**
     * Set the active status of the BASE component
     * <p><br>
     * 
     * @param b
     *            The value to be assigned at the active status of the component
     *            
     */
    public void setActive(boolean b) {
        intsetActive(b,false);
    }

    
	/**
	 * Activating with initializeRC also resets the cursor to 1,1. All params build up in the same
	 * window vector and go out in one sendParams at the end.
	 */
	private void intsetActive(boolean b, boolean initializeRC) {
		active = b;
	    getParamCSWindow();
	    setChildVisible(b);
        try {
            active = b;
            controlPeersetActiveWindow(b);
        } catch (IOException e) {
            ScreenUtility.handleIOException(e);
        }
	    if (b && initializeRC) {
    		getParamCSWindow().addElement(new ParamElementFloat(ParamsValues.P_W_CURRENT_LINE,1));
    		getParamCSWindow().addElement(new ParamElementFloat(ParamsValues.P_W_CURRENT_COLUMN,1));
	    }
	    sendParams(getParamCSWindow());
	}

	/**
	 * Reads through super because this class overrides the geometry getters to return the
	 * snapshot.
	 */
	private void loadsw() {
		swatline = super.getAtLine();
		swatcolumn = super.getAtColumn();
		swlines = super.getLines();
		swcolumn = super.getSizes();
	}

	/**
	 * Pushes color, size and location, then the style only if setBoxed or setShadow ran since the
	 * last display, passing only true values. Titles go in order, first then second. Clearing the
	 * flags stops a later display from sending them again.
	 */
	public void display() { 		
      	displaysetColor();
		displaysetSize();
		displaysetLocation();
		if (changeStyle) {
			if (boxed) {
				super.setBoxed(boxed);
			}
			if (shadow) {
				super.setShadow(shadow);
			}
		}
		if (changeTitle) {
			if (title!=null) {
				sendTitle(title, titlePosition);
			}
			if (title2!=null) {
				sendTitle(title2, titlePosition2);
			}
		}
	    changeStyle = false;
	    changeTitle = false;
	}
	/**
	 * @return this
	 */
	BaseGUIWindow componentendDisplay() {
		this.getParamCSWindow();
		if (parentWnd != null) {
			this.display();
		}
		this.loadsw();
		if (erase == 3 && parentWnd != null) {
			parentWnd.eraseArea((int) (swatcolumn),
								(int) (swatline),
								(int) (swatcolumn + swcolumn),
								(int) (swatline + swlines),
								paramCSWindow);
		}
		paramCSWindow.add(new ParamElementBoolean(ParamsValues.P_END_DISPLAY,true));
		sendParams(paramCSWindow);
	
		return this;
	}

	/**
	 * The contains check runs outside the lock and only the add is synchronized.
	 */
	protected void addChildGraphics(BaseGUIControl ctl) {
		if (!childGraphics.contains(ctl)) {
			synchronized (childGraphics) {
				childGraphics.addLast(ctl);
			}
		}
	}

	protected void deleteChildGraphics(BaseGUIControl ctl) {
		if (childGraphics.contains(ctl)) {
			synchronized (childGraphics) {
				childGraphics.remove(ctl);
			}
		}
	}

	/**
	 * True when the snapshot starts at or before 1,1 and has exactly the lines and sizes of sw,
	 * compared as floats.
	 */
	public boolean isDefaltSubWindowOf(BaseGUIWindow sw) {

		return getAtLine() <= 1 && getAtColumn() <= 1
				&& getLines() == sw.getLines()
				&& getSizes() == sw.getSizes();
	}

	public boolean isSame(BaseGUIWindow sw) {
		return (getAtLine() == sw.getAtLine()
				&& getAtColumn() == sw.getAtColumn()
				&& getLines() == sw.getLines()
				&& getSizes() == sw
				.getSizes());
	}

	/**
	 * @return swatline
	 */
	public float getAtLine() {
		return swatline;
	}

	/**
	 * @return swatcolumn
	 */
	public float getAtColumn() {
		return swatcolumn;
	}

	/**
	 * @return swlines
	 */
	public float getLines() {
		return swlines;
	}

	/**
	 * @return swcolumn
	 */
	public float getSizes() {
		return swcolumn;
	}

	/**
	 * The parent performs the close with this window and nd, and the collected params are sent
	 * afterward.
	 */
	public void close(boolean nd) {
		this.getParamCSWindow();
		parentWnd.close(this,nd);
		sendParams(this.getParamCSWindow());		
	}

	public int event(AWTEvent event) {
		return 0;
	}			
	
	public int fireevent(RemoteRecordAccept rra) {
		return 0;
	}	

	public BaseGUIWindow setModal(boolean m) {
		return this;
	}
			
	/**
	 * Casts the CobolVar to ICobolVar and delegates to the other overload.
	 */
	public BaseGUIWindow setHandle(CobolVar cv) {
		return setHandle((ICobolVar)cv);
	}

	public BaseGUIWindow setHandle(ICobolVar cv) {
		BaseGUIWindow.setHandle(cv, this);
		return this;
    }
	
	/**
	 * @return 2
	 */
	public int type() {
		return 2;
	}
	
	public BaseGUIWindow setStyle(String s) {
		return this;

	};

	public void destroy(BaseGUIControl bgc) {

	}

	public BaseGUIWindow unsetStyle(String s) {
		return this;
	}

	public BaseGUIWindow setPopupArea(CobolVar cv) {
		return setPopupArea((ICobolVar)cv);
	}

	/**
	 * Marks the window as a popup before registering the handle; this must happen before
	 * componentcheck for the popup handling to apply.
	 */
	public BaseGUIWindow setPopupArea(ICobolVar cv) {
		isPopup = true;
		return setHandle(cv);
	}

	/**
	 * Erase requests are answered by the parent window.
	 */
	public int[] loadEraseField(BaseGUIControl bgc) {
		return parentWnd.loadEraseField(bgc);
	}

	public void eraseFields(int[] arrayf) throws IOException {
		parentWnd.eraseFields(arrayf);
	}

	protected void eraseFields(int flgerase, int[] arrayf, BaseGUIControl bgc)
			throws IOException {
		parentWnd.eraseFields(flgerase, arrayf, bgc);
	}
 
	public void debugChild(String msg) {
		parentWnd.debugChild(msg+" SUBWINDOW");
	}
	/**
	 * setShadow and setBoxed store the value and mark the style dirty for display.
	 */
	public BaseGUIWindow setShadow(boolean s) {
		shadow = s;
		changeStyle = true;
		return this;

	};

	public BaseGUIWindow setBoxed(boolean b) {
		boxed = b;
		changeStyle = true;
		return this;
	}

	/**
	 * Calling "A" and then "B" gives title A and title2 B. A third call, "C", goes through the
	 * base class and drops title2, leaving title C and title2 null.
	 */
	public BaseGUIWindow setTitle(String t) {
		if (title!=null && title2==null) {
			title2 = t;
			changeTitle = true;
		} else {
			super.setTitle(t);
			title2=null;
		}
		return this;
	}

	/**
	 * Applies to the most recently set title: the base position when there is no second title,
	 * otherwise titlePosition2.
	 */
	public BaseGUIWindow setTitlePosition(int tp) {
		if (title2==null) {
			super.setTitlePosition(tp);
			titlePosition2=-1;
		} else {
			titlePosition2=tp;
		}
		return this;
	}
	/**
	 * Sends the position to the peer before the text.
	 */
	private void sendTitle(String t, int tp) {
		try {
			controlPeersetTitlePosition(tp);
			controlPeersetTitle(t);
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
	}
	
	/**
	 * Both sub-coordinate getters return this window's snapshot position.
	 */
	float getSubAtLine() {

		return getAtLine();

	};

	float getSubAtColumn() {

		return getAtColumn();

	};
	
	/**
	 * Destroys the peer only if one was created; the base clear runs even after an IOException.
	 */
	public void destroy() {
		try {
			if (controlPeer!=null) {controlPeer.destroy();}
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		super.clear();
	}
	/**
	 * A ClassNotFoundException is wrapped in a NoClassDefFoundError, and any throwable is rethrown
	 * unchecked.
	 */
	static Class loadClass(String className) {
		try {
			try {
				return Class.forName(className);
			}
			catch (ClassNotFoundException e) {
				throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
			}
		}
		catch (Throwable t) {
			throw rethrow(t);
		}
	}
	/**
	 * The unchecked generic cast lets a checked throwable escape without being declared; the
	 * method never returns normally.
	 */
	private static<T extends Throwable>RuntimeException rethrow(Throwable t) throws T { throw (T)t; }
}
