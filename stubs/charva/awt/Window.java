/*
 * Stand-in for the charva text-terminal toolkit, which no package registry serves: only the members
 * that the project's charva client (com.veltera.gui.client.charva) calls, written from those callers.
 */
package charva.awt;

import charva.awt.event.AWTEvent;
import charva.awt.event.FocusEvent;
import charva.awt.event.WindowEvent;

/**
 * A top-level block of the terminal; its event loop hands keys to the component with the focus.
 */
public abstract class Window extends Container {
	protected static Toolkit _term = Toolkit.getDefaultToolkit();

	Component focus;
	private Thread eventLoop;

	public Window() {
		super.setVisible(false);
	}

	void setFocus(Component c) {
		Component old = focus;
		if (old == c) {
			return;
		}
		focus = c;
		EventQueue q = _term.getSystemEventQueue();
		if (old != null) {
			q.postEvent(new FocusEvent(old, FocusEvent.FOCUS_LOST));
		}
		q.postEvent(new FocusEvent(c, FocusEvent.FOCUS_GAINED));
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			_term.addWindow(this);
			draw();
			_term.sync();
			if (eventLoop == null) {
				eventLoop = new Thread(new Runnable() {
					public void run() {
						Window.this.run();
					}
				}, "charva-" + getClass().getName());
				eventLoop.setDaemon(true);
				eventLoop.start();
			}
		} else {
			_term.removeWindow(this);
		}
	}

	/**
	 * The window's event loop, started on its own thread when the window is first shown: it reads
	 * keys from the terminal and hands the queued events to the window until it is disposed.
	 */
	public void run() {
		EventQueue q = _term.getSystemEventQueue();
		while (isVisible()) {
			_term.checkForKeystroke();
			while (!q.queuesAreEmpty()) {
				processEvent((AWTEvent)q.getNextEvent());
			}
		}
	}

	/**
	 * Sizes the window to hold its components.
	 */
	public void pack() {
		int w = 0, h = 0;
		for (Component c : getComponents()) {
			Rectangle r = c.getBounds();
			w = Math.max(w, r.getRight() + 1);
			h = Math.max(h, r.getBottom() + 1);
		}
		Insets i = getInsets();
		setSize(w + i.left + i.right, h + i.top + i.bottom);
	}

	public void dispose() {
		super.setVisible(false);
		_term.removeWindow(this);
	}

	public Insets getInsets() {
		return new Insets(0, 0, 0, 0);
	}

	/**
	 * Where keys go while no component has the focus.
	 */
	protected Component defaultKeyTarget() {
		return this;
	}

	protected void processEvent(AWTEvent evt) {
		if (evt instanceof WindowEvent) {
			if (evt.getID() == 3) {
				_term.removeWindow(this);
			}
			return;
		}
		Component target = null;
		if (evt instanceof FocusEvent) {
			target = (Component)evt.getSource();
		} else {
			target = focus != null && contains(focus) ? focus : defaultKeyTarget();
		}
		if (target == this) {
			super.processEvent(evt);
		} else {
			target.processEvent(evt);
		}
	}

	public void debug(int level) {
	}

	public Dimension minimumSize() {
		return getSize();
	}

	public Dimension getSize() {
		return size;
	}

	public int getHeight() {
		return size.height;
	}

	public int getWidth() {
		return size.width;
	}
}
