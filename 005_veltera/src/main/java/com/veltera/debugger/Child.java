package com.veltera.debugger;

/**
 * Generic utility class.
 */
public abstract
class Child {
	public final String rcsid = "$Id: Child.java,v 1.1 2005/09/26 10:30:31 devteam Exp $";
	
    protected volatile boolean stopRun = false;
    protected Thread t;
    
    /**
     * Stops the current thread.
     */
    public synchronized void stop() {
      // Interrupts the worker thread if set, then raises the flag. Nothing resets the flag.
      if (t != null)
        t.interrupt();
        
      stopRun = true;
    }

    /**
     * Return whether or not this thread was stopped.
     */
    public synchronized boolean isStopped() {
       return stopRun;
    }
}
