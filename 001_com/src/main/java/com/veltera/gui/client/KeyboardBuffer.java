package com.veltera.gui.client;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.LinkedList;

/*
 *	ACU GUI Client - Keyboard Buffer
 */

public class KeyboardBuffer {

	public static final String rcsid ="$Id: KeyboardBuffer.java,v 1.10 2009/01/16 10:10:24 user1 Exp $";

	/**
	 * Thread that sets the busy cursor after the configured delay
	 */
	private static class WaitCursorThread extends Thread {

		/**
		 * Sleeps for the delay saved by saveCursor. An interrupt from activate or deactivate
		 * cancels it before the busy cursor is shown.
		 */
		public void run() {
			try {
				sleep(eq.delay);
				eq.setBusyCursor();
			} catch (InterruptedException e) {
			}
		}
	};

	private static final Cursor BUSY_CURSOR = new Cursor(Cursor.WAIT_CURSOR);

	public static MyEventQueue eq;
	static {
		// Installing the queue in a static initializer means the first touch of this class
		// replaces the system event queue for the whole toolkit, so every later AWT event passes
		// through MyEventQueue.dispatchEvent.
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(eq= new MyEventQueue());
	}

	/**
	 * Special queue manager for blocking keystrokes within the main thread
	 */
	static class MyEventQueue extends EventQueue {

		private Cursor lastCursor;
		private Window lastWindow;
		private int delay= 2000;
		private WaitCursorThread cursorThread;
		// Current cursor position
		private int lastCursorX, lastCursorY;
		// Button state
		private boolean rightButtonDown;
		private boolean leftButtonDown;
		private boolean middleButtonDown;
		// Flags
		private boolean bufferOn= true;
		private boolean isActive= true;
		// List of events
		private LinkedList keyBuffer= new LinkedList();
		
		// true if there any key input events currently inside the buffer 
		private boolean inputStatus;

	   private MouseListener mouseListener;

		/**
		 * Clears the buffer, used during event queue enabling or non buffering mode
		 */
		private void resetBufEvents() {
			synchronized (keyBuffer) {
				// Replaces the list rather than clearing it. Code already holding the old list's
				// monitor keeps working on the old list, and new events go to the fresh one.
				keyBuffer= new LinkedList();
			}
		}
		
		/**
		 * Returns true if there is any KEY_PRESS event blocked
		 *
		 * @return	true if there is any KEY_PRESS event blocked
		 */
		boolean getInputStatus () {
			boolean b;
			synchronized (keyBuffer) {
				// inputStatus alone is not enough, because the Alt+Pause path clears the list
				// without resetting the flag. Checking size keeps the result false once the buffer
				// is empty.
				b = inputStatus && keyBuffer.size () > 0;
			}
			return b;
		}

		/**
		 * Sets busy cursor on last saved window
		 */
		synchronized private void setBusyCursor() {
			if (lastWindow != null)
				mySetCursor(lastWindow, BUSY_CURSOR);
		}

		/**
		 * Saves the cursor if it was not already set
		 *
		 * @param win		Window owning the cursor
		 * @param delay	Activation delay
		 */
		synchronized private void saveCursor(Window win, int delay) {
			// Only the first caller after an activate records the window and cursor. Later calls
			// are ignored until activate sets lastWindow back to null, so the original cursor is
			// never overwritten by the busy one.
			if (lastWindow == null) {
				lastWindow= win;
				lastCursor= win != null ? win.getCursor() : null;
				this.delay= delay;
			}
		}

		/**
		 * Sets the normal mode for the event queue
		 */
		private void activate() {
			synchronized (this) {
				if (lastWindow != null && lastCursor != null) {
					if (cursorThread != null) {
						cursorThread.interrupt();
						cursorThread= null;
					}
					// Restores the cursor only if it is still the busy one, so a cursor set by the
					// application in the meantime is left alone.
					// The check runs on the event thread, after any busy cursor change already queued.
					final Window win= lastWindow;
					final Cursor cur= lastCursor;
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							if (win.getCursor() == BUSY_CURSOR)
								mySetCursor(win, cur);
						}
					});
					lastWindow= null;
					lastCursor= null;
				}
			}
			isActive= true;
		}

		/**
		 * Handles all the needed mechanism for setting blocked event queue mode
		 */
		private void deactivate() {
			synchronized (this) {
				if (lastWindow != null) {
					if (cursorThread != null) {
						cursorThread.interrupt();
						cursorThread= null;
					}
					// A delay of zero or less never starts the thread, so the busy cursor is not
					// shown at all.
					if (delay > 0) {
						cursorThread= new WaitCursorThread();
						cursorThread.start();
					}
				}
			}
			isActive= false;
		}

		/**
		 * Post all the KEY events to the final event queue in a FIFO order
		 */
		private void repostBufEvents(Component w) {
			synchronized (keyBuffer) {
				this.inputStatus = false;
				if (!keyBuffer.isEmpty()) {
					Iterator i= keyBuffer.iterator();
					if (w == null) {
						while (i.hasNext()) {
							KeyEvent ke= (KeyEvent) i.next();
							postEvent(ke);
						}
					} else {
						// Reposted events get increasing timestamps one millisecond apart,
						// starting from now, so their order is kept on the target widget.
						long when= System.currentTimeMillis();
						Component[] o= new Component[keyBuffer.size()];
						Component cp;
						boolean send;
						KeyEvent ke;
						int oi= -1;
						int j;
						while (i.hasNext()) {
							ke= (KeyEvent) i.next();
							if (ke.getID() != KeyEvent.KEY_PRESSED) {
								send= false;
								cp= ke.getComponent();
								// A release or typed event is forwarded only if an earlier press
								// in this batch came from the same component. Without a matching
								// press it is dropped, so the target never sees a release without
								// a press.
								for (j= oi; j >= 0; j--) {
									if (cp == o[j]) {
										send= true;
										break;
									}
								}
							} else {
								oi++;
								o[oi]= ke.getComponent();
								send= true;
							}
							if (send) {
								// Events are rebuilt with w as the source, so input typed into any
								// component lands on the widget given to enable.
								postEvent(new KeyEvent(w, ke.getID(), when++, ke.getModifiers(), ke.getKeyCode(), ke.getKeyChar()));
							}
						}
					}
					keyBuffer.clear();
				}
			}
		}
		
		/**
		 * Sets the bufferOn flag, to enable the use of blocked queue.
		 * Events are reposted as soon as the event queue is enabled again.
		 */
		public void setBufferOn() {
			bufferOn= true;
		}
		
		/**
		 * Sets the blocked event queue status to off, resetting it to be as before
		 * applying the Buffering mechanism
		 */
		synchronized public void setBufferOff() {
			// Buffered keys are discarded, not reposted, when buffering is turned off.
			resetBufEvents();
			bufferOn= false;
			activate();
		}

		/**
		 * Enables the mode allowing all the events to be dispatched.
		 * 
		 * All Queued up events will be dispatched to the given widget
		 *
		 * @param w	widget where the event stored in the queue should be
		 * 			dispatched. If <code>null</code>, all events are kept
		 * 		 for the correct run time components
		 */
		public void enable(Component w) {
			activate();
			repostBufEvents(w);
		}

		/**
		 * Disables the mode allowing all the events to be dispatched.
		 * Now the code can start to block the KEY_RELEASE and KEY_PRESS events
		 */
		synchronized public void disable() {
			// With buffering off, disable does nothing, so events keep being dispatched directly.
			if (bufferOn)
				deactivate();
		}

		/**
		 * Dispatches the event. It saves key events into an
		 * internal queue when the queue is blocked.
		 */
		public void dispatchEvent(AWTEvent e) {
			MouseEvent em;
			int modifiers;
			if (e instanceof MouseEvent) {
				em= (MouseEvent) e;
				lastCursorX= em.getX();
				lastCursorY= em.getY();
				switch (em.getID()) {
				case MouseEvent.MOUSE_PRESSED:
					modifiers= em.getModifiers();
					if ((modifiers & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
						leftButtonDown= true;
					else if ((modifiers & InputEvent.BUTTON2_MASK) == InputEvent.BUTTON2_MASK)
						middleButtonDown= true;
					else if ((modifiers & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK)
						rightButtonDown= true;
					break;
				case MouseEvent.MOUSE_RELEASED:
					modifiers= em.getModifiers();
					if ((modifiers & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
						leftButtonDown= false;
					else if ((modifiers & InputEvent.BUTTON2_MASK) == InputEvent.BUTTON2_MASK)
						middleButtonDown= false;
					else if ((modifiers & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK)
						rightButtonDown= false;
					break;
				}
				// While inactive, single clicks and presses are swallowed. Releases, moves, and
				// double clicks still pass, which keeps button state and drag tracking consistent.
				if (isActive || em.getID() != MouseEvent.MOUSE_PRESSED && (em.getID() != MouseEvent.MOUSE_CLICKED || em.getClickCount() > 1)) {
               if (mouseListener != null) {
                  switch (em.getID()) {
                  case MouseEvent.MOUSE_CLICKED :
                     mouseListener.mouseClicked(em);
                     break;
                  case MouseEvent.MOUSE_PRESSED :
                     mouseListener.mousePressed(em);
                     break;
                  case MouseEvent.MOUSE_RELEASED :
                     mouseListener.mouseReleased(em);
                     break;
                  case MouseEvent.MOUSE_ENTERED :
                     mouseListener.mouseEntered(em);
                     break;
                  case MouseEvent.MOUSE_EXITED :
                     mouseListener.mouseExited(em);
                     break;
                  }
               }
               super.dispatchEvent(e);
				}
			} else if (e instanceof KeyEvent && ((KeyEvent) e).getKeyCode() == KeyEvent.VK_PAUSE && e.getID() == KeyEvent.KEY_PRESSED && ((KeyEvent) e).isAltDown()) {
				keyBuffer.clear();
				isActive= true;
			} else if (isActive) {
				super.dispatchEvent(e);
			} else if (e instanceof KeyEvent) {
				synchronized (keyBuffer) {
					if ( e.getID() == KeyEvent.KEY_PRESSED ) {
						this.inputStatus= true;
					}   				
					keyBuffer.add(e);
				}
			} else {
				super.dispatchEvent(e);
			}
		}
		/**
		 * Posts the specified event to this queue.
		 *
		 * @param e the specified event
		 */
		public void postEvent(AWTEvent e) {
			super.postEvent(e);
		}

	   public void addMouseListener(MouseListener l) {
		   mouseListener = AWTEventMulticaster.add(mouseListener, l);
	   }
	   public void removeMouseListener(MouseListener l) {
		   mouseListener = AWTEventMulticaster.remove(mouseListener, l);
	   }
	};
	
	public static boolean getInputStatus() {
		return eq.getInputStatus();
	}

	/**
	 * Sets the buffer on, allowing blocked internal event queue.
	 */
	public static void setBufferOn() {
		eq.setBufferOn();
	}

	/**
	 * Sets the buffer off, resetting all the parameters and clearing the buffer
	 */
	public static void setBufferOff() {
		eq.setBufferOff();
	}

	/**
	 * Reposts all the events on the specified component, enabling the event
	 * queue.
	 * @param c	component receiving the buffered events, or <code>null</code>
	 */
	public static void enable(Component c) {
		eq.enable(c);
	}

	private static void mySetCursor(final Window win, final Cursor c) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				win.setCursor(c);
			}
		});

		// Recurses so that owned dialogs get the same cursor as their owner. The cursor change
		// itself runs later on the event thread.
		Window []wl = win.getOwnedWindows();
		for (int i = 0; i < wl.length; i++) {
			mySetCursor(wl[i], c);
		}
	}

	/**
	 * Disables the event queue setting the window busy
	 * @param window	window whose cursor is set busy
	 * @param delay	delay before the busy cursor is shown
	 */
	public static void disable(Window window, int delay) {
		eq.saveCursor(window, delay);
		eq.disable();
	}

	public static int getLastCursorX() {
		return eq.lastCursorX;
	}

	public static int getLastCursorY() {
		return eq.lastCursorY;
	}

	public static boolean isLeftButtonDown() {
		return eq.leftButtonDown;
	}

	public static boolean isRightButtonDown() {
		return eq.rightButtonDown;
	}

	public static boolean isMiddleButtonDown() {
		return eq.middleButtonDown;
	}

	public static void addMouseListener(MouseListener l) {
	  eq.addMouseListener(l);
	}

	public static void removeMouseListener(MouseListener l) {
	  eq.removeMouseListener(l);
	}

}
