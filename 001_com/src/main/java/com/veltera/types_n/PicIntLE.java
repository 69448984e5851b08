/*
 * Variant of PicInt that stores the same 32-bit value in little-endian order. Overriding
 * internalSet and getLongFromMem is enough, because the inherited set and arithmetic methods read
 * and write only through these two.
 */
package com.veltera.types_n;

import com.veltera.rts.Memory;

public class PicIntLE extends PicInt
{
  public static final String rcsid = "$Id$";

  private static final long serialVersionUID = 123L;

  public PicIntLE(Memory mem, int offs, int il, int[] dimSize, int[] dim, String name,
                  boolean pComma)
  {
    super(mem, offs, il, dimSize, dim, name, pComma);
  }

  public PicIntLE(CobolVar par, int offs, int il, int[] dimSize, int[] dim, String name, boolean pComma)
  {
    super(par, offs, il, dimSize, dim, name, pComma);
  }

  protected void internalSet(Memory buf, long unscaled)
  {
    // for Little Endian format
    int start = curOffset;
    // Example: 258 is stored as 02 01 00 00.
    buf.put(start++, (byte)unscaled);
    buf.put(start++, (byte)(unscaled>>>8));
    buf.put(start++, (byte)(unscaled>>>16));
    buf.put(start, (byte)(unscaled>>>24));
  }

  protected long getLongFromMem(Memory buf)
  {
    int start = curOffset;
    int unscaled=buf.get(start++)&0xff;
    unscaled |= (buf.get(start++)&0xff)<<8;
    unscaled |= (buf.get(start++)&0xff)<<16;
    // The last byte fills bits 24 to 31, so its high bit becomes the int sign and widening to long
    // keeps negatives negative.
    unscaled |= (buf.get(start)&0xff)<<24;
    return unscaled;
  }

}
