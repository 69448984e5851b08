package com.veltera.gui;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.InvocationEvent;

/**
 * Runs the code of <i>launch()</i> on the AWT event dispatch thread,
 * optionally waiting for its completion.
 */
public abstract class IsguiWorker implements Runnable {
	public static final String rcsid = "$Id: IsguiWorker.java,v 1.6 2008/03/10 16:52:54 user3 Exp $";

	private boolean wait;

	/**
	 * Cap on pending non-waiting events; posting threads spin past this count.
	 */
	private static final int MAX_INVOCATION_EVENTS = 3000;
	/**
	 * Shared counter, guarded by the class lock, incremented by posters and decremented on the
	 * dispatch thread.
	 */
	private static volatile int invocationEventCount=0;

	private static class IsguiWorkerEvent extends InvocationEvent {
		private Exception exception;

		private Throwable throwable;

		IsguiWorkerEvent(Object src, IsguiWorker runnable, Object notifier) {
			super(src, runnable, notifier, true);
		}

		public void dispatch() {
			try {
				runnable.run();
			} catch (Throwable t) {
				// A failure from run() is stored, not rethrown, so the event queue keeps running;
				// exception is null for non-Exception throwables.
				exception = (t instanceof Exception ? (Exception) t : null);
				throwable = t;
			}
			// Notify even after a failure, otherwise a waiting caller would block forever.
			if (notifier != null) {
				synchronized (notifier) {
					notifier.notifyAll();
				}
			}
			synchronized (IsguiWorker.class) {
				invocationEventCount--;
			}
		}

		Object getNotifier() {
			return notifier;
		}

		public Exception getException() {
			return exception;
		}

		public Throwable getThrowable() {
			return throwable;
		}
	}

	/**
	 * Create this worker passing the wait flag to it.
	 * 
	 * @param wait
	 *            when true, forces the calling thread to wait for the complete
	 *            execution of the worker.
	 */
	public IsguiWorker(boolean wait) {
		this.wait = wait;
	}

	/**
	 * Runs <i>launch()</i> directly when already on the event-dispatch thread,
	 * otherwise transfers the code execution into the event-dispatch queue.
	 */
	public void start() {
		// Posting and waiting from the dispatch thread itself would deadlock, so run inline there.
		if (EventQueue.isDispatchThread()) {
			launch();
		} else {
			invoke();
		}
	}

	/**
	 * Just calls <i>launch()</i>.
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		launch();
	}
	/**
	 * Posts the worker on the system event queue. With <i>wait</i>==true
	 * waits for termination of the worker, otherwise waits only while too
	 * many invocation events are pending.
	 */
	private void invoke() {
		Object notifier = new Object();
		IsguiWorkerEvent event = new IsguiWorkerEvent(Toolkit
				.getDefaultToolkit(), this, notifier);
		synchronized (IsguiWorker.class) {
			invocationEventCount++;
		}
		if (wait) {
			// The post happens while holding the notifier lock, so the dispatch thread cannot
			// notify before wait() starts.
			synchronized (notifier) {
				Toolkit.getDefaultToolkit().
				getSystemEventQueue().
				postEvent(event);
				try {
					// An interrupt ends the wait early and is swallowed; launch() may still be
					// running.
					notifier.wait();
				} catch (InterruptedException ex) {
				}
			}
		} else {
			Toolkit.getDefaultToolkit().
				getSystemEventQueue().
				postEvent(event);
			// throttle while too many invocation events are still pending
			while(invocationEventCount>=MAX_INVOCATION_EVENTS)
				Thread.yield();						
		}
	}

	abstract public void launch() ;
}
