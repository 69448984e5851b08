package com.veltera.rts;

import com.veltera.gui.server.CobolAcceptStack;
import com.veltera.gui.server.CobolRecordAccept;
import com.veltera.gui.server.DisplayWindow;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Runs a body on its own thread and swaps queued values with other monitors through a
 * per-environment list of Message queues, one queue per (sender id, receiver monitor) pair.
 */
public abstract class Monitor implements Runnable, Handle {

	public final String rcsid = "$Id: Monitor.java,v 1.15 2008/09/23 13:02:24 jdoe Exp $";

	private Thread thread;

	private boolean ended;

	private int id = UserHandles.ssetId(this);

	private CobolAcceptStack cas;

	private CobolAcceptStack casdestroy;

	private Monitor parent;

	private Monitor lastMonitor;

	private boolean stopped;

	public Object CGEObject;

	private Vector objToFinalize;

	static Class pseudoStaticDataClass;

	/**
	* Holds the Monitor static data, stored per environment in VelteraSystem.
	*/
	private static class PseudoStaticData {
		private LinkedList messageList = new LinkedList();

		private static PseudoStaticData get() {
			// The class object is loaded lazily and cached, then used as the key for this
			// environment's instance, which is created on first use.
			PseudoStaticData Return = (PseudoStaticData) VelteraSystem.get(pseudoStaticDataClass == null ? (pseudoStaticDataClass = loadClass("com.veltera.rts.Monitor$PseudoStaticData")) : pseudoStaticDataClass);
			if (Return == null) {
				VelteraSystem.set(pseudoStaticDataClass == null ? (pseudoStaticDataClass = loadClass("com.veltera.rts.Monitor$PseudoStaticData")) : pseudoStaticDataClass, Return = new PseudoStaticData());
			}
			return Return;
		}
	}

	/**
	 * Queue of values from the monitor with id "from" to monitor "to"; sendafter counts sends made
	 * while the sender had no accept stack, so their events can be pushed later.
	 */
	private static class Message {
		private int from;

		private int sendafter;

		private Monitor to;

		private LinkedList mesg = new LinkedList();

		Message(int f, Monitor t) {
			from = f;
			to = t;
		}

		boolean is(int f, Monitor t) {
			// compares Monitor objects by reference
			return f == from && t == to;
		}

		boolean isFrom(int t) {
			return t == from;
		}

		int getSendAfter() {
			return sendafter;
		}

		void incrsendafter() {
			sendafter++;
		}

		void resetsendafter() {
			sendafter = 0;
		}

		Monitor getTo() {
			return to;
		}

		int getFrom() {
			return from;
		}

		boolean isTo(Monitor t) {
			return t == to;
		}

		public String toString() {
			return "from=" + from + ",to=" + to + ",size=" + mesg.size() + ",hash=" + hashCode();
		}
	} // Message

	/**
	 * Returns the queue for this pair, creating and appending it when absent, so later calls for
	 * the same pair share one object to wait on and notify.
	 */
	static Message getMessage(int from, Monitor to) {
		LinkedList msgList = PseudoStaticData.get().messageList;
		synchronized (msgList) {
			Message Return;
			for (Iterator en = msgList.iterator(); en.hasNext();) {
				if ((Return = (Message) en.next()).is(from, to)) {
					return Return;
				}
			}
			Message newMsg = new Message(from, to);
			msgList.addLast(newMsg);
			return newMsg;
		}
	}

	/**
	 * The first queue addressed to "to" that has data loses its head, and msg and hndl receive
	 * that value; -1 means nothing was pending.
	 */
	private static int getAnyMessage(Monitor to, ICobolVar msg, int hndl[]) {
		Message m;
		int Return = -1;
		LinkedList msgList = PseudoStaticData.get().messageList;
		synchronized (msgList) {
			for (Iterator en = msgList.iterator(); en.hasNext();) {
				if ((m = (Message) en.next()).to == to) {
					synchronized (m) {
						if (m.mesg.size() > 0) {
							ICobolVar cv = (ICobolVar) m.mesg.removeFirst();

							// pass value back
							cv.moveTo(msg);
							hndl[0] = m.from;

							// length of the message
							Return = cv.length();
							break;
						}
					}
				}
			}
		}
		return Return;
	}

	// called by run() to notify anybody is waiting
	// that it will no more receive his message.
	// It also destroys the thread-to messages
	static void notifyEnd(Monitor mon) {
		Message msg;
		LinkedList msgList = PseudoStaticData.get().messageList;
		synchronized (msgList) {
			for (Iterator en = msgList.iterator(); en.hasNext();) {
				// if this monitor id is from of a message
				if (((msg = (Message) en.next()).from == mon.id)) {
					// notify end of the other monitor...
					synchronized (msg) {
						msg.notify();
					}
				} else if (msg.to == mon) {
					en.remove();
				}
			}
		}
	}

	public Monitor(NumericVar handle, Monitor p) {
		this((INumericVar) handle, p);
	}

	/**
	 * The id is written to the handle before the thread starts; the new monitor and its parent
	 * point at each other through lastMonitor.
	 */
	public Monitor(INumericVar handle, Monitor p) {
		if (handle != null) {
			handle.set(id);
		}
		thread = new Thread(this);
		Factory.addMonitor(this, thread);
		VelteraSystem.duplicateEnv(thread);
		parent = p;
		parent.lastMonitor = this;
		lastMonitor = parent;
	}

	// wraps the current thread
	public Monitor() {
		thread = Thread.currentThread();
	}

	/**
	* Launch body (to be coded by user).
	*/
	public abstract void launch();

	public void start() {
		thread.start();
	}

	/** 
	* Thread run body. 
	* Real body is in launch(). 
	*/
	public void run() {
		try {
			launch();
		} catch (StopRunException sre) {
		} catch (Exception ex) {
			ErrorBox.show(ex);
		}
		// Set before notifyEnd so receivers woken there see the sender ended rather than a plain
		// timeout.
		ended = true;
		Factory.removeMonitor(this, thread);
		UserHandles.free(id);
		notifyEnd(this);
		VelteraSystem.destroyEnv(thread);
		finalize();
	}

	public void stopThread() {
		stopped = true;
		if (casdestroy != null) {
			// Pushes the same accept event as finalize so a stack waiting on casdestroy wakes and
			// sees the stop.
			casdestroy.push(new CobolRecordAccept(25, 91, 0, (DisplayWindow) null, (short) 0, id, true, true));
		}
	}

	/**
	* Force a context switch to another thread.
	*/
	public void yield() {
		if (thread != null) {
			Thread.yield();
		}
		// Stopping is cooperative: the thread only stops when it reaches this check.
		if (stopped || (thread != null && thread.isInterrupted())) {
			throw new StoppedThreadException();
		}
	}

	public synchronized void finalize() {
		if (objToFinalize != null) {
			// Runs registered callbacks in reverse order of registration.
			for (int i = objToFinalize.size() - 1; i >= 0; i--) {
				((MonitorFinalize) objToFinalize.elementAt(i)).monitorFinalize();
			}
		}
		objToFinalize = null;
		if (casdestroy != null) {
			casdestroy.push(new CobolRecordAccept(25, 91, 0, (DisplayWindow) null, (short) 0, id, true, true)); //destroy
		}
		casdestroy = null;
		// Clears the parent's link only if it still points here, leaving a newer sibling's link
		// intact.
		if (parent != null && parent.lastMonitor == this) {
			parent.lastMonitor = null;
		}
		lastMonitor = null;
	}

	public Thread getThread() {
		return thread;
	}

	public Monitor getMainMonitor() {
		if (parent == null) {
			return this;
		} else {
			return parent.getMainMonitor();
		}
	}

	public Monitor getLastMonitor() {
		return lastMonitor;
	}

	public int getId() {
		return id;
	}

	/**
	 * When a stack is attached, flushes the events owed for sends made earlier without one: one
	 * push per counted send from this monitor to currto, then the count resets.
	 */
	public void setCas(CobolAcceptStack c, Monitor currto) {
		cas = c;
		if (cas != null) {
			Message Return = null;
			int n = 0;
			LinkedList msgList = PseudoStaticData.get().messageList;
			synchronized (msgList) {
				for (Iterator en = msgList.iterator(); en.hasNext();) {
					Return = (Message) en.next();
					synchronized (Return) {
						if (Return.mesg.size() > 0 && Return.isTo(currto)
							&& Return.isFrom(id) && (n = Return.getSendAfter()) > 0) {
							for (; n > 0; n--) {
								cas.push(new CobolRecordAccept(4, 95, 0, (DisplayWindow) null, (short) 0, Return.getTo().getId(), true, true));
							}
							Return.resetsendafter();
						}
					}
				}
			}
		}
	}

	public void setCasdestroy(CobolAcceptStack c) {
		casdestroy = c;
	}

	public CobolAcceptStack getCasdestroy() {
		return casdestroy;
	}

	public boolean isThread(Thread t) {
		return t.equals(thread);
	}

	public String toString() {
		return "id=" + id + ",[" + thread.toString() + "]";
	}

	/**
	* Send message
	* 
	* @param to  monitor to send message to
	* @param msg object to send
	*/
	public void send(Monitor to, CobolVar msg) {
		send(to, (ICobolVar) msg);
	}

	/**
	 * With a stack, an event is pushed at once; without one, it is counted for setCas to push
	 * later. The notify wakes a receive waiting on this queue.
	 */
	public void send(Monitor to, ICobolVar msg) {
		lastMonitor = to;
		Message m = getMessage(id, to);
		synchronized (m) {
			m.mesg.addLast(msg);
			if (cas != null) {
				cas.push(new CobolRecordAccept(4, 95, 0, (DisplayWindow) null, (short) 0, to.id, true, true));
			} else {
				m.incrsendafter();
			}
			m.notify();
		}
	}

	/**
	* Receive a pending message from any monitor
	* 
	* @param msg object to receive into
	* @param handle monitor that sent the message
	* @return number of bytes received
	*/
	public int receiveAll(CobolVar msg, NumericVar handle) {
		return receiveAll((ICobolVar) msg, (INumericVar) handle);
	}

	/**
	 * Error 99 when nothing is pending; this never waits.
	 */
	public int receiveAll(ICobolVar msg, INumericVar handle) {
		int hndl[] = new int[1];
		int sz = getAnyMessage(this, msg, hndl);
		if (sz < 0) {
			throw new ThreadException(99);
		}
		if (handle != null) {
			handle.set(hndl[0]);
		}
		return sz;
	}

	/**
	* Receive
	* 
	* @param from  monitor too receive message from
	* @param msg object to receive into
	* @return number of bytes received
	* @exception ThreadException something bad happened
	* @exception StoppedThreadException thread has been stopped
	*/
	public int receive(int from, CobolVar msg, long timeoutMillis) throws ThreadException {
		return receive(from, (ICobolVar) msg, timeoutMillis);
	}

	/**
	 * timeoutMillis of 0 fails at once when empty, a positive value waits at most that long, a
	 * negative one waits without limit. Error 10: sender unknown or already ended before waiting.
	 */
	public int receive(int from, ICobolVar msg, long timeoutMillis) throws ThreadException {
		Monitor fromMon = Factory.getMonitorById(from);

		lastMonitor = fromMon;
		int Return = 0;
		Message m = getMessage(from, this);
		synchronized (m) {
			// if there are no messages pending, wait for one
			if (m.mesg.size() == 0) {
				if (fromMon == null || fromMon.ended) {
					throw new ThreadException(10);
				}
				if (timeoutMillis == 0) {
					throw new ThreadException(99);
				}
				try {
					if (timeoutMillis > 0) {
						m.wait(timeoutMillis);
					} else {
						m.wait();
					}
				} catch (InterruptedException e) {
					throw new StoppedThreadException();
				}
			}
			// get pending message
			if (m.mesg.size() == 0) {
				if (fromMon == null || fromMon.ended) {
					throw new ThreadException(-1);
				} else {
					throw new ThreadException(99);
				}
			}
			ICobolVar cv = (ICobolVar) m.mesg.removeFirst();
			// pass value back
			cv.moveTo(msg);
			// length of the message
			Return = cv.length();
		}
		return Return;
	}

	/**
	* Wait the end of a monitor
	*/
	public int waitEnd(int from, long timeoutMillis) {
		Monitor fromMon = Factory.getMonitorById(from);
		int Return = 0;
		Message m = getMessage(from, this);
		synchronized (m) {
			// if there are no messages pending, wait for one
			if (m.mesg.size() == 0) {
				if (fromMon == null || fromMon.ended) {
					throw new ThreadException(10);
				}
				if (timeoutMillis == 0) {
					throw new ThreadException(99);
				}
				try {
					if (timeoutMillis > 0) {
						m.wait(timeoutMillis);
						// fromMon is known non-null here, checked above before waiting.
						if (m.mesg.size() == 0 && !fromMon.ended) {
							throw new ThreadException(99);
						}
					} else {
						m.wait();
					}
				} catch (InterruptedException e) {
					throw new StoppedThreadException();
				}
			}
			if (m.mesg.size() > 0) {
				ICobolVar cv = (ICobolVar) m.mesg.getFirst();
				// length of the message
				Return = cv.length();
			}
		}
		return Return;
	}

	/**
	* Set priority
	* 
	* @param p priority
	*/
	public void setPriority(int p) {
		thread.setPriority(p);
	}

	public int type() {
		return 4;
	}

	public void addObjToFinalize(MonitorFinalize o) {
		if (objToFinalize == null) {
			objToFinalize = new Vector();
		}
		objToFinalize.addElement(o);
	}

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Rethrown unchecked so the lazy lookup in PseudoStaticData needs no throws clause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
