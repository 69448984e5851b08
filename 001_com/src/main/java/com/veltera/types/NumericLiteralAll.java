/*
 * A binary numeric literal used as a repeated-fill value. Between operations it holds its decimal
 * digit text. Before a move to, or a comparison with, an alphanumeric or national item, it expands
 * that text cyclically to the destination's length. National destinations get each digit preceded
 * by a zero byte, and resetAll then restores the plain digit text. Moves to numeric items skip the
 * expansion, and comparisons with non-national items are handed to LiteralAll.
 */
package com.veltera.types;

public class NumericLiteralAll extends PicBinary
{
  public static final String rcsid = "$Id: NumericLiteralAll.java,v 1.16 2009/04/16 13:14:37 devuser Exp $";

  private byte[] pseudoBuffer;
  private int origLen = super.getLen();
  private boolean national;

  private static final long serialVersionUID = 123L;

  public NumericLiteralAll(long lit, int nInt, int nDec,
          boolean pToc )
        {
    super(lit, 8, true, nInt, nDec, pToc);
    // Fills pseudoBuffer with the digit text of num().longValue() and sets len and end to its
    // length.
    resetAll();
  }

  public static NumericLiteralAll numericLiteralAll(long lit, int nInt,
          int nDec, boolean pToc)
  {
    return new NumericLiteralAll ( lit, nInt, nDec, pToc );
  }

  public byte[] getMemory ()
  {
    // Never the PicBinary storage: it returns the digit text, or the expansion while an operation
    // runs.
    return pseudoBuffer;
  }

  private void setAll(PicN dest)
  {
    // Set while the national expansion is in memory; resetAll clears it again.
    national = true;
    byte[] value=Long.toString(getLong()).getBytes();
    len = dest.getLen();
    end = len;
    pseudoBuffer = new byte[len];
    // When the buffer is shorter than the digit text, the digits are taken in order from the start
    // without wrapping.
    if (pseudoBuffer.length < value.length) {
      int i = 0;
      int j = 0;
      while (i < pseudoBuffer.length) {
        pseudoBuffer[i++] = 0;
        pseudoBuffer[i++] = value[j++];
      }
    } else {
      int i = 0;
      int j = 0;
      // Two bytes per step, a zero and then the next digit: digits 12 and a length of 6 give 0 '1'
      // 0 '2' 0 '1'.
      while (i < pseudoBuffer.length) {
        pseudoBuffer[i++] = 0;
        pseudoBuffer[i++] = value[j % value.length];
        j++;
      }
    }
  }

  private void setAll(CobolVar dest)
  {
    if (dest instanceof PicN) {
      setAll((PicN)dest);
      return;
    }
    byte[] value=Long.toString(getLong()).getBytes();
    len = dest.getLen();
    end = len;
    pseudoBuffer = new byte[len];
    if (pseudoBuffer.length < value.length) {
      for (int i = 0; i < pseudoBuffer.length; i++) {
        pseudoBuffer[i] = value[i];
      }
    } else {
      // Cyclic fill, so digits 12 and a destination length of 5 give 12121.
      for (int i = 0; i < pseudoBuffer.length; i++) {
        pseudoBuffer[i] = value[i % value.length];
      }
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

  private synchronized void resetAll()
  {
    national = false;
    // origLen is overwritten at once by the digit text's length.
    len = origLen;
    pseudoBuffer=Long.toString(num ().longValue()).getBytes();
    len = pseudoBuffer.length;
    end = len;
  }

  public synchronized CobolVar moveTo (PicN dest)
  {
    setAll(dest);
    dest.set(pseudoBuffer,0,pseudoBuffer.length,true);
    resetAll();
    return this;
  }

  public synchronized CobolVar moveTo (PicX dest)
  {
    setAll(dest);
    dest.set(pseudoBuffer,0,pseudoBuffer.length,true);
    resetAll();
    return this;
  }

  public synchronized CobolVar moveTo (NumericVar dest)
  {
    // Numeric destinations receive the binary value through PicBinary, not digit text.
    return super.moveTo(dest);
  }

  public synchronized CobolVar moveTo (CobolVar dest)
  {
    setAll(dest);
    dest.set(pseudoBuffer,0,pseudoBuffer.length,true);
    resetAll();
    return this;
  }

  public synchronized CobolVar moveToDepOnGroupItem (CobolVar dest)
  {
    setAll(dest);
    super.moveToDepOnGroupItem(dest);
    resetAll();
    return this;
  }

  public synchronized int compareTo (PicN cfrt)
  {
    setAll(cfrt);
    int result=super.compareTo(cfrt);
    resetAll();
    return result;
  }

  /**
   * PicX and CobolVar comparisons go through LiteralAll, not the expanded buffer; a PicN item is
   * compared in the national form.
   */
  public synchronized int compareTo (PicX cfrt)
  {
    if (cfrt instanceof PicN)
      return compareTo((PicN)cfrt);
    return LiteralAll.compareTo(this, cfrt);
  }

  public synchronized int compareTo (CobolVar cfrt)
  {    
    if (cfrt instanceof PicN)
      return compareTo((PicN)cfrt);
    return LiteralAll.compareTo(this, cfrt);
  }

  public synchronized int compareTo (PicN cfrt, int []collSeq)
  {
    setAll(cfrt);
    int result=super.compareTo(cfrt, collSeq);
    resetAll();
    return result;
  }

  public synchronized int compareTo (PicX cfrt, int []collSeq)
  {
    if (cfrt instanceof PicN)
      return compareTo((PicN)cfrt, collSeq);
    return LiteralAll.compareTo(this, cfrt, collSeq);
  }

  public synchronized int compareTo (CobolVar cfrt, int []collSeq)
  {
    if (cfrt instanceof PicN)
      return compareTo((PicN)cfrt, collSeq);
    return LiteralAll.compareTo(this, cfrt, collSeq);
  }
  
  @Override
  public String toString ()
  {
    return toString(isDecPointComma);
  }
  
  @Override
  public String toString (boolean decPointComma)
  {
    byte[] mem = getMemory();
	String result;
    // While expanded for a national item, the buffer is decoded as national characters, with '.'
    // turned into ',' when decPointComma is set.
    if (national)
    {
    	result=new String (PicN.byteToChar(mem,0,mem.length));
    	if (decPointComma) {
    		result=result.replace('.',',');
    	}
    }
    else
    {
    	result=super.toString(decPointComma);
    }
    return result; 
  }
}
