package com.veltera.rts;

/**
 * This class manages handles in the I-COBOL runtime system.
 */

public class HandlesManager 
{
	public static final String rcsid = "$Id: HandlesManager.java,v 1.5 2008/08/07 15:16:32 jsmith Exp $";

	public static final int   ZERO = 0;		// Value of the integer which represent an handle equal to 'zero'

	private Object[] objs;
	private int incr;
		
	/**
	 * Marks a freed slot and holds the index of the next free slot; being private, it can never be
	 * a caller's object.
	 */
	private static class MyInteger {
		private int num;
		MyInteger(int n) { num = n; }
		public int intValue(){ return num; }
	}

	private int last = 1;	// start from 1 because handle 0 is reserved
	private int free1 = 0;	// list of free slots, 0 is end of list
	

	public HandlesManager() {
		this(16);
	}

	public HandlesManager(int incr) {
		this.incr = incr;
		objs = new Object[incr];
	}


	/**
	 * This method assigns a number to this handled object.
	 * This method doesn't provide unicity for each obj passed.
	 * If you need uniciy between objects use getUniqueHandle(Object o) 
	 */
	public synchronized int newHandle(Object obj) {
		int Return;

		if(obj != null) {
			if(free1 > 0) {
				Return = free1;
				// Pop the head of the free list: the freed slot's MyInteger names the next free
				// index.
				free1 = ((MyInteger)objs[free1]).intValue();
				objs[Return] = obj;
			} 
			else 
			{
				if (last == objs.length) {
					incr <<= 1;
					// With the default of 16, the table grows to 31 slots, then 63, then 127.
					Object newObjs[] = new Object[incr - 1];
					System.arraycopy(objs, 0, newObjs, 0, objs.length);
					objs = newObjs;
				}
				Return = last++;
			}
			objs[Return] = obj;
		} 
		else 
		{
			// A null object gets handle 0, the reserved ZERO value.
			Return = 0;
		}
		return Return;
	}

	/**
	 * This method assigns a number to this object if the
	 * object already exists it return its previous assigned number
	 */
	public synchronized int getHandle(Object obj) {
		int Return;
		// Compares by reference with ==, not equals(), scanning from the newest handle down to 1.
		for (Return = last - 1; Return > 0; Return--) {
			if (obj == objs[Return])
				return Return;
		}
		return newHandle(obj);
	}


	/**
	 * This method returns object number given. 
	 * If the object does not exists return null
	 */

	public Object getObject(int i) {
		if(i>0 && i < last && !(objs[i] instanceof MyInteger))	
			return objs[i];
		else return null;
	}
	
	public synchronized void removeHandle(int i) {
		if(i>0 && i < last && objs[i] != null && !(objs[i] instanceof MyInteger)) {	
			// The freed slot goes to the head of the free list, so the next newHandle reuses it
			// first.
			objs[i] = new MyInteger(free1);
			free1 = i;
		}
	}

	public synchronized void removeObject(Object obj) {
		// Frees every slot that holds obj, not just the first one found.
		for(int i = last - 1; i > 0; i--) {
			if(objs[i] == obj) {
				objs[i] = new MyInteger(free1);
				free1 = i;
			}
		}
	}

	public synchronized int getUniqueHandle(Object obj) {
		for(int i = last -1; i > 0; i--) {
			if(objs[i] == obj)
				return i;
		}
		return newHandle(obj);
	}

	public void removeAll() {
		// Uses the current incr, which doubles on each growth, so a table that has grown once
		// restarts with 32 slots.
		objs = new Object[incr];
		last = 1;
		free1 = 0;
	}
		
	public int length() {
		return last;
	}

}
