package com.veltera.rpc.messageserver.common;

import java.util.ArrayList;

/**
 * Lists the live threads of the JVM; MessageServer counts its sessions by their inbound
 * handler threads.
 */
public class ThreadDiagnostics {

	public ThreadDiagnostics() {
	}

	/**
	 * Every live thread, found from the root thread group.
	 */
	public ArrayList getAllThreads() {
		ThreadGroup root = Thread.currentThread().getThreadGroup();
		// Climbing to the root group lists the threads of every group, not only the caller's.
		while (root.getParent() != null) {
			root = root.getParent();
		}
		Thread[] list;
		int n;
		// enumerate fills at most the array, so grow it until every thread fits
		do {
			// For example, 10 active threads give room for 36. A full array may have cut threads
			// off, so the loop retries with a fresh count.
			list = new Thread[root.activeCount() * 2 + 16];
			n = root.enumerate(list, true);
		} while (n == list.length);
		ArrayList Return = new ArrayList(n);
		for (int i = 0; i < n; i++) {
			Return.add(list[i]);
		}
		return Return;
	}
}
