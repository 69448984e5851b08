/*
 * Describes a debugged thread by an integer id, which alone decides equals and compareTo. Static
 * counters give the ids: runtime threads count up from 1 and Java threads from 100001. Names come
 * from the calling thread, or in AS mode from the system thread. The Thread is transient, so a
 * deserialized object has none, and isAlive then reports true.
 */
package com.veltera.debugger;

import com.veltera.rts.VelteraSystem;

import java.io.Serializable;

/**
 * This class holds the information about a thread.
 */ 

public class ThreadObject implements Serializable, Comparable {
	public final transient String rcsid = "$Id: ThreadObject.java,v 1.8 2008/05/26 12:28:16 devuser Exp $";
	private static final long serialVersionUID = 1L;
	private String name;
    private String description;
	private int id;
	private ParagraphObject[] parStack;
	/**
	 * The next id for runtime threads; the two counters stay apart until this one reaches 100001.
	 */
	private static int threadProg = 1;
	private static int javaThreadProg = 100001;
    private transient Thread thread;
	
	/**
	 * Constructor.
	 */ 
	private ThreadObject(Thread tr, String n, int id) {
		this.thread = tr;
		this.name = n;
		this.id = id;
	}

	public ThreadObject(String n, int id) {
		this.name = n;
		this.id = id;
	}
	public String toString() {
		return name + (description != null ? ": " + description : "");
	}
	
	public boolean equals(Object o) {
		if (!(o instanceof ThreadObject)) {
			return false;
		}
		return ((ThreadObject) o).id == this.id;
	}
	
	/**
	 * Returns the id difference: ids 3 and 7 give -4.
	 */
	public int compareTo(Object o) {
		if (!(o instanceof ThreadObject)) {
			throw new ClassCastException();
		}
		ThreadObject to = (ThreadObject) o;
		return this.id - to.id;
	}
    
	public static ThreadObject getJavaThreadObject(Thread tr) {
		// The name comes from the calling thread, not from tr, with spaces turned into hyphens.
		String name = Thread.currentThread().getName().replace(' ', '-');
		return new ThreadObject(tr, name, javaThreadProg++);
	}

	public static ThreadObject getVelteraThreadObject(Thread tr) {
		// The name reads threadProg before the overload increments it, so name and id match: with
		// threadProg at 4, both end in 4.
		return getVelteraThreadObject(tr, "velteRa-Thread-" + threadProg);
	}

	public static ThreadObject getVelteraThreadObject(Thread tr, String name) {
		// In AS the name of the current system thread is used.
		if (VelteraSystem.isAS() && tr != null) {
			name = Thread.currentThread().getName().replace(' ', '-');
		}
		return new ThreadObject(tr, name, threadProg++);
	}	

	/**
	 * Retrieves the name of the thread.
	 */ 
	public String getName() {
		return name;
	}
    
    
    public void setDescription(String d) {
        description = d;
    }
    public String getDescription() {
        return description;
    }
	
	public void setThread() {
        // Binds the object to whichever thread calls this method.
        thread = Thread.currentThread();
		// In AS the system thread is used, redefine the name.
		if (VelteraSystem.isAS()) {
			this.name = thread.getName().replace(' ', '-');
		}
	}
    
    public boolean isAlive() {
        // An object with no bound thread counts as alive.
        return thread == null || thread.isAlive();
    }

	public void setParStack(ParagraphObject[] ps) {
		parStack = ps;
	}
	
	public ParagraphObject[] getParStack() {
		return parStack;
	}
	
	public int getId() {
		return id;
	}
	
	public Thread getThread() {
		return thread;
	}
}
