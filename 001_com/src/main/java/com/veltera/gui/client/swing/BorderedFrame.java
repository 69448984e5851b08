package com.veltera.gui.client.swing;

import com.veltera.gui.Constants;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.client.CsProperty;
import com.veltera.gui.client.Justification;
import com.veltera.gui.client.KeyboardBuffer;
import com.veltera.gui.client.LocalFontCmp;
import com.veltera.gui.client.Terminal;
import com.veltera.gui.client.TerminalModel;
import com.veltera.gui.client.VelteraLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.awt.font.FontRenderContext;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

/**
 * The top-level window of a RemoteDisplayWindow: a JFrame (INDEPENDENT, INITIAL, STANDARD,
 * DOCKING) or a modal JDialog (FLOATING, DOCKABLE), with the tool bars on top, the scrolled main
 * panel holding the character terminal and the controls, and the status bar at its bottom.
 * Events for the server are queued here (push) and sent in order by the window's own thread.
 */
public class BorderedFrame implements Runnable, Constants {

	public final static boolean DEF_INDEPENDENT_ICON = false;

	/**
	 * Filled at the head by push and at the tail by pushWithPriority; guarded by its own monitor.
	 */
	private LinkedList fifo = new LinkedList(); // queue of CobolEventCouple
	private Window component;
	private MainPanel mainPanel;
	private BorderedPanel toolPanel, statusPanel;
	private BorderedScrollPane panelScroll;
	private DockablePanel dockable;
	RemoteDisplayWindow parentDW;
	/**
	 * spHeight is the scroll pane height that the status bar position was last computed from.
	 */
	private int type, spHeight;
	private boolean autoResize, listenersInstalled, isActiveAccept, isActive;
	private boolean isUndecorated = true;
	private Terminal charTerminal;
	private Dimension maximumSize;
	private PropertyChangeListener pcListener;
	private boolean independentwithicon;
	private GuiFactoryImpl gf;
	private Thread eventThread;
	private String dockInfo;
	// how text is measured for this window
	FontRenderContext frc = new FontRenderContext(null, false, false);

	public BorderedFrame(RemoteDisplayWindow dw, BorderedFrame owner, int t) {
		this.type = t;
		this.parentDW = dw;
		gf = parentDW.getGuiFactory();
		Rectangle r = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration().getBounds();
		// Upper bound for the window size while autoResize is on.
		maximumSize = new Dimension(r.width, r.height);
		// Types 2, 3, 6 and 7 build a frame, and only type 2 keeps its decoration. Type 8 is
		// treated as 5, and type 5 builds a modal dialog.
		switch (type) {
		case 2:
			isUndecorated = false;
		case 3:
		case 6:
		case 7:
			component = new MyJFrame();
			break;
		case 8:
			// Stored as 5 so later type checks treat it like 5, then falls through to build the
			// dialog.
			type = 5;
		case 5:
			// The dialog's owner matches the owner's window kind; with no owner it has no parent
			// frame.
			if (owner == null) {
				component = new MyJDialog((Frame) null);
			} else if (owner.component instanceof Frame) {
				component = new MyJDialog((Frame) owner.component);
			} else {
				component = new MyJDialog((java.awt.Dialog) owner.component);
			}
			// Each modal child is counted on the parent display window.
			if (parentDW != null)
				parentDW.addParentModalChildrenCount();
			break;
		}
		// Created before initialize, which adds it to the main panel.
		charTerminal = new Terminal(gf);
		initialize(dw);
	}

	public boolean isJFrame() {
		return component instanceof JFrame;
	}

	public JFrame getJFrame() {
		return component instanceof JFrame ? (JFrame) component : null;
	}

	public boolean isJDialog() {
		return component instanceof JDialog;
	}

	public JDialog getJDialog() {
		return component instanceof JDialog ? (JDialog) component : null;
	}

	public boolean isDockable() {
		return dockable != null;
	}

	public DockablePanel getDockable() {
		return dockable;
	}

	public Window getWindow() {
		return component;
	}

	public MyWindow getMyWindow() {
		return (MyWindow) component;
	}

	public Container getContentPane() {
		return ((MyWindow) component).getContentPane();
	}

	private void initialize(RemoteDisplayWindow dw) {
		if (gf.haveDefaultIcon()) {
			// Loads the bundled icon only for frames, and only when the factory has none yet.
			if (component instanceof Frame && gf.getIcon() == null) {
				java.net.URL u = getClass().getResource("veltera.png");
				if (u != null) {
					gf.setIcon(component.getToolkit().getImage(u));
				}
			}
		}
		// Focus traversal keys are disabled, and the close box neither hides nor disposes the
		// window by itself.
		ScreenUtility.disableFocusTraversalKeys(component);
		((MyWindow) component).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setResizable(false);
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout(0, 0));
		toolPanel = new BorderedPanel(dw, true);
		mainPanel = new MainPanel(dw, true);
		panelScroll = new BorderedScrollPane(mainPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		cp.add(toolPanel, BorderLayout.NORTH);
		cp.add(panelScroll, BorderLayout.CENTER);
		// Keeps the status bar's width matched to the main panel's width.
		mainPanel.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				int newWidth = ((Component) e.getSource()).getSize().width;
				if (statusPanel != null) {
					Dimension d = statusPanel.getSize();
					statusPanel.setSize(newWidth, d.height);
					statusPanel.doLayout();
				}
			}
		});
		// No layout manager, so the terminal and the status bar keep the bounds set on them here
		// and in addStatusBar.
		mainPanel.setLayout(null);
		mainPanel.add(charTerminal);
		toolPanel.setLayout(new BorderLayout(0, 0));
		// Every tool bar is stretched to the tool panel's width and keeps its own height.
		toolPanel.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				Container c = (Container) e.getSource();
				int newWidth = c.getSize().width;
				Component[] tools = c.getComponents();
				for (int i = 0; i < tools.length; i++) {
					Dimension d = tools[i].getSize();
					tools[i].setSize(newWidth, d.height);
				}
			}
		});
		if (component instanceof Frame) {
			// Type 6 always shows the icon. Other frames follow the property and pick up changes
			// through the listener below.
			if (type == 6) {
				independentwithicon = true;
			} else {
				independentwithicon = gf.getCsProperty().get(CsProperty.INDEPENDENT_ICON, DEF_INDEPENDENT_ICON);
			}
			pcListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					if (evt.getPropertyName().equals(CsProperty.INDEPENDENT_ICON)) {
						independentwithicon = gf.getCsProperty().get(CsProperty.INDEPENDENT_ICON,
								DEF_INDEPENDENT_ICON);
						// The icon is only set when the property turns on; turning it off leaves
						// the current icon.
						if (independentwithicon) {
							((Frame) component).setIconImage(gf.getIcon());
						}
					}
				}
			};
			gf.getCsProperty().addPropertyChangeListener(pcListener);
		}
		// Starts at zero height, and addToolBar grows it by each bar's height.
		toolPanel.setSize(0, 0);
		eventThread = new Thread(this);
		// A daemon thread, so a waiting sender does not keep the JVM alive.
		eventThread.setDaemon(true);
		eventThread.setName("Picobol-" + eventThread.getName());
		eventThread.start();
	}

	/**
	 * Sends the queued events to the server in order; stops at the end marker
	 * (CobolEventCouple.getLastEvent) or when a send fails.
	 */
	public void run() {
		for (;;) {
			CobolEventCouple cc;
			synchronized (fifo) {
				while (fifo.isEmpty()) {
					try {
						// An interrupt is ignored and the wait resumes, so interrupting does not
						// end this thread.
						fifo.wait();
					} catch (InterruptedException e) {
					}
				}
				// push() adds at the head and pushWithPriority() at the tail, which is read first.
				cc = (CobolEventCouple) fifo.removeLast();
			}
			// A failed send re-enables the keyboard and ends the thread, so events pushed
			// afterwards are not sent.
			if (!cc.sendToServer()) {
				KeyboardBuffer.enable(null);
				break;
			}
		}
	}

	/**
	 * Attaches the pending local focus change and old focus values to the event, then resets them
	 * so they go with one event only.
	 */
	private void putNewLocalControlFocused(CobolEventCouple cc) {
		if (cc != null && parentDW != null && cc.getRemoteRecordAccept() != null) {
			RemoteBaseGUIControl rbgc = parentDW.getNewLocalFocusOwner();
			if (rbgc != null)
				cc.getRemoteRecordAccept().setNewControlFocused(rbgc.getServerId());
			parentDW.resetNewLocalFocusOwner();
			cc.getRemoteRecordAccept().setOldFocusValues(parentDW.getOldFocusValues());
			parentDW.resetOldFocusValues();
		}
	}

	protected void push(CobolEventCouple cc) {
		push(cc, true);
	}

	protected void pushWithPriority(CobolEventCouple cc) {
		// Keyboard input is disabled before queueing, as push does by default.
		KeyboardBuffer.disable(null, -1);
		putNewLocalControlFocused(cc);
		synchronized (fifo) {
			// Added at the tail, which run reads first, so this event goes out before everything
			// queued by push.
			fifo.addLast(cc);
			fifo.notify();
		}
	}

	protected void push(CobolEventCouple cc, boolean disable) {
		// With disable false the keyboard stays enabled while the event waits.
		if (disable)
			KeyboardBuffer.disable(null, -1);
		putNewLocalControlFocused(cc);
		synchronized (fifo) {
			// Inserting at the head and removing from the tail keeps push events in arrival order.
			fifo.addFirst(cc);
			fifo.notify();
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
	}

	public boolean isActive() {
		return isActive;
	}

	public void setResizable(boolean resizable) {
		// Ignored while autoResize is on, so an auto-resizing window stays resizable.
		if (!autoResize) {
			((MyWindow) component).setResizable(resizable);
		}
	}

	public void setIcon(Image icn) {
		if (component instanceof Frame) {
			gf.setIcon(icn);
		}
	}

	void setInitD(int w, int h) {
		setInitD(w, h, false);
	}

	/**
	 * When doresizable is set, the window is made resizable for a moment so the sizes can apply,
	 * and its earlier state is restored before pack().
	 */
	public void setInitD(int w, int h, boolean doresizable) {
		boolean isresized = isResizable();
		if (doresizable && !isresized) {
			setResizable(true);
		}
		// Only the width is taken; the tool panel height stays as the tool bars made it.
		toolPanel.setSize(w, toolPanel.getHeight());
		Insets is = panelScroll.getInsets();
		// The scroll pane's insets are added on top; for example, 640x400 content with 2-pixel
		// insets asks for 644x404.
		panelScroll.setInitD(w + is.right + is.left, h + is.top + is.bottom);
		mainPanel.setInitD(w, h);
		if (!listenersInstalled) {
			// Recorded once, at the first sizing; later resizes update it through the listener.
			spHeight = h + is.top + is.bottom;
			installListeners();
		}
		if (doresizable && !isresized) {
			setResizable(false);
		}
		pack();
		// Set after pack, so the layout keeps the packed size as its reference.
		VelteraLayout lm = (VelteraLayout) mainPanel.getLayout();
		if (lm != null) {
			lm.setOriginalContainerSize(mainPanel.getSize());
		}
	}

	public void setInitD(int w, int h, float cols, float lines, LocalFontCmp font) {
		charTerminal.init(cols, lines, font, w, h);
		// The terminal fills the content area from the panel's origin.
		charTerminal.setBounds(0, 0, w, h);
		setInitD(w, h, true);
	}

	private void installListeners() {
		if (listenersInstalled)
			return;
		listenersInstalled = true;
		// The status bar sits inside the main panel at its bottom edge and moves with the
		// scroll pane's height.
		panelScroll.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				if (statusPanel != null) {
					int oldY = statusPanel.getLocation().y;
					int newHeight = ((Component) e.getSource()).getSize().height;
					// Moves the bar by the height change; for example, y 280 with height 300
					// becoming 350 gives y 330.
					statusPanel.setLocation(0, oldY - spHeight + newHeight);
					spHeight = newHeight;
				}
			}
		});
	}

	public MainPanel getPanel() {
		return mainPanel;
	}

	public BorderedPanel getToolPanel() {
		return toolPanel;
	}

	public BorderedScrollPane getPanelScroll() {
		return panelScroll;
	}

	public void addToolBar(RemoteDisplayToolBar rdtb) {
		JComponent tb = rdtb.getMainPanel();
		int toolHeight = rdtb.getToolBarHeight();
		Dimension d = toolPanel.getSize();
		// The tool panel grows by the bar's height before pack runs, so pack sees the new height.
		toolPanel.setSize(d.width, d.height + toolHeight);
		toolPanel.add(tb, BorderLayout.SOUTH);
		tb.setSize(d.width, toolHeight);
		pack();
	}

	public void removeToolBar(RemoteDisplayToolBar rdtb) {
		JComponent tb = rdtb.getMainPanel();
		Dimension d = toolPanel.getSize();
		// Shrinks by the bar's current height, so the bar must still have the height it was added
		// with.
		toolPanel.setSize(d.width, d.height - tb.getSize().height);
		toolPanel.remove(tb);
		pack();
	}

	public void addStatusBar(BorderedPanel sb, int h) {
		statusPanel = sb;
		Dimension d = mainPanel.getSize();
		// Placed over the bottom h pixels of the main panel, at full width.
		statusPanel.setBounds(0, d.height - h, d.width, h);
		// Index 0 puts it first in the child order, which Swing paints on top of the terminal.
		mainPanel.add(statusPanel, 0);
		pack();
	}

	public void removeStatusBar() {
		if (statusPanel != null) {
			mainPanel.remove(statusPanel);
			statusPanel = null;
			pack();
		}
	}

	public void setJMenuBar(JMenuBar jmb) {
		// Adding a menu bar can shrink the client area, so the scroll pane's size is restored
		// before packing.
		Dimension oldSize = panelScroll.getSize();
		((MyWindow) component).setJMenuBar(jmb);
		panelScroll.setSize(oldSize);
		pack();
	}

	void setDefaultButton(JButton b) {
		((MyWindow) component).getRootPane().setDefaultButton(b);
	}

	public void setAutoResize(boolean as) {
		// Cleared first so the setResizable call below is not ignored, then set to the new value.
		autoResize = false;
		if (as) {
			setResizable(true);
		}
		autoResize = as;
	}

	public void pack() {
		((MyWindow) component).myPack();
		if (autoResize) {
			// Clamped to the screen size taken at construction; for example, 2000x900 on a
			// 1920x1080 screen becomes 1920x900.
			Dimension d = component.getSize();
			if (d.width > maximumSize.width)
				d.width = maximumSize.width;
			if (d.height > maximumSize.height)
				d.height = maximumSize.height;
			component.setSize(d);
		}
	}

	public void setVisible(boolean v) {
		if (v && component instanceof Frame && independentwithicon) {
			((Frame) component).setIconImage(gf.getIcon());
		}
		// Showing a modal dialog blocks the caller, so it is shown later on the event thread.
		if (component instanceof JDialog && ((JDialog) component).isModal() && v) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					((MyWindow) component).mySetVisible(true);
				}
			});
		} else {
			((MyWindow) component).mySetVisible(v);
		}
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

	public Component getFocusOwner() {
		return component.getFocusOwner();
	}

	public void setBackground(Color c) {
		charTerminal.setBackground(c);
	}

	public void setBackColor(Color c) {
		charTerminal.setBackColor(c);
	}

	public void setForeground(Color c) {
		charTerminal.setForeColor(c);
	}

	public void box(int x, int y, int w, int h, Color fore, int attr, Color back, String[] titles,
			int[] tPoss, boolean vert) {
		charTerminal.getTerminalModel().box(x, y, w, h, fore, attr, back, titles, tPoss, true, vert);
	}

	public void keisen(int keisenCmd, int x, int y, int w, int h, int keisenAttr) {
		charTerminal.getTerminalModel().keisen(keisenCmd, x, y, w, h, keisenAttr);
	}

	public Rectangle display(int x, int y, String s, int len, Color fore, int attrs, Color back,
			Justification just) {
		return charTerminal.display(x, y, s, len, fore, attrs, back, just);
	}

	public Terminal getCharTerminal() {
		return charTerminal;
	}

	/**
	 * flg values: 1 clears from (col, line) to the bottom, 2 clears to the end of the line, and 3
	 * clears everything.
	 */
	public void erase(int flg, int col, int line, Color bgColor) {
		TerminalModel tm = charTerminal.getTerminalModel();
		// Any other flg value only repaints.
		switch (flg) {
		case 1: // WINDOW
			tm.move(col, line);
			if (bgColor != null)
				tm.setBackColor(bgColor);
			tm.clrtobot();
			break;
		case 2: // LINE
			// Moves the cursor and clears the rest of the line; bgColor is not applied here.
			tm.move(col, line);
			tm.clrtoeol();
			break;
		case 3: // ALL
			if (bgColor != null)
				tm.setBackground(bgColor);
			tm.erase();
			break;
		}
		charTerminal.repaint();
	}

	public void scroll(int n, int col, int line) {
		charTerminal.getTerminalModel().scroll(n);
		charTerminal.repaint();
	}

	public void display(String str, boolean eol) {
		TerminalModel tm = charTerminal.getTerminalModel();
		tm.addstr(str.toCharArray());
		if (eol)
			tm.crlf();
		charTerminal.repaint();
	}

	public boolean isModal() {
		return component instanceof JDialog && ((JDialog) component).isModal();
	}

	public void setModal(boolean m) {
		if (component instanceof JDialog) {
			((JDialog) component).setModal(m);
		}
	}

	public void setTitle(String t) {
		// Setting a title always marks the window as decorated.
		isUndecorated = false;
		((MyWindow) component).setTitle(t);
	}

	public void setTitleBar(boolean b) {
		// Type 2 always stays decorated.
		if (type != 2)
			isUndecorated = !b;
	}

	public void setLocation(int x, int y) {
		component.setLocation(x, y);
	}

	public boolean isResizable() {
		return ((MyWindow) component).isResizable();
	}

	public String getTitle() {
		return ((MyWindow) component).getTitle();
	}

	public Insets getInsets() {
		return component.getInsets();
	}

	public Dimension getSize() {
		return component.getSize();
	}

	public void setState(int st) {
		if (component instanceof Frame) {
			((Frame) component).setExtendedState(st);
		}
	}

	public void setDockInfo(String i) {
		dockInfo = i;
	}

	public String getDockInfo() {
		return dockInfo;
	}

	/**
	 * The listener is removed before disposal; this object must not be used afterwards.
	 */
	public void dispose() {
		// Only frames registered the property listener.
		if (component instanceof Frame && pcListener != null) {
			gf.getCsProperty().removePropertyChangeListener(pcListener);
		}
		component.dispose();
		// After this, calls that reach the terminal, such as display, erase or setBackground,
		// throw NullPointerException.
		charTerminal.end();
		charTerminal = null;
	}

	/**
	 * pack and setVisible go to the outer class, and the my* methods reach the Swing superclass
	 * directly.
	 */
	private class MyJFrame extends JFrame implements MyWindow {
		private boolean isDestroyed;

		/**
		 * Swing's own pack and setVisible calls also go through the outer class, so autoResize
		 * clamping and deferred modal showing always apply.
		 */
		public void pack() {
			BorderedFrame.this.pack();
		}

		public void setVisible(boolean b) {
			BorderedFrame.this.setVisible(b);
		}

		public void myPack() {
			// Calls the superclass directly; calling pack here would loop back through the outer
			// class.
			super.pack();
		}

		public void mySetVisible(boolean b) {
			super.setVisible(b);
		}

		public void dispose() {
			// Marked before the superclass disposes.
			isDestroyed = true;
			super.dispose();
		}

		public boolean isDestroyed() {
			return isDestroyed;
		}

		public Window getRootWindow() {
			return this;
		}
	}

	private class MyJDialog extends JDialog implements MyWindow {
		private boolean isDestroyed;

		MyJDialog(Frame p) {
			// Always modal; setModal can change the flag later.
			super(p, true);
		}

		MyJDialog(java.awt.Dialog p) {
			super(p, "", true);
		}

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

		public void dispose() {
			isDestroyed = true;
			super.dispose();
		}

		public boolean isDestroyed() {
			return isDestroyed;
		}

		public Window getRootWindow() {
			return this;
		}
	}

	/**
	 * Shared by MyJFrame and MyJDialog so the outer class can call either one the same way.
	 */
	public interface MyWindow {
		public void myPack();
		public void mySetVisible(boolean b);
		public void setResizable(boolean resizable);
		public void setTitle(String t);
		public String getTitle();
		public boolean isResizable();
		public void setJMenuBar(JMenuBar mb);
		public JRootPane getRootPane();
		public Container getContentPane();
		public void setDefaultCloseOperation(int op);
		public boolean isDestroyed();
		public Window getRootWindow();
		public void addWindowListener(WindowListener l);
		public void addWindowFocusListener(WindowFocusListener l);
		public void toFront();
	}
}
