/*
 * Owns a variable's storage: one main memory plus, once addDynamic is called, numbered dynamic
 * areas. A position below 0 selects the main memory in allocMemory and getMemory; 0 or above
 * selects a dynamic area.
 */
package com.veltera.types_n;

import com.veltera.rts.Memory;

import java.io.Serializable;
import java.util.Vector;

class MemMan implements Serializable 
{
	private static final long serialVersionUID = 123;

    protected Memory memory;

    private Vector dynAreas;

    MemMan()
    {
    }

    MemMan(Memory memory)
    {
		this.memory = memory;
	}

	/**
	 * Copies go through the copy constructors or copyFrom instead.
	 */
	protected final Object clone() throws CloneNotSupportedException
	{
		throw new CloneNotSupportedException();
	}

	public Memory getMemory()
	{
		return memory;
	}

	/**
	 * Gives the copy the same length and the same number of dynamic slots, but zero-filled storage
	 * and empty slots; copyFrom is what duplicates contents.
	 */
	MemMan(MemMan memMan)
	{
		memory = Memory.getMemory(memMan.memory.length);
		init(memMan);
	}

	MemMan(MemMan memMan, int len)
	{
		memory = Memory.getMemory(len);
		init(memMan);
	}

	private void init(MemMan memMan)
	{
		if (memMan.dynAreas != null) {
			dynAreas = new Vector();
			dynAreas.setSize(memMan.dynAreas.size());
		}
		memory.fill(0, memory.length, (byte)0x00);
	}

    /**
     * The new slot holds null until allocMemory fills it.
     */
    public final int addDynamic()
	{
		int pos;
		if (dynAreas == null) {
			dynAreas = new Vector();
			pos = 0;
		} else
			pos = dynAreas.size();
		dynAreas.setSize(pos + 1);
		return pos;
	}


	/**
	 * Storage is replaced only when the length differs, so a repeat call with the same length
	 * keeps the current contents.
	 */
	public final void allocMemory(int pos, int dim)
	{
		if (pos >= 0) {
			final Memory mem = (Memory)dynAreas.elementAt(pos);
			if (mem == null  ||  dim != mem.length)
				dynAreas.setElementAt(Memory.getMemory(dim), pos);
		} else
			if (dim != memory.length)
				memory = Memory.getMemory(dim);
	}


	public final Memory getMemory(int pos)
	{
		if (pos >= 0)
			return (Memory)dynAreas.elementAt(pos);
		else
			return getMemory();
	}

	/**
	 * Deep copy: the main memory and each non-null dynamic area are cloned.
	 */
	public final void copyFrom(MemMan m)
	{
		memory = (Memory)m.memory.clone();
		if (m.dynAreas != null) {
			final int sz = m.dynAreas.size();
			dynAreas = new Vector(sz);
			for(int i = 0; i < sz; i++) {
				Memory el;
				if ((el = (Memory)m.dynAreas.elementAt(i)) != null)
					dynAreas.addElement(el.clone());
				else
					dynAreas.addElement(null);
			}
		}
	}

	public final boolean isDynamic()
	{
		return dynAreas != null;
	}


	public final String toString()
	{
		return memory.toString();
	}
	
}
