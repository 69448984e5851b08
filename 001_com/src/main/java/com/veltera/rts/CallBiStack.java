package com.veltera.rts;

import java.util.ArrayList;

/**
 * The active calls of a thread: two parallel stacks, the program objects and their arguments.
 * Index 0 is the oldest entry. A frame pushed by pushMain is the run unit's main program, which
 * has no caller.
 */
public class CallBiStack {
	private final ArrayList calls = new ArrayList();
	private final ArrayList argvs = new ArrayList();
	private final ArrayList mains = new ArrayList();

	/**
	 * The three lists always have the same length. Every push and pop changes all of them
	 * together.
	 */
	public synchronized void push(Object call, Object[] argv) {
		calls.add(call);
		argvs.add(argv);
		mains.add(Boolean.FALSE);
	}

	public synchronized void pushMain(Object call, Object[] argv) {
		calls.add(call);
		argvs.add(argv);
		mains.add(Boolean.TRUE);
	}

	/** Removes the newest entry; nothing happens on an empty stack. */
	public synchronized void pop() {
		int last = calls.size() - 1;
		if (last >= 0) {
			calls.remove(last);
			argvs.remove(last);
			mains.remove(last);
		}
	}

	/** The newest program, null if none. */
	public synchronized Object peekCall() {
		int last = calls.size() - 1;
		return last >= 0 ? calls.get(last) : null;
	}

	/** The arguments of the newest program, null if none. */
	public synchronized Object[] peekArgv() {
		int last = argvs.size() - 1;
		return last >= 0 ? (Object[]) argvs.get(last) : null;
	}

	/**
	 * An index out of range throws IndexOutOfBoundsException, unlike the peek methods, which
	 * return null.
	 */
	public synchronized Object callAt(int i) {
		return calls.get(i);
	}

	public synchronized Object[] argvAt(int i) {
		return (Object[]) argvs.get(i);
	}

	public synchronized int size() {
		return calls.size();
	}

	/** Index of the newest entry holding call (by identity), -1 if absent. */
	public synchronized int searchCall(Object call) {
		for (int i = calls.size() - 1; i >= 0; i--) {
			if (calls.get(i) == call) {
				return i;
			}
		}
		return -1;
	}

	/** True when the newest program was called by another one, not started as the main. */
	public synchronized boolean isCalled() {
		// An empty stack gives false.
		int last = mains.size() - 1;
		return last >= 0 && !((Boolean) mains.get(last)).booleanValue();
	}
}
