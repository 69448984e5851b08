/*
 * An ALL figurative literal: an alphanumeric value that is repeated to fill the other item's
 * length when moved or compared. Each operation calls setAll to build a temporary buffer of the
 * target length holding the repeated pattern, which getMemory, getLen and getEnd then expose to
 * the inherited PicX code; resetAll frees it and restores the literal's own length. Because these
 * steps change instance state, the public move and compare methods are synchronized and pair each
 * setAll with a resetAll.
 */
package com.veltera.types_n;

import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.Memory;

import java.io.UnsupportedEncodingException;

public class  LiteralAll extends PicX
{
	public static final String rcsid = "$Id: LiteralAll.java,v 1.6 2009/04/16 13:14:38 devuser Exp $";

	private static final long serialVersionUID = 123;

	/**
	 * Single-byte form of the value, built lazily from sValue with the class encoding; the byte
	 * constructor sets it directly and leaves sValue null.
	 */
	private byte[] bValue;
	private String sValue;
	private Memory pseudoBuffer;
	/**
	 * Length of the literal itself, which resetAll puts back after an operation.
	 */
	private int origLen;
	protected int len, end;

	public LiteralAll(String val)
	{
		super(val);
		sValue = val;
		len = super.getLen();
		end = super.getEnd();
		origLen = len;
	}

	public LiteralAll(byte[] bytes)
	{
		super(bytes);
		bValue = bytes;
		len = bytes.length;
		end = bytes.length;
		origLen = len;
	}

	private static byte[] myGetBytes(String arg)
	{
		try
		{
			return arg.getBytes(encoding);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new VelteraRuntimeException(e);
		}
	}

	int getLen()
	{
		return len;
	}

	int getEnd()
	{
		return end;
	}

	public static LiteralAll literalAll(String str)
	{
		return new LiteralAll(str);
	}

	public Memory getMemory()
	{
		if (pseudoBuffer != null)
			return pseudoBuffer;
		else
			return super.getMemory();
	}

	/**
	 * The pattern wraps by modulo: "AB" for a 5-byte target gives "ABABA"; a pattern longer than
	 * the target is cut to the target's length.
	 */
	private void setAll(CobolVar dest)
	{
		len = dest.getLen();
		end = len;
		pseudoBuffer = new MemoryFast(len);

		// The two-byte form is made on each use and not kept in bValue, which stays single-byte.
		byte[] unit = bValue;
		if (sValue != null && dest instanceof PicN)
			unit = PicN.stringToByte(sValue, new byte[sValue.length() * 2]);
		else if (unit == null)
			unit = bValue = myGetBytes(sValue);

		if (pseudoBuffer.length < unit.length)
		{
			for (int i = 0; i < pseudoBuffer.length; i++)
				pseudoBuffer.put(i, unit[i]);
		}
		else
		{
			for (int i = 0; i < pseudoBuffer.length; i++)
				pseudoBuffer.put(i, unit[i % unit.length]);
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

	public synchronized CobolVar moveToDepOnGroupItem(CobolVar receiver)
	{
		if (bValue == null)
			bValue = myGetBytes(sValue);
		setAll(receiver);
		super.moveToDepOnGroupItem(receiver);
		resetAll();
		return this;
	}

	/**
	 * Before bValue exists the inherited move runs over the pseudo buffer; once it exists the
	 * buffer is stored into dest directly.
	 */
	public synchronized CobolVar moveTo(CobolVar dest)
	{
		if (bValue == null)
		{
			bValue = myGetBytes(sValue);
			setAll(dest);
			super.moveTo(dest);
		}
		else
		{
			setAll(dest);
			dest.set(pseudoBuffer);
		}
		resetAll();
		return this;
	}

	public synchronized CobolVar moveTo(NumericVar dest)
	{
		if (bValue == null)
		{
			bValue = myGetBytes(sValue);
		}
		setAll(dest);
		super.moveTo(dest);
		resetAll();
		return this;
	}

	public synchronized CobolVar moveTo(PicX dest)
	{
		// A PicN target takes the two-byte pseudo buffer as it is.
		if (bValue == null && !(dest instanceof PicN))
		{
			bValue = myGetBytes(sValue);
			setAll(dest);
			super.moveTo(dest);
		}
		else
		{
			setAll(dest);
			dest.set(pseudoBuffer);
		}
		setAll(dest);
		resetAll();
		return this;
	}

	public synchronized int compareTo(PicX cfrt)
	{
		return compareTo((CobolVar)cfrt);
	}

	public synchronized int compareTo(CobolVar cfrt)
	{
		// A PicN item is compared with the two-byte form.
		if (!(cfrt instanceof PicN))
			return compareTo(this, cfrt);
		setAll(cfrt);
		int ret = compareTo(this, cfrt);
		resetAll();
		return ret;
	}

	/**
	 * Numeric items are always compared against the pattern expanded to their own length.
	 */
	public synchronized int compareTo(NumericVar cfrt)
	{
		setAll(cfrt);
		int ret = super.compareTo(cfrt);
		resetAll();
		return ret;
	}

	public synchronized int compareTo(PicX cfrt, int[] collSeq)
	{
		return compareTo((CobolVar)cfrt, collSeq);
	}

	public synchronized int compareTo(CobolVar cfrt, int[] collSeq)
	{
		if (!(cfrt instanceof PicN))
			return compareTo(this, cfrt, collSeq);
		setAll(cfrt);
		int ret = compareTo(this, cfrt, collSeq);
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
	
    /**
     * Compares v1 repeated across v2's length: the inner loop restarts at v1's offset whenever it
     * runs out, so "AB" against "ABAC" first differs at the fourth byte. Bytes are cast to char,
     * which sign-extends, so bytes 0x80 and up weigh more than 0x00 to 0x7F. Returns the
     * difference of the first unequal pair, or 0.
     */
    static final int compareTo(final CobolVar v1,
							   final CobolVar v2)
    {
        final int off1 = v1.getOffset();
        final int off2 = v2.getOffset();
        final int end1 = off1 + v1.getLen();
        final int end2 = off2 + v2.getLen();
        final Memory mem1 = v1.getMemory();
        final Memory mem2 = v2.getMemory();

        for (int pos2 = off2; pos2 < end2; ) 
        {
            for (int pos1 = off1

						; (pos1 < end1) && (pos2 < end2)
						; pos1++, pos2++) 
			{
				if (mem1.get(pos1) != mem2.get(pos2)) 
				{
					return (char) mem1.get(pos1) - (char) mem2.get(pos2);
				}
			}
        }
        return 0;
    }
    
    /**
     * Same repeated walk, but each unsigned byte is mapped through the collating table collSeq,
     * and the difference of the two weights is returned.
     */
    static final int compareTo(final CobolVar v1,
							   final CobolVar v2,
							   final int[] collSeq)
    {
        final int off1 = v1.getOffset();
        final int off2 = v2.getOffset();
        final int end1 = off1 + v1.getLen();
        final int end2 = off2 + v2.getLen();
        final Memory mem1 = v1.getMemory();
        final Memory mem2 = v2.getMemory();

        for (int pos2 = off2; pos2 < end2; ) {
            for (int pos1 = off1

						; (pos1 < end1) && (pos2 < end2)
						; pos1++, pos2++) 
			{
				if (collSeq[mem1.get(pos1) & 0xFF] != collSeq[mem2.get(pos2) & 0xFF]) 
				{
					return collSeq[mem1.get(pos1) & 0xFF] - collSeq[mem2.get(pos2) & 0xFF];
				}
            }
        }
        return 0;
    }
}
