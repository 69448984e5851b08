/*
 * Holds a signed 64-bit binary integer in eight big-endian bytes at curOffset. internalSet writes,
 * getLongFromMem reads, and set and arithmetic combine them in long arithmetic, which wraps on
 * overflow. A null Memory is tolerated: writes are skipped, and reads fall back to the value
 * field's unscaled long or to 0.
 */
package com.veltera.types_n;

import com.veltera.rts.Memory;
import com.veltera.types.CobolNum;

public class PicLong extends NumericVar
{
   public static final String rcsid = "$Id: PicLong.java,v 1.2 2009/04/16 13:14:38 devel Exp $";

   /**
    * Read only by getLongFromMem, and only when it gets no buffer.
    */
   CobolNum value;
   long u_max = Long.MAX_VALUE;
   
   private static final long serialVersionUID = 123L;

   public PicLong(Memory mem, int offs, int il, int[] dimSize, int[] dim, String name,
                  boolean pComma)
   {
      // decLen is fixed at 0 and the byte length at 8.
      super(mem, offs, bDigits(8, il, 0), 0, true, 8, dimSize, dim, name, pComma);
   }

   public PicLong(CobolVar par, int offs, int il, int[] dimSize, int[] dim, String name,
                  boolean pComma)
   {
      super(par, offs, bDigits(8, il, 0), 0, true, 8, dimSize, dim, name, pComma);
   }

   int getAlphaBuffSize()
   {
       return XLEN[8] + 1;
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
      // With no buffer nothing is written.
      if (buf != null) {
         // big endian format
         int start = curOffset;
         buf.put(start++, (byte)(unscaled>>>56));
         buf.put(start++, (byte)(unscaled>>>48));
         buf.put(start++, (byte)(unscaled>>>40));
         buf.put(start++, (byte)(unscaled>>>32));
         buf.put(start++, (byte)(unscaled>>>24));
         buf.put(start++, (byte)(unscaled>>>16));
         buf.put(start++, (byte)(unscaled>>>8));
         buf.put(start, (byte)unscaled);
      }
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
       long unscaled;
       if (buf != null) {
    	   int start = curOffset;
       // The 0xffL mask makes the shift a long shift; an int shift uses only the low five bits of
       // the distance, so 56 would act as 24.
       unscaled  = (buf.get(start++) & 0xffL) << 56;
       unscaled |= (buf.get(start++) & 0xffL) << 48;
       unscaled |= (buf.get(start++) & 0xffL) << 40;
       unscaled |= (buf.get(start++) & 0xffL) << 32;
       unscaled |= (buf.get(start++) & 0xffL) << 24;
       unscaled |= (buf.get(start++) & 0xffL) << 16;
       unscaled |= (buf.get(start++) & 0xffL) << 8;
       unscaled |=  buf.get(start) & 0xffL;
       }
       else if (value != null) {
           unscaled = value.getUnscaledLong();
       }else{
       	unscaled = 0L;
       }

      return unscaled;
   }
   
   public boolean set(long unscaled, int scale, boolean rounded,
         boolean checkOverflow)
   {
      // The scale is removed by truncation.
      for (; scale > 0; scale--) unscaled /= 10;
      for (; scale < 0; scale++) unscaled *= 10;
      internalSet(memory.getMemory(),unscaled);
      return false;
   }

   public boolean set(CobolNum d, boolean rounded, boolean checkOverflow)
   {
      // Unlike set(long, ...), this keeps theValue in step with the stored long as well as writing
      // memory.
      long v = d.longValue(rounded);
	  theValue.set(v,0);
      internalSet(memory.getMemory(),v);
      return false;
   }

   public void addToMe(long i)
   {
      Memory mem = memory.getMemory();
      // The sum is plain long arithmetic, so overflow wraps before it is stored.
      long v = getLongFromMem(mem) + i;
      internalSet(mem,v);
   }

   public void subFromMe(long i)
   {
      Memory mem = memory.getMemory();
      long v = getLongFromMem(mem) - i;
      internalSet(mem,v);
   }

   public void multiplyByMe(long i)
   {
      Memory mem = memory.getMemory();
      long v = getLongFromMem(mem) * i;
      internalSet(mem,v);
   }

   public void divideIntoMe(boolean checkdivbyzero, long i)
   {
      Memory mem = memory.getMemory();
      // A zero divisor goes through theValue with checkdivbyzero, because Java long division by
      // zero throws ArithmeticException.
      if (i == 0) {
         theValue.set(getLongFromMem(mem));
         theValue.divideIntoMe(checkdivbyzero,i);
         internalSet(mem,theValue.longValue());
      }
      else {
         long v = getLongFromMem(mem) / i;
         internalSet(mem,v);
      }
   }

}
