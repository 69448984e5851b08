/*
 * Runs a client-side AWT window for a remote server program. It wraps a BorderedFrame, holds the
 * controls, toolbars and sub-windows that the server registers by numeric id, and turns local
 * window, key, mouse, resize and timer activity into RemoteRecordAccept records sent through
 * events_fireevent. initW builds the frame, owned by the parent window's frame when the parent id
 * resolves, and installs the listeners; the server then drives setters such as setFont, setSize,
 * add and setActiveAccept, and finally destroy. Shared state links the parts: the current font's
 * cell size converts cells to pixels, focusOwner and previousFocusOwner follow focus, the parent's
 * modalWindowChildren silences activation events, and one PicobolTimer thread carries the ACCEPT
 * before-time timeout.
 */
package com.veltera.gui.client.awt;

import com.veltera.gui.CobolFocusable;
import com.veltera.gui.Events;
import com.veltera.gui.IsguiWorker;
import com.veltera.gui.LocLinkedList;
import com.veltera.gui.MouseInfo;
import com.veltera.gui.ParamElementWindowLocation;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.VirtualKeyboard;
import com.veltera.gui.client.CsProperty;
import com.veltera.gui.client.VelteraLayout;
import com.veltera.gui.client.KeyboardBuffer;
import com.veltera.gui.client.LocalFontCmp;
import com.veltera.gui.client.LocalImage;
import com.veltera.gui.client.RemoteVirtualKeyboard;
import com.veltera.gui.client.ResizeLayout;
import com.veltera.gui.client.ScaleLayout;
import com.veltera.gui.client.Terminal;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.MenuBar;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Vector;

public class RemoteDisplayWindow
        extends RemoteBaseGUIWindow {

    public final String rcsid =
            "$Id: RemoteDisplayWindow.java,v 1.65 2009/02/09 11:23:04 devel Exp $";
    /**
     * Delay handed to KeyboardBuffer.disable by disableKeyboard; read from CsProperty in the
     * constructor and re-read by the property listener whenever that setting changes.
     */
    int               waitCursorDelay;         // wait cursor delay, default is 2000
    /**
     * Replaced on each startTimer call; it is set back to null only by a forced stop in repeat
     * mode, and that null is what lets enableKeyboard start a fresh timer.
     */
    private PicobolTimer pTimer;               // timer attached to accept
    /**
     * Style codes stored in type; WINDOW_INITIAL and WINDOW_STANDARD count as main application
     * windows and are the styles whose close button sends an event.
     */
    public static final int WINDOW_POPUP = 1;
    public static final int WINDOW_INDEPENDENT = 2;
    public static final int WINDOW_INITIAL = 3;
    public static final int WINDOW_TOOL_BAR = 4;
    public static final int WINDOW_FLOATING = 5;
    public static final int WINDOW_STANDARD = 6;

    public static final boolean DEF_ACCEPT_BEFORE_TIME_REPEAT = false;  // Def start BEFORE-TIME even with ACCEPT with RepeatOption

    /**
     * Stays -1 until initW stores the style passed to the constructor.
     */
    protected int              type = -1;
    protected boolean          resizable = false;
    protected boolean          withSystemMenu;
    protected int              fontId = -1;
    protected LocalFontCmp     font;
    protected int              theObject;
    protected float            cellWidth;
    protected float            cellHeight;
    /**
     * RemoteSubWindow objects appended by add(int) and taken out again by close.
     */
    protected LocLinkedList    childSubWindow = null;
    public BorderedFrame       mainWindow = null;
    protected RemoteMenu       menu;
    /**
     * Resolved from the parent id in initW; null for a window without an owner; paramsetLocation
     * uses its cell size to convert AT positions.
     */
    protected RemoteDisplayWindow parent;
    private WindowListener     wListener;
    int                        backgroundIndex;
    int                        foregroundIndex;
    /**
     * Number of modal child windows still open on this window: a child raises it with
     * addParentModalChildrenCount and lowers it in its own destroy, and while it is nonzero
     * windowActivated sends nothing.
     */
    private int                modalWindowChildren;
    /**
     * Last content size in pixels, set by setSize and by the resize listener; the listener
     * compares new sizes against it so it reports only real changes.
     */
    private int                width;
    private int                height;
    protected boolean          autoResize = false;
    /**
     * Size limits in columns and lines; zero means no limit in the resize listener, which
     * multiplies them by the truncated integer cell size.
     */
    protected float            maxColumns;
    protected float            maxLines;
    protected float            minColumns;
    protected float            minLines;
    private ComponentListener  resizeListener;
    private boolean            noCloseStyle;
    /**
     * Focused control of this window; windowActivated and enableKeyboard restore focus and cursor
     * from it, and remove clears it when that control goes away.
     */
    private CobolFocusable     focusOwner;
    private CobolFocusable     previousFocusOwner;
    /**
     * True until the first activation after the window is shown, so the activation caused by
     * showing it produces no server event.
     */
    private boolean            firstActivation = true;
    /**
     * WindowEvent.getOppositeWindow found reflectively once; it stays null if the lookup fails,
     * and then every activation is treated as coming from a non-Java window.
     */
    private static Method      getOppositeWindow;
    private boolean            visible;
    /**
     * Set by setLayoutManager and cleared by unsetLayoutManager; the resize listener re-lays out
     * the panel only while it is true.
     */
    private boolean            hasLayout;
    /**
     * Bit mask of the mouse events to forward (see handleMouseEvents); zero sends no mouse events
     * at all.
     */
    private int                mouseFlags;
    private PropertyChangeListener pcListener;
    /**
     * When true the ACCEPT timer is restarted on user input instead of being stopped, and
     * enableKeyboard may start it again.
     */
    private boolean            acceptbeforetimerepeat;
    /**
     * Last value given to startTimer, kept so enableKeyboard can restart the timer; -1 once
     * setActiveAccept(false) ends the ACCEPT.
     */
    private long               beforetimehs = -1;

    /**
     * Marker for an unset coordinate in the location code; compared by value, so a real position
     * of -99999 would be read as unset.
     */
    private static final int INVALID_COOR = -99999;
    
    static{
    	// Any failure during the lookup is swallowed, leaving getOppositeWindow null.
    	try {
            getOppositeWindow = WindowEvent.class.getMethod("getOppositeWindow", new Class[]{});
        } catch (Throwable e) {}
    }

    /**
     * super(gf) must run first because initW and the property reads use gf; initW sets the type,
     * parent, frame and listeners before the sub-window list and properties are set up.
     */
    public RemoteDisplayWindow(Events evs,GuiFactoryImpl gf,int t,int pwId) {
        super(gf);
        initW(evs,t,pwId);
        childSubWindow = new LocLinkedList();
        waitCursorDelay = gf.getCsProperty().get(CsProperty.WAIT_CURSOR_DELAY,2000);
        acceptbeforetimerepeat = gf.getCsProperty().get(CsProperty.ACCEPT_BEFORE_TIME_REPEAT,DEF_ACCEPT_BEFORE_TIME_REPEAT);
        // Keeps both cached properties in step with later CsProperty changes; other property names
        // are ignored.
        pcListener = new PropertyChangeListener(){
            public void propertyChange(PropertyChangeEvent evt) {
                String key = evt.getPropertyName();
                if (key.equals(CsProperty.WAIT_CURSOR_DELAY)) {
                    waitCursorDelay = gf.getCsProperty().get(CsProperty.WAIT_CURSOR_DELAY,2000);
                }else if (key.equals(CsProperty.ACCEPT_BEFORE_TIME_REPEAT)){
                	acceptbeforetimerepeat = gf.getCsProperty().get(CsProperty.ACCEPT_BEFORE_TIME_REPEAT,
                                                                   DEF_ACCEPT_BEFORE_TIME_REPEAT);
                }
            }
         };
         // The listener is removed in destroy; until then the property object keeps a reference to
         // this window.
         gf.getCsProperty().addPropertyChangeListener(pcListener);
    }

    /**
     * Called on a modal child so that its parent ignores activations until destroy on that child
     * lowers the count again.
     */
    void addParentModalChildrenCount(){
        if (parent != null) {
            parent.modalWindowChildren++;
        }
    }

    // Class Management
    //

    /**
     * Set the the unique object ID (server side)
     * @param wId int actual value
     */
    public void setId(int wId) {
        theObject = wId;
    }

    /**
     * Get the the unique object ID (server side)
     * @return int The object actual value
     */
    public int getId() {
        return theObject;
    }

    /**
     * previousFocusOwner changes only when there was a current owner, so setting the same control
     * twice leaves both fields pointing at it.
     */
    protected void setFocusOwner(CobolFocusable cf){
        if (focusOwner!=null){
            previousFocusOwner = focusOwner;
        }
        focusOwner = cf;
    }

    public CobolFocusable getFocusOwner() { 
        return focusOwner;
    }
    
    public CobolFocusable getPreviousFocusOwner() { 
        return previousFocusOwner;
    }
    
    /**
     * Moves the current owner into previousFocusOwner, which getLastFocusOwnerID then reports;
     * with no current owner nothing changes.
     */
    public void clearFocusOwner(){
        if (focusOwner!=null){
            previousFocusOwner = focusOwner;
            focusOwner = null;
        }
    }  

    private void initW(final Events evs,final int t,final int pwId) {
        // Set objects Type, called by constructors
        //
        type = t;
        events = evs;
        // pwId is looked up in the client's id registry; when that yields null the frame below is
        // created with no owner.
        parent = (RemoteDisplayWindow)gf.getClient().getId(pwId);

        // the parent's frame, if any, owns the new frame
        mainWindow = (parent!= null) ? new BorderedFrame(this,parent.getMainWindow(),type)
                                     : new BorderedFrame(this,null,type);

        // Must follow the frame's creation, because the listeners attach to mainWindow's window
        // and panel.
        addwlistener();
    }

    /**
     * Attaches a window listener (activation and close), a key listener that maps keys to server
     * events, and mouse and motion listeners that feed handleMouseEvents.
     */
    void addwlistener() {
        mainWindow.getWindow().addWindowListener(wListener = new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                // Stays null when the reflective call is unavailable or fails, which the branch
                // below treats as activation from a non-Java window.
                Window opp = null;
                if (getOppositeWindow!=null){
					try{
						opp = (Window)getOppositeWindow.invoke(e,new Object[]{});
					}catch(Exception ex){}
                }
                // The activation caused by showing the window and any activation while modal
                // children are open are ignored apart from clearing firstActivation.
                if(!firstActivation && modalWindowChildren==0) {
                    // A window the server has not marked active asks the server about the
                    // activation; an already active window handles it locally in the else branch.
                    if(mainWindow != null && !activeWindow) {
                        try {
                            if (opp == null){ /* activated from a non-Java window */
                            	events_fireevent(new RemoteRecordAccept
             			        		(21, e.getID(),1/*activatedByNative*/));
                            	
                            	
                            }else if (opp instanceof BorderedFrame.MyWindow  
                                   && !((BorderedFrame.MyWindow)opp).isDestroyed()) {
					                events_fireevent(new RemoteRecordAccept
					        		(21, e.getID(),0/*activatedByNative*/));
                            }
                        } catch(IOException ioe) {
                            ioe.printStackTrace();
                        }
                    } else if(activeWindow) {
                        enableKeyboard();
                        if(focusOwner != null && focusOwner instanceof RemoteBaseGUIControl) {
                        	RemoteBaseGUIControl rbgc =  (RemoteBaseGUIControl)focusOwner;
                        	if (rbgc.getComponent() != null){
	                            if(!rbgc.getComponent().hasFocus())
	                                rbgc.getComponent().requestFocus();
                        	}else{
                        		requestFocus();
                        	}
                        }else{
	                        requestFocus();
                        }
                    }                    
                }
                
                firstActivation = false;
            }

            public void windowClosing(WindowEvent e) {
                // The A_NO_CLOSE style set by setStyle makes the close button do nothing at all.
                if (noCloseStyle){
                    return;
                }

                /* window standard (not popup-style), terminal or normal dialog box: react to close */
                if(type == RemoteDisplayWindow.WINDOW_INITIAL ||
                   type == WINDOW_STANDARD ||
                   withSystemMenu /*normal dialog box*/) {
                    try {
                        if(mainWindow != null) {
                            events_fireevent(new RemoteRecordAccept
                                          (21, e.getID(),0/*activatedByNative*/));
                        }
                    } catch(IOException ioe) {
                        ioe.printStackTrace();
                    }
                } else { /* X is locked for the other window types */
                    // For popup, independent, toolbar and floating styles without a system menu
                    // the close request is refused with a beep and no event.
                    java.awt.Toolkit.getDefaultToolkit().beep();
                }
            }
        });

        mainWindow.getPanel().addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent evt) {}
            public void keyReleased(KeyEvent evt) {}
            // Translates the key with the virtual keyboard and sends at most one record: a default
            // or escape button result, a hotkey, an exception or a termination, in that order.
            public void keyPressed(KeyEvent evt) {
                int cobFun = gf.getRemoteVirtualKeyboard().mapKey(evt);
                // Keys mapped as invalid are dropped before the timer is touched, so they do not
                // count as user activity.
                if((cobFun & VirtualKeyboard.T_INVA) == VirtualKeyboard.T_INVA){
                	return;
                }
                // Any other key counts as activity: in repeat mode this restarts the ACCEPT timer,
                // otherwise it cancels it.
                stopTimer();                	
                RemoteRecordAccept cc = null;
                try {
                    // A non-null result from either button check means the key was taken by that
                    // button, and nothing more is sent here.
                    if((cc=checkDefaultButton(cobFun))==null && (cc=checkEscapeButton(cobFun))==null) {
                        if(mainWindow != null) {
                            // A key that is neither hotkey, exception nor termination sends
                            // nothing.
                            if(VirtualKeyboard.isHotkey(cobFun)) {
                                events_fireevent(RemoteRecordAccept.getHotkeyEvent(cobFun,false,
                                                                  gf.getRemoteVirtualKeyboard().
                                 getHotKey(cobFun, evt.isShiftDown(),
                                                   evt.isControlDown(), evt.isAltDown())));
                            } else if(VirtualKeyboard.isException(cobFun)) {
                                RemoteRecordAccept rra = new RemoteRecordAccept(4,
                                                        VirtualKeyboard.exception(cobFun),0,true,true);
                                // This exception record is marked not to wait, unlike the
                                // termination record sent below.
                                rra.setWait(false);
                                events_fireevent(rra);
                            } else if(VirtualKeyboard.isTermination(cobFun)) {
                                events_fireevent(new RemoteRecordAccept(3,
                                                                                   VirtualKeyboard.termination(cobFun),
                                                                                   0,true,false));
                            }
                        }
                    }
                } catch(IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        });
        // Clicks are forwarded only from the second click on, so single clicks reach the server
        // only as press and release events.
        mainWindow.getPanel().addMouseListener(new MouseListener() {
                public void mouseClicked(MouseEvent e) {
                	if (e.getClickCount()>=2)
                		handleMouseEvents(e);
                }
                public void mousePressed(MouseEvent e) {
                	handleMouseEvents(e);
                }
                public void mouseReleased(MouseEvent e) {
                	handleMouseEvents(e);
                }
                public void mouseEntered(MouseEvent e) {
                }
                public void mouseExited(MouseEvent e) {
                }
            }
        );
        mainWindow.getPanel().addMouseMotionListener(new MouseMotionListener() {
		        public void mouseMoved(MouseEvent e) {
		        	handleMouseEvents(e);
		        }
		        public void mouseDragged(MouseEvent e) {
		        	handleMouseEvents(e);
		        }
        	}
        );
    }

    /**
     * Maps a mouse event plus a button/action code to a virtual key and returns its exception
     * value.
     */
    private int getMouseExc(MouseEvent me,int code){
        return VirtualKeyboard.exception(gf.getRemoteVirtualKeyboard().mapMouseEvent(me,code));
    }
    /**
     * Sends one record per event when its bit is set in mouseFlags: left 2 down, 4 up, 8 double;
     * middle 0x10, 0x20, 0x40; right 0x80, 0x100, 0x200; 0x400 move or drag. For example flags
     * 0x0A forward only left presses and left double clicks.
     */
    protected void handleMouseEvents(MouseEvent evt) {
    	if (mouseFlags==0)
    		return;
    	
    	try {

    		switch (evt.getID()) {
    			case MouseEvent.MOUSE_CLICKED:
	    			int modifiers = evt.getModifiers();
	    			// Buttons are tested left, middle, right; when several are down only the first
	    			// match is reported.
	    			if ((modifiers & java.awt.event.InputEvent.BUTTON1_MASK) == java.awt.event.InputEvent.BUTTON1_MASK) { // left
						if ((mouseFlags & 8)==8){
							gf.getRemoteVirtualKeyboard();
							events_fireevent(RemoteRecordAccept.getRemoteMouseEvent(getMouseExc(evt,RemoteVirtualKeyboard.LEFT_DOUBLE),getMouseStatus()));
						}
	    			} else if((modifiers & java.awt.event.InputEvent.BUTTON2_MASK) == java.awt.event.InputEvent.BUTTON2_MASK) {
						if ((mouseFlags & 0x40)==0x40){
							gf.getRemoteVirtualKeyboard();
							events_fireevent(RemoteRecordAccept.getRemoteMouseEvent(getMouseExc(evt,RemoteVirtualKeyboard.MIDDLE_DOUBLE),getMouseStatus()));
						}
	    			} else if((modifiers & java.awt.event.InputEvent.BUTTON3_MASK) == java.awt.event.InputEvent.BUTTON3_MASK) {
						if ((mouseFlags & 0x200)==0x200){
							gf.getRemoteVirtualKeyboard();
							events_fireevent(RemoteRecordAccept.getRemoteMouseEvent(getMouseExc(evt,RemoteVirtualKeyboard.RIGHT_DOUBLE),getMouseStatus()));
						}
	    			}
    				break;
	    		case MouseEvent.MOUSE_PRESSED:
	    			modifiers = evt.getModifiers();
	    			if ((modifiers & java.awt.event.InputEvent.BUTTON1_MASK) == java.awt.event.InputEvent.BUTTON1_MASK) { // left
						if ((mouseFlags & 2)==2){
							gf.getRemoteVirtualKeyboard();
							events_fireevent(RemoteRecordAccept.getRemoteMouseEvent(getMouseExc(evt,RemoteVirtualKeyboard.LEFT_DOWN),getMouseStatus()));
						}

	    			} else if((modifiers & java.awt.event.InputEvent.BUTTON2_MASK) == java.awt.event.InputEvent.BUTTON2_MASK) {
						if ((mouseFlags & 0x10)==0x10){
							gf.getRemoteVirtualKeyboard();
							events_fireevent(RemoteRecordAccept.getRemoteMouseEvent(getMouseExc(evt,RemoteVirtualKeyboard.MIDDLE_DOWN),getMouseStatus()));
						}
	    			} else if((modifiers & java.awt.event.InputEvent.BUTTON3_MASK) == java.awt.event.InputEvent.BUTTON3_MASK) {
						if ((mouseFlags & 0x80)==0x80){
							gf.getRemoteVirtualKeyboard();
							events_fireevent(RemoteRecordAccept.getRemoteMouseEvent(getMouseExc(evt,RemoteVirtualKeyboard.RIGHT_DOWN),getMouseStatus()));
						}
	    			}
	    			break;
	    		case MouseEvent.MOUSE_RELEASED:
	    			modifiers = evt.getModifiers();
	    			if ((modifiers & java.awt.event.InputEvent.BUTTON1_MASK) == java.awt.event.InputEvent.BUTTON1_MASK) { // left 
						if ((mouseFlags & 4)==4){
							gf.getRemoteVirtualKeyboard();
							events_fireevent(RemoteRecordAccept.getRemoteMouseEvent(getMouseExc(evt,RemoteVirtualKeyboard.LEFT_UP),getMouseStatus()));
						}

	    			} else if((modifiers & java.awt.event.InputEvent.BUTTON2_MASK) == java.awt.event.InputEvent.BUTTON2_MASK) {
						if ((mouseFlags & 0x20)==0x20){
							gf.getRemoteVirtualKeyboard();
							events_fireevent(RemoteRecordAccept.getRemoteMouseEvent(getMouseExc(evt,RemoteVirtualKeyboard.MIDDLE_UP),getMouseStatus()));
						}
	    			} else if((modifiers & java.awt.event.InputEvent.BUTTON3_MASK) == java.awt.event.InputEvent.BUTTON3_MASK) {
						if ((mouseFlags & 0x100)==0x100){
							gf.getRemoteVirtualKeyboard();
							events_fireevent(RemoteRecordAccept.getRemoteMouseEvent(getMouseExc(evt,RemoteVirtualKeyboard.RIGHT_UP),getMouseStatus()));
						}
	    			}
	    			break;
	    		case MouseEvent.MOUSE_MOVED:
	    		case MouseEvent.MOUSE_DRAGGED:
					if ((mouseFlags & 0x400)==0x400){
						gf.getRemoteVirtualKeyboard();
						events_fireevent(RemoteRecordAccept.getRemoteMouseEvent(getMouseExc(evt,RemoteVirtualKeyboard.MOUSE_MOVED),getMouseStatus()));
					}
					break;
	    	}

    	} catch(java.io.IOException ioe) {}
    }

    /**
     * Has this RemoteDisplayWindow a proper System menu ?
     * @return boolean True, if the window is a main application window
     */
    public boolean isMainApplicationWindow() {
        // Initial and standard windows count; a dialog with a system menu also reacts to close but
        // does not count here.
        return type==WINDOW_INITIAL ||type==WINDOW_STANDARD;
    }

    /**
     * Return the object that is the WINDOW itself
     * @return The WINDOW object
     */
    public BorderedFrame getMainWindow() {
        return mainWindow;
    }

    /**
     * Set the actual FONT for the WINDOW
     * @param name font name
     * @param style font style
     * @param size font size
     * @return the font id
     */
    public int setFont(String name,int style, int size) {
        // The same name, style and size keeps the current id, so no new font object is registered.
        if(font != null && LocalFontCmp.equals(font,name,style,size))
            return fontId;

        // The new font is registered with the client to get its id, and its metrics become the
        // cell size used for every cell-to-pixel conversion.
        fontId = gf.getClient().setId(font = new AwtFontCmp(gf,name,style,size, false));
        setCellWidth(font.getWidth());
        setCellHeight(font.getHeight());

        if(mainWindow != null) {
            mainWindow.getWindow().setFont(font.getFont());
            mainWindow.getPanel().setFont(font.getFont());
        }
        return fontId;
    }

    /**
     * Perform actions required by the font change and
     * set the actual value
     * @param fi the font id
     */
    public void setFont(int fi) {
        // The id is resolved in the client registry; an equal font changes nothing.
        LocalFontCmp tmpfont =  (LocalFontCmp)gf.getClient().getId(fi);
        if(font != null && font.equals(tmpfont))
            return;

        fontId = fi;
        font = tmpfont;
        if(font != null) {
            setCellWidth(font.getWidth());
            setCellHeight(font.getHeight());

            if(mainWindow != null) {
                mainWindow.getWindow().setFont(font.getFont());
                mainWindow.getPanel().setFont(font.getFont());
            }
        } else
            fontId = 0;
    }

    /**
     * Get Insets or margins for the Window
     * @return Insets that are the actual Window margins
     */
    public Insets getInsets() {
        // Fails if called after destroy, which sets mainWindow to null.
        return mainWindow.getInsets();
    }

    public void setLocation(int x, int y) {
        mainWindow.setLocation(x, y);
    }

    /**
     * Centers this window on the owner's frame and clamps negative coordinates to 0. For example
     * an owner at x=100 with width 800 and a 400-wide window gives 100+(800-400)/2 = 300.
     */
    public void setDefaultLocation(int ownerWindowID) {
        RemoteDisplayWindow rw = (RemoteDisplayWindow)gf.getClient().getId(ownerWindowID);
        java.awt.Rectangle rwBounds = rw.mainWindow.getBounds();
        java.awt.Dimension sz = mainWindow.getSize();
        int startX = rwBounds.x + (rwBounds.width - sz.width)/2;
        if (startX < 0)
            startX = 0;
        int startY = rwBounds.y + (rwBounds.height - sz.height)/2;
        if (startY < 0)
            startY = 0;

        mainWindow.setLocation(startX, startY);
    }

    /**
     * Set the Window's size
     * @param cols Value to be set
     * @param lines Value to be set
     */
    public void setSize(float cols, float lines) {
        // Uses the truncated integer cell size: 80 columns with a 7.6-pixel cell give 80*7 = 560
        // pixels.
        width = (int)(cols * getCellWidth());
        height = (int) (lines * getCellHeight());
        mainWindow.setInitD(width,height,cols,lines,font);
        // With autoResize on, a size limit not yet set becomes the size given here.
        if(autoResize) {
            if (maxColumns ==0)
                maxColumns = cols;
            if (maxLines ==0)
                maxLines = lines;
        }
    }

    /**
     * Remove a RemoteBaseGUIControl from the hierarchy
     * @param controlID The RemoteBaseGUIControl's Id to be removed
     */
    public void remove(int controlID) {
        remove(controlID,true);
    }

    /**
     * Remove a RemoteBaseGUIControl from the hierarchy
     * @param controlID The RemoteBaseGUIControl's Id to be removed
     */
    public void remove(int controlID, boolean wait) {
        // Check the registry for a control or a toolbar with controlID
        //
        Object o = gf.getClient().getId(controlID);
        
        if(o instanceof RemoteBaseGUIControl) {
            final RemoteBaseGUIControl comp = (RemoteBaseGUIControl)o;
            if(wait) {
            	// With wait the panel removal runs inside an IsguiWorker launch; without it the
            	// removal runs directly on the calling thread.
            	new IsguiWorker(true) {
                    public void launch() {
                        mainWindow.getPanel().remove((Component)comp.getComponent());
                    }
            	}.start();
            } else {
	            mainWindow.getPanel().remove((Component)comp.getComponent());
            }
            
            // childGraphics is keyed by component, so this also drops the control from the z-order
            // lookup in addchild.
            childGraphics.remove(comp.getComponent());
            
            if( comp==focusOwner )
                focusOwner = null;
        } else if(o instanceof RemoteDisplayToolBar) {
            RemoteDisplayToolBar comp = (RemoteDisplayToolBar)o;
            mainWindow.removeToolBar(comp.getMainPanel());
        }
    }

    /**
     * Close the window
     * @param controlID The Remote Window'sId to be closed
     * @param nodisp Don't restore previous image
     */
    public void close(int controlID, boolean nodisp) {
        Object o = gf.getClient().getId(controlID);
        if(o != null && (o instanceof RemoteSubWindow)) {
            ((RemoteSubWindow)o).restorePopupArea(nodisp);
            childSubWindow.remove(o);
            ((RemoteSubWindow)o).destroy();
        }
    }

    /**
     * Rank used by addchild: a control goes in front of the first child with an equal or higher
     * rank, and in AWT a lower component index paints on top. Input fields rank 1, other controls
     * 2, frames 3 or 4 with fill colour, tabs 5 and bitmaps without events 6.
     */
    private static int getZOrder(RemoteBaseGUIControl rbgc){
        if (rbgc.getType()=="bitmap" && !((RemoteBitmap)rbgc).hasEvents()){
            return 6;
        }if (rbgc.getType()=="tab"){
            return 5;
        }if (rbgc.getType()=="frame"){
            if (((RemoteFrame)rbgc).hasFillColor())
                return 4;
            return 3;
        }if (rbgc.isInputField()){
            return 1;
        }
        return 2;
    }
    
    /**
     * Containment is checked only between a tab and a frame, in either direction, by comparing
     * component bounds; any other pair is never contained.
     */
    private static boolean contains(RemoteBaseGUIControl container, RemoteBaseGUIControl contained){
        if (container.getType()=="tab"){
            return contained.getType()=="frame" ? container.getComponent().getBounds().contains(contained.getComponent().getBounds())
                                       : false;
        }else if (container.getType()=="frame"){
            return contained.getType()=="tab" ? container.getComponent().getBounds().contains(contained.getComponent().getBounds())
                                       : false;
        }
        return false;
    }
    
    /**
     * Inserts the control's component into the panel at the z-order position, registers it with a
     * VelteraLayout when one is set, and records it in childGraphics.
     */
    private void addchild(RemoteBaseGUIControl rbgc){
    	// Terminal displays that are not input fields and status bars are not added to the panel.
    	if((rbgc instanceof RemoteTerminalDisplay && !rbgc.isInputField())||(rbgc.getType()=="statusbar")) // Not printable objects yet
            return;
		// Clearing the toolbar parent makes the control's coordinates refer to the window panel.
		rbgc.setParentToolbar(null); // Force to add in the window with absolute coordinates.
        Component[] controls = mainWindow.getPanel().getComponents();
        RemoteBaseGUIControl c;
        int index;
        // find the insertion index by z-order; defaults to the last position
        for (index = 0; index < controls.length-1; index++) {
            if (controls[index]==rbgc.getComponent()){
                // A component already in the panel ahead of the last position is not added again.
                return; 
            }
            c = (RemoteBaseGUIControl)childGraphics.get(controls[index]);
            if (c!=null && (contains(c,rbgc) || 
              !contains(rbgc,c) && (getZOrder(rbgc)-getZOrder(c))<=0)){
                break;
            }
        }
        mainWindow.getPanel().add((Component)rbgc.getComponent(),index);
	    LayoutManager lm = mainWindow.getPanel().getLayout();
        // Size limits go to the layout in pixels, the control's cell limits times the window's
        // integer cell size.
        if (lm!=null && lm instanceof VelteraLayout){
           VelteraLayout.LayoutData lData = new VelteraLayout.LayoutData((Component)rbgc.getComponent(),
                                             rbgc.getMaxWidth()*getCellWidth(),
                                             rbgc.getMinWidth()*getCellWidth(),
                                             rbgc.getMaxHeight()*getCellHeight(),
                                             rbgc.getMinHeight()*getCellHeight(),
                                             rbgc.getLayoutData((VelteraLayout)lm));
           ((VelteraLayout)lm).addLayoutComponent((Component)rbgc.getComponent(),lData);
        }
        childGraphics.put(rbgc.getComponent(),rbgc);
    }

    /**
     * Add a RemoteBaseGUIControl in the hierarchy
     * @param controlID The RemoteBaseGUIControl's Id to be added
     */
    public void add(int controlID) {
        Object o = gf.getClient().getId(controlID);
        if(o instanceof RemoteBaseGUIControl) {
            RemoteBaseGUIControl comp = (RemoteBaseGUIControl)o;
            addchild(comp);
        } else if(o instanceof RemoteDisplayToolBar) {
            RemoteDisplayToolBar comp = (RemoteDisplayToolBar)o;
            mainWindow.addToolBar(comp.getMainPanel(),comp.getToolBarHeight());
        } else if(o instanceof RemoteSubWindow) {
            RemoteSubWindow comp = (RemoteSubWindow)o;
            childSubWindow.addLast(o);
            mainWindow.getPanel().repaint();
        }
    }

    /**
     * Add a RemoteBaseGUIControl in the hierarchy at a specified position
     * @param controlID The RemoteBaseGUIControl's Id to be added
     * @param index The position where to add the RemoteBaseGUIControl
     */
    public void add(int controlID, int index) {
        // The index is not used; addchild picks the position by z-order, and the id must name a
        // RemoteBaseGUIControl or the cast fails.
        RemoteBaseGUIControl comp = (RemoteBaseGUIControl)gf.getClient().getId(controlID);
        addchild(comp);
    }

    /**
     * Set a Menu Bar in the Window
     * @param rm The Menu Represenatation
     */
    public void setMenu(RemoteMenu rm) {
        if(menu!=null) {
            menu.setParentWindow(-1);
        }
        menu = rm;
        if(menu!=null) {
            // A new menu whose root has no items does not replace the frame's current MenuBar.
            if(menu.children.size()>0) {             // build the MenuBar only
                menu.translateToMenuBar();            // if the ROOT has menuItems
                mainWindow.setMenuBar((MenuBar)menu.getComponent());
                menu.setParentWindow(theObject);
            }
        } else {
            mainWindow.setMenuBar(null);
        }
    }

    /**
     * Send an event from the MenuBar to the Server side
     * @param rra The action launched
     */
    public void sendMenuEvent(RemoteRecordAccept rra) throws IOException {
        events_fireevent(rra);
    }

    /**
     * Change the Window status at Active or Non Active
     * @param a Flag indicating if the Window must the Active one
     */
    public void setActiveWindow(boolean a) {
        // activeWindow decides in windowActivated whether activation is sent to the server or
        // handled locally.
        activeWindow = a;
        mainWindow.setActive(a);
    }

    /**
     * Set the window title position; ignored by this window
     * @param s the title position
     */
    public void setTitlePosition(int s) {}

    /**
     * Set the Title for this Window
     * @param t a String for containing the Title
     */
    public void setTitle(String t) {
        if(mainWindow != null)
            mainWindow.setTitle(t);
    }

    /**
     * Set Background COLOR for the Window
     * @param r Red Component
     * @param b Blue Component
     * @param g Green Component
     */
    public void setBackground(int r, int b, int g) {
        if(mainWindow != null) {
            Color newC = new Color(r,g, b);
            mainWindow.setBackground(newC);
            mainWindow.getPanel().setBackground(newC);
        }
    }

    /**
     * Set Foreground COLOR for the Window
     * @param r Red Component
     * @param b Blue Component
     * @param g Green Component
     */
    public void setForeground(int r, int b, int g) {
        if(mainWindow != null) {
            Color newC = new Color(r,g,b);
            mainWindow.setForeground(newC);
            mainWindow.getPanel().setForeground(newC);
        }
    }

    /**
     * Return the Window Style for this Window
     * @return an Integer rapresenting the Window style
     */
    public int getType() {
       return type;
    }

    /**
     * Give the focus to the window's panel
     */
    public void requestFocus() {
    	if (mainWindow!=null && mainWindow.getPanel()!=null)
    		mainWindow.getPanel().requestFocus();
    }

    /**
     * The method that launches the destroy() for this object and any children.
     */
    public void destroy() {
        if (childGraphics!=null) {
            synchronized(childGraphics){
                for (java.util.Enumeration ctlLI=childGraphics.elements();ctlLI.hasMoreElements();) {
                    RemoteBaseGUIControl ctl = (RemoteBaseGUIControl)ctlLI.nextElement();
                    ctl.destroy();
                }
            }
        }
        gf.getClient().delId(terminalDisplayGateId);
        // Pairs with addParentModalChildrenCount so the parent reacts to activation again.
        if(parent!=null && mainWindow.isModal()) { // reduce modal windows count
            parent.modalWindowChildren--;
        }
        mainWindow.setMenuBar(null);
        mainWindow.dispose();
        mainWindow = null;
        // A forced stop interrupts the timer thread so no timeout event follows the window's
        // disposal.
        stopTimer(true);
        gf.getCsProperty().removePropertyChangeListener(pcListener);
    }

    /**
     * Window Managment routines
     * Bring The Window to foreground
     */
    public void toFront() {
        mainWindow.getWindow().toFront();
    }

    /**
     * Returns the scroll pane's bounds shrunk by its insets, which is the visible content area.
     */
    public java.awt.Rectangle getBounds() {
        Insets is = mainWindow.getPanelScroll().getInsets();
        java.awt.Rectangle Return = mainWindow.getPanelScroll().getBounds();
        Return.width -= is.right+is.left;
        Return.height -= is.top+is.bottom;
        return Return;
    }

    public Color getBackground() {
        return mainWindow.getPanel().getBackground();
    }

    public boolean getBoxed() {
        return false;
    }

    /**
     * Checks that the font id is still registered and reports 0 if it is not.
     */
    public int getFont() {
        LocalFontCmp tmpfont =  (LocalFontCmp)gf.getClient().getId(fontId);
        if(tmpfont == null)
            fontId = 0;
        return fontId;
    }

    public Color getForeground() {
        return mainWindow.getPanel().getForeground();
    }

    public int getTheObjectId() {
        return theObject;
    }

    public String getTitle() {
        return mainWindow.getTitle();
    }

    public boolean getWrap() {
        return false;
    }

    public boolean isGraphical() {
        return false;
    }

    public void setAutoResize(boolean as) {
        autoResize = as;
        mainWindow.setAutoResize(as);
    }
    public boolean getAutoResize() {
        return autoResize;
    }

    /**
     * These four limit setters take effect only on a resizable window, so setResizable(true) must
     * come first.
     */
    public void setMaxLines(int maxLines) {
        if (resizable){
            this.maxLines = maxLines;
        }
    }

    public void setMaxSize(int maxSize) {
        if (resizable){
            maxColumns = maxSize;
        }
    }

    public void setMinLines(int minLines) {
        if (resizable){
            this.minLines = minLines;
        }
    }

    public void setMinSize(int minSize) {
        if (resizable){
            minColumns = minSize;
        }
    }

    public void setPopupArea() {

    }
    public void setResizable(boolean r) {
        resizable = r;
        mainWindow.setResizable(r);
    }

    public boolean getResizable() {
        return resizable;
    }

    public void setScroll(boolean s) {
    
    }
    /**
     * Showing a hidden window resets firstActivation so the resulting activation is ignored.
     */
    public void setVisible(boolean b) {
    	if (b && !visible)
    		firstActivation = true;
    	visible = b;
       mainWindow.setVisible(b);
    }

    public void setWithSystemMenu(boolean b) {
        withSystemMenu = b;
     }

    /**
     * Cell sizes are kept as floats but returned truncated: 15.7 becomes 15.
     */
    public int getCellHeight() {
        return (int)cellHeight;
    }

    public float getCellHeightF() {
        return cellHeight;
    }

    public int getCellWidth() {
        return (int)cellWidth;
    }

    public float getCellWidthF() {
        return cellWidth;
   }

    public void setCellHeight(float ch) {
        cellHeight = ch;
    }

    public void setCellWidth(float cw) {
        cellWidth = cw;
    }
    /**
     * Measures a font without registering it or changing the current font; only the cell size
     * changes.
     */
    public void setCellWidth(String fontName,int fontStyle, int fontSize) {
        cellWidth = new AwtFontCmp(gf,fontName,fontStyle,fontSize, false).getWidth();
    }
    public void setCellHeight(String fontName,int fontStyle, int fontSize) {
        cellHeight = new AwtFontCmp(gf,fontName,fontStyle,fontSize, false).getHeight();
    }
    public java.awt.Rectangle getMainBounds() {
        return mainWindow.getBounds();
    }

    public int getBackgroundIdx() {
        return backgroundIndex;
    }
    public void setBackgroundIdx(int idx) {
    	 setBackgroundIdx(idx,false);
    }
    /**
     * Looks the index up in the palette; an index with no colour changes nothing, not even
     * backgroundIndex. With issubwin the colour goes to the character terminal instead of the
     * frame and panel.
     */
    public void setBackgroundIdx(int idx,boolean issubwin) {
        if(mainWindow != null) {
            Color newC = gf.getRemotePalette().getDefaultColor(idx);
            if (newC != null) {
                backgroundIndex = idx;
                if (!issubwin){
	            	mainWindow.setBackground(newC);
	            	mainWindow.getPanel().setBackground(newC);
                }else{
                	Terminal charTerminal = mainWindow.getCharTerminal();
                	charTerminal.setBackColor(newC);
                }
            }
        }
    }
    public void setForegroundIdx(int idx) {
    	setForegroundIdx(idx,false);
    }
    /**
     * Same rules as setBackgroundIdx, applied to the foreground.
     */
    public void setForegroundIdx(int idx,boolean issubwin) {
        if(mainWindow != null) {
            Color newC = gf.getRemotePalette().getDefaultColor(idx);
            if (newC != null) {
                foregroundIndex = idx;
                if (!issubwin){
	                mainWindow.setForeground(newC);
	                mainWindow.getPanel().setForeground(newC);
                	}else{
                    Terminal charTerminal = mainWindow.getCharTerminal();
                    charTerminal.setForeColor(newC);
                }
            }
        }
    }
    public int getForegroundIdx() {
        return foregroundIndex;
    }

    /**
     * Changes the character terminal's width, then sizes the frame to the terminal's new preferred
     * size.
     */
    public void setScreenSize(int size) {
        Terminal ct = mainWindow.getCharTerminal();
        ct.changeWidth(size);

        Dimension s = ct.getPreferredSize();
        mainWindow.setInitD(s.width,s.height);
    }

    public void setEnabled(boolean b) {
        mainWindow.setEnabled(b);
    }

    public boolean isEnabled() {
        return mainWindow.isEnabled();
    }

    /**
     * See handleMouseEvents for the meaning of each bit.
     */
    public void setMouseFlags(int mf){
        mouseFlags = mf;
    }

    public int getMouseFlags(){
        return mouseFlags;
    }

    public void unsetStyle(int s){}
    /**
     * Only the A_NO_CLOSE style is handled; unsetStyle ignores its argument, so the style stays
     * set.
     */
    public void setStyle(int s){
        if (s==ParamsValues.A_NO_CLOSE){ // no-close style
            noCloseStyle = true;
        }
    }

    public void setTitleBar(boolean b) {
        mainWindow.setTitleBar(b);
    }

    public void setAction(float cv) {
        switch((int)cv){
        }
    }
    
    /**
     * Stores the value for later restarts, interrupts any running timer and starts a new thread
     * with this delay.
     */
    public void startTimer(long hSeconds) {
        beforetimehs = hSeconds;
        if(pTimer!=null && !pTimer.isInterrupted()){
		    pTimer.interrupt();
		}
        pTimer = new PicobolTimer(hSeconds);
        pTimer.start();
    }

    public void stopTimer() {
    	stopTimer(false);
    }

    // Stops current ACCEPT timer
    public void stopTimer(boolean force) {
        if (pTimer!=null && !pTimer.isInterrupted()){
        	if (acceptbeforetimerepeat){
        		if (force){
        			pTimer.interrupt();
        			pTimer = null;
        		}else{
                    pTimer.restart();
        		}
        	}else{
        		if (pTimer!=null){
        			pTimer.interrupt();
        		}
        	}
        }
    }
    
    /**
     * Ids that do not resolve to a LocalImage leave the icon unchanged.
     */
    public void setIcon(int id) {
        Object lim = gf.getClient().getId(id);
        if (lim instanceof LocalImage){
            mainWindow.setIcon(((LocalImage)lim).getImage());
        }
    }

    // Adds the resize listener on the first active accept
    public void setActiveAccept(boolean a) {
        mainWindow.setActiveAccept(a);

        if (!a) {
            // Ending the ACCEPT stops the timer by force and clears the stored before-time, so
            // enableKeyboard will not restart it.
            stopTimer(true);
            beforetimehs = -1;
        }

        // The resize listener is created once, on the first active ACCEPT, and then stays on the
        // window.
        if (a && resizeListener==null){
        	resizeListener = new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                	// Resize events are ignored unless the window is resizable or auto-resizing.
                	if (!resizable && !autoResize)
                		return;
                    boolean wrongSize = false;
                    BorderedScrollPane src = mainWindow.getPanelScroll();
                	Dimension size = src.getSize();
                	Insets insets = src.getInsets();
                	
                	// Sizes are measured from the scroll pane minus its insets, the same area
                	// getBounds reports.
                	int w = size.width-insets.left-insets.right;
                	int h = size.height-insets.bottom-insets.top;
                	
                	// Zero limits give zero pixels and are skipped; for example 80 max columns
                	// with an 8-pixel cell cap the width at 640.
                	int maxWidth = (int)(maxColumns*getCellWidth());
                	int maxHeight = (int) (maxLines*getCellHeight());
                	int minWidth = (int)(minColumns*getCellWidth());
                	int minHeight = (int) (minLines*getCellHeight());
                	
                	if(maxWidth>0 && w>maxWidth){
                		w = maxWidth;
                		wrongSize = true;
                	}
                	if(minWidth>0 && w<minWidth){
                		w = minWidth;
                		wrongSize = true;
                	}
                	
                	if(maxHeight>0 && h>maxHeight){
                		h = maxHeight;
                		wrongSize = true;
                	}
                	if(minHeight>0 && h<minHeight){
                		h = minHeight;
                		wrongSize = true;
                	}
                    // A size outside the limits is forced back to the clamped value and nothing is
                    // reported; the change this causes comes back through this listener with a
                    // valid size.
                    if (wrongSize){
                        mainWindow.setResizable(false);
                        mainWindow.setInitD(w,h);
                        mainWindow.setResizable(true);
                        return;
                    }
                    if (w!=width || h!=height) {
                        if (hasLayout){
	                        mainWindow.getPanel().setInitD(w,h);
	                        mainWindow.getPanel().getLayout().layoutContainer(mainWindow.getPanel());
                        }

                        width = w;
                        height = h;
                        // Only resizable windows notify the server; an auto-resize window just
                        // re-lays out its panel.
                        if (resizable){
                            // Sizes are sent in hundredths of a cell: with 8×16 pixel cells,
                            // 640×320 pixels becomes 640/0.08 = 8000 and 320/0.16 = 2000.
                            float hundredthCellWidth = getCellWidth()/100f;
                            float hundredthCellHeight = getCellHeight()/100f;
                            RemoteRecordAccept rra =new RemoteRecordAccept
				                			(6, 96,
				                             4114,
				                      	     (short)(h/hundredthCellHeight),(int)(w/hundredthCellWidth),true /*clearEvents*/, 
				                      	     true /*fromUserInteraction*/,true /*promoteEvents*/);
                			try{
                				events_fireevent(rra);
                			}catch(IOException ioe){
                				ioe.printStackTrace();
                			}
                        }
                    }
                }
            };
        	mainWindow.getWindow().addComponentListener(resizeListener);
        }
    }
    public boolean isActiveAccept() {
        return mainWindow.isActiveAccept();
    }
    
    public void erase(int flg,int col,int line,Color bgColor) {
        mainWindow.erase(flg,col,line,bgColor);
    }

    public void display(String str,boolean eol) {
        mainWindow.display(str,eol);
    }

    // PARAMELEMENTWindowLocation Management section
    //
    private void setLocation(int x,int y,ParamElementWindowLocation pwl) {
        int l = INVALID_COOR;
        int c = INVALID_COOR;
        // Set Default values for coordinates
        if(x==INVALID_COOR || y==INVALID_COOR) {
            java.awt.Rectangle myBounds = getMainBounds();
           if(x==INVALID_COOR) {
                c = myBounds.x;
            } else 
                c = x;
            if(y==INVALID_COOR) {
                l = myBounds.y;
            } else 
                l = y;
        } else { 
            c = x;
            l = y;
        }

        // Screen positions, or windows without a parent, are absolute; otherwise the position is
        // offset by the parent's frame origin, its insets and the toolbar height.
        if(pwl.changescreenlc ||  pwl.parentid==-1) {
            setLocation(c,l);
        } else {
            RemoteDisplayWindow rw = (RemoteDisplayWindow)gf.getClient().getId(pwl.parentid);
            java.awt.Rectangle rwBounds = rw.getMainBounds();
            Insets is = rw.getInsets();
            setLocation(rwBounds.x+c+is.left,(int)(rwBounds.y+l+is.top+pwl.toolbarsheight));
        }
    }

    /**
     * Centers on the parent and writes the resulting screen position back into pwl; without a
     * parent nothing happens.
     */
    private void setDefaultLocation(ParamElementWindowLocation pwl) {
        if(pwl.parentid!=-1) {
            setDefaultLocation(pwl.parentid);
            java.awt.Rectangle mainBounds = getMainBounds();
            pwl.screenline = mainBounds.y;
            pwl.screencolumn = mainBounds.x;
        }
    }

    /**
     * Chooses a position in order: explicit screen line/column, then AT line/column in cells, then
     * centering on the first display; the result reaches setLocation in pixels.
     */
    public void paramsetLocation(ParamElementWindowLocation pwl) {
        float l = INVALID_COOR;
        float c = INVALID_COOR;
        if(pwl.changescreenlc) {
            l = pwl.screenline;
            c = pwl.screencolumn;
        }
       // no screen position: use the AT line/column converted to pixels
       if(l==INVALID_COOR && c==INVALID_COOR) {
            l = pwl.getatline;
            c = pwl.getatcolumn;
            if(l!=INVALID_COOR || c!=INVALID_COOR) {
                if(l!=INVALID_COOR) {
                    l--;
                    if(parent!=null)
                        l *= parent.getCellHeight();
                    else
                        l *= getCellHeight();
                }
     
                if(c!=INVALID_COOR) {
                    c--;
                    if(parent!=null)
                        c *= parent.getCellWidth();
                    else
                        c *= getCellWidth();
                }
            }
       }
        // With no position at all the window moves only on its first display, and only if no
        // screen position was stored.
        if(l==INVALID_COOR && c==INVALID_COOR) { // = NO screenline columns
            if(pwl.firstdisplay && pwl.screenline==INVALID_COOR && pwl.screencolumn==INVALID_COOR) {
                setDefaultLocation(pwl); // for first display use the default (centered on the parent)
            }
        } else { // a position is known: place the window
            // The sub-window offsets in pwl are added before conversion to int.
            setLocation((int)(c+pwl.add_sub_columns),(int)(l+pwl.add_sub_lines),pwl);
        }
    }

    public int[] componentgetControlSamePosition(RemoteBaseGUIControl rbgc){
        if (mainWindow!=null){
            return getControlSamePosition(rbgc,mainWindow.getPanel());
        }
        return null;
    }

    public int[] componentsetErase(int flgerase,int col, int row, Color bgColor,int[] fieldsid) {
        return setErase(mainWindow.getPanel(),flgerase,col,row,bgColor,fieldsid);
    }

    /**
     * The argument is not used; the character terminal is always the one repainted.
     */
    protected void repaintTerminal(Component cc) {
        super.repaintTerminal(mainWindow.getCharTerminal());
    }
    
    /**
     * Clears the terminal area given by limit[1] to limit[4], asks for a repaint within 500 ms,
     * then erases matching controls on the panel.
     */
    public int[] componentsetEraseArea(int[] limit){
        mainWindow.getCharTerminal().getTerminalModel().clrarea(limit[1],limit[2],limit[3],limit[4]);
        mainWindow.getCharTerminal().repaint(500);
        return setEraseArea(mainWindow.getPanel(),limit);
    }

    public String acceptFromScreen(int line, int col, int size){        
        return mainWindow.getCharTerminal().acceptFromScreen(line,col,size);
    }
    
    /**
     * The Integer is looked up among the values of childGraphics; nothing happens when it is
     * absent.
     */
    public void remove(Integer srvheadid) {
        if (childGraphics!=null && childGraphics.contains(srvheadid)){
            synchronized(childGraphics){
                childGraphics.remove(srvheadid);
            }
        }
    }
    
    /**
     * Puts the cursor back on the focused control and re-enables keyboard input on the frame. In
     * repeat mode it also starts a new timer when none exists and a before-time is still stored.
     */
    public void enableKeyboard(){
    	if (focusOwner!=null){
    		RemoteBaseGUIControl rbgc = (RemoteBaseGUIControl)focusOwner;
    		rbgc.setCursorValue(this);
    	}
    	KeyboardBuffer.enable(mainWindow.getWindow());
    	
        if (acceptbeforetimerepeat && pTimer==null && beforetimehs>0){
        	startTimer(beforetimehs);
        }
    }

	/**
	 * Blocks keyboard input on the frame using the configured wait cursor delay.
	 */
	public void disableKeyboard(){
		KeyboardBuffer.disable(mainWindow.getWindow(),waitCursorDelay);
	}
	
	/**
	 * Recognises LM-RESIZE and LM-SCALE, case-insensitively; any other type leaves the current
	 * layout and hasLayout unchanged.
	 */
	public void setLayoutManager(String type,String defaults){
		VelteraLayout layout = null;
		if (type.equalsIgnoreCase("LM-RESIZE")){
		    layout = new ResizeLayout(mainWindow.getPanel());
		}else if (type.equalsIgnoreCase("LM-SCALE")){
		    layout = new ScaleLayout(mainWindow.getPanel(),defaults);
		}
		if (layout!=null){
			hasLayout = true;
			mainWindow.getPanel().setLayout(layout);
		}
	}

	public void unsetLayoutManager(){
		hasLayout = false;
		mainWindow.getPanel().setLayout(null);
	}
		
	public LayoutManager getLayout(){
		return mainWindow.getPanel().getLayout();
	}
	
	/**
	 * Converts the last cursor position to content pixels and then to hundredths of a cell plus
	 * 100. For example x=20 with an 8-pixel cell gives 20*100/8+100 = 350; negative positions
	 * report row and column 0, and pixels are one-based.
	 */
	public MouseInfo getMouseStatus(){
		int lastX = KeyboardBuffer.getLastCursorX();
		int lastY = KeyboardBuffer.getLastCursorY();
		int lastRow = 0;
		int lastCol = 0;
		Insets is = mainWindow.getPanelScroll().getInsets();;
		lastX -= is.left;				
		lastY -= is.top;				
		// The toolbar strip above the panel is subtracted so row values start under the toolbars.
		lastY -= mainWindow.getToolPanel().getHeight();
		if (lastX>=0 && lastY>=0){
			lastCol = (lastX*100/getCellWidth())+100;				
			lastRow = (lastY*100/getCellHeight())+100;				
		}
		return new MouseInfo(lastRow,lastCol,lastY+1/*pixel1*/,lastX+1/*pixel1*/,
							 KeyboardBuffer.isLeftButtonDown(),
							 KeyboardBuffer.isMiddleButtonDown(),
							 KeyboardBuffer.isRightButtonDown());
	}
	
    /**
     * The panel is repainted only when the vector named at least one child.
     */
    public void destroyChild(Vector destroyvect){
       boolean dorepaint = (destroyvect!=null && destroyvect.size()>0);
       super.destroyChild(destroyvect);
	   if(dorepaint)
		   mainWindow.getPanel().repaint();
    }
    
    /**
     * Reports the server id of the control that held focus before the current one, or 0 when there
     * was none.
     */
    public int getLastFocusOwnerID(){
        if (previousFocusOwner!=null){
            return ((RemoteBaseGUIControl)previousFocusOwner).getServerId();
        }
        return 0;
    }
    
    /**
     * Every event sent by this class passes here, so putNewLocalControlFocused sees each record
     * before events.fireevent sends it.
     */
    protected int events_fireevent(RemoteRecordAccept rra) throws IOException{
    	putNewLocalControlFocused(rra);
        return events.fireevent(rra);
    }
    
    /**
     * Countdown thread for an ACCEPT before-time: it sleeps, then either starts another full
     * period or sends one timeout record and ends.
     */
    private class PicobolTimer extends Thread {
        private long delay;
        private long lastrestart = -1;
        private long lastrun = -1;

        public PicobolTimer(long h_seconds){
            // Each unit is ten milliseconds, so 150 gives a 1500 ms sleep.
            delay = h_seconds * 10;
        }
        
        public void run() {
            lastrun = java.util.Calendar.getInstance().getTimeInMillis();
            while( lastrun > 0 ) {
                try {
                    sleep(delay);
                    // A restart at least 200 ms after the current period began starts a new
                    // period; a restart sooner than that is ignored and the timeout still fires.
                    if(lastrestart != -1 && (lastrun<=0 || lastrestart<=0 || (lastrestart-lastrun)>=200) ){
                        // restarted: wait for another full delay
                        lastrun = java.util.Calendar.getInstance().getTimeInMillis();
                        lastrestart = -1;
                    }else{
                        lastrestart = -1;
                        lastrun = -1;
                        // Clearing lastrun before sending ends the loop, so each timer sends at
                        // most one timeout.
                        events_fireevent(new RemoteRecordAccept(19,90000,0));
                    }
                } catch(InterruptedException e) {
                    lastrun = -1;
                } catch(IOException ioe) {
                    lastrun = -1;
                    ioe.printStackTrace();
                }
            }
        }
        
        /**
         * Only records the time; run checks it after the current sleep ends.
         */
        public void restart(){
            lastrestart = java.util.Calendar.getInstance().getTimeInMillis();
        }
    }

    /**
     * Returns a 0×0 dimension when the window or its character terminal no longer exists.
     */
    public Dimension getCharDim(){
    	if (mainWindow!=null && mainWindow.getCharTerminal()!=null){
    		return mainWindow.getCharTerminal().getCharDim();
    	}
    	return new Dimension(0,0);
    }

}
