/*
 * Callback interface with one hook for a thread's start and one for its end.
 */
package com.veltera.rts;

public interface MonitorNotifier {
	public final static String rcsid = "$Id: MonitorNotifier.java,v 1.1 2008/01/25 11:20:46 asmith Exp $";
	public void startThread();

	public void endThread();
}
