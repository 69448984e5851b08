/*
 * A national ALL literal with two bytes per character, repeated to the other item's length for
 * every move and comparison. Each public operation builds a temporary buffer with setAll, lets the
 * inherited PicN code read it through getMemory, getLen and getEnd, then drops it with resetAll.
 * Synchronization keeps those three steps on one instance from interleaving with another caller's.
 */
package com.veltera.types_n;

import com.veltera.rts.Memory;

public class LiteralAllN extends PicN
{
	public static final String rcsid = "$Id: LiteralAllN.java,v 1.5 2009/04/16 13:14:38 devuser Exp $";

	private static final long serialVersionUID = 123;

	/**
	 * The literal's own bytes, taken from the inherited memory in the constructor before any
	 * pseudo buffer exists, so setAll always copies from the original pattern.
	 */
	private Memory value;
	private Memory pseudoBuffer;

	private int origLen;

	/**
	 * Initialized right after the PicN constructor returns, from its length and end; setAll
	 * overrides both for the length of one operation.
	 */
	protected int len = super.getLen(), end = super.getEnd();

	public LiteralAllN(String val)
	{
		super(val);
		value = super.getMemory();
		origLen = len;
	}

	int getLen()
	{
		return len;
	}

	int getEnd()
	{
		return end;
	}

	public static LiteralAllN literalAllN(String str)
	{
		return new LiteralAllN(str);
	}

	public Memory getMemory()
	{
		if (pseudoBuffer != null)
			return pseudoBuffer;
		else
			return super.getMemory();
	}

	/**
	 * The target's getLength is doubled: a two-character value (4 bytes) sent to a 3-character
	 * item fills 6 bytes, as pattern bytes 0 to 3 then 0 to 1.
	 */
	private void setAll(CobolVar dest)
	{
		len = dest.getLength() * 2;
		end = len;
		pseudoBuffer = new MemoryFast(len);

		if (pseudoBuffer.length < value.length)
		{
			for (int i = 0; i < pseudoBuffer.length; i++)
				pseudoBuffer.put(i, value.get(i));
		}
		else
		{
			for (int i = 0; i < pseudoBuffer.length; i++)
				pseudoBuffer.put(i, value.get(i % value.length));
		}
	}

	private synchronized void resetAll()
	{
		if (pseudoBuffer != null)
		{
			pseudoBuffer.finalize();
			pseudoBuffer = null;
		}
		len = origLen;
		end = len;
	}

	public synchronized CobolVar moveTo(CobolVar dest)
	{
		setAll(dest);
		super.moveTo(dest);
		resetAll();
		return this;
	}

	public synchronized CobolVar moveToDepOnGroupItem(CobolVar dest)
	{
		setAll(dest);
		super.moveToDepOnGroupItem(dest);
		resetAll();
		return this;
	}

	public synchronized CobolVar moveTo(NumericVar dest)
	{
		setAll(dest);
		super.moveTo(dest);
		resetAll();
		return this;
    }

    public synchronized CobolVar moveTo(PicX dest)
    {
        setAll(dest);
        super.moveTo(dest);
        resetAll();
        return this;
    }

    public synchronized CobolVar moveTo(PicN dest)
    {
    	setAll(dest);
    	super.moveTo(dest);
    	resetAll();
    	return this;
    }

	public synchronized int compareTo(PicX cfrt)
	{
		setAll(cfrt);
		int ret = super.compareTo(cfrt);
		resetAll();
		return ret;
	}

	public synchronized int compareTo(CobolVar cfrt)
	{
		setAll(cfrt);
		int ret = super.compareTo(cfrt);
		resetAll();
		return ret;
	}

	public synchronized int compareTo(NumericVar cfrt)
	{
		setAll(cfrt);
		int ret = super.compareTo(cfrt);
		resetAll();
		return ret;
	}

    public synchronized int compareTo(PicN cfrt)
    {
        setAll(cfrt);
        int ret = super.compareTo(cfrt);
        resetAll();
        return ret;
    }

    public synchronized int compareTo(PicX cfrt, int[] collSeq)
    {
        setAll(cfrt);
        int ret = super.compareTo(cfrt, collSeq);
        resetAll();
        return ret;
    }

    public synchronized int compareTo(CobolVar cfrt, int[] collSeq)
    {
        setAll(cfrt);
        int ret = super.compareTo(cfrt, collSeq);
        resetAll();
        return ret;
    }

    public synchronized int compareTo(NumericVar cfrt, int[] collSeq)
    {
		setAll(cfrt);
		int ret = super.compareTo(cfrt, collSeq);
		resetAll();
		return ret;
	}

    public synchronized int compareTo(PicN cfrt, int[] collSeq)
    {
        setAll(cfrt);
        int ret = super.compareTo(cfrt, collSeq);
        resetAll();
        return ret;
    }
}
