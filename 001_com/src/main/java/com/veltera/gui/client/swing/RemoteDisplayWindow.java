/*
 * Presents one top-level client window for a remote COBOL-style program on Swing, wrapping a
 * BorderedFrame and turning local key, mouse, focus, close and resize activity into
 * CobolEventCouple records. Those records are pushed onto the frame's queue or, for activation,
 * sent straight to the server. Child controls, toolbars and subwindows are looked up by client id
 * and placed into the frame's panel. The float cell width and height set by the font methods
 * convert every character-cell size or position into pixels and back, so the font should be set
 * before setSize, the limit setters or location calls. The constructor builds the frame and
 * installs its listeners; destroy tears them down and sets mainWindow to null, which is why many
 * methods test mainWindow first. A repeating Swing timer posts one timeout record per arming, and
 * key presses, keyboard enabling and accept state rearm or stop it.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.CobolFocusEvent;
import com.veltera.gui.CobolFocusable;
import com.veltera.gui.Constants;
import com.veltera.gui.Events;
import com.veltera.gui.IsguiWorker;
import com.veltera.gui.LocLinkedList;
import com.veltera.gui.MouseInfo;
import com.veltera.gui.ParamElementIntString;
import com.veltera.gui.ParamElementWindowLocation;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.VirtualKeyboard;
import com.veltera.gui.client.CsProperty;
import com.veltera.gui.client.VelteraLayout;
import com.veltera.gui.client.KeyboardBuffer;
import com.veltera.gui.client.LocalFontCmp;
import com.veltera.gui.client.LocalImage;
import com.veltera.gui.client.ResizeLayout;
import com.veltera.gui.client.ScaleLayout;
import com.veltera.gui.client.Terminal;
import com.veltera.rts.GuiDef;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import java.awt.font.FontRenderContext;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.Timer;

/**
 * Implementing Constants lets the shared constant names be used here without qualification.
 */
public class RemoteDisplayWindow
        extends RemoteBaseGUIWindow
        implements com.veltera.gui.Constants {

    public final String rcsid = "$Id: RemoteDisplayWindow.java,v 1.118 2009/04/03 07:35:11 devuser Exp $";

    /**
     * Fallback for the ACCEPT_BEFORE_TIME_REPEAT client property, read in the constructor and
     * again whenever the property changes.
     */
    public static final boolean DEF_ACCEPT_BEFORE_TIME_REPEAT = false;

    /**
     * Null while no timer exists; startTimer creates it and intstopTimer or a forced stopTimer in
     * repeat mode discards it.
     */
    private PicobolTimer pTimer;

    /**
     * Wraps a repeating Swing timer, so actionPerformed runs on the event dispatch thread; the
     * restarted flag makes each start or restart yield at most one posted record however many
     * ticks follow.
     */
    private class PicobolTimer implements ActionListener {

        /**
         * the delay in milliseconds
         */
        private long delay;

        /**
         * true while the timer is armed to fire an event
         */
        private boolean restarted;

        /**
         * the swing timer that fires every delay
         */
        private Timer t;

        /**
         * Create a new Timer in Picobol. the time is in hs eg. 100 hs = 1 sec
         *
         * @param h_seconds the delay in hs
         */
        public PicobolTimer(long h_seconds) {
            // Converts hundredths of a second to milliseconds, e.g. 250 hs becomes 2500 ms.
            this.delay = h_seconds * 10;
            this.t = new Timer((int) this.delay, this);
            // Without this the first tick would use the constructor's initial delay; setting it
            // explicitly keeps the first event a full period after start.
            t.setInitialDelay((int) delay);
            // The timer keeps ticking after the first event, but actionPerformed ignores ticks
            // until start or restart sets the flag again.
            t.setRepeats(true);
        }

        /**
         * set the flag restarted to true and start the timer.
         */
        public void start() {
            this.restarted = true;
            t.start();
        }

        /**
         * set the flag restarted to false and stop the timer.
         */
        public void stop() {
            this.restarted = false;
            t.stop();
        }

        /**
         * restart the timer.
         */
        public void restart() {
            this.restarted = true;
            t.restart();
        }

        public void actionPerformed(ActionEvent ae) {
            // Nothing is posted after destroy has cleared mainWindow, and clearing the flag before
            // pushing disarms later ticks.
            if (restarted && mainWindow != null) {
                restarted = false;
                // Uses pushWithPriority rather than push, so this record goes through the frame's
                // priority path.
                mainWindow.pushWithPriority(new CobolEventCouple(RemoteDisplayWindow.this, new RemoteRecordAccept(19, 90000, 0)));
            }
        }
    }

    /**
     * Stays -1 until initW; types 3 and 6 count as main application windows, and only type 5 lets
     * setModal act.
     */
    protected int type = -1;

    protected boolean resizable = false;

    protected boolean autoResize = false;

    /**
     * The four size limits are in character cells; a value of 0 means no limit both when clamping
     * a resize and when computing maximized bounds.
     */
    protected float maxColumns;

    protected float maxLines;

    protected float minColumns;

    protected float minLines;

    /**
     * Lets a window that is not a main application window be closed instead of beeping.
     */
    protected boolean withSystemMenu;

    /**
     * -1 before any font is set and 0 when the id no longer names a registered font.
     */
    protected int fontId = -1;

    protected LocalFontCmp font;

    /**
     * Client id of this window; it is handed to the bar and popup menus as their parent and
     * returned by getId and getTheObjectId.
     */
    protected int theObject;

    /**
     * Pixel size of one character cell; the int getters truncate it, and those truncated values
     * are what the size, mouse and location conversions use.
     */
    protected float cellWidth;

    protected float cellHeight;

    /**
     * Milliseconds before the wait cursor appears once the keyboard is disabled; the property
     * listener keeps it current.
     */
    int waitCursorDelay;

    public BorderedFrame mainWindow = null;

    protected RemoteDisplayWindow parent;

    PopupListener popupListener;

    protected RemoteMenu menu;

    RemoteMenu popupMenu;

    /**
     * Number of open modal child windows; while it is nonzero, gaining focus sends no activation
     * record and closing the window is ignored.
     */
    private int modalWindowChildren = 0;

    /**
     * Palette indexes remembered only when the palette returns a color; -1 until then.
     */
    private int foregroundIndex = -1;

    private int backgroundIndex = -1;

    /**
     * Null until setMaximizedBounds runs, which makes setVisible compute it on the first show
     * only.
     */
    private Rectangle maxBounds;

    /**
     * Bit mask choosing which mouse actions are reported; 0 turns mouse reporting off entirely.
     */
    private int mouseFlags;

    /**
     * Keyboard state last set through enableKeyboard or disableKeyboard; controlenableKeyboard
     * only re-enables when this is true.
     */
    private boolean enabledkb;

    /**
     * Created once by setActiveAccept(true) and attached to the frame's window.
     */
    private ComponentListener resizeListener;

    /**
     * Last known interior panel size in pixels, set by setSize and by each accepted resize.
     */
    private int width;

    private int height;

    /**
     * Subwindows added to this window, in the order add received them.
     */
    private LocLinkedList childSubWindow;

    /**
     * Set by style 157; once set, nothing in this class clears it and close requests are ignored.
     */
    private boolean noCloseStyle;

    private CobolFocusable focusOwner;

    /**
     * Holds the control that had focus before the current one; getLastFocusOwnerID reports its
     * server id.
     */
    private CobolFocusable previousFocusOwner;

    /**
     * Keeps the window size within its limits and notifies the resize.
     */
    private class MyComponentListener extends ComponentAdapter {

        public void componentResized(ComponentEvent e) {
            // A fixed-size window ignores resize events entirely.
            if (!resizable && !autoResize) {
                return;
            }
            boolean wrongSize = false;
            BorderedScrollPane src = mainWindow.getPanelScroll();
            Dimension size = src.getSize();
            Insets insets = src.getInsets();
            // Measures the interior of the scroll pane, excluding its border insets, so limits
            // compare against usable area.
            int w = size.width - insets.left - insets.right;
            int h = size.height - insets.bottom - insets.top;
            // With cellWidth 8 and maxColumns 80 the width cap is 640 pixels; a limit of 0 gives 0
            // and is skipped by the tests below.
            int maxWidth = (int) (maxColumns * getCellWidth());
            int maxHeight = (int) (maxLines * getCellHeight());
            int minWidth = (int) (minColumns * getCellWidth());
            int minHeight = (int) (minLines * getCellHeight());
            if (maxWidth > 0 && w > maxWidth) {
                w = maxWidth;
                wrongSize = true;
            }
            if (minWidth > 0 && w < minWidth) {
                w = minWidth;
                wrongSize = true;
            }
            if (maxHeight > 0 && h > maxHeight) {
                h = maxHeight;
                wrongSize = true;
            }
            if (minHeight > 0 && h < minHeight) {
                h = minHeight;
                wrongSize = true;
            }
            // An out-of-limit size is pushed back to the clamped size, and no notification or
            // stored size change happens on this pass.
            if (wrongSize) {
                mainWindow.setInitD(w, h);
            } else if (w != width || h != height) {
                // Only a window with a VelteraLayout set through setLayoutManager gets its panel
                // reset and laid out again.
                if (hasLayout) {
                    mainWindow.getPanel().setInitD(w, h);
                    mainWindow.getPanel().getLayout().layoutContainer(mainWindow.getPanel());
                }
                width = w;
                height = h;
                if (resizable) {
                    // Sizes are sent in hundredths of cells using integer division: 250 pixels
                    // high with 16-pixel cells gives 15 * 100 = 1500, so partial rows are dropped;
                    // the short cast keeps only the low 16 bits.
                    short ed1 = (short) (h / getCellHeight() * 100);
                    int ed2 = w / getCellWidth() * 100;
                    RemoteRecordAccept rra = new RemoteRecordAccept(6, 96,
                            GuiDef.NTF_RESIZED, ed1, ed2, true, true, true);
                    CobolEventCouple cc = new CobolEventCouple(RemoteDisplayWindow.this, rra);
                    // Auto-resize windows that are not resizable update their layout and stored
                    // size but send nothing.
                    mainWindow.push(cc);
                }
            }
        }
    }

    /**
     * Maps an upper-case Character to a Vector of controls in registration order; a control may
     * appear under several keys or more than once.
     */
    private Hashtable mnemonicTable = new Hashtable();

    /**
     * True until the first focus gain and again after reshowing a hidden window, so that gain
     * sends no activation record.
     */
    private boolean firstActivation = true;

    private boolean visible = true;

    /**
     * True after setLayoutManager installed a known layout and false after unsetLayoutManager;
     * resize handling relayouts only when true.
     */
    private boolean hasLayout;

    /**
     * Kept so destroy can unregister it from the client properties.
     */
    private PropertyChangeListener pcListener;

    private boolean acceptbeforetimerepeat;

    /**
     * Delay in hundredths of a second from the last startTimer, or -1; enableKeyboard uses it to
     * rearm a discarded timer in repeat mode.
     */
    private long beforetimehs = -1;

    private CobolFocusable newLocalFocusOwner;

    /**
     * Holds at most one value element per control server id, with oldfocushnd mapping that id to
     * its element in this vector.
     */
    private ParamVector oldfocusvalues;

    private Hashtable oldfocushnd;

    /**
     * The title position constants are not consulted by setTitlePosition, which does nothing.
     */
    public static final int TITLE_TOP_LEFT = 1;

    public static final int TITLE_TOP_CENTER = 2;

    public static final int TITLE_TOP_RIGHT = 3;

    public static final int TITLE_BOTTOM_LEFT = 4;

    public static final int TITLE_BOTTOM_CENTER = 5;

    public static final int TITLE_BOTTOM_RIGHT = 6;

    public static final int TITLE_FULL_CENTER = 7;

    /**
     * Marks a coordinate as unspecified in the location methods.
     */
    private static final int INVALID_COOR = -99999;

    /**
     * initW must run first because it builds mainWindow and its listeners; the timer mode and wait
     * delay are then read and kept current through a property listener that destroy removes.
     */
    public RemoteDisplayWindow(Events evs, GuiFactoryImpl gf, int t, int pwId) {
        super(gf);
        initW(evs, t, pwId);
        childSubWindow = new LocLinkedList();
        waitCursorDelay = gf.getCsProperty().get(CsProperty.WAIT_CURSOR_DELAY, 2000);
        acceptbeforetimerepeat = gf.getCsProperty().get(CsProperty.ACCEPT_BEFORE_TIME_REPEAT,
                DEF_ACCEPT_BEFORE_TIME_REPEAT);
        pcListener = new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                String key = evt.getPropertyName();
                // Only these two property names are acted on; any other change is ignored.
                if (key.equals(CsProperty.WAIT_CURSOR_DELAY)) {
                    waitCursorDelay = gf.getCsProperty().get(CsProperty.WAIT_CURSOR_DELAY, 2000);
                } else if (key.equals(CsProperty.ACCEPT_BEFORE_TIME_REPEAT)) {
                    acceptbeforetimerepeat = gf.getCsProperty().get(
                            CsProperty.ACCEPT_BEFORE_TIME_REPEAT, DEF_ACCEPT_BEFORE_TIME_REPEAT);
                }
            }
        };
        gf.getCsProperty().addPropertyChangeListener(pcListener);
    }

    public void setId(int wId) {
        this.theObject = wId;
    }

    public int getId() {
        return this.theObject;
    }

    /**
     * The previous owner is only replaced when there was a current owner, so after A, then null,
     * then B, the previous owner is still A.
     */
    public void setFocusOwner(CobolFocusable cf) {
        if (this.focusOwner != null) {
            this.previousFocusOwner = this.focusOwner;
        }
        this.focusOwner = cf;
    }

    public CobolFocusable getFocusOwner() {
        return this.focusOwner;
    }

    public CobolFocusable getPreviousFocusOwner() {
        return this.previousFocusOwner;
    }

    void setPreviousFocusOwner(CobolFocusable pfo) {
        this.previousFocusOwner = pfo;
    }

    /**
     * Keys are upper-cased so Alt+f and Alt+F find the same controls; adding the same control
     * twice stores it twice.
     */
    public void addMnemonic(char c, RemoteBaseGUIControl comp) {
        Character key = new Character(Character.toUpperCase(c));
        Vector v = (Vector) mnemonicTable.get(key);
        if (v == null) {
            v = new Vector();
            mnemonicTable.put(key, v);
        }
        v.addElement(comp);
    }

    /**
     * A '\0' character removes the control under every key; the keys are copied to an array first
     * so emptied entries can be removed from the table during the loop.
     */
    public void removeMnemonic(char c, RemoteBaseGUIControl comp) {
        Object[] keys = mnemonicTable.keySet().toArray();
        Vector v;
        RemoteBaseGUIControl[] comps;
        ListIterator ctlLI;
        RemoteBaseGUIControl rbgc = null;
        for (int i = 0; i < keys.length; i++) {
            if (c == '\0' || ((Character) keys[i]).charValue() == Character.toUpperCase(c)) {
                v = (Vector) mnemonicTable.get(keys[i]);
                if (v != null) {
                    comps = new RemoteBaseGUIControl[v.size()];
                    v.toArray(comps);
                    // Every occurrence of the control under the key is removed, and a key left
                    // with no controls is dropped from the table.
                    for (ctlLI = v.listIterator(); ctlLI.hasNext();) {
                        rbgc = (RemoteBaseGUIControl) ctlLI.next();
                        if (rbgc == comp) {
                            ctlLI.remove();
                        }
                    }
                    if (v.size() == 0) {
                        mnemonicTable.remove(keys[i]);
                    }
                }
            }
        }
    }

    public void removeMnemonic(RemoteBaseGUIControl comp) {
        removeMnemonic('\0', comp);
    }

    /**
     * Returns the first visible control registered under the key, or null when none is visible or
     * the key is unknown.
     */
    public RemoteBaseGUIControl getMnemonic(char c) {
        Character key = new Character(Character.toUpperCase(c));
        Vector v = (Vector) mnemonicTable.get(key);
        if (v == null) {
            return null;
        }
        RemoteBaseGUIControl rbgc;
        for (int i = 0; i < v.size(); i++) {
            rbgc = (RemoteBaseGUIControl) v.elementAt(i);
            if (rbgc.isVisible()) {
                return rbgc;
            }
        }
        return null;
    }

    /**
     * Checks the mnemonic. When ALT is down the first visible control bound to
     * the typed key processes it.
     *
     * @param evt the key event
     */
    public void checkMnemonic(KeyEvent evt) {
        if (evt.isAltDown()) {
            RemoteBaseGUIControl comp = getMnemonic(evt.getKeyChar());
            if (comp != null) {
                comp.processMnemonic(evt.getKeyChar());
            }
        }
    }

    /**
     * Sends a focus lost event to the current focus owner, if any, keeps it as
     * the previous focus owner and clears it.
     */
    public void clearFocusOwner() {
        if (focusOwner != null) {
            previousFocusOwner = focusOwner;
            focusOwner.processCobolFocusEvent(new CobolFocusEvent(focusOwner, null, CobolFocusEvent.COBOLFOCUS_LOST, false));
            focusOwner = null;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //
    //  EVENT/INPUT METHODS
    //
    ///////////////////////////////////////////////////////////////////////////////////////////
    private int getMouseExc(MouseEvent me, int code) {
        // Lets the virtual keyboard map the event with the given base code, then reduces the
        // result to its exception value.
        return VirtualKeyboard.exception(gf.getRemoteVirtualKeyboard().mapMouseEvent(me, code));
    }

    /**
     * Each button and action has its own mask bit: 0x2, 0x4 and 0x8 for left press, release and
     * click; 0x10, 0x20 and 0x40 for middle; 0x80, 0x100 and 0x200 for right; and 0x400 for move
     * or drag. Each sends base codes 10001 to 10010 with the current mouse status.
     */
    protected void handleMouseEvents(MouseEvent evt) {
        if (mouseFlags == 0 || mainWindow == null) {
            return;
        }
        switch (evt.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                switch (evt.getButton()) {
                    case MouseEvent.BUTTON1:
                        if ((mouseFlags & 2) == 2) {
                            mainWindow.push(new CobolEventCouple(this, RemoteRecordAccept.getRemoteMouseEvent(getMouseExc(
                                    evt, 10002),
                                    getMouseStatus())));
                        }
                        break;
                    case MouseEvent.BUTTON2:
                        if ((mouseFlags & 0x10) == 16) {
                            mainWindow.push(new CobolEventCouple(this, RemoteRecordAccept.getRemoteMouseEvent(getMouseExc(
                                    evt, 10005),
                                    getMouseStatus())));
                        }
                        break;
                    case MouseEvent.BUTTON3:
                        if ((mouseFlags & 0x80) == 128) {
                            mainWindow.push(new CobolEventCouple(this, RemoteRecordAccept.getRemoteMouseEvent(getMouseExc(
                                    evt, 10008),
                                    getMouseStatus())));
                        }
                        break;
                }
                break;
            case MouseEvent.MOUSE_RELEASED:
                switch (evt.getButton()) {
                    case MouseEvent.BUTTON1:
                        if ((mouseFlags & 4) == 4) {
                            mainWindow.push(new CobolEventCouple(this, RemoteRecordAccept.getRemoteMouseEvent(getMouseExc(
                                    evt, 10003),
                                    getMouseStatus())));
                        }
                        break;
                    case MouseEvent.BUTTON2:
                        if ((mouseFlags & 0x20) == 32) {
                            mainWindow.push(new CobolEventCouple(this, RemoteRecordAccept.getRemoteMouseEvent(getMouseExc(
                                    evt, 10006),
                                    getMouseStatus())));
                        }
                        break;
                    case MouseEvent.BUTTON3:
                        if ((mouseFlags & 0x100) == 256) {
                            mainWindow.push(new CobolEventCouple(this, RemoteRecordAccept.getRemoteMouseEvent(getMouseExc(
                                    evt, 10009),
                                    getMouseStatus())));
                        }
                        break;
                }
                break;
            // Only double or later clicks reach here, because the panel's mouseClicked forwards
            // events with a click count of at least 2.
            case MouseEvent.MOUSE_CLICKED:
                switch (evt.getButton()) {
                    case MouseEvent.BUTTON1:
                        if ((mouseFlags & 8) == 8) {
                            mainWindow.push(new CobolEventCouple(this, RemoteRecordAccept.getRemoteMouseEvent(getMouseExc(
                                    evt, 10004),
                                    getMouseStatus())));
                        }
                        break;
                    case MouseEvent.BUTTON2:
                        if ((mouseFlags & 0x40) == 64) {
                            mainWindow.push(new CobolEventCouple(this, RemoteRecordAccept.getRemoteMouseEvent(getMouseExc(
                                    evt, 10007),
                                    getMouseStatus())));
                        }
                        break;
                    case MouseEvent.BUTTON3:
                        if ((mouseFlags & 0x200) == 512) {
                            mainWindow.push(new CobolEventCouple(this, RemoteRecordAccept.getRemoteMouseEvent(getMouseExc(
                                    evt, 10010),
                                    getMouseStatus())));
                        }
                        break;
                }
                break;
            case MouseEvent.MOUSE_MOVED:
            case MouseEvent.MOUSE_DRAGGED:
                if ((mouseFlags & 0x400) == 1024) {
                    mainWindow.push(new CobolEventCouple(this, RemoteRecordAccept.getRemoteMouseEvent(getMouseExc(evt,
                            10001),
                            getMouseStatus())));
                }
                break;
        }
    }

    /**
     * Converts the last cursor position from window coordinates to the panel's origin by
     * subtracting the window insets, the scroll pane insets and the toolbar height.
     */
    public MouseInfo getMouseStatus() {
        int lastX = KeyboardBuffer.getLastCursorX();
        int lastY = KeyboardBuffer.getLastCursorY();
        int lastRow = 0;
        int lastCol = 0;
        Insets is;
        is = mainWindow.getWindow().getInsets();
        lastX -= is.left;
        lastY -= is.top;
        is = mainWindow.getPanelScroll().getInsets();
        lastX -= is.left;
        lastY -= is.top;
        lastY -= mainWindow.getToolPanel().getHeight();
        // Row and column are 1-based hundredths of a cell: x = 20 with 8-pixel cells gives 20 *
        // 100 / 8 + 100 = 350, column 3.5; over the border or toolbar they stay 0.
        if (lastX >= 0 && lastY >= 0) {
            lastCol = (lastX * 100 / getCellWidth()) + 100;
            lastRow = (lastY * 100 / getCellHeight()) + 100;
        }
        // Pixel coordinates are also made 1-based, and the button states come from KeyboardBuffer
        // rather than from any event.
        return new MouseInfo(lastRow, lastCol, lastY + 1, lastX + 1, KeyboardBuffer.isLeftButtonDown(),
                KeyboardBuffer.isMiddleButtonDown(), KeyboardBuffer.isRightButtonDown());
    }


    ///////////////////////////////////////////////////////////////////////////////////////////
    //
    //  GUI MANAGER METHODS
    //
    ///////////////////////////////////////////////////////////////////////////////////////////
    private void initW(Events evs, int t, int pwId) {
        type = t;
        events = evs;
        // An id that does not name a window gives a null parent, and the frame is then built with
        // no owner.
        parent = (RemoteDisplayWindow) gf.getClient().getId(pwId);
        mainWindow =
                parent != null ? new BorderedFrame(this, parent.getMainWindow(), type) : new BorderedFrame(this, null, type);
        addwlistener();
    }

    /*
     * Installs the window, key and mouse listeners on the main window.
     */
    void addwlistener() {
        // One adapter serves as both window listener and window focus listener, so the deiconified
        // flag set on restore is seen by the next focus gain.
        WindowAdapter wListener = new WindowAdapter() {

            private boolean deiconified;

            public void windowLostFocus(WindowEvent e) {
                // Forget the previous focus owner when the window loses focus
                previousFocusOwner = null;
            }

            public void windowDeiconified(WindowEvent e) {
                deiconified = true;
            }

            public void windowGainedFocus(WindowEvent e) {
                CobolEventCouple cc;
                Window opp = e.getOppositeWindow();
                // Activation is reported only after the first activation, with no modal child
                // open, and while this window is not the active accepting one.
                if (!firstActivation && modalWindowChildren == 0 && mainWindow != null && !activeWindow) {
                    // Focus arriving from outside the client sends 1, or 0 when it follows a
                    // deiconify; focus from another live client window always sends 0.
                    if (opp == null) {
                        cc = new CobolEventCouple(RemoteDisplayWindow.this, new RemoteRecordAccept(21,
                                205, deiconified ? 0 : 1));
                        cc.sendToServer();
                    } else if (opp instanceof BorderedFrame.MyWindow && !((BorderedFrame.MyWindow) opp).isDestroyed()) {
                        cc = new CobolEventCouple(RemoteDisplayWindow.this, new RemoteRecordAccept(21,
                                205, 0));
                        cc.sendToServer();
                    }
                } else if (activeWindow && enableKeyboard()) {
                    if (focusOwner != null && focusOwner instanceof RemoteBaseGUIControl) {
                        RemoteBaseGUIControl rbgc = (RemoteBaseGUIControl) focusOwner;
                        if (rbgc.getComponent() != null) {
                            // Focus goes back to the owning control's component, or to the window
                            // itself when there is no control or it has no component.
                            if (!rbgc.getComponent().hasFocus()) {
                                rbgc.getComponent().requestFocus();
                            }
                        } else {
                            RemoteDisplayWindow.this.requestFocus();
                        }
                    } else {
                        RemoteDisplayWindow.this.requestFocus();
                    }
                }
                // Any focus gain uses up the first activation and the pending deiconify.
                firstActivation = false;
                deiconified = false;
            }

            public void windowClosing(WindowEvent e) {
                if (noCloseStyle) {
                    return;
                }
                // With a modal child open the close request is silently dropped.
                if (modalWindowChildren == 0) {
                    if (type == 3 || type == 6 || withSystemMenu) {
                        // The focused control is asked to give up focus before the close record,
                        // carrying the window event id, is queued.
                        if (getFocusOwner() != null) {
                            ((RemoteBaseGUIControl) getFocusOwner()).requestFocusLostComponent(RemoteDisplayWindow.this);
                        }
                        if (mainWindow != null) {
                            mainWindow.push(new CobolEventCouple(RemoteDisplayWindow.this, new RemoteRecordAccept(
                                    21, e.getID(), 0)));
                        }
                    } else {
                        // Windows that may not close only beep.
                        Toolkit.getDefaultToolkit().beep();
                    }
                }
            }
        };
        mainWindow.getMyWindow().addWindowListener(wListener);
        mainWindow.getMyWindow().addWindowFocusListener(wListener);

        mainWindow.getPanel().addKeyListener(new KeyListener() {

            public void keyTyped(KeyEvent evt) {
            }

            public void keyReleased(KeyEvent evt) {
            }

            public void keyPressed(KeyEvent evt) {

                // While a menu is open, keys go to it: Enter fires the last selected element and
                // every other key is dropped.
                MenuElement[] selPath = MenuSelectionManager.defaultManager().getSelectedPath();
                if (selPath != null && selPath.length > 0) {
                    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                        RemoteMenu.fireActionEvent(selPath[selPath.length - 1]);
                    }
                    return;
                }

                // Any key press stops the timer, or restarts it in repeat mode.
                stopTimer();

                checkMnemonic(evt);

                CobolEventCouple cc = null;
                int cobFun = gf.getRemoteVirtualKeyboard().mapKey(evt);
                // Keys the virtual keyboard marks invalid produce nothing.
                if ((cobFun & VirtualKeyboard.T_INVA) == VirtualKeyboard.T_INVA) {
                    return;
                }
                // When checkDefaultButton returns a couple, this listener pushes nothing more;
                // otherwise an escape button takes precedence.
                cc = checkDefaultButton(cobFun);
                if (cc == null) { // no default button found
                    cc = checkEscapeButton(cobFun);
                    if (cc != null) {
                        mainWindow.push(cc);
                        return;
                    }
                    if (mainWindow != null) {
                        // A key is tested as hotkey, then exception, then termination, and at most
                        // one record is pushed; the exception record is marked as not waiting.
                        if (VirtualKeyboard.isHotkey(cobFun)) {
                            mainWindow.push(new CobolEventCouple(RemoteDisplayWindow.this, RemoteRecordAccept.getHotkeyEvent(
                                    cobFun,
                                    false, gf.getRemoteVirtualKeyboard().getHotKey(cobFun, evt.isShiftDown(),
                                            evt.isControlDown(), evt.isAltDown()))));
                        } else if (VirtualKeyboard.isException(cobFun)) {
                            RemoteRecordAccept rra = new RemoteRecordAccept(4,
                                    VirtualKeyboard.exception(cobFun),
                                    0, true, true);
                            rra.setWait(false);
                            mainWindow.push(new CobolEventCouple(RemoteDisplayWindow.this, rra));
                        } else if (VirtualKeyboard.isTermination(cobFun)) {
                            mainWindow.push(new CobolEventCouple(RemoteDisplayWindow.this, new RemoteRecordAccept(
                                    3,
                                    VirtualKeyboard.termination(cobFun), 0, true, false)));
                        }
                    }
                    return;
                }
            }
        });

        mainWindow.getPanel().addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() >= 2) {
                    handleMouseEvents(e);
                }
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
        });

        mainWindow.getPanel().addMouseMotionListener(new MouseMotionListener() {

            public void mouseMoved(MouseEvent e) {
                handleMouseEvents(e);
            }

            public void mouseDragged(MouseEvent e) {
                handleMouseEvents(e);
            }
        });
    }

    /**
     * Reads the default button back from the base class instead of using the argument, so the
     * Swing frame's default button matches what the base class kept.
     */
    protected void setDefaultButton(RemotePushButton db) {
        super.setDefaultButton(db);
        db = super.getDefaultButton();
        if (db != null) {
            mainWindow.setDefaultButton((JButton) db.getComponent());
        } else {
            mainWindow.setDefaultButton(null);
        }
    }

    protected void updateDefaultButton() {
        super.updateDefaultButton();
        RemotePushButton db = super.getDefaultButton();
        if (db != null) {
            mainWindow.setDefaultButton((JButton) db.getComponent());
        } else {
            mainWindow.setDefaultButton(null);
        }
    }

    /**
     * A temporary default button overrides the permanent one; clearing it restores the permanent
     * button, or none.
     */
    protected void setTemporaryDefaultButton(RemotePushButton db) {
        super.setTemporaryDefaultButton(db);
        if (db != null) {
            mainWindow.setDefaultButton((JButton) db.getComponent());
        } else if (super.getDefaultButton() != null) {
            mainWindow.setDefaultButton((JButton) super.getDefaultButton().getComponent());
        } else {
            mainWindow.setDefaultButton(null);
        }
    }

    public boolean isMainApplicationWindow() {
        return type == 3 || type == 6;
    }

    public BorderedFrame getMainWindow() {
        return mainWindow;
    }

    /**
     * Setting the same name, style and size returns the existing id without registering a new
     * font; otherwise the new font is registered and the cell size changes for all later pixel
     * conversions, but sizes already applied are not recomputed.
     */
    public int setFont(
            String name,
            int style,
            int size) {
        if (font != null && LocalFontCmp.equals(font, name, style, size)) {
            return fontId;
        }
        fontId = gf.getClient().setId(font =
                new SwingFontCmp(gf, name, style, size, false));
        setCellWidth(font.getWidth());
        setCellHeight(font.getHeight());

        if (this.mainWindow != null) {
            this.mainWindow.getPanel().setFont(font.getFont());
        }
        return fontId;
    }

    /**
     * An id with no registered font clears the font and sets fontId to 0, leaving the cell size
     * unchanged.
     */
    public void setFont(int fi) {
        LocalFontCmp tmpfont = (LocalFontCmp) gf.getClient().getId(fi);
        if (font != null && font.equals(tmpfont)) {
            return;
        }
        fontId = fi;
        font = tmpfont;
        if (font != null) {
            this.setCellWidth(font.getWidth());
            this.setCellHeight(font.getHeight());
            if (this.mainWindow != null) {
                this.mainWindow.getPanel().setFont(font.getFont());
            }
        } else {
            fontId = 0;
        }
    }

    public Insets getInsets() {
        return this.mainWindow.getInsets();
    }

    public void setLocation(int x, int y) {
        this.mainWindow.setLocation(x, y);
    }

    /**
     * Centers this frame over the owner window and clamps negative positions: owner x 100, width
     * 400 and own width 600 give 100 + (400 - 600) / 2 = 0.
     */
    public void setDefaultLocation(int ownerWindowID) {
        RemoteDisplayWindow rw = (RemoteDisplayWindow) gf.getClient().getId(ownerWindowID);
        Rectangle rwBounds = rw.mainWindow.getBounds();
        Dimension sz = this.mainWindow.getSize();

        int startX = rwBounds.x + (rwBounds.width - sz.width) / 2;
        if (startX < 0) {
            startX = 0;
        }
        int startY = rwBounds.y + (rwBounds.height - sz.height) / 2;
        if (startY < 0) {
            startY = 0;
        }
        this.mainWindow.setLocation(startX, startY);
    }

    /**
     * Converts cells to pixels with the truncated cell size, e.g. 80 columns with 8-pixel cells
     * gives 640; with auto-resize, unset max limits default to this initial size.
     */
    public void setSize(float cols, float lines) {
        width = (int) (cols * getCellWidth());
        height = (int) (lines * getCellHeight());
        mainWindow.setInitD(width, height, cols, lines, font);
        if (autoResize) {
            if (maxColumns == 0) {
                maxColumns = cols;
            }
            if (maxLines == 0) {
                maxLines = lines;
            }
        }
    }

    public void remove(int controlID) {
        remove(controlID, true);
    }

    /**
     * With wait true the panel removal is handed to an IsguiWorker, while the control map and
     * focus are updated here immediately.
     */
    public void remove(int controlID, boolean wait) {
        Object o = gf.getClient().getId(controlID);
        if (o instanceof RemoteBaseGUIControl) {
            final RemoteBaseGUIControl comp = (RemoteBaseGUIControl) o;
            if (wait) {
                new IsguiWorker(true) {

                    public void launch() {
                        mainWindow.getPanel().remove(comp.getComponent());
                    }
                }.start();
            } else {
                mainWindow.getPanel().remove(comp.getComponent());
            }
            childGraphics.remove(comp.getComponent());
            // Removing the focus owner sends it a focus lost event and clears the owner without
            // recording it as the previous owner.
            if (comp == focusOwner) {
                focusOwner.processCobolFocusEvent(new CobolFocusEvent(
                        focusOwner, null, CobolFocusEvent.COBOLFOCUS_LOST, false));
                focusOwner = null;
            }
        } else if (o instanceof RemoteDisplayToolBar) {
            mainWindow.removeToolBar((RemoteDisplayToolBar) o);
        }
    }

    /**
     * Only subwindows are closed: the covered popup area is restored first, then the subwindow is
     * unlisted and destroyed.
     */
    public void close(int controlID, boolean nodisp) {
        Object o = gf.getClient().getId(controlID);
        if (o != null && o instanceof RemoteSubWindow) {
            ((RemoteSubWindow) o).restorePopupArea(nodisp);
            childSubWindow.remove(o);
            ((RemoteSubWindow) o).destroy();
        }
    }

    /**
     * Ranks controls for panel order; lower ranks go nearer index 0, which Swing paints on top, so
     * input fields sit above other controls and event-less bitmaps sit at the bottom.
     */
    private static int getZOrder(RemoteBaseGUIControl rbgc) {
        if (rbgc.getType() == "bitmap" && !((RemoteBitmap) rbgc).hasEvents()) {
            return 6;
        }
        if (rbgc.getType() == "tab") {
            return 5;
        }
        if (rbgc.getType() == "frame") {
            if (((RemoteFrame) rbgc).hasFillColor()) {
                return 4;
            }
            return 3;
        }
        if (rbgc.isInputField()) {
            return 1;
        }
        return 2;
    }

    /**
     * Only a tab enclosing a frame, or a frame enclosing a tab, counts as containment, judged by
     * component bounds.
     */
    private static boolean contains(RemoteBaseGUIControl container,
            RemoteBaseGUIControl contained) {
        if (container.getType() == "tab") {
            return (contained.getType() == "frame" && container.getComponent().getBounds().contains(
                    contained.getComponent().getBounds()));
        } else if (container.getType() == "frame") {
            return (contained.getType() == "tab" && container.getComponent().getBounds().contains(
                    contained.getComponent().getBounds()));
        }
        return false;
    }

    /**
     * Non-input terminal displays and status bars are never added to the panel or the control map.
     */
    private void addchild(RemoteBaseGUIControl rbgc) {
        if ((rbgc instanceof RemoteTerminalDisplay && !rbgc.isInputField()) || rbgc.getType() == "statusbar") {
            return;
        }
        rbgc.setParentToolbar(null);
        RemoteBaseGUIControl c;
        Component[] controls = mainWindow.getPanel().getComponents();
        int index;
        // The scan stops before the new control at the first control that encloses it, or that it
        // does not enclose and that ranks the same or lower; the last existing component is never
        // compared, so new controls always land before it, and an empty panel gives index 0.
        for (index = 0; index < controls.length - 1; index++) {
            if (controls[index] == rbgc.getComponent()) {
                return;
            }
            c = (RemoteBaseGUIControl) childGraphics.get(controls[index]);
            // Example: adding an input field, rank 1, to a panel holding a label and a frame stops
            // at index 0, so the field is painted above both.
            if (c != null && (contains(c, rbgc) || !contains(rbgc, c) && getZOrder(rbgc) - getZOrder(c) <= 0)) {
                break;
            }
        }
        // If the scan finds the control already in the panel, the method has already returned and
        // nothing is added twice.
        mainWindow.getPanel().add(rbgc.getComponent(), index);
        LayoutManager lm = mainWindow.getPanel().getLayout();
        // Under a VelteraLayout the control's min and max sizes are registered in pixels,
        // converted with the truncated cell size.
        if (lm != null && lm instanceof VelteraLayout) {
            VelteraLayout.LayoutData lData = new VelteraLayout.LayoutData(rbgc.getComponent(),
                    rbgc.getMaxWidth() * getCellWidth(), rbgc.getMinWidth() * getCellWidth(),
                    rbgc.getMaxHeight() * getCellHeight(), rbgc.getMinHeight() * getCellHeight(),
                    rbgc.getLayoutData((VelteraLayout) lm));
            ((VelteraLayout) lm).addLayoutComponent(rbgc.getComponent(), lData);
        }
        // The control map is keyed by the Swing component, which is how resize, removal and
        // destroy find the control again.
        childGraphics.put(rbgc.getComponent(), rbgc);
    }

    /**
     * Controls go into the panel, toolbars into the frame, and subwindows into the subwindow list
     * followed by a panel repaint.
     */
    public void add(int controlID) {
        Object o = gf.getClient().getId(controlID);
        if (o instanceof RemoteBaseGUIControl) {
            addchild((RemoteBaseGUIControl) o);
        } else if (o instanceof RemoteDisplayToolBar) {
            mainWindow.addToolBar((RemoteDisplayToolBar) o);
        } else if (o instanceof RemoteSubWindow) {
            childSubWindow.addLast(o);
            mainWindow.getPanel().repaint();
        }
    }

    public void add(int controlID, int index) {
        addchild((RemoteBaseGUIControl) gf.getClient().getId(controlID));
    }

    /**
     * The old menu is detached by giving it parent -1; a new menu becomes the menu bar only when
     * it has children, and its width is limited to the frame width.
     */
    public void setMenu(RemoteMenu m) {
        if (menu != null) {
            menu.setParentWindow(-1);
        }
        menu = m;
        if (menu != null) {
            if (menu.children.size() > 0) {
                menu.translateToMenuBar();
                menu.setMaxWidth(getMainBounds().width);
                mainWindow.setJMenuBar(menu.getMenuBar());
            }
            menu.setParentWindow(this.theObject);
        } else {
            mainWindow.setJMenuBar(null);
        }
    }

    public RemoteMenu getMenu() {
        return menu;
    }

    /**
     * The frame is updated at once, while the activeWindow flag is set through an IsguiWorker.
     */
    public void setActiveWindow(final boolean a) {
        new IsguiWorker(false) {

            public void launch() {
                activeWindow = a;
            }
        }.start();
        mainWindow.setActive(a);
    }

    public void setTitle(String t) {
        if (mainWindow != null) {
            mainWindow.setTitle(t);
        }
    }

    /**
     * Not used.
     */
    public void setTitlePosition(int t) {
    }

    public void setBackground(
            int r,
            int b,
            int g) {
        if (mainWindow != null) {
            Color newC = new Color(r, g, b);
            mainWindow.setBackground(newC);
            mainWindow.getPanel().setBackground(newC);
        }
    }

    public void setBackgroundIdx(int idx) {
        setBackgroundIdx(idx, false);
    }

    /**
     * An index without a palette color changes nothing and is not remembered; for a subwindow only
     * the character terminal's colors change.
     */
    public void setBackgroundIdx(int idx, boolean issubwin) {
        if (mainWindow != null) {
            Color newC = gf.getRemotePalette().getDefaultColor(idx);
            if (newC != null) {
                backgroundIndex = idx;
                if (!issubwin) {
                    mainWindow.setBackground(newC);
                    mainWindow.getPanel().setBackground(newC);
                } else {
                    Terminal charTerminal = mainWindow.getCharTerminal();
                    charTerminal.setBackColor(newC);
                }
            }
        }
    }

    public void setForeground(
            int r,
            int b,
            int g) {
        if (mainWindow != null) {
            Color newC = new Color(r, g, b);
            mainWindow.setForeground(newC);
            mainWindow.getPanel().setForeground(newC);
        }
    }

    public void setForegroundIdx(int idx) {
        setForegroundIdx(idx, false);
    }

    /**
     * Follows the same rules as setBackgroundIdx, but for foreground colors.
     */
    public void setForegroundIdx(int idx, boolean issubwin) {
        if (mainWindow != null) {
            Color newC = gf.getRemotePalette().getDefaultColor(idx);
            if (newC != null) {
                foregroundIndex = idx;
                if (!issubwin) {
                    mainWindow.setForeground(newC);
                    mainWindow.getPanel().setForeground(newC);
                } else {
                    Terminal charTerminal = mainWindow.getCharTerminal();
                    charTerminal.setForeColor(newC);
                }
            }
        }
    }

    /**
     * Widens the character terminal to the given column count, recomputes maximized bounds, sizes
     * the frame to the terminal's preferred size and repaints; the column limit changes only on a
     * resizable window.
     */
    public void setScreenSize(int size) {
        Terminal ct = mainWindow.getCharTerminal();
        ct.changeWidth(size);
        this.setMaxSize(size);
        Dimension s = ct.getPreferredSize();
        setMaximizedBounds();
        mainWindow.setInitD(s.width, s.height);
        repaintTerminal(null);
    }

    public int getType() {
        return type;
    }

    /**
     * Destroys the children under the map's lock, releases the gate id, lowers the parent's modal
     * count if modal, then disposes the frame; afterwards isInitialized returns false.
     */
    public void destroy() {
        if (childGraphics != null) {
            synchronized (childGraphics) {
                Enumeration ctlLI = childGraphics.elements();
                while (ctlLI.hasMoreElements()) {
                    ((RemoteBaseGUIControl) ctlLI.nextElement()).destroy();
                }
            }
        }
        gf.getClient().delId(terminalDisplayGateId);
        if (parent != null && mainWindow.isModal()) {
            parent.modalWindowChildren--;
        }
        mainWindow.setJMenuBar(null);
        mainWindow.dispose();
        mainWindow = null;
        events = null;
        resizeListener = null;
        popupListener = null;
        /* try to stop the timer */
        intstopTimer(true);
        // Removing the listener stops later property changes from reaching this destroyed window.
        gf.getCsProperty().removePropertyChangeListener(pcListener);
    }

    public FontRenderContext getFontRenderContext() {
        return mainWindow.frc;
    }

    public void toFront() {
        this.mainWindow.getMyWindow().toFront();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //
    //  GETTER/ACCESSOR METHODS
    //
    ///////////////////////////////////////////////////////////////////////////////////////////
    public java.awt.Rectangle getMainBounds() {
        return mainWindow.getBounds();
    }

    /**
     * Returns the scroll pane's bounds shrunk by its insets, keeping the scroll pane's position.
     */
    public java.awt.Rectangle getBounds() {
        Insets is;
        Rectangle Return;
        is = mainWindow.getPanelScroll().getInsets();
        Return = mainWindow.getPanelScroll().getBounds();
        Return.width -= (is.right + is.left);
        Return.height -= (is.top + is.bottom);
        return Return;
    }

    public Color getBackground() {
        return mainWindow.getPanel().getBackground();
    }

    public int getBackgroundIdx() {
        return backgroundIndex;
    }

    public boolean getBoxed() {
        return false;
    }

    /**
     * If the font was unregistered elsewhere, fontId is reset to 0 before being returned.
     */
    public int getFont() {
        LocalFontCmp tmpfont = (LocalFontCmp) gf.getClient().getId(fontId);
        if (tmpfont == null) {
            fontId = 0;
        }
        return fontId;
    }

    public java.awt.Color getForeground() {
        return mainWindow.getPanel().getForeground();
    }

    public int getForegroundIdx() {
        return foregroundIndex;
    }

    public int getTheObjectId() {
        return theObject;
    }

    public String getTitle() {
        if (this.mainWindow == null) {
            return "";
        }
        return this.mainWindow.getTitle();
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
     * The limit setters store a value only on a resizable window, so setResizable(true) must come
     * first.
     */
    public void setMaxLines(int maxLines) {
        if (resizable) {
            this.maxLines = maxLines;
        }
    }

    public void setMaxSize(int maxSize) {
        if (resizable) {
            this.maxColumns = (float) maxSize;
        }
    }

    public void setMinLines(int minLines) {
        if (resizable) {
            this.minLines = minLines;
        }
    }

    public void setMinSize(int minSize) {
        if (resizable) {
            this.minColumns = (float) minSize;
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

    public void setEnabled(
            boolean b) {
        mainWindow.setEnabled(b);
    }

    public boolean isEnabled() {
        return mainWindow.isEnabled();
    }

    /**
     * Reshowing a hidden window restores first-activation handling, and maximized bounds are
     * computed on the first show only.
     */
    public void setVisible(boolean b) {
        if (b) {
            if (!visible) {
                firstActivation = true; // to enable keyboard
            }
            if (maxBounds == null) {
                setMaximizedBounds();
            }
        }
        visible = b;
        mainWindow.setVisible(b);
    }

    /**
     * Applies only to a JFrame with a max limit: converts the limits to pixels and adds the insets
     * of every container from the scroll pane up, plus the toolbar height.
     */
    private void setMaximizedBounds() {
        if (mainWindow.isJFrame() && (maxColumns > 0 || maxLines > 0)) {
            int maxWidth = (int) (maxColumns * getCellWidth());
            int maxHeight = (int) (maxLines * getCellHeight());
            Insets is;
            Insets globInsets = new Insets(0, 0, 0, 0);
            for (Container con = mainWindow.getPanelScroll(); con != null; con =
                    con.getParent()) {
                is = con.getInsets();
                globInsets.top += is.top;
                globInsets.bottom += is.bottom;
                globInsets.right += is.right;
                globInsets.left += is.left;
            }
            maxBounds = new Rectangle();
            maxBounds.x = java.lang.Integer.MAX_VALUE;
            maxBounds.y = java.lang.Integer.MAX_VALUE;
            // With 80 columns of 8 pixels and 10 pixels of side insets the width is 650; a
            // dimension without a limit uses Integer.MAX_VALUE, which Frame treats as the system
            // value, as it does for x and y.
            int widthAdd = globInsets.right + globInsets.left;
            int heightAdd = globInsets.top + globInsets.bottom + mainWindow.getToolPanel().getSize().height;
            if (maxWidth > 0) {
                maxBounds.width = maxWidth + widthAdd;
            } else {
                maxBounds.width = java.lang.Integer.MAX_VALUE;
            }
            if (maxHeight > 0) {
                maxBounds.height = maxHeight + heightAdd;
            } else {
                maxBounds.height = java.lang.Integer.MAX_VALUE;
            }
            mainWindow.getJFrame().setMaximizedBounds(maxBounds);
        }
    }

    public void setWithSystemMenu(boolean b) {
        withSystemMenu = b;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //
    //  INIT METHODS
    //
    ///////////////////////////////////////////////////////////////////////////////////////////
    public int getCellHeight() {
        return (int) cellHeight;
    }

    public float getCellHeightF() {
        return cellHeight;
    }

    public int getCellWidth() {
        return (int) cellWidth;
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
     * Measures a font without registering it with the client or changing the window font.
     */
    public void setCellWidth(String fontName, int fontStyle, int fontSize) {
        setCellWidth(new SwingFontCmp(gf, fontName, fontStyle, fontSize, false).getWidth());
    }

    public void setCellHeight(String fontName, int fontStyle, int fontSize) {
        setCellHeight(new SwingFontCmp(gf, fontName, fontStyle, fontSize, false).getHeight());
    }

    public void setMouseFlags(int mf) {
        this.mouseFlags = mf;
    }

    public int getMouseFlags() {
        return mouseFlags;
    }

    public void handleResponse(int eventAction, RemoteRecordAccept rra) {
    }

    public void handleResponse(int
            eventAction, RemoteRecordAccept rra, boolean postpone) {
    }

    public boolean isInitialized() {
        return this.mainWindow != null;
    }

    void addParentModalChildrenCount() {
        if (parent != null) {
            parent.modalWindowChildren++;
        }
    }

    void removeParentModalChildrenCount() {
        // The count never drops below zero here, unlike the unchecked decrement in destroy.
        if (parent != null && parent.modalWindowChildren > 0) {
            parent.modalWindowChildren--;
        }
    }

    /**
     * Modality applies only to type 5 windows; other types ignore the call.
     */
    public void setModal(
            boolean m) {
        if (type == 5) {
            mainWindow.setModal(m);
        }
    }

    /**
     * The old popup menu is detached and its mouse listener removed before the new one is
     * installed, so only one popup listener is active.
     */
    public void setPopupMenu(RemoteMenu pm) {
        if (popupMenu != null) {
            popupMenu.setParentWindow(-1);
        }
        if (mainWindow != null && popupListener != null) {
            mainWindow.getPanel().removeMouseListener(popupListener);
        }
        popupMenu = pm;
        if (popupMenu != null) {
            popupMenu.setParentWindow(this.theObject);
            popupListener = new PopupListener(this, popupMenu);
            mainWindow.getPanel().addMouseListener(popupListener);
        } else {
            popupListener = null;
        }
    }

    public void setStyle(int s) {
        if (s == 157) {
            noCloseStyle = true;
        }
    }

    /**
     * The value is truncated to an int: 20 iconifies, 21 maximizes a resizable or auto-resize
     * window only, 22 restores, and other values do nothing.
     */
    public void setAction(float cv) {
        switch ((int) cv) {
            case 20:
                mainWindow.setState(java.awt.Frame.ICONIFIED);
                break;
            case 21:
                if (resizable && !autoResize || autoResize) {
                    mainWindow.setState(java.awt.Frame.MAXIMIZED_BOTH);
                }
                break;
            case 22:
                mainWindow.setState(java.awt.Frame.NORMAL);
                break;
        }
    }

    public void setTitleBar(boolean b) {
        mainWindow.setTitleBar(b);
    }

    /**
     * Records the delay for later rearming; an existing timer is restarted with the delay it was
     * created with, not the new one.
     */
    public void startTimer(long hSeconds) {
        beforetimehs = hSeconds;
        if (pTimer != null) {
            pTimer.restart();
        } else {
            pTimer = new PicobolTimer(hSeconds);
            pTimer.start();
        }
    }

    /**
     * Forced stop followed by discarding the timer, so the next startTimer builds a new one with
     * the current delay.
     */
    public void intstopTimer(boolean force) {
        stopTimer(force);
        if (pTimer != null) {
            pTimer.stop();
            pTimer = null;
        }
    }

    public void stopTimer() {
        stopTimer(false);
    }

    /**
     * In repeat mode a forced stop discards the timer and a normal stop rearms it; otherwise a
     * normal stop halts it but keeps it, and a forced stop does nothing here.
     */
    public void stopTimer(boolean force) {
        if (this.pTimer != null) {
            if (acceptbeforetimerepeat) {
                if (force) {
                    pTimer.stop();
                    pTimer = null;
                } else {
                    pTimer.restart();
                }
            } else if (!force && pTimer != null) {
                pTimer.stop();
            }
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Focuses the panel, repaints the terminal when no control owns focus, then clears the control
     * focus owner, which becomes the previous owner.
     */
    public void requestFocus() {
        if (mainWindow != null) {
            if (mainWindow.getPanel() != null) {
                mainWindow.getPanel().requestFocus();
            }
            if (focusOwner == null && mainWindow.getCharTerminal() != null) {
                mainWindow.getCharTerminal().repaint();
            }
        }
        clearFocusOwner();
    }

    public void setIcon(int id) {
        Object lim = gf.getClient().getId(id);
        if (lim instanceof LocalImage) {
            mainWindow.setIcon(((LocalImage) lim).getImage());
        }
    }

    public void unsetStyle(int s) {
    }

    /**
     * Turning accept off stops and discards the timer and forgets its delay; turning it on
     * attaches the resize listener once.
     */
    public void setActiveAccept(boolean a) {
        if (mainWindow != null) {
            if (!a) {
                /* clear the timer */
                intstopTimer(true);
                beforetimehs = -1;
            }
            mainWindow.setActiveAccept(a);
            if (a && resizeListener == null) {
                mainWindow.getWindow().addComponentListener(resizeListener = new MyComponentListener());
            }
        }
    }

    public boolean isActiveAccept() {
        if (mainWindow != null) {
            return mainWindow.isActiveAccept();
        }
        return false;
    }

    public void erase(int flg, int col, int line, Color bgColor) {
        if (mainWindow != null) {
            mainWindow.erase(flg, col, line, bgColor);
        }
    }

    public void display(String str, boolean eol) {
        if (mainWindow != null) {
            mainWindow.display(str, eol);
        }
    }

    /**
     * A missing coordinate is taken from the current frame position; unless screen coordinates
     * were requested, a window with a parent is offset from the parent's origin by its insets and
     * toolbar height.
     */
    private void setLocation(int x, int y, ParamElementWindowLocation pwl) {
        int l = INVALID_COOR;
        int c = INVALID_COOR;
        if (x != INVALID_COOR && y != INVALID_COOR) {
            c = x;
            l = y;
        } else {
            Rectangle myBounds = getMainBounds();
            if (x == INVALID_COOR) {
                c = myBounds.x;
            } else {
                c = x;
            }
            if (y == INVALID_COOR) {
                l = myBounds.y;
            } else {
                l = y;
            }
        }
        if (!pwl.changescreenlc && pwl.parentid != -1) {
            RemoteDisplayWindow rw = (RemoteDisplayWindow) gf.getClient().getId(pwl.parentid);
            Rectangle rwBounds = rw.getMainBounds();
            Insets is = rw.getInsets();
            setLocation(
                    rwBounds.x + c + is.left,
                    (int) (rwBounds.y + l + is.top + pwl.toolbarsheight));
        } else {
            setLocation(c, l);
        }
    }

    /**
     * Centers on the parent and writes the resulting position back into the location parameters;
     * with no parent nothing happens.
     */
    private void setDefaultLocation(ParamElementWindowLocation pwl) {
        if (pwl.parentid != -1) {
            setDefaultLocation(pwl.parentid);
            Rectangle mainBounds = getMainBounds();
            pwl.screenline = mainBounds.y;
            pwl.screencolumn = mainBounds.x;
        }
    }

    public void paramsetLocation(ParamElementWindowLocation pwl) {
        float l = INVALID_COOR;
        float c = INVALID_COOR;
        if (pwl.changescreenlc) {
            l = pwl.screenline;
            c = pwl.screencolumn;
        }
        if (l == INVALID_COOR && c == INVALID_COOR) {
            l = pwl.getatline;
            c = pwl.getatcolumn;
            if (l != INVALID_COOR || c != INVALID_COOR) {
                if (l != INVALID_COOR) {
                    l--;
                    if (parent != null) {
                        l *= parent.getCellHeight();
                    } else {
                        l *= getCellHeight(); //font metrics in main subwindow
                    }
                }
                if (c != INVALID_COOR) {
                    c--;
                    if (parent != null) {
                        c *= parent.getCellWidth();
                    } else {
                        c *= getCellWidth(); //font metrics in main subwindow
                    }
                }
            }
        }
        // With no position given, only a first display without screen coordinates is centered on
        // its parent; later displays keep their place.
        if (l == INVALID_COOR && c == INVALID_COOR) {
            if (pwl.firstdisplay && pwl.screenline == INVALID_COOR && pwl.screencolumn == INVALID_COOR) {
                setDefaultLocation(pwl);
            }
        } else {
            setLocation((int) (c + pwl.add_sub_columns), (int) (l
                    + pwl.add_sub_lines),
                    pwl);
        }
    }

    public int[] componentgetControlSamePosition(RemoteBaseGUIControl rbgc) {
        if (mainWindow != null) {
            return getControlSamePosition(rbgc, mainWindow.getPanel());
        }
        return null;
    }

    public int[] componentsetErase(int flgerase, int col, int row,
            java.awt.Color bgColor, int[] fieldsid) {
        return setErase(mainWindow.getPanel(), flgerase, col, row, bgColor, fieldsid);
    }

    /**
     * The argument is ignored; the frame's content pane is always repainted.
     */
    protected void repaintTerminal(Component cc) {
        if (mainWindow != null) {
            super.repaintTerminal(mainWindow.getContentPane());
        }
    }

    /**
     * Uses limit[1] to limit[4] to clear the character model area, then erases the controls in the
     * same area.
     */
    public int[] componentsetEraseArea(int[] limit) {
        mainWindow.getCharTerminal().getTerminalModel().clrarea(limit[1], limit[2], limit[3],
                limit[4]);
        mainWindow.getCharTerminal().repaint();
        return setEraseArea(mainWindow.getPanel(), limit);
    }

    public void componentsetScroll(int flg, int col, int line) {
        mainWindow.scroll(flg, col, line);
    }

    public String acceptFromScreen(int line, int col, int size) {
        return mainWindow.getCharTerminal().acceptFromScreen(line, col, size);
    }

    public void remove(Integer srvheadid) {
        if (childGraphics != null && childGraphics.contains(srvheadid)) {
            synchronized (childGraphics) {
                childGraphics.remove(srvheadid);
            }
        }
    }

    /**
     * Restores the keyboard after an internal disable only if it was last enabled through
     * enableKeyboard.
     */
    public void controlenableKeyboard() {
        if (enabledkb) {
            intenableKeyboard();
        }
    }

    public void controldisableKeyboard() {
        intdisableKeyboard();
    }

    /**
     * Besides enabling input, rearms a discarded timer in repeat mode when a delay was recorded;
     * the result is false when the focused control is still waiting for an answer.
     */
    public boolean enableKeyboard() {
        enabledkb = true;
        boolean Return = intenableKeyboard();
        if (acceptbeforetimerepeat && pTimer == null && beforetimehs > 0) {
            startTimer(beforetimehs);
        }
        return Return;
    }

    /**
     * Enable keyboard and manage the focus for the fields
     */
    private boolean intenableKeyboard() {
        // The focus owner's cursor is set first; if it is waiting for an answer the keyboard
        // buffer stays disabled.
        if (focusOwner != null) {
            RemoteBaseGUIControl rbgc = (RemoteBaseGUIControl) focusOwner;
            rbgc.setCursorValue(this);
            if (rbgc.getWaitAnswer()) {
                return false;
            }
        }
        if (mainWindow != null) {
            KeyboardBuffer.enable(mainWindow.getWindow());
        }
        return true;
    }

    public void disableKeyboard() {
        enabledkb = false;
        intdisableKeyboard();
    }

    /**
     * Disables input on the root window and shows the wait cursor after waitCursorDelay
     * milliseconds.
     */
    private void intdisableKeyboard() {
        /*
         * the wait cursor is shown after waitCursorDelay
         */
        KeyboardBuffer.disable(mainWindow.getMyWindow().getRootWindow(), waitCursorDelay);
    }

    /**
     * Names are matched without regard to case; an unknown name leaves the current layout and
     * hasLayout unchanged.
     */
    public void setLayoutManager(String type, String defaults) {
        VelteraLayout layout = null;
        if (type.equalsIgnoreCase("LM-RESIZE")) {
            layout = new ResizeLayout(mainWindow.getPanel());
        } else if (type.equalsIgnoreCase("LM-SCALE")) {
            layout = new ScaleLayout(mainWindow.getPanel(), defaults);
        }
        if (layout != null) {
            hasLayout = true;
            mainWindow.getPanel().setLayout(layout);
        }
    }

    public void unsetLayoutManager() {
        hasLayout = false;
        mainWindow.getPanel().setLayout(null);
    }

    public LayoutManager getLayout() {
        return mainWindow.getPanel().getLayout();
    }

    public void destroyChild(Vector destroyvect) {
        // Checked before the base call so the repaint decision reflects the vector as passed in.
        boolean dorepaint = destroyvect != null && destroyvect.size() > 0;
        super.destroyChild(destroyvect);
        if (dorepaint && mainWindow != null &&
                mainWindow.getPanel() != null) {
            mainWindow.getPanel().repaint();
        }
    }

    /**
     * Returns 0 when there is no previous focus owner.
     */
    public int getLastFocusOwnerID() {
        if (previousFocusOwner != null) {
            return ((RemoteBaseGUIControl) previousFocusOwner).getServerId();
        }
        return 0;
    }

    public void setDockInfo(String i) {
        if (mainWindow != null) {
            mainWindow.setDockInfo(i);
        }
    }

    public String getDockInfo() {
        if (mainWindow != null) {
            return mainWindow.getDockInfo();
        }
        return null;
    }

    public ParamVector getOldFocusValues() {
        return oldfocusvalues;
    }

    public void resetOldFocusValues() {
        oldfocusvalues = null;
        if (oldfocushnd != null) {
            oldfocushnd.clear();
        }
        oldfocushnd = null;
    }

    /**
     * Before focus moves, stores the leaving control's value when it is an active-accept input
     * with a positive length; any older entry for the same server id is replaced, so each control
     * keeps only its latest value.
     */
    public void setNewLocalFocusOwner(RemoteBaseGUIControl currfocus, CobolFocusable cf) {
        newLocalFocusOwner = cf;
        if (currfocus != null && currfocus.getActiveAccept() && currfocus.isInputField() &&
                currfocus.getInputLen() > 0) {
            ParamElementIntString peis = null;
            if (oldfocusvalues == null) {
                oldfocusvalues = new ParamVector();
                oldfocushnd = new Hashtable();
            }
            removeFocusInOldValues(currfocus.getServerId());
            peis = new ParamElementIntString(ParamsValues.P_C_GET_VALUE, currfocus.getServerId(),
                    currfocus.getValue());
            oldfocusvalues.add(peis);
            oldfocushnd.put(new Integer(currfocus.getServerId()), peis);
        }
        setFocusOwner(cf);
    }

    /**
     * Removes the entry from both the id map and the vector so the two stay in step.
     */
    public void removeFocusInOldValues(int sid) {
        if (oldfocusvalues != null && oldfocushnd != null) {
            Integer srvid = new Integer(sid);
            ParamElementIntString peis = null;
            if ((peis = (ParamElementIntString) oldfocushnd.get(srvid)) != null) {
                oldfocushnd.remove(srvid);
                oldfocusvalues.remove(peis);
            }
        }
    }

    public RemoteBaseGUIControl getNewLocalFocusOwner() {
        return (RemoteBaseGUIControl) newLocalFocusOwner;
    }

    public void resetNewLocalFocusOwner() {
        newLocalFocusOwner = null;
    }

    /**
     * Returns a 0 by 0 dimension when there is no character terminal.
     */
    public Dimension getCharDim() {
        if (mainWindow != null && mainWindow.getCharTerminal() != null) {
            return mainWindow.getCharTerminal().getCharDim();
        }
        return new Dimension(0, 0);
    }
}
