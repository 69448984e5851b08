/*
 * Server-side model of one top-level GUI window. The constructor records the window kind, its
 * parent chain and its modality, registers the window with the environment and creates a remote
 * peer. The window then keeps lists of child controls, child windows, tool bars and sub-windows.
 * Changes reach the peer either by direct calls or as parameter elements queued in paramCSWindow,
 * which sendParams flushes. Display, accept, erase and destroy walk the control tree recursively:
 * containers (component type 0) are descended into and leaf controls are acted on. Peer events
 * come in through fireevent and windowEvent and become CobolRecordAccept records, and destroy
 * answers any queued ones.
 */
package com.veltera.gui.server;

import com.veltera.gui.Constants;
import com.veltera.gui.GuiFactory;
import com.veltera.gui.LocLinkedList;
import com.veltera.gui.ParamElementArrayInt;
import com.veltera.gui.ParamElementInt;
import com.veltera.gui.ParamElementIntInt;
import com.veltera.gui.ParamElementPropArrayString;
import com.veltera.gui.ParamElementVectorToolB;
import com.veltera.gui.ParamElementWindowLocation;
import com.veltera.gui.ParamVElement;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.Config;
import com.veltera.rts.Factory;
import com.veltera.rts.Functions;
import com.veltera.rts.GuiDef;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.Monitor;
import com.veltera.rts.MonitorFinalize;
import com.veltera.rts.UserHandles;
import com.veltera.types.CobolVar;

import java.awt.AWTEvent;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ListIterator;
import java.util.Vector;

public class DisplayWindow extends BaseGUIWindow implements Constants, MonitorFinalize {
	public final String rcsid = "$Id: DisplayWindow.java,v 1.219 2009/04/24 16:17:12 devuser Exp $";
	/**
	 * Stays true until display() has built the window once. Later display() calls take the
	 * incremental path, and origcomponentsetAtLocation asks the peer for a default position only
	 * while this is true.
	 */
	private boolean firstDisplay = true;
	/**
	 * resetScreenEnv uses this to make the window the environment's active window on its first
	 * accept only.
	 */
	private boolean firstAccept = true;
	private LayoutCmp layoutManager;
	boolean cmdGotoSucceded;

	/**
	 * Window kind code from setType: 1 POPUP, 2 INDEPENDENT, 3 INITIAL, 4 TOOL-BAR, 5 FLOATING, 6
	 * STANDARD, 7 DOCKING, 8 DOCKABLE, and -1 for any other string. All the isXxx kind tests read
	 * it.
	 */
	private int type = -1;
	/**
	 * initW starts this as true and clears it for INITIAL, INDEPENDENT and standard windows. While
	 * the active window is modal, initW refuses a new window whose parent is a different window.
	 */
	protected boolean isModal = false;
	protected boolean linkToThread = false;
	protected FontCmp controlFont = null;
	protected boolean systemMenu = false;
	protected boolean autoResize = false;
	protected int minSize = 1;
	protected int maxSize = 132;
	protected int minLines = 1;
	protected int maxLines = 50;
	float locAtLine = 0;
	float locAtColumn = 0;
	/**
	 * Set by componentsetAtLine and componentsetAtColumn and cleared once a location has been
	 * computed or queued, so the position is recomputed only after an AT value changed.
	 */
	boolean changeLocation = true;

	protected boolean autoMinimize = false;
	protected boolean titleBar = false;
	protected boolean userColors = false;
	protected String popupArea = null;
	protected boolean controlsUncropped = false;
	protected int handle = 0;
	protected int style = 0;
	/**
	 * Every control added to the window, in the order it was added. The list object is also the
	 * lock for iterations, and getControl scans it from the end, so a later control at the same
	 * cell wins.
	 */
	protected LocLinkedList childGraphics = null;
	protected LocLinkedList childWindow = null;
	protected LocLinkedList childToolBar = null;
	protected LocLinkedList childSubWindow = null;

	private boolean activeWindow = true;
	protected boolean current = false;
	/**
	 * Sub-window that new controls are attached to. addChildSubWindow makes the newest one
	 * current, and deleteChildSubWindow falls back to the parent of the closed one.
	 */
	protected SubWindow currentSW;
	int controlValueIdx = 1;
	/**
	 * Armed at the start of an accept. manageBeforeEvent consumes it once to run the before-accept
	 * processing; resetScreenEnv and setBeginAccept re-arm it.
	 */
	private boolean beginAccept = true;
	BaseGUIControl firstControl;
	/**
	 * Control chosen for the cursor outside the screen-control variable. setFirstControl uses it
	 * when that variable names no control, and removeServerObjectIO clears it when that control is
	 * torn down.
	 */
	BaseGUIControl firstControlCursor;
	private BaseGUIControl currentFocus;
	/**
	 * The environment's current window at the moment this one was created. It serves as the
	 * reference for relative placement when there is no parent window.
	 */
	private DisplayWindow exCurrentWindow;

	ICobolVar controlKey = null;
	private int controlKeyVal = 0;

	protected CobolGUIMenu menubar = null;
	/**
	 * Mnemonic carried from a label or frame title to the next input field that addChildGraphics
	 * adds. Any input field clears it.
	 */
	BaseGUIControl lastShortcut;
	char lastMnemonicChar;

	/**
	 * Pixel width of the window decoration. getColumns subtracts it before dividing by the cell
	 * width. Only componentsetSize sets it, and only in direct mode, that is when paramCSWindow is
	 * null.
	 */
	private float insetsColumns = 0;
	/**
	 * FIFO of pending events: setEvent appends and getEvent removes index 0. destroy answers every
	 * remaining entry so that threads waiting on them are released.
	 */
	private Vector eventStack = new Vector();

	/**
	 * Indicate that the object is been destroyed (or in process of being destroyed).
	 */
	private boolean destroyed;
	private int eventActionOfEventStatus;

	/**
	 * Governs closing a main window in windowEvent and finishCloseCmd. A positive value turns the
	 * close into a record that carries this value, -2 suppresses the close records, and 0 gives
	 * the normal close message.
	 */
	private int quitModeValue = 0;
	/**
	 * Event a thread is blocked on. destroy notifies it if it still expects a response.
	 */
	private CobolRecordAccept waitingCra;
	/**
	 * Parent chain from the direct parent upward, filled once in initW. getNextCurrentWindow
	 * returns its first entry that is not destroyed.
	 */
	private Vector ancestorWindows;
	private Thread windowControlThread;
	private boolean waitaction;

	/**
	 * -1 means no timer. startTimer sends a non-negative value to the peer once and then resets
	 * this to -1.
	 */
	long acceptTimeout = -1;
	private boolean execExcProc;
	int acceptMouseFlags = -1;
    private Monitor wmonitor;
    /**
     * Accept stack registered through setCasdestroy. destroy pushes a closing record onto the
     * monitor's stack only if the monitor still holds this same stack.
     */
    private CobolAcceptStack casdestroy;
    boolean createonlyTD;
	/**
	 * Flattened pre-order list of the control tree, built by loadChild during a top-level
	 * display(bgc, ...) call and emptied at the end of that call.
	 */
	private LocLinkedList currentchildGraphics = null;
	/**
	 * Drops the references to children, focus and menus so that a destroyed window no longer holds
	 * the control graph. destroy calls this last. eventStack becomes null here, and setEvent and
	 * getEvent test destroyed before they touch it.
	 */
	protected void clear() {
		controlFont = null;
		childGraphics = null;
		childWindow = null;
		childToolBar = null;
		childSubWindow = null;
		currentSW = null;
		firstControl = null;
		setActiveControl(null);
		exCurrentWindow = null;
		controlKey = null;

		menubar = null;
		lastShortcut = null;
		eventStack = null;
		ancestorWindows = null;
		super.clear();
	}

	/**
	 * The tests are independent, and since the strings differ at most one can match. Case is
	 * ignored, so "popup" gives 1, and an unmatched string leaves -1. A null t throws
	 * NullPointerException.
	 */
	public int setType(String t) {
		int Return = -1;
		if (t.equalsIgnoreCase("POPUP")) {
			Return = 1;
		}
		if (t.equalsIgnoreCase("INDEPENDENT")) {
			Return = 2;
		}
		if (t.equalsIgnoreCase("INITIAL")) {
			Return = 3;
		}
		if (t.equalsIgnoreCase("TOOL-BAR")) {
			Return = 4;
		}
		if (t.equalsIgnoreCase("FLOATING")) {
			Return = 5;
		}
		if (t.equalsIgnoreCase("STANDARD")) {
			Return = 6;
		}
		if (t.equalsIgnoreCase("DOCKING")) {
			Return = 7;
		}
		if (t.equalsIgnoreCase("DOCKABLE")) {
			Return = 8;
		}
		return Return;
	}

	public boolean isStandard() {
		// STANDARD, DOCKING or DOCKABLE
		return (type == 6 || type == 7 || type == 8);
	}
	public boolean isMain() {
		// INITIAL, STANDARD or DOCKING
		return (type == 3 || type == 6 || type == 7);
	}

	public boolean isInitial() {
		return type == 3;
	}

	public boolean isIndependent() {
		return (type == 2);
	}

	public boolean isDocking() {
		return (type == 7);
	}

	/**
	 * Only a root window sets up colours here; initW copies a child's colours from its parent. A
	 * non-standard root window also loads the colour map before the intensity setting is applied.
	 */
	private void setInitialColor(boolean stdWin) {
		if (parentWnd == null) {
			if (!stdWin) {
				evalColorMap();
			}
			// veltera.background_intensity 1 turns background highlight off. 2 and any other
			// value, including the default 0, turn it on.
			switch (Config.getProperty("veltera.background_intensity", 0)) {
			case 1:
				setBackHigh(false);
				break;
			case 2:
				setBackHigh(true);
				break;
			default:
				setBackHigh(true);
				break;
			}
		}
	}

	/**
	 * Leaves paramCSWindow, the peer and the child lists unset. Only the three-argument
	 * constructor runs initW.
	 */
	public DisplayWindow() {
	}

	public DisplayWindow(CobolGUIEnvironment envCbl, BaseGUIWindow btl, String t) {
		this();
		// paramCSWindow exists before initW runs, so location and layout changes made during setup
		// are queued rather than sent straight to the peer.
		paramCSWindow = new ParamVector();
		initW(envCbl, btl, t);
	}

	/**
	 * Order matters. env must be known before addWindow, and the parent is resolved before the
	 * modality check. The peer is created with the parent's object id, or -1 for none. Only at the
	 * end does the window become the environment's current and active window. An IOException from
	 * the peer goes to ScreenUtility.handleIOException and leaves the setup unfinished.
	 */
	private void initW(CobolGUIEnvironment envCbl, BaseGUIWindow btl, String t) {
		try {
			windowControlThread = Thread.currentThread();
            wmonitor = Factory.getCurrentMonitor();
			type = setType(t);
			autoMinimize = false;
			titleBar = false;
			systemMenu = false;        
			userColors = true;
			isModal = true;
			if (btl == null) {
				env = envCbl;
			} else {
				// btl must be a DisplayWindow, because the cast here and the one below fail for
				// any other BaseGUIWindow.
				env = ((DisplayWindow) btl).getEnviroment();
			}
			env.addWindow(this);
			parentWnd = (DisplayWindow) btl;
			// With no explicit parent, the environment's thread-active window becomes the parent,
			// unless that window is already destroyed.
			DisplayWindow actWnd = env.getThreadActiveWindow();
			if(actWnd !=null && actWnd.isDestroyed()){
				actWnd = null;
			}
			if(parentWnd==null){
				parentWnd = actWnd;
			}
			// Example: the active window A is modal and a new window is created with parent B.
			// Since B differs from A, RTE_ACTIVE_WINDOW_MODAL is thrown. With no parent given, the
			// parent becomes A and the check passes.
			if(actWnd != null && actWnd.isModal && parentWnd != actWnd){
				throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_ACTIVE_WINDOW_MODAL, ": parent window must be the active window");
			}
			
			FontCmp initialFont = null;
			
			//fill the ancestors vector
			ancestorWindows = new Vector();
			// For a new window whose parent is B, where B's parent is A, the list becomes [B, A];
			// a root window keeps an empty list.
			if(parentWnd!=null){
				for(DisplayWindow d=parentWnd;d!=null;d=d.getParentWnd()){
					ancestorWindows.addElement(d);
				}
			}
			
			if (parentWnd == null) {
				boolean stdWin = isStandard();
				setStandard(stdWin);
				setInitialColor(stdWin);
				initialFont = FontCmp.getFont("FIXED-FONT");
			}
			else {
				parentWnd.addChildWindow(this);
				setForeground(parentWnd.getForeground());
				setBackground(parentWnd.getBackground());
				setHighlight(parentWnd.getForeHighlight());
				setBackHigh(parentWnd.getBackHighlight());
				initialFont = parentWnd.getFont();
			}
			controlFont = env.getDefaultFont();
			GuiFactory gf = ScreenUtility.getGuiFactory();
			controlPeer = gf.getDisplayWindow(events,type,(parentWnd!=null)?parentWnd.getTheObjectId():-1);
			setTheObjectId(controlPeer.getTheObjectId());
			setFont(initialFont);
			
			// Read before setCurrentWindow(this) below replaces it, so it holds the previous
			// current window.
			exCurrentWindow = env.getCurrentWindow();
			if (isInitial()) {
				isModal = false;
			}
			if (isIndependent()) {
				isModal = false;
			}
			if (isStandard()) {
				isModal = false;
				setAutoMinimize(true);
				setUserColors(true);
			}
			current = true;
			childGraphics = new LocLinkedList();
			childWindow = new LocLinkedList();
			childToolBar = new LocLinkedList();
			childSubWindow = new LocLinkedList();
            // the last declared as current window will be the active
			env.setCurrentWindow(this);
			env.setActiveWindow(this, false);
		} catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
	}

	/**
	 * Asks the peer; false when the call fails.
	 */
	public boolean isMainApplicationWindow(){
	    try {
	    	return controlPeer.isMainApplicationWindow();
	    } catch(IOException ioe){
	        ScreenUtility.handleIOException(ioe);
	    }
	    return false;
	}
	public void setQuitMode(int value) {
		//used when a MAIN Window is closed
		quitModeValue = value;
	}
	/**
	 * Sends the font id of the window's current font to the peer, and only when a peer exists.
	 */
	void componentsetFont() {
		FontCmp f = getFont();
		try {
			if(controlPeer!=null) {
				controlPeersetFont(f.getFontId(false));
			}
		} catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
	}

	// Refers to position
	private void setLocation(int x, int y) {
		// -99999 marks a coordinate as not given, and a missing one is taken from the peer's
		// current main bounds. Unless explicit screen coordinates are in force, x and y are
		// offsets inside the parent, or else inside the previous current window. Example: the
		// reference window is at (100,50) with insets left 4 and top 30 and tool bars 20 pixels
		// high, and c=10, l=16. The peer is then placed at (114,116). If the reference window is
		// destroyed nothing is moved, but changeLocation is still cleared.
		int l = -99999, c = -99999;
		try {
			if (x != -99999 && y != -99999) {
				c = x;
				l = y;
			} else {
				Rectangle myBounds = controlPeer.getMainBounds();
				if (x == -99999)
					c = myBounds.x;
				else
					c = x;
				if (y == -99999)
					l = myBounds.y;
				else
					l = y;
			}
			DisplayWindow rw;
			if ((!changeScreenLC) && ((rw = parentWnd) != null || (rw = exCurrentWindow) != null)) {
				if(!rw.isDestroyed()) {
					Rectangle rwBounds = rw.controlPeer.getMainBounds();
					Insets is = rw.controlPeer.getInsets();
					controlPeer.setLocation(rwBounds.x + c + is.left,
							rwBounds.y + l + is.top + rw.getToolBarsHeight());
				}
			} else{
				controlPeer.setLocation(c,l);
			}
			changeLocation = false;
		} catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
	}

	/**
	 * Lets the peer place the window relative to the parent, or else the previous current window,
	 * and then reads the resulting bounds back into screenLine and screenColumn. Without either
	 * reference window nothing happens.
	 */
	private void setDefaultLocation() throws IOException{
		DisplayWindow rw;
		if ((rw = parentWnd) != null || (rw = exCurrentWindow) != null) {
			controlPeer.setDefaultLocation(rw.getTheObjectId());
			Rectangle mainBounds = controlPeer.getMainBounds();
			screenLine = mainBounds.y;
			screenColumn = mainBounds.x;
		}
	}

	/**
	 * Returns the peer's main bounds, or null when the call fails.
	 */
	Rectangle componentgetSize(){
		Rectangle Return = null;
		try{
			Return = controlPeer.getMainBounds();
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
		return Return;
	}
	public BaseGUIWindow getLines(CobolVar nc) {
		return getLines((ICobolVar) nc);
	}

	/**
	 * Takes the line count from pixels only when the window is resizable and the peer's bounds are
	 * known. Example: height 400 and cell height 16 set 25 lines. Otherwise the superclass value
	 * is used.
	 */
	public BaseGUIWindow getLines(ICobolVar nc) {
		Rectangle rect = null;
		try{
			rect = controlPeer.getBounds();
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
		if (rect != null && resizable) {
			nc.set(rect.height / getCellHeight());
		} else {
			// Not showing
			super.getLines(nc);
		}
		return this;
	}

	public BaseGUIWindow getColumns(CobolVar nc) {
		return getColumns((ICobolVar) nc);
	}
		/**
		 * Uses the outer main bounds minus the decoration width. Example: width 660, insetsColumns
		 * 20 and cell width 8 give (660-20)/8 = 80 columns.
		 */
		public BaseGUIWindow getColumns(ICobolVar nc) {
		Rectangle rect = componentgetSize();
		if (rect != null) {
			nc.set((rect.width - insetsColumns) / getCellWidth());
		} else { // Not showing
			super.getColumns(nc);
		}
		return this;
	}

	protected void returnpwsize(float ic){
		insetsColumns = ic;
	}
	/**
	 * The peer call takes width before height. In direct mode the decoration width is measured
	 * afterwards. Example: main bounds width 660 for 80 columns of 8 pixels gives insetsColumns
	 * 20.
	 */
	void componentsetSize(float height, float width){
		try{
			controlPeersetSize(width, height);
			if(paramCSWindow==null){
				Rectangle rect = controlPeer.getMainBounds();
				returnpwsize(rect.width - getCellWidth() * width);
			}
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
	}
	/**
	 * Skips containers. Each control that is in no sub-window, or in an active one, has its
	 * visibility queued into param. The result is the first enabled, visible, unprotected input
	 * field, whatever its sub-window's state, and it serves as a candidate for focus.
	 */
	protected BaseGUIControl setvisibleChildGraphics(ParamVector param) throws IOException {
		BaseGUIControl ctl;
		BaseGUIControl Return = null;
		synchronized (childGraphics) {
			for (ListIterator ctlLI = childGraphics.listIterator(0); ctlLI.hasNext();) {
				ctl = (BaseGUIControl)ctlLI.next();				
				if(ctl.getComponentType()!= 0){
					// if the actual Sub-window is not ACTIVE don't display
					if (ctl.getParentSW() == null || (ctl.getParentSW()!=null && ctl.getParentSW().getActive())) {
						ctl.displaysetVisible(param);
					}
					if (Return == null && ctl.isInputField() && ctl.controlPeerisEnabled() && ctl.controlPeerisVisible()
							&& !ctl.isProtectedField())
						Return = ctl;
				}
			}
		}
		return Return;
	}
	void eraseArea(int startCol, int startLin, int endCol, int endLin) {
		eraseArea(startCol, startLin, endCol, endLin, paramCSWindow);
	}
	/**
	 * Only queues the erase; with a null param nothing happens. The array holds a leading 3
	 * followed by the start column, start line, end column and end line.
	 */
	void eraseArea(int startCol, int startLin, int endCol, int endLin, ParamVector param) {
		if(param!=null) {
			int[] iarray = new int[5];
			iarray[0]=3;
			iarray[1]=startCol;
			iarray[2]=startLin;
			iarray[3]=endCol;
			iarray[4]=endLin;
			param.add(new ParamElementArrayInt(ParamsValues.P_W_ERASE_AREA,iarray));
			return;
		}

	}

	public LocLinkedList getChildGraphics() {
		return childGraphics;
	}

	public BaseGUIControl getActiveControl() {
		return currentFocus;
	}
	public synchronized void  setActiveControl(BaseGUIControl bgc) {
		currentFocus = bgc;
	}
	/**
	 * A control that is not yet in the window is attached to the current sub-window, if there is
	 * one. A control already in the window is moved from its old sub-window to the current one
	 * when they differ. A control that is in the window but has no sub-window stays as it is.
	 */
	protected void addChildToSWGraphics(BaseGUIControl ctl) {
		if (!childGraphics.contains(ctl)) {
			if (currentSW != null) {
				int i = 0;
				ctl.setParentSW(currentSW);
				currentSW.addChildGraphics(ctl);
			}
		} else {
			if ((currentSW != null) && (ctl.getParentSW() != null)
					&& ctl.getParentSW() != currentSW) {
				ctl.getParentSW().deleteChildGraphics(ctl);
				currentSW.addChildGraphics(ctl);
				ctl.setParentSW(currentSW);
			}
		}
	}

	public boolean containsChildGraphics(BaseGUIControl ctl){
		return childGraphics.contains(ctl);
	}
	/**
	 * Returns true when the caller should queue an add-to-window element for the control. Example:
	 * a label titled "&Name" records 'N', so the next input field without its own key gets
	 * setLabelFor with 'N'. A title that ends in '&' records nothing. A control enters
	 * childGraphics only if it is a container, which also queues P_W_ADD with its HG id, or if it
	 * already has a server id above 0.
	 */
	protected boolean addChildGraphics(BaseGUIControl ctl, ParamVector param)throws IOException {
		boolean Return = false;
		// In terminal-display-only mode a terminal display is reported as added without being
		// recorded in the window.
		if(createonlyTD && ctl instanceof CobolGUITerminalDisplay){
			return true;
		}
		if (!(childGraphics.contains(ctl))) {
			// remember the mnemonic of the LABEL (or FRAME) title, it is given to the next input field
			if ((ctl instanceof CobolGUILabel && !((CobolGUILabel)ctl).noKeyLetter) || ctl instanceof CobolGUIFrame) {
				ICobolVar titleCV = ctl.getTitleCV();
				String t = (titleCV!=null) ? titleCV.toString() : ctl.title;
				if (t != null) {
					int idx = -1;
					idx = t.indexOf('&');
					if (idx > -1 && idx < t.length() - 1) {
						lastShortcut = ctl;
						lastMnemonicChar = t.charAt(idx + 1);
					}
				} else {
					if ((t = ctl.getKey()) != null && t.length() > 0) {
						lastShortcut = ctl;
						lastMnemonicChar = t.charAt(0);
					}
				}
			} else if(ctl.isInputField()) {
				String t = null;
				if ((t = ctl.getKey()) != null && t.length() > 0) {
					ctl.setLabelFor(ctl, t.charAt(0), param);
				} else if (lastShortcut != null) {
					ctl.setLabelFor(ctl, lastMnemonicChar, param);
				}
				lastShortcut = null;
			}
			if(ctl.isValidRemoteControl())
				Return = true;
			if(ctl.getComponentType()==0 || ctl.getControlPeerServerId()>0) {
				if(ctl.getComponentType()==0)
				{
					Return = true;
					controlPeeradd(ctl.getControlPeerServerIdHG(),0,param);
				}
				synchronized(childGraphics){
					childGraphics.addLast(ctl);
				}
			}
		} else {
			// For a control that is already present, only a valid remote terminal emulation
			// reports true again.
			if(ctl instanceof TerminalEmulation && ctl.isValidRemoteControl())
				Return = true;
		}
		return Return;
	}
	protected void deleteChildGraphics(BaseGUIControl ctl)throws IOException {
		deleteChildGraphics(ctl, (ParamVector)null);
	}

	/**
	 * Ignored once the window is destroyed. Non-containers are also detached from their direct
	 * parent and removed from the peer, and focus is cleared if it pointed at the control.
	 * Afterwards the current sub-window is asked to drop the control whether or not the window
	 * held it.
	 */
	protected void deleteChildGraphics(BaseGUIControl ctl, ParamVector param)throws IOException {
		if (!destroyed && childGraphics != null && childGraphics.contains(ctl)) {
			synchronized(childGraphics){
				childGraphics.remove(ctl);
			}
			if(ctl.getComponentType()!=0) {
				removeElemFromWindow(ctl, param);
			}
			if(ctl ==currentFocus)
				setActiveControl(null);
		}
		if(this.currentSW!=null)
			this.currentSW.deleteChildGraphics(ctl);
	}


	protected void addChildWindow(BaseGUIWindow ctl) {
		if (!childWindow.contains(ctl)) {
			synchronized(childWindow){
				childWindow.addLast(ctl);
			}
		}
	}
	protected void deleteChildWindow(BaseGUIWindow ctl) {
		if (childWindow.contains(ctl)) {
			synchronized(childWindow){
				childWindow.remove(ctl);
			}
		}
	}
	/**
	 * In queued mode this adds P_W_ADD_TOOLBAR with the given window id; otherwise it adds the bar
	 * to the peer directly. toolBarLines grows by the bar's lines, and deleteChildToolBar
	 * subtracts the same amount.
	 */
	protected void addChildToolBar(DisplayToolBar dtb, ParamVector param, int wId) {
		if (childToolBar != null && !childToolBar.contains(dtb)) {
			synchronized(childToolBar){
				childToolBar.addLast(dtb);
				try{
					if(param!=null) {
						param.add(new ParamElementIntInt(ParamsValues.P_W_ADD_TOOLBAR,dtb.getTheObjectId(), wId));
					}
					else{
						controlPeer.add(dtb.getTheObjectId());
					}
					toolBarLines += dtb.getLines();
				}catch(IOException ioe){
					ScreenUtility.handleIOException(ioe);
				}
			}
		}
	}
	protected void deleteChildToolBar(DisplayToolBar dtb) {
		if (childToolBar != null && childToolBar.contains(dtb)) {
			synchronized(childToolBar){
				childToolBar.remove(dtb);
				try{
					controlPeer.remove(dtb.getTheObjectId());
					toolBarLines -= dtb.getLines();
				}catch(IOException ioe){
					ScreenUtility.handleIOException(ioe);
				}
			}
		}
	}
	public float getToolBarLines() {
		return toolBarLines;
	}

	/**
	 * The added sub-window is sent to the peer directly and becomes the current sub-window.
	 */
	public void addChildSubWindow(BaseGUIWindow ctl, ParamVector param) {
		if (childSubWindow != null && !childSubWindow.contains(ctl)) {
			synchronized(childSubWindow){
				childSubWindow.addLast(ctl);
				try{
					controlPeer.add(ctl.getTheObjectId());
				}catch(IOException ioe){
					ScreenUtility.handleIOException(ioe);
				}
			}
			currentSW = (SubWindow) ctl;
		}
	}
	/**
	 * nd is passed through to the peer's close call. The closed sub-window's parent becomes
	 * current again and is reactivated.
	 */
	public void deleteChildSubWindow(SubWindow ctl, boolean nd) {
		if (childSubWindow != null && childSubWindow.contains(ctl)) {
			synchronized(childSubWindow){
				childSubWindow.remove(ctl);
				try{
					controlPeer.close(ctl.getTheObjectId(), nd);
				}catch(IOException ioe){
					ScreenUtility.handleIOException(ioe);
				}
			}
				currentSW = ctl.getParentSW();
			if((currentSW= ctl.getParentSW()) != null) {
				// when Sub-Window is closed, current Sub-Window become active
				currentSW.setActive(true);
			}
		}
	}

	protected final DisplayWindow setCurrent() {
		current = true;
		return this;
	}

	protected final boolean isCurrent() {
		return current;
	}

	public final DisplayWindow setActiveWindow(boolean a) {
		return setActiveWindow(a, false);
	}
	
	/**
	 * Does nothing without a peer. Activating also brings the window to front unless iscmdactive
	 * is set.
	 */
	public final DisplayWindow setActiveWindow(boolean a, boolean iscmdactive) {
		if(controlPeer!=null){
			activeWindow = a;
			try{
				controlPeersetActiveWindow(activeWindow);
			}catch(IOException ioe){
				ScreenUtility.handleIOException(ioe);
			}
			if(a && !iscmdactive) {
				toFront();
			}
		}
		return this;
	}
	public CobolGUIEnvironment getEnviroment() {
		return env;
	}
	
	/**
	 * Turning the title bar on while the window has no title makes the program name the title.
	 */
	void componentsetTitleBar(boolean tb) {
		titleBar = tb;
		try{
			controlPeersetTitleBar(tb);
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
		if (titleBar && getTitle() == null && env.getProgName() != null)
			setTitle(env.getProgName());
	}
	/**
	 * Enabling forces a title bar and a system menu. Disabling leaves both as they are.
	 */
	void componentsetAutoMinimize(boolean am) {
		autoMinimize = am;
		if (am) {
			setTitleBar(true);
			systemMenu = true;
		}
	}
	void componentsetTitle(String t) {
		try{
			controlPeersetTitle(t);
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
	}
	void setScreenSize(int size) {
		try{
			controlPeer.setScreenSize(size);
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
	}
	void componentsetBackground(int bg) {
		try{
			controlPeersetBackgroundIdx(bg);
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
	}
	void componentsetForeground(int fg) {
		try {
			controlPeersetForegroundIdx(fg);
		} catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
	}
	void componentsetControlFont(FontCmp f) {
		controlFont = f;
	}
	FontCmp componentgetControlFont() {
		return controlFont;
	}
	void componentsetAcceptDisplayFont(FontCmp f) {
	}
	void componentsetAutoResize(boolean ar) {
		autoResize = ar;
		try{
			controlPeersetAutoResize(ar);
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
	}

	/**
	 * Queued mode lets the client compute the position; direct mode computes it here.
	 */
	void componentsetAtLocation() {
		if(paramCSWindow!=null) {
			paramcomponentsetAtLocation();
		}
		else {
			origcomponentsetAtLocation();
		}
	}
	private void origcomponentsetAtLocation() {
		float l = -99999, c = -99999;
		if (changeScreenLC) {
			l = screenLine;
			c = screenColumn;
		}
		if (changeScreenLC || changeLocation) {
			if ((l == -99999) && (c == -99999)) {
				l = getAtLine();
				c = getAtColumn();
				if ((l != -99999) || (c != -99999)) {
					if (l != -99999) {
						l -= 1;
						l *= getCellHeight();
					}
					if (c != -99999) {
						c -= 1;
						c *= getCellWidth();
					}
				}
			}
			if ((l == -99999) && (c == -99999)) {
				if (firstDisplay && (screenLine == -99999)
						&& (screenColumn == -99999)) {
					try{
						setDefaultLocation();
					}catch(IOException ioe){
						ScreenUtility.handleIOException(ioe);
					}
				}
			} else {
				setLocation((int)(Math.rint(c)+addColumns-subColumns),
							(int)(Math.rint(l) + addLines - subLines));
			}
			changeScreenLC = false;
			changeLocation = false;
		}
	}
	/**
	 * Packs the same inputs into one P_W_BUILD_LOCATION element, so the receiving side does the
	 * arithmetic. parentid stays -1 when there is no live reference window, and in that case
	 * toolbarsheight is not set.
	 */
	private void paramcomponentsetAtLocation() {
		float l = -99999, c = -99999;
		if (changeScreenLC) {
			l = screenLine;
			c = screenColumn;
		}
		if (changeScreenLC || changeLocation) {
			ParamElementWindowLocation pwl = new ParamElementWindowLocation(ParamsValues.P_W_BUILD_LOCATION);
			pwl.firstdisplay = firstDisplay;
			pwl.screenline = screenLine;
			pwl.screencolumn = screenColumn;
			pwl.getatline = getAtLine();
			pwl.getatcolumn = getAtColumn();
			pwl.add_sub_lines = addLines - subLines;
			pwl.add_sub_columns = addColumns - subColumns;
			pwl.changescreenlc = changeScreenLC;
			pwl.parentid = -1;
			DisplayWindow rw;
			if ((rw = parentWnd) != null || (rw = exCurrentWindow) != null) {
				if(!rw.isDestroyed()) {
					pwl.parentid = rw.getTheObjectId();
					pwl.toolbarsheight = rw.getToolBarsHeight();
				}
			}
			changeScreenLC = false;
			changeLocation = false;
			paramCSWindow.addElement(pwl);
		}
	}
	/**
	 * The value is not stored here; the call only marks the location for recomputation.
	 */
	void componentsetAtLine(float al) {
		changeLocation = true;
	}
	void componentsetAtColumn(float ac) {
		changeLocation = true;
	}
	void componentsetMinLines(int ml) {
		minLines = ml;
	}
	void componentsetMinLines(ICobolVar ms) {
		componentsetMinLines(ms.toint());
	}
	void componentsetMaxLines(int ml) {
		maxLines = ml;
	}
	void componentsetMaxLines(ICobolVar ms) {
		componentsetMaxLines(ms.toint());
	}


	/**
	 * The first call builds the window in this order: cell size, colour, size, location, popup
	 * menu, visibility, and then the current action unless currAction is 22. Later calls only
	 * refresh paramCSWindow, recolour a default sub-window, queue the children's visibility and
	 * flush the vector.
	 */
	public void display() {
			try{
				if (firstDisplay) {
					displaysetCell();

					
					displaysetColor();
					
					displaysetSize();
					displaysetLocation();

					displaysetPopupMenu();
					displaysetVisible();

			
					if(currAction != 22 ){
						controlPeersetAction(currAction);
					}
					firstDisplay = false;
				} else {
					getParamCSWindow();
					if(isdefaultsubwindow){
						displaysetColor();
					}
					
					setvisibleChildGraphics(paramCSWindow);
					sendParams(paramCSWindow);
				}
			}  catch(IOException ioe){
				ScreenUtility.handleIOException(ioe);
				}
	}
	/*
	 * destroys all the controls of the window
	 */
	public void destroyAllControls() {
	    // The children are copied to an array first because env.destroy removes each control from
	    // childGraphics during the loop.
	    BaseGUIControl[] controlsToDestroy = new BaseGUIControl[childGraphics.size()];
			childGraphics.toArray(controlsToDestroy);
		for (int i = 0; i < controlsToDestroy.length; i++){
            env.destroy(controlsToDestroy[i]);
		}
	}
	
	/**
	 * Repeat calls return at once. Tool bars go first and their user handles are freed. The
	 * controls' removals are batched into paramCS and sent together. Then child windows,
	 * sub-windows, menus and the peer are torn down. Only after that is destroyed set, pending
	 * events answered, the waiting thread woken, the superclass destroyed and references cleared.
	 */
	public void destroy() {
		if(destroyed){
			return;
		}
		BaseGUIControl ctl;
		SubWindow sw = null;
		DisplayWindow dw = null;
		int i = 0;
		if (childToolBar != null) {
			DisplayToolBar[] childstb = new DisplayToolBar[childToolBar.size()];
			childToolBar.toArray(childstb);
			UserHandles uh = (UserHandles)VelteraSystem.getIfExists(UserHandles.class, Thread.currentThread());
			for (i = 0; i < childstb.length; i++) {
				childstb[i].destroy();
				if(uh != null)
					UserHandles.free(childstb[i]);
			}
		}
		ParamVector paramCS = new ParamVector();
	    BaseGUIControl[] childs = new BaseGUIControl[childGraphics.size()];
			childGraphics.toArray(childs);
		try {
			for (i = 0; i < childs.length; i++) {
				ctl = childs[i];
				// Terminal emulation controls bypass destroy(ctl, param), which ignores them. Here
				// their terminal-display server id is released and they are removed and destroyed
				// directly.
				if(!ctl.isTerminalEmulation())
					destroy(ctl, paramCS);
				else {
					delServerId(ctl.getControlPeerServerIdTerminalDisplay());
					deleteChildGraphics(ctl, paramCS);
					ctl.destroy();
				}
			}
			if(getTerminalDisplayGateId() > 0)
				controlPeerremove(getTerminalDisplayGateId(), paramCS);
			sendParams(paramCS);

			// An INDEPENDENT window leaves its child windows alive. Any other window destroys each
			// child and tells the environment which surviving ancestor becomes current.
			if (childWindow != null && !isIndependent()) {
				synchronized(childWindow){
					for (ListIterator ctlLI = childWindow.listIterator(0); ctlLI.hasNext();) {
						dw = (DisplayWindow)ctlLI.next();
						dw.destroy();
						ctlLI.remove();
						env.removeWindow(dw, getNextCurrentWindow());
					}
				}
			}

			if (childSubWindow != null) {
				synchronized(childSubWindow){
					for (ListIterator ctlLI = childSubWindow.listIterator(0); ctlLI.hasNext();) {
						sw = (SubWindow)ctlLI.next();
						sw.destroy();
						ctlLI.remove();
					}
				}
			}

			if (menubar != null) {
				setMenuBar(null);
			}
			if (popupMenu != null) {
				modifyMenu((CobolGUIMenu)null);
			}
			if(controlPeer!=null) {
				controlPeer.destroy();
			}
		} catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
		events = null;
		destroyed = true;
		
		// Each pass removes index 0, so the events are answered in arrival order until the stack
		// is empty.
		for (int j = eventStack.size(); j > 0; j--) {
			answerEvent((CobolRecordAccept)eventStack.remove(0));
		}
		// The waiting thread is woken only if it still expects a response, and setResponse(false)
		// tells it that no answer follows.
		if (waitingCra != null && waitingCra.getResponse()) {
			synchronized(waitingCra){
				waitingCra.notify();
				waitingCra.setResponse(false);
			}
		}
		super.destroy();
		clear();
        // The record is pushed only when the monitor's destroy stack is the one this window
        // registered, and the monitor's reference is then cleared so the push happens once.
        if (wmonitor != null && wmonitor.getCasdestroy() != null) {
            if (casdestroy != null && wmonitor.getCasdestroy() == casdestroy) {
                wmonitor.getCasdestroy().push(new CobolRecordAccept(25,91,0,(DisplayWindow)null,(short)0,wmonitor.getId(),true,true));
                wmonitor.setCasdestroy(null);
            }
        }
        wmonitor = null;
	}

	/**
	 * Asks the peer to give focus back to the tracked focus control, if there is one.
	 */
	void restoreFocusOwner() {
		if (currentFocus != null)
			try {
				currentFocus.controlPeerrequestFocus(currentFocus.getControlPeerServerId());
			}catch(IOException ioe){
				ScreenUtility.handleIOException(ioe);
			}
	}
	
	/**
	 * Null and terminal emulation controls are ignored. Otherwise the control stops displaying and
	 * leaves the window. If user handles exist, its handle and its clone source's handle are
	 * freed, and it is then detached from its parent control and destroyed.
	 */
	public void destroy(BaseGUIControl bgc, ParamVector param) {
		if(bgc==null) {
			return;
		}
		if(bgc.isTerminalEmulation()) {
			return;
		}
		
		try {
			if (bgc.getActiveDisplay())
				bgc.setActiveDisplay(false);
			deleteChildGraphics(bgc, param);
			UserHandles uh = (UserHandles)VelteraSystem.getIfExists(UserHandles.class, Thread.currentThread());
			if(uh != null) {
				UserHandles.free(bgc);
				if(bgc.getCloneSource() != null)
					UserHandles.free(bgc.getCloneSource());
			}
			bgc.deleteParentControl();
			bgc.destroy();
		} catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
	}

	public void setExecutingExceptionProc(boolean b) {
		execExcProc = b;
	}

	public boolean getExecutingExceptionProc() {
		return execExcProc;
	}

	/**
	 * Drops the active-accept list. Input is turned off for bgc and for every control collected
	 * from its subtree. Leaves also lose their screen interface variables and get control value
	 * -1, while containers only clear an internal flag. Terminal emulation controls and containers
	 * are deferred into divect for later removal. Finally the removal of bgc's accept head is
	 * queued under its server id, or its HG id for NULL_TYPE.
	 */
	public void disableInput(BaseGUIControl bgc, Vector divect) {
		if (currChildsActiveAccept != null) {
			currChildsActiveAccept.clear();
			currChildsActiveAccept = null;
		}
		Vector di = new Vector();
		intdisableInput(bgc, di);
		getParamCSWindow();
		try{
			bgc.setActiveAccept(null, false, paramCSWindow);
			bgc.controlPeersetFocusable(null,false,paramCSWindow);
			for(int i = 0; i < di.size(); i++) {
				BaseGUIControl o = (BaseGUIControl)di.elementAt(i);
				if (o.getComponentType() != 0) {
					o.setActiveAccept(bgc, false, paramCSWindow);
					o.setScreenInterfaceVars(null, null, null, null);
					o.setScreenCntrlVal(-1);
					o.controlPeersetFocusable(bgc, false, paramCSWindow);
				}
				else
					o.intsetActiveAccept(false);
				removeServerObjectIO(o, divect);
			}
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
		int srviddel = bgc.getControlPeerServerId();
		if (bgc.controlPeerType == BaseGUIControl.NULL_TYPE)
			srviddel = bgc.getControlPeerServerIdHG();
		paramCSWindow.addElement(new ParamElementInt(ParamsValues.P_W_REMOVE_TA_HEAD, srviddel));
		di.removeAllElements();
	}

	/**
	 * Tears down the controls deferred by disableInput and empties the vector.
	 */
	public void removeServerObjectIO(Vector divect) {
		for (int i = 0; i < divect.size(); i++) {
            removeServerObjectIO((BaseGUIControl)divect.elementAt(i));
		}
		divect.removeAllElements();
	}

	/**
	 * Inserts at index 0, so children end up ahead of their container. Example: container F with
	 * leaves a and b gives [b, a, F]. Leaves are collected only when they are valid remote
	 * controls.
	 */
	public void intdisableInput(BaseGUIControl bgc, Vector di) {
		if (bgc == null)
			return;
		BaseGUIControl ctl;
		if (bgc.getComponentType() == 0) {
			di.add(0, bgc);
			if (bgc.childGraphics == null)
				return; 
			synchronized (bgc.childGraphics) {
				for (ListIterator ctlLI = bgc.childGraphics.listIterator(0); ctlLI.hasNext();) {
					ctl = (BaseGUIControl)ctlLI.next();
					intdisableInput(ctl, di);
				}
			}
		} else if (bgc.isValidRemoteControl())
			di.add(0, bgc);
	}

	/**
	 * A control that is not terminal emulation and has child controls or an active accept takes
	 * the first path. Only its children on the character terminal are removed, then itself if it
	 * is on the character terminal too. Otherwise its head removal is queued, except for a
	 * terminal display. Inactive children that are containers, terminal displays or accepts, or on
	 * the character terminal are removed, with containers handled recursively. bgc itself goes
	 * last unless it is accepting. The vector is flushed only if something was queued.
	 */
	public void removeServerObjectO(BaseGUIControl bgc) {
		getParamCSWindow();
		try{
		BaseGUIControl ctl;
		if (!bgc.isTerminalEmulation() && (bgc.getContainsChildCTRL() || bgc.getActiveAccept())) {
			if (bgc.childGraphics != null && bgc.childGraphics.size() > 0) {
				synchronized (bgc.childGraphics) {
					for (ListIterator ctlLI = bgc.childGraphics.listIterator(0); ctlLI.hasNext();) {
						ctl = (BaseGUIControl)ctlLI.next();
						if (ctl.isOnCharTerminal()) {
							ctlLI.remove();
							ctl.delServerId();
							deleteChildGraphics(ctl);
							if (!(ctl instanceof TerminalEmulation))
								ctl.deleteParentControl();
							ctl.destroy();
						}
					}
				}
			}
			if (bgc.isOnCharTerminal()) {
				bgc.deleteParentControl();
				bgc.delServerId();
				deleteChildGraphics(bgc);
				bgc.destroy();
			}
			return;
		}
		int srviddel = bgc.getControlPeerServerId();
		if (bgc.controlPeerType == BaseGUIControl.NULL_TYPE)
			srviddel = bgc.getControlPeerServerIdHG();
		if ((bgc instanceof CobolGUITerminalDisplay) == false)
			paramCSWindow.addElement(new ParamElementInt(ParamsValues.P_W_REMOVE_TA_HEAD, srviddel));

		if (bgc.childGraphics != null && bgc.childGraphics.size() > 0) {
			synchronized (bgc.childGraphics) {
				for (ListIterator ctlLI = bgc.childGraphics.listIterator(0); ctlLI.hasNext();) {
					ctl = (BaseGUIControl)ctlLI.next();
					if (!ctl.getActiveAccept()) {
						if (ctl.getComponentType() == 0 || (ctl instanceof CobolGUITerminalDisplay)
								|| ctl.isOnCharTerminal() || (ctl instanceof CobolGUITerminalAccept)) {
							ctlLI.remove();
							if (ctl.getComponentType() == 0) {
								removeServerObjectO(ctl);
								getParamCSWindow();
							}
							else {
								ctl.delServerId();
								deleteChildGraphics(ctl);
								if (!(ctl instanceof TerminalEmulation))
									ctl.deleteParentControl();
								ctl.destroy();
							}
						}
					}
				}
			}
		}
		if (!bgc.getActiveAccept()) {
			bgc.deleteParentControl();
			bgc.delServerId();
			deleteChildGraphics(bgc);
			bgc.destroy();
		}
		}catch(IOException ioe){
		}
		if(paramCSWindow.size()>0)
			sendParams(paramCSWindow);
	}

	private void removeServerObjectIO(BaseGUIControl ctl) {
		removeServerObjectIO(ctl, null);
	}

	/**
	 * Acts only on terminal emulation controls and containers. With a vector the control is only
	 * deferred. Without one it is fully torn down, and firstControlCursor is cleared if it pointed
	 * at this control.
	 */
	private void removeServerObjectIO(BaseGUIControl ctl, Vector divect) {
		if (ctl instanceof TerminalEmulation || ctl.getComponentType() == 0) {
			if (divect != null) {
				divect.add(ctl);
			} else {
				if (ctl.getComponentType() == 0) {
					ctl.setAtChildParentNull();
				}
				ctl.delServerId();
	            if(ctl==firstControlCursor) firstControlCursor = null;
	            try{
	            	deleteChildGraphics(ctl);
	            }catch(IOException ioe){}
				if (!(ctl instanceof TerminalEmulation)){
					ctl.deleteParentControl();
				}
				ctl.destroy();
			}
		}
	}

	/**
	 * Each public overload clears the shared active-accept list, or creates it, and then starts
	 * the recursive accept with no parent.
	 */
	public void accept(BaseGUIControl bgc,ParamVector param, CobolVar ks, CobolVar sC,
			CobolVar eS, BeanContainer beanCnt) {
		if (currChildsActiveAccept != null) {
			currChildsActiveAccept.clear();
		} else {
			currChildsActiveAccept = new ArrayList();
		}
		accept(currChildsActiveAccept, bgc, (BaseGUIControl)null, param, ks, sC, eS, beanCnt);
	}

	public void accept(BaseGUIControl bgc,ParamVector param, ICobolVar ks, ICobolVar sC, ICobolVar eS,
			BeanContainer beanCnt) {
		if (currChildsActiveAccept != null) {
			currChildsActiveAccept.clear();
		} else {
			currChildsActiveAccept = new ArrayList();
		}
		accept(currChildsActiveAccept, bgc, (BaseGUIControl)null, param, ks, sC, eS, beanCnt);
	}

	public void accept(BaseGUIControl bgc, BaseGUIControl parent, ParamVector param, CobolVar ks, CobolVar sC,
			CobolVar eS, BeanContainer beanCnt) {
		if (currChildsActiveAccept != null) {
			currChildsActiveAccept.clear();
		} else {
			currChildsActiveAccept = new ArrayList();
		}
		accept(currChildsActiveAccept, bgc, parent, param, ks, sC, eS, beanCnt);
	}
	
	/**
	 * The top-level container gets full accept and focusability; nested containers only set an
	 * internal flag. A leaf takes part only if it is actively displayed and not protected, and
	 * each input field among those leaves is added to ccaa in tree order. Each leaf is updated
	 * while holding its own lock.
	 */
	public void accept(ArrayList ccaa, BaseGUIControl bgc, BaseGUIControl parent, ParamVector param, ICobolVar ks,
			ICobolVar sC, ICobolVar eS, BeanContainer beanCnt) {
		try {
			BaseGUIControl ctl;
			if (bgc.getComponentType() == 0) {
				if (parent == null) {
					bgc.setActiveAccept(parent, true, param);
					bgc.controlPeersetFocusable(parent, true, param);
				} else 
					bgc.intsetActiveAccept(true);

				if (bgc.childGraphics == null)
					return;
				
				synchronized (bgc.childGraphics) {
					for (ListIterator ctlLI = bgc.childGraphics.listIterator(0); ctlLI.hasNext();) {
						ctl = (BaseGUIControl)ctlLI.next();
						accept(ccaa, ctl, bgc, param, ks, sC, eS, beanCnt);
					}
				}
			} else {
				synchronized (bgc) {
					if (bgc.getActiveDisplay() && !bgc.isProtectedField()) {
						if (bgc.isInputField())
							ccaa.add(bgc);
						bgc.setActiveAccept(parent, true, param);
						bgc.setScreenInterfaceVars(ks, sC, eS, beanCnt);
						bgc.controlPeersetFocusable(parent, true, param);
					}
				}
			}
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
	}

	/**
	 * The first call after resetScreenEnv clears the focus and returns the environment's
	 * before-accept record built around firstControl. Later calls return null. If the event's
	 * control has since been destroyed, is not terminal emulation and nothing has focus, focus is
	 * requested for firstControl through param.
	 */
	CobolRecordAccept manageBeforeEvent(ICobolVar ks, ICobolVar sC, ICobolVar eS, BeanContainer beanCtn,
			boolean onException, boolean disableEmbProc, BaseGUIControl acceptbgc, ParamVector param,
			CobolRecordAccept cra) {

		if(beginAccept) {
			beginAccept = false;
			setActiveControl(null);
			return CobolGUIEnvironment.manageBeforeEvent(ks, sC, eS, beanCtn, env, firstControl, null, onException,
					disableEmbProc, acceptbgc, param,true);
		}
		if(cra != null && cra.getAcceptBGC()!= null && cra.getAcceptBGC().isDestroyed() && !cra.getAcceptBGC().isTerminalEmulation()){
			if(currentFocus==null){
				setActiveControl(null);
				requestFocus(firstControl, param);
			}
		}
		return null;
	}

	/**
	 * Re-arms the before-accept step. The first accept also makes this the environment's active
	 * window, using pv.
	 */
	public void resetScreenEnv(ParamVector pv) {
		beginAccept = true;

		if(firstAccept) {
            firstAccept = false;
            if(env!=null)
            	env.setActiveWindow(this, false, pv);
		}
	}

	/**
	 * Numbers input fields depth-first and returns the last number used. Example: a container
	 * holding input fields a and b, starting from 0, sets a=1 and b=2 and returns 2. Leaves that
	 * are not input fields keep their value.
	 */
	public int setScreenCntrlVal(BaseGUIControl bgc, int scVal) {
		if (bgc.getComponentType() == 0) {
			if (bgc.childGraphics == null)
				return scVal; 
			synchronized (bgc.childGraphics) {
				ListIterator ctlLI = bgc.childGraphics.listIterator(0);
				while (ctlLI.hasNext()) {
					BaseGUIControl ctl = (BaseGUIControl)ctlLI.next();
					scVal = setScreenCntrlVal(ctl, scVal);
				}
			}
		} else {
			if (bgc.isInputField()) {
				scVal++;
				bgc.setScreenCntrlVal(scVal);
			}
		}
		return scVal;
	}
	/**
	 * Search order: the tool bars, then a live clone of bgc among this window's controls, then the
	 * clone held by bgc's parent control's last clone, and finally bgc's own last clone if it and
	 * its window are alive.
	 */
	public BaseGUIControl searchClone(BaseGUIControl bgc, ParamVector param) {
		BaseGUIControl Return = null;
		if (childToolBar != null) {
			synchronized (childToolBar) {
				for (ListIterator ctlLITB = childToolBar.listIterator(0); ctlLITB.hasNext();) {
					DisplayToolBar ctltb = (DisplayToolBar)ctlLITB.next();
					if ((Return = ctltb.searchClone(bgc)) != null)
						break;
				}
			}
		}
		if (Return == null) {
			synchronized (childGraphics) {
				BaseGUIControl ctl = null;
				for (ListIterator ctlLI = childGraphics.listIterator(0); ctlLI.hasNext();) {
					ctl = (BaseGUIControl)ctlLI.next();
					if (ctl.getCloneSource() == bgc && !ctl.isDestroyed()) {
						Return = ctl;
						break;
					}
				}
			}
		}
		if(Return == null && bgc.getParentControl() != null && bgc.getParentControl().getLastClone() != null) {
			Return = bgc.getParentControl().getLastClone().searchClone(bgc);
		}
		DisplayWindow dw = null;
		BaseGUIControl lc = null;
		if (Return == null && !bgc.isTerminalEmulation() && (lc = bgc.getLastClone()) != null
				&& (dw =(DisplayWindow) lc.getParentBGW()) != null && !dw.isDestroyed() && !lc.isDestroyed())
			Return = lc;
		return Return;
	}
	/**
	 * In terminal-display-only mode a terminal accept is replaced by its terminal display, which
	 * is cloned unless b is already a clone, and attached to parentB at idx. A non-clone b reuses
	 * an existing clone; searchClone is skipped in terminal-display-only mode. parentB's children
	 * come next, and a new clone is made if nothing is found. A reused clone is re-parented when
	 * its parent is missing or differs. Of the clones passed in, only terminal emulation is
	 * re-parented.
	 */
	public BaseGUIControl getExistOrCloneField(BaseGUIControl b, BaseGUIControl parentB, int idx, ParamVector param, boolean createonlyTD) {
		BaseGUIControl Return = b;
		if (createonlyTD && b instanceof CobolGUITerminalAccept) {
			Return = ((CobolGUITerminalAccept)b).getTerminalDisplay(this, param);
			if(!b.isClone()) {
				Return = Return.getClone(this);
			}
			Return.setParentControl(parentB, idx, param);
			return Return;
		}
		if (!b.isClone()) {
	    	if (createonlyTD) 
	    		Return=null;
	    	else
	    		Return = searchClone(b, param);
	    	if (Return == null && parentB != null) {
				synchronized (parentB.childGraphics) {
	    	        BaseGUIControl ctl = null;
		        	for (ListIterator ctlLI = parentB.childGraphics.listIterator(0); ctlLI.hasNext();) {
		        		ctl = (BaseGUIControl)ctlLI.next();
		        		if (ctl.getCloneSource() == b) { 
		        			Return = ctl;
		        			break;
		        		}
		        	}
				}
	    	}
			if (Return == null) {
				Return = b.getClone(this);
				Return.setParentControl(parentB, idx, param);
		    } else if(Return.getParentControl() == null || (parentB !=null && Return.getParentControl() != parentB)){
				Return.deleteParentControl();
		    	Return.setParentControl(parentB, idx, param);
		    }
		} else if (b instanceof TerminalEmulation) {
			Return.setParentControl(parentB, idx, param);
		}
		return Return;
	}

	public BaseGUIControl loadClone(BaseGUIControl b, BaseGUIControl parentB, ParamVector param) {
		return loadClone(b, parentB, -1, param, false);
	}

	public BaseGUIControl loadClone(BaseGUIControl b, BaseGUIControl parentB, ParamVector param, boolean createonlyTD) {
		return loadClone(b, parentB, -1, param, createonlyTD);
	}

	/**
	 * Clones b's subtree in b's child order, with indexes from 0, under the resolved container.
	 * Leaf results are not collected.
	 */
	public BaseGUIControl loadClone(BaseGUIControl b, BaseGUIControl parentB, int idx, ParamVector param, boolean createonlyTD) {
		BaseGUIControl bgc = getExistOrCloneField(b, parentB, idx, param, createonlyTD);
		if (bgc != null && bgc.getComponentType() == 0 && b.childGraphics != null) {
			synchronized (b.childGraphics) {
				ListIterator ctlLI = b.childGraphics.listIterator(0);
				int i = 0;
				BaseGUIControl ctl = null;
				while (ctlLI.hasNext()) {
					ctl = (BaseGUIControl)ctlLI.next();
					loadClone(ctl, bgc, i++, param, createonlyTD);
				}
			}
		}
		return bgc;
	}

	public void debugChild(String msg) {
	}

	/**
	 * Pre-order, so each container precedes its children in currentchildGraphics.
	 */
	private void loadChild(BaseGUIControl bgc) {
		if (bgc.getComponentType() == 0) {
			currentchildGraphics.addLast(bgc);
			if (bgc.childGraphics == null)
				return;
			ListIterator ctlLI = bgc.childGraphics.listIterator(0);
			while (ctlLI.hasNext()) {
				loadChild((BaseGUIControl)ctlLI.next());
			}

		} else {
				currentchildGraphics.addLast(bgc);
		}

	}

	public void display(BaseGUIControl bgc) {
		display(bgc, (BaseGUIControl)null, (ParamVector)null, true, true);
	}

	/**
	 * A top-level call (parent null) fills currentchildGraphics first and empties it at the end. A
	 * container owned by another live window is displayed through that window's own vector with
	 * location sending off, and the environment then enqueues that window's params. Otherwise the
	 * container is added, displayed and diffed. Its children are displayed with its relocation
	 * offset, which is reset to 0 after each child.
	 */
	public void display(BaseGUIControl bgc, BaseGUIControl parent, ParamVector param, boolean showdisplay,
			boolean sendlocation) {
		boolean addtowin = false;
		if (parent == null) {
			currentchildGraphics = new LocLinkedList();
			loadChild(bgc);
		}
		
		try {
		if (bgc.getComponentType() == 0) { //CONTAINER_FRAME
	        DisplayWindow dw = (DisplayWindow)bgc.getParentBGW();
			if(!bgc.isDestroyed() && dw!=null && !dw.isDestroyed() && dw != this){
				sendlocation = false;
				dw.display(bgc, parent, dw.getParamCSWindow(), showdisplay, sendlocation);
                env.enqueueParams(dw);
			}
			else{
				addChildToSWGraphics(bgc);
				addtowin = addChildGraphics(bgc, param);
				setParentWindow(bgc, this);
				bgc.display(param, showdisplay, false, true);
				if (addtowin) {
					bgc.addToParamCS(new ParamVElement(ParamsValues.P_C_ADD_W));
				}
				bgc.loadAndCheckDiffParamElementDISPLAY();
				if (bgc.childGraphics != null) {
					synchronized (bgc.childGraphics) {
						BaseGUIControl ctl = null;
						BaseGUIControl[] childs = new BaseGUIControl[bgc.childGraphics.size()];
						bgc.childGraphics.toArray(childs);
						for (int i=0;i<childs.length;i++) {
							ctl = childs[i];
							ctl.setRelocAtLine(bgc.getRelocAtLine());
							ctl.setRelocAtColumn(bgc.getRelocAtColumn());
							display(ctl, bgc, param, showdisplay, sendlocation);
							ctl.setRelocAtLine(0);
							ctl.setRelocAtColumn(0);
						}
					}
				}
			}
		}
		else{
			DisplayWindow dw = (DisplayWindow)bgc.getParentBGW();
			if(bgc.isTerminalEmulation() || bgc.isDestroyed() || dw==null || dw.isDestroyed() || dw==this){
				displayChild(bgc, parent, param, showdisplay, sendlocation);
			}
			else {
				sendlocation = false;
				dw.displayChild(bgc, parent, dw.getParamCSWindow(), showdisplay, sendlocation);
                env.enqueueParams(dw);
			}
		}
	}catch(IOException ioe){
		ScreenUtility.handleIOException(ioe);
	}
		if (parent == null)
			currentchildGraphics.removeAllElements();
	}
	
	/**
	 * Whether the control was initialized but not visible is read before display changes it. A
	 * terminal accept gets the add-to-window element only when showdisplay is false. Any other
	 * control gets it when newly added to the window or when it was initialized but not visible.
	 */
	public void addAndDisplayControl(BaseGUIControl bgc, ParamVector param, boolean showdisplay, boolean forcevisible, boolean sendlocation){
        boolean addtowin = false;
        boolean initnotvis = bgc.isInitializedNotVisible();
        addChildToSWGraphics(bgc);
		bgc.display(param, showdisplay, forcevisible, sendlocation);
		bgc.setRelocAtLine(0);
		bgc.setRelocAtColumn(0);
		
		try{
			addtowin = addChildGraphics(bgc, param);
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}

		if (bgc instanceof CobolGUITerminalAccept){
			if (!showdisplay)
				bgc.addToParamCS(new ParamVElement(ParamsValues.P_C_ADD_W));
		}
		else if (addtowin || initnotvis)
			bgc.addToParamCS(new ParamVElement(ParamsValues.P_C_ADD_W));
		bgc.loadAndCheckDiffParamElementDISPLAY();
	}

    /**
     * Terminal emulation has three cases. A live, valid terminal accept is used as it is, unless
     * the window is in terminal-display-only mode. Otherwise the corresponding control is
     * substituted, if one exists, or else the control is recloned and returned, with component
     * type 20 forced visible. The return value is null in the other cases.
     */
    private BaseGUIControl displayChild(BaseGUIControl bgc, BaseGUIControl parent, ParamVector param, boolean showdisplay, boolean sendlocation) {
		TerminalEmulation itemToAdd = null;
		boolean ischanged = true;
		boolean addtowin = false;
		boolean forcevisible = false;
		
		try{
			setParentWindow(bgc, this);
			if(bgc.isTerminalEmulation()) {
				if(!createonlyTD && (bgc instanceof CobolGUITerminalAccept ) && bgc.isValidRemoteControl() 
						&& !bgc.isDestroyed()) {
					setParentWindow(bgc, this);
				}
				else if(bgc.getTAcorresponding() != null) {
                    bgc = bgc.getTAcorresponding();
				}
				else{
					((TerminalEmulation)bgc).reclone(this, param);
					setParentWindow(bgc, this);
					itemToAdd = (TerminalEmulation)bgc;
					if(bgc.getComponentType()==20) {
						forcevisible = true;
					}
				}
			}

			// Only these controls are shown. mustBeLoad controls go through the full add. A
			// control already in the window only sends its differences and visibility. Any other
			// control is displayed with visibility 0 and added.
			if (showdisplay || bgc.isTerminalEmulation() || bgc.controlPeerType == BaseGUIControl.NULL_TYPE) {
				bgc.setActiveDisplay(true);
				bgc.displaysetHandle();
				if (bgc.mustBeLoad()) {
					addAndDisplayControl(bgc, param, showdisplay, forcevisible, sendlocation);
				} else {
					if(childGraphics.contains(bgc)){
						bgc.display(param, false, false, sendlocation);
						bgc.loadAndCheckDiffParamElementDISPLAY();      
						if (bgc.isDifferPrecDispl())
							bgc.saveDiffer();
						bgc.controlPeersetVisible(bgc.isVisible(),param);
					}
					else{
						bgc.displayControlVisible0(param, showdisplay);
						addChildGraphics(bgc, param);
					}
					
				}
			}
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
		
		return (BaseGUIControl)itemToAdd;
	}
    
    /**
     * For accepting leaves that were initialized but not visible, the last value sent is printed,
     * stored and analysed as if it had come back from the client.
     */
    private void loadControlWithVisible0() {
        synchronized (childGraphics) {
            for (ListIterator ctlLI = childGraphics.listIterator(0); ctlLI.hasNext();) {
                BaseGUIControl bgc = (BaseGUIControl)ctlLI.next();
                if (bgc.getCobolComponentI() != null && bgc.isInitializedNotVisible()
                		&& bgc.getComponentType() != 0
                		&& bgc.getActiveAccept()) {
                	bgc.printvalue(bgc.getValueSent());
                	bgc.setStrValue(bgc.getValueSent());
                	bgc.analyzeData(null);
                }
            }
        }
    }

	/**
	 * Data that has already arrived in alldata is applied and then dropped. Otherwise
	 * P_W_GET_VALUE is requested: queued into dwinput's vector when dwinput is this window, where
	 * the caller sends it, and sent at once otherwise.
	 */
	public void getAllData(DisplayWindow dwinput){
		BaseGUIControl ctl;
		loadControlWithVisible0();
		if(alldata!=null && alldata.size()>0){
			loadGetValueControls(alldata);
			alldata = null;
		}
		else{
			if(dwinput!= null && dwinput== this)
				dwinput.getParamCSWindow().addElement(new ParamVElement(ParamsValues.P_W_GET_VALUE));
			else{
				getParamCSWindow();
				paramCSWindow.addElement(new ParamVElement(ParamsValues.P_W_GET_VALUE));
				sendParams(paramCSWindow);
			}
		}
	}

	public void resetActive(){
		synchronized(childGraphics){
			for (ListIterator ctlLI = childGraphics.listIterator(0); ctlLI.hasNext();) {
				BaseGUIControl ctl = (BaseGUIControl)ctlLI.next();
				if (ctl.getComponentType() != 0) {
					ctl.setActiveDisplay(false);
				}
			}
		}
	}

	/**
	 * Only checks; it returns true as soon as one leaf is still accepting.
	 */
	public boolean resetActiveAccept() {
		synchronized(childGraphics){
			for (ListIterator ctlLI = childGraphics.listIterator(0); ctlLI.hasNext();) {
				BaseGUIControl ctl = (BaseGUIControl)ctlLI.next();
				if (ctl.getComponentType() != 0 && ctl.getActiveAccept())
					return true;
			}
		}
		return false;
	}

	/**
	 * Disables each leaf that is not currently accepting.
	 */
	public void setDisableActiveAcceptFalse() {
		synchronized(childGraphics){
			for (ListIterator ctlLI = childGraphics.listIterator(0); ctlLI.hasNext();) {
				BaseGUIControl ctl = (BaseGUIControl)ctlLI.next();
				if(!ctl.getActiveAccept()){
					if(ctl.getComponentType() != 0)
					ctl.setEnabled(false);
				}
			}
		}
	}

	public void manageGOTOEvent(BaseGUIControl bgc) {
        env.fireCobolRecordAccept(5, GuiDef.W_EVENT, 3, bgc, false, false, false);
	}

	/**
	 * Returns false when the environment answers continue, and true for any other action.
	 */
	public boolean manageValidateEvent(BaseGUIControl bgc) {
        if(env.fireCobolRecordAccept(7, GuiDef.W_EVENT, GuiDef.MSG_VALIDATE, bgc, false, false, true) == GuiDef.EVENT_ACTION_CONTINUE) {
            return false;
        }
        return true;
    }

	public void requestFocus(BaseGUIControl bgc) {
		requestFocus(bgc, null);
	}

	/**
	 * Nothing happens for null or for the control that already has focus. The previous focus id is
	 * -1 when there was none. The request is queued or sent at once, and currentFocus changes
	 * without waiting for the peer.
	 */
	public void requestFocus(BaseGUIControl bgc,ParamVector param) {
		int oldfocusId=-1;
		if (bgc != null) {
			if(bgc == currentFocus) return;
			if (currentFocus != null)
				oldfocusId = currentFocus.getControlPeerServerId();
			if(param != null){
				param.addElement(new ParamElementIntInt(ParamsValues.P_C_REQUEST_FOCUS,bgc.getControlPeerServerId(),oldfocusId));
			}else{
				try{
					bgc.controlPeerrequestFocus(oldfocusId);
				}catch(IOException ioe){
					ScreenUtility.handleIOException(ioe);
				}
			}
			currentFocus = bgc;
		}
	}

	public CobolRecordAccept tubo(int type,BaseGUIControl bgc, boolean checkHaveFocus, CobolRecordAccept craCMD,
			int keyevt, boolean aftertermination,boolean callBefore) {
		return tubo(type,bgc,checkHaveFocus,craCMD,keyevt,aftertermination,callBefore,true);
	}

	/**
	 * Returns null when checkHaveFocus is set and bgc lacks focus. Otherwise it returns a
	 * ChangeFocusEvent that carries the command's control and event data, or null and 0 when there
	 * is no command, together with cursorValue.
	 */
	public synchronized CobolRecordAccept tubo(int type,BaseGUIControl bgc, boolean checkHaveFocus, 
			CobolRecordAccept craCMD, int keyevt, boolean aftertermination,boolean callBefore, boolean callValidate) {
		CobolRecordAccept Return = null;
		boolean isValidateOK = true;
		if (checkHaveFocus && bgc != currentFocus) {
			return Return;
		}
        
		ChangeFocusEvent cfe = new ChangeFocusEvent(
							type, 
							-1,
                            bgc,
                            this,
                            keyevt,
                            (craCMD!=null)?craCMD.getControl():null,  
							(craCMD!=null)?craCMD.getEventData1():(short)0,
							(craCMD!=null)?craCMD.getEventData2():0,
							cursorValue);
		cfe.setCMD(craCMD);

		Return = cfe;
		return Return;
	}

	/**
	 * Control editors are ignored. When bgc is not accepting while something has focus, or is
	 * protected or self-acting, focus goes back to the current focus if that still accepts;
	 * otherwise the focus is cleared. When bgc is not accepting and nothing has focus, its parent
	 * window requests focus.
	 */
	public void preserveFocusCurrent(BaseGUIControl bgc) {
		if (bgc.getIsControlEditor())
			return;
		try{
			if ((!bgc.getActiveAccept() && currentFocus != null) || bgc.isProtectedField() || bgc.isSelfAct()) {
				if (currentFocus != null){
					if(!currentFocus.getActiveAccept()){
						setActiveControl(null);
						return;
					}
					currentFocus.controlPeerrequestFocus(currentFocus.getControlPeerServerId());
				}
				return;
			} else if (!bgc.getActiveAccept() && currentFocus == null && bgc.parentWindow != null)
				bgc.parentWindow.requestFocus();
		}catch(IOException ioe){ 
			ioe.printStackTrace();
		}				
	}

	public void setFirstControl(CobolVar sC, BaseGUIControl bgc, boolean[] allProtected) {
		setFirstControl((ICobolVar)sC, bgc, allProtected);
	}
	/**
	 * Result 1 picks the control at the variable's control value, where 0 keeps the current focus,
	 * and result 4 picks the control by its id. If neither yields a control, the cursor control
	 * set by setFirstControlCursor is used, and failing that bgc's own first control.
	 */
	public void setFirstControl(ICobolVar sC, BaseGUIControl bgc, boolean[] allProtected) {
		BaseGUIControl ctl = null;
		int indice = -1;
		switch (env.getAcceptControlOfScreenControl(sC, bgc)) {
		case 1:
			if ((indice = env.getControlValueOfScreenControl(sC, bgc)) != 0) {
				ctl = bgc.setCursorValue(indice, true, true);
			} else
				ctl = currentFocus;
			break;
		case 4:
			if ((indice = env.getControlIdOfScreenControl(sC, bgc)) != 0) {
				ctl = bgc.setCursorId(indice, true, true,false);
			}
			break;
		}
		if (ctl != null) {
			firstControl = ctl;
		} else if(firstControlCursor!=null){
            firstControl =firstControlCursor;
		} else {
			firstControl = bgc.getFirstControl(allProtected);
		}
	}

	public BaseGUIControl getFirstControl() {
		return firstControl;
	}

	public BaseGUIControl getControl(float row, float col) {
		return getControl(row, col, false, false, false, false);
	}

	/**
	 * If either coordinate is in pixels, the peer resolves the point, after the other coordinate
	 * is converted from its 1-based cell. Example: row 3, column 10 with 16x8 cells gives 32 and
	 * 72. Otherwise leaves are scanned from last to first for an exact AT line and column match,
	 * and null means no match.
	 */
	public BaseGUIControl getControl(float row, float col, boolean rowinpixel, boolean colinpixel,
			boolean rowincell, boolean colincell) {
		boolean rowok = false, colok = false;
		int lpix=-1,cpix=-1;
		Rectangle rect = null;
		Point pointxy = null;
		BaseGUIControl ctl;
		BaseGUIControl Return = null;
		
		if(rowinpixel) lpix = (int)row;
		else lpix=(int)Math.floor((row-1)*getCellHeight());
		if(colinpixel) cpix = (int)col;
		else cpix=(int)Math.floor((col-1)*getCellWidth());
		
		if(rowinpixel || colinpixel) {
		try{
			Return= controlPeergetControl(lpix,cpix);
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}}
		else{
		synchronized (childGraphics) {
			ctl = null;
			for (ListIterator ctlLI = childGraphics.listIterator(childGraphics.size()); ctlLI.hasPrevious();) {
				ctl = (BaseGUIControl)ctlLI.previous();
				if (ctl.getComponentType() == 0){
					continue;
				}
				rowok = false;
				colok = false;
				if (ctl.getAtLine() == row)
					rowok = true;
				if (ctl.getAtColumn() == col)
					colok = true;
				if (rowok && colok) {
					Return = ctl;
					break;
				}
			}
		}
		}
		ctl = null;
		return Return;
	}

	public void close(CobolVar cv, boolean nd) {
		close((ICobolVar)cv, nd);
	}

	/**
	 * Deactivates and closes the current sub-window, if there is one.
	 */
	public void close(ICobolVar cv, boolean nd) {
		if(currentSW!=null){
			currentSW.setActive(false);
			deleteChildSubWindow(currentSW,nd);
		}
	}

	public void close(SubWindow sw, boolean nd) {
		if(sw!=null){
			sw.setActive(false);
			deleteChildSubWindow(sw,nd);
		}
	}

	/**
	 * Example: with ancestors [B, A] and B destroyed, A is returned; if all are destroyed, null.
	 */
	public DisplayWindow getNextCurrentWindow() {
		Enumeration e = ancestorWindows.elements();
		while(e.hasMoreElements()){
			DisplayWindow d = (DisplayWindow)e.nextElement();
			if(!d.isDestroyed()) return d;
		}
		return null;
	}

	/**
	 * Destroys through the environment only if it still knows this window, then detaches from a
	 * live parent.
	 */
	public void close() {
		if ((env.searchWindow(this)) != null) {
			env.destroy(this);
		}
		if (parentWnd != null && !parentWnd.isDestroyed()) {
			parentWnd.deleteChildWindow(this);
		}
	}

	void componentsetPopupArea() {
	}

	public SubWindow getCurrentSW() {
		return currentSW;
	}

	protected void setCurrentSW(SubWindow sw) {
		currentSW = sw;
	}

	BaseGUIWindow componentcheck() {
		return this;
	}

	/**
	 * Displays, then for erase mode 3 queues an erase of the whole window area, flushes, and
	 * clears the default sub-window flag.
	 */
	BaseGUIWindow componentendDisplay() {
		display();
		if (erase == 3) eraseArea(0, 0, (int)getColumns(), (int)getLines(), getParamCSWindow());
		sendParams(paramCSWindow);
		isdefaultsubwindow=false;
        return this;
	}

	/**
	 * Returns the first child sub-window for which isSame is true, or null.
	 */
	public SubWindow searchsubWindow(SubWindow sw) {
		SubWindow Return = null;
		if (childSubWindow != null) {
			synchronized(childSubWindow){
				for (ListIterator ctlLI = childSubWindow.listIterator(0); ctlLI.hasNext();) {
					SubWindow ctl = (SubWindow)ctlLI.next();
					if (ctl.isSame(sw)) {
						Return = ctl;
						break;
					}
				}
			}
		}
		return Return;
	}

    public String getName(BaseGUIControl bgc) {
	if (bgc == null)
	    return "nullo";
	return bgc.name;
    }

    	public String getName(AWTEvent e) {
			if (e.getID() == FocusEvent.FOCUS_GAINED)
				return "FOCUS_GAINED";
			if (e.getID() == FocusEvent.FOCUS_LOST)
				return "FOCUS_LOST";
			if (e.getID() == KeyEvent.KEY_PRESSED)
				return "KEY_PRESSED key [" + ((KeyEvent) e).getKeyCode() + "]";
			return e.toString();
	}

	public void toFront(){
		if(destroyed) return;
		try{
			controlPeertoFront();
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
	}

	public int getControlKey() {
		return controlKeyVal;
	}

	/**
	 * The integer is written as a decimal string. A numeric target gets it parsed with its own
	 * decimal-point setting; other targets get the string. With no variable bound, only the stored
	 * value changes.
	 */
	protected int setControlKey(int v) {
		ICobolVar ck = controlKey;
		controlKeyVal = v;
		String val =(Integer.valueOf(""+v)).toString();
		String tmp = null;
		if (ck instanceof INumericVar) {
			tmp = Functions.numVal(val, ck.isDecimalPointComma()).toString();
		} else
			tmp = val;
		if (ck != null)
			ck.set(tmp);
		return v;
	}

	/**
	 * A destroyed window, or one without an environment, re-enables the keyboard through the
	 * factory with -1 and returns 4. Hot keys become a hot-key record. For menu init and end
	 * events, event data 2 is replaced by the popup menu variable's value when that variable
	 * exists. Data, new focus and old focus values are copied onto the record before it is fired.
	 */
	public int fireevent(RemoteRecordAccept rra) {
		if(destroyed || env==null){
	    	GuiFactory gf = ScreenUtility.getGuiFactory();
			try {
				gf.enableKeyboard(-1);
			}catch(IOException ioe){
				ScreenUtility.handleIOException(ioe);
			}
			return 4;
		}
		
		if(rra.isHotKeyEvent()){
			CobolRecordAccept cra = CobolRecordAccept.getHotkeyEvent(this, rra.getHotKeyString());
			cra.setAllData(rra.getAllData());
			cra.setNewControlFocused(rra.getNewControlFocused());
			cra.setOldFocusValues(rra.getOldFocusValues());
			return env.fireCobolRecordAccept(cra);
		}
		
		int ed2 = rra.getEventData2();
		
		switch (rra.getEventType()) {
		case GuiDef.MSG_INIT_MENU:
		case GuiDef.MSG_END_MENU:
			if(popupMenuCV != null)
				ed2 = popupMenuCV.toint();
			break;
		}
		

		CobolRecordAccept cra = new CobolRecordAccept(
				rra.getRecordType(),
				rra.getKeyStatus(),
				rra.getEventType(), 
				this,
				null,
				rra.getEventData1(),
				ed2, 
				rra.getTerminationGenerates(),
				rra.getExceptionGenerates(),
				rra.getResponse());
		
		cra.setMouseStatus(rra.getMouseStatus());
		cra.setAllData(rra.getAllData());
		cra.setNewControlFocused(rra.getNewControlFocused());
		cra.setOldFocusValues(rra.getOldFocusValues());
		return env.fireCobolRecordAccept(cra);
	}

	/**
	 * Returns null for a destroyed window. Event 205 with data 1 brings a different live global
	 * active window to front and restores its focus; with other data a record is made only if this
	 * window is inactive. Event 90000 goes through tubo for the focused control, or else becomes a
	 * timeout record.
	 */
	public CobolRecordAccept windowEvent(CobolRecordAccept cra) {
		CobolRecordAccept Return = null;
		if(destroyed || env==null){
			return Return;
		}
		int ed2 = 0;
		switch (cra.getEventType()) {
		case 201:
			// window closing
			if (isMain()) {
				// For a main window, a positive quit mode sends that value, addressed to the
				// focused control if any and otherwise to the window. -2 returns null.
				if(quitModeValue>0) {
					if(this.currentFocus != null)
						Return = new CobolRecordAccept(4, quitModeValue, 0, this.currentFocus, true, true);
					else
						Return = new CobolRecordAccept(4, quitModeValue, 0, this, true, true);
				}
				else if (quitModeValue == -2) {
						return Return;
				} else {
					Return = new CobolRecordAccept(7, 0, GuiDef.MSG_CLOSE, this, false, false, true);
				}
			} else {
				Return = new CobolRecordAccept(7, 0, GuiDef.MSG_CLOSE, this, false, false,true);
			}
			break;
		case 205:
				ed2 = cra.getEventData2();
				if (ed2 == 1){
					DisplayWindow actWnd = env.getGlobActiveWindow();
					if(actWnd!=null && actWnd!= this && !actWnd.isDestroyed()){
						actWnd.toFront();
						actWnd.restoreFocusOwner();
					}
				}
				else{
					if (!activeWindow) {
						Return = new CobolRecordAccept(5, GuiDef.W_EVENT, 6, this, true, true,true); 
					}
				}
			break;
		case 90000:
			if(currentFocus!=null)
				Return=tubo(10, currentFocus,false,(CobolRecordAccept)null,96,false,false);
			else
				Return = new CobolRecordAccept(10, GuiDef.W_TIMEOUT, 13, this, true, true);
			break;
		}
		return Return;
	}

	/**
	 * Action 4 returns null. For a main window the quit modes also return null; otherwise all
	 * windows are destroyed through the environment and a record is returned. A window that is not
	 * main returns a different record.
	 */
	public CobolRecordAccept finishCloseCmd(CobolRecordAccept cra, int ea) {
		CobolRecordAccept Return = null;
		if(ea != 4)
		if (isMain()) {
			if(quitModeValue>0 || quitModeValue == -2){
				return Return;
			}
			Return = new CobolRecordAccept(5, GuiDef.W_EVENT, 12, this, true, true,true);
			env.destroyAll();
		} else {
				Return = new CobolRecordAccept(5, GuiDef.W_EVENT, 1, this, true, true);
		}
		return Return;
	}

	public BaseGUIWindow modifyMenu(CobolGUIMenu m) {
		// The PopUp Menu can be only a type 2 Menu
		if(m != null && m.getType() != 2)
			return this;
		// The previous popup menu is detached. A null menu clears the peer's popup with -1.
		if(popupMenu!=null && popupMenu!=m) {
			popupMenu.setParentWindow(null);
		}
		if(controlPeer!=null) {
			try {
				if(m!=null){
					controlPeersetPopupMenu(m.getControlPeerServerId());
					m.setParentWindow(this);
				}else
					controlPeersetPopupMenu(-1);
			}catch(IOException ioe){
				ScreenUtility.handleIOException(ioe);
			}
		}
		popupMenu = m;
		return this;
	}

	public BaseGUIWindow modifyMenu(CobolVar cv) {
		return modifyMenu((ICobolVar)cv);
	}

	/**
	 * An object variable holds the menu itself. A numeric variable is a handle number, resolved
	 * only when user handles exist. Values that resolve to anything other than a CobolGUIMenu are
	 * ignored.
	 */
	public BaseGUIWindow modifyMenu(ICobolVar cv) {
		if (cv != null) {
			Object id = null;
			if (cv instanceof IObjectVar) {
				id = cv.getOId();
			}else if(cv instanceof INumericVar){
				UserHandles uh = (UserHandles)VelteraSystem.getIfExists(UserHandles.class, Thread.currentThread());
		        if(uh != null)
		        	id = UserHandles.getId(cv.toint());
			}
			if ((id != null) && (id instanceof CobolGUIMenu))
				modifyMenu((CobolGUIMenu) id);
		}
		return this;
	}

	/**
	 * Only type 0 menus are accepted. The previous bar is detached and unflagged, and a null menu
	 * clears the peer's menu bar with -1.
	 */
	public void setMenuBar(CobolGUIMenu cguimenu) {
		if(cguimenu != null && cguimenu.getType()!=0)
			return;
		if (menubar != null && menubar != cguimenu) {
			menubar.setParentWindow(null);
			menubar.setMenuBar(false);
		}
		try{
			if (cguimenu != null) {
				if(controlPeer!=null) {
					controlPeersetMenu(cguimenu.getControlPeerServerId());
				}
				cguimenu.setParentWindow(this);
				cguimenu.setMenuBar(true);
			} else if(controlPeer!=null){
				controlPeersetMenu(-1);
			}
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
		menubar = cguimenu;
	}
    
    public CobolGUIMenu getMenuBar() {
        return menubar;
    }

    public void resetMenuBar() {
        menubar = null;
    }

	/**
	 * The modal flag changes only if the peer call succeeds.
	 */
	public BaseGUIWindow setModal(boolean m) {
		try{
			controlPeersetModal(m);
			isModal = m;
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
		return this;
	}

	/**
	 * Each container updates its palette before its children do.
	 */
	public void updateChildPalette(BaseGUIControl bgc)throws IOException{
		BaseGUIControl ctl;
		if (bgc.getComponentType() == 0) {
			bgc.updatePalette();
			if (bgc.childGraphics != null) {
				synchronized (bgc.childGraphics) {
					for (ListIterator ctlLI = bgc.childGraphics.listIterator(0); ctlLI.hasNext();) {
						ctl = (BaseGUIControl)ctlLI.next();
						updateChildPalette(ctl);
					}
				}
			}
		}else
			bgc.updatePalette();
	}
	
	
	public void updatePalette() {
		try{
		if(controlPeer!=null) {
		}
		synchronized (childGraphics) {
			for (ListIterator ctlLI = childGraphics.listIterator(0); ctlLI.hasNext();) {
				BaseGUIControl	bgc = (BaseGUIControl) ctlLI.next();
				updateChildPalette(bgc);
			}
		}
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
	}

    public BaseGUIWindow setHandle(CobolVar cv) {
        return setHandle((ICobolVar)cv);
    }
    
    public BaseGUIWindow setHandle(ICobolVar cv) {
        BaseGUIWindow.setHandle(cv, this);
    	return this;
    }

	/**
	 * In queued mode this sends P_W_SET_LAYOUT with [type, settings], where null settings become
	 * "", or with an empty array to unset. Otherwise it calls the peer directly. Nothing reaches
	 * the peer without one, but the field is still updated.
	 */
	protected void setLayoutManager(LayoutCmp lCmp) {
		layoutManager = lCmp;
		if(controlPeer!=null) {
			try {
				if (layoutManager != null) {
					if (paramCSWindow != null) {
						String defSet = layoutManager.getDefaultSettings();
						if (defSet == null) defSet = "";
						String[] values = new String[]{layoutManager.getType(), defSet};
						paramCSWindow.addElement(new ParamElementPropArrayString(ParamsValues.P_W_SET_LAYOUT, (short)0, values,(short)0, false));
					} else {
						controlPeer.setLayoutManager(layoutManager.getType(),layoutManager.getDefaultSettings());
					}
				} else {
					if (paramCSWindow != null) {
						paramCSWindow.addElement(new ParamElementPropArrayString(ParamsValues.P_W_SET_LAYOUT, (short)0, new String[0], (short)0, false));
					} else {
						controlPeer.unsetLayoutManager();
					}
				}
			} catch (IOException ioe) {
				ScreenUtility.handleIOException(ioe);
			}
		}
	}

	public BaseGUIWindow setLayoutManager(CobolVar cv) {
		return setLayoutManager((ICobolVar)cv);
	}

	/**
	 * A null object unsets the layout. Objects of other types and variables that are not object
	 * variables are ignored.
	 */
	public BaseGUIWindow setLayoutManager(ICobolVar cv) {
		if (cv != null) {
			if (cv instanceof IObjectVar) {
				Object id = cv.getOId();
				if (id != null) {
					if (id instanceof LayoutCmp) {
						setLayoutManager((LayoutCmp) id);
					}
				} else {
					setLayoutManager((LayoutCmp) null);
				}
			}
		}
		return this;
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	public void setWaitAction(boolean b){
		waitaction = b;
	}

	public boolean getWaitAction(){
		return waitaction;
	}

	/**
	 * The waiter is notified under the record's lock, and setResponse(false) marks that no answer
	 * follows.
	 */
	private void answerEvent(CobolRecordAccept cra){
		synchronized(cra){
			cra.notify();
			cra.setResponse(false);
		}
	}

	/**
	 * After destroy, an event is answered at once instead of being queued.
	 */
	void setEvent(CobolRecordAccept cra){
		if(destroyed){
			answerEvent(cra);
		}
		else
			eventStack.addElement(cra);
	}

	CobolRecordAccept getEvent() {
		if(!destroyed && eventStack.size()>0){
			return (CobolRecordAccept)eventStack.remove(0);
		}else
			 return null;
	}

	/**
	 * Every queued event for bgc is removed. A paged-grid event is returned at once, and the
	 * others are answered if they expect a response. The index is stepped back after each removal.
	 * Example: [e1(bgc), e2, e3(bgc)] leaves [e2] and returns null.
	 */
	CobolRecordAccept getEventAnswerAction(BaseGUIControl bgc) {
		if (destroyed) {
			return null;
		}
		CobolRecordAccept Return = null;
		int len = 0;
		len = eventStack.size();
		for (int numelem = 0; numelem < len; numelem++) {
			Return = (CobolRecordAccept) eventStack.elementAt(numelem);
			if (Return.getControl() == bgc) {
				eventStack.removeElementAt(numelem--);
				len--;
				if (Return.ispagedgridEvent()) {
					return Return;
				}
				if (Return.getResponse())
					Return.responseClient();
			}
			Return = null;
		}
		return Return;
	}

	public int getEventActionOfEventStatus(){
		return eventActionOfEventStatus;
	}

	public void setEventActionOfEventStatus(int ea){
		eventActionOfEventStatus = ea;
	}

	public void requestFocus() {
		try{
			controlPeer.requestFocus();
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
	}
    
    /**
     * Sum of the peer heights of the tool bars in pixels, used as an extra top offset when placing
     * child windows.
     */
    int getToolBarsHeight(){
    	int Return = 0;
    	try{
        if (childToolBar != null) {
        	DisplayToolBar ctltb;
			synchronized(childToolBar){
		    	for (ListIterator ctlLITB = childToolBar.listIterator(0); ctlLITB.hasNext();) { 
		    		ctltb = (DisplayToolBar)ctlLITB.next();
		            Return += ctltb.controlPeer.getBounds().height;
		    	}
			}
        }
    	}catch(IOException ioe){
    		ScreenUtility.handleIOException(ioe);
    	}
    	return Return;
    }

	public BaseGUIWindow setStyle(String s) {
		try{
			controlPeersetStyle(s);
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
		return this;
	}

	public BaseGUIWindow unsetStyle(String s) {
		try{
			controlPeerunsetStyle(s);
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
		return this;
	}

    void setTimeout(long timeout) {
        acceptTimeout = timeout;
    }

    long getTimeout() { return acceptTimeout; }
    
    void setMouseFlags(int mf) { acceptMouseFlags = mf; }
    
    int getMouseFlags() { return acceptMouseFlags; }

	/*
	 * Remove the original component peer from the Container
	 */
	private void removeElemFromWindow(BaseGUIControl bgc) {
		removeElemFromWindow(bgc, (ParamVector)null);
	}
	/**
	 * Detaches the control from its direct parent before the peer removal.
	 */
	private void removeElemFromWindow(BaseGUIControl bgc, ParamVector param) {
		try{
			if(bgc.getDirectParent() != null)
				bgc.getDirectParent().deleteChildGraphics(bgc);
			removeElemFromWindowBody(bgc, param);
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
	}
	/**
	 * The peer removal happens only for initialized controls, while the server id is cleared in
	 * every case.
	 */
	public void removeElemFromWindowBody(BaseGUIControl bgc, ParamVector param) {
		try{
			if(bgc.isInitialized())
				controlPeerremove(bgc.getControlPeerServerId(),param);
			bgc.clearServerId();
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
	}
	
	public boolean isThreadWaiting() {
		return waitingCra != null && waitingCra.getResponse();
	}
	
	public int getWaitingEvent() {
		if(waitingCra == null)
			return -1;
		else
			return waitingCra.getEventType();
	}
	
	public void setThreadWaiting(CobolRecordAccept cra) {
		waitingCra = cra;
	}

    /**
     * Writes text through the peer. Without a peer the call returns without effect.
     */
    public void display(String str, boolean eol) {
    	try{
    		controlPeer.display(str,eol);
		} catch(NullPointerException npe){
		} catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
    }

	/**
	 * Ids of 0 or less are ignored. Queued removals go to the front of the vector, ahead of
	 * elements already queued.
	 */
	void controlPeerremove(int cid, ParamVector param)throws IOException {
		if (cid > 0) {
			if (param != null){
				param.insertElementAt(new ParamElementInt(ParamsValues.P_W_REMOVE_C, cid),0);
				
			}else {
				controlPeer.remove(cid);
			}
		}
	}
	/**
	 * Only queues; in direct mode nothing is sent.
	 */
	void controlPeeradd(int cid, int idx, ParamVector param)throws IOException {
		if(param != null){
			param.addElement(new ParamElementInt(ParamsValues.P_W_ADD, cid));
		}
	}

	protected void setParentWindow(BaseGUIControl bgc, DisplayWindow dw){
		bgc.setParentWindow(dw);
	}

	public void setWindowControlThread(Thread wct){
		windowControlThread = wct;
	}
	public Thread getWindowControlThread(){
		return windowControlThread;
	}
	protected BaseGUIControl getControlIdBGC(int id){
		// Looks up by position in childGraphics, not by server id.
		return (BaseGUIControl)childGraphics.get(id);
	}
	/**
	 * bgcnew takes over the first-control and focus roles if bgcrem held them.
	 */
	protected void removeDestroy(BaseGUIControl bgcrem, BaseGUIControl bgcnew){
		bgcrem.delServerId();
		if(childGraphics.contains(bgcrem))
		{
			synchronized(childGraphics){
				childGraphics.remove(bgcrem);
			}
		}
		removeElemFromWindow(bgcrem);
		if (!(bgcrem instanceof TerminalEmulation))
			bgcrem.deleteParentControl();
		bgcrem.destroy();
		if(bgcrem==firstControl) firstControl = bgcnew;
		if(bgcrem==currentFocus) currentFocus = bgcnew;
	}

	
	/**
	 * Returns a one-element array with bgc's server id, or its HG id for NULL_TYPE, or null when
	 * bgc is null.
	 */
	public int[] loadEraseField(BaseGUIControl bgc) {
		int[] Return = null;
		int[] arrayfield = new int[childGraphics.size() + 1];
		int idx = 0;
		int srvid = -1;
		childGraphics.listIterator(0);
		if (bgc != null) {
			srvid = bgc.getControlPeerServerId();
			if (bgc.controlPeerType == BaseGUIControl.NULL_TYPE) {
				srvid = bgc.getControlPeerServerIdHG();
			}
			arrayfield[idx++] = srvid;
		}
		if (idx > 0) {
			Return = new int[idx];
			for (int i = 0; i < idx; i++) {
				Return[i] = arrayfield[i];
			}
		}
		return Return;
	}

	public void eraseFields(int[] arrayfields) throws IOException {
        eraseFields(-1,arrayfields,null);
    }
	
	/**
	 * Unknown ids are skipped. Each erased control counts toward its parent's numchilderased.
	 * Leaves are destroyed at once, while containers are collected in reverse order and settled by
	 * removeGroupLevel.
	 */
	public void eraseFields(int flgerase, int[] arrayfields, BaseGUIControl bgc) throws IOException {
		BaseGUIControl ctl = null;
		int i = 0;
		LocLinkedList erased0=new LocLinkedList();
		for (i = 0; i < arrayfields.length; i++) {
			ctl = (BaseGUIControl) getServerId(arrayfields[i]);
			if (ctl != null) {
				ctl.delServerId(); 
				ctl.setActiveAccept(false);
				if(ctl.getParentControl()!=null) ctl.getParentControl().numchilderased++;
				
				if(ctl.getComponentType() != 0){
					if (!(ctl instanceof TerminalEmulation))
						ctl.deleteParentControl();
					deleteChildGraphics(ctl);
					ctl.destroy();
				}else
				erased0.add(0,ctl);
			}
		}
		removeGroupLevel(erased0);
		erased0.removeAllElements();
	}
	
	/**
	 * A container is removed when its child list is empty, when all its children were erased, or
	 * when none of its children is still in the window. Example: 3 children with 2 erased are
	 * scanned, and the container stays if the remaining child is still in childGraphics. A null
	 * child list also counts as empty.
	 */
	private void removeGroupLevel(LocLinkedList erased0) throws IOException {
		BaseGUIControl ctl;
		for (ListIterator ctlLI = erased0.listIterator(0); ctlLI.hasNext();) {
			ctl = (BaseGUIControl)ctlLI.next();
			if((ctl.childGraphics != null && ctl.childGraphics.size() == 0)){
				ctl.deleteParentControl();
				ctl.delServerId();
				deleteChildGraphics(ctl);
				ctl.destroy();
				continue;
			}
            boolean empty=true;
			if(ctl.childGraphics != null && ctl.childGraphics.size()>0 && ctl.childGraphics.size() != ctl.numchilderased) {
				BaseGUIControl pp;
				for (ListIterator ctlLIchild = ctl.childGraphics.listIterator(0); empty && ctlLIchild.hasNext();) {
					pp = (BaseGUIControl)ctlLIchild.next();
					if(childGraphics.contains(pp))
						empty = false;
				}
			}
			if(empty){
				ctl.deleteParentControl();
				deleteChildGraphics(ctl);
				ctl.delServerId();
				ctl.destroy();
			}
		}
	}

	/**
	 * A null window counts as the same thread.
	 */
	public boolean haveSameControlThread(DisplayWindow cmp){
		boolean Return = true;
		if(cmp!=null)
			Return = windowControlThread == cmp.getWindowControlThread();
		return Return;
	}
	/**
	 * Leaves only get the parent window. Containers are also enabled, have their visibility sent
	 * directly, are added, and then recurse into their children.
	 */
	public void setParentWindowAndAdd(BaseGUIControl bgc, ParamVector param){
		bgc.setParentWindow(this);
		if(bgc.getComponentType()==0){
			try{
				bgc.displaysetEnabled();
				bgc.controlPeersetVisible(bgc.isVisible(),null);
				addChildGraphics(bgc, param);
			}catch(IOException ioe){}
			if (bgc.childGraphics == null)
				return;

			for (ListIterator ctlLI = bgc.childGraphics.listIterator(0); ctlLI.hasNext();) {
				setParentWindowAndAdd((BaseGUIControl)ctlLI.next(),param);
			}
		}
	}
	public boolean isModal() {
		return isModal;
	}

    /**
     * Does nothing once destroyed. With a vector, each tool bar's params are enqueued. Its queued
     * elements, if any, are copied into one P_C_VECTOR_PARAM_TOOL_B element placed first in p and
     * then cleared. Without a vector, each tool bar sends its own.
     */
    public void sendParams(ParamVector p) {
        if(!destroyed) {
                if (childToolBar != null) {
                	synchronized(childToolBar){
	                    DisplayToolBar[] childstb = new DisplayToolBar[childToolBar.size()];
	                    childToolBar.toArray(childstb);
	                    for (int i = 0; i < childstb.length; i++) {
	                    	if(p!=null) {
				                env.enqueueParams(childstb[i], childstb[i].getParamCSWindow());
	                			if(childstb[i].getQueued() != null) {
	                				synchronized(childstb[i].getQueued()){
	                					if(childstb[i].getQueued().size() > 0) {
	                						p.addFirst(new ParamElementVectorToolB(ParamsValues.P_C_VECTOR_PARAM_TOOL_B,childstb[i].getTheObjectId(),childstb[i].getControlPeerServerId(),(ParamVector)childstb[i].getQueued().clone()));
		                					clearandinitializeControl(childstb[i].getQueued(),false);
	                						childstb[i].getQueued().removeAllElements();
	                					}
	                				}
	                			}
	                    	}
	                    	else childstb[i].sendParams(childstb[i].getParamCSWindow());
	                    }
                	}
                }
            super.sendParams(p);
        }
    }
    
    public void setFirstControlCursor(BaseGUIControl bgc){
    	firstControlCursor = bgc;
    }

    void startTimer() throws IOException {
        if(acceptTimeout >= 0 ) {
            controlPeer.startTimer(acceptTimeout);
            acceptTimeout = -1;
        }
    }

	public LayoutCmp getLayoutManager(){
		return layoutManager;
	}

		/**
		 * Returns the first child for which setCursorId finds a control, or null.
		 */
		public BaseGUIControl searchControlId(int id) {
			BaseGUIControl ctl = null;
			BaseGUIControl Return = null;
			synchronized (childGraphics) {
				for (ListIterator ctlLI = childGraphics.listIterator(0); Return == null && ctlLI.hasNext();) {
					ctl = (BaseGUIControl) ctlLI.next();
					Return = ctl.setCursorId(id, false, true,true);
				}
			}
			return Return;
		}

		/**
		 * Registers with the monitor so that monitorFinalize later destroys the window through the
		 * environment if it is still alive.
		 */
		public BaseGUIWindow setBindToThread() {
			if(wmonitor!=null)
				wmonitor.addObjToFinalize(this);
			return super.setBindToThread();
		}
	    public void monitorFinalize() {
            if(!destroyed && env!=null)
	    		env.destroy(this);
	    }

	    public void setCasdestroy(CobolAcceptStack cas) {
	    	casdestroy = cas;
            if (wmonitor != null) {
                wmonitor.setCasdestroy(cas);
            }
	    }

	    float getSubAtLine() {
	    	return 0;
	    }
	    float getSubAtColumn() {
	    	return 0;
	    }

	    /**
	     * The tracked focus comes first; otherwise the peer's last focus owner id is resolved.
	     */
	    public BaseGUIControl getLastFocusOwner(){
			BaseGUIControl Return = null;
			if(currentFocus!=null) return currentFocus;
			try{
				Return = (BaseGUIControl)getServerId(controlPeer.getLastFocusOwnerID());
			}catch(IOException ioe){
				ScreenUtility.handleIOException(ioe);
			}
			return Return;
	    }
	public void setBeginAccept(boolean b) {
		beginAccept = b;
	}
    
    public void setCreateOnlyTD(boolean b) {
    	createonlyTD = b;
    }
    
    public boolean getCreateOnlyTD() {
    	return createonlyTD;
    }
    
    public void displaysetColor() {
    	// Non-standard windows reload the colour map before the superclass applies the colours.
    	if(!isStandard()) evalColorMap();
    	super.displaysetColor();
    }
    public void setAllData(ParamVector pv) {
    	alldata=pv;
    }
    
    /**
     * An empty vector is reported as null.
     */
    public ParamVector getAllData(){
    	if(alldata!=null && alldata.size()!=0) return alldata;
    	return null;
    }
    
    public void setNewControlFocused(int srvid) {
		// An unknown server id leaves the focus unchanged.
		BaseGUIControl bgc = (BaseGUIControl)getServerId(srvid);
    	if(bgc!=null) setActiveControl(bgc);
    }

    public void getIsProtectedFieldWithColorValue(BaseGUIControl bgc,Vector of) {
    	if(bgc!=null) bgc.getIsProtectedWithColorValue(of);
    }
    
}
