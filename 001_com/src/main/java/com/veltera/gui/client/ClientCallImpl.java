package com.veltera.gui.client;

import com.veltera.gui.ClientCall;
import com.veltera.rmi.server.UnicastRemoteObject;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraRuntimeException;

import java.io.IOException;
import java.util.LinkedList;

/**
 * Lets the server run programs on the client: each request runs on the factory's message loop
 * thread (one thread for every client call), as ServerCallImpl does on the server.
 */
public class ClientCallImpl extends UnicastRemoteObject implements ClientCall {

	private static final long serialVersionUID = 3871236540L;

	private transient AbstractGuiFactoryImpl gf;

	/**
	 * Task handed to the message loop; the caller waits in waitFor until run has stored the result.
	 */
	private static abstract class MyRunnable implements Runnable {
		boolean done = false;
		Object result;

		public void run() {
			try {
				result = callMethod();
			} finally {
				// Called in finally, so the waiting caller wakes even when callMethod throws. The
				// result then stays null.
				done();
			}
		}

		synchronized void done() {
			done = true;
			notify();
		}

		synchronized void waitFor() {
			// Tested under the lock that done() takes, so a task that already finished is not
			// waited for. An interrupt ends the wait with the result possibly unset.
			if (!done) {
				try {
					wait();
				} catch (InterruptedException ex) {}
			}
		}

		abstract Object callMethod();
	}

	/**
	 * The thread that runs the client calls in order.
	 */
	public static class MessageLoop extends Thread {
		private LinkedList messageQueue = new LinkedList();

		public MessageLoop() {
			super("ClientCallMessageLoop");
			setDaemon(true);
		}

		public void run() {
			for (;;) {
				Runnable run;
				synchronized (messageQueue) {
					while (messageQueue.isEmpty()) {
						try {
							messageQueue.wait();
						} catch (InterruptedException ex) {
							return;
						}
					}
					run = (Runnable) messageQueue.removeFirst();
				}
				// Run outside the queue lock, so putMessage does not block while a call runs.
				run.run();
			}
		}

		public void putMessage(Runnable run) {
			synchronized (messageQueue) {
				messageQueue.addLast(run);
				messageQueue.notify();
			}
		}
	}

	public ClientCallImpl() {
	}

	public ClientCallImpl(AbstractGuiFactoryImpl gf) {
		this.gf = gf;
	}

	/**
	 * Result layout: the arguments in order, then the return value or the exception in the last
	 * slot. isNew is handed to Factory.call, as the server passes it.
	 */
	public Object[] call(final String name, final Object[] arg, final boolean isNew)
			throws IOException {
		MyRunnable run = new MyRunnable() {
			Object callMethod() {
				int argLen = (arg == null ? 0 : arg.length);
				// One slot more than the arguments: two arguments give length 3, with the return
				// value at index 2.
				Object result[] = new Object[argLen + 1];
				for (int i = 0; i < argLen; ++i) {
					result[i] = arg[i];
				}
				// Exceptions go in the last slot rather than being thrown. Any exception other
				// than VelteraRuntimeException is wrapped in one.
				try {
					result[argLen] = Factory.call(name, null, arg, isNew);
				} catch (VelteraRuntimeException ex) {
					result[argLen] = ex;
				} catch (Exception e) {
					result[argLen] = new VelteraRuntimeException(e);
				}
				return result;
			}
		};
		gf.getCCMessageLoop().putMessage(run);
		run.waitFor();
		return (Object[]) run.result;
	}

	public void cancel(final String name) throws IOException {
		MyRunnable run = new MyRunnable() {
			Object callMethod() {
				Factory.cancel(name);
				return null;
			}
		};
		// Queued behind any running call, so the cancel runs only after earlier tasks finish.
		gf.getCCMessageLoop().putMessage(run);
		run.waitFor();
	}

	public void cancelAll() throws IOException {
		MyRunnable run = new MyRunnable() {
			Object callMethod() {
				Factory.cancelAll();
				return null;
			}
		};
		gf.getCCMessageLoop().putMessage(run);
		run.waitFor();
	}
}
