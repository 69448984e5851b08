/*
 * A character-terminal window that stands behind a remote display window and draws through a
 * BorderedFrame it creates at construction. Controls and sub-windows are looked up by id in the
 * client and placed on the frame's panel or in a sub-window list. Key presses are mapped through
 * the remote virtual keyboard and pushed onto the frame as COBOL events, and an optional timer
 * thread pushes a priority event when it expires. The class also tracks the current and previous
 * focus owners, mnemonics, colors and placement relative to a parent window. Many methods check
 * mainWindow for null, which destroy sets, while others call it directly and so assume the window
 * has not been destroyed.
 */
package com.veltera.gui.client.charva;

import charva.awt.Component;
import charva.awt.Container;
import charva.awt.Dimension;
import charva.awt.IllegalComponentStateException;
import charva.awt.Insets;
import charva.awt.Toolkit;
import charva.awt.event.FocusEvent;
import charva.awt.event.FocusListener;
import charva.awt.event.KeyEvent;
import charva.awt.event.KeyListener;

import com.veltera.gui.CobolFocusEvent;
import com.veltera.gui.CobolFocusable;
import com.veltera.gui.Constants;
import com.veltera.gui.Events;
import com.veltera.gui.LocLinkedList;
import com.veltera.gui.MouseInfo;
import com.veltera.gui.ParamElementIntString;
import com.veltera.gui.ParamElementWindowLocation;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.VirtualKeyboard;
import com.veltera.gui.client.LocalFontCmp;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Also acts as the KeyListener of its own frame's panel, so key handling and window state share
 * the same fields.
 */
public class RemoteDisplayWindow extends RemoteBaseGUIWindow implements Constants, KeyListener{
	public final String rcsid = "$Id$";
        /**
         * Static, so setDefaultIcon changes the answer of haveDefaultIcon for every window at
         * once.
         */
        private static boolean defaultIcon = true;

	/**
	 * One-shot timer thread: it sleeps for the requested delay and, unless interrupted first,
	 * pushes a fixed RemoteRecordAccept with priority onto the frame's event queue.
	 */
	private class PicobolTimer extends Thread {

	    private long delay;

	    /**
	     * Converts hundredths to milliseconds for sleep, for example 150 hundredths becomes a
	     * delay of 1500 ms.
	     */
	    public PicobolTimer(long h_seconds) {
	        // h_seconds are hundredths of a second
	        delay = h_seconds * 10;
	    }

	    public void run() {
	        try {
	            sleep(delay);

	            // destroy sets mainWindow to null, so a timer that wakes after the window is gone
	            // pushes nothing.
	            if(mainWindow != null) {
					mainWindow.pushWithPriority(new CobolEventCouple(
						RemoteDisplayWindow.this, 
						new RemoteRecordAccept(19, 90000, 0)));
	            }
	        } catch (InterruptedException e) { }
	    }
	}

        /**
         * Stays -1 until initW runs; isMainApplicationWindow and setModal compare it against fixed
         * type codes.
         */
        protected int type = -1;
        protected boolean resizable = false;
        protected boolean autoResize = false;
        protected float maxColumns;
        protected float maxLines; 
        protected float minColumns;
        protected float minLines;
        protected boolean withSystemMenu;
        protected int fontId = -1; 
        protected LocalFontCmp font;
        protected int theObject;
        protected float cellWidth = 1;
        protected float cellHeight = 1;
        public BorderedFrame mainWindow = null;
        protected RemoteDisplayWindow parent;
        /**
         * Counter kept on the parent and changed by its children through
         * addParentModalChildrenCount, removeParentModalChildrenCount and destroy.
         */
        private int modalWindowChildren = 0;
        private int foregroundIndex = -1;
        private int backgroundIndex = -1;
        private Rectangle maxBounds;
        private int mouseFlags;
        private RemoteTerminalAccept acceptOmittedField;
	private boolean isinitialized=false;
	private int width;
	private int height;
	private LocLinkedList childSubWindow;

	private boolean noCloseStyle;

	/**
	 * previousFocusOwner only ever receives a non-null owner, so it holds the last real owner even
	 * after focus is cleared.
	 */
	private CobolFocusable focusOwner; 
	private CobolFocusable previousFocusOwner;
	/** Table mnemonic */
	private Hashtable mnemonicTable = new Hashtable();

        /**
         * Reset to true by setVisible when a hidden window is shown again.
         */
        private boolean firstActivation=true;
	private boolean visible=true;  //care for the start application without show 
	private boolean hasLayout;
	
	/**
	 * A 1x1 TerminalAccept that is put on the panel so the panel is not left empty while it holds
	 * focus.
	 */
	private Component placeholderComponent;
	private boolean acceptbeforetimerepeat; 
	private long beforetimehs = -1; 

	private CobolFocusable newLocalFocusOwner; //local value focus owner

	/**
	 * oldfocusvalues keeps snapshots in insertion order and oldfocushnd maps server id to the same
	 * element; both are created together and cleared together.
	 */
	private ParamVector oldfocusvalues;
	private Hashtable oldfocushnd;

	public static final int TITLE_TOP_LEFT = 1;
	public static final int TITLE_TOP_CENTER = 2;
	public static final int TITLE_TOP_RIGHT = 3;
	public static final int TITLE_BOTTOM_LEFT = 4;
	public static final int TITLE_BOTTOM_CENTER = 5;
	public static final int TITLE_BOTTOM_RIGHT = 6;
	public static final int TITLE_FULL_CENTER = 7;


	/**
	 * Colors are started on the toolkit before initW builds the frame; initW uses gf, which the
	 * superclass constructor receives.
	 */
	public RemoteDisplayWindow(Events evs, GuiFactoryImpl gf, int t, int pwId) {
		super(gf);
	
		Toolkit tk = Toolkit.getDefaultToolkit();
		if (tk.hasColors()) {
		    tk.startColors();
		}
		initW(evs,t,pwId);
		childSubWindow=new LocLinkedList();
		
		placeholderComponent = new TerminalAccept(gf);
		placeholderComponent.setBounds(0, 0, 1, 1);
	}

        public void setId(int wId) {
        theObject = wId;
        }

        public int getId() {
	        return theObject;
        }

	/**
	 * A null focusOwner is not copied into previousFocusOwner, so clearing focus and then setting
	 * a new owner keeps the earlier owner as previous.
	 */
	public void setFocusOwner(CobolFocusable cf)  {
		if (focusOwner != null)
			previousFocusOwner = focusOwner;
                focusOwner = cf;
	}
	public CobolFocusable getFocusOwner() {
		return focusOwner;
	}
	public CobolFocusable getPreviousFocusOwner() {
		return previousFocusOwner;
	}
	/**
	 * The key is upper-cased, so 'a' and 'A' share one entry and a later control with the same
	 * letter replaces the earlier one.
	 */
	public void addMnemonic(char c, RemoteBaseGUIControl comp) {
		mnemonicTable.put(new Character(Character.toUpperCase(c)), comp);
	}
	public void removeMnemonic(RemoteBaseGUIControl comp) {
		// Keys are copied to an array first so entries can be removed while scanning without
		// touching the live key set.
		Object[] keys = mnemonicTable.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			if (mnemonicTable.get(keys[i]) == comp) {
				mnemonicTable.remove(keys[i]);
			}
		}
	}
	/**
	 * Removes the entry only when both the upper-cased letter and the mapped control match.
	 */
	public void removeMnemonic(char c, RemoteBaseGUIControl comp) {
		Object[] keys = mnemonicTable.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			if (((Character)keys[i]).charValue() == Character.toUpperCase(c) && mnemonicTable.get(keys[i]) == comp) {
				mnemonicTable.remove(keys[i]);
			}
		}
	}
	public RemoteBaseGUIControl getMnemonic(char c) { return (RemoteBaseGUIControl)mnemonicTable.get(new Character(Character.toUpperCase(c))); }
	public void checkMnemonic(KeyEvent evt) {
	}

	/**
	 * The owner is told about the loss through a CobolFocusEvent before the field is cleared, and
	 * it is kept as the previous owner.
	 */
	public void clearFocusOwner() {
		if (focusOwner != null) {
			previousFocusOwner = focusOwner;
			focusOwner.processCobolFocusEvent(new CobolFocusEvent(focusOwner, null, 1, false));
			focusOwner = null;
		}
	}


	/**
	 * Pixel cursor position is turned into hundredths of a cell plus 100; with a cell width of 1
	 * and lastX 10 the column is 10*100/1+100 = 1100, and the one-based column is 11. A negative
	 * position leaves row and column at 0.
	 */
	public MouseInfo getMouseStatus() {
		int lastX = KeyboardBufferQueue.getInstance().getLastCursorX();
		int lastY = KeyboardBufferQueue.getInstance().getLastCursorY();
		int lastRow = 0, lastCol = 0;
		if (lastX >= 0 && lastY >= 0) {
			lastCol = lastX * 100 / getCellWidth() + 100;
			lastRow = lastY * 100 / getCellHeight() + 100;
		}
		return new MouseInfo(lastRow, lastCol, lastY + 1, lastX + 1, 
						KeyboardBufferQueue.getInstance().isLeftButtonDown(),
						KeyboardBufferQueue.getInstance().isMiddleButtonDown(),
						KeyboardBufferQueue.getInstance().isRightButtonDown());
	}

	

	/**
	 * A parent id that resolves to null yields a frame with no owner frame; otherwise the new
	 * frame is owned by the parent's frame.
	 */
	private void initW(Events evs, int t, int pwId) {
	        type = t;
	        events = evs;

		parent = (RemoteDisplayWindow) gf.getClient().getId(pwId);
		mainWindow = parent != null ? 
			new BorderedFrame(this, parent.getMainWindow(), type) :
			new BorderedFrame(this, null, type);
		addwlistener();
	}

	/**
	 * The focus listener takes no action; key events on the panel are routed to this window's key
	 * methods.
	 */
	void addwlistener() {
		mainWindow.getPanel().addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent fe) {}
			public void focusLost(FocusEvent fe) {
			}
		});

		mainWindow.getPanel().addKeyListener(this);
	}

	/**
	 * Typed keys are treated the same as pressed keys and go through the same mapping.
	 */
	public void keyTyped(KeyEvent evt) {
		keyPressed(evt);
	}
	public void keyReleased(KeyEvent evt) {
       }
	/**
	 * Any key first stops a pending timer, so typing cancels the timeout event. The mapped code is
	 * checked in order as hotkey, exception, then termination, and a code that matches none of
	 * them pushes nothing.
	 */
	public void keyPressed(KeyEvent evt) {
		stopTimer();
		CobolEventCouple cc = null; 
		MyKeyEvent eawt = new MyKeyEvent();
		eawt.setKeyChar(evt.getKeyChar());
		eawt.setKeyCode(evt.getKeyCode());
		int cobFun = gf.getMyRemoteVirtualKeyboard().mapKey(eawt);
		//the after timeout hotkey is ignored here
		if( (cobFun & 0x300000) == 0x300000) {
			return;
		}
                if(mainWindow != null) {
						if(VirtualKeyboard.isHotkey(cobFun)) {
							mainWindow.push(new CobolEventCouple(this, 
								RemoteRecordAccept.getHotkeyEvent(
										cobFun, false,
										gf.getMyRemoteVirtualKeyboard().getHotKey(cobFun, false, false, false))));
						} else if(VirtualKeyboard.isException(cobFun)) {
							RemoteRecordAccept rra = new RemoteRecordAccept(4, VirtualKeyboard.exception(cobFun), 0, true, true);
							// The exception record is marked not to wait before it is pushed.
							rra.setWait(false);
							mainWindow.push(new CobolEventCouple(this, rra));
						} else if(VirtualKeyboard.isTermination(cobFun)) {
							mainWindow.push(new CobolEventCouple(this, 
								new RemoteRecordAccept(3, VirtualKeyboard.termination(cobFun), 0, true, false)));
						}
                }
	}

	public boolean isMainApplicationWindow() {
		return type == 3 || type == 6;
	}

        public BorderedFrame getMainWindow()
        {
	    return mainWindow;
        }

        /**
         * The arguments are ignored and the current fontId is returned unchanged.
         */
        public int setFont(String name, int style, int size) {
            return fontId;
        }
        public void setFont(int fi) {
        }
        

	public Insets getInsets(){
		return mainWindow.getInsets();
	}
	
	public void setLocation(int x, int y) {
		mainWindow.setLocation(x,y);
	}
	/**
	 * Centers this frame on the owner's frame and clamps to 0; an owner at x=10 with width 80 and
	 * a frame width of 40 gives 10+(80-40)/2 = 30, while an owner width of 20 gives -10, which is
	 * clamped to 0.
	 */
	public void setDefaultLocation(int ownerWindowID) {
		RemoteDisplayWindow rw = (RemoteDisplayWindow) gf.getClient().getId(ownerWindowID);
		Rectangle rwBounds = rw.mainWindow.getBounds();
		Dimension sz = mainWindow.getSize();
		
		int startX = rwBounds.x + (rwBounds.width - sz.width) / 2;
		if (startX < 0) startX = 0;
		int startY = rwBounds.y + (rwBounds.height - sz.height) / 2;
		if (startY < 0) startY = 0;
		mainWindow.setLocation(startX, startY);
	}
	/**
	 * Pixel size is cells times the cell size, truncated. Resizing is allowed only for the
	 * duration of setInitD and the earlier resizable setting is then restored. With auto-resize
	 * on, a zero maximum takes the first size given.
	 */
	public void setSize(float cols, float lines) {
		//lines values is 25 for 80X25..

	    width = (int)(cols * getCellWidth());
	    height = (int)(lines * getCellHeight());

	    boolean isresized=mainWindow.isResizable();
	    mainWindow.setResizable(true);

	    mainWindow.setInitD(width,height,cols,lines,font);
	    mainWindow.setResizable(isresized);

	    if (autoResize) {
	        if (maxColumns == 0)
	            maxColumns = cols;
		if (maxLines == 0)
	            maxLines = lines;
	    }
	}
	
	public void remove(int controlID) {
		remove(controlID,true);
	} 
        /**
         * Ids that do not resolve to a control are ignored. If the panel reports the component is
         * already gone, the exception is swallowed and the control is still dropped from
         * childGraphics.
         */
        public void remove(int controlID, boolean wait) {
	        Object o = gf.getClient().getId(controlID);
	        
		if (o instanceof RemoteBaseGUIControl) {
		    RemoteBaseGUIControl comp = (RemoteBaseGUIControl) o;
		    try {
				    /* if the focused component is the only one in the panel,
				       a placeholder component is added before removing it */
				 Container c=mainWindow.getPanel();
				 // When the focused control is the only child of the panel, placeholderComponent is added
				 // before removing it so the panel never becomes empty while it holds focus.
				 if(c.getComponentCount()==1 && c.getCurrentFocus()!=null)
				 {
				  if(c.getCurrentFocus()==(Component)comp.getComponent())
				  {
				    c.add(placeholderComponent); 

				  }	
				 }	
			   mainWindow.getPanel().remove(
						   (Component)comp.getComponent());

						
            		    }
                catch(IllegalComponentStateException icse) {} //controls already destroyed or closed
		    childGraphics.remove(comp.getComponent()); 
		}
        }

	/**
	 * The popup area is restored before the sub-window is removed from the list and destroyed.
	 */
	public void close(int controlID, boolean nodisp) {
	       Object o= gf.getClient().getId(controlID);	       
	       if(o!=null && o instanceof RemoteSubWindow) {
		       ((RemoteSubWindow)o).restorePopupArea(nodisp);
		       childSubWindow.remove(o); 
		       ((RemoteSubWindow) o).destroy(); 
	       }
	}


	/**
	 * Input fields get order 1 and every other control gets 2.
	 */
	private static int getZOrder(RemoteBaseGUIControl rbgc) {
	    if (rbgc.isInputField()) {
		return 1;
	    }
	    return 2;
	}

	private static boolean contains(RemoteBaseGUIControl rbgc1, RemoteBaseGUIControl rbgc2) {
	    return false;
	}

        /**
         * Frames are not placed on the panel but are still recorded in childGraphics. The first
         * input field added makes the frame visible once, guarded by isinitialized.
         */
        private void addchild(RemoteBaseGUIControl rbgc) {
	    if ( (( rbgc instanceof RemoteTerminalDisplay ) && !rbgc.isInputField()) || rbgc.getType() == "statusbar")
		    //display of nonfocusable/active field must be paint immediately (setFontCmp)
		return;
	    
	    int index = 0;
	    
	    if (!(rbgc instanceof RemoteFrame)) {
		// Controls are inserted at index 0, in front of earlier ones. Once a real control is
		// present, the placeholder component is removed.
		mainWindow.getPanel().add((Component)rbgc.getComponent(), Integer.valueOf(index));
		Component[] controls = mainWindow.getPanel().getComponents();
		// The scan stops before the last slot of the component array.
		for(int i=0; i<controls.length - 1; i++) { 
		    if(controls[i] == placeholderComponent) {
			mainWindow.getPanel().remove(placeholderComponent);
		    }
		}
	    }

	    if ( rbgc.isInputField() && !isinitialized){
		    isinitialized=true;
		    mainWindow.internalsetVisible(true);
	    }
					
		childGraphics.put(rbgc.getComponent(),rbgc);
        }

     	/**
     	 * Controls go through addchild, sub-windows are only appended to childSubWindow and not
     	 * put on the panel, and any other object is ignored.
     	 */
     	public void add(int controlID) {
	    Object o = gf.getClient().getId(controlID);
	    
	    if (o instanceof RemoteBaseGUIControl) {

		RemoteBaseGUIControl comp = (RemoteBaseGUIControl) o;
		addchild(comp);
	    }
	    else {
		    if (o instanceof RemoteSubWindow) {
			    RemoteSubWindow comp = (RemoteSubWindow) o;			    
			    childSubWindow.addLast(o);
			    
		    }
	    }
	}
        
        public void add(int controlID, int index) {
	    RemoteBaseGUIControl comp = (RemoteBaseGUIControl) gf.getClient().getId(controlID);
	    addchild(comp);
	}

      	public void setActiveWindow(boolean a) {
	    this.activeWindow=a;
	    mainWindow.setActive(a);
	} 
        public void setTitle(String t) {
	    if(mainWindow != null) {
		mainWindow.setTitle(t);
	    }
        }
        public void setTitlePosition(int t) {
        }

        public void setBackground(int r, int b, int g) {
	   if(mainWindow != null) {
	         Color newC = new Color(r,g,b);
	         mainWindow.setBackground(newC);
	   }
        }
        public void setBackgroundIdx(int idx) {
            setBackgroundIdx(idx, false);
        }
        /**
         * The palette is looked up by index; if it has no color for that index, nothing changes,
         * including the stored index. For a sub-window the color is set on the character terminal
         * after conversion to a charva Color instead of on the frame.
         */
        public void setBackgroundIdx(int idx, boolean issubwin) {
            if(mainWindow != null) {
                Color newC = gf.getRemotePalette().getDefaultColor(idx);
                if (newC != null) {
					backgroundIndex = idx;
					if (!issubwin) {
						mainWindow.setBackground(newC);
					} else {
						Terminal charTerminal = mainWindow.getCharTerminal();
						charTerminal.setBackColor(new charva.awt.Color(newC.getRed(), newC.getGreen(), newC.getBlue()));
					}
                }
            }
        }
        public void setForeground(int r, int b, int g) {
	    if(mainWindow != null) {
	        Color newC = new Color(r,g,b);
		    mainWindow.setForeground(newC);
	    }
        }
        public void setForegroundIdx(int idx) {
            setForegroundIdx(idx, false);
        }
        public void setForegroundIdx(int idx, boolean issubwin) {
            if(mainWindow != null) {
                Color newC = gf.getRemotePalette().getDefaultColor(idx);
                if (newC != null) {
					foregroundIndex = idx;
					if (!issubwin) {
						mainWindow.setForeground(newC);
					} else {
						Terminal charTerminal = mainWindow.getCharTerminal();
						charTerminal.setForeColor(new charva.awt.Color(newC.getRed(), newC.getGreen(), newC.getBlue()));
					}
                }
            }
        }

        public void setScreenSize(int size) {
        }
        
        public int       getType() {
            return type;
        }

	/**
	 * Children are destroyed while childGraphics is locked. The parent's modal count drops only
	 * when this frame is modal. mainWindow is set to null last, and the null checks in other
	 * methods rely on that.
	 */
	public void destroy() {
	    if (childGraphics != null) {
                synchronized(childGraphics) {
		    Enumeration ctlLI = childGraphics.elements();
		    while (ctlLI.hasMoreElements()) {
			RemoteBaseGUIControl ctl = (RemoteBaseGUIControl) ctlLI.nextElement();
	
			ctl.destroy();
		    }
		}
	    }
            gf.getClient().delId(terminalDisplayGateId);
			if (parent != null) {
				if (mainWindow.isModal()) {
					parent.modalWindowChildren--;
				}
			}
		mainWindow.dispose();
		mainWindow = null;
	    events = null;
	}


        public void toFront() {
        }

     	public Rectangle getMainBounds() {
        	return mainWindow.getBounds();
        }

        public Rectangle getBounds() {
		return new Rectangle();
        }

	public Color getBackground() {
        	return null;
        }

     	public int getBackgroundIdx() {
            return backgroundIndex;
        }

        public boolean getBoxed() {
            return false;
        }
        /**
         * If fontId resolves to an object in the client, fontId is overwritten with 0 and 0 is
         * returned; otherwise the current value, initially -1, is returned.
         */
        public int     getFont() {
        	LocalFontCmp tmpfont = (LocalFontCmp)gf.getClient().getId(fontId);
        	
        	if (tmpfont != null) {
        		fontId = 0;
        	}
	    return fontId;
        }


 	public Color     getForeground() {
          	return null;
        }

     	public int getForegroundIdx() {
     	    return foregroundIndex;
     	}

     	public int getTheObjectId() {
		return theObject;
        }

        
        /**
         * An empty title is returned once the frame is gone.
         */
        public String getTitle() {
            if (mainWindow == null) {
                return "";
            }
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
        
        public void setMaxLines(int maxLines) {
	    this.maxLines = maxLines;
        }
        public void setMaxSize(int maxSize) {
 	    maxColumns = maxSize;
        }

        public void setMinLines(int minLines) {
            this.minLines = minLines;
        }
        public void setMinSize(int minSize) {
            minColumns = minSize;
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

        public void setEnabled(boolean b) {
        	mainWindow.setEnabled(b);
        }

    public boolean isEnabled() {
        return mainWindow.isEnabled();
    }

    /**
     * Showing a window that was hidden marks it as a first activation again, and the visibility
     * flag is updated before the frame is shown or hidden.
     */
    public void setVisible(boolean b) {
	    if(b) 
		{
        		if(!visible)
		    	{
           			//when the window becomes visible again treat it as a first activation
	            		firstActivation=true;
		    	}
		if(maxBounds==null)
		    setMaximizedBounds();
		}
	   	   visible=b;
		   mainWindow.setVisible(b);
	}

	private void setMaximizedBounds() {
	}

	public void setWithSystemMenu(boolean b){
		withSystemMenu = b;
	}
        
        public int getCellHeight() {
            return (int)cellHeight;
        }
        
        public int getCellWidth() {
            return (int)cellWidth;
        }
        
        public void setCellHeight(float ch) {
        }

        public void setCellWidth(float cw) {
        }
        public void setCellWidth(String fontName, int fontStyle, int fontSize) {
            
        }
        public void setCellHeight(String fontName, int fontStyle, int fontSize) {
            
        }

        public void setMouseFlags(int mf) {
            mouseFlags = mf;
        }
        public int getMouseFlags() {
            return mouseFlags;
        }
        
    public void handleResponse(int eventAction,RemoteRecordAccept rra)
        {
        }

    public void handleResponse(int eventAction,RemoteRecordAccept rra, boolean keyOnly)
        {
        }

	public boolean isInitialized()
	{
	    return (mainWindow != null);
	}

	/**
	 * Increments without limit; removeParentModalChildrenCount only decrements while the count is
	 * positive.
	 */
	void addParentModalChildrenCount() {
		if (parent != null) {
			parent.modalWindowChildren++;
		}
	}

	void removeParentModalChildrenCount() {
		if (parent != null && parent.modalWindowChildren > 0) {
			parent.modalWindowChildren--;
		}
	}

	/**
	 * The flag is applied only to windows of type 5, and other types ignore it.
	 */
	public void setModal(boolean m)
	{
		if (type == 5)
	    	mainWindow.setModal(m);
	}

        public void setStyle(int s){
		if (s==ParamsValues.A_NO_CLOSE)
			noCloseStyle=true;
	}

	public void setAction(float cv) {
	}

    public void setTitleBar(boolean b) {
        mainWindow.setTitleBar(b);
    }

	private PicobolTimer pTimer;

	/**
	 * Each call starts a new thread and replaces pTimer, so stopTimer can only reach the most
	 * recent timer.
	 */
	public void startTimer(long hSeconds) {
	    pTimer = new PicobolTimer(hSeconds);
	    pTimer.start();
	}
	/**
	 * Interrupting a sleeping timer makes it return without pushing its event.
	 */
	public void stopTimer() {
	    if (pTimer != null && ! pTimer.isInterrupted()) {
	        pTimer.interrupt();
	    }
	}

        public int getWidth() {
            return width;
        }

        public int      getHeight() {
            return height;
        }
        
	/**
	 * Built only once, until setActiveAccept(false) drops it: a zero-size accept field at 0,0
	 * bound to this window that takes focus when no other field has it. It also makes the frame
	 * visible if no input field has done so yet.
	 */
	private void buildOmitted()
	{
	    if(acceptOmittedField==null)
		{
		    acceptOmittedField = new RemoteTerminalAccept(gf);
		    acceptOmittedField.setSize(0,0);
		    acceptOmittedField.setLocation(0, 0);
		    acceptOmittedField.setParentWindow(getId());
		    acceptOmittedField.initialize();

		    ((TerminalAccept)acceptOmittedField.getComponent()).repaint();
		    mainWindow.getPanel().add((Component)acceptOmittedField.getComponent());
		    if ( !isinitialized){
			    isinitialized=true;
			    mainWindow.internalsetVisible(true);
		    }
		    acceptOmittedField.getComponent().requestFocus();
		}
	}

	/**
	 * The order matters: the fallback field exists before focus is cleared, the old owner is
	 * notified, and focus then moves to the fallback field. The terminal is repainted only when
	 * nothing owned focus.
	 */
	public void requestFocus() {
	    buildOmitted();
	    if (focusOwner == null) {
	    	mainWindow.getCharTerminal().repaint();
	    }
	    clearFocusOwner();
	    if (acceptOmittedField != null && acceptOmittedField.getComponent() != null) {
	    acceptOmittedField.getComponent().requestFocus();
	    }
	}

        public void setIcon(int id) {
        }

        public void unsetStyle(int s)
	    {
	    }
                
	/**
	 * Ending an accept stops the timer and takes the fallback field off the panel; nulling it lets
	 * buildOmitted create a fresh one next time.
	 */
	public void setActiveAccept(boolean a){
		   if(mainWindow != null) {
			   if(!a){
					stopTimer();
					Container c=null; 
					if(mainWindow != null &&
					   (c=mainWindow.getPanel())!= null){		    
							if(acceptOmittedField!=null){
									try {
										mainWindow.getPanel().remove((Component)acceptOmittedField.getComponent());
									}
									catch(IllegalComponentStateException icse) { }
							}
							acceptOmittedField = null;
					}
			   }
			   mainWindow.setActiveAccept(a);
		   }
	 
	}
	public boolean isActiveAccept(){
		   if(mainWindow != null) {
				   return mainWindow.isActiveAccept();
		   }
		   return false;
	}


    public void	erase (int	flg,int	col, int line, charva.awt.Color bgColor){
	    if(mainWindow!=null)
		    mainWindow.erase(flg,col,line,bgColor);
    
    }

    public void	display (String	str, boolean eol){
		if(mainWindow!=null)
		mainWindow.display(str,eol);
	}



	/**
	 * Marker for a coordinate that has not been given.
	 */
	private static final int INVALID_COOR=-99999;	
	/**
	 * A missing coordinate is taken from the current bounds, so x missing, y=5 and current x=12
	 * give (12,5). Without changescreenlc and with a parent id, the point is offset by the
	 * parent's origin, insets and toolbar height; a parent at (100,50) with left inset 1, top
	 * inset 2 and toolbars 3 turns (12,5) into (113,60).
	 */
	private void setLocation(int x,int y,ParamElementWindowLocation pwl){
		int l=INVALID_COOR;
		int c=INVALID_COOR;

		//if 1 is invalid set both in order to calculate if necessary 
		if (x==INVALID_COOR || y==INVALID_COOR){
			Rectangle myBounds=getMainBounds();
			if(x==INVALID_COOR)
				c=myBounds.x;
			else
				c=x;
			if(y==INVALID_COOR)
				l=myBounds.y;
			else
				l=y;
		} else {
			c=x;
			l=y;
		}
	
						if (!pwl.changescreenlc && pwl.parentid!=-1) {
						//assume always parent when parent is defined 	
							RemoteDisplayWindow rw = (RemoteDisplayWindow) gf.getClient().getId(pwl.parentid);
							Rectangle rwBounds = rw.getMainBounds();
							Insets is=rw.getInsets();
							setLocation(rwBounds.x + c+is.left, (int)(rwBounds.y + l +is.top+pwl.toolbarsheight));
					} else
					  setLocation(c, l); 
	}

	/**
	 * Centers on the parent, then writes the resulting screen position back into pwl; with no
	 * parent id nothing happens.
	 */
	private void setDefaultLocation(ParamElementWindowLocation pwl){
		if (pwl.parentid!=-1) {
			//centered to the parent  
			setDefaultLocation(pwl.parentid);
			Rectangle mainBounds=getMainBounds();
			pwl.screenline=mainBounds.y;
			pwl.screencolumn=mainBounds.x;

		}	
	}

	//line and column settings are converted to pixels relative to the parent
	public void paramsetLocation(ParamElementWindowLocation pwl){
    		// positions parent relative
   		float l=INVALID_COOR;
    		float c=INVALID_COOR;
    		if (pwl.changescreenlc) {
			//given value form screenline and screencolumn are always relative to the parent
    			l = pwl.screenline;
       		c = pwl.screencolumn;
    		}
    		
    		if (l==INVALID_COOR && c==INVALID_COOR) {
      	  	l = pwl.getatline;
       		c = pwl.getatcolumn;
       		if ((l != INVALID_COOR) || (c != INVALID_COOR)) {
         	  if (l != INVALID_COOR){
				//positions calculated start from 1 
			   l = (l-1) * getCellHeight();
			  }
         	  if (c != INVALID_COOR){ 
			   c = (c-1) * getCellWidth();
			  }
       		}
    		}
    		
		if(l==INVALID_COOR && c==INVALID_COOR){
			// Default centering is applied only on first display and only when no screen position
			// was given at all.
			if(pwl.firstdisplay &&
			   pwl.screenline==INVALID_COOR &&
			   pwl.screencolumn==INVALID_COOR)
			{
				setDefaultLocation(pwl);
			}
		} else {
    				// The sub-window line and column offsets are added before truncating to int.
    				setLocation((int)(c + pwl.add_sub_columns), (int)(l + pwl.add_sub_lines),pwl);
		}
	}

	/**
	 * Returns null once the frame is gone.
	 */
	public int[] componentgetControlSamePosition(RemoteBaseGUIControl rbgc) {
		if (mainWindow != null) {
			return getControlSamePosition(rbgc,mainWindow.getPanel());
		}
		return null;
	}
	
        public int[] componentsetErase(int flgerase, final int col, final int row, charva.awt.Color bgColor, int[] fieldsid){
	        return setErase(mainWindow.getPanel(),flgerase,col,row, bgColor, fieldsid);
        }
        
	
	/**
	 * The argument is ignored, and the frame's character terminal is repainted instead.
	 */
	protected void repaintTerminal(Component cc) {
		if (mainWindow != null) {
			super.repaintTerminal(mainWindow.getCharTerminal());
		}
	}
	/**
	 * Elements 1 through 4 of limit bound the area cleared in the terminal model, which is
	 * repainted before the panel components are handled.
	 */
	public int[] componentsetEraseArea(int[] limit){
		mainWindow.getCharTerminal().getTerminalModel().clrarea(limit[1],limit[2],limit[3],limit[4]);
		mainWindow.getCharTerminal().repaint();
		return setEraseArea(mainWindow.getPanel(),limit);
	}

	public void componentsetScroll(int flg, int col, int line) {
		mainWindow.scroll(flg,col,line);
	}
	
    	public String acceptFromScreen (int line, int col, int size){
		return mainWindow.getCharTerminal().acceptFromScreen(line,col,size);
	}



	public void remove(Integer srvheadid) {
		if(childGraphics != null && childGraphics.contains(srvheadid)) {
			synchronized(childGraphics) {
			    	childGraphics.remove(srvheadid);
			}
		}
	 }

    /**
     * The focus owner is cast to a control to place the cursor before the keyboard queue is
     * enabled for the frame's window.
     */
    public void enableKeyboard() {
		if (focusOwner != null) {
			RemoteBaseGUIControl rbgc = (RemoteBaseGUIControl)focusOwner; 
			rbgc.setCursorValue(this);
		}
		KeyboardBufferQueue.getInstance().enable(mainWindow.getMFWindow());
    }

    public void disableKeyboard() {
		KeyboardBufferQueue.getInstance().disable();
    }


    public boolean haveDefaultIcon(){
        		return defaultIcon;
    }
    
    public static void setDefaultIcon(boolean b){
        defaultIcon = b;
    }

    public void destroyChild(Vector destroyvect) {
		boolean dorepaint=(destroyvect!=null && destroyvect.size()>0);
		super.destroyChild(destroyvect);
    }

    /**
     * Returns 0 when no control has owned focus before.
     */
    public int getLastFocusOwnerID() {
	int id = 0;
	if (previousFocusOwner != null) {
	    id = (((RemoteBaseGUIControl)previousFocusOwner).getServerId());
	}
	return id;
    }

    protected void endAcceptOmitted() {
    }

    /**
     * An empty panel gets the fallback field; with more than one component the placeholder is
     * taken off; a single component is left as it is.
     */
    protected void endAccept() {
	Component [] controls = mainWindow.getPanel().getComponents();
	if(controls.length == 0)
	    buildOmitted();
	else if(controls.length > 1) {
	    removePlaceholderComponent();
	}
    }

    public ParamVector getOldFocusValues() {
	return oldfocusvalues;
    }
    /**
     * Both the vector and the table are dropped so the next snapshot starts fresh.
     */
    public void resetOldFocusValues() {
	oldfocusvalues = null;
	if(oldfocushnd != null) {
	    oldfocushnd.clear();
	}
	oldfocushnd = null;
    }
    /**
     * Before focus moves, the value of the current control is snapshotted if it is an
     * active-accept input field with a positive input length. Any earlier snapshot for the same
     * server id is removed first, so each control appears only once.
     */
    public void setNewLocalFocusOwner(RemoteBaseGUIControl currfocus, CobolFocusable cf) {
    	newLocalFocusOwner = cf;
		if (currfocus != null && currfocus.getActiveAccept() && currfocus.isInputField() && currfocus.getInputLen() > 0) {
	    	ParamElementIntString peis = null;
	    	if(oldfocusvalues==null) {
				oldfocusvalues = new ParamVector();
				oldfocushnd = new Hashtable();
	    	}
	    	removeFocusInOldValues(currfocus.getServerId());
	    	peis = new ParamElementIntString((short) 1042, currfocus.getServerId(), currfocus.getValue());
	    	oldfocusvalues.add(peis);
	    	oldfocushnd.put(new Integer(currfocus.getServerId()), peis);
		}
		setFocusOwner(cf);
	}
    /**
     * The element is removed from both the table and the vector so the two stay in step.
     */
    public void removeFocusInOldValues(int sid) {
    	if(oldfocusvalues!=null && oldfocushnd!=null) {
	    	Integer srvid = new Integer(sid);
	    	ParamElementIntString peis = null;
	    	if ((peis = (ParamElementIntString)(oldfocushnd.get(srvid))) != null) {
				oldfocushnd.remove(srvid);
				oldfocusvalues.remove(peis);	    
	    	}	
		}
    }
    public RemoteBaseGUIControl getNewLocalFocusOwner() {
	return (RemoteBaseGUIControl)newLocalFocusOwner;
    }

    public void resetNewLocalFocusOwner() {
	newLocalFocusOwner = null;
    }
    /**
     * If the panel rejects the change, the exception is swallowed and the window is left as it
     * was.
     */
    protected void addPlaceholderComponent() {
		try {
			Container c=mainWindow.getPanel();
			if(c!=null)
			   c.add(placeholderComponent);	
		} catch(IllegalComponentStateException icse) { }
    }
    protected void removePlaceholderComponent() {
		try {
	    	Container c=mainWindow.getPanel();
	    	if(c!=null)
	       	c.remove(placeholderComponent);	
		} catch(IllegalComponentStateException icse) { }
    }

/**
 * A zero size is returned when there is no frame or terminal to measure.
 */
public Dimension getCharDim(){
	   if(mainWindow != null && mainWindow.getCharTerminal() != null) {
			   return mainWindow.getCharTerminal().getCharDim();
	   } else {
			   return new Dimension(0, 0);
	   }
	 }

}
