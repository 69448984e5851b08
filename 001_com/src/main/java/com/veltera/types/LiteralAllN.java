/*
 * Makes a literal's bytes stand in for a repeated fill of a destination, but only for the length
 * of one move or comparison. Each public operation calls setAll to build a pseudo-buffer twice the
 * destination's length from the literal's bytes, runs the inherited PicN operation, then calls
 * resetAll to drop the buffer and restore the original length and end. While the buffer is set,
 * getMemory, getLen and getEnd report it instead of the parent's storage. The methods are
 * synchronized because this expanded state lives in instance fields that every caller shares.
 */
package com.veltera.types;

public class LiteralAllN
  extends PicN
{
  
  public static final String rcsid = "$Id: LiteralAllN.java,v 1.5 2009/04/16 13:14:37 devuser Exp $";
  
  /**
   * Field initializers run after the PicN constructor, so these hold the parent's memory, length
   * and end as they stood at construction; the constructor then saves len as origLen for resetAll.
   */
  private byte[] value         = super.getMemory();
  private byte[] pseudoBuffer;
  private int    origLen;
  protected int  len           = super.getLen();
  protected int  end           = super.getEnd();

  private static final long serialVersionUID = 123L;

  public LiteralAllN (String val)
  {
    super ( val );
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

  public static LiteralAllN literalAllN (String val)
  {
    return new LiteralAllN ( val );
  }

  public byte[] getMemory ()
  {
    if ( pseudoBuffer != null )
    {
      return pseudoBuffer;
    }
    return super.getMemory();
  }

  private void setAll(CobolVar dest) {
	  // Two bytes per destination position, so a destination whose getLength is 3 gives a 6-byte
	  // buffer.
	  len = dest.getLength() * 2;
	  end = len;
	  pseudoBuffer = new byte[len];
	  if (pseudoBuffer.length < value.length) {
	      for (int i = 0; i < pseudoBuffer.length; i++) {
	          pseudoBuffer[i] = value[i];
	      }
	  } else {
	      // Repeats the literal cyclically: with literal bytes A B C D and a 6-byte buffer, the
	      // result is A B C D A B.
	      for (int i = 0; i < pseudoBuffer.length; i++) {
	          pseudoBuffer[i] = value[i % value.length];
	      }
	  }
  }

  private synchronized void resetAll ()
  {
    pseudoBuffer = null;
    len = origLen;
    end = len;
  }

  public synchronized CobolVar moveTo (CobolVar dest)
  {
    setAll(dest);
    super.moveTo ( dest );
    resetAll();
    return this;
  }

  public synchronized CobolVar moveToDepOnGroupItem (CobolVar dest)
  {
    setAll(dest);
    super.moveToDepOnGroupItem ( dest );
    resetAll();
    return this;
  }

  public synchronized CobolVar moveTo (NumericVar dest)
  {
    setAll(dest);
    super.moveTo ( dest );
    resetAll();
    return this;
  }

  public synchronized CobolVar moveTo (PicX dest)
  {
    setAll(dest);
    super.moveTo ( dest );
    resetAll();
    return this;
  }

  public synchronized CobolVar moveTo (PicN dest)
  {
    setAll(dest);
    super.moveTo ( dest );
    resetAll();
    return this;
  }

  public synchronized int compareTo (PicX cfrt)
  {
    setAll(cfrt);
    int result = super.compareTo ( cfrt );
    resetAll();
    return result;
  }

  public synchronized int compareTo (CobolVar cfrt)
  {
    setAll(cfrt);
    int result = super.compareTo ( cfrt );
    resetAll();
    return result;
  }

  public synchronized int compareTo (NumericVar cfrt)
  {
    setAll(cfrt);
    int result = super.compareTo ( cfrt );
    resetAll();
    return result;
  }

  public synchronized int compareTo (PicN cfrt)
  {
    setAll(cfrt);
    int result = super.compareTo ( cfrt );
    resetAll();
    return result;
  }

  public synchronized int compareTo (PicX cfrt, int[] collSeq)
  {
    setAll(cfrt);
    int result = super.compareTo ( cfrt, collSeq );
    resetAll();
    return result;
  }

  public synchronized int compareTo (CobolVar cfrt, int[] collSeq)
  {
    setAll(cfrt);
    int result = super.compareTo ( cfrt, collSeq );
    resetAll();
    return result;
  }

  public synchronized int compareTo (NumericVar cfrt, int[] collSeq)
  {
    setAll(cfrt);
    int result = super.compareTo ( cfrt, collSeq );
    resetAll();
    return result;
  }

  public synchronized int compareTo (PicN cfrt, int[] collSeq)
  {
    setAll(cfrt);
    int result = super.compareTo ( cfrt, collSeq );
    resetAll();
    return result;
  }
}
