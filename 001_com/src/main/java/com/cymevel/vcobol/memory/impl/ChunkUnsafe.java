/*
 * Keeps a block of native memory and reads and writes it at byte offsets through sun.misc.Unsafe.
 * The block is either allocated here, wrapped from a raw address, or sliced from a parent chunk.
 * Numbers are converted to and from several storage layouts: display digits with the sign folded
 * into the first or last digit byte or held in a separate byte, packed decimal with a sign nibble,
 * big-endian binary, and native float and double. Copy, fill, decimal-add and comparison methods
 * work on raw addresses taken from getBaseAddress. No method checks pos or len against length, so
 * every caller must keep offsets inside the block.
 */
package com.cymevel.vcobol.memory.impl;

import com.cymevel.vcobol.memory.Chunk;

import java.lang.reflect.Field;
import java.math.BigInteger;

import sun.misc.Unsafe;

/**
 * An implementation of {@link Chunk} using sun.misc.Unsafe.
 *
 */
public abstract class ChunkUnsafe implements Chunk {
   /**
    * A cached reference to the unsafe class, which is immutable.
    */
   private static Unsafe unsafe;

   /**
    * The space character (0x20).
    */
   private static final byte SPACE = 0x20;

   /**
    * Retrieve a reference to the unsafe class.
    */
   static {
      // unsafe stays null when no field named theUnsafe is found, because the loop below assigns
      // only on a match.
      Unsafe unsafeTmp = null;

      try {
         Class<Unsafe> unsafeClass = Unsafe.class;

         // The shared instance sits in a private static field, so it is located by name among the
         // declared fields and setAccessible lifts the access check before it is read.
         Field[] fields = unsafeClass.getDeclaredFields();

         for (int i = 0; i < fields.length; i++) {
            if (fields[i].getName().equals("theUnsafe")) {
               fields[i].setAccessible(true);

               // Field.get ignores its argument for a static field, so passing the Class object
               // still returns the single shared instance.
               unsafeTmp = (Unsafe) fields[i].get(unsafeClass);
               break;
            }
         }
      } catch (final Exception e) {
         // Any reflection failure is rethrown unchecked, which makes initialisation of ChunkUnsafe
         // fail so the class cannot be used at all.
         throw new RuntimeException(e);
      }

      unsafe = unsafeTmp;
   }

   /**
    * The address to the memory buffer.
    */
   private long baseAddress;

   /**
    * The length of this object.
    */
   private int length;

   /**
    * Indicates if we're responsible for releasing our block of memory.
    */
   private boolean allocated;
   
   /**
    * The parent chunk. We need to store this value so it doesn't get garbage collected.
    */
   private Chunk parent;

   /**
    * Allocate a block of memory of the specified length, zero filled.
    *
    * @param capacity the size of the memory block to allocate
    */
   public ChunkUnsafe(final int capacity) {
      // allocated marks the block as owned by this object, so finalize frees it; the address and
      // slice constructors leave the flag false.
      baseAddress = unsafe.allocateMemory(capacity);
      allocated = true;
      length = capacity;
      
      // allocateMemory returns uninitialised memory, and this setMemory pass is what makes a new
      // chunk read as all zero bytes.
      fillLarge(0, length, (byte) 0);
   }
   
   /**
    * Create an instance of the object from its base address and length.
    *
    * @param baseAddress the base address
    * @param capacity the size of the memory block
    */
   public ChunkUnsafe(final long baseAddress, final int capacity) {
      // The address is borrowed: allocated stays false so finalize never frees it, and whoever
      // supplied it must keep that memory valid while this object is used.
      this.baseAddress = baseAddress;
      length = capacity;
      allocated = false;
   }

   /**
    * Create a slice of the specified range.
    *
    * @param bytes the chunk of memory to take a slice of
    * @param position the starting position of the slice
    * @param length the length of the slice, -1 for unknown
    */
   protected ChunkUnsafe(final ChunkUnsafe bytes, final int position, final int length) {
      // Holding the parent keeps it reachable, and so keeps its finalize from freeing the block
      // that this slice's address points into.
      parent = bytes;
      allocated = false;
      baseAddress = bytes.getBaseAddress() + position;
      
      // A parent of unknown length (-1) gives an unknown-length slice. Otherwise the requested
      // length is clipped to what remains of the parent after position: parent length 10, position
      // 4 and a request of 8 give 6.
      if (bytes.getLength() == -1) {
         this.length = -1;
      } else {
         this.length = Math.min(length, bytes.getLength() - position);
      }
   }

   /**
    * Copy len bytes from the supplied <code>Chunk</code> to this object at the pos
    * location.
    * 
    * @param pos the offset in this object
    * @param other a <code>Chunk</code> to copy data from
    * @param otherPos the offset in the <code>Chunk</code>
    * @param len the number of bytes to copy
    */
   @Override
   public void copyLarge(final int pos, final Chunk other, final int otherPos, final int len) {
      // The other chunk is cast to ChunkUnsafe, so a Chunk from another implementation throws
      // ClassCastException. The whole range is moved by one copyMemory call between the two raw
      // addresses.
      long srcAddr =
         ((ChunkUnsafe)other).getBaseAddress() +
         otherPos;
      long dstAddr = baseAddress + pos;
      unsafe.copyMemory(srcAddr, dstAddr, len);
   }
   
   /**
    * Copy len bytes from the supplied <code>Chunk</code> to this object at the pos
    * location.
    * 
    * @param pos the offset in this object
    * @param other a <code>Chunk</code> to copy data from
    * @param otherPos the offset in the <code>Chunk</code>
    * @param len the number of bytes to copy
    */
   @Override
   public void copyMedium(final int pos, final Chunk other, final int otherPos, final int len) {
      // Uses the same cast as copyLarge, so other must also be a ChunkUnsafe.
      long srcAddr =
         ((ChunkUnsafe)other).getBaseAddress() +
         otherPos;
      long dstAddr = baseAddress + pos;
      
      // Copies in the widest units that still fit, 8 bytes, then 4, 2 and 1, with no regard to
      // alignment. Each bound len - k stops a (k+1)-byte access from passing len. For len 15 one
      // long brings count to 8, one int to 12, one short to 14 and one byte to 15; len 0 copies
      // nothing.
      int count = 0;
      while (count < len - 7) {
         unsafe.putLong(dstAddr, unsafe.getLong(srcAddr));
         dstAddr += 8;
         srcAddr += 8;
         count += 8;
      }
      while (count < len - 3) {
         unsafe.putInt(dstAddr, unsafe.getInt(srcAddr));
         dstAddr += 4;
         srcAddr += 4;
         count += 4;
      }
      while (count < len - 1) {
         unsafe.putShort(dstAddr, unsafe.getShort(srcAddr));
         dstAddr += 2;
         srcAddr += 2;
         count += 2;
      }
      while (count < len) {
         unsafe.putByte(dstAddr++, unsafe.getByte(srcAddr++));
         count++;
      }
   }
   
   /**
    * Copy a byte from the supplied <code>Chunk</code> to this object at the pos
    * location.
    * 
    * @param pos the offset in this object
    * @param other a <code>Chunk</code> to copy data from
    * @param otherPos the offset in the <code>Chunk</code>
    */
   @Override
   public void copy1(final int pos, final Chunk other, final int otherPos) {
      // The fixed-size copies below share this address setup and the ChunkUnsafe cast, then use
      // the fewest accesses whose widths add up to the size.
      long srcAddr =
         ((ChunkUnsafe)other).getBaseAddress() +
         otherPos;
      long dstAddr = baseAddress + pos;
      unsafe.putByte(dstAddr, unsafe.getByte(srcAddr));
   }
   
   /**
    * Copy two bytes from the supplied <code>Chunk</code> to this object at the pos
    * location.
    * 
    * @param pos the offset in this object
    * @param other a <code>Chunk</code> to copy data from
    * @param otherPos the offset in the <code>Chunk</code>
    */
   @Override
   public void copy2(final int pos, final Chunk other, final int otherPos) {
      long srcAddr =
         ((ChunkUnsafe)other).getBaseAddress() +
         otherPos;
      long dstAddr = baseAddress + pos;
      
      unsafe.putShort(dstAddr, unsafe.getShort(srcAddr));
   }
   
   /**
    * Copy three bytes from the supplied <code>Chunk</code> to this object at the pos
    * location.
    * 
    * @param pos the offset in this object
    * @param other a <code>Chunk</code> to copy data from
    * @param otherPos the offset in the <code>Chunk</code>
    */
   @Override
   public void copy3(final int pos, final Chunk other, final int otherPos) {
      long srcAddr =
         ((ChunkUnsafe)other).getBaseAddress() +
         otherPos;
      long dstAddr = baseAddress + pos;
      
      // The post-increments step both addresses past the first byte, so the following 2-byte
      // access covers bytes 1 and 2.
      unsafe.putByte(dstAddr++, unsafe.getByte(srcAddr++));
      unsafe.putShort(dstAddr, unsafe.getShort(srcAddr));
   }
   
   /**
    * Copy four bytes from the supplied <code>Chunk</code> to this object at the pos
    * location.
    * 
    * @param pos the offset in this object
    * @param other a <code>Chunk</code> to copy data from
    * @param otherPos the offset in the <code>Chunk</code>
    */
   @Override
   public void copy4(final int pos, final Chunk other, final int otherPos) {
      long srcAddr =
         ((ChunkUnsafe)other).getBaseAddress() +
         otherPos;
      long dstAddr = baseAddress + pos;
      
      unsafe.putInt(dstAddr, unsafe.getInt(srcAddr));
   }
   
   /**
    * Copy five bytes from the supplied <code>Chunk</code> to this object at the pos
    * location.
    * 
    * @param pos the offset in this object
    * @param other a <code>Chunk</code> to copy data from
    * @param otherPos the offset in the <code>Chunk</code>
    */
   @Override
   public void copy5(final int pos, final Chunk other, final int otherPos) {
      long srcAddr =
         ((ChunkUnsafe)other).getBaseAddress() +
         otherPos;
      long dstAddr = baseAddress + pos;
      
      unsafe.putByte(dstAddr++, unsafe.getByte(srcAddr++));
      unsafe.putInt(dstAddr, unsafe.getInt(srcAddr));
   }
   
   /**
    * Copy six bytes from the supplied <code>Chunk</code> to this object at the pos
    * location.
    * 
    * @param pos the offset in this object
    * @param other a <code>Chunk</code> to copy data from
    * @param otherPos the offset in the <code>Chunk</code>
    */
   @Override
   public void copy6(final int pos, final Chunk other, final int otherPos) {
      long srcAddr =
         ((ChunkUnsafe)other).getBaseAddress() +
         otherPos;
      long dstAddr = baseAddress + pos;
      
      // Six bytes are split into a short and then an int, with both addresses advanced by 2 in
      // between.
      unsafe.putShort(dstAddr, unsafe.getShort(srcAddr));
      dstAddr += 2;
      srcAddr += 2;
      unsafe.putInt(dstAddr, unsafe.getInt(srcAddr));
   }
   
   /**
    * Copy seven bytes from the supplied <code>Chunk</code> to this object at the pos
    * location.
    * 
    * @param pos the offset in this object
    * @param other a <code>Chunk</code> to copy data from
    * @param otherPos the offset in the <code>Chunk</code>
    */
   @Override
   public void copy7(final int pos, final Chunk other, final int otherPos) {
      long srcAddr =
         ((ChunkUnsafe)other).getBaseAddress() +
         otherPos;
      long dstAddr = baseAddress + pos;
      
      // Seven bytes are split into 1 + 2 + 4: a byte, then a short, then an int, each starting
      // where the previous one ended.
      unsafe.putByte(dstAddr++, unsafe.getByte(srcAddr++));
      unsafe.putShort(dstAddr, unsafe.getShort(srcAddr));
      dstAddr += 2;
      srcAddr += 2;
      unsafe.putInt(dstAddr, unsafe.getInt(srcAddr));
   }
   
   /**
    * Copy eight bytes from the supplied <code>Chunk</code> to this object at the pos
    * location.
    * 
    * @param pos the offset in this object
    * @param other a <code>Chunk</code> to copy data from
    * @param otherPos the offset in the <code>Chunk</code>
    */
   @Override
   public void copy8(final int pos, final Chunk other, final int otherPos) {
      long srcAddr =
         ((ChunkUnsafe)other).getBaseAddress() +
         otherPos;
      long dstAddr = baseAddress + pos;
      
      // A single unaligned 8-byte access moves all eight bytes.
      unsafe.putLong(dstAddr, unsafe.getLong(srcAddr));
   }
   
   /**
    * Return the length of this buffer.
    * 
    * @return the length of this buffer
    */
   @Override
   public final int getLength() {
      return length;
   }
   
   /**
    * Return the base address of this buffer.
    * 
    * @return the base address
    */
   @Override
   public final long getBaseAddress() {
      return baseAddress;
   }

   /**
    * Retrieve the unsafe class.
    * 
    * @return the unsafe class
    */
   protected static final Unsafe getUnsafe() {
      // Lets subclasses make their own raw accesses through the same shared instance.
      return unsafe;
   }

   /**
    * Free the memory allocated by this object if appropriate.
    */
   @Override
   protected final void finalize() {
      // Only an owned block is freed. Clearing allocated turns a second call into a no-op instead
      // of freeing the same address twice. Slices and wrapped addresses free nothing here.
      if (allocated) {
         unsafe.freeMemory(baseAddress);
         allocated = false;
      }
   }
   
   /**
    * Retrieve a single byte at the specified offset.
    *
    * @param pos the position of the byte
    * @return the byte at the position
    */
   @Override
   public final byte getByte(final int pos) {
      return unsafe.getByte(baseAddress + pos);
   }

   /**
    * Put the supplied byte at the specified offset.
    *
    * @param pos the position to place the value
    * @param value the byte to place at the position
    */
   @Override
   public final void putByte(final int pos, final byte value) {
      unsafe.putByte(baseAddress + pos, value);
   }
   
   /**
    * Put len bytes of a byte array in this object at position pos. The length of
    * the byte array must be at least len.
    * 
    * @param pos the position to place the value
    * @param len the number of bytes to put into this object
    * @param bytes a byte array
    */
   @Override
   public void putByteArray(final int pos, final int len, final byte[] bytes) {
      // Reads bytes[0] to bytes[len - 1] and writes them upward from pos. An array shorter than
      // len throws ArrayIndexOutOfBoundsException after the earlier bytes have already been
      // stored.
      long addr = baseAddress + pos;
      for (int i = 0; i < len; i++) {
         unsafe.putByte(addr++, bytes[i]);
      }
   }
   
   /**
    * Assume the size of this object is at least "pos + 1" and fill 2 bytes at the
    * specified position with the value.
    *
    * @param pos the position to start filling from
    * @param value the value to set the bytes to
    */
   @Override
   public final void fill2(final int pos, final byte value) {
      // Writes one byte at a time, so no alignment is needed. fill3 to fill8 below follow the same
      // pattern with one more write each.
      long addr = baseAddress + pos;
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr, value);
   }
   
   /**
    * Assume the size of this object is at least "pos + 2" and fill 3 bytes at the
    * specified position with the value.
    *
    * @param pos the position to start filling from
    * @param value the value to set the bytes to
    */
   @Override
   public final void fill3(final int pos, final byte value) {
      long addr = baseAddress + pos;
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr, value);
   }
   
   /**
    * Assume the size of this object is at least "pos + 3" and fill 4 bytes at the
    * specified position with the value.
    *
    * @param pos the position to start filling from
    * @param value the value to set the bytes to
    */
   @Override
   public final void fill4(final int pos, final byte value) {
      long addr = baseAddress + pos;
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr, value);
   }
   
   /**
    * Assume the size of this object is at least "pos + 4" and fill 5 bytes at the
    * specified position with the value.
    *
    * @param pos the position to start filling from
    * @param value the value to set the bytes to
    */
   @Override
   public final void fill5(final int pos, final byte value) {
      long addr = baseAddress + pos;
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr, value);
   }
   
   /**
    * Assume the size of this object is at least "pos + 5" and fill 6 bytes at the
    * specified position with the value.
    *
    * @param pos the position to start filling from
    * @param value the value to set the bytes to
    */
   @Override
   public final void fill6(final int pos, final byte value) {
      long addr = baseAddress + pos;
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr, value);
   }
   
   /**
    * Assume the size of this object is at least "pos + 6" and fill 7 bytes at the
    * specified position with the value.
    *
    * @param pos the position to start filling from
    * @param value the value to set the bytes to
    */
   @Override
   public final void fill7(final int pos, final byte value) {
      long addr = baseAddress + pos;
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr, value);
   }
   
   /**
    * Assume the size of this object is at least "pos + 7" and fill 8 bytes at the
    * specified position with the value.
    *
    * @param pos the position to start filling from
    * @param value the value to set the bytes to
    */
   @Override
   public final void fill8(final int pos, final byte value) {
      long addr = baseAddress + pos;
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr++, value);
      unsafe.putByte(addr, value);
   }
   
   /**
    * Assume the size of this object is at least "pos + len" and fill len bytes at the
    * specified position with the value.
    *
    * @param pos the position to start filling from
    * @param len the number of bytes to set
    * @param value the value to set the bytes to
    */
   @Override
   public final void fillSmall(final int pos, final int len, final byte value) {
      // A plain byte loop; a len of zero or less writes nothing.
      long addr = baseAddress + pos;
      for (int i = 0; i < len; i++) {
         unsafe.putByte(addr++, value);
      }
   }
   
   /**
    * Assume the size of this object is at least "pos + len" and fill len bytes at the
    * specified position with the value.
    *
    * @param pos the position to start filling from
    * @param len the number of bytes to set
    * @param value the value to set the bytes to
    */
   @Override
   public final void fillLarge(final int pos, final int len, final byte value) {
      // setMemory handles the whole range in one call; the capacity constructor uses this method
      // to zero a new block.
      unsafe.setMemory(baseAddress + pos, len, value);
   }

   /**
    * Assume the size of this object is at least "pos + len" and fill len bytes at the
    * specified position with the value.
    *
    * @param pos the position to start filling from
    * @param len the number of bytes to set
    * @param value the value to set the bytes to
    */
   @Override
   public final void fillMedium(final int pos, final int len, final byte value) {
      long addr = baseAddress + pos;
      long end = addr + len;

      // The byte is copied into wider patterns so that one store writes several copies. For value
      // 0x20 the short is 0x2020, the int 0x20202020 and the long 0x2020202020202020. Masking with
      // 0xFF, 0xFFFF and 0xFFFFFFFFL stops sign extension from setting the upper bits when the
      // byte is 0x80 or above.
      short shortValue = (short)(((value & 0xFF) << 8) | (value & 0xFF));
      int intValue = ((shortValue & 0xFFFF) << 16) | (shortValue & 0xFFFF);
      long longValue = (((long)intValue) << 32) | (intValue & 0xFFFFFFFFL);

      // fill until at an even address
      if ((addr & 0b1) != 0 && addr < end) {
         unsafe.putByte(addr, value);
         ++addr;
      }

      // fill until at an 32-bit address
      if ((addr & 0b11) != 0 && addr < end - 1) {
         unsafe.putShort(addr, shortValue);
         addr += 2;
      }
      
      // fill until at an 64-bit address
      if ((addr & 0b111) != 0 && addr < end - 3) {
        unsafe.putInt(addr, intValue);
        addr += 4;
      }
      
      // fill most of the data using 64-bit operations
      while (addr < end - 7) {
         unsafe.putLong(addr, longValue);
         addr += 8;
      }
      
      // fill up to 7 remaining bytes using the minimum number of operations
      if (addr < end - 3) {
         unsafe.putInt(addr, intValue);
         addr += 4;
      }

      if (addr < end - 1) {
         unsafe.putShort(addr, shortValue);
         addr += 2;
      }

      if (addr < end) {
         unsafe.putByte(addr, value);
      }
   }

   /**
    * DISPLAY UNSIGNED methods *
    */
   @Override
   public void put_BigInteger_DU(final int pos, final int digits, BigInteger value) {
      // The sign is dropped and digits are written from the rightmost byte leftwards, one per
      // remainder by ten. High digits beyond the width are discarded and missing ones become '0':
      // digits 4 and -123 give the bytes 0, 1, 2, 3.
      value = value.abs();
      long addr = baseAddress + pos;
      for (int i = digits - 1; i >= 0; i--) {
         int b = value.remainder(BigInteger.TEN).intValue() + '0';
         unsafe.putByte(addr + i, (byte)b);
         value = value.divide(BigInteger.TEN);
      }
   }

   /**
    * Same layout as the BigInteger version, but addr starts one past the field and walks down, and
    * the remainder is computed as value - next * 10 to reuse the quotient. For digits 3 and 1234
    * only 234 is stored.
    */
   @Override
   public void put_Int_DU(final int pos, final int digits, int value) {
      value =
         Math.abs(value);
      long addr =
         baseAddress + pos + digits;
      for (int i = 0; i < digits; i++) {
         addr--;
         int next = value / 10;
         int b = value - next * 10;
         unsafe.putByte(addr, (byte)(b + '0'));
         value = next;
      }
   }
   
   /**
    * Long form of the same right-to-left digit loop.
    */
   @Override
   public void put_Long_DU(final int pos, final int digits, long value) {
      value =
         Math.abs(value);
      long addr =
         baseAddress + pos;
      for (int i = digits - 1; i >= 0; i--) {
         long b = value % 10 + '0';
         unsafe.putByte(addr + i, (byte)b);
         value = value / 10;
      }
   }

   /**
    * DISPLAY SIGN TRAILING methods *
    */
   @Override
   public void put_Int_DSITA(final int pos, final int digits, int value) {
      // The last byte carries both the lowest digit and the sign. A zero or positive digit stays
      // '0' to '9'. A negative value adds the digit to 'I', giving 'J' to 'R' for 1 to 9, and
      // writes '}' for 0. For digits 3 and -125 the bytes are '1', '2', 'N'. Higher digits fill
      // leftwards and any beyond the width are dropped.
      long addr = baseAddress + pos;
      int b;
      int sign_offset = '0';
      if (value < 0) {
         value = Math.abs(value);
         sign_offset = 'I';
      }

      b = value % 10;
      if ((b == 0) && (sign_offset == 'I')) {
         sign_offset = '}';
      }
      b += sign_offset;

      unsafe.putByte(addr + digits - 1, (byte)b);
      value = value / 10;
      for (int i = digits - 2; i >= 0; i--) {
         b = value % 10 + '0';
         unsafe.putByte(addr + i, (byte)b);
         value = value / 10;
      }
   }

   /**
    * Like put_Int_DSITA, except that a positive last digit is encoded as well: '@' plus 1 to 9
    * gives 'A' to 'I', and a positive 0 becomes '{'. For 125 the last byte is 'E'.
    */
   @Override
   public void put_Int_DSITI(final int pos, final int digits, int value) {
      long addr = baseAddress + pos;
      int b;
      int sign_offset = '@';
      if (value < 0) {
         value = Math.abs(value);
         sign_offset = 'I';
      }

      b = value % 10;
      if (b == 0) {
         if (sign_offset == 'I') {
            sign_offset = '}';
         } else {
            sign_offset = '{';
         }
      }
      b += sign_offset;

      unsafe.putByte(addr + digits - 1, (byte)b);
      value = value / 10;
      for (int i = digits - 2; i >= 0; i--) {
         b = value % 10 + '0';
         unsafe.putByte(addr + i, (byte)b);
         value = value / 10;
      }
   }

   /**
    * The sign lives in bit 0x40 of the last byte. A non-negative digit d is '0' + d (0x30 to 0x39)
    * and a negative one is 'p' + d (0x70 to 0x79). get_DSITM_Int tests that bit and clearSign_DUM
    * clears it.
    */
   @Override
   public void put_Int_DSITM(final int pos, final int digits, int value) {
      long addr = baseAddress + pos;
      int b;
      int sign_offset = '0';
      if (value < 0) {
         value = Math.abs(value);
         sign_offset = 'p';
      }

      b = value % 10 + sign_offset;
      unsafe.putByte(addr + digits - 1, (byte)b);
      value /= 10;
      for (int i = digits - 2; i >= 0; i--) {
         b = value % 10 + '0';
         unsafe.putByte(addr + i, (byte)b);
         value /= 10;
      }
   }

   /**
    * Long form of put_Int_DSITA; each remainder is narrowed to int before the character offset is
    * added.
    */
   @Override
   public void put_Long_DSITA(final int pos, final int digits, long value) {
      long addr = baseAddress + pos;
      int b;
      int sign_offset = '0';
      if (value < 0) {
         value = Math.abs(value);
         sign_offset = 'I';
      }

      b = (int)(value % 10);
      if ((b == 0) && (sign_offset == 'I')) {
         sign_offset = '}';
      }
      b += sign_offset;

      unsafe.putByte(addr + digits - 1, (byte)b);
      value = value / 10;
      for (int i = digits - 2; i >= 0; i--) {
         b = (int)(value % 10) + '0';
         unsafe.putByte(addr + i, (byte)b);
         value = value / 10;
      }
   }

   /**
    * Long form of put_Int_DSITI, with the same '{', 'A' to 'I', '}' and 'J' to 'R' encodings of
    * the last byte.
    */
   @Override
   public void put_Long_DSITI(final int pos, final int digits, long value) {
      long addr = baseAddress + pos;
      int b;
      int sign_offset = '@';
      if (value < 0) {
         value = Math.abs(value);
         sign_offset = 'I';
      }

      b = (int)(value % 10);
      if (b == 0) {
         if (sign_offset == 'I') {
            sign_offset = '}';
         } else {
            sign_offset = '{';
         }
      }
      b += sign_offset;

      unsafe.putByte(addr + digits - 1, (byte)b);
      value = value / 10;
      for (int i = digits - 2; i >= 0; i--) {
         b = (int)(value % 10) + '0';
         unsafe.putByte(addr + i, (byte)b);
         value = value / 10;
      }
   }

   /**
    * Long form of put_Int_DSITM, using 'p' + d for a negative last digit.
    */
   @Override
   public void put_Long_DSITM(final int pos, final int digits, long value) {
      long addr = baseAddress + pos;
      int b;
      int sign_offset = '0';
      if (value < 0) {
         value = Math.abs(value);
         sign_offset = 'p';
      }

      b = (int)(value % 10) + sign_offset;
      unsafe.putByte(addr + digits - 1, (byte)b);
      value = value / 10;
      for (int i = digits - 2; i >= 0; i--) {
         b = (int)(value % 10) + '0';
         unsafe.putByte(addr + i, (byte)b);
         value = value / 10;
      }
   }

   /**
    * BigInteger form of put_Int_DSITA: signum replaces the < 0 test, and remainder and divide by
    * TEN replace % and /.
    */
   @Override
   public void put_BigInteger_DSITA(final int pos, final int digits, BigInteger value) {
      long addr = baseAddress + pos;
      int b;
      int sign_offset = '0';
      if (value.signum() < 0) {
         value = value.abs();
         sign_offset = 'I';
      }

      b = value.remainder(BigInteger.TEN).intValue();
      if ((b == 0) && (sign_offset == 'I')) {
         sign_offset = '}';
      }
      b += sign_offset;

      unsafe.putByte(addr + digits - 1, (byte)b);
      value = value.divide(BigInteger.TEN);
      for (int i = digits - 2; i >= 0; i--) {
         b = value.remainder(BigInteger.TEN).intValue() + '0';
         unsafe.putByte(addr + i, (byte)b);
         value = value.divide(BigInteger.TEN);
      }
   }

   /**
    * BigInteger form of put_Int_DSITI with the same last-byte encoding.
    */
   @Override
   public void put_BigInteger_DSITI(final int pos, final int digits, BigInteger value) {
      long addr = baseAddress + pos;
      int b;
      int sign_offset = '@';
      if (value.signum() < 0) {
         value = value.abs();
         sign_offset = 'I';
      }

      b = value.remainder(BigInteger.TEN).intValue();
      if (b == 0) {
         if (sign_offset == 'I') {
            sign_offset = '}';
         } else {
            sign_offset = '{';
         }
      }
      b += sign_offset;

      unsafe.putByte(addr + digits - 1, (byte)b);
      value = value.divide(BigInteger.TEN);
      for (int i = digits - 2; i >= 0; i--) {
         b = value.remainder(BigInteger.TEN).intValue() + '0';
         unsafe.putByte(addr + i, (byte)b);
         value = value.divide(BigInteger.TEN);
      }
   }

   /**
    * BigInteger form of put_Int_DSITM.
    */
   @Override
   public void put_BigInteger_DSITM(final int pos, final int digits, BigInteger value) {
      long addr = baseAddress + pos;
      int b;
      int sign_offset = '0';
      if (value.signum() < 0) {
         value = value.abs();
         sign_offset = 'p';
      }

      b = value.remainder(BigInteger.TEN).intValue() + sign_offset;
      unsafe.putByte(addr + digits - 1, (byte)b);
      value = value.divide(BigInteger.TEN);
      for (int i = digits - 2; i >= 0; i--) {
         b = value.remainder(BigInteger.TEN).intValue() + '0';
         unsafe.putByte(addr + i, (byte)b);
         value = value.divide(BigInteger.TEN);
      }
   }

   /**
    * DISPLAY SIGN LEADING methods *
    */
   @Override
   public void put_Int_DSILA(final int pos, final int len, int value) {
      // Mirror of the trailing form. The loop fills positions len - 1 down to 1 with plain digits,
      // and the first byte then takes the next digit with the sign encoding ('J' to 'R', or '}'
      // for 0, when negative). For len 3 and -125 the bytes are 'J', '2', '5'.
      long addr = baseAddress + pos;
      int b;
      int sign_offset = '0';
      if (value < 0) {
         value = Math.abs(value);
         sign_offset = 'I';
      }
      for (int i = len - 1; i >= 1; i--) {
         b = value % 10 + '0';
         unsafe.putByte(addr + i, (byte)b);
         value = value / 10;
      }
      b = value % 10;
      if ((b == 0) && (sign_offset == 'I')) {
         sign_offset = '}';
      }
      b += sign_offset;

      unsafe.putByte(addr, (byte)b);
   }

   @Override
   public void put_Int_DSILI(final int pos, final int len, int value) {
      // Leading form of put_Int_DSITI. The first byte takes '{' or 'A' to 'I' when the value is
      // zero or positive, and '}' or 'J' to 'R' when it is negative.
      long addr = baseAddress + pos;
      int b;
      int sign_offset = '@';
      if (value < 0) {
         value = Math.abs(value);
         sign_offset = 'I';
      }
      for (int i = len - 1; i >= 1; i--) {
         b = value % 10 + '0';
         unsafe.putByte(addr + i, (byte)b);
         value = value / 10;
      }
      b = value % 10;
      if (b == 0) {
         if (sign_offset == 'I') {
            sign_offset = '}';
         } else {
            sign_offset = '{';
         }
      }
      b += sign_offset;

      unsafe.putByte(addr, (byte)b);
   }

   @Override
   public void put_Int_DSILM(final int pos, final int len, int value) {
      // Leading form of the 0x40-bit layout: the first byte is '0' + d, or 'p' + d for a negative
      // value.
      long addr = baseAddress + pos;
      int b;
      int sign_offset = '0';
      if (value < 0) {
         value = Math.abs(value);
         sign_offset = 'p';
      }
      for (int i = len - 1; i >= 1; i--) {
         b = value % 10 + '0';
         unsafe.putByte(addr + i, (byte)b);
         value = value / 10;
      }
      b = value % 10 + sign_offset;
      unsafe.putByte(addr, (byte)b);
   }

   /**
    * Long form of put_Int_DSILA.
    */
   @Override
   public void put_Long_DSILA(final int pos, final int len, long value) {
      long addr = baseAddress + pos;
      int b;
      int sign_offset = '0';
      if (value < 0) {
         value = Math.abs(value);
         sign_offset = 'I';
      }
      for (int i = len - 1; i >= 1; i--) {
         b = (int)(value % 10) + '0';
         unsafe.putByte(addr + i, (byte)b);
         value = value / 10;
      }
      b = (int)(value % 10);
      if ((b == 0) && (sign_offset == 'I')) {
         sign_offset = '}';
      }
      b += sign_offset;

      unsafe.putByte(addr, (byte)b);
   }

   /**
    * Long form of put_Int_DSILI.
    */
   @Override
   public void put_Long_DSILI(final int pos, final int len, long value) {
      long addr = baseAddress + pos;
      int b;
      int sign_offset = '@';
      if (value < 0) {
         value = Math.abs(value);
         sign_offset = 'I';
      }
      for (int i = len - 1; i >= 1; i--) {
         b = (int)(value % 10) + '0';
         unsafe.putByte(addr + i, (byte)b);
         value = value / 10;
      }
      b = (int)(value % 10);
      if (b == 0) {
         if (sign_offset == 'I') {
            sign_offset = '}';
         } else {
            sign_offset = '{';
         }
      }
      b += sign_offset;

      unsafe.putByte(addr, (byte)b);
   }

   /**
    * Long form of put_Int_DSILM.
    */
   @Override
   public void put_Long_DSILM(final int pos, final int len, long value) {
      long addr = baseAddress + pos;
      int b;
      int sign_offset = '0';
      if (value < 0) {
         value = Math.abs(value);
         sign_offset = 'p';
      }
      for (int i = len - 1; i >= 1; i--) {
         b = (int)(value % 10) + '0';
         unsafe.putByte(addr + i, (byte)b);
         value = value / 10;
      }
      b = (int)(value % 10) + sign_offset;
      unsafe.putByte(addr, (byte)b);
   }

   /**
    * BigInteger form of put_Int_DSILA; the sign comes from signum.
    */
   @Override
   public void put_BigInteger_DSILA(final int pos, final int len, BigInteger value) {
      long addr = baseAddress + pos;
      int b;
      int sign_offset = '0';
      if (value.signum() < 0) {
         value = value.abs();
         sign_offset = 'I';
      }
      for (int i = len - 1; i >= 1; i--) {
         b = value.remainder(BigInteger.TEN).intValue() + '0';
         unsafe.putByte(addr + i, (byte)b);
         value = value.divide(BigInteger.TEN);
      }
      b = value.remainder(BigInteger.TEN).intValue();
      if ((b == 0) && (sign_offset == 'I')) {
         sign_offset = '}';
      }
      b += sign_offset;

      unsafe.putByte(addr, (byte)b);
   }

   /**
    * BigInteger form of put_Int_DSILI.
    */
   @Override
   public void put_BigInteger_DSILI(final int pos, final int len, BigInteger value) {
      long addr = baseAddress + pos;
      int b;
      int sign_offset = '@';
      if (value.signum() < 0) {
         value = value.abs();
         sign_offset = 'I';
      }
      for (int i = len - 1; i >= 1; i--) {
         b = value.remainder(BigInteger.TEN).intValue() + '0';
         unsafe.putByte(addr + i, (byte)b);
         value = value.divide(BigInteger.TEN);
      }
      b = value.remainder(BigInteger.TEN).intValue();
      if (b == 0) {
         if (sign_offset == 'I') {
            sign_offset = '}';
         } else {
            sign_offset = '{';
         }
      }
      b += sign_offset;

      unsafe.putByte(addr, (byte)b);
   }

   /**
    * BigInteger form of put_Int_DSILM.
    */
   @Override
   public void put_BigInteger_DSILM(final int pos, final int len, BigInteger value) {
      long addr = baseAddress + pos;
      int b;
      int sign_offset = '0';
      if (value.signum() < 0) {
         value = value.abs();
         sign_offset = 'p';
      }
      for (int i = len - 1; i >= 1; i--) {
         b = value.remainder(BigInteger.TEN).intValue() + '0';
         unsafe.putByte(addr + i, (byte)b);
         value = value.divide(BigInteger.TEN);
      }
      b = value.remainder(BigInteger.TEN).intValue() + sign_offset;
      unsafe.putByte(addr, (byte)b);
   }

   /**
    * Retrieve value from memory.
    *
    * @param pos Position
    * @param len Length of data
    * @return the unsigned display value
    */
   @Override
   public int get_DU_Int(int pos, int len) {
      // Reads the most significant digit first, and each byte contributes only its low nibble. '0'
      // to '9' give 0 to 9 and any zone or sign bits in the high nibble are ignored. The int
      // result wraps once the digits exceed Integer.MAX_VALUE; the long and BigInteger versions
      // below cover wider fields.
      long addr = baseAddress + pos;

      int ret = 0;
      for (int i = 0; i < len; i++) {
         int b = unsafe.getByte(addr++);
         ret *= 10;
         ret += (b & 0x0F);
      }
      return ret;
   }

   /**
    * Long version of get_DU_Int; it wraps only past Long.MAX_VALUE.
    */
   @Override
   public long get_DU_Long(int pos, int len) {
      long addr = baseAddress + pos;

      long ret = 0;
      for (int i = 0; i < len; i++) {
         long b = unsafe.getByte(addr++);
         ret *= 10;
         ret += (b & 0x0F);
      }
      return ret;
   }

   /**
    * BigInteger version of get_DU_Int, with no limit on the number of digits.
    */
   @Override
   public BigInteger get_DU_BigInteger(int pos, int len) {
      long addr = baseAddress + pos;

      BigInteger ret = BigInteger.ZERO;
      for (int i = 0; i < len; i++) {
         int b = unsafe.getByte(addr++);
         ret = ret.multiply(BigInteger.TEN);
         b = b & 0x0F;
         ret = ret.add(BigInteger.valueOf(b));
      }
      return ret;
   }

   /**
    * Every byte except the last is read as a plain digit; the last is decoded for the sign. '}'
    * means a final 0 and a negative value. A byte above 'I' ('J' to 'R') gives digit b - 'I' and a
    * negative value. Anything else is a positive digit taken from its low nibble. The bytes '1',
    * '2', 'N' give -125.
    */
   @Override
   public int get_DSITA_Int(int pos, int len) {
      long addr = baseAddress + pos;

      int ret = 0;
      for (int i = 0; i < len - 1; i++) {
         int b = unsafe.getByte(addr++);
         ret *= 10;
         ret += (b & 0x0F);
      }
      // The running total is shifted one place before the last byte is read, so each branch below
      // only adds the final digit or negates.
      ret *= 10;
      int b = unsafe.getByte(addr++);
      if (b == '}') {
         ret = -ret;
      } else if (b > 'I') {
         ret += b - 'I';
         ret = -ret;
      } else {
         ret += (b & 0x0F);
      }
      return ret;
   }

   /**
    * Adds the '{' case, which is a positive 0. 'A' to 'I' are not above 'I', so they reach the
    * last branch, where their low nibbles 1 to 9 are the digit. The bytes '1', '2', 'E' give 125.
    */
   @Override
   public int get_DSITI_Int(int pos, int len) {
      long addr = baseAddress + pos;

      int ret = 0;
      for (int i = 0; i < len - 1; i++) {
         int b = unsafe.getByte(addr++);
         ret *= 10;
         ret += (b & 0x0F);
      }
      ret *= 10;
      int b = unsafe.getByte(addr++);
      if (b == '}') {
         ret = -ret;
      } else if (b == '{') {
         // nothing
      } else if (b > 'I') {
         ret += b - 'I';
         ret = -ret;
      } else {
         ret += (b & 0x0F);
      }
      return ret;
   }

   /**
    * Every byte, including the last, supplies its low nibble, and the last byte stays in b so its
    * 0x40 bit can decide the sign afterwards. A last byte of 'u' (0x75) gives digit 5 and a
    * negative result. With len 0, b stays 0 and the result is 0.
    */
   @Override
   public int get_DSITM_Int(int pos, int len) {
      long addr = baseAddress + pos;

      int ret = 0;
      int b = 0;
      for (int i = 0; i < len; i++) {
         b = unsafe.getByte(addr++);
         ret *= 10;
         ret += (b & 0x0F);
      }
      if ((b & 0x40) > 0) // bit 0x40 of the last byte set indicates negative
      {
         ret = -ret;
      }
      return ret;
   }

   /**
    * Long form of get_DSITA_Int.
    */
   @Override
   public long get_DSITA_Long(int pos, int len) {
      long addr = baseAddress + pos;

      long ret = 0;
      for (int i = 0; i < len - 1; i++) {
         int b = unsafe.getByte(addr++);
         ret *= 10;
         ret += (b & 0x0F);
      }
      ret = ret * 10;
      int b = unsafe.getByte(addr++);
      if (b == '}') {
         ret = -ret;
      } else if (b > 'I') {
         ret += b - 'I';
         ret = -ret;
      } else {
         ret += (b & 0x0F);
      }
      return ret;
   }

   /**
    * Long form of get_DSITI_Int.
    */
   @Override
   public long get_DSITI_Long(int pos, int len) {
      long addr = baseAddress + pos;

      long ret = 0;
      for (int i = 0; i < len - 1; i++) {
         int b = unsafe.getByte(addr++);
         ret *= 10;
         ret += (b & 0x0F);
      }
      ret = ret * 10;
      int b = unsafe.getByte(addr++);
      if (b == '}') {
         ret = -ret;
      } else if (b == '{') {
         // nothing
      } else if (b > 'I') {
         ret += b - 'I';
         ret = -ret;
      } else {
         ret += (b & 0x0F);
      }
      return ret;
   }

   /**
    * Long form of get_DSITM_Int.
    */
   @Override
   public long get_DSITM_Long(int pos, int len) {
      long addr = baseAddress + pos;

      long ret = 0;
      int b = 0;
      for (int i = 0; i < len; i++) {
         b = unsafe.getByte(addr++);
         ret *= 10;
         ret += (b & 0x0F);
      }
      if ((b & 0x40) > 0) // bit 0x40 of the last byte set indicates negative
      {
         ret = -ret;
      }
      return ret;
   }

   /**
    * BigInteger form of get_DSITA_Int.
    */
   @Override
   public BigInteger get_DSITA_BigInteger(int pos, int len) {
      long addr = baseAddress + pos;

      BigInteger ret = BigInteger.ZERO;
      for (int i = 0; i < len - 1; i++) {
         int b = unsafe.getByte(addr++);
         ret = ret.multiply(BigInteger.TEN);
         ret = ret.add(BigInteger.valueOf(b & 0x0F));
      }
      ret = ret.multiply(BigInteger.TEN);
      int b = unsafe.getByte(addr++);
      if (b == '}') {
         ret = ret.negate();
      } else if (b > 'I') {
         ret = ret.add(BigInteger.valueOf(b - 'I'));
         ret = ret.negate();
      } else {
         ret = ret.add(BigInteger.valueOf(b & 0x0F));
      }
      return ret;
   }

   /**
    * BigInteger form of get_DSITI_Int.
    */
   @Override
   public BigInteger get_DSITI_BigInteger(int pos, int len) {
      long addr = baseAddress + pos;

      BigInteger ret = BigInteger.ZERO;
      for (int i = 0; i < len - 1; i++) {
         int b = unsafe.getByte(addr++);
         ret = ret.multiply(BigInteger.TEN);
         ret = ret.add(BigInteger.valueOf(b & 0x0F));
      }
      ret = ret.multiply(BigInteger.TEN);
      int b = unsafe.getByte(addr++);
      if (b == '}') {
         ret = ret.negate();
      } else if (b == '{') {
         // nothing
      } else if (b > 'I') {
         ret = ret.add(BigInteger.valueOf(b - 'I'));
         ret = ret.negate();
      } else {
         ret = ret.add(BigInteger.valueOf(b & 0x0F));
      }
      return ret;
   }

   /**
    * BigInteger form of get_DSITM_Int.
    */
   @Override
   public BigInteger get_DSITM_BigInteger(int pos, int len) {
      long addr = baseAddress + pos;

      BigInteger ret = BigInteger.ZERO;
      int b = 0;
      for (int i = 0; i < len; i++) {
         b = unsafe.getByte(addr++);
         ret = ret.multiply(BigInteger.TEN);
         ret = ret.add(BigInteger.valueOf(b & 0x0F));
      }
      if ((b & 0x40) > 0) // bit 0x40 of the last byte set indicates negative
      {
         ret = ret.negate();
      }
      return ret;
   }

   /**
    * The first byte is decoded for digit and sign the way get_DSITA_Int decodes its last byte. The
    * sign is held in positive while the remaining len - 1 bytes are read as plain digits, and is
    * applied at the end. The bytes 'J', '2', '5' give -125. The multiply by ten on the initial
    * zero has no effect.
    */
   @Override
   public int get_DSILA_Int(int pos, int len) {
      long addr = baseAddress + pos;

      int ret = 0;
      ret *= 10;
      int b = unsafe.getByte(addr++);
      boolean positive = true;
      if (b == '}') {
         positive = false;
      } else if (b > 'I') {
         ret += b - 'I';
         positive = false;
      } else {
         ret += (b & 0x0F);
      }
      for (int i = 0; i < len - 1; i++) {
         b = unsafe.getByte(addr++);
         ret *= 10;
         ret += (b & 0x0F);
      }
      if (!positive) {
         ret = -ret;
      }
      return ret;
   }

   /**
    * Leading form of get_DSITI_Int: '{' is a positive 0, and 'A' to 'I' give their low nibble as a
    * positive leading digit.
    */
   @Override
   public int get_DSILI_Int(int pos, int len) {
      long addr = baseAddress + pos;

      int ret = 0;
      ret *= 10;
      int b = unsafe.getByte(addr++);
      boolean positive = true;
      if (b == '}') {
         positive = false;
      } else if (b == '{') {
         // nothing
      } else if (b > 'I') {
         ret += b - 'I';
         positive = false;
      } else {
         ret += (b & 0x0F);
      }
      for (int i = 0; i < len - 1; i++) {
         b = unsafe.getByte(addr++);
         ret *= 10;
         ret += (b & 0x0F);
      }
      if (!positive) {
         ret = -ret;
      }
      return ret;
   }

   /**
    * The first byte's 0x40 bit gives the sign and its low nibble the leading digit, so 'q', '2',
    * '5' reads as -125.
    */
   @Override
   public int get_DSILM_Int(int pos, int len) {
      long addr = baseAddress + pos;

      int b;
      int ret = 0;
      boolean positive = true;
      b = unsafe.getByte(addr++);
      if ((b & 0x40) > 0) {
         positive = false;
      }
      ret += (b & 0x0F);
      for (int i = 0; i < len - 1; i++) {
         b = unsafe.getByte(addr++);
         ret *= 10;
         ret += (b & 0x0F);
      }
      if (!positive) {
         ret = -ret;
      }
      return ret;
   }

   /**
    * Long form of get_DSILA_Int.
    */
   @Override
   public long get_DSILA_Long(int pos, int len) {
      long addr = baseAddress + pos;

      long ret = 0;
      ret *= 10;
      int b = unsafe.getByte(addr++);
      boolean positive = true;
      if (b == '}') {
         positive = false;
      } else if (b > 'I') {
         ret += b - 'I';
         positive = false;
      } else {
         ret += (b & 0x0F);
      }
      for (int i = 0; i < len - 1; i++) {
         b = unsafe.getByte(addr++);
         ret *= 10;
         ret += (b & 0x0F);
      }
      if (!positive) {
         ret = -ret;
      }
      return ret;
   }

   /**
    * Long form of get_DSILI_Int.
    */
   @Override
   public long get_DSILI_Long(int pos, int len) {
      long addr = baseAddress + pos;

      long ret = 0;
      ret *= 10;
      int b = unsafe.getByte(addr++);
      boolean positive = true;
      if (b == '}') {
         positive = false;
      } else if (b == '{') {
         // nothing
      } else if (b > 'I') {
         ret += b - 'I';
         positive = false;
      } else {
         ret += (b & 0x0F);
      }
      for (int i = 0; i < len - 1; i++) {
         b = unsafe.getByte(addr++);
         ret *= 10;
         ret += (b & 0x0F);
      }
      if (!positive) {
         ret = -ret;
      }
      return ret;
   }

   /**
    * Long form of get_DSILM_Int; b stays an int because it only holds one byte.
    */
   @Override
   public long get_DSILM_Long(int pos, int len) {
      long addr = baseAddress + pos;

      int b;
      long ret = 0;
      boolean positive = true;
      b = unsafe.getByte(addr++);
      if ((b & 0x40) > 0) {
         positive = false;
      }
      ret += (b & 0x0F);
      for (int i = 0; i < len - 1; i++) {
         b = unsafe.getByte(addr++);
         ret *= 10;
         ret += (b & 0x0F);
      }
      if (!positive) {
         ret = -ret;
      }
      return ret;
   }

   /**
    * BigInteger form of get_DSILA_Int.
    */
   @Override
   public BigInteger get_DSILA_BigInteger(int pos, int len) {
      long addr = baseAddress + pos;

      BigInteger ret = BigInteger.ZERO;
      ret = ret.multiply(BigInteger.TEN);
      int b = unsafe.getByte(addr++);
      boolean positive = true;
      if (b == '}') {
         positive = false;
      } else if (b > 'I') {
         ret = ret.add(BigInteger.valueOf(b - 'I'));
         positive = false;
      } else {
         ret = ret.add(BigInteger.valueOf(b & 0x0F));
      }
      for (int i = 0; i < len - 1; i++) {
         b = unsafe.getByte(addr++);
         ret = ret.multiply(BigInteger.TEN);
         ret = ret.add(BigInteger.valueOf(b & 0x0F));
      }
      if (!positive) {
         ret = ret.negate();
      }
      return ret;
   }

   /**
    * BigInteger form of get_DSILI_Int.
    */
   @Override
   public BigInteger get_DSILI_BigInteger(int pos, int len) {
      long addr = baseAddress + pos;

      BigInteger ret = BigInteger.ZERO;
      ret = ret.multiply(BigInteger.TEN);
      int b = unsafe.getByte(addr++);
      boolean positive = true;
      if (b == '}') {
         positive = false;
      } else if (b == '{') {
         // nothing
      } else if (b > 'I') {
         ret = ret.add(BigInteger.valueOf(b - 'I'));
         positive = false;
      } else {
         ret = ret.add(BigInteger.valueOf(b & 0x0F));
      }
      for (int i = 0; i < len - 1; i++) {
         b = unsafe.getByte(addr++);
         ret = ret.multiply(BigInteger.TEN);
         ret = ret.add(BigInteger.valueOf(b & 0x0F));
      }
      if (!positive) {
         ret = ret.negate();
      }
      return ret;
   }

   /**
    * BigInteger form of get_DSILM_Int; the leading digit is added before the sign bit is tested,
    * which gives the same result.
    */
   @Override
   public BigInteger get_DSILM_BigInteger(int pos, int len) {
      long addr = baseAddress + pos;

      int b;
      BigInteger ret = BigInteger.ZERO;
      b = unsafe.getByte(addr++);
      ret = ret.add(BigInteger.valueOf(b & 0x0F));
      boolean positive = true;
      if ((b & 0x40) > 0) {
         positive = false;
      }
      for (int i = 0; i < len - 1; i++) {
         b = unsafe.getByte(addr++);
         ret = ret.multiply(BigInteger.TEN);
         ret = ret.add(BigInteger.valueOf(b & 0x0F));
      }
      if (!positive) {
         ret = ret.negate();
      }
      return ret;
   }

   /**
    * COMPUTATIONAL 4 SIGNED methods *
    */
   @Override
   public void put_Int_C4S(final int pos, final int len, int value) {
      // Stores the value as two's-complement big-endian: the lowest byte goes to the last
      // position, and each step shifts right by 8 keeping the sign. Positions beyond the int's
      // four bytes therefore repeat 0x00 or 0xFF, and a value too wide for len loses its high
      // bytes. For len 2 and -2 the bytes are 0xFF, 0xFE.
      long addr = baseAddress + pos + len - 1;
      int b;
      for (int i = 0; i < len; i++) {
         b = value & 0xFF;
         unsafe.putByte(addr--, (byte)b);
         value = value >> 8;
      }
   }

   /**
    * Long form of put_Int_C4S; sign bytes repeat only beyond eight positions.
    */
   @Override
   public void put_Long_C4S(final int pos, final int len, long value) {
      long addr = baseAddress + pos + len - 1;
      long b;
      for (int i = 0; i < len; i++) {
         b = (int)(value & 0xFF);
         unsafe.putByte(addr--, (byte)b);
         value = value >> 8;
      }
   }

   /**
    * COMPUTATIONAL 4 UNSIGNED methods *
    */
   @Override
   public void put_Int_C4U(final int pos, final int len, int value) {
      // Takes the absolute value first, so the sign is lost and -2 is stored like 2. The byte loop
      // is the one in put_Int_C4S.
      value = Math.abs(value);
      long addr = baseAddress + pos + len - 1;
      int b;
      for (int i = 0; i < len; i++) {
         b = value & 0xFF;
         unsafe.putByte(addr--, (byte)b);
         value = value >> 8;
      }
   }

   /**
    * Long form of put_Int_C4U.
    */
   @Override
   public void put_Long_C4U(final int pos, final int len, long value) {
      value = Math.abs(value);
      long addr = baseAddress + pos + len - 1;
      long b;
      for (int i = 0; i < len; i++) {
         b = value & 0xFF;
         unsafe.putByte(addr--, (byte)b);
         value = value >> 8;
      }
   }

   /**
    * intValue keeps the low 32 bits, the mask takes the lowest byte, and shiftRight(8) moves to
    * the next one, so the magnitude is written big-endian and truncated to len bytes.
    */
   @Override
   public void put_BigInteger_C4U(final int pos, final int len, BigInteger value) {
      value = value.abs();
      long addr = baseAddress + pos + len - 1;
      int b;
      for (int i = 0; i < len; i++) {
         b = value.intValue() & 0xFF;
         unsafe.putByte(addr--, (byte)b);
         value = value.shiftRight(8);
      }
   }

   /**
    * The first byte is read sign-extended and the later bytes are masked to 0 to 255, so the
    * result carries the field's sign. The bytes 0xFF, 0xFE give (-1 << 8) | 0xFE = -2. Fields
    * wider than four bytes keep only their low 32 bits.
    */
   @Override
   public int get_C4S_Int(int pos, int len) {
      long addr = baseAddress + pos;
      int ret = unsafe.getByte(addr++);
      int b;
      for (int i = 1; i < len; i++) {
         ret = ret << 8;
         b = unsafe.getByte(addr++) & 0xFF;
         ret = ret | b;
      }
      return ret;
   }

   /**
    * Masks the first byte as well, so 0xFF, 0xFE reads as 65534. A four-byte field with its top
    * bit set still comes out negative in an int.
    */
   @Override
   public int get_C4U_Int(int pos, int len) {
      long addr = baseAddress + pos;
      int b = unsafe.getByte(addr++) & 0xFF;
      int ret = b;
      for (int i = 1; i < len; i++) {
         ret = ret << 8;
         b = unsafe.getByte(addr++) & 0xFF;
         ret = ret | b;
      }
      return ret;
   }

   /**
    * Long form of get_C4S_Int; the sign comes from the first byte across up to eight bytes.
    */
   @Override
   public long get_C4S_Long(int pos, int len) {
      long addr = baseAddress + pos;
      long ret = unsafe.getByte(addr++);
      long b;
      for (int i = 1; i < len; i++) {
         ret = ret << 8;
         b = unsafe.getByte(addr++) & 0xFF;
         ret = ret | b;
      }
      return ret;
   }

   /**
    * Long form of get_C4U_Int.
    */
   @Override
   public long get_C4U_Long(int pos, int len) {
      long addr = baseAddress + pos;
      long b = unsafe.getByte(addr++) & 0xFF;
      long ret = b;
      for (int i = 1; i < len; i++) {
         ret = ret << 8;
         b = unsafe.getByte(addr++) & 0xFF;
         ret = ret | b;
      }
      return ret;
   }

   /**
    * The BigInteger form never goes negative, because every byte, including the first, is masked
    * before it is ORed in.
    */
   @Override
   public BigInteger get_C4U_BigInteger(int pos, int len) {
      long addr = baseAddress + pos;
      long b = unsafe.getByte(addr++) & 0xFF;
      BigInteger ret = BigInteger.valueOf(b);
      for (int i = 1; i < len; i++) {
         ret = ret.shiftLeft(8);
         b = unsafe.getByte(addr++) & 0xFF;
         ret = ret.or(BigInteger.valueOf(b));
      }
      return ret;
   }

   /**
    * PACKED UNSIGNED methods *
    */
   @Override
   public void put_Int_PU(final int pos, final int len, int value) {
      // Packed layout: the last byte holds the lowest digit in its high nibble and the sign nibble
      // 0xF in its low nibble. Each earlier byte, filled right to left, holds two digits with the
      // more significant one in the high nibble. For len 2 and 123 the bytes are 0x12, 0x3F.
      // Digits beyond the 2 * len - 1 that fit are dropped.
      value = Math.abs(value);
      long addr = baseAddress + pos;
      int b;
      // % binds tighter than <<, so this is (value % 10) << 4, the digit moved into the high
      // nibble.
      b = (value % 10 << 4) | 0xF;
      unsafe.putByte(addr + len - 1, (byte)b);
      value = value / 10;
      for (int i = len - 2; i >= 0; i--) {
         int lo = value % 10;
         value = value / 10;
         int hi = value % 10;
         value = value / 10;
         b = (hi << 4) | lo;
         unsafe.putByte(addr + i, (byte)b);
      }
   }

   /**
    * PACKED SIGNED ALTERNATE methods *
    */
   @Override
   public void put_Int_PSA(final int pos, final int len, int value) {
      // Same layout, with sign nibble 0xF for zero and positive values and 0xD for negative ones;
      // -123 in 2 bytes is 0x12, 0x3D.
      long addr = baseAddress + pos;
      int b;
      int sign = 0xF;
      if (value < 0) {
         sign = 0xD;
         value = Math.abs(value);
      }
      b = (value % 10 << 4) | sign;
      value = value / 10;
      unsafe.putByte(addr + len - 1, (byte)b);
      for (int i = len - 2; i >= 0; i--) {
         int lo = value % 10;
         value = value / 10;
         int hi = value % 10;
         value = value / 10;
         b = (hi << 4) | lo;
         unsafe.putByte(addr + i, (byte)b);
      }
   }

   /**
    * PACKED SIGNED PREFERRED methods *
    */
   @Override
   public void put_Int_PSI(final int pos, final int len, int value) {
      // Uses 0xC instead of 0xF for zero and positive values, so 123 becomes 0x12, 0x3C;
      // fixSign_PSI produces the same nibble.
      long addr = baseAddress + pos;
      int b;
      int sign = 0xC;
      if (value < 0) {
         sign = 0xD;
         value = Math.abs(value);
      }
      b = (value % 10 << 4) | sign;
      value = value / 10;
      unsafe.putByte(addr + len - 1, (byte)b);
      for (int i = len - 2; i >= 0; i--) {
         int lo = value % 10;
         value = value / 10;
         int hi = value % 10;
         value = value / 10;
         b = (hi << 4) | lo;
         unsafe.putByte(addr + i, (byte)b);
      }
   }

   /**
    * Each full byte adds its high nibble and then its low nibble, multiplying by ten after each.
    * The last byte adds only its high nibble, so the sign nibble is never part of the value and is
    * not checked here. 0x12, 0x3F reads as ((1 * 10 + 2) * 10) + 3 = 123.
    */
   @Override
   public int get_PU_Int(int pos, int len) {
      long addr = baseAddress + pos;

      int ret = 0;
      for (int i = 0; i < len - 1; i++) {
         int b = unsafe.getByte(addr++);

         int hi = (b & 0xF0) >> 4;
         ret += hi;
         ret *= 10;
         int lo = b & 0xF;
         ret += lo;
         ret *= 10;
      }
      int b = unsafe.getByte(addr++);
      int hi = (b & 0xF0) >> 4;
      ret += hi;
      return ret;
   }

   /**
    * Decodes like get_PU_Int, then negates only for a 0xD sign nibble; 0xC, 0xF or any other
    * nibble reads as positive.
    */
   @Override
   public int get_PSI_Int(int pos, int len) {
      long addr = baseAddress + pos;

      int ret = 0;
      for (int i = 0; i < len - 1; i++) {
         int b = unsafe.getByte(addr++);

         int hi = (b & 0xF0) >> 4;
         ret += hi;
         ret *= 10;
         int lo = b & 0xF;
         ret += lo;
         ret *= 10;

      }
      int b = unsafe.getByte(addr++);
      int hi = (b & 0xF0) >> 4;
      ret += hi;
      if ((b & 0xF) == 0xD) {
         ret = -ret;
      }
      return ret;
   }

   /**
    * Decodes exactly as get_PSI_Int, so 0xF and 0xC both read as positive here too.
    */
   @Override
   public int get_PSA_Int(int pos, int len) {
      long addr = baseAddress + pos;

      int ret = 0;
      for (int i = 0; i < len - 1; i++) {
         int b = unsafe.getByte(addr++);

         int hi = (b & 0xF0) >> 4;
         ret += hi;
         ret *= 10;
         int lo = b & 0xF;
         ret += lo;
         ret *= 10;

      }
      int b = unsafe.getByte(addr++);
      int hi = (b & 0xF0) >> 4;
      ret += hi;
      if ((b & 0xF) == 0xD) {
         ret = -ret;
      }
      return ret;
   }

   /**
    * Long form of put_Int_PU; each digit is narrowed to int before being placed in a nibble.
    */
   @Override
   public void put_Long_PU(final int pos, final int len, long value) {
      value = Math.abs(value);
      long addr = baseAddress + pos;
      int b;
      b = (int)(value % 10 << 4) | 0xF;
      unsafe.putByte(addr + len - 1, (byte)b);
      value = value / 10;
      for (int i = len - 2; i >= 0; i--) {
         int lo = (int)(value % 10);
         value = value / 10;
         int hi = (int)(value % 10);
         value = value / 10;
         b = (hi << 4) | lo;
         unsafe.putByte(addr + i, (byte)b);
      }
   }

   /**
    * PACKED SIGNED ALTERNATE methods *
    */
   @Override
   public void put_Long_PSA(final int pos, final int len, long value) {
      // Long form of put_Int_PSA.
      long addr = baseAddress + pos;
      int b;
      int sign = 0xF;
      if (value < 0) {
         sign = 0xD;
         value = Math.abs(value);
      }
      b = (int)(value % 10 << 4) | sign;
      value = value / 10;
      unsafe.putByte(addr + len - 1, (byte)b);
      for (int i = len - 2; i >= 0; i--) {
         int lo = (int)(value % 10);
         value = value / 10;
         int hi = (int)(value % 10);
         value = value / 10;
         b = (hi << 4) | lo;
         unsafe.putByte(addr + i, (byte)b);
      }
   }

   /**
    * PACKED SIGNED PREFERRED methods *
    */
   @Override
   public void put_Long_PSI(final int pos, final int len, long value) {
      // Long form of put_Int_PSI.
      long addr = baseAddress + pos;
      int b;
      int sign = 0xC;
      if (value < 0) {
         sign = 0xD;
         value = Math.abs(value);
      }
      b = (int)(value % 10 << 4) | sign;
      value = value / 10;
      unsafe.putByte(addr + len - 1, (byte)b);
      for (int i = len - 2; i >= 0; i--) {
         int lo = (int)(value % 10);
         value = value / 10;
         int hi = (int)(value % 10);
         value = value / 10;
         b = (hi << 4) | lo;
         unsafe.putByte(addr + i, (byte)b);
      }
   }

   /**
    * Long form of get_PU_Int.
    */
   @Override
   public long get_PU_Long(int pos, int len) {
      long addr = baseAddress + pos;

      long ret = 0;
      for (int i = 0; i < len - 1; i++) {
         int b = unsafe.getByte(addr++);

         int hi = (b & 0xF0) >> 4;
         ret += hi;
         ret *= 10;
         int lo = b & 0xF;
         ret += lo;
         ret *= 10;

      }
      int b = unsafe.getByte(addr++);
      int hi = (b & 0xF0) >> 4;
      ret += hi;
      return ret;
   }

   /**
    * Long form of get_PSI_Int.
    */
   @Override
   public long get_PSI_Long(int pos, int len) {
      long addr = baseAddress + pos;

      long ret = 0;
      for (int i = 0; i < len - 1; i++) {
         int b = unsafe.getByte(addr++);

         int hi = (b & 0xF0) >> 4;
         ret += hi;
         ret *= 10;
         int lo = b & 0xF;
         ret += lo;
         ret *= 10;
      }
      int b = unsafe.getByte(addr++);
      int hi = (b & 0xF0) >> 4;
      ret += hi;
      if ((b & 0xF) == 0xD) {
         ret = -ret;
      }
      return ret;
   }

   /**
    * Long form of get_PSA_Int.
    */
   @Override
   public long get_PSA_Long(int pos, int len) {
      long addr = baseAddress + pos;

      long ret = 0;
      for (int i = 0; i < len - 1; i++) {
         int b = unsafe.getByte(addr++);

         int hi = (b & 0xF0) >> 4;
         ret += hi;
         ret *= 10;
         int lo = b & 0xF;
         ret += lo;
         ret *= 10;

      }
      int b = unsafe.getByte(addr++);
      int hi = (b & 0xF0) >> 4;
      ret += hi;
      if ((b & 0xF) == 0xD) {
         ret = -ret;
      }
      return ret;
   }

   /**
    * BigInteger form of put_Int_PU, taking digits by remainder and divide by TEN.
    */
   @Override
   public void put_BigInteger_PU(final int pos, final int len, BigInteger value) {
      value = value.abs();
      long addr = baseAddress + pos;
      int b;
      b = (value.remainder(BigInteger.TEN).intValue() << 4) | 0xF;
      unsafe.putByte(addr + len - 1, (byte)b);
      value = value.divide(BigInteger.TEN);
      for (int i = len - 2; i >= 0; i--) {
         int lo = value.remainder(BigInteger.TEN).intValue();
         value = value.divide(BigInteger.TEN);
         int hi = value.remainder(BigInteger.TEN).intValue();
         value = value.divide(BigInteger.TEN);
         b = (hi << 4) | lo;
         unsafe.putByte(addr + i, (byte)b);
      }
   }

   /**
    * BigInteger form of put_Int_PSA.
    */
   @Override
   public void put_BigInteger_PSA(final int pos, final int len, BigInteger value) {
      long addr = baseAddress + pos;
      int b;
      int sign = 0xF;
      if (value.signum() < 0) {
         sign = 0xD;
         value = value.abs();
      }
      b = (value.remainder(BigInteger.TEN).intValue() << 4) | sign;
      value = value.divide(BigInteger.TEN);
      unsafe.putByte(addr + len - 1, (byte)b);
      for (int i = len - 2; i >= 0; i--) {
         int lo = value.remainder(BigInteger.TEN).intValue();
         value = value.divide(BigInteger.TEN);
         int hi = value.remainder(BigInteger.TEN).intValue();
         value = value.divide(BigInteger.TEN);
         b = (hi << 4) | lo;
         unsafe.putByte(addr + i, (byte)b);
      }
   }

   /**
    * BigInteger form of put_Int_PSI.
    */
   @Override
   public void put_BigInteger_PSI(final int pos, final int len, BigInteger value) {
      long addr = baseAddress + pos;
      int b;
      int sign = 0xC;
      if (value.signum() < 0) {
         sign = 0xD;
         value = value.abs();
      }
      b = (value.remainder(BigInteger.TEN).intValue() << 4) | sign;
      value = value.divide(BigInteger.TEN);
      unsafe.putByte(addr + len - 1, (byte)b);
      for (int i = len - 2; i >= 0; i--) {
         int lo = value.remainder(BigInteger.TEN).intValue();
         value = value.divide(BigInteger.TEN);
         int hi = value.remainder(BigInteger.TEN).intValue();
         value = value.divide(BigInteger.TEN);
         b = (hi << 4) | lo;
         unsafe.putByte(addr + i, (byte)b);
      }
   }

   /**
    * BigInteger form of get_PU_Int.
    */
   @Override
   public BigInteger get_PU_BigInteger(int pos, int len) {
      long addr = baseAddress + pos;

      BigInteger ret = BigInteger.ZERO;
      for (int i = 0; i < len - 1; i++) {
         int b = unsafe.getByte(addr++);

         int hi = (b & 0xF0) >> 4;
         ret = ret.add(BigInteger.valueOf(hi));
         ret = ret.multiply(BigInteger.TEN);
         int lo = b & 0xF;
         ret = ret.add(BigInteger.valueOf(lo));
         ret = ret.multiply(BigInteger.TEN);

      }
      int b = unsafe.getByte(addr++);
      int hi = (b & 0xF0) >> 4;
      ret = ret.add(BigInteger.valueOf(hi));
      return ret;
   }

   /**
    * BigInteger form of get_PSI_Int.
    */
   @Override
   public BigInteger get_PSI_BigInteger(int pos, int len) {
      long addr = baseAddress + pos;

      BigInteger ret = BigInteger.ZERO;
      for (int i = 0; i < len - 1; i++) {
         int b = unsafe.getByte(addr++);

         int hi = (b & 0xF0) >> 4;
         ret = ret.add(BigInteger.valueOf(hi));
         ret = ret.multiply(BigInteger.TEN);
         int lo = b & 0xF;
         ret = ret.add(BigInteger.valueOf(lo));
         ret = ret.multiply(BigInteger.TEN);
      }
      int b = unsafe.getByte(addr++);
      int hi = (b & 0xF0) >> 4;
      ret = ret.add(BigInteger.valueOf(hi));
      if ((b & 0xF) == 0xD) {
         ret = ret.negate();
      }
      return ret;
   }

   /**
    * BigInteger form of get_PSA_Int.
    */
   @Override
   public BigInteger get_PSA_BigInteger(int pos, int len) {
      long addr = baseAddress + pos;

      BigInteger ret = BigInteger.ZERO;
      for (int i = 0; i < len - 1; i++) {
         int b = unsafe.getByte(addr++);

         int hi = (b & 0xF0) >> 4;
         ret = ret.add(BigInteger.valueOf(hi));
         ret = ret.multiply(BigInteger.TEN);
         int lo = b & 0xF;
         ret = ret.add(BigInteger.valueOf(lo));
         ret = ret.multiply(BigInteger.TEN);

      }
      int b = unsafe.getByte(addr++);
      int hi = (b & 0xF0) >> 4;
      ret = ret.add(BigInteger.valueOf(hi));
      if ((b & 0xF) == 0xD) {
         ret = ret.negate();
      }
      return ret;
   }

   /**
    * COMPUTATIONAL 1 SINGLE methods *
    */
   @Override
   public void put_Float_C1S(final int pos, final float value) {
      // Four bytes in the platform's native byte order, unlike the big-endian order of the C4
      // methods.
      long addr = baseAddress + pos;
      unsafe.putFloat(addr, value);
   }

   /**
    * Reads back four bytes exactly as put_Float_C1S stores them.
    */
   @Override
   public float get_C1S_Float(final int pos) {
      long addr = baseAddress + pos;
      return unsafe.getFloat(addr);
   }

   /**
    * COMPUTATIONAL 2 DOUBLE methods *
    */
   @Override
   public void put_Double_C2S(final int pos, final double value) {
      // Eight bytes in the platform's native byte order.
      long addr = baseAddress + pos;
      unsafe.putDouble(addr, value);
   }

   /**
    * Reads back eight bytes exactly as put_Double_C2S stores them.
    */
   @Override
   public double get_C2S_Double(final int pos) {
      long addr = baseAddress + pos;
      return unsafe.getDouble(addr);
   }

   /**
    * DISPLAY WITHOUT SIGN methods *
    */
   @Override
   public void clearSign_DUA(final int pos) {
      // Undoes the negative last-byte encoding of put_Int_DSITA on one byte. 'J' to 'R' minus 25
      // become '1' to '9', and '}' becomes '0'; other bytes are left as they are. 'N' (78) becomes
      // 53, which is '5'.
      long addr = baseAddress + pos;
      byte b = unsafe.getByte(addr);
      if (b > 'I' && b < 'S') {
         b -= 25;
         unsafe.putByte(addr, b);
      } else if (b == '}') {
         unsafe.putByte(addr, (byte)'0');
      }
   }

   @Override
   public void clearSign_DUI(final int pos) {
      // Also undoes the positive forms written by the DSITI and DSILI methods: 'A' to 'I' minus 16
      // become '1' to '9', and '{' becomes '0'.
      long addr = baseAddress + pos;
      byte b = unsafe.getByte(addr);
      if (b > 'I' && b < 'S') {
         b -= 25;
         unsafe.putByte(addr, b);
      } else if (b > '@' && b < 'J') {
         b -= 16;
         unsafe.putByte(addr, b);
      } else if (b == '}' || b == '{') {
         unsafe.putByte(addr, (byte)'0');
      }
   }

   @Override
   public void clearSign_DUM(final int pos) {
      // Clearing bit 0x40 turns 'p' + d back into '0' + d; a byte without that bit is written back
      // unchanged.
      long addr = baseAddress + pos;
      byte b = unsafe.getByte(addr);
      b &= 0xBF;
      unsafe.putByte(addr, b);
   }

   /**
    * DISPLAY SIGN TRAILING SEPARATE methods *
    */
   @Override
   public void put_Int_DSST(final int pos, final int len, int value) {
      // The sign goes into the last byte as '+' for zero or positive and '-' for negative. Then
      // len - 1 digits fill leftwards, and any that do not fit are dropped. For len 4 and -12 the
      // bytes are '0', '1', '2', '-'.
      long addr = baseAddress + pos + len - 1;
      int b;
      if (value < 0) {
         b = (int)'-';
         unsafe.putByte(addr--, (byte)b);
         value = Math.abs(value);
      } else {
         b = (int)'+';
         unsafe.putByte(addr--, (byte)b);
      }
      for (int i = 0; i < len - 1; i++) {
         b = value % 10 + '0';
         unsafe.putByte((addr--), (byte)b);
         value = value / 10;
      }
   }

   /**
    * Long form of put_Int_DSST.
    */
   @Override
   public void put_Long_DSST(final int pos, final int len, long value) {
      long addr = baseAddress + pos + len - 1;
      int b;
      if (value < 0) {
         b = (int)'-';
         unsafe.putByte(addr--, (byte)b);
         value = Math.abs(value);
      } else {
         b = (int)'+';
         unsafe.putByte(addr--, (byte)b);
      }
      for (int i = 0; i < len - 1; i++) {
         b = (int)(value % 10) + '0';
         unsafe.putByte(addr--, (byte)b);
         value = value / 10;
      }
   }

   /**
    * BigInteger form of put_Int_DSST; a zero value gets '+'.
    */
   @Override
   public void put_BigInteger_DSST(final int pos, final int len, BigInteger value) {
      long addr = baseAddress + pos + len - 1;
      int b;
      if (value.signum() < 0) {
         b = (int)'-';
         unsafe.putByte(addr--, (byte)b);
         value = value.abs();
      } else {
         b = (int)'+';
         unsafe.putByte(addr--, (byte)b);
      }
      for (int i = 0; i < len - 1; i++) {
         b = value.remainder(BigInteger.TEN).intValue() + '0';
         unsafe.putByte(addr--, (byte)b);
         value = value.divide(BigInteger.TEN);
      }
   }

   /**
    * DISPLAY SIGN LEADING SEPARATE methods *
    */
   @Override
   public void put_Int_DSSL(final int pos, final int len, int value) {
      // The original value is kept in sign before the absolute value replaces it. After the loop
      // writes len - 1 digits from the right, addr has stepped back to the first byte, which
      // receives the sign. For len 4 and -12 the bytes are '-', '0', '1', '2'.
      long addr = baseAddress + pos + len - 1;
      int sign = value;
      int b;
      value = Math.abs(value);
      for (int i = 0; i < len - 1; i++) {
         b = value % 10 + '0';
         unsafe.putByte((addr--), (byte)b);
         value = value / 10;
      }
      if (sign < 0) {
         unsafe.putByte(addr, (byte)'-');
      } else {
         unsafe.putByte(addr, (byte)'+');
      }
   }

   /**
    * Long form of put_Int_DSSL.
    */
   @Override
   public void put_Long_DSSL(final int pos, final int len, long value) {
      long addr = baseAddress + pos + len - 1;
      long sign = value;
      int b;
      value = Math.abs(value);
      for (int i = 0; i < len - 1; i++) {
         b = (int)(value % 10) + '0';
         unsafe.putByte((addr--), (byte)b);
         value = value / 10;
      }
      if (sign < 0) {
         unsafe.putByte(addr, (byte)'-');
      } else {
         unsafe.putByte(addr, (byte)'+');
      }
   }

   /**
    * BigInteger form of put_Int_DSSL, keeping signum rather than the value for the sign test.
    */
   @Override
   public void put_BigInteger_DSSL(final int pos, final int len, BigInteger value) {
      long addr = baseAddress + pos + len - 1;
      int sign = value.signum();
      int b;
      value = value.abs();
      for (int i = 0; i < len - 1; i++) {
         b = value.remainder(BigInteger.TEN).intValue() + '0';
         unsafe.putByte((addr--), (byte)b);
         value = value.divide(BigInteger.TEN);
      }
      if (sign < 0) {
         unsafe.putByte(addr, (byte)'-');
      } else {
         unsafe.putByte(addr, (byte)'+');
      }
   }

   /**
    * All bytes except the last are read as digits from their low nibbles. Only '-' in the last
    * byte negates, so '+' or any other byte reads as positive.
    */
   @Override
   public int get_DSST_Int(int pos, int len) {
      long addr = baseAddress + pos;

      int ret = 0;
      for (int i = 0; i < len - 1; i++) {
         int b = unsafe.getByte(addr++);
         ret *= 10;
         ret += (b & 0x0F);
      }
      int b = unsafe.getByte(addr++);
      if (b == '-') {
         ret = -ret;
      }
      return ret;
   }

   /**
    * Long form of get_DSST_Int.
    */
   @Override
   public long get_DSST_Long(int pos, int len) {
      long addr = baseAddress + pos;

      long ret = 0;
      for (int i = 0; i < len - 1; i++) {
         int b = unsafe.getByte(addr++);
         ret *= 10;
         ret += (b & 0x0F);
      }
      int b = unsafe.getByte(addr++);
      if (b == '-') {
         ret = -ret;
      }
      return ret;
   }

   /**
    * BigInteger form of get_DSST_Int.
    */
   @Override
   public BigInteger get_DSST_BigInteger(int pos, int len) {
      long addr = baseAddress + pos;

      BigInteger ret = BigInteger.ZERO;
      for (int i = 0; i < len - 1; i++) {
         int b = unsafe.getByte(addr++);
         ret = ret.multiply(BigInteger.TEN);
         ret = ret.add(BigInteger.valueOf(b & 0x0F));
      }
      int b = unsafe.getByte(addr++);
      if (b == '-') {
         ret = ret.negate();
      }
      return ret;
   }

   /**
    * The first byte is read for the sign, then the len - 1 digits after it; only '-' makes the
    * result negative.
    */
   @Override
   public int get_DSSL_Int(int pos, int len) {
      long addr = baseAddress + pos;

      int b = unsafe.getByte(addr++);
      boolean positive;
      if (b == '-') {
         positive = false;
      } else {
         positive = true;
      }
      int ret = 0;
      for (int i = 0; i < len - 1; i++) {
         b = unsafe.getByte(addr++);
         ret *= 10;
         ret += (b & 0x0F);
      }
      if (!positive) {
         ret = -ret;
      }
      return ret;
   }

   /**
    * Long form of get_DSSL_Int.
    */
   @Override
   public long get_DSSL_Long(int pos, int len) {
      long addr = baseAddress + pos;

      int b = unsafe.getByte(addr++);
      boolean positive;
      if (b == '-') {
         positive = false;
      } else {
         positive = true;
      }
      long ret = 0;
      for (int i = 0; i < len - 1; i++) {
         b = unsafe.getByte(addr++);
         ret *= 10;
         ret += (b & 0x0F);
      }
      if (!positive) {
         ret = -ret;
      }
      return ret;
   }

   /**
    * BigInteger form of get_DSSL_Int.
    */
   @Override
   public BigInteger get_DSSL_BigInteger(int pos, int len) {
      long addr = baseAddress + pos;

      int b = unsafe.getByte(addr++);
      boolean positive;
      if (b == '-') {
         positive = false;
      } else {
         positive = true;
      }
      BigInteger ret = BigInteger.ZERO;
      for (int i = 0; i < len - 1; i++) {
         b = unsafe.getByte(addr++);
         ret = ret.multiply(BigInteger.TEN);
         ret = ret.add(BigInteger.valueOf(b & 0x0F));
      }
      if (!positive) {
         ret = ret.negate();
      }
      return ret;
   }

   /**
    * ADDITION methods
    */
   @Override
   public void add_DU_DU(final int pos, final int len, final Chunk other, final int otherPos, final int otherLength) {
      // Both addresses start at the rightmost digit, so the two fields are added right-aligned and
      // the sum replaces this field's digits. Only the low nibble of each byte is used, and each
      // result digit is written back as '0' to '9', so any sign or zone bits in this field are
      // replaced.
      long dstAddr = baseAddress + pos + len - 1;
      long srcAddr = other.getBaseAddress() + otherPos + otherLength - 1;

      // Only the overlapping low-order digits are added; when the other field is longer, its extra
      // high digits are ignored.
      long count = Math.min(len, otherLength);
      long i = 0;
      long carry = 0;
      for (; i < count; ++i) {
         long dstByte = unsafe.getByte(dstAddr) & 0x0F;
         long srcByte = unsafe.getByte(srcAddr) & 0x0F;
         long result = dstByte + srcByte + carry;
         if (result > 9) {
            carry = 1;
            result -= 10;
         } else {
            carry = 0;
         }

         unsafe.putByte(dstAddr, (byte)(result | '0'));
         --dstAddr;
         --srcAddr;
      }

      // A remaining carry moves into this field's higher digits and stops once it is absorbed; a
      // carry out of the first digit is lost. For this field 095 and the other 7: 5 + 7 gives 2
      // carry 1, 9 + 1 gives 0 carry 1, 0 + 1 gives 1, so the result is 102.
      for (; carry != 0 && i < len; ++i) {
         long dstByte = unsafe.getByte(dstAddr) & 0x0F;
         long result = dstByte + carry;
         if (result > 9) {
            carry = 1;
            result -= 10;
         } else {
            carry = 0;
         }

         unsafe.putByte(dstAddr, (byte)(result | '0'));
         --dstAddr;
      }
   }

   /**
    * COMPARISON methods *
    */
   @Override
   public int compareAlphaNum(final int pos, final Chunk other, final int otherPos, final int len) {
      // Returns the difference of the first pair of unequal bytes, taken as unsigned 0 to 255, so
      // 0x80 sorts above 'A'. Equal ranges, including len 0, give 0.
      long addr = getBaseAddress() + pos;
      long otherAddr = other.getBaseAddress() + otherPos;

      for (int i = 0; i < len; i++) {
         byte thisByte = unsafe.getByte(addr);
         byte otherByte = unsafe.getByte(otherAddr);
         if (thisByte != otherByte) {
            int leftValue = thisByte & 0xFF;
            int rightValue = otherByte & 0xFF;
            return leftValue - rightValue;
         }

         ++addr;
         ++otherAddr;
      }

      return 0;
   }

   /**
    * COMPARISON methods *
    */
   @Override
   public int compareAlphaNum(int pos, Chunk other, int otherPos, int len, int[] collatingSequence) {
      // Bytes are compared raw first, and when they differ they are compared through
      // collatingSequence indexed by the unsigned byte, so the table needs 256 entries. Bytes with
      // equal weights count as equal and the scan goes on; the result is the weight difference.
      long addr = getBaseAddress() + pos;
      long otherAddr = other.getBaseAddress() + otherPos;

      for (int i = 0; i < len; i++) {
         byte thisByte = unsafe.getByte(addr);
         byte otherByte = unsafe.getByte(otherAddr);
         if (thisByte != otherByte) {
            int leftValue = thisByte & 0xFF;
            int rightValue = otherByte & 0xFF;
            int leftWeight = collatingSequence[leftValue];
            int rightWeight = collatingSequence[rightValue];
            if (leftWeight != rightWeight) {
               return leftWeight - rightWeight;
            }
         }

         ++addr;
         ++otherAddr;
      }
      return 0;
   }

   /*
    * Compare this Chunk with another Chunk, treating the shorter one as padded with spaces.
    */
   @Override
   public int compareAlphaNum(final int pos, final int len, final Chunk other, final int otherPos, final int otherLength) {
      // Compares the common prefix as above, then checks the rest of the longer side against
      // spaces. 'AB' against 'AB  ' is equal, and 'AB' against 'AB C' returns ' ' - 'C', a
      // negative number.
      int minLen = Math.min(len, otherLength);

      long addr = getBaseAddress() + pos;
      long otherAddr = other.getBaseAddress() + otherPos;

      for (int i = 0; i < minLen; i++) {
         byte thisByte = unsafe.getByte(addr);
         byte otherByte = unsafe.getByte(otherAddr);
         if (thisByte != otherByte) {
            int leftValue = thisByte & 0xFF;
            int rightValue = otherByte & 0xFF;
            return leftValue - rightValue;
         }

         ++addr;
         ++otherAddr;
      }

      // one of the objects is longer than the other, pad the rest of the shorter one with spaces
      if (len > minLen) {
         byte rightByte = SPACE;
         for (int i = minLen; i < len; i++) {
            byte leftByte = unsafe.getByte(addr);
            if (leftByte != SPACE) {
               int leftInt = leftByte & 0xFF;
               int rightInt = (int)SPACE;
               return leftInt - rightInt;
            }

            ++addr;
         }
      } else if (otherLength > minLen) {
         byte leftByte = SPACE;
         for (int i = minLen; i < otherLength; i++) {
            byte rightByte = unsafe.getByte(otherAddr);
            if (SPACE != rightByte) {
               int leftInt = (int)SPACE;
               int rightInt = rightByte & 0xFF;
               return leftInt - rightInt;
            }

            ++otherAddr;
         }
      }

      return 0;
   }

   /*
    * Compare this Chunk with another Chunk, treating the shorter one as padded with spaces.
    */
   @Override
   public int compareAlphaNum(int pos, int len, Chunk other, int otherPos, int otherLength, int[] collatingSequence) {
      // Same as the padded comparison above, except that unequal bytes, including a byte against
      // the space padding, are compared by their collatingSequence weights.
      int minLen = Math.min(len, otherLength);

      long addr = getBaseAddress() + pos;
      long otherAddr = other.getBaseAddress() + otherPos;

      for (int i = 0; i < minLen; i++) {
         byte thisByte = unsafe.getByte(addr);
         byte otherByte = unsafe.getByte(otherAddr);
         if (thisByte != otherByte) {
            int leftValue = thisByte & 0xFF;
            int rightValue = otherByte & 0xFF;
            int leftWeight = collatingSequence[leftValue];
            int rightWeight = collatingSequence[rightValue];
            if (leftWeight != rightWeight) {
               return leftWeight - rightWeight;
            }
         }

         ++addr;
         ++otherAddr;
      }

      // one of the objects is longer than the other, pad the rest of the shorter one with spaces
      if (len > minLen) {
         byte rightByte = SPACE;
         for (int i = minLen; i < len; i++) {
            byte leftByte = unsafe.getByte(addr);
            if (leftByte != SPACE) {
               int leftInt = leftByte & 0xFF;
               int rightInt = (int)SPACE;
               int leftWeight = collatingSequence[leftInt];
               int rightWeight = collatingSequence[rightInt];
               if (leftWeight != rightWeight) {
                  return leftWeight - rightWeight;
               }
            }

            ++addr;
         }
      } else if (otherLength > minLen) {
         byte leftByte = SPACE;
         for (int i = minLen; i < otherLength; i++) {
            byte rightByte = unsafe.getByte(otherAddr);
            if (SPACE != rightByte) {
               int leftInt = (int)SPACE;
               int rightInt = rightByte & 0xFF;
               int leftWeight = collatingSequence[leftInt];
               int rightWeight = collatingSequence[rightInt];
               if (leftWeight != rightWeight) {
                  return leftWeight - rightWeight;
               }
            }

            ++otherAddr;
         }
      }

      return 0;
   }
   
   /**
    * The right field is repeated as often as needed to cover len bytes, indexed with i %
    * otherLength: a right field 'AB' against a left of length 5 is compared as 'ABABA'. An
    * otherLength of 0 makes % throw ArithmeticException.
    */
   @Override
   public int compareAlphaNumRightAll(int pos, int len, Chunk other, int otherPos, int otherLength) {
      long addr = getBaseAddress() + pos;
      long otherAddr = other.getBaseAddress() + otherPos;
      
      for (int i = 0; i < len; i++) {
         byte leftByte = unsafe.getByte(addr++);
         byte rightByte = unsafe.getByte(otherAddr + (i % otherLength));
         if (leftByte != rightByte) {
            int leftInt = leftByte & 0xFF;
            int rightInt = rightByte & 0xFF;
            return leftInt - rightInt;
         }
      }
      
      return 0;
   }
   
   /**
    * Collating form of the repeated-right comparison; bytes with equal weights are skipped.
    */
   @Override
   public int compareAlphaNumRightAll(int pos, int len, Chunk other, int otherPos, int otherLength, int[] collatingSequence) {
      long addr = getBaseAddress() + pos;
      long otherAddr = other.getBaseAddress() + otherPos;
      
      for (int i = 0; i < len; i++) {
         byte leftByte = unsafe.getByte(addr++);
         byte rightByte = unsafe.getByte(otherAddr + (i % otherLength));
         if (leftByte != rightByte) {
            int leftInt = leftByte & 0xFF;
            int rightInt = rightByte & 0xFF;
            int leftWeight = collatingSequence[leftInt];
            int rightWeight = collatingSequence[rightInt];
            if (leftWeight != rightWeight) {
               return leftWeight - rightWeight;
            }
         }
      }
      
      return 0;
   }

   /**
    * The roles swap: otherLength bytes of the right field are compared with the left field
    * repeated through i % len.
    */
   @Override
   public int compareAlphaNumLeftAll(int pos, int len, Chunk other, int otherPos, int otherLength) {
      long addr = getBaseAddress() + pos;
      long otherAddr = other.getBaseAddress() + otherPos;
      
      for (int i = 0; i < otherLength; i++) {
         byte leftByte = unsafe.getByte(addr + (i % len));
         byte rightByte = unsafe.getByte(otherAddr++);
         if (leftByte != rightByte) {
            int leftInt = leftByte & 0xFF;
            int rightInt = rightByte & 0xFF;
            return leftInt - rightInt;
         }
      }
      
      return 0;
   }
   
   /**
    * Collating form of the repeated-left comparison.
    */
   @Override
   public int compareAlphaNumLeftAll(int pos, int len, Chunk other, int otherPos, int otherLength, int[] collatingSequence) {
      long addr = getBaseAddress() + pos;
      long otherAddr = other.getBaseAddress() + otherPos;
      
      for (int i = 0; i < otherLength; i++) {
         byte leftByte = unsafe.getByte(addr + (i % len));
         byte rightByte = unsafe.getByte(otherAddr++);
         if (leftByte != rightByte) {
            int leftInt = leftByte & 0xFF;
            int rightInt = rightByte & 0xFF;
            int leftWeight = collatingSequence[leftInt];
            int rightWeight = collatingSequence[rightInt];
            if (leftWeight != rightWeight) {
               return leftWeight - rightWeight;
            }
         }
      }

      return 0;
   }

   /**
    * Compares len bytes with one byte repeated; len 0 gives 0.
    */
   @Override
   public int compareAlphaNumAllByte(int pos, int len, byte rightByte) {
      long addr = getBaseAddress() + pos;

      for (int i = 0; i < len; i++) {
         byte leftByte = unsafe.getByte(addr++);
         if (leftByte != rightByte) {
            int leftInt = leftByte & 0xFF;
            int rightInt = rightByte & 0xFF;
            return leftInt - rightInt;
         }
      }

      return 0;
   }

   /**
    * Collating form of the single-byte comparison.
    */
   @Override
   public int compareAlphaNumAllByte(int pos, int len, byte rightByte, int[] collatingSequence) {
      long addr = getBaseAddress() + pos;

      for (int i = 0; i < len; i++) {
         byte leftByte = unsafe.getByte(addr++);
         if (leftByte != rightByte) {
            int leftInt = leftByte & 0xFF;
            int rightInt = rightByte & 0xFF;
            int leftWeight = collatingSequence[leftInt];
            int rightWeight = collatingSequence[rightInt];
            if (leftWeight != rightWeight) {
               return leftWeight - rightWeight;
            }
         }
      }

      return 0;
   }

   /**
    * Both fields are repeated up to the longer length. 'AB' against 'ABA' compares 'ABA' with
    * 'ABA' and returns 0.
    */
   @Override
   public int compareAlphaNumLeftAllRightAll(int pos, int len, Chunk other, int otherPos, int otherLength) {
      long addr = getBaseAddress() + pos;
      long otherAddr = other.getBaseAddress() + otherPos;

      int nBytes = Math.max(len, otherLength);
      for (int i = 0; i < nBytes; i++) {
         byte leftByte =   unsafe.getByte(addr + i % len);
         byte rightByte = unsafe.getByte(otherAddr + i % otherLength);        
         if (leftByte != rightByte) {
            int leftInt = leftByte & 0xFF;
            int rightInt = rightByte & 0xFF;
            return leftInt - rightInt;
         }
      }

      return 0;
   }

   /**
    * Collating form of the comparison that repeats both fields.
    */
   @Override
   public int compareAlphaNumLeftAllRightAll(int pos, int len, Chunk other, int otherPos, int otherLength, int[] collatingSequence) {
      long addr = getBaseAddress() + pos;
      long otherAddr = other.getBaseAddress() + otherPos;

      int nBytes = Math.max(len, otherLength);
      for (int i = 0; i < nBytes; i++) {
         byte leftByte = unsafe.getByte(addr + i % len);
         byte rightByte = unsafe.getByte(otherAddr + i % otherLength);
         if (leftByte != rightByte) {
            int leftInt = leftByte & 0xFF;
            int rightInt = rightByte & 0xFF;
            int leftWeight = collatingSequence[leftInt];
            int rightWeight = collatingSequence[rightInt];
            if (leftWeight != rightWeight) {
               return leftWeight - rightWeight;
            }
         }
      }

      return 0;
   }

   /**
    * Change the base pointer of this Chunk so that it points to the specified parent chunk.
    * 
    * @param baseChunk the parent chunk
    * @param pos the position in relation to the parent chunk
    * @param len the length to use
    */
   @Override
   public void slice(final Chunk baseChunk, final int pos, final int len) {
      // Repoints this chunk without copying. Unlike the slice constructor, len is taken as given
      // and not clipped to the parent's length.
      parent = baseChunk;
      baseAddress = baseChunk.getBaseAddress() + pos;
      length = len;
   }
   
   /**
    * Set this chunk to a null pointer.
    */
   @Override
   public void makeNull() {
      // A zero base address is the state that isNull tests, and dropping parent lets the old
      // parent be collected.
      parent = null;
      baseAddress = 0L;
      length = 0;
   }
   
   @Override
   public boolean isNull() {
      // Only the address decides; length is not consulted.
      boolean ret = false;

      if (baseAddress == 0L) {
         ret = true;
      }

      return ret;
   }

   /**
    * Change the base pointer of this Chunk so that it points to the specified parent chunk.
    * 
    * @param baseChunk the parent chunk
    * @param len the length to use
    */
   @Override
   public void slice(final Chunk baseChunk, final int len) {
      // Same as the three-argument slice with pos 0.
      parent = baseChunk;
      baseAddress = baseChunk.getBaseAddress();
      length = len;
   }

   /**
    * Return a copy of the byte buffer as a byte array
    * 
    * @return a byte array
    */
   @Override
   public byte[] getAsByteArray(final int pos, final int len) {
      // A new array of len bytes is filled from pos, so later writes to this chunk do not change
      // it.
      byte[] ret = new byte[len];
      long addr = baseAddress + pos;
      for (int i = 0; i < len; i++) {
         ret[i] = unsafe.getByte(addr++);
      }

      return ret;
   }

   /**
    * Set the sign nibble of a signed packed field to 0xC unless it is 0xD.
    *
    * @param pos the position of the byte holding the sign
    */
   @Override
   public void fixSign_PSI(final int pos) {
      // The digit in the high nibble is kept. Any sign nibble other than 0xD becomes 0xC, so 0x3F
      // turns into 0x3C and 0x3D stays as it is.
      long addr = baseAddress + pos;

      int b = unsafe.getByte(addr);
      if ((b & 0xF) != 0xD) {
         b &= 0xF0;
         b |= 0xC;
         unsafe.putByte(addr, (byte)b);
      }
   }

   /**
    * Set the sign nibble of an unsigned packed field to 0xF.
    *
    * @param pos the position of the byte holding the sign
    */
   @Override
   public void fixSign_PU(final int pos) {
      // Forces the low nibble to 0xF whatever it was, so a negative 0x3D also becomes 0x3F and
      // afterwards reads as positive.
      long addr = baseAddress + pos;

      int b = unsafe.getByte(addr);
      if ((b & 0xF) != 0xF) {
         b &= 0xF0;
         b |= 0xF;
         unsafe.putByte(addr, (byte)b);
      }
   }
}
