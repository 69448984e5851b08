package com.veltera.debugger;

import java.io.InputStream;

/**
 * Reads a stream on a daemon thread and copies it to the standard error.
 */
public class ErrorChild extends Child implements Runnable {
	public final String rcsid="$Id: ErrorChild.java,v 1.3 2007/02/14 10:03:31 devel Exp $";

	private InputStream inp;

	public ErrorChild(InputStream i) {
		inp = i;
		t = new Thread(this);
		// A daemon thread, so it never keeps the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	public void run() {
		byte buf[] = new byte[1024];
		try {
			int len;
			// Ends at end of stream, or when stopRun is seen after a read returns. Any exception
			// ends the thread silently.
			while ((len = inp.read(buf)) >= 0 && !stopRun) {
				String s = new String(buf,0,len);
				System.err.print(s);
			}
		} catch (Exception e) {
		}
	}
}
