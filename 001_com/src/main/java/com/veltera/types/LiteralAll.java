/*
 * Acts as a PicX for an ALL literal by repeating its pattern to the length of each destination or
 * comparand. Each move or compare first calls setAll, which builds pseudoBuffer and sets len and
 * end to the other item's length; getMemory then returns that buffer. Afterwards resetAll clears
 * the buffer and restores the original length. Because these fields change during each operation,
 * the public operations are synchronized.
 */
package com.veltera.types;

import com.veltera.rts.VelteraRuntimeException;

import java.io.UnsupportedEncodingException;

/**
 * A <code>PicX</code> representation of a literal of ALL "AB","C" like
 *syntax.
 */
public class LiteralAll extends PicX {
	public final static String rcsid = "$Id: LiteralAll.java,v 1.14 2009/04/16 13:14:37 devuser Exp $";

	/**
	 * bValue holds the single-byte pattern, encoded lazily from sValue; origLen is the length that
	 * resetAll restores.
	 */
	private byte[] bValue;
	private String sValue;
	private byte[] pseudoBuffer;

	private int origLen;
	protected int len;
	protected int end;

	private static final long serialVersionUID = 123L;	
	
	public LiteralAll(String val) {
		super(val);
		this.sValue = val;
		this.len=super.getLen();
		this.end=super.getEnd();
		origLen=len;
    }
	
	public LiteralAll(byte[] val) {
		super(val);
		this.bValue = val;
		len=val.length;
		end=val.length;
		origLen=len;
	}

    private static byte[] myGetBytes(String s) {
       	try {
       		// Any UnsupportedEncodingException is rethrown wrapped in a VelteraRuntimeException.
       		return s.getBytes(encoding);
       	} catch(UnsupportedEncodingException e) {
       		throw new VelteraRuntimeException(e);
       	}
    }
	int getLen() {
		return len;
	}

	int getEnd() {
		return end;
	}
    public static LiteralAll literalAll(String str)	{
    	return new LiteralAll(str);
    }
    public byte[] getMemory() {
		// This buffer is non-null only between setAll and resetAll.
		if (pseudoBuffer != null) {
			return pseudoBuffer;
		}
		return super.getMemory();
    }
    
    private void setAll(CobolVar dest) {
		this.len = dest.getLen();
		this.end = len;
		pseudoBuffer = new byte[len];
		// The national pattern is built for each national destination and never kept in bValue,
		// which holds the single-byte pattern.
		byte[] pattern;
		if (dest instanceof PicN && sValue != null) {
			// The buffer is sized at two bytes per character of the text.
			pattern = PicN.stringToByte(sValue, new byte[sValue.length() * 2]);
		} else {
			if (bValue == null) {
				bValue = myGetBytes(sValue);
			}
			pattern = bValue;
		}
		// A pattern longer than the destination is cut off. Otherwise it repeats, so "AB" over 5
		// bytes gives "ABABA".
		if (pseudoBuffer.length < pattern.length) {
			for (int i = 0; i < pseudoBuffer.length; i++) {
				pseudoBuffer[i] = pattern[i];
			}
		} else {
			for (int i = 0; i < pseudoBuffer.length; i++) {
				pseudoBuffer[i] = pattern[i % pattern.length];
			}
		}
	}
	
	private synchronized void resetAll() {
		pseudoBuffer=null;
		this.len=origLen;
		this.end=len;
	}

	public synchronized CobolVar moveToDepOnGroupItem(CobolVar dest) {
		if (bValue == null)
			bValue = myGetBytes(sValue);
		this.setAll(dest);
		super.moveToDepOnGroupItem(dest);
		resetAll();
		return this;
	}

	public synchronized CobolVar moveTo(CobolVar dest) {
		// The first call encodes the text and uses the superclass move. Once bValue is set, later
		// calls copy pseudoBuffer straight into the destination.
		if (bValue == null) {
			bValue = myGetBytes(sValue);
			setAll(dest);
			super.moveTo(dest);
		} else {
			setAll(dest);
			dest.set(pseudoBuffer);
		}
		resetAll();
		return this;
	}
    
	public synchronized CobolVar moveTo(NumericVar dest) {
		if (bValue == null)
			bValue = myGetBytes(sValue);
		this.setAll(dest);
		super.moveTo(dest);
		resetAll();
		return this;
	}

	public synchronized CobolVar moveTo(PicX dest) {
		// A national destination takes the pattern bytes as they are, not re-encoded from text.
		if (bValue == null && !(dest instanceof PicN)) {
			bValue = myGetBytes(sValue);
			setAll(dest);
			super.moveTo(dest);
		} else {
			setAll(dest);
			dest.set(pseudoBuffer);
		}
		setAll(dest);
		resetAll();
		return this;
	}

	public synchronized int compareTo(PicX cfrt) {
		return compareTo((CobolVar) cfrt);
	}

	public synchronized int compareTo(CobolVar cfrt) {
		// A national item is compared with the two-byte pattern.
		if (!(cfrt instanceof PicN))
			return compareTo(this, cfrt);
		// Only a national comparand gets the rebuilt two-byte pattern; others compare against this
		// item's own memory repeated.
		setAll(cfrt);
		int Return = compareTo(this, cfrt);
		resetAll();
		return Return;
	}

	public synchronized int compareTo(NumericVar cfrt) {
		setAll(cfrt);
		int Return = super.compareTo(cfrt);
		resetAll();
		return Return;
	}

	public synchronized int compareTo(PicX cfrt, int[] collSeq) {
		return compareTo((CobolVar) cfrt, collSeq);
	}

	public synchronized int compareTo(CobolVar cfrt, int[] collSeq) {
		if (!(cfrt instanceof PicN))
			return compareTo(this, cfrt, collSeq);
		setAll(cfrt);
		int Return = compareTo(this, cfrt, collSeq);
		resetAll();
		return Return;
	}

	public synchronized int compareTo(NumericVar cfrt, int[] collSeq) {
		setAll(cfrt);
		int Return = super.compareTo(cfrt, collSeq);
		resetAll();
		return Return;
	}

	// v1 is repeated cyclically over the whole length of v2
	static final int compareTo(CobolVar v1, CobolVar v2) {
	      int off1 = v1.getOffset();
	      int off2 = v2.getOffset();
	      int end1 = off1 + v1.getLen();
	      int end2 = off2 + v2.getLen();
	      byte[] mem1 = v1.getMemory();
	      byte[] mem2 = v2.getMemory();
	      byte b1, b2;
	      int pos1, pos2;
	      for (pos2 = off2; pos2 < end2;) {
	          for (pos1 = off1; pos1 < end1 && pos2 < end2; pos1++, pos2++) {
	              if ((b1 = mem1[pos1]) != (b2 = mem2[pos2])) {
	                  return (char)b1 - (char)b2;
	              }
	          }
	      }
	      return 0;
	   }

	static final int compareTo(CobolVar v1, CobolVar v2, int[] collSeq) {
	      int off1 = v1.getOffset();
	      int off2 = v2.getOffset();
	      int end1 = off1 + v1.getLen();
	      int end2 = off2 + v2.getLen();
	      byte[] mem1 = v1.getMemory();
	      byte[] mem2 = v2.getMemory();
	      int pos1, pos2;
	      for (pos2 = off2; pos2 < end2;) {
	          for (pos1 = off1; pos1 < end1 && pos2 < end2; pos1++, pos2++) {
	              // Bytes are masked to 0 through 255 to index the collating table, and the
	              // difference of the two table values is returned.
	              if ((collSeq[mem1[pos1]&0xff]) != (collSeq[mem2[pos2]&0xff])) {
	                  return collSeq[mem1[pos1]&0xff] - collSeq[mem2[pos2]&0xff];
	              }
	          }
	      }
	      return 0;
	   }
}
