/*
 * Wraps either an AWT frame or a modal dialog, chosen by a type code, into a character-terminal
 * window with a tool panel at the top and a scroll pane in the centre that holds the main panel
 * and its terminal. Window and widget events reach BorderedFrame.processEvent through the inner
 * window classes. They are queued in fifo and handled in arrival order by a daemon worker thread
 * that initialize starts, and that thread ends after WINDOW_CLOSED. setInitD sizes the terminal,
 * scroll pane and main panel and installs the scroll listeners on its first call. Adding or
 * removing tool bars, the status bar or the menu bar adjusts panel sizes and then repacks. pack
 * and setVisible go through MyWindow, so both window kinds share the screen-size clamp and the
 * deferred showing of modal dialogs.
 */
package com.veltera.gui.client.awt;

import com.veltera.gui.CobolFocusEvent;
import com.veltera.gui.CobolFocusable;
import com.veltera.gui.Constants;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.client.CsProperty;
import com.veltera.gui.client.VelteraLayout;
import com.veltera.gui.client.Justification;
import com.veltera.gui.client.LocalFontCmp;
import com.veltera.gui.client.PicobolWidget;
import com.veltera.gui.client.Terminal;
import com.veltera.gui.client.TerminalModel;
import com.veltera.rts.ErrorBox;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MenuBar;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.Vector;

public class BorderedFrame implements Runnable, Constants 
{    
    public final String rcsid = "$Id: BorderedFrame.java,v 1.34 2009/03/10 09:31:19 jdoe Exp $";
    /**
     * Value used for the independent-icon property when it is not set.
     */
    public final static boolean DEF_INDEPENDENT_ICON=false;
    
    /**
     * Events waiting for the worker thread; producers add at the head and the worker removes from
     * the tail, so events run in arrival order. The list is also the lock and wait/notify monitor.
     */
    private LinkedList fifo = new LinkedList(); 
    /**
     * The MyFrame or MyDialog chosen by the type code; every MyWindow cast in this class relies on
     * it being one of those.
     */
    private Window component;
    private MainPanel mainPanel;
    private BorderedPanel toolPanel, statusPanel;
    private BorderedScrollPane panelScroll;
    RemoteDisplayWindow parentDW;
    BorderLayout mainLayout = new BorderLayout(0,0); 
    /**
     * spHeight is the last known scroll-pane height, used to shift the status bar by the change in
     * height.
     */
    private int type, spHeight, menuHeight;
    /**
     * While autoResize is true, setResizable is ignored and pack clamps the window to the screen.
     */
    private boolean autoResize, listenersInstalled, isActiveAccept, 
        isActive;
    private boolean isUndecorated=true;
    /**
     * Zero insets, compared against to tell whether the scroll pane's peer has been made yet.
     */
    private static Insets nullInsets = new Insets(0,0,0,0);
    private Terminal charTerminal;
    /**
     * Bounds of the default screen, used by pack as the largest allowed window size.
     */
    private Dimension maximumSize;
    /**
     * Computed once when the class loads.
     */
    private static final boolean isJ9 = isJ9();
    private PropertyChangeListener pcListener;
    /**
     * When true, a frame takes the factory's icon each time it is shown.
     */
    private boolean independentwithicon;
    private GuiFactoryImpl gf;
    
    // Dialog(Dialog, String, boolean) is missing on J9
    private static boolean isJ9() {
        // The lookup asks reflection for a public Dialog(Dialog, String, boolean) constructor; any
        // exception counts as the constructor being absent and yields true.
        try {
            // Loaded Class objects are cached in the static fields, so a later lookup skips
            // Class.forName.
            Class sc=dialogClass != null ? dialogClass : (dialogClass = loadClass("java.awt.Dialog"));
            Class sl[]={dialogClass,stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")),Boolean.TYPE};
            sc.getConstructor(sl);
            return false;
        } catch (Exception ex) {
            return true;
        }
    }

    public BorderedFrame(RemoteDisplayWindow dw, BorderedFrame owner, int t) 
    {  
        // Type codes 2, 3, 6 and 7 build a frame, and 5 and 8 build a modal dialog.
        this.type=t;
        this.parentDW=dw;
        gf=parentDW.getGuiFactory();
        Rectangle r;
        // The screen bounds are read once here, so a later change of screen does not affect the
        // clamp in pack.
        maximumSize = new Dimension(
            (r=GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds()).width,
            r.height);
        switch (type) 
        {
        // Only type 2 starts decorated; it then falls through to the shared frame creation.
        case 2 :
        	isUndecorated=false;
        case 3 : 
        case 6 :
        case 7 : 
            component = new MyFrame();
            break;
        // Type 8 is folded into 5 and falls through, so later checks only ever see 5.
        case 8 : 
            type=5;
        case 5 :
            if (owner == null)
                component = new MyDialog();
            else { 
                // A dialog owned by a frame gets that frame as its owner and one owned by a dialog
                // gets that dialog, except when isJ9 is set; then it gets its own hidden owner
                // frame, as with no owner.
                if (owner.component instanceof Frame)
                    component = new MyDialog((Frame)owner.component);
                else if (isJ9)
                    component = new MyDialog();
                else 
                    component = new MyDialog((Dialog)owner.component);
            }
            // Each dialog is counted as a modal child of its display window.
            if (parentDW != null)
                parentDW.addParentModalChildrenCount();
            break;
        }
        // The terminal must exist before initialize, which adds it to the main panel.
        charTerminal = new Terminal(gf);
        
        initialize(dw);
    }
    
    public boolean isFrame() {
        return (component instanceof Frame);
    }

    public boolean isDialog() {
        return (component instanceof Dialog);
    }

    private static Frame getFrame(java.awt.Component p) {
        if (p == null)
            return null;
        if (p instanceof java.awt.Frame)
            return (java.awt.Frame)p;
        return getFrame(p.getParent());
    }

    public Dialog getDialog() {
        if (component instanceof Dialog)
            return (Dialog)component;
        return null;
    }

    public java.awt.Window getWindow() {
        return component;
    }

    private void initialize(RemoteDisplayWindow dw) 
    {    
        // A default icon is loaded only for frames and only when the factory does not have one
        // yet.
        if (gf.haveDefaultIcon()) {
            if (component instanceof Frame && gf.getIcon() == null) {
                gf.setIcon(component.getToolkit()
            		.getImage(getClass().getResource("veltera.gif")));
            }
        }
        
        ScreenUtility.disableFocusTraversalKeys(component);
        // Called while autoResize is still false, so the window really becomes fixed-size.
        setResizable(false);
        component.setLayout(mainLayout);
        toolPanel = new BorderedPanel(dw, true);
        mainPanel = new MainPanel(dw, true);
        panelScroll = new BorderedScrollPane(mainPanel, ScrollPane.SCROLLBARS_AS_NEEDED);
        component.add("North", toolPanel);
        component.add("Center", panelScroll);
        // Keeps the status bar as wide as the main panel whenever the main panel is resized.
        mainPanel.addComponentListener(new ComponentAdapter() 
        {
            public void componentResized(ComponentEvent e) 
            {
                Container c = (Container) e.getSource();
                int newWidth = c.getSize().width;
                if (statusPanel != null) {
                    Dimension d = statusPanel.getSize();
                    statusPanel.setSize(newWidth, d.height);
                    statusPanel.doLayout();
                }                
            }
        });
        // With no layout manager, the terminal and status bar keep the bounds set on them.
        mainPanel.setLayout(null);
        mainPanel.add(charTerminal);
        toolPanel.setLayout(new BorderLayout(0,0));
        // Stretches every tool bar to the tool panel's new width.
        toolPanel.addComponentListener(new ComponentAdapter() 
        {
            public void componentResized(ComponentEvent e) 
            {
                Container c = (Container) e.getSource();
                int newWidth = c.getSize().width;
                Component[] tools = c.getComponents();
                for (int i= 0; i < tools.length; i++) {
                    Dimension d = tools[i].getSize();
                    tools[i].setSize(newWidth, d.height);                    
                }
            }
        });
        // For frames, type 6 always shows its own icon and the others follow the property; the
        // listener re-reads the property on change and applies the icon at once when it turns
        // true.
        if (component instanceof java.awt.Frame) {
            if (type==6) {
                independentwithicon=true;
            } else {
                independentwithicon=gf.getCsProperty().get(CsProperty.INDEPENDENT_ICON,DEF_INDEPENDENT_ICON);
            }
            pcListener=new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    if (evt.getPropertyName().equals(CsProperty.INDEPENDENT_ICON)) {
                        independentwithicon=gf.getCsProperty().get(CsProperty.INDEPENDENT_ICON,DEF_INDEPENDENT_ICON);
                        if (independentwithicon) {
                            ((Frame)component).setIconImage(gf.getIcon());
                        }
                    }
                }
            };
            gf.getCsProperty().addPropertyChangeListener(pcListener);
        }
        // The tool panel starts with zero height; addToolBar grows it.
        toolPanel.setSize(0, 0);
        // A daemon thread does not keep the JVM alive; its name gets a Picobol- prefix.
        Thread t=new Thread(this);
        t.setDaemon(true);
        t.setName(new StringBuffer().append("Picobol-").append(t.getName()).toString());
        t.start();
    }
    /**
     * Events whose source is the window go to the AWT default processing, and WINDOW_CLOSED ends
     * the thread. Other events are sent by kind: COBOL focus events to their CobolFocusable
     * source, then PicobolWidget sources, then PicobolMenuComponent sources, and any other event
     * is dropped. Exceptions from these handlers are shown in an ErrorBox, and the loop goes on.
     */
    public void run() {
        for (;;) {
            AWTEvent awte;
            synchronized(fifo) {
                // A wakeup or interrupt with the fifo still empty goes back to waiting, so
                // removeLast only runs once an event is queued.
                while (fifo.isEmpty()) {
                    try {
                        fifo.wait();
                    } catch (InterruptedException ex) {
                        // Keep waiting; this thread stops only after WINDOW_CLOSED.
                    }
                }
                awte=(AWTEvent) fifo.removeLast();
            }
            Object src=awte.getSource();
            if (src==component) {
                ((MyWindow)component).myProcessEvent(awte);
                if (awte.getID()==WindowEvent.WINDOW_CLOSED) {
                    return;
                }
                continue;
            }
            try {
                if (awte instanceof CobolFocusEvent) {
                    // PROCESS COBOL FOCUS EVENT     
                    ((CobolFocusable)src).processCobolFocusEvent((CobolFocusEvent)awte);
                    continue;
                }
                if (src instanceof PicobolWidget) {
                    ((PicobolWidget)src).asyncProcessEvent(awte);
                    continue;
                }
                if (src instanceof PicobolMenuComponent) {
                    ((PicobolMenuComponent)src).asyncProcessEvent(awte);
                    continue;
                }
            } catch (Exception e) {
                ErrorBox.show(e);
            }
        }
    }
    public void setActiveAccept(boolean active) {
        isActiveAccept = active;
    }
    
    public boolean isActiveAccept() {
        return isActiveAccept;
    }
    
    public void setActive(boolean active) {
        isActive = active;
        // WINDOW_GAINED_FOCUS is posted to the system queue only when the window becomes active
        // while visible.
        if (active && component.isVisible()) {
            EventQueue eventQueue=Toolkit.getDefaultToolkit().getSystemEventQueue();
            eventQueue.postEvent(new WindowEvent(component, WindowEvent.WINDOW_GAINED_FOCUS));
        }
    }
    
    public boolean isActive() {
        return isActive;
    }
    

    public void setResizable(boolean resizable)
    {   
        // Ignored while autoResize is on, so an auto-resizing window stays resizable.
        if (!autoResize) {
           ((MyWindow)component).setResizable(resizable);
        }
    }
    

    public void setIcon(Image icn)
    {
        // Only frames store the icon, in the factory; setVisible applies it when
        // independentwithicon is set.
        if (component instanceof java.awt.Frame) {
            gf.setIcon(icn);
        }
    }
    
    // Activation is handled at once, every other event goes to the worker thread
 	protected void processEvent(AWTEvent e) {
 	    // Called from the inner windows' processEvent overrides on the thread dispatching the
 	    // event. Activation runs on that thread; every other event is queued at the head under the
 	    // fifo lock, and notify wakes the single worker waiting in run.
 	    if (e.getID()==WindowEvent.WINDOW_ACTIVATED) {
            ((MyWindow)component).myProcessEvent(e);
        } else {
            synchronized(fifo) {
                fifo.addFirst(e);
                fifo.notify();
            }
        }
 	}	
 	
    void setInitD(int w, int h)
    {   
        // Sizes without forcing the window resizable.
        setInitD(w, h, false);
    }
    
    public void setInitD(int w, int h, boolean doresizable)
    {
        // Lays the window out for a w by h client area: the tool panel gets width w, the scroll
        // pane gets w and h plus its insets, and the main panel gets w by h. If doresizable is set
        // and the window is fixed, it is made resizable for the sizing and fixed again before
        // pack.
        boolean isresized=isResizable();
        if (doresizable && !isresized) {
            setResizable(true);
        }
        toolPanel.setSize(w, toolPanel.getHeight());
        Insets is=panelScroll.getInsets();
        // Scroll-pane insets stay zero until the peer exists. Making the peers gives the real
        // insets to add, for example w=640 with left and right insets of 2 gives a width of 644.
        // A pack here would give the window a first size whose late notice (on X without a
        // window manager) can undo the size set below.
        if (is.equals(nullInsets)) {
            component.addNotify();
            is=panelScroll.getInsets();
        }
        panelScroll.setSize(w+is.right+is.left, h+is.top+is.bottom);
        mainPanel.setInitD(w,h);
        
        // spHeight is seeded and the listeners installed only on the first call; afterwards the
        // resize listener keeps spHeight current.
        if (!listenersInstalled) {
            spHeight = h+is.top+is.bottom;
            installListeners();
        }
        
        if (doresizable && !isresized) {
            setResizable(false);
        }
        // pack runs after the resizable state is restored, so the final size is computed for the
        // window as it will stay.
        pack();
        // Records the laid-out size so VelteraLayout can scale relative to it.
        VelteraLayout lm=(VelteraLayout)mainPanel.getLayout();
        // The null check covers a main panel that has no layout manager.
        if (lm!=null) {
            lm.setOriginalContainerSize(mainPanel.getSize());
        }
    }
    
    public void setInitD(int w, int h, float cols, float lines, LocalFontCmp font)
    {
        // The terminal is set up for cols by lines in the given font and placed at the origin; the
        // sizing is then forced resizable.
        charTerminal.init(cols, lines, font,w,h);
        charTerminal.setBounds(0,0,w,h);
        setInitD(w,h,true);
    }
    
    private void installListeners() 
    {
        // The flag makes repeat calls do nothing, so each listener is added only once.
        if (listenersInstalled)
            return;
        listenersInstalled = true;
        panelScroll.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                ScrollPane c = (ScrollPane) e.getSource();
                if (statusPanel != null) {
                    int oldY = statusPanel.getLocation().y;
                    int newHeight = c.getSize().height;
                    // Keeps the status bar the same distance from the bottom: at y 380 with
                    // spHeight 400 and a new height of 450, it moves to 430.
                    statusPanel.setLocation(0,oldY-spHeight+newHeight);
                    spHeight = newHeight;
                }
                // The X peer also takes its size from its window's notices, and a late notice of
                // its first size (100x100, when the peers are made) can be the size it lays out
                // its scroll bars and viewport by; the notice of the real size comes as this
                // event, so the pane is laid out again.
                c.doLayout();
            }
        });
        // Moves the status bar by the scroll change so it stays in view; for example, lastValue 0,
        // value 40 and y 460 give y 500. While there is no status bar or the window is hidden,
        // lastValue is not updated.
        panelScroll.getVAdjustable().addAdjustmentListener(new AdjustmentListener() {
            int lastValue=0;
            public void adjustmentValueChanged(AdjustmentEvent e) 
            {
                if (statusPanel != null && component.isVisible()) {
                    int newY = statusPanel.getLocation().y+e.getValue()-lastValue;
                    lastValue=e.getValue();
                    statusPanel.setLocation(0,newY);  
                }
            }
        }); 
    }
    
    public MainPanel getPanel() {
        return mainPanel;
    }
    
    public BorderedPanel getToolPanel()
    {
        return toolPanel;
    }

    public BorderedScrollPane getPanelScroll()
    {
        return panelScroll;
    }
    
    public void addToolBar(Panel tb, int toolHeight) 
    {
        // The tool panel's height grows by toolHeight (for example 640x0 plus 30 gives 640x30),
        // and the bar sits at South with full width. pack picks up the new height because
        // BorderedPanel reports its size as its preferred size.
        Dimension d = toolPanel.getSize();
        toolPanel.setSize(d.width, d.height+toolHeight);
        toolPanel.add("South", tb);
        tb.setSize(d.width, toolHeight);
        pack();
    }

    public void removeToolBar(Panel tb) 
    {
        // The panel shrinks by the bar's current height, so tb must be a bar added earlier.
        Dimension d = toolPanel.getSize();
        toolPanel.setSize(d.width, d.height-tb.getSize().height);
        toolPanel.remove(tb);
        pack();
    }
    
    public void addStatusBar(BorderedPanel sb, int h) 
    {
        // Places the bar along the bottom of the main panel at full width: with a height of 480
        // and h of 20 it sits at y 460.
        statusPanel = sb;
        Dimension d = mainPanel.getSize();
        statusPanel.setBounds(0, d.height-h, d.width, h);
        mainPanel.add(statusPanel);
        pack();
    }
    
    public void removeStatusBar()
    {
        // Does nothing when there is no status bar.
        if (statusPanel != null) {
            mainPanel.remove(statusPanel);
            statusPanel = null;
            pack();
        }         
    }

    public void setMenuBar(MenuBar jmb)
    {
        // The scroll pane's size is saved because setting the menu bar can change it; dialogs
        // ignore the menu bar.
        Dimension oldSize = panelScroll.getSize();
        ((MyWindow)component).setMenuBar(jmb);
        panelScroll.setSize(oldSize);        
        pack();
    }
    
    public void setAutoResize(boolean as)
    {
        // autoResize is cleared first so setResizable(true) passes its guard; passing false leaves
        // the current resizable state as it is.
        autoResize = false;
        if (as) {
            setResizable(true);
        }
        autoResize = as;
    }

    public void pack()
    {
        ((MyWindow)component).myPack();
        if (autoResize) {
            Dimension d=component.getSize();
            if (d.width>maximumSize.width) d.width=maximumSize.width;
            if (d.height>maximumSize.height) d.height=maximumSize.height;
            component.setSize(d);
        }
    }

    public void setVisible(boolean v) 
    {
        // A frame showing its own icon takes the factory icon each time it is shown.
        if (v && component instanceof java.awt.Frame && independentwithicon) {
            ((java.awt.Frame)component).setIconImage(gf.getIcon());
        }
        // Only showing a modal dialog is deferred; hiding, and frames, go straight to the window.
        if (component instanceof Dialog && ((Dialog)component).isModal() && v) {
            setVisibleSeparateThread();
        } else {
            ((MyWindow)component).mySetVisible(v);
        }
    }
    
    private void setVisibleSeparateThread() {
        // setVisible(true) on a modal dialog blocks until the dialog closes, so posting it with
        // invokeLater lets the caller return at once while the dialog is shown on the event
        // dispatch thread.
        Runnable r=new Runnable() {
            public void run() {
                ((MyWindow)component).mySetVisible(true);
            }
        };
        component.getToolkit().getSystemEventQueue();
        EventQueue.invokeLater(r);
    }

    public Rectangle getBounds() {
        return component.getBounds();
    }

    public void setEnabled(boolean b) {
        component.setEnabled(b);
    }

    public boolean isEnabled() {
        return component.isEnabled();
    }

    public java.awt.Component getFocusOwner() {
        return component.getFocusOwner();
    }

    public void setBackground(Color c) {
        charTerminal.setBackground(c);
    }

    public void setBackColor(Color c) 
    {
        charTerminal.setBackColor(c);
    }

    /**
     * Sets the terminal's foreground colour, not the window's.
     */
    public void setForeground(Color c) {
        charTerminal.setForeColor(c);
    }

    public void box(int x, int y, int w, int h, Color fore, int attr, Color back, 
                               String[] titles, int[] tPoss,boolean vert) 
    {
        charTerminal.getTerminalModel().box(x, y, w, h, fore, attr, back, 
                                            titles, tPoss, true, vert);
    }
    
    public void keisen(int keisenCmd, int x, int y, int w, int h, int keisenAttr) 
    {
        charTerminal.getTerminalModel().keisen(keisenCmd, x, y, w, h, keisenAttr);
    }
    
    public Rectangle display(int x, int y, String s, int len, Color fore, int attrs, 
                             Color back, Justification just) 
    {   
        return charTerminal.display(x, y, s, len, fore, attrs, back, just);
    }
    
    public Terminal getCharTerminal()
    {
        return charTerminal;
    }

    public void erase(int flg, int col, int line, Color bgColor) 
    {
        TerminalModel tm = charTerminal.getTerminalModel();
        // Codes: 1 moves to col, line and clears to the bottom, 2 clears to the end of that line,
        // and 3 clears the whole screen. bgColor is used only when it is not null, and any other
        // code only repaints.
        switch (flg) 
        {
        case 1 :    // WINDOW
            tm.move(col, line);
            if (bgColor != null)
                tm.setBackColor(bgColor);
            tm.clrtobot();
            break;
        case 2 :    // LINE
            tm.move(col, line);
            tm.clrtoeol();
            break;
        case 3 :    // ALL
            if (bgColor != null)
                tm.setBackground(bgColor);
            tm.erase();
            break;
        }
        charTerminal.repaint();
    }
    
    public void display(String str, boolean eol)
    {
        // Text is added at the model's current cursor; eol adds a carriage return and line feed
        // before the repaint.
        TerminalModel tm = charTerminal.getTerminalModel();
        tm.addstr(str.toCharArray());
        if (eol)
            tm.crlf();
        charTerminal.repaint();
    }

    public boolean isModal()
    {
        // True for every dialog, since each MyDialog constructor asks for a modal dialog.
        return (component instanceof Dialog);
    }

    public void setTitle(String t) {
       // Setting any title makes the window count as decorated.
       isUndecorated = false;
       ((MyWindow)component).setTitle(t);
    }

    public void setTitleBar(boolean b) {
        // Type 2 always keeps its title bar.
        if (type!=2) isUndecorated = !b;
    }

    public void setLocation(int x, int y) {
        component.setLocation(x, y);
    }
    
    public boolean isResizable() {
        return ((MyWindow)component).isResizable();
    }

    public String getTitle() {
        return ((MyWindow)component).getTitle();
    }

    public Insets getInsets() {
        return component.getInsets();
    }
    
    public Dimension getSize() {
        return component.getSize();
    }
    
    public void setState(int st) {
        // The extended state applies only to frames; for dialogs the call does nothing.
        if (component instanceof java.awt.Frame) {
            ((java.awt.Frame)component).setExtendedState(st);
        }
    }
    
    public void dispose() {
        // After dispose the terminal reference is null, so calls that use charTerminal fail;
        // dispose must be the last call.
        if (component instanceof Frame && pcListener != null) {
        	gf.getCsProperty().removePropertyChangeListener(pcListener);
        }
        getWindow().dispose();
        charTerminal.end();
        charTerminal = null;
    }
    static Class dialogClass;
    static Class stringClass;

   static Class loadClass(String className) {
      try {
         // ClassNotFoundException is rethrown as NoClassDefFoundError with the original exception
         // as its cause.
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
   }

    /**
     * pack, setVisible and processEvent are routed through BorderedFrame, while myPack,
     * mySetVisible and myProcessEvent reach the Frame's own behaviour, so BorderedFrame can call
     * them without looping back into itself.
     */
    private class MyFrame extends java.awt.Frame implements MyWindow
    {
            private boolean isDestroyed;
            
            public void pack() {
                BorderedFrame.this.pack();
            }
    
            public void setVisible(boolean b) {
                BorderedFrame.this.setVisible(b);
            }
            
            public void myPack() {
                super.pack();
            }
    
            public void mySetVisible(boolean b) {
                super.setVisible(b);
            }
            
            public void processEvent(java.awt.AWTEvent awte) {
                BorderedFrame.this.processEvent(awte);
            }
    
            public void myProcessEvent(java.awt.AWTEvent awte) {
                super.processEvent(awte);
            }
    
            public void dispose() {
                // Marks the window as disposed before the AWT dispose runs.
                isDestroyed=true;
                super.dispose();
            }
            
            public boolean isDestroyed() {
                return isDestroyed;
            }
    
            public void update(Graphics g) {
                // Paints directly, without the background clear that the default update does
                // first.
                paint(g);
            }
        
        public Window[] getOwnedWindows() 
        {
            // Returns only the owned windows that are MyWindow instances, or an empty array when
            // there are none.
            Window[] Return = new Window[0];
            Window[] wl =  super.getOwnedWindows();
            Vector vect = new Vector();
            for (int i = 0; i < wl.length; i++) 
            {
                if (wl[i] instanceof MyWindow) 
                {
                    vect.add(wl[i]);                
                }
            }
            if (vect.size() > 0) 
            {
                Return = new Window[vect.size()];
                for (int i = 0; i < vect.size(); i++) {
                    Return[i] = (Window)vect.elementAt(i);
                }
            }
            return Return;
        }
    }

    /**
     * Every constructor makes the dialog modal; events, pack and setVisible are routed as in
     * MyFrame.
     */
    private class MyDialog extends java.awt.Dialog implements MyWindow
    {
        private boolean isDestroyed;
        
        MyDialog()
        {
            // With no owner, a new frame that is never shown serves as the owner.
            super(new Frame(), true);
        }
        
        MyDialog(Frame p)
        {
            // The dialog takes on its owner's current cursor.
            super(p, true);
            setCursor(p.getCursor());
        }
        
        MyDialog(Dialog p)
        {
            super(p,"", true);
            setCursor(p.getCursor());
        }
        
        public void processEvent(java.awt.AWTEvent awte) {
            BorderedFrame.this.processEvent(awte);
        }

        public void myProcessEvent(java.awt.AWTEvent awte) {
            super.processEvent(awte);
        }

        /**
         * Left empty, so dialogs never get a menu bar.
         */
        public void setMenuBar(MenuBar mb) {
        }
        
        public void pack() {
            BorderedFrame.this.pack();
        }
        
        public void setVisible(boolean b)
        {
            BorderedFrame.this.setVisible(b);
        }
        
        public void myPack() {
            super.pack();
        }
  
        public void mySetVisible(boolean b) {
            super.setVisible(b);
        }
            
        public void dispose() {
            isDestroyed=true;
            super.dispose();
        }
        
        public boolean isDestroyed() {
            return isDestroyed;
        }

        public void update(Graphics g) {
            paint(g);
        }
        
        public Window[] getOwnedWindows() 
        {
            // Same filter as in MyFrame: only MyWindow instances, or an empty array.
            Window[] Return = new Window[0];
            Window[] wl =  super.getOwnedWindows();
            Vector vect = new Vector();
            for (int i = 0; i < wl.length; i++) 
            {
                if (wl[i] instanceof MyWindow) 
                {
                    vect.add(wl[i]);                
                }
            }
            if (vect.size() > 0) 
            {
                Return = new Window[vect.size()];
                for (int i = 0; i < vect.size(); i++) {
                    Return[i] = (Window)vect.elementAt(i);
                }
            }
            return Return;
        }
    }
    
    /**
     * Shared methods that let BorderedFrame drive either window kind through a single cast.
     */
    interface MyWindow {
        public void myPack();
        public void mySetVisible(boolean b);
        public void setResizable(boolean resizable);
        public void setTitle(String t);
        public String getTitle();
        public boolean isResizable();
        public void setMenuBar(MenuBar mb);
        public void processEvent(java.awt.AWTEvent awte);
        public void myProcessEvent(java.awt.AWTEvent awte);
        public boolean isDestroyed();
    }
}
