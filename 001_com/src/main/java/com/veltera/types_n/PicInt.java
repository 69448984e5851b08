/*
 * Holds a signed 32-bit binary integer in four big-endian bytes at curOffset. Writes go through
 * internalSet and reads through getLongFromMem, both protected, so a subclass can change the byte
 * order while set and arithmetic are reused unchanged. Arithmetic reads the stored int, works in
 * Java int arithmetic, which wraps on overflow, and writes the result straight back.
 */
package com.veltera.types_n;

import com.veltera.rts.Memory;
import com.veltera.types.CobolNum;

public class PicInt extends NumericVar
{
  public static final String rcsid = "$Id: PicInt.java,v 1.3 2009/04/16 13:14:38 devel Exp $";

  private static final long serialVersionUID = 123L;

  public PicInt(Memory mem, int offs, int il, int[] dimSize, int[] dim, String name,
                boolean pComma)
  {
    // decLen is always 0, so the scale given to the cache in updateCache is 0 and stored values
    // are whole numbers.
    super(mem, offs, bDigits(4, il, 0), 0, true, 4, dimSize, dim, name, pComma);
  }

  public PicInt(CobolVar par, int offs, int il, int[] dimSize, int[] dim, String name,
                boolean pComma)
  {
    super(par, offs, bDigits(4, il, 0), 0, true, 4, dimSize, dim, name, pComma);
  }

  int getAlphaBuffSize()
  {
    return XLEN[4] + 1;
  }

  void updateMemory(Memory mem, CobolNum cn)
  {
    internalSet(mem,cn.getUnscaledLong());
  }

  void updateMemory(Memory mem)
  {
    internalSet(mem,num().getUnscaledLong());
  }

  protected void internalSet(Memory buf, long unscaled)
  {
    // big endian format
    int start = curOffset;
    // Only the low 32 bits of unscaled are written. Example: 258 (0x102) is stored as 00 00 01 02.
    buf.put(start++, (byte)(unscaled>>>24));
    buf.put(start++, (byte)(unscaled>>>16));
    buf.put(start++, (byte)(unscaled>>>8));
    buf.put(start, (byte)unscaled);
  }

  void updateCache(Memory mem, CobolNum cn)
  {
     cn.set(getLongFromMem(mem), decLen);
  }

  public void defaultInitialize()
  {
    Memory mem = getMemory();
    mem.fill(curOffset, end, (byte)0);
  }

  protected long getLongFromMem(Memory buf)
  {
    int start = curOffset;
    // Assembling in an int makes the top byte's high bit the sign, and returning it widens with
    // sign extension, so FF FF FF FE reads as -2.
    int unscaled=(buf.get(start++)&0xff)<<24;
    unscaled |= (buf.get(start++)&0xff)<<16;
    unscaled |= (buf.get(start++)&0xff)<<8;
    unscaled |= buf.get(start)&0xff;
    return unscaled;
  }

  public boolean set(long unscaled, int scale, boolean rounded,
                     boolean checkOverflow)
  {
    // The scale is removed by truncation. Only the low 32 bits are kept; a larger value wraps
    // silently and the false result never reports overflow.
    for (; scale > 0; scale--) unscaled /= 10;
    for (; scale < 0; scale++) unscaled *= 10;
    int v = (int)unscaled;
    internalSet(memory.getMemory(),v);
    return false;
  }

  public boolean set(CobolNum d, boolean rounded, boolean checkOverflow)
  {
    int v = d.intValue(rounded);
    internalSet(memory.getMemory(),v);
    return false;
  }

  public void addToMe(long i)
  {
    Memory mem    = memory.getMemory();
    // The long argument is cut to its low 32 bits and the sum is taken in int, so overflow wraps
    // before it is stored.
    int    v = (int)getLongFromMem(mem) + (int)i;
    internalSet(mem,v);
  }

  public void subFromMe(long i)
  {
    Memory mem    = memory.getMemory();
    int    v = (int)getLongFromMem(mem) - (int)i;
    internalSet(mem,v);
  }

  public void multiplyByMe(long i)
  {
    Memory mem    = memory.getMemory();
    int    v = (int)getLongFromMem(mem) * (int)i;
    internalSet(mem,v);
  }

  public void divideIntoMe(boolean checkdivbyzero, long i)
  {
    Memory mem    = memory.getMemory();
    // A zero divisor goes through theValue with checkdivbyzero, because Java int division by zero
    // throws ArithmeticException.
    if (i == 0) {
      theValue.set((int)getLongFromMem(mem));
      theValue.divideIntoMe(checkdivbyzero,(int)i);
      internalSet(mem,theValue.intValue());
    }
    else {
      int    v = (int)getLongFromMem(mem) / (int)i;
      internalSet(mem,v);
    }
  }

}
