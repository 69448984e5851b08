/*
 * Stand-in for the charva text-terminal toolkit, which no package registry serves: only the members
 * that the project's charva client (com.veltera.gui.client.charva) calls, written from those callers.
 */
package charva.awt;

import charva.awt.event.AWTEvent;
import charva.awt.event.FocusEvent;
import charva.awt.event.FocusListener;
import charva.awt.event.KeyEvent;
import charva.awt.event.KeyListener;
import charva.awt.event.MouseEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of terminal cells; positions and sizes are in columns and lines.
 */
public abstract class Component {
	private Color background, foreground;
	private boolean visible = true;
	private boolean enabled = true;
	private int x, y;
	protected Dimension size = new Dimension(0, 0);
	private Container parent;
	private final List<KeyListener> keyListeners = new ArrayList<KeyListener>();
	private final List<FocusListener> focusListeners = new ArrayList<FocusListener>();

	public void setBackground(Color color) {
		background = color;
	}

	/**
	 * Without a colour of its own, a component shows its container's, or the terminal's default.
	 */
	public Color getBackground() {
		return background != null ? background : parent != null ? parent.getBackground() : Toolkit.getDefaultBackground();
	}

	public void setForeground(Color color) {
		foreground = color;
	}

	public Color getForeground() {
		return foreground != null ? foreground : parent != null ? parent.getForeground() : Toolkit.getDefaultForeground();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setLocation(Point p) {
		setLocation(p.x, p.y);
	}

	public void setLocation(java.awt.Point p) {
		setLocation(p.x, p.y);
	}

	public Point getLocation() {
		return new Point(x, y);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public Rectangle getBounds() {
		Dimension d = getSize();
		return new Rectangle(y, x, y + d.height - 1, x + d.width - 1);
	}

	public void setBounds(int x, int y, int width, int height) {
		setLocation(x, y);
		setSize(width, height);
	}

	public void setSize(Dimension d) {
		setSize(d.width, d.height);
	}

	public void setSize(int width, int height) {
		size = new Dimension(width, height);
	}

	/**
	 * Makes this component the focus of its window; the window is told through the event queue.
	 */
	public void requestFocus() {
		Window w = getAncestorWindow();
		if (w != null) {
			w.setFocus(this);
		}
	}

	public void addKeyListener(KeyListener l) {
		keyListeners.add(l);
	}

	public void addFocusListener(FocusListener l) {
		focusListeners.add(l);
	}

	/**
	 * Draws at once on the calling thread, unlike charva, whose repaint posts a paint event to the
	 * queue.
	 */
	public void repaint() {
		if (isVisible()) {
			draw();
			Toolkit.getDefaultToolkit().sync();
		}
	}

	/**
	 * Draws the given block of cells; a component is drawn whole, which covers it.
	 */
	public void repaint(int x, int y, int width, int height) {
		repaint();
	}

	public void setParent(Container container) {
		parent = container;
	}

	Container getParent() {
		return parent;
	}

	Window getAncestorWindow() {
		Component c = this;
		while (c != null && !(c instanceof Window)) {
			c = c.parent;
		}
		return (Window)c;
	}

	protected void processEvent(AWTEvent evt) {
		if (evt instanceof KeyEvent) {
			processKeyEvent((KeyEvent)evt);
		} else if (evt instanceof FocusEvent) {
			processFocusEvent((FocusEvent)evt);
		} else if (evt instanceof MouseEvent) {
			processMouseEvent((MouseEvent)evt);
		}
	}

	protected void processKeyEvent(KeyEvent evt) {
		for (KeyListener l : new ArrayList<KeyListener>(keyListeners)) {
			if (evt.getID() == KeyEvent.KEY_PRESSED) {
				l.keyPressed(evt);
			}
		}
	}

	protected void processFocusEvent(FocusEvent evt) {
		for (FocusListener l : new ArrayList<FocusListener>(focusListeners)) {
			if (evt.getID() == FocusEvent.FOCUS_GAINED) {
				l.focusGained(evt);
			} else {
				l.focusLost(evt);
			}
		}
	}

	protected void processMouseEvent(MouseEvent evt) {
	}

	public abstract void draw();

	public abstract void debug(int level);

	public abstract Dimension minimumSize();

	public abstract Dimension getSize();

	public abstract int getHeight();

	public abstract int getWidth();
}
